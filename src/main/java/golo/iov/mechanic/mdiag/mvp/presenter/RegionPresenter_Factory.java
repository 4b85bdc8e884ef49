/*
 * Creates RegionPresenter objects from six constructor-argument providers plus a MembersInjector.
 * Each get call builds a new presenter from fresh provider values and then applies member
 * injection to it. No instance is cached by the factory. create forwards its arguments to the
 * constructor unchanged.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class RegionPresenter_Factory implements Factory<RegionPresenter> {
  /**
   * Runs only after the RegionPresenter constructor has already built the adapter and set it on
   * the view.
   */
  private final MembersInjector<RegionPresenter> regionPresenterMembersInjector;
  private final Provider<RegionContract.Model> modelProvider;
  private final Provider<RegionContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public RegionPresenter_Factory(
      MembersInjector<RegionPresenter> regionPresenterMembersInjector,
      Provider<RegionContract.Model> modelProvider,
      Provider<RegionContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Checked only when Java assertions are enabled. Otherwise a null provider is stored and fails
    // later in get.
    assert regionPresenterMembersInjector != null;
    this.regionPresenterMembersInjector = regionPresenterMembersInjector;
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
   * Arguments follow the constructor's order: model, view, error handler, application, image
   * loader, app manager. Every call runs the constructor again, giving the view a new
   * RegionAdapter with a click listener.
   */
  @Override
  public RegionPresenter get() {
    return MembersInjectors.injectMembers(
        regionPresenterMembersInjector,
        new RegionPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point with the same arguments as the constructor. It returns the factory typed as
   * Factory<RegionPresenter>.
   */
  public static Factory<RegionPresenter> create(
      MembersInjector<RegionPresenter> regionPresenterMembersInjector,
      Provider<RegionContract.Model> modelProvider,
      Provider<RegionContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new RegionPresenter_Factory(
        regionPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
