/*
 * Provides a ReportListActivity with its presenter through a provider graph fed by a
 * ReportListModule and an AppComponent, which the nested Builder collects. Common services
 * (ServiceManager, CacheManager, Gson, Application, RxErrorHandler, ImageLoader, AppManager) are
 * requested from the AppComponent afresh on each use. ReportListModel, the module's contract Model
 * and View, and ReportListPresenter are created once per component and then reused. Dependencies
 * resolve in a chain: services build ReportListModel, the module adapts it into the contract
 * Model, and the presenter combines that Model with the View and services before inject sets it on
 * the activity. Set both Builder inputs, call build, then call inject.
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

import golo.iov.mechanic.mdiag.di.module.ReportListModule;
import golo.iov.mechanic.mdiag.di.module.ReportListModule_ProvideReportListModelFactory;
import golo.iov.mechanic.mdiag.di.module.ReportListModule_ProvideReportListViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.model.ReportListModel;
import golo.iov.mechanic.mdiag.mvp.model.ReportListModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ReportListPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ReportListPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReportListActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReportListActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerReportListComponent implements ReportListComponent {
    /**
     * Each provider is set once by initialize; the field order here does not reflect the
     * dependency-driven assignment order.
     */
    private Provider<Gson> gsonProvider;

    private Provider<Application> applicationProvider;

    private Provider<ReportListModel> reportListModelProvider;

    private Provider<CacheManager> cacheManagerProvider;

    /**
     * The contract Model as produced by the module from the concrete ReportListModel provider.
     */
    private Provider<ReportListContract.Model> provideReportListModelProvider;

    private Provider<ReportListContract.View> provideReportListViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<ReportListPresenter> reportListPresenterProvider;

    /**
     * Requires the presenter provider and is therefore assigned at the very end of initialize.
     */
    private MembersInjector<ReportListActivity> reportListActivityMembersInjector;

    private Provider<ServiceManager> serviceManagerProvider;

    private DaggerReportListComponent(Builder builder) {
        // Has an effect only with assertions enabled; the single caller, build(), passes a
        // non-null Builder.
        assert builder != null;
        initialize(builder);
    }

    /**
     * Callers start here, since the Builder cannot be instantiated directly.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Invoked once, from the constructor. Each create call takes the current value of the provider
     * fields it is passed, so every dependency is assigned before its consumer; moving a step
     * earlier could pass a null field along.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // The factory keeps its own copy of builder.appComponent taken when it is created, and
        // each get() queries the AppComponent anew without caching.
        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // If the AppComponent returns null, this throws a NullPointerException
                        // with the message rather than passing null to the model or presenter.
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
                        // The accessor on AppComponent is literally Application(), with an
                        // uppercase first letter.
                        return Preconditions.checkNotNull(
                                appComponent.Application(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // Wrapped in DoubleCheck, so the model is constructed from the four service providers on
        // the first get() and the same ReportListModel is returned on every later call for this
        // component.
        this.reportListModelProvider =
                DoubleCheck.provider(
                        ReportListModel_Factory.create(
                                MembersInjectors.<ReportListModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                applicationProvider));

        // The module turns the cached model provider into the contract Model, and this wrapper
        // guarantees a single Model per component even if the module method returns new objects.
        this.provideReportListModelProvider =
                DoubleCheck.provider(
                        ReportListModule_ProvideReportListModelFactory.create(
                                builder.reportListModule, reportListModelProvider));

        // Built solely from the ReportListModule on the Builder and cached like the model.
        this.provideReportListViewProvider =
                DoubleCheck.provider(
                        ReportListModule_ProvideReportListViewFactory.create(builder.reportListModule));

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

        // A single ReportListPresenter per component, shared by every activity injected through
        // it; it is assembled from the cached Model and View plus five AppComponent-backed
        // services.
        this.reportListPresenterProvider =
                DoubleCheck.provider(
                        ReportListPresenter_Factory.create(
                                MembersInjectors.<ReportListPresenter>noOp(),
                                provideReportListModelProvider,
                                provideReportListViewProvider,
                                rxErrorHandlerProvider,
                                applicationProvider,
                                imageLoaderProvider,
                                appManagerProvider));

        // Bound to the cached presenter provider, which is the only dependency the injector
        // receives here.
        this.reportListActivityMembersInjector =
                ReportListActivity_MembersInjector.create(reportListPresenterProvider);
    }

    /**
     * Populates the activity's injected members; it must run before the activity relies on its
     * presenter.
     */
    @Override
    public void inject(ReportListActivity activity) {
        reportListActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private ReportListModule reportListModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * ReportListModule is checked before AppComponent, so the exception names the module when
         * both are absent. A second call yields an independent component with its own cached
         * model, view and presenter.
         */
        public ReportListComponent build() {
            if (reportListModule == null) {
                throw new IllegalStateException(ReportListModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerReportListComponent(this);
        }

        public Builder reportListModule(ReportListModule reportListModule) {
            // A null module is rejected at once with a NullPointerException.
            this.reportListModule = Preconditions.checkNotNull(reportListModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Null is refused on entry, and the same Builder is returned so calls can be chained.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
