/*
 * Builds a SoftPackageSelectPresenter for Dagger. On each get() call it pulls one value from each
 * of the six providers and passes them to the presenter constructor in a fixed order. It then runs
 * the members injector on the new object and returns that object. The static create method only
 * wraps the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SoftPackageSelectPresenter_Factory implements Factory<SoftPackageSelectPresenter> {
  /**
   * Runs after construction, on every get(), so the presenter's field and method injection happens
   * on a fully built object.
   */
  private final MembersInjector<SoftPackageSelectPresenter> softPackageSelectPresenterMembersInjector;
  private final Provider<SoftPackageSelectContract.Model> modelProvider;
  private final Provider<SoftPackageSelectContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public SoftPackageSelectPresenter_Factory(
      MembersInjector<SoftPackageSelectPresenter> softPackageSelectPresenterMembersInjector,
      Provider<SoftPackageSelectContract.Model> modelProvider,
      Provider<SoftPackageSelectContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts only take effect when the JVM runs with assertions enabled. Otherwise a null
    // argument is stored as is and is first dereferenced inside get().
    assert softPackageSelectPresenterMembersInjector != null;
    this.softPackageSelectPresenterMembersInjector = softPackageSelectPresenterMembersInjector;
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
   * Nothing is cached here, so each call returns a new presenter. The order of the provider values
   * must match the parameter order of the presenter constructor, because several of them could not
   * be told apart by type if swapped.
   */
  @Override
  public SoftPackageSelectPresenter get() {
    return MembersInjectors.injectMembers(
        softPackageSelectPresenterMembersInjector,
        new SoftPackageSelectPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Adds no logic of its own; it just passes the same seven arguments to the constructor.
   */
  public static Factory<SoftPackageSelectPresenter> create(
      MembersInjector<SoftPackageSelectPresenter> softPackageSelectPresenterMembersInjector,
      Provider<SoftPackageSelectContract.Model> modelProvider,
      Provider<SoftPackageSelectContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new SoftPackageSelectPresenter_Factory(
        softPackageSelectPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
