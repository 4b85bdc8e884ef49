/*
 * Provides DataStreamModel instances: get() pulls one value from each provider, passes them to the
 * model's constructor, and then lets the members injector complete the object before returning it.
 * The references set at construction are all the state the factory has, so it can be asked for new
 * models any number of times.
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

public final class DataStreamModel_Factory implements Factory<DataStreamModel> {
  /**
   * Runs on every model that get() builds, after the constructor and before the object is
   * returned.
   */
  private final MembersInjector<DataStreamModel> dataStreamModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public DataStreamModel_Factory(
      MembersInjector<DataStreamModel> dataStreamModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These null checks take effect only when assertions are enabled. Otherwise a null is kept and
    // causes a failure when get() uses it.
    assert dataStreamModelMembersInjector != null;
    this.dataStreamModelMembersInjector = dataStreamModelMembersInjector;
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
  public DataStreamModel get() {
    // The four arguments come from their providers in constructor order. Whether an object is
    // shared across calls depends on how each provider is scoped.
    return MembersInjectors.injectMembers(
        dataStreamModelMembersInjector,
        new DataStreamModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static alternative to the constructor with identical arguments. It keeps no cache, so each
   * call returns a fresh factory.
   */
  public static Factory<DataStreamModel> create(
      MembersInjector<DataStreamModel> dataStreamModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new DataStreamModel_Factory(
        dataStreamModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
