/*
 * Produces JoinUsModel objects for Dagger. It stores a members injector and providers for the four
 * constructor arguments. Every get() fetches one value from each provider, constructs a new
 * JoinUsModel and completes it with member injection. Because nothing is cached, each call returns
 * a separate object. create offers the same wiring as the constructor.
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

public final class JoinUsModel_Factory implements Factory<JoinUsModel> {
  private final MembersInjector<JoinUsModel> joinUsModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public JoinUsModel_Factory(
      MembersInjector<JoinUsModel> joinUsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These null checks run only with assertions enabled; otherwise a null provider goes unnoticed
    // until get() calls it.
    assert joinUsModelMembersInjector != null;
    this.joinUsModelMembersInjector = joinUsModelMembersInjector;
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
  public JoinUsModel get() {
    // Values are fetched in the JoinUsModel constructor's parameter order. The object returned by
    // injectMembers is the same one that was just constructed.
    return MembersInjectors.injectMembers(
        joinUsModelMembersInjector,
        new JoinUsModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Shorthand for the constructor, taking and forwarding the identical five arguments.
   */
  public static Factory<JoinUsModel> create(
      MembersInjector<JoinUsModel> joinUsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new JoinUsModel_Factory(
        joinUsModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
