package com.renvenix.golo3.business;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the logic classes: listeners register for cmd codes and get the events posted with them, on the main thread
 * (an answer parsed on a pool thread reaches its screen's views there).
 */
public class BaseBusiness {

	private final Map<EventListener, int[]> listeners = new LinkedHashMap<EventListener, int[]>();

	public synchronized void addEventListener(EventListener listener, int[] cmdCodes) {
		if (listener != null)
			listeners.put(listener, cmdCodes);
	}

	public synchronized void deleteEventListener(EventListener listener) {
		listeners.remove(listener);
	}

	public void postEvent(final Event<?> event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliver(event);
			}
		});
	}

	private void deliver(Event<?> event) {
		List<EventListener> targets = new ArrayList<EventListener>();
		synchronized (this) {
			for (Map.Entry<EventListener, int[]> e : listeners.entrySet()) {
				if (e.getValue() == null) {
					targets.add(e.getKey());
					continue;
				}
				for (int code : e.getValue())
					if (code == event.getCmdCode()) {
						targets.add(e.getKey());
						break;
					}
			}
		}
		for (EventListener l : targets)
			l.onEvent(event);
	}
}
