/*
 * Keeps one single-thread executor per name, made on first request, so tasks given to one name run
 * one at a time in the order submitted; release stops and forgets them all.
 */
package message.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named single-thread pools of the chat layer, so the messages of one pool go out in order.
 */
public class MessageThreadPoolManager {

	private static final Map<String, MessageThreadPoolManager> pools = new HashMap<String, MessageThreadPoolManager>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized MessageThreadPoolManager getInstance(String name) {
		MessageThreadPoolManager pool = pools.get(name);
		if (pool == null)
			pools.put(name, pool = new MessageThreadPoolManager());
		return pool;
	}

	public void startTaskThread(Runnable task) {
		executor.execute(task);
	}

	/**
	 * shutdownNow drops queued tasks; a later getInstance with the same name builds a new pool,
	 * while a pool held from before rejects new tasks.
	 */
	public static synchronized void release() {
		for (MessageThreadPoolManager pool : pools.values())
			pool.executor.shutdownNow();
		pools.clear();
	}
}
