/*
 * Makes TravelPresenter objects for Dagger from a members injector and six providers, one per
 * constructor argument. get() takes a value from each provider, passes them to the TravelPresenter
 * constructor in field order, applies the members injector to the result and returns it. The
 * factory stores only these seven references and no result, so every get() returns a new
 * TravelPresenter built from whatever the providers hand out at that moment.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TravelPresenter_Factory implements Factory<TravelPresenter> {
  private final MembersInjector<TravelPresenter> travelPresenterMembersInjector;
  private final Provider<TravelContract.Model> modelProvider;
  private final Provider<TravelContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public TravelPresenter_Factory(
      MembersInjector<TravelPresenter> travelPresenterMembersInjector,
      Provider<TravelContract.Model> modelProvider,
      Provider<TravelContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These checks only fire with assertions enabled. Without them a null is accepted here, and
    // the failure moves to the first get() that calls it.
    assert travelPresenterMembersInjector != null;
    this.travelPresenterMembersInjector = travelPresenterMembersInjector;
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
  public TravelPresenter get() {
    // MembersInjectors.injectMembers runs the injector on the object and returns that same object,
    // so member injection always follows construction.
    return MembersInjectors.injectMembers(
        travelPresenterMembersInjector,
        new TravelPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static factory method that forwards every argument unchanged, in the same order, to the
   * constructor.
   */
  public static Factory<TravelPresenter> create(
      MembersInjector<TravelPresenter> travelPresenterMembersInjector,
      Provider<TravelContract.Model> modelProvider,
      Provider<TravelContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new TravelPresenter_Factory(
        travelPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
