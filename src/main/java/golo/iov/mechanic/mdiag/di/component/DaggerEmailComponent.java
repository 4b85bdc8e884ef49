/*
 * Wires the object graph for the email screen: a Builder collects an EmailModule and an
 * AppComponent, build() checks both, and initialize turns each dependency into a Provider that
 * inject later uses to hand an EmailActivity its presenter. App-wide objects (ServiceManager,
 * CacheManager, Gson, Application, RxErrorHandler, ImageLoader, AppManager) are fetched from the
 * AppComponent on every request. The model, the module's model and view bindings and the presenter
 * are wrapped in DoubleCheck, so each is built once per component instance. A presenter request
 * pulls the module's model binding, which pulls EmailModel, which pulls four app-wide providers,
 * so initialize must assign them in dependency order.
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

import golo.iov.mechanic.mdiag.di.module.EmailModule;
import golo.iov.mechanic.mdiag.di.module.EmailModule_ProvideEmailModelFactory;
import golo.iov.mechanic.mdiag.di.module.EmailModule_ProvideEmailViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;
import golo.iov.mechanic.mdiag.mvp.model.EmailModel;
import golo.iov.mechanic.mdiag.mvp.model.EmailModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.EmailActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerEmailComponent implements EmailComponent {
  /**
   * The provider fields are assigned once in initialize and only read afterwards; each later
   * provider holds references to earlier providers, not to their values.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> ApplicationProvider;

  /**
   * Concrete model; it reaches the presenter only through the module's model binding below.
   */
  private Provider<EmailModel> emailModelProvider;

  /**
   * The same EmailModel, reached through the module and typed as the contract interface the
   * presenter takes.
   */
  private Provider<EmailContract.Model> provideEmailModelProvider;

  private Provider<EmailContract.View> provideEmailViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  private Provider<EmailPresenter> emailPresenterProvider;

  /**
   * Created last because it needs emailPresenterProvider; it stays null until initialize finishes.
   */
  private MembersInjector<EmailActivity> emailActivityMembersInjector;

  /**
   * Private, so build() is the only caller and both inputs are already non-null here; the assert
   * runs only when the JVM has assertions enabled.
   */
  private DaggerEmailComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each app-wide factory keeps its own reference to the AppComponent and calls it on every
    // get() without caching; a null return fails at once with NullPointerException carrying the
    // message below instead of passing null into a constructor.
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
    // DoubleCheck makes the first get() construct the model and every later get() return that same
    // instance; noOp means no field injection runs after the constructor. The four providers
    // passed here must already be assigned above, or null fields would be captured.
    this.emailModelProvider =
        DoubleCheck.provider(
            EmailModel_Factory.create(
                MembersInjectors.<EmailModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                ApplicationProvider));
    // Passes the module together with the concrete model provider; the DoubleCheck wrapper means
    // the module's model method runs at most once per component.
    this.provideEmailModelProvider =
        DoubleCheck.provider(
            EmailModule_ProvideEmailModelFactory.create(
                builder.emailModule, emailModelProvider));
    // The view comes only from the module, so the EmailModule given to the builder decides which
    // view the presenter talks to.
    this.provideEmailViewProvider =
        DoubleCheck.provider(EmailModule_ProvideEmailViewFactory.create(builder.emailModule));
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
    // The presenter takes the model and view bindings plus four app-wide objects. As a
    // DoubleCheck, injecting two activities through one component gives both the same presenter,
    // so each activity needing its own presenter needs its own component.
    this.emailPresenterProvider =
        DoubleCheck.provider(
            EmailPresenter_Factory.create(
                MembersInjectors.<EmailPresenter>noOp(),
                provideEmailModelProvider,
                provideEmailViewProvider,
                rxErrorHandlerProvider,
                ApplicationProvider,
                imageLoaderProvider,
                appManagerProvider));
    this.emailActivityMembersInjector =
        EmailActivity_MembersInjector.create(emailPresenterProvider);
  }

  /**
   * Fills the activity's injected members from emailPresenterProvider; the first call triggers the
   * whole chain: presenter, module model, EmailModel, then the app-wide objects.
   */
  @Override
  public void inject(EmailActivity activity) {
    emailActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the two required inputs; the setters can be chained in any order before build().
   */
  public static final class Builder {
    private EmailModule emailModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * EmailModule is checked before AppComponent, so with neither set the message names the
     * module, e.g. "golo.iov.mechanic.mdiag.di.module.EmailModule must be set".
     */
    public EmailComponent build() {
      if (emailModule == null) {
        throw new IllegalStateException(
            EmailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEmailComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build() fails only for a setter never
     * called; a second call replaces the earlier module.
     */
    public Builder emailModule(EmailModule emailModule) {
      this.emailModule = Preconditions.checkNotNull(emailModule);
      return this;
    }

    /**
     * Same null rule as the module setter; the AppComponent given here is the one every app-wide
     * factory captures.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
