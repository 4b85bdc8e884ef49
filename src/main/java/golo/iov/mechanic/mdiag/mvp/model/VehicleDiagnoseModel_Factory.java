/*
 * Builds VehicleDiagnoseModel objects for Dagger. It holds one Provider for each of the four
 * constructor arguments, plus a members injector. Each get call pulls a value from every provider,
 * constructs the model, and runs member injection on the new instance before returning it. The
 * static create method wraps the same five inputs in a new factory.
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

public final class VehicleDiagnoseModel_Factory implements Factory<VehicleDiagnoseModel> {
  /**
   * Applied to each freshly constructed model so that any injected fields or methods are filled
   * after the constructor has run.
   */
  private final MembersInjector<VehicleDiagnoseModel> vehicleDiagnoseModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Each assert rejects a null argument only when assertions are enabled; otherwise a null is
   * stored and surfaces later as an exception inside get.
   */
  public VehicleDiagnoseModel_Factory(
      MembersInjector<VehicleDiagnoseModel> vehicleDiagnoseModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    assert vehicleDiagnoseModelMembersInjector != null;
    this.vehicleDiagnoseModelMembersInjector = vehicleDiagnoseModelMembersInjector;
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
  public VehicleDiagnoseModel get() {
    // The providers are read in constructor-parameter order. Whether two get calls share the same
    // ServiceManager or Gson depends on how each provider is scoped, not on this factory, which
    // never caches the model it builds.
    return MembersInjectors.injectMembers(
        vehicleDiagnoseModelMembersInjector,
        new VehicleDiagnoseModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Does the same as the constructor but returns the Factory interface type, so callers depend
   * only on Factory<VehicleDiagnoseModel>.
   */
  public static Factory<VehicleDiagnoseModel> create(
      MembersInjector<VehicleDiagnoseModel> vehicleDiagnoseModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new VehicleDiagnoseModel_Factory(
        vehicleDiagnoseModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
