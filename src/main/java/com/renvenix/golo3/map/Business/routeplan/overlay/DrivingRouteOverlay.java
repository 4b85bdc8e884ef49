/*
 * Driving variant of RouteOverlay; hands both marker ids straight to it.
 */
package com.renvenix.golo3.map.Business.routeplan.overlay;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {
	public DrivingRouteOverlay(int startMarkerId, int terminalMarkerId) {
		super(startMarkerId, terminalMarkerId);
	}
}
