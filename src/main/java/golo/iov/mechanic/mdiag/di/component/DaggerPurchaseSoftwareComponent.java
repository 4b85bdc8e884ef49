/*
 * Wires the dependencies of the software purchase screen, taking a PurchaseSoftwareModule and an
 * AppComponent through its Builder. The Builder refuses to build unless both are present, and
 * initialize then connects pass-through factories for AppComponent services to cached providers
 * for the model, the module's contract bindings and the presenter. Data moves from the services
 * into PurchaseSoftwareModel, through the module's Contract.Model binding, and into
 * PurchaseSoftwarePresenter together with the module's view binding, services and Gson. inject
 * gives the resulting presenter to a PurchaseSoftwareActivity.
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

import golo.iov.mechanic.mdiag.di.module.PurchaseSoftwareModule;
import golo.iov.mechanic.mdiag.di.module.PurchaseSoftwareModule_ProvidePurchaseSoftwareModelFactory;
import golo.iov.mechanic.mdiag.di.module.PurchaseSoftwareModule_ProvidePurchaseSoftwareViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.PurchaseSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseSoftwareModel;
import golo.iov.mechanic.mdiag.mvp.model.PurchaseSoftwareModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseSoftwarePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.PurchaseSoftwarePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseSoftwareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PurchaseSoftwareActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerPurchaseSoftwareComponent implements PurchaseSoftwareComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Concrete model, cached; handed only to the module, which exposes it to the presenter as
   * Contract.Model.
   */
  private Provider<PurchaseSoftwareModel> purchaseSoftwareModelProvider;

  /**
   * Contract-typed model binding produced by the module from the concrete model above.
   */
  private Provider<PurchaseSoftwareContract.Model> providePurchaseSoftwareModelProvider;

  private Provider<PurchaseSoftwareContract.View> providePurchaseSoftwareViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<PurchaseSoftwarePresenter> purchaseSoftwarePresenterProvider;

  private MembersInjector<PurchaseSoftwareActivity> purchaseSoftwareActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build after both inputs have been checked.
   */
  private DaggerPurchaseSoftwareComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The annotation only affects compiler warnings for this method; it does not change the wiring.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Fields are filled in dependency order, because each create call copies the providers it is
    // given at that moment; a provider assigned later would reach its consumers as null.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Each service factory keeps its own reference to the AppComponent and asks it again on
          // every get, so no instance is held here.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // Guards against a null service: checkNotNull throws NullPointerException carrying
            // this message.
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

    // Lazily builds the model from service manager, cache manager, Gson and Application on the
    // first get, then returns that one instance for the component's lifetime.
    this.purchaseSoftwareModelProvider =
        DoubleCheck.provider(
            PurchaseSoftwareModel_Factory.create(
                MembersInjectors.<PurchaseSoftwareModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // Runs the module's provide method at most once, feeding it the cached model.
    this.providePurchaseSoftwareModelProvider =
        DoubleCheck.provider(
            PurchaseSoftwareModule_ProvidePurchaseSoftwareModelFactory.create(
                builder.purchaseSoftwareModule, purchaseSoftwareModelProvider));

    // Depends on the module alone; cached like the model binding.
    this.providePurchaseSoftwareViewProvider =
        DoubleCheck.provider(
            PurchaseSoftwareModule_ProvidePurchaseSoftwareViewFactory.create(
                builder.purchaseSoftwareModule));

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

    // Unlike the other two screens' presenters, this one also takes the Gson provider, for seven
    // providers in all; DoubleCheck keeps it to one presenter per component.
    this.purchaseSoftwarePresenterProvider =
        DoubleCheck.provider(
            PurchaseSoftwarePresenter_Factory.create(
                MembersInjectors.<PurchaseSoftwarePresenter>noOp(),
                providePurchaseSoftwareModelProvider,
                providePurchaseSoftwareViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider,
                gsonProvider));

    // Keeps the presenter provider, not a presenter, so the presenter and its model are built only
    // when injection first happens.
    this.purchaseSoftwareActivityMembersInjector =
        PurchaseSoftwareActivity_MembersInjector.create(purchaseSoftwarePresenterProvider);
  }

  /**
   * Since the presenter provider is cached, every activity injected through one component receives
   * the same presenter.
   */
  @Override
  public void inject(PurchaseSoftwareActivity activity) {
    purchaseSoftwareActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PurchaseSoftwareModule purchaseSoftwareModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming whichever input is missing; PurchaseSoftwareModule is
     * checked before AppComponent.
     */
    public PurchaseSoftwareComponent build() {
      if (purchaseSoftwareModule == null) {
        throw new IllegalStateException(
            PurchaseSoftwareModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPurchaseSoftwareComponent(this);
    }

    /**
     * Throws NullPointerException right away on null, replaces any module set before, and returns
     * this builder for chaining.
     */
    public Builder purchaseSoftwareModule(PurchaseSoftwareModule purchaseSoftwareModule) {
      this.purchaseSoftwareModule = Preconditions.checkNotNull(purchaseSoftwareModule);
      return this;
    }

    /**
     * Same null rule; every AppComponent-backed factory in initialize reads the value stored here.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
