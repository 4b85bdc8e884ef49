/*
 * Builds DiagAutoSelectSoftWareModel objects by combining a members injector with four dependency
 * providers. The constructor and the static create method take the same five arguments in the same
 * order, and both only store them. Only get() resolves anything: it pulls a ServiceManager,
 * CacheManager, Gson and Application, passes them to the model constructor, then runs member
 * injection on the new model.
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

public final class DiagAutoSelectSoftWareModel_Factory
    implements Factory<DiagAutoSelectSoftWareModel> {
  /**
   * Applied after the constructor returns, so injected fields and methods see a fully constructed
   * model.
   */
  private final MembersInjector<DiagAutoSelectSoftWareModel>
      diagAutoSelectSoftWareModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public DiagAutoSelectSoftWareModel_Factory(
      MembersInjector<DiagAutoSelectSoftWareModel> diagAutoSelectSoftWareModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null is stored as given
    // and shows up as a NullPointerException on the first get().
    assert diagAutoSelectSoftWareModelMembersInjector != null;
    this.diagAutoSelectSoftWareModelMembersInjector =
        diagAutoSelectSoftWareModelMembersInjector;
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
  public DiagAutoSelectSoftWareModel get() {
    // Nothing is cached here, so each call queries every provider again and builds a new model;
    // whether the dependencies are shared between models depends only on what the providers
    // return.
    return MembersInjectors.injectMembers(
        diagAutoSelectSoftWareModelMembersInjector,
        new DiagAutoSelectSoftWareModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Same arguments as the constructor; returned as the Factory interface.
   */
  public static Factory<DiagAutoSelectSoftWareModel> create(
      MembersInjector<DiagAutoSelectSoftWareModel> diagAutoSelectSoftWareModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new DiagAutoSelectSoftWareModel_Factory(
        diagAutoSelectSoftWareModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
