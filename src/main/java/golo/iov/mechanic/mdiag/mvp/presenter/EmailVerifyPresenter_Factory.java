/*
 * Creates EmailVerifyPresenter objects for Dagger. The constructor stores one members injector and
 * six providers; get() draws one value from each provider, builds the presenter with them, and
 * then lets the injector fill any injected members of the new instance before returning it.
 * Nothing is cached here, so each get() yields a separate presenter unless a provider hands back
 * shared values. create only forwards its arguments to the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EmailVerifyPresenter_Factory implements Factory<EmailVerifyPresenter> {
  /**
   * Applied to every presenter right after it is constructed, not before.
   */
  private final MembersInjector<EmailVerifyPresenter> emailVerifyPresenterMembersInjector;

  private final Provider<EmailVerifyContract.Model> modelProvider;

  private final Provider<EmailVerifyContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * Assertions are off unless enabled at run time, so these checks usually do nothing and a null
   * provider only fails later, with a NullPointerException inside get().
   */
  public EmailVerifyPresenter_Factory(
      MembersInjector<EmailVerifyPresenter> emailVerifyPresenterMembersInjector,
      Provider<EmailVerifyContract.Model> modelProvider,
      Provider<EmailVerifyContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert emailVerifyPresenterMembersInjector != null;
    this.emailVerifyPresenterMembersInjector = emailVerifyPresenterMembersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert rootViewProvider != null;
    this.rootViewProvider = rootViewProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert appManagerProvider != null;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * Arguments are pulled in constructor order: model, root view, error handler, application, image
   * loader, app manager; each provider's get() runs once per call, so a provider that creates new
   * objects yields new ones each time.
   */
  @Override
  public EmailVerifyPresenter get() {
    return MembersInjectors.injectMembers(
        emailVerifyPresenterMembersInjector,
        new EmailVerifyPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point that takes the same seven arguments in the same order and returns a new
   * factory.
   */
  public static Factory<EmailVerifyPresenter> create(
      MembersInjector<EmailVerifyPresenter> emailVerifyPresenterMembersInjector,
      Provider<EmailVerifyContract.Model> modelProvider,
      Provider<EmailVerifyContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new EmailVerifyPresenter_Factory(
        emailVerifyPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
