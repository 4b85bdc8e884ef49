/*
 * Factory that Dagger uses to construct SplashModel. Every get call pulls a service manager, cache
 * manager, Gson and Application from the stored providers and passes them to the four-argument
 * constructor. The members injector is then applied to the new object. The factory holds no model
 * itself, so repeated calls give separate instances.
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

public final class SplashModel_Factory implements Factory<SplashModel> {
    /**
     * Finishes the instance after construction, so it sees the constructor arguments already in
     * place.
     */
    private final MembersInjector<SplashModel> splashModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<Application> applicationProvider;

    public SplashModel_Factory(
            MembersInjector<SplashModel> splashModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        // These checks are skipped unless assertions are enabled. A null provider then fails only
        // at the first get call.
        assert splashModelMembersInjector != null;
        this.splashModelMembersInjector = splashModelMembersInjector;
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
    public SplashModel get() {
        // Java argument evaluation fixes the provider call order to service manager, cache
        // manager, Gson, then application. injectMembers returns the object it injected.
        return MembersInjectors.injectMembers(
                splashModelMembersInjector,
                new SplashModel(
                        serviceManagerProvider.get(),
                        cacheManagerProvider.get(),
                        gsonProvider.get(),
                        applicationProvider.get()));
    }

    /**
     * Static form of the constructor, with identical behaviour.
     */
    public static Factory<SplashModel> create(
            MembersInjector<SplashModel> splashModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        return new SplashModel_Factory(
                splashModelMembersInjector,
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider);
    }
}
