/*
 * Process-wide registry of (filter, listener) pairs. postEvent hands an event to every registered
 * listener whose filter accepts it. A listener registered under several filters gets each event at
 * most once.
 */
package com.renvenix.golo3.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers posted events to the listeners whose filter accepts them.
 */
public class EventManager {

	private static final EventManager instance = new EventManager();
	/**
	 * Each entry is a two-slot array: slot 0 holds the EventFilter and slot 1 holds the
	 * EventListener.
	 */
	private final List<Object[]> entries = new ArrayList<Object[]>();

	public static EventManager getInstance() {
		return instance;
	}

	public synchronized void addEventListener(EventFilter filter, EventListener listener) {
		if (filter != null && listener != null)
			entries.add(new Object[] { filter, listener });
	}

	public synchronized void removeEventListener(EventListener listener) {
		// Walks backwards so that removing index i never shifts an entry that is still to be
		// checked. Every pair of the listener goes, whatever its filter.
		for (int i = entries.size() - 1; i >= 0; i--)
			if (entries.get(i)[1] == listener)
				entries.remove(i);
	}

	public void postEvent(Event<?> event) {
		List<EventListener> targets = new ArrayList<EventListener>();
		// The targets are collected under the lock and called after it is released. A listener may
		// then add or remove listeners from onEvent without changing the list being walked.
		synchronized (this) {
			for (Object[] e : entries)
				if (((EventFilter) e[0]).accept(event) && !targets.contains(e[1]))
					targets.add((EventListener) e[1]);
		}
		for (EventListener l : targets)
			l.onEvent(event);
	}
}
