/*
 * Dagger factory that creates FeedbackNewPresenter instances. It holds one provider per
 * constructor argument plus a members injector. get() draws a fresh value from each of the six
 * providers in constructor order, calls the @Inject constructor, then runs the members injector on
 * the new object and returns it. create is the static entry point generated components use to
 * build the factory.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FeedbackNewPresenter_Factory implements Factory<FeedbackNewPresenter> {
  /**
   * Applied after construction so any field or method injection sees a fully built presenter.
   */
  private final MembersInjector<FeedbackNewPresenter> feedbackNewPresenterMembersInjector;

  private final Provider<FeedbackNewContract.Model> modelProvider;

  private final Provider<FeedbackNewContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> handlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public FeedbackNewPresenter_Factory(
      MembersInjector<FeedbackNewPresenter> feedbackNewPresenterMembersInjector,
      Provider<FeedbackNewContract.Model> modelProvider,
      Provider<FeedbackNewContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    // Java assert statements run only when assertions are enabled, so without that a null provider
    // is stored and fails later at get().
    assert feedbackNewPresenterMembersInjector != null;
    this.feedbackNewPresenterMembersInjector = feedbackNewPresenterMembersInjector;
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
  public FeedbackNewPresenter get() {
    // Every call builds a new presenter. Whether the same one is reused depends on how the
    // component scopes this factory.
    return MembersInjectors.injectMembers(
        feedbackNewPresenterMembersInjector,
        new FeedbackNewPresenter(
            modelProvider.get(),
            rootViewProvider.get(),
            handlerProvider.get(),
            applicationProvider.get(),
            imageLoaderProvider.get(),
            appManagerProvider.get()));
  }

  /**
   * Does nothing beyond passing its arguments to the constructor in the same order.
   */
  public static Factory<FeedbackNewPresenter> create(
      MembersInjector<FeedbackNewPresenter> feedbackNewPresenterMembersInjector,
      Provider<FeedbackNewContract.Model> modelProvider,
      Provider<FeedbackNewContract.View> rootViewProvider,
      Provider<RxErrorHandler> handlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    return new FeedbackNewPresenter_Factory(
        feedbackNewPresenterMembersInjector,
        modelProvider,
        rootViewProvider,
        handlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
