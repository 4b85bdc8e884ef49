/*
 * Builds DeleteLoaclSoftPresenter instances for Dagger from one Provider per constructor argument,
 * plus a members injector. get() pulls a value from each provider, calls the presenter constructor
 * with them in parameter order, then passes the new object through the members injector before
 * returning it. create() builds the same factory from the same arguments.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeleteLoaclSoftPresenter_Factory implements Factory<DeleteLoaclSoftPresenter> {
  /**
   * The injector is applied in get() after construction, so anything it injects is not yet set
   * while the presenter constructor, and its initAdapter call, runs.
   */
  private final MembersInjector<DeleteLoaclSoftPresenter> deleteLoaclSoftPresenterMembersInjector;

  private final Provider<DeleteLoaclSoftContract.Model> modelProvider;

  private final Provider<DeleteLoaclSoftContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<Gson> mGsonProvider;

  public DeleteLoaclSoftPresenter_Factory(
      MembersInjector<DeleteLoaclSoftPresenter> deleteLoaclSoftPresenterMembersInjector,
      Provider<DeleteLoaclSoftContract.Model> modelProvider,
      Provider<DeleteLoaclSoftContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> mGsonProvider) {
    // These asserts reject null arguments only when Java assertions are enabled. Without them, a
    // null provider surfaces later as a NullPointerException in get().
    assert deleteLoaclSoftPresenterMembersInjector != null;
    this.deleteLoaclSoftPresenterMembersInjector = deleteLoaclSoftPresenterMembersInjector;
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
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  @Override
  public DeleteLoaclSoftPresenter get() {
    // Every call asks each provider again and creates a new presenter; this method does no caching
    // of its own. The arguments are positional, so their order must match the presenter
    // constructor's parameter list exactly.
    return MembersInjectors.injectMembers(
        deleteLoaclSoftPresenterMembersInjector,
        new DeleteLoaclSoftPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get(),
            mGsonProvider.get()));
  }

  /**
   * This static entry point is equivalent to calling the constructor and takes the same arguments
   * in the same order.
   */
  public static Factory<DeleteLoaclSoftPresenter> create(
      MembersInjector<DeleteLoaclSoftPresenter> deleteLoaclSoftPresenterMembersInjector,
      Provider<DeleteLoaclSoftContract.Model> modelProvider,
      Provider<DeleteLoaclSoftContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> mGsonProvider) {
    return new DeleteLoaclSoftPresenter_Factory(
        deleteLoaclSoftPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider,
        mGsonProvider);
  }
}
