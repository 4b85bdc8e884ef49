/*
 * Supplies a ReplaceBoxActivity with its presenter by assembling providers from a ReplaceBoxModule
 * and an AppComponent, which the nested Builder gathers and checks. Application-wide services
 * (ServiceManager, CacheManager, Gson, Application, RxErrorHandler, ImageLoader, AppManager) are
 * delegated to the AppComponent each time they are requested. ReplaceBoxModel, the contract Model
 * and View from the module, and ReplaceBoxPresenter are each memoized, so there is one of each per
 * component instance. Construction flows from the services into ReplaceBoxModel, through the
 * module into the contract Model, and then, with the View and services, into the presenter that
 * inject places on the activity. Both inputs must be set before build, and inject comes after
 * build.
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

import golo.iov.mechanic.mdiag.di.module.ReplaceBoxModule;
import golo.iov.mechanic.mdiag.di.module.ReplaceBoxModule_ProvideReplaceBoxModelFactory;
import golo.iov.mechanic.mdiag.di.module.ReplaceBoxModule_ProvideReplaceBoxViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ReplaceBoxModel;
import golo.iov.mechanic.mdiag.mvp.model.ReplaceBoxModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ReplaceBoxPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ReplaceBoxPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReplaceBoxActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReplaceBoxActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerReplaceBoxComponent implements ReplaceBoxComponent {
    /**
     * All providers are filled in by initialize and left unchanged afterwards; they are listed
     * here in a different order from the one in which they are assigned.
     */
    private Provider<Gson> gsonProvider;

    private Provider<Application> applicationProvider;

    private Provider<ReplaceBoxModel> replaceBoxModelProvider;

    private Provider<CacheManager> cacheManagerProvider;

    /**
     * Provider of the contract Model as returned by the module, built on top of the concrete
     * ReplaceBoxModel provider.
     */
    private Provider<ReplaceBoxContract.Model> provideReplaceBoxModelProvider;

    private Provider<ReplaceBoxContract.View> provideReplaceBoxViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<ReplaceBoxPresenter> replaceBoxPresenterProvider;

    /**
     * Depends on the presenter provider, so it is the final assignment in initialize.
     */
    private MembersInjector<ReplaceBoxActivity> replaceBoxActivityMembersInjector;

    private Provider<ServiceManager> serviceManagerProvider;

    private DaggerReplaceBoxComponent(Builder builder) {
        // Only evaluated with assertions enabled; the Builder passes itself, so this never sees
        // null from build().
        assert builder != null;
        initialize(builder);
    }

    /**
     * Because the Builder constructor is private, this is the only way to obtain one.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Called once, by the constructor. The assignment order matters: a create call captures the
     * provider fields it is given at that instant, so each dependency is set before the provider
     * that consumes it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // This wrapper captures builder.appComponent when it is constructed and forwards each
        // get() to the AppComponent; the value is not stored, so repeated calls ask the
        // AppComponent again.
        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // Turns a null result from the AppComponent into an immediate
                        // NullPointerException with this message.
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
                        // Calls the AppComponent accessor spelled Application(), capital A
                        // included.
                        return Preconditions.checkNotNull(
                                appComponent.Application(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // Memoized by DoubleCheck: the four service providers are consulted only when the first
        // get() constructs the model; subsequent calls on this component return that same
        // ReplaceBoxModel.
        this.replaceBoxModelProvider =
                DoubleCheck.provider(
                        ReplaceBoxModel_Factory.create(
                                MembersInjectors.<ReplaceBoxModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                applicationProvider));

        // The module maps the memoized model provider to the contract Model; caching the outcome
        // means the presenter receives one Model per component, however the module method behaves.
        this.provideReplaceBoxModelProvider =
                DoubleCheck.provider(
                        ReplaceBoxModule_ProvideReplaceBoxModelFactory.create(
                                builder.replaceBoxModule, replaceBoxModelProvider));

        // Takes only the ReplaceBoxModule from the Builder and is cached, so repeated requests
        // yield the same View.
        this.provideReplaceBoxViewProvider =
                DoubleCheck.provider(
                        ReplaceBoxModule_ProvideReplaceBoxViewFactory.create(builder.replaceBoxModule));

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

        // Memoized, so every activity injected through this component instance shares one
        // ReplaceBoxPresenter, built from the cached Model and View and from five services read
        // from the AppComponent.
        this.replaceBoxPresenterProvider =
                DoubleCheck.provider(
                        ReplaceBoxPresenter_Factory.create(
                                MembersInjectors.<ReplaceBoxPresenter>noOp(),
                                provideReplaceBoxModelProvider,
                                provideReplaceBoxViewProvider,
                                rxErrorHandlerProvider,
                                applicationProvider,
                                imageLoaderProvider,
                                appManagerProvider));

        // Created with the presenter provider, so injection always receives the cached presenter.
        this.replaceBoxActivityMembersInjector =
                ReplaceBoxActivity_MembersInjector.create(replaceBoxPresenterProvider);
    }

    /**
     * Assigns the activity's injected members from the providers above; the activity should not
     * touch its presenter before this runs.
     */
    @Override
    public void inject(ReplaceBoxActivity activity) {
        replaceBoxActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private ReplaceBoxModule replaceBoxModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Validates ReplaceBoxModule before AppComponent, so if both are missing the message
         * reports the module. Calling it again builds a separate component with its own cached
         * objects.
         */
        public ReplaceBoxComponent build() {
            if (replaceBoxModule == null) {
                throw new IllegalStateException(ReplaceBoxModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerReplaceBoxComponent(this);
        }

        public Builder replaceBoxModule(ReplaceBoxModule replaceBoxModule) {
            // Rejects null with a NullPointerException at the point of setting, not at build().
            this.replaceBoxModule = Preconditions.checkNotNull(replaceBoxModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            // Null is refused immediately; the Builder is returned so the setters can be chained.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
