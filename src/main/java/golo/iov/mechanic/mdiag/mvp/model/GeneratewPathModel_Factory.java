/*
 * Builds GeneratewPathModel objects through Dagger's Factory interface. It holds one provider for
 * each of the four constructor dependencies. Every get() call pulls a value from each provider,
 * constructs a fresh model and then runs the members injector on it before returning it. Nothing
 * is cached here, so two calls yield two distinct models. Any single-instance scoping has to be
 * applied by whatever wraps this factory.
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

public final class GeneratewPathModel_Factory implements Factory<GeneratewPathModel> {
  private final MembersInjector<GeneratewPathModel> generatewPathModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public GeneratewPathModel_Factory(
      MembersInjector<GeneratewPathModel> generatewPathModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts reject null arguments only when the JVM runs with assertions enabled.
    // Otherwise a null is stored silently and only shows up later, as a NullPointerException
    // inside get().
    assert generatewPathModelMembersInjector != null;
    this.generatewPathModelMembersInjector = generatewPathModelMembersInjector;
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
  public GeneratewPathModel get() {
    // The providers are read in the order the GeneratewPathModel constructor expects:
    // ServiceManager, CacheManager, Gson, Application. injectMembers then fills any injected
    // fields or methods and returns the same object it was given.
    return MembersInjectors.injectMembers(
        generatewPathModelMembersInjector,
        new GeneratewPathModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Static entry point that only forwards the five arguments to the constructor, so both ways of
   * obtaining the factory behave the same.
   */
  public static Factory<GeneratewPathModel> create(
      MembersInjector<GeneratewPathModel> generatewPathModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new GeneratewPathModel_Factory(
        generatewPathModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
