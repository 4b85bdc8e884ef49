/*
 * Builds BuySoftPackageConfirmPresenter instances for Dagger from one provider per constructor
 * argument plus a members injector. Each get() call pulls a value from every provider, runs the
 * presenter constructor, then applies member injection to the finished object and returns it.
 * create is a static shorthand for the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class BuySoftPackageConfirmPresenter_Factory implements Factory<BuySoftPackageConfirmPresenter> {
  /**
   * Applied after construction, so nothing it injects is available while the presenter constructor
   * runs.
   */
  private final MembersInjector<BuySoftPackageConfirmPresenter> buySoftPackageConfirmPresenterMembersInjector;
  private final Provider<BuySoftPackageConfirmContract.Model> modelProvider;
  private final Provider<BuySoftPackageConfirmContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public BuySoftPackageConfirmPresenter_Factory(MembersInjector<BuySoftPackageConfirmPresenter> buySoftPackageConfirmPresenterMembersInjector, Provider<BuySoftPackageConfirmContract.Model> modelProvider, Provider<BuySoftPackageConfirmContract.View> rootViewProvider, Provider<RxErrorHandler> handlerProvider, Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AppManager> appManagerProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and only surfaces when get() calls it.
    assert buySoftPackageConfirmPresenterMembersInjector != null;
    this.buySoftPackageConfirmPresenterMembersInjector = buySoftPackageConfirmPresenterMembersInjector;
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
  public BuySoftPackageConfirmPresenter get() {
    // Nothing is cached here: each call makes a new presenter, and the provider values are passed
    // in the constructor's order of model, view, handler, application, image loader and app
    // manager.
    return MembersInjectors.injectMembers(
        buySoftPackageConfirmPresenterMembersInjector, new BuySoftPackageConfirmPresenter(modelProvider.get(), rootViewProvider.get(), handlerProvider.get(), applicationProvider.get(), imageLoaderProvider.get(), appManagerProvider.get()));
  }

  /**
   * Same result as calling the constructor with these arguments in the same order.
   */
  public static Factory<BuySoftPackageConfirmPresenter> create(MembersInjector<BuySoftPackageConfirmPresenter> buySoftPackageConfirmPresenterMembersInjector, Provider<BuySoftPackageConfirmContract.Model> modelProvider, Provider<BuySoftPackageConfirmContract.View> rootViewProvider, Provider<RxErrorHandler> handlerProvider, Provider<Application> applicationProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AppManager> appManagerProvider) {  
    return new BuySoftPackageConfirmPresenter_Factory(buySoftPackageConfirmPresenterMembersInjector, modelProvider, rootViewProvider, handlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }
}
