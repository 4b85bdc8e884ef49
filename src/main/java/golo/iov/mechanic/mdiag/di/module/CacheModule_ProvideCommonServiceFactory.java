/*
 * Produces a CommonCache on each get() by taking an RxCache from the provider and passing it to
 * the module's provide method. If the result is null, it throws NullPointerException with a fixed
 * message. create builds the factory, and the static proxy calls the module directly without that
 * check.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import golo.iov.mechanic.mdiag.mvp.model.api.cache.CommonCache;

import io.rx_cache.internal.RxCache;

import javax.inject.Provider;

public final class CacheModule_ProvideCommonServiceFactory implements Factory<CommonCache> {
  private final CacheModule module;

  private final Provider<RxCache> rxCacheProvider;

  public CacheModule_ProvideCommonServiceFactory(
      CacheModule module, Provider<RxCache> rxCacheProvider) {
    assert module != null;
    this.module = module;
    assert rxCacheProvider != null;
    this.rxCacheProvider = rxCacheProvider;
  }

  @Override
  public CommonCache get() {
    // This factory keeps no instance, so each get() calls using again.
    return Preconditions.checkNotNull(
        module.provideCommonService(rxCacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommonCache> create(
      CacheModule module, Provider<RxCache> rxCacheProvider) {
    return new CacheModule_ProvideCommonServiceFactory(module, rxCacheProvider);
  }

  /** Proxies {@link CacheModule#provideCommonService(RxCache)}. */
  public static CommonCache proxyProvideCommonService(CacheModule instance, RxCache rxCache) {
    return instance.provideCommonService(rxCache);
  }
}
