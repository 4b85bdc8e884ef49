/*
 * Supplies SoftwareDownloadListModel instances to Dagger. The four providers supply the
 * constructor arguments, and the members injector then completes the new object. The static create
 * method and the public constructor give the same factory. The factory never stores a built model,
 * so each get call constructs a new one.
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

public final class SoftwareDownloadListModel_Factory implements Factory<SoftwareDownloadListModel> {
    /**
     * Applied in get only after the constructor has returned, so whatever it injects can rely on
     * the four constructor arguments already being set.
     */
    private final MembersInjector<SoftwareDownloadListModel> softwareDownloadListModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<Application> applicationProvider;

    public SoftwareDownloadListModel_Factory(
            MembersInjector<SoftwareDownloadListModel> softwareDownloadListModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        // These checks run only when the JVM has assertions enabled. Without them a null provider
        // is stored silently and fails later with a NullPointerException inside get.
        assert softwareDownloadListModelMembersInjector != null;
        this.softwareDownloadListModelMembersInjector = softwareDownloadListModelMembersInjector;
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
    public SoftwareDownloadListModel get() {
        // Each provider is asked once per call. Java evaluates arguments left to right, so the
        // order is service manager, cache manager, Gson, then application. injectMembers hands
        // back the same instance it was given.
        return MembersInjectors.injectMembers(
                softwareDownloadListModelMembersInjector,
                new SoftwareDownloadListModel(
                        serviceManagerProvider.get(),
                        cacheManagerProvider.get(),
                        gsonProvider.get(),
                        applicationProvider.get()));
    }

    /**
     * Static shortcut for the constructor, with the same null assertions.
     */
    public static Factory<SoftwareDownloadListModel> create(
            MembersInjector<SoftwareDownloadListModel> softwareDownloadListModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<Gson> gsonProvider,
            Provider<Application> applicationProvider) {
        return new SoftwareDownloadListModel_Factory(
                softwareDownloadListModelMembersInjector,
                serviceManagerProvider,
                cacheManagerProvider,
                gsonProvider,
                applicationProvider);
    }
}
