/*
 * Produces the FindPasswordService client: get() obtains a Retrofit from retrofitProvider, routes
 * it through ServiceModule.provideFindPasswordService and refuses a null result. create() builds a
 * factory instance, while proxyProvideFindPasswordService invokes the module method with an
 * explicit Retrofit and no null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.FindPasswordService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideFindPasswordServiceFactory
    implements Factory<FindPasswordService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideFindPasswordServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FindPasswordService get() {
    // Retrofit is fetched before the module method runs; if the module returned null,
    // Preconditions throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideFindPasswordService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FindPasswordService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideFindPasswordServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideFindPasswordService(Retrofit)}. */
  public static FindPasswordService proxyProvideFindPasswordService(
      ServiceModule instance, Retrofit retrofit) {
    return instance.provideFindPasswordService(retrofit);
  }
}
