/*
 * Builds the object graph for the travel screen. The services an AppComponent exposes become
 * providers, and those providers build a TravelModel. TravelModule adapts that model and supplies
 * the view, and both go into a TravelPresenter that is finally set on a TravelActivity. Callers
 * must go through builder(), set both the module and the AppComponent, and call build() before
 * inject(). The model, contract model, view and presenter are each made once per component
 * instance, but the AppComponent is asked again on every request.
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

import golo.iov.mechanic.mdiag.di.module.TravelModule;
import golo.iov.mechanic.mdiag.di.module.TravelModule_ProvideTravelModelFactory;
import golo.iov.mechanic.mdiag.di.module.TravelModule_ProvideTravelViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.model.TravelModel;
import golo.iov.mechanic.mdiag.mvp.model.TravelModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.TravelPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.TravelPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.TravelActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.TravelActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerTravelComponent implements TravelComponent {
  private Provider<Application> ApplicationProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<TravelContract.Model> provideTravelModelProvider;

  private Provider<TravelContract.View> provideTravelViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  private MembersInjector<TravelActivity> travelActivityMembersInjector;

  private Provider<TravelModel> travelModelProvider;

  private Provider<TravelPresenter> travelPresenterProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected missing
   * inputs; the assert is checked only when assertions are enabled.
   */
  private DaggerTravelComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here: each factory captures the provider fields it is handed at
   * create time, so one read before assignment would be passed as null. For example,
   * travelModelProvider needs the four AppComponent providers above it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Calls the AppComponent on every get() without caching; a null answer throws
    // NullPointerException with the message below rather than reaching a consumer. The
    // AppComponent providers that follow work the same way.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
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
                appComponent.gson(), "Cannot return null from a non-@Nullable component method");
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

    // DoubleCheck memoizes: the first get() builds one TravelModel from these four providers and
    // later calls return that same object; noOp means nothing is injected into the model after
    // construction.
    this.travelModelProvider =
        DoubleCheck.provider(
            TravelModel_Factory.create(
                MembersInjectors.<TravelModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module turns the concrete TravelModel into the TravelContract.Model the presenter takes,
    // and this result is cached as well.
    this.provideTravelModelProvider =
        DoubleCheck.provider(
            TravelModule_ProvideTravelModelFactory.create(builder.travelModule, travelModelProvider));

    // The view depends only on TravelModule and is made once on first request.
    this.provideTravelViewProvider =
        DoubleCheck.provider(TravelModule_ProvideTravelViewFactory.create(builder.travelModule));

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

    // Because the presenter is cached, repeated inject() calls on one component share one
    // presenter, model and view.
    this.travelPresenterProvider =
        DoubleCheck.provider(
            TravelPresenter_Factory.create(
                MembersInjectors.<TravelPresenter>noOp(),
                provideTravelModelProvider,
                provideTravelViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The injector keeps the provider rather than a presenter, so nothing in the chain is built
    // until inject() first runs.
    this.travelActivityMembersInjector = TravelActivity_MembersInjector.create(travelPresenterProvider);
  }

  /**
   * The first call triggers construction of the presenter with its model and view; later calls
   * reuse them.
   */
  @Override
  public void inject(TravelActivity activity) {
    travelActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Setters return this for chaining and throw NullPointerException at once on null; build()
   * reports inputs that were never set.
   */
  public static final class Builder {
    private TravelModule travelModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().appComponent(c).build() without a module throws IllegalStateException
     * "golo.iov.mechanic.mdiag.di.module.TravelModule must be set"; the module is checked first,
     * so with both missing only it is reported.
     */
    public TravelComponent build() {
      if (travelModule == null) {
        throw new IllegalStateException(TravelModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTravelComponent(this);
    }

    public Builder travelModule(TravelModule travelModule) {
      this.travelModule = Preconditions.checkNotNull(travelModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
