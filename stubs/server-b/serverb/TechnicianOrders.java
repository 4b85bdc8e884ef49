// Stand-in for program B's own servers: the technician's side of service orders and diagnosis appointments.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders (shared {@code server.orders}) whose seller is the caller, by status and type, nearest first from the
 * caller's fix; an appointment waiting for the technician (status 6) is accepted (then waits for payment, status 1)
 * or refused with a comment (finished, status 4). What the customer does is told to the technician (activity 50:
 * type, status, action; for a fast help 51), what the technician does to the customer (50: type, status); an order
 * the customer places or pays comes with its card in their chat, from the customer.
 */
public class TechnicianOrders {

	/** Order states as the technician's tabs ask for them. */
	public static final String WAITING = "6", TO_PAY = "1", FINISHED = "4";
	/** Order types: a diagnosis appointment, a fast-help service, a maintenance package. */
	public static final String APPOINTMENT = "5", FAST_HELP = "6", PACKAGE = "7";

	/** Paid (waiting for service) and in service (its code used). */
	public static final String PAID = "2", IN_SERVICE = "3";
	/** Refused codes, each with its own message on the verify screen. */
	public static final int CODE_UNKNOWN = -400001, CODE_USED = -400002, CODE_NOT_PAID = -400003,
			CODE_OTHER_SHOP = -400004;

	/** The goods state of a refused appointment, as the finished tab flags it. */
	public static final String REFUSED = "5";

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(7000);

	public TechnicianOrders(GoloServer server) {
		this.server = server;
		server.action(InterfaceConfig.ORDER_TRACE_RECORD_LIST, "/order/trace_record_list", params -> {
			String me = server.user(params);
			// the profile's footprints ask for every order of the technician (newest first), with no state, type or fix
			List<String> types = params.containsKey("type") ? Arrays.asList(params.get("type").split(",")) : null;
			String status = params.get("status");
			boolean fix = params.containsKey("lat");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject order : server.orders.values()) {
				if (me.equals(order.optString("seller_id")) && (status == null || order.optString("status").equals(status))
						&& (types == null || types.contains(order.optString("type")))) {
					// the footprints' rows read the date with Date(String), which takes "yyyy/MM/dd HH:mm:ss"
					JSONObject row = new JSONObject(order.toString()).put("create_date", order.optString("create_date").replace('-', '/'));
					// a rated order's evaluation of its one service record, as its record answers it
					row.putOpt("orderComment", order.has("comments")
							? order.getJSONObject("comments").optJSONObject(order.getString("id") + "-0") : null);
					found.add(!fix ? row : row.put("distance", String.format("%.1f",
							km(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")),
									order.getDouble("lat"), order.getDouble("lon")))));
				}
			}
			if (fix) {
				found.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("distance")),
						Double.parseDouble(b.optString("distance"))));
			} else {
				found.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
			}
			int page = Integer.parseInt(params.getOrDefault("page", "1")), size = Integer.parseInt(params.getOrDefault("size", "10"));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
				out.put(found.get(i));
			}
			return out;
		});
		server.action(InterfaceConfig.ORDER_CONFIRM_SUBSCRIBE, "/order/confirm_subscribe", params -> {
			String me = server.user(params);
			JSONObject order = server.orders.get(params.getOrDefault("id", ""));
			if (order == null || !me.equals(order.optString("seller_id")) || !WAITING.equals(order.optString("status"))) {
				throw new GoloServer.ApiError(1, "no such appointment waiting");
			}
			if ("1".equals(params.get("refuse"))) {
				order.put("status", FINISHED).put("refuse_comment", params.getOrDefault("comment", ""));
				order.getJSONObject("goods").put("status", REFUSED);
			} else {
				order.put("status", TO_PAY);
			}
			toCustomer(order);
			return null;
		});
		// a customer books a technician's on-site diagnosis: an appointment waiting for that technician
		server.action(InterfaceConfig.ORDER_SUBMIT_DIAG_INDOOR, "/order/submit_diag_indoor",
				params -> new JSONObject().put("order_id", book(server.user(params), new JSONObject(params.getOrDefault("subscribe", "{}")))));
		consumeCodes(server);
	}

	/** The service of an on-site diagnosis a customer books. */
	public static final String ON_SITE = "On-site diagnosis";

	/**
	 * The customer books the on-site diagnosis of the technician that subscribe's holderID names (with its fee, place,
	 * time, phone, comment); the technician is told (50, type 5, action 1: the reservation's dialog). Gives its id.
	 */
	public String book(String customerId, JSONObject sub) throws Exception {
		Accounts.User tech = server.area(Accounts.class).users.get(sub.optString("holderID"));
		if (tech == null) {
			throw new GoloServer.ApiError(1, "no such technician");
		}
		Accounts.User customer = server.area(Accounts.class).users.get(customerId);
		String id = add(APPOINTMENT, WAITING, tech.id, customerId, customer.nickName, sub.optString("car_name"),
				ON_SITE, sub.optString("door_price"), sub.optDouble("lat", 0), sub.optDouble("lon", 0),
				sub.optString("address"), sub.optString("time"), sub.optString("phone"));
		JSONObject order = server.orders.get(id);
		order.getJSONObject("sub").put("comment", sub.optString("comment"));
		order.put("consume_code", code(id)); // the booking's code, shown on its page (the same code its payment keeps)
		server.area(Chat.class).notice(tech.id, "activity_type", "50", "sub_type", APPOINTMENT, "status", WAITING, "action", "1",
				"order_id", id, "subscribe", new JSONObject().put("order_id", id).put("name", customer.nickName)
						.put("sex", "1").put("img", customer.faceUrl == null ? "" : customer.faceUrl)
						.put("time", sub.optString("time")).put("amount", sub.optString("door_price"))
						.put("gps", sub.optDouble("lat", 0) + "," + sub.optDouble("lon", 0)).put("phone", sub.optString("phone"))
						.put("comment", sub.optString("comment")).put("car_name", order.optString("car_name")).toString());
		return id;
	}

	/**
	 * A customer orders the technician's service of a type (a fast help or a package: the mall's of that name), to pay; the technician is told
	 * (50 with action 1, or 51 with action 2: taken) and gets its card. Gives its id.
	 */
	public String order(String type, String customerId, String techId, String service, String amount) throws Exception {
		Accounts.User customer = server.area(Accounts.class).users.get(customerId);
		String id = add(type, TO_PAY, techId, customerId, customer.nickName, "", service, amount, 0, 0, "",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), ""); // its time: when it was ordered, as a booking's
		for (Business.Goods g : server.area(Business.class).goods.values()) {
			if (g.name.equals(service)) { // the mall's package of that name
				server.orders.get(id).getJSONObject("goods").put("id", g.id);
			}
		}
		toTechnician(server.orders.get(id), TO_PAY, FAST_HELP.equals(type) ? "2" : "1", customer.nickName + " ordered " + service);
		return id;
	}

	/**
	 * The customer pays an order that waits for payment: it gets its consumption code; the technician is told (50 with
	 * action 2, or 51 with action 4: paid) and gets its card.
	 */
	public void pay(String orderId) throws Exception {
		JSONObject order = server.orders.get(orderId);
		if (order == null || !TO_PAY.equals(order.optString("status"))) {
			throw new GoloServer.ApiError(1, "no such order to pay");
		}
		paid(orderId, code(orderId));
		toTechnician(order, PAID, FAST_HELP.equals(order.getString("type")) ? "4" : "2",
				order.getJSONObject("buyer").optString("nick_name") + " paid for " + order.getJSONObject("goods").optString("name"));
	}

	/** The code of an order (from its id), given when it is booked or paid. */
	private static String code(String orderId) {
		return String.format("%08d", Math.abs(orderId.hashCode() * 7919L) % 100000000);
	}

	/** The technician told of the customer's act: activity 51 for a fast help, else 50; and the order's card from the customer. */
	private void toTechnician(JSONObject order, String status, String action, String text) throws Exception {
		Chat chat = server.area(Chat.class);
		String tech = order.getString("seller_id"), customer = order.getJSONObject("buyer").getString("user_id");
		if (FAST_HELP.equals(order.getString("type"))) {
			chat.notice(tech, "activity_type", "51", "action", action, "emergency_id", order.getString("id"), "send_id", customer);
		} else {
			chat.notice(tech, "activity_type", "50", "sub_type", order.getString("type"), "status", status, "action", action,
					"order_id", order.getString("id"));
		}
		chat.xmpp.message(customer, tech, "chat", new JSONObject().put("type", 1).put("text", text)
				.put("order", new JSONObject().put("id", order.getString("id")).put("type", order.getString("type")).put("tech_id", tech)));
	}

	/** The customer told of the technician's act: the order's type and the state it is in now (50). */
	private void toCustomer(JSONObject order) throws Exception {
		server.area(Chat.class).notice(order.getJSONObject("buyer").getString("user_id"), "activity_type", "50", "sub_type",
				order.getString("type"), "status", order.getString("status"), "order_id", order.getString("id"));
	}

	/**
	 * A customer's consumption code for a paid order: the technician checks it (who, what, how much) and then uses
	 * it; refused as unknown, used, not paid yet, or another technician's.
	 */
	private void consumeCodes(GoloServer server) {
		server.action(InterfaceConfig.ORDER_CONSUME_VAILD, "/order/consume_vaild", params -> {
			JSONObject order = byCode(server.user(params), params.get("consume_code"));
			JSONObject buyer = order.getJSONObject("buyer");
			return new JSONObject().put("consume_code", order.getString("consume_code")).put("order_id", order.getString("id"))
					.put("user_name", buyer.optString("nick_name")).put("mobile", order.getJSONObject("sub").optString("phone"))
					.put("order_amount", order.getString("amount")).put("type_name", order.getJSONObject("goods").optString("name"))
					.put("service_item", new JSONArray().put(new JSONObject().put("item_id", order.getJSONObject("goods").getString("id"))))
					.put("emergencyMy", new JSONObject().put("car_logo", "").put("car_info",
							new JSONObject().put("car_brand", order.optString("car_name")).put("car_series", "")));
		});
		server.action(InterfaceConfig.ORDER_USE_CONSUME_VAILD, "/order/use_consume_vaild", params -> {
			JSONObject order = byCode(server.user(params), params.get("consume_code"));
			if (!order.getJSONObject("goods").getString("id").equals(params.get("item_id"))) {
				throw new GoloServer.ApiError(CODE_UNKNOWN, "no such service item");
			}
			order.put("consume_used", true).put("status", IN_SERVICE);
			toCustomer(order);
			return null;
		});
	}

	private JSONObject byCode(String me, String code) throws Exception {
		for (JSONObject order : server.orders.values()) {
			if (code != null && code.equals(order.optString("consume_code"))) {
				if (!me.equals(order.optString("seller_id"))) {
					throw new GoloServer.ApiError(CODE_OTHER_SHOP, "another technician's order");
				}
				if (order.optBoolean("consume_used")) {
					throw new GoloServer.ApiError(CODE_USED, "code used");
				}
				if (TO_PAY.equals(order.optString("status")) || WAITING.equals(order.optString("status"))) {
					throw new GoloServer.ApiError(CODE_NOT_PAID, "order not paid");
				}
				return order;
			}
		}
		throw new GoloServer.ApiError(CODE_UNKNOWN, "no such code");
	}

	/** Sets the consumption code a paid order's customer shows the technician. */
	public void paid(String orderId, String code) throws JSONException {
		server.orders.get(orderId).put("status", PAID).put("consume_code", code);
	}

	/** An order of that type from buyer to the technician seller, at a place, in a state; gives its id. */
	public String add(String type, String status, String sellerId, String buyerId, String buyerName, String carName,
			String service, String amount, double lat, double lon, String address, String time, String phone)
			throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		JSONObject goods = new JSONObject().put("id", id).put("name", service).put("price", amount).put("status", "1")
				.put("goodsType", Integer.parseInt(type));
		for (Business.Goods g : server.area(Business.class).goods.values()) {
			if (PACKAGE.equals(type) && g.name.equals(service)) { // the mall's package of that name: its oil, as the order rows show it
				goods.putOpt("oilSize", g.oilSize).putOpt("oilBrand", g.oilBrand).putOpt("oilFilter", g.oilFilter);
			}
		}
		server.orders.put(id, new JSONObject().put("id", id).put("type", type).put("status", status)
				.put("goodsType", Integer.parseInt(type)).put("title", service) // the buyer's order lists: type and service
				.put("seller_id", sellerId).put("amount", amount).put("car_name", carName).put("lat", lat).put("lon", lon)
				.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("buyer", new JSONObject().put("user_id", buyerId).put("nick_name", buyerName).put("user_name", buyerName).put("sex", "1")
						.put("userFace", new JSONObject().put("face_url", "")))
				.put("goods", goods)
				.put("sub", new JSONObject().put("address", address).put("time", time).put("phone", phone).put("comment", "")));
		return id;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
