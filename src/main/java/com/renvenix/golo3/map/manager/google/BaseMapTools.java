/*
 * Turns LcLatlng points into Google LatLng objects, with an optional correction. Without the flag,
 * or outside the rough China bounding box, the point is copied unchanged. Otherwise two
 * polynomials give offsets from a reference point at 35N 105E. These are scaled from metres to
 * degrees using the radii of curvature at that latitude, then added to the point. convertPoints
 * applies the same rule to each non-null point in a list.
 */
package com.renvenix.golo3.map.manager.google;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标工具：LcLatlng 转为地图坐标；需要纠偏时把 GPS（WGS84）坐标换成国内地图使用的 GCJ-02 坐标
 */
public class BaseMapTools {

	/**
	 * A and EE act as the ellipsoid's equatorial radius in metres and its eccentricity squared in
	 * the radius formulas below.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static LatLng convertPoint(boolean isNeedcorrect, LcLatlng point) {
		// A point such as (51.5, -0.1) fails the box test because its longitude is below 72.004,
		// so it is returned uncorrected. A null point throws here.
		if (!isNeedcorrect || outOfChina(point.latitude, point.longitude))
			return new LatLng(point.latitude, point.longitude);
		// The polynomials are written relative to 35N, 105E.
		double x = point.longitude - 105.0, y = point.latitude - 35.0;
		double dLat = transformLat(x, y), dLng = transformLng(x, y);
		double radLat = point.latitude / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Divides the offset by the meridian radius of curvature, A(1-EE)/magic^1.5, to get
		// degrees of latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// Divides by the radius of the parallel, A/sqrt(magic)·cos(lat), to get degrees of
		// longitude.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(point.latitude + dLat, point.longitude + dLng);
	}

	public static List<LatLng> convertPoints(boolean isNeedcorrect, List<LcLatlng> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		if (points != null) {
			for (LcLatlng p : points) {
				// Null entries are skipped, so the output can be shorter than the input and
				// indexes may not line up.
				if (p != null)
					list.add(convertPoint(isNeedcorrect, p));
			}
		}
		return list;
	}

	private static boolean outOfChina(double lat, double lng) {
		// A plain rectangle test, so points inside the box but outside the country are still
		// corrected.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
