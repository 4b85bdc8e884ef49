/*
 * Creates IMModel objects for Dagger. A members injector and four dependency providers are stored
 * at construction. Each get() builds a brand-new IMModel from one value per provider and then runs
 * member injection on it. Instances are not reused between calls. The static create method exists
 * only as a shorthand for the constructor.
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

public final class IMModel_Factory implements Factory<IMModel> {
  private final MembersInjector<IMModel> iMModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public IMModel_Factory(
      MembersInjector<IMModel> iMModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Each assert guards one argument against null, but only when assertions are enabled at
    // runtime.
    assert iMModelMembersInjector != null;
    this.iMModelMembersInjector = iMModelMembersInjector;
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
  public IMModel get() {
    // Providers are consulted in the IMModel constructor's parameter order. injectMembers hands
    // back the same object after filling its injected members.
    return MembersInjectors.injectMembers(
        iMModelMembersInjector,
        new IMModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Simply wraps the constructor; the arguments are passed through unchanged.
   */
  public static Factory<IMModel> create(
      MembersInjector<IMModel> iMModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new IMModel_Factory(
        iMModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
