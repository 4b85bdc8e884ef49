/*
 * Builds FeedbackNewModel objects from a members injector and four providers. Construction only
 * stores references. get() asks each provider in turn for a ServiceManager, CacheManager, Gson and
 * Application, creates the model with them, and returns it after member injection.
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

public final class FeedbackNewModel_Factory implements Factory<FeedbackNewModel> {
  /**
   * Applied to each model after its constructor, so injected members can rely on the constructor
   * fields.
   */
  private final MembersInjector<FeedbackNewModel> feedbackNewModelMembersInjector;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public FeedbackNewModel_Factory(
      MembersInjector<FeedbackNewModel> feedbackNewModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // These asserts are skipped unless assertions are enabled; a null provider then throws only
    // once get() calls it.
    assert feedbackNewModelMembersInjector != null;
    this.feedbackNewModelMembersInjector = feedbackNewModelMembersInjector;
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
  public FeedbackNewModel get() {
    // Each call builds a new model; the factory itself holds no model between calls.
    return MembersInjectors.injectMembers(
        feedbackNewModelMembersInjector,
        new FeedbackNewModel(
            serviceManagerProvider.get(),
            cacheManagerProvider.get(),
            gsonProvider.get(),
            applicationProvider.get()));
  }

  /**
   * Mirrors the constructor exactly and returns the result as a Factory.
   */
  public static Factory<FeedbackNewModel> create(
      MembersInjector<FeedbackNewModel> feedbackNewModelMembersInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new FeedbackNewModel_Factory(
        feedbackNewModelMembersInjector,
        serviceManagerProvider,
        cacheManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
