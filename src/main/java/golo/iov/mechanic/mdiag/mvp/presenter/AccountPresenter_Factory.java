/*
 * Builds AccountPresenter instances for dependency injection, holding one Provider per constructor
 * argument plus a members injector. Each get() call pulls a fresh value from every provider,
 * constructs a new presenter and runs members injection on it before returning it. No instance is
 * cached here, so any reuse depends on whatever holds this factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AccountPresenter_Factory implements Factory<AccountPresenter> {
  /**
   * Injects any field or method members of the presenter after construction; get() applies it to
   * each new instance.
   */
  private final MembersInjector<AccountPresenter> accountPresenterMembersInjector;
  private final Provider<AccountContract.Model> modelProvider;
  private final Provider<AccountContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  /**
   * The null checks are Java assert statements, active only when assertions are enabled; otherwise
   * a null provider is stored and fails later, at the first get().
   */
  public AccountPresenter_Factory(
      MembersInjector<AccountPresenter> accountPresenterMembersInjector,
      Provider<AccountContract.Model> modelProvider,
      Provider<AccountContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert accountPresenterMembersInjector != null;
    this.accountPresenterMembersInjector = accountPresenterMembersInjector;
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

  @Override
  public AccountPresenter get() {
    // Argument order must match the AccountPresenter constructor exactly (model, view, error
    // handler, application, image loader, app manager); changing that constructor requires
    // changing this call.
    return MembersInjectors.injectMembers(
        accountPresenterMembersInjector,
        new AccountPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point equivalent to calling the constructor, returning the result typed as a
   * Factory.
   */
  public static Factory<AccountPresenter> create(
      MembersInjector<AccountPresenter> accountPresenterMembersInjector,
      Provider<AccountContract.Model> modelProvider,
      Provider<AccountContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new AccountPresenter_Factory(
        accountPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
