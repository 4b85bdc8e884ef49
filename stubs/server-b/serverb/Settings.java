// Stand-in for program B's settings servers: releases, password change, user settings, privacy, blacklist, feedback.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The settings area: the releases of the app (each with its APK, stored and served), each user's settings as the app
 * sets them with USER_SET_CONF (common settings, do-not-disturb periods, currency, privacy switches), subscriptions and
 * limit-line cities, the blacklist (the chat server drops its people's messages to the user), and the feedback users
 * send (with the files they upload for it).
 */
public class Settings {

	/** Refusals of a password change: wrong old password; no such user. */
	public static final int WRONG_PASSWORD = 30003, NO_USER = 30002;

	/** One release of an app: version, notes, address of its APK. */
	public static class Release {
		public final String appId, version, remark, url;

		Release(String appId, String version, String remark, String url) {
			this.appId = appId;
			this.version = version;
			this.remark = remark;
			this.url = url;
		}
	}

	public final List<Release> releases = Collections.synchronizedList(new ArrayList<Release>());

	/** user_id -> settings by name, as USER_SET_CONF got them (common settings and privacy switches). */
	public final Map<String, Map<String, String>> conf = new ConcurrentHashMap<String, Map<String, String>>();

	/** user_id -> subscriptions by the names subscription.get answers. */
	public final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<String, Map<String, String>>();

	/** Cities with limit-line notices (code -> name), and the ones each user picked (comma-separated codes). */
	public final Map<String, String> limitLineCities = new LinkedHashMap<String, String>();
	public final Map<String, String> limitLineUserCities = new ConcurrentHashMap<String, String>();

	/** user_id -> the users on that user's blacklist. */
	public final Map<String, Set<String>> blacklist = new ConcurrentHashMap<String, Set<String>>();

	/** user_id -> the friends that user hides from (they do not see the user's car or location). */
	public final Map<String, Set<String>> hiddenFrom = new ConcurrentHashMap<String, Set<String>>();

	/** user_id -> feedback sent, newest first: {title, content, type, file_id, status, created (the time as the list shows it), files[]}. */
	public final Map<String, List<JSONObject>> feedback = new ConcurrentHashMap<String, List<JSONObject>>();

	final GoloServer server;

	public Settings(GoloServer server) {
		this.server = server;
		server.add(this);
		limitLineCities.put("110100", "Beijing");
		limitLineCities.put("120100", "Tianjin");
		limitLineCities.put("330100", "Hangzhou");
		limitLineCities.put("510100", "Chengdu");
		// the plug-in check adds its parameters to the action's address as a query of its own
		server.action(InterfaceConfig.VERSION_LATEST, "/version/latest?action=version.latest", this::latest);
		server.action(InterfaceConfig.USERINFO_SET_PASSWORD, "/userinfo/set_password", this::setPassword);
		server.action(InterfaceConfig.USER_GET_COMMON, "/user/get_common", this::common);
		server.action(InterfaceConfig.USER_SET_CONF, "/user/set_conf", this::setConf);
		server.action(InterfaceConfig.USER_GET_PRIVACY, "/user/get_privacy", this::privacy);
		// the chat server drops a one-to-one message from someone on its receiver's blacklist
		server.area(Chat.class).xmpp.refuses = (to, from) -> blacklist.getOrDefault(to, Collections.<String>emptySet())
				.contains(from);
		server.action(InterfaceConfig.BLACKLIST_ADD, "/blacklist/add", this::blacklistAdd);
		server.action(InterfaceConfig.BLACKLIST_LIST, "/blacklist/list", this::blacklistList);
		server.action(InterfaceConfig.BLACKLIST_DELETE, "/blacklist/delete", this::blacklistDelete);
		server.action(InterfaceConfig.USER_ADD_CAR_GROUP_LIST, "/user/add_car_group_list", this::friendLists);
		server.action(InterfaceConfig.SUBSCRIPTION_GET, "/subscription/get", this::subscription);
		server.action(InterfaceConfig.SUBSCRIPTION_SET, "/subscription/set", this::setSubscription);
		server.action(InterfaceConfig.LIMIT_LINE_CITIES, "/limit_line/cities", this::cities);
		server.action(InterfaceConfig.LIMIT_LINE_USER_CITY, "/limit_line/user_city", this::userCity);
		server.action(InterfaceConfig.LIMIT_LINE_SET_USER_CITY, "/limit_line/set_user_city", this::setUserCity);
		server.action(InterfaceConfig.FEEDBACK_ADD, "/feedback/add", this::addFeedback);
		server.action(InterfaceConfig.FEEDBACK_UPLOAD_FILE, "/feedback/upload_file", this::uploadFeedback);
		server.action(InterfaceConfig.FEEDBACK_LIST, "/feedback/list", this::feedbackList);
		Manuals.start(this);
	}

	/**
	 * Seeds what an operator keeps: a release of the technician app (142) newer than the app's 3.0.0, and the
	 * quick-inspection app (143) and the diagnosis plug-in (144) that the car check and the diagnose tab offer (they ask as version 3.0.0),
	 * and the technician app's 1.0 (this build's version, whose notes the About screen shows).
	 */
	public void seed() throws IOException {
		publish("142", "3.1.0", "Faster chat; wallet transfers");
		publish("143", "3.1.0", "Quick inspection");
		publish("144", "3.1.0", "Diagnosis plug-in");
		publish("142", "1.0", "First release: diagnosis, chat, car groups and red envelopes");
	}

	/** Publishes a release: its APK (a package holding its version) is stored and served. */
	public Release publish(String appId, String version, String remark) throws IOException {
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(apk)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((appId + " " + version + "\n").getBytes("UTF-8"));
			zip.closeEntry();
		}
		Release r = new Release(appId, version, remark, server.store(apk.toByteArray(), "golo3-" + version + ".apk"));
		releases.add(r);
		return r;
	}

	/** "3.10.0" is newer than "3.9.1": numbers compared part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The newest release of the app newer than the caller's version, or no data when it has the newest. */
	private Object latest(Map<String, String> p) throws JSONException {
		String have = p.getOrDefault("vision_no", "0");
		Release newest = null;
		synchronized (releases) {
			for (Release r : releases) {
				if (r.appId.equals(p.get("app_id")) && compare(r.version, have) > 0
						&& (newest == null || compare(r.version, newest.version) > 0)) {
					newest = r;
				}
			}
		}
		return newest == null ? null
				: new JSONObject().put("vision_no", newest.version).put("remark", newest.remark).put("url", newest.url);
	}

	private Object setPassword(Map<String, String> p) throws Exception {
		String user = server.user(p);
		Accounts.User u = server.area(Accounts.class).users.get(user);
		if (u == null) {
			throw new GoloServer.ApiError(NO_USER, "no such user");
		}
		if (!u.password.equals(p.get("pw"))) {
			throw new GoloServer.ApiError(WRONG_PASSWORD, "wrong password");
		}
		u.password = p.get("chpw");
		return null;
	}

	private Map<String, String> conf(String user) {
		return conf.computeIfAbsent(user, k -> new ConcurrentHashMap<String, String>());
	}

	/** Common settings: what the user set, defaults for the rest (sound and vibration on, kilometres). */
	private Object common(Map<String, String> p) throws Exception {
		Map<String, String> c = conf(server.user(p));
		JSONObject o = new JSONObject();
		String[] defaults = { "fontsize", "2", "drive", "0", "locus", "1", "background", "", "earpiece", "0", "is_shock", "1",
				"sound", "1", "unit_length", "0", "gsound", "1", "is_accept", "1", "currency", "", "help", "1",
				"disturb_time", "" };
		for (int i = 0; i < defaults.length; i += 2) {
			o.put(defaults[i], c.getOrDefault(defaults[i], defaults[i + 1]));
		}
		return o;
	}

	/** Keeps every setting sent (one or more names); a clean-messages request is only acknowledged. */
	private Object setConf(Map<String, String> p) throws Exception {
		Map<String, String> c = conf(server.user(p));
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("user_id") && !e.getKey().equals("app_id") && !e.getKey().equals("ver")
					&& !e.getKey().equals("sign") && !e.getKey().equals("cls_mss")) {
				c.put(e.getKey(), e.getValue());
			}
		}
		return null;
	}

	/** Privacy switches: as set, else found by every key, friends verified, all shown. */
	private Object privacy(Map<String, String> p) throws Exception {
		Map<String, String> c = conf(server.user(p));
		JSONObject o = new JSONObject();
		String[] keys = { "is_verify", "find_by_tel", "find_by_mail", "find_by_car", "car_local", "find_by_uname",
				"find_by_sn", "car_verify", "show_all", "stealth_strange", "g_friend" };
		for (String k : keys) {
			o.put(k, c.getOrDefault(k, "stealth_strange".equals(k) ? "0" : "1"));
		}
		return o;
	}

	private Set<String> blacklist(String user) {
		return blacklist.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	/** Puts someone on the blacklist; they stop being a friend. */
	private Object blacklistAdd(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String target = p.get("target_id");
		if (target == null || target.isEmpty() || target.equals(user)) {
			throw new GoloServer.ApiError(400, "no one to block");
		}
		blacklist(user).add(target);
		Set<String> mine = server.friends.get(user), theirs = server.friends.get(target);
		if (mine != null) {
			mine.remove(target);
		}
		if (theirs != null) {
			theirs.remove(user);
		}
		return null;
	}

	private Object blacklistList(Map<String, String> p) throws Exception {
		return people(new ArrayList<String>(blacklist(server.user(p))), "0");
	}

	private JSONArray people(List<String> ids, String isFriends) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			Accounts.User u = server.area(Accounts.class).users.get(id);
			JSONObject row = new JSONObject().put("roster_id", id).put("is_friends", isFriends);
			if (u != null) {
				row.put("nick_name", u.nickName).put("user_name", u.userName).putOpt("face_url", u.faceUrl).put("roles", u.roles);
			}
			list.put(row);
		}
		return list;
	}

	/** Type "1": the friends the user hides from; "2": the friends who see the user (all others). */
	private Object friendLists(Map<String, String> p) throws Exception {
		String user = server.user(p);
		Set<String> hidden = hiddenFrom.getOrDefault(user, Collections.<String>emptySet());
		List<String> chosen = new ArrayList<String>();
		for (String friend : server.friends.getOrDefault(user, Collections.<String>emptySet())) {
			if (hidden.contains(friend) == "1".equals(p.get("type"))) {
				chosen.add(friend);
			}
		}
		return people(chosen, "1");
	}

	private Object blacklistDelete(Map<String, String> p) throws Exception {
		if (!blacklist(server.user(p)).remove(p.get("target_id"))) {
			throw new GoloServer.ApiError(404, "not on the blacklist");
		}
		return null;
	}

	/** Subscriptions: as set, else news, fees, festivals and road on (weather, limit line and flow need a city or a box). */
	private Object subscription(Map<String, String> p) throws Exception {
		Map<String, String> s = subscriptions.getOrDefault(server.user(p), Collections.<String, String>emptyMap());
		JSONObject o = new JSONObject();
		String[] defaults = { "golo_news", "1", "weather", "0", "limit_line", "0", "fee", "1", "festival", "1", "road", "1",
				"flow", "0" };
		for (int i = 0; i < defaults.length; i += 2) {
			o.put(defaults[i], s.getOrDefault(defaults[i], defaults[i + 1]));
		}
		return o;
	}

	/** The app's names for the switches it sets, mapped to the names subscription.get answers. */
	private Object setSubscription(Map<String, String> p) throws Exception {
		Map<String, String> s = subscriptions.computeIfAbsent(server.user(p), k -> new ConcurrentHashMap<String, String>());
		String[] names = { "golo_news", "golo_news", "weather", "weather", "limit_line", "limit_line", "festival_report", "fee",
				"festival_remind", "festival", "near_road", "road", "flow_remind", "flow" };
		for (int i = 0; i < names.length; i += 2) {
			if (p.get(names[i]) != null) {
				s.put(names[i + 1], p.get(names[i]));
			}
		}
		return null;
	}

	private Object cities(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : limitLineCities.entrySet()) {
			list.put(new JSONObject().put("code", e.getKey()).put("display", e.getValue()).put("is_sms", "0").put("pre_code", ""));
		}
		return list;
	}

	private Object userCity(Map<String, String> p) throws Exception {
		return limitLineUserCities.getOrDefault(server.user(p), "");
	}

	/** Keeps the picked cities that exist (comma-separated codes). */
	private Object setUserCity(Map<String, String> p) throws Exception {
		String user = server.user(p);
		List<String> kept = new ArrayList<String>();
		for (String code : p.getOrDefault("ccodes", "").split(",")) {
			if (limitLineCities.containsKey(code.trim())) {
				kept.add(code.trim());
			} else if (!code.trim().isEmpty()) {
				throw new GoloServer.ApiError(400, "no limit line in city " + code);
			}
		}
		limitLineUserCities.put(user, String.join(",", kept));
		return null;
	}

	private List<JSONObject> feedback(String user) {
		return feedback.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** Keeps a feedback; title and content are needed. Answers it as the list shows it. */
	private Object addFeedback(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String title = p.get("title"), content = p.get("content");
		if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			throw new GoloServer.ApiError(400, "title and content are needed");
		}
		JSONObject f = new JSONObject().put("title", title).put("content", content).put("type", p.get("type"))
				.put("file_id", p.get("file_id")).put("model", p.get("model")).put("status", 0)
				.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.put("files", new JSONArray());
		feedback(user).add(0, f);
		return shown(f);
	}

	private static JSONObject shown(JSONObject f) throws JSONException {
		return new JSONObject().put("title", f.getString("title")).put("status", f.getInt("status"))
				.put("created", f.getString("created"));
	}

	/** Files for a feedback sent before with the same file_id (pic1..pic6, file). */
	private Object uploadFeedback(Map<String, String> p) throws Exception {
		String user = server.user(p);
		synchronized (feedback(user)) {
			for (JSONObject f : feedback(user)) {
				if (f.optString("file_id").equals(p.get("file_id"))) {
					for (Map.Entry<String, String> e : p.entrySet()) {
						if (e.getKey().startsWith(GoloServer.FILE_PREFIX)) {
							f.getJSONArray("files").put(e.getValue());
						}
					}
					return null;
				}
			}
		}
		throw new GoloServer.ApiError(404, "no feedback with that file id");
	}

	private Object feedbackList(Map<String, String> p) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>(feedback(server.user(p)));
		int page = Math.max(1, parse(p.get("page"), 1)), size = Math.max(1, parse(p.get("size"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.put(shown(all.get(i)));
		}
		return list;
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}
}
