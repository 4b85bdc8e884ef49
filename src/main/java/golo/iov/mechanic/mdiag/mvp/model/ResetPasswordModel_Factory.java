/*
 * Produces ResetPasswordModel instances for Dagger. On every get() call the four providers feed
 * the model's constructor, and then the members injector finishes the object. create is a static
 * equivalent of the constructor.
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

public final class ResetPasswordModel_Factory implements Factory<ResetPasswordModel> {
  /**
   * Invoked through MembersInjectors.injectMembers, which hands the same instance back after
   * injection, so get() can return that result directly.
   */
  private final MembersInjector<ResetPasswordModel> resetPasswordModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ResetPasswordModel_Factory(
      MembersInjector<ResetPasswordModel> resetPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These null checks work only when assertions are enabled at runtime. Without them, nulls pass
    // through to get().
    assert resetPasswordModelMembersInjector != null;
    this.resetPasswordModelMembersInjector = resetPasswordModelMembersInjector;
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
  public ResetPasswordModel get() {
    // Each call asks every provider again and returns a new model. Java evaluates arguments left
    // to right, so the service manager is requested first and the Application last.
    return MembersInjectors.injectMembers(
        resetPasswordModelMembersInjector,
        new ResetPasswordModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  public static Factory<ResetPasswordModel> create(
      MembersInjector<ResetPasswordModel> resetPasswordModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ResetPasswordModel_Factory(
        resetPasswordModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
