/*
 * Assembles the purchase history screen's object graph from a PurchaseHistoryModule and an
 * AppComponent supplied through the Builder. initialize wires providers in dependency order.
 * App-wide services are read from the AppComponent on each request, while the model, the module's
 * model and view bindings and the presenter are each created once and cached for this component.
 * The concrete PurchaseHistoryModel feeds the module's Contract.Model binding, and the presenter
 * joins that binding with the module's view and several AppComponent services. inject then hands
 * the presenter to a PurchaseHistoryActivity, so build must have succeeded first.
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

import golo.iov.mechanic.mdiag.di.module.PurchaseHistoryModule;
import golo.iov.mechanic.mdiag.di.module.PurchaseHistoryModule_ProvidePurchaseHistoryModelFactory;
import golo.iov.mechanic.mdiag.di.module.PurchaseHistoryModule_ProvidePurchaseHistoryViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseHistoryModel;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseHistoryModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseHistoryPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseHistoryPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseHistoryActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseHistoryActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerPurchaseHistoryComponent implements PurchaseHistoryComponent {
  private Provider<ServiceManager> serviceManagerProvider;
  private Provider<CacheManager> cacheManagerProvider;
  private Provider<Gson> gsonProvider;
  /**
   * Shared by both the model factory and the presenter factory below.
   */
  private Provider<Application> ApplicationProvider;
  /**
   * Cached concrete model; only the module binding consumes it, so the presenter sees the model
   * solely through the Contract.Model typed provider.
   */
  private Provider<PurchaseHistoryModel> purchaseHistoryModelProvider;
  private Provider<PurchaseHistoryContract.Model> providePurchaseHistoryModelProvider;
  private Provider<PurchaseHistoryContract.View> providePurchaseHistoryViewProvider;
  private Provider<RxErrorHandler> rxErrorHandlerProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<AppManager> appManagerProvider;
  private Provider<PurchaseHistoryPresenter> purchaseHistoryPresenterProvider;
  private MembersInjector<PurchaseHistoryActivity> purchaseHistoryActivityMembersInjector;

  /**
   * Reached only from Builder.build, which has already rejected missing inputs; the assert is
   * checked only when assertions are enabled.
   */
  private DaggerPurchaseHistoryComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each create call receives the provider fields as they are at that
   * moment, so a provider must be assigned before any later factory that takes it, or that factory
   * would be handed null.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // The AppComponent is captured once here and queried on every get, so this factory adds
          // no caching; whether callers see one instance depends on the AppComponent.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // A null from the AppComponent becomes a NullPointerException with this message
            // instead of flowing into the model or presenter.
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

    // DoubleCheck makes the first get construct the model from the four services and every later
    // get return that same instance; the noOp injector means nothing is injected after
    // construction.
    this.purchaseHistoryModelProvider =
        DoubleCheck.provider(
            PurchaseHistoryModel_Factory.create(
                MembersInjectors.<PurchaseHistoryModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module method runs once with the cached model and its result is cached too, so every
    // request for Contract.Model shares one object.
    this.providePurchaseHistoryModelProvider =
        DoubleCheck.provider(
            PurchaseHistoryModule_ProvidePurchaseHistoryModelFactory.create(
                builder.purchaseHistoryModule, purchaseHistoryModelProvider));

    // The view binding needs only the module, not the AppComponent.
    this.providePurchaseHistoryViewProvider =
        DoubleCheck.provider(
            PurchaseHistoryModule_ProvidePurchaseHistoryViewFactory.create(
                builder.purchaseHistoryModule));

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

    // Built lazily on first get from six providers: model, view, error handler, Application, image
    // loader and app manager.
    this.purchaseHistoryPresenterProvider =
        DoubleCheck.provider(
            PurchaseHistoryPresenter_Factory.create(
                MembersInjectors.<PurchaseHistoryPresenter>noOp(),
                providePurchaseHistoryModelProvider,
                providePurchaseHistoryViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The injector holds the cached presenter provider rather than a presenter, so nothing is
    // built until injection.
    this.purchaseHistoryActivityMembersInjector =
        PurchaseHistoryActivity_MembersInjector.create(purchaseHistoryPresenterProvider);
  }

  /**
   * Because the presenter provider is cached, repeated inject calls on one component share one
   * presenter.
   */
  @Override
  public void inject(PurchaseHistoryActivity activity) {
    purchaseHistoryActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PurchaseHistoryModule purchaseHistoryModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when an input was never set; the module is checked
     * first, so with both missing the message names PurchaseHistoryModule.
     */
    public PurchaseHistoryComponent build() {
      if (purchaseHistoryModule == null) {
        throw new IllegalStateException(
            PurchaseHistoryModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPurchaseHistoryComponent(this);
    }

    /**
     * Null is rejected here with a NullPointerException rather than at build; a second call
     * replaces the earlier module, and the builder is returned for chaining.
     */
    public Builder purchaseHistoryModule(PurchaseHistoryModule purchaseHistoryModule) {
      this.purchaseHistoryModule = Preconditions.checkNotNull(purchaseHistoryModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
