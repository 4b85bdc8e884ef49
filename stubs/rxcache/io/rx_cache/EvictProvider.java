// Stand-in for RxCache 1.x EvictProvider (io.rx_cache): true drops the cached data before loading.
package io.rx_cache;

public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
