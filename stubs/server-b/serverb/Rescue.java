// Stand-in for program B's rescue (emergency) server: car owners' rescue requests, sent to the technicians nearby over
// the chat, taken by the first technician who grabs one.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rescue area: each request (who asks, where, the fee, its state). A request goes to the technicians (role "1")
 * of the shops within {@link Shops#NEAR_KM} of it, as a chat message from the owner carrying "help" (sub_type "0");
 * the first technician who grabs it takes it, a later grab is answered status 2. When the owner picks a technician,
 * he gets sub_type "2" with the owner's phone; when the request is taken or cancelled, the other technicians it went
 * to get sub_type "3" (their rescue dialog closes). find_result answers "2" once a request is taken or closed.
 */
public class Rescue {

	/** A request's state: open, taken by a technician, closed by its owner. */
	public static final int OPEN = 1, TAKEN = 2, CLOSED = 3;

	/** The help sub_types: a new request; the owner chose this technician; the request was taken or closed. */
	static final String ASKED = "0", CHOSEN = "2", GONE = "3";

	/** One rescue request. */
	public static class Request {
		public final String id, userId, fee, addr, mobile;
		public final double lat, lon;
		public final long created = System.currentTimeMillis() / 1000;
		public volatile int status = OPEN;
		/** The technician who took it, or null. */
		public volatile String taker;
		/** The technicians it was sent to. */
		public final List<String> sentTo = new CopyOnWriteArrayList<String>();

		Request(String id, String userId, double lat, double lon, String fee, String addr, String mobile) {
			this.id = id;
			this.userId = userId;
			this.lat = lat;
			this.lon = lon;
			this.fee = fee;
			this.addr = addr;
			this.mobile = mobile;
		}
	}

	/** Requests by id. */
	public final Map<String, Request> requests = new ConcurrentHashMap<String, Request>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(5000);

	public Rescue(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.EMERGENCY_FIND_RESULT, "/emergency/find_result", p -> {
			server.user(p);
			return new JSONObject().put("result", request(p.get("id")).status == OPEN ? "1" : "2");
		});
		server.action(InterfaceConfig.EMERGENCY_RECEIVER_EMERGENCY, "/emergency/receiver_emergency", this::grab);
		server.action(InterfaceConfig.EMERGENCY_EMERGENCY_NEWS, "/emergency/emergency_news", this::news);
	}

	private Request request(String id) throws GoloServer.ApiError {
		Request r = id == null ? null : requests.get(id);
		if (r == null) {
			throw new GoloServer.ApiError(404, "no such rescue request");
		}
		return r;
	}

	/** The technician grabs request "id": the first grab of an open request takes it; any other is answered status 2. */
	private Object grab(Map<String, String> p) throws Exception {
		String me = server.user(p);
		Request r = request(p.get("id"));
		synchronized (r) {
			if (r.status != OPEN && !me.equals(r.taker)) {
				return new JSONObject().put("status", "2");
			}
			if (r.status == OPEN) {
				r.taker = me;
				r.status = TAKEN;
				gone(r, me);
			}
		}
		return new JSONObject().put("status", "1").put("user_id", r.userId).putOpt("moblie", r.mobile)
				.put("position", new JSONObject().put("lon", r.lon).put("lat", r.lat));
	}

	/** The open requests within {@link Shops#NEAR_KM} of the user ("lat", "lon"), nearest first, by page and size. */
	private Object news(Map<String, String> p) throws Exception {
		String me = server.user(p);
		double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
		List<Request> near = new ArrayList<Request>();
		for (Request r : requests.values()) {
			if (r.status == OPEN && !r.userId.equals(me) && Shops.km(lon, lat, r.lon, r.lat) <= Shops.NEAR_KM) {
				near.add(r);
			}
		}
		near.sort((a, b) -> Double.compare(Shops.km(lon, lat, a.lon, a.lat), Shops.km(lon, lat, b.lon, b.lat)));
		int size = Integer.parseInt(p.getOrDefault("size", "20"));
		int from = (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))) - 1) * size;
		JSONArray list = new JSONArray();
		for (Request r : near.subList(Math.min(from, near.size()), Math.min(from + size, near.size()))) {
			Accounts.User u = server.area(Accounts.class).users.get(r.userId);
			list.put(new JSONObject().put("id", r.id).put("user_id", r.userId).put("nick_name", u.nickName)
					.put("distance", km(lon, lat, r)).put("money", r.fee).putOpt("mobile", r.mobile)
					.put("created", r.created).put("addr", r.addr).put("status", String.valueOf(r.status))
					.put("car_info", car(r.userId)).put("roles", u.roles));
		}
		return new JSONObject().put("total", near.size()).put("list", list);
	}

	/**
	 * The user asks for rescue at lat/lon (the address, the fee offered): the request is kept and sent to the
	 * technicians nearby (see the class comment), each with his distance from it.
	 */
	public Request ask(String userId, double lat, double lon, String fee, String addr) throws Exception {
		Accounts.User u = server.area(Accounts.class).users.get(userId);
		Request r = new Request(String.valueOf(ids.incrementAndGet()), userId, lat, lon, fee, addr, u.mobile);
		requests.put(r.id, r);
		for (Shops.Shop s : server.area(Shops.class).shops.values()) {
			List<String> techs = new ArrayList<String>(s.techs);
			techs.add(s.ownerId);
			for (String t : techs) {
				Accounts.User tech = t == null ? null : server.area(Accounts.class).users.get(t);
				if (tech != null && "1".equals(tech.roles) && !t.equals(userId) && !r.sentTo.contains(t)
						&& Shops.km(lon, lat, s.lon, s.lat) <= Shops.NEAR_KM) {
					r.sentTo.add(t);
					send(r, t, new JSONObject().put("sub_type", ASKED).put("id", r.id).put("user_id", userId)
							.put("name", u.nickName).put("sex", server.area(People.class).profileOf(userId).sex)
							.put("money", fee).put("addr", addr).put("distance", km(s.lon, s.lat, r))
							.put("position", new JSONObject().put("lat", String.valueOf(Math.round(lat * 100000)))
									.put("lon", String.valueOf(Math.round(lon * 100000))))
							.put("car_info", car(userId)).put("extends", new JSONObject())
							.put("face_param", new JSONObject().put("set_face_time", "").put("reg_zone", "")));
				}
			}
		}
		return r;
	}

	/** The owner picks the technician for his request: the technician gets the owner's phone, the others "gone". */
	public void choose(Request r, String techId) throws Exception {
		synchronized (r) {
			if (r.status == CLOSED || r.status == TAKEN && !techId.equals(r.taker)) {
				throw new GoloServer.ApiError(2, "the request is no longer open");
			}
			if (r.status == OPEN) {
				r.taker = techId;
				r.status = TAKEN;
				gone(r, techId);
			}
		}
		send(r, techId, new JSONObject().put("sub_type", CHOSEN).put("emergency_id", r.id).putOpt("mobile", r.mobile));
	}

	/** The owner cancels his request: each technician it went to gets "gone". */
	public void cancel(Request r) throws Exception {
		synchronized (r) {
			r.status = CLOSED;
		}
		gone(r, null);
	}

	/** The owner's latest request that is not closed, or null. */
	public Request latest(String userId) {
		Request latest = null;
		for (Request r : requests.values()) {
			if (r.userId.equals(userId) && r.status != CLOSED && (latest == null || Integer.parseInt(r.id) > Integer.parseInt(latest.id))) {
				latest = r;
			}
		}
		return latest;
	}

	/** Tells the technicians the request went to, but the one left out, that it is taken or closed. */
	private void gone(Request r, String leftOut) throws Exception {
		for (String t : r.sentTo) {
			if (!t.equals(leftOut)) {
				send(r, t, new JSONObject().put("sub_type", GONE).put("emergency_id", r.id));
			}
		}
	}

	/** A help message from the owner to the technician (a chat text, not stored by the app). */
	private void send(Request r, String techId, JSONObject help) throws Exception {
		server.area(Chat.class).xmpp.message(r.userId, techId, "chat", new JSONObject().put("type", 1)
				.put("text", "Rescue").put("help", help));
	}

	/** The user's car as the rescue screens read it: brand and series. */
	private JSONObject car(String userId) throws JSONException {
		JSONArray cars = server.area(Cars.class).carsOf(userId);
		JSONObject c = cars.length() == 0 ? new JSONObject() : cars.getJSONObject(0);
		return new JSONObject().put("car_brand", c.optString("car_series_name")).put("car_series", c.optString("car_sub_type_name"));
	}

	private static String km(double lon, double lat, Request r) {
		return String.format(java.util.Locale.US, "%.1f", Shops.km(lon, lat, r.lon, r.lat));
	}
}
