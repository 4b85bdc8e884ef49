/*
 * Builds the object graph for the change-password screen and injects it into a
 * ChangePasswordActivity. A Builder collects a ChangePasswordModule and an AppComponent, and
 * build() checks both before passing itself to the constructor. The constructor's initialize()
 * then wires the providers in dependency order. App-wide services are fetched from the
 * AppComponent on every request. The concrete model, the contract model, the view and the
 * presenter are each created once per component and then reused, and inject() hands that presenter
 * graph to an activity.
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

import golo.iov.mechanic.mdiag.di.module.ChangePasswordModule;
import golo.iov.mechanic.mdiag.di.module.ChangePasswordModule_ProvideChangePasswordModelFactory;
import golo.iov.mechanic.mdiag.di.module.ChangePasswordModule_ProvideChangePasswordViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ChangePasswordModel;
import golo.iov.mechanic.mdiag.mvp.model.ChangePasswordModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ChangePasswordPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ChangePasswordPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChangePasswordActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ChangePasswordActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("ALL")
public final class DaggerChangePasswordComponent implements ChangePasswordComponent {
  /**
   * Providers in this group forward to the AppComponent without caching, so each get() asks it
   * again for its instance.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  /**
   * Concrete model, memoized by DoubleCheck; it feeds the contract-typed model below rather than
   * going to the presenter directly.
   */
  private Provider<ChangePasswordModel> changePasswordModelProvider;

  private Provider<ChangePasswordContract.Model> provideChangePasswordModelProvider;

  private Provider<ChangePasswordContract.View> provideChangePasswordViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  /**
   * Memoized presenter: every inject() on this component receives the same presenter instance,
   * built on the first request.
   */
  private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

  private MembersInjector<ChangePasswordActivity> changePasswordActivityMembersInjector;

  private DaggerChangePasswordComponent(Builder builder) {
    // This check runs only with JVM assertions enabled; build() is the guard that applies in
    // normal runs.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments run strictly in dependency order, because each create() call receives the provider
   * field's current value. Moving the model assignment above serviceManagerProvider, for example,
   * would hand it a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new Factory<ServiceManager>() {
      // The AppComponent is copied out of the builder once here, so later changes to the builder
      // do not reach this component.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // Every call reaches appComponent.serviceManager(); a null result fails fast with a
        // NullPointerException carrying this message instead of flowing into the model.
        return Preconditions.checkNotNull(
            appComponent.serviceManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.cacheManagerProvider = new Factory<CacheManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public CacheManager get() {
        return Preconditions.checkNotNull(
            appComponent.cacheManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.gsonProvider = new Factory<Gson>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Gson get() {
        return Preconditions.checkNotNull(
            appComponent.gson(), "Cannot return null from a non-@Nullable component method");
      }
    };

    this.applicationProvider = new Factory<Application>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Application get() {
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // With the noOp members injector, no fields are injected into the model after its constructor
    // runs. DoubleCheck makes the first get() construct the model and later calls return that same
    // instance.
    this.changePasswordModelProvider =
        DoubleCheck.provider(
            ChangePasswordModel_Factory.create(
                MembersInjectors.<ChangePasswordModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider));

    // Adapts the concrete model to ChangePasswordContract.Model through the module; both layers
    // are cached, so the module method runs at most once per component.
    this.provideChangePasswordModelProvider =
        DoubleCheck.provider(
            ChangePasswordModule_ProvideChangePasswordModelFactory.create(
                builder.changePasswordModule, changePasswordModelProvider));

    // The view comes from the module alone and needs no other dependency here.
    this.provideChangePasswordViewProvider =
        DoubleCheck.provider(
            ChangePasswordModule_ProvideChangePasswordViewFactory.create(
                builder.changePasswordModule));

    this.rxErrorHandlerProvider = new Factory<RxErrorHandler>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RxErrorHandler get() {
        return Preconditions.checkNotNull(
            appComponent.rxErrorHandler(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.imageLoaderProvider = new Factory<ImageLoader>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ImageLoader get() {
        return Preconditions.checkNotNull(
            appComponent.imageLoader(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.appManagerProvider = new Factory<AppManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public AppManager get() {
        return Preconditions.checkNotNull(
            appComponent.appManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // The presenter gets the contract model and view plus four app-wide services.
    // applicationProvider is the same provider given to the model, but each of its get() calls
    // still queries the AppComponent.
    this.changePasswordPresenterProvider =
        DoubleCheck.provider(
            ChangePasswordPresenter_Factory.create(
                MembersInjectors.<ChangePasswordPresenter>noOp(),
                provideChangePasswordModelProvider,
                provideChangePasswordViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Assigned last, since the members injector needs the finished presenter provider.
    this.changePasswordActivityMembersInjector =
        ChangePasswordActivity_MembersInjector.create(changePasswordPresenterProvider);
  }

  @Override
  public void inject(ChangePasswordActivity activity) {
    // Calling this twice on one component gives both activities the same presenter, so a fresh
    // graph needs a newly built component.
    changePasswordActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ChangePasswordModule changePasswordModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Both parts are required. A missing module is reported before a missing AppComponent, so with
     * neither set the message names ChangePasswordModule.
     */
    public ChangePasswordComponent build() {
      if (changePasswordModule == null) {
        throw new IllegalStateException(
            ChangePasswordModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChangePasswordComponent(this);
    }

    public Builder changePasswordModule(ChangePasswordModule changePasswordModule) {
      // Null is rejected here at once, so build()'s null checks fire only when this setter was
      // never called; calling it again replaces the earlier module.
      this.changePasswordModule = Preconditions.checkNotNull(changePasswordModule);
      return this;
    }

    /**
     * Returns the same builder for chaining, as in
     * builder().changePasswordModule(m).appComponent(c).build().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
