/*
 * Builds DiagAutoSelectSoftWarePresenter instances for Dagger, holding one Provider per
 * constructor parameter plus a members injector. get() reads every provider, constructs the
 * presenter, runs member injection on the result and returns it. create() builds the factory from
 * the same arguments. There is no Gson provider here, which matches the six-argument presenter
 * constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DiagAutoSelectSoftWarePresenter_Factory
    implements Factory<DiagAutoSelectSoftWarePresenter> {
  /**
   * This runs in get() after the constructor, so whatever it injects is not yet set while the
   * constructor reads the serial number from shared preferences.
   */
  private final MembersInjector<DiagAutoSelectSoftWarePresenter>
      diagAutoSelectSoftWarePresenterMembersInjector;

  private final Provider<DiagAutoSelectSoftWareContract.Model> modelProvider;

  private final Provider<DiagAutoSelectSoftWareContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public DiagAutoSelectSoftWarePresenter_Factory(
      MembersInjector<DiagAutoSelectSoftWarePresenter>
          diagAutoSelectSoftWarePresenterMembersInjector,
      Provider<DiagAutoSelectSoftWareContract.Model> modelProvider,
      Provider<DiagAutoSelectSoftWareContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // The null checks are active only when Java assertions are enabled. Without them, a null
    // provider fails later, when get() calls it.
    assert diagAutoSelectSoftWarePresenterMembersInjector != null;
    this.diagAutoSelectSoftWarePresenterMembersInjector =
        diagAutoSelectSoftWarePresenterMembersInjector;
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
  public DiagAutoSelectSoftWarePresenter get() {
    // Each call gives a new presenter built from fresh provider values, read in
    // constructor-parameter order. Any reuse of one instance across calls has to be arranged by
    // whatever holds this factory.
    return MembersInjectors.injectMembers(
        diagAutoSelectSoftWarePresenterMembersInjector,
        new DiagAutoSelectSoftWarePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * This is equivalent to calling the constructor, and its argument order must match the
   * constructor's parameter order.
   */
  public static Factory<DiagAutoSelectSoftWarePresenter> create(
      MembersInjector<DiagAutoSelectSoftWarePresenter>
          diagAutoSelectSoftWarePresenterMembersInjector,
      Provider<DiagAutoSelectSoftWareContract.Model> modelProvider,
      Provider<DiagAutoSelectSoftWareContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new DiagAutoSelectSoftWarePresenter_Factory(
        diagAutoSelectSoftWarePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
