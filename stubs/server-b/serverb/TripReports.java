// Stand-in for program B's trip report server: a box's month of speeds and cruising range, and a trip's speed stream.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import googleweb.GoogleWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The trip reports the map area's stored trips give (read from {@link Maps#trips}: track points [lat, lon, seconds]):
 * a box's month of speeds (km/h between its fixes) and its cruising range (how far from where the month's first trip
 * started, and the places its trips ended), each against the benchmark the app shows for it and against the other
 * boxes of that month; and a trip's speed stream (data id 0000030B). Fuel, idle (engine) and driving-behaviour
 * streams come from a box's engine and sensors, which no stored trip carries: those are refused.
 */
public class TripReports {

	/** The benchmarks the report pages compare with (the app's group_compares_items): km/h and km. */
	static final double SPEED = 40, RANGE = 20;

	/** The data id of the vehicle speed stream. */
	static final String SPEED_STREAM = "0000030B";

	private final GoloServer server;

	public TripReports(GoloServer server) {
		this.server = server;
		server.add(this);
		// a box's month (date yyyy-MM): km/h over all its driving, the mean of its trips' top and lowest speeds
		server.action(InterfaceConfig.GET_TRIP_REPORT_SPEED, "/get/trip_report_speed", p -> {
			server.user(p);
			String serial = String.valueOf(p.get("serial_no")), month = String.valueOf(p.get("date"));
			double[] mine = speeds(serial, month);
			if (mine == null) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			int tag = compared(mine[0], SPEED);
			return new JSONObject().put("title_id", tag).put("tag_id", tag).put("speed_avg", round1(mine[0]))
					.put("max_speed_avg", round1(mine[1])).put("min_speed_avg", round1(mine[2]))
					.put("speed_avg_rank", rank(serial, month, mine[0], true));
		});
		// a box's month (date yyyy-MM): the farthest its fixes went from where its first trip started (km), and the
		// places its trips ended (at most 3, most visited first)
		server.action(InterfaceConfig.GET_TRIP_REPORT_SCOPE, "/get/trip_report_scope", p -> {
			server.user(p);
			String serial = String.valueOf(p.get("serial_no")), month = String.valueOf(p.get("date"));
			List<JSONObject> trips = month(serial, month);
			if (trips.isEmpty()) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			double range = range(trips);
			Map<String, Integer> ends = new java.util.LinkedHashMap<String, Integer>();
			for (JSONObject t : trips) {
				JSONArray pts = t.getJSONArray("points"), end = pts.getJSONArray(pts.length() - 1);
				ends.merge(placeNear(end.getDouble(0), end.getDouble(1)), 1, Integer::sum);
			}
			List<Map.Entry<String, Integer>> often = new ArrayList<Map.Entry<String, Integer>>(ends.entrySet());
			often.sort((a, b) -> b.getValue() - a.getValue());
			JSONArray places = new JSONArray();
			for (Map.Entry<String, Integer> e : often.subList(0, Math.min(3, often.size()))) {
				places.put(new JSONObject().put("address", e.getKey()).put("count", String.valueOf(e.getValue())));
			}
			int tag = compared(range, RANGE);
			return new JSONObject().put("title_id", tag).put("tag_id", tag).put("crusing_rang", round1(range))
					.put("win_others", rank(serial, month, range, false)).put("frequent_address", places);
		});
		// a stream of the box between s_time and e_time (seconds): [{t, v}]; only the speed (km/h to each fix) is kept
		server.action(InterfaceConfig.GET_ROUTE_SINGLE_DF, "/get/route_single_df", p -> {
			server.user(p);
			if (!SPEED_STREAM.equalsIgnoreCase(p.get("data_id"))) {
				throw new GoloServer.ApiError(1, "no such data stream is kept");
			}
			long from = Long.parseLong(p.get("s_time")), to = Long.parseLong(p.get("e_time"));
			JSONArray out = new JSONArray();
			for (JSONObject t : server.area(Maps.class).trips.values()) {
				JSONArray pts = t.getJSONArray("points");
				for (int i = 1; String.valueOf(p.get("serial_no")).equals(t.getString("serial_no")) && i < pts.length(); i++) {
					long at = pts.getJSONArray(i).getLong(2);
					if (at >= from && at <= to) {
						out.put(new JSONObject().put("t", at).put("v", Math.round(speed(pts, i))));
					}
				}
			}
			return out;
		});
	}

	/** The box's trips that started in month (yyyy-MM). */
	private List<JSONObject> month(String serial, String month) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : server.area(Maps.class).trips.values()) {
			String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t.getLong("start_time") * 1000));
			if (serial.equals(t.getString("serial_no")) && day.startsWith(month)) {
				out.add(t);
			}
		}
		return out;
	}

	/** A box's month in km/h: {over all its driving, mean top speed, mean lowest speed}; null without a trip that moved. */
	private double[] speeds(String serial, String month) throws Exception {
		double km = 0, hours = 0, top = 0, low = 0;
		int trips = 0;
		for (JSONObject t : month(serial, month)) {
			JSONArray pts = t.getJSONArray("points");
			if (pts.length() < 2) {
				continue;
			}
			double max = 0, min = Double.MAX_VALUE;
			for (int i = 1; i < pts.length(); i++) {
				km += metres(pts, i) / 1000;
				max = Math.max(max, speed(pts, i));
				min = Math.min(min, speed(pts, i));
			}
			hours += Math.max(1, t.getLong("end_time") - t.getLong("start_time")) / 3600.0;
			top += max;
			low += min;
			trips++;
		}
		return trips == 0 ? null : new double[] { km / hours, top / trips, low / trips };
	}

	/** How far the trips' fixes went from where the first of them started, in km. */
	private static double range(List<JSONObject> trips) throws Exception {
		JSONObject first = trips.get(0);
		for (JSONObject t : trips) {
			first = t.getLong("start_time") < first.getLong("start_time") ? t : first;
		}
		JSONArray home = first.getJSONArray("points").getJSONArray(0);
		double far = 0;
		for (JSONObject t : trips) {
			JSONArray pts = t.getJSONArray("points");
			for (int i = 0; i < pts.length(); i++) {
				far = Math.max(far, GoogleWeb.distance(home.getDouble(0), home.getDouble(1), pts.getJSONArray(i).getDouble(0),
						pts.getJSONArray(i).getDouble(1)) / 1000);
			}
		}
		return far;
	}

	/** Of the other boxes that drove in month, the share (%) whose figure (speed, else range) is below mine. */
	private String rank(String serial, String month, double mine, boolean speed) throws Exception {
		java.util.Set<String> others = new java.util.HashSet<String>();
		for (JSONObject t : server.area(Maps.class).trips.values()) {
			others.add(t.getString("serial_no"));
		}
		others.remove(serial);
		int boxes = 0, less = 0;
		for (String other : others) {
			double[] theirs = speed ? speeds(other, month) : null;
			List<JSONObject> trips = speed ? null : month(other, month);
			if (speed ? theirs != null : !trips.isEmpty()) {
				boxes++;
				less += (speed ? theirs[0] : range(trips)) < mine ? 1 : 0;
			}
		}
		return boxes == 0 ? "100" : round1(100.0 * less / boxes);
	}

	/** 1 above the benchmark, 2 below, 3 equal (the app's compares_string: &gt;, &lt;, =). */
	private static int compared(double value, double benchmark) {
		return Math.round(value) > benchmark ? 1 : Math.round(value) < benchmark ? 2 : 3;
	}

	private static double metres(JSONArray pts, int i) throws Exception {
		return GoogleWeb.distance(pts.getJSONArray(i - 1).getDouble(0), pts.getJSONArray(i - 1).getDouble(1),
				pts.getJSONArray(i).getDouble(0), pts.getJSONArray(i).getDouble(1));
	}

	/** km/h driven from fix i-1 to fix i. */
	private static double speed(JSONArray pts, int i) throws Exception {
		return metres(pts, i) / 1000 / (Math.max(1, pts.getJSONArray(i).getLong(2) - pts.getJSONArray(i - 1).getLong(2)) / 3600.0);
	}

	private static String placeNear(double lat, double lon) {
		GoogleWeb.Place near = null;
		for (GoogleWeb.Place place : GoogleWeb.places) {
			if (near == null || GoogleWeb.distance(lat, lon, place.lat, place.lon) < GoogleWeb.distance(lat, lon, near.lat, near.lon)) {
				near = place;
			}
		}
		return near == null ? "" : near.name;
	}

	private static String round1(double v) {
		return String.format(java.util.Locale.ROOT, "%.1f", v);
	}
}
