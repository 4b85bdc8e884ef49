/*
 * Turns a directions JSON object into a SearchResult holding one RouteLine per entry in "routes".
 * For each route it walks every leg and every step, decoding each step's encoded polyline into
 * points and summing the steps' distance and duration values. decodePoly does the polyline
 * decoding and logs each point it produces. The error flag is NO_ERROR only when at least one
 * route was present and parsing did not throw.
 */
package com.renvenix.golo3.map.Business.routeplan.model;

import android.util.Log;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述： 路径解析器
 * 
 */
public class RouteJSONParser {
	/**
	 * Points from all legs and steps are appended in order into one list, so a multi-leg route
	 * becomes a single continuous line.
	 */
	public SearchResult parse(JSONObject jObject) {
		SearchResult result = new SearchResult();
		List<RouteLine> routes = new ArrayList<RouteLine>();
		try {
			JSONArray jRoutes = jObject.getJSONArray("routes");

			for (int i = 0; i < jRoutes.length(); i++) {
				JSONArray jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
				RouteLine route = new RouteLine();
				List<LcLatlng> latlngs = new ArrayList<LcLatlng>();
				int distance = 0;
				int duration = 0;
				for (int j = 0; j < jLegs.length(); j++) {
					JSONArray jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

					for (int k = 0; k < jSteps.length(); k++) {
						JSONObject obj = (JSONObject) jSteps.get(k);

						String polyline = (String) ((JSONObject) (obj).get("polyline")).get("points");
						latlngs.addAll(decodePoly(polyline));
						// A step with a missing or non-integer distance or duration adds nothing
						// to that total, and parsing continues.
						try {
							distance += Integer.parseInt(((JSONObject) (obj).get("distance")).get("value").toString());
						} catch (Exception e) {
						}

						try {
							duration += Integer.parseInt(((JSONObject) (obj).get("duration")).get("value").toString());
						} catch (Exception e) {
						}
					}
				}
				route.setLatlngs(latlngs);
				route.setDistance(distance + "");
				route.setDuration(duration + "");
				routes.add(route);
			}
			// An empty "routes" array yields ERROR; if an exception is thrown, the routes finished
			// before it are still returned alongside ERROR.
			if(jRoutes!=null&&jRoutes.length()>0){
				result.setError(SearchResult.ERRORNO.NO_ERROR);
			}else{
				result.setError(SearchResult.ERRORNO.ERROR);
			}
		} catch (Exception e) {
			result.setError(SearchResult.ERRORNO.ERROR);
			e.printStackTrace();
		}
		result.setRoutes(routes);
		return result;
	}
	/**
	 * 
	 * 方法： decodePoly 返回类型： List<LcLatlng>
	 * 
	 */
	private List<LcLatlng> decodePoly(String encoded) {

		// Each character minus 63 gives a 6-bit value: the low 5 bits are payload, least
		// significant chunk first, and bit 0x20 means more chunks follow. Latitude and longitude
		// deltas alternate and accumulate from zero.
		List<LcLatlng> poly = new ArrayList<LcLatlng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// Undoes the sign folding: for example 'A' (65) gives 2, even, so the delta is +1; '@'
			// (64) gives 1, odd, so ~0 gives -1.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			// Integer totals are in units of 1e-5 degrees, so an accumulated 1 becomes 0.00001.
			LcLatlng p = new LcLatlng((((double) lat / (double)/* 1E5 */100000)),
					   (((double) lng / (double)/* 1E5 */100000)));
			Log.e("RouteParser::::",p.getLatitude()+"===="+p.getLongitude());
			poly.add(p);
		}
		return poly;
	}

}
