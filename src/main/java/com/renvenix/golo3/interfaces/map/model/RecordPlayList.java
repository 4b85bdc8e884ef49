/*
 * Groups three lists: RecordPlayGps entries in routePlayGps, and RecordPlay entries in routePlay
 * and alarm.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class RecordPlayList implements Serializable {
	/**
	 * The setters keep the given lists themselves, and serializing writes each element, so every
	 * element must be Serializable at runtime.
	 */
	private List<RecordPlayGps> routePlayGps;
	private List<RecordPlay> routePlay;
	private List<RecordPlay> alarm;

	public List<RecordPlayGps> getRoutePlayGps() {
		return routePlayGps;
	}

	public void setRoutePlayGps(List<RecordPlayGps> routePlayGps) {
		this.routePlayGps = routePlayGps;
	}

	public List<RecordPlay> getRoutePlay() {
		return routePlay;
	}

	public void setRoutePlay(List<RecordPlay> routePlay) {
		this.routePlay = routePlay;
	}

	public List<RecordPlay> getAlarm() {
		return alarm;
	}

	public void setAlarm(List<RecordPlay> alarm) {
		this.alarm = alarm;
	}
}
