// Stand-in for program B's shop server: the shops (public accounts) that sell the mall's goods and services.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shop area: each shop with its address, phone and position; the mall area names the shop of each goods, the
 * order area the shop of each order. Users near a shop get it recommended.
 */
public class Shops {

	/** One shop. */
	public static class Shop {
		public final String id, name;
		public String address = "", phone = "", hours = "08:00-18:00";
		public double lon = 13.4, lat = 52.5;
		/** The user who keeps the shop (its technician), or null. */
		public String ownerId;
		public String signature = "", rating = "4", type = "1";

		Shop(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public final Map<String, Shop> shops = new ConcurrentHashMap<String, Shop>();

	/** How far from the user a recommended shop may be (km). */
	public static final double NEAR_KM = 50;

	private final GoloServer server;

	public Shops(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.SHOP_RECOMMEND, "/shop/recommend?action=" + InterfaceConfig.SHOP_RECOMMEND,
				this::recommend);
		server.action(InterfaceConfig.SHOP_SEARCH, "/shop/search?action=" + InterfaceConfig.SHOP_SEARCH, this::search);
	}

	/** Distance in km between two points (lon, lat), flat-earth near each other. */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		double dy = (lat1 - lat2) * 111, dx = (lon1 - lon2) * 111 * Math.cos(Math.toRadians(lat2));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The shops within {@link #NEAR_KM} of the user ("lon", "lat"), nearest first, page "offset" (from 1) of "length"
	 * (optionally of the shop types in "tag", comma-separated).
	 */
	private Object recommend(Map<String, String> p) throws Exception {
		server.user(p);
		double lon, lat;
		try {
			lon = Double.parseDouble(p.get("lon"));
			lat = Double.parseDouble(p.get("lat"));
		} catch (RuntimeException e) {
			throw new GoloServer.ApiError(400, "no position");
		}
		List<Shop> near = new ArrayList<Shop>();
		for (Shop s : shops.values()) {
			if (km(lon, lat, s.lon, s.lat) <= NEAR_KM && (p.get("tag") == null || java.util.Arrays.asList(p.get("tag").split(",")).contains(s.type))) {
				near.add(s);
			}
		}
		near.sort((a, b) -> Double.compare(km(lon, lat, a.lon, a.lat), km(lon, lat, b.lon, b.lat)));
		// "offset" is the page, from 1
		int length = p.get("length") == null ? 20 : Integer.parseInt(p.get("length"));
		int offset = p.get("offset") == null ? 0 : (Integer.parseInt(p.get("offset")) - 1) * length;
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(near.size(), offset + length); i++) {
			Shop s = near.get(i);
			list.put(new JSONObject().put("public_id", s.id).put("company_name", s.name)
					.put("company_address", s.address).put("signature", s.signature).put("rating", s.rating)
					.put("type", s.type));
		}
		return list;
	}

	/**
	 * The shops whose name holds "keyword" (any case), or else of the kind "shop_type", nearest to the user ("lon",
	 * "lat") first.
	 */
	private Object search(Map<String, String> p) throws Exception {
		server.user(p);
		double lon, lat;
		try {
			lon = Double.parseDouble(p.get("lon"));
			lat = Double.parseDouble(p.get("lat"));
		} catch (RuntimeException e) {
			throw new GoloServer.ApiError(400, "no position");
		}
		String keyword = p.get("keyword") == null ? null : p.get("keyword").toLowerCase();
		List<Shop> found = new ArrayList<Shop>();
		for (Shop s : shops.values()) {
			if (keyword != null ? s.name.toLowerCase().contains(keyword) : s.type.equals(p.get("shop_type"))) {
				found.add(s);
			}
		}
		found.sort((a, b) -> Double.compare(km(lon, lat, a.lon, a.lat), km(lon, lat, b.lon, b.lat)));
		JSONArray list = new JSONArray();
		for (Shop s : found) {
			list.put(new JSONObject().put("public_id", s.id).put("company_name", s.name)
					.put("company_address", s.address).put("signature", s.signature).put("rating", s.rating)
					.put("contact_phone", s.phone));
		}
		return list;
	}

	/** Opens a shop. */
	public Shop shop(String id, String name, String address, String phone) {
		Shop s = new Shop(id, name);
		s.address = address;
		s.phone = phone;
		shops.put(id, s);
		return s;
	}

	/** The shop of that id, or null. */
	public Shop find(String id) {
		return id == null ? null : shops.get(id);
	}
}
