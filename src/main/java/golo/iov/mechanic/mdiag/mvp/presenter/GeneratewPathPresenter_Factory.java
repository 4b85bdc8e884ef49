/*
 * Dagger factory that builds GeneratewPathPresenter. The constructor stores one members injector
 * and six providers. Each get() call pulls a fresh value from every provider in the order of the
 * presenter constructor's parameters, builds a new presenter, and passes it through the members
 * injector before returning it. The static create method only wraps the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class GeneratewPathPresenter_Factory implements Factory<GeneratewPathPresenter> {
  /**
   * Applied to every presenter that get() builds, after construction, so any injected fields are
   * filled in only once the constructor has run.
   */
  private final MembersInjector<GeneratewPathPresenter> generatewPathPresenterMembersInjector;

  private final Provider<GeneratewPathContract.Model> modelProvider;

  private final Provider<GeneratewPathContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public GeneratewPathPresenter_Factory(
      MembersInjector<GeneratewPathPresenter> generatewPathPresenterMembersInjector,
      Provider<GeneratewPathContract.Model> modelProvider,
      Provider<GeneratewPathContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, inside get().
    assert generatewPathPresenterMembersInjector != null;
    this.generatewPathPresenterMembersInjector = generatewPathPresenterMembersInjector;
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
  public GeneratewPathPresenter get() {
    // A new presenter is built on each call; whether it is shared within an activity is up to the
    // component that holds this factory.
    return MembersInjectors.injectMembers(
        generatewPathPresenterMembersInjector,
        new GeneratewPathPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Takes the same arguments as the constructor and adds no caching or checks of its own.
   */
  public static Factory<GeneratewPathPresenter> create(
      MembersInjector<GeneratewPathPresenter> generatewPathPresenterMembersInjector,
      Provider<GeneratewPathContract.Model> modelProvider,
      Provider<GeneratewPathContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new GeneratewPathPresenter_Factory(
        generatewPathPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
