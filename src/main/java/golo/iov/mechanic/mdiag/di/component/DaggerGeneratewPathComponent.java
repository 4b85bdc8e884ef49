/*
 * Supplies a GeneratewPathActivity with its presenter, using services obtained from an
 * AppComponent together with a model and view from a GeneratewPathModule. Both inputs go into the
 * Builder, and build fails unless each is present. initialize then assigns the providers in
 * dependency order, with each provider created before anything that consumes it. Providers backed
 * by the AppComponent call it on every request, while the model, contract model, view and
 * presenter are wrapped in DoubleCheck and built once per component on first use.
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

import golo.iov.mechanic.mdiag.di.module.GeneratewPathModule;
import golo.iov.mechanic.mdiag.di.module.GeneratewPathModule_ProvideGeneratewPathModelFactory;
import golo.iov.mechanic.mdiag.di.module.GeneratewPathModule_ProvideGeneratewPathViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.model.GeneratewPathModel;
import golo.iov.mechanic.mdiag.mvp.model.GeneratewPathModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.GeneratewPathPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.GeneratewPathPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.GeneratewPathActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.GeneratewPathActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerGeneratewPathComponent implements GeneratewPathComponent {
  /**
   * Asks the AppComponent anew on every get; this and the other forwarding providers keep no
   * cache.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Wrapped in DoubleCheck, so a single concrete model per component is handed to the
   * contract-model provider.
   */
  private Provider<GeneratewPathModel> generatewPathModelProvider;

  private Provider<GeneratewPathContract.Model> provideGeneratewPathModelProvider;

  private Provider<GeneratewPathContract.View> provideGeneratewPathViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<GeneratewPathPresenter> generatewPathPresenterProvider;

  /**
   * Assigned last, as it needs the already-built presenter provider.
   */
  private MembersInjector<GeneratewPathActivity> generatewPathActivityMembersInjector;

  /**
   * Only Builder.build calls this, after confirming both inputs; the assert is active only when
   * assertions are enabled.
   */
  private DaggerGeneratewPathComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Hands out a fresh Builder on each call; build needs generatewPathModule and appComponent set
   * first.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider =
        new Factory<ServiceManager>() {
          // Copied from the Builder when this factory is instantiated, so the Builder can change
          // afterwards without effect here.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public ServiceManager get() {
            // A null result from the AppComponent fails here with a NullPointerException carrying
            // this message, rather than reaching the model or presenter.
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


    this.gsonProvider =
        new Factory<Gson>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Gson get() {
            return Preconditions.checkNotNull(
                appComponent.gson(),
                "Cannot return null from a non-@Nullable component method");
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


    // noOp leaves the model without post-construction field injection; its four inputs come via
    // the factory. DoubleCheck creates it on the first get and reuses it after that.
    this.generatewPathModelProvider =
        DoubleCheck.provider(
            GeneratewPathModel_Factory.create(
                MembersInjectors.<GeneratewPathModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));


    // The module converts the concrete model to GeneratewPathContract.Model; the converted value
    // is cached by DoubleCheck too.
    this.provideGeneratewPathModelProvider =
          DoubleCheck.provider(GeneratewPathModule_ProvideGeneratewPathModelFactory.create(
            builder.generatewPathModule, generatewPathModelProvider));


    // Built from the module alone, so the view the module supplies is cached after the first get.
    this.provideGeneratewPathViewProvider =
           DoubleCheck.provider(GeneratewPathModule_ProvideGeneratewPathViewFactory.create(
            builder.generatewPathModule));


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


    // Takes the contract model and view plus four AppComponent services, sharing
    // ApplicationProvider with the model provider. Every later get yields the presenter made by
    // the first.
    this.generatewPathPresenterProvider =
        DoubleCheck.provider(
            GeneratewPathPresenter_Factory.create(
                MembersInjectors.<GeneratewPathPresenter>noOp(),
                provideGeneratewPathModelProvider,
                provideGeneratewPathViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));


    this.generatewPathActivityMembersInjector =
        GeneratewPathActivity_MembersInjector.create(generatewPathPresenterProvider);
  }

  /**
   * Since providers are lazy, reading the presenter provider during injection is the point where
   * the presenter and its model are first created.
   */
  @Override
  public void inject(GeneratewPathActivity activity) {
    generatewPathActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private GeneratewPathModule generatewPathModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Example: calling build with only appComponent set throws IllegalStateException whose message
     * is GeneratewPathModule's canonical name plus " must be set". The module check comes first,
     * so it wins when both are unset.
     */
    public GeneratewPathComponent build() {
      if (generatewPathModule == null) {
        throw new IllegalStateException(GeneratewPathModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGeneratewPathComponent(this);
    }

    /**
     * Null is rejected at once with NullPointerException; a repeated call replaces the previous
     * module.
     */
    public Builder generatewPathModule(GeneratewPathModule generatewPathModule) {
      this.generatewPathModule = Preconditions.checkNotNull(generatewPathModule);
      return this;
    }

    /**
     * Applies the same null rule; the forwarding providers capture this stored instance when
     * initialize runs.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
