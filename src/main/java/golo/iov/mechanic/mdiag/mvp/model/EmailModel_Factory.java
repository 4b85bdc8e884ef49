/*
 * Produces EmailModel instances from an injector and four providers. The constructor and create()
 * only store their arguments. Each get() resolves the ServiceManager, CacheManager, Gson and
 * Application in that order and passes them to the EmailModel constructor. It then applies member
 * injection to the result before handing it back.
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

public final class EmailModel_Factory implements Factory<EmailModel> {
  /**
   * Runs after construction, so constructor arguments are already set when injected members are
   * filled in.
   */
  private final MembersInjector<EmailModel> emailModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public EmailModel_Factory(
      MembersInjector<EmailModel> emailModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Checked only when assertions are enabled; a null slipping through fails later, inside get().
    assert emailModelMembersInjector != null;
    this.emailModelMembersInjector = emailModelMembersInjector;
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
  public EmailModel get() {
    // The factory keeps no instance, so each call returns a new EmailModel built from freshly
    // requested provider values.
    return MembersInjectors.injectMembers(
        emailModelMembersInjector,
        new EmailModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static entry point that just forwards to the constructor with the arguments unchanged.
   */
  public static Factory<EmailModel> create(
      MembersInjector<EmailModel> emailModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new EmailModel_Factory(
        emailModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
