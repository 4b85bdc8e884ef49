/*
 * Wires the reset-password screen together. A Builder collects a ResetPasswordModule and an
 * AppComponent, the constructor links providers in dependency order, and
 * inject(ResetPasswordActivity) hands the activity its presenter. App-wide objects such as the
 * service and cache managers, Gson, Application, error handler, image loader and app manager are
 * fetched from the AppComponent on every request. The model, the contract model, the view and the
 * presenter are each wrapped in DoubleCheck, so each is built once per component instance and then
 * reused. The presenter is built from the contract model, the view and four AppComponent values;
 * the model needs four other AppComponent values.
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

import golo.iov.mechanic.mdiag.di.module.ResetPasswordModule;
import golo.iov.mechanic.mdiag.di.module.ResetPasswordModule_ProvideResetPasswordModelFactory;
import golo.iov.mechanic.mdiag.di.module.ResetPasswordModule_ProvideResetPasswordViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.ResetPasswordModel;
import golo.iov.mechanic.mdiag.mvp.model.ResetPasswordModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ResetPasswordPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ResetPasswordPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ResetPasswordActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ResetPasswordActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerResetPasswordComponent implements ResetPasswordComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Feeds both the model factory and the presenter factory, so both receive whatever
   * AppComponent.Application() returns.
   */
  private Provider<Application> ApplicationProvider;

  private Provider<ResetPasswordModel> resetPasswordModelProvider;

  /**
   * This provider yields what the module method returns for the contract Model type, and that is
   * what the presenter receives; the concrete ResetPasswordModel provider above is only its input.
   */
  private Provider<ResetPasswordContract.Model> provideResetPasswordModelProvider;

  private Provider<ResetPasswordContract.View> provideResetPasswordViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<ResetPasswordPresenter> resetPasswordPresenterProvider;

  private MembersInjector<ResetPasswordActivity> resetPasswordActivityMembersInjector;

  /**
   * Reached only through Builder.build(), which has already rejected a missing module or
   * AppComponent, so initialize can read both builder fields without null checks.
   */
  private DaggerResetPasswordComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters. Each create call captures the provider objects passed to it at that
   * moment, so a provider must be assigned before any later factory that takes it. Moving the
   * presenter block above the model blocks would hand it null providers.
   */
  private void initialize(final Builder builder) {
    // Copies the builder's AppComponent into a final field when initialize runs, so later setter
    // calls on the Builder do not affect this component. get() is not cached and asks the
    // AppComponent again on every call.
    this.serviceManagerProvider = new Factory<ServiceManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // checkNotNull with a message throws NullPointerException carrying that text if the
        // AppComponent returns null, instead of letting null flow into the model or presenter.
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
            appComponent.gson(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.ApplicationProvider = new Factory<Application>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Application get() {
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck makes the first get() construct the model and every later get() on this
    // component return that same instance. The noOp members injector means no fields are injected
    // into the model after construction.
    this.resetPasswordModelProvider =
        DoubleCheck.provider(
            ResetPasswordModel_Factory.create(
                MembersInjectors.<ResetPasswordModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module's model-provision method runs at most once per component and receives the cached
    // ResetPasswordModel.
    this.provideResetPasswordModelProvider =
        DoubleCheck.provider(
            ResetPasswordModule_ProvideResetPasswordModelFactory.create(
                builder.resetPasswordModule, resetPasswordModelProvider));

    // The view depends only on the module and is likewise cached after the first request.
    this.provideResetPasswordViewProvider =
        DoubleCheck.provider(
            ResetPasswordModule_ProvideResetPasswordViewFactory.create(builder.resetPasswordModule));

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

    // Example: if inject is called twice on the same component, both presenter lookups go through
    // this DoubleCheck and get one shared presenter, built once with one model and one view. A new
    // component from builder() yields a fresh presenter.
    this.resetPasswordPresenterProvider =
        DoubleCheck.provider(
            ResetPasswordPresenter_Factory.create(
                MembersInjectors.<ResetPasswordPresenter>noOp(),
                provideResetPasswordModelProvider,
                provideResetPasswordViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The activity's injector holds the cached presenter provider, so injection draws from the
    // same DoubleCheck as every other presenter lookup on this component.
    this.resetPasswordActivityMembersInjector =
        ResetPasswordActivity_MembersInjector.create(resetPasswordPresenterProvider);
  }

  /**
   * Delegates entirely to the injector set up in initialize; each call reuses the presenter this
   * component has already cached.
   */
  @Override
  public void inject(ResetPasswordActivity activity) {
    resetPasswordActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Both setters must be called before build(). Each rejects null at once with
   * NullPointerException, and build() throws IllegalStateException naming the first missing type,
   * checking the module before the AppComponent.
   */
  public static final class Builder {
    private ResetPasswordModule resetPasswordModule;

    private AppComponent appComponent;

    private Builder() {}

    public ResetPasswordComponent build() {
      if (resetPasswordModule == null) {
        throw new IllegalStateException(
            ResetPasswordModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerResetPasswordComponent(this);
    }

    /**
     * Returns this for chaining. Calling it again replaces the earlier module, and only the value
     * held when build() runs is used.
     */
    public Builder resetPasswordModule(ResetPasswordModule resetPasswordModule) {
      this.resetPasswordModule = Preconditions.checkNotNull(resetPasswordModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
