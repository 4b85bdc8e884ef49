/*
 * Supplies BoxManageModel instances to the injection graph by pairing a members injector with
 * providers for the service manager, cache manager, Gson and Application. get turns them into a
 * model, and create simply forwards its five arguments to the constructor.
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

public final class BoxManageModel_Factory implements Factory<BoxManageModel> {
  private final MembersInjector<BoxManageModel> boxManageModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public BoxManageModel_Factory(
      MembersInjector<BoxManageModel> boxManageModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Null checks here depend on the JVM's assertion switch; without it, nulls are accepted and
    // only a later get exposes them.
    assert boxManageModelMembersInjector != null;
    this.boxManageModelMembersInjector = boxManageModelMembersInjector;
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
   * Every call yields a distinct BoxManageModel built from fresh provider values, fetched left to
   * right as Java evaluates the constructor arguments, and then run through the members injector
   * before being returned.
   */
  @Override
  public BoxManageModel get() {
    return MembersInjectors.injectMembers(
        boxManageModelMembersInjector,
        new BoxManageModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<BoxManageModel> create(
      MembersInjector<BoxManageModel> boxManageModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new BoxManageModel_Factory(
        boxManageModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
