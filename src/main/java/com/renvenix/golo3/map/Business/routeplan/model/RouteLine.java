/*
 * Holds one planned route: the polyline points, plus distance and duration kept as text, so
 * readers must parse those two values themselves.
 */
package com.renvenix.golo3.map.Business.routeplan.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.util.List;

/**
 * 一条路线：折线点、距离（米）与用时（秒），以十进制文本保存
 */
public class RouteLine {
	/**
	 * The list is stored by reference, so later changes to the caller's list show through here.
	 */
	private List<LcLatlng> latlngs;
	private String distance;
	private String duration;

	public List<LcLatlng> getLatlngs() { return latlngs; }

	public void setLatlngs(List<LcLatlng> latlngs) { this.latlngs = latlngs; }

	public String getDistance() { return distance; }

	public void setDistance(String distance) { this.distance = distance; }

	public String getDuration() { return duration; }

	public void setDuration(String duration) { this.duration = duration; }
}
