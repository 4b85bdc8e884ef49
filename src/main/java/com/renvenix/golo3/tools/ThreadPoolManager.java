/*
 * Each name maps to one manager with its own fixed pool of three threads and a list of the futures
 * it submitted. startTaskThread drops finished futures before adding, so the list holds only tasks
 * that may still run. cancelTaskThreads cancels that list for a pool looked up by name, and
 * release shuts every pool down and forgets them.
 */
package com.renvenix.golo3.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Named thread pools; each pool keeps the tasks it started so a caller can cancel them.
 */
public class ThreadPoolManager {

	private static final Map<String, ThreadPoolManager> pools = new HashMap<String, ThreadPoolManager>();
	private final String name;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final List<Future<?>> tasks = new ArrayList<Future<?>>();

	private ThreadPoolManager(String name) {
		this.name = name;
	}

	public static synchronized ThreadPoolManager getInstance(String name) {
		ThreadPoolManager pool = pools.get(name);
		if (pool == null)
			pools.put(name, pool = new ThreadPoolManager(name));
		return pool;
	}

	public String getName() {
		return name;
	}

	public synchronized void startTaskThread(Runnable task) {
		for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext();)
			if (it.next().isDone())
				it.remove();
		tasks.add(executor.submit(task));
	}

	/** Cancels the unfinished tasks of the named pool. */
	public void cancelTaskThreads(String name, boolean mayInterrupt) {
		ThreadPoolManager pool;
		// The registry is read under the class lock, and the pool's list under the pool's own
		// lock, which is the same lock startTaskThread holds.
		synchronized (ThreadPoolManager.class) {
			pool = pools.get(name);
		}
		if (pool == null)
			return;
		synchronized (pool) {
			for (Future<?> f : pool.tasks)
				f.cancel(mayInterrupt);
			pool.tasks.clear();
		}
	}

	/** Stops every pool. */
	public static synchronized void release() {
		for (ThreadPoolManager pool : pools.values())
			pool.executor.shutdownNow();
		pools.clear();
	}
}
