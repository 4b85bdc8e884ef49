/*
 * Creates PayModel instances for dependency injection. Each get() call asks the four providers for
 * a ServiceManager, CacheManager, Gson and Application and passes them in that order to the
 * PayModel constructor. It then applies the members injector to the new object and returns it. The
 * constructor asserts that its five collaborators are non-null before keeping them, and create
 * wraps the constructor.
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

public final class PayModel_Factory implements Factory<PayModel> {
  /**
   * Applied to each new PayModel before get() returns it.
   */
  private final MembersInjector<PayModel> payModelMembersInjector;

  /**
   * Asked for its value on every get call, like the remaining providers.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public PayModel_Factory(
      MembersInjector<PayModel> payModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These checks take effect only with JVM assertions enabled; otherwise a null shows up later,
    // when get() calls it.
    assert payModelMembersInjector != null;
    this.payModelMembersInjector = payModelMembersInjector;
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
  public PayModel get() {
    // A new PayModel is built per call, with arguments in the constructor's declared order.
    return MembersInjectors.injectMembers(
        payModelMembersInjector,
        new PayModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static shortcut that builds the factory from the given injector and providers.
   */
  public static Factory<PayModel> create(
      MembersInjector<PayModel> payModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new PayModel_Factory(
        payModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
