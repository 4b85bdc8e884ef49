package com.renvenix.golo3.message;

/**
 * Receives posted events.
 */
public abstract class EventListener {
	public abstract void onEvent(Event<?> event);
}
