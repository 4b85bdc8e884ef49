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
 * the advert list, and each user's car-state and red-packet notices.
 */
public class TechnicianHome {

	/** Cities with their coordinates and weather: {city, lat, lon, weather, temperature}. */
	public final List<JSONObject> cities = new CopyOnWriteArrayList<JSONObject>();
	/** Adverts: {id, title, url}. */
	public final JSONArray adverts = new JSONArray();
	/** user_id -> red-packet notices {title, amount}. */
	public final Map<String, JSONArray> redPackets = new ConcurrentHashMap<String, JSONArray>();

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
	}

	public TechnicianHome city(String name, double lat, double lon, String weather, int temperature)
			throws JSONException {
		cities.add(new JSONObject().put("city", name).put("lat", lat).put("lon", lon).put("weather", weather)
				.put("temperature", temperature));
		return this;
	}
}
