/*
 * Implements AccountComponent by chaining providers from AppComponent's shared services through
 * AccountModel and AccountModule to an AccountPresenter, which is then injected into
 * AccountActivity. Callers use builder(), set both AccountModule and AppComponent, and call
 * build(); initialize then creates each provider once, in dependency order. Providers that forward
 * to AppComponent ask it again on every get(), while the model, the module's model and view, and
 * the presenter are wrapped in DoubleCheck, so one component instance hands out one of each and
 * every inject call reuses them.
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

import golo.iov.mechanic.mdiag.di.module.AccountModule;
import golo.iov.mechanic.mdiag.di.module.AccountModule_ProvideAccountModelFactory;
import golo.iov.mechanic.mdiag.di.module.AccountModule_ProvideAccountViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.model.AccountModel;
import golo.iov.mechanic.mdiag.mvp.model.AccountModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.AccountPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.AccountPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.AccountActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.AccountActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerAccountComponent implements AccountComponent {
  /**
   * Adapts AppComponent.serviceManager() to a Provider; the next three fields do the same for the
   * cache manager, Gson and Application, and all four feed the model.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Holds at most one AccountModel per component, built from the four AppComponent-backed
   * providers above.
   */
  private Provider<AccountModel> accountModelProvider;

  /**
   * The model as its contract type, produced by AccountModule from accountModelProvider; this, not
   * the raw model, is what the presenter receives.
   */
  private Provider<AccountContract.Model> provideAccountModelProvider;

  /**
   * The view comes from AccountModule alone, with no other input from this component.
   */
  private Provider<AccountContract.View> provideAccountViewProvider;

  /**
   * Error handler, image loader and app manager are forwarded from AppComponent and, in this
   * class, are consumed only by the presenter factory.
   */
  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<AccountPresenter> accountPresenterProvider;

  /**
   * Injects AccountActivity's members from accountPresenterProvider.
   */
  private MembersInjector<AccountActivity> accountActivityMembersInjector;

  /**
   * Reached only from Builder.build(), which has already rejected a missing module or
   * AppComponent; the assert fires only when assertions are enabled.
   */
  private DaggerAccountComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: factories receive the current field values when created, so each provider must
   * be assigned before any later one that takes it as an argument, or null would be captured.
   */
  private void initialize(final Builder builder) {
    // Unscoped forwarder: each get() calls AppComponent again, and Preconditions.checkNotNull
    // turns a null result into a NullPointerException carrying the given message at lookup time.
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
    // DoubleCheck memoizes: the first get() constructs the AccountModel from the four providers
    // and later calls return that same object; the noOp injector means nothing is injected into
    // the model after construction.
    this.accountModelProvider =
        DoubleCheck.provider(
            AccountModel_Factory.create(
                MembersInjectors.<AccountModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));
    // Wrapping the module's provider in DoubleCheck means AccountModule is asked for the contract
    // model at most once per component.
    this.provideAccountModelProvider =
        DoubleCheck.provider(
            AccountModule_ProvideAccountModelFactory.create(
                builder.accountModule, accountModelProvider));
    // Also cached, so the presenter and any later request share a single view instance.
    this.provideAccountViewProvider =
        DoubleCheck.provider(
            AccountModule_ProvideAccountViewFactory.create(builder.accountModule));
    // Any sharing of the error handler, image loader or app manager is left to AppComponent, since
    // these three factories do not cache.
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
    // The presenter depends on the cached model and view plus four app-wide services; being a
    // DoubleCheck, it is created on the first request and shared by every later one.
    this.accountPresenterProvider =
        DoubleCheck.provider(
            AccountPresenter_Factory.create(
                MembersInjectors.<AccountPresenter>noOp(),
                provideAccountModelProvider,
                provideAccountViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));
    // Assigned last because it needs accountPresenterProvider to be set already.
    this.accountActivityMembersInjector =
        AccountActivity_MembersInjector.create(accountPresenterProvider);
  }

  /**
   * Delegates to the members injector, which pulls from accountPresenterProvider, so the model,
   * view and presenter chain is built lazily on the first injection.
   */
  @Override
  public void inject(AccountActivity activity) {
    accountActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the two required inputs; setters reject null immediately and build() rejects any
   * input left unset.
   */
  public static final class Builder {
    private AccountModule accountModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module first, so a builder with only appComponent set fails with an
     * IllegalStateException naming AccountModule.
     */
    public AccountComponent build() {
      if (accountModule == null) {
        throw new IllegalStateException(AccountModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAccountComponent(this);
    }

    /**
     * Calling again replaces the earlier module; returns this for chaining.
     */
    public Builder accountModule(AccountModule accountModule) {
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }

    /**
     * Same contract as the module setter: null throws at once, a repeat call overwrites.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
