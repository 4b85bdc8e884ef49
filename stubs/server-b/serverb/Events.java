// Stand-in for program B's event server: events of car groups (create, edit, lists, detail, apply, cancel, comments,
// logs) and the notices it sends through the chat stand-in.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import googleweb.GoogleWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The event area. An event (as the lists answer it) keeps its applicants ("applies": user id -> {car_no: the car he
 * shares with it, created, lat and lon: where he applied from}), its comments and its logs (with their comments and
 * attitudes). Its state is computed as the app reads it: -2 once its end (end_date + cycle_end) has passed, 0 when
 * cancelled, 5 from its start (start_date + cycle_start) to its end, 6 when its applicants (its creator is none) fill
 * its limit, else 1. Its chat (chat_id) is a multi-chat of its creator and applicants.
 * Times are seconds. Its creator is told of each application and comment (golo:iq:activity 1 and 2, sub_type 1: the
 * Events tips), and the people of an event of each new log, a comment on a log and an attitude to it (activity 3, ring 24).
 */
public class Events {

	/** Codes the app judges: start before today, event over, deleted, full, needs a car, limit out of range. */
	public static final int START_PASSED = 100400, EVENT_OVER = 100402, NO_EVENT = 100414, EVENT_FULL = 100418,
			NEEDS_CAR = 100413, LIMIT_OUT_OF_RANGE = 100417;

	/** Applicants a page of an event's detail lists (event.get_apply pages the others, of the same size). */
	public static final int APPLY_PAGE = 10;

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(5000);

	/** Events by id. */
	public final Map<String, JSONObject> events = new LinkedHashMap<String, JSONObject>();

	public Events(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.CREATE_GROUP_ACTIVITY, "/event/create", this::create);
		server.action(InterfaceConfig.GET_MY_LIST, "/event/my_list", p -> {
			String me = server.user(p);
			String uid = p.containsKey("uid") && !p.get("uid").isEmpty() ? p.get("uid") : me;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				boolean mine = uid.equals(e.getString("uid")) || e.getJSONObject("applies").has(uid);
				if (mine && (!p.containsKey("cat") || p.get("cat").equals(e.optString("cat")))) {
					out.add(e);
				}
			}
			return list(out, me, null);
		});
		server.action(InterfaceConfig.GET_GROUP_ACTIVITY_LIST, "/event/group_list", p -> {
			String me = server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				if (String.valueOf(p.get("gid")).equals(e.optString("gid"))) {
					out.add(e);
				}
			}
			return list(out, me, null);
		});
		// open events not yet over, nearest first (recommended, and within location_far km: nearby)
		Handler near = p -> {
			String me = server.user(p);
			double[] at = at(p);
			double far = p.containsKey("location_far") ? Double.parseDouble(p.get("location_far")) * 1000 : Double.MAX_VALUE;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				if (state(e) > 0 && e.optInt("open_range") == 2 && (at == null || distance(at, e) <= far)) {
					out.add(e);
				}
			}
			if (at != null) {
				out.sort((a, b) -> Double.compare(distance(at, a), distance(at, b)));
			}
			return list(out, me, at);
		};
		server.action(InterfaceConfig.EVENT_POST_RECOMMEND, "/event/recommend", near::handle);
		server.action(InterfaceConfig.GET_NEARBY_ACTIVITY_LIST, "/event/nearby", near::handle);
		// open events whose subject holds the keyword (any case), nearest first
		server.action(InterfaceConfig.EVENT_POST_SEARCH, "/event/post_search", p -> {
			String me = server.user(p);
			double[] at = at(p);
			String keyword = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : "";
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				if (state(e) > 0 && e.optInt("open_range") == 2 && e.optString("subject").toLowerCase().contains(keyword)) {
					out.add(e);
				}
			}
			if (at != null) {
				out.sort((a, b) -> Double.compare(distance(at, a), distance(at, b)));
			}
			return list(out, me, at);
		});
		server.action(InterfaceConfig.GET_NEW_ACTIVITY_LIST, "/event/newest", p -> {
			String me = server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				if (state(e) > 0 && e.optInt("open_range") == 2) {
					out.add(0, e);
				}
			}
			return list(out, me, null);
		});
		server.action(InterfaceConfig.GET_ACTIVITY_DETAIL, "/event/detail", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("id"));
			e.put("visit", e.optInt("visit") + 1);
			JSONArray applyUids = new JSONArray();
			for (String uid : applicants(e)) {
				applyUids.put(uid);
			}
			return new JSONObject().put("event", view(e, me, null)).put("apply_users", applyUsers(e, 1, APPLY_PAGE))
					.put("apply_uids", applyUids).put("comments", comments(e)).put("logs", new JSONArray()).put("car_ids", new JSONArray())
					.put("car_num", sharedCars(e).size()).put("car_info", carInfo(e, 1, APPLY_PAGE));
		});
		// a further page (index from 1, the detail's being the first) of the cars an event's applicants share with it
		server.action(InterfaceConfig.EVENT_SHARE_CARS, "/event/share_cars", p -> {
			server.user(p);
			return new JSONObject().put("car_info", carInfo(event(p.get("post_id")), Integer.parseInt(p.getOrDefault("index", "1")),
					Integer.parseInt(p.getOrDefault("size", String.valueOf(APPLY_PAGE)))));
		});
		// a further page (index from 1, the detail's being the first) of an event's applicants, in the order they applied
		server.action(InterfaceConfig.EVENT_GET_APPLY, "/event/get_apply", p -> {
			server.user(p);
			JSONObject e = event(p.get("id"));
			return new JSONObject().put("apply_users", applyUsers(e, Integer.parseInt(p.getOrDefault("index", "1")),
					Integer.parseInt(p.getOrDefault("size", String.valueOf(APPLY_PAGE)))));
		});
		// the applications to my events (the Events tips' "new applications"): each event with its applicants' messages
		server.action(InterfaceConfig.GET_EVENT_MESSAGES, "/event/messages", p -> {
			String me = server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : mine(me, p)) {
				JSONArray messages = new JSONArray();
				for (String uid : applicants(e)) {
					JSONObject apply = e.getJSONObject("applies").getJSONObject(uid);
					messages.put(new JSONObject().put("from_user", user(uid)).put("user", user(me))
							.put("created", apply.getLong("created")));
				}
				if (messages.length() > 0) {
					out.add(view(e, me, null).put("messages", reversed(messages)));
				}
			}
			return page(out, p);
		});
		// the comments on my events and the replies to me (the Events tips' "new replies"), each event with them
		server.action(InterfaceConfig.EVENT_GET_COMMENT, "/event/get_comment", p -> {
			String me = server.user(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				if (p.containsKey("cat") && !p.get("cat").equals(e.optString("cat")) || p.containsKey("gid") && !p.get("gid").equals(e.optString("gid"))) {
					continue;
				}
				JSONArray messages = new JSONArray();
				JSONArray comments = e.getJSONArray("comments");
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					boolean toMe = me.equals(c.optString("to_uid")) || !c.has("to_uid") && me.equals(e.getString("uid"));
					if (toMe && !me.equals(c.getString("uid"))) {
						JSONObject m = new JSONObject().put("from_user", user(c.getString("uid"))).put("user", user(me))
								.put("content", c.getString("content")).put("created", c.getLong("created"));
						if (c.has("extends")) {
							m.put("extends", c.get("extends"));
						}
						messages.put(m);
					}
				}
				if (messages.length() > 0) {
					out.add(view(e, me, null).put("messages", reversed(messages)));
				}
			}
			return page(out, p);
		});
		server.action(InterfaceConfig.APPLY_ACTIVITY, "/event/apply", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("id"));
			if (state(e) == -2 || state(e) == 0) {
				throw new GoloServer.ApiError(EVENT_OVER, "the event is over or cancelled");
			}
			if (e.getJSONObject("applies").has(me)) {
				throw new GoloServer.ApiError(1015, "already applied");
			}
			if (e.getJSONObject("applies").length() >= e.getInt("limit")) {
				throw new GoloServer.ApiError(EVENT_FULL, "no places left");
			}
			if (e.optInt("need_car") == 1 && !p.containsKey("car_no")) {
				throw new GoloServer.ApiError(NEEDS_CAR, "the event needs a car");
			}
			apply(e, me, p.containsKey("car_no") ? p.get("car_no") : "");
			double[] at = at(p);
			if (at != null) {
				e.getJSONObject("applies").getJSONObject(me).put("lat", at[0]).put("lon", at[1]);
			}
			return null;
		});
		server.action(InterfaceConfig.CANCEL_APPLY, "/event/cancel_apply", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("id"));
			if (e.getJSONObject("applies").remove(me) == null) {
				throw new GoloServer.ApiError(1, "not applied");
			}
			if (server.groups.containsKey(e.optString("chat_id"))) {
				Groups.removeMember(server.groups.get(e.optString("chat_id")), me);
			}
			return null;
		});
		server.action(InterfaceConfig.OPERATE_ACTIVITY, "/event/operate", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("id"));
			if (!me.equals(e.getString("uid"))) {
				throw new GoloServer.ApiError(1, "only the creator");
			}
			if ("delete".equals(p.get("act"))) {
				events.remove(e.getString("id"));
			} else {
				e.put("cancelled", true);
			}
			return null;
		});
		server.action(InterfaceConfig.EVENT_POST_COMMENT, "/event/post_comment", p -> {
			String me = server.user(p);
			String content = p.get("content");
			ProblemReports problems = server.area(ProblemReports.class);
			if (!events.containsKey(p.get("post_id")) && problems != null && problems.replies.containsKey(p.get("post_id"))) {
				// a reply to a problem report (the technician's reply page posts it here with the problem's id)
				if (content == null || content.trim().isEmpty()) {
					throw new GoloServer.ApiError(1, "empty comment");
				}
				problems.reply(p.get("post_id"), me, user(me).getString("nick_name"), content);
				List<JSONObject> replies = problems.replies.get(p.get("post_id"));
				JSONObject r = replies.get(replies.size() - 1);
				if (p.containsKey("extends")) {
					r.put("extends", new JSONObject(p.get("extends")));
				}
				return new JSONObject().put("id", r.getString("id")).put("created", Long.parseLong(r.getString("created")));
			}
			JSONObject log = events.containsKey(p.get("post_id")) ? null : log(p.get("post_id"));
			JSONObject e = log == null ? event(p.get("post_id")) : null;
			if (content == null || content.trim().isEmpty()) {
				throw new GoloServer.ApiError(1, "empty comment");
			}
			if (log != null) {
				// a comment on an event's log (its page's comment box): kept with the log, whose author is told
				JSONObject c = commentLog(log, me, content, p.get("to_uid"));
				return new JSONObject().put("comment", new JSONObject(c.toString()).put("user", user(me))
						.put("to_user", c.has("to_uid") ? user(c.getString("to_uid")) : null));
			}
			JSONObject c = comment(e, me, content, p.get("to_uid"));
			if (p.containsKey("extends")) {
				c.put("extends", new JSONObject(p.get("extends")));
			}
			return new JSONObject().put("id", c.getString("id")).put("created", c.getLong("created"));
		});
		// an event's log: what its creator or an applicant writes about it (text, pictures, voice), newest first
		server.action(InterfaceConfig.EVENT_PUBLISH_LOGS, "/event/publish_logs", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("event_id"));
			if (!me.equals(e.getString("uid")) && !e.getJSONObject("applies").has(me)) {
				throw new GoloServer.ApiError(1, "only the creator and the applicants");
			}
			String words = p.containsKey("content") ? p.get("content").trim() : "";
			if (words.isEmpty()) {
				throw new GoloServer.ApiError(1, "an empty log");
			}
			JSONObject content = new JSONObject().put("content", words);
			if (p.containsKey("imgs")) {
				content.put("imgs", new JSONArray(p.get("imgs")));
			}
			if (p.containsKey("voice")) {
				content.put("voice", p.get("voice"));
			}
			return new JSONObject().put("id", publishLog(e, me, content).getString("data_id"));
		});
		// the logs named (post_id: their ids, comma-separated) as they are now, with their comments and likes: what the
		// event logs' "new messages" bar opens after the notices of ring 24
		server.action(InterfaceConfig.EVENT_NEW_MSG, "/event/new_msg", p -> {
			server.user(p);
			JSONArray out = new JSONArray();
			for (String id : p.getOrDefault("post_id", "").split(",")) {
				JSONObject log = id.isEmpty() ? null : log(id);
				if (log != null) {
					out.put(logView(log));
				}
			}
			return out;
		});
		// the creator edits his event: the same fields and checks as a new one
		server.action(InterfaceConfig.MODIFY_ACTIVITY_INFO, "/event/modify", p -> {
			String me = server.user(p);
			JSONObject e = event(p.get("id"));
			if (!me.equals(e.getString("uid"))) {
				throw new GoloServer.ApiError(1, "only the creator");
			}
			String subject = p.get("subject");
			if (subject == null || subject.trim().length() < 2) {
				throw new GoloServer.ApiError(1, "a title needs two characters");
			}
			long start = Long.parseLong(p.get("start_date")), end = Long.parseLong(p.get("end_date"));
			if (end < start) {
				throw new GoloServer.ApiError(START_PASSED, "the event ends before it starts");
			}
			int limit = Integer.parseInt(p.get("limit"));
			if (limit < 2 || limit > 250 || limit < e.getJSONObject("applies").length()) {
				throw new GoloServer.ApiError(LIMIT_OUT_OF_RANGE, "limit out of range");
			}
			e.put("subject", subject.trim()).put("start_date", start).put("end_date", end).put("limit", limit);
			for (String key : new String[] { "description", "cycle_start", "cycle_end", "label", "open_range", "need_car",
					"car_no", "type", "addr", "city_no", "lat", "lon", "des_lat", "des_lon" }) {
				if (p.containsKey(key) && !"null".equals(p.get(key))) {
					e.put(key, p.get(key));
				}
			}
			if (p.containsKey("imgs")) {
				e.put("imgs", new JSONArray(p.get("imgs")));
			}
			return new JSONObject().put("flag", 1).put("created", e.getLong("created")).put("imgs", e.optJSONArray("imgs"));
		});
		server.action(InterfaceConfig.EVENT_LOGS, "/event/logs", p -> {
			server.user(p);
			JSONArray logs = event(p.get("id")).optJSONArray("logs");
			int index = Integer.parseInt(p.getOrDefault("index", "1")), size = Integer.parseInt(p.getOrDefault("size", "20"));
			JSONArray out = new JSONArray();
			for (int i = (logs == null ? 0 : logs.length()) - 1 - (index - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
				out.put(logView(logs.getJSONObject(i)));
			}
			return out;
		});
		// the logs of the user's events (his own and those he applied to), newest first, each with its event's name
		server.action(InterfaceConfig.EVENT_ACTIVITIES, "/event/activities", p -> {
			String me = server.user(p);
			List<JSONObject> logs = new ArrayList<JSONObject>();
			for (JSONObject e : events.values()) {
				JSONArray of = me.equals(e.getString("uid")) || e.getJSONObject("applies").has(me) ? e.optJSONArray("logs") : null;
				for (int i = 0; of != null && i < of.length(); i++) {
					logs.add(of.getJSONObject(i));
				}
			}
			logs.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
			int index = Integer.parseInt(p.getOrDefault("index", "1")), size = Integer.parseInt(p.getOrDefault("size", "20"));
			JSONArray out = new JSONArray();
			for (JSONObject log : logs.subList(Math.min((index - 1) * size, logs.size()), Math.min(index * size, logs.size()))) {
				JSONObject e = event(log.getString("event_id")), v = logView(log);
				out.put(v.put("content", new JSONObject(v.getString("content")).put("event_id", e.getString("id"))
						.put("subject", e.getString("subject")).put("group_name", e.optString("group_name")).toString()));
			}
			return out;
		});
		// a user's attitude (type) to a log, his earlier one replaced; its writer is told (ring 24)
		server.action(InterfaceConfig.EVENT_ATTITUDE, "/event/attitude", p -> {
			String me = server.user(p);
			JSONObject log = log(p.get("post_id"));
			if (log == null) {
				throw new GoloServer.ApiError(1, "no such log");
			}
			JSONArray attitudes = log.getJSONArray("attitudes");
			for (int i = attitudes.length() - 1; i >= 0; i--) {
				if (me.equals(attitudes.getJSONObject(i).getJSONObject("user").getString("user_id"))) {
					attitudes.remove(i);
				}
			}
			attitudes.put(new JSONObject().put("type", p.get("type")).put("user", user(me)));
			if (!me.equals(log.getString("uid"))) {
				logNotice(log.getString("uid"), event(log.getString("event_id")), log);
			}
			return new JSONObject().put("attitudes", attitudes);
		});
		server.raw(InterfaceConfig.EVENT_SHARE_URL, "/event/share_page", this::sharePage);
		server.action(InterfaceConfig.EVENT_POST_COMMENT_GET, "/event/comments", p -> {
			server.user(p);
			return new JSONObject().put("comments", comments(event(p.containsKey("post_id") ? p.get("post_id") : p.get("id"))));
		});
	}

	/** An event's web page, which a shared link opens (query id): its title, time and place. */
	private void sharePage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
		String id = null;
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			if (pair.startsWith("id=")) {
				id = java.net.URLDecoder.decode(pair.substring(3), "UTF-8");
			}
		}
		JSONObject e = id == null ? null : events.get(id);
		String page = "<html><body>No such event</body></html>";
		if (e != null) {
			String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(e.optLong("start_date") * 1000));
			page = "<html><head><title>" + html(e.optString("subject")) + "</title></head><body><h1>" + html(e.optString("subject"))
					+ "</h1><p>" + when + "</p><p>" + html(e.optString("addr")) + "</p></body></html>";
		}
		byte[] body = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(e == null ? 404 : 200, body.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	interface Handler {
		Object handle(Map<String, String> p) throws Exception;
	}

	/** A new event by uid (of group gid, or none), open to everyone, from start to end (seconds). */
	public JSONObject add(String uid, String gid, String subject, long start, long end, int limit, double lat, double lon,
			String addr) throws Exception {
		String id = String.valueOf(ids.incrementAndGet());
		JSONObject e = new JSONObject().put("id", id).put("uid", uid).put("gid", gid == null ? "" : gid).put("cat", 1)
				.put("type", 1).put("subject", subject).put("description", "").put("start_date", start).put("end_date", end)
				.put("cycle_start", 0).put("cycle_end", 0).put("limit", limit).put("lat", lat).put("lon", lon)
				.put("des_lat", lat).put("des_lon", lon).put("addr", addr).put("open_range", 2).put("need_car", 0)
				.put("label", "").put("created", now()).put("applies", new JSONObject()).put("comments", new JSONArray());
		JSONObject g = gid == null ? null : server.groups.get(gid);
		if (g != null) {
			e.put("group_name", g.getString("name"));
		}
		Groups groups = server.area(Groups.class);
		if (groups != null) {
			// its chat (chat_id, which its page opens): a multi-chat of its creator and, as they apply, its applicants
			e.put("chat_id", groups.add(uid, subject, 1, "", lat, lon, addr).getString("id"));
		}
		events.put(id, e);
		return e;
	}

	/** The user applies to the event (with his car's plate, or ""); its creator is told (activity 1). */
	public void apply(JSONObject e, String userId, String carNo) throws Exception {
		e.getJSONObject("applies").put(userId, new JSONObject().put("created", now()).put("car_no", carNo));
		JSONObject chat = server.groups.get(e.optString("chat_id"));
		if (chat != null) {
			Groups.addMember(chat, userId);
		}
		if (!userId.equals(e.getString("uid"))) {
			activity(e.getString("uid"), "activity_type", "1", "sub_type", "1", "event_id", e.getString("id"), "gid", e.optString("gid"));
		}
	}

	/** The user's comment on the event (to_uid: the commenter he answers, or null); the creator and he are told (activity 2). */
	public JSONObject comment(JSONObject e, String userId, String content, String toUid) throws Exception {
		JSONObject c = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("uid", userId)
				.put("content", content).put("created", now());
		if (toUid != null) {
			c.put("to_uid", toUid);
		}
		e.getJSONArray("comments").put(c);
		java.util.Set<String> told = new java.util.LinkedHashSet<String>();
		told.add(e.getString("uid"));
		if (toUid != null) {
			told.add(toUid);
		}
		told.remove(userId);
		for (String to : told) {
			activity(to, "activity_type", "2", "sub_type", "1", "event_id", e.getString("id"), "gid", e.optString("gid"));
		}
		return c;
	}

	/**
	 * A log of the event by the user (content: its words as "content", pictures, voice; kept with who wrote it, as the
	 * log rows read it); its creator and applicants are told (ring 24).
	 */
	public JSONObject publishLog(JSONObject e, String userId, JSONObject content) throws Exception {
		content.put("user", user(userId));
		JSONObject log = new JSONObject().put("data_id", String.valueOf(ids.incrementAndGet())).put("uid", userId)
				.put("gid", e.optString("gid")).put("type", 3).put("content", content.toString()).put("created", now())
				.put("attitudes", new JSONArray()).put("comments", new JSONArray()).put("event_id", e.getString("id"));
		if (!e.has("logs")) {
			e.put("logs", new JSONArray());
		}
		e.getJSONArray("logs").put(log);
		java.util.Set<String> told = new java.util.LinkedHashSet<String>(applicants(e));
		told.add(e.getString("uid"));
		told.remove(userId);
		for (String to : told) {
			logNotice(to, e, log);
		}
		return log;
	}

	/** The user's comment on a log (to_uid: the commenter he answers, or null); the log's author and he are told (ring 24). */
	public JSONObject commentLog(JSONObject log, String userId, String content, String toUid) throws Exception {
		JSONObject c = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("uid", userId)
				.put("content", content).put("created", now());
		if (toUid != null) {
			c.put("to_uid", toUid);
		}
		log.getJSONArray("comments").put(c);
		java.util.Set<String> told = new java.util.LinkedHashSet<String>();
		told.add(log.getString("uid"));
		if (toUid != null) {
			told.add(toUid);
		}
		told.remove(userId);
		for (String to : told) {
			logNotice(to, event(log.getString("event_id")), log);
		}
		return c;
	}

	/** The event log with that id (of any event), or null. */
	public JSONObject log(String id) throws Exception {
		for (JSONObject e : events.values()) {
			JSONArray logs = e.optJSONArray("logs");
			for (int i = 0; logs != null && i < logs.length(); i++) {
				if (logs.getJSONObject(i).getString("data_id").equals(id)) {
					return logs.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** A log as the app reads it: its comments with their writers (and those they answer). */
	private JSONObject logView(JSONObject log) throws Exception {
		JSONObject v = new JSONObject(log.toString());
		JSONArray comments = v.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			c.put("user", user(c.getString("uid")));
			if (c.has("to_uid")) {
				c.put("to_user", user(c.getString("to_uid")));
			}
		}
		return v;
	}

	/** The notice of a log's news (ring 24: the event's and its group's log counts, the logs' "new messages" bar). */
	private void logNotice(String to, JSONObject e, JSONObject log) throws Exception {
		activity(to, "activity_type", "3", "ring", "24", "event_id", e.getString("id"), "post_id", log.getString("data_id"),
				"gid", e.optString("gid"));
	}

	/** A golo:iq:activity notice (fields: name, value, ...) to the user, through the chat stand-in. */
	private void activity(String to, String... fields) throws Exception {
		Chat chat = server.area(Chat.class);
		Map<String, String> notice = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			notice.put(fields[i], fields[i + 1]);
		}
		if (chat != null) {
			chat.xmpp.activity(to, notice);
		}
	}

	/** The event's applicants in the order they applied. */
	private static List<String> applicants(JSONObject e) throws Exception {
		JSONObject applies = e.getJSONObject("applies");
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = applies.keys(); it.hasNext();) {
			out.add(it.next());
		}
		out.sort((a, b) -> {
			int byTime = Long.compare(applies.optJSONObject(a).optLong("created"), applies.optJSONObject(b).optLong("created"));
			return byTime != 0 ? byTime : a.compareTo(b);
		});
		return out;
	}

	/**
	 * A page (index from 1) of the event's applicants as the detail answers them, each with the make (car_series_name) of the
	 * car he applied with (when he chose one) and how far (km) from the event's place he applied (when the app said where he was).
	 */
	private JSONArray applyUsers(JSONObject e, int index, int size) throws Exception {
		List<String> all = applicants(e);
		Cars cars = server.area(Cars.class);
		JSONArray out = new JSONArray();
		for (int i = Math.max(index - 1, 0) * size; i < Math.min(all.size(), Math.max(index, 1) * size); i++) {
			String uid = all.get(i);
			JSONObject apply = e.getJSONObject("applies").getJSONObject(uid);
			JSONObject car = cars == null ? null : cars.cars.get(apply.optString("car_no"));
			out.put(new JSONObject().put("user", user(uid).putOpt("car_series_name", car == null ? null : car.opt("car_series_name"))).put("post_id", e.getString("id")).put("type", "1").put("state", 1)
					.put("created", apply.getLong("created")).putOpt("dis", apply.has("lat") ? String.format(java.util.Locale.ROOT, "%.1f",
							distance(new double[] { apply.getDouble("lat"), apply.getDouble("lon") }, e) / 1000) : null));
		}
		return out;
	}

	/**
	 * The cars shared with the event: those it was published with (its car_no, car ids joined by commas), then the car
	 * each applicant applied with, in the order they applied.
	 */
	private List<JSONObject> sharedCars(JSONObject e) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Cars cars = server.area(Cars.class);
		for (String id : e.optString("car_no").split(",")) {
			JSONObject car = cars == null ? null : cars.cars.get(id.trim());
			if (car != null) {
				out.add(car);
			}
		}
		for (String uid : applicants(e)) {
			JSONObject car = cars == null ? null : cars.cars.get(e.getJSONObject("applies").getJSONObject(uid).optString("car_no"));
			if (car != null) {
				out.add(car);
			}
		}
		return out;
	}

	/** A page (index from 1) of the event's shared cars, each with its owner, as the detail and event.share_cars answer them. */
	private JSONArray carInfo(JSONObject e, int index, int size) throws Exception {
		List<JSONObject> all = sharedCars(e);
		JSONArray out = new JSONArray();
		for (JSONObject car : all.subList(Math.min(Math.max(index - 1, 0) * size, all.size()), Math.min(Math.max(index, 1) * size, all.size()))) {
			JSONObject row = user(car.getString("user_id")).put("mine_car_id", car.getString("mine_car_id"));
			for (String key : new String[] { "car_series_id", "car_series_name", "car_sub_type_name", "mine_car_plate_num" }) {
				row.putOpt(key, car.opt(key));
			}
			out.put(row);
		}
		return out;
	}

	/** The user's own events (of the cat and group asked for, when asked). */
	private List<JSONObject> mine(String me, Map<String, String> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : events.values()) {
			if (me.equals(e.optString("uid")) && (!p.containsKey("cat") || p.get("cat").equals(e.optString("cat")))
					&& (!p.containsKey("gid") || p.get("gid").equals(e.optString("gid")))) {
				out.add(e);
			}
		}
		return out;
	}

	/** Newest first. */
	private static JSONArray reversed(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = a.length() - 1; i >= 0; i--) {
			out.put(a.opt(i));
		}
		return out;
	}

	/** A page (index: 0 or 1 the first, size) of events answered as {events}. */
	private static JSONObject page(List<JSONObject> all, Map<String, String> p) throws Exception {
		int size = Integer.parseInt(p.getOrDefault("size", "20")), from = Math.max(Integer.parseInt(p.getOrDefault("index", "0")) - 1, 0) * size;
		return new JSONObject().put("events", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
	}

	/** What an operator keeps: an event of the demo technician's group, open ones of other drivers' and a shop's. */
	public void seed() {
		Groups groups = server.area(Groups.class);
		try {
			long day = 24 * 3600, now = now();
			add(groups.demoGroup.getString("user_id"), groups.demoGroup.getString("id"), "Sunday breakfast drive",
					now + day, now + 2 * day, 20, Maps.LAT, Maps.LON, "Alexanderplatz 1, Berlin");
			add(groups.otherGroup.getString("user_id"), groups.otherGroup.getString("id"), "Coast trip to Warnemuende",
					now + 3 * day, now + 4 * day, 2, 52.5163, 13.3777, "Pariser Platz, Berlin");
			// a popular one: fifteen drivers have applied (its page lists ten, "load more" the others), each from where he
			// was; the eleven new ones with their cars, which they share with it (ten listed, "load more" the other)
			JSONObject tour = add(groups.otherGroup.getString("user_id"), null, "Ring road night tour", now + 5 * day,
					now + 5 * day + 3 * 3600, 30, 52.5163, 13.3777, "Pariser Platz, Berlin");
			Accounts accounts = server.area(Accounts.class);
			List<String> drivers = new ArrayList<String>();
			for (String name : new String[] { "Tom Tyre", "Lena Lane", "Otto Oil", "Mia Mirror", "Paul Piston", "Nina Nitro", "Ivo Idle",
					"Rosa Rally", "Gus Gearbox", "Hal Hubcap", "Zoe Zigzag" }) {
				drivers.add(accounts.add(name.toLowerCase().replace(' ', '.') + "@golo.example", Accounts.DEMO_PASSWORD, name).id);
			}
			for (String email : new String[] { Chat.FRIEND_EMAIL, "ben.brake@golo.example", People.PAT_EMAIL, People.FRIDA_EMAIL }) {
				drivers.add(accounts.find(email).id);
			}
			String[] series = { "Golf", "Polo", "Passat", "Corsa", "Astra", "Fiesta", "Focus", "Clio", "Yaris", "Civic", "Octavia" };
			// each series' make with its id and auto_code as the app's brand picker gives them (Cars.brands); a make it does
			// not list has no id and its name as code, as the picker's codes are formed
			String[] makes = { "Volkswagen", "Volkswagen", "Volkswagen", "Opel", "Opel", "Ford", "Ford", "Renault", "Toyota", "Honda", "Skoda" };
			JSONArray brands = server.area(Cars.class).brands;
			for (int i = 0; i < drivers.size(); i++) {
				Map<String, String> car = new java.util.HashMap<String, String>();
				String make = i < series.length ? makes[i] : "";
				JSONObject brand = new JSONObject().put("carSeriesId", "").put("autoCode", make.toUpperCase(java.util.Locale.ROOT));
				for (int b = 0; b < brands.length(); b++) {
					brand = make.equals(brands.getJSONObject(b).getString("carSeriesName")) ? brands.getJSONObject(b) : brand;
				}
				car.put("car_series_id", brand.getString("carSeriesId"));
				car.put("car_series_name", make);
				car.put("auto_code", brand.getString("autoCode"));
				car.put("car_sub_type_name", i < series.length ? series[i] : "");
				car.put("mine_car_plate_num", "B-RT " + (101 + i));
				apply(tour, drivers.get(i), i < series.length ? server.area(Cars.class).add(drivers.get(i), car).getString("mine_car_id") : "");
				tour.getJSONObject("applies").getJSONObject(drivers.get(i)).put("created", now - (drivers.size() - i) * 600)
						.put("lat", 52.5163 + 0.01 * (i + 1)).put("lon", 13.3777 + 0.005 * i);
			}
			// a shop's event (category 2, its page the business one), named for the shop, out of town (not nearby)
			add("shop-1", null, "Free brake check", now + day, now + 2 * day, 20, 52.3906, 13.0645, "12 Ring Road, Potsdam")
					.put("cat", 2).put("group_name", "Ring Road Auto Service");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object create(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String subject = p.get("subject");
		if (subject == null || subject.trim().length() < 2) {
			throw new GoloServer.ApiError(1, "a title needs two characters");
		}
		long start = Long.parseLong(p.get("start_date")), end = Long.parseLong(p.get("end_date"));
		if (start < startOfToday() || end < start) {
			throw new GoloServer.ApiError(START_PASSED, "the event starts before today");
		}
		int limit = Integer.parseInt(p.get("limit"));
		if (limit < 2 || limit > 250) {
			throw new GoloServer.ApiError(LIMIT_OUT_OF_RANGE, "limit out of range");
		}
		if ("1".equals(p.get("need_car")) && p.get("car_no") == null) {
			throw new GoloServer.ApiError(NEEDS_CAR, "the event needs a car");
		}
		String gid = p.get("gid");
		JSONObject g = gid == null ? null : server.groups.get(gid);
		if (gid != null && (g == null || !me.equals(g.getString("user_id")))) {
			throw new GoloServer.ApiError(1, "only the group's leader");
		}
		JSONObject e = add(me, gid, subject.trim(), start, end, limit, Double.parseDouble(p.get("des_lat")),
				Double.parseDouble(p.get("des_lon")), p.containsKey("addr") ? p.get("addr") : "");
		for (String key : new String[] { "description", "cycle_start", "cycle_end", "label", "open_range", "need_car",
				"car_no", "type", "cat" }) {
			if (p.containsKey(key)) {
				e.put(key, p.get(key));
			}
		}
		if (p.containsKey("imgs")) {
			e.put("imgs", new JSONArray(p.get("imgs")));
		}
		return e.getString("id");
	}

	/** -2 over (its end, end_date + cycle_end, has passed), 0 cancelled, 5 under way (from start_date + cycle_start), 6 full, 1 open. */
	private static int state(JSONObject e) {
		return e.optLong("end_date") + e.optLong("cycle_end") < now() ? -2 : e.optBoolean("cancelled") ? 0
				: e.optLong("start_date") + e.optLong("cycle_start") <= now() ? 5 : e.optJSONObject("applies").length() >= e.optInt("limit") ? 6 : 1;
	}

	private JSONObject list(List<JSONObject> events, String me, double[] at) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject e : events) {
			out.put(view(e, me, at));
		}
		return new JSONObject().put("events", out);
	}

	/** An event as the app reads it (its counts and state computed, its applicants and comments left out). */
	private JSONObject view(JSONObject e, String me, double[] at) throws Exception {
		JSONObject v = new JSONObject(e.toString());
		v.remove("applies");
		v.remove("comments");
		v.remove("logs");
		v.remove("cancelled");
		v.put("state", state(e)).put("applied", e.getJSONObject("applies").length())
				.put("replys", e.getJSONArray("comments").length());
		if (at != null) {
			v.put("dis", String.format(java.util.Locale.ROOT, "%.1f", distance(at, e) / 1000));
		}
		return v;
	}

	private JSONArray comments(JSONObject e) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray comments = e.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = new JSONObject(comments.getJSONObject(i).toString());
			c.put("user", user(c.getString("uid")));
			if (c.has("to_uid")) {
				c.put("to_user", user(c.getString("to_uid")));
			}
			out.put(c);
		}
		return out;
	}

	private JSONObject user(String id) throws Exception {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User u = accounts == null ? null : accounts.users.get(id);
		return new JSONObject().put("user_id", id).put("nick_name", u == null ? id : u.nickName)
				.put("user_name", u == null ? id : u.userName).put("face_thumb", u == null || u.thumbUrl == null ? "" : u.thumbUrl)
				.put("sex", server.area(People.class).profileOf(id).sex).put("signature", "");
	}

	private JSONObject event(String id) throws GoloServer.ApiError {
		JSONObject e = id == null ? null : events.get(id);
		if (e == null) {
			throw new GoloServer.ApiError(NO_EVENT, "no such event");
		}
		return e;
	}

	private static double[] at(Map<String, String> p) {
		try {
			return new double[] { Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")) };
		} catch (Exception e) {
			return null;
		}
	}

	private static double distance(double[] at, JSONObject e) {
		return GoogleWeb.distance(at[0], at[1], e.optDouble("des_lat"), e.optDouble("des_lon"));
	}

	private static long startOfToday() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
