/*
 * A Dagger factory for PurchaseSoftwareModel that keeps one provider per constructor argument plus
 * a members injector. create and the constructor store these, and get draws a fresh
 * ServiceManager, CacheManager, Gson and Application value, builds the model with them in that
 * order, then runs the members injector on the instance before returning it. Every get call
 * constructs a new model rather than returning a stored one.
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

public final class PurchaseSoftwareModel_Factory implements Factory<PurchaseSoftwareModel> {
  private final MembersInjector<PurchaseSoftwareModel> purchaseSoftwareModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public PurchaseSoftwareModel_Factory(
      MembersInjector<PurchaseSoftwareModel> purchaseSoftwareModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Each check is an assert, so it has no effect unless assertions are enabled; a null argument
    // would then show up only when get dereferences that provider.
    assert purchaseSoftwareModelMembersInjector != null;
    this.purchaseSoftwareModelMembersInjector = purchaseSoftwareModelMembersInjector;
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
  public PurchaseSoftwareModel get() {
    // Construction comes first and injection second, so the members injector always sees an object
    // whose constructor has already run.
    return MembersInjectors.injectMembers(
        purchaseSoftwareModelMembersInjector,
        new PurchaseSoftwareModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<PurchaseSoftwareModel> create(
      MembersInjector<PurchaseSoftwareModel> purchaseSoftwareModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new PurchaseSoftwareModel_Factory(
        purchaseSoftwareModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
