// Stand-in for program B's group server: car groups and multi-chats (create, lists, members, join, leave, board,
// members' settings, invitations, transfer, honours) and the group notices it sends through the chat stand-in.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The group area: every group.* action. Groups live in {@link GoloServer#groups} (the chat server fans group
 * messages out to their "members"); each also keeps its pending applications ("applies": user id -> text) and
 * its board ("messages"), its invitations ("invites": user id -> {by, content, created}), when each member joined
 * ("joined"), each member's own settings ("settings": user id -> {nick_name, is_close_notice, is_save, car_share: car id
 * -> what is shared}) and its honours. A group shares as many cars as its level has members ("standard"), a trial group
 * fewer ("car_standard") until its level is changed. Type 2 is a car group, type 1 a multi-chat (answered as type 0 to
 * a member who has not saved it to his contacts). What a group may be made of (levels with their classifications,
 * labels) is held here too. What happens to a group is told to its members as the server's notices: chat messages of
 * type 8 (a line in the group's chat) and golo:iq:activity notices (ring 20: a message on the board).
 */
public class Groups {

	/** Codes the app judges: group full, not a member / no such group. */
	public static final int GROUP_FULL = 100301, NOT_IN_GROUP = 100304;
	/**
	 * Codes the app judges: full for its level (the leader may raise its limit), not the leader (or not a member),
	 * a target outside the group (or an unreadable car_share), no such user.
	 */
	public static final int FULL_FOR_ITS_LEVEL = 100308, NOT_LEADER = 10002, NOT_A_MEMBER = 10001, NO_SUCH_USER = 30002;
	/** Codes the app judges: no room for the cars offered, for the group's level (the leader may raise it) or at all. */
	public static final int CARS_FULL_FOR_ITS_LEVEL = 100318, CARS_FULL = 100311;
	/** Group notices (a chat message's subtype): created, a member removed, dissolved, changed, a member taken in, level up and down. */
	public static final int CREATED = 1, KICKED = 3, DISSOLVED = 4, CHANGED = 6, TAKEN_IN = 7, LEVEL_UP = 8, LEVEL_DOWN = 9;

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(110000);
	/** When each application was made: group id + ":" + user id -> seconds. */
	private final Map<String, Long> appliedAt = new java.util.HashMap<String, Long>();
	/** The cars each applicant offers to share (group id + ":" + user id -> car_share), shared when he is taken in. */
	private final Map<String, JSONObject> appliedCars = new java.util.HashMap<String, JSONObject>();

	/** Levels (each with its classifications) and labels, as group.create_lable answers them. */
	public final JSONObject createData = new JSONObject();

	public Groups(GoloServer server) {
		this.server = server;
		server.add(this);
		try {
			createData();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		actions();
	}

	private void createData() throws Exception {
		JSONArray classify = new JSONArray()
				.put(new JSONObject().put("id", "1").put("name", "Driving club").put("notice", "Trips together")
						.put("car_share", new JSONArray()))
				.put(new JSONObject().put("id", "2").put("name", "Car brand club").put("notice", "Owners of one brand")
						.put("car_share", new JSONArray()));
		createData.put("version", 1)
				.put("level", new JSONArray()
						.put(new JSONObject().put("id", "1").put("upper", "50").put("name", "Small group")
								.put("remark", " (50 members)").put("notice", "Up to 50 members").put("classify", classify))
						.put(new JSONObject().put("id", "2").put("upper", "250").put("name", "Large group")
								.put("remark", " (250 members)").put("notice", "Up to 250 members").put("classify", classify)))
				.put("label", new JSONArray().put(new JSONObject().put("id", "1").put("name", "Road trips"))
						.put(new JSONObject().put("id", "2").put("name", "Food"))
						.put(new JSONObject().put("id", "3").put("name", "Films")));
	}

	private void actions() {
		server.action(InterfaceConfig.GROUP_CREATE_LABLE, "/group/create_lable", p -> {
			server.user(p);
			return createData;
		});
		server.action(InterfaceConfig.GROUP_CREATE, "/group/create", this::create);
		server.action(InterfaceConfig.GROUP_CHANGE, "/group/change", p -> {
			JSONObject g = group(p);
			if (!server.user(p).equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(NOT_LEADER, "only the leader upgrades the group");
			}
			g.put("type", 2).put("name", p.get("name"));
			return null;
		});
		server.action(InterfaceConfig.GROUP_SEARCH, "/group/search", this::search);
		server.action(InterfaceConfig.GROUP_LIST, "/group/list", p -> list(server.user(p), p.get("type"), null));
		server.action(InterfaceConfig.GROUP_GLIST, "/group/glist", p -> {
			String me = server.user(p);
			String id = p.get("group_id");
			if (id != null && (!server.groups.containsKey(id) || !isMember(server.groups.get(id), me))) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			return list(p.getOrDefault("user_id", me), p.get("type"), id); // the user asked about (a friend's card), else the caller
		});
		server.action(InterfaceConfig.GROUP_DETAIL, "/group/detail", p -> detail(group(p), server.user(p)));
		server.action(InterfaceConfig.GROUP_SHARE_DAY_LIST, "/group/share_day_list", this::dayList);
		server.action(InterfaceConfig.GROUP_SHARE_REMIND_COUNT, "/group/share_remind_count", this::alarmCounts);
		server.action(InterfaceConfig.GROUP_REMIND_MONTH_LIST, "/group/remind_month_list", this::alarmMonth);
		server.action(InterfaceConfig.GROUP_REMIND_STATISTICS, "/group/remind_statistics", this::alarmStatistics);
		server.action(InterfaceConfig.GROUP_RANK_GET_BY_DAY, "/group/rank_get_by_day", p -> rank(p, p.get("date")));
		server.action(InterfaceConfig.GROUP_RANK_GET_BY_MONTH, "/group/rank_get_by_month", p -> rank(p, p.get("month")));
		server.action(InterfaceConfig.GROUP_GET, "/group/get", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			// what I set for the group (my nickname in it, its notices, the cars I share with it, a JSON array);
			// expiration_date: the end of its paid service (seconds), kept by the order area; a group never paid for
			// ends where it began
			JSONObject mine = settings(g, me);
			return view(g, me).put("expiration_date", g.optLong("expiration", g.optLong("created"))).put("is_close_notice", mine.getString("is_close_notice"))
					.put("nick_name", groupNick(g, me)).put("car_share", sharedCars(g, me)).put("level", g.optString("level"))
					.put("is_shield", g.optString("is_shield", "0")).put("is_zprivate", g.optString("is_zprivate", "0"))
					.put("level_option", createData.getJSONArray("level"));
		});
		server.action(InterfaceConfig.GROUP_SET, "/group/set", this::set);
		// a multi-chat kept in (or taken out of) my contacts: each call turns it over
		server.action(InterfaceConfig.GROUP_SAVE, "/group/save", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!isMember(g, me)) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			JSONObject mine = settings(g, me);
			mine.put("is_save", "1".equals(mine.getString("is_save")) ? "0" : "1");
			return null;
		});
		server.action(InterfaceConfig.GROUP_TRANSFER, "/group/transfer", this::transfer);
		server.action(InterfaceConfig.GROUP_COME, "/group/come", this::invite);
		server.action(InterfaceConfig.GROUP_DEL_COME, "/group/del_come", this::deleteCome);
		server.action(InterfaceConfig.GROUP_SEND_NOTICE, "/group/send_notice", this::askLeader);
		server.action(InterfaceConfig.GROUP_RANK_HONOR, "/group/rank_honor", this::honours);
		// the applications to the groups I lead made after min_time (and up to max_time), as the chat service keeps them
		server.action(InterfaceConfig.GROUP_GET_GROUP_NOTICE, "/group/get_group_notice", p -> {
			String me = server.user(p);
			long after = p.containsKey("min_time") ? Long.parseLong(p.get("min_time")) : 0;
			long until = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) : Long.MAX_VALUE;
			JSONArray out = new JSONArray();
			for (JSONObject row : applications(me, after)) {
				if (row.getLong("created") <= until) {
					out.put(new JSONObject().put("user_id", row.get("user_id")).put("nick_name", row.get("nick_name"))
							.put("sex", server.area(People.class).profileOf(row.getString("user_id")).sex).put("roles", roles(row.getString("user_id"))).put("group_id", row.get("group_id"))
							.put("group_name", row.get("group_name")).put("gface_thumb", row.get("avatar_thumb"))
							.put("content", row.get("content")).put("created", row.get("created")));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.GROUP_MEMBER_DETAIL, "/group/member_detail", p -> {
			server.user(p);
			JSONObject g = group(p);
			JSONArray out = new JSONArray();
			for (String id : members(g)) {
				if (p.get("target_id") == null || p.get("target_id").equals(id)) {
					out.put(member(g, id));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.GROUP_MEMBER_LIST, "/group/member_list", p -> {
			server.user(p);
			JSONObject g = group(p);
			JSONArray out = new JSONArray();
			for (String id : members(g)) {
				out.put(member(g, id));
			}
			return out;
		});
		// the cars the members share with the group, each with its owner and whether the group may see it
		server.action(InterfaceConfig.GROUP_CAR_LIST, "/group/car_list", p -> {
			server.user(p);
			JSONObject g = group(p);
			JSONArray out = new JSONArray();
			for (String id : members(g)) {
				JSONArray cars = sharedCars(g, id);
				for (int i = 0; i < cars.length(); i++) {
					JSONObject car = cars.getJSONObject(i);
					out.put(new JSONObject().put("user_id", id).put("nick_name", groupNick(g, id)).put("sex", server.area(People.class).profileOf(id).sex)
							.put("role", roles(id)).put("car_id", car.getString("car_id")).put("drive_car_name", car.getString("car_name"))
							.put("is_public_cs", car.optString("is_public_cs", "1"))
							.put("appliedTime", String.valueOf(g.optJSONObject("joined").optLong(id, g.optLong("created")))));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.GROUP_APPLY_JOIN, "/group/apply_join", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (isMember(g, me)) {
				throw new GoloServer.ApiError(1, "already a member");
			}
			JSONObject cars = offered(me, p.get("car_share"));
			room(g, cars);
			askToJoin(g, me, p.containsKey("content") ? p.get("content") : "");
			appliedCars.put(g.getString("id") + ":" + me, cars);
			return null;
		});
		// the applications to the groups I lead made after "created" (seconds) and the invitations to me: rows of type "1",
		// a request I may accept, from the user who makes it (the applicant, the one who invited me); in_group "0": pending
		server.action(InterfaceConfig.GROUP_GET_COME, "/group/get_come", p -> {
			String me = server.user(p);
			long after = p.containsKey("created") ? Long.parseLong(p.get("created")) : 0;
			JSONArray out = new JSONArray(applications(me, after));
			for (JSONObject g : server.groups.values()) {
				JSONObject invite = g.getJSONObject("invites").optJSONObject(me);
				if (invite != null && invite.getLong("created") > after) {
					String by = invite.getString("by");
					out.put(new JSONObject().put("user_id", by).put("sex", server.area(People.class).profileOf(by).sex).put("roles", roles(by)).put("nick_name", nickName(by))
							.put("group_id", g.getString("id")).put("group_name", g.getString("name"))
							.put("avatar_thumb", g.optString("avatar_thumb")).put("content", invite.getString("content"))
							.put("created", invite.getLong("created")).put("in_group", "0").put("type", "1").put("is_valid", "1"));
				}
			}
			return out;
		});
		server.action(InterfaceConfig.GROUP_CANCEL_APPLY, "/group/cancel_apply", p -> {
			String me = server.user(p);
			if (group(p).getJSONObject("applies").remove(me) == null) {
				throw new GoloServer.ApiError(1, "no application");
			}
			return null;
		});
		// the leader takes applicants (user_ids, or the row's user in leader_id as the new-friends page sends it) in;
		// "12": the invited user (leader_id's invitation) accepts, with the cars he offers (car_share) if the group has room
		server.action(InterfaceConfig.GROUP_AGREE, "/group/agree", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			JSONObject invite = g.getJSONObject("invites").optJSONObject(me);
			if ("12".equals(p.get("type")) && invite != null) {
				JSONObject cars = offered(me, p.get("car_share"));
				room(g, cars);
				appliedCars.put(g.getString("id") + ":" + me, cars);
				takeIn(g, invite.getString("by"), me);
				return null;
			} else if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(NOT_A_MEMBER, "no invitation to this group");
			}
			String users = p.containsKey("user_ids") ? p.get("user_ids") : "";
			if (p.containsKey("leader_id") && g.getJSONObject("applies").has(p.get("leader_id"))) {
				users = p.get("leader_id");
			}
			for (String id : users.split(",")) {
				if (g.getJSONObject("applies").has(id) && me.equals(g.getString("user_id"))) {
					takeIn(g, me, id);
				}
			}
			return null;
		});
		server.action(InterfaceConfig.GROUP_INVITE, "/group/invite", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!isMember(g, me)) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			for (String id : (p.containsKey("user_ids") ? p.get("user_ids") : "").split(",")) {
				if (!id.isEmpty()) {
					addMember(g, id);
				}
			}
			return null;
		});
		server.action(InterfaceConfig.GROUP_QUIT, "/group/quit", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!isMember(g, me)) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			removeMember(g, me);
			countCars(g);
			return null;
		});
		server.action(InterfaceConfig.GROUP_KICKED, "/group/kicked", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(1, "only the leader removes members");
			}
			// the group screens send the members as user_id, the chat's group settings as target_id (beside the caller's user_id)
			for (String id : (p.get("target_id") != null ? p.get("target_id") : p.get("user_id")).split(",")) {
				if (!id.equals(me) && isMember(g, id)) {
					notice(g, me, KICKED, id, groupNick(g, id) + " was removed from the group");
					removeMember(g, id);
				}
			}
			countCars(g);
			return null;
		});
		server.action(InterfaceConfig.GROUP_RELIEVE, "/group/relieve", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(1, "only the leader dismisses the group");
			}
			dissolve(g);
			return null;
		});
		server.action(InterfaceConfig.GROUP_UPDATE_INFO, "/group/update_info", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(1, "only the leader changes the group");
			}
			int before = g.optInt("standard");
			for (String key : new String[] { "name", "des", "level", "is_shield", "is_zprivate" }) {
				if (p.containsKey(key)) {
					g.put(key, p.get(key));
				}
			}
			if (p.containsKey("level")) {
				g.put("standard", Integer.parseInt(p.get("level"))).remove("car_standard");
			}
			// the members hear of a new name or description, and of a level raised or lowered
			if (p.containsKey("name") || p.containsKey("des")) {
				notice(g, me, CHANGED, null, nickName(me) + (p.containsKey("name") ? " renamed the group " + g.getString("name")
						: " changed the group's introduction"));
			}
			if (g.optInt("standard") != before) {
				notice(g, me, g.optInt("standard") > before ? LEVEL_UP : LEVEL_DOWN, null,
						nickName(me) + " changed the group's level to " + g.optInt("standard") + " members");
			}
			return new JSONObject().put("level", g.optString("level")).put("standard", g.optInt("standard"))
					.put("classify", g.optString("classify")).put("classify_id", g.optInt("classify_id"));
		});
		// a member's recruiting notice: the text and the pictures (parts image0..) and voice that came with it
		server.action(InterfaceConfig.GROUP_PUT_BULLETIN, "/group/put_bulletin", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!isMember(g, me)) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			JSONArray images = new JSONArray();
			for (int i = 0; p.containsKey(GoloServer.FILE_PREFIX + "image" + i); i++) {
				images.put(p.get(GoloServer.FILE_PREFIX + "image" + i));
			}
			if (!g.has("bulletins")) {
				g.put("bulletins", new JSONArray());
			}
			g.getJSONArray("bulletins").put(new JSONObject().put("user_id", me).put("content", p.get("content"))
					.put("images", images).put("voice", p.containsKey(GoloServer.FILE_PREFIX + "voice")
							? p.get(GoloServer.FILE_PREFIX + "voice") : "").put("created", now()));
			return null;
		});
		server.action(InterfaceConfig.GROUP_LEAVE_MESSAGE, "/group/leave_message", p -> {
			String me = server.user(p);
			JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
			if (g == null) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "no such group");
			}
			leaveMessage(g, me, p.get("content"));
			return null;
		});
	}

	/** A message on the group's board; the other members are told (activity 3, ring 20: the board's new messages). */
	public void leaveMessage(JSONObject g, String userId, String content) throws Exception {
		g.getJSONArray("messages").put(new JSONObject().put("user_id", userId).put("nick_name", nickName(userId))
				.put("face_thumb", "").put("content", content).put("created", now()));
		for (String member : members(g)) {
			if (!member.equals(userId)) {
				activity(member, "activity_type", "3", "ring", "20", "gid", g.getString("id"));
			}
		}
	}

	/**
	 * The user is taken in by the leader (by: from an application) or the member who invited him, with the cars he
	 * offered; the members are told (notice 7).
	 */
	public void takeIn(JSONObject g, String by, String userId) throws Exception {
		g.getJSONObject("applies").remove(userId);
		g.getJSONObject("invites").remove(userId);
		addMember(g, userId);
		JSONObject cars = appliedCars.remove(g.getString("id") + ":" + userId);
		for (java.util.Iterator<String> it = cars == null ? new ArrayList<String>().iterator() : cars.keys(); it.hasNext();) {
			String carId = it.next();
			settings(g, userId).getJSONObject("car_share").put(carId, cars.getJSONObject(carId).put("is_public_cs", "1"));
		}
		countCars(g);
		notice(g, by, TAKEN_IN, userId, nickName(userId) + " joined the group " + g.getString("name"));
	}

	/** The group dissolved by its leader: it is gone, and its other members are told (notice 4). */
	public void dissolve(JSONObject g) throws Exception {
		server.groups.remove(g.getString("id"));
		notice(g, g.getString("user_id"), DISSOLVED, null, nickName(g.getString("user_id")) + " dissolved the group " + g.getString("name"));
	}

	/**
	 * The member's own settings of the group: group.set's nickname and notices (is_close_notice "1": muted; "field" 1,
	 * a multi-chat's switch, turns them over), the cars shared with it (car_share, keyed by car id, with what of each;
	 * is_del "1" takes them back, as does an empty value) and, by the leader, whether a member's car is shown to the group (is_public_cs for
	 * the car_id of setter).
	 */
	private Object set(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = group(p);
		if (!isMember(g, me)) {
			throw new GoloServer.ApiError(NOT_LEADER, "not a member");
		}
		JSONObject mine = settings(g, me);
		if (p.containsKey("nick_name")) {
			if (p.get("nick_name").trim().isEmpty()) {
				throw new GoloServer.ApiError(1, "an empty nickname");
			}
			mine.put("nick_name", p.get("nick_name").trim());
		}
		if (p.containsKey("is_close_notice")) {
			mine.put("is_close_notice", "1".equals(p.get("is_close_notice")) ? "1" : "0");
		}
		if ("1".equals(p.get("field"))) {
			mine.put("is_close_notice", "1".equals(mine.getString("is_close_notice")) ? "0" : "1");
		}
		if (p.containsKey("car_share")) {
			JSONObject sent;
			try {
				sent = new JSONObject(p.get("car_share"));
			} catch (org.json.JSONException e) {
				throw new GoloServer.ApiError(NOT_A_MEMBER, "car_share is no JSON object");
			}
			Cars cars = server.area(Cars.class);
			for (java.util.Iterator<String> it = sent.keys(); it.hasNext();) {
				String carId = it.next();
				JSONObject car = cars == null ? null : cars.cars.get(carId);
				if (car == null || !me.equals(car.getString("user_id"))) {
					throw new GoloServer.ApiError(NOT_LEADER, "not your car");
				}
			}
			for (java.util.Iterator<String> it = sent.keys(); it.hasNext();) {
				String carId = it.next();
				if ("1".equals(p.get("is_del")) || "".equals(sent.get(carId))) {
					mine.getJSONObject("car_share").remove(carId);
				} else {
					JSONObject what = sent.optJSONObject(carId) == null ? new JSONObject() : sent.getJSONObject(carId);
					JSONObject before = mine.getJSONObject("car_share").optJSONObject(carId);
					mine.getJSONObject("car_share").put(carId, what.put("is_public_cs", before == null ? "1" : before.optString("is_public_cs", "1")));
				}
			}
			countCars(g);
		}
		if (p.containsKey("is_public_cs")) {
			String owner = p.containsKey("setter") ? p.get("setter") : me;
			JSONObject shared = isMember(g, owner) ? settings(g, owner).getJSONObject("car_share").optJSONObject(String.valueOf(p.get("car_id"))) : null;
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(NOT_LEADER, "only the leader");
			}
			if (shared == null) {
				throw new GoloServer.ApiError(NOT_A_MEMBER, "no such car in the group");
			}
			shared.put("is_public_cs", "0".equals(p.get("is_public_cs")) ? "0" : "1");
		}
		return null;
	}

	/** The leader hands the group to a member, who leads it from then on (first among the members); the members are told. */
	private Object transfer(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = group(p);
		String target = p.get("target_id");
		if (!me.equals(g.getString("user_id"))) {
			throw new GoloServer.ApiError(NOT_LEADER, "only the leader hands the group on");
		}
		if (target == null || user(target) == null) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "no such user");
		}
		if (!isMember(g, target) || target.equals(me)) {
			throw new GoloServer.ApiError(NOT_A_MEMBER, "the target is not in the group");
		}
		removeMember(g, target);
		JSONArray members = new JSONArray().put(target);
		for (String id : members(g)) {
			members.put(id);
		}
		g.put("members", members).put("user_id", target);
		notice(g, me, CHANGED, target, nickName(me) + " handed the group to " + nickName(target));
		return null;
	}

	/** A member invites users (user_ids) with a text: each sees the invitation among his new group friends. */
	private Object invite(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = group(p);
		if (!isMember(g, me)) {
			throw new GoloServer.ApiError(NOT_A_MEMBER, "not in this group");
		}
		for (String id : (p.containsKey("user_ids") ? p.get("user_ids") : "").split(",")) {
			if (!id.isEmpty() && !isMember(g, id) && user(id) != null) {
				come(g, me, id, p.containsKey("content") ? p.get("content") : "");
			}
		}
		return null;
	}

	/**
	 * The member (by) invites the user with a text: he sees it among his new group friends, where he may accept it (his
	 * chat service fetches them on activity 12).
	 */
	public void come(JSONObject g, String by, String userId, String content) throws Exception {
		g.getJSONObject("invites").put(userId, new JSONObject().put("by", by).put("content", content).put("created", now()));
		activity(userId, "activity_type", "12", "gid", g.getString("id"));
	}

	/**
	 * Deletes a row of the new group friends: an invitation (the invitee's own, whichever id his row sends; or, by the
	 * leader, the one sent to invite_id) or an application (apply_id: the leader's, of that applicant, or the
	 * applicant's own).
	 */
	private Object deleteCome(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = group(p);
		boolean leader = me.equals(g.getString("user_id"));
		String invited = g.getJSONObject("invites").has(me) ? me : leader ? p.get("invite_id") : null;
		String applied = leader ? p.get("apply_id") : me;
		boolean gone = invited != null && g.getJSONObject("invites").remove(invited) != null;
		if (applied != null && !"0".equals(applied) && g.getJSONObject("applies").remove(applied) != null) {
			gone = true;
		}
		if (!gone) {
			throw new GoloServer.ApiError(NOT_A_MEMBER, "no such invitation or application");
		}
		return null;
	}

	/**
	 * An applicant to a full group asks its leader to raise the limit (type 1: members, 2: shared cars): the leader
	 * gets it as a chat message from him with an upgrade card.
	 */
	private Object askLeader(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = group(p);
		String text = p.get("msg") != null && !p.get("msg").trim().isEmpty() ? p.get("msg")
				: nickName(me) + " would like to join " + g.getString("name") + ("2".equals(p.get("type"))
						? ", which has no room for his car: please raise its limit of shared cars" : ", which is full: please raise its member limit");
		Chat chat = server.area(Chat.class);
		if (chat != null) {
			chat.xmpp.message(me, g.getString("user_id"), "chat", new JSONObject().put("type", 1).put("text", text)
					.put("upgrade", new JSONObject().put("group_id", g.getString("id")).put("group_name", g.getString("name"))
							.put("type", "2".equals(p.get("type")) ? "2" : "1")));
		}
		return null;
	}

	/** A page (offset: its index, length) of the group's honours, with how many of each level it holds. */
	private Object honours(Map<String, String> p) throws Exception {
		server.user(p);
		JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
		if (g == null) {
			throw new GoloServer.ApiError(NOT_IN_GROUP, "no such group");
		}
		JSONArray all = g.getJSONArray("honours");
		int[] count = new int[4];
		for (int i = 0; i < all.length(); i++) {
			int level = all.getJSONObject(i).optInt("level");
			if (level >= 1 && level <= 3) {
				count[level]++;
			}
		}
		int length = Integer.parseInt(p.getOrDefault("length", "10"));
		int from = Integer.parseInt(p.getOrDefault("offset", "0")) * length;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(all.length(), from + length); i++) {
			page.put(all.get(i));
		}
		return new JSONObject().put("count", new JSONObject().put("count_1", count[1]).put("count_2", count[2]).put("count_3", count[3]))
				.put("data", page);
	}

	/**
	 * An honour the group won (level 1 to 3) for a figure, on its honour wall; type: how the app converts the figure to
	 * the user's units (1 and 10 a length in metres, 3 a speed, 5 a fuel use; others shown as given).
	 */
	public JSONObject honour(JSONObject g, String name, int level, String value, int type, String date) throws Exception {
		JSONObject h = People.honour(name, level, value, date).put("type", type);
		g.getJSONArray("honours").put(h);
		return h;
	}

	/** The applications to the groups the user leads made after the time given (seconds), as group.get_come rows. */
	private List<JSONObject> applications(String leader, long after) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : server.groups.values()) {
			JSONObject applies = g.getJSONObject("applies");
			for (java.util.Iterator<String> it = applies.keys(); it.hasNext() && leader.equals(g.getString("user_id"));) {
				String id = it.next();
				long at = appliedAt.containsKey(g.getString("id") + ":" + id) ? appliedAt.get(g.getString("id") + ":" + id) : 0;
				if (at > after) {
					out.add(new JSONObject().put("user_id", id).put("sex", server.area(People.class).profileOf(id).sex).put("roles", "").put("nick_name", nickName(id))
							.put("group_id", g.getString("id")).put("group_name", g.getString("name"))
							.put("avatar_thumb", g.optString("avatar_thumb")).put("content", applies.getString(id))
							.put("created", at).put("in_group", "0").put("type", "1").put("is_valid", "1"));
				}
			}
		}
		return out;
	}

	/**
	 * The cars the user offers to share with a group (car_share: a JSON object keyed by car id, as group.set takes it),
	 * none when not given; each must be his.
	 */
	private JSONObject offered(String me, String carShare) throws Exception {
		JSONObject sent;
		try {
			sent = carShare == null || carShare.isEmpty() ? new JSONObject() : new JSONObject(carShare);
		} catch (org.json.JSONException e) {
			throw new GoloServer.ApiError(NOT_A_MEMBER, "car_share is no JSON object");
		}
		Cars cars = server.area(Cars.class);
		for (java.util.Iterator<String> it = sent.keys(); it.hasNext();) {
			JSONObject car = cars == null ? null : cars.cars.get(it.next());
			if (car == null || !me.equals(car.getString("user_id"))) {
				throw new GoloServer.ApiError(NOT_LEADER, "not your car");
			}
		}
		return sent;
	}

	/**
	 * Whether the group has room for one more member and the cars he offers: a group full for a level below the
	 * largest may be raised (the joiner is offered to ask its leader, group.send_notice type 1 or 2), else it is full.
	 */
	private void room(JSONObject g, JSONObject cars) throws Exception {
		int standard = g.optInt("standard", 250), shared = 0;
		boolean raise = standard < topLevel();
		if (g.getJSONArray("members").length() >= standard) {
			throw raise ? new GoloServer.ApiError(FULL_FOR_ITS_LEVEL, "full for its level") : new GoloServer.ApiError(GROUP_FULL, "the group is full");
		}
		for (String id : members(g)) {
			shared += sharedCars(g, id).length();
		}
		if (cars.length() > 0 && shared + cars.length() > g.optInt("car_standard", standard)) {
			throw raise ? new GoloServer.ApiError(CARS_FULL_FOR_ITS_LEVEL, "no room for more cars at its level")
					: new GoloServer.ApiError(CARS_FULL, "no room for more cars");
		}
	}

	/** The largest member limit a group may be raised to (its largest level). */
	private int topLevel() throws Exception {
		JSONArray levels = createData.getJSONArray("level");
		int top = 0;
		for (int i = 0; i < levels.length(); i++) {
			top = Math.max(top, levels.getJSONObject(i).getInt("upper"));
		}
		return top;
	}

	/** What the member set for the group (made when first asked): a multi-chat counts as saved until he unsaves it. */
	private static JSONObject settings(JSONObject g, String member) throws Exception {
		JSONObject all = g.getJSONObject("settings");
		if (!all.has(member)) {
			all.put(member, new JSONObject().put("is_close_notice", "0").put("is_save", "1").put("car_share", new JSONObject()));
		}
		return all.getJSONObject(member);
	}

	/** The member's nickname in the group: the one he set there, else his own. */
	private String groupNick(JSONObject g, String member) throws Exception {
		return g.getJSONObject("settings").has(member) && settings(g, member).has("nick_name")
				? settings(g, member).getString("nick_name") : nickName(member);
	}

	/** The cars the member shares with the group: each car's id, plate, name, box and what of it is shared. */
	private JSONArray sharedCars(JSONObject g, String member) throws Exception {
		JSONArray out = new JSONArray();
		JSONObject shared = settings(g, member).getJSONObject("car_share");
		Cars cars = server.area(Cars.class);
		for (java.util.Iterator<String> it = shared.keys(); it.hasNext();) {
			String carId = it.next();
			JSONObject car = cars == null ? null : cars.cars.get(carId);
			if (car != null) {
				JSONObject c = new JSONObject(shared.getJSONObject(carId).toString()).put("car_id", carId)
						.put("car_plate", car.optString("mine_car_plate_num")).put("sn", car.optString("serial_no"))
						.put("car_name", car.optString("mine_car_name", car.optString("car_series_name")));
				out.put(c);
			}
		}
		return out;
	}

	/** Keeps the group's count of the cars its members share with it (count_car_share), as the lists answer it. */
	private void countCars(JSONObject g) throws Exception {
		int cars = 0;
		for (String id : members(g)) {
			cars += sharedCars(g, id).length();
		}
		g.put("count_car_share", cars);
	}

	/**
	 * A group notice: a chat message of type 8 (subtype sub, about target) from the user who acted, in the group's
	 * room, to each member but him (to each, when he is the only one); the app keeps it as a line of the group's chat.
	 */
	private void notice(JSONObject g, String from, int sub, String target, String text) throws Exception {
		Chat chat = server.area(Chat.class);
		List<String> to = members(g);
		if (to.size() > 1) {
			to.remove(from);
		}
		for (String member : chat == null ? new ArrayList<String>() : to) {
			JSONObject body = new JSONObject().put("type", 8).put("subtype", sub).put("room_id", g.getString("id"))
					.put("room_type", "group").put("text", text);
			if (target != null) {
				body.put("target", target);
			}
			chat.xmpp.message(from, member, "chat", body);
		}
	}

	/** A golo:iq:activity notice (fields: name, value, ...) to the user, through the chat stand-in. */
	private void activity(String to, String... fields) throws Exception {
		Chat chat = server.area(Chat.class);
		Map<String, String> notice = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			notice.put(fields[i], fields[i + 1]);
		}
		if (chat != null) {
			chat.xmpp.activity(to, notice);
		}
	}

	private String roles(String id) {
		Accounts.User u = user(id);
		return u == null ? "1" : u.roles;
	}

	/**
	 * A group's statistics of a day (plant_type 5: its members' trips that have ended, newest first, each with its driver
	 * as user, before max_time in ms, 20 a page, with the day's totals: count_num, mileage km, cost_time minutes, cost_oil
	 * litres; plant_type 4: its members' alarms told to it, see {@link #alarmDay}; plant_type 3: the reports shared into
	 * it, see {@link GroupShares#day}); other kinds have nothing yet.
	 */
	private JSONObject dayList(Map<String, String> p) throws Exception {
		JSONObject g = memberOf(p);
		if ("4".equals(p.get("plant_type"))) {
			return alarmDay(g, p);
		} else if ("3".equals(p.get("plant_type"))) {
			return server.area(GroupShares.class).day(g, p);
		}
		Maps maps = server.area(Maps.class);
		List<JSONObject> all = new ArrayList<JSONObject>();
		long now = now();
		for (String member : members(g)) {
			for (JSONObject t : "5".equals(p.get("plant_type")) && maps != null ? maps.tripsOf(member, p.get("date"))
					: new ArrayList<JSONObject>()) {
				if (t.getLong("end_time") <= now) {
					all.add(t.put("user_id", member));
				}
			}
		}
		all.sort((a, b) -> Long.compare(b.optLong("start_time"), a.optLong("start_time")));
		double km = 0, oil = 0;
		long time = 0;
		JSONArray list = new JSONArray();
		long before = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) / 1000 : Long.MAX_VALUE;
		for (JSONObject t : all) {
			km += t.getDouble("mileage");
			oil += t.getDouble("oil");
			time += Math.round(t.getDouble("drivetime") * 60);
			if (t.getLong("start_time") < before && list.length() < 20) {
				list.put(new JSONObject().put("data_id", t.getString("OTripRecordUID")).put("type", 5).put("gid", g.getString("id"))
						.put("user_id", t.getString("user_id")).put("create_time", t.getLong("start_time"))
						.put("content", new JSONObject().put("user", member(g, t.getString("user_id"))).put("plate_num", "")
								.put("trip_info", tripInfo(t)).toString()));
			}
		}
		return new JSONObject().put("list", list).put("count_num", String.valueOf(all.size()))
				.put("mileage", String.format(java.util.Locale.ROOT, "%.1f", km)).put("cost_time", String.valueOf(time / 60))
				.put("cost_oil", String.format(java.util.Locale.ROOT, "%.2f", oil));
	}

	/**
	 * A trip (as Maps.tripsOf answers it) as a group's trip rows read it: km (TM), litres (FC) and per 100 km (AF), its
	 * start and end (seconds, places), minutes driven (RT) and km/h (avg_speed).
	 */
	static JSONObject tripInfo(JSONObject t) throws Exception {
		JSONObject start = t.getJSONObject("start_coor"), stop = t.getJSONObject("stop_coor");
		long seconds = t.getLong("end_time") - t.getLong("start_time");
		return new JSONObject().put("U", t.getString("OTripRecordUID")).put("N", t.getString("serial_no"))
				.put("TS", t.getString("OTripRecordUID")).put("G", String.valueOf(t.getLong("start_time"))).put("F", "")
				.put("TM", t.getDouble("mileage")).put("FC", t.getDouble("oil"))
				.put("AF", t.getDouble("mileage") == 0 ? 0 : Math.round(t.getDouble("oil") / t.getDouble("mileage") * 1000) / 10.0)
				.put("ST", t.getLong("start_time")).put("ET", t.getLong("end_time"))
				.put("SO", String.valueOf(start.getDouble("lon"))).put("SA", String.valueOf(start.getDouble("lat")))
				.put("EO", String.valueOf(stop.getDouble("lon"))).put("EA", String.valueOf(stop.getDouble("lat"))).put("R", "")
				.put("RT", Math.round(seconds / 60.0))
				.put("avg_speed", seconds == 0 ? 0 : Math.round(t.getDouble("mileage") / seconds * 36000) / 10.0);
	}

	/** The counts of a car group's alarms page, by its cells 1-5 ("All", cell 0, is their sum). */
	private static final String[] ALARM_CELLS = { "", "fault", "burgle", "drive", "safety", "daily" };

	/** The alarms the car area keeps that group g was told of, raised in the period (yyyy-MM-dd or yyyy-MM), oldest first. */
	private List<JSONObject> alarmsOf(JSONObject g, String period) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Cars cars = server.area(Cars.class);
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		for (JSONObject a : cars == null ? new ArrayList<JSONObject>() : cars.alarms) {
			JSONArray gids = a.getJSONArray("gids");
			for (int i = 0; i < gids.length(); i++) {
				if (gids.getString(i).equals(g.getString("id")) && day.format(new java.util.Date(a.getLong("created") * 1000)).startsWith(period)) {
					out.add(a);
				}
			}
		}
		return out;
	}

	/**
	 * A group's alarms of a day (date yyyy-MM-dd), newest first, before max_time in ms, 20 a page, of the page's cell
	 * type_id if given, each as the alarms page's rows read it: the member, the car's plate (car_no), what the box said
	 * (alarm_msg), the alarm's name (remark) and item_id.
	 */
	private JSONObject alarmDay(JSONObject g, Map<String, String> p) throws Exception {
		List<JSONObject> day = alarmsOf(g, String.valueOf(p.get("date")));
		long before = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) / 1000 : Long.MAX_VALUE;
		JSONArray list = new JSONArray();
		for (int i = day.size() - 1; i >= 0 && list.length() < 20; i--) {
			JSONObject a = day.get(i);
			if (a.getLong("created") < before && (p.get("type_id") == null || p.get("type_id").equals(String.valueOf(a.getInt("kind"))))) {
				list.put(alarmRow(g, a));
			}
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject alarmRow(JSONObject g, JSONObject a) throws Exception {
		return new JSONObject().put("data_id", a.getString("id")).put("type", 4).put("gid", g.getString("id"))
				.put("user_id", a.getString("user_id")).put("create_time", a.getLong("created"))
				.put("content", new JSONObject().put("user", member(g, a.getString("user_id"))).put("car_no", a.getString("plate"))
						.put("alarm_msg", a.getString("text")).put("remark", a.getString("remark")).put("item_id", a.getString("item_id"))
						.toString());
	}

	/**
	 * A member's (uid) alarms group gid was told of from since_time up to before max_time (seconds), newest first, 20 a
	 * page, as {@link #alarmDay}'s rows: his page of the group's month ({@code share_user_list} type 4).
	 */
	JSONArray memberAlarms(Map<String, String> p) throws Exception {
		JSONObject g = memberOf(p);
		List<JSONObject> all = alarmsOf(g, "");
		long since = Long.parseLong(p.getOrDefault("since_time", "0"));
		long before = p.get("max_time") == null || "0".equals(p.get("max_time")) ? Long.MAX_VALUE : Long.parseLong(p.get("max_time"));
		JSONArray list = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && list.length() < 20; i--) {
			JSONObject a = all.get(i);
			if (a.getString("user_id").equals(p.get("uid")) && a.getLong("created") >= since && a.getLong("created") < before) {
				list.put(alarmRow(g, a));
			}
		}
		return list;
	}

	/** A group's alarm counts by cell of a day (index 0, date yyyyMMdd) or a month (date yyyyMM). */
	private JSONObject alarmCounts(Map<String, String> p) throws Exception {
		JSONObject g = memberOf(p);
		String date = String.valueOf(p.get("date"));
		String period = date.length() < 6 ? "" : date.substring(0, 4) + "-" + date.substring(4, 6) + (date.length() < 8 ? "" : "-" + date.substring(6, 8));
		int[] counts = new int[ALARM_CELLS.length];
		for (JSONObject a : alarmsOf(g, period)) {
			counts[Math.max(0, a.getInt("kind"))]++;
		}
		JSONObject out = new JSONObject();
		for (int i = 1; i < counts.length; i++) {
			out.put(ALARM_CELLS[i], counts[i]);
		}
		return out;
	}

	/** The group (gid) of a member asking; else refused. */
	private JSONObject memberOf(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
		if (g == null || !isMember(g, me)) {
			throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
		}
		return g;
	}

	/**
	 * A group's alarms of a month (yyyy-MM): a row a member's box that raised any, newest first, before max_time in ms,
	 * 20 a page, with the member, his car (plate, serial car_no) and the month's counts by the alarms page's cells.
	 */
	private JSONArray alarmMonth(Map<String, String> p) throws Exception {
		JSONObject g = memberOf(p);
		List<JSONObject> month = alarmsOf(g, String.valueOf(p.get("month")));
		long before = p.containsKey("max_time") ? Long.parseLong(p.get("max_time")) / 1000 : Long.MAX_VALUE;
		Map<String, JSONObject> rows = new java.util.LinkedHashMap<String, JSONObject>();
		for (int i = month.size() - 1; i >= 0; i--) {
			JSONObject a = month.get(i);
			if (!rows.containsKey(a.getString("serial_no"))) {
				JSONObject user = member(g, a.getString("user_id")).put("car_no", a.getString("plate"));
				rows.put(a.getString("serial_no"), new JSONObject().put("data_id", g.getString("id") + "-" + a.getString("serial_no") + "-" + p.get("month"))
						.put("type", 4).put("gid", g.getString("id")).put("user_id", a.getString("user_id")).put("create_time", a.getLong("created"))
						.put("content", new JSONObject().put("user", user).put("car_no", a.getString("serial_no"))));
			}
			JSONObject content = rows.get(a.getString("serial_no")).getJSONObject("content");
			String cell = ALARM_CELLS[Math.max(0, a.getInt("kind"))];
			content.put(cell, content.optInt(cell) + 1);
		}
		JSONArray out = new JSONArray();
		for (JSONObject row : rows.values()) {
			if (row.getLong("create_time") < before && out.length() < 20) {
				out.put(row.put("content", row.getJSONObject("content").toString()));
			}
		}
		return out;
	}

	/**
	 * A group's alarms of a month (yyyy-MM) by name, type 1 those of the alarms page's cells 1-4 (faults, theft, driving,
	 * safety), type 2 its daily reminders (cell 5): each name's count and the members whose boxes raised it, with theirs.
	 */
	private JSONArray alarmStatistics(Map<String, String> p) throws Exception {
		JSONObject g = memberOf(p);
		Map<String, JSONObject> kinds = new java.util.LinkedHashMap<String, JSONObject>();
		for (JSONObject a : alarmsOf(g, String.valueOf(p.get("month")))) {
			if ((a.getInt("kind") == 5) == "2".equals(p.get("type"))) {
				JSONObject kind = kinds.computeIfAbsent(a.getString("remark"), k -> new JSONObject());
				kind.put("name", a.getString("remark")).put("count", kind.optInt("count") + 1);
				JSONObject users = kind.has("by") ? kind.getJSONObject("by") : new JSONObject();
				kind.put("by", users);
				JSONObject m = member(g, a.getString("user_id"));
				JSONObject u = users.has(a.getString("serial_no")) ? users.getJSONObject(a.getString("serial_no"))
						: new JSONObject().put("user_id", a.getString("user_id")).put("nick_name", m.getString("nick_name"))
								.put("car_num", a.getString("plate")).put("face_url", m.getString("face_thumb")).put("roles", m.getString("roles"))
								.put("car_name", carName(a.getString("serial_no"))).put("sex", m.getString("sex"));
				users.put(a.getString("serial_no"), u.put("count", u.optInt("count") + 1));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject kind : kinds.values()) {
			JSONArray users = new JSONArray();
			for (java.util.Iterator<String> it = kind.getJSONObject("by").keys(); it.hasNext();) {
				users.put(kind.getJSONObject("by").get(it.next()));
			}
			kind.remove("by");
			out.put(kind.put("users", users));
		}
		return out;
	}

	/** The name of the car whose box has that serial, as the car area keeps it, or "". */
	private String carName(String serial) throws Exception {
		Cars cars = server.area(Cars.class);
		for (JSONObject c : cars == null ? new ArrayList<JSONObject>() : cars.cars.values()) {
			if (serial.equals(c.optString("serial_no"))) {
				return c.optString("mine_car_name", c.optString("car_series_name"));
			}
		}
		return "";
	}

	/**
	 * Car groups ranked by what their members' boxes drove in the period (a day or a month): type 2 by driving time
	 * (seconds), else by km; groups of every level together (the "group" level filter is not kept apart); paged by
	 * index and size.
	 */
	private JSONArray rank(Map<String, String> p, String period) throws Exception {
		server.user(p);
		Maps maps = server.area(Maps.class);
		boolean byTime = "2".equals(p.get("type"));
		List<Object[]> rows = new ArrayList<Object[]>();
		for (JSONObject g : server.groups.values()) {
			if (g.optInt("type") != 2) {
				continue;
			}
			double[] sum = new double[2];
			for (String member : members(g)) {
				double[] d = maps == null || period == null ? new double[2] : maps.driven(member, period);
				sum[0] += d[0];
				sum[1] += d[1];
			}
			if (sum[0] > 0) {
				rows.add(new Object[] { g, sum });
			}
		}
		rows.sort((a, b) -> Double.compare(((double[]) b[1])[byTime ? 1 : 0], ((double[]) a[1])[byTime ? 1 : 0]));
		int index = Integer.parseInt(p.getOrDefault("index", "1")), size = Integer.parseInt(p.getOrDefault("size", "20"));
		JSONArray out = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
			JSONObject g = (JSONObject) rows.get(i)[0];
			double[] sum = (double[]) rows.get(i)[1];
			out.put(new JSONObject().put("gid", g.getString("id")).put("no", i + 1)
					.put("trip", String.format(java.util.Locale.ROOT, "%.1f", sum[0])).put("time", String.valueOf((long) sum[1]))
					.put("group_info", new JSONObject().put("id", g.getString("id")).put("name", g.getString("name"))
							.put("thumb", g.optString("avatar_thumb")).put("url", g.optString("avatar_thumb"))
							.put("level", g.optString("level"))));
		}
		return out;
	}

	/**
	 * Seeded: the demo technician's car group (with two members, the demo car shared with it, two honours), another
	 * driver's (the demo may join it) and a full one of a small level (an applicant may ask its leader to raise it);
	 * beside them a trial group that takes no shared cars.
	 */
	public JSONObject demoGroup, otherGroup, fullGroup;

	/** What an operator keeps: two drivers and their car groups with the demo technician (see README). */
	public void seed() {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User rita = accounts.add("rita.road@golo.example", "rita1234", "Rita Road");
		Accounts.User ben = accounts.add("ben.brake@golo.example", "ben12345", "Ben Brake");
		try {
			demoGroup = add(accounts.demo.id, "BerlinDrivers", 2, "Weekend drives around Berlin", 52.5200, 13.4050,
					"Alexanderplatz 1, Berlin", rita.id, ben.id);
			otherGroup = add(rita.id, "CoastCruisers", 2, "Trips to the Baltic coast", 52.5163, 13.3777,
					"Pariser Platz, Berlin", ben.id);
			// a group of kind 6: its leader orders the car-group service for the cars its members share (the demo car)
			JSONObject service = add(accounts.demo.id, "PotsdamFleet", 2, "Our cars serviced together", 52.3906, 13.0645,
					"Am Kanal 1, Potsdam", rita.id);
			service.put("classify_id", 6).put("classify", "Car service");
			fullGroup = add(rita.id, "HarbourHoppers", 2, "A trial group of two", 52.5163, 13.3777, "Pariser Platz, Berlin", ben.id);
			fullGroup.put("standard", 2).put("level", "2");
			// a trial group with room for members but none for shared cars (a car offered asks its leader to raise it)
			add(rita.id, "TrialTourers", 2, "A trial group: five members, no shared cars", 52.5163, 13.3777, "Pariser Platz, Berlin", ben.id)
					.put("standard", 5).put("level", "5").put("car_standard", 0);
			pastAlarm(accounts.demo.id, "971890001234", "B1234XY", "4", 3);
			pastAlarm(rita.id, "971890005678", "", "2", 9);
			pastAlarm(ben.id, "971890009012", "", "50", 12);
			pastAlarm(ben.id, "971890009012", "", "8", 12);
			pastAlarm(rita.id, "971890005678", "", "11", 17);
			pastAlarm(accounts.demo.id, "971890001234", "B1234XY", "26", 21);
			pastAlarm(ben.id, "971890009012", "", "11", 25);
			honour(demoGroup, "Most kilometres of the month", 1, "1250 km", 0, "2026-03-31");
			honour(demoGroup, "Safest group of the week", 2, "0 alarms", 0, "2026-04-12");
			Cars cars = server.area(Cars.class);
			JSONArray demoCars = cars == null ? new JSONArray() : cars.carsOf(accounts.demo.id);
			for (JSONObject g : demoCars.length() > 0 ? new JSONObject[] { demoGroup, service } : new JSONObject[0]) {
				settings(g, accounts.demo.id).getJSONObject("car_share").put(demoCars.getJSONObject(0).getString("mine_car_id"),
						new JSONObject().put("locus", 1).put("position", 1).put("is_public_cs", "1"));
				countCars(g);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An alarm item the user's box (serial, its car's plate) raised on a day of last month, kept by the car area as
	 * {@link Cars#alarm} keeps one, with the car groups he is in told of it.
	 */
	private void pastAlarm(String owner, String serial, String plate, String itemId, int day) throws Exception {
		Cars cars = server.area(Cars.class);
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.add(java.util.Calendar.MONTH, -1);
		at.set(java.util.Calendar.DAY_OF_MONTH, day);
		at.set(java.util.Calendar.HOUR_OF_DAY, 8 + cars.alarms.size());
		String remark = itemId, page = "";
		for (Map.Entry<String, JSONArray> items : cars.warningItems.entrySet()) {
			for (int i = 0; i < items.getValue().length(); i++) {
				if (items.getValue().getJSONObject(i).getString("item_id").equals(itemId)) {
					remark = items.getValue().getJSONObject(i).getString("remark");
					page = items.getKey();
				}
			}
		}
		JSONArray told = new JSONArray();
		for (JSONObject g : server.groups.values()) {
			if (g.optInt("type") == 2 && isMember(g, owner)) {
				told.put(g.getString("id"));
			}
		}
		cars.alarms.add(new JSONObject().put("id", String.valueOf(at.getTimeInMillis() / 1000)).put("user_id", owner).put("serial_no", serial)
				.put("item_id", itemId).put("remark", remark).put("text", remark + (plate.isEmpty() ? "" : " (" + plate + ")")).put("plate", plate)
				.put("created", at.getTimeInMillis() / 1000).put("kind", java.util.Arrays.asList(Cars.GROUP_KINDS).indexOf(page)).put("gids", told));
	}

	/**
	 * The user applies to join; the leader's chat service fetches the application (activity 22: group.get_group_notice)
	 * and his new group friends (activity 11: group.get_come).
	 */
	public void askToJoin(JSONObject g, String userId, String text) throws Exception {
		apply(g, userId, text);
		activity(g.getString("user_id"), "activity_type", "22", "gid", g.getString("id"));
		activity(g.getString("user_id"), "activity_type", "11", "gid", g.getString("id"));
	}

	/** The user's application to join the group, with its text (the leader sees it among the new applicants). */
	public void apply(JSONObject g, String userId, String text) throws Exception {
		g.getJSONObject("applies").put(userId, text);
		appliedAt.put(g.getString("id") + ":" + userId, now());
	}

	/** A new group led by leader, with the members given (the leader first); answers it. */
	public JSONObject add(String leader, String name, int type, String des, double lat, double lon, String address,
			String... members) throws Exception {
		String id = String.valueOf(ids.incrementAndGet());
		JSONObject g = new JSONObject().put("id", id).put("name", name).put("des", des).put("user_id", leader)
				.put("type", type).put("standard", 250).put("level", "250").put("classify", "").put("classify_id", 0)
				.put("lable", new JSONArray()).put("address", address).put("lat", lat).put("lon", lon)
				.put("avatar_thumb", "").put("avatar_drive", "").put("count_car_share", 0).put("created", now())
				.put("members", new JSONArray().put(leader)).put("applies", new JSONObject())
				.put("messages", new JSONArray()).put("invites", new JSONObject()).put("settings", new JSONObject())
				.put("honours", new JSONArray()).put("joined", new JSONObject().put(leader, now()));
		for (String m : members) {
			addMember(g, m);
		}
		server.groups.put(id, g);
		return g;
	}

	private Object create(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String name = p.get("name");
		int type = p.containsKey("type") ? Integer.parseInt(p.get("type")) : 1;
		// a multi-chat (type 1) is made without a name
		if (type != 1 && (name == null || name.trim().isEmpty())) {
			throw new GoloServer.ApiError(1, "a group needs a name");
		}
		if (name == null) {
			name = "";
		}
		double lat = p.containsKey("lat") ? Double.parseDouble(p.get("lat")) : 0;
		double lon = p.containsKey("lon") ? Double.parseDouble(p.get("lon")) : 0;
		JSONObject g = add(me, name, type, p.containsKey("des") ? p.get("des") : "", lat, lon,
				p.containsKey("address") ? p.get("address") : placeAt(lat, lon));
		if (p.containsKey("level")) {
			g.put("level", p.get("level")).put("standard", Integer.parseInt(p.get("level")));
		}
		if (p.containsKey("classify")) {
			g.put("classify_id", Integer.parseInt(p.get("classify"))).put("classify", classifyName(p.get("classify")));
		}
		if (p.containsKey("lable")) {
			JSONArray labels = new JSONArray();
			for (String label : p.get("lable").split(",")) {
				labels.put(labelName(label));
			}
			g.put("lable", labels);
		}
		if (p.containsKey(GoloServer.FILE_PREFIX + "face")) {
			g.put("avatar_thumb", p.get(GoloServer.FILE_PREFIX + "face")).put("avatar_drive", p.get(GoloServer.FILE_PREFIX + "face"));
		}
		JSONArray images = new JSONArray();
		for (int i = 1; p.containsKey(GoloServer.FILE_PREFIX + "des_image" + i); i++) {
			images.put(new JSONObject().put("url", p.get(GoloServer.FILE_PREFIX + "des_image" + i)));
		}
		g.put("des_image", images);
		// invited friends join a multi-chat at once; a car group's invitees are asked (group.agree "12")
		if (p.containsKey("user_ids")) {
			for (String id : p.get("user_ids").split(",")) {
				if (type == 1) {
					addMember(g, id);
				} else if (user(id) != null) {
					come(g, me, id, "");
				}
			}
		}
		notice(g, me, CREATED, null, nickName(me) + " created the group" + (name.isEmpty() ? "" : " " + name));
		return g.getString("id");
	}

	/** The known place nearest a position (name, street, city), within 3 km, as the geocoder answers it; else "". */
	private static String placeAt(double lat, double lon) {
		googleweb.GoogleWeb.Place near = null;
		for (googleweb.GoogleWeb.Place place : googleweb.GoogleWeb.places) {
			double d = googleweb.GoogleWeb.distance(lat, lon, place.lat, place.lon);
			if (d <= 3000 && (near == null || d < googleweb.GoogleWeb.distance(lat, lon, near.lat, near.lon))) {
				near = place;
			}
		}
		return near == null ? "" : near.name + ", " + near.street + ", " + near.city;
	}

	private String classifyName(String id) throws Exception {
		JSONArray classify = createData.getJSONArray("level").getJSONObject(0).getJSONArray("classify");
		for (int i = 0; i < classify.length(); i++) {
			if (classify.getJSONObject(i).getString("id").equals(id)) {
				return classify.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	private String labelName(String id) throws Exception {
		JSONArray labels = createData.getJSONArray("label");
		for (int i = 0; i < labels.length(); i++) {
			if (labels.getJSONObject(i).getString("id").equals(id)) {
				return labels.getJSONObject(i).getString("name");
			}
		}
		return id;
	}

	/**
	 * The user's groups (and car groups applied to, manage "11"), of the types given (one, or a comma-separated list)
	 * when given, or the one group.
	 */
	private JSONArray list(String me, String type, String only) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : server.groups.values()) {
			boolean mine = isMember(g, me) || g.getJSONObject("applies").has(me);
			JSONObject v = mine ? view(g, me) : null;
			if (mine && (type == null || java.util.Arrays.asList(type.split(",")).contains(String.valueOf(v.getInt("type"))))
					&& (only == null || only.equals(g.getString("id")))) {
				out.put(v);
			}
		}
		return out;
	}

	/** A group as the lists answer it to one user. */
	private JSONObject view(JSONObject g, String me) throws Exception {
		JSONObject v = new JSONObject(g.toString());
		for (String key : new String[] { "applies", "members", "settings", "invites", "honours", "joined" }) {
			v.remove(key);
		}
		v.put("count_member", g.getJSONArray("members").length());
		String name = g.getString("name").isEmpty() ? server.area(Chat.class).roomName(g) : g.getString("name"); // a multi-chat made without one
		v.put("group_id", g.getString("id")).put("name", name).put("group_name", name);
		v.put("manage", me.equals(g.getString("user_id")) ? "1" : isMember(g, me) ? "0"
				: g.getJSONObject("applies").has(me) ? "11" : "");
		// a multi-chat saved to the member's contacts is of type 1, else 0 (the lists of saved chats take type 1);
		// conf: its notices ("0" on)
		boolean saved = !isMember(g, me) || "1".equals(settings(g, me).getString("is_save"));
		v.put("is_save", saved ? "1" : "0").put("type", g.getInt("type") == 1 && !saved ? 0 : g.getInt("type"));
		if (isMember(g, me)) {
			v.put("conf", settings(g, me).getString("is_close_notice"));
		}
		return v;
	}

	/** Car groups (type 2) whose name holds "name" (any case), by id, paged by offset (page index) and length. */
	private JSONArray search(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String name = p.containsKey("name") ? p.get("name").toLowerCase() : "";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : server.groups.values()) {
			if (g.getInt("type") == 2 && g.getString("name").toLowerCase().contains(name)) {
				found.add(view(g, me));
			}
		}
		found.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
		int length = p.containsKey("length") ? Integer.parseInt(p.get("length")) : 20;
		int from = (p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0) * length;
		return new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + length, found.size())));
	}

	/** The detail of a group (both readers: the group entity's keys and the information page's). */
	private JSONObject detail(JSONObject g, String me) throws Exception {
		JSONObject v = view(g, me);
		int members = g.getJSONArray("members").length();
		JSONArray faces = new JSONArray();
		for (String id : members(g)) {
			faces.put(new JSONObject().put("user_id", id).put("nick_name", groupNick(g, id)));
		}
		JSONArray messages = g.getJSONArray("messages");
		long events = server.area(Events.class).events.values().stream().filter(e -> g.optString("id").equals(e.optString("gid"))).count();
		v.put("member_number", String.valueOf(members)).put("car_number", String.valueOf(v.getInt("count_car_share")))
				.put("honor", String.valueOf(g.getJSONArray("honours").length()))
				.put("message_num", String.valueOf(messages.length())).put("messages", messages)
				.put("activity_num", String.valueOf(events)).put("group_level", g.optString("level")).put("group_classify", g.optString("classify"))
				.put("group_place", g.optString("address")).put("group_des", g.optString("des"))
				.put("create_time", g.optString("created")).put("nick_name", nickName(g.getString("user_id")))
				.put("member_image", faces).put("is_member", isMember(g, me) ? "1" : "0")
				.put("is_apply", g.getJSONObject("applies").has(me) ? "1" : "0");
		return v;
	}

	private JSONObject member(JSONObject g, String id) throws Exception {
		Accounts.User u = user(id);
		return new JSONObject().put("user_id", id).put("nick_name", groupNick(g, id)).put("signature", "")
				.put("roles", u == null ? "1" : u.roles).put("role", u == null ? "1" : u.roles).put("sex", server.area(People.class).profileOf(id).sex).put("face_thumb", u == null || u.thumbUrl == null ? "" : u.thumbUrl)
				.put("manage", id.equals(g.getString("user_id")) ? "1" : "0").put("car", new JSONArray());
	}

	private JSONObject group(Map<String, String> p) throws GoloServer.ApiError {
		JSONObject g = server.groups.get(String.valueOf(p.get("group_id")));
		if (g == null) {
			throw new GoloServer.ApiError(NOT_IN_GROUP, "no such group");
		}
		return g;
	}

	public static boolean isMember(JSONObject g, String userId) {
		return members(g).contains(userId);
	}

	public static List<String> members(JSONObject g) {
		List<String> out = new ArrayList<String>();
		JSONArray m = g.optJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			out.add(m.optString(i));
		}
		return out;
	}

	static void addMember(JSONObject g, String id) throws Exception {
		if (!isMember(g, id)) {
			g.optJSONArray("members").put(id);
			g.getJSONObject("joined").put(id, now());
		}
	}

	static void removeMember(JSONObject g, String id) {
		JSONArray m = g.optJSONArray("members");
		for (int i = m.length() - 1; i >= 0; i--) {
			if (m.optString(i).equals(id)) {
				m.remove(i);
			}
		}
	}

	private Accounts.User user(String id) {
		Accounts accounts = server.area(Accounts.class);
		return accounts == null ? null : accounts.users.get(id);
	}

	private String nickName(String id) {
		Accounts.User u = user(id);
		return u == null || u.nickName == null ? id : u.nickName;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
