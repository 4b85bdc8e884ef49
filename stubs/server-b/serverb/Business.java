// Stand-in for program B's mall server: categories of each business type, goods, services and packages with their shops.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mall area: categories by business type (100 mall goods, 1 services, 2 packages), goods and services kept with
 * the shop that sells them ({@link Shops}), sold counts counted up by the order area. Goods lists come in pages of
 * {@link #PAGE}, each list as the data's "list"; a goods detail carries the goods as the order screens use it. A
 * technician adds mall goods to his own shop page ({@link #agents}).
 */
public class Business {

	/** Goods a page of a list holds. */
	public static final int PAGE = 10;

	/** One goods or service on sale. */
	public static class Goods {
		public final String id, shopId, name, price, marketPrice;
		public final int busiType, category;
		/** Goods type the order screens tell apart (1 mall goods, 2 service, 3 package). */
		public int goodsType = 1;
		public int soldCount;
		public String currency = "USD", hongbaoLimit = "0", description = "", params = "", freeShip = "1";
		/** A service's booking: "1" at the shop, "2" at the customer's door; the days it is refused ("1" weekends,
		 * "2" Saturdays, none: every day); how far from the shop a door service goes (km). */
		public String serviceType = "1", closedDays;
		/** The car models a service fits: a JSON array of {name}. */
		public String adaptAuto = "[]";
		public double reachKm = 30;
		/** A service's or package's validity from its order (days; 0: none), which its order's row and page show. */
		public int validDays;
		/** The last day of a mall goods' offer (null: none), whose days left its row shows; it gives its orders no validity. */
		public java.time.LocalDate offerEnd;
		/** A package's engine oil: its brand, how much, its filter (none for other goods). */
		public String oilBrand, oilSize, oilFilter;

		Goods(String id, int busiType, int category, String shopId, String name, String price, String marketPrice) {
			this.id = id;
			this.busiType = busiType;
			this.category = category;
			this.shopId = shopId;
			this.name = name;
			this.price = price;
			this.marketPrice = marketPrice;
		}

		public BigDecimal price() {
			return new BigDecimal(price);
		}
	}

	/** Categories by business type: each {strKey, name}. */
	private final Map<Integer, JSONArray> categories = new ConcurrentHashMap<Integer, JSONArray>();
	/** Goods by id, in the order they were put on sale. */
	public final Map<String, Goods> goods = new ConcurrentHashMap<String, Goods>();
	private final List<String> order = new CopyOnWriteArrayList<String>();
	/** user_id -> the mall goods (ids) the technician sells on his shop page, in the order added. */
	public final Map<String, List<String>> agents = new ConcurrentHashMap<String, List<String>>();

	/** Refusals of adding goods to one's shop page: a goods already there; the user is no technician. */
	public static final int GOODS_ADDED = 100303, NOT_PERMITTED = 100305;

	private final GoloServer server;

	public Business(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.BUSINESS_CATEGORY, this::category);
		on(InterfaceConfig.BUSINESS_GOODS_LIST, this::goodsList);
		on(InterfaceConfig.BUSINESS_IND_GOODS, this::indGoods);
		on(InterfaceConfig.BUSINESS_GOODS_SHARE_URL, this::shareUrl);
		on(InterfaceConfig.BUSINESS_PRODUCT_DETAIL, this::productDetail);
		on(InterfaceConfig.BUSINESS_PRODUCT_SHOPS, this::productShops);
		on(InterfaceConfig.BUSINESS_ORDER_CONTENT, this::orderContent);
		on(InterfaceConfig.BUSINESS_CHECK_SERVICE, this::checkService);
		on(InterfaceConfig.BUSINESS_MAINTSET_DETAIL, this::maintSetDetail);
		on(InterfaceConfig.GOODS_SERVICE_GET_GOODS, this::agentGoods);
		on(InterfaceConfig.GOODS_SERVICE_AGENT_GOODS, this::agent);
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/mall/" + name + "?action=" + name, handler);
	}

	/** Adds a category to a business type. */
	public void category(int busiType, int key, String name) {
		Map<String, String> c = new java.util.LinkedHashMap<String, String>();
		c.put("strKey", String.valueOf(key));
		c.put("name", name);
		categories.computeIfAbsent(busiType, t -> new JSONArray()).put(new JSONObject(c));
	}

	/** Puts goods on sale in a category of a business type, sold by the shop. */
	public Goods goods(String id, int busiType, int category, String shopId, String name, String price,
			String marketPrice) {
		Goods g = new Goods(id, busiType, category, shopId, name, price, marketPrice);
		goods.put(id, g);
		order.add(id);
		return g;
	}

	/** The goods on sale, in the order they were put on sale. */
	public List<Goods> onSale() {
		List<Goods> all = new ArrayList<Goods>();
		for (String id : order) {
			all.add(goods.get(id));
		}
		return all;
	}

	/** The name of a category of a business type, or "". */
	public String categoryName(int busiType, int key) {
		JSONArray c = categories.getOrDefault(busiType, new JSONArray());
		for (int i = 0; i < c.length(); i++) {
			if (String.valueOf(key).equals(c.optJSONObject(i).optString("strKey"))) {
				return c.optJSONObject(i).optString("name");
			}
		}
		return "";
	}

	/** The goods of that id, or a refusal. */
	public Goods find(String id) throws GoloServer.ApiError {
		Goods g = id == null ? null : goods.get(id);
		if (g == null) {
			throw new GoloServer.ApiError(404, "no such goods");
		}
		return g;
	}

	private Object category(Map<String, String> p) throws Exception {
		server.user(p);
		JSONArray c = categories.get(Integer.parseInt(p.get("busiType")));
		return new JSONObject().put("list", c == null ? new JSONArray() : c);
	}

	/** A page ("comm_page", from 1) of the goods of business type "busiType" and category "sub_type". */
	private Object goodsList(Map<String, String> p) throws Exception {
		server.user(p);
		int type = Integer.parseInt(p.get("busiType")), category = Integer.parseInt(p.get("sub_type"));
		int page = p.get("comm_page") == null ? 1 : Integer.parseInt(p.get("comm_page"));
		List<Goods> all = new ArrayList<Goods>();
		for (String id : order) {
			Goods g = goods.get(id);
			if (g.busiType == type && g.category == category && matches(g, p)) {
				all.add(g);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			list.put(row(all.get(i)));
		}
		return new JSONObject().put("list", list);
	}

	/** The search page's test: the name holds "keywords" (any case), the kind is "goods_type"; none given: any. */
	private static boolean matches(Goods g, Map<String, String> p) {
		if (p.get("keywords") != null) {
			return g.name.toLowerCase().contains(p.get("keywords").toLowerCase());
		}
		return p.get("goods_type") == null || p.get("goods_type").equals(String.valueOf(g.goodsType));
	}

	private JSONObject row(Goods g) throws JSONException {
		Shops.Shop shop = shops().find(g.shopId);
		return new JSONObject().put("goodsId", g.id).put("goodsName", g.name).put("goodType", g.goodsType)
				.put("serDiscountsPrice", g.price).put("serOriginalPrice", g.marketPrice).put("soldCount", g.soldCount)
				.putOpt("remainDays", remainDays(g))
				.put("isGoloGoods", 1).put("currency", g.currency).put("facId", g.shopId)
				.put("facName", shop == null ? "" : shop.name).put("facAddress", shop == null ? "" : shop.address)
				.put("isNeedPay", "1");
	}

	/** The days left of the goods' offer where it has one, else of its validity ({@link #daysLeft}). */
	public Object remainDays(Goods g) {
		return g.offerEnd == null ? daysLeft(g) : (Object) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), g.offerEnd);
	}

	/**
	 * The days left of the goods' validity, counted from today: an order of it placed today is valid its
	 * {@link Goods#validDays} from today (as {@link Orders} dates it); null for goods without a validity.
	 */
	public Integer daysLeft(Goods g) {
		return g.validDays > 0 ? g.validDays : null;
	}

	/** The goods as the detail and order screens read it. */
	public JSONObject goodsJson(Goods g) throws JSONException {
		Shops.Shop shop = shops().find(g.shopId);
		return new JSONObject().put("id", g.id).put("name", g.name).put("price", g.price)
				.put("market_price", g.marketPrice).put("currency", g.currency).put("soldCount", g.soldCount)
				.put("goodsType", g.goodsType).put("pub_id", g.shopId).put("pub_name", shop == null ? "" : shop.name)
				.put("shopPhone", shop == null ? "" : shop.phone).put("hongbaoLimit", g.hongbaoLimit).putOpt("oilBrand", g.oilBrand)
				.putOpt("oilSize", g.oilSize).putOpt("oilFilter", g.oilFilter);
	}

	private Shops shops() {
		return server.area(Shops.class);
	}

	private Object indGoods(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = goods.get(String.valueOf(p.get("goods_id")));
		if (g == null) {
			return null;
		}
		return new JSONObject().put("goods", goodsJson(g)).put("freeShip", g.freeShip).put("txtPic", g.description)
				.put("params", g.params);
	}

	/** A maintenance package as its page reads it: name, price, its oil, parameters and description. */
	private Object maintSetDetail(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = goods.get(String.valueOf(p.get("goods_id")));
		if (g == null) {
			return null;
		}
		return new JSONObject().put("goods", goodsJson(g)).put("setName", g.name).put("setPricre", g.price)
				.put("currency", g.currency).put("txtPic", g.description).put("params", g.params).putOpt("oilBrand", g.oilBrand)
				.putOpt("oilCapcity", g.oilSize).putOpt("oilFilter", g.oilFilter);
	}

	/** The page a shared goods opens: the goods' address on this server. */
	private Object shareUrl(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = find(p.get("goods_id"));
		return new JSONObject().put("url", server.base() + "/mall/goods/" + g.id);
	}

	/**
	 * A service or package with the shops offering it (nearest first when the position is known), its days left and
	 * validity (surplus, limit_used) when it has one; a package with its items (combo_item: its engine oil and its
	 * filter, each once, all of it remaining).
	 */
	private Object productDetail(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = goods.get(String.valueOf(p.get("product_id")));
		if (g == null) {
			return null;
		}
		Shops.Shop shop = shops().find(g.shopId);
		JSONObject d = new JSONObject().put("product_id", g.id).put("product_name", g.name).put("price", g.price)
				.put("market_price", g.marketPrice).put("saled_count", String.valueOf(g.soldCount))
				.put("description", g.description).put("need_pay", "1").put("status", "1").put("is_golo", "0")
				.put("contact_phone", shop == null ? "" : shop.phone).put("shop_count", shop == null ? "0" : "1")
				.put("adapt_auto", g.adaptAuto);
		Integer left = daysLeft(g);
		if (left != null) { // the validity of an order placed today, as its rows tell it
			java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
			d.put("surplus", left.toString()).put("limit_used", new JSONObject().put("start_date", day.format(new java.util.Date()))
					.put("end_date", day.format(new java.util.Date(System.currentTimeMillis() + left * 86400000L))));
		}
		JSONArray shopInfo = new JSONArray();
		if (shop != null) {
			shopInfo.put(row(g));
		}
		if (g.goodsType == 3) {
			JSONArray items = new JSONArray();
			for (String name : new String[] { g.oilBrand == null ? null : (g.oilBrand + (g.oilSize == null ? "" : " " + g.oilSize)), g.oilFilter }) {
				if (name != null) {
					items.put(new JSONObject().put("name", name).put("total", "1").put("remain", "1"));
				}
			}
			d.put("combo_item", items);
		}
		return d.put("shop_info", shopInfo);
	}

	/** How booking the service goes: where it is served, the days it is refused, the shop that serves it. */
	private Object orderContent(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = goods.get(String.valueOf(p.get("product_id")));
		if (g == null) {
			return null;
		}
		Shops.Shop shop = shops().find(g.shopId);
		JSONArray days = new JSONArray();
		if (g.closedDays != null) {
			days.put(g.closedDays);
		}
		return new JSONObject().put("service_type", g.serviceType).put("service_date", days).put("door_price", "0")
				.put("holderID", g.shopId).put("phone", shop == null ? "" : shop.phone)
				.put("address", shop == null ? "" : shop.address);
	}

	/** Whether the place ("lat", "lon") is within the service's reach of its shop: "is_serviced" "0" yes, "1" no. */
	private Object checkService(Map<String, String> p) throws Exception {
		server.user(p);
		Goods g = find(p.get("product_id"));
		Shops.Shop shop = shops().find(g.shopId);
		boolean near;
		try {
			double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			near = Shops.km(lon, lat, shop.lon, shop.lat) <= g.reachKm;
		} catch (RuntimeException e) {
			near = false;
		}
		return new JSONObject().put("is_serviced", near ? "0" : "1");
	}

	/** Further pages of a product's shops: each product is sold by one shop, on the first page. */
	private Object productShops(Map<String, String> p) throws Exception {
		server.user(p);
		find(p.get("product_id"));
		return new JSONObject().put("list", new JSONArray());
	}

	/**
	 * A page ("offset" from 0, "page_size" rows) of goods for the shop page of "target_id": type "1" the goods he
	 * sells, type "2" the mall's goods he may add.
	 */
	private Object agentGoods(Map<String, String> p) throws Exception {
		server.user(p);
		List<Goods> all = new ArrayList<Goods>();
		if ("1".equals(p.get("type"))) {
			for (String id : agents.getOrDefault(String.valueOf(p.get("target_id")), new ArrayList<String>())) {
				all.add(goods.get(id));
			}
		} else {
			for (Goods g : onSale()) {
				if (g.busiType == 100) {
					all.add(g);
				}
			}
		}
		int size = Integer.parseInt(p.getOrDefault("page_size", "10")), from = Integer.parseInt(p.getOrDefault("offset", "0")) * size;
		JSONArray list = new JSONArray();
		for (Goods g : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
			Shops.Shop shop = shops().find(g.shopId);
			list.put(new JSONObject().put("product_id", g.id).put("product_name", g.name)
					.put("product_subhead", shop == null ? "" : shop.name).put("saled_count", String.valueOf(g.soldCount))
					.put("market_price", g.marketPrice).put("currency", g.currency).put("price", g.price));
		}
		return list;
	}

	/** The technician adds the mall goods "goods_ids" (comma-separated) to his shop page; none may be there yet. */
	private Object agent(Map<String, String> p) throws Exception {
		String me = server.user(p);
		if (!"1".equals(server.area(Accounts.class).users.get(me).roles)) {
			throw new GoloServer.ApiError(NOT_PERMITTED, "not a technician");
		}
		List<String> mine = agents.computeIfAbsent(me, k -> new CopyOnWriteArrayList<String>());
		List<String> adding = new ArrayList<String>();
		for (String id : String.valueOf(p.get("goods_ids")).split(",")) {
			if (mine.contains(find(id).id)) {
				throw new GoloServer.ApiError(GOODS_ADDED, "goods already added");
			}
			adding.add(id);
		}
		mine.addAll(adding);
		return null;
	}
}
