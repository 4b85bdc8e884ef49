/*
 * Assembles the objects behind the software update screen. The Application, ServiceManager,
 * CacheManager and Gson held by an AppComponent feed an UpdateSoftwareModel. UpdateSoftwareModule
 * turns that model into the contract model and also supplies the view. The presenter receives
 * these together with the error handler, image loader, app manager and Gson, and is then placed on
 * an UpdateSoftwareActivity. A Builder must receive both inputs before build(), and only then can
 * inject() be used; the model, view and presenter are created lazily and kept for the life of the
 * component.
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

import golo.iov.mechanic.mdiag.di.module.UpdateSoftwareModule;
import golo.iov.mechanic.mdiag.di.module.UpdateSoftwareModule_ProvideUpdateSoftwareModelFactory;
import golo.iov.mechanic.mdiag.di.module.UpdateSoftwareModule_ProvideUpdateSoftwareViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.UpdateSoftwareModel;
import golo.iov.mechanic.mdiag.mvp.model.UpdateSoftwareModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.UpdateSoftwarePresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.UpdateSoftwarePresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerUpdateSoftwareComponent implements UpdateSoftwareComponent {
  private Provider<Application> ApplicationProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<UpdateSoftwareContract.Model> provideUpdateSoftwareModelProvider;

  private Provider<UpdateSoftwareContract.View> provideUpdateSoftwareViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  private MembersInjector<UpdateSoftwareActivity> updateSoftwareActivityMembersInjector;

  private Provider<UpdateSoftwareModel> updateSoftwareModelProvider;

  private Provider<UpdateSoftwarePresenter> updateSoftwarePresenterProvider;

  /**
   * Reachable only through Builder.build(), so by the time initialize() runs both builder inputs
   * are known to be non-null.
   */
  private DaggerUpdateSoftwareComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order because each create() call stores the field values
   * it receives. Moving the presenter block above the model block, for instance, would hand it
   * null providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each get() goes back to the AppComponent with no caching, and a null result becomes a
    // NullPointerException with the message shown; every AppComponent-backed provider below
    // follows this pattern.
    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // The AppComponent is copied from the builder when this factory is created, so setting a
          // different one on the Builder afterwards has no effect here.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            return Preconditions.checkNotNull(
                appComponent.serviceManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.cacheManagerProvider =
        new Factory<CacheManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public CacheManager get() {
            return Preconditions.checkNotNull(
                appComponent.cacheManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Gson is consumed twice: by the model and, further down, by the presenter, each through this
    // same uncached provider.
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
                appComponent.Application(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck builds the UpdateSoftwareModel on the first get() and returns that instance
    // thereafter; noOp performs no member injection on it.
    this.updateSoftwareModelProvider =
        DoubleCheck.provider(
            UpdateSoftwareModel_Factory.create(
                MembersInjectors.<UpdateSoftwareModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));

    // Adapts the cached concrete model to UpdateSoftwareContract.Model through the module, caching
    // the adapted result too.
    this.provideUpdateSoftwareModelProvider =
        DoubleCheck.provider(
            UpdateSoftwareModule_ProvideUpdateSoftwareModelFactory.create(
                builder.updateSoftwareModule, updateSoftwareModelProvider));

    // The view needs nothing but the module and is produced at most once per component.
    this.provideUpdateSoftwareViewProvider =
        DoubleCheck.provider(
            UpdateSoftwareModule_ProvideUpdateSoftwareViewFactory.create(
                builder.updateSoftwareModule));

    this.rxErrorHandlerProvider =
        new Factory<RxErrorHandler>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RxErrorHandler get() {
            return Preconditions.checkNotNull(
                appComponent.rxErrorHandler(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.imageLoaderProvider =
        new Factory<ImageLoader>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                appComponent.imageLoader(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.appManagerProvider =
        new Factory<AppManager>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public AppManager get() {
            return Preconditions.checkNotNull(
                appComponent.appManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Seven providers feed the presenter, Gson last; since it is cached, every inject() on this
    // component receives the same presenter.
    this.updateSoftwarePresenterProvider =
        DoubleCheck.provider(
            UpdateSoftwarePresenter_Factory.create(
                MembersInjectors.<UpdateSoftwarePresenter>noOp(),
                provideUpdateSoftwareModelProvider,
                provideUpdateSoftwareViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider,
                gsonProvider));

    // Holding only the provider keeps construction lazy until the first inject().
    this.updateSoftwareActivityMembersInjector =
        UpdateSoftwareActivity_MembersInjector.create(updateSoftwarePresenterProvider);
  }

  /**
   * Fills the activity's injected members; the first call builds the whole presenter chain, and
   * later calls reuse it.
   */
  @Override
  public void inject(UpdateSoftwareActivity activity) {
    updateSoftwareActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Holds the module and AppComponent until build(); each setter rejects null immediately and
   * returns this so calls can be chained.
   */
  public static final class Builder {
    private UpdateSoftwareModule updateSoftwareModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: calling build() with the module set but no AppComponent throws
     * IllegalStateException naming common.AppComponent; when neither is set, only the module is
     * reported, because it is checked first.
     */
    public UpdateSoftwareComponent build() {
      if (updateSoftwareModule == null) {
        throw new IllegalStateException(
            UpdateSoftwareModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpdateSoftwareComponent(this);
    }

    public Builder updateSoftwareModule(UpdateSoftwareModule updateSoftwareModule) {
      this.updateSoftwareModule = Preconditions.checkNotNull(updateSoftwareModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
