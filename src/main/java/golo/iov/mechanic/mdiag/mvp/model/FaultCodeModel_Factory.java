/*
 * Supplies FaultCodeModel instances, combining constructor injection with member injection. The
 * arguments of the constructor and create() are only stored. Each get() resolves the
 * ServiceManager, CacheManager, Gson and Application providers, constructs the model with them,
 * and then runs the members injector on it.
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

public final class FaultCodeModel_Factory implements Factory<FaultCodeModel> {
  /**
   * Injection of fields and methods happens after the constructor, on the already-built model.
   */
  private final MembersInjector<FaultCodeModel> faultCodeModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public FaultCodeModel_Factory(
      MembersInjector<FaultCodeModel> faultCodeModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Null checks that apply only with assertions enabled; otherwise a null is kept and fails when
    // get() uses it.
    assert faultCodeModelMembersInjector != null;
    this.faultCodeModelMembersInjector = faultCodeModelMembersInjector;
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
  public FaultCodeModel get() {
    // No instance is retained, so two calls give two distinct models, each with dependencies
    // fetched again.
    return MembersInjectors.injectMembers(
        faultCodeModelMembersInjector,
        new FaultCodeModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Convenience entry that returns a new factory built from the same arguments.
   */
  public static Factory<FaultCodeModel> create(
      MembersInjector<FaultCodeModel> faultCodeModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new FaultCodeModel_Factory(
        faultCodeModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
