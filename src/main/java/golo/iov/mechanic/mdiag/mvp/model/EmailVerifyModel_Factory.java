/*
 * Creates EmailVerifyModel instances for the injection graph. The injector and four providers are
 * stored at construction and not used until get(). get() asks each provider for a value,
 * constructs the model with them, and then passes it through member injection.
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

public final class EmailVerifyModel_Factory implements Factory<EmailVerifyModel> {
  /**
   * Fills injected members on each new model once the constructor has run.
   */
  private final MembersInjector<EmailVerifyModel> emailVerifyModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public EmailVerifyModel_Factory(
      MembersInjector<EmailVerifyModel> emailVerifyModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Enforced only when Java assertions are on; without them, null arguments are accepted and
    // break the first get() call.
    assert emailVerifyModelMembersInjector != null;
    this.emailVerifyModelMembersInjector = emailVerifyModelMembersInjector;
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
  public EmailVerifyModel get() {
    // A new EmailVerifyModel is constructed on every call; the provider order here must match the
    // model's constructor parameters.
    return MembersInjectors.injectMembers(
        emailVerifyModelMembersInjector,
        new EmailVerifyModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Forwards all five arguments to the constructor in the same order.
   */
  public static Factory<EmailVerifyModel> create(
      MembersInjector<EmailVerifyModel> emailVerifyModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new EmailVerifyModel_Factory(
        emailVerifyModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
