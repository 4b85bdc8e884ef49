/*
 * Keeps one static list of EventListener objects shared across the process, skipping nulls and
 * duplicates. The list is copy-on-write, so code may iterate the returned list while others add or
 * remove listeners without a ConcurrentModificationException.
 */
package com.renvenix.golo3.config;

import com.renvenix.golo3.tools.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局事件监听缓存：界面在此登记监听，事件发出时逐个通知
 */
public class GoloCacheManager {

	private static final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();

	public static void addEventListener(EventListener listener) {
		if (listener != null && !eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public static void removeEventListener(EventListener listener) {
		eventListeners.remove(listener);
	}

	public static List<EventListener> getEventListeners() {
		return eventListeners;
	}
}
