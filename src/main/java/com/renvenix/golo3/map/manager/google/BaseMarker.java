/*
 * Holds one map marker together with the coordinate it stands for and a description string, as
 * plain getters and setters with no checks or defaults.
 */
package com.renvenix.golo3.map.manager.google;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.google.android.gms.maps.model.Marker;

/**
 * 地图上的一个 marker 及其坐标与标记（description）
 */
public class BaseMarker {
	private Marker marker;
	private LcLatlng point;
	private String description;

	public Marker getMarker() { return marker; }

	public void setMarker(Marker marker) { this.marker = marker; }

	public LcLatlng getPoint() { return point; }

	public void setPoint(LcLatlng point) { this.point = point; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }
}
