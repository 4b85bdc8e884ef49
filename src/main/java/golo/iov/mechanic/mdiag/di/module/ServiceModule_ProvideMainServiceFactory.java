/*
 * Produces the MainService client by fetching a Retrofit from retrofitProvider and passing it to
 * ServiceModule.provideMainService, rejecting null. create() constructs the factory, and
 * proxyProvideMainService calls the module method with a supplied Retrofit, unchecked.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.MainService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideMainServiceFactory implements Factory<MainService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideMainServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MainService get() {
    // Every call creates a fresh proxy through the module; one shared MainService comes only from
    // the @Singleton scope around this factory.
    return Preconditions.checkNotNull(
        module.provideMainService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideMainServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideMainService(Retrofit)}. */
  public static MainService proxyProvideMainService(ServiceModule instance, Retrofit retrofit) {
    return instance.provideMainService(retrofit);
  }
}
