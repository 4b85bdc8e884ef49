/*
 * Wires the object graph for PayActivity. App-wide services come from an AppComponent through
 * pass-through factories. The model, the contract model and view from PayModule, and the presenter
 * are built lazily and cached per component instance. A Builder holding both a PayModule and an
 * AppComponent produces the component. initialize() links the providers in dependency order, and
 * inject() supplies the cached presenter to a PayActivity.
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

import golo.iov.mechanic.mdiag.di.module.PayModule;
import golo.iov.mechanic.mdiag.di.module.PayModule_ProvidePayModelFactory;
import golo.iov.mechanic.mdiag.di.module.PayModule_ProvidePayViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.PayContract;
import golo.iov.mechanic.mdiag.mvp.model.PayModel;
import golo.iov.mechanic.mdiag.mvp.model.PayModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.PayPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.PayPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PayActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PayActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * All providers are set in initialize() and then only read. The cached ones give one model, one
 * view and one presenter per DaggerPayComponent instance.
 */
public final class DaggerPayComponent implements PayComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  private Provider<PayModel> payModelProvider;

  private Provider<PayContract.Model> providePayModelProvider;

  private Provider<PayContract.View> providePayViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<PayPresenter> payPresenterProvider;

  private MembersInjector<PayActivity> payActivityMembersInjector;

  /**
   * Reached only through Builder.build(), after both required inputs have been checked, so
   * initialize() can rely on them being non-null.
   */
  private DaggerPayComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers must be created before any factory that takes them: each create() call stores the
   * provider reference it receives. Reordering would leave later factories holding null fields.
   */
  private void initialize(final Builder builder) {

    // This Factory holds its own final copy of builder.appComponent and asks AppComponent again on
    // every get(), keeping no cache of its own. A null result fails fast with
    // NullPointerException.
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

    // No members are injected into PayModel after construction. DoubleCheck ensures that the first
    // get() builds it and that later calls reuse it.
    this.payModelProvider =
        DoubleCheck.provider(
            PayModel_Factory.create(MembersInjectors.noOp(), serviceManagerProvider, cacheManagerProvider,
                gsonProvider, ApplicationProvider));

    // Takes the payModule captured from the builder now. Changing the builder's module after
    // build() has no effect here.
    this.providePayModelProvider =
        DoubleCheck.provider(
            PayModule_ProvidePayModelFactory.create(builder.payModule, payModelProvider));

    // Cached as well, so the view handed to the presenter is the same object on every get().
    this.providePayViewProvider =
        DoubleCheck.provider(PayModule_ProvidePayViewFactory.create(builder.payModule));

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

    // Unlike the other components, the presenter also takes gsonProvider, the same uncached
    // provider that feeds PayModel. Each get() on it reaches AppComponent.gson(). The presenter
    // itself is cached, so two injections through one component share it.
    this.payPresenterProvider =
        DoubleCheck.provider(
            PayPresenter_Factory.create(
                MembersInjectors.noOp(),
                providePayModelProvider,
                providePayViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider,
                gsonProvider));

    // Built last because it depends on the presenter provider created just above.
    this.payActivityMembersInjector =
        PayActivity_MembersInjector.create(payPresenterProvider);
  }

  @Override
  public void inject(PayActivity activity) {
    payActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PayModule payModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required. Example: omitting appComponent while setting payModule throws
     * IllegalStateException naming AppComponent. If both are missing, PayModule is reported, since
     * it is checked first.
     */
    public PayComponent build() {
      if (payModule == null) {
        throw new IllegalStateException(PayModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPayComponent(this);
    }

    /**
     * Null fails immediately with NullPointerException, and a repeated call overwrites the earlier
     * module.
     */
    public Builder payModule(PayModule payModule) {
      this.payModule = Preconditions.checkNotNull(payModule);
      return this;
    }

    /**
     * Same null rule as the module setter: the AppComponent is checked when set, not at build().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
