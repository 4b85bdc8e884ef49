/*
 * Dagger factory for SoftPackageSelectModel. It stores a members injector and providers for the
 * service manager, cache manager, Gson and Application. On each get() it builds a new model from
 * values freshly requested from the providers, then injects its members. create offers a static
 * way to build the factory from the same dependencies.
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

public final class SoftPackageSelectModel_Factory implements Factory<SoftPackageSelectModel> {
  /**
   * Applied to the model only after construction. MembersInjectors.injectMembers returns the same
   * object it was given.
   */
  private final MembersInjector<SoftPackageSelectModel> softPackageSelectModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public SoftPackageSelectModel_Factory(
      MembersInjector<SoftPackageSelectModel> softPackageSelectModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts guard against null only when assertions are enabled. The fields are final, so
    // whatever is passed here stays for the factory's lifetime.
    assert softPackageSelectModelMembersInjector != null;
    this.softPackageSelectModelMembersInjector = softPackageSelectModelMembersInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SoftPackageSelectModel get() {
    // Provider values are fetched when get() is called, not when the factory is created. Each
    // model therefore gets whatever the providers return at that moment.
    return MembersInjectors.injectMembers(
        softPackageSelectModelMembersInjector,
        new SoftPackageSelectModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<SoftPackageSelectModel> create(
      MembersInjector<SoftPackageSelectModel> softPackageSelectModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new SoftPackageSelectModel_Factory(
        softPackageSelectModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
