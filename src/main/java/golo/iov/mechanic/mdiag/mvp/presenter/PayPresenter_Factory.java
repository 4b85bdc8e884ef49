/*
 * Supplies PayPresenter instances to Dagger from a members injector and one provider for each of
 * the presenter's seven constructor arguments, the last being Gson. Each get() draws a value from
 * every provider and builds the presenter with them in declaration order. It then lets the members
 * injector fill any injected members of the new object and returns that same object. Nothing is
 * cached here, so repeated get() calls build separate presenters, each with its own fields and its
 * own later onDestroy.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.PayContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
public final class PayPresenter_Factory
        implements Factory<PayPresenter> {
  private final MembersInjector<PayPresenter> payPresenterMembersInjector;
  private final Provider<PayContract.Model> modelProvider;
  private final Provider<PayContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  private final Provider<Gson> gsonProvider;
  public PayPresenter_Factory(
      MembersInjector<PayPresenter> payPresenterMembersInjector, 
      Provider<PayContract.Model> modelProvider, 
      Provider<PayContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    // These asserts do nothing unless assertions are enabled for the process. Otherwise a null
    // argument is kept, and it only fails when get() calls that provider.
    assert payPresenterMembersInjector != null;
    this.payPresenterMembersInjector = payPresenterMembersInjector;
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
  public PayPresenter get() {
    // The providers are called left to right in parameter order. Because the members injector runs
    // after construction, anything it sets is not yet available inside the PayPresenter
    // constructor.
    return MembersInjectors.injectMembers(
        payPresenterMembersInjector, new PayPresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get(), 
            gsonProvider.get()));
  }
  /**
   * Creates the same factory as the constructor, with all eight arguments passed through unchanged
   * and in the same order.
   */
  public static Factory<PayPresenter> create(
      MembersInjector<PayPresenter> payPresenterMembersInjector, 
      Provider<PayContract.Model> modelProvider, 
      Provider<PayContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider, 
      Provider<Gson> gsonProvider) {  
    return new PayPresenter_Factory(
        payPresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider, 
        gsonProvider);
  }
}
