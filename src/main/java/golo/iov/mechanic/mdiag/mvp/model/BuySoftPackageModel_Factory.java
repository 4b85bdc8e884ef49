/*
 * Builds BuySoftPackageModel objects on request: get() takes one value from each of the four
 * providers, passes them to the model's constructor, and then hands the new object to the stored
 * members injector before returning it. The factory keeps only the five references set in its
 * constructor, so a single factory can produce any number of models.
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

public final class BuySoftPackageModel_Factory implements Factory<BuySoftPackageModel> {
  /**
   * Applied to each freshly constructed model, so any injection that the constructor does not
   * cover still happens before the caller receives the object.
   */
  private final MembersInjector<BuySoftPackageModel> buySoftPackageModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public BuySoftPackageModel_Factory(
      MembersInjector<BuySoftPackageModel> buySoftPackageModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts reject null only when the JVM runs with assertions enabled. Otherwise a null
    // argument is stored as-is and fails later, inside get().
    assert buySoftPackageModelMembersInjector != null;
    this.buySoftPackageModelMembersInjector = buySoftPackageModelMembersInjector;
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
  public BuySoftPackageModel get() {
    // Arguments are fetched in constructor order: service manager, cache manager, Gson,
    // Application. Each provider decides whether the value it returns is shared or new.
    return MembersInjectors.injectMembers(
        buySoftPackageModelMembersInjector,
        new BuySoftPackageModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static shortcut for the constructor. It caches nothing, so every call returns a separate
   * factory.
   */
  public static Factory<BuySoftPackageModel> create(
      MembersInjector<BuySoftPackageModel> buySoftPackageModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new BuySoftPackageModel_Factory(
        buySoftPackageModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
