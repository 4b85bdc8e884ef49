/*
 * Gives Dagger new SoftwareDetailsModel objects. The constructor only stores the five
 * dependencies. get() does the work: it calls each provider once, passes the results to the
 * model's constructor in declaration order and runs member injection on the result. create is a
 * static wrapper around the constructor.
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

public final class SoftwareDetailsModel_Factory implements Factory<SoftwareDetailsModel> {
  /**
   * Must run after construction, which get() ensures by passing it the model it has already
   * constructed.
   */
  private final MembersInjector<SoftwareDetailsModel> softwareDetailsModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public SoftwareDetailsModel_Factory(
      MembersInjector<SoftwareDetailsModel> softwareDetailsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // With assertions disabled these lines do nothing. A null then reaches get(), where using it
    // fails with a NullPointerException.
    assert softwareDetailsModelMembersInjector != null;
    this.softwareDetailsModelMembersInjector = softwareDetailsModelMembersInjector;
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
  public SoftwareDetailsModel get() {
    // No instance is kept between calls. Any sharing of a single model within an activity has to
    // come from outside this factory, since each call here constructs a new one.
    return MembersInjectors.injectMembers(
        softwareDetailsModelMembersInjector,
        new SoftwareDetailsModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<SoftwareDetailsModel> create(
      MembersInjector<SoftwareDetailsModel> softwareDetailsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new SoftwareDetailsModel_Factory(
        softwareDetailsModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
