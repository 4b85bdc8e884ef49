// Stand-in for program B's evaluation server: customers' ratings of goods, services, shops and technicians.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The evaluation area: each evaluation a customer gives of what he was served ("holder_id": the goods, or the shop or
 * technician that served), with its ratings (total 1-5 stars; attitude, serve, skill 1-3), text and pictures. An
 * evaluation of an order's service record ("target_id"; of a fast help, its emergency: the order's id) is noted on the
 * order, which is done once each record is.
 * Statistics and lists answer the evaluations of one holder (a shop's with its goods', a technician's with his orders')
 * or of one holder and kind, newest first.
 */
public class Appraise {

	/** Refusals of a submit. */
	public static final int NO_CONTENT = 60001, BAD_RATING = 60002, ALREADY_EVALUATED = 60003, TOO_MANY_PICTURES = 60004;

	/** Pictures one evaluation may carry. */
	public static final int MAX_PICTURES = 3;

	/** Every evaluation, oldest first. */
	public final List<JSONObject> evaluations = new CopyOnWriteArrayList<JSONObject>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(900);

	public Appraise(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.APPRAISE_SUBMIT, this::submit);
		on(InterfaceConfig.APPRAISE_CUSTOMER_EVALUATE, p -> stats(p, 0, p.get("size")));
		on(InterfaceConfig.APPRAISE_LIST, p -> stats(p, p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset")),
				p.get("size")));
		on(InterfaceConfig.APPRAISE_TYPE_LIST, this::typeList);
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/appraise/" + name + "?action=" + name, handler);
	}

	/** A whole rating from 1 to max (the app sends the stars as "4.0"). */
	private static int rating(String value, int max) throws GoloServer.ApiError {
		try {
			double d = Double.parseDouble(value);
			int r = (int) d;
			if (r == d && r >= 1 && r <= max) {
				return r;
			}
		} catch (NumberFormatException | NullPointerException e) {
			// refused below
		}
		throw new GoloServer.ApiError(BAD_RATING, "rating out of range");
	}

	/** A customer's evaluation with its pictures (file parts "image0".."image2"). */
	private Object submit(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			throw new GoloServer.ApiError(NO_CONTENT, "no text");
		}
		JSONArray images = new JSONArray();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().startsWith(GoloServer.FILE_PREFIX)) {
				images.put(new JSONArray().put(e.getValue()).put(e.getValue()));
			}
		}
		if (images.length() > MAX_PICTURES) {
			throw new GoloServer.ApiError(TOO_MANY_PICTURES, "too many pictures");
		}
		JSONObject e = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("user_id", user)
				.put("holder_id", p.get("holder_id")).put("target_id", p.get("target_id")).put("type", p.get("type"))
				.put("star_level", rating(p.get("total"), 5)).put("attitude", String.valueOf(rating(p.get("attitude"), 3)))
				.put("serve", String.valueOf(rating(p.get("serve"), 3))).put("skill", String.valueOf(rating(p.get("skill"), 3)))
				.put("content", content.trim()).put("image", images).put("evaluate_time", System.currentTimeMillis() / 1000)
				.put("public_id", p.get("public_id")).put("public_name", p.get("public_name"))
				.put("json", p.get("redundancy") == null ? new JSONObject() : new JSONObject(p.get("redundancy")));
		JSONObject car = p.get("car_id") == null ? null : server.area(Cars.class).cars.get(p.get("car_id"));
		e.put("car_name", car == null ? "" : car.optString("mine_car_name")).put("car_series", car == null ? "" : car.optString("car_series_name"));
		Accounts accounts = server.area(Accounts.class);
		Accounts.User u = accounts == null ? null : accounts.users.get(user);
		e.put("nick_name", u == null ? "" : u.nickName);
		String target = p.get("target_id");
		if (target != null && !target.isEmpty()) {
			for (JSONObject old : evaluations) {
				if (user.equals(old.optString("user_id")) && target.equals(old.optString("target_id"))) {
					throw new GoloServer.ApiError(ALREADY_EVALUATED, "already evaluated");
				}
			}
			Orders orders = server.area(Orders.class);
			JSONObject help = server.orders.get(target);
			if (help != null && help.has("buyer") && TechnicianOrders.FAST_HELP.equals(help.optString("type"))) {
				target = target + "-0";
				e.put("json", new JSONObject().put("emergency", help.optString("title"))); // its service, which the app sends not
			}
			if (orders != null) {
				orders.evaluated(user, target, new JSONObject().put("total", e.get("star_level").toString())
						.put("attitude", e.get("attitude")).put("serve", e.get("serve")).put("skill", e.get("skill"))
						.put("content", e.get("content")));
			}
		}
		evaluations.add(e);
		return null;
	}

	/**
	 * The evaluations of one holder ("holder_id"; of a shop, "is_shop" 1, with its goods'; of a technician, with those of
	 * his orders' service records, as his Card counts them): how many, the mean stars ("total"), the tally of each rating of
	 * attitude, serve and skill (keyed "3", "2", "1") and "size" of them from the offset, newest first, each with its words
	 * under "reply_msg" and the service's under "redundancy".
	 */
	private Object stats(Map<String, String> p, int offset, String size) throws Exception {
		server.user(p);
		String holder = p.get("holder_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject e : evaluations) {
			if (holder != null && (holder.equals(e.optString("holder_id")) || ("1".equals(p.get("is_shop")) ? ofShop(holder, e) : ofOrders(holder, e)))) {
				mine.add(0, e);
			}
		}
		JSONObject attitude = tally(), serve = tally(), skill = tally();
		double stars = 0;
		for (JSONObject e : mine) {
			count(attitude, e.getString("attitude"));
			count(serve, e.getString("serve"));
			count(skill, e.getString("skill"));
			stars += e.getInt("star_level");
		}
		JSONArray content = new JSONArray();
		int n = size == null ? 10 : Integer.parseInt(size);
		for (int i = offset; i < Math.min(mine.size(), offset + n); i++) {
			JSONObject row = new JSONObject(mine.get(i).toString());
			// the rows read the words as "reply_msg" and the service's words as "redundancy"
			content.put(row.put("reply_msg", row.remove("content")).put("redundancy", row.remove("json")));
		}
		return new JSONObject().put("count", String.valueOf(mine.size()))
				.put("total", mine.isEmpty() ? "0" : String.valueOf(Math.round(stars / mine.size() * 10) / 10.0))
				.put("attitude", attitude).put("serve", serve).put("skill", skill).put("content", content);
	}

	/**
	 * The evaluations of one holder ("holder_id") of one kind ("type": 1 remote diagnosis, 3 rescue, ...), newest first,
	 * page "page" (from 0) of "size", as the appraisal rows read them (the service's words under "json").
	 */
	private Object typeList(Map<String, String> p) throws Exception {
		server.user(p);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject e : evaluations) {
			if (e.optString("holder_id").equals(p.get("holder_id")) && e.optString("type").equals(p.get("type"))) {
				mine.add(0, e);
			}
		}
		int size = Integer.parseInt(p.getOrDefault("size", "10")), from = Integer.parseInt(p.getOrDefault("page", "0")) * size;
		JSONArray rows = new JSONArray();
		for (int i = from; i < Math.min(mine.size(), from + size); i++) {
			JSONObject e = mine.get(i);
			rows.put(new JSONObject().put("total", String.valueOf(e.getInt("star_level"))).put("type", e.getString("type"))
					.put("json", e.optJSONObject("json")).put("car_name", e.optString("car_name")).put("car_series", e.optString("car_series"))
					.put("content", e.getString("content")).put("created", e.getLong("evaluate_time")).put("attitude", e.getString("attitude"))
					.put("serve", e.getString("serve")).put("skill", e.getString("skill")));
		}
		return rows;
	}

	/** Whether the evaluation is of one of the shop's goods (a shop's card and reviews count its goods'). */
	boolean ofShop(String shop, JSONObject e) {
		Business.Goods g = server.area(Business.class).goods.get(e.optString("holder_id"));
		return g != null && shop.equals(g.shopId);
	}

	/** Whether the evaluation is of a service record of one of the technician's orders (a package's is held by the package). */
	boolean ofOrders(String tech, JSONObject e) {
		String target = e.optString("target_id");
		for (JSONObject o : server.orders.values()) {
			JSONObject comments = o.optJSONObject("comments");
			if (tech.equals(o.optString("seller_id")) && comments != null && (comments.has(target) || comments.has(target + "-0"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject tally() throws JSONException {
		return new JSONObject().put("3", "0").put("2", "0").put("1", "0");
	}

	private static void count(JSONObject tally, String key) throws JSONException {
		tally.put(key, String.valueOf(Integer.parseInt(tally.optString(key, "0")) + 1));
	}
}
