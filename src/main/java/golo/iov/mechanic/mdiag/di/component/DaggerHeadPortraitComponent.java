/*
 * Builds the dependency graph for the head portrait screen and injects a presenter into
 * HeadPortraitActivity. A caller gets a Builder, sets a HeadPortraitModule and an AppComponent,
 * and calls build, which wires every provider once in initialize; no model or presenter object
 * exists until inject asks for one. The service manager, cache manager, Gson, Application, error
 * handler, image loader and app manager are fetched from the AppComponent on each request. The
 * model, contract model, view and presenter are each memoized, so one instance of each lives per
 * component.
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

import golo.iov.mechanic.mdiag.di.module.HeadPortraitModule;
import golo.iov.mechanic.mdiag.di.module.HeadPortraitModule_ProvideHeadPortraitModelFactory;
import golo.iov.mechanic.mdiag.di.module.HeadPortraitModule_ProvideHeadPortraitViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.model.HeadPortraitModel;
import golo.iov.mechanic.mdiag.mvp.model.HeadPortraitModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.HeadPortraitPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.HeadPortraitPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.HeadPortraitActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.HeadPortraitActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerHeadPortraitComponent implements HeadPortraitComponent {
  /**
   * Memoized through DoubleCheck in initialize, so every request on this component returns the
   * same model instance; the contract-typed provider below wraps this one.
   */
  private Provider<HeadPortraitModel> headPortraitModelProvider;
  private Provider<HeadPortraitContract.Model> provideHeadPortraitModelProvider;
  private Provider<HeadPortraitContract.View> provideHeadPortraitViewProvider;
  private Provider<RxErrorHandler> rxErrorHandlerProvider;
  /**
   * Reads the Application from the AppComponent on every get; both the model factory and the
   * presenter factory are handed this same provider.
   */
  private Provider<Application> ApplicationProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<AppManager> appManagerProvider;
  private Provider<HeadPortraitPresenter> headPortraitPresenterProvider;
  /**
   * Assigned last in initialize because it needs the presenter provider; inject relies on it being
   * set.
   */
  private MembersInjector<HeadPortraitActivity> headPortraitActivityMembersInjector;
  private Provider<ServiceManager> serviceManagerProvider;
  private Provider<CacheManager> cacheManagerProvider;
  private Provider<Gson> gsonProvider;

  private DaggerHeadPortraitComponent(Builder builder) {
    // Only checked when the JVM runs with assertions enabled; build is the sole caller and always
    // passes its own Builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each factory keeps the provider objects it receives, so a provider
   * passed in before its field is assigned would be captured as null. Hence the AppComponent
   * bridges come first, then the model, then the presenter, then the injector.
   */
  private void initialize(final Builder builder) {

    // Pass-through provider: each get asks the AppComponent again and caches nothing, and a null
    // result throws NullPointerException with the message below instead of being injected.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Read once when this factory object is created, so changing the Builder after build has
          // no effect on this component.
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

    // The model is constructed from four providers with a no-op members injector, so none of its
    // fields are injected after construction; DoubleCheck makes the first get build it and every
    // later get return that same object.
    this.headPortraitModelProvider =
        DoubleCheck.provider(
            HeadPortraitModel_Factory.create(
                MembersInjectors.<HeadPortraitModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module method turns the concrete model into the contract type; because its input is
    // memoized too, both providers yield one shared model.
    this.provideHeadPortraitModelProvider =
        DoubleCheck.provider(
            HeadPortraitModule_ProvideHeadPortraitModelFactory.create(
                builder.headPortraitModule, headPortraitModelProvider));

    // The view comes only from state held by the module, with no other dependency.
    this.provideHeadPortraitViewProvider =
        DoubleCheck.provider(HeadPortraitModule_ProvideHeadPortraitViewFactory.create(builder.headPortraitModule));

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

    // The presenter gets the contract model and view plus four AppComponent objects; being
    // memoized, repeated inject calls on one component hand out the same presenter.
    this.headPortraitPresenterProvider =
        DoubleCheck.provider(
            HeadPortraitPresenter_Factory.create(
                MembersInjectors.<HeadPortraitPresenter>noOp(),
                provideHeadPortraitModelProvider,
                provideHeadPortraitViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    this.headPortraitActivityMembersInjector =
        HeadPortraitActivity_MembersInjector.create(headPortraitPresenterProvider);
  }

  @Override
  public void inject(HeadPortraitActivity headPortraitActivity) {
    // The first call triggers the lazy chain: presenter, then contract model, then model, which
    // pulls the managers and Gson from the AppComponent at that moment.
    headPortraitActivityMembersInjector.injectMembers(headPortraitActivity);
  }

  public static final class Builder {
    private HeadPortraitModule headPortraitModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required. For example, calling build after setting only appComponent leaves
     * headPortraitModule null and throws IllegalStateException naming the module class.
     */
    public HeadPortraitComponent build() {
      if (headPortraitModule == null) {
        throw new IllegalStateException(HeadPortraitModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHeadPortraitComponent(this);
    }

    public Builder headPortraitModule(HeadPortraitModule headPortraitModule) {
      // Null is rejected at once with NullPointerException; calling this setter again replaces the
      // earlier module.
      this.headPortraitModule = Preconditions.checkNotNull(headPortraitModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
