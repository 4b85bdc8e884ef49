/*
 * Creates DeleteLoaclSoftModel objects when asked. get() takes a value from each of the four
 * providers, calls the model's constructor with them, and runs the members injector on the new
 * instance before returning it. The factory holds nothing beyond the five references stored by its
 * constructor, so it can serve repeated requests for new models.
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

public final class DeleteLoaclSoftModel_Factory implements Factory<DeleteLoaclSoftModel> {
  /**
   * Completes each model after construction, so injection that the constructor parameters do not
   * cover is finished before return.
   */
  private final MembersInjector<DeleteLoaclSoftModel> deleteLoaclSoftModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public DeleteLoaclSoftModel_Factory(
      MembersInjector<DeleteLoaclSoftModel> deleteLoaclSoftModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // With assertions disabled these checks do nothing, and a null argument is stored and only
    // throws once get() dereferences it.
    assert deleteLoaclSoftModelMembersInjector != null;
    this.deleteLoaclSoftModelMembersInjector = deleteLoaclSoftModelMembersInjector;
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
  public DeleteLoaclSoftModel get() {
    // Providers are queried in the constructor's parameter order. Each provider's scope decides
    // whether a shared or a new object comes back.
    return MembersInjectors.injectMembers(
        deleteLoaclSoftModelMembersInjector,
        new DeleteLoaclSoftModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static method that simply calls the constructor. No caching takes place, so every call
   * produces its own factory.
   */
  public static Factory<DeleteLoaclSoftModel> create(
      MembersInjector<DeleteLoaclSoftModel> deleteLoaclSoftModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new DeleteLoaclSoftModel_Factory(
        deleteLoaclSoftModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
