/*
 * Wires the box-management screen's model, view and presenter and injects them into a
 * BoxManageActivity. A Builder collects a BoxManageModule and an AppComponent, and build() checks
 * that both are set. initialize then chains the providers in dependency order: concrete model,
 * contract model, view, presenter, and last the members injector. Services such as ServiceManager,
 * Gson and RxErrorHandler are fetched from the AppComponent only when a provider first needs them,
 * and each DoubleCheck wrapper keeps one instance per component.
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

import golo.iov.mechanic.mdiag.di.module.BoxManageModule;
import golo.iov.mechanic.mdiag.di.module.BoxManageModule_ProvideBoxManageModelFactory;
import golo.iov.mechanic.mdiag.di.module.BoxManageModule_ProvideBoxManageViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.model.BoxManageModel;
import golo.iov.mechanic.mdiag.mvp.model.BoxManageModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.BoxManagePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.BoxManagePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BoxManageActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BoxManageActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Each built instance holds its own memoized providers, so two components from separate build()
 * calls never share a model or presenter.
 */
@SuppressWarnings({"unchecked"})
public final class DaggerBoxManageComponent implements BoxManageComponent {
  private Provider<BoxManageModel> boxManageModelProvider;

  // This is the contract-typed model the presenter receives. The module method produces it from
  // boxManageModelProvider.
  private Provider<BoxManageContract.Model> provideBoxManageModelProvider;

  private Provider<BoxManageContract.View> provideBoxManageViewProvider;

  // The first get() builds the presenter from the contract model, the view and five AppComponent
  // services, and later calls return that same object.
  private Provider<BoxManagePresenter> boxManagePresenterProvider;

  private MembersInjector<BoxManageActivity> boxManageActivityMembersInjector;

  private DaggerBoxManageComponent(Builder builder) {
    // This check runs only when assertions are enabled. build() is the only caller and always
    // passes this.
    assert builder != null;
    initialize(builder);
  }

  // The returned Builder is empty, and both its module and its AppComponent must be set before
  // build().
  public static Builder builder() {
    return new Builder();
  }

  // The order of assignments matters because each provider is passed into the next factory. Moving
  // an assignment above one it depends on would hand a still-null field to create(). Nothing here
  // calls get(), so no AppComponent method runs until a value is first requested.
  private void initialize(final Builder builder) {
    // With DoubleCheck, the first get() builds the model and every later get() on this component
    // returns it. noOp means the model gets no field injection.
    this.boxManageModelProvider =
        DoubleCheck.provider(
            BoxManageModel_Factory.create(
                MembersInjectors.<BoxManageModel>noOp(),
                new Factory<ServiceManager>() {
                  // Each anonymous factory copies the AppComponent reference when it is created,
                  // so later changes to the Builder do not reach it.
                  private final AppComponent appComponent = builder.appComponent;

                  @Override
                  public ServiceManager get() {
                    // The AppComponent is queried inside get(), and a null result raises
                    // NullPointerException with this message instead of reaching the model
                    // constructor.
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
    // The cached result is whatever the module method returns when given the builder's module and
    // the concrete model provider.
    this.provideBoxManageModelProvider =
        DoubleCheck.provider(
            BoxManageModule_ProvideBoxManageModelFactory.create(
                builder.boxManageModule, boxManageModelProvider));
    // The view depends only on the module and is cached, so there is one view per component.
    this.provideBoxManageViewProvider =
        DoubleCheck.provider(BoxManageModule_ProvideBoxManageViewFactory.create(builder.boxManageModule));
    // The arguments run in constructor order: contract model, view, then RxErrorHandler,
    // Application, ImageLoader, AppManager and Gson. Any reordering must match
    // BoxManagePresenter_Factory.create.
    this.boxManagePresenterProvider =
        DoubleCheck.provider(
            BoxManagePresenter_Factory.create(
                MembersInjectors.<BoxManagePresenter>noOp(),
                provideBoxManageModelProvider,
                provideBoxManageViewProvider,
                new Factory<RxErrorHandler>() {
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
    // This injector is created last because it needs the finished presenter provider.
    this.boxManageActivityMembersInjector =
        BoxManageActivity_MembersInjector.create(boxManagePresenterProvider);
  }

  // Because the provider is DoubleCheck-wrapped, injecting several activities through one
  // component gives each of them the same presenter.
  @Override
  public void inject(BoxManageActivity activity) {
    boxManageActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private BoxManageModule boxManageModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module is checked first, so when both inputs are missing the module's error is the one
     * reported.
     */
    public BoxManageComponent build() {
      if (boxManageModule == null) {
        throw new IllegalStateException(BoxManageModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBoxManageComponent(this);
    }

    /**
     * A null argument is rejected at once, so build() can only fail for a setter that was never
     * called. Calling a setter again replaces the stored value.
     */
    public Builder boxManageModule(BoxManageModule boxManageModule) {
      this.boxManageModule = Preconditions.checkNotNull(boxManageModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
