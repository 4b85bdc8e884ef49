// Stand-in for program B's own servers: technicians' repair cases (recommend, read, unlock by paying, replies, edit,
// delete, an attached PDF).
package serverb;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repair cases by id, each with its author (user_id), price (amount, "0.00" when free) and replies. A case is
 * unlocked (is_buy "1") for its author and for whoever paid its price; paying moves the price from the buyer's
 * balance to the author's. Times are seconds.
 */
public class Cases {

	/** Code of a purchase the buyer's balance does not cover. */
	public static final int NO_BALANCE = 1;

	public final Map<String, JSONObject> cases = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> replies = new ConcurrentHashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> buyers = new ConcurrentHashMap<String, Set<String>>();
	private final AtomicInteger ids = new AtomicInteger(500);

	public Cases(GoloServer server) {
		server.action("repair_case.get_recommend_repair", "/repair_case/get_recommend_repair", params -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : cases.values()) {
				list.put(new JSONObject().put("id", c.getString("id")).put("title", c.getString("title")));
			}
			return list;
		});
		server.action("repair_case.get_detail", "/repair_case/get_detail", params -> {
			String user = server.user(params);
			JSONObject c = find(params.get("id"));
			boolean bought = c.getString("user_id").equals(user) || buyers.get(c.getString("id")).contains(user);
			return new JSONArray().put(new JSONObject(c.toString()).put("is_buy", bought ? "1" : "0")
					.put("reply", String.valueOf(replies.get(c.getString("id")).size())));
		});
		server.action("repair_case.save_buy_repair", "/repair_case/save_buy_repair", params -> {
			String user = server.user(params);
			JSONObject c = find(params.get("id"));
			BigDecimal price = new BigDecimal(c.getString("amount"));
			synchronized (server.balances) {
				BigDecimal balance = server.balances.getOrDefault(user, BigDecimal.ZERO);
				if (balance.compareTo(price) < 0) {
					throw new GoloServer.ApiError(NO_BALANCE, "balance too low");
				}
				server.balances.put(user, balance.subtract(price));
				server.balances.merge(c.getString("user_id"), price, BigDecimal::add);
			}
			buyers.get(c.getString("id")).add(user);
			return new JSONObject().put("id", c.getString("id"));
		});
		server.action("repair_case.get_case_reply", "/repair_case/get_case_reply", params -> {
			server.user(params);
			List<JSONObject> list = replies.get(find(params.get("id")).getString("id"));
			int page = Integer.parseInt(params.getOrDefault("p", "1")), size = Integer.parseInt(params.getOrDefault("page_size", "20"));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
				out.put(list.get(i));
			}
			return out;
		});
		server.action("repair_case.save_reply", "/repair_case/save_reply", params -> {
			String user = server.user(params);
			String id = find(params.get("id")).getString("id");
			String to = params.getOrDefault("to_user_id", "");
			JSONObject reply = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("case_id", id)
					.put("user_id", user).put("to_user_id", to).put("content", params.get("content"))
					.put("reply_user_name", name(server, user)).put("reply_to_user_name", name(server, to))
					.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			replies.get(id).add(reply);
			return reply;
		});
		server.action("repair_case.update", "/repair_case/update", params -> {
			JSONObject c = own(server, params);
			for (String key : new String[] { "title", "description", "content", "amount", "car_brand", "img" }) {
				if (params.containsKey(key)) {
					c.put(key, params.get(key));
				}
			}
			c.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
			return new JSONObject().put("id", c.getString("id"));
		});
		server.action("repair_case.delete", "/repair_case/delete", params -> {
			cases.remove(own(server, params).getString("id"));
			return null;
		});
	}

	/** Publishes a case as its author would; gives its id. */
	public String add(String authorId, String author, String title, String description, String content, String amount)
			throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		cases.put(id, new JSONObject().put("id", id).put("user_id", authorId).put("author", author).put("title", title)
				.put("description", description).put("content", content).put("amount", amount).put("state", "1")
				.put("visit", "0").put("view", "0").put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
		replies.put(id, new CopyOnWriteArrayList<JSONObject>());
		buyers.put(id, ConcurrentHashMap.newKeySet());
		return id;
	}

	/** Attaches a PDF to a case: stored on the server, its address under "path". */
	public void pdf(GoloServer server, String caseId, byte[] pdf) throws JSONException {
		cases.get(caseId).put("path", server.store(pdf, "case-" + caseId + ".pdf"));
	}

	/** The case of a signed call's "id", refused unless the caller wrote it. */
	private JSONObject own(GoloServer server, Map<String, String> params) throws Exception {
		String user = server.user(params);
		JSONObject c = find(params.get("id"));
		if (!c.getString("user_id").equals(user)) {
			throw new GoloServer.ApiError(2, "not your case");
		}
		return c;
	}

	/** A user's nick name from the account area, else "". */
	static String name(GoloServer server, String userId) {
		Accounts.User u = userId == null ? null : server.area(Accounts.class).users.get(userId);
		return u == null || u.nickName == null ? "" : u.nickName;
	}

	private JSONObject find(String id) throws GoloServer.ApiError {
		JSONObject c = id == null ? null : cases.get(id);
		if (c == null) {
			throw new GoloServer.ApiError(3, "no such case");
		}
		return c;
	}
}
