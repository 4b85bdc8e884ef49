/*
 * Maps each event id to its own listener list, which addListener and removeListener change under
 * the instance lock. fireEvent may be called from any thread and posts to the main looper. deliver
 * then copies the list for that id and calls each listener outside the lock, so a listener may add
 * or remove listeners while being called.
 */
package com.renvenix.golo3.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners by event id and calls them on the main thread after an event is fired (posted, so a caller asks,
 * then shows its loading view, and the handler hides it).
 */
public class PropertyObservable {

	private final Map<Integer, List<PropertyListener>> listeners = new LinkedHashMap<Integer, List<PropertyListener>>();

	public synchronized void addListener(PropertyListener listener, int... eventIds) {
		if (listener == null || eventIds == null)
			return;
		for (int id : eventIds) {
			List<PropertyListener> list = listeners.get(id);
			if (list == null)
				listeners.put(id, list = new ArrayList<PropertyListener>());
			// A listener already in an id's list is not added twice.
			if (!list.contains(listener))
				list.add(listener);
		}
	}

	public synchronized void removeListener(PropertyListener listener, int... eventIds) {
		// A null or empty id list removes the listener from every id.
		if (eventIds == null || eventIds.length == 0) {
			removeListener(listener);
			return;
		}
		for (int id : eventIds) {
			List<PropertyListener> list = listeners.get(id);
			if (list != null)
				list.remove(listener);
		}
	}

	public synchronized void removeListener(PropertyListener listener) {
		for (List<PropertyListener> list : listeners.values())
			list.remove(listener);
	}

	public synchronized void removeAllListeners() {
		listeners.clear();
	}

	public synchronized boolean hasListener(int eventId) {
		List<PropertyListener> list = listeners.get(eventId);
		return list != null && !list.isEmpty();
	}

	public void fireEvent(final int eventId, final Object... args) {
		// Delivery happens on a later pass of the main loop even when fired from the main thread,
		// so the caller's code after fireEvent runs first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliver(eventId, args);
			}
		});
	}

	private void deliver(int eventId, Object... args) {
		List<PropertyListener> list;
		synchronized (this) {
			List<PropertyListener> l = listeners.get(eventId);
			if (l == null)
				return;
			list = new ArrayList<PropertyListener>(l);
		}
		for (PropertyListener listener : list)
			listener.onMessageReceive(this, eventId, args);
	}
}
