/*
 * Creates ActivateBoxModel objects for Dagger. It keeps a members injector and one provider per
 * constructor parameter, and get combines them into a model. create is a static shortcut that
 * forwards all five arguments to the constructor unchanged.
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

public final class ActivateBoxModel_Factory implements Factory<ActivateBoxModel> {
  private final MembersInjector<ActivateBoxModel> activateBoxModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ActivateBoxModel_Factory(
      MembersInjector<ActivateBoxModel> activateBoxModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Each assert checks a constructor argument only when assertions are enabled at run time; with
    // them off, a null provider slips through and surfaces as a NullPointerException once get
    // calls it.
    assert activateBoxModelMembersInjector != null;
    this.activateBoxModelMembersInjector = activateBoxModelMembersInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call asks every provider for a value, in parameter order from service manager to
   * application, constructs a new model from them and hands it to the members injector, returning
   * the result; nothing is cached between calls.
   */
  @Override
  public ActivateBoxModel get() {
    return MembersInjectors.injectMembers(
        activateBoxModelMembersInjector,
        new ActivateBoxModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<ActivateBoxModel> create(
      MembersInjector<ActivateBoxModel> activateBoxModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ActivateBoxModel_Factory(
        activateBoxModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
