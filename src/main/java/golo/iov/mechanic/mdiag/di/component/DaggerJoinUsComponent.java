/*
 * Assembles the join-us screen's dependencies and supplies a JoinUsPresenter to JoinUsActivity
 * through inject. Builder must receive both a JoinUsModule and an AppComponent before build; build
 * then runs initialize once to link factories. Values owned by the AppComponent pass straight
 * through on every request with a null check. The model, contract model, view and presenter are
 * cached per component, so the chain is built on first use and reused afterward.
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

import golo.iov.mechanic.mdiag.di.module.JoinUsModule;
import golo.iov.mechanic.mdiag.di.module.JoinUsModule_ProvideJoinUsModelFactory;
import golo.iov.mechanic.mdiag.di.module.JoinUsModule_ProvideJoinUsViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;
import golo.iov.mechanic.mdiag.mvp.model.JoinUsModel;
import golo.iov.mechanic.mdiag.mvp.model.JoinUsModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.JoinUsPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.JoinUsPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.JoinUsActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.JoinUsActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerJoinUsComponent implements JoinUsComponent {
  /**
   * Memoized; feeds the module method that returns the contract model used by the presenter.
   */
  private Provider<JoinUsModel> joinUsModelProvider;
  private Provider<JoinUsContract.Model> provideJoinUsModelProvider;
  private Provider<JoinUsContract.View> provideJoinUsViewProvider;
  private Provider<RxErrorHandler> rxErrorHandlerProvider;
  private Provider<Application> ApplicationProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<AppManager> appManagerProvider;
  private Provider<JoinUsPresenter> joinUsPresenterProvider;
  private MembersInjector<JoinUsActivity> joinUsActivityMembersInjector;
  /**
   * Fetches from the AppComponent on each get; only the model factory consumes it.
   */
  private Provider<ServiceManager> serviceManagerProvider;
  private Provider<CacheManager> cacheManagerProvider;
  /**
   * Consumed only by the model factory, like the service and cache manager providers.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Private, so an instance can only come from Builder.build after its null checks pass.
   */
  private DaggerJoinUsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order is required: factories keep the provider references passed to them, so the four
   * AppComponent bridges precede the model, the model precedes the contract provider, and every
   * presenter input precedes the presenter.
   */
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            return Preconditions.checkNotNull(
                appComponent.serviceManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // A fresh AppComponent call happens on each get; returning null raises NullPointerException
    // with the message below.
    this.cacheManagerProvider =
        new Factory<CacheManager>() {
          // Snapshot of the Builder's AppComponent taken when this factory is created; later
          // Builder edits are not seen.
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

    // The join-us model is made from the manager, Gson and Application providers with no field
    // injection, and DoubleCheck builds it only once per component.
    this.joinUsModelProvider =
        DoubleCheck.provider(
            JoinUsModel_Factory.create(
                MembersInjectors.<JoinUsModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // Passes the shared model through the module to obtain the contract type; being memoized on
    // top of a memoized input, it keeps returning one model.
    this.provideJoinUsModelProvider =
        DoubleCheck.provider(JoinUsModule_ProvideJoinUsModelFactory.create(builder.joinUsModule, joinUsModelProvider));

    // Relies only on the module, which supplies the view; the first value returned is cached.
    this.provideJoinUsViewProvider =
        DoubleCheck.provider(JoinUsModule_ProvideJoinUsViewFactory.create(builder.joinUsModule));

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

    // The presenter takes the contract model, the view, the error handler, Application, image
    // loader and app manager; DoubleCheck keeps a single presenter per component.
    this.joinUsPresenterProvider =
        DoubleCheck.provider(
            JoinUsPresenter_Factory.create(
                MembersInjectors.<JoinUsPresenter>noOp(),
                provideJoinUsModelProvider,
                provideJoinUsViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Created after the presenter provider exists, since it stores that provider to fill the
    // activity's field.
    this.joinUsActivityMembersInjector = JoinUsActivity_MembersInjector.create(joinUsPresenterProvider);
  }

  @Override
  public void inject(JoinUsActivity joinUsActivity) {
    // On the first call this builds the presenter and, through it, the model and view; later calls
    // reuse them.
    joinUsActivityMembersInjector.injectMembers(joinUsActivity);
  }

  public static final class Builder {
    private JoinUsModule joinUsModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * IllegalStateException names the missing class; with neither input set, the module check runs
     * first and names JoinUsModule.
     */
    public JoinUsComponent build() {
      if (joinUsModule == null) {
        throw new IllegalStateException(JoinUsModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerJoinUsComponent(this);
    }

    public Builder joinUsModule(JoinUsModule joinUsModule) {
      // Throws NullPointerException for null right away rather than at build; repeated calls keep
      // the last module.
      this.joinUsModule = Preconditions.checkNotNull(joinUsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is refused here as well, so build only has to check whether the setter was ever
      // called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
