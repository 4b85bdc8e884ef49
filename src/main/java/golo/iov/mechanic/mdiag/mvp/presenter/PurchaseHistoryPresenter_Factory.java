/*
 * Provides PurchaseHistoryPresenter objects to Dagger from a members injector and six providers.
 * Each get() fetches one value per provider, constructs the presenter with them, runs the members
 * injector over it and returns it. Every get() call therefore constructs a separate presenter with
 * its own order list and adapter. That constructor immediately gives its adapter to whatever view
 * the view provider returned.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
public final class PurchaseHistoryPresenter_Factory
        implements Factory<PurchaseHistoryPresenter> {
  private final MembersInjector<PurchaseHistoryPresenter> purchaseHistoryPresenterMembersInjector;
  private final Provider<PurchaseHistoryContract.Model> modelProvider;
  private final Provider<PurchaseHistoryContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  public PurchaseHistoryPresenter_Factory(
      MembersInjector<PurchaseHistoryPresenter> purchaseHistoryPresenterMembersInjector, 
      Provider<PurchaseHistoryContract.Model> modelProvider, 
      Provider<PurchaseHistoryContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    // The assert statements only check when assertions are enabled. If they are not, a null is
    // stored silently and the error shows up on the first get().
    assert purchaseHistoryPresenterMembersInjector != null;
    this.purchaseHistoryPresenterMembersInjector = purchaseHistoryPresenterMembersInjector;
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
  public PurchaseHistoryPresenter get() {
    // Arguments are taken from the providers left to right. The presenter constructor runs before
    // member injection and already calls into the view, so the view must be fully usable when this
    // factory is asked.
    return MembersInjectors.injectMembers(
        purchaseHistoryPresenterMembersInjector, new PurchaseHistoryPresenter(
            modelProvider.get(), 
            rootViewProvider.get(), 
            handlerProvider.get(), 
            applicationProvider.get(), 
            imageLoaderProvider.get(), 
            appManagerProvider.get()));
  }
  /**
   * Static equivalent of the constructor; it passes all seven arguments through in order and
   * returns the factory as a Factory<PurchaseHistoryPresenter>.
   */
  public static Factory<PurchaseHistoryPresenter> create(
      MembersInjector<PurchaseHistoryPresenter> purchaseHistoryPresenterMembersInjector, 
      Provider<PurchaseHistoryContract.Model> modelProvider, 
      Provider<PurchaseHistoryContract.View> rootViewProvider, 
      Provider<RxErrorHandler> handlerProvider, 
      Provider<Application> applicationProvider, 
      Provider<ImageLoader> imageLoaderProvider, 
      Provider<AppManager> appManagerProvider) {  
    return new PurchaseHistoryPresenter_Factory(
        purchaseHistoryPresenterMembersInjector, 
        modelProvider, 
        rootViewProvider, 
        handlerProvider, 
        applicationProvider, 
        imageLoaderProvider, 
        appManagerProvider);
  }
}
