// Stand-in for program B's own servers: car owners' problem reports that technicians browse by region and answer,
// with their replies, rewards and the messages about them; a user's diagnosis report shared with technicians (posted as
// the report's question in the maintenance area, under its id).
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Problem reports, newest first, each of a car series region (series_id: 1 China, 2 Europe, 3 America, 4 Asia)
 * with its diagnosis report page and reward; "is_reply" lists those the caller has replied to, "user_name" those of
 * owners whose nick name holds it. A reply tells each earlier replier (a message about the report, and a notice:
 * activity 3, ring 23), as a reply to a technician's repair question tells its asker (the maintenance area).
 */
public class ProblemReports {

	/** The problems posted, oldest first (series_id: the region, 1-4). */
	public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	/** problem id -> user_ids who replied. */
	public final java.util.Map<String, Set<String>> repliers = new ConcurrentHashMap<String, Set<String>>();
	/** problem id -> its replies, oldest first, as the reply list reads them. */
	public final java.util.Map<String, List<JSONObject>> replies = new ConcurrentHashMap<String, List<JSONObject>>();
	/** user_id -> messages about problem reports, oldest first. */
	public final java.util.Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicInteger ids = new AtomicInteger(900);
	private final GoloServer server;

	public ProblemReports(GoloServer server) {
		this.server = server;
		server.action("problem_report.get", "/problem_report/get", params -> {
			String me = server.user(params);
			boolean mine = "1".equals(params.get("is_reply"));
			String owner = params.get("user_name");
			JSONArray found = new JSONArray();
			for (int i = reports.size() - 1; i >= 0; i--) {
				JSONObject r = reports.get(i);
				if (owner != null ? r.getJSONObject("user").getString("nick_name").toLowerCase().contains(owner.toLowerCase())
						: mine ? repliers.get(r.getString("id")).contains(me) : r.getString("series_id").equals(params.get("series_id"))) {
					r.getJSONObject("report_info").put("money", money(r));
					found.put(r);
				}
			}
			int index = Integer.parseInt(params.getOrDefault("index", "1")), size = Integer.parseInt(params.getOrDefault("size", "10"));
			JSONArray page = new JSONArray();
			for (int i = (index - 1) * size; i < Math.min(found.length(), index * size); i++) {
				page.put(found.get(i));
			}
			return page;
		});
		server.action(InterfaceConfig.POST_COMMENT_GET_OWN, "/post/comment_get_own", params -> {
			server.user(params);
			List<JSONObject> list = replies.get(params.getOrDefault("post_id", ""));
			if (list == null) {
				throw new GoloServer.ApiError(3, "no such problem");
			}
			int index = Integer.parseInt(params.getOrDefault("index", "1")), size = Integer.parseInt(params.getOrDefault("size", "10"));
			JSONArray page = new JSONArray();
			for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
				page.put(list.get(i));
			}
			return new JSONObject().put("comments", page);
		});
		server.action(InterfaceConfig.PROBLEM_REPORT_MONEY, "/problem/report_money", params -> {
			for (JSONObject r : reports) {
				JSONObject info = r.getJSONObject("report_info");
				if (info.getString("report_id").equals(params.get("report_id"))) {
					return new JSONObject().put("money", money(r)).put("money_type", info.getString("money_type"));
				}
			}
			throw new GoloServer.ApiError(3, "no such report");
		});
		server.action("message.get_option", "/message/get_option", params -> {
			List<JSONObject> mine = messages.getOrDefault(server.user(params), new CopyOnWriteArrayList<JSONObject>());
			int index = Integer.parseInt(params.getOrDefault("index", "1")), size = Integer.parseInt(params.getOrDefault("size", "10"));
			JSONArray page = new JSONArray();
			for (int i = mine.size() - 1 - (index - 1) * size; i >= Math.max(0, mine.size() - index * size); i--) {
				page.put(mine.get(i));
			}
			return page;
		});
		server.action(InterfaceConfig.USER_DIAG2SHARE, "/user/diag2share", params -> {
			// the caller's report, shared as a problem with its reward (taken from his red envelopes) and a message to each
			// technician named in "target" (and a notice, as for a reply)
			String me = server.user(params);
			JSONObject report = server.area(Reports.class).reports.get(String.valueOf(params.get("report_id")));
			if (report == null || !report.getString("user_id").equals(me)) {
				throw new GoloServer.ApiError(Cars.NO_SUCH_CAR, "not your report");
			}
			List<String> targets = params.get("target") == null ? new java.util.ArrayList<String>()
					: java.util.Arrays.asList(params.get("target").split(","));
			for (String target : targets) {
				if (!server.area(Accounts.class).users.containsKey(target)) {
					throw new GoloServer.ApiError(Groups.NO_SUCH_USER, "no such technician");
				}
			}
			java.math.BigDecimal money = new java.math.BigDecimal(params.getOrDefault("money", "0"));
			Wallet wallet = server.area(Wallet.class);
			String id;
			synchronized (wallet) {
				if (money.signum() < 0 || wallet.balance(me).compareTo(money) < 0) {
					throw new GoloServer.ApiError(Wallet.TOO_LOW, "reward over balance");
				}
				JSONObject question = server.area(Maintenance.class).ask(me, params.get("title_name"),
						new JSONObject().put("report_url", report.getString("url")));
				id = question.getString("id");
				post(id, "", me, server.area(Accounts.class).users.get(me).nickName, params.get("title_name"), report.getString("url"),
						report.getString("id"), money.toPlainString());
				server.area(Reports.class).reward(question, money.toPlainString());
			}
			for (String target : targets) {
				message(target, id, params.get("text"));
				told(target, id);
			}
			return null;
		});
	}

	/**
	 * A technician's reply to a problem (as the reply list reads it); the problem then counts among theirs, and those
	 * who replied before are told of it. A shared report's (no region) is its question's reply, under the same id (the
	 * owner's page reads it and she is told, as the maintenance area tells an asker).
	 */
	public void reply(String problemId, String userId, String nickName, String content) throws Exception {
		List<JSONObject> list = replies.get(problemId);
		String id = String.valueOf(ids.incrementAndGet());
		for (JSONObject r : reports) {
			if (r.getString("id").equals(problemId) && r.getString("series_id").isEmpty()) {
				Maintenance repairs = server.area(Maintenance.class);
				id = repairs.reply(repairs.questions.get(problemId), userId, null, content).getString("id");
			}
		}
		for (String earlier : repliers.get(problemId)) {
			if (!earlier.equals(userId)) {
				message(earlier, problemId, nickName + " replied: " + content);
				told(earlier, problemId);
			}
		}
		list.add(new JSONObject().put("id", id).put("post_id", problemId)
				.put("uid", userId).put("to_uid", "0").put("content", content)
				.put("created", String.valueOf(System.currentTimeMillis() / 1000))
				.put("user", new JSONObject().put("user_id", userId).put("nick_name", nickName).put("sex", "1")));
		repliers.get(problemId).add(userId);
		for (JSONObject r : reports) {
			if (r.getString("id").equals(problemId)) {
				r.getJSONObject("report_info").put("reply_count", String.valueOf(list.size()));
			}
		}
	}

	/** A problem's reward left: a share's is its question's, as the owner's page reads it (raised, or 0 once paid out). */
	private String money(JSONObject r) throws JSONException {
		return r.getString("series_id").isEmpty() ? server.area(Maintenance.class).questions.get(r.getString("id")).getString("reward")
				: r.getJSONObject("report_info").getString("money");
	}

	/** A message to a user about a problem report (its owner, title, page and reward), as the message list reads it. */
	public void message(String toUserId, String problemId, String content) throws JSONException {
		JSONObject report = null;
		for (JSONObject r : reports) {
			if (r.getString("id").equals(problemId)) {
				report = r;
			}
		}
		JSONObject info = report.getJSONObject("report_info"), owner = report.getJSONObject("user");
		messages.computeIfAbsent(toUserId, k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
				.put("content", content).put("created", String.valueOf(System.currentTimeMillis() / 1000))
				.put("user", new JSONObject().put("uid", owner.getString("user_id")).put("nick_name", owner.getString("nick_name")))
				.put("ext", new JSONObject().put("id", problemId).put("report_id", info.getString("report_id"))
						.put("type", info.getString("type")).put("title", info.getString("title"))
						.put("report_url", info.getString("report_url")).put("money", money(report))
						.put("created", report.getString("created"))));
	}

	/** A notice to a user of a new message about the post (a problem report or a repair question): ring 23. */
	public void told(String userId, String postId) {
		try {
			server.area(Chat.class).notice(userId, "activity_type", "3", "ring", "23", "post_id", postId);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A car owner posts a diagnosis report as a problem of that region, with a reward; gives its id. */
	public String add(String region, String ownerId, String ownerName, String title, String reportHtml, String money)
			throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		String page;
		try {
			page = server.store(reportHtml.getBytes("UTF-8"), "report-" + id + ".html");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		post(id, region, ownerId, ownerName, title, page, "r" + id, money);
		return id;
	}

	/** Posts a problem (id) of a region ("" none: it reaches the technicians it is sent to) with the report's page. */
	private void post(String id, String region, String ownerId, String ownerName, String title, String page, String reportId,
			String money) throws JSONException {
		reports.add(new JSONObject().put("id", id).put("uid", ownerId).put("series_id", region)
				.put("created", String.valueOf(System.currentTimeMillis() / 1000)).put("ring", "0")
				.put("user", new JSONObject().put("user_id", ownerId).put("nick_name", ownerName).put("sex", "1"))
				.put("report_info", new JSONObject().put("report_id", reportId).put("title", title).put("type", "1")
						.put("report_url", page).put("money", money).put("money_type", "1").put("is_sloved", "0")
						.put("reply_count", "0")));
		repliers.put(id, ConcurrentHashMap.newKeySet());
		replies.put(id, new CopyOnWriteArrayList<JSONObject>());
	}
}
