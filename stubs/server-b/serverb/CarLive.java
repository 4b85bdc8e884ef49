// Stand-in for program B's live car server: a box's live data streams and average fuel, and the live trips friends share.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import googleweb.GoogleWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The car's live data: what a box last reported of its car (voltage, engine speed, coolant, lamps, doors: the data
 * stream ids the app reads) with the fuel in the tank and the odometer at that time, answered with what the box's
 * trips in {@link Maps} give since then: the speed of the stretch it drives (from its latest fix to the next, 0 once
 * its trip ended), its trip (0000051B: the one under way, else the last it drove today, which the box still reports
 * once it ended; "0" without one), the km driven and the fuel used (at the litres per 100 km its trips average). A
 * friend's live trip shared
 * with a user is followed by that user (and by one who asks for it); when that trip ends, the server tells each follower from the
 * golo helper's room (a "sharetrack" message).
 */
public class CarLive {

	/** Data stream ids: speed, engine speed, trip under way, km counted (two ids), fuel left, range left, average fuel. */
	static final String SPEED = "0000030B", RPM = "00000300", TRIP = "0000051B", KM = "0000051A", ODOMETER = "00000290",
			FUEL = "0000040C", RANGE = "00000511", AVERAGE = "0000040F";

	/** What a box last reported: its data streams (id -> value), litres in the tank and the km counted then. */
	public static class Car {
		public final Map<String, String> streams = new ConcurrentHashMap<String, String>();
		public double litres, odometer;
		public long since;
	}

	/** Cars by their box's serial number. */
	public final Map<String, Car> cars = new ConcurrentHashMap<String, Car>();

	/** Shared live trips by trip id: the users who follow it. */
	public final Map<String, Set<String>> followers = new ConcurrentHashMap<String, Set<String>>();

	private final GoloServer server;

	public CarLive(GoloServer server) {
		this.server = server;
		server.add(this);
		// the box's data streams: [{id, value}], the trip under way with the time of its latest fix
		server.action(InterfaceConfig.DATASTREAM_GETDFDATALISTT, "/datastream/getdfdatalistt", p -> {
			server.user(p);
			return streams(String.valueOf(p.get("serial_no")));
		});
		// litres per 100 km over the box's trips
		server.action(InterfaceConfig.GET_CAR_AVERAGE_OIL_INFO, "/get/car_average_oil_info", p -> {
			server.user(p);
			double average = average(String.valueOf(p.get("sn")));
			if (Double.isNaN(average)) {
				throw new GoloServer.ApiError(1, "no trips of this box");
			}
			return new JSONObject().put("avg_oil", round1(average));
		});
		// a friend's trip (trip_sn of box sn) shared with the user, as far as it is driven; the user follows it
		server.action(InterfaceConfig.GET_SHARE_MILEAGE_RECORD_WGS, "/get/share_mileage_record_wgs", p -> {
			String me = server.user(p);
			Maps maps = server.area(Maps.class);
			JSONObject t = maps.trips.get(String.valueOf(p.get("trip_sn")));
			if (t == null || !t.getString("serial_no").equals(p.get("sn"))) {
				throw new GoloServer.ApiError(1, "no such trip of this box");
			}
			JSONObject history = maps.history(t);
			if ("0".equals(history.getString("trip_status"))) {
				followers.computeIfAbsent(t.getString("OTripRecordUID"), k -> ConcurrentHashMap.newKeySet()).add(me);
			}
			return history;
		});
		java.util.concurrent.ScheduledExecutorService ends = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "shared trips' ends");
			thread.setDaemon(true);
			return thread;
		});
		ends.scheduleWithFixedDelay(() -> {
			try {
				tellEnds();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Each followed trip that has ended: its followers are told (once) from the golo helper's room. */
	void tellEnds() throws Exception {
		Maps maps = server.area(Maps.class);
		long now = System.currentTimeMillis() / 1000;
		for (Map.Entry<String, Set<String>> e : followers.entrySet()) {
			JSONObject t = maps.trips.get(e.getKey());
			if (t != null && now < t.getLong("end_time")) {
				continue;
			}
			followers.remove(e.getKey());
			for (String user : e.getValue()) {
				server.area(Chat.class).xmpp.message(Chat.HELPER, user, "chat", new JSONObject().put("type", 1).put("text", "A shared trip has ended")
						.put("sharetrack", new JSONObject().put("id", e.getKey()).put("sn", t == null ? "" : t.getString("serial_no"))));
			}
		}
	}

	/** The box's streams now: what it last reported, and what its trips give since. */
	private JSONArray streams(String serial) throws Exception {
		Maps maps = server.area(Maps.class);
		Car car = cars.get(serial);
		JSONObject t = maps.tripUnderWay(serial), trip = maps.liveTrip(serial);
		long now = System.currentTimeMillis() / 1000;
		JSONArray last = null;
		for (int i = 0; t != null && i < t.getJSONArray("points").length() && t.getJSONArray("points").getJSONArray(i).getLong(2) <= now; i++) {
			last = t.getJSONArray("points").getJSONArray(i);
		}
		JSONArray out = new JSONArray().put(new JSONObject().put("id", TRIP).put("value", trip == null ? "0" : trip.getString("OTripRecordUID"))
				.put("GPSTimeInDefaultTimeZone", last == null ? "" : String.valueOf(last.getLong(2))));
		out.put(stream(SPEED, String.valueOf(Math.round(speed(serial, now))))).put(stream(KM, String.format(java.util.Locale.ROOT, "%.2f", counted(serial, now))));
		if (car == null) {
			return out;
		}
		for (Map.Entry<String, String> s : car.streams.entrySet()) {
			out.put(stream(s.getKey(), RPM.equals(s.getKey()) && t == null ? "0" : s.getValue()));
		}
		double km = driven(serial, car.since, now), average = average(serial);
		double litres = Math.max(0, car.litres - (Double.isNaN(average) ? 0 : km * average / 100));
		out.put(stream(ODOMETER, round1(counted(serial, now)))).put(stream(FUEL, round1(litres)));
		if (!Double.isNaN(average)) {
			out.put(stream(AVERAGE, round1(average))).put(stream(RANGE, String.valueOf(Math.round(litres / average * 100))));
		}
		return out;
	}

	/** The speed (km/h) of the stretch the box drives at a time (seconds): from its trip's latest fix to the next, 0 without a trip under way. */
	double speed(String serial, long now) throws Exception {
		JSONObject t = server.area(Maps.class).tripUnderWay(serial);
		JSONArray last = null, next = null;
		for (int i = 0; t != null && i < t.getJSONArray("points").length(); i++) {
			JSONArray at = t.getJSONArray("points").getJSONArray(i);
			if (at.getLong(2) <= now) {
				last = at;
			} else if (next == null) {
				next = at;
			}
		}
		return next == null ? 0 : GoogleWeb.distance(last.getDouble(0), last.getDouble(1), next.getDouble(0), next.getDouble(1)) / 1000
				/ (Math.max(1, next.getLong(2) - last.getLong(2)) / 3600.0);
	}

	private static JSONObject stream(String id, String value) throws Exception {
		return new JSONObject().put("id", id).put("value", value);
	}

	/** Litres per 100 km over the box's trips (as the trip records count them), NaN without a km driven. */
	double average(String serial) throws Exception {
		Maps maps = server.area(Maps.class);
		double km = 0, litres = 0;
		for (JSONObject t : maps.trips.values()) {
			if (serial.equals(t.getString("serial_no"))) {
				JSONObject d = maps.tripDetail(t);
				km += d.getDouble("mileage");
				litres += d.getDouble("oil");
			}
		}
		return km == 0 ? Double.NaN : litres / km * 100;
	}

	/** km the box drove between from and to (seconds): its trips' stretches between fixes, each by the part of its time in that span. */
	private double driven(String serial, long from, long to) throws Exception {
		double metres = 0;
		for (JSONObject t : server.area(Maps.class).trips.values()) {
			JSONArray pts = t.getJSONArray("points");
			for (int i = 1; serial.equals(t.getString("serial_no")) && i < pts.length(); i++) {
				JSONArray a = pts.getJSONArray(i - 1), b = pts.getJSONArray(i);
				long part = Math.min(b.getLong(2), to) - Math.max(a.getLong(2), from);
				if (part > 0) {
					metres += GoogleWeb.distance(a.getDouble(0), a.getDouble(1), b.getDouble(0), b.getDouble(1)) * part / (b.getLong(2) - a.getLong(2));
				}
			}
		}
		return metres / 1000;
	}

	/** The km the box's car had counted at a time (seconds); a box that never reported its car counts from its first trip. */
	double counted(String serial, long at) throws Exception {
		Car car = cars.get(serial);
		return car == null ? driven(serial, 0, at) : at >= car.since ? car.odometer + driven(serial, car.since, at) : car.odometer - driven(serial, at, car.since);
	}

	/** A box's report: litres in the tank, km counted, at the time given (seconds), and its streams (id, value, ...). */
	public Car report(String serial, double litres, double odometer, long at, String... streams) {
		Car car = new Car();
		car.litres = litres;
		car.odometer = odometer;
		car.since = at;
		for (int i = 0; i + 1 < streams.length; i += 2) {
			car.streams.put(streams[i], streams[i + 1]);
		}
		cars.put(serial, car);
		return car;
	}

	/**
	 * What an operator keeps: Ben's car (his box drives now), what its box reported when his trip started, shared with
	 * the demo technician (the car area lists it to him); what the demo box last reported (its engine at idle, answered 0
	 * while no trip of it is under way).
	 */
	public void seed() throws Exception {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User ben = accounts.find("ben.brake@golo.example");
		report(Connectors.DEMO_SERIAL, 32, 61250, System.currentTimeMillis() / 1000, "000001F0", "12.6", RPM, "820", "00000305", "90");
		String serial = "971890009012";
		JSONObject trip = server.area(Maps.class).tripUnderWay(serial);
		report(serial, 38, 48213, trip == null ? System.currentTimeMillis() / 1000 : trip.getLong("start_time"),
				"000001F0", "13.9", RPM, "2150", "00000305", "88", "00000002", "1", "00000001", "0", "00000008", "1",
				"00000509", "0", "0000050A", "1", "000002A5", "0", "00000180", "0", "00000188", "0", "00000190", "0",
				"00000198", "0", "000001E0", "0");
		Map<String, String> fields = new java.util.HashMap<String, String>();
		fields.put("mine_car_name", "Ben's Passat");
		fields.put("car_series_name", "Passat");
		fields.put("auto_code", "VW"); // the diagnosis software his car settings ask of
		fields.put("mine_car_plate_num", "B-BB 9012");
		fields.put("serial_no", serial);
		server.area(Cars.class).add(ben.id, fields).put("sharer_data", new JSONArray().put(new JSONObject()
				.put("sharer_id", accounts.demo.id).put("share_item", "1,2,3").put("share_fence", "")));
	}

	private static String round1(double v) {
		return String.format(java.util.Locale.ROOT, "%.1f", v);
	}
}
