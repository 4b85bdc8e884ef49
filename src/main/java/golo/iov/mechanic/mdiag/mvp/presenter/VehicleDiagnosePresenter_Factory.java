/*
 * Supplies VehicleDiagnosePresenter instances to Dagger. get() takes one value from each of the
 * seven providers and passes them to the presenter constructor in its parameter order. It then
 * runs the members injector on the new instance before returning it. create is a static shortcut
 * that calls the constructor with the same arguments.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VehicleDiagnosePresenter_Factory implements Factory<VehicleDiagnosePresenter> {
  /**
   * Runs field and method injection on each presenter after it is constructed; get() returns what
   * injectMembers returns.
   */
  private final MembersInjector<VehicleDiagnosePresenter> vehicleDiagnosePresenterMembersInjector;

  private final Provider<VehicleDiagnoseContract.Model> modelProvider;

  private final Provider<VehicleDiagnoseContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Each assert runs only when JVM assertions are enabled; with them off, a null provider is
   * stored and fails only once get() calls it.
   */
  public VehicleDiagnosePresenter_Factory(
      MembersInjector<VehicleDiagnosePresenter> vehicleDiagnosePresenterMembersInjector,
      Provider<VehicleDiagnoseContract.Model> modelProvider,
      Provider<VehicleDiagnoseContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    assert vehicleDiagnosePresenterMembersInjector != null;
    this.vehicleDiagnosePresenterMembersInjector = vehicleDiagnosePresenterMembersInjector;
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
  public VehicleDiagnosePresenter get() {
    // Every call builds a new presenter and asks each provider for a fresh value, in constructor
    // argument order.
    return MembersInjectors.injectMembers(
        vehicleDiagnosePresenterMembersInjector,
        new VehicleDiagnosePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get(),
            gsonProvider.get()));
  }

  /**
   * Returns a new factory holding the given injector and providers, the same as calling the
   * constructor directly.
   */
  public static Factory<VehicleDiagnosePresenter> create(
      MembersInjector<VehicleDiagnosePresenter> vehicleDiagnosePresenterMembersInjector,
      Provider<VehicleDiagnoseContract.Model> modelProvider,
      Provider<VehicleDiagnoseContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    return new VehicleDiagnosePresenter_Factory(
        vehicleDiagnosePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider,
        gsonProvider);
  }
}
