/*
 * Declares a cached user-list lookup that RxCache implements at runtime.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.cache;

import golo.iov.mechanic.mdiag.mvp.model.entity.User;

import io.rx_cache.DynamicKey;
import io.rx_cache.EvictProvider;
import io.rx_cache.LifeCache;
import io.rx_cache.Reply;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

//RxCache 缓存接口, 缓存有效期为 2 分钟
public interface CommonCache {
    /**
     * oUsers is the source read when no valid entry exists. The DynamicKey keeps separate entries
     * per key, EvictProvider lets the caller force a refresh, and Reply carries the data together
     * with where it came from.
     */
    @LifeCache(duration = 2, timeUnit = TimeUnit.MINUTES)
    Observable<Reply<List<User>>> getUsers(Observable<List<User>> oUsers, DynamicKey idLastUserQueried, EvictProvider evictProvider);
}
