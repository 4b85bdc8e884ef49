/*
 * Creates MineModel instances for dependency injection. Each get() call asks its four providers
 * for a ServiceManager, CacheManager, Gson and Application and passes them to the MineModel
 * constructor in that order. The members injector then runs on the fresh object, and get() returns
 * that same object. The constructor asserts that all five collaborators are non-null before
 * storing them, and create forwards its arguments to the constructor.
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

public final class MineModel_Factory implements Factory<MineModel> {
  /**
   * Runs on each MineModel right after it is constructed, before get() hands the object out.
   */
  private final MembersInjector<MineModel> mineModelMembersInjector;

  /**
   * Asked for a value on every get call, just like the cache, Gson and Application providers.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public MineModel_Factory(
      MembersInjector<MineModel> mineModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These assertions are checked only with JVM assertions enabled; without them a null slips
    // through and fails at the first get().
    assert mineModelMembersInjector != null;
    this.mineModelMembersInjector = mineModelMembersInjector;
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
  public MineModel get() {
    // A new MineModel is built on every call; whether instances are shared depends on any scoping
    // applied outside this factory.
    return MembersInjectors.injectMembers(
        mineModelMembersInjector,
        new MineModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Convenience creator that returns a new factory over the given injector and providers.
   */
  public static Factory<MineModel> create(
      MembersInjector<MineModel> mineModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new MineModel_Factory(
        mineModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
