/*
 * Assembles the graph for the purchase-confirmation screen and injects its presenter into a
 * BuySoftPackageConfirmActivity. The Builder requires a BuySoftPackageConfirmModule and an
 * AppComponent, and build() refuses to proceed without both. initialize creates the concrete model
 * provider, passes it to the module's contract-model method, and obtains the view from the module.
 * Both feed the presenter, whose provider backs the activity's members injector. AppComponent
 * services are requested only when a provider first resolves, and DoubleCheck keeps a single
 * instance of each value per component.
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

import golo.iov.mechanic.mdiag.di.module.BuySoftPackageConfirmModule;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmModelFactory;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageConfirmModel;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageConfirmModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackageConfirmPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackageConfirmPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageConfirmActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageConfirmActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Nothing is shared between two instances of this class apart from the AppComponent they were
 * built with.
 */
@SuppressWarnings({"unchecked"})
public final class DaggerBuySoftPackageConfirmComponent implements BuySoftPackageConfirmComponent {
  // This provider exists only to be passed to the module's contract-model factory.
  private Provider<BuySoftPackageConfirmModel> buySoftPackageConfirmModelProvider;

  private Provider<BuySoftPackageConfirmContract.Model> provideBuySoftPackageConfirmModelProvider;

  private Provider<BuySoftPackageConfirmContract.View> provideBuySoftPackageConfirmViewProvider;

  // The presenter is created on its first get() and then reused. Unlike the other presenters in
  // this package, it receives four AppComponent services and no Gson.
  private Provider<BuySoftPackageConfirmPresenter> buySoftPackageConfirmPresenterProvider;

  // The injector delivers the cached presenter into a confirmation activity's injectable members.
  private MembersInjector<BuySoftPackageConfirmActivity> buySoftPackageConfirmActivityMembersInjector;

  // The constructor is private, so build() with both checks passed is the only way in.
  private DaggerBuySoftPackageConfirmComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Providers are created strictly before the providers that use them. Swapping two assignments
  // would hand a null field to a create() call. No service lookup happens during this method.
  private void initialize(final Builder builder) {
    // The model is wrapped in DoubleCheck so its factory runs at most once per component. noOp
    // means the model has no member injection.
    this.buySoftPackageConfirmModelProvider =
        DoubleCheck.provider(
            BuySoftPackageConfirmModel_Factory.create(
                MembersInjectors.<BuySoftPackageConfirmModel>noOp(),
                new Factory<ServiceManager>() {
                  // The AppComponent is copied at construction, so this factory keeps working even
                  // if the Builder is reused afterwards.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public ServiceManager get() {
                    // Each get() asks the AppComponent for the service and throws
                    // NullPointerException with this message if the answer is null.
                    return Preconditions.checkNotNull(
                        appComponent.serviceManager(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<CacheManager>() {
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
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public Application get() {
                    return Preconditions.checkNotNull(
                        appComponent.Application(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                }));
    // The module decides which contract model to expose for the given concrete model provider, and
    // the result is cached.
    this.provideBuySoftPackageConfirmModelProvider =
        DoubleCheck.provider(
            BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmModelFactory.create(
                builder.buySoftPackageConfirmModule, buySoftPackageConfirmModelProvider));
    // The view is supplied by the module alone and cached once per component.
    this.provideBuySoftPackageConfirmViewProvider =
        DoubleCheck.provider(
            BuySoftPackageConfirmModule_ProvideBuySoftPackageConfirmViewFactory.create(
                builder.buySoftPackageConfirmModule));
    // The arguments run in constructor order: contract model, view, RxErrorHandler, Application,
    // ImageLoader, AppManager. This sequence must match
    // BuySoftPackageConfirmPresenter_Factory.create.
    this.buySoftPackageConfirmPresenterProvider =
        DoubleCheck.provider(
            BuySoftPackageConfirmPresenter_Factory.create(
                MembersInjectors.<BuySoftPackageConfirmPresenter>noOp(),
                provideBuySoftPackageConfirmModelProvider,
                provideBuySoftPackageConfirmViewProvider,
                new Factory<RxErrorHandler>() {
                  // This factory uses the same deferred, null-checked AppComponent lookup as the
                  // model factories.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public RxErrorHandler get() {
                    return Preconditions.checkNotNull(
                        appComponent.rxErrorHandler(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                },
                new Factory<Application>() {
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
    // The injector is created last because it needs the completed presenter provider.
    this.buySoftPackageConfirmActivityMembersInjector =
        BuySoftPackageConfirmActivity_MembersInjector.create(buySoftPackageConfirmPresenterProvider);
  }

  // All activities injected through one component share the same presenter instance.
  @Override
  public void inject(BuySoftPackageConfirmActivity activity) {
    buySoftPackageConfirmActivityMembersInjector.injectMembers(activity);
  }

  // Both fields must be non-null before build() is called. Repeating a setter overwrites the
  // previous value.
  public static final class Builder {
    private BuySoftPackageConfirmModule buySoftPackageConfirmModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module check comes first, so when both inputs are absent the module's canonical class
     * name appears in the error.
     */
    public BuySoftPackageConfirmComponent build() {
      if (buySoftPackageConfirmModule == null) {
        throw new IllegalStateException(BuySoftPackageConfirmModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBuySoftPackageConfirmComponent(this);
    }

    /**
     * Null is rejected immediately with NullPointerException, which keeps the build() failure
     * limited to setters that were never called.
     */
    public Builder buySoftPackageConfirmModule(BuySoftPackageConfirmModule buySoftPackageConfirmModule) {
      this.buySoftPackageConfirmModule = Preconditions.checkNotNull(buySoftPackageConfirmModule);
      return this;
    }

    /**
     * The same immediate null check applies to the AppComponent. Its reference is copied into
     * every anonymous factory during initialize.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
