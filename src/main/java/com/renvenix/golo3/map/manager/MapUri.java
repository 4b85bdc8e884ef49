/*
 * Builds a Google Maps directions URI from a MapUriDescriptionInfo and opens it with ACTION_VIEW.
 */
package com.renvenix.golo3.map.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;

/**
 * 调用外部地图程序导航：起点、终点（坐标或地址）与出行方式组成 google 地图的路线 URI
 */
public class MapUri {

	private final Context context;

	public MapUri(Context context, int mapType) {
		this.context = context;
	}

	public void startMapUri(MapUriDescriptionInfo info) {
		if (info == null)
			return;
		// Example: sAddress "A" and ePoint (22.5,114.0) give
		// ...&origin=A&destination=22.5%2C114.0&travelmode=driving, because Uri.encode escapes the
		// comma.
		StringBuilder uri = new StringBuilder("https://www.google.com/maps/dir/?api=1");
		String origin = place(info.getsPoint(), info.getsAddress());
		if (origin != null)
			uri.append("&origin=").append(Uri.encode(origin));
		String destination = place(info.getePoint(), info.geteAddress());
		// Without a usable destination nothing is launched.
		if (destination == null)
			return;
		uri.append("&destination=").append(Uri.encode(destination));
		uri.append("&travelmode=").append(info.getMode() == null ? "driving" : info.getMode());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
		// Needed because the context may not be an Activity; starting from any other context needs
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the link, the failure is only logged.
			e.printStackTrace();
		}
	}

	/** 坐标优先，其次地址 */
	private static String place(LcLatlng point, String address) {
		// A parsed point wins over the address; an empty or null address counts as absent.
		if (point != null && !point.isError)
			return point.latitude + "," + point.longitude;
		return address == null || address.length() == 0 ? null : address;
	}
}
