// Stand-in for program B's report server: inspection reports of the users' cars, their pages, remarks, and the replies to
// the question asked about a report.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The report area: each uploaded inspection report (its car, box, faults, score) with a web page the server
 * builds from it, listed as "my reports" by car or box, answered as the last examination, given a remark, deleted. The
 * question asked about a report: its replies, the accepted ones, its reward (moved to and from the wallet); a
 * technician's local diagnoses (his full checks).
 */
public class Reports {

	/** Reports by id, as the report list answers them, with the owner's "user_id" and what was uploaded. */
	public final Map<String, JSONObject> reports = new ConcurrentHashMap<String, JSONObject>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(700);

	public Reports(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.REPORT_RUERY_LIST_REPORT, this::list);
		on(InterfaceConfig.REPORT_QUERY_DIAGNOSTIC, p -> diagnostic(p, null));
		on(InterfaceConfig.REPORT_SEARCH_REPORT, p -> diagnostic(p, p.get("keys")));
		on(InterfaceConfig.REPORT_FAST_VEHICLE_UPLOAD_REPORT, p -> {
			JSONObject car = carOfBox(server.user(p), p.get("serial_no"));
			JSONArray faults = new JSONArray();
			for (JSONObject f : faults(new JSONArray(empty(p.get("faults")) ? "[]" : p.get("faults")), "")) {
				faults.put(f);
			}
			return uploaded(add(car, p.get("type") == null ? 7 : Integer.parseInt(p.get("type")), faults));
		});
		on(InterfaceConfig.REPORT_UPLOAD, p -> {
			JSONObject car = server.area(Cars.class).car(server.user(p), p.get("car_id"));
			JSONArray faults = new JSONArray();
			if (!empty(p.get("fault_codes"))) {
				JSONArray systems = new JSONObject(p.get("fault_codes")).optJSONArray("syss");
				for (int i = 0; systems != null && i < systems.length(); i++) {
					JSONObject sys = systems.getJSONObject(i);
					for (JSONObject f : faults(sys.optJSONArray("faults"), sys.optString("sys"))) {
						faults.put(f);
					}
				}
			}
			return uploaded(add(car, p.get("type") == null ? 1 : Integer.parseInt(p.get("type")), faults));
		});
		on(InterfaceConfig.REPORT_LAST_EXAMINATION, p -> {
			String userId = server.user(p);
			JSONObject last = null;
			for (JSONObject r : sorted(userId).values()) {
				if ((p.get("serial_no") == null || p.get("serial_no").equals(r.optString("serial_no")))
						&& (p.get("report_id") == null || p.get("report_id").isEmpty() || p.get("report_id").equals(r.getString("id")))) {
					last = r;
					break;
				}
			}
			if (last == null) {
				return new JSONObject(); // no examination yet: an answer without examination_time
			}
			return new JSONObject().put("id", last.getString("id")).put("url", last.getString("url"))
					.put("examination_time", last.getString("examination_time")).put("score", last.getInt("score"))
					.put("conclusion", last.getString("conclusion")).put("car_num", last.optString("mine_car_plate_num"))
					.put("car_id", last.optString("car_id")).put("fault_count", last.getInt("fault_count"));
		});
		on(InterfaceConfig.REPORT_SET_REPORT_REMARK, p -> {
			JSONObject r = own(p, p.get("r_id"));
			r.put("remark", p.get("remark") == null ? "" : p.get("remark"));
			return "1";
		});
		on(InterfaceConfig.PROBLEM_REPORT_DETAIL, p -> {
			server.user(p);
			JSONObject q = question(p.get("post_id"));
			JSONObject info = new JSONObject().put("sn", "").put("report_id", "").put("type", "").put("title", "")
					.put("report_url", "").put("car_lon", "").put("car_lat", "").put("tech_lon", "").put("tech_lat", "")
					.put("money", q.getString("reward")).put("accept_id", q.getJSONObject("extends").optString("accept_id"));
			for (JSONObject r : reports.values()) {
				if (q.getString("id").equals(r.optString("post_id"))) {
					info.put("sn", r.optString("serial_no")).put("report_id", r.getString("id")).put("type", r.get("type"))
							.put("title", r.optString("mine_car_plate_num") + " " + r.getString("conclusion")).put("report_url", r.getString("url"));
				}
			}
			JSONArray comments = new JSONArray();
			for (int i = 0; i < q.getJSONArray("comments").length(); i++) {
				JSONObject c = q.getJSONArray("comments").getJSONObject(i);
				comments.put(new JSONObject(c.toString()).put("post_id", q.getString("id")).put("user", user(c.getString("uid"))));
			}
			return new JSONObject().put("count", comments.length()).put("comments", comments).put("post", new JSONObject()
					.put("id", q.getString("id")).put("uid", q.getString("user_id")).put("created", q.getString("created"))
					.put("ring", "0").put("report_info", info));
		});
		on(InterfaceConfig.PROBLEM_REPORT_ACCEPT, p -> {
			JSONObject q = question(p.get("post_id"));
			if (!q.getString("user_id").equals(server.user(p))) {
				throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "not your question");
			}
			server.area(Maintenance.class).adopt(q, java.util.Arrays.asList(String.valueOf(p.get("comment_id")).split(",")));
			return null;
		});
		on(InterfaceConfig.POST_COMMENT_ACCEPT_OWN, p -> {
			JSONObject q = question(p.get("post_id"));
			if (!q.getString("user_id").equals(server.user(p))) {
				throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "not your question");
			}
			java.util.List<String> accepted = java.util.Arrays.asList(q.getJSONObject("extends").optString("accept_id").split(","));
			JSONArray comments = new JSONArray();
			for (int i = 0; i < q.getJSONArray("comments").length(); i++) {
				JSONObject c = q.getJSONArray("comments").getJSONObject(i);
				if (accepted.contains(c.getString("id"))) {
					comments.put(new JSONObject(c.toString()).put("post_id", q.getString("id")).put("user", user(c.getString("uid"))));
				}
			}
			return new JSONObject().put("comments", comments);
		});
		on(InterfaceConfig.REPORT_REWARD_CHANGE, p -> {
			JSONObject q = question(p.get("post_id"));
			if (!q.getString("user_id").equals(server.user(p)) || "1".equals(q.getJSONObject("extends").optString("is_solved"))) {
				throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "no open question of yours");
			}
			reward(q, String.valueOf(p.get("amount")));
			return new JSONObject().put("flag", "1");
		});
		on(InterfaceConfig.SHOP_DIAG_LIST, this::localDiagnoses);
		for (String delete : new String[] { InterfaceConfig.REPORT_DEL_REPORT, InterfaceConfig.REPORT_DELETE,
				InterfaceConfig.REPORT_DEL_DIAGNOSTIC_REPORT }) {
			server.action(delete, "/report/" + delete + "?action=" + delete, p -> {
				String id = p.get("id") != null ? p.get("id") : p.get("report_id");
				reports.remove(own(p, id).getString("id"));
				return null;
			});
		}
	}

	/**
	 * Seeds a full check of the demo car with one fault, which earned a red packet of 5 (a wallet record of channel 14,
	 * type 1, naming the report), then a fast check with two (see README).
	 */
	public void seed(String demoUserId, String demoCarId) {
		try {
			JSONObject full = add(server.area(Cars.class).cars.get(demoCarId), 1, new JSONArray()
					.put(new JSONObject().put("code", "P0171").put("name", "System too lean, bank 1").put("system", "Engine")));
			server.area(Wallet.class).book(demoUserId, new java.math.BigDecimal("5"), "14", new JSONObject()
					.put("trade_title", "Full check red packet").put("type", "1").put("rid", full.getString("id"))
					.put("postid", full.getString("post_id")).put("url", full.getString("url")));
			JSONArray faults = new JSONArray();
			faults.put(new JSONObject().put("code", "P0301").put("name", "Cylinder 1 misfire").put("system", "Engine"));
			faults.put(new JSONObject().put("code", "C0035").put("name", "Left front wheel speed sensor").put("system", "ABS"));
			add(server.area(Cars.class).cars.get(demoCarId), 7, faults);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A report of the car (type 1 full check, 7 fast check) with the faults found ({code, name, system}); its score
	 * is 100 less 10 a fault, its page lists them (its address carries the report's id as a query, to which the app
	 * appends its own parameters).
	 */
	public JSONObject add(JSONObject car, int type, JSONArray faults) throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		int score = Math.max(0, 100 - 10 * faults.length());
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String conclusion = faults.length() == 0 ? "No faults found" : faults.length() + " fault(s) found";
		StringBuilder page = new StringBuilder("<html><body><h1>Inspection report ").append(id).append("</h1><p>")
				.append(car.optString("mine_car_plate_num")).append(", ").append(time).append(", score ").append(score)
				.append("</p><ul>");
		for (int i = 0; i < faults.length(); i++) {
			JSONObject f = faults.optJSONObject(i);
			page.append("<li>").append(f == null ? faults.optString(i) : f.optString("code") + " " + f.optString("name"))
					.append("</li>");
		}
		page.append("</ul><p>").append(conclusion).append("</p></body></html>");
		JSONObject r = new JSONObject().put("id", id).put("user_id", car.getString("user_id"))
				.put("car_id", car.getString("mine_car_id")).put("serial_no", car.optString("serial_no"))
				.put("mine_car_plate_num", car.optString("mine_car_plate_num")).put("type", type)
				.put("examination_time", time).put("score", score).put("fault_count", faults.length())
				.put("conclusion", conclusion).put("post_id", "0").put("post_num", "0").put("faults", faults)
				.put("url", server.store(page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "report-" + id + ".html") + "?id=" + id);
		reports.put(id, r);
		return r;
	}

	/** The reply to an upload: the report's id, score and page (no red packet earned). */
	private static JSONObject uploaded(JSONObject r) throws JSONException {
		return new JSONObject().put("id", Integer.parseInt(r.getString("id"))).put("score", r.getInt("score"))
				.put("url", r.getString("url")).put("is_build", false).put("account", "0");
	}

	/** Faults as the app sends them (code and fault_description or name) as {code, name, system}. */
	private static java.util.List<JSONObject> faults(JSONArray sent, String system) throws JSONException {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject f = sent.optJSONObject(i);
			if (f != null) {
				list.add(new JSONObject().put("code", f.optString("code"))
						.put("name", f.optString("fault_description", f.optString("name")))
						.put("system", f.optString("sys", system)));
			}
		}
		return list;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** My reports, newest first: of one car (car_id) or box (serial_no), of one type when given, by page and size. */
	private Object list(Map<String, String> p) throws Exception {
		String userId = server.user(p);
		JSONArray list = new JSONArray();
		int size = p.get("size") == null ? 20 : Integer.parseInt(p.get("size"));
		int from = p.get("page") == null ? 0 : Math.max(0, Integer.parseInt(p.get("page")) - 1) * size;
		int at = 0;
		for (JSONObject r : sorted(userId).values()) {
			if ((p.get("car_id") == null || p.get("car_id").equals(r.getString("car_id")))
					&& (p.get("serial_no") == null || p.get("serial_no").equals(r.optString("serial_no")))
					&& (p.get("type") == null || p.get("type").equals(String.valueOf(r.getInt("type"))))) {
				if (at++ >= from && list.length() < size) {
					list.put(r);
				}
			}
		}
		return list;
	}

	/**
	 * A technician's own reports, newest first, by page: his diagnoses (type "2": full checks) or inspections (fast
	 * checks); a search keeps those whose plate or conclusion holds the words ("keys").
	 */
	private Object diagnostic(Map<String, String> p, String keys) throws Exception {
		JSONArray list = new JSONArray();
		int size = p.get("size") == null ? 10 : Integer.parseInt(p.get("size"));
		int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size, at = 0;
		for (JSONObject r : sorted(server.user(p)).values()) {
			String theme = r.optString("mine_car_plate_num") + " " + r.getString("conclusion");
			if (r.getInt("type") == ("2".equals(p.get("type")) ? 1 : 7)
					&& (keys == null || theme.toLowerCase().contains(keys.toLowerCase())) && at++ >= from
					&& list.length() < size) {
				// the row's type in the list's own numbering (2 full check, 1 fast check), as the list was asked
				list.put(new JSONObject(r.toString()).put("type", "2".equals(p.get("type")) ? 2 : 1).put("theme", theme)
						.put("diagnosis_time", r.get("examination_time"))
						.put("pro_serial_no", r.optString("serial_no")));
			}
		}
		return list;
	}

	/**
	 * The local diagnoses of a technician ("user_type" "2", "id" his user id) or of a shop's technicians ("user_type"
	 * "1", "id" the shop's): their full checks, newest first, by page and size; each with its car and time.
	 */
	private Object localDiagnoses(Map<String, String> p) throws Exception {
		server.user(p);
		java.util.List<String> techs = new java.util.ArrayList<String>();
		Shops.Shop shop = "1".equals(p.get("user_type")) ? server.area(Shops.class).find(p.get("id")) : null;
		if (shop != null) {
			techs.addAll(shop.techs);
		} else if (!"1".equals(p.get("user_type"))) {
			techs.add(String.valueOf(p.get("id")));
		}
		TreeMap<Integer, JSONObject> all = new TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
		for (String tech : techs) {
			all.putAll(sorted(tech));
		}
		int size = p.get("size") == null ? 10 : Integer.parseInt(p.get("size"));
		int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size, at = 0;
		JSONArray list = new JSONArray();
		for (JSONObject r : all.values()) {
			if (r.getInt("type") == 1 && at++ >= from && list.length() < size) {
				JSONObject car = server.area(Cars.class).cars.get(r.getString("car_id"));
				list.put(new JSONObject().put("cars", car == null ? "" : car.optString("car_series_name"))
						.put("models", car == null ? "" : car.optString("car_sub_type_name"))
						.put("theme", r.optString("mine_car_plate_num") + " " + r.getString("conclusion"))
						.put("diagnosis_time", r.getString("examination_time"))
						.put("diagnosis_time_unix", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(r.getString("examination_time")).getTime() / 1000));
			}
		}
		return list;
	}

	/**
	 * Adds amount to the reward of the user's question, taken from his red envelopes (a report reward record, kind 14,
	 * that opens the report); amount "0" cancels the reward, which goes back to him. More than he has: refused.
	 */
	public void reward(JSONObject question, String amount) throws Exception {
		String userId = question.getString("user_id");
		java.math.BigDecimal reward = new java.math.BigDecimal(question.getString("reward")), added;
		try {
			added = "0".equals(amount) ? reward.negate() : new java.math.BigDecimal(amount);
		} catch (RuntimeException e) {
			throw new GoloServer.ApiError(400, "no amount");
		}
		if (added.signum() < 0 && !"0".equals(amount)) {
			throw new GoloServer.ApiError(400, "a negative amount");
		}
		Wallet wallet = server.area(Wallet.class);
		synchronized (wallet) {
			if (wallet.balance(userId).compareTo(added) < 0) {
				throw new GoloServer.ApiError(REWARD_OVER_BALANCE, "reward over balance");
			}
			if (added.signum() != 0) {
				JSONObject record = new JSONObject().put("type", "2").put("postid", question.getString("id"))
						.put("trade_title", added.signum() < 0 ? "Report reward cancelled" : "Report reward");
				for (JSONObject r : reports.values()) {
					if (question.getString("id").equals(r.optString("post_id"))) {
						record.put("rid", r.getString("id")).put("url", r.getString("url"))
								.put("name", r.optString("mine_car_plate_num") + " " + r.getString("conclusion"));
					}
				}
				wallet.book(userId, added.negate(), "14", record);
			}
		}
		String total = reward.add(added).toPlainString();
		question.put("reward", total);
		question.getJSONObject("extends").put("reward", total);
	}

	/** Refusal of a reward over the balance, as the report's replies page reads it. */
	public static final int REWARD_OVER_BALANCE = 10001;

	private TreeMap<Integer, JSONObject> sorted(String userId) throws JSONException {
		TreeMap<Integer, JSONObject> sorted = new TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
		for (JSONObject r : reports.values()) {
			if (r.getString("user_id").equals(userId)) {
				sorted.put(Integer.valueOf(r.getString("id")), r);
			}
		}
		return sorted;
	}

	private JSONObject own(Map<String, String> p, String id) throws Exception {
		String userId = server.user(p);
		JSONObject r = id == null ? null : reports.get(id);
		if (r == null || !r.getString("user_id").equals(userId)) {
			throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "no such report");
		}
		return r;
	}

	/** The repair question (a report's post) with that id. */
	private JSONObject question(String id) throws GoloServer.ApiError {
		JSONObject q = id == null ? null : server.area(Maintenance.class).questions.get(id);
		if (q == null) {
			throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "no such question");
		}
		return q;
	}

	/** A user as a reply names its author. */
	private JSONObject user(String userId) throws JSONException {
		Accounts.User u = server.area(Accounts.class).users.get(userId);
		People.Profile profile = server.area(People.class).profileOf(userId);
		return new JSONObject().put("user_id", userId).put("nick_name", u == null ? userId : u.nickName).put("sex", profile.sex)
				.put("signature", profile.signature == null ? "" : profile.signature)
				.put("face_url", u == null || u.faceUrl == null ? "" : u.faceUrl)
				.put("face_thumb", u == null || u.thumbUrl == null ? "" : u.thumbUrl).put("roles", u == null ? "" : u.roles);
	}

	/** The user's car that carries that box. */
	private JSONObject carOfBox(String userId, String serialNo) throws Exception {
		JSONArray cars = server.area(Cars.class).carsOf(userId);
		for (int i = 0; i < cars.length(); i++) {
			if (cars.getJSONObject(i).optString("serial_no").equals(String.valueOf(serialNo))) {
				return cars.getJSONObject(i);
			}
		}
		throw new GoloServer.ApiError(Connectors.NO_SUCH_BOX, "no such box");
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/report/" + name, handler);
	}
}
