/*
 * Assembles the dependencies of the email-verification screen. Builder gathers an
 * EmailVerifyModule and an AppComponent; build() refuses to proceed unless both are present, then
 * initialize creates providers in the order their dependencies require. Providers for app-wide
 * objects delegate to the AppComponent on each call, while EmailVerifyModel, the module's model
 * and view bindings and EmailVerifyPresenter are memoized by DoubleCheck for the lifetime of one
 * component. inject then gives an EmailVerifyActivity its presenter, which drives construction of
 * the model chain on first use.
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

import golo.iov.mechanic.mdiag.di.module.EmailVerifyModule;
import golo.iov.mechanic.mdiag.di.module.EmailVerifyModule_ProvideEmailVerifyModelFactory;
import golo.iov.mechanic.mdiag.di.module.EmailVerifyModule_ProvideEmailVerifyViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailVerifyModel;
import golo.iov.mechanic.mdiag.mvp.model.EmailVerifyModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailVerifyPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailVerifyPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailVerifyActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailVerifyActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerEmailVerifyComponent implements EmailVerifyComponent {
  /**
   * Set only in initialize; providers created later capture these fields, so each must be assigned
   * before any provider that lists it.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Concrete model fed into the module's model method rather than handed to the presenter
   * directly.
   */
  private Provider<EmailVerifyModel> emailVerifyModelProvider;

  /**
   * The contract-typed view of the model that the presenter receives, obtained from the module.
   */
  private Provider<EmailVerifyContract.Model> provideEmailVerifyModelProvider;

  private Provider<EmailVerifyContract.View> provideEmailVerifyViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<EmailVerifyPresenter> emailVerifyPresenterProvider;

  /**
   * Depends on the presenter provider, so it is the final assignment in initialize.
   */
  private MembersInjector<EmailVerifyActivity> emailVerifyActivityMembersInjector;

  /**
   * Reachable only from build(), which has already verified both inputs; the assert has effect
   * only with assertions enabled.
   */
  private DaggerEmailVerifyComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for callers, since the Builder constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Reads builder.appComponent once when the factory is created; later changes to the builder do
    // not affect it. Every get() calls the AppComponent again and turns a null result into a
    // NullPointerException with the message below.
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
            appComponent.cacheManager(), "Cannot return null from a non-@Nullable component method");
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
    this.ApplicationProvider = new Factory<Application>() {
      private final AppComponent appComponent = builder.appComponent;
      @Override
      public Application get() {
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // First get() builds the model from the four app-wide providers and stores it; every later
    // get() returns the stored instance. The noOp injector means nothing is injected into the
    // model after construction.
    this.emailVerifyModelProvider =
        DoubleCheck.provider(
            EmailVerifyModel_Factory.create(
                MembersInjectors.<EmailVerifyModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));
    // The module receives the memoized model provider, and this wrapper memoizes the module's
    // result too, so the contract model is one object per component.
    this.provideEmailVerifyModelProvider =
        DoubleCheck.provider(
            EmailVerifyModule_ProvideEmailVerifyModelFactory.create(
                builder.emailVerifyModule, emailVerifyModelProvider));
    // Only the module supplies the view, so the presenter talks to whatever view that
    // EmailVerifyModule provides.
    this.provideEmailVerifyViewProvider =
        DoubleCheck.provider(
            EmailVerifyModule_ProvideEmailVerifyViewFactory.create(builder.emailVerifyModule));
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
    // Six providers go into the presenter, in the order the factory expects; the two contract
    // bindings must already exist here. DoubleCheck keeps one presenter per component, so reusing
    // a component for a second activity shares that presenter.
    this.emailVerifyPresenterProvider =
        DoubleCheck.provider(
            EmailVerifyPresenter_Factory.create(
                MembersInjectors.<EmailVerifyPresenter>noOp(),
                provideEmailVerifyModelProvider,
                provideEmailVerifyViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));
    // Binds the activity's injected fields to the memoized presenter provider.
    this.emailVerifyActivityMembersInjector =
        EmailVerifyActivity_MembersInjector.create(emailVerifyPresenterProvider);
  }

  /**
   * Calling inject twice on the same component gives both activities the same presenter instance,
   * because the provider behind it is a DoubleCheck.
   */
  @Override
  public void inject(EmailVerifyActivity activity) {
    emailVerifyActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Holds the two inputs until build(); both start null and each setter overwrites the previous
   * value.
   */
  public static final class Builder {
    private EmailVerifyModule emailVerifyModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module first, then the AppComponent; with both missing the message is
     * "golo.iov.mechanic.mdiag.di.module.EmailVerifyModule must be set".
     */
    public EmailVerifyComponent build() {
      if (emailVerifyModule == null) {
        throw new IllegalStateException(
            EmailVerifyModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEmailVerifyComponent(this);
    }

    /**
     * Null is rejected here with NullPointerException rather than later in build(), so build()
     * only reports setters that were never called.
     */
    public Builder emailVerifyModule(EmailVerifyModule emailVerifyModule) {
      this.emailVerifyModule = Preconditions.checkNotNull(emailVerifyModule);
      return this;
    }

    /**
     * Stores the AppComponent that all app-wide factories will query; null fails immediately.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
