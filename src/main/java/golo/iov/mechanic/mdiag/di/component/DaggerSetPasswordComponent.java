/*
 * Assembles the set-password screen. Builder takes a SetPasswordModule and an AppComponent,
 * build() creates the component, and inject(SetPasswordActivity) supplies the activity's
 * presenter. Values owned by the AppComponent (service manager, cache manager, Gson, Application,
 * error handler, image loader, app manager) are re-read from it on each request. The model, the
 * module-provided contract model and view, and the presenter are memoised with DoubleCheck, so one
 * component instance builds each of them at most once. Data flows from AppComponent values into
 * the model, from the model through the module into the contract model, and from there, with the
 * view and further AppComponent values, into the presenter.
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

import golo.iov.mechanic.mdiag.di.module.SetPasswordModule;
import golo.iov.mechanic.mdiag.di.module.SetPasswordModule_ProvideSetPasswordModelFactory;
import golo.iov.mechanic.mdiag.di.module.SetPasswordModule_ProvideSetPasswordViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.SetPasswordModel;
import golo.iov.mechanic.mdiag.mvp.model.SetPasswordModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SetPasswordPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SetPasswordPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SetPasswordActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SetPasswordActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerSetPasswordComponent implements SetPasswordComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Shared by the model factory and the presenter factory; both see the object
   * AppComponent.Application() returns.
   */
  private Provider<Application> ApplicationProvider;

  private Provider<SetPasswordModel> setPasswordModelProvider;

  /**
   * Holds the module's contract Model, which wraps the setPasswordModelProvider result; only this
   * contract-typed provider reaches the presenter.
   */
  private Provider<SetPasswordContract.Model> provideSetPasswordModelProvider;

  private Provider<SetPasswordContract.View> provideSetPasswordViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<SetPasswordPresenter> setPasswordPresenterProvider;

  private MembersInjector<SetPasswordActivity> setPasswordActivityMembersInjector;

  /**
   * Only build() calls this, after both required builder fields have been checked, so initialize
   * may use them directly.
   */
  private DaggerSetPasswordComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned leaves first because each create call stores the provider references it
   * is given right then. A factory created before its inputs were assigned would keep null and
   * fail on first use.
   */
  private void initialize(final Builder builder) {
    // The AppComponent reference is fixed in a final field at initialize time. Every get() calls
    // the AppComponent afresh, with no caching at this level.
    this.serviceManagerProvider = new Factory<ServiceManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // A null from the AppComponent raises NullPointerException with the given message rather
        // than reaching the model or presenter.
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

    // First get() constructs the SetPasswordModel and later calls on this component return it
    // again. The noOp injector performs no field injection after the constructor.
    this.setPasswordModelProvider =
        DoubleCheck.provider(
            SetPasswordModel_Factory.create(
                MembersInjectors.<SetPasswordModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // Invokes the module's model method once per component, feeding it the single cached
    // SetPasswordModel.
    this.provideSetPasswordModelProvider =
        DoubleCheck.provider(
            SetPasswordModule_ProvideSetPasswordModelFactory.create(
                builder.setPasswordModule, setPasswordModelProvider));

    // The view comes from the module alone and is cached once obtained.
    this.provideSetPasswordViewProvider =
        DoubleCheck.provider(
            SetPasswordModule_ProvideSetPasswordViewFactory.create(builder.setPasswordModule));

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

    // Example: a second inject on the same component finds the presenter already held by this
    // DoubleCheck and reuses it, with its one model and one view. Calling builder().build() again
    // gives an independent presenter.
    this.setPasswordPresenterProvider =
        DoubleCheck.provider(
            SetPasswordPresenter_Factory.create(
                MembersInjectors.<SetPasswordPresenter>noOp(),
                provideSetPasswordModelProvider,
                provideSetPasswordViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The activity injector receives the memoised presenter provider, so it shares the presenter
    // cached by this component.
    this.setPasswordActivityMembersInjector =
        SetPasswordActivity_MembersInjector.create(setPasswordPresenterProvider);
  }

  /**
   * Forwards to the injector prepared in initialize; repeated calls reuse the cached presenter.
   */
  @Override
  public void inject(SetPasswordActivity activity) {
    setPasswordActivityMembersInjector.injectMembers(activity);
  }

  /**
   * build() requires both the module and the AppComponent. A null passed to either setter throws
   * NullPointerException immediately, and a setter never called makes build() throw
   * IllegalStateException, with the module checked first.
   */
  public static final class Builder {
    private SetPasswordModule setPasswordModule;

    private AppComponent appComponent;

    private Builder() {}

    public SetPasswordComponent build() {
      if (setPasswordModule == null) {
        throw new IllegalStateException(
            SetPasswordModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSetPasswordComponent(this);
    }

    /**
     * Chains by returning this; a later call overwrites the stored module, and build() uses
     * whichever value is stored then.
     */
    public Builder setPasswordModule(SetPasswordModule setPasswordModule) {
      this.setPasswordModule = Preconditions.checkNotNull(setPasswordModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
