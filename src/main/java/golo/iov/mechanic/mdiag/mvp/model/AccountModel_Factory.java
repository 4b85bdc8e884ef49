/*
 * Builds AccountModel instances for dependency injection. The constructor, or create, stores a
 * members injector and one provider per constructor argument. Each get call pulls a value from
 * every provider, constructs the model and passes it through the members injector.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Provider;

public final class AccountModel_Factory implements Factory<AccountModel> {
  private final MembersInjector<AccountModel> accountModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public AccountModel_Factory(
      MembersInjector<AccountModel> accountModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts reject null only when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails later, inside get.
    assert accountModelMembersInjector != null;
    this.accountModelMembersInjector = accountModelMembersInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Returns a new model on every call rather than caching one, so any per-activity reuse suggested
   * by the model's scope annotation has to come from whatever wraps this factory; the providers
   * are queried in argument order, service manager first and application last.
   */
  @Override
  public AccountModel get() {
    return MembersInjectors.injectMembers(
        accountModelMembersInjector,
        new AccountModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<AccountModel> create(
      MembersInjector<AccountModel> accountModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new AccountModel_Factory(
        accountModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
