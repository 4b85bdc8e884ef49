/*
 * Supplies LoginService to the Dagger graph by handing a Retrofit from retrofitProvider to
 * ServiceModule.provideLoginService. The graph reaches it through create();
 * proxyProvideLoginService calls the module directly with a given Retrofit and skips the null
 * check that get() applies.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.LoginService;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Factory for LoginService. Every get() pulls Retrofit and asks the module for a new proxy. This
 * class itself keeps no instance.
 */
public final class ServiceModule_ProvideLoginServiceFactory implements Factory<LoginService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideLoginServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    // Assertions run only when the JVM enables them, so a null argument may instead fail at the
    // first get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginService get() {
    // A null return from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLoginService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideLoginServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#provideLoginService(Retrofit)}. */
  public static LoginService proxyProvideLoginService(ServiceModule instance, Retrofit retrofit) {
    return instance.provideLoginService(retrofit);
  }
}
