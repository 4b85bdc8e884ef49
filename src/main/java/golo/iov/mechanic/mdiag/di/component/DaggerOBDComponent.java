/*
 * Wires the object graph for OBDActivity. App-wide services (service manager, cache manager, Gson,
 * Application, error handler, image loader, app manager) are fetched on demand from an
 * AppComponent. The model, the contract model and view from OBDModule, and the presenter are each
 * created once per component instance and then cached. The Builder must receive both an OBDModule
 * and an AppComponent before build(), which runs initialize() to set up every provider. inject()
 * then hands the cached presenter to an OBDActivity through its members injector.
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

import golo.iov.mechanic.mdiag.di.module.OBDModule;
import golo.iov.mechanic.mdiag.di.module.OBDModule_ProvideOBDModelFactory;
import golo.iov.mechanic.mdiag.di.module.OBDModule_ProvideOBDViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.model.OBDModel;
import golo.iov.mechanic.mdiag.mvp.model.OBDModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.OBDPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.OBDPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.OBDActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.OBDActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Each provider field is assigned once in initialize() and never reassigned, so one component
 * instance keeps one set of cached model, view and presenter objects.
 */
public final class DaggerOBDComponent implements OBDComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  private Provider<OBDModel> oBDModelProvider;

  private Provider<OBDContract.Model> provideOBDModelProvider;

  private Provider<OBDContract.View> provideOBDViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<OBDPresenter> oBDPresenterProvider;

  private MembersInjector<OBDActivity> oBDActivityMembersInjector;

  /**
   * Only Builder.build() calls this, and it has already rejected a missing module or AppComponent,
   * so initialize() reads both builder fields without null checks.
   */
  private DaggerOBDComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each build() on a builder creates a separate component with its own cached model and
   * presenter, so nothing is shared between components.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is passed by reference into the factories created after it.
   * Moving the presenter block above the model blocks would hand null providers to
   * OBDPresenter_Factory.create. With DoubleCheck.provider, the first get() creates the object and
   * every later get() returns that same object.
   */
  private void initialize(final Builder builder) {

    // This AppComponent-backed Factory copies builder.appComponent into its own final field and
    // calls AppComponent on every get() without caching. How long these values live is therefore
    // up to AppComponent. A null return throws NullPointerException with the given message.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            return Preconditions.checkNotNull(
                appComponent.serviceManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.cacheManagerProvider =
        new Factory<CacheManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                appComponent.cacheManager(), "Cannot return null from a non-@Nullable component method");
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
                appComponent.Application(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // A no-op members injector means only the constructor arguments of OBDModel are filled in.
    // DoubleCheck makes it one shared instance for this component.
    this.oBDModelProvider =
        DoubleCheck.provider(
            OBDModel_Factory.create(MembersInjectors.noOp(), serviceManagerProvider, cacheManagerProvider,
                gsonProvider, ApplicationProvider));

    // The OBDModule instance is captured here, so setting a different module on the builder after
    // build() does not affect this component.
    this.provideOBDModelProvider =
        DoubleCheck.provider(
            OBDModule_ProvideOBDModelFactory.create(builder.oBDModule, oBDModelProvider));

    // Cached, so the presenter and anything else reading this provider see the same view object.
    this.provideOBDViewProvider =
        DoubleCheck.provider(OBDModule_ProvideOBDViewFactory.create(builder.oBDModule));

    this.rxErrorHandlerProvider =
        new Factory<RxErrorHandler>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.imageLoaderProvider =
        new Factory<ImageLoader>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appManagerProvider =
        new Factory<AppManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AppManager get() {
            return Preconditions.checkNotNull(
                appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Example: injecting two activities with the same component gives both one OBDPresenter,
    // because the first get() constructs it and the second returns the cached one.
    this.oBDPresenterProvider =
        DoubleCheck.provider(
            OBDPresenter_Factory.create(
                MembersInjectors.noOp(),
                provideOBDModelProvider,
                provideOBDViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // This step comes last because it needs the finished presenter provider.
    this.oBDActivityMembersInjector =
        OBDActivity_MembersInjector.create(oBDPresenterProvider);
  }

  @Override
  public void inject(OBDActivity activity) {
    oBDActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private OBDModule oBDModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: builder().appComponent(app).build() without oBDModule throws IllegalStateException
     * naming OBDModule. If both are missing, the module check runs first, so the message names
     * OBDModule.
     */
    public OBDComponent build() {
      if (oBDModule == null) {
        throw new IllegalStateException(OBDModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOBDComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException rather than at build(). Calling this
     * twice keeps the last module.
     */
    public Builder oBDModule(OBDModule oBDModule) {
      this.oBDModule = Preconditions.checkNotNull(oBDModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
