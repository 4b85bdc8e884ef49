/*
 * Supplies ReportListModel objects to Dagger. It keeps one provider for each constructor argument
 * (service manager, cache manager, Gson, Application) and a members injector. On every get() call
 * it takes one value from each provider, builds a new model from them and runs the members
 * injector on it before returning it. The static create method takes the same five arguments in
 * the same order and only forwards them to the constructor.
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

public final class ReportListModel_Factory implements Factory<ReportListModel> {
  /**
   * Runs on every model after construction, so any injected fields or methods see an object that
   * is already built.
   */
  private final MembersInjector<ReportListModel> reportListModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ReportListModel_Factory(
      MembersInjector<ReportListModel> reportListModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts check for null only when Java assertions are enabled. Otherwise a null
    // argument is stored and first fails as a NullPointerException inside get().
    assert reportListModelMembersInjector != null;
    this.reportListModelMembersInjector = reportListModelMembersInjector;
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
  public ReportListModel get() {
    // Nothing is cached, so two get() calls yield two distinct models.
    return MembersInjectors.injectMembers(
        reportListModelMembersInjector,
        new ReportListModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<ReportListModel> create(
      MembersInjector<ReportListModel> reportListModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ReportListModel_Factory(
        reportListModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
