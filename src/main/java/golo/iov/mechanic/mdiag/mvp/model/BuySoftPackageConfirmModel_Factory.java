/*
 * Produces BuySoftPackageConfirmModel objects for injection. It stores a members injector and four
 * providers, one per constructor parameter. get draws a value from each provider, builds the model
 * and applies the members injector, while the static create is just another route to the
 * constructor with identical arguments.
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

public final class BuySoftPackageConfirmModel_Factory
    implements Factory<BuySoftPackageConfirmModel> {
  /**
   * Applied by get to each newly built model after construction, so any field or method injection
   * it performs runs only once the constructor has stored its dependencies.
   */
  private final MembersInjector<BuySoftPackageConfirmModel>
      buySoftPackageConfirmModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public BuySoftPackageConfirmModel_Factory(
      MembersInjector<BuySoftPackageConfirmModel> buySoftPackageConfirmModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The asserts guard against null only when assertions are enabled; in a normal run they are
    // skipped, so a null argument is stored and causes a failure on the first get.
    assert buySoftPackageConfirmModelMembersInjector != null;
    this.buySoftPackageConfirmModelMembersInjector = buySoftPackageConfirmModelMembersInjector;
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
   * No instance is reused: two calls give two models, each with its own draw from every provider.
   */
  @Override
  public BuySoftPackageConfirmModel get() {
    return MembersInjectors.injectMembers(
        buySoftPackageConfirmModelMembersInjector,
        new BuySoftPackageConfirmModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<BuySoftPackageConfirmModel> create(
      MembersInjector<BuySoftPackageConfirmModel> buySoftPackageConfirmModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new BuySoftPackageConfirmModel_Factory(
        buySoftPackageConfirmModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
