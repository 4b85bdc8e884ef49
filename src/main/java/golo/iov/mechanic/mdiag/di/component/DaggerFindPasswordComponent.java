/*
 * Gives a FindPasswordActivity its presenter by combining services read from an AppComponent with
 * a model and view taken from a FindPasswordModule. The Builder collects those two inputs and
 * build refuses to proceed without either, after which initialize assigns the providers so that
 * every dependency exists before the provider that needs it. AppComponent-backed providers query
 * the component each time they are asked, whereas the model, contract model, view and presenter
 * sit behind DoubleCheck and are created once per component when first requested. inject passes
 * the activity to a members injector that draws on the presenter provider.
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

import golo.iov.mechanic.mdiag.di.module.FindPasswordModule;
import golo.iov.mechanic.mdiag.di.module.FindPasswordModule_ProvideFindPasswordModelFactory;
import golo.iov.mechanic.mdiag.di.module.FindPasswordModule_ProvideFindPasswordViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.FindPasswordModel;
import golo.iov.mechanic.mdiag.mvp.model.FindPasswordModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.FindPasswordPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.FindPasswordPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FindPasswordActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FindPasswordActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerFindPasswordComponent implements FindPasswordComponent {
  /**
   * Each get calls the AppComponent again; none of the forwarding providers below hold a cached
   * value.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Memoized through DoubleCheck, so one concrete model per component feeds the contract-model
   * provider.
   */
  private Provider<FindPasswordModel> findPasswordModelProvider;

  private Provider<FindPasswordContract.Model> provideFindPasswordModelProvider;

  private Provider<FindPasswordContract.View> provideFindPasswordViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<FindPasswordPresenter> findPasswordPresenterProvider;

  /**
   * Set at the end of initialize since it depends on the completed presenter provider.
   */
  private MembersInjector<FindPasswordActivity> findPasswordActivityMembersInjector;

  /**
   * Callable only from Builder.build, which has already checked both inputs; the assert only fires
   * with assertions enabled.
   */
  private DaggerFindPasswordComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a new empty Builder each time; findPasswordModule and appComponent must both be set
   * before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Taken from the Builder when this factory is made; later edits to the Builder do not
          // affect it.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // checkNotNull converts a null service into a NullPointerException carrying this
            // message.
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
                appComponent.gson(),
                "Cannot return null from a non-@Nullable component method");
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


    // noOp skips field injection after construction, since the model's dependencies come through
    // the factory. The DoubleCheck wrapper builds it on the first get and returns that object
    // afterwards.
    this.findPasswordModelProvider =
        DoubleCheck.provider(
            FindPasswordModel_Factory.create(
                MembersInjectors.<FindPasswordModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));


    // The module maps the concrete model to FindPasswordContract.Model, and DoubleCheck keeps that
    // one result.
    this.provideFindPasswordModelProvider =
           DoubleCheck.provider(FindPasswordModule_ProvideFindPasswordModelFactory.create(
            builder.findPasswordModule, findPasswordModelProvider));


    // Depends only on the module, so the view it supplies is cached after the first request.
    this.provideFindPasswordViewProvider =
           DoubleCheck.provider(FindPasswordModule_ProvideFindPasswordViewFactory.create(
            builder.findPasswordModule));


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


    // Combines the contract model and view with four AppComponent services; ApplicationProvider is
    // shared with the model provider. Repeated gets return the first presenter built.
    this.findPasswordPresenterProvider =
        DoubleCheck.provider(
            FindPasswordPresenter_Factory.create(
                MembersInjectors.<FindPasswordPresenter>noOp(),
                provideFindPasswordModelProvider,
                provideFindPasswordViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));


    this.findPasswordActivityMembersInjector =
        FindPasswordActivity_MembersInjector.create(findPasswordPresenterProvider);
  }

  /**
   * Construction is lazy, so the presenter and its model are first built when injection reads the
   * presenter provider.
   */
  @Override
  public void inject(FindPasswordActivity activity) {
    findPasswordActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private FindPasswordModule findPasswordModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: with appComponent set but no module, this throws IllegalStateException reading
     * FindPasswordModule's canonical name plus " must be set". The module is tested first, so it
     * is reported when both are absent.
     */
    public FindPasswordComponent build() {
      if (findPasswordModule == null) {
        throw new IllegalStateException(FindPasswordModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFindPasswordComponent(this);
    }

    /**
     * A null argument throws NullPointerException immediately; calling again overwrites the stored
     * module.
     */
    public Builder findPasswordModule(FindPasswordModule findPasswordModule) {
      this.findPasswordModule = Preconditions.checkNotNull(findPasswordModule);
      return this;
    }

    /**
     * Same null check; the forwarding providers capture whatever instance is stored here when
     * initialize runs.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
