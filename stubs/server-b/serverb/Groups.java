// Stand-in for program B's group server: car groups and multi-chats (create, lists, members, join, leave, board).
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
 * its board ("messages"). Type 2 is a car group, type 1 a multi-chat. What a group may be made of (levels with
 * their classifications, labels) is held here too.
 */
public class Groups {

	/** Codes the app judges: group full, not a member / no such group. */
	public static final int GROUP_FULL = 100301, NOT_IN_GROUP = 100304;

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(110000);
	/** When each application was made: group id + ":" + user id -> seconds. */
	private final Map<String, Long> appliedAt = new java.util.HashMap<String, Long>();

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
		server.action(InterfaceConfig.GROUP_SEARCH, "/group/search", this::search);
		server.action(InterfaceConfig.GROUP_LIST, "/group/list", p -> list(server.user(p), p.get("type"), null));
		server.action(InterfaceConfig.GROUP_GLIST, "/group/glist", p -> {
			String me = server.user(p);
			String id = p.get("group_id");
			if (id != null && (!server.groups.containsKey(id) || !isMember(server.groups.get(id), me))) {
				throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
			}
			return list(me, p.get("type"), id);
		});
		server.action(InterfaceConfig.GROUP_DETAIL, "/group/detail", p -> detail(group(p), server.user(p)));
		server.action(InterfaceConfig.GROUP_SHARE_DAY_LIST, "/group/share_day_list", this::dayList);
		server.action(InterfaceConfig.GROUP_RANK_GET_BY_DAY, "/group/rank_get_by_day", p -> rank(p, p.get("date")));
		server.action(InterfaceConfig.GROUP_RANK_GET_BY_MONTH, "/group/rank_get_by_month", p -> rank(p, p.get("month")));
		server.action(InterfaceConfig.GROUP_GET, "/group/get", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			// car_share: the cars I share with the group, a JSON array (none is kept here); expiration_date: the end of
			// its paid service (seconds), kept by the order area; a group never paid for ends where it began
			return view(g, me).put("expiration_date", g.optLong("expiration", g.optLong("created"))).put("is_close_notice", "0").put("nick_name", nickName(me)).put("car_share", new JSONArray()).put("level", g.optString("level"))
					.put("is_shield", "0").put("is_zprivate", "0").put("level_option", createData.getJSONArray("level"));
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
		server.action(InterfaceConfig.GROUP_CAR_LIST, "/group/car_list", p -> {
			server.user(p);
			group(p);
			return new JSONArray();
		});
		server.action(InterfaceConfig.GROUP_APPLY_JOIN, "/group/apply_join", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (isMember(g, me)) {
				throw new GoloServer.ApiError(1, "already a member");
			}
			if (g.getJSONArray("members").length() >= g.optInt("standard", 250)) {
				throw new GoloServer.ApiError(GROUP_FULL, "the group is full");
			}
			apply(g, me, p.containsKey("content") ? p.get("content") : "");
			return null;
		});
		// the applications to the groups I lead made after "created" (seconds), as rows of type "1"
		server.action(InterfaceConfig.GROUP_GET_COME, "/group/get_come", p -> {
			String me = server.user(p);
			long after = p.containsKey("created") ? Long.parseLong(p.get("created")) : 0;
			JSONArray out = new JSONArray();
			for (JSONObject g : server.groups.values()) {
				JSONObject applies = g.getJSONObject("applies");
				for (java.util.Iterator<String> it = applies.keys(); it.hasNext() && me.equals(g.getString("user_id"));) {
					String id = it.next();
					long at = appliedAt.containsKey(g.getString("id") + ":" + id) ? appliedAt.get(g.getString("id") + ":" + id) : 0;
					if (at > after) {
						out.put(new JSONObject().put("user_id", id).put("sex", 0).put("roles", "").put("nick_name", nickName(id))
								.put("group_id", g.getString("id")).put("group_name", g.getString("name"))
								.put("avatar_thumb", g.optString("avatar_thumb")).put("content", applies.getString(id))
								.put("created", at).put("in_group", "0").put("type", "1").put("is_valid", "1"));
					}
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
		// "12": the invited user (leader_id's invitation) accepts
		server.action(InterfaceConfig.GROUP_AGREE, "/group/agree", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			String users = p.containsKey("user_ids") ? p.get("user_ids") : "";
			if (p.containsKey("leader_id") && g.getJSONObject("applies").has(p.get("leader_id"))) {
				users = p.get("leader_id");
			}
			for (String id : users.split(",")) {
				boolean applied = g.getJSONObject("applies").has(id) && me.equals(g.getString("user_id"));
				if (applied || ("12".equals(p.get("type")) && id.equals(me))) {
					g.getJSONObject("applies").remove(id);
					addMember(g, id);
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
				if (!id.equals(me)) {
					removeMember(g, id);
				}
			}
			return null;
		});
		server.action(InterfaceConfig.GROUP_RELIEVE, "/group/relieve", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(1, "only the leader dismisses the group");
			}
			server.groups.remove(g.getString("id"));
			return null;
		});
		server.action(InterfaceConfig.GROUP_UPDATE_INFO, "/group/update_info", p -> {
			String me = server.user(p);
			JSONObject g = group(p);
			if (!me.equals(g.getString("user_id"))) {
				throw new GoloServer.ApiError(1, "only the leader changes the group");
			}
			for (String key : new String[] { "name", "des", "level" }) {
				if (p.containsKey(key)) {
					g.put(key, p.get(key));
				}
			}
			if (p.containsKey("level")) {
				g.put("standard", Integer.parseInt(p.get("level")));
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
			g.getJSONArray("messages").put(new JSONObject().put("user_id", me).put("nick_name", nickName(me))
					.put("face_thumb", "").put("content", p.get("content")).put("created", now()));
			return null;
		});
	}

	/**
	 * A group's statistics of a day (plant_type 5: its members' trips, newest first, before max_time in ms, 20 a page,
	 * with the day's totals: count_num, mileage km, cost_time minutes, cost_oil litres); other kinds have nothing yet.
	 */
	private JSONObject dayList(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONObject g = server.groups.get(String.valueOf(p.get("gid")));
		if (g == null || !isMember(g, me)) {
			throw new GoloServer.ApiError(NOT_IN_GROUP, "not in this group");
		}
		Maps maps = server.area(Maps.class);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String member : members(g)) {
			for (JSONObject t : "5".equals(p.get("plant_type")) && maps != null ? maps.tripsOf(member, p.get("date"))
					: new ArrayList<JSONObject>()) {
				all.add(t.put("user_id", member));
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
			time += t.getLong("drivetime");
			if (t.getLong("start_time") < before && list.length() < 20) {
				JSONObject start = t.getJSONObject("start_coor"), stop = t.getJSONObject("stop_coor");
				JSONObject trip = new JSONObject().put("U", t.getString("OTripRecordUID")).put("N", t.getString("serial_no"))
						.put("TS", t.getString("OTripRecordUID")).put("G", String.valueOf(t.getLong("start_time"))).put("F", "")
						.put("TM", t.getDouble("mileage")).put("FC", t.getDouble("oil"))
						.put("AF", t.getDouble("mileage") == 0 ? 0 : Math.round(t.getDouble("oil") / t.getDouble("mileage") * 1000) / 10.0)
						.put("ST", t.getLong("start_time")).put("ET", t.getLong("end_time"))
						.put("SO", String.valueOf(start.getDouble("lon"))).put("SA", String.valueOf(start.getDouble("lat")))
						.put("EO", String.valueOf(stop.getDouble("lon"))).put("EA", String.valueOf(stop.getDouble("lat"))).put("R", "");
				list.put(new JSONObject().put("data_id", t.getString("OTripRecordUID")).put("type", 5).put("gid", g.getString("id"))
						.put("user_id", t.getString("user_id")).put("create_time", t.getLong("start_time"))
						.put("content", new JSONObject().put("plate_num", "").put("trip_info", trip).toString()));
			}
		}
		return new JSONObject().put("list", list).put("count_num", String.valueOf(all.size()))
				.put("mileage", String.format(java.util.Locale.ROOT, "%.1f", km)).put("cost_time", String.valueOf(time / 60))
				.put("cost_oil", String.format(java.util.Locale.ROOT, "%.2f", oil));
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

	/** Seeded: the demo technician's car group (with two members), and another driver's (the demo may join it). */
	public JSONObject demoGroup, otherGroup;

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
			// a group of kind 6: its leader orders the car-group service for each member's car, as the order area counts them
			JSONObject service = add(accounts.demo.id, "PotsdamFleet", 2, "Our cars serviced together", 52.3906, 13.0645,
					"Am Kanal 1, Potsdam", rita.id);
			service.put("classify_id", 6).put("classify", "Car service").put("count_car_share", members(service).size());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
				.put("messages", new JSONArray());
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
				p.containsKey("address") ? p.get("address") : "");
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
				}
			}
		}
		return g.getString("id");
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
			if (mine && (type == null || java.util.Arrays.asList(type.split(",")).contains(String.valueOf(g.getInt("type"))))
					&& (only == null || only.equals(g.getString("id")))) {
				out.put(view(g, me));
			}
		}
		return out;
	}

	/** A group as the lists answer it to one user. */
	private JSONObject view(JSONObject g, String me) throws Exception {
		JSONObject v = new JSONObject(g.toString());
		v.remove("applies");
		v.remove("members");
		v.put("count_member", g.getJSONArray("members").length());
		v.put("group_id", g.getString("id")).put("group_name", g.getString("name"));
		v.put("manage", me.equals(g.getString("user_id")) ? "1" : isMember(g, me) ? "0"
				: g.getJSONObject("applies").has(me) ? "11" : "");
		v.put("is_save", "1");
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
			faces.put(new JSONObject().put("user_id", id).put("nick_name", nickName(id)));
		}
		JSONArray messages = g.getJSONArray("messages");
		v.put("member_number", String.valueOf(members)).put("car_number", "0")
				.put("message_num", String.valueOf(messages.length())).put("messages", messages)
				.put("activity_num", "0").put("group_level", g.optString("level")).put("group_classify", g.optString("classify"))
				.put("group_place", g.optString("address")).put("group_des", g.optString("des"))
				.put("create_time", g.optString("created")).put("nick_name", nickName(g.getString("user_id")))
				.put("member_image", faces).put("is_member", isMember(g, me) ? "1" : "0")
				.put("is_apply", g.getJSONObject("applies").has(me) ? "1" : "0");
		return v;
	}

	private JSONObject member(JSONObject g, String id) throws Exception {
		Accounts.User u = user(id);
		return new JSONObject().put("user_id", id).put("nick_name", nickName(id)).put("signature", "")
				.put("roles", u == null ? "1" : u.roles).put("role", u == null ? "1" : u.roles).put("sex", "1").put("face_thumb", u == null || u.thumbUrl == null ? "" : u.thumbUrl)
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

	private static void addMember(JSONObject g, String id) {
		if (!isMember(g, id)) {
			g.optJSONArray("members").put(id);
		}
	}

	private static void removeMember(JSONObject g, String id) {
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
