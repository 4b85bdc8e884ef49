/*
 * Builds the object graph that SpecialToolsActivity needs, starting from shared services published
 * by an AppComponent and bindings supplied by a SpecialToolsModule. The SpecialToolsModel is made
 * from AppComponent services, re-exposed by the module as the contract Model, and combined with
 * the module's view and further shared services to make the SpecialToolsPresenter. inject then
 * assigns the presenter to the activity. Module-level objects and the presenter are created at
 * most once per component, but AppComponent lookups happen afresh on each request. The Builder
 * must be given both the module and the AppComponent before build succeeds.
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

import golo.iov.mechanic.mdiag.di.module.SpecialToolsModule;
import golo.iov.mechanic.mdiag.di.module.SpecialToolsModule_ProvideSpecialToolsModelFactory;
import golo.iov.mechanic.mdiag.di.module.SpecialToolsModule_ProvideSpecialToolsViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.SpecialToolsModel;
import golo.iov.mechanic.mdiag.mvp.model.SpecialToolsModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SpecialToolsPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SpecialToolsPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SpecialToolsActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SpecialToolsActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class DaggerSpecialToolsComponent implements SpecialToolsComponent {
    /**
     * Each provider field is filled exactly once, in initialize, and later factories hold
     * references to these same provider objects.
     */
    private Provider<ServiceManager> serviceManagerProvider;

    private Provider<CacheManager> cacheManagerProvider;

    private Provider<Gson> gsonProvider;

    private Provider<Application> ApplicationProvider;

    /**
     * Concrete model provider, read only by the module's model factory, which republishes it as
     * SpecialToolsContract.Model.
     */
    private Provider<SpecialToolsModel> specialToolsModelProvider;

    private Provider<SpecialToolsContract.Model> provideSpecialToolsModelProvider;

    private Provider<SpecialToolsContract.View> provideSpecialToolsViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<SpecialToolsPresenter> specialToolsPresenterProvider;

    /**
     * Injects the presenter into SpecialToolsActivity. It is created after the presenter provider
     * because it wraps that provider.
     */
    private MembersInjector<SpecialToolsActivity> specialToolsActivityMembersInjector;

    /**
     * Reached only through Builder.build, which guarantees both inputs are set. The assert has
     * effect only with assertions enabled.
     */
    private DaggerSpecialToolsComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers are created in dependency order because each create call captures the current
     * value of its argument fields. Moving an assignment below a provider that uses it would pass
     * null into that factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    // Snapshots the builder's AppComponent into this factory when the factory is
                    // constructed.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // No caching: each get calls the AppComponent again. A null answer
                        // triggers a NullPointerException with this message right away.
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

        // Binds the AppComponent's Application() result as the Application, which both the model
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

        // The first get constructs the SpecialToolsModel from the service manager, cache manager,
        // Gson and Application providers. DoubleCheck returns that instance on every later get,
        // and noOp skips member injection.
        this.specialToolsModelProvider =
                DoubleCheck.provider(
                        SpecialToolsModel_Factory.create(
                                MembersInjectors.<SpecialToolsModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                ApplicationProvider));

        // The module adapts the concrete model to the contract type. DoubleCheck keeps the module
        // method from running more than once per component.
        this.provideSpecialToolsModelProvider =
                DoubleCheck.provider(
                        SpecialToolsModule_ProvideSpecialToolsModelFactory.create(
                                builder.specialToolsModule, specialToolsModelProvider));

        // The view binding draws only on the module and is memoized after its first request.
        this.provideSpecialToolsViewProvider =
                DoubleCheck.provider(
                        SpecialToolsModule_ProvideSpecialToolsViewFactory.create(
                                builder.specialToolsModule));

        // Looked up afresh from the AppComponent on each call. The handler, the image loader and
        // the app manager are inputs only to the presenter.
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

        // Combines the contract model, the view and five shared-service providers into one cached
        // presenter. Requesting it the first time is what builds the model and the view.
        this.specialToolsPresenterProvider =
                DoubleCheck.provider(
                        SpecialToolsPresenter_Factory.create(
                                MembersInjectors.<SpecialToolsPresenter>noOp(),
                                provideSpecialToolsModelProvider,
                                provideSpecialToolsViewProvider,
                                rxErrorHandlerProvider,
                                ApplicationProvider,
                                imageLoaderProvider,
                                appManagerProvider,
                                gsonProvider));

        this.specialToolsActivityMembersInjector =
                SpecialToolsActivity_MembersInjector.create(specialToolsPresenterProvider);
    }

    /**
     * The cached presenter provider means every activity injected through one component receives
     * the same SpecialToolsPresenter.
     */
    @Override
    public void inject(SpecialToolsActivity activity) {
        specialToolsActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Accumulates the module and the AppComponent. The private constructor leaves
     * DaggerSpecialToolsComponent.builder() as the only way in.
     */
    public static final class Builder {
        private SpecialToolsModule specialToolsModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Null values never get this far, because the setters throw a NullPointerException. This
         * check catches only an input left unset, naming its type in the IllegalStateException.
         */
        public SpecialToolsComponent build() {
            if (specialToolsModule == null) {
                throw new IllegalStateException(
                        SpecialToolsModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerSpecialToolsComponent(this);
        }

        /**
         * Chainable setter. If called again, the newer module replaces the older one.
         */
        public Builder specialToolsModule(SpecialToolsModule specialToolsModule) {
            this.specialToolsModule = Preconditions.checkNotNull(specialToolsModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
