/*
 * Builds OBDPresenter instances for Dagger from a members injector and six providers, one per
 * constructor argument. Each get() asks every provider for a value, passes the values to the
 * OBDPresenter constructor in that order, then runs the members injector on the new object and
 * returns it. The factory keeps no presenter of its own, so each get() call yields a fresh
 * instance, and any reuse is up to whoever holds the factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class OBDPresenter_Factory implements Factory<OBDPresenter> {
  private final MembersInjector<OBDPresenter> oBDPresenterMembersInjector;
  private final Provider<OBDContract.Model> modelProvider;
  private final Provider<OBDContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public OBDPresenter_Factory(
      MembersInjector<OBDPresenter> oBDPresenterMembersInjector,
      Provider<OBDContract.Model> modelProvider,
      Provider<OBDContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // The asserts only run when Java assertions are enabled. With them off, a null provider is
    // stored as is and surfaces as a NullPointerException on the first get().
    assert oBDPresenterMembersInjector != null;
    this.oBDPresenterMembersInjector = oBDPresenterMembersInjector;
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
  public OBDPresenter get() {
    // Constructor arguments are evaluated left to right, so the providers are queried in field
    // order, and member injection runs only after the constructor has returned.
    return MembersInjectors.injectMembers(
        oBDPresenterMembersInjector,
        new OBDPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor; it returns the factory typed as
   * Factory<OBDPresenter>.
   */
  public static Factory<OBDPresenter> create(
      MembersInjector<OBDPresenter> oBDPresenterMembersInjector,
      Provider<OBDContract.Model> modelProvider,
      Provider<OBDContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new OBDPresenter_Factory(
        oBDPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
