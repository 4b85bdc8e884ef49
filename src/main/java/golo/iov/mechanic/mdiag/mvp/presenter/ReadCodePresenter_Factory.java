/*
 * Creates ReadCodePresenter objects from six constructor-argument providers plus a
 * MembersInjector. get builds a new presenter from fresh provider values and then applies member
 * injection. The factory holds no instance, so every get call yields a separate presenter. create
 * simply forwards its arguments to the constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ReadCodePresenter_Factory implements Factory<ReadCodePresenter> {
  /**
   * Applied to the presenter only after its constructor has finished.
   */
  private final MembersInjector<ReadCodePresenter> readCodePresenterMembersInjector;
  private final Provider<ReadCodeContract.Model> modelProvider;
  private final Provider<ReadCodeContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  public ReadCodePresenter_Factory(
      MembersInjector<ReadCodePresenter> readCodePresenterMembersInjector,
      Provider<ReadCodeContract.Model> modelProvider,
      Provider<ReadCodeContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // These asserts take effect only when assertions are enabled. Without them, a null provider is
    // kept and fails when get calls it.
    assert readCodePresenterMembersInjector != null;
    this.readCodePresenterMembersInjector = readCodePresenterMembersInjector;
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
   * Values are passed in the presenter's constructor parameter order: model, view, error handler,
   * application, image loader, app manager. Member injection then runs on the new object, and the
   * injected result is returned.
   */
  @Override
  public ReadCodePresenter get() {
    return MembersInjectors.injectMembers(
        readCodePresenterMembersInjector,
        new ReadCodePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Static entry point equivalent to calling the constructor. It returns the factory as a
   * Factory<ReadCodePresenter>.
   */
  public static Factory<ReadCodePresenter> create(
      MembersInjector<ReadCodePresenter> readCodePresenterMembersInjector,
      Provider<ReadCodeContract.Model> modelProvider,
      Provider<ReadCodeContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new ReadCodePresenter_Factory(
        readCodePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
