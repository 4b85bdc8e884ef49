/*
 * A Dagger factory for RegionModel. It stores a members injector and providers for the service
 * manager, cache manager, Gson and Application, and get resolves each provider in constructor
 * order, builds the model, runs the injector on it and returns it. create wraps the constructor,
 * and each get call makes a separate RegionModel.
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

public final class RegionModel_Factory implements Factory<RegionModel> {
  private final MembersInjector<RegionModel> regionModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public RegionModel_Factory(
      MembersInjector<RegionModel> regionModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These checks run only with assertions enabled, so in a normal run a null provider would
    // reach get and fail there.
    assert regionModelMembersInjector != null;
    this.regionModelMembersInjector = regionModelMembersInjector;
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
  public RegionModel get() {
    // The injector runs after construction, so members it sets are filled in on top of the
    // constructor's work.
    return MembersInjectors.injectMembers(
        regionModelMembersInjector,
        new RegionModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<RegionModel> create(
      MembersInjector<RegionModel> regionModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new RegionModel_Factory(
        regionModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
