// Stand-in for program B's user server: profiles, contact data, album, honours, regions, QR codes, people search.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The people area: what a user keeps beyond the account (sex, signature, region, profession, hobby, contact
 * handles, album of at most {@link #ALBUM_MAX} photos, honours), the regions (country, province, city), the search
 * conditions of each search page and the searches over the users stored. Names, e-mail and mobile stay on the
 * account's {@link Accounts.User}.
 */
public class People {

	/** Photos an album holds. */
	public static final int ALBUM_MAX = 8;

	/** Refusals: user name taken (the profile screen tells it apart), album full, no such user. */
	static final int NAME_TAKEN = 4, ALBUM_FULL = 100201, NO_SUCH_USER = 100002;

	/** Refusal of a bind whose code is wrong (the bind screens tell it apart). */
	static final int BIND_WRONG_CODE = 2;

	/** What a user keeps here beyond the account. */
	public static class Profile {
		public String sex = "1", signature, birthday, profession, hobby, drivingDate, tag;
		public String qq, weibo, twitter, facebook;
		public String ncode, pcode, ccode;
		/** Album: each {url, thumb}. */
		public final List<JSONObject> photos = new ArrayList<JSONObject>();
		/** Honours: each {name, level, value, date, date_stamp}. */
		public final List<JSONObject> honours = new ArrayList<JSONObject>();
		public boolean emailBound, mobileBound;
	}

	/** Regions: country code -> name, "country/province" -> name, "country/province/city" -> name. */
	final Map<String, String> regions = new LinkedHashMap<String, String>();

	final List<String> professions = Arrays.asList("Mechanic", "Electrician", "Body repairer", "Driver", "Engineer");

	final List<String> hobbies = Arrays.asList("Driving", "Travel", "Music", "Football", "Photography", "Cooking");

	/** user_id -> profile. */
	final Map<String, Profile> profiles = new ConcurrentHashMap<String, Profile>();

	private final GoloServer server;

	public People(GoloServer server) {
		this.server = server;
		try {
			conditions();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.add(this);
		action(InterfaceConfig.USER_GET_BASE_INFO, p -> found(profile(p.get("target_id"), server.user(p))));
		action(InterfaceConfig.USER_GET_BASE_INFO_CAR_LOGO, p -> {
			String me = server.user(p);
			return profile(me, me);
		});
		action(InterfaceConfig.USER_SET_BASE, this::setBase);
		action(InterfaceConfig.USER_SET_EXT, this::setExt);
		action(InterfaceConfig.USER_SET_FACE, this::setFace);
		action(InterfaceConfig.USER_SET_AREA, this::setArea);
		action(InterfaceConfig.USER_GET_CONTACT, this::contact);
		action(InterfaceConfig.USER_UNBIND_EMAIL, p -> unbind(server.user(p), true));
		action(InterfaceConfig.USER_UNBIND_TEL, p -> unbind(server.user(p), false));
		action(InterfaceConfig.USER_GET_PROFESSION, p -> new JSONArray(professions));
		action(InterfaceConfig.USER_GET_HOBBY, p -> String.join(",", hobbies));
		action(InterfaceConfig.USER_GET_RAND_HOBBY, p -> String.join(",", hobbies.subList(0, 4)));
		action(InterfaceConfig.USER_GET_TAG, p -> new JSONArray(hobbies));
		action(InterfaceConfig.USERINFO_GET_PHOTO, p -> {
			server.user(p);
			return new JSONObject().put("photo", new JSONArray(profileOf(existing(p.get("target_id"))).photos));
		});
		action(InterfaceConfig.USER_SET_PHOTO, this::setPhoto);
		action(InterfaceConfig.USER_GET_HONOR, this::honours);
		action(InterfaceConfig.TECH_GET_HONOR, this::honours);
		action(InterfaceConfig.TECH_DETAIL, p -> techDetail((JSONObject) found(profile(p.get("tech_id"), server.user(p)))));
		action(InterfaceConfig.USER_QRCODE_INFO, this::qrCode);
		action(InterfaceConfig.AREA_GET_COUNTRY, p -> regions(null, "ncode"));
		action(InterfaceConfig.AREA_GET_PROVINCE, p -> regions(p.get("ncode"), "pcode"));
		action(InterfaceConfig.AREA_GET_CITY, p -> regions(p.get("pcode"), "ccode"));
		action(InterfaceConfig.USER_S_SEARCH, p -> search(p, false));
		action(InterfaceConfig.USER_SEARCH, p -> search(p, false));
		action(InterfaceConfig.TECH_SEARCH, p -> search(p, true));
		action(InterfaceConfig.SEARCH_GET_CONDITION, this::conditions);
		// each technician's state ("user_ids", comma-separated): "1" while he is on the chat server, else "0" (offline)
		action(InterfaceConfig.TECH_STATUS, p -> {
			server.user(p);
			JSONObject status = new JSONObject();
			for (String id : String.valueOf(p.get("user_ids")).split(",")) {
				status.put(id, server.area(Chat.class).xmpp.online(id) ? "1" : "0");
			}
			return status;
		});
	}

	private void action(String name, GoloServer.Handler handler) {
		server.action(name, "/" + name.replace('.', '/'), handler);
	}

	/** The possible friend the start command seeds (see README): a car owner, not yet anyone's friend. */
	public static final String PAT_EMAIL = "pat@golo.example", PAT_PASSWORD = "pat12345", PAT_MOBILE = "13800000001";

	/** The demo technician's friend the start command seeds (the friendship: {@link Friends#seed}). */
	public static final String FRIDA_EMAIL = "frida@golo.example", FRIDA_PASSWORD = "frida123";

	/** Seeds the regions (a few countries, their provinces and cities), a possible friend and honours. */
	public void seed() {
		try {
			seedPeople();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void seedPeople() throws Exception {
		Accounts.User pat = accounts().add(PAT_EMAIL, PAT_PASSWORD, "Pat Possible");
		pat.mobile = PAT_MOBILE;
		pat.roles = "0";
		Profile p = profileOf(pat.id);
		p.sex = "0";
		p.signature = "Weekend drives in the Alps";
		p.profession = professions.get(3);
		p.ncode = "DE";
		p.pcode = "BY";
		p.ccode = "MUC";
		p.emailBound = true;
		for (int i = 1; i <= 2; i++) {
			String url = server.store(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) i }, "pat-photo" + i + ".jpg");
			p.photos.add(new JSONObject().put("url", url).put("thumb", url));
		}
		p.honours.add(honour("Safe driver", 1, "120", "2026-03-01"));
		Accounts.User frida = accounts().add(FRIDA_EMAIL, FRIDA_PASSWORD, "Frida Friend");
		frida.roles = "0";
		profileOf(frida.id).signature = "Always on the road";
		if (accounts().demo != null) {
			profileOf(accounts().demo.id).honours.add(honour("Top technician", 3, "950", "2026-05-12"));
			profileOf(accounts().demo.id).honours.add(honour("Quick repair", 2, "400", "2026-08-20"));
		}
		region("DE", "Germany");
		region("DE/BE", "Berlin");
		region("DE/BE/BER", "Berlin");
		region("DE/BY", "Bavaria");
		region("DE/BY/MUC", "Munich");
		region("DE/BY/NUE", "Nuremberg");
		region("US", "United States");
		region("US/CA", "California");
		region("US/CA/SFO", "San Francisco");
		region("US/CA/LAX", "Los Angeles");
		region("US/NY", "New York");
		region("US/NY/NYC", "New York City");
	}

	static JSONObject honour(String name, int level, String value, String date) throws Exception {
		return new JSONObject().put("name", name).put("level", String.valueOf(level)).put("value", value)
				.put("date", date).put("date_stamp", java.time.LocalDate.parse(date).toEpochDay() * 86400L);
	}

	void region(String path, String name) {
		regions.put(path, name);
	}

	private Accounts accounts() {
		return server.area(Accounts.class);
	}

	private Friends friends() {
		return server.area(Friends.class);
	}

	public Profile profileOf(String userId) {
		return profiles.computeIfAbsent(userId, k -> new Profile());
	}

	private static Object found(Object o) throws Exception {
		if (o == null) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "no such user");
		}
		return o;
	}

	private String existing(String userId) throws Exception {
		found(userId == null ? null : accounts().users.get(userId));
		return userId;
	}

	/** The id of the user with that mobile number, or null. */
	public String idByMobile(String mobile) {
		for (Accounts.User u : accounts().users.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u.id;
			}
		}
		return null;
	}

	/** A user's profile as viewer sees it (memo name, is_friend, car groups joined, events made), or null when there is no such user. */
	public JSONObject profile(String userId, String viewer) throws Exception {
		Accounts.User u = userId == null ? null : accounts().users.get(userId);
		if (u == null) {
			return null;
		}
		Profile p = profileOf(userId);
		JSONObject o = new JSONObject();
		o.put("user_id", u.id).put("user_name", u.userName).put("nick_name", u.nickName).put("roles", u.roles);
		o.put("sex", p.sex).put("msg_rank", "0").put("face_ver", "0").put("reg_zone", "");
		o.putOpt("email", u.email).putOpt("mobile", u.mobile).putOpt("signature", p.signature);
		o.putOpt("face_url", u.faceUrl).putOpt("face_thumb", u.thumbUrl).putOpt("url", u.faceUrl)
				.putOpt("thumb", u.thumbUrl);
		o.putOpt("age", age(p.birthday)).putOpt("birthday", p.birthday).putOpt("profession", p.profession);
		o.putOpt("hobby", p.hobby).putOpt("drive_years", p.drivingDate).putOpt("tag", p.tag);
		o.putOpt("country", regions.get(p.ncode)).putOpt("province", regions.get(p.ncode + "/" + p.pcode))
				.putOpt("city", regions.get(p.ncode + "/" + p.pcode + "/" + p.ccode));
		o.putOpt("tech_level", u.techLevel).putOpt("twork", u.twork).putOpt("tage", u.tage);
		// when the user signed up and last logged in (seconds), under each key the profile's readers take
		o.put("reg_time", u.regTime).put("register_time", u.regTime).put("login_time", u.loginTime).put("last_login_time", u.loginTime);
		o.put("photo_album", new JSONArray(p.photos)).put("photo", new JSONArray(p.photos));
		// this area keeps no cars: the profile names none of the user's car series
		o.put("car_series_name", new JSONArray());
		o.put("is_bind_email", p.emailBound ? "1" : "0").put("is_bind_mobile", p.mobileBound ? "1" : "0");
		o.put("qr_code", qrCodeOf(u.id)).put("honor", String.valueOf(p.honours.size()));
		JSONArray groups = new JSONArray();
		for (JSONObject g : server.groups.values()) {
			if (g.optInt("type") == 2 && g.has("members") && Groups.members(g).contains(userId)) {
				groups.put(new JSONObject().put("group_id", g.getString("id")).put("group_name", g.optString("name"))
						.put("avatar_thumb", g.optString("avatar_thumb")));
			}
		}
		JSONArray events = new JSONArray();
		for (JSONObject e : server.area(Events.class).events.values()) {
			if (userId.equals(e.optString("uid"))) {
				events.put(new JSONObject().put("id", e.getString("id")).put("name", e.optString("subject")).put("img", ""));
			}
		}
		o.put("join_car_group", groups).put("join_activity", events);
		if (viewer != null && !viewer.equals(userId)) {
			o.put("is_friend", friends().areFriends(viewer, userId) ? "1" : "0");
			o.putOpt("rename", friends().rename(viewer, userId));
		}
		return o;
	}

	private static String age(String birthday) {
		if (birthday == null || birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")) {
			return null;
		}
		return String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4)));
	}

	private Object setBase(Map<String, String> params) throws Exception {
		String me = server.user(params);
		Accounts.User u = accounts().users.get(me);
		Profile p = profileOf(me);
		String value;
		if ((value = params.get("uname")) != null) {
			for (Accounts.User other : accounts().users.values()) {
				if (other != u && value.equalsIgnoreCase(other.userName)) {
					throw new GoloServer.ApiError(NAME_TAKEN, "user name taken");
				}
			}
			u.userName = value;
		}
		if ((value = params.get("name")) != null) {
			u.nickName = value;
		}
		if ((value = params.get("sex")) != null) {
			p.sex = value;
		}
		if ((value = params.get("signature")) != null) {
			p.signature = value;
		}
		if ((value = params.get("birthday")) != null) {
			p.birthday = value;
		}
		if ((value = params.get("zipcode")) != null) {
			u.zipcode = value;
		}
		if ((value = params.get("email")) != null) {
			if (params.containsKey("vcode") && !params.get("vcode").equals(accounts().codes.get(value.toLowerCase()))) {
				throw new GoloServer.ApiError(BIND_WRONG_CODE, "wrong code");
			}
			accounts().codes.remove(value.toLowerCase());
			u.email = value;
			p.emailBound = params.containsKey("vcode");
		}
		if ((value = params.get("mobile")) != null) {
			if (params.containsKey("vcode") && !params.get("vcode").equals(accounts().codes.get(value.toLowerCase()))) {
				throw new GoloServer.ApiError(BIND_WRONG_CODE, "wrong code");
			}
			u.mobile = value;
			p.mobileBound = params.containsKey("vcode");
		}
		if ((value = params.get("tech_level")) != null) {
			u.techLevel = value;
		}
		if ((value = params.get("twork")) != null) {
			u.twork = value;
		}
		if ((value = params.get("tage")) != null) {
			u.tage = value;
		}
		return null;
	}

	/**
	 * A technician's card: the profile with what the technician's orders count (evaluations: the customers' comments
	 * an order keeps, each {total: stars}, as the order area notes them, and the evaluation area's others of him; remote
	 * diagnoses: appointments not refused; local diagnoses: maintenance packages; rescues: fast-help orders; each in all
	 * and this month) and the cars of those orders (car_name, the car types repaired).
	 */
	private JSONObject techDetail(JSONObject card) throws Exception {
		String tech = card.getString("user_id"), month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		// index 0: evaluations (comments on orders of any type), else the kind of order counted
		int[] all = new int[4], thisMonth = new int[4];
		double scores = 0, monthScores = 0;
		java.util.Set<String> cars = new java.util.TreeSet<String>(), rated = new java.util.HashSet<String>();
		for (JSONObject o : server.orders.values()) {
			if (!tech.equals(o.optString("seller_id"))) {
				continue;
			}
			boolean now = o.optString("create_date").startsWith(month);
			String type = o.optString("type");
			int kind = TechnicianOrders.APPOINTMENT.equals(type)
					&& !TechnicianOrders.REFUSED.equals(o.getJSONObject("goods").optString("status")) ? 1
					: TechnicianOrders.PACKAGE.equals(type) ? 2 : TechnicianOrders.FAST_HELP.equals(type) ? 3 : -1;
			if (kind > 0) {
				all[kind]++;
				thisMonth[kind] += now ? 1 : 0;
				if (!o.optString("car_name").isEmpty()) {
					cars.add(o.optString("car_name"));
				}
			}
			JSONObject comments = o.optJSONObject("comments");
			for (java.util.Iterator<String> i = comments == null ? null : comments.keys(); i != null && i.hasNext();) {
				String record = i.next();
				double score = comments.getJSONObject(record).optDouble("total", 0);
				rated.add(record);
				all[0]++;
				thisMonth[0] += now ? 1 : 0;
				scores += score;
				monthScores += now ? score : 0;
			}
		}
		// the evaluations of him the evaluation area keeps (the Card's appraisal rows), but those an order's comment counted
		for (JSONObject e : server.area(Appraise.class).evaluations) {
			String target = e.optString("target_id");
			if (tech.equals(e.optString("holder_id")) && !rated.contains(target) && !rated.contains(target + "-0")) {
				boolean now = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(e.optLong("evaluate_time") * 1000)).equals(month);
				double score = e.optDouble("star_level", 0);
				all[0]++;
				thisMonth[0] += now ? 1 : 0;
				scores += score;
				monthScores += now ? score : 0;
			}
		}
		card.put("count", String.valueOf(all[0])).put("month_count", String.valueOf(thisMonth[0]))
				.put("total", String.valueOf(all[0] == 0 ? 0 : scores / all[0]))
				.put("month_total", String.valueOf(thisMonth[0] == 0 ? 0 : monthScores / thisMonth[0]))
				.put("remote_diag", String.valueOf(all[1])).put("remote_diag_month", String.valueOf(thisMonth[1]))
				.put("local_diag", String.valueOf(all[2])).put("local_diag_month", String.valueOf(thisMonth[2]))
				.put("emergency", new JSONObject().put("sum", String.valueOf(all[3])).put("m_num", String.valueOf(thisMonth[3])));
		// the card reads the work type as repair_type
		return card.put("car_name", String.join(", ", cars)).putOpt("repair_type", card.opt("twork"));
	}

	private Object setExt(Map<String, String> params) throws Exception {
		String me = server.user(params);
		Profile p = profileOf(me);
		String value;
		if ((value = params.get("driving_date")) != null) {
			p.drivingDate = value;
		}
		if ((value = params.get("tag")) != null) {
			p.tag = value;
		}
		if ((value = params.get("hobby")) != null) {
			p.hobby = value;
		}
		if ((value = params.get("profession")) != null) {
			p.profession = value;
		}
		if ((value = params.get("qq")) != null) {
			p.qq = value;
		}
		if ((value = params.get("weibo")) != null) {
			p.weibo = value;
		}
		if ((value = params.get("twitter")) != null) {
			p.twitter = value;
		}
		if ((value = params.get("facebook")) != null) {
			p.facebook = value;
		}
		if ((value = params.get("zipcode")) != null) {
			accounts().users.get(me).zipcode = value;
		}
		return null;
	}

	/** A new head picture (part "pic"): answers {url, thumb, drive}. */
	private Object setFace(Map<String, String> params) throws Exception {
		String me = server.user(params);
		String url = params.get(GoloServer.FILE_PREFIX + "pic");
		if (url == null) {
			throw new GoloServer.ApiError(-1, "no picture");
		}
		Accounts.User u = accounts().users.get(me);
		u.faceUrl = url;
		u.thumbUrl = url;
		return new JSONObject().put("url", url).put("thumb", url).put("drive", url);
	}

	private Object setArea(Map<String, String> params) throws Exception {
		String me = server.user(params);
		String n = params.get("ncode"), pc = params.get("pcode"), c = params.get("ccode");
		if (!regions.containsKey(n) || pc != null && !pc.isEmpty() && !regions.containsKey(n + "/" + pc)
				|| c != null && !c.isEmpty() && !regions.containsKey(n + "/" + pc + "/" + c)) {
			throw new GoloServer.ApiError(-1, "no such region");
		}
		Profile p = profileOf(me);
		p.ncode = n;
		p.pcode = pc;
		p.ccode = c;
		return null;
	}

	private Object contact(Map<String, String> params) throws Exception {
		String me = server.user(params);
		Accounts.User u = accounts().users.get(me);
		Profile p = profileOf(me);
		return new JSONObject().putOpt("u_email", u.email).putOpt("u_mobile", u.mobile).putOpt("zipcode", u.zipcode)
				.putOpt("qq", p.qq).putOpt("weibo", p.weibo).putOpt("facebook", p.facebook)
				.putOpt("twitter", p.twitter).put("is_bind_email", p.emailBound ? "1" : "0")
				.put("is_bind_mobile", p.mobileBound ? "1" : "0").put("roles", u.roles);
	}

	private Object unbind(String me, boolean email) throws Exception {
		Profile p = profileOf(me);
		if (email ? !p.emailBound : !p.mobileBound) {
			throw new GoloServer.ApiError(-1, "not bound");
		}
		if (email) {
			p.emailBound = false;
		} else {
			p.mobileBound = false;
		}
		return null;
	}

	/** type 1 adds the picture "pic" (at most ALBUM_MAX), type 3 deletes the photo whose file name is fname. */
	private Object setPhoto(Map<String, String> params) throws Exception {
		String me = server.user(params);
		Profile p = profileOf(me);
		synchronized (p.photos) {
			if ("1".equals(params.get("type"))) {
				String url = params.get(GoloServer.FILE_PREFIX + "pic");
				if (url == null) {
					throw new GoloServer.ApiError(-1, "no picture");
				}
				if (p.photos.size() >= ALBUM_MAX) {
					throw new GoloServer.ApiError(ALBUM_FULL, "album full");
				}
				JSONObject photo = new JSONObject().put("url", url).put("thumb", url);
				p.photos.add(0, photo);
				return new JSONObject().put("photo", new JSONArray().put(photo));
			}
			if ("3".equals(params.get("type"))) {
				for (JSONObject photo : p.photos) {
					String thumb = photo.getString("thumb");
					String name = thumb.substring(thumb.lastIndexOf('/') + 1);
					if (name.replaceFirst("\\.[^.]*$", "").equals(params.get("fname"))) {
						p.photos.remove(photo);
						return new JSONObject().put("photo", new JSONArray(p.photos));
					}
				}
				throw new GoloServer.ApiError(-1, "no such photo");
			}
		}
		throw new GoloServer.ApiError(-1, "unknown type");
	}

	/** Honours of uid (or tech_id, target_id, or the caller): counts per level 1..3 and the list. */
	private Object honours(Map<String, String> params) throws Exception {
		String me = server.user(params);
		String target = params.get("uid") != null ? params.get("uid") : params.get("tech_id") != null
				? params.get("tech_id") : params.get("target_id") != null ? params.get("target_id") : me;
		List<JSONObject> list = profileOf(existing(target)).honours;
		int[] count = new int[4];
		for (JSONObject h : list) {
			int level = h.optInt("level");
			if (level >= 1 && level <= 3) {
				count[level]++;
			}
		}
		return new JSONObject().put("count",
				new JSONObject().put("count1", count[1]).put("count2", count[2]).put("count3", count[3]))
				.put("data", new JSONArray(list));
	}

	/** Text of a user's QR code: "qr-user&" + id (a code starting "golo" is a box's, which the scan screen takes apart). */
	static String qrCodeOf(String userId) {
		return "qr-user&" + userId;
	}

	/** What a scanned code stands for: a user's card (ring 25, the profile) or a group's (ring 26, its id and name). */
	private Object qrCode(Map<String, String> params) throws Exception {
		String me = server.user(params);
		String code = params.get("qrcode") == null ? "" : params.get("qrcode");
		int at = code.indexOf('&');
		String id = at < 0 ? code : code.substring(at + 1);
		JSONObject group = server.groups.get(id);
		if (code.startsWith("qr-group&") && group != null) {
			return new JSONObject().put("ring", "26").put("group_id", id).put("group_name", group.optString("name"));
		}
		JSONObject user = code.startsWith("qr-user&") ? profile(id, me) : null;
		if (user == null) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "unknown code");
		}
		return user.put("ring", "25");
	}

	/** Child regions of parent (null: the countries), each {key: code, display: name}. */
	private Object regions(String parent, String key) throws Exception {
		int depth = parent == null ? 1 : key.equals("pcode") ? 2 : 3;
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : regions.entrySet()) {
			String[] parts = e.getKey().split("/");
			if (parts.length == depth && (parent == null || parts[depth - 2].equals(parent))) {
				list.put(new JSONObject().put(key, parts[depth - 1]).put("display", e.getValue()));
			}
		}
		return list;
	}

	/**
	 * Searches the users: by "name" (part of nick name, user name, e-mail or mobile, any case) when type is 0,
	 * else by the conditions sent (each key a comma-separated list of the ids chosen); technicians only for tech.
	 * Paged by offset (page index) and length.
	 */
	private Object search(Map<String, String> params, boolean tech) throws Exception {
		String me = server.user(params);
		String name = "0".equals(params.get("type")) ? params.get("name") : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Accounts.User u : accounts().users.values()) {
			if (u.id.equals(me) || tech && u.techLevel == null) {
				continue;
			}
			JSONObject o = profile(u.id, me);
			if (name != null ? matches(name, u.nickName, u.userName, u.email, u.mobile) : meets(o, params, tech)) {
				o.put("status", "0");
				found.add(o);
			}
		}
		found.sort((a, b) -> a.optString("user_id").compareTo(b.optString("user_id")));
		int length = parse(params.get("length"), 20), from = parse(params.get("offset"), 0) * length;
		return new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + length, found.size())));
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static boolean matches(String key, String... fields) {
		String k = key.toLowerCase(Locale.ROOT);
		for (String f : fields) {
			if (f != null && f.toLowerCase(Locale.ROOT).contains(k)) {
				return true;
			}
		}
		return false;
	}

	/** True when, for each condition kind of the page sent, the user's value is one of the ids chosen. */
	private boolean meets(JSONObject user, Map<String, String> params, boolean tech) throws Exception {
		boolean any = false;
		for (String key : conditionKeys(tech ? "tech" : "friend")) {
			String chosen = params.get(key);
			if (chosen == null || chosen.isEmpty()) {
				continue;
			}
			any = true;
			String value = "city".equals(key) ? profileOf(user.getString("user_id")).ccode : user.optString(key);
			if (!Arrays.asList(chosen.split(",")).contains(value)) {
				return false;
			}
		}
		return any;
	}

	/** The condition kinds of each search page (the ConditionLogic "type"): key -> {name, [id, name]...}. */
	final Map<String, List<JSONObject>> conditionTypes = new LinkedHashMap<String, List<JSONObject>>();

	private void conditions() throws Exception {
		conditions("friend", kind("sex", "Sex", "1", "Male", "0", "Female"),
				kind("city", "City", "BER", "Berlin", "MUC", "Munich", "SFO", "San Francisco", "NYC", "New York City"));
		conditions("tech", kind("tech_level", "Level", "1", "Junior", "2", "Senior", "3", "Master"),
				kind("twork", "Work", "1", "Mechanics", "2", "Electrics", "3", "Body"),
				kind("sex", "Sex", "1", "Male", "0", "Female"));
		conditions("inspection_report", kind("report_type", "Report", "1", "Diagnosis", "2", "Inspection"));
		conditions("group", kind("group_type", "Kind", "1", "Brand", "2", "Region", "3", "Interest"));
		conditions("group_square", kind("post_type", "Kind", "1", "Posts", "2", "Pictures"));
		conditions("group_report", kind("report_type", "Report", "1", "Diagnosis", "2", "Inspection"));
		conditions("group_remind", kind("remind_type", "Kind", "1", "Maintenance", "2", "Insurance"));
		conditions("shop", kind("shop_type", "Kind", "1", "Repair", "2", "Car wash", "3", "Parts"));
		conditions("event", kind("event_type", "Kind", "1", "Drive", "2", "Meeting", "3", "Sale"));
		conditions("business", kind("goods_type", "Kind", "1", "Goods", "2", "Services"));
		conditions("business_golo_mall", kind("goods_type", "Kind", "1", "Goods", "2", "Services"));
		conditions("consult", kind("consult_type", "Kind", "1", "Engine", "2", "Brakes"));
		conditions("emergency", kind("emergency_type", "Kind", "1", "Breakdown", "2", "Accident"));
		conditions("technician_case", kind("case_type", "Kind", "1", "Engine", "2", "Electrics"));
		conditions("technician_forum", kind("forum_type", "Kind", "1", "Questions", "2", "Tips"));
		conditions("technician_new_forum", kind("forum_type", "Kind", "1", "Questions", "2", "Tips"));
		conditions("technician_problem_car", kind("problem_type", "Kind", "1", "Engine", "2", "Electrics"));
		conditions("technician_report", kind("report_type", "Report", "1", "Diagnosis", "2", "Inspection"));
	}

	private void conditions(String type, JSONObject... kinds) {
		conditionTypes.put(type, Arrays.asList(kinds));
	}

	private static JSONObject kind(String key, String name, String... idNames) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i + 1 < idNames.length; i += 2) {
			list.put(new JSONObject().put("id", idNames[i]).put("name", idNames[i + 1]).put("include", new JSONArray()));
		}
		return new JSONObject().put("key", key).put("name", name).put("icon", "").put("show_num", 3)
				.put("is_page", 0).put("select_num", 1).put("conditions", list);
	}

	List<String> conditionKeys(String type) throws Exception {
		List<String> keys = new ArrayList<String>();
		for (JSONObject k : conditionTypes.getOrDefault(type, new ArrayList<JSONObject>())) {
			keys.add(k.getString("key"));
		}
		return keys;
	}

	/** The conditions of a search page ("type"): {version, list}; version 1 (a client at version 1 has them). */
	private Object conditions(Map<String, String> params) throws Exception {
		List<JSONObject> kinds = conditionTypes.get(params.get("type"));
		if (kinds == null) {
			throw new GoloServer.ApiError(-1, "no such search page");
		}
		return new JSONObject().put("version", 1).put("list", new JSONArray(kinds));
	}
}
