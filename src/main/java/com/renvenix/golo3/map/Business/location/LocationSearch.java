/*
 * Offers coordinate-to-address lookups in several overloads. Each overload narrows its input to a
 * LocationInterface.getAddress call, which receives the listener directly.
 */
package com.renvenix.golo3.map.Business.location;

import android.content.Context;

import com.renvenix.golo3.map.Business.location.interfaces.LocationInterface;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.google.android.gms.maps.model.LatLng;

/**
 * 地址反查：坐标 -> 地址。不带语言时用系统 Geocoder，带语言时用 Google 地理编码服务
 */
public class LocationSearch {

	public interface OnGetLocationResultListener {
		void onGetLocationResult(LocationResult result);
	}

	public static LocationSearch newInstance() {
		return new LocationSearch();
	}

	/**
	 * With a null argument it returns without calling the listener, so a caller waiting on the
	 * callback gets none.
	 */
	public void requestLocation(Context context, LcLatlng latlng, OnGetLocationResultListener listener) {
		if (context == null || latlng == null || listener == null)
			return;
		new LocationInterface(context).getAddress(new LatLng(latlng.latitude, latlng.longitude), listener);
	}

	public void requestLocation(Context context, LcLatlng latlng, String language, OnGetLocationResultListener listener) {
		if (latlng != null)
			requestLocation(context, latlng.latitude, latlng.longitude, language, listener);
	}

	public void requestLocation(Context context, String lat, String lon, String language, OnGetLocationResultListener listener) {
		try {
			// A null string or non-numeric text makes parsing throw. The catch then reports null
			// to the listener, and it also catches anything the delegated call throws.
			requestLocation(context, Double.parseDouble(lat), Double.parseDouble(lon), language, listener);
		} catch (Exception e) {
			if (listener != null)
				listener.onGetLocationResult(null);
		}
	}

	public void requestLocation(Context context, double lat, double lon, String language, OnGetLocationResultListener listener) {
		// Returns silently with no callback.
		if (context == null || listener == null)
			return;
		new LocationInterface(context).getAddress(lat, lon, language, listener);
	}
}
