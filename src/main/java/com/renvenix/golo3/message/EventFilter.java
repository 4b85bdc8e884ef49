package com.renvenix.golo3.message;

/**
 * Selects the events of one request: same key and same cmd code.
 */
public class EventFilter {

	private final String key;
	private final int cmdCode;

	public EventFilter(String key, int cmdCode) {
		this.key = key;
		this.cmdCode = cmdCode;
	}

	public boolean accept(Event<?> event) {
		return event.getCmdCode() == cmdCode && (key == null ? event.getKey() == null : key.equals(event.getKey()));
	}
}
