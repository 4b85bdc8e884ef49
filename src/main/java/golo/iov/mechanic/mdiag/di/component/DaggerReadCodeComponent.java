/*
 * Produces the object graph behind the read code screen from a ReadCodeModule and an AppComponent
 * given to its Builder. Services such as ServiceManager, CacheManager, Gson and Application are
 * passed through from the AppComponent on each request. The ReadCodeModel, the module's model and
 * view bindings and the ReadCodePresenter are each built once and reused. The model flows through
 * the module's Contract.Model binding into the presenter, which inject then places into a
 * ReadCodeActivity; build must succeed before any injection.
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

import golo.iov.mechanic.mdiag.di.module.ReadCodeModule;
import golo.iov.mechanic.mdiag.di.module.ReadCodeModule_ProvideReadCodeModelFactory;
import golo.iov.mechanic.mdiag.di.module.ReadCodeModule_ProvideReadCodeViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.ReadCodeModel;
import golo.iov.mechanic.mdiag.mvp.model.ReadCodeModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ReadCodePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ReadCodePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReadCodeActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReadCodeActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerReadCodeComponent implements ReadCodeComponent {
  private Provider<ServiceManager> serviceManagerProvider;
  private Provider<CacheManager> cacheManagerProvider;
  private Provider<Gson> gsonProvider;
  private Provider<Application> ApplicationProvider;
  /**
   * Concrete model, cached; the presenter never sees this type, only the contract binding below.
   */
  private Provider<ReadCodeModel> readCodeModelProvider;
  /**
   * Module-supplied Contract.Model, built from the cached concrete model.
   */
  private Provider<ReadCodeContract.Model> provideReadCodeModelProvider;
  private Provider<ReadCodeContract.View> provideReadCodeViewProvider;
  private Provider<RxErrorHandler> rxErrorHandlerProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<AppManager> appManagerProvider;
  private Provider<ReadCodePresenter> readCodePresenterProvider;
  private MembersInjector<ReadCodeActivity> readCodeActivityMembersInjector;

  /**
   * Only Builder.build calls this, after verifying both inputs; the assert runs only with
   * assertions enabled.
   */
  private DaggerReadCodeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments is required: factories receive provider fields when create is called,
   * so each provider must exist before a later factory takes it.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Reads the AppComponent afresh on each get; any sharing of the service instance comes
          // from the AppComponent, not from here.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // Turns a null service into a NullPointerException with this message at the point of
            // request.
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

    // First get constructs the model from the four services; DoubleCheck returns that instance on
    // all later calls.
    this.readCodeModelProvider =
        DoubleCheck.provider(
            ReadCodeModel_Factory.create(
                MembersInjectors.<ReadCodeModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module's provide method receives the cached model and is itself invoked only once.
    this.provideReadCodeModelProvider =
        DoubleCheck.provider(
            ReadCodeModule_ProvideReadCodeModelFactory.create(
                builder.readCodeModule, readCodeModelProvider));

    // Needs nothing beyond the module, so it draws on no AppComponent service.
    this.provideReadCodeViewProvider =
        DoubleCheck.provider(
            ReadCodeModule_ProvideReadCodeViewFactory.create(builder.readCodeModule));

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

    // Takes six providers (model, view, error handler, Application, image loader, app manager)
    // and, being cached, yields one presenter per component.
    this.readCodePresenterProvider =
        DoubleCheck.provider(
            ReadCodePresenter_Factory.create(
                MembersInjectors.<ReadCodePresenter>noOp(),
                provideReadCodeModelProvider,
                provideReadCodeViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Stores the presenter provider, so the presenter is built on the first injection rather than
    // here.
    this.readCodeActivityMembersInjector =
        ReadCodeActivity_MembersInjector.create(readCodePresenterProvider);
  }

  /**
   * Each call reuses the cached presenter, so all activities injected by one component share it.
   */
  @Override
  public void inject(ReadCodeActivity activity) {
    readCodeActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ReadCodeModule readCodeModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Missing inputs raise IllegalStateException; ReadCodeModule is checked first, so it is named
     * when both are absent.
     */
    public ReadCodeComponent build() {
      if (readCodeModule == null) {
        throw new IllegalStateException(ReadCodeModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReadCodeComponent(this);
    }

    /**
     * Rejects null with NullPointerException immediately, overwrites any earlier module, and
     * returns the builder for chaining.
     */
    public Builder readCodeModule(ReadCodeModule readCodeModule) {
      this.readCodeModule = Preconditions.checkNotNull(readCodeModule);
      return this;
    }

    /**
     * Same null rule for the AppComponent that every service factory reads.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
