/*
 * Produces the DiagnosService client: get() fetches a Retrofit from retrofitProvider, passes it to
 * ServiceModule.provideDiagnosService and throws on null. The static create() wraps module and
 * provider in a new factory, and proxyProvideDiagnosService reaches the module method directly
 * without the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.DiagnosService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideDiagnosServiceFactory
    implements Factory<DiagnosService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideDiagnosServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DiagnosService get() {
    // This factory caches nothing; reusing one DiagnosService relies on the @Singleton scope
    // applied around it.
    return Preconditions.checkNotNull(
        module.provideDiagnosService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiagnosService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideDiagnosServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideDiagnosService(Retrofit)}. */
  public static DiagnosService proxyProvideDiagnosService(
      ServiceModule instance, Retrofit retrofit) {
    return instance.provideDiagnosService(retrofit);
  }
}
