/*
 * Walking variant of RouteOverlay; hands both marker ids straight to it.
 */
package com.renvenix.golo3.map.Business.routeplan.overlay;

/**
 * 步行路线图层
 */
public class WalkingRouteOverlay extends RouteOverlay {
	public WalkingRouteOverlay(int startMarkerId, int terminalMarkerId) {
		super(startMarkerId, terminalMarkerId);
	}
}
