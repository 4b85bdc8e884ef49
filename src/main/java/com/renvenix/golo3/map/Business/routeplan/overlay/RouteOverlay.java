/*
 * Draws one planned route on a map through BaseMapManager and can move a GoogleMap camera to the
 * route's end. setData keeps the RouteLine's point list. addToMap replaces everything on the map
 * with a start marker, an end marker and a blue line. zoomToSpan reads the same stored list, so
 * setData must have supplied points before either drawing call does anything.
 */
package com.renvenix.golo3.map.Business.routeplan.overlay;

import android.graphics.Color;

import com.renvenix.golo3.map.Business.routeplan.model.RouteLine;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.map.manager.google.BaseMapManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteOverlay {
	/**
	 * Points of the current route; the first is used as the start and the last as the terminal.
	 */
	private List<LcLatlng> routeData;
	private int startMarkerId;
	private int terminalMarkerId;

	public RouteOverlay(int startMarkerId,int terminalMarkerId) {
		this.startMarkerId = startMarkerId;
		this.terminalMarkerId = terminalMarkerId;
	}

	/**
	 * A null line or null point list leaves any previously stored route in place.
	 */
	public void setData(RouteLine line) {
		if(line!=null&&line.getLatlngs()!=null){
			routeData = line.getLatlngs();
		}
	}

	public void addToMap(BaseMapManager manager) {
		if (routeData != null && routeData.size() > 0) {
			// Clearing first removes every overlay on the managed map, not only one drawn by this
			// object.
			manager.clear();
			MarkerOption mStartMarkerOption = new MarkerOption();
			mStartMarkerOption.setMarkerIcon(startMarkerId);
			mStartMarkerOption.setView(null);
			mStartMarkerOption.setAnchorX(0.5f);
			// An anchor of 0.5 x 0.6 centers the icon horizontally and places the point slightly
			// below the icon's vertical middle.
			mStartMarkerOption.setAnchorY(0.6f);
			mStartMarkerOption.setMarkerPoint(routeData.get(0));
			manager.addMarker(mStartMarkerOption);

			MarkerOption mEndMarkerOption = new MarkerOption();
			mEndMarkerOption.setMarkerIcon(terminalMarkerId);
			mEndMarkerOption.setView(null);
			mEndMarkerOption.setAnchorX(0.5f);
			mEndMarkerOption.setAnchorY(0.6f);
			mEndMarkerOption.setMarkerPoint(routeData.get(routeData.size() - 1));
			manager.addMarker(mEndMarkerOption);
			// A single-point route still gets both markers, stacked at the same spot, but no line.
			if(routeData.size()>=2){
				manager.drawLine(false, routeData, Color.BLUE, 8);
			}
		}
	}
	
	/**
	 * Centers on the last point at BaseMapManager.DEFAULT_ZOOM_VALUE rather than fitting the whole
	 * route into view.
	 */
	public void zoomToSpan(GoogleMap map) {
		if(map!=null){
			LcLatlng latlng = routeData.get(routeData.size()-1);
			CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.latitude, latlng.longitude), BaseMapManager.DEFAULT_ZOOM_VALUE);
			map.moveCamera(mCameraUpdate);
		}
	}
	
	
}
