/*
 * Singleton holder for the RxCache-backed CommonCache. The cache is injected through the
 * constructor and handed out by getCommonCache, and onDestory releases nothing, so the cache
 * reference is kept for the holder's lifetime.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.cache;

import com.jess.arms.http.BaseCacheManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CacheManager implements BaseCacheManager {

    private CommonCache mCommonCache;

    @Inject
    public CacheManager(CommonCache commonCache) {
        this.mCommonCache = commonCache;
    }

    public CommonCache getCommonCache() {
        return mCommonCache;
    }

    @Override
    public void onDestory() {

    }
}
