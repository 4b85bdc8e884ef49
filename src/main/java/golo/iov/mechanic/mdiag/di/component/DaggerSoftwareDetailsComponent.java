/*
 * Wires up the objects behind SoftwareDetailsActivity from two inputs: the shared services exposed
 * by an AppComponent and the screen-specific SoftwareDetailsModule. Shared services reach the
 * SoftwareDetailsModel through AppComponent lookups. The module re-exposes that model and a view
 * as contract types, those feed the SoftwareDetailsPresenter, and inject finally places the
 * presenter on the activity. Model, contract model, view and presenter are each created once per
 * component instance, while AppComponent lookups repeat on every request. Both inputs must be
 * handed to the Builder before build, and inject is the only operation a built component offers.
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

import golo.iov.mechanic.mdiag.di.module.SoftwareDetailsModule;
import golo.iov.mechanic.mdiag.di.module.SoftwareDetailsModule_ProvideSoftwareDetailsModelFactory;
import golo.iov.mechanic.mdiag.di.module.SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDetailsModel;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDetailsModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDetailsPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDetailsPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDetailsActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDetailsActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Each field holds one provider of the graph. All are assigned once inside initialize and not
 * reassigned afterwards, so a component keeps the same graph for its whole life.
 */
public final class DaggerSoftwareDetailsComponent implements SoftwareDetailsComponent {
    private Provider<ServiceManager> serviceManagerProvider;

    private Provider<CacheManager> cacheManagerProvider;

    private Provider<Gson> gsonProvider;

    private Provider<Application> ApplicationProvider;

    /**
     * Holds the concrete model. It is consumed only by provideSoftwareDetailsModelProvider, which
     * hands it on to the presenter typed as SoftwareDetailsContract.Model.
     */
    private Provider<SoftwareDetailsModel> softwareDetailsModelProvider;

    private Provider<SoftwareDetailsContract.Model> provideSoftwareDetailsModelProvider;

    private Provider<SoftwareDetailsContract.View> provideSoftwareDetailsViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<SoftwareDetailsPresenter> softwareDetailsPresenterProvider;

    /**
     * Sets the presenter onto an activity. It is assigned last because it needs
     * softwareDetailsPresenterProvider to exist already.
     */
    private MembersInjector<SoftwareDetailsActivity> softwareDetailsActivityMembersInjector;

    /**
     * Private, so instances come only from Builder.build, which has already checked both inputs.
     * The assert only runs when the JVM has assertions enabled.
     */
    private DaggerSoftwareDetailsComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. Each create call receives whatever provider object its argument field
     * holds at that moment, so every provider must be assigned before any provider that depends on
     * it. Otherwise a null would be captured as the dependency.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    // Copies the AppComponent reference out of the builder when the factory is
                    // built, so the factory never reads the builder again.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // Calls the AppComponent on every get, with no caching at this level. A
                        // null answer fails immediately with a NullPointerException carrying this
                        // message, instead of surfacing later inside the model or presenter.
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

        // Bridges AppComponent.Application() into the Application binding, which both the model
        // and the presenter consume.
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

        // DoubleCheck memoizes the factory: the first get builds the SoftwareDetailsModel from the
        // four providers above, and later gets return that same instance. The noOp injector means
        // no member injection runs on the model after construction.
        this.softwareDetailsModelProvider =
                DoubleCheck.provider(
                        SoftwareDetailsModel_Factory.create(
                                MembersInjectors.<SoftwareDetailsModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                ApplicationProvider));

        // The module method converts the concrete model into the contract Model type. Wrapping it
        // in DoubleCheck means that method runs at most once per component.
        this.provideSoftwareDetailsModelProvider =
                DoubleCheck.provider(
                        SoftwareDetailsModule_ProvideSoftwareDetailsModelFactory.create(
                                builder.softwareDetailsModule, softwareDetailsModelProvider));

        // The view depends only on the module, and it is cached after the first get just like the
        // model.
        this.provideSoftwareDetailsViewProvider =
                DoubleCheck.provider(
                        SoftwareDetailsModule_ProvideSoftwareDetailsViewFactory.create(
                                builder.softwareDetailsModule));

        // The same per-call pass-through as the earlier AppComponent factories. The error handler,
        // image loader and app manager are consumed only by the presenter.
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

        // The presenter receives the contract-typed model and view rather than the concrete model,
        // plus five shared services. Its first get pulls the whole model and view chain into
        // existence, and later gets reuse that presenter.
        this.softwareDetailsPresenterProvider =
                DoubleCheck.provider(
                        SoftwareDetailsPresenter_Factory.create(
                                MembersInjectors.<SoftwareDetailsPresenter>noOp(),
                                provideSoftwareDetailsModelProvider,
                                provideSoftwareDetailsViewProvider,
                                rxErrorHandlerProvider,
                                ApplicationProvider,
                                imageLoaderProvider,
                                appManagerProvider,
                                gsonProvider));

        this.softwareDetailsActivityMembersInjector =
                SoftwareDetailsActivity_MembersInjector.create(softwareDetailsPresenterProvider);
    }

    /**
     * Because the presenter provider is cached, two activities injected through the same component
     * would end up with the same presenter instance.
     */
    @Override
    public void inject(SoftwareDetailsActivity activity) {
        softwareDetailsActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Collects the module and the AppComponent. Its constructor is private, so callers start from
     * DaggerSoftwareDetailsComponent.builder().
     */
    public static final class Builder {
        private SoftwareDetailsModule softwareDetailsModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Setters already reject null with a NullPointerException, so only an input that was never
         * set fails here, with an IllegalStateException naming the missing type.
         */
        public SoftwareDetailsComponent build() {
            if (softwareDetailsModule == null) {
                throw new IllegalStateException(
                        SoftwareDetailsModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerSoftwareDetailsComponent(this);
        }

        /**
         * Returns the builder so calls can be chained. Calling a setter twice keeps the last
         * value.
         */
        public Builder softwareDetailsModule(SoftwareDetailsModule softwareDetailsModule) {
            this.softwareDetailsModule = Preconditions.checkNotNull(softwareDetailsModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
