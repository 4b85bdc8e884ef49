// Stand-in for program B's own servers: the technician home's weather, adverts and car red packets.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home tab's data: the weather of the city nearest to the caller's fix (from the cities an operator keeps),
 * the advert list, and each user's car-state and red-packet notices; for the main screen, the newest time of each kind
 * of list it marks new and the newest resource pack of a language.
 */
public class TechnicianHome {

	/** Cities with their coordinates and weather: {city, lat, lon, weather, temperature}. */
	public final List<JSONObject> cities = new CopyOnWriteArrayList<JSONObject>();
	/** Adverts: {id, title, url}. */
	public final JSONArray adverts = new JSONArray();
	/** user_id -> red-packet notices {title, amount}. */
	public final Map<String, JSONArray> redPackets = new ConcurrentHashMap<String, JSONArray>();
	/** lan -> address of the newest resource pack of that language the operator keeps (none: the built-in ones stay). */
	public final Map<String, String> packs = new ConcurrentHashMap<String, String>();

	public TechnicianHome(GoloServer server) {
		server.action(InterfaceConfig.LIVE_INDEX, "/live/index", params -> {
			double lat = Double.parseDouble(params.get("lat")), lon = Double.parseDouble(params.get("lon"));
			JSONObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JSONObject city : cities) {
				double d = Math.pow(city.getDouble("lat") - lat, 2) + Math.pow(city.getDouble("lon") - lon, 2);
				if (d < best) {
					best = d;
					nearest = city;
				}
			}
			if (nearest == null) {
				throw new GoloServer.ApiError(1, "no weather");
			}
			return nearest;
		});
		server.action(InterfaceConfig.PUBLIC_ADVERT_LIST, "/public/advert_list", params -> adverts);
		server.action(InterfaceConfig.CAR_STATE_RED_PACKET, "/car/state_red_packet", params -> {
			JSONArray packets = redPackets.get(server.user(params));
			return packets == null ? new JSONArray() : packets;
		});
		server.action(InterfaceConfig.RESOURCE_LATEST, "/resource/latest", params -> packs.getOrDefault(String.valueOf(params.get("lan")), ""));
		server.action(InterfaceConfig.PULL_NEW_DATA, "/pull/new_data", params -> new JSONObject().put("data", newest(server, params)));
	}

	/**
	 * The newest time (seconds) of each kind of list the main screen marks new: the bulletins of the caller's groups, the
	 * group square's posts, the events, their logs, the problem cars of each region (problem_1 to problem_4), the cases.
	 */
	private static JSONObject newest(GoloServer server, Map<String, String> params) throws Exception {
		String me;
		try {
			me = server.user(params);
		} catch (GoloServer.ApiError e) {
			me = null;
		}
		JSONObject times = new JSONObject();
		for (JSONObject g : server.groups.values()) {
			JSONArray bulletins = g.optJSONArray("bulletins");
			if (bulletins != null && bulletins.length() > 0 && Groups.isMember(g, me)) {
				later(times, "bulletin", bulletins.getJSONObject(bulletins.length() - 1).getLong("created"));
			}
		}
		for (JSONObject post : server.area(Square.class).posts) {
			later(times, "group_square", post.getLong("time") / 1000);
		}
		for (JSONObject e : server.area(Events.class).events.values()) {
			later(times, "group_event", e.getLong("created"));
			JSONArray logs = e.optJSONArray("logs");
			for (int i = 0; logs != null && i < logs.length(); i++) {
				later(times, "event_logs", logs.getJSONObject(i).getLong("created"));
			}
		}
		for (JSONObject r : server.area(ProblemReports.class).reports) {
			if (!r.getString("series_id").isEmpty()) {
				later(times, "problem_" + r.getString("series_id"), Long.parseLong(r.getString("created")));
			}
		}
		for (JSONObject c : server.area(Cases.class).cases.values()) {
			later(times, "technician_case", Long.parseLong(c.getString("create_time")));
		}
		return times;
	}

	private static void later(JSONObject times, String kind, long time) throws JSONException {
		if (time > times.optLong(kind)) {
			times.put(kind, time);
		}
	}

	public TechnicianHome city(String name, double lat, double lon, String weather, int temperature)
			throws JSONException {
		cities.add(new JSONObject().put("city", name).put("lat", lat).put("lon", lon).put("weather", weather)
				.put("temperature", temperature));
		return this;
	}
}
