/*
 * Assembles the dependencies of SoftwareDownloadListActivity by combining an AppComponent, which
 * supplies shared services, with a SoftwareDownloadListModule, which supplies the screen's model
 * and view bindings. Providers are chained so that the SoftwareDownloadListModel feeds the
 * module's contract Model, which feeds the SoftwareDownloadListPresenter together with the
 * module's view and the shared services. The inject method then writes that presenter into the
 * activity. Screen-level objects are cached per component instance, whereas every
 * AppComponent-backed provider asks the AppComponent again on each call. Build fails unless both
 * inputs were set on the Builder.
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

import golo.iov.mechanic.mdiag.di.module.SoftwareDownloadListModule;
import golo.iov.mechanic.mdiag.di.module.SoftwareDownloadListModule_ProvideSoftwareDownloadListModelFactory;
import golo.iov.mechanic.mdiag.di.module.SoftwareDownloadListModule_ProvideSoftwareDownloadListViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDownloadListModel;
import golo.iov.mechanic.mdiag.mvp.model.SoftwareDownloadListModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDownloadListPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDownloadListPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class DaggerSoftwareDownloadListComponent implements SoftwareDownloadListComponent {
    /**
     * Providers are stored as fields so that initialize can pass them to later factories. Each is
     * set once, when the component is built.
     */
    private Provider<ServiceManager> serviceManagerProvider;

    private Provider<CacheManager> cacheManagerProvider;

    private Provider<Gson> gsonProvider;

    private Provider<Application> ApplicationProvider;

    /**
     * The concrete model provider. Only the module factory below reads it, turning it into the
     * contract Model that the presenter sees.
     */
    private Provider<SoftwareDownloadListModel> softwareDownloadListModelProvider;

    private Provider<SoftwareDownloadListContract.Model> provideSoftwareDownloadListModelProvider;

    private Provider<SoftwareDownloadListContract.View> provideSoftwareDownloadListViewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<ImageLoader> imageLoaderProvider;

    private Provider<AppManager> appManagerProvider;

    private Provider<SoftwareDownloadListPresenter> softwareDownloadListPresenterProvider;

    /**
     * Used by inject to fill the activity's fields. It depends on the presenter provider, so it is
     * assigned last in initialize.
     */
    private MembersInjector<SoftwareDownloadListActivity>
            softwareDownloadListActivityMembersInjector;

    /**
     * Only Builder.build calls this, after verifying that both inputs are present. The assert is
     * skipped unless assertions are enabled at runtime.
     */
    private DaggerSoftwareDownloadListComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Statement order follows the dependency order. A create call that references a provider field
     * before that field is assigned would capture null, so model inputs come first, then the
     * model, the module bindings, the remaining shared services, the presenter and finally the
     * members injector.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        this.serviceManagerProvider =
                new Factory<ServiceManager>() {
                    // The AppComponent is read from the builder once, when this factory is
                    // created, and kept in the factory's own field.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public ServiceManager get() {
                        // Every get goes straight to the AppComponent, so this provider adds no
                        // caching. If the AppComponent returns null, checkNotNull throws a
                        // NullPointerException with this message at the point of lookup.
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

        // Exposes the AppComponent's Application() as the Application binding used by both the
        // model and the presenter.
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

        // Wrapped in DoubleCheck, so within one component the SoftwareDownloadListModel is built
        // on the first get from the service manager, cache manager, Gson and Application
        // providers, and reused afterwards. The noOp injector performs no field injection on it.
        this.softwareDownloadListModelProvider =
                DoubleCheck.provider(
                        SoftwareDownloadListModel_Factory.create(
                                MembersInjectors.<SoftwareDownloadListModel>noOp(),
                                serviceManagerProvider,
                                cacheManagerProvider,
                                gsonProvider,
                                ApplicationProvider));

        // Passes the module and the concrete model provider to the module factory. DoubleCheck
        // ensures the module's model method is invoked no more than once per component.
        this.provideSoftwareDownloadListModelProvider =
                DoubleCheck.provider(
                        SoftwareDownloadListModule_ProvideSoftwareDownloadListModelFactory.create(
                                builder.softwareDownloadListModule, softwareDownloadListModelProvider));

        // The view binding needs nothing but the module. Caching it means the presenter and any
        // later lookup see one view object.
        this.provideSoftwareDownloadListViewProvider =
                DoubleCheck.provider(
                        SoftwareDownloadListModule_ProvideSoftwareDownloadListViewFactory.create(
                                builder.softwareDownloadListModule));

        // Like the other AppComponent factories, this looks the handler up on every call. The
        // handler, the image loader and the app manager go only to the presenter.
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

        // The presenter factory takes seven providers: the contract model, the view, the error
        // handler, the Application, the image loader, the app manager and Gson. DoubleCheck makes
        // the first get build the presenter, which in turn forces the model and view into
        // existence, and later gets return that same presenter.
        this.softwareDownloadListPresenterProvider =
                DoubleCheck.provider(
                        SoftwareDownloadListPresenter_Factory.create(
                                MembersInjectors.<SoftwareDownloadListPresenter>noOp(),
                                provideSoftwareDownloadListModelProvider,
                                provideSoftwareDownloadListViewProvider,
                                rxErrorHandlerProvider,
                                ApplicationProvider,
                                imageLoaderProvider,
                                appManagerProvider,
                                gsonProvider));

        this.softwareDownloadListActivityMembersInjector =
                SoftwareDownloadListActivity_MembersInjector.create(
                        softwareDownloadListPresenterProvider);
    }

    /**
     * Delegates to the members injector. Since the presenter provider is memoized, repeated inject
     * calls on one component hand out one shared presenter.
     */
    @Override
    public void inject(SoftwareDownloadListActivity activity) {
        softwareDownloadListActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Holds the two required inputs until build. Its private constructor forces callers through
     * DaggerSoftwareDownloadListComponent.builder().
     */
    public static final class Builder {
        private SoftwareDownloadListModule softwareDownloadListModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * A null passed to a setter has already thrown a NullPointerException. This method only
         * detects inputs that were never set, reporting the missing type's canonical name in an
         * IllegalStateException.
         */
        public SoftwareDownloadListComponent build() {
            if (softwareDownloadListModule == null) {
                throw new IllegalStateException(
                        SoftwareDownloadListModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerSoftwareDownloadListComponent(this);
        }

        /**
         * A chainable setter. A second call replaces the earlier module.
         */
        public Builder softwareDownloadListModule(
                SoftwareDownloadListModule softwareDownloadListModule) {
            this.softwareDownloadListModule = Preconditions.checkNotNull(softwareDownloadListModule);
            return this;
        }

        /**
         * Rejects null immediately, so a missing AppComponent cannot reach the factories in
         * initialize.
         */
        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
