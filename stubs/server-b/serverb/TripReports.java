// Stand-in for program B's trip report server: a box's month reports, a trip's streams, driving and fuel, group trip charts.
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
 * boxes of that month; a trip's speed stream (data id 0000030B), its driving (stops, speeding, tiring stretches) and
 * its fuel against the 30 days before (litres as the trip records count them); a box's month of fuel and of bad
 * driving (its trips' speeding and tiring stretches); a box's month by day and its last six months; a car group's month:
 * its report (time, km, speed), by day and by member; whose a box is. The engine's streams (fuel used, idle) come from a
 * box's engine and sensors, which no stored trip carries: those are refused.
 */
public class TripReports {

	/** The benchmarks the report pages compare with (the app's group_compares_items): km/h, km, l/100 km, bad driving. */
	static final double SPEED = 40, RANGE = 20, FUEL = 8, BAD = 10;

	/** A stretch between fixes shorter than this (m) is standing; faster than this (km/h) is speeding. */
	static final double STANDING = 20, FAST = 120;

	/** Driving this long (seconds) without a stop is tiring. */
	static final long TIRING = 4 * 3600;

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
		// a box's month (date yyyy-MM) of fuel: litres per 100 km over its trips, their most and least, the litres, and the
		// share of the other boxes of that month that used more
		server.action(InterfaceConfig.GET_TRIP_REPORT_OIL, "/get/trip_report_oil", p -> {
			server.user(p);
			String serial = String.valueOf(p.get("serial_no")), month = String.valueOf(p.get("date"));
			double[] mine = fuel(serial, month);
			if (mine == null) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			java.util.Set<String> others = new java.util.HashSet<String>();
			for (JSONObject t : server.area(Maps.class).trips.values()) {
				others.add(t.getString("serial_no"));
			}
			int boxes = 0, more = 0;
			for (String other : others) {
				double[] theirs = other.equals(serial) ? null : fuel(other, month);
				boxes += theirs == null ? 0 : 1;
				more += theirs != null && theirs[0] > mine[0] ? 1 : 0;
			}
			int tag = compared(mine[0], FUEL);
			return new JSONObject().put("title_id", tag).put("tag_id", tag).put("oil_avg", round1(mine[0])).put("max_oil_avg", round1(mine[1]))
					.put("min_oil_avg", round1(mine[2])).put("oil_total", String.format(java.util.Locale.ROOT, "%.2f", mine[3]))
					.put("oil_avg_rank", boxes == 0 ? "100" : round1(100.0 * more / boxes));
		});
		// a box's month (date yyyy-MM) of bad driving: its trips' stretches above 120 km/h and each 4 hours driven without a
		// stop, in all and a trip, the kinds most often first with their share
		server.action(InterfaceConfig.GET_TRIP_REPORT_BEHAVIOR, "/get/trip_report_behavior", p -> {
			server.user(p);
			String serial = String.valueOf(p.get("serial_no")), month = String.valueOf(p.get("date"));
			List<JSONObject> trips = month(serial, month);
			if (trips.isEmpty()) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			int speeding = 0, tired = 0;
			for (JSONObject t : trips) {
				int[] bad = driving(t.getJSONArray("points"), Long.MIN_VALUE, Long.MAX_VALUE);
				speeding += bad[1];
				tired += bad[2];
			}
			int total = speeding + tired, tag = compared(total, BAD);
			// the kinds are sent also when there are none (the page sets its header from them)
			JSONArray kinds = new JSONArray();
			JSONObject out = new JSONObject().put("title_id", tag).put("tag_id", tag).put("bad_total", String.valueOf(total))
					.put("bad_avg", round1((double) total / trips.size())).put("bad_driving_arr", kinds);
			if (total > 0) {
				boolean speedingFirst = speeding >= tired;
				kinds.put(new JSONObject().put(speedingFirst ? "Speeding" : "Tiring driving", Math.max(speeding, tired)));
				out.put("first_top", round1(100.0 * Math.max(speeding, tired) / total));
				if (Math.min(speeding, tired) > 0) {
					kinds.put(new JSONObject().put(speedingFirst ? "Tiring driving" : "Speeding", Math.min(speeding, tired)));
					out.put("second_top", round1(100.0 * Math.min(speeding, tired) / total));
				}
			}
			return out;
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
		// a trip's driving (the box's fixes between s_time and e_time): stops (runs of standing fixes), stretches above
		// 120 km/h, and each 4 hours driven without a stop; the app adds up what it shows as the trip's score
		server.action(InterfaceConfig.GET_ROUTE_SINGLE_DRIVE, "/get/route_single_drive", p -> {
			server.user(p);
			long from = Long.parseLong(p.get("s_time")), to = Long.parseLong(p.get("e_time"));
			int[] sum = new int[3];
			for (JSONObject t : server.area(Maps.class).trips.values()) {
				int[] d = String.valueOf(p.get("serial_no")).equals(t.getString("serial_no")) ? driving(t.getJSONArray("points"), from, to) : new int[3];
				for (int k = 0; k < 3; k++) {
					sum[k] += d[k];
				}
			}
			return new JSONObject().put("idle_time_count", sum[0]).put("speeding_count", sum[1]).put("driver_fatigue_count", sum[2]);
		});
		// the box's fuel over the 30 days up to a trip's start (s_time): litres per 100 km of each trip, their mean, and
		// the mean of every box's trips in those days
		server.action(InterfaceConfig.GET_ROUTE_SINGLE_OIL, "/get/route_single_oil", p -> {
			server.user(p);
			long to = Long.parseLong(p.get("s_time")), from = to - 30L * 24 * 3600;
			Maps maps = server.area(Maps.class);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			double[] box = new double[2], all = new double[2];
			for (JSONObject t : maps.trips.values()) {
				if (t.getLong("start_time") > from && t.getLong("start_time") <= to) {
					JSONObject d = maps.tripDetail(t);
					all[0] += d.getDouble("mileage");
					all[1] += d.getDouble("oil");
					if (t.getString("serial_no").equals(p.get("serial_no")) && d.getDouble("mileage") > 0) {
						mine.add(d);
						box[0] += d.getDouble("mileage");
						box[1] += d.getDouble("oil");
					}
				}
			}
			if (mine.isEmpty()) {
				throw new GoloServer.ApiError(1, "no trips of this box in these days");
			}
			mine.sort((a, b) -> Long.compare(a.optLong("start_time"), b.optLong("start_time")));
			JSONArray trips = new JSONArray();
			for (JSONObject d : mine) {
				trips.put(Double.parseDouble(round1(d.getDouble("oil") / d.getDouble("mileage") * 100)));
			}
			return new JSONObject().put("lately_trips", trips).put("oil_avg", round1(box[1] / box[0] * 100))
					.put("whole_oil_avg", round1(all[1] / all[0] * 100));
		});
		// whose box sn is
		server.action(InterfaceConfig.GET_USER_INFO_SERINO, "/get/user_info_serino", p -> {
			server.user(p);
			String owner = server.area(Maps.class).boxOwners.get(String.valueOf(p.get("sn")));
			Accounts.User u = owner == null ? null : server.area(Accounts.class).users.get(owner);
			if (u == null) {
				throw new GoloServer.ApiError(1, "no owner of this box");
			}
			return new JSONObject().put("user_id", u.id).put("nick_name", u.nickName).put("user_name", u.userName == null ? "" : u.userName);
		});
		// a box's month (yyyy-MM), a row a day it drove (newest first): its trips, km, litres, minutes driven (as the
		// month's head and charts read them)
		server.action(InterfaceConfig.MAP_ROUTE_MONTH, "/map/route_month", p -> {
			server.user(p);
			JSONArray out = new JSONArray();
			for (Map.Entry<String, double[]> d : days(String.valueOf(p.get("sn")), String.valueOf(p.get("month"))).descendingMap().entrySet()) {
				out.put(new JSONObject().put("mileage_date", d.getKey()).put("trip_count", String.valueOf((int) d.getValue()[0]))
						.put("mileage", Double.parseDouble(round1(d.getValue()[1]))).put("oil", Math.round(d.getValue()[2] * 100) / 100.0)
						.put("drivetime", Math.round(d.getValue()[3] / 60)));
			}
			return out;
		});
		// a box's last six months, this one last: trips, km, litres, minutes driven
		server.action(InterfaceConfig.MAP_ROUTE_SIX, "/map/route_six", p -> {
			server.user(p);
			JSONArray out = new JSONArray();
			java.util.Calendar month = java.util.Calendar.getInstance();
			month.add(java.util.Calendar.MONTH, -5);
			for (int i = 0; i < 6; i++, month.add(java.util.Calendar.MONTH, 1)) {
				String m = new java.text.SimpleDateFormat("yyyy-MM").format(month.getTime());
				double[] sum = new double[4];
				for (double[] d : days(String.valueOf(p.get("sn")), m).values()) {
					for (int k = 0; k < 4; k++) {
						sum[k] += d[k];
					}
				}
				out.put(new JSONObject().put("date", m).put("trip_count", String.valueOf((int) sum[0])).put("mileage_count", Double.parseDouble(round1(sum[1])))
						.put("oil_count", Math.round(sum[2] * 100) / 100.0).put("time_total", Math.round(sum[3] / 60)));
			}
			return out;
		});
		// a car group's month (gid, month yyyy-MM), a row a day its members drove (newest first): minutes, km, km/h
		server.action(InterfaceConfig.GROUP_TRIP_CHART, "/group/trip_chart", p -> {
			String me = server.user(p);
			JSONObject g = group(p.get("gid"), me);
			java.util.TreeMap<String, double[]> days = new java.util.TreeMap<String, double[]>();
			for (String member : Groups.members(g)) {
				for (String serial : boxesOf(member)) {
					for (Map.Entry<String, double[]> d : days(serial, String.valueOf(p.get("month"))).entrySet()) {
						double[] day = days.computeIfAbsent(d.getKey(), k -> new double[4]);
						for (int k = 0; k < 4; k++) {
							day[k] += d.getValue()[k];
						}
					}
				}
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, double[]> d : days.descendingMap().entrySet()) {
				out.put(new JSONObject().put("day", d.getKey()).put("time", Math.round(d.getValue()[3] / 60)).put("trip", Double.parseDouble(round1(d.getValue()[1])))
						.put("speed", Double.parseDouble(round1(d.getValue()[3] == 0 ? 0 : d.getValue()[1] / (d.getValue()[3] / 3600)))));
			}
			return out;
		});
		// a car group's month (gid, month yyyy-MM) over its members' boxes, by type: 1 minutes driven, 2 km, 3 km/h: the
		// mean a car, the month's total with each member's part, the busiest and quietest days, against the benchmark
		// (a car's day: 60 minutes, 40 km; 40 km/h) and the share of other groups with a lower mean (rate_than)
		server.action(InterfaceConfig.GROUP_TRIP_REPORT, "/group/trip_report", p -> {
			String me = server.user(p);
			JSONObject g = group(p.get("gid"), me);
			String month = String.valueOf(p.get("month"));
			int type = Integer.parseInt(String.valueOf(p.get("type")));
			double[] mine = groupMonth(g, month, null);
			if (mine == null) {
				throw new GoloServer.ApiError(1, "no trips of the group in this month");
			}
			int days = java.time.YearMonth.parse(month).lengthOfMonth(), others = 0, less = 0;
			double value = type == 1 ? mine[3] / 60 / mine[4] : type == 2 ? mine[1] / mine[4] : mine[1] / (mine[3] / 3600);
			for (JSONObject other : server.groups.values()) {
				double[] theirs = other == g ? null : groupMonth(other, month, null);
				if (theirs != null) {
					others++;
					double v = type == 1 ? theirs[3] / 60 / theirs[4] : type == 2 ? theirs[1] / theirs[4] : theirs[1] / (theirs[3] / 3600);
					less += v < value ? 1 : 0;
				}
			}
			int tag = compared(type == 3 ? value : value / days, type == 1 ? 60 : SPEED);
			JSONObject out = new JSONObject().put("level", String.valueOf(tag)).put("name_level", String.valueOf(tag))
					.put("rate_than", others == 0 ? "100" : round1(100.0 * less / others));
			JSONArray parts = new JSONArray(), counts = new JSONArray();
			java.util.TreeMap<String, double[]> byDay = new java.util.TreeMap<String, double[]>();
			groupMonth(g, month, byDay);
			for (String member : Groups.members(g)) {
				Accounts.User u = server.area(Accounts.class).users.get(member);
				for (String serial : boxesOf(member)) {
					double[] sum = new double[4];
					for (double[] d : days(serial, month).values()) {
						for (int k = 0; k < 4; k++) {
							sum[k] += d[k];
						}
					}
					if (sum[0] > 0) {
						JSONObject who = new JSONObject().put("nick_name", u == null ? member : u.nickName).put("car_no", serial);
						parts.put(new JSONObject().put("uid", member).put("sn", serial).put("time", round1(sum[3] / 60)).put("trip", round1(sum[1]))
								.put("user_info", who));
						counts.put(new JSONObject().put("uid", member).put("sn", serial).put("trip_num", String.valueOf((int) sum[0])).put("user_info", who));
					}
				}
			}
			String top = null, low = null;
			for (Map.Entry<String, double[]> d : byDay.entrySet()) {
				double v = type == 1 ? d.getValue()[3] : type == 2 ? d.getValue()[1] : d.getValue()[1] / (d.getValue()[3] / 3600);
				double vTop = top == null ? -1 : type == 1 ? byDay.get(top)[3] : type == 2 ? byDay.get(top)[1] : byDay.get(top)[1] / (byDay.get(top)[3] / 3600);
				double vLow = low == null ? Double.MAX_VALUE : type == 1 ? byDay.get(low)[3] : type == 2 ? byDay.get(low)[1] : byDay.get(low)[1] / (byDay.get(low)[3] / 3600);
				top = v > vTop ? d.getKey() : top;
				low = v < vLow ? d.getKey() : low;
			}
			if (type == 1) {
				double[] periods = new double[3];
				java.util.Calendar at = java.util.Calendar.getInstance();
				for (String member : Groups.members(g)) {
					for (String serial : boxesOf(member)) {
						for (JSONObject t : month(serial, month)) {
							at.setTimeInMillis(t.getLong("start_time") * 1000);
							int hour = at.get(java.util.Calendar.HOUR_OF_DAY);
							periods[hour >= 5 && hour < 9 ? 0 : hour >= 9 && hour < 18 ? 1 : 2] += t.getLong("end_time") - t.getLong("start_time");
						}
					}
				}
				int most = periods[0] >= periods[1] && periods[0] >= periods[2] ? 1 : periods[1] >= periods[2] ? 2 : 3;
				return out.put("avg_car_time", round1(value)).put("total_time", round1(mine[3] / 60)).put("time_details", parts)
						.put("max_time", round1(byDay.get(top)[3] / 60)).put("max_time_date", top).put("min_time", round1(byDay.get(low)[3] / 60))
						.put("min_time_date", low).put("time_range", most).put("morning_time", (long) periods[0]).put("day_time", (long) periods[1])
						.put("night_time", (long) periods[2]);
			}
			if (type == 2) {
				return out.put("avg_car_trip", round1(value)).put("total_trip", round1(mine[1])).put("trip_details", parts)
						.put("max_trip", round1(byDay.get(top)[1])).put("max_trip_date", top).put("min_trip", round1(byDay.get(low)[1]))
						.put("min_trip_date", low).put("total_trip_num", String.valueOf((int) mine[0])).put("trip_num_details", counts);
			}
			return out.put("avg_car_speed", round1(value)).put("max_speed", round1(byDay.get(top)[1] / (byDay.get(top)[3] / 3600)))
					.put("max_speed_date", top).put("min_speed", round1(byDay.get(low)[1] / (byDay.get(low)[3] / 3600))).put("min_speed_date", low);
		});
		// a car group's month of trips (type 5): a row a member who drove, newest drive first, with the month's trips, km,
		// minutes and litres of his box; of shared reports (type 3), see GroupShares#month; the other kinds keep nothing here
		server.action(InterfaceConfig.GROUP_SHARE_MONTH_LIST, "/group/share_month_trips", p -> {
			String me = server.user(p);
			JSONObject g = group(p.get("gid"), me);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String month = String.valueOf(p.get("month"));
			long before = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) / 1000 : Long.MAX_VALUE;
			if ("3".equals(p.get("type"))) {
				return server.area(GroupShares.class).month(g, month, before);
			}
			for (String member : "5".equals(p.get("type")) ? Groups.members(g) : new ArrayList<String>()) {
				Accounts.User u = server.area(Accounts.class).users.get(member);
				for (String serial : boxesOf(member)) {
					double[] sum = new double[4];
					long last = 0;
					for (JSONObject t : month(serial, month)) {
						last = Math.max(last, t.getLong("start_time"));
					}
					for (double[] d : days(serial, month).values()) {
						for (int k = 0; k < 4; k++) {
							sum[k] += d[k];
						}
					}
					if (last > 0 && last < before) {
						rows.add(new JSONObject().put("data_id", g.getString("id") + "-" + serial + "-" + month).put("type", 5)
								.put("gid", g.getString("id")).put("user_id", member).put("create_time", last)
								.put("content", new JSONObject().put("car_no", serial).put("plate_num", "").put("count_num", String.valueOf((int) sum[0]))
										.put("mileage", round1(sum[1])).put("cost_time", String.valueOf(Math.round(sum[3] / 60)))
										.put("cost_oil", String.format(java.util.Locale.ROOT, "%.2f", sum[2]))
										.put("user", new JSONObject().put("nick_name", u == null ? member : u.nickName)
												.put("face_thumb", u == null || u.faceUrl == null ? "" : u.faceUrl)).toString()));
					}
				}
			}
			rows.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
			return new JSONArray(rows.subList(0, Math.min(20, rows.size())));
		});
	}

	/**
	 * What an operator keeps: a trip of the demo box two days ago (stopping at the lights on the way) with the red
	 * packet it earned, a trip of Ben's box on the 10th of each of the five months before this one,
	 * BerlinDrivers' drive under way now (Rita and Ben came along with their boxes) and Ben's report shared into it
	 * last month.
	 */
	public void seed() throws Exception {
		Accounts accounts = server.area(Accounts.class);
		Maps maps = server.area(Maps.class);
		String demoBox = "971890001234";
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, -2);
		day.set(java.util.Calendar.HOUR_OF_DAY, 7);
		day.set(java.util.Calendar.MINUTE, 30);
		long t = day.getTimeInMillis() / 1000;
		JSONObject where = maps.positions.get(demoBox);
		JSONObject trip = maps.addTrip(demoBox, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5170, 13.3850, t + 120 },
				new double[] { 52.5170, 13.3850, t + 240 }, new double[] { 52.5190, 13.4030, t + 480 }, new double[] { 52.5219, 13.4132, t + 720 });
		JSONObject d = maps.tripDetail(trip);
		server.area(Wallet.class).book(accounts.demo.id, new java.math.BigDecimal("5.00"), "1", new JSONObject()
				.put("trade_title", "Trip red packet").put("trip_id", trip.getString("OTripRecordUID")).put("sn", demoBox)
				.put("strStartTime", String.valueOf(t)).put("strEndTime", String.valueOf(t + 720)).put("from", d.getString("departure"))
				.put("destination", d.getString("destination")));
		String benBox = "971890009012";
		JSONObject benAt = maps.positions.get(benBox);
		for (int back = 5; back >= 1; back--) {
			java.util.Calendar m = java.util.Calendar.getInstance();
			m.add(java.util.Calendar.MONTH, -back);
			m.set(java.util.Calendar.DAY_OF_MONTH, 10);
			m.set(java.util.Calendar.HOUR_OF_DAY, 9);
			long at = m.getTimeInMillis() / 1000;
			maps.addTrip(benBox, new double[] { 52.5163, 13.3777, at }, new double[] { 52.5225, 13.4120, at + 600 + back * 120 },
					new double[] { 52.3952 + back * 0.01, 13.0597, at + 3600 + back * 300 });
		}
		maps.positions.put(demoBox, where);
		maps.positions.put(benBox, benAt);
		Groups groups = server.area(Groups.class);
		long now = System.currentTimeMillis() / 1000;
		JSONObject drive = server.area(Events.class).add(accounts.demo.id, groups.demoGroup.getString("id"), "Evening drive to the lakes",
				now - 3600, now + 5 * 3600, 10, 52.4400, 13.2300, "Wannsee, Berlin");
		for (String driver : new String[] { "rita.road@golo.example", "ben.brake@golo.example" }) {
			Accounts.User u = accounts.find(driver);
			drive.getJSONObject("applies").put(u.id, new JSONObject().put("created", now - 7200).put("car_no", maps.boxOf(u.id)));
		}
		// Ben's full check shared into BerlinDrivers on the 10th of last month (the reports' month page)
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.MONTH, -1);
		last.set(java.util.Calendar.DAY_OF_MONTH, 10);
		server.area(GroupShares.class).shared(groups.demoGroup.getString("id"), accounts.find("ben.brake@golo.example"), "1",
				"Full check report", "", last.getTimeInMillis() / 1000);
	}

	/** A box's days of a month (yyyy-MM), in day order: day -> {trips, km, litres, seconds driven}. */
	private java.util.TreeMap<String, double[]> days(String serial, String month) throws Exception {
		Maps maps = server.area(Maps.class);
		java.util.TreeMap<String, double[]> out = new java.util.TreeMap<String, double[]>();
		for (JSONObject t : month(serial, month)) {
			JSONObject d = maps.tripDetail(t);
			double[] day = out.computeIfAbsent(d.getString("mileage_date"), k -> new double[4]);
			day[0]++;
			day[1] += d.getDouble("mileage");
			day[2] += d.getDouble("oil");
			day[3] += d.getDouble("drivetime") * 60;
		}
		return out;
	}

	/**
	 * A car group's month (yyyy-MM) over its members' boxes: {trips, km, litres, seconds, boxes that drove}, null when
	 * none drove; its days (day -> {trips, km, litres, seconds}) go into byDay when given.
	 */
	private double[] groupMonth(JSONObject g, String month, java.util.TreeMap<String, double[]> byDay) throws Exception {
		double[] sum = new double[5];
		for (String member : Groups.members(g)) {
			for (String serial : boxesOf(member)) {
				java.util.TreeMap<String, double[]> days = days(serial, month);
				sum[4] += days.isEmpty() ? 0 : 1;
				for (Map.Entry<String, double[]> d : days.entrySet()) {
					double[] day = byDay == null ? new double[4] : byDay.computeIfAbsent(d.getKey(), k -> new double[4]);
					for (int k = 0; k < 4; k++) {
						sum[k] += d.getValue()[k];
						day[k] += d.getValue()[k];
					}
				}
			}
		}
		return sum[4] == 0 ? null : sum;
	}

	/** The boxes of a user. */
	private List<String> boxesOf(String userId) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, String> box : server.area(Maps.class).boxOwners.entrySet()) {
			if (box.getValue().equals(userId)) {
				out.add(box.getKey());
			}
		}
		return out;
	}

	/** A car group the user is in. */
	private JSONObject group(String gid, String me) throws GoloServer.ApiError {
		JSONObject g = gid == null ? null : server.groups.get(gid);
		if (g == null || !Groups.isMember(g, me)) {
			throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
		}
		return g;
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

	/**
	 * A box's month (yyyy-MM) of fuel over its trips that moved: {litres per 100 km, the most and the least of a trip,
	 * litres}; null without one.
	 */
	private double[] fuel(String serial, String month) throws Exception {
		double km = 0, litres = 0, most = 0, least = Double.MAX_VALUE;
		for (JSONObject t : month(serial, month)) {
			JSONObject d = server.area(Maps.class).tripDetail(t);
			if (d.getDouble("mileage") > 0) {
				km += d.getDouble("mileage");
				litres += d.getDouble("oil");
				most = Math.max(most, d.getDouble("oil") / d.getDouble("mileage") * 100);
				least = Math.min(least, d.getDouble("oil") / d.getDouble("mileage") * 100);
			}
		}
		return km == 0 ? null : new double[] { litres / km * 100, most, least, litres };
	}

	/**
	 * A trip's driving between from and to (seconds): {stops (runs of standing fixes), stretches above 120 km/h, each 4
	 * hours driven without a stop}.
	 */
	private static int[] driving(JSONArray pts, long from, long to) throws Exception {
		int[] out = new int[3];
		boolean standing = false;
		long driving = 0;
		for (int i = 1; i < pts.length(); i++) {
			long at = pts.getJSONArray(i - 1).getLong(2), next = pts.getJSONArray(i).getLong(2);
			if (at < from || next > to) {
				continue;
			}
			boolean stands = metres(pts, i) < STANDING;
			out[0] += stands && !standing ? 1 : 0;
			out[1] += speed(pts, i) > FAST ? 1 : 0;
			driving = stands ? 0 : driving + next - at;
			out[2] += !stands && driving / TIRING > (driving - next + at) / TIRING ? 1 : 0;
			standing = stands;
		}
		return out;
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
