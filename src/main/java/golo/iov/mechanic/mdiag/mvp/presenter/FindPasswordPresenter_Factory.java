/*
 * Dagger factory for FindPasswordPresenter with the same shape as the feedback factory. It stores
 * a members injector and six providers. get() calls each provider once, in the constructor's
 * parameter order, builds a new presenter, and passes it through the members injector before
 * returning it. The static create method only forwards its arguments to the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FindPasswordPresenter_Factory implements Factory<FindPasswordPresenter> {
  /**
   * Runs after the constructor so member injection acts on a complete instance.
   */
  private final MembersInjector<FindPasswordPresenter> findPasswordPresenterMembersInjector;

  private final Provider<FindPasswordContract.Model> modelProvider;

  private final Provider<FindPasswordContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public FindPasswordPresenter_Factory(
      MembersInjector<FindPasswordPresenter> findPasswordPresenterMembersInjector,
      Provider<FindPasswordContract.Model> modelProvider,
      Provider<FindPasswordContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These checks only take effect when assertions are enabled. Otherwise a null argument is kept
    // and surfaces as an exception in get().
    assert findPasswordPresenterMembersInjector != null;
    this.findPasswordPresenterMembersInjector = findPasswordPresenterMembersInjector;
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
  public FindPasswordPresenter get() {
    // A new presenter is built on each call, and the order of the provider calls matches the
    // constructor's parameter order.
    return MembersInjectors.injectMembers(
        findPasswordPresenterMembersInjector,
        new FindPasswordPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point that simply wraps the given injector and providers in a new factory.
   */
  public static Factory<FindPasswordPresenter> create(
      MembersInjector<FindPasswordPresenter> findPasswordPresenterMembersInjector,
      Provider<FindPasswordContract.Model> modelProvider,
      Provider<FindPasswordContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new FindPasswordPresenter_Factory(
        findPasswordPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
