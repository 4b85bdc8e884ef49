/*
 * Builds the object graph for MineActivity by hand, in the form Dagger generates. The builder
 * collects a MineModule and an AppComponent, and the private constructor runs initialize once to
 * wire every provider. Shared objects such as the service manager, cache, Gson and error handler
 * come from AppComponent through small factories that reject null. The model, the module bindings
 * and the presenter are wrapped in DoubleCheck, so each is created on its first request and then
 * reused for the life of this component instance.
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

import golo.iov.mechanic.mdiag.di.module.MineModule;
import golo.iov.mechanic.mdiag.di.module.MineModule_ProvideMineModelFactory;
import golo.iov.mechanic.mdiag.di.module.MineModule_ProvideMineViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.MineContract;
import golo.iov.mechanic.mdiag.mvp.model.MineModel;
import golo.iov.mechanic.mdiag.mvp.model.MineModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.MinePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.MinePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.MineActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.MineActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("ALL")
public final class DaggerMineComponent implements MineComponent {
  /**
   * Each AppComponent-backed provider calls AppComponent again on every get and keeps nothing
   * itself.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  private Provider<MineModel> mineModelProvider;

  private Provider<MineContract.Model> provideMineModelProvider;

  private Provider<MineContract.View> provideMineViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  /**
   * Memoized, so every MineActivity injected through one component instance shares one
   * MinePresenter.
   */
  private Provider<MinePresenter> minePresenterProvider;

  private MembersInjector<MineActivity> mineActivityMembersInjector;

  private DaggerMineComponent(Builder builder) {
    // The assert runs only when assertions are enabled, and build always passes its own builder
    // here.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The field initializer copies builder.appComponent while initialize runs, after build has
    // checked it is non-null. If serviceManager() returns null, get throws NullPointerException
    // with this message.
    this.serviceManagerProvider = new Factory<ServiceManager>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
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

    // Must follow the four AppComponent factories above because it takes them as arguments; placed
    // earlier, it would receive null fields.
    this.mineModelProvider =
        DoubleCheck.provider(
            MineModel_Factory.create(
                MembersInjectors.<MineModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider));

    // Reads mineModelProvider, so it must come after it. The first get here triggers
    // mineModelProvider.get(), which builds the one MineModel for this component.
    this.provideMineModelProvider =
        DoubleCheck.provider(
            MineModule_ProvideMineModelFactory.create(
                builder.mineModule, mineModelProvider));

    this.provideMineViewProvider =
        DoubleCheck.provider(
            MineModule_ProvideMineViewFactory.create(builder.mineModule));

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

    // Arguments follow MinePresenter_Factory.create's order: model, view, error handler,
    // application, image loader and app manager. applicationProvider is reused here, not built a
    // second time.
    this.minePresenterProvider =
        DoubleCheck.provider(
            MinePresenter_Factory.create(
                MembersInjectors.<MinePresenter>noOp(),
                provideMineModelProvider,
                provideMineViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Comes last because it needs minePresenterProvider, which is set only just above.
    this.mineActivityMembersInjector =
        MineActivity_MembersInjector.create(minePresenterProvider);
  }

  @Override
  public void inject(MineActivity activity) {
    // Calling this again on the same component instance reuses the memoized presenter.
    mineActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private MineModule mineModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public MineComponent build() {
      // MineModule is checked first, so when neither input was set the exception names MineModule.
      if (mineModule == null) {
        throw new IllegalStateException(
            MineModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMineComponent(this);
    }

    public Builder mineModule(MineModule mineModule) {
      // Null is rejected at once with NullPointerException, so build's checks only catch a setter
      // that was never called. A second call replaces the earlier value.
      this.mineModule = Preconditions.checkNotNull(mineModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
