package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

public class RecordPlayList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<RecordPlay> alarm;
	private List<RecordPlay> routePlay;
	private List<RecordPlayGps> routePlayGps;

	public List<RecordPlay> getAlarm() { return alarm; }

	public void setAlarm(List<RecordPlay> alarm) { this.alarm = alarm; }

	public List<RecordPlay> getRoutePlay() { return routePlay; }

	public void setRoutePlay(List<RecordPlay> routePlay) { this.routePlay = routePlay; }

	public List<RecordPlayGps> getRoutePlayGps() { return routePlayGps; }

	public void setRoutePlayGps(List<RecordPlayGps> routePlayGps) { this.routePlayGps = routePlayGps; }

}
