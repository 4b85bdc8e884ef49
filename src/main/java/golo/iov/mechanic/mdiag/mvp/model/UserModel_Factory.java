/*
 * Dagger factory for UserModel. Unlike the four-argument factories above, it passes only a
 * ServiceManager and a CacheManager to the constructor and then lets the members injector complete
 * the new instance. Each get call builds a new UserModel.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Provider;

public final class UserModel_Factory implements Factory<UserModel> {
    private final MembersInjector<UserModel> userModelMembersInjector;

    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    public UserModel_Factory(
            MembersInjector<UserModel> userModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider) {
        // Null checks apply only when assertions are enabled.
        assert userModelMembersInjector != null;
        this.userModelMembersInjector = userModelMembersInjector;
        assert serviceManagerProvider != null;
        this.serviceManagerProvider = serviceManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    @Override
    public UserModel get() {
        // The service manager is pulled before the cache manager, matching the constructor's
        // parameter order. injectMembers returns the instance it injected.
        return MembersInjectors.injectMembers(
                userModelMembersInjector,
                new UserModel(serviceManagerProvider.get(), cacheManagerProvider.get()));
    }

    /**
     * Same as calling the constructor directly.
     */
    public static Factory<UserModel> create(
            MembersInjector<UserModel> userModelMembersInjector,
            Provider<ServiceManager> serviceManagerProvider,
            Provider<CacheManager> cacheManagerProvider) {
        return new UserModel_Factory(
                userModelMembersInjector, serviceManagerProvider, cacheManagerProvider);
    }
}
