/*
 * Builds SplashActivity's graph in generated Dagger form, but the AppComponent-backed factories
 * are created inline as arguments instead of being kept in fields. As a result there are two
 * separate Application factories, one for the model and one for the presenter, and each asks
 * AppComponent on every get. All wiring happens once, in initialize, which the private constructor
 * runs after build has checked both inputs.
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

import golo.iov.mechanic.mdiag.di.module.SplashModule;
import golo.iov.mechanic.mdiag.di.module.SplashModule_ProvideSplashModelFactory;
import golo.iov.mechanic.mdiag.di.module.SplashModule_ProvideSplashViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;
import golo.iov.mechanic.mdiag.mvp.model.SplashModel;
import golo.iov.mechanic.mdiag.mvp.model.SplashModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.SplashPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.SplashPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SplashActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SplashActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Wires the splash screen. The model and view come from SplashModule, and the presenter is
 * built from them plus shared objects from AppComponent. A members injector then hands the
 * presenter to SplashActivity. Create instances only through builder().
 */
@SuppressWarnings({"unchecked"})
public final class DaggerSplashComponent implements SplashComponent {
  // Only the memoized providers and the injector are kept as fields; the inline factories are
  // reachable only through them.
  private Provider<SplashModel> splashModelProvider;

  private Provider<SplashContract.Model> provideSplashModelProvider;

  private Provider<SplashContract.View> provideSplashViewProvider;

  private Provider<SplashPresenter> splashPresenterProvider;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  // Reached only from Builder.build, which has already checked both inputs; the assert is active
  // only with assertions enabled.
  private DaggerSplashComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  // Each call returns a new builder, so no state is shared between builders.
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck memoizes, so there is one SplashModel per component instance. It is created
    // lazily on the first get and guarded against concurrent callers.
    this.splashModelProvider =
        DoubleCheck.provider(
            SplashModel_Factory.create(
                MembersInjectors.<SplashModel>noOp(),
                new Factory<ServiceManager>() {
                  // Copies builder.appComponent while initialize runs, after build has checked it.
                  // Every get asks AppComponent again and throws NullPointerException with this
                  // message if serviceManager() returns null.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public ServiceManager get() {
                    return Preconditions.checkNotNull(
                        appComponent.serviceManager(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<CacheManager>() {
                  // Follows the same pattern as the factory above, for the cache manager.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public CacheManager get() {
                    return Preconditions.checkNotNull(
                        appComponent.cacheManager(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<Gson>() {
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public Gson get() {
                    return Preconditions.checkNotNull(
                        appComponent.gson(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<Application>() {
                  // This Application factory feeds only the model. The presenter gets its own,
                  // identical factory further down.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public Application get() {
                    return Preconditions.checkNotNull(
                        appComponent.Application(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                }));
    // Exposes the concrete model as the contract type through the module. It reads
    // splashModelProvider, so it must come after that step.
    this.provideSplashModelProvider =
        DoubleCheck.provider(
            SplashModule_ProvideSplashModelFactory.create(
                builder.splashModule, splashModelProvider));
    // Memoized, so the view from SplashModule is read once per component and reused. It does not
    // depend on the model, but it must be set before the presenter step that reads it.
    this.provideSplashViewProvider =
        DoubleCheck.provider(SplashModule_ProvideSplashViewFactory.create(builder.splashModule));
    // The presenter is memoized too, so every activity injected through this component gets the
    // same SplashPresenter. Arguments follow the presenter factory's order: model, view, error
    // handler, application, image loader, app manager.
    this.splashPresenterProvider =
        DoubleCheck.provider(
            SplashPresenter_Factory.create(
                MembersInjectors.<SplashPresenter>noOp(),
                provideSplashModelProvider,
                provideSplashViewProvider,
                new Factory<RxErrorHandler>() {
                  // No DoubleCheck wraps this factory, so each get goes back to AppComponent.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public RxErrorHandler get() {
                    return Preconditions.checkNotNull(
                        appComponent.rxErrorHandler(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<Application>() {
                  // A second Application factory that behaves the same as the one passed to the
                  // model.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public Application get() {
                    return Preconditions.checkNotNull(
                        appComponent.Application(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<ImageLoader>() {
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public ImageLoader get() {
                    return Preconditions.checkNotNull(
                        appComponent.imageLoader(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<AppManager>() {
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public AppManager get() {
                    return Preconditions.checkNotNull(
                        appComponent.appManager(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                }));
    // This is the last step because it captures splashPresenterProvider, which is only set just
    // above.
    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(splashPresenterProvider);
  }

  // Repeated calls on one component instance reuse the same memoized presenter.
  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  // Holds the module and the AppComponent until build; the private constructor means instances
  // come only from builder().
  public static final class Builder {
    private SplashModule splashModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * splashModule is checked before appComponent, so with both missing the message names
     * SplashModule. On success the builder itself is handed to the component constructor.
     */
    public SplashComponent build() {
      if (splashModule == null) {
        throw new IllegalStateException(SplashModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSplashComponent(this);
    }

    public Builder splashModule(SplashModule splashModule) {
      // Throws NullPointerException at once on null, so build's checks only catch a setter that
      // was never called. A second call replaces the first value.
      this.splashModule = Preconditions.checkNotNull(splashModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
