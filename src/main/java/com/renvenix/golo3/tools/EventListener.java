/*
 * Wraps a Handler bound to one looper, so post runs onReceiveEvent on that looper's thread rather
 * than the caller's.
 */
package com.renvenix.golo3.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives events on the looper it was built with.
 */
public abstract class EventListener {

	private final Handler handler;

	public EventListener(Looper looper) {
		// A null looper falls back to the main looper.
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public abstract void onReceiveEvent(Event event);

	void post(final Event event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onReceiveEvent(event);
			}
		});
	}
}
