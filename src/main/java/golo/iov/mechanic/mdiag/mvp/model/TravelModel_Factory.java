/*
 * Dagger factory for TravelModel. Each get call builds a new instance from the four providers and
 * then passes it through the members injector. The constructor stores the providers after null
 * assertions, and create is simply a static way to invoke that constructor.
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

public final class TravelModel_Factory implements Factory<TravelModel> {
    /**
     * Applied to each new TravelModel once its constructor has run.
     */
    private final MembersInjector<TravelModel> travelModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<Application> applicationProvider;

    public TravelModel_Factory(
            MembersInjector<TravelModel> travelModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        // These asserts take effect only with assertions enabled. When disabled, a null provider
        // shows up as a NullPointerException in get.
        assert travelModelMembersInjector != null;
        this.travelModelMembersInjector = travelModelMembersInjector;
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
    public TravelModel get() {
        // Each provider is queried once per call, in constructor-parameter order, and the result
        // is not cached. The injected instance itself is what get returns.
        return MembersInjectors.injectMembers(
                travelModelMembersInjector,
                new TravelModel(
                        serviceManagerProvider.get(),
                        cacheManagerProvider.get(),
                        gsonProvider.get(),
                        applicationProvider.get()));
    }

    /**
     * Same as the constructor.
     */
    public static Factory<TravelModel> create(
            MembersInjector<TravelModel> travelModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        return new TravelModel_Factory(
                travelModelMembersInjector,
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider);
    }
}
