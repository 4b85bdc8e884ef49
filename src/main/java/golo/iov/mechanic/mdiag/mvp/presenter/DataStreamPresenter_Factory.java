/*
 * Builds DataStreamPresenter instances for Dagger. The constructor keeps a members injector and
 * six providers. On each get(), the factory reads one value from each provider, passes them in
 * constructor order to a new DataStreamPresenter, and then applies members injection before
 * returning it. create() is a plain static alias for the constructor, and no state is shared or
 * changed between calls.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DataStreamPresenter_Factory implements Factory<DataStreamPresenter> {
  /**
   * Runs last in get() to inject members into the presenter built just before.
   */
  private final MembersInjector<DataStreamPresenter> dataStreamPresenterMembersInjector;

  private final Provider<DataStreamContract.Model> modelProvider;

  private final Provider<DataStreamContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public DataStreamPresenter_Factory(
      MembersInjector<DataStreamPresenter> dataStreamPresenterMembersInjector,
      Provider<DataStreamContract.Model> modelProvider,
      Provider<DataStreamContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These checks depend on assertions being enabled. If they are not, a null argument is
    // silently kept and fails on the first get().
    assert dataStreamPresenterMembersInjector != null;
    this.dataStreamPresenterMembersInjector = dataStreamPresenterMembersInjector;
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
  public DataStreamPresenter get() {
    // Provider order must match the DataStreamPresenter constructor's parameters. Because every
    // provider is read again on each call, each presenter gets whatever values the providers
    // return at that moment.
    return MembersInjectors.injectMembers(
        dataStreamPresenterMembersInjector,
        new DataStreamPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  public static Factory<DataStreamPresenter> create(
      MembersInjector<DataStreamPresenter> dataStreamPresenterMembersInjector,
      Provider<DataStreamContract.Model> modelProvider,
      Provider<DataStreamContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Returns a new factory holding exactly the given arguments, with no extra checks beyond the
    // constructor's asserts.
    return new DataStreamPresenter_Factory(
        dataStreamPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
