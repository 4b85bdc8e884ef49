/*
 * Supplies EmailPresenter objects to Dagger: each get() asks each of the six stored providers for
 * one value, hands them to the EmailPresenter constructor in a fixed order, then runs the members
 * injector on the new object before returning it. The factory keeps no instance of its own, so
 * every get() builds a new presenter; any sharing comes only from the providers. The static create
 * method is a plain shortcut to the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EmailPresenter_Factory implements Factory<EmailPresenter> {
  /**
   * Runs after construction on each new presenter, so anything it injects is set after the six
   * constructor arguments are in place.
   */
  private final MembersInjector<EmailPresenter> emailPresenterMembersInjector;

  private final Provider<EmailContract.Model> modelProvider;

  private final Provider<EmailContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * The asserts only run when Java assertions are enabled, which they are not by default; with
   * them off a null provider is stored as is and would throw NullPointerException at the first
   * get().
   */
  public EmailPresenter_Factory(
      MembersInjector<EmailPresenter> emailPresenterMembersInjector,
      Provider<EmailContract.Model> modelProvider,
      Provider<EmailContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert emailPresenterMembersInjector != null;
    this.emailPresenterMembersInjector = emailPresenterMembersInjector;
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
   * Provider values are taken in argument order (model, view, error handler, application, image
   * loader, app manager), one get() per provider per call.
   */
  @Override
  public EmailPresenter get() {
    return MembersInjectors.injectMembers(
        emailPresenterMembersInjector,
        new EmailPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Same result as calling the constructor directly, with the same argument order.
   */
  public static Factory<EmailPresenter> create(
      MembersInjector<EmailPresenter> emailPresenterMembersInjector,
      Provider<EmailContract.Model> modelProvider,
      Provider<EmailContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new EmailPresenter_Factory(
        emailPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
