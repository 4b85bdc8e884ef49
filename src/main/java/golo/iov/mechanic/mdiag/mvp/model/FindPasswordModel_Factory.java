/*
 * Produces FindPasswordModel instances. Its constructor and create() record an injector and four
 * providers without calling them. Each get() fetches a ServiceManager, CacheManager, Gson and
 * Application, passes them to the model constructor in that order, and hands the new model to the
 * members injector before returning it.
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

public final class FindPasswordModel_Factory implements Factory<FindPasswordModel> {
  /**
   * Runs once per created model, after construction.
   */
  private final MembersInjector<FindPasswordModel> findPasswordModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public FindPasswordModel_Factory(
      MembersInjector<FindPasswordModel> findPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Checked only under enabled assertions; a null argument otherwise goes unnoticed until the
    // first get().
    assert findPasswordModelMembersInjector != null;
    this.findPasswordModelMembersInjector = findPasswordModelMembersInjector;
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
  public FindPasswordModel get() {
    // Every call yields a separate model, because the providers are queried again and nothing is
    // memoized here.
    return MembersInjectors.injectMembers(
        findPasswordModelMembersInjector,
        new FindPasswordModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static helper that returns the same factory the public constructor would build.
   */
  public static Factory<FindPasswordModel> create(
      MembersInjector<FindPasswordModel> findPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new FindPasswordModel_Factory(
        findPasswordModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
