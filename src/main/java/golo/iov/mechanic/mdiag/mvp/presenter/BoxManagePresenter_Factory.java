/*
 * Builds BoxManagePresenter instances for Dagger, in the same way as the activation factory, with
 * a Gson provider as the last constructor argument. On each get every provider is asked for a
 * value in parameter order. The presenter is constructed and passed through the members injector
 * before it is returned.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class BoxManagePresenter_Factory implements Factory<BoxManagePresenter> {
  /**
   * Applied to each new presenter after construction, finishing any field or method injection it
   * declares.
   */
  private final MembersInjector<BoxManagePresenter> boxManagePresenterMembersInjector;

  private final Provider<BoxManageContract.Model> modelProvider;

  private final Provider<BoxManageContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * The one dependency this factory has beyond the activation factory, passed to the presenter
   * after the app manager.
   */
  private final Provider<Gson> gsonProvider;

  /**
   * As in the activation factory, these null checks only take effect when assertions are enabled.
   */
  public BoxManagePresenter_Factory(
      MembersInjector<BoxManagePresenter> boxManagePresenterMembersInjector,
      Provider<BoxManageContract.Model> modelProvider,
      Provider<BoxManageContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    assert boxManagePresenterMembersInjector != null;
    this.boxManagePresenterMembersInjector = boxManagePresenterMembersInjector;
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

  @Override
  public BoxManagePresenter get() {
    // Argument order has to match the BoxManagePresenter constructor, with Gson last; swapping two
    // providers of the same type would compile but wire them wrongly.
    return MembersInjectors.injectMembers(
        boxManagePresenterMembersInjector,
        new BoxManagePresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get(),
            gsonProvider.get()));
  }

  /**
   * Static entry that only forwards to the constructor and exposes the result as a Factory.
   */
  public static Factory<BoxManagePresenter> create(
      MembersInjector<BoxManagePresenter> boxManagePresenterMembersInjector,
      Provider<BoxManageContract.Model> modelProvider,
      Provider<BoxManageContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    return new BoxManagePresenter_Factory(
        boxManagePresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider,
        gsonProvider);
  }
}
