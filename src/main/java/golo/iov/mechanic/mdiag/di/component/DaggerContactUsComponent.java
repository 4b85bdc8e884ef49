/*
 * Wires the contact-us screen's model, view and presenter and injects them into a
 * ContactUsActivity. A Builder gathers a ContactUsModule and an AppComponent, and build() throws
 * unless both were supplied. initialize() then assigns every provider field before the ones that
 * consume it. App-level services come straight from the AppComponent on each request. Screen-level
 * objects are created lazily and kept for the life of the component.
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

import golo.iov.mechanic.mdiag.di.module.ContactUsModule;
import golo.iov.mechanic.mdiag.di.module.ContactUsModule_ProvideContactUsModelFactory;
import golo.iov.mechanic.mdiag.di.module.ContactUsModule_ProvideContactUsViewFactory;
import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.ContactUsModel;
import golo.iov.mechanic.mdiag.mvp.model.ContactUsModel_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.presenter.ContactUsPresenter;
import golo.iov.mechanic.mdiag.mvp.presenter.ContactUsPresenter_Factory;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ContactUsActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ContactUsActivity_MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("ALL")
public final class DaggerContactUsComponent implements ContactUsComponent {
  /**
   * Uncached forwarders: each get() from this group calls the matching AppComponent method again.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Application> applicationProvider;

  /**
   * Lazily built, then reused; only the contract-typed provider below reads it.
   */
  private Provider<ContactUsModel> contactUsModelProvider;

  /**
   * This contract-typed model is what the presenter is handed.
   */
  private Provider<ContactUsContract.Model> provideContactUsModelProvider;

  private Provider<ContactUsContract.View> provideContactUsViewProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AppManager> appManagerProvider;

  /**
   * One presenter per component instance, created when the first injection needs it.
   */
  private Provider<ContactUsPresenter> contactUsPresenterProvider;

  private MembersInjector<ContactUsActivity> contactUsActivityMembersInjector;

  private DaggerContactUsComponent(Builder builder) {
    assert builder != null;
    // Evaluated only with assertions on; normally build() is what keeps a bad builder out.
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create() below captures provider fields as they stand at that moment, so assignments must
   * keep this order or a consumer would receive null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.serviceManagerProvider = new Factory<ServiceManager>() {
      // Reads builder.appComponent once; build() has already confirmed it is non-null.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ServiceManager get() {
        // The AppComponent is asked on every call, and a null answer becomes a
        // NullPointerException with this message.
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
        // applicationProvider is shared by the model and the presenter, but without caching each
        // get() queries the AppComponent again.
        return Preconditions.checkNotNull(
            appComponent.Application(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // No post-construction injection is done on the model; DoubleCheck runs the factory once and
    // returns that result from then on.
    this.contactUsModelProvider =
        DoubleCheck.provider(
            ContactUsModel_Factory.create(
                MembersInjectors.<ContactUsModel>noOp(),
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider));

    // Module method that exposes the concrete model as ContactUsContract.Model; the cache wrapper
    // means it is invoked at most once.
    this.provideContactUsModelProvider =
        DoubleCheck.provider(
            ContactUsModule_ProvideContactUsModelFactory.create(
                builder.contactUsModule, contactUsModelProvider));

    // The view needs only the module, so it can be wired before the presenter.
    this.provideContactUsViewProvider =
        DoubleCheck.provider(
            ContactUsModule_ProvideContactUsViewFactory.create(builder.contactUsModule));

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

    // The presenter combines the cached model and view with four uncached app services, and is
    // itself cached after the first get().
    this.contactUsPresenterProvider =
        DoubleCheck.provider(
            ContactUsPresenter_Factory.create(
                MembersInjectors.<ContactUsPresenter>noOp(),
                provideContactUsModelProvider,
                provideContactUsViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));

    // Set last, since it takes the completed presenter provider.
    this.contactUsActivityMembersInjector =
        ContactUsActivity_MembersInjector.create(contactUsPresenterProvider);
  }

  @Override
  public void inject(ContactUsActivity activity) {
    // Repeated calls on one component inject the same presenter, because its provider is memoized.
    contactUsActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ContactUsModule contactUsModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public ContactUsComponent build() {
      // The module is checked before the AppComponent, so with both missing the error names
      // ContactUsModule.
      if (contactUsModule == null) {
        throw new IllegalStateException(
            ContactUsModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerContactUsComponent(this);
    }

    public Builder contactUsModule(ContactUsModule contactUsModule) {
      // Null fails here with a NullPointerException, so build() only sees null when this was never
      // called.
      this.contactUsModule = Preconditions.checkNotNull(contactUsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Chainable like the module setter; either may come first before build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
