/*
 * Creates OBDModel instances for dependency injection. Each get() pulls a ServiceManager,
 * CacheManager, Gson and Application from the providers, passes them to the OBDModel constructor
 * in that order, and then runs the members injector on the new model before returning it. The
 * constructor asserts that none of its five arguments is null and stores them, and create is a
 * static shortcut to that constructor.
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

public final class OBDModel_Factory implements Factory<OBDModel> {
  /**
   * Runs on every OBDModel produced by get(), after construction and before the model is returned.
   */
  private final MembersInjector<OBDModel> oBDModelMembersInjector;

  /**
   * Read once per get call; the other providers are read the same way.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public OBDModel_Factory(
      MembersInjector<OBDModel> oBDModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Checked only when JVM assertions are on; otherwise a null is stored and surfaces later as a
    // failure in get().
    assert oBDModelMembersInjector != null;
    this.oBDModelMembersInjector = oBDModelMembersInjector;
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
  public OBDModel get() {
    // The argument order must follow the OBDModel constructor, which takes the service manager,
    // cache manager, Gson and Application.
    return MembersInjectors.injectMembers(
        oBDModelMembersInjector,
        new OBDModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Just forwards to the constructor and returns the new factory.
   */
  public static Factory<OBDModel> create(
      MembersInjector<OBDModel> oBDModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new OBDModel_Factory(
        oBDModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
