/*
 * Assembles the application-wide object graph. The Builder collects module instances, and build()
 * checks the required ones and fills in defaults. The constructor then wires one memoizing
 * provider per dependency in initialize(). Each provider wraps a factory that draws its inputs
 * from earlier providers, so data flows from the modules through the OkHttp client and Retrofit
 * into the API services bundled by ServiceManager, and separately from the Application through
 * cache directories into RxCache and CacheManager. Nothing is constructed until an accessor calls
 * get(); from then on the same instance is returned for the life of this component.
 */
package common;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.module.AppModule;
import com.jess.arms.di.module.AppModule_ProvideApplicationFactory;
import com.jess.arms.di.module.AppModule_ProvideGsonFactory;
import com.jess.arms.di.module.ClientModule;
import com.jess.arms.di.module.ClientModule_ProRxErrorHandlerFactory;
import com.jess.arms.di.module.ClientModule_ProvideAppManagerFactory;
import com.jess.arms.di.module.ClientModule_ProvideClientBuilderFactory;
import com.jess.arms.di.module.ClientModule_ProvideClientFactory;
import com.jess.arms.di.module.ClientModule_ProvideInterceptFactory;
import com.jess.arms.di.module.ClientModule_ProvideRetrofitBuilderFactory;
import com.jess.arms.di.module.ClientModule_ProvideRetrofitFactory;
import com.jess.arms.di.module.ClientModule_ProvideRxCacheDirectoryFactory;
import com.jess.arms.di.module.ClientModule_ProvideRxCacheFactory;
import com.jess.arms.di.module.ClientModule_ProvideSerializerFactory;
import com.jess.arms.di.module.ClientModule_ProvideStrategyFactory;
import com.jess.arms.di.module.GlobeConfigModule;
import com.jess.arms.di.module.GlobeConfigModule_ProvideBaseUrlFactory;
import com.jess.arms.di.module.GlobeConfigModule_ProvideCacheFileFactory;
import com.jess.arms.di.module.GlobeConfigModule_ProvideGlobeHttpHandlerFactory;
import com.jess.arms.di.module.GlobeConfigModule_ProvideInterceptorsFactory;
import com.jess.arms.di.module.GlobeConfigModule_ProvideResponseErroListenerFactory;
import com.jess.arms.di.module.ImageModule;
import com.jess.arms.di.module.ImageModule_ProvideImageLoaderStrategyFactory;
import com.jess.arms.http.GlobeHttpHandler;
import com.jess.arms.http.RequestIntercept;
import com.jess.arms.http.RequestIntercept_Factory;
import com.jess.arms.widget.imageloader.BaseImageLoaderStrategy;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.jess.arms.widget.imageloader.ImageLoader_Factory;
import com.jess.arms.widget.imageloader.glide.GlideImageLoaderStrategy;
import com.jess.arms.widget.imageloader.glide.GlideImageLoaderStrategy_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.di.module.CacheModule;
import golo.iov.mechanic.mdiag.di.module.CacheModule_ProvideCommonServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideChangePasswordServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideCommonServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideDiagnosServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideFindPasswordServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideLoginServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideMainServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvidePersonalInformationServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideRegisterServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideReportServiceFactory;
import golo.iov.mechanic.mdiag.di.module.ServiceModule_ProvideUserServiceFactory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CommonCache;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ChangePasswordService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.CommonService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.DiagnosService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.FindPasswordService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.LoginService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.MainService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.PersonalInformationService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.RegisterService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ReportService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager_Factory;
import golo.iov.mechanic.mdiag.mvp.model.api.service.UserService;

import io.rx_cache.internal.RxCache;

import java.io.File;
import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.strategy.Strategy;

import retrofit2.Retrofit;

/**
 * Implements AppComponent by holding one provider per bound type; every field is assigned exactly
 * once, in initialize(), and never reassigned afterwards.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared by the cache-file chain and the error handler, so both receive the same Application
   * instance from AppModule.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<OkHttpClient.Builder> provideClientBuilderProvider;

  private Provider<GlobeHttpHandler> provideGlobeHttpHandlerProvider;

  private Provider<RequestIntercept> requestInterceptProvider;

  /**
   * A single interceptor built around RequestIntercept, kept apart from the interceptor list that
   * GlobeConfigModule supplies; both are handed to the client factory.
   */
  private Provider<Interceptor> provideInterceptProvider;

  private Provider<List<Interceptor>> provideInterceptorsProvider;

  /**
   * One OkHttpClient instance is used by Retrofit and also returned by okHttpClient(), so callers
   * and services see the same client.
   */
  private Provider<OkHttpClient> provideClientProvider;

  private Provider<HttpUrl> provideBaseUrlProvider;

  private Provider<Strategy> provideStrategyProvider;

  /**
   * Simple XML serializer built from the Strategy above and fed to Retrofit.
   */
  private Provider<Serializer> provideSerializerProvider;

  /**
   * Every service provider below takes this same Retrofit, so all services share its base URL,
   * client and serializer.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<CommonService> provideCommonServiceProvider;

  private Provider<UserService> provideUserServiceProvider;

  private Provider<LoginService> provideLoginServiceProvider;

  private Provider<RegisterService> provideRegisterServiceProvider;

  private Provider<FindPasswordService> provideFindPasswordServiceProvider;

  private Provider<PersonalInformationService> providePersonalInformationServiceProvider;

  private Provider<ChangePasswordService> provideChangePasswordServiceProvider;

  private Provider<ReportService> provideReportServiceProvider;

  private Provider<DiagnosService> provideDiagnosServiceProvider;

  private Provider<MainService> provideMainServiceProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<File> provideCacheFileProvider;

  private Provider<File> provideRxCacheDirectoryProvider;

  private Provider<RxCache> provideRxCacheProvider;

  /**
   * The "2" suffix separates this CommonCache provider, built by CacheModule over RxCache, from
   * provideCommonServiceProvider, which yields the Retrofit CommonService.
   */
  private Provider<CommonCache> provideCommonServiceProvider2;

  private Provider<CacheManager> cacheManagerProvider;

  private Provider<ResponseErroListener> provideResponseErroListenerProvider;

  private Provider<RxErrorHandler> proRxErrorHandlerProvider;

  private Provider<GlideImageLoaderStrategy> glideImageLoaderStrategyProvider;

  private Provider<BaseImageLoaderStrategy> provideImageLoaderStrategyProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<AppManager> provideAppManagerProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already validated or defaulted every
   * module before initialize() reads it.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with no modules set; appModule, clientModule and globeConfigModule
   * must be supplied before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order. Each factory's create() captures the provider objects
   * passed to it at that moment, so a provider must be assigned before any line that passes it on;
   * moving provideRetrofitProvider below the service providers, for example, would hand them null.
   * DoubleCheck.provider wraps each factory so that the first get() builds the value under a lock
   * and later calls return the cached instance. No factory produces a value here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideRetrofitBuilderProvider =
        DoubleCheck.provider(
            ClientModule_ProvideRetrofitBuilderFactory.create(builder.clientModule));
    this.provideClientBuilderProvider =
        DoubleCheck.provider(ClientModule_ProvideClientBuilderFactory.create(builder.clientModule));
    this.provideGlobeHttpHandlerProvider =
        DoubleCheck.provider(
            GlobeConfigModule_ProvideGlobeHttpHandlerFactory.create(builder.globeConfigModule));
    // RequestIntercept gets the GlobeHttpHandler from GlobeConfigModule; the handler reaches the
    // client only through this interceptor.
    this.requestInterceptProvider =
        DoubleCheck.provider(RequestIntercept_Factory.create(provideGlobeHttpHandlerProvider));
    this.provideInterceptProvider =
        DoubleCheck.provider(
            ClientModule_ProvideInterceptFactory.create(
                builder.clientModule, requestInterceptProvider));
    this.provideInterceptorsProvider =
        DoubleCheck.provider(
            GlobeConfigModule_ProvideInterceptorsFactory.create(builder.globeConfigModule));
    // The client combines the builder from ClientModule, the RequestIntercept-based interceptor
    // and the configured interceptor list; because the factory receives providers, none of these
    // is built until the client is first requested.
    this.provideClientProvider =
        DoubleCheck.provider(
            ClientModule_ProvideClientFactory.create(
                builder.clientModule,
                provideClientBuilderProvider,
                provideInterceptProvider,
                provideInterceptorsProvider));
    // Base URL comes from GlobeConfigModule and is used only by the Retrofit provider below.
    this.provideBaseUrlProvider =
        DoubleCheck.provider(GlobeConfigModule_ProvideBaseUrlFactory.create(builder.globeConfigModule));
    this.provideStrategyProvider =
        DoubleCheck.provider(ClientModule_ProvideStrategyFactory.create(builder.clientModule));
    this.provideSerializerProvider =
        DoubleCheck.provider(
            ClientModule_ProvideSerializerFactory.create(
                builder.clientModule, provideStrategyProvider));
    // Retrofit joins four chains: its builder, the shared client, the base URL and the XML
    // serializer; all four are resolved on Retrofit's first request.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            ClientModule_ProvideRetrofitFactory.create(
                builder.clientModule,
                provideRetrofitBuilderProvider,
                provideClientProvider,
                provideBaseUrlProvider,
                provideSerializerProvider));
    // The ten service providers follow one pattern, ServiceModule plus the shared Retrofit; adding
    // a service means a new field, a provider here, and an argument to ServiceManager_Factory in
    // its parameter position.
    this.provideCommonServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideCommonServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideUserServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideUserServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideLoginServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideLoginServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideRegisterServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideRegisterServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideFindPasswordServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideFindPasswordServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.providePersonalInformationServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidePersonalInformationServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideChangePasswordServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideChangePasswordServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideReportServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideReportServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideDiagnosServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideDiagnosServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    this.provideMainServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideMainServiceFactory.create(
                builder.serviceModule, provideRetrofitProvider));
    // Argument order must match ServiceManager_Factory.create; every provider has a distinct
    // generic type, so swapping two fails to compile rather than routing the wrong service.
    this.serviceManagerProvider =
        DoubleCheck.provider(
            ServiceManager_Factory.create(
                provideCommonServiceProvider,
                provideUserServiceProvider,
                provideLoginServiceProvider,
                provideRegisterServiceProvider,
                provideFindPasswordServiceProvider,
                providePersonalInformationServiceProvider,
                provideChangePasswordServiceProvider,
                provideReportServiceProvider,
                provideDiagnosServiceProvider,
                provideMainServiceProvider));
    // Cache chain: Application, then the cache File from GlobeConfigModule, then the RxCache
    // directory from ClientModule, then RxCache itself; the first cacheManager() call builds all
    // of them.
    this.provideCacheFileProvider =
        DoubleCheck.provider(
            GlobeConfigModule_ProvideCacheFileFactory.create(
                builder.globeConfigModule, provideApplicationProvider));
    this.provideRxCacheDirectoryProvider =
        DoubleCheck.provider(
            ClientModule_ProvideRxCacheDirectoryFactory.create(
                builder.clientModule, provideCacheFileProvider));
    this.provideRxCacheProvider =
        DoubleCheck.provider(
            ClientModule_ProvideRxCacheFactory.create(
                builder.clientModule, provideRxCacheDirectoryProvider));
    this.provideCommonServiceProvider2 =
        DoubleCheck.provider(
            CacheModule_ProvideCommonServiceFactory.create(
                builder.cacheModule, provideRxCacheProvider));
    this.cacheManagerProvider =
        DoubleCheck.provider(CacheManager_Factory.create(provideCommonServiceProvider2));
    this.provideResponseErroListenerProvider =
        DoubleCheck.provider(
            GlobeConfigModule_ProvideResponseErroListenerFactory.create(builder.globeConfigModule));
    // The error handler needs both the Application and the ResponseErroListener from
    // GlobeConfigModule.
    this.proRxErrorHandlerProvider =
        DoubleCheck.provider(
            ClientModule_ProRxErrorHandlerFactory.create(
                builder.clientModule,
                provideApplicationProvider,
                provideResponseErroListenerProvider));
    // The Glide strategy has no module inputs, so its factory takes no arguments; ImageModule
    // turns it into the BaseImageLoaderStrategy that ImageLoader receives.
    this.glideImageLoaderStrategyProvider =
        DoubleCheck.provider(GlideImageLoaderStrategy_Factory.create());
    this.provideImageLoaderStrategyProvider =
        DoubleCheck.provider(
            ImageModule_ProvideImageLoaderStrategyFactory.create(
                builder.imageModule, glideImageLoaderStrategyProvider));
    this.imageLoaderProvider =
        DoubleCheck.provider(ImageLoader_Factory.create(provideImageLoaderStrategyProvider));
    // Gson and AppManager depend only on their own modules.
    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    this.provideAppManagerProvider =
        DoubleCheck.provider(ClientModule_ProvideAppManagerFactory.create(builder.clientModule));
  }

  /**
   * Each accessor calls get() on a memoized provider: the first call builds the value and its
   * whole dependency chain, and every later call returns the same object.
   */
  @Override
  public Application Application() {
    return provideApplicationProvider.get();
  }

  @Override
  public ServiceManager serviceManager() {
    // The first call also builds Retrofit, the OkHttpClient and all ten services.
    return serviceManagerProvider.get();
  }

  @Override
  public CacheManager cacheManager() {
    return cacheManagerProvider.get();
  }

  @Override
  public RxErrorHandler rxErrorHandler() {
    return proRxErrorHandlerProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {
    // Returns the same client instance that Retrofit uses.
    return provideClientProvider.get();
  }

  @Override
  public ImageLoader imageLoader() {
    return imageLoaderProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public AppManager appManager() {
    return provideAppManagerProvider.get();
  }

  /**
   * Collects module instances; setters may be called in any order, and a later call replaces an
   * earlier one.
   */
  public static final class Builder {
    private AppModule appModule;

    private ClientModule clientModule;

    private ServiceModule serviceModule;

    private ImageModule imageModule;

    private CacheModule cacheModule;

    private GlobeConfigModule globeConfigModule;

    private Builder() {}

    /**
     * If appModule, clientModule or globeConfigModule is unset, this throws IllegalStateException
     * naming the missing class. Each call returns a new component with its own cached instances,
     * but the module objects held by this Builder are shared between those components.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (clientModule == null) {
        throw new IllegalStateException(ClientModule.class.getCanonicalName() + " must be set");
      }
      if (globeConfigModule == null) {
        throw new IllegalStateException(
            GlobeConfigModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are written back into the Builder, so a second build() reuses the same default
      // instances.
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new CacheModule();
      }
      if (imageModule == null) {
        this.imageModule = new ImageModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull rejects null with a NullPointerException, so passing null
      // cannot unset a module; every setter below applies the same check.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder imageModule(ImageModule imageModule) {
      this.imageModule = Preconditions.checkNotNull(imageModule);
      return this;
    }

    public Builder cacheModule(CacheModule cacheModule) {
      this.cacheModule = Preconditions.checkNotNull(cacheModule);
      return this;
    }

    public Builder globeConfigModule(GlobeConfigModule globeConfigModule) {
      this.globeConfigModule = Preconditions.checkNotNull(globeConfigModule);
      return this;
    }
  }
}
