/*
 * Wires the IM screen: the Builder collects an IMModule and an AppComponent, build validates them,
 * and initialize links providers so that inject can place an IMPresenter into an IMActivity.
 * Objects owned by the AppComponent are re-requested on every get and checked for null. The IM
 * model, its contract form, the view and the presenter are memoized per component instance, so two
 * components built separately produce two independent presenters.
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

import golo.iov.mechanic.mdiag.di.module.IMModule;
import golo.iov.mechanic.mdiag.di.module.IMModule_ProvideIMModelFactory;
import golo.iov.mechanic.mdiag.di.module.IMModule_ProvideIMViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.model.IMModel;
import golo.iov.mechanic.mdiag.mvp.model.IMModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.IMPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.IMPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.IMActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.IMActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerIMComponent implements IMComponent {
  /**
   * Holds the memoized concrete model; it feeds provideIMModelProvider, which is what the
   * presenter actually receives.
   */
  private Provider<IMModel> iMModelProvider;
  private Provider<IMContract.Model> provideIMModelProvider;
  private Provider<IMContract.View> provideIMViewProvider;
  private Provider<RxErrorHandler> rxErrorHandlerProvider;
  /**
   * No caching here: each get calls the AppComponent's Application method again.
   */
  private Provider<Application> ApplicationProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<AppManager> appManagerProvider;
  private Provider<IMPresenter> iMPresenterProvider;
  /**
   * Depends on iMPresenterProvider, so it is created at the very end of initialize.
   */
  private MembersInjector<IMActivity> iMActivityMembersInjector;
  private Provider<ServiceManager> serviceManagerProvider;
  private Provider<CacheManager> cacheManagerProvider;
  private Provider<Gson> gsonProvider;

  private DaggerIMComponent(Builder builder) {
    // Active only with assertions enabled; the private constructor is reachable solely from
    // Builder.build.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are stored by reference inside the factories built here, so every field must be
   * assigned before it is passed along; moving the presenter wiring above the error handler or
   * image loader would capture null providers.
   */
  private void initialize(final Builder builder) {

    // Bridges one AppComponent method into this graph; if that method returns null, get throws
    // NullPointerException carrying the message below.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Copied from the Builder when this factory object is created, which makes the component
          // independent of later Builder changes.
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

    // The IM model is built from the service manager, cache manager, Gson and Application
    // providers without field injection; the DoubleCheck wrapper constructs it on the first get
    // only.
    this.iMModelProvider =
        DoubleCheck.provider(
            IMModel_Factory.create(
                MembersInjectors.<IMModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // Exposes the memoized model under the contract type via the module, keeping one shared model
    // per component.
    this.provideIMModelProvider =
        DoubleCheck.provider(IMModule_ProvideIMModelFactory.create(builder.iMModule, iMModelProvider));

    // Needs nothing but the module, so the view instance is whatever the module supplies, cached
    // after the first request.
    this.provideIMViewProvider = DoubleCheck.provider(IMModule_ProvideIMViewFactory.create(builder.iMModule));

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

    // Six providers go into the presenter; wrapping in DoubleCheck means later injects on this
    // component reuse the first presenter built.
    this.iMPresenterProvider =
        DoubleCheck.provider(
            IMPresenter_Factory.create(
                MembersInjectors.<IMPresenter>noOp(),
                provideIMModelProvider,
                provideIMViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    this.iMActivityMembersInjector = IMActivity_MembersInjector.create(iMPresenterProvider);
  }

  @Override
  public void inject(IMActivity iMActivity) {
    // Field injection pulls the presenter, which lazily creates the model and view on the first
    // call.
    iMActivityMembersInjector.injectMembers(iMActivity);
  }

  public static final class Builder {
    private IMModule iMModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module before the AppComponent, so when both are missing the error names
     * IMModule.
     */
    public IMComponent build() {
      if (iMModule == null) {
        throw new IllegalStateException(IMModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerIMComponent(this);
    }

    public Builder iMModule(IMModule iMModule) {
      // Fails fast with NullPointerException on null; a second call overwrites the first module.
      this.iMModule = Preconditions.checkNotNull(iMModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Same null rule as the module setter; the last value set before build is the one used.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
