package golo.iov.mechanic.mdiag.webserver.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named thread pools for the web service calls.
 */
public class ThreadPoolManager {
    private static final Map<String, ThreadPoolManager> pools = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPoolManager getInstance(String name) {
        ThreadPoolManager pool = pools.get(name);
        if (pool == null) pools.put(name, pool = new ThreadPoolManager());
        return pool;
    }

    public void startTaskThread(Runnable task) {
        executor.execute(task);
    }

    /** Stops every pool. */
    public static synchronized void release() {
        for (ThreadPoolManager pool : pools.values()) pool.executor.shutdownNow();
        pools.clear();
    }
}
