/*
 * Produces the PersonalInformationService client: get() asks retrofitProvider for a Retrofit,
 * gives it to ServiceModule.providePersonalInformationService and throws if the result is null.
 * create() builds the factory from a module and provider; proxyProvidePersonalInformationService
 * calls that module method directly with a given Retrofit and performs no null check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.service.PersonalInformationService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvidePersonalInformationServiceFactory
    implements Factory<PersonalInformationService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvidePersonalInformationServiceFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PersonalInformationService get() {
    // No instance is stored here, so repeated get() calls would each build a new client unless the
    // component's @Singleton scoping wraps this factory.
    return Preconditions.checkNotNull(
        module.providePersonalInformationService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonalInformationService> create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvidePersonalInformationServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ServiceModule#providePersonalInformationService(Retrofit)}. */
  public static PersonalInformationService proxyProvidePersonalInformationService(
      ServiceModule instance, Retrofit retrofit) {
    return instance.providePersonalInformationService(retrofit);
  }
}
