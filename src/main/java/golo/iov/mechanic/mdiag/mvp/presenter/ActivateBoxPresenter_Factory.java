/*
 * Builds ActivateBoxPresenter instances for Dagger. It holds a members injector and one provider
 * for each of the six constructor arguments. Each get call asks every provider for a value in the
 * constructor's parameter order, constructs the presenter, then runs the members injector on it
 * before returning it.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ActivateBoxPresenter_Factory implements Factory<ActivateBoxPresenter> {
  /**
   * Runs after construction, so any field or method injection on the presenter acts on a fully
   * built object.
   */
  private final MembersInjector<ActivateBoxPresenter> activateBoxPresenterMembersInjector;

  private final Provider<ActivateBoxContract.Model> modelProvider;

  private final Provider<ActivateBoxContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
   * unchecked and fails only once get calls it.
   */
  public ActivateBoxPresenter_Factory(
      MembersInjector<ActivateBoxPresenter> activateBoxPresenterMembersInjector,
      Provider<ActivateBoxContract.Model> modelProvider,
      Provider<ActivateBoxContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert activateBoxPresenterMembersInjector != null;
    this.activateBoxPresenterMembersInjector = activateBoxPresenterMembersInjector;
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
  public ActivateBoxPresenter get() {
    // Provider order has to match the constructor: model, view, error handler, application, image
    // loader, app manager.
    return MembersInjectors.injectMembers(
        activateBoxPresenterMembersInjector,
        new ActivateBoxPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Same result as the constructor, returned through the Factory interface so callers depend on no
   * concrete class.
   */
  public static Factory<ActivateBoxPresenter> create(
      MembersInjector<ActivateBoxPresenter> activateBoxPresenterMembersInjector,
      Provider<ActivateBoxContract.Model> modelProvider,
      Provider<ActivateBoxContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new ActivateBoxPresenter_Factory(
        activateBoxPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
