/*
 * Produces JoinUsPresenter instances for Dagger. The constructor keeps a members injector plus six
 * providers for the model, view, error handler, application, image loader and app manager. Every
 * get() call draws one value from each provider in constructor order, builds the presenter with
 * them, and then applies member injection to that object before returning it. The static create
 * method simply calls the constructor. No instance is remembered between calls, so sharing or
 * scoping comes from whoever supplies the providers or wraps this factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class JoinUsPresenter_Factory implements Factory<JoinUsPresenter> {
  /**
   * Applied to each presenter after it is constructed, never before.
   */
  private final MembersInjector<JoinUsPresenter> joinUsPresenterMembersInjector;

  private final Provider<JoinUsContract.Model> modelProvider;

  private final Provider<JoinUsContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public JoinUsPresenter_Factory(
      MembersInjector<JoinUsPresenter> joinUsPresenterMembersInjector,
      Provider<JoinUsContract.Model> modelProvider,
      Provider<JoinUsContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Checked only with assertions enabled; with them off a null argument is accepted here and
    // fails at the first get().
    assert joinUsPresenterMembersInjector != null;
    this.joinUsPresenterMembersInjector = joinUsPresenterMembersInjector;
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
  public JoinUsPresenter get() {
    // A new JoinUsPresenter is built on every call; the six providers are asked in the order the
    // constructor lists them, and the injected presenter itself is returned.
    return MembersInjectors.injectMembers(
        joinUsPresenterMembersInjector,
        new JoinUsPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Thin wrapper over the constructor that exposes only the Factory interface.
   */
  public static Factory<JoinUsPresenter> create(
      MembersInjector<JoinUsPresenter> joinUsPresenterMembersInjector,
      Provider<JoinUsContract.Model> modelProvider,
      Provider<JoinUsContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new JoinUsPresenter_Factory(
        joinUsPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
