/*
 * Creates ChangePasswordPresenter objects for Dagger from six providers plus a members injector,
 * all supplied once at construction. Each get() reads every provider in constructor-parameter
 * order and builds a new presenter from those values. It then applies members injection to that
 * presenter before returning it. create() is a thin static wrapper around the constructor, and the
 * factory keeps no mutable state.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ChangePasswordPresenter_Factory
        implements Factory<ChangePasswordPresenter> {
  /**
   * Applied to each freshly built presenter inside get(), after its constructor has run.
   */
  private final MembersInjector<ChangePasswordPresenter> changePasswordPresenterMembersInjector;
  private final Provider<ChangePasswordContract.Model> modelProvider;
  private final Provider<ChangePasswordContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  public ChangePasswordPresenter_Factory(
      MembersInjector<ChangePasswordPresenter> changePasswordPresenterMembersInjector, 
      Provider<ChangePasswordContract.Model> modelProvider, 
      Provider<ChangePasswordContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    // These null checks only take effect when assertions are enabled. Otherwise a missing provider
    // is stored as null and fails at the first get() call.
    assert changePasswordPresenterMembersInjector != null;
    this.changePasswordPresenterMembersInjector = changePasswordPresenterMembersInjector;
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
  public ChangePasswordPresenter get() {
    // Argument order here must track the ChangePasswordPresenter constructor (model, view, error
    // handler, application, image loader, app manager). Swapping two providers of compatible types
    // would compile but wire the wrong object. The presenter is newly constructed on every call.
    return MembersInjectors.injectMembers(
        changePasswordPresenterMembersInjector, new ChangePasswordPresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get()));
  }

  /**
   * Static factory method that hands its arguments unchanged to the constructor and adds no checks
   * of its own.
   */
  public static Factory<ChangePasswordPresenter> create(
      MembersInjector<ChangePasswordPresenter> changePasswordPresenterMembersInjector, 
      Provider<ChangePasswordContract.Model> modelProvider, 
      Provider<ChangePasswordContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    return new ChangePasswordPresenter_Factory(
        changePasswordPresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider);
  }
}
