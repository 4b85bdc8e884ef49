/*
 * Dagger factory that builds HeadPortraitPresenter. It holds one members injector and six
 * providers. Each get() call pulls a new value from every provider in the order the presenter
 * constructor expects, builds the presenter (whose constructor already gives the image loader to
 * the view), and then runs member injection on it. create is a static wrapper around the
 * constructor.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class HeadPortraitPresenter_Factory implements Factory<HeadPortraitPresenter> {
  /**
   * Runs on every new presenter after its constructor, so any injected fields are filled in only
   * after setImageLoader has been called on the view.
   */
  private final MembersInjector<HeadPortraitPresenter> headPortraitPresenterMembersInjector;

  private final Provider<HeadPortraitContract.Model> modelProvider;

  private final Provider<HeadPortraitContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public HeadPortraitPresenter_Factory(
      MembersInjector<HeadPortraitPresenter> headPortraitPresenterMembersInjector,
      Provider<HeadPortraitContract.Model> modelProvider,
      Provider<HeadPortraitContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Null checks apply only when assertions are enabled at runtime; without them a null argument
    // fails later, inside get().
    assert headPortraitPresenterMembersInjector != null;
    this.headPortraitPresenterMembersInjector = headPortraitPresenterMembersInjector;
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
  public HeadPortraitPresenter get() {
    // The providers are read in the constructor's parameter order, and a separate presenter is
    // returned on each call.
    return MembersInjectors.injectMembers(
        headPortraitPresenterMembersInjector,
        new HeadPortraitPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Adds nothing beyond the constructor; the generated component uses it to get a factory.
   */
  public static Factory<HeadPortraitPresenter> create(
      MembersInjector<HeadPortraitPresenter> headPortraitPresenterMembersInjector,
      Provider<HeadPortraitContract.Model> modelProvider,
      Provider<HeadPortraitContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new HeadPortraitPresenter_Factory(
        headPortraitPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
