// Stand-in for RxCache 1.x (io.rx_cache.internal.RxCache): implements a provider interface whose methods take
// (Observable loader[, DynamicKey][, EvictProvider]) and return Observable<Reply<T>>. Data is kept per method and
// key, in memory and (when Serializable) in the persistence folder, for the method's @LifeCache time.
package io.rx_cache.internal;

import io.rx_cache.DynamicKey;
import io.rx_cache.EvictProvider;
import io.rx_cache.LifeCache;
import io.rx_cache.Reply;
import io.rx_cache.Source;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public final class RxCache {
    private final File cacheDirectory;
    private final Map<String, Object[]> memory = new ConcurrentHashMap<>();

    private RxCache(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public static class Builder {
        public RxCache persistence(File cacheDirectory) {
            if (cacheDirectory == null || (!cacheDirectory.exists() && !cacheDirectory.mkdirs()))
                throw new IllegalArgumentException("cache directory not usable: " + cacheDirectory);
            return new RxCache(cacheDirectory);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : provide(method, args));
    }

    private Observable<Reply<Object>> provide(Method method, Object[] args) {
        Observable<?> loader = null;
        Object key = "";
        boolean evict = false;
        for (Object a : args == null ? new Object[0] : args) {
            if (a instanceof Observable) loader = (Observable<?>) a;
            else if (a instanceof DynamicKey) key = ((DynamicKey) a).getDynamicKey();
            else if (a instanceof EvictProvider) evict = ((EvictProvider) a).evict();
        }
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifeMillis = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        String name = method.getName() + "$" + key;
        File file = new File(cacheDirectory, name.replaceAll("[^A-Za-z0-9_.$-]", "_"));
        // With a DynamicKey, eviction in this stub drops only the record stored under that one
        // key, while RxCache's EvictProvider drops all the data of the provider, across every
        // dynamic key.
        if (evict) {
            memory.remove(name);
            file.delete();
        } else {
            Object[] hit = memory.get(name);
            Source source = Source.MEMORY;
            if (hit == null && file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    hit = new Object[]{in.readLong(), in.readObject()};
                    source = Source.PERSISTENCE;
                } catch (Exception e) {
                    file.delete();
                }
            }
            if (hit != null && System.currentTimeMillis() - (Long) hit[0] < lifeMillis) {
                memory.put(name, hit);
                return Observable.just(new Reply<>(hit[1], source));
            }
        }
        if (loader == null) return Observable.error(new IllegalStateException("no data cached for " + name));
        return loader.map(data -> {
            long now = System.currentTimeMillis();
            memory.put(name, new Object[]{now, data});
            // Only Serializable data is written to disk in this stub, while RxCache persists
            // records through a JSON converter, so data of other types also survives there.
            if (data instanceof Serializable) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeLong(now);
                    out.writeObject(data);
                } catch (Exception e) {
                    file.delete();
                }
            }
            return new Reply<>((Object) data, Source.CLOUD);
        });
    }
}
