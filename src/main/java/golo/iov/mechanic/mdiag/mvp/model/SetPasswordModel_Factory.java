/*
 * Creates SetPasswordModel objects on demand for Dagger. It builds each object from four provided
 * values, then runs member injection on it. get() repeats this for every request and keeps no
 * instance. The public static create builds the factory from the same five dependencies.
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

public final class SetPasswordModel_Factory implements Factory<SetPasswordModel> {
  /**
   * Called only after the constructor returns, so injected members can rely on the constructor
   * arguments already being stored.
   */
  private final MembersInjector<SetPasswordModel> setPasswordModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public SetPasswordModel_Factory(
      MembersInjector<SetPasswordModel> setPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Each argument is checked by an assert before it is stored. The check is skipped when
    // assertions are off.
    assert setPasswordModelMembersInjector != null;
    this.setPasswordModelMembersInjector = setPasswordModelMembersInjector;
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
  public SetPasswordModel get() {
    // Each of the four providers is called once per model. For example, two get() calls mean two
    // calls to each provider and two separate SetPasswordModel objects.
    return MembersInjectors.injectMembers(
        setPasswordModelMembersInjector,
        new SetPasswordModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<SetPasswordModel> create(
      MembersInjector<SetPasswordModel> setPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new SetPasswordModel_Factory(
        setPasswordModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
