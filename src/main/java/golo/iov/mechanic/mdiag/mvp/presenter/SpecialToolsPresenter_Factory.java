/*
 * Creates SpecialToolsPresenter instances for Dagger from one provider per constructor argument.
 * Each call to get() pulls a value from every provider, calls the presenter's constructor, and
 * then lets the members injector run on the new object. create() is a static shortcut for the
 * constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class SpecialToolsPresenter_Factory implements Factory<SpecialToolsPresenter> {
  /**
   * Runs after construction to fill any injectable fields or methods of the presenter.
   */
  private final MembersInjector<SpecialToolsPresenter> specialToolsPresenterMembersInjector;
  private final Provider<SpecialToolsContract.Model> modelProvider;
  private final Provider<SpecialToolsContract.View> rootViewProvider;
  private final Provider<RxErrorHandler> handlerProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<AppManager> appManagerProvider;
  private final Provider<Gson> gsonProvider;

  /**
   * Stores one provider for each constructor parameter, in the same order the presenter's
   * constructor takes them.
   */
  public SpecialToolsPresenter_Factory(
      MembersInjector<SpecialToolsPresenter> specialToolsPresenterMembersInjector,
      Provider<SpecialToolsContract.Model> modelProvider,
      Provider<SpecialToolsContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later inside get().
    assert specialToolsPresenterMembersInjector != null;
    this.specialToolsPresenterMembersInjector = specialToolsPresenterMembersInjector;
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

  /**
   * Every call constructs a new presenter from fresh provider values. Any reuse of one instance
   * has to come from the caller's scoping, not from this method.
   */
  @Override
  public SpecialToolsPresenter get() {
    return MembersInjectors.injectMembers(
        specialToolsPresenterMembersInjector,
        new SpecialToolsPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get(),
            gsonProvider.get()));
  }

  /**
   * Static entry point that does exactly what the constructor does, with the arguments in the same
   * order.
   */
  public static Factory<SpecialToolsPresenter> create(
      MembersInjector<SpecialToolsPresenter> specialToolsPresenterMembersInjector,
      Provider<SpecialToolsContract.Model> modelProvider,
      Provider<SpecialToolsContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider,
      Provider<Gson> gsonProvider) {
    return new SpecialToolsPresenter_Factory(
        specialToolsPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider,
        gsonProvider);
  }
}
