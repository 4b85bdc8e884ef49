/*
 * Assembles the choose-region screen's dependencies and supplies them to a ChooseRegionActivity.
 * Callers obtain a Builder, set a ChooseRegionModule and an AppComponent, and call build(), which
 * refuses to proceed if either is absent. initialize() creates the providers in the order their
 * inputs become available. Services owned by the AppComponent are looked up anew on each request.
 * The model, its contract view, the screen view and the presenter are cached for as long as this
 * component lives.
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

import golo.iov.mechanic.mdiag.di.module.ChooseRegionModule;
import golo.iov.mechanic.mdiag.di.module.ChooseRegionModule_ProvideChooseRegionModelFactory;
import golo.iov.mechanic.mdiag.di.module.ChooseRegionModule_ProvideChooseRegionViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;
import golo.iov.mechanic.mdiag.mvp.model.ChooseRegionModel;
import golo.iov.mechanic.mdiag.mvp.model.ChooseRegionModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ChooseRegionPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ChooseRegionPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChooseRegionActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChooseRegionActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("ALL")
public final class DaggerChooseRegionComponent implements ChooseRegionComponent {
  /**
   * Pass-through to the AppComponent; nothing is stored besides the AppComponent reference itself.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  /**
   * Holds the single ChooseRegionModel for this component once it has been requested.
   */
  private Provider<ChooseRegionModel> chooseRegionModelProvider;

  /**
   * Contract-typed model that the presenter actually depends on, built from the module and the
   * concrete model above.
   */
  private Provider<ChooseRegionContract.Model> provideChooseRegionModelProvider;

  /**
   * Cached view from the module; the presenter and anything else asking this provider share one
   * instance.
   */
  private Provider<ChooseRegionContract.View> provideChooseRegionViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  /**
   * Built on first use and then reused, so repeated injections from this component share one
   * presenter.
   */
  private Provider<ChooseRegionPresenter> chooseRegionPresenterProvider;

  /**
   * Writes the activity's injected members; it is set only at the end of initialize().
   */
  private MembersInjector<ChooseRegionActivity> chooseRegionActivityMembersInjector;

  private DaggerChooseRegionComponent(Builder builder) {
    // Ignored unless assertions are enabled; the private constructor is reached only through
    // Builder.build(), which already validated the builder.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating a component; the Builder constructor is private, so this is how
   * callers obtain one.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the model, contract model, view and presenter factories each take provider
   * fields that must already be assigned when create() is called.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new Factory<ServiceManager>() {
      // Captured at construction, so this factory keeps pointing at the AppComponent that was set
      // when build() ran.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // Not cached, so a null from appComponent.serviceManager() throws a NullPointerException
        // with this message at the moment a consumer asks for it.
        return Preconditions.checkNotNull(
            appComponent.serviceManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.cacheManagerProvider = new Factory<CacheManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public CacheManager get() {
        return Preconditions.checkNotNull(
            appComponent.cacheManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.gsonProvider = new Factory<Gson>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Gson get() {
        return Preconditions.checkNotNull(
            appComponent.gson(), "Cannot return null from a non-@Nullable component method");
      }
    };

    this.applicationProvider = new Factory<Application>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Application get() {
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // Consumes four AppComponent-backed providers; DoubleCheck ensures the constructor runs only
    // on the first get(), even if several callers request it at once.
    this.chooseRegionModelProvider =
        DoubleCheck.provider(
            ChooseRegionModel_Factory.create(
                MembersInjectors.<ChooseRegionModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider));

    // The module turns the concrete ChooseRegionModel into the contract type, and the result is
    // cached on top of the already cached model.
    this.provideChooseRegionModelProvider =
        DoubleCheck.provider(
            ChooseRegionModule_ProvideChooseRegionModelFactory.create(
                builder.chooseRegionModule, chooseRegionModelProvider));

    // Depends only on the module; this is the view instance passed to the presenter.
    this.provideChooseRegionViewProvider =
        DoubleCheck.provider(
            ChooseRegionModule_ProvideChooseRegionViewFactory.create(builder.chooseRegionModule));

    this.rxErrorHandlerProvider = new Factory<RxErrorHandler>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RxErrorHandler get() {
        return Preconditions.checkNotNull(
            appComponent.rxErrorHandler(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.imageLoaderProvider = new Factory<ImageLoader>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ImageLoader get() {
        return Preconditions.checkNotNull(
            appComponent.imageLoader(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.appManagerProvider = new Factory<AppManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public AppManager get() {
        return Preconditions.checkNotNull(
            appComponent.appManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // The presenter receives six providers; the noOp injector means nothing more is set on it
    // after construction.
    this.chooseRegionPresenterProvider =
        DoubleCheck.provider(
            ChooseRegionPresenter_Factory.create(
                MembersInjectors.<ChooseRegionPresenter>noOp(),
                provideChooseRegionModelProvider,
                provideChooseRegionViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The presenter provider must be final before this point, because the members injector keeps
    // the provider it was given.
    this.chooseRegionActivityMembersInjector =
        ChooseRegionActivity_MembersInjector.create(chooseRegionPresenterProvider);
  }

  @Override
  public void inject(ChooseRegionActivity activity) {
    // The activity gets its members from the cached presenter graph, so two calls on one component
    // share one presenter.
    chooseRegionActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ChooseRegionModule chooseRegionModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public ChooseRegionComponent build() {
      // The module is checked first, so when both parts are missing the exception names
      // ChooseRegionModule.
      if (chooseRegionModule == null) {
        throw new IllegalStateException(
            ChooseRegionModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChooseRegionComponent(this);
    }

    /**
     * Rejects null immediately with a NullPointerException; a second call overwrites the module
     * given earlier.
     */
    public Builder chooseRegionModule(ChooseRegionModule chooseRegionModule) {
      this.chooseRegionModule = Preconditions.checkNotNull(chooseRegionModule);
      return this;
    }

    /**
     * Same null rule as the module setter; the setters may be called in either order before
     * build().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
