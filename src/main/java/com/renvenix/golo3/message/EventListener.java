package com.renvenix.golo3.message;

/**
 * Receives posted events.
 */
public interface EventListener {
	void onEvent(Event<?> event);
}
