/*
 * Wires the vehicle diagnosis screen. The Application, ServiceManager, CacheManager and Gson held
 * by an AppComponent build a VehicleDiagnoseModel, which VehicleDiagnoseModule adapts to the
 * contract model alongside the view it supplies. A VehicleDiagnosePresenter combines those with
 * the error handler, image loader, app manager and Gson, and is then injected into a
 * VehicleDiagnoseActivity. Both builder inputs are required before build(), and inject() only
 * works on a built component. Scoped objects are made on first use and kept for that component
 * instance, while AppComponent values are requested again each time.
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

import golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule;
import golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule_ProvideVehicleDiagnoseModelFactory;
import golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule_ProvideVehicleDiagnoseViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.VehicleDiagnoseModel;
import golo.iov.mechanic.mdiag.mvp.model.VehicleDiagnoseModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.VehicleDiagnosePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.VehicleDiagnosePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.VehicleDiagnoseActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.VehicleDiagnoseActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerVehicleDiagnoseComponent implements VehicleDiagnoseComponent {
  private Provider<Application> ApplicationProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<VehicleDiagnoseContract.Model> provideVehicleDiagnoseModelProvider;

  private Provider<VehicleDiagnoseContract.View> provideVehicleDiagnoseViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  private MembersInjector<VehicleDiagnoseActivity> vehicleDiagnoseActivityMembersInjector;

  private Provider<VehicleDiagnoseModel> vehicleDiagnoseModelProvider;

  private Provider<VehicleDiagnosePresenter> vehicleDiagnosePresenterProvider;

  /**
   * Only Builder.build() calls this, after confirming neither input is missing; the assert itself
   * runs only with assertions enabled.
   */
  private DaggerVehicleDiagnoseComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order is required: factories keep the provider references passed to create(), so each provider
   * must be assigned before a later factory consumes it. For example, vehicleDiagnoseModelProvider
   * needs the ServiceManager, CacheManager, Gson and Application providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // A pass-through to the AppComponent, called fresh on every get(); a null return is turned
    // into a NullPointerException with this message. The other AppComponent-backed providers
    // repeat this shape.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Captured when the factory is constructed, so the component keeps the AppComponent that
          // was set at build time.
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

    // Shared by the model and the presenter, each of which calls the AppComponent through it
    // rather than receiving a cached copy.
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

    // Memoized through DoubleCheck, so at most one VehicleDiagnoseModel exists per component; noOp
    // means no extra members are injected into it.
    this.vehicleDiagnoseModelProvider =
        DoubleCheck.provider(
            VehicleDiagnoseModel_Factory.create(
                MembersInjectors.<VehicleDiagnoseModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module converts that single model into VehicleDiagnoseContract.Model, and the conversion
    // result is cached as well.
    this.provideVehicleDiagnoseModelProvider =
        DoubleCheck.provider(
            VehicleDiagnoseModule_ProvideVehicleDiagnoseModelFactory.create(
                builder.vehicleDiagnoseModule, vehicleDiagnoseModelProvider));

    // Depends only on the module; the first request fixes the view instance for this component.
    this.provideVehicleDiagnoseViewProvider =
        DoubleCheck.provider(
            VehicleDiagnoseModule_ProvideVehicleDiagnoseViewFactory.create(
                builder.vehicleDiagnoseModule));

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

    // The presenter receives seven providers in this order and is cached, so repeated inject()
    // calls share it.
    this.vehicleDiagnosePresenterProvider =
        DoubleCheck.provider(
            VehicleDiagnosePresenter_Factory.create(
                MembersInjectors.<VehicleDiagnosePresenter>noOp(),
                provideVehicleDiagnoseModelProvider,
                provideVehicleDiagnoseViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider,
                gsonProvider));

    // The injector stores the provider, leaving presenter creation until inject() is first called.
    this.vehicleDiagnoseActivityMembersInjector =
        VehicleDiagnoseActivity_MembersInjector.create(vehicleDiagnosePresenterProvider);
  }

  /**
   * The first call builds the presenter, model and view; subsequent calls reuse those same
   * objects.
   */
  @Override
  public void inject(VehicleDiagnoseActivity activity) {
    vehicleDiagnoseActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the module and AppComponent; setters throw NullPointerException on null and return
   * this for chaining.
   */
  public static final class Builder {
    private VehicleDiagnoseModule vehicleDiagnoseModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: an unset module gives IllegalStateException
     * "golo.iov.mechanic.mdiag.di.module.VehicleDiagnoseModule must be set". It is checked before
     * the AppComponent, so it is the error reported when both are missing.
     */
    public VehicleDiagnoseComponent build() {
      if (vehicleDiagnoseModule == null) {
        throw new IllegalStateException(
            VehicleDiagnoseModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerVehicleDiagnoseComponent(this);
    }

    public Builder vehicleDiagnoseModule(VehicleDiagnoseModule vehicleDiagnoseModule) {
      this.vehicleDiagnoseModule = Preconditions.checkNotNull(vehicleDiagnoseModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
