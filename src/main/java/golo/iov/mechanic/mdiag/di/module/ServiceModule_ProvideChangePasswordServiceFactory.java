/*
 * Produces the ChangePasswordService client: get() obtains a Retrofit from retrofitProvider, hands
 * it to ServiceModule.provideChangePasswordService and rejects a null result. create() builds the
 * factory from a module and provider; proxyProvideChangePasswordService calls the same module
 * method with a given Retrofit and skips the null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.ChangePasswordService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideChangePasswordServiceFactory
    implements Factory<ChangePasswordService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideChangePasswordServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChangePasswordService get() {
    // Each call runs retrofit.create again, so a single shared client depends on the component's
    // @Singleton scoping around this factory, not on the factory itself.
    return Preconditions.checkNotNull(
        module.provideChangePasswordService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChangePasswordService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideChangePasswordServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideChangePasswordService(Retrofit)}. */
  public static ChangePasswordService proxyProvideChangePasswordService(
      ServiceModule instance, Retrofit retrofit) {
    return instance.provideChangePasswordService(retrofit);
  }
}
