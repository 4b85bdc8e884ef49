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
 * order area the shop of each order. Users near a shop get it recommended. Each user's followed shops are kept (an
 * operator's data: this build has no follow button), and the remote diagnoses users book with a shop.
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
		/** The technicians who work at the shop (user ids). */
		public final List<String> techs = new java.util.concurrent.CopyOnWriteArrayList<String>();
		/** Remote diagnoses booked with the shop, oldest first: {user_id, mine_car_id, content, user_name, mobile, created}. */
		public final List<JSONObject> bookings = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

		Shop(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public final Map<String, Shop> shops = new ConcurrentHashMap<String, Shop>();

	/** user_id -> the shops (ids) the user follows, in the order followed. */
	public final Map<String, List<String>> follows = new ConcurrentHashMap<String, List<String>>();

	/** How far from the user a recommended shop may be (km). */
	public static final double NEAR_KM = 50;

	private final GoloServer server;

	public Shops(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.SHOP_RECOMMEND, "/shop/recommend?action=" + InterfaceConfig.SHOP_RECOMMEND,
				this::recommend);
		server.action(InterfaceConfig.SHOP_SEARCH, "/shop/search?action=" + InterfaceConfig.SHOP_SEARCH, this::search);
		server.action(InterfaceConfig.SHOP_INFO, "/shop/info?action=" + InterfaceConfig.SHOP_INFO, this::info);
		server.action(InterfaceConfig.SHOP_SYS_CARD, "/shop/sys_card?action=" + InterfaceConfig.SHOP_SYS_CARD, this::card);
		server.action(InterfaceConfig.SHOP_COMMERCE, "/shop/commerce?action=" + InterfaceConfig.SHOP_COMMERCE, this::commerce);
		server.action(InterfaceConfig.TECH_GET_PTECH, "/shop/techs?action=" + InterfaceConfig.TECH_GET_PTECH, this::techs);
		server.action(InterfaceConfig.PUBACCOUNT_LIST_PUB, "/pubaccount/list_pub", this::followed);
		server.action(InterfaceConfig.DIAG_RESERVATION, "/diag/reservation", this::book);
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

	/** The shop "pub_id", or a refusal. */
	private Shop shop(Map<String, String> p) throws Exception {
		server.user(p);
		Shop s = find(p.get("pub_id"));
		if (s == null) {
			throw new GoloServer.ApiError(404, "no such shop");
		}
		return s;
	}

	/** A user's booking of a remote diagnosis of his car ("mine_car_id") with the shop "shop_id", kept with the shop. */
	private Object book(Map<String, String> p) throws Exception {
		String me = server.user(p);
		Shop s = find(p.get("shop_id"));
		JSONObject car = server.area(Cars.class).cars.get(String.valueOf(p.get("mine_car_id")));
		if (s == null || car == null || !me.equals(car.optString("user_id"))) {
			throw new GoloServer.ApiError(404, "no such shop or car of yours");
		}
		s.bookings.add(new JSONObject().put("user_id", me).put("mine_car_id", p.get("mine_car_id")).put("content", p.get("content"))
				.put("user_name", p.get("user_name")).put("mobile", p.get("mobile")).put("created", System.currentTimeMillis() / 1000));
		return null;
	}

	/** The shop's page: name, address, hours, phone, position, how many technicians. */
	private Object info(Map<String, String> p) throws Exception {
		Shop s = shop(p);
		return new JSONObject().put("pub_id", s.id).put("pub_name", s.name).put("company_name", s.name)
				.put("signature", s.signature).put("type", s.type).put("contact_phone", s.phone).put("address", s.address)
				.put("business_time", s.hours).put("credit_level", s.rating.compareTo("3") > 0 ? "3" : s.rating)
				.put("latitude", String.valueOf(s.lat)).put("longitude", String.valueOf(s.lon))
				.put("tech_num", String.valueOf(s.techs.size()));
	}

	/**
	 * The shop's card, counted from the orders of its goods and its and their evaluations (as its reviews list them); with
	 * the events it made and the car groups it is in (as "All events" and "All car groups" list them) and who follows it.
	 */
	private Object card(Map<String, String> p) throws Exception {
		Shop s = shop(p);
		java.util.Set<String> clients = new java.util.HashSet<String>();
		int services = 0, used = 0;
		for (JSONObject o : server.orders.values()) {
			if (s.id.equals(o.optString("seller_id"))) {
				clients.add(o.optString("user_id"));
				if (o.optInt("goodsType") != 1 && o.optInt("status") != Orders.TO_PAY) {
					services++;
					used += o.optInt("status") == Orders.DONE ? 1 : 0;
				}
			}
		}
		int comments = 0, stars = 0;
		Appraise appraise = server.area(Appraise.class);
		for (JSONObject e : appraise.evaluations) {
			if (s.id.equals(e.optString("holder_id")) || appraise.ofShop(s.id, e)) {
				comments++;
				stars += e.optInt("star_level");
			}
		}
		JSONArray events = new JSONArray();
		for (JSONObject e : server.area(Events.class).events.values()) {
			if (s.id.equals(e.optString("uid"))) {
				// its pictures are [thumb, url] pairs
				JSONArray imgs = e.optJSONArray("imgs");
				events.put(new JSONObject().put("id", e.getString("id")).put("name", e.optString("subject"))
						.put("img", imgs == null || imgs.optJSONArray(0) == null ? "" : imgs.optJSONArray(0).optString(0)));
			}
		}
		JSONArray groups = new JSONArray();
		for (JSONObject g : server.groups.values()) {
			if (g.optInt("type") == 2 && Groups.isMember(g, s.id)) {
				groups.put(new JSONObject().put("id", g.getString("id")).put("name", g.optString("name"))
						.put("img", g.optString("avatar_thumb")));
			}
		}
		int fans = 0;
		for (List<String> followed : follows.values()) {
			fans += followed.contains(s.id) ? 1 : 0;
		}
		return new JSONObject().put("pub_id", s.id).put("clients", clients.size()).put("comment_total", comments)
				.put("comment_star", comments == 0 ? "0" : String.valueOf((float) stars / comments))
				.put("service_saled", services).put("service_used", used).put("activity", events).put("group", groups)
				.put("follows", fans);
	}

	/**
	 * The shop's services ("service") and goods ("product"), each grouped by category, with the days left of each that
	 * has an offer end or a validity.
	 */
	private Object commerce(Map<String, String> p) throws Exception {
		Shop s = shop(p);
		Business mall = server.area(Business.class);
		Map<String, JSONArray> services = new java.util.LinkedHashMap<String, JSONArray>(), goods = new java.util.LinkedHashMap<String, JSONArray>();
		for (Business.Goods g : mall.onSale()) {
			if (s.id.equals(g.shopId)) {
				(g.busiType == 100 ? goods : services).computeIfAbsent(mall.categoryName(g.busiType, g.category), k -> new JSONArray())
						.put(new JSONObject().put("type", String.valueOf(g.goodsType)).put("id", g.id).put("name", g.name)
								.put("price", g.price).put("market_price", g.marketPrice).put("saled_count", String.valueOf(g.soldCount))
								.putOpt("surplus", mall.remainDays(g) == null ? null : mall.remainDays(g).toString()));
			}
		}
		return new JSONObject().put("service", groups(services)).put("product", groups(goods));
	}

	private static JSONArray groups(Map<String, JSONArray> byName) throws Exception {
		JSONArray a = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byName.entrySet()) {
			a.put(new JSONObject().put("type_name", e.getKey()).put("list", e.getValue()));
		}
		return a;
	}

	/** Page "offset" (from 0) of "length" rows of the shop's technicians. */
	private Object techs(Map<String, String> p) throws Exception {
		Shop s = shop(p);
		int length = Integer.parseInt(p.get("length")), offset = Integer.parseInt(p.get("offset")) * length;
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(s.techs.size(), offset + length); i++) {
			Accounts.User u = server.area(Accounts.class).users.get(s.techs.get(i));
			list.put(new JSONObject().put("user_id", u.id).put("nick_name", u.nickName).put("sex", "1"));
		}
		return list;
	}

	/** The shops the user follows (public accounts, role "2"), in the order followed. */
	private Object followed(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (String id : follows.getOrDefault(server.user(p), new ArrayList<String>())) {
			Shop s = find(id);
			if (s != null) {
				list.put(new JSONObject().put("pub_id", s.id).put("pub_name", s.name).put("roles", "2")
						.put("address", s.address).put("contact_phone", s.phone).put("rating", s.rating)
						.put("signature", s.signature));
			}
		}
		return list;
	}

	/** The user follows the shop. */
	public void follow(String userId, String shopId) {
		List<String> mine = follows.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
		if (!mine.contains(shopId)) {
			mine.add(shopId);
		}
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
