/*
 * Builds the CommonCache interface from the shared RxCache through its using method and binds it
 * as an application-wide singleton.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.model.api.cache.CommonCache;

import io.rx_cache.internal.RxCache;

import javax.inject.Singleton;

@dagger.Module
public class CacheModule {

  @Singleton
  @Provides
  CommonCache provideCommonService(RxCache rxCache) {
    return rxCache.using(CommonCache.class);
  }
}
