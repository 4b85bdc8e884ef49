/*
 * Connects a RegionActivity to its presenter by building a graph of providers from two inputs, a
 * RegionModule and an AppComponent, which are collected through the nested Builder. Shared
 * services (ServiceManager, CacheManager, Gson, Application, RxErrorHandler, ImageLoader,
 * AppManager) are fetched from the AppComponent on every request. RegionModel, the module's
 * contract Model and View, and RegionPresenter are each built once and then reused for the life of
 * one component instance. Data flows from the services into RegionModel, through the module into
 * the contract Model, and then, with the View and services, into the presenter, which inject hands
 * to the activity. Callers must set both inputs, call build, then call inject.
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

import golo.iov.mechanic.mdiag.di.module.RegionModule;
import golo.iov.mechanic.mdiag.di.module.RegionModule_ProvideRegionModelFactory;
import golo.iov.mechanic.mdiag.di.module.RegionModule_ProvideRegionViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.model.RegionModel;
import golo.iov.mechanic.mdiag.mvp.model.RegionModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.RegionPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.RegionPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.RegionActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.RegionActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerRegionComponent implements RegionComponent {
    /**
     * Every provider field is assigned once in initialize and never reassigned; declaration order
     * differs from assignment order, which follows dependencies.
     */
    private Provider<Gson> gsonProvider;

    private Provider<Application> applicationProvider;

    private Provider<RegionModel> regionModelProvider;

    private Provider<CacheManager> cacheManagerProvider;

    /**
     * Holds the module's mapping from the concrete RegionModel to the contract Model type the
     * presenter asks for.
     */
    private Provider<RegionContract.Model> provideRegionModelProvider;

    private Provider<RegionContract.View> provideRegionViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<RegionPresenter> regionPresenterProvider;

    /**
     * Assigned last, because it needs the finished presenter provider.
     */
    private MembersInjector<RegionActivity> regionActivityMembersInjector;

    private Provider<ServiceManager> serviceManagerProvider;

    private DaggerRegionComponent(Builder builder) {
        // Checked only when the JVM runs with assertions enabled; build() is the sole caller and
        // always passes itself.
        assert builder != null;
        initialize(builder);
    }

    /**
     * The only entry point for callers, since the Builder constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs once, from the constructor. Each provider is assigned before any create call that takes
     * it, because that call receives the field's value at that moment; reordering these steps
     * could hand a still-null field downstream.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Each AppComponent-backed factory copies builder.appComponent into its own field when it
        // is created, so it is fixed at build time; its get() asks the AppComponent again on every
        // call, with no caching at this level.
        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // A null from the AppComponent becomes a NullPointerException with this
                        // message here, instead of flowing into the model or presenter.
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

        this.applicationProvider =
                new Factory<Application>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public Application get() {
                        // The AppComponent method is named Application() with a capital A, and the
                        // call must match that name.
                        return Preconditions.checkNotNull(
                                appComponent.Application(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // DoubleCheck memoizes the result: the first get() builds the model from the four
        // AppComponent-backed providers, and every later get() on this component returns that same
        // instance.
        this.regionModelProvider =
                DoubleCheck.provider(
                        RegionModel_Factory.create(
                                MembersInjectors.<RegionModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                applicationProvider));

        // The module receives the memoized RegionModel provider and yields the contract Model; the
        // DoubleCheck wrapper keeps one result per component even if the module method creates a
        // new object on each call.
        this.provideRegionModelProvider =
                DoubleCheck.provider(
                        RegionModule_ProvideRegionModelFactory.create(
                                builder.regionModule, regionModelProvider));

        // Depends only on the module instance set on the Builder, and is cached the same way as
        // the model.
        this.provideRegionViewProvider =
                DoubleCheck.provider(RegionModule_ProvideRegionViewFactory.create(builder.regionModule));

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

        // One presenter per component: injecting two activities through the same component
        // instance gives both the same RegionPresenter. Its inputs are the cached model and view
        // plus five AppComponent-backed services.
        this.regionPresenterProvider =
                DoubleCheck.provider(
                        RegionPresenter_Factory.create(
                                MembersInjectors.<RegionPresenter>noOp(),
                                provideRegionModelProvider,
                                provideRegionViewProvider,
                                rxErrorHandlerProvider,
                                applicationProvider,
                                imageLoaderProvider,
                                appManagerProvider));

        // Links the activity's injected members to the cached presenter provider.
        this.regionActivityMembersInjector =
                RegionActivity_MembersInjector.create(regionPresenterProvider);
    }

    /**
     * Fills the activity's injected members; call it before the activity uses its presenter.
     */
    @Override
    public void inject(RegionActivity activity) {
        regionActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private RegionModule regionModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * The module is checked first, so when neither input is set the exception names
         * RegionModule. Each call returns a new component with its own cached model, view and
         * presenter.
         */
        public RegionComponent build() {
            if (regionModule == null) {
                throw new IllegalStateException(RegionModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerRegionComponent(this);
        }

        public Builder regionModule(RegionModule regionModule) {
            // A null argument fails here with a NullPointerException rather than later at build().
            this.regionModule = Preconditions.checkNotNull(regionModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Returns the same Builder for chaining; a null is rejected immediately.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
