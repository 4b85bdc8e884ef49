/*
 * Builds SetPasswordPresenter instances for Dagger. The constructor stores a MembersInjector and
 * one Provider for each presenter constructor argument. Each get() call constructs a new presenter
 * from fresh provider values, then applies member injection to it before returning it. The static
 * create method is how a component obtains the factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SetPasswordPresenter_Factory implements Factory<SetPasswordPresenter> {
  /**
   * Runs on the presenter only after its constructor has finished, so the constructor cannot rely
   * on members it injects.
   */
  private final MembersInjector<SetPasswordPresenter> setPasswordPresenterMembersInjector;
  private final Provider<SetPasswordContract.Model> modelProvider;
  private final Provider<SetPasswordContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;

  /**
   * The null checks take effect only when Java assertions are enabled. Without them, a null
   * provider is stored and fails later, when get() calls it.
   */
  public SetPasswordPresenter_Factory(
      MembersInjector<SetPasswordPresenter> setPasswordPresenterMembersInjector,
      Provider<SetPasswordContract.Model> modelProvider,
      Provider<SetPasswordContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    assert setPasswordPresenterMembersInjector != null;
    this.setPasswordPresenterMembersInjector = setPasswordPresenterMembersInjector;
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
  public SetPasswordPresenter get() {
    // Nothing is cached, so each call returns a distinct presenter. The arguments are taken from
    // the providers in the presenter constructor's parameter order: model, view, error handler,
    // application, image loader, app manager.
    return MembersInjectors.injectMembers(
        setPasswordPresenterMembersInjector,
        new SetPasswordPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Takes the same arguments, in the same order, as the constructor, but exposes the result only
   * as a Factory.
   */
  public static Factory<SetPasswordPresenter> create(
      MembersInjector<SetPasswordPresenter> setPasswordPresenterMembersInjector,
      Provider<SetPasswordContract.Model> modelProvider,
      Provider<SetPasswordContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new SetPasswordPresenter_Factory(
        setPasswordPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
