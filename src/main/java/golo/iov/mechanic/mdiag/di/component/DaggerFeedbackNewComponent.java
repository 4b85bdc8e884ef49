/*
 * Wires the dependencies that a FindPasswordActivity needs, mainly its presenter, from two inputs:
 * an AppComponent that supplies shared services and a FeedbackNewModule that supplies the screen's
 * model and view. Builder must receive both before build succeeds, and the constructor then runs
 * initialize, which creates each provider before any provider that uses it. Providers backed by
 * the AppComponent ask it again on every get. The model, the contract model, the view and the
 * presenter are wrapped in DoubleCheck, so each is made once per component, on first use.
 */
package golo.iov.mechanic.mdiag.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.di.module.FeedbackNewModule;
import golo.iov.mechanic.mdiag.di.module.FeedbackNewModule_ProvideFeedbackNewModelFactory;
import golo.iov.mechanic.mdiag.di.module.FeedbackNewModule_ProvideFeedbackNewViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.mvp.model.FeedbackNewModel;
import golo.iov.mechanic.mdiag.mvp.model.FeedbackNewModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.FeedbackNewPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.FeedbackNewPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FeedbackNewActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FeedbackNewActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerFeedbackNewComponent implements FeedbackNewComponent {
  /**
   * Forwards to the AppComponent on every get; like the other AppComponent-backed providers it
   * caches nothing.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * DoubleCheck-wrapped, so the concrete model is built at most once per component and then reused
   * by the contract-model provider.
   */
  private Provider<FeedbackNewModel> feedbackNewModelProvider;

  private Provider<FeedbackNewContract.Model> provideFeedbackNewModelProvider;

  private Provider<FeedbackNewContract.View> provideFeedbackNewViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<FeedbackNewPresenter> feedbackNewPresenterProvider;

  /**
   * Assigned last in initialize because it needs the finished presenter provider.
   */
  private MembersInjector<FeedbackNewActivity> feedbackNewActivityMembersInjector;

  /**
   * Reached only through Builder.build, which has already rejected a missing input; the assert
   * runs only when assertions are enabled.
   */
  private DaggerFeedbackNewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Read once when this factory is created, so later changes to the Builder do not reach
          // it.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // A null from the AppComponent becomes a NullPointerException with this message
            // instead of flowing into the model or presenter.
            return Preconditions.checkNotNull(
                appComponent.serviceManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    this.cacheManagerProvider =
        new Factory<CacheManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                appComponent.cacheManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    this.gsonProvider =
        new Factory<Gson>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Gson get() {
            return Preconditions.checkNotNull(
                appComponent.gson(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    this.ApplicationProvider =
        new Factory<Application>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Application get() {
            return Preconditions.checkNotNull(
                appComponent.Application(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    // noOp means no field injection after construction; the four dependencies come in through the
    // factory. DoubleCheck makes the first get build the model and later gets return that same
    // instance.
    this.feedbackNewModelProvider =
        DoubleCheck.provider(
            FeedbackNewModel_Factory.create(
                MembersInjectors.<FeedbackNewModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));


    // The module exposes the concrete model as the contract's Model type; DoubleCheck caches that
    // result as well.
    this.provideFeedbackNewModelProvider =
    		 DoubleCheck.provider(FeedbackNewModule_ProvideFeedbackNewModelFactory.create(
            builder.feedbackNewModule, feedbackNewModelProvider));


    // Takes only the module, so the view is whatever the module supplies, cached after the first
    // get.
    this.provideFeedbackNewViewProvider =
    		 DoubleCheck.provider(FeedbackNewModule_ProvideFeedbackNewViewFactory.create(
            builder.feedbackNewModule));


    this.rxErrorHandlerProvider =
        new Factory<RxErrorHandler>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.rxErrorHandler(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    this.imageLoaderProvider =
        new Factory<ImageLoader>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                appComponent.imageLoader(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    this.appManagerProvider =
        new Factory<AppManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AppManager get() {
            return Preconditions.checkNotNull(
                appComponent.appManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };


    // Gets the contract model and view plus four AppComponent services; ApplicationProvider is the
    // same provider the model uses. Every get returns the presenter built on the first one.
    this.feedbackNewPresenterProvider =
        DoubleCheck.provider(
        FeedbackNewPresenter_Factory.create(
                MembersInjectors.<FeedbackNewPresenter>noOp(),
                provideFeedbackNewModelProvider,
                provideFeedbackNewViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));


    this.feedbackNewActivityMembersInjector =
        FeedbackNewActivity_MembersInjector.create(feedbackNewPresenterProvider);
  }

  /**
   * Because providers are lazy, the first read of the presenter provider during injection is what
   * builds the presenter and, through it, the model.
   */
  @Override
  public void inject(FeedbackNewActivity activity) {
    feedbackNewActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private FeedbackNewModule feedbackNewModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: after only appComponent(...), build throws IllegalStateException with
     * FeedbackNewModule's canonical name followed by " must be set". The module is checked first,
     * so it is the one reported when both are missing.
     */
    public FeedbackNewComponent build() {
      if (feedbackNewModule == null) {
        throw new IllegalStateException(FeedbackNewModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFeedbackNewComponent(this);
    }

    /**
     * Throws NullPointerException on null right away; a second call replaces the earlier module.
     */
    public Builder feedbackNewModule(FeedbackNewModule feedbackNewModule) {
      this.feedbackNewModule = Preconditions.checkNotNull(feedbackNewModule);
      return this;
    }

    /**
     * Same null rule; this instance is the one each forwarding provider captures in initialize.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
