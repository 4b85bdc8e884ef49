/*
 * Makes ChooseRegionModel objects: get() reads one value from each provider, builds the model with
 * them, and passes it through the members injector before returning it. The five references set in
 * the constructor are the factory's only state, so it can serve any number of requests for new
 * models.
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

public final class ChooseRegionModel_Factory implements Factory<ChooseRegionModel> {
  /**
   * Invoked on each model right after construction, so injection beyond the constructor's
   * arguments is done before return.
   */
  private final MembersInjector<ChooseRegionModel> chooseRegionModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ChooseRegionModel_Factory(
      MembersInjector<ChooseRegionModel> chooseRegionModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Null is rejected here only when assertions are enabled at run time. Otherwise a missing
    // provider shows up as an exception in get().
    assert chooseRegionModelMembersInjector != null;
    this.chooseRegionModelMembersInjector = chooseRegionModelMembersInjector;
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
  public ChooseRegionModel get() {
    // Provider values are obtained in the constructor's parameter order. Each provider controls
    // whether what it returns is reused or freshly made.
    return MembersInjectors.injectMembers(
        chooseRegionModelMembersInjector,
        new ChooseRegionModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static factory method that forwards to the constructor. Nothing is cached, so every call
   * creates another factory.
   */
  public static Factory<ChooseRegionModel> create(
      MembersInjector<ChooseRegionModel> chooseRegionModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ChooseRegionModel_Factory(
        chooseRegionModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
