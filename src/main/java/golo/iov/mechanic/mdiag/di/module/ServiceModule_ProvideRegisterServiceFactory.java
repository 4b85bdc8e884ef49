/*
 * Produces the RegisterService client: get() takes a Retrofit from retrofitProvider, passes it to
 * ServiceModule.provideRegisterService and rejects a null result. create() builds the factory, and
 * proxyProvideRegisterService invokes the module method directly with a supplied Retrofit,
 * skipping the check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.RegisterService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideRegisterServiceFactory implements Factory<RegisterService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideRegisterServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RegisterService get() {
    // Order of work on each call: obtain Retrofit, build the proxy in the module, then fail with
    // NullPointerException if that produced null.
    return Preconditions.checkNotNull(
        module.provideRegisterService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegisterService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideRegisterServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideRegisterService(Retrofit)}. */
  public static RegisterService proxyProvideRegisterService(
      ServiceModule instance, Retrofit retrofit) {
    return instance.provideRegisterService(retrofit);
  }
}
