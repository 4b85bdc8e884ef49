/*
 * Exposes LocationLogic under this name, adding only constructors that pass straight through to
 * the superclass.
 */
package com.renvenix.golo3.map.manager;

import android.content.Context;

import com.renvenix.golo3.map.manager.google.LocationLogic;

public class MapLocation extends LocationLogic {
	
	private static MapLocation mMapLocation = null;
	
	public MapLocation() {
	}
	
	public MapLocation(Context context, int time) {
		super(context, time);
	}
}
