// Stand-in for program B's repair-question server: questions to technicians with their reward and replies.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The maintenance area: each repair question (its text, the "extends" JSON the app sends with car brand, service
 * type, place, photos, report and reward) and its replies. The reward is taken from the asker's red envelopes and paid to
 * the adopted replies' writers, each through the wallet area as a record of the question (kind 13, its post_id); a
 * reward over the balance is refused. Lists and details
 * answer {users, posts}: each post with its uid, created (seconds), content, comments and extends.
 */
public class Maintenance {

	/** Refusal of a reward over the balance. */
	public static final int REWARD_OVER_BALANCE = 601;

	/** Questions by id: {id, user_id, content, extends, reward, created, comments [{id, uid, to_uid, content, created}]}. */
	public final Map<String, JSONObject> questions = new ConcurrentHashMap<String, JSONObject>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(900);

	public Maintenance(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.POST_PUBLISH, "/maintenance/" + InterfaceConfig.POST_PUBLISH, this::publish);
		server.action(InterfaceConfig.GET_MY_MAINTENANCE_LIST, "/maintenance/" + InterfaceConfig.GET_MY_MAINTENANCE_LIST, p -> {
			String userId = server.user(p);
			java.util.TreeMap<Integer, JSONObject> mine = new java.util.TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
			for (JSONObject q : questions.values()) {
				if (q.getString("user_id").equals(userId)) {
					mine.put(Integer.valueOf(q.getString("id")), q);
				}
			}
			int size = Integer.parseInt(p.getOrDefault("size", "10"));
			int from = (Math.max(1, Integer.parseInt(p.getOrDefault("index", "1"))) - 1) * size;
			return posts(new java.util.ArrayList<JSONObject>(mine.values()).subList(Math.min(from, mine.size()),
					Math.min(from + size, mine.size())));
		});
		server.action(InterfaceConfig.MAINTENANCE_DETAILS, "/maintenance/" + InterfaceConfig.MAINTENANCE_DETAILS, p -> {
			JSONObject q = questions.get(String.valueOf(p.get("ids")));
			if (q == null) {
				throw new GoloServer.ApiError(404, "no such question");
			}
			return posts(java.util.Collections.singletonList(q));
		});
		server.action(InterfaceConfig.MAINTENANCE_SOLVED, "/maintenance/" + InterfaceConfig.MAINTENANCE_SOLVED, p -> {
			JSONObject q = questions.get(String.valueOf(p.get("post_id")));
			if (q == null || !q.getString("user_id").equals(server.user(p))) {
				throw new GoloServer.ApiError(404, "no such question");
			}
			adopt(q, java.util.Arrays.asList(String.valueOf(p.get("comment_id")).split(",")));
			return new JSONObject().put("id", q.getString("id"));
		});
		server.action(InterfaceConfig.MAINTENANCE_INCREASE_REWARD, "/maintenance/" + InterfaceConfig.MAINTENANCE_INCREASE_REWARD, p -> {
			JSONObject q = own(p);
			BigDecimal amount = new BigDecimal(String.valueOf(p.get("amount")));
			take(q, amount);
			return reward(q, new BigDecimal(q.getString("reward")).add(amount));
		});
		server.action(InterfaceConfig.MAINTENANCE_CANCEL_REWARD, "/maintenance/" + InterfaceConfig.MAINTENANCE_CANCEL_REWARD, p -> {
			JSONObject q = own(p);
			BigDecimal back = new BigDecimal(q.getString("reward"));
			if (back.signum() > 0) {
				server.area(Wallet.class).book(q.getString("user_id"), back, Wallet.QUESTION, record(q, "Question reward cancelled"));
			}
			return reward(q, BigDecimal.ZERO);
		});
		server.action(InterfaceConfig.REPLY_COMMENT_OR_REPLY, "/reply/" + InterfaceConfig.REPLY_COMMENT_OR_REPLY, p -> {
			String userId = server.user(p);
			JSONObject q = questions.get(String.valueOf(p.get("post_id")));
			if (q == null) {
				throw new GoloServer.ApiError(404, "no such question");
			}
			return reply(q, userId, p.get("to_uid"), p.get("content"));
		});
	}

	/**
	 * Marks the question solved with those replies (ids) adopted; its reward goes to their authors in equal parts
	 * (cents left over stay with the first).
	 */
	public void adopt(JSONObject question, java.util.List<String> commentIds) throws Exception {
		java.util.List<String> authors = new java.util.ArrayList<String>();
		for (int i = 0; i < question.getJSONArray("comments").length(); i++) {
			JSONObject c = question.getJSONArray("comments").getJSONObject(i);
			if (commentIds.contains(c.getString("id"))) {
				authors.add(c.getString("uid"));
			}
		}
		if (authors.isEmpty()) {
			throw new GoloServer.ApiError(404, "no such reply");
		}
		BigDecimal reward = new BigDecimal(question.getString("reward"));
		BigDecimal part = reward.divide(new BigDecimal(authors.size()), 2, java.math.RoundingMode.DOWN);
		for (int i = 0; i < authors.size(); i++) {
			BigDecimal paid = i == 0 ? reward.subtract(part.multiply(new BigDecimal(authors.size() - 1))) : part;
			if (paid.signum() > 0) {
				server.area(Wallet.class).book(authors.get(i), paid, Wallet.QUESTION, record(question, "Reply adopted"));
			}
		}
		question.put("reward", "0");
		// accept_id for the report pages, adopt_comment_id for the repair question's list and detail
		question.getJSONObject("extends").put("is_solved", "1").put("accept_id", String.join(",", commentIds))
				.put("adopt_comment_id", String.join(",", commentIds));
	}

	/**
	 * Adds a reply from userId (to to_uid, or to the question) and answers its {id, created}; a reply from another
	 * tells the asker (a message about the question and a notice, as a problem report's reply does).
	 */
	public JSONObject reply(JSONObject question, String userId, String toUid, String content) throws Exception {
		if (content == null || content.trim().isEmpty()) {
			throw new GoloServer.ApiError(400, "an empty reply");
		}
		JSONObject c = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("uid", userId)
				.put("to_uid", toUid == null ? "0" : toUid).put("content", content)
				.put("created", String.valueOf(System.currentTimeMillis() / 1000));
		question.getJSONArray("comments").put(c);
		String asker = question.getString("user_id");
		ProblemReports problems = server.area(ProblemReports.class);
		if (!asker.equals(userId) && problems != null) {
			JSONObject ext = question.getJSONObject("extends");
			Accounts.User from = server.area(Accounts.class).users.get(userId);
			problems.messages.computeIfAbsent(asker, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
					.put("content", (from == null ? userId : from.nickName) + " replied: " + content).put("created", c.getString("created"))
					.put("user", new JSONObject().put("uid", userId).put("nick_name", from == null ? userId : from.nickName))
					.put("ext", new JSONObject().put("id", question.getString("id")).put("title", question.getString("content"))
							.put("report_url", ext.optString("report_url")).put("type", "1").put("money", question.getString("reward"))
							.put("created", question.getString("created"))));
			problems.told(asker, question.getString("id"));
		}
		return new JSONObject().put("id", c.getString("id")).put("created", c.getString("created"));
	}

	/** Questions as the app's lists read them, with the users who asked and replied. */
	private JSONObject posts(java.util.List<JSONObject> list) throws Exception {
		org.json.JSONArray posts = new org.json.JSONArray(), users = new org.json.JSONArray();
		java.util.Set<String> named = new java.util.HashSet<String>();
		for (JSONObject q : list) {
			posts.put(new JSONObject().put("id", q.getString("id")).put("uid", q.getString("user_id")).put("type", "1")
					.put("created", q.getString("created")).put("content", q.getString("content"))
					.put("comments", q.getJSONArray("comments")).put("extends", q.getJSONObject("extends")));
			named.add(q.getString("user_id"));
			for (int i = 0; i < q.getJSONArray("comments").length(); i++) {
				named.add(q.getJSONArray("comments").getJSONObject(i).getString("uid"));
			}
		}
		for (String id : named) {
			Accounts.User u = server.area(Accounts.class).users.get(id);
			if (u != null) {
				users.put(new JSONObject().put("user_id", u.id).put("nick_name", u.nickName)
						.put("sex", server.area(People.class).profileOf(u.id).sex));
			}
		}
		return new JSONObject().put("users", users).put("posts", posts);
	}

	private Object publish(Map<String, String> p) throws Exception {
		JSONObject q = ask(server.user(p), p.get("content") == null ? "" : p.get("content"),
				new JSONObject(p.get("extends") == null ? "{}" : p.get("extends")));
		return new JSONObject().put("id", q.getString("id")).put("created", q.getString("created"));
	}

	/** Takes a reward for the question from its asker's balance (a record of it); over the balance: refused. */
	private void take(JSONObject q, BigDecimal amount) throws Exception {
		Wallet wallet = server.area(Wallet.class);
		synchronized (wallet) {
			if (amount.compareTo(wallet.balance(q.getString("user_id"))) > 0) {
				throw new GoloServer.ApiError(REWARD_OVER_BALANCE, "reward over balance");
			}
			if (amount.signum() > 0) {
				wallet.book(q.getString("user_id"), amount.negate(), Wallet.QUESTION, record(q, "Question reward"));
			}
		}
	}

	/** A wallet record of the question's reward, as the wallet's consulting row reads it and opens the question. */
	private static JSONObject record(JSONObject q, String title) throws Exception {
		return new JSONObject().put("post_id", q.getString("id")).put("trade_title", title).put("name", q.getString("content"));
	}

	/** The signed-in user's own unsolved question named by post_id. */
	private JSONObject own(Map<String, String> p) throws Exception {
		JSONObject q = questions.get(String.valueOf(p.get("post_id")));
		if (q == null || !q.getString("user_id").equals(server.user(p)) || "1".equals(q.getJSONObject("extends").optString("is_solved"))) {
			throw new GoloServer.ApiError(404, "no such question");
		}
		return q;
	}

	/** Sets the question's reward (also in its extends, which the app reads). */
	private static JSONObject reward(JSONObject q, BigDecimal reward) throws Exception {
		q.put("reward", reward.toPlainString());
		q.getJSONObject("extends").put("reward", reward.toPlainString());
		return new JSONObject().put("id", q.getString("id")).put("reward", reward.toPlainString());
	}

	/** A question of the user's (its reward taken from the balance; about a report when extends names its report_url). */
	public JSONObject ask(String userId, String text, JSONObject extend) throws Exception {
		if (text.isEmpty() && extend.optJSONArray("voice") == null) {
			throw new GoloServer.ApiError(400, "no question");
		}
		BigDecimal reward = new BigDecimal(extend.optString("reward", "0").isEmpty() ? "0" : extend.optString("reward", "0"));
		long created = System.currentTimeMillis() / 1000;
		JSONObject q = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("user_id", userId)
				.put("content", text).put("extends", extend).put("reward", reward.toPlainString())
				.put("created", String.valueOf(created)).put("comments", new org.json.JSONArray());
		take(q, reward);
		questions.put(q.getString("id"), q);
		for (JSONObject r : server.area(Reports.class).reports.values()) {
			if (r.getString("user_id").equals(userId) && r.getString("url").equals(extend.optString("report_url"))) {
				r.put("post_id", q.getString("id")); // the question asked about this report
			}
		}
		return q;
	}
}
