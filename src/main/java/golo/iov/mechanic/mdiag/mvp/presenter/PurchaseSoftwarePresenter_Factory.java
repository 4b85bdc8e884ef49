/*
 * Creates PurchaseSoftwarePresenter objects from one Provider per constructor argument plus a
 * MembersInjector. Each get call asks every provider for a value, constructs a new presenter, and
 * then runs member injection on it. The factory caches no presenter, so every get yields a new
 * instance. create is a static shortcut that forwards its arguments to the constructor unchanged.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PurchaseSoftwarePresenter_Factory implements Factory<PurchaseSoftwarePresenter> {
  /**
   * Applied only after the constructor returns. Anything it injects is therefore not yet set while
   * the presenter constructor builds its adapter and calls the view.
   */
  private final MembersInjector<PurchaseSoftwarePresenter>
      purchaseSoftwarePresenterMembersInjector;
  private final Provider<PurchaseSoftwareContract.Model> modelProvider;
  private final Provider<PurchaseSoftwareContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  private final Provider<Gson> gsonProvider;

  public PurchaseSoftwarePresenter_Factory(
      MembersInjector<PurchaseSoftwarePresenter> purchaseSoftwarePresenterMembersInjector,
      Provider<PurchaseSoftwareContract.Model> modelProvider,
      Provider<PurchaseSoftwareContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored,
    // and the failure appears later in get.
    assert purchaseSoftwarePresenterMembersInjector != null;
    this.purchaseSoftwarePresenterMembersInjector = purchaseSoftwarePresenterMembersInjector;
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

  /**
   * Providers are read in constructor parameter order: model, view, error handler, application,
   * image loader, app manager, Gson. Every call runs the presenter constructor, which sets a new
   * adapter on the view and registers its click listener.
   */
  @Override
  public PurchaseSoftwarePresenter get() {
    return MembersInjectors.injectMembers(
        purchaseSoftwarePresenterMembersInjector,
        new PurchaseSoftwarePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get(),
            gsonProvider.get()));
  }

  /**
   * Gives callers the factory typed as Factory<PurchaseSoftwarePresenter>. It takes the same
   * arguments as the constructor.
   */
  public static Factory<PurchaseSoftwarePresenter> create(
      MembersInjector<PurchaseSoftwarePresenter> purchaseSoftwarePresenterMembersInjector,
      Provider<PurchaseSoftwareContract.Model> modelProvider,
      Provider<PurchaseSoftwareContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    return new PurchaseSoftwarePresenter_Factory(
        purchaseSoftwarePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider,
        gsonProvider);
  }
}
