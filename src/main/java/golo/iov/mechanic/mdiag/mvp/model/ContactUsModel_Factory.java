/*
 * Constructs ContactUsModel instances for injection. get() collects a value from each of the four
 * providers, creates the model, and has the members injector finish it before returning it. Only
 * the references captured by the constructor are stored, so one factory can build models
 * repeatedly.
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

public final class ContactUsModel_Factory implements Factory<ContactUsModel> {
  /**
   * Applied to each new model after the constructor, so any extra injection has happened before
   * the caller receives it.
   */
  private final MembersInjector<ContactUsModel> contactUsModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ContactUsModel_Factory(
      MembersInjector<ContactUsModel> contactUsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The assert statements check for null only with assertions enabled. In a normal run a null
    // argument is stored and only fails in get().
    assert contactUsModelMembersInjector != null;
    this.contactUsModelMembersInjector = contactUsModelMembersInjector;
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
  public ContactUsModel get() {
    // Values are requested in the order the model's constructor takes them. Sharing or freshness
    // of each value is up to its provider.
    return MembersInjectors.injectMembers(
        contactUsModelMembersInjector,
        new ContactUsModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Thin static wrapper around the constructor. Each call yields a new, independent factory.
   */
  public static Factory<ContactUsModel> create(
      MembersInjector<ContactUsModel> contactUsModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ContactUsModel_Factory(
        contactUsModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
