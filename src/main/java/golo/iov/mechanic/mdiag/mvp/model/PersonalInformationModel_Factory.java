/*
 * Creates PersonalInformationModel instances for dependency injection. Each get() call takes a
 * ServiceManager, CacheManager, Gson and Application from its providers, in that order, and passes
 * them to the model's constructor. It then runs the members injector on the new object and returns
 * it. The constructor asserts that each of its five arguments is non-null before storing it, and
 * the static create method forwards to that constructor.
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

public final class PersonalInformationModel_Factory implements Factory<PersonalInformationModel> {
  /**
   * Applied to each new PersonalInformationModel after it is constructed, so any member injection
   * is complete before get() returns.
   */
  private final MembersInjector<PersonalInformationModel> personalInformationModelMembersInjector;

  /**
   * Asked for a value on every get call, as are the cache, Gson and Application providers.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public PersonalInformationModel_Factory(
      MembersInjector<PersonalInformationModel> personalInformationModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These assertions run only when the JVM has assertions enabled; without them a null argument
    // is kept and fails on the first get().
    assert personalInformationModelMembersInjector != null;
    this.personalInformationModelMembersInjector = personalInformationModelMembersInjector;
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
  public PersonalInformationModel get() {
    // A new model is built on every call. The providers are read in the same order as the
    // PersonalInformationModel constructor's parameters, so a change to that signature must be
    // mirrored here.
    return MembersInjectors.injectMembers(
        personalInformationModelMembersInjector,
        new PersonalInformationModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Returns a new factory over the given injector and providers; it adds no behavior beyond the
   * constructor.
   */
  public static Factory<PersonalInformationModel> create(
      MembersInjector<PersonalInformationModel> personalInformationModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new PersonalInformationModel_Factory(
        personalInformationModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
