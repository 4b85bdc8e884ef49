/*
 * Supplies HeadPortraitModel objects to Dagger. It holds a members injector plus providers for
 * ServiceManager, CacheManager, Gson and Application. On each get() it asks every provider for a
 * value and passes the four values to the HeadPortraitModel constructor. It then lets the members
 * injector finish the new object. A new model is built on every call. The static create method is
 * a thin alias for the constructor.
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

public final class HeadPortraitModel_Factory implements Factory<HeadPortraitModel> {
  private final MembersInjector<HeadPortraitModel> headPortraitModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public HeadPortraitModel_Factory(
      MembersInjector<HeadPortraitModel> headPortraitModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The null checks are assertions, so they only take effect with assertions enabled; without
    // them a missing provider fails later in get() instead of here.
    assert headPortraitModelMembersInjector != null;
    this.headPortraitModelMembersInjector = headPortraitModelMembersInjector;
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
  public HeadPortraitModel get() {
    // The argument order must match the HeadPortraitModel constructor exactly. injectMembers
    // returns the same instance after injecting its members, so the caller receives the freshly
    // built model.
    return MembersInjectors.injectMembers(
        headPortraitModelMembersInjector,
        new HeadPortraitModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Convenience factory method with the same parameters as the constructor; it adds no checks of
   * its own.
   */
  public static Factory<HeadPortraitModel> create(
      MembersInjector<HeadPortraitModel> headPortraitModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new HeadPortraitModel_Factory(
        headPortraitModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
