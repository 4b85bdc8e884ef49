/*
 * Builds the dependency graph for the software-package purchase screen and injects it into a
 * BuySoftPackageActivity. A Builder must receive both a BuySoftPackageModule and an AppComponent
 * before build() creates the component. initialize links the providers in order: the concrete
 * model is fed to the module's contract-model method, the module also supplies the view, and both
 * flow into the presenter. The presenter provider is then given to the activity's members
 * injector. The AppComponent is queried lazily, and every DoubleCheck wrapper caches one value for
 * the life of this component.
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

import golo.iov.mechanic.mdiag.di.module.BuySoftPackageModule;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageModule_ProvideBuySoftPackageModelFactory;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageModule_ProvideBuySoftPackageViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageModel;
import golo.iov.mechanic.mdiag.mvp.model.BuySoftPackageModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackagePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackagePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BuySoftPackageActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * A separate component per build() call means separate cached model, view and presenter objects.
 */
@SuppressWarnings({"unchecked"})
public final class DaggerBuySoftPackageComponent implements BuySoftPackageComponent {
  // This provider feeds only the module's contract-model factory and is never handed to the
  // presenter directly.
  private Provider<BuySoftPackageModel> buySoftPackageModelProvider;

  private Provider<BuySoftPackageContract.Model> provideBuySoftPackageModelProvider;

  private Provider<BuySoftPackageContract.View> provideBuySoftPackageViewProvider;

  // The presenter is memoized, so it is created on the first get() and reused afterwards.
  private Provider<BuySoftPackagePresenter> buySoftPackagePresenterProvider;

  // The injector copies the presenter from buySoftPackagePresenterProvider into an activity's
  // injectable members.
  private MembersInjector<BuySoftPackageActivity> buySoftPackageActivityMembersInjector;

  // The constructor is reached only through Builder.build(), after both inputs have been
  // validated.
  private DaggerBuySoftPackageComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each assignment uses providers created above it, so the statements cannot be reordered without
  // passing a null field into a factory. Creating the providers invokes no AppComponent method;
  // the lookups wait for the first get().
  private void initialize(final Builder builder) {
    // The model has no injectable fields, hence noOp. Its four constructor services come from the
    // AppComponent through the anonymous factories below.
    this.buySoftPackageModelProvider =
        DoubleCheck.provider(
            BuySoftPackageModel_Factory.create(
                MembersInjectors.<BuySoftPackageModel>noOp(),
                new Factory<ServiceManager>() {
                  // The AppComponent is captured when this factory is constructed, so the Builder
                  // is not consulted again.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public ServiceManager get() {
                    // If the AppComponent returns null, a NullPointerException carrying this
                    // message is thrown before the value reaches any constructor. The DoubleCheck
                    // around the model means this normally runs once.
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
    // The contract model is the module's choice for the given concrete model provider, cached once
    // per component.
    this.provideBuySoftPackageModelProvider =
        DoubleCheck.provider(
            BuySoftPackageModule_ProvideBuySoftPackageModelFactory.create(
                builder.buySoftPackageModule, buySoftPackageModelProvider));
    // The view comes only from the builder's module, with no AppComponent input.
    this.provideBuySoftPackageViewProvider =
        DoubleCheck.provider(BuySoftPackageModule_ProvideBuySoftPackageViewFactory.create(builder.buySoftPackageModule));
    // The presenter takes the contract model and view, then RxErrorHandler, Application,
    // ImageLoader, AppManager and Gson, in that exact order. Any reordering must match
    // BuySoftPackagePresenter_Factory.create.
    this.buySoftPackagePresenterProvider =
        DoubleCheck.provider(
            BuySoftPackagePresenter_Factory.create(
                MembersInjectors.<BuySoftPackagePresenter>noOp(),
                provideBuySoftPackageModelProvider,
                provideBuySoftPackageViewProvider,
                new Factory<RxErrorHandler>() {
                  // This factory follows the same pattern as above: the AppComponent lookup is
                  // deferred to get() and guarded against null.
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
                },
                new Factory<Gson>() {
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public Gson get() {
                    return Preconditions.checkNotNull(
                        appComponent.gson(),
                        "Cannot return null from a non-@Nullable component method");
                  }
                }));
    // The injector is assigned last because it depends on the complete presenter provider.
    this.buySoftPackageActivityMembersInjector =
        BuySoftPackageActivity_MembersInjector.create(buySoftPackagePresenterProvider);
  }

  // Every activity injected through this component receives the single cached presenter.
  @Override
  public void inject(BuySoftPackageActivity activity) {
    buySoftPackageActivityMembersInjector.injectMembers(activity);
  }

  // The Builder holds the two required inputs. Setters may be repeated, and the last value wins.
  public static final class Builder {
    private BuySoftPackageModule buySoftPackageModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * If both inputs are absent, the missing module is reported first, by its canonical class
     * name.
     */
    public BuySoftPackageComponent build() {
      if (buySoftPackageModule == null) {
        throw new IllegalStateException(
            BuySoftPackageModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBuySoftPackageComponent(this);
    }

    /**
     * A null module is refused here with NullPointerException rather than surfacing later in
     * build().
     */
    public Builder buySoftPackageModule(BuySoftPackageModule buySoftPackageModule) {
      this.buySoftPackageModule = Preconditions.checkNotNull(buySoftPackageModule);
      return this;
    }

    /**
     * A null AppComponent is refused in the same way. initialize reads the stored value when it
     * creates each factory.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
