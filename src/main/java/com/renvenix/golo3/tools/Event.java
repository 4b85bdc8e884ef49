package com.renvenix.golo3.tools;

import com.renvenix.golo3.config.GoloCacheManager;

import java.util.ArrayList;

/**
 * An event sent to every EventListener registered in GoloCacheManager, each on its own looper.
 */
public class Event {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** Hands the event to every registered listener. */
	public void sendToTarget() {
		for (EventListener listener : new ArrayList<EventListener>(GoloCacheManager.getEventListeners()))
			listener.post(this);
	}
}
