// Stand-in for program B's order server: the consumer's orders, their states, payment by balance and service records.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The consumer's order area. Orders live in {@link GoloServer#orders} as the API answers them, with "user_id" (the
 * buyer), "seller_id" (the shop), "status" ({@link #TO_PAY}, {@link #TO_SERVE}, {@link #TO_REVIEW}, {@link #DONE}) and
 * "items" (each goods with its count and price). Paying by balance takes the amount from {@link GoloServer#balances}
 * after checking {@link GoloServer#payPasswords}; the other channels only answer where to pay, so the order stays to
 * pay. Red packets an order uses come off the buyer's balance when it is submitted. Each state an order's buyer moves it
 * to (submitted, paid, evaluated) is told to the buyer (activity 50: the order's goods type and status), which lights
 * the dot of that state in his orders.
 */
public class Orders {

	/** Order states, as the order list's pages ask for them ("index"; 0 is every state). */
	public static final int TO_PAY = 1, TO_SERVE = 2, TO_REVIEW = 3, DONE = 4;

	/** Refusals of a balance payment the pay screen tells apart. */
	public static final int NO_SUCH_ORDER = 30002, WRONG_PAY_PASSWORD = 30003, NO_PAY_PASSWORD = 500007,
			NOT_ENOUGH_BALANCE = 500101, NOT_TO_PAY = 500202;

	/** A car group's service: its price a car (USD), the points a car may use, what 100 points are worth (USD), the days it runs once paid. */
	public static final BigDecimal GROUP_CAR_PRICE = new BigDecimal("1.99");
	public static final int GROUP_CAR_POINTS = 120, GROUP_SERVICE = 9, PAYPAL = 4, GROUP_SERVICE_DAYS = 365;

	/** Refusals of a submit. */
	public static final int EMPTY_CART = 40001, HONGBAO_OVER = 40002, MISSING_CONTACT = 40003, INVOICE_INCOMPLETE = 40004,
			BAD_TIME = 40005;

	/** Channels a goods order can be paid by: balance, web bank, quick pay, WeChat. */
	static final int[] CHANNELS = { 200, 3, 6, 7 };

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(5000);

	public Orders(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.ORDER_SUBMIT, this::submit);
		on(InterfaceConfig.ORDER_LIST, this::list);
		on(InterfaceConfig.ORDER_DETAIL, this::detail);
		on(InterfaceConfig.ORDER_DELETE, this::delete);
		on(InterfaceConfig.ORDER_UPDATE, this::update);
		on(InterfaceConfig.ORDER_ACCOUNT_PAY, this::accountPay);
		on(InterfaceConfig.ORDER_PREPARE_PAY, this::preparePay);
		on(InterfaceConfig.ORDER_SERVER_RECORD, this::serverRecord);
		on(InterfaceConfig.ORDER_GIFT_URL, this::giftUrl);
		on(InterfaceConfig.ORDER_CREATE_GROUP_ORDER, this::groupOrder);
		server.raw("order.pay_page", "/pay/", this::payPage);
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/order/" + name + "?action=" + name, handler);
	}

	private Business mall() {
		return server.area(Business.class);
	}

	/** The caller's order named by "order_id", or a refusal with code. */
	private JSONObject own(Map<String, String> p, String user, int code) throws Exception {
		JSONObject o = p.get("order_id") == null ? null : server.orders.get(p.get("order_id"));
		if (o == null || !user.equals(o.optString("user_id"))) {
			throw new GoloServer.ApiError(code, "no such order");
		}
		return o;
	}

	/** Takes what an order uses from the user's balance, with the wallet's record of it. */
	private void spend(String user, BigDecimal amount, String title) throws JSONException {
		server.area(Wallet.class).book(user, amount.negate(), Wallet.GOODS, new JSONObject().put("trade_title", title));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static BigDecimal money(String s) {
		try {
			return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * A goods order from "cart" (a JSON array of {id, count}) to "contact_name", "phone", "address", with the red
	 * packets "hongbao" and an invoice ("type" 1 normal: "title"; 2 VAT: tax id, registered address and phone,
	 * bank, receiver).
	 */
	private Object submit(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONArray cart = p.get("cart") == null ? new JSONArray() : new JSONArray(p.get("cart"));
		if (p.containsKey("time")) {
			return bean(told(book(user, cart, p)));
		}
		if (p.containsKey("serial_no")) {
			return bean(told(plan(user, cart, p.get("serial_no"), money(p.get("hongbao")))));
		}
		if (blank(p.get("contact_name")) || blank(p.get("phone")) || blank(p.get("address"))) {
			throw new GoloServer.ApiError(MISSING_CONTACT, "receiver missing");
		}
		return bean(told(place(user, cart, p.get("contact_name"), p.get("phone"), p.get("address"), money(p.get("hongbao")),
				invoice(p))));
	}

	/** Tells the order's buyer the state it is in now (activity 50); answers the order. */
	private JSONObject told(JSONObject o) throws Exception {
		server.area(Chat.class).notice(buyer(o), "activity_type", "50", "sub_type", String.valueOf(o.getInt("goodsType")),
				"status", String.valueOf(o.getInt("status")), "order_id", o.getString("id"));
		return o;
	}

	/** An order's buyer: a technician's order ({@link TechnicianOrders}) keeps him under "buyer". */
	private static String buyer(JSONObject o) throws JSONException {
		return o.has("buyer") ? o.getJSONObject("buyer").optString("user_id") : o.optString("user_id");
	}

	/**
	 * A service booked for "time" (yyyy-MM-dd HH:mm, a ten-minute slot not yet over) with the customer's "phone" (and "address" for a
	 * service at the door; a maintenance package also with "contact_name" and red packets "hongbao"): an order of the
	 * service to pay, with the booking.
	 */
	private JSONObject book(String user, JSONArray cart, Map<String, String> p) throws Exception {
		if (blank(p.get("phone"))) {
			throw new GoloServer.ApiError(MISSING_CONTACT, "phone missing");
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.get("time"));
		} catch (java.text.ParseException e) {
			throw new GoloServer.ApiError(BAD_TIME, "no time");
		}
		if (time.getTime() + 10 * 60000L <= System.currentTimeMillis()) { // the form offers ten-minute slots, the current one first
			throw new GoloServer.ApiError(BAD_TIME, "time passed");
		}
		JSONObject o = place(user, cart, p.get("contact_name") == null ? "" : p.get("contact_name"), p.get("phone"),
				p.get("address") == null ? "" : p.get("address"), money(p.get("hongbao")), null);
		// a booking's code, shown with it on the order's page (the same code its payment keeps)
		o.put("subTime", p.get("time")).put("service_type", p.get("service_type")).put("code", code(o));
		return o;
	}

	/**
	 * An order of one of the box's data plans ({@link Connectors#plans}, the cart's id) for the user's box "serial_no":
	 * to pay, no receiver, no red packets (a plan has no red packet limit).
	 */
	private JSONObject plan(String user, JSONArray cart, String serial, BigDecimal hongbao) throws Exception {
		Connectors.Box box = server.area(Connectors.class).boxes.get(serial);
		if (box == null || !user.equals(box.userId)) {
			throw new GoloServer.ApiError(Connectors.NO_SUCH_BOX, "no such box");
		}
		JSONArray plans = server.area(Connectors.class).plans;
		JSONObject plan = null;
		for (int i = 0; i < plans.length(); i++) {
			if (cart.length() > 0 && plans.getJSONObject(i).getString("packageId").equals(cart.getJSONObject(0).optString("id"))) {
				plan = plans.getJSONObject(i);
			}
		}
		if (plan == null) {
			throw new GoloServer.ApiError(EMPTY_CART, "no such plan");
		}
		if (hongbao.signum() != 0) {
			throw new GoloServer.ApiError(HONGBAO_OVER, "red packets over the limit");
		}
		String id = String.valueOf(ids.incrementAndGet()), price = plan.getString("packagePrice");
		JSONObject goods = new JSONObject().put("id", plan.get("packageId")).put("name", plan.get("packageName"))
				.put("price", price).put("market_price", plan.get("packageOldPrice")).put("goodsType", 4).put("goodsCount", 1)
				.put("count", "1").put("deviceSer", serial).put("term", plan.get("packageValidity"));
		JSONObject o = new JSONObject().put("id", id).put("user_id", user).put("goodsType", 4).put("goods", goods)
				.put("items", new JSONArray().put(goods)).put("title", plan.get("packageName")).put("tpye", "top")
				.put("total_fee", price).put("amount", price).put("useHongbaoSum", "0").put("hongbaoLimit", "0")
				.put("currency", "USD").put("create_date", now()).put("payChannel", new JSONArray(CHANNELS)).put("isNeedPay", "1")
				.put("status", TO_PAY).put("award", "0").put("deviceSer", serial).put("term", plan.get("packageValidity"))
				.put("market_price", plan.get("packageOldPrice"));
		server.orders.put(id, o);
		return o;
	}

	/**
	 * Places an order of the user for the goods of a cart (a JSON array of {id, count}) to the receiver, using red
	 * packets and asking for an invoice (or null); answers the order as kept. The start command seeds with it.
	 */
	public JSONObject place(String user, JSONArray cart, String name, String phone, String address, BigDecimal hongbao,
			JSONObject invoice) throws Exception {
		if (cart.length() == 0) {
			throw new GoloServer.ApiError(EMPTY_CART, "nothing to order");
		}
		JSONArray items = new JSONArray();
		BigDecimal total = BigDecimal.ZERO, limit = BigDecimal.ZERO;
		Business.Goods first = null;
		for (int i = 0; i < cart.length(); i++) {
			JSONObject line = cart.getJSONObject(i);
			Business.Goods g = mall().find(line.optString("id"));
			int count = Math.max(1, line.optInt("count", 1));
			first = first == null ? g : first;
			BigDecimal fee = g.price().multiply(BigDecimal.valueOf(count));
			total = total.add(fee);
			// a goods' red packet limit: 0 none, -1 its whole price, else so much a piece
			BigDecimal each = "-1".equals(g.hongbaoLimit) ? g.price() : money(g.hongbaoLimit);
			limit = limit.add(each.multiply(BigDecimal.valueOf(count)));
			items.put(mall().goodsJson(g).put("goodsCount", count).put("count", String.valueOf(count)));
		}
		BigDecimal balance = server.balances.getOrDefault(user, BigDecimal.ZERO);
		if (hongbao.signum() < 0 || hongbao.compareTo(limit) > 0 || hongbao.compareTo(balance) > 0
				|| hongbao.compareTo(total) > 0) {
			throw new GoloServer.ApiError(HONGBAO_OVER, "red packets over the limit");
		}
		if (hongbao.signum() > 0) {
			spend(user, hongbao, first.name);
		}
		String id = String.valueOf(ids.incrementAndGet());
		BigDecimal amount = total.subtract(hongbao);
		JSONObject goods = new JSONObject(items.getJSONObject(0).toString());
		goods.put("count", String.valueOf(cart.length()));
		if (first.validDays > 0) { // valid from the day it is ordered
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			goods.put("start_time", day.format(new Date()))
					.put("end_time", day.format(new Date(System.currentTimeMillis() + first.validDays * 86400000L)));
		}
		JSONObject o = new JSONObject().put("id", id).put("user_id", user).put("seller_id", first.shopId)
				.put("goodsType", first.goodsType).put("goods", goods).put("items", items)
				.put("title", first.name).put("tpye", first.busiType == 100 ? "top" : "shop")
				.put("total_fee", total.toPlainString()).put("amount", amount.toPlainString())
				.put("useHongbaoSum", hongbao.toPlainString()).put("hongbaoLimit", limit.toPlainString())
				.put("currency", first.currency).put("create_date", now()).put("contactName", name)
				.put("contactPhone", phone).put("contactAddress", address)
				.put("payChannel", new JSONArray(CHANNELS)).put("isNeedPay", amount.signum() > 0 ? "1" : "0")
				.put("status", amount.signum() > 0 ? TO_PAY : after(first)).put("award", "0");
		if (invoice != null) {
			o.put("invoice", invoice);
		}
		server.orders.put(id, o);
		if (amount.signum() == 0) {
			sold(o);
		}
		return o;
	}

	/** As {@link #place}: count pieces of one goods, no red packets, no invoice. */
	public JSONObject place(String user, String goodsId, int count, String name, String phone, String address)
			throws Exception {
		JSONArray cart = new JSONArray().put(new JSONObject().put("id", goodsId).put("count", count));
		return place(user, cart, name, phone, address, BigDecimal.ZERO, null);
	}

	/** The order as a payment leaves it (tests call it for the channels that stay unpaid here). */
	public void paid(String orderId) throws Exception {
		JSONObject o = server.orders.get(orderId);
		Business.Goods g = mall().goods.get(o.getJSONObject("goods").getString("id"));
		// a data plan (no mall goods) is served when paid
		o.put("status", g == null ? (o.optInt("goodsType") == 4 ? DONE : TO_SERVE) : after(g)).put("isNeedPay", "0");
		sold(o);
		if (o.has("group_id")) {
			served(o);
		}
	}

	/** A car group's service order paid: the group's service runs its days more, from its end or from now (seconds). */
	private void served(JSONObject o) throws JSONException {
		JSONObject group = server.groups.get(o.getString("group_id"));
		long end = Math.max(System.currentTimeMillis() / 1000, group.optLong("expiration")) + GROUP_SERVICE_DAYS * 86400L;
		group.put("expiration", end);
		o.put("expired_time", end);
		o.getJSONObject("goods").put("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)));
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The invoice of a submit, or null without one; refused when a field its type needs is missing. */
	private static JSONObject invoice(Map<String, String> p) throws Exception {
		String type = p.get("type");
		if (blank(type)) {
			return null;
		}
		String[] needed = "2".equals(type)
				? new String[] { "taxpayer_id", "reg_addr", "reg_phone", "bank_name", "bank_no", "name", "phone", "addr" }
				: new String[] { "title" };
		JSONObject invoice = new JSONObject().put("type", type);
		for (String key : needed) {
			if (blank(p.get(key))) {
				throw new GoloServer.ApiError(INVOICE_INCOMPLETE, "invoice needs " + key);
			}
			invoice.put(key, p.get(key));
		}
		return invoice;
	}

	/** The state a paid order goes to: goods to review (they are sent), services to be served. */
	private static int after(Business.Goods g) {
		return g.goodsType == 1 ? TO_REVIEW : TO_SERVE;
	}

	/** A paid order: counts its goods as sold and gives it the code the shop checks when it serves. */
	private void sold(JSONObject o) throws JSONException {
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			Business.Goods g = mall().goods.get(items.getJSONObject(i).getString("id"));
			if (g != null) {
				g.soldCount += items.getJSONObject(i).optInt("goodsCount", 1);
			}
		}
		o.put("code", code(o));
		o.put("pay_time", now()).put("payStatus", "2").put("paiedSum", o.getString("amount")); // 1 to pay, 2 paid
	}

	/** The code of an order (from its id), given when it is booked or paid. */
	private static String code(JSONObject o) throws JSONException {
		return String.format("%08d", Math.abs(o.getString("id").hashCode() * 7919L) % 100000000);
	}

	/** The order as the lists and the submit answer it. */
	private static JSONObject bean(JSONObject o) throws JSONException {
		JSONObject b = new JSONObject();
		for (String key : new String[] { "id", "goods", "amount", "total_fee", "create_date", "title", "tpye", "subTime",
				"payChannel", "isNeedPay", "award", "contactName", "contactPhone", "contactAddress", "status" }) {
			b.putOpt(key, o.opt(key));
		}
		return b;
	}

	/** Which goods types an order list of "type" holds (absent: all). */
	private static boolean ofListType(String type, int goodsType) {
		if (type == null) {
			return true;
		}
		switch (Integer.parseInt(type)) {
		case 1:
			return goodsType == 1;
		case 2:
			return goodsType == 2 || goodsType == 3 || goodsType == 5;
		case 3:
			return goodsType == 4;
		case 4:
			return goodsType == 6;
		case 5:
			return goodsType == 7;
		default:
			return true;
		}
	}

	/** A page ("page" from 1, "size") of the caller's orders in state "index" (0 every state), newest first. */
	private Object list(Map<String, String> p) throws Exception {
		String user = server.user(p);
		int index = p.get("index") == null ? 0 : Integer.parseInt(p.get("index"));
		int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
		int size = p.get("size") == null ? 10 : Integer.parseInt(p.get("size"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : server.orders.values()) {
			// a technician's order ({@link TechnicianOrders}) is its buyer's
			String buyer = o.has("buyer") ? o.getJSONObject("buyer").optString("user_id") : o.optString("user_id");
			if (user.equals(buyer) && (index == 0 || o.optInt("status") == index)
					&& ofListType(p.get("type"), o.optInt("goodsType"))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			list.put(bean(mine.get(i)));
		}
		return list;
	}

	/** One of the caller's orders by "order_id" as the detail screens read it. */
	private Object detail(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject t = server.orders.get(p.getOrDefault("order_id", ""));
		if (t != null && t.has("buyer") && (user.equals(t.optString("seller_id")) || user.equals(t.getJSONObject("buyer").optString("user_id")))) {
			return sellerDetail(t, server.area(Accounts.class).users.get(t.optString("seller_id")));
		}
		JSONObject recharge = server.area(Wallet.class).recharges.get(p.getOrDefault("order_id", ""));
		if (recharge != null && user.equals(recharge.optString("user_id"))) { // a recharge order of the wallet
			return server.area(Wallet.class).detail(recharge);
		}
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		JSONObject goods = o.getJSONObject("goods");
		JSONObject d = new JSONObject().put("order_id", o.get("id")).put("product_id", goods.opt("id"))
				.put("product_name", o.opt("title")).put("price", o.get("amount"))
				.putOpt("market_price", goods.opt("market_price")).put("currency", o.opt("currency"))
				.put("goodsType", o.getInt("goodsType")).put("status", String.valueOf(o.getInt("status")))
				.put("is_golo_goods", "top".equals(o.optString("tpye")) ? "1" : "0").put("goods", goods).putOpt("items", o.opt("items"))
				.putOpt("start_time", goods.opt("start_time")).putOpt("end_time", goods.opt("end_time"));
		for (String key : new String[] { "create_date", "payChannel", "isNeedPay", "award", "contactName",
				"contactPhone", "contactAddress", "useHongbaoSum", "hongbaoLimit", "code", "pay_time", "payStatus",
				"paiedSum", "expired_time", "deviceSer", "term", "market_price" }) {
			d.putOpt(key, o.opt(key));
		}
		if (o.has("pay_time")) {
			d.put("payTime", o.get("pay_time")).put("channel", 200);
		} else { // an order to pay: the sum it pays, which paying from its page asks
			d.put("paiedSum", o.get("amount"));
		}
		// the stars the buyer gave its evaluated service records (their mean), 0 before any evaluation
		JSONObject comments = o.optJSONObject("comments");
		JSONArray rated = comments == null ? new JSONArray() : comments.names();
		double stars = 0;
		for (int i = 0; i < rated.length(); i++) {
			stars += comments.getJSONObject(rated.getString(i)).getDouble("total");
		}
		d.put("score", String.valueOf(rated.length() == 0 ? 0 : stars / rated.length()));
		Business.Goods g = mall().goods.get(goods.optString("id"));
		if (g != null) {
			d.put("adapt_auto", g.adaptAuto).put("rules", g.description);
			Shops.Shop shop = server.area(Shops.class).find(g.shopId);
			if (shop != null) { // a service's or package's page shows the shop that serves it
				d.put("phone", shop.phone).put("shopInfoList", new JSONArray().put(new JSONObject().put("name", shop.name)
						.put("address", shop.address).put("lat", String.valueOf(shop.lat)).put("lon", String.valueOf(shop.lon))));
			}
		}
		if (o.has("subTime")) { // a booked service or package: when and where
			d.put("subscribe", new JSONObject().put("time", o.get("subTime")).put("phone", o.opt("contactPhone"))
					.put("address", o.opt("contactAddress")).putOpt("service_type", o.opt("service_type")));
		}
		return d;
	}

	/** A technician's order ({@link TechnicianOrders}) as its seller's or buyer's order page reads it: the service, the customer, the technician. */
	private static JSONObject sellerDetail(JSONObject o, Accounts.User seller) throws JSONException {
		JSONObject buyer = o.getJSONObject("buyer"), sub = o.getJSONObject("sub"), goods = o.getJSONObject("goods");
		return new JSONObject().put("order_id", o.get("id")).put("price", o.get("amount")).put("status", o.get("status"))
				.put("create_date", o.get("create_date")).putOpt("code", o.opt("consume_code")).put("serviceTime", sub.opt("time")).put("goods", goods)
				.put("contactName", buyer.opt("nick_name")).put("contactPhone", sub.opt("phone")).put("contactAddress", sub.opt("address"))
				.put("emerOrder", new JSONObject().put("createdTime", o.get("create_date")).put("label", goods.opt("name"))
						.put("address", sub.opt("address")))
				.put("subitemList", new JSONArray().put(new JSONObject().put("name", goods.opt("name"))))
				.put("subscribe", new JSONObject().put("time", sub.opt("time")).put("phone", sub.opt("phone")).put("address", sub.opt("address"))
						.put("comment", sub.opt("comment")).put("serviceUser", new JSONObject().put("id", seller.id).put("nickName", seller.nickName)
								.putOpt("phone", seller.mobile).putOpt("roles", seller.roles)).put("buyerUser", new JSONObject().put("id", buyer.opt("user_id"))
						.put("nickName", buyer.opt("nick_name")).put("phone", sub.opt("phone"))
						.put("icoPath", buyer.getJSONObject("userFace").opt("face_url"))));
	}

	/** Deletes one of the caller's orders: one still to pay (the red packets it used given back) or one done. */
	private Object delete(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		int status = o.getInt("status");
		if (status != TO_PAY && status != DONE) {
			throw new GoloServer.ApiError(NOT_TO_PAY, "order in service");
		}
		BigDecimal used = money(o.optString("useHongbaoSum"));
		if (status == TO_PAY && used.signum() > 0) {
			spend(user, used.negate(), o.optString("title"));
		}
		server.orders.remove(o.getString("id"));
		return null;
	}

	/** Sets the red packets an order still to pay uses ("hongbao"). */
	private Object update(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		if (o.getInt("status") != TO_PAY) {
			throw new GoloServer.ApiError(NOT_TO_PAY, "order paid");
		}
		BigDecimal before = money(o.optString("useHongbaoSum")), hongbao = money(p.get("hongbao"));
		BigDecimal balance = server.balances.getOrDefault(user, BigDecimal.ZERO).add(before);
		BigDecimal total = money(o.getString("total_fee"));
		if (hongbao.signum() < 0 || hongbao.compareTo(money(o.optString("hongbaoLimit"))) > 0
				|| hongbao.compareTo(balance) > 0 || hongbao.compareTo(total) > 0) {
			throw new GoloServer.ApiError(HONGBAO_OVER, "red packets over the limit");
		}
		if (hongbao.compareTo(before) != 0) {
			spend(user, hongbao.subtract(before), o.optString("title"));
		}
		o.put("useHongbaoSum", hongbao.toPlainString()).put("amount", total.subtract(hongbao).toPlainString());
		return null;
	}

	/**
	 * Pays one of the caller's orders from the balance: "pay_password" must be the MD5 of the pay password the caller
	 * set, the balance must cover the amount. The amount leaves the balance and the order goes on.
	 */
	private Object accountPay(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		String password = server.payPasswords.get(user);
		if (password == null) {
			throw new GoloServer.ApiError(NO_PAY_PASSWORD, "no pay password");
		}
		// the pay screen sends the MD5 (hex) of the password the wallet keeps as it was set
		if (!md5(password).equals(p.get("pay_password"))) {
			throw new GoloServer.ApiError(WRONG_PAY_PASSWORD, "wrong pay password");
		}
		synchronized (server.balances) {
			if (o.getInt("status") != TO_PAY) {
				throw new GoloServer.ApiError(NOT_TO_PAY, "order paid");
			}
			BigDecimal amount = money(o.getString("amount"));
			BigDecimal balance = server.balances.getOrDefault(user, BigDecimal.ZERO);
			if (balance.compareTo(amount) < 0) {
				throw new GoloServer.ApiError(NOT_ENOUGH_BALANCE, "balance too low");
			}
			spend(user, amount, o.optString("title"));
			paid(o.getString("id"));
		}
		told(o);
		return null;
	}

	/**
	 * Where to pay one of the caller's orders by "channel": web bank (3) and quick pay (6) answer the pay page on this
	 * server and the address it returns to; the order stays to pay until that page is paid (it never is here).
	 * WeChat (7) answers the prepay data without an app id, as no WeChat app is registered; PayPal (4) the client id.
	 */
	private Object preparePay(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		if (o.getInt("status") != TO_PAY) {
			throw new GoloServer.ApiError(NOT_TO_PAY, "order paid");
		}
		String channel = p.get("channel");
		JSONObject pay = new JSONObject().put("order_id", o.get("id")).put("channel", channel);
		if (String.valueOf(PAYPAL).equals(channel)) {
			// PayPal: the client id the app configures the PayPal service with; PayPal itself answers the payment
			return "stand-in-paypal-client";
		}
		if ("3".equals(channel) || "6".equals(channel)) {
			pay.put("pay_url", server.base() + "/pay/" + o.get("id") + "?channel=" + channel)
					.put("back_uri", server.base() + "/pay/back/" + o.get("id"));
		} else {
			pay.put("pay_param", new JSONObject().put("prepayid", "prepay-" + o.get("id"))
					.put("noncestr", Long.toHexString(System.nanoTime())).put("timestamp", System.currentTimeMillis() / 1000)
					.put("package", "Sign=WXPay").put("amount", o.get("amount")));
		}
		return pay;
	}

	/**
	 * The web bank's and quick pay's page of an order ("/pay/id?channel=", and its return address "/pay/back/id"): it
	 * names the order and its amount and takes no payment, so the order stays to pay.
	 */
	private void payPage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject o = server.orders.get(path.substring(path.lastIndexOf('/') + 1));
		String page = o == null ? "<html><body>No such order</body></html>"
				: "<html><body><h1>Order " + o.optString("id") + "</h1><p>" + o.optString("amount") + " " + o.optString("currency")
						+ "</p><p>This server takes no web bank or quick pay payment: the order stays to pay.</p></body></html>";
		byte[] body = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(o == null ? 404 : 200, body.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The service records of one of the caller's paid orders: one per goods, with its evaluation once given. A
	 * technician's order ({@link TechnicianOrders}) is its buyer's, its service its goods; it has none while it waits.
	 */
	private Object serverRecord(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject t = server.orders.get(p.getOrDefault("order_id", ""));
		JSONObject o = t != null && t.has("buyer") && user.equals(t.getJSONObject("buyer").optString("user_id")) ? t
				: own(p, user, NO_SUCH_ORDER);
		JSONArray records = new JSONArray();
		if (o.getInt("status") == TO_PAY || o.has("buyer") && TechnicianOrders.WAITING.equals(o.optString("status"))) {
			return records;
		}
		Shops.Shop shop = server.area(Shops.class).find(o.optString("seller_id"));
		JSONArray items = o.has("items") ? o.getJSONArray("items") : new JSONArray().put(o.getJSONObject("goods"));
		JSONObject comments = o.optJSONObject("comments");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String recordId = o.get("id") + "-" + i;
			JSONObject r = new JSONObject().put("id", recordId).put("goodsType", o.getInt("goodsType"))
					.put("goods_name", item.opt("name")).put("item_name", item.opt("name"))
					.put("goods_id", item.opt("id")).put("time", o.optString("pay_time"))
					.put("shop_name", shop == null ? "" : shop.name).put("shop_addr", shop == null ? "" : shop.address)
					.put("pub_id", o.opt("seller_id")).put("is_golo_goods", "top".equals(o.optString("tpye")) ? "1" : "0");
			if (o.has("buyer")) { // a technician's service: its kind as the rows name it (7 on-site, 8 fast help, 3 a package), when, where, who
				String type = o.optString("type");
				r.put("goodsType", TechnicianOrders.APPOINTMENT.equals(type) ? 7 : TechnicianOrders.FAST_HELP.equals(type) ? 8 : 3)
						.put("time", o.getJSONObject("sub").optString("time")).put("shop_addr", o.getJSONObject("sub").optString("address"))
						.put("shop_name", server.area(Accounts.class).users.get(o.getString("seller_id")).nickName);
				if (TechnicianOrders.FAST_HELP.equals(type)) { // a fast help is the emergency its evaluation names
					r.put("emerId", o.get("id"));
				}
			}
			JSONObject comment = comments == null ? null : comments.optJSONObject(recordId);
			r.put("status", comment == null ? "0" : "1");
			if (comment != null) {
				r.put("orderComment", comment);
			}
			records.put(r);
		}
		return records;
	}

	/**
	 * Notes the user's evaluation of one service record ("orderId-n") of an order (the evaluation area calls it); once
	 * each record is evaluated the order is done. A record of another user's order, or of one not paid, is refused;
	 * a target that names no order record is left alone. A technician's order has its buyer and its one service as
	 * {@link #serverRecord} reads them.
	 */
	void evaluated(String user, String recordId, JSONObject comment) throws Exception {
		int dash = recordId.lastIndexOf('-');
		JSONObject o = dash < 0 ? null : server.orders.get(recordId.substring(0, dash));
		if (o == null) {
			return;
		}
		if (!user.equals(buyer(o)) || o.getInt("status") == TO_PAY) {
			throw new GoloServer.ApiError(NO_SUCH_ORDER, "no such served order");
		}
		JSONObject comments = o.optJSONObject("comments");
		if (comments == null) {
			o.put("comments", comments = new JSONObject());
		}
		comments.put(recordId, comment);
		if (comments.length() >= (o.has("items") ? o.getJSONArray("items").length() : 1)) {
			told(o.put("status", DONE));
		}
	}

	/**
	 * The check of a car group's service (the server runs it daily): a service that ends within 30 days, or has ended,
	 * tells the group's leader (little helper item 9999) with the group's latest service order that waits for payment,
	 * if any (the notice's row opens its payment, else a new order).
	 */
	public void due(String groupId) throws Exception {
		JSONObject group = server.groups.get(groupId);
		long end = group.optLong("expiration", group.optLong("created"));
		if (end > System.currentTimeMillis() / 1000 + 30 * 86400L) {
			return;
		}
		JSONObject fields = new JSONObject().put("group_id", groupId)
				.put("item_remark", "Ends " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)));
		for (JSONObject o : server.orders.values()) {
			if (groupId.equals(o.optString("group_id")) && o.optInt("status") == TO_PAY
					&& o.getLong("id") > fields.optLong("order_id")) {
				fields.put("order_id", o.getString("id"));
			}
		}
		server.area(Chat.class).helper(group.getString("user_id"), "9999", group.optString("name")
				+ "'s service is due: renew it for its cars", fields);
	}

	/**
	 * An order of the car group's service ("group_id", one of {@link GoloServer#groups}) for each car its members share
	 * with it (count_car_share; a group that keeps no such count: a car a member),
	 * paid partly with points ("use_integral", at most {@link #GROUP_CAR_POINTS} a car, taken from the user's red
	 * packets); answers the order as the
	 * car-group pay screen reads it.
	 */
	private Object groupOrder(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject group = p.get("group_id") == null ? null : server.groups.get(p.get("group_id"));
		if (group == null) {
			throw new GoloServer.ApiError(NO_SUCH_ORDER, "no such group");
		}
		int cars = Math.max(1, group.optInt("count_car_share", group.optJSONArray("members") == null ? 1 : group.getJSONArray("members").length()));
		int points;
		try {
			points = p.get("use_integral") == null ? 0 : Integer.parseInt(p.get("use_integral"));
		} catch (NumberFormatException e) {
			throw new GoloServer.ApiError(HONGBAO_OVER, "points not a number");
		}
		BigDecimal balance = server.balances.getOrDefault(user, BigDecimal.ZERO);
		if (points < 0 || points > cars * GROUP_CAR_POINTS || balance.compareTo(BigDecimal.valueOf(points)) < 0) {
			throw new GoloServer.ApiError(HONGBAO_OVER, "more points than the cars may use or the user has");
		}
		BigDecimal total = GROUP_CAR_PRICE.multiply(BigDecimal.valueOf(cars));
		// a car's points pay its whole price, as the submit screen works it out
		BigDecimal amount = total.multiply(BigDecimal.valueOf(cars * GROUP_CAR_POINTS - points))
				.divide(BigDecimal.valueOf(cars * GROUP_CAR_POINTS), 2, java.math.RoundingMode.HALF_UP);
		String id = String.valueOf(ids.incrementAndGet());
		String name = group.optString("name", group.optString("group_name", "Car group"));
		if (points > 0) {
			spend(user, BigDecimal.valueOf(points), name);
		}
		// valid until the group's service ends once paid (the day it would end, paid now)
		long end = Math.max(System.currentTimeMillis() / 1000, group.optLong("expiration")) + GROUP_SERVICE_DAYS * 86400L;
		JSONObject goods = new JSONObject().put("id", "group-" + group.optString("id", p.get("group_id")))
				.put("name", name).put("price", total.toPlainString()).put("goodsType", GROUP_SERVICE)
				.put("goodsCount", cars).put("count", String.valueOf(cars))
				.put("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)));
		JSONObject o = new JSONObject().put("id", id).put("user_id", user).put("goodsType", GROUP_SERVICE)
				.put("goods", goods).put("items", new JSONArray().put(goods)).put("title", name).put("tpye", "group")
				.put("total_fee", total.toPlainString()).put("amount", amount.toPlainString())
				.put("useHongbaoSum", String.valueOf(points)).put("currency", "USD").put("create_date", now())
				.put("payChannel", new JSONArray().put(PAYPAL)).put("isNeedPay", amount.signum() > 0 ? "1" : "0")
				.put("status", amount.signum() > 0 ? TO_PAY : TO_SERVE).put("award", "0").put("group_id", p.get("group_id"));
		server.orders.put(id, o);
		if (amount.signum() == 0) {
			paid(id);
		}
		return new JSONObject().put("order_id", Long.parseLong(id)).put("amount", amount.doubleValue())
				.put("total_fee", total.doubleValue()).put("currency", "USD").put("points", String.valueOf(points))
				.put("status", o.getInt("status")).put("type", GROUP_SERVICE).put("product_name", name)
				.put("count", cars).put("order_time", System.currentTimeMillis() / 1000);
	}

	/** The link that gives one of the caller's paid orders to the person holding "code". */
	private Object giftUrl(Map<String, String> p) throws Exception {
		String user = server.user(p);
		JSONObject o = own(p, user, NO_SUCH_ORDER);
		if (o.getInt("status") == TO_PAY) {
			throw new GoloServer.ApiError(NOT_TO_PAY, "order not paid");
		}
		o.put("gift_code", p.get("code"));
		return new JSONObject().put("url", server.base() + "/order/gift/" + o.get("id") + "?code=" + p.get("code"));
	}
}
