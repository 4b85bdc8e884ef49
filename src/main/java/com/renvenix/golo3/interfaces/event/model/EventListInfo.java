/*
 * Wraps a string-keyed map of EventInfo records. Being a LinkedHashMap, it iterates in the order
 * the entries were put in.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Server data filled from its JSON fields.
 */
public class EventListInfo implements Serializable {
	private LinkedHashMap<String,EventInfo> eventInfos;

	public LinkedHashMap<String,EventInfo> getEventInfos() {
		return eventInfos;
	}

	public void setEventInfos(LinkedHashMap<String,EventInfo> eventInfos) {
		this.eventInfos = eventInfos;
	}
}
