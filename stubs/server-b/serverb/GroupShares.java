// Stand-in for program B's group shares server: the reports members share into their car groups, searched.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The group shares area: a report a member shares into a car group (a group chat message carrying "check_report":
 * its url and title) is kept as the group's share of type 3, with the member, the report's kind (report_type: 1 a
 * full check, 2 a fast inspection) and car as the report area has them. A group's members search its shares (by
 * report_type, member uid or car_id) and list one member's, newest first. Members like and comment on a shared
 * report or a member's trip (the group's trip statistics list them); its owner is told (activity 3, ring 19 or 18),
 * as the square tells a post's writer (ring 16), and lists the entries with new comments or likes once
 * (group.share_new_msg).
 */
public class GroupShares {

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(7000);

	/** Shares, newest first. */
	public final List<JSONObject> shares = new CopyOnWriteArrayList<JSONObject>();

	/** user_id -> the entries others commented on or liked since the user last listed them: {ring, gid, entry}. */
	public final Map<String, List<JSONObject>> news = new java.util.concurrent.ConcurrentHashMap<String, List<JSONObject>>();

	/** trip id -> the likes and comments on that trip: {attitudes, comments}. */
	private final Map<String, JSONObject> tripReactions = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();

	public GroupShares(GoloServer server) {
		this.server = server;
		server.add(this);
		server.area(Chat.class).xmpp.groupListener = this::heard;
		server.action(InterfaceConfig.GROUP_SHARE_SEARCH, "/group/share_search", p -> page(p, "index"));
		server.action(InterfaceConfig.GROUP_SHARE_USER_LIST, "/group/share_user_list",
				p -> "4".equals(p.get("type")) ? server.area(Groups.class).memberAlarms(p) : page(p, null));
		server.action(InterfaceConfig.GROUP_SHARE_NEW_MSG, "/group/share_new_msg", this::newMessages);
		server.action(InterfaceConfig.GROUP_SHARE_ATTITUDE, "/group/share_attitude", p -> new JSONObject()
				.put("attitudes", react(p.get("post_id"), server.user(p), p.get("type"), null, p.get("gid")).getJSONArray("attitudes")));
		server.action(InterfaceConfig.GROUP_SHARE_REPLY, "/group/share_reply", p -> {
			String me = server.user(p);
			String words = p.get("content");
			if (words == null || words.trim().isEmpty()) {
				throw new GoloServer.ApiError(1, "an empty comment");
			}
			JSONObject comments = react(p.get("post_id"), me, p.containsKey("to_uid") ? p.get("to_uid") : "", words, p.get("gid"));
			return new JSONObject().put("comment", comments.getJSONArray("comments").getJSONObject(comments.getJSONArray("comments").length() - 1));
		});
	}

	/**
	 * A member's like (of a type; his earlier one goes) or, with words, his comment (to the user "to", or "") on a
	 * shared report or a trip (of the group gid, or null), as the share lists read them ({type, user} and {uid, to_uid,
	 * content, user, to_user}); its owner is told. Answers its likes and comments.
	 */
	public JSONObject react(String postId, String member, String typeOrTo, String words, String gid) throws Exception {
		JSONObject on = reactions(postId);
		if (words == null) {
			org.json.JSONArray attitudes = on.getJSONArray("attitudes");
			for (int i = attitudes.length() - 1; i >= 0; i--) {
				if (member.equals(attitudes.getJSONObject(i).getJSONObject("user").optString("user_id"))) {
					attitudes.remove(i);
				}
			}
			attitudes.put(new JSONObject().put("type", typeOrTo).put("user", who(member)));
		} else {
			JSONObject comment = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("uid", member)
					.put("to_uid", typeOrTo).put("content", words).put("created", System.currentTimeMillis() / 1000)
					.put("user", who(member));
			on.getJSONArray("comments").put(typeOrTo.isEmpty() ? comment : comment.put("to_user", who(typeOrTo)));
		}
		reacted(member, postId, gid);
		return on;
	}

	/** The likes and comments of a shared report (kept on the share) or a trip; else refused. */
	private JSONObject reactions(String postId) throws Exception {
		JSONObject share = share(postId);
		JSONObject on = share != null ? share : server.area(Maps.class).trips.containsKey(String.valueOf(postId))
				? tripReactions.computeIfAbsent(postId, k -> new JSONObject()) : null;
		if (on == null) {
			throw new GoloServer.ApiError(1, "no such share");
		}
		if (!on.has("comments")) {
			on.put("attitudes", new org.json.JSONArray()).put("comments", new org.json.JSONArray());
		}
		return on;
	}

	private JSONObject share(String id) {
		for (JSONObject s : shares) {
			if (s.optString("data_id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * A like or comment by me on a shared report (its sharer is told, ring 19) or a trip (its box's owner, ring 18, of
	 * the group named or else the first one the owner and I are both in).
	 */
	private void reacted(String me, String postId, String gid) throws Exception {
		JSONObject share = share(postId);
		if (share != null) {
			if (!me.equals(share.getString("user_id"))) {
				told(share.getString("user_id"), "19", share.getString("gid"), share);
			}
			return;
		}
		Maps maps = server.area(Maps.class);
		JSONObject trip = maps.trips.get(postId);
		String owner = maps.boxOwners.get(trip.getString("serial_no"));
		for (JSONObject g : new java.util.TreeMap<String, JSONObject>(server.groups).values()) {
			gid = gid == null && owner != null && Groups.isMember(g, owner) && Groups.isMember(g, me) ? g.getString("id") : gid;
		}
		if (owner != null && !me.equals(owner) && gid != null) {
			JSONObject d = null;
			String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(trip.getLong("start_time") * 1000));
			for (JSONObject t : maps.tripsOf(owner, day)) {
				d = t.getString("OTripRecordUID").equals(postId) ? t : d;
			}
			JSONObject info = Groups.tripInfo(d);
			JSONObject reactions = tripReactions.get(postId);
			told(owner, "18", gid, new JSONObject().put("data_id", postId).put("type", 5).put("gid", gid)
					.put("user_id", owner).put("create_time", d.getLong("start_time"))
					.put("attitudes", reactions.getJSONArray("attitudes")).put("comments", reactions.getJSONArray("comments"))
					.put("content", new JSONObject().put("plate_num", "").put("trip_info", info).toString()));
		}
	}

	/**
	 * Tells a user of a new comment or like (ring 16 a group post, 18 a trip, 19 a shared report) on his entry in the
	 * group gid: a notice (activity 3), and the entry kept for his new-message list.
	 */
	public void told(String to, String ring, String gid, JSONObject entry) throws Exception {
		news.computeIfAbsent(to, k -> new CopyOnWriteArrayList<JSONObject>()).add(0,
				new JSONObject().put("ring", ring).put("gid", gid).put("entry", entry));
		server.area(Chat.class).notice(to, "activity_type", "3", "ring", ring, "gid", gid, "post_id", entry.optString("data_id"));
	}

	/** The caller's entries with new comments or likes of the rings asked (comma-separated), of the group gid if given; listed once. */
	private Object newMessages(Map<String, String> p) throws Exception {
		List<JSONObject> mine = news.getOrDefault(server.user(p), new CopyOnWriteArrayList<JSONObject>());
		List<String> rings = java.util.Arrays.asList(String.valueOf(p.get("ring")).split(","));
		org.json.JSONArray out = new org.json.JSONArray();
		java.util.Set<String> listed = new java.util.HashSet<String>();
		for (JSONObject n : mine) {
			if (rings.contains(n.getString("ring")) && (p.get("gid") == null || p.get("gid").equals(n.getString("gid")))) {
				mine.remove(n);
				if (listed.add(n.getJSONObject("entry").optString("data_id"))) {
					out.put(n.getJSONObject("entry"));
				}
			}
		}
		return out;
	}

	/**
	 * A group's shared reports of a day (date yyyy-MM-dd), newest first, before max_time in ms, 20 a page, of the page's
	 * cell "type" if given (1 custom reports, 2 full checks, 3 fast inspections), with the day's counts of each cell.
	 */
	JSONObject day(JSONObject g, Map<String, String> p) throws Exception {
		long before = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) / 1000 : Long.MAX_VALUE;
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		int[] counts = new int[4];
		org.json.JSONArray list = new org.json.JSONArray();
		for (JSONObject s : shares) {
			if (s.getInt("type") == 3 && s.getString("gid").equals(g.getString("id"))
					&& day.format(new java.util.Date(s.getLong("create_time") * 1000)).equals(p.get("date"))) {
				int cell = "1".equals(s.getString("report_type")) ? 2 : "2".equals(s.getString("report_type")) ? 3 : 1;
				counts[cell]++;
				if (s.getLong("create_time") < before && list.length() < 20 && (p.get("type") == null || p.get("type").equals(String.valueOf(cell)))) {
					list.put(s);
				}
			}
		}
		return new JSONObject().put("list", list).put("custom_num", String.valueOf(counts[1]))
				.put("master_num", String.valueOf(counts[2])).put("onekey_num", String.valueOf(counts[3]));
	}

	/**
	 * A group's shared reports of a month (yyyy-MM): a row a member who shared, newest share first, before "before"
	 * (seconds), 20 at most, with his month's counts of each cell (custom_num, master_num, onekey_num, as {@link #day}).
	 */
	org.json.JSONArray month(JSONObject g, String month, long before) throws Exception {
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Map<String, JSONObject> rows = new java.util.LinkedHashMap<String, JSONObject>();
		for (JSONObject s : shares) {
			if (s.getInt("type") == 3 && s.getString("gid").equals(g.getString("id"))
					&& day.format(new java.util.Date(s.getLong("create_time") * 1000)).startsWith(month)) {
				JSONObject row = rows.get(s.getString("user_id"));
				if (row == null) {
					JSONObject shared = new JSONObject(s.getString("content"));
					row = new JSONObject().put("data_id", g.getString("id") + "-" + s.getString("user_id") + "-" + month).put("type", 3)
							.put("gid", g.getString("id")).put("user_id", s.getString("user_id")).put("create_time", s.getLong("create_time"))
							.put("content", new JSONObject().put("user", shared.getJSONObject("user")).put("plate_num", shared.optString("plate_num"))
									.put("custom_num", 0).put("master_num", 0).put("onekey_num", 0));
					rows.put(s.getString("user_id"), row);
				}
				String cell = "1".equals(s.getString("report_type")) ? "master_num" : "2".equals(s.getString("report_type")) ? "onekey_num" : "custom_num";
				JSONObject content = row.getJSONObject("content");
				content.put(cell, content.getInt(cell) + 1);
			}
		}
		org.json.JSONArray out = new org.json.JSONArray();
		for (JSONObject row : rows.values()) {
			if (row.getLong("create_time") < before && out.length() < 20) {
				out.put(row.put("content", row.getJSONObject("content").toString()));
			}
		}
		return out;
	}

	/** A user as a like or comment names him. */
	JSONObject who(String id) throws org.json.JSONException {
		Accounts.User u = server.area(Accounts.class).users.get(id);
		return new JSONObject().put("user_id", id).put("nick_name", u == null ? id : u.nickName);
	}

	/** A group message: a shared report becomes a share of the group. */
	private void heard(String groupId, String speaker, String body) throws Exception {
		JSONObject report = body == null ? null : new JSONObject(body).optJSONObject("check_report");
		Accounts.User user = server.area(Accounts.class).users.get(String.valueOf(speaker));
		if (report == null || user == null) {
			return;
		}
		JSONObject stored = null;
		for (JSONObject r : server.area(Reports.class).reports.values()) {
			if (report.optString("url").startsWith(r.getString("url"))) {
				stored = r;
			}
		}
		JSONObject content = new JSONObject().put("user", new JSONObject().put("nick_name", user.nickName).put("roles", user.roles))
				.put("report_info", new JSONObject().put("title", report.optString("title_name")).put("url", report.optString("url")));
		if (stored != null) {
			content.put("plate_num", stored.optString("mine_car_plate_num"));
		}
		shares.add(0, new JSONObject().put("data_id", String.valueOf(ids.incrementAndGet())).put("gid", groupId)
				.put("user_id", user.id).put("type", 3).put("create_time", System.currentTimeMillis() / 1000)
				.put("report_type", stored == null ? "" : stored.getInt("type") == 1 ? "1" : "2")
				.put("car_id", stored == null ? "" : stored.optString("car_id")).put("content", content.toString()));
	}

	/**
	 * A report (report_type 1 a full check, 2 a fast inspection) the user shared into group gid at a time (seconds), kept
	 * in its place among the shares, newest first.
	 */
	public JSONObject shared(String gid, Accounts.User user, String reportType, String title, String url, long at) throws Exception {
		JSONObject s = new JSONObject().put("data_id", String.valueOf(ids.incrementAndGet())).put("gid", gid).put("user_id", user.id)
				.put("type", 3).put("create_time", at).put("report_type", reportType).put("car_id", "")
				.put("content", new JSONObject().put("user", new JSONObject().put("nick_name", user.nickName).put("roles", user.roles))
						.put("report_info", new JSONObject().put("title", title).put("url", url)).toString());
		int i = 0;
		while (i < shares.size() && shares.get(i).getLong("create_time") >= at) {
			i++;
		}
		shares.add(i, s);
		return s;
	}

	/**
	 * A group's shares of a type, to its members: those meeting the filters sent (report_type, uid, car_id), paged by
	 * pageKey ("index", from 1) and size, or else from since_time up to before max_time (seconds).
	 */
	private Object page(Map<String, String> p, String pageKey) throws Exception {
		String me = server.user(p);
		JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
		if (g == null || !Groups.isMember(g, me)) {
			throw new GoloServer.ApiError(Groups.NOT_IN_GROUP, "not in this group");
		}
		int size = Integer.parseInt(p.getOrDefault("size", "20"));
		int skip = pageKey == null ? 0 : (Integer.parseInt(p.getOrDefault(pageKey, "1")) - 1) * size;
		long before = pageKey == null && p.get("max_time") != null && !"0".equals(p.get("max_time"))
				? Long.parseLong(p.get("max_time")) : Long.MAX_VALUE;
		long since = pageKey == null && p.get("since_time") != null ? Long.parseLong(p.get("since_time")) : 0;
		org.json.JSONArray out = new org.json.JSONArray();
		for (JSONObject s : shares) {
			boolean meets = s.getString("gid").equals(p.get("gid")) && String.valueOf(s.getInt("type")).equals(p.get("type"))
					&& s.getLong("create_time") < before && s.getLong("create_time") >= since;
			for (String key : new String[] { "report_type", "uid", "car_id" }) {
				String want = p.get(key);
				meets &= want == null || want.isEmpty() || want.equals(s.getString("uid".equals(key) ? "user_id" : key));
			}
			if (meets && skip-- <= 0 && out.length() < size) {
				out.put(s);
			}
		}
		return out;
	}
}
