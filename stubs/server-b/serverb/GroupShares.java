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
 * report_type, member uid or car_id) and list one member's, newest first.
 */
public class GroupShares {

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(7000);

	/** Shares, newest first. */
	public final List<JSONObject> shares = new CopyOnWriteArrayList<JSONObject>();

	public GroupShares(GoloServer server) {
		this.server = server;
		server.add(this);
		server.area(Chat.class).xmpp.groupListener = this::heard;
		server.action(InterfaceConfig.GROUP_SHARE_SEARCH, "/group/share_search", p -> page(p, "index"));
		server.action(InterfaceConfig.GROUP_SHARE_USER_LIST, "/group/share_user_list", p -> page(p, null));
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
