/*
 * Builds the object graph for the soft-package selection screen. A Builder gathers a
 * SoftPackageSelectModule and an AppComponent, the private constructor wires providers from leaves
 * to presenter, and inject(SoftPackageSelectActivity) passes the result to the activity. Providers
 * backed by the AppComponent (service manager, cache manager, Gson, Application, RxErrorHandler,
 * image loader, app manager) query it on each get(). The model, the module's contract model and
 * view, and the presenter are each wrapped in DoubleCheck, so every one of them is created at most
 * once per component. The presenter therefore shares one model and one view for the lifetime of
 * the component.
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

import golo.iov.mechanic.mdiag.di.module.SoftPackageSelectModule;
import golo.iov.mechanic.mdiag.di.module.SoftPackageSelectModule_ProvideSoftPackageSelectModelFactory;
import golo.iov.mechanic.mdiag.di.module.SoftPackageSelectModule_ProvideSoftPackageSelectViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.SoftPackageSelectModel;
import golo.iov.mechanic.mdiag.mvp.model.SoftPackageSelectModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftPackageSelectPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftPackageSelectPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftPackageSelectActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftPackageSelectActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerSoftPackageSelectComponent implements SoftPackageSelectComponent {
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Passed to both the model factory and the presenter factory, so the two receive the same
   * AppComponent.Application() result at their creation.
   */
  private Provider<Application> ApplicationProvider;

  private Provider<SoftPackageSelectModel> softPackageSelectModelProvider;

  /**
   * The presenter consumes this contract-typed provider; softPackageSelectModelProvider only
   * supplies the concrete model that the module method receives.
   */
  private Provider<SoftPackageSelectContract.Model> provideSoftPackageSelectModelProvider;

  private Provider<SoftPackageSelectContract.View> provideSoftPackageSelectViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<SoftPackageSelectPresenter> softPackageSelectPresenterProvider;

  private MembersInjector<SoftPackageSelectActivity> softPackageSelectActivityMembersInjector;

  /**
   * Callable only from build(), after both the module and the AppComponent have been confirmed
   * non-null, which initialize relies on.
   */
  private DaggerSoftPackageSelectComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order of the assignments is a rule, not style. Each create call keeps the provider references
   * passed in at that instant, so every provider must be set before the factory that takes it; the
   * presenter and the activity injector come last.
   */
  private void initialize(final Builder builder) {
    // Holds the AppComponent taken from the builder at initialize time in a final field. get()
    // calls serviceManager() on every request and stores nothing.
    this.serviceManagerProvider = new Factory<ServiceManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // If the AppComponent returns null, checkNotNull throws NullPointerException with this
        // message, so null never reaches the model or presenter.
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

    // The first get() builds the SoftPackageSelectModel and later calls on this component return
    // the same object. MembersInjectors.noOp() injects no fields after construction.
    this.softPackageSelectModelProvider =
        DoubleCheck.provider(
            SoftPackageSelectModel_Factory.create(
                MembersInjectors.<SoftPackageSelectModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // The module's model method is invoked once per component and receives the one cached
    // SoftPackageSelectModel.
    this.provideSoftPackageSelectModelProvider =
        DoubleCheck.provider(
            SoftPackageSelectModule_ProvideSoftPackageSelectModelFactory.create(
                builder.softPackageSelectModule, softPackageSelectModelProvider));

    // The view depends only on the module and is cached after the first request.
    this.provideSoftPackageSelectViewProvider =
        DoubleCheck.provider(
            SoftPackageSelectModule_ProvideSoftPackageSelectViewFactory.create(
                builder.softPackageSelectModule));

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

    // Example: two inject calls on one component both obtain the presenter through this
    // DoubleCheck, so the second call reuses the presenter built by the first, together with its
    // model and view. A separately built component produces its own presenter.
    this.softPackageSelectPresenterProvider =
        DoubleCheck.provider(
            SoftPackageSelectPresenter_Factory.create(
                MembersInjectors.<SoftPackageSelectPresenter>noOp(),
                provideSoftPackageSelectModelProvider,
                provideSoftPackageSelectViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // The activity injector is given the memoised presenter provider, tying injection to the
    // single presenter this component caches.
    this.softPackageSelectActivityMembersInjector =
        SoftPackageSelectActivity_MembersInjector.create(softPackageSelectPresenterProvider);
  }

  /**
   * Hands the activity to the injector built in initialize; each call reuses the presenter already
   * cached here.
   */
  @Override
  public void inject(SoftPackageSelectActivity activity) {
    softPackageSelectActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Both setters must run before build(). A null argument throws NullPointerException at the
   * setter, and a missing value makes build() throw IllegalStateException naming the missing type,
   * checking the module before the AppComponent.
   */
  public static final class Builder {
    private SoftPackageSelectModule softPackageSelectModule;

    private AppComponent appComponent;

    private Builder() {}

    public SoftPackageSelectComponent build() {
      if (softPackageSelectModule == null) {
        throw new IllegalStateException(
            SoftPackageSelectModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSoftPackageSelectComponent(this);
    }

    /**
     * Returns this so calls can be chained; a repeated call replaces the previous module, and
     * build() sees only the latest one.
     */
    public Builder softPackageSelectModule(SoftPackageSelectModule softPackageSelectModule) {
      this.softPackageSelectModule = Preconditions.checkNotNull(softPackageSelectModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
