/*
 * Builds BuySoftPackagePresenter objects for Dagger. The constructor stores one members injector
 * and seven providers. Each get() takes a value from every provider, passes the values to the
 * presenter constructor in a fixed order, and then runs members injection on the new object. The
 * static create() forwards its arguments to the constructor. No field changes after construction,
 * so one factory can serve any number of get() calls.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class BuySoftPackagePresenter_Factory
        implements Factory<BuySoftPackagePresenter> {
  /**
   * Runs field and method injection on each presenter after the constructor has finished; get()
   * calls it last, so injected members may rely on constructor state.
   */
  private final MembersInjector<BuySoftPackagePresenter> buySoftPackagePresenterMembersInjector;
  private final Provider<BuySoftPackageContract.Model> modelProvider;
  private final Provider<BuySoftPackageContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  private final Provider<Gson> gsonProvider;
  public BuySoftPackagePresenter_Factory(
      MembersInjector<BuySoftPackagePresenter> buySoftPackagePresenterMembersInjector, 
      Provider<BuySoftPackageContract.Model> modelProvider, 
      Provider<BuySoftPackageContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    // Java only evaluates these asserts when assertions are enabled. When they are disabled, a
    // null argument is stored without complaint and shows up as a NullPointerException on the
    // first get().
    assert buySoftPackagePresenterMembersInjector != null;
    this.buySoftPackagePresenterMembersInjector = buySoftPackagePresenterMembersInjector;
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
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BuySoftPackagePresenter get() {
    // Provider values are read in argument order, and that order must match the presenter
    // constructor's parameter list, with the model first and Gson last. Each provider decides
    // whether its value is shared, but the presenter itself is a new object on every call.
    return MembersInjectors.injectMembers(
        buySoftPackagePresenterMembersInjector, new BuySoftPackagePresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get(), 
            gsonProvider.get()));
  }

  /**
   * Static entry point that only wraps its eight arguments in a new factory. The only checks are
   * the constructor's asserts.
   */
  public static Factory<BuySoftPackagePresenter> create(
      MembersInjector<BuySoftPackagePresenter> buySoftPackagePresenterMembersInjector, 
      Provider<BuySoftPackageContract.Model> modelProvider, 
      Provider<BuySoftPackageContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    return new BuySoftPackagePresenter_Factory(
        buySoftPackagePresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider, 
        gsonProvider);
  }
}
