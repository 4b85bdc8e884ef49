/*
 * Supplies CommonService to the Dagger graph by passing a Retrofit from retrofitProvider into
 * ServiceModule.provideCommonService. The graph reaches it through create();
 * proxyProvideCommonService calls the module directly with a given Retrofit and skips the null
 * check that get() applies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.CommonService;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Factory for CommonService. Every get() pulls Retrofit and asks the module for a new proxy. This
 * class itself keeps no instance.
 */
public final class ServiceModule_ProvideCommonServiceFactory implements Factory<CommonService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideCommonServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Assertions run only when the JVM enables them, so a null argument may instead fail at the
    // first get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommonService get() {
    // A null return from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCommonService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommonService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideCommonServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideCommonService(Retrofit)}. */
  public static CommonService proxyProvideCommonService(ServiceModule instance, Retrofit retrofit) {
    return instance.provideCommonService(retrofit);
  }
}
