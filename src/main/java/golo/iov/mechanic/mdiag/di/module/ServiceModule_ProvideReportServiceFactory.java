/*
 * Supplies ReportService instances to Dagger. Each get() asks retrofitProvider for a Retrofit,
 * passes it to ServiceModule.provideReportService, and rejects a null result. create() builds the
 * factory from the module and the provider, while proxyProvideReportService calls the module
 * method directly with a Retrofit the caller already holds.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.ReportService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideReportServiceFactory
  implements Factory<ReportService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideReportServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    // Java assert statements run only when assertions are enabled, so otherwise a null module is
    // stored and fails only later, inside get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReportService get() {
    // Dagger's Preconditions.checkNotNull throws NullPointerException with this message when the
    // module returns null, so a null service never reaches an injection site.
    return Preconditions.checkNotNull(
        module.provideReportService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideReportServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideReportService(Retrofit)}. */
  public static ReportService proxyProvideReportService(ServiceModule instance,
      Retrofit retrofit) {
    return instance.provideReportService(retrofit);
  }
}
