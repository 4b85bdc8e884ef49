/*
 * Produces ChangePasswordModel instances. get() pulls a service manager, cache manager, Gson and
 * Application from their providers, constructs the model with them, and runs the members injector
 * on the result before returning it. Apart from the references fixed at construction there is no
 * state, so repeated get() calls each build a new model.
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

public final class ChangePasswordModel_Factory implements Factory<ChangePasswordModel> {
  /**
   * Completes each new model after its constructor has run; get() returns the object only after
   * this step.
   */
  private final MembersInjector<ChangePasswordModel> changePasswordModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ChangePasswordModel_Factory(
      MembersInjector<ChangePasswordModel> changePasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The null checks here run only under enabled assertions. Without them a null provider is
    // stored silently and throws on the first get().
    assert changePasswordModelMembersInjector != null;
    this.changePasswordModelMembersInjector = changePasswordModelMembersInjector;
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
  public ChangePasswordModel get() {
    // The constructor receives the four values in parameter order. Whether repeated calls share
    // objects depends on each provider's own scope.
    return MembersInjectors.injectMembers(
        changePasswordModelMembersInjector,
        new ChangePasswordModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Convenience equivalent to new ChangePasswordModel_Factory with the same arguments. There is no
   * caching, so each call makes a new factory.
   */
  public static Factory<ChangePasswordModel> create(
      MembersInjector<ChangePasswordModel> changePasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ChangePasswordModel_Factory(
        changePasswordModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
