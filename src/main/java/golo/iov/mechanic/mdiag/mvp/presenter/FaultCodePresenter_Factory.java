/*
 * Builds FaultCodePresenter objects for Dagger from one members injector and six providers held in
 * final fields. Each call to get() takes one value from every provider, passes them to the
 * presenter constructor, runs the injector on the result and returns it. Because the factory keeps
 * no instance, each get() produces a fresh presenter; any reuse depends on the providers. The
 * static create method returns a new factory from the same arguments.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FaultCodePresenter_Factory implements Factory<FaultCodePresenter> {
  /**
   * Used after construction to complete injection of each presenter this factory returns.
   */
  private final MembersInjector<FaultCodePresenter> faultCodePresenterMembersInjector;

  private final Provider<FaultCodeContract.Model> modelProvider;

  private final Provider<FaultCodeContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * With Java assertions disabled, the default, these asserts are skipped; a null argument is kept
   * and surfaces as a NullPointerException on the first get().
   */
  public FaultCodePresenter_Factory(
      MembersInjector<FaultCodePresenter> faultCodePresenterMembersInjector,
      Provider<FaultCodeContract.Model> modelProvider,
      Provider<FaultCodeContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert faultCodePresenterMembersInjector != null;
    this.faultCodePresenterMembersInjector = faultCodePresenterMembersInjector;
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
   * Values are requested in constructor order (model, root view, error handler, application, image
   * loader, app manager), exactly once per provider on every call.
   */
  @Override
  public FaultCodePresenter get() {
    return MembersInjectors.injectMembers(
        faultCodePresenterMembersInjector,
        new FaultCodePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Equivalent to the constructor; it exists so callers can obtain the factory through its Factory
   * interface type.
   */
  public static Factory<FaultCodePresenter> create(
      MembersInjector<FaultCodePresenter> faultCodePresenterMembersInjector,
      Provider<FaultCodeContract.Model> modelProvider,
      Provider<FaultCodeContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new FaultCodePresenter_Factory(
        faultCodePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
