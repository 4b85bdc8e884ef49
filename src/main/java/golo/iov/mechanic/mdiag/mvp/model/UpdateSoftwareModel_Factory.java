/*
 * Creates UpdateSoftwareModel instances for Dagger. get constructs the model from the service
 * manager, cache manager, Gson and Application providers and then hands it to the members injector
 * to complete it. The factory keeps only the providers and never a model, so every get returns a
 * separate instance. create builds the factory exactly as the public constructor does.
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

public final class UpdateSoftwareModel_Factory implements Factory<UpdateSoftwareModel> {
    /**
     * Used only in get, on the model after its constructor has completed.
     */
    private final MembersInjector<UpdateSoftwareModel> updateSoftwareModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<Application> applicationProvider;

    public UpdateSoftwareModel_Factory(
            MembersInjector<UpdateSoftwareModel> updateSoftwareModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        // These null checks depend on assertions being enabled at runtime. Without them, a null
        // provider fails later inside get.
        assert updateSoftwareModelMembersInjector != null;
        this.updateSoftwareModelMembersInjector = updateSoftwareModelMembersInjector;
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
    public UpdateSoftwareModel get() {
        // One call per provider per get, in the constructor's parameter order. injectMembers
        // returns the same model after injecting it.
        return MembersInjectors.injectMembers(
                updateSoftwareModelMembersInjector,
                new UpdateSoftwareModel(
                        serviceManagerProvider.get(),
                        cacheManagerProvider.get(),
                        gsonProvider.get(),
                        applicationProvider.get()));
    }

    /**
     * Static counterpart of the constructor, with the same assertions.
     */
    public static Factory<UpdateSoftwareModel> create(
            MembersInjector<UpdateSoftwareModel> updateSoftwareModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        return new UpdateSoftwareModel_Factory(
                updateSoftwareModelMembersInjector,
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider);
    }
}
