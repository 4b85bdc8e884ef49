// Stand-in for program B's map server: emergency numbers by kind, and the places the Google stand-in answers with.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import googleweb.GoogleWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map area: emergency numbers (kinds, and the numbers of one kind), electronic fences of a box (serial_no) or a
 * group (group_id), boxes' last positions, a shared trip's page; it also starts the stand-in of Google's map
 * web services ({@link GoogleWeb}) with the operator's places around the demo position (Berlin centre), and names its
 * reverse geocoding in the action table.
 */
public class Maps {

	/** The demo position: where the start command's device is, and where the seeded places are. */
	public static final double LAT = 52.5200, LON = 13.4050;

	/** Emergency kinds by id: {name, numbers: [{name, phone_num}]}. */
	public final Map<String, JSONObject> emergency = new LinkedHashMap<String, JSONObject>();

	/** Code of a refused fence name (empty, or another fence of the same owner has it). */
	public static final int FENCE_NAME = 140010;

	/** Fences by bounds id: {bounds_id, name, if_on, if_sms, min/max_latitude/longitude, serial_no, group_id}. */
	public final Map<String, JSONObject> fences = new LinkedHashMap<String, JSONObject>();

	/** A box's last position by serial number (where its latest trip ends; {@link #position} is where it is now): {Latitude, Longitude}. */
	public final Map<String, JSONObject> positions = new LinkedHashMap<String, JSONObject>();

	/** Trips by id: {OTripRecordUID, serial_no, start_time, end_time (seconds), points [[lat, lon, seconds]]}. */
	public final Map<String, JSONObject> trips = new LinkedHashMap<String, JSONObject>();

	/** A box's owner by serial number (the user whose car it is in; the car area keeps the cars themselves). */
	public final Map<String, String> boxOwners = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** The trips members share with a car group: group id -> box serial -> {user_id, l_id (the trip), start}. */
	public final Map<String, Map<String, JSONObject>> groupShares = new java.util.concurrent.ConcurrentHashMap<String, Map<String, JSONObject>>();

	private final GoloServer server;
	private int fenceIds = 300;
	private int tripIds = 7000;

	public Maps(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.EFENCE_LIST, "/efence/list", p -> {
			server.user(p);
			JSONArray out = new JSONArray();
			for (JSONObject f : fences.values()) {
				if (sameOwner(f, p)) {
					out.put(f);
				}
			}
			return out;
		});
		server.action(InterfaceConfig.EFENCE_ADD, "/efence/add", p -> {
			server.user(p);
			owner(p);
			checkName(p.get("name"), null, p);
			JSONObject f = new JSONObject().put("bounds_id", String.valueOf(++fenceIds)).put("name", p.get("name"))
					.put("if_on", Integer.parseInt(p.containsKey("if_on") ? p.get("if_on") : "3"))
					.put("if_sms", p.containsKey("if_sms") ? p.get("if_sms") : "0")
					.put("serial_no", p.containsKey("serial_no") ? p.get("serial_no") : "")
					.put("group_id", p.containsKey("group_id") ? p.get("group_id") : "");
			for (String key : new String[] { "min_latitude", "max_latitude", "min_longitude", "max_longitude" }) {
				f.put(key, String.valueOf(Double.parseDouble(p.get(key))));
			}
			fences.put(f.getString("bounds_id"), f);
			return null;
		});
		server.action(InterfaceConfig.EFENCE_UPDATE, "/efence/update", p -> {
			server.user(p);
			JSONObject f = fence(p.get("bounds_id"));
			if (p.containsKey("name")) {
				checkName(p.get("name"), f.getString("bounds_id"), f);
				f.put("name", p.get("name"));
			}
			for (String key : new String[] { "if_on", "if_sms", "min_latitude", "max_latitude", "min_longitude", "max_longitude" }) {
				if (p.containsKey(key)) {
					f.put(key, key.equals("if_on") ? (Object) Integer.parseInt(p.get(key)) : p.get(key));
				}
			}
			return null;
		});
		server.action(InterfaceConfig.EFENCE_DELETE, "/efence/delete", p -> {
			server.user(p);
			fences.remove(fence(p.get("bounds_id")).getString("bounds_id"));
			return null;
		});
		// data: [{id (the bounds id), if_on}] switches several fences' alarms at once
		server.action(InterfaceConfig.EFENCE_SET_ALARM, "/efence/set_alarm", p -> {
			server.user(p);
			JSONArray data = new JSONArray(p.get("data"));
			for (int i = 0; i < data.length(); i++) {
				fence(data.getJSONObject(i).optString("id")).put("if_on", data.getJSONObject(i).optInt("if_on"));
			}
			return null;
		});
		// a box's trips that start within [start_time, end_time]: their ids (the details come from mileage.data)
		server.action(InterfaceConfig.GPS_INFO_GET_MILEAGE, "/gps/info_get_mileage", p -> {
			server.user(p);
			long from = Long.parseLong(p.get("start_time")), to = Long.parseLong(p.get("end_time"));
			JSONArray out = new JSONArray();
			for (JSONObject t : trips.values()) {
				long start = t.getLong("start_time");
				if (String.valueOf(p.get("serial_no")).equals(t.getString("serial_no")) && start >= from && start <= to) {
					out.put(new JSONObject().put("OTripRecordUID", t.getString("OTripRecordUID")));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.MILEAGE_DATA, "/mileage/data", p -> {
			server.user(p);
			JSONArray out = new JSONArray();
			for (String id : String.valueOf(p.get("mileage_ids")).split(",")) {
				JSONObject t = trips.get(id);
				if (t != null) {
					out.put(tripDetail(t));
				}
			}
			return out;
		});
		// a trip's route: the box's track points from startTime to endTime (seconds)
		server.action(InterfaceConfig.GPS_INFO_GET_HISITORY_POSITION_RECORD, "/gps/info_get_hisitory_position_record", p -> {
			server.user(p);
			long from = Long.parseLong(p.get("startTime")), to = Long.parseLong(p.get("endTime"));
			JSONArray out = new JSONArray();
			for (JSONObject t : trips.values()) {
				JSONArray pts = t.getJSONArray("points");
				for (int i = 0; String.valueOf(p.get("serial_no")).equals(t.getString("serial_no")) && i < pts.length(); i++) {
					long at = pts.getJSONArray(i).getLong(2);
					if (at >= from && at <= to) {
						out.put(new JSONObject().put("Latitude", pts.getJSONArray(i).getDouble(0)).put("Longitude", pts.getJSONArray(i).getDouble(1)));
					}
				}
			}
			return out;
		});
		// footprints: where the box's trips that started within [start_time, end_time] ended, oldest first
		server.action(InterfaceConfig.FOOTPRINT, "/footprint", p -> {
			server.user(p);
			long from = Long.parseLong(p.get("start_time")), to = Long.parseLong(p.get("end_time"));
			List<JSONObject> found = new java.util.ArrayList<JSONObject>();
			for (JSONObject t : trips.values()) {
				if (String.valueOf(p.get("serial_no")).equals(t.getString("serial_no")) && t.getLong("start_time") >= from
						&& t.getLong("start_time") <= to) {
					found.add(t);
				}
			}
			found.sort((a, b) -> Long.compare(a.optLong("start_time"), b.optLong("start_time")));
			JSONArray out = new JSONArray();
			for (JSONObject t : found) {
				JSONArray pts = t.getJSONArray("points"), end = pts.getJSONArray(pts.length() - 1);
				out.put(new JSONObject().put("trip_id", t.getString("OTripRecordUID")).put("end_lat", String.valueOf(end.getDouble(0)))
						.put("end_lon", String.valueOf(end.getDouble(1))));
			}
			return out;
		});
		// a box's month (date yyyy-MM) in km: totals, per driving day, its busiest days, and how many boxes drove less a day
		server.action(InterfaceConfig.GET_TRIP_REPORT_MILE, "/get/trip_report_mile", p -> {
			server.user(p);
			Map<String, double[]> mine = days(String.valueOf(p.get("serial_no")), String.valueOf(p.get("date")));
			if (mine.isEmpty()) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			double km = 0, trips = 0;
			String kmDay = null, tripDay = null;
			for (Map.Entry<String, double[]> d : mine.entrySet()) {
				km += d.getValue()[0];
				trips += d.getValue()[1];
				kmDay = kmDay == null || d.getValue()[0] > mine.get(kmDay)[0] ? d.getKey() : kmDay;
				tripDay = tripDay == null || d.getValue()[1] > mine.get(tripDay)[1] ? d.getKey() : tripDay;
			}
			double perDay = km / mine.size();
			int boxes = 0, less = 0;
			for (String other : new java.util.HashSet<String>(boxesWithTrips())) {
				Map<String, double[]> theirs = days(other, String.valueOf(p.get("date")));
				if (!other.equals(p.get("serial_no")) && !theirs.isEmpty()) {
					double total = 0;
					for (double[] d : theirs.values()) {
						total += d[0];
					}
					boxes++;
					less += total / theirs.size() < perDay ? 1 : 0;
				}
			}
			int level = perDay < 20 ? 1 : perDay < 60 ? 2 : 3;
			return new JSONObject().put("title_id", level).put("tag_id", level).put("mileage_total", round1(km))
					.put("trip_total", String.valueOf((int) trips)).put("trip_avg", round1(trips / mine.size()))
					.put("trip_max", String.valueOf((int) mine.get(tripDay)[1])).put("trip_max_date", tripDay)
					.put("mileage_avg", round1(perDay)).put("mileage_max", round1(mine.get(kmDay)[0])).put("mileage_max_date", kmDay)
					.put("mileage_avg_rank", boxes == 0 ? "100" : round1(100.0 * less / boxes));
		});
		// a box's month (date yyyy-MM) in minutes driven: total, per driving day, its longest day, days without driving
		// (of the month so far), minutes by the hour trips start (morning 5-9, day 9-18, night), and how many boxes
		// drove less a day
		server.action(InterfaceConfig.GET_TRIP_REPORT_TIME, "/get/trip_report_time", p -> {
			server.user(p);
			String serial = String.valueOf(p.get("serial_no")), month = String.valueOf(p.get("date"));
			Map<String, double[]> mine = days(serial, month);
			if (mine.isEmpty()) {
				throw new GoloServer.ApiError(1, "no trips in this month");
			}
			double total = 0;
			String longest = null;
			for (Map.Entry<String, double[]> d : mine.entrySet()) {
				total += d.getValue()[2];
				longest = longest == null || d.getValue()[2] > mine.get(longest)[2] ? d.getKey() : longest;
			}
			double[] periods = new double[3];
			java.util.Calendar at = java.util.Calendar.getInstance();
			for (JSONObject t : trips.values()) {
				JSONObject d = tripDetail(t);
				if (serial.equals(t.getString("serial_no")) && d.getString("mileage_date").startsWith(month)) {
					at.setTimeInMillis(t.getLong("start_time") * 1000);
					int hour = at.get(java.util.Calendar.HOUR_OF_DAY);
					periods[hour >= 5 && hour < 9 ? 0 : hour >= 9 && hour < 18 ? 1 : 2] += d.getDouble("drivetime");
				}
			}
			int most = periods[0] >= periods[1] && periods[0] >= periods[2] ? 1 : periods[1] >= periods[2] ? 2 : 3;
			at.setTime(new java.text.SimpleDateFormat("yyyy-MM").parse(month));
			boolean thisMonth = month.equals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
			int daysSoFar = thisMonth ? java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)
					: at.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
			double perDay = total / mine.size();
			int boxes = 0, less = 0;
			for (String other : boxesWithTrips()) {
				Map<String, double[]> theirs = days(other, month);
				if (!other.equals(serial) && !theirs.isEmpty()) {
					double minutes = 0;
					for (double[] d : theirs.values()) {
						minutes += d[2];
					}
					boxes++;
					less += minutes / theirs.size() < perDay ? 1 : 0;
				}
			}
			int level = perDay < 30 ? 1 : perDay < 90 ? 2 : 3;
			return new JSONObject().put("title_id", level).put("time_tag_id", level).put("tag_id", String.valueOf(most))
					.put("time_total", round1(total)).put("time_avg", round1(perDay)).put("time_max", round1(mine.get(longest)[2]))
					.put("time_max_date", longest).put("no_drive_day_count", String.valueOf(Math.max(0, daysSoFar - mine.size())))
					.put("time_morning", round1(periods[0])).put("time_day", round1(periods[1])).put("time_night", round1(periods[2]))
					.put("time_avg_rank", boxes == 0 ? "100" : round1(100.0 * less / boxes));
		});
		// a trip's replay: its fixes (time in seconds, heading), the speed (km/h) driven to each fix after the first, no alarms
		server.action(InterfaceConfig.GET_ROUTE_BLACK_PLAY, "/get/route_black_play", p -> {
			server.user(p);
			JSONObject t = trips.get(String.valueOf(p.get("mileage_id")));
			if (t == null || !t.getString("serial_no").equals(p.get("serial_no"))) {
				throw new GoloServer.ApiError(1, "no such trip of this box");
			}
			JSONArray pts = t.getJSONArray("points"), gps = new JSONArray(), data = new JSONArray();
			for (int i = 0; i < pts.length(); i++) {
				JSONArray at = pts.getJSONArray(i), before = pts.getJSONArray(Math.max(0, i - 1));
				double dLat = at.getDouble(0) - before.getDouble(0), dLon = (at.getDouble(1) - before.getDouble(1)) * Math.cos(Math.toRadians(at.getDouble(0)));
				gps.put(new JSONObject().put("lat", at.getDouble(0)).put("lon", at.getDouble(1)).put("time", String.valueOf(at.getLong(2)))
						.put("direction", (Math.toDegrees(Math.atan2(dLon, dLat)) + 360) % 360));
				if (i > 0) {
					double hours = Math.max(1, at.getLong(2) - before.getLong(2)) / 3600.0;
					long kmh = Math.round(GoogleWeb.distance(before.getDouble(0), before.getDouble(1), at.getDouble(0), at.getDouble(1)) / 1000 / hours);
					data.put(new JSONObject().put("0000030B", new JSONObject().put("value", String.valueOf(kmh)).put("time", String.valueOf(at.getLong(2)))));
				}
			}
			return new JSONObject().put("gps_list", gps).put("data_list", data).put("alarm_list", new JSONArray());
		});
		// a trip's remark; "1" when it is kept
		server.action(InterfaceConfig.TRIP_REMARK_ADD, "/trip/remark_add", p -> {
			server.user(p);
			JSONObject t = trips.get(String.valueOf(p.get("m_id")));
			if (t == null) {
				throw new GoloServer.ApiError(1, "no such trip");
			}
			t.put("remark", p.containsKey("remark") ? p.get("remark") : "");
			return "1";
		});
		// the ids of the box's (sn) trips whose remark holds the words (any case)
		server.action(InterfaceConfig.GET_KEYWORDS_MILE_DATA, "/get/keywords_mile_data", p -> {
			server.user(p);
			String words = String.valueOf(p.get("remark")).toLowerCase();
			JSONArray out = new JSONArray();
			for (JSONObject t : trips.values()) {
				if (t.getString("serial_no").equals(p.get("sn")) && t.optString("remark").toLowerCase().contains(words)) {
					out.put(t.getString("OTripRecordUID"));
				}
			}
			return out;
		});
		// a trip of the box deleted (hide 0), hidden (1) or shown again (2)
		server.action(InterfaceConfig.MAP_DELETE_ROUTE, "/map/delete_route", p -> {
			server.user(p);
			JSONObject t = trips.get(String.valueOf(p.get("mileage_id")));
			if (t == null || !t.getString("serial_no").equals(p.get("serial_no"))) {
				throw new GoloServer.ApiError(1, "no such trip of this box");
			}
			if ("0".equals(p.get("hide"))) {
				trips.remove(t.getString("OTripRecordUID"));
			} else {
				t.put("hide", "1".equals(p.get("hide")));
			}
			return null;
		});
		server.action(InterfaceConfig.CAR_LOCATION, "/car/location", p -> {
			server.user(p);
			JSONObject at = position(String.valueOf(p.get("serial_no")));
			if (at == null) {
				throw new GoloServer.ApiError(1, "no position of this box");
			}
			return at;
		});
		// friends on the road: my friends whose boxes have a position (all, those of user_list, or the owner of box sn),
		// but not those who hide their car from me (the settings' privacy)
		server.action(InterfaceConfig.CAR_LOC_GET_FRIEND_CAR_INFO, "/car/loc_get_friend_car_info", p -> {
			String me = server.user(p);
			java.util.Set<String> friends = new java.util.HashSet<String>(server.friends.getOrDefault(me, java.util.Collections.<String>emptySet()));
			Settings settings = server.area(Settings.class);
			if (settings != null) {
				friends.removeIf(f -> settings.hiddenFrom.getOrDefault(f, java.util.Collections.<String>emptySet()).contains(me));
			}
			java.util.List<String> asked = p.containsKey("user_list") && !p.get("user_list").isEmpty()
					? java.util.Arrays.asList(p.get("user_list").split(",")) : null;
			JSONArray out = new JSONArray();
			for (Map.Entry<String, String> box : boxOwners.entrySet()) {
				String owner = box.getValue();
				boolean wanted = p.containsKey("sn") ? box.getKey().equals(p.get("sn"))
						: friends.contains(owner) && (asked == null || asked.contains(owner));
				wanted = wanted && (owner.equals(me) || friends.contains(owner));
				if (wanted && positions.containsKey(box.getKey())) {
					out.put(onRoad(box.getKey(), owner));
				}
			}
			return out;
		});
		// watching a box live: its trip under way, else its last trip of today, with the points driven so far
		server.action(InterfaceConfig.GET_MILEAGE_RECORD_WGS, "/get/mileage_record_wgs", p -> {
			server.user(p);
			JSONObject t = liveTrip(String.valueOf(p.get("sn")));
			if (t == null) {
				throw new GoloServer.ApiError(1, "no trip today");
			}
			return history(t);
		});
		// the box's latest fix: the last point of its trip driven by now, the speed of the stretch it drives from there to
		// the next, online (status 1) while the trip is under way, the answer's time its end once it ended (speed 0); a box
		// without a trip under way or of today: where it stands (speed 0, offline, no fix time: no trip to load)
		server.action(InterfaceConfig.GET_MONITOR_NEW_RECORD_WGS, "/get/monitor_new_record_wgs", p -> {
			server.user(p);
			JSONObject t = liveTrip(String.valueOf(p.get("serial_no"))), at = positions.get(String.valueOf(p.get("serial_no")));
			if (t == null && at == null) {
				throw new GoloServer.ApiError(1, "no position of this box");
			}
			long now = System.currentTimeMillis() / 1000;
			if (t == null) {
				return new JSONObject().put("lat", at.getString("Latitude")).put("lon", at.getString("Longitude")).put("gps_speed", "0")
						.put("status", "0").put("sys_time_stamp", String.valueOf(now));
			}
			JSONArray pts = t.getJSONArray("points"), last = pts.getJSONArray(0), next = last;
			for (int i = 1; i < pts.length() && (next = pts.getJSONArray(i)).getLong(2) <= now; i++) {
				last = next;
			}
			double hours = Math.max(1, next.getLong(2) - last.getLong(2)) / 3600.0;
			long kmh = Math.round(GoogleWeb.distance(last.getDouble(0), last.getDouble(1), next.getDouble(0), next.getDouble(1)) / 1000 / hours);
			return new JSONObject().put("lat", String.valueOf(last.getDouble(0))).put("lon", String.valueOf(last.getDouble(1)))
					.put("gps_time_stamp", String.valueOf(last.getLong(2))).put("gps_speed", String.valueOf(now < t.getLong("end_time") ? kmh : 0))
					.put("trip_sn", t.getString("OTripRecordUID")).put("status", now < t.getLong("end_time") ? "1" : "0")
					.put("sys_time_stamp", String.valueOf(Math.min(now, t.getLong("end_time"))));
		});
		// a car group's members who have a box, where it is, online while a trip is under way (is_online 1: those alone);
		// the asking member comes first, with his box or none, when any other member is listed (the track page counts him
		// apart from the others; nobody else: an empty list)
		server.action(InterfaceConfig.GET_CAR_GROUP_SHARE_TRACK_USERS, "/get/car_group_share_track_users", p -> {
			String me = server.user(p);
			JSONObject g = server.groups.get(String.valueOf(p.get("group_id")));
			if (g == null || !Groups.isMember(g, me)) {
				throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
			}
			JSONArray out = new JSONArray();
			List<String> members = Groups.members(g);
			members.remove(me);
			members.add(0, me);
			for (String member : members) {
				for (Map.Entry<String, String> box : boxOwners.entrySet()) {
					JSONObject row = member.equals(box.getValue()) && positions.containsKey(box.getKey()) ? onRoad(box.getKey(), member) : null;
					if (row != null && (member.equals(me) || !"1".equals(p.get("is_online")) || "1".equals(row.getString("car_status")))) {
						out.put(row.put("online", row.getString("car_status")));
					}
				}
				if (member.equals(me) && out.length() == 0) {
					Accounts.User u = server.area(Accounts.class).users.get(me);
					out.put(new JSONObject().put("user_id", me).put("nick_name", u.nickName).put("face_url", u.faceUrl == null ? "" : u.faceUrl)
							.put("sn", "").put("online", "0"));
				}
			}
			boolean others = false;
			for (int i = 0; i < out.length(); i++) {
				others |= !me.equals(out.getJSONObject(i).getString("user_id"));
			}
			return others ? out : new JSONArray();
		});
		// a car group's event under way (its start passed, its end not, not cancelled): flag "1" with the event and its
		// people (the creator and those who applied), each with the box they drive (car_no, left out for one without a box);
		// else flag "0"
		server.action(InterfaceConfig.SET_CAR_GROUP_ACTIVITY_INFO, "/set/car_group_activity_info", p -> {
			String me = server.user(p);
			JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
			if (g == null || !Groups.isMember(g, me)) {
				throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
			}
			Events events = server.area(Events.class);
			long now = System.currentTimeMillis() / 1000;
			for (JSONObject e : events == null ? java.util.Collections.<JSONObject>emptyList() : events.events.values()) {
				if (g.getString("id").equals(e.optString("gid")) && e.getLong("start_date") <= now && now <= e.getLong("end_date")
						&& !e.optBoolean("cancelled")) {
					JSONArray people = new JSONArray();
					List<String> ids = new java.util.ArrayList<String>();
					ids.add(e.getString("uid"));
					for (java.util.Iterator<String> it = e.getJSONObject("applies").keys(); it.hasNext();) {
						ids.add(it.next());
					}
					for (String id : ids) {
						Accounts.User u = server.area(Accounts.class).users.get(id);
						String car = e.getJSONObject("applies").has(id) ? e.getJSONObject("applies").getJSONObject(id).optString("car_no") : "";
						car = car.isEmpty() ? boxOf(id) : car;
						people.put(new JSONObject().put("user_id", id).put("nick_name", u == null ? id : u.nickName)
								.put("face_thumb", u == null || u.faceUrl == null ? "" : u.faceUrl).putOpt("car_no", car.isEmpty() ? null : car));
					}
					return new JSONObject().put("flag", "1").put("user", people).put("event", new JSONObject().put("id", e.getString("id"))
							.put("subject", e.getString("subject")).put("gid", g.getString("id")).put("group_name", g.getString("name"))
							.put("group_thumb", g.optString("thumb")));
				}
			}
			return new JSONObject().put("flag", "0");
		});
		// a member starts (type 1) or stops (0) sharing his box's (sn) trip (l_id, started at start) with the group
		server.action(InterfaceConfig.SET_CAR_GROUP_SHARE_TRACK_USER_STATUS, "/set/car_group_share_track_user_status", p -> {
			String me = server.user(p);
			JSONObject g = server.groups.get(String.valueOf(p.get("group_id")));
			if (g == null || !Groups.isMember(g, me)) {
				throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
			}
			if (!me.equals(boxOwners.get(String.valueOf(p.get("sn"))))) {
				throw new GoloServer.ApiError(1, "not the member's box");
			}
			Map<String, JSONObject> shared = groupShares.computeIfAbsent(g.getString("id"), k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
			if ("1".equals(p.get("type"))) {
				shared.put(p.get("sn"), new JSONObject().put("user_id", me).put("l_id", String.valueOf(p.get("l_id"))).put("start", String.valueOf(p.get("start"))));
			} else {
				shared.remove(p.get("sn"));
			}
			return null;
		});
		// where the boxes (sns) are: {sn: {lat, lon}}
		server.action(InterfaceConfig.GET_CARGROUP_GTRACK_USER_POSITION, "/get/cargroup_gtrack_user_position", p -> {
			server.user(p);
			JSONObject out = new JSONObject();
			for (String sn : String.valueOf(p.get("sns")).split(",")) {
				JSONObject at = position(sn);
				if (at != null) {
					out.put(sn, new JSONObject().put("lat", at.getString("Latitude")).put("lon", at.getString("Longitude")));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.EMERGENCY_CONTACT_TYPE, "/emergency/contact_type", p -> {
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONObject> e : emergency.entrySet()) {
				out.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue().getString("name")).put("image_url", ""));
			}
			return out;
		});
		server.action(InterfaceConfig.EMERGENCY_CONTACT_DETAIL, "/emergency/contact_detail", p -> {
			JSONObject kind = emergency.get(String.valueOf(p.get("type_id")));
			if (kind == null) {
				throw new GoloServer.ApiError(1, "no such kind");
			}
			return kind.getJSONArray("numbers");
		});
		// a box's trip shared as a link (param: Base64 of "serial,trip id"): its page; reverse geocoding is Google's own
		server.raw(InterfaceConfig.GET_SHARE_MONITOR, "/share/monitor", this::sharePage);
		server.link(InterfaceConfig.GOOGLE_GEOCODING, "https://maps.googleapis.com/maps/api/geocode/json");
		GoogleWeb.start();
	}

	/** A shared trip's web page: the box, when the trip started, till when it is driven and where the car is then. */
	private void sharePage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
		String page = "<html><body>No such trip</body></html>";
		try {
			String param = "";
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				param = pair.startsWith("param=") ? java.net.URLDecoder.decode(pair.substring(6), "UTF-8") : param;
			}
			String[] at = new String(java.util.Base64.getMimeDecoder().decode(param), "UTF-8").trim().split(",");
			JSONObject t = at.length == 2 ? trips.get(at[1]) : null;
			JSONObject h = t == null || !t.getString("serial_no").equals(at[0]) ? null : history(t);
			JSONArray locus = h == null ? null : h.getJSONArray("locus");
			if (locus != null && locus.length() > 0) {
				JSONObject last = locus.getJSONObject(locus.length() - 1);
				page = "<html><body><h1>Track of " + at[0] + "</h1><p>" + h.getString("stime") + " to " + h.getString("etime")
						+ ("0".equals(h.getString("trip_status")) ? ", under way" : "") + "</p><p>At " + placeNear(last.getDouble("Latitude"),
								last.getDouble("Longitude")) + "</p></body></html>";
			}
		} catch (Exception e) {
			// an unreadable link: no such trip
		}
		byte[] body = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(page.contains("Track of") ? 200 : 404, body.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A trip of the box: its points [lat, lon, seconds] in order (its box told whether it drives); answers it. */
	public JSONObject addTrip(String serialNo, double[]... points) throws Exception {
		JSONArray track = new JSONArray();
		for (double[] point : points) {
			track.put(new JSONArray().put(point[0]).put(point[1]).put((long) point[2]));
		}
		JSONObject t = new JSONObject().put("OTripRecordUID", String.valueOf(++tripIds)).put("serial_no", serialNo)
				.put("start_time", (long) points[0][2]).put("end_time", (long) points[points.length - 1][2]).put("points", track);
		trips.put(t.getString("OTripRecordUID"), t);
		positions.put(serialNo, new JSONObject().put("Latitude", String.valueOf(points[points.length - 1][0]))
				.put("Longitude", String.valueOf(points[points.length - 1][1])));
		tellBox(serialNo);
		return t;
	}

	/**
	 * A trip as far as it is driven by now: its times, the points driven so far, trip_status "0" while it goes on, "1"
	 * once it ended (a shared trip is drawn only while "0"), and the km the car had counted when it started (mileage).
	 */
	JSONObject history(JSONObject t) throws Exception {
		long now = System.currentTimeMillis() / 1000, start = t.getLong("start_time"), end = Math.min(now, t.getLong("end_time"));
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray locus = new JSONArray(), pts = t.getJSONArray("points");
		for (int i = 0; i < pts.length() && pts.getJSONArray(i).getLong(2) <= now; i++) {
			locus.put(new JSONObject().put("Latitude", String.valueOf(pts.getJSONArray(i).getDouble(0)))
					.put("Longitude", String.valueOf(pts.getJSONArray(i).getDouble(1))));
		}
		return new JSONObject().put("stime", f.format(new java.util.Date(start * 1000))).put("etime", f.format(new java.util.Date(end * 1000)))
				.put("stime_stamp", String.valueOf(start)).put("etime_stamp", String.valueOf(end))
				.put("trip_sn", t.getString("OTripRecordUID")).put("trip_status", now < t.getLong("end_time") ? "0" : "1")
				.putOpt("mileage", counterAt(t.getString("serial_no"), start)).put("locus", locus);
	}

	/** The km the box's car had counted at a time (seconds), to 1/100 km as the box counts, when the live car server runs (else null). */
	private String counterAt(String serialNo, long at) throws Exception {
		CarLive live = server.area(CarLive.class);
		return live == null ? null : String.format(java.util.Locale.ROOT, "%.2f", live.counted(serialNo, at));
	}

	/** Where the box is now: the last point its trip under way has driven by now, else its last position (or null). */
	JSONObject position(String serialNo) throws Exception {
		JSONObject t = tripUnderWay(serialNo);
		JSONArray locus = t == null ? null : history(t).getJSONArray("locus");
		return locus == null ? positions.get(serialNo) : locus.getJSONObject(locus.length() - 1);
	}

	/**
	 * The box's stand-in (when it runs) streams on its live link, at each push, the speed of the stretch it drives then
	 * (as the live car server answers it, 0 while it stands) and the km its car has counted by then (as a trip's start is
	 * answered its mileage).
	 */
	private void tellBox(String serialNo) throws Exception {
		boxb.GoloBox box = boxb.GoloBox.running(serialNo);
		if (box != null) {
			box.counted = () -> {
				String km = counterAt(serialNo, System.currentTimeMillis() / 1000);
				return km == null ? null : Math.round(Double.parseDouble(km) * 100);
			};
			box.speed = () -> {
				CarLive live = server.area(CarLive.class);
				return live == null ? null : Math.round(live.speed(serialNo, System.currentTimeMillis() / 1000) * 100);
			};
		}
	}

	/** The box's trip under way now (or null). */
	public JSONObject tripUnderWay(String serialNo) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject t : trips.values()) {
			if (serialNo.equals(t.getString("serial_no")) && t.getLong("start_time") <= now && now < t.getLong("end_time")) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The box's trip under way ends now where the car is on the stretch it drives (between the last point driven and the
	 * next, by the time driven of it; the points not yet driven dropped), its box told; answers it, or null.
	 */
	public JSONObject arrive(String serialNo) throws Exception {
		JSONObject t = tripUnderWay(serialNo);
		if (t == null) {
			return null;
		}
		long now = System.currentTimeMillis() / 1000;
		JSONArray pts = t.getJSONArray("points"), driven = new JSONArray();
		for (int i = 0; i < pts.length() && pts.getJSONArray(i).getLong(2) <= now; i++) {
			driven.put(pts.getJSONArray(i));
		}
		JSONArray before = driven.getJSONArray(driven.length() - 1), next = pts.getJSONArray(driven.length());
		double part = (now - before.getLong(2)) / (double) (next.getLong(2) - before.getLong(2));
		JSONArray last = new JSONArray().put(before.getDouble(0) + (next.getDouble(0) - before.getDouble(0)) * part)
				.put(before.getDouble(1) + (next.getDouble(1) - before.getDouble(1)) * part).put(now);
		driven.put(last);
		t.put("points", driven).put("end_time", now);
		positions.put(serialNo, new JSONObject().put("Latitude", String.valueOf(last.getDouble(0))).put("Longitude", String.valueOf(last.getDouble(1))));
		tellBox(serialNo);
		return t;
	}

	/** The km from which a finished trip earns its owner a red packet, and what each km then gives (the stand-in's choice). */
	public static final double PACKET_KM = 10, PACKET_PER_KM = 0.1;

	/**
	 * A trip the box reports as it ends (points [lat, lon, seconds]), kept as {@link #addTrip} keeps it; the owner's little
	 * helper tells of the trip (item 33, with a red packet of the ranking area from {@link #PACKET_KM} on) and of each
	 * fence of the box's, or of a car group of its owner's, it entered (31) or left (32) on the way, as the fence's
	 * alarm asks (if_on 1 entering, 2 leaving, 3 both).
	 */
	public JSONObject drive(String serialNo, double[]... points) throws Exception {
		JSONObject at = positions.get(serialNo);
		double[] last = at == null ? points[0] : new double[] { Double.parseDouble(at.getString("Latitude")), Double.parseDouble(at.getString("Longitude")) };
		JSONObject t = addTrip(serialNo, points);
		String owner = boxOwners.get(serialNo);
		Chat chat = server.area(Chat.class);
		for (double[] point : points) {
			for (JSONObject f : fences.values()) {
				boolean was = inside(f, last), is = inside(f, point);
				int on = f.optInt("if_on");
				JSONObject g = server.groups.get(f.optString("group_id"));
				boolean mine = serialNo.equals(f.optString("serial_no")) || g != null && owner != null && Groups.isMember(g, owner);
				if (mine && was != is && (on == 3 || on == (is ? 1 : 2))) {
					chat.helper(owner, is ? "31" : "32", (is ? "Entered the fence " : "Left the fence ") + f.getString("name"),
							new JSONObject().put("serial_no", serialNo).put("item_remark", f.getString("name")));
				}
			}
			last = point;
		}
		JSONObject d = tripDetail(t);
		JSONObject fields = new JSONObject().put("serial_no", serialNo).put("mileage_id", t.getString("OTripRecordUID"))
				.put("s_time", String.valueOf(t.getLong("start_time")));
		boolean british = british(owner);
		String text = "Trip of " + round1(d.getDouble("mileage") * (british ? MI_PER_KM : 1)) + (british ? " mi in " : " km in ")
				+ (long) d.getDouble("drivetime") + " min, "
				+ d.getString("departure") + " to " + d.getString("destination");
		if (d.getDouble("mileage") >= PACKET_KM) {
			String amount = String.format(java.util.Locale.ROOT, "%.0f", d.getDouble("mileage") * PACKET_PER_KM);
			String packet = server.area(Ranks.class).packet("trip", owner, amount);
			server.area(Ranks.class).packets.get(packet).put("trip_id", t.getString("OTripRecordUID"));
			fields.put("amount", amount).put("hongbao_id", packet);
			text += "\nCongratulations, this trip earned a red packet of " + amount;
		}
		chat.helper(owner, "33", text, fields);
		return t;
	}

	/**
	 * The box reports that its car started a trip (points as {@link #addTrip} keeps them, the first where and when it
	 * started): kept, and its owner's little helper tells of the start (item 16).
	 */
	public JSONObject start(String serialNo, double[]... points) throws Exception {
		JSONObject t = addTrip(serialNo, points);
		String at = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date((long) points[0][2] * 1000));
		server.area(Chat.class).helper(boxOwners.get(serialNo), "16", "Your car started at " + at,
				new JSONObject().put("serial_no", serialNo).put("item_remark", "Car started"));
		return t;
	}

	/**
	 * The box's day (yyyy-MM-dd) of trips is over: its owner's little helper tells of the day (item 34), the trips of it
	 * that ended by now with their km, litres (miles, gallons for an owner who chose British) and time; nothing for a day without one.
	 */
	public void dayReport(String serialNo, String day) throws Exception {
		int count = 0;
		double km = 0, litres = 0;
		long seconds = 0, now = System.currentTimeMillis() / 1000;
		for (JSONObject t : trips.values()) {
			JSONObject d = tripDetail(t);
			if (serialNo.equals(t.getString("serial_no")) && day.equals(d.getString("mileage_date")) && t.getLong("end_time") <= now) {
				count++;
				km += d.getDouble("mileage");
				litres += d.getDouble("oil");
				seconds += Math.round(d.getDouble("drivetime") * 60);
			}
		}
		boolean british = british(boxOwners.get(serialNo));
		if (count > 0) {
			server.area(Chat.class).helper(boxOwners.get(serialNo), "34", "Day of " + day + ": " + count + (count == 1 ? " trip, " : " trips, ")
					+ round1(km * (british ? MI_PER_KM : 1)) + (british ? " mi, " : " km, ")
					+ String.format(java.util.Locale.ROOT, "%.2f", litres * (british ? GAL_PER_L : 1)) + (british ? " gal, " : " l, ") + seconds / 3600 + " h "
					+ seconds / 60 % 60 + " min", new JSONObject().put("serial_no", serialNo).put("item_remark", "Day report"));
		}
	}

	private static boolean inside(JSONObject f, double[] point) {
		return point[0] >= f.optDouble("min_latitude") && point[0] <= f.optDouble("max_latitude")
				&& point[1] >= f.optDouble("min_longitude") && point[1] <= f.optDouble("max_longitude");
	}

	/** A box on the road as its owner's friends see it: where it is, and its trip under way (car_status 1) if any. */
	private JSONObject onRoad(String serialNo, String owner) throws Exception {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User u = accounts == null ? null : accounts.users.get(owner);
		JSONObject at = position(serialNo);
		JSONObject row = new JSONObject().put("user_id", owner).put("nick_name", u == null ? owner : u.nickName)
				.put("face_url", u == null || u.faceUrl == null ? "" : u.faceUrl).put("sn", serialNo).put("car_status", "0")
				.put("lat", Double.parseDouble(at.getString("Latitude"))).put("lon", Double.parseDouble(at.getString("Longitude")));
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject t : trips.values()) {
			if (serialNo.equals(t.getString("serial_no")) && t.getLong("start_time") <= now && now <= t.getLong("end_time")) {
				row.put("car_status", "1").put("trip_sn", t.getString("OTripRecordUID")).put("trip_start_time", String.valueOf(t.getLong("start_time")));
			}
		}
		return row;
	}

	/** The box's trip under way now, else its last trip that started today (or null). */
	JSONObject liveTrip(String serialNo) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 0);
		day.set(java.util.Calendar.MINUTE, 0);
		day.set(java.util.Calendar.SECOND, 0);
		JSONObject found = null;
		for (JSONObject t : trips.values()) {
			long start = t.getLong("start_time");
			if (serialNo.equals(t.getString("serial_no")) && start <= now && (start >= day.getTimeInMillis() / 1000 || now <= t.getLong("end_time"))
					&& (found == null || start > found.getLong("start_time"))) {
				found = t;
			}
		}
		return found;
	}

	/** A box's days of a month (yyyy-MM): day -> {km, trips, minutes driven}, in day order. */
	private Map<String, double[]> days(String serialNo, String month) throws Exception {
		Map<String, double[]> out = new java.util.TreeMap<String, double[]>();
		for (JSONObject t : trips.values()) {
			JSONObject d = tripDetail(t);
			if (serialNo.equals(t.getString("serial_no")) && d.getString("mileage_date").startsWith(month)) {
				double[] day = out.computeIfAbsent(d.getString("mileage_date"), k -> new double[3]);
				day[0] += d.getDouble("mileage");
				day[1]++;
				day[2] += d.getDouble("drivetime");
			}
		}
		return out;
	}

	/** What a user's boxes drove on the days starting with period (yyyy-MM-dd or yyyy-MM): {km, seconds}. */
	public double[] driven(String userId, String period) throws Exception {
		double[] out = new double[2];
		for (JSONObject t : trips.values()) {
			JSONObject d = tripDetail(t);
			if (userId.equals(boxOwners.get(t.getString("serial_no"))) && d.getString("mileage_date").startsWith(period)) {
				out[0] += d.getDouble("mileage");
				out[1] += d.getDouble("drivetime") * 60;
			}
		}
		return out;
	}

	/** The trips of a user's boxes that started on day (yyyy-MM-dd), each as mileage.data answers it with its box. */
	public List<JSONObject> tripsOf(String userId, String day) throws Exception {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject t : trips.values()) {
			JSONObject d = tripDetail(t);
			if (userId.equals(boxOwners.get(t.getString("serial_no"))) && d.getString("mileage_date").equals(day)) {
				out.add(d.put("serial_no", t.getString("serial_no")));
			}
		}
		return out;
	}

	private java.util.Collection<String> boxesWithTrips() throws Exception {
		java.util.Set<String> out = new java.util.HashSet<String>();
		for (JSONObject t : trips.values()) {
			out.add(t.getString("serial_no"));
		}
		return out;
	}

	private static String round1(double v) {
		return String.format(java.util.Locale.ROOT, "%.1f", v);
	}

	/** Miles a km, imperial gallons a litre: the app's own factors for British. */
	private static final double MI_PER_KM = 0.6213712, GAL_PER_L = 0.2199692;

	/** Whether the user chose British (unit_length "1") in the common settings. */
	private boolean british(String user) {
		Settings settings = server.area(Settings.class);
		return settings != null && user != null && "1".equals(settings.conf.getOrDefault(user, java.util.Collections.<String, String>emptyMap()).get("unit_length"));
	}

	/** A user's box (the first kept), or "". */
	public String boxOf(String userId) {
		for (Map.Entry<String, String> box : boxOwners.entrySet()) {
			if (box.getValue().equals(userId)) {
				return box.getKey();
			}
		}
		return "";
	}

	/** The box of a user, standing at lat/lon. */
	public void addBox(String serialNo, String owner, double lat, double lon) throws Exception {
		boxOwners.put(serialNo, owner);
		positions.put(serialNo, new JSONObject().put("Latitude", String.valueOf(lat)).put("Longitude", String.valueOf(lon)));
	}

	/**
	 * A trip as mileage.data answers it: km along its points, minutes, minutes standing still (idling), litres (8 per
	 * 100 km) and their CO2 (kg, 2.3 a litre), ends and their places.
	 */
	JSONObject tripDetail(JSONObject t) throws Exception {
		JSONArray pts = t.getJSONArray("points");
		double metres = 0, idle = 0;
		for (int i = 1; i < pts.length(); i++) {
			double step = GoogleWeb.distance(pts.getJSONArray(i - 1).getDouble(0), pts.getJSONArray(i - 1).getDouble(1),
					pts.getJSONArray(i).getDouble(0), pts.getJSONArray(i).getDouble(1));
			metres += step;
			idle += step < 1 ? pts.getJSONArray(i).getLong(2) - pts.getJSONArray(i - 1).getLong(2) : 0;
		}
		double km = Math.round(metres / 100) / 10.0;
		JSONArray first = pts.getJSONArray(0), last = pts.getJSONArray(pts.length() - 1);
		long start = t.getLong("start_time"), end = t.getLong("end_time");
		return new JSONObject().put("OTripRecordUID", t.getString("OTripRecordUID")).put("mileage", km)
				.put("oil", Math.round(km * 8) / 100.0).put("drivetime", (end - start) / 60.0).put("idling_time", idle / 60)
				.put("co2", String.valueOf(Math.round(km * 8 * 2.3) / 100.0))
				.put("departure", placeNear(first.getDouble(0), first.getDouble(1)))
				.put("destination", placeNear(last.getDouble(0), last.getDouble(1)))
				.put("mileage_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(start * 1000)))
				.put("start_time", start).put("end_time", end).put("remark", t.optString("remark"))
				.put("start_coor", new JSONObject().put("lat", first.getDouble(0)).put("lon", first.getDouble(1)))
				.put("stop_coor", new JSONObject().put("lat", last.getDouble(0)).put("lon", last.getDouble(1)));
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

	/** Fences belong to a group (group_id) or else to a box (serial_no). */
	private static boolean sameOwner(JSONObject fence, Map<String, String> p) {
		String group = p.get("group_id");
		return group != null && !group.isEmpty() ? group.equals(fence.optString("group_id"))
				: String.valueOf(p.get("serial_no")).equals(fence.optString("serial_no")) && fence.optString("group_id").isEmpty();
	}

	/** A group's fences are its members' to change (the app lets its managers do it). */
	private void owner(Map<String, String> p) throws GoloServer.ApiError {
		String group = p.get("group_id");
		if (group != null && !group.isEmpty()) {
			JSONObject g = server.groups.get(group);
			if (g == null || !Groups.isMember(g, p.get("user_id"))) {
				throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
			}
		} else if (p.get("serial_no") == null || p.get("serial_no").isEmpty()) {
			throw new GoloServer.ApiError(1, "a fence needs a box or a group");
		}
	}

	private void checkName(String name, String except, Map<String, String> owner) throws GoloServer.ApiError {
		if (name == null || name.trim().isEmpty()) {
			throw new GoloServer.ApiError(FENCE_NAME, "a fence needs a name");
		}
		for (JSONObject f : fences.values()) {
			if (sameOwner(f, owner) && name.trim().equals(f.optString("name")) && !f.optString("bounds_id").equals(except)) {
				throw new GoloServer.ApiError(FENCE_NAME, "another fence has this name");
			}
		}
	}

	private void checkName(String name, String except, JSONObject fence) throws GoloServer.ApiError {
		Map<String, String> owner = new LinkedHashMap<String, String>();
		owner.put("group_id", fence.optString("group_id"));
		owner.put("serial_no", fence.optString("serial_no"));
		checkName(name, except, owner);
	}

	private JSONObject fence(String id) throws GoloServer.ApiError {
		JSONObject f = id == null ? null : fences.get(id);
		if (f == null) {
			throw new GoloServer.ApiError(1, "no such fence");
		}
		return f;
	}

	/** A group's fence (its alarm on) within the bounds given; answers it. */
	public JSONObject addFence(String groupId, String name, double minLat, double maxLat, double minLon, double maxLon) throws Exception {
		JSONObject f = new JSONObject().put("bounds_id", String.valueOf(++fenceIds)).put("name", name).put("if_on", 3).put("if_sms", "0")
				.put("serial_no", "").put("group_id", groupId).put("min_latitude", String.valueOf(minLat))
				.put("max_latitude", String.valueOf(maxLat)).put("min_longitude", String.valueOf(minLon))
				.put("max_longitude", String.valueOf(maxLon));
		fences.put(f.getString("bounds_id"), f);
		return f;
	}

	/** Adds an emergency kind with its numbers (name, number, name, number ...). */
	public void addEmergency(String id, String name, String... namesAndNumbers) throws Exception {
		JSONArray numbers = new JSONArray();
		for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
			numbers.put(new JSONObject().put("name", namesAndNumbers[i]).put("phone_num", namesAndNumbers[i + 1]).put("image_url", ""));
		}
		emergency.put(id, new JSONObject().put("name", name).put("numbers", numbers));
	}

	/** What an operator keeps: emergency numbers and the places around the demo position. */
	public void seed() {
		try {
			seedNumbers();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (GoogleWeb.places.isEmpty()) {
			placesAround();
		}
		try {
			// the demo box (the box area's demo serial): a day of track points, two trips today, ending near the demo position
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.set(java.util.Calendar.HOUR_OF_DAY, 0);
			day.set(java.util.Calendar.MINUTE, 0);
			day.set(java.util.Calendar.SECOND, 0);
			long midnight = day.getTimeInMillis() / 1000;
			addTrip("971890001234", new double[] { 52.5163, 13.3777, midnight + 8 * 3600 },
					new double[] { 52.5180, 13.3900, midnight + 8 * 3600 + 300 }, new double[] { 52.5200, 13.4000, midnight + 8 * 3600 + 700 },
					new double[] { 52.5225, 13.4120, midnight + 8 * 3600 + 1100 });
			addTrip("971890001234", new double[] { 52.5225, 13.4120, midnight + 17 * 3600 },
					new double[] { 52.5140, 13.4200, midnight + 17 * 3600 + 600 }, new double[] { 52.5190, 13.4030, midnight + 17 * 3600 + 1500 });
			// the drivers' boxes: the demo technician's (above), Rita's and Ben's; Rita and Ben are the demo's friends
			Accounts accounts = server.area(Accounts.class);
			if (accounts != null && accounts.demo != null && accounts.find("rita.road@golo.example") != null) {
				String demo = accounts.demo.id, rita = accounts.find("rita.road@golo.example").id,
						ben = accounts.find("ben.brake@golo.example").id;
				boxOwners.put("971890001234", demo);
				addBox("971890005678", rita, 52.5070, 13.3900);
				addBox("971890009012", ben, 52.5300, 13.4150);
				// yesterday: the demo box to the fuel station, Rita's to Potsdam (the car groups' ranking of yesterday);
				// the boxes stay where they are now
				JSONObject demoAt = positions.get("971890001234");
				addTrip("971890001234", new double[] { 52.5163, 13.3777, midnight - 16 * 3600 },
						new double[] { 52.5140, 13.4200, midnight - 16 * 3600 + 900 });
				addTrip("971890005678", new double[] { 52.5070, 13.3900, midnight - 10 * 3600 },
						new double[] { 52.3952, 13.0597, midnight - 10 * 3600 + 2700 });
				addBox("971890005678", rita, 52.5070, 13.3900);
				positions.put("971890001234", demoAt);
				for (String friend : new String[] { rita, ben }) {
					server.friends.computeIfAbsent(demo, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(friend);
					server.friends.computeIfAbsent(friend, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(demo);
				}
			}
			Groups groups = server.area(Groups.class);
			if (groups != null && groups.demoGroup != null) {
				addFence(groups.demoGroup.getString("id"), "Berlin centre", 52.5000, 52.5400, 13.3700, 13.4400);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void seedNumbers() throws Exception {
		addEmergency("1", "Police", "Police emergency", "110", "Police station Mitte", "+49 30 4664 0");
		addEmergency("2", "Fire and rescue", "Fire brigade and ambulance", "112");
		addEmergency("3", "Breakdown service", "Roadside assistance", "+49 89 2020 4000");
	}

	private void placesAround() {
		GoogleWeb.places.add(new GoogleWeb.Place("Alexa Car Park", "parking", "Grunerstrasse 20", "Berlin", 52.5195, 13.4160));
		GoogleWeb.places.add(new GoogleWeb.Place("Park Inn Garage", "parking", "Alexanderplatz 7", "Berlin", 52.5225, 13.4120));
		GoogleWeb.places.add(new GoogleWeb.Place("Gendarmenmarkt Parking", "parking", "Taubenstrasse 14", "Berlin", 52.5130, 13.3920));
		GoogleWeb.places.add(new GoogleWeb.Place("Tegel Airport Parking", "parking", "Flughafen Tegel", "Berlin", 52.5590, 13.2880));
		GoogleWeb.places.add(new GoogleWeb.Place("Central Fuel", "fuel", "Holzmarktstrasse 10", "Berlin", 52.5140, 13.4200));
		GoogleWeb.places.add(new GoogleWeb.Place("Mitte Fuel Station", "fuel", "Invalidenstrasse 50", "Berlin", 52.5290, 13.3800));
		GoogleWeb.places.add(new GoogleWeb.Place("Alexanderplatz", "square", "Alexanderplatz 1", "Berlin", 52.5219, 13.4132));
		GoogleWeb.places.add(new GoogleWeb.Place("Brandenburg Gate", "sight", "Pariser Platz", "Berlin", 52.5163, 13.3777));
		GoogleWeb.places.add(new GoogleWeb.Place("Potsdam Old Market", "square", "Alter Markt 1", "Potsdam", 52.3952, 13.0597));
	}
}
