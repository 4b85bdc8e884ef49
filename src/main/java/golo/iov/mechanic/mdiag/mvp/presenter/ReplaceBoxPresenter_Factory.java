/*
 * Builds ReplaceBoxPresenter instances for dependency injection. get() takes one value from each
 * of the six providers, passes them to the presenter's constructor in its parameter order, hands
 * the new object to the members injector and returns what that yields. create is a static
 * shorthand for the constructor. The factory holds no presenter of its own, so each get() call
 * builds a new one.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ReplaceBoxPresenter_Factory implements Factory<ReplaceBoxPresenter> {
  /**
   * Applied after construction to fill any injected members of the presenter; the six constructor
   * dependencies are covered by the providers below.
   */
  private final MembersInjector<ReplaceBoxPresenter> replaceBoxPresenterMembersInjector;

  private final Provider<ReplaceBoxContract.Model> modelProvider;

  private final Provider<ReplaceBoxContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public ReplaceBoxPresenter_Factory(
      MembersInjector<ReplaceBoxPresenter> replaceBoxPresenterMembersInjector,
      Provider<ReplaceBoxContract.Model> modelProvider,
      Provider<ReplaceBoxContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, when get() calls it.
    assert replaceBoxPresenterMembersInjector != null;
    this.replaceBoxPresenterMembersInjector = replaceBoxPresenterMembersInjector;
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
   * Each provider's get() is called anew on every call, so the presenter receives whatever that
   * provider returns at this moment, whether shared or fresh.
   */
  @Override
  public ReplaceBoxPresenter get() {
    return MembersInjectors.injectMembers(
        replaceBoxPresenterMembersInjector,
        new ReplaceBoxPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Same result as calling the constructor, returned typed as Factory so callers depend only on
   * the interface.
   */
  public static Factory<ReplaceBoxPresenter> create(
      MembersInjector<ReplaceBoxPresenter> replaceBoxPresenterMembersInjector,
      Provider<ReplaceBoxContract.Model> modelProvider,
      Provider<ReplaceBoxContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new ReplaceBoxPresenter_Factory(
        replaceBoxPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
