/*
 * Dagger factory that produces a new SpecialToolsModel on each get call. It takes the service
 * manager, cache manager, Gson and Application from their providers, hands them to the constructor
 * and then runs the members injector on the result. The create method is a static equivalent of
 * the constructor and yields an identical factory.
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

public final class SpecialToolsModel_Factory implements Factory<SpecialToolsModel> {
    /**
     * Runs on the finished instance, after the constructor has set the base managers and the two
     * fields.
     */
    private final MembersInjector<SpecialToolsModel> specialToolsModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<Application> applicationProvider;

    public SpecialToolsModel_Factory(
            MembersInjector<SpecialToolsModel> specialToolsModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        // These null checks are active only when the JVM enables assertions. Otherwise a missing
        // provider is detected only when get dereferences it.
        assert specialToolsModelMembersInjector != null;
        this.specialToolsModelMembersInjector = specialToolsModelMembersInjector;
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
    public SpecialToolsModel get() {
        // The providers are called in parameter order, once per call, with nothing reused between
        // calls. The injector returns the very instance it was passed.
        return MembersInjectors.injectMembers(
                specialToolsModelMembersInjector,
                new SpecialToolsModel(
                        serviceManagerProvider.get(),
                        cacheManagerProvider.get(),
                        gsonProvider.get(),
                        applicationProvider.get()));
    }

    /**
     * Equivalent to calling the constructor directly. The same assertions apply.
     */
    public static Factory<SpecialToolsModel> create(
            MembersInjector<SpecialToolsModel> specialToolsModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        return new SpecialToolsModel_Factory(
                specialToolsModelMembersInjector,
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider);
    }
}
