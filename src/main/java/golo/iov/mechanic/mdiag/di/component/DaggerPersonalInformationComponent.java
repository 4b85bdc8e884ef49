/*
 * Wires the object graph for PersonalInformationActivity. Services the whole app shares are looked
 * up on each request from an AppComponent. The personal-information model, the contract model and
 * view from PersonalInformationModule, and the presenter are created on first use and then cached
 * for this component instance. The Builder needs both the module and the AppComponent. build()
 * validates them and calls initialize(), which connects providers in dependency order. inject()
 * passes the cached presenter into a PersonalInformationActivity.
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

import golo.iov.mechanic.mdiag.di.module.PersonalInformationModule;
import golo.iov.mechanic.mdiag.di.module.PersonalInformationModule_ProvidePersonalInformationModelFactory;
import golo.iov.mechanic.mdiag.di.module.PersonalInformationModule_ProvidePersonalInformationViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
import golo.iov.mechanic.mdiag.mvp.model.PersonalInformationModel;
import golo.iov.mechanic.mdiag.mvp.model.PersonalInformationModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.PersonalInformationPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.PersonalInformationPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PersonalInformationActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PersonalInformationActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Every field below is written exactly once, in initialize(). Read-only use afterwards means one
 * component holds one model, one view and one presenter.
 */
public final class DaggerPersonalInformationComponent implements PersonalInformationComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  private Provider<PersonalInformationModel> personalInformationModelProvider;

  private Provider<PersonalInformationContract.Model> providePersonalInformationModelProvider;

  private Provider<PersonalInformationContract.View> providePersonalInformationViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<PersonalInformationPresenter> personalInformationPresenterProvider;

  private MembersInjector<PersonalInformationActivity> personalInformationActivityMembersInjector;

  /**
   * Private, so instances exist only through Builder.build(), which guarantees
   * personalInformationModule and appComponent are non-null before initialize() reads them.
   */
  private DaggerPersonalInformationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * A new Builder starts with both inputs unset, so build() fails until both setters have been
   * called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The blocks follow dependency order: each create() receives provider references that must
   * already be assigned. The model provider comes before the contract-model provider, and both
   * come before the presenter and the members injector. Swapping any pair would pass a null
   * provider. DoubleCheck-wrapped providers build their object on the first get() and return it on
   * all later calls.
   */
  private void initialize(final Builder builder) {

    // Keeps its own final copy of builder.appComponent and forwards every get() to AppComponent
    // without caching. A null return becomes a NullPointerException carrying the given message.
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

    // The no-op members injector means PersonalInformationModel gets only its constructor
    // arguments. DoubleCheck caches the result for this component.
    this.personalInformationModelProvider =
        DoubleCheck.provider(
            PersonalInformationModel_Factory.create(
                MembersInjectors.noOp(), serviceManagerProvider, cacheManagerProvider, gsonProvider,
                ApplicationProvider));

    // Captures the module from the builder now. A module set on the builder after build() does not
    // reach this component.
    this.providePersonalInformationModelProvider =
        DoubleCheck.provider(
            PersonalInformationModule_ProvidePersonalInformationModelFactory.create(
                builder.personalInformationModule, personalInformationModelProvider));

    // Cached, so every consumer of this provider, including the presenter, gets the same view
    // object.
    this.providePersonalInformationViewProvider =
        DoubleCheck.provider(
            PersonalInformationModule_ProvidePersonalInformationViewFactory.create(
                builder.personalInformationModule));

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

    // Receives the cached contract model and view, plus the uncached AppComponent-backed
    // providers. Example: two activities injected by one component share a single
    // PersonalInformationPresenter, created by the first get().
    this.personalInformationPresenterProvider =
        DoubleCheck.provider(
            PersonalInformationPresenter_Factory.create(
                MembersInjectors.noOp(),
                providePersonalInformationModelProvider,
                providePersonalInformationViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Assigned last because it needs the presenter provider completed above.
    this.personalInformationActivityMembersInjector =
        PersonalInformationActivity_MembersInjector.create(
            personalInformationPresenterProvider);
  }

  @Override
  public void inject(PersonalInformationActivity activity) {
    personalInformationActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PersonalInformationModule personalInformationModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked before the AppComponent. Example: build() on a fresh builder throws
     * IllegalStateException naming PersonalInformationModule, not AppComponent.
     */
    public PersonalInformationComponent build() {
      if (personalInformationModule == null) {
        throw new IllegalStateException(
            PersonalInformationModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPersonalInformationComponent(this);
    }

    /**
     * Rejects null with NullPointerException when called instead of waiting for build(). A second
     * call replaces the first module.
     */
    public Builder personalInformationModule(PersonalInformationModule personalInformationModule) {
      this.personalInformationModule = Preconditions.checkNotNull(personalInformationModule);
      return this;
    }

    /**
     * Rejects null when set. The stored value is copied into each AppComponent-backed factory
     * during initialize().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
