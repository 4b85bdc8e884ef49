/*
 * Builds the dependency graph for the fault-code screen and injects it into a FaultCodeActivity.
 * The nested Builder must receive a FaultCodeModule and an AppComponent before build(), which
 * otherwise throws IllegalStateException. initialize creates AppComponent-backed providers that
 * query it on each request, then memoized providers for FaultCodeModel, the module's model and
 * view bindings and FaultCodePresenter, in an order where each provider exists before anything
 * that depends on it. inject passes the activity to a members injector backed by the presenter
 * provider.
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

import golo.iov.mechanic.mdiag.di.module.FaultCodeModule;
import golo.iov.mechanic.mdiag.di.module.FaultCodeModule_ProvideFaultCodeModelFactory;
import golo.iov.mechanic.mdiag.di.module.FaultCodeModule_ProvideFaultCodeViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.FaultCodeModel;
import golo.iov.mechanic.mdiag.mvp.model.FaultCodeModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.FaultCodePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.FaultCodePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FaultCodeActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FaultCodeActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerFaultCodeComponent implements FaultCodeComponent {
  /**
   * These fields are written in initialize and never reassigned; later providers keep references
   * to earlier ones, so order of assignment matters.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Concrete model; reaches the presenter only via the module's model method.
   */
  private Provider<FaultCodeModel> faultCodeModelProvider;

  private Provider<FaultCodeContract.Model> provideFaultCodeModelProvider;

  /**
   * View binding supplied solely by the FaultCodeModule held in the builder.
   */
  private Provider<FaultCodeContract.View> provideFaultCodeViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<FaultCodePresenter> faultCodePresenterProvider;

  /**
   * Needs faultCodePresenterProvider, so it is assigned after it.
   */
  private MembersInjector<FaultCodeActivity> faultCodeActivityMembersInjector;

  /**
   * Only build() calls this, after checking both inputs; the assert fires only with JVM assertions
   * enabled.
   */
  private DaggerFaultCodeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh, empty Builder; each call yields an independent one.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Captures the AppComponent when created and asks it again on every get(), so nothing is
    // cached here; a null from the AppComponent throws NullPointerException with this message.
    this.serviceManagerProvider = new Factory<ServiceManager>() {
      private final AppComponent appComponent = builder.appComponent;
      @Override
      public ServiceManager get() {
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
            appComponent.cacheManager(), "Cannot return null from a non-@Nullable component method");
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
    this.ApplicationProvider = new Factory<Application>() {
      private final AppComponent appComponent = builder.appComponent;
      @Override
      public Application get() {
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // Memoized: the first get() calls the FaultCodeModel constructor with the four app-wide
    // objects, later calls return the same model. The noOp injector performs no post-construction
    // injection. The providers passed in must be assigned above; swapping the order would hand
    // null to the factory.
    this.faultCodeModelProvider =
        DoubleCheck.provider(
            FaultCodeModel_Factory.create(
                MembersInjectors.<FaultCodeModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));
    // Combines the module with the memoized concrete model; the outer DoubleCheck runs the module
    // method at most once per component.
    this.provideFaultCodeModelProvider =
        DoubleCheck.provider(
            FaultCodeModule_ProvideFaultCodeModelFactory.create(
                builder.faultCodeModule, faultCodeModelProvider));
    // Memoized so the presenter and any other consumer within this component see one view object.
    this.provideFaultCodeViewProvider =
        DoubleCheck.provider(
            FaultCodeModule_ProvideFaultCodeViewFactory.create(builder.faultCodeModule));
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
    // The presenter depends on the model and view bindings plus RxErrorHandler, Application,
    // ImageLoader and AppManager. DoubleCheck holds one presenter per component, so two activities
    // injected by one component share it.
    this.faultCodePresenterProvider =
        DoubleCheck.provider(
            FaultCodePresenter_Factory.create(
                MembersInjectors.<FaultCodePresenter>noOp(),
                provideFaultCodeModelProvider,
                provideFaultCodeViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));
    // Links the activity's injected fields to the memoized presenter provider.
    this.faultCodeActivityMembersInjector =
        FaultCodeActivity_MembersInjector.create(faultCodePresenterProvider);
  }

  /**
   * The first call constructs the whole chain: presenter, module model, FaultCodeModel, then the
   * app-wide objects; later calls reuse the stored presenter.
   */
  @Override
  public void inject(FaultCodeActivity activity) {
    faultCodeActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Gathers the two required inputs; the setters return this so they can be chained in either
   * order.
   */
  public static final class Builder {
    private FaultCodeModule faultCodeModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked before the AppComponent, so a builder with only appComponent set fails
     * with "golo.iov.mechanic.mdiag.di.module.FaultCodeModule must be set".
     */
    public FaultCodeComponent build() {
      if (faultCodeModule == null) {
        throw new IllegalStateException(
            FaultCodeModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFaultCodeComponent(this);
    }

    /**
     * A null argument throws NullPointerException here; a second call replaces the earlier module.
     */
    public Builder faultCodeModule(FaultCodeModule faultCodeModule) {
      this.faultCodeModule = Preconditions.checkNotNull(faultCodeModule);
      return this;
    }

    /**
     * Null fails at once; this AppComponent is the one every app-wide factory in initialize
     * captures.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
