/*
 * Wraps one LatLng fixed at creation. The private constructor leaves withLocation as the only way
 * to build one.
 */
package com.renvenix.golo3.map.Business.routeplan.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * 路线检索的起点或终点
 */
public class PlanNode {
	private final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public LatLng getLocation() { return location; }
}
