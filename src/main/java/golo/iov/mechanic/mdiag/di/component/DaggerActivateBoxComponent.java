/*
 * Implements ActivateBoxComponent by building a provider graph that runs from AppComponent's
 * shared services through ActivateBoxModel and ActivateBoxModule to an ActivateBoxPresenter, which
 * is injected into ActivateBoxActivity. The only way in is builder(), where both ActivateBoxModule
 * and AppComponent must be supplied before build(). initialize assigns each provider after the
 * ones it consumes. Forwarders to AppComponent re-query it on every get(), while the model, the
 * module's model and view, and the presenter are cached with DoubleCheck, so each component
 * instance yields a single presenter shared by every injection.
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

import golo.iov.mechanic.mdiag.di.module.ActivateBoxModule;
import golo.iov.mechanic.mdiag.di.module.ActivateBoxModule_ProvideActivateBoxModelFactory;
import golo.iov.mechanic.mdiag.di.module.ActivateBoxModule_ProvideActivateBoxViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ActivateBoxModel;
import golo.iov.mechanic.mdiag.mvp.model.ActivateBoxModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ActivateBoxPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ActivateBoxPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ActivateBoxActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ActivateBoxActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerActivateBoxComponent implements ActivateBoxComponent {
  /**
   * Bridges AppComponent.serviceManager() into a Provider; cache manager, Gson and Application
   * follow the same pattern and together supply the model's constructor.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Used twice: once by the model factory and once by the presenter factory.
   */
  private Provider<Application> ApplicationProvider;

  /**
   * Caches one ActivateBoxModel per component, built from the four AppComponent-backed providers.
   */
  private Provider<ActivateBoxModel> activateBoxModelProvider;

  /**
   * The contract-typed model the presenter actually receives, produced by ActivateBoxModule from
   * activateBoxModelProvider.
   */
  private Provider<ActivateBoxContract.Model> provideActivateBoxModelProvider;

  /**
   * Obtained from ActivateBoxModule without any other input from this component.
   */
  private Provider<ActivateBoxContract.View> provideActivateBoxViewProvider;

  /**
   * These three services come straight from AppComponent and, in this class, only the presenter
   * factory uses them.
   */
  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<ActivateBoxPresenter> activateBoxPresenterProvider;

  /**
   * Fills ActivateBoxActivity's members from activateBoxPresenterProvider.
   */
  private MembersInjector<ActivateBoxActivity> activateBoxActivityMembersInjector;

  /**
   * Only Builder.build() calls this, after confirming both inputs are set; the assert is checked
   * only with assertions enabled.
   */
  private DaggerActivateBoxComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider field values at the moment it is created, so a provider
   * used before its assignment would be wired as null; the sequence below keeps dependencies
   * first.
   */
  private void initialize(final Builder builder) {
    // Forwards on every get() without caching; a null from AppComponent becomes a
    // NullPointerException with the given message.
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
    // DoubleCheck builds the model on the first get() and returns the same object afterwards; the
    // noOp injector injects no members after construction.
    this.activateBoxModelProvider =
        DoubleCheck.provider(
            ActivateBoxModel_Factory.create(
                MembersInjectors.<ActivateBoxModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));
    // Caching here means ActivateBoxModule's model method runs at most once per component.
    this.provideActivateBoxModelProvider =
        DoubleCheck.provider(
            ActivateBoxModule_ProvideActivateBoxModelFactory.create(
                builder.activateBoxModule, activateBoxModelProvider));
    // Cached as well, so the presenter holds the same view every time it is requested.
    this.provideActivateBoxViewProvider =
        DoubleCheck.provider(
            ActivateBoxModule_ProvideActivateBoxViewFactory.create(builder.activateBoxModule));
    // Not cached here: whether the same error handler, image loader or app manager comes back each
    // time depends on AppComponent.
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
    // Combines the cached model and view with four app-wide services; DoubleCheck makes the first
    // request create the presenter and later ones reuse it.
    this.activateBoxPresenterProvider =
        DoubleCheck.provider(
            ActivateBoxPresenter_Factory.create(
                MembersInjectors.<ActivateBoxPresenter>noOp(),
                provideActivateBoxModelProvider,
                provideActivateBoxViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));
    // Created last since it takes activateBoxPresenterProvider, which must already be assigned.
    this.activateBoxActivityMembersInjector =
        ActivateBoxActivity_MembersInjector.create(activateBoxPresenterProvider);
  }

  /**
   * Hands the activity to the members injector; the presenter chain is built only when this first
   * pulls from activateBoxPresenterProvider.
   */
  @Override
  public void inject(ActivateBoxActivity activity) {
    activateBoxActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Holds the module and AppComponent until build(); setters reject null right away.
   */
  public static final class Builder {
    private ActivateBoxModule activateBoxModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked before AppComponent, so a builder missing both reports
     * ActivateBoxModule first.
     */
    public ActivateBoxComponent build() {
      if (activateBoxModule == null) {
        throw new IllegalStateException(
            ActivateBoxModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivateBoxComponent(this);
    }

    /**
     * A later call overwrites the stored module; returns this so calls can be chained.
     */
    public Builder activateBoxModule(ActivateBoxModule activateBoxModule) {
      this.activateBoxModule = Preconditions.checkNotNull(activateBoxModule);
      return this;
    }

    /**
     * Same contract as the module setter: null throws immediately, a repeat call replaces the
     * earlier value.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
