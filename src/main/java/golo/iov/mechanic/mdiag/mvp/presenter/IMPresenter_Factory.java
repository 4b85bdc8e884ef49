/*
 * Builds IMPresenter objects for Dagger from one MembersInjector and six Providers held in final
 * fields. Each get() call asks every provider for a value, passes the values to the IMPresenter
 * constructor, then runs member injection on the new presenter before returning it. The static
 * create method only wraps the constructor. The factory caches nothing itself, so whether the
 * pieces are shared across presenters depends on the providers it was given.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.IMContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class IMPresenter_Factory implements Factory<IMPresenter> {
  /**
   * Run after the constructor, so any field or method injection on IMPresenter sees an object
   * whose constructor arguments are already set.
   */
  private final MembersInjector<IMPresenter> iMPresenterMembersInjector;

  private final Provider<IMContract.Model> modelProvider;

  private final Provider<IMContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public IMPresenter_Factory(
      MembersInjector<IMPresenter> iMPresenterMembersInjector,
      Provider<IMContract.Model> modelProvider,
      Provider<IMContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and surfaces later as a NullPointerException inside get().
    assert iMPresenterMembersInjector != null;
    this.iMPresenterMembersInjector = iMPresenterMembersInjector;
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
  public IMPresenter get() {
    // Arguments are evaluated left to right, so providers are queried in constructor order, model
    // first and app manager last; injectMembers hands back the same instance it was given.
    return MembersInjectors.injectMembers(
        iMPresenterMembersInjector,
        new IMPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Same as the constructor, but typed as Factory so callers depend only on get().
   */
  public static Factory<IMPresenter> create(
      MembersInjector<IMPresenter> iMPresenterMembersInjector,
      Provider<IMContract.Model> modelProvider,
      Provider<IMContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new IMPresenter_Factory(
        iMPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
