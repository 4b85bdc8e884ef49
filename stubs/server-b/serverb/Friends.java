// Stand-in for program B's friend server: friendships, friend requests, memo names, phone-book matching.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The friend area: friendships live in {@link GoloServer#friends} (both ways), memo names and the requests that wait
 * for an answer here. A request to a user who verifies friends is kept until that user accepts it
 * (friend.valid_addf); a user who does not verify becomes a friend at once. The other side learns of a request from
 * the chat message the app sends; the request itself is kept here.
 */
public class Friends {

	/** Answer of friend.addf: added at once, or the target verifies requests first. */
	static final String ADDED = "1", NEEDS_NOTE = "100101";

	/** Code of a refused call about a user that does not exist. */
	static final int NO_SUCH_USER = 100002, NO_REQUEST = 100103;

	private final GoloServer server;

	/** user_id -> (friend_id -> memo name). */
	final Map<String, Map<String, String>> renames = new ConcurrentHashMap<String, Map<String, String>>();

	/** target user_id -> user_ids that asked to become its friend. */
	final Map<String, Set<String>> requests = new ConcurrentHashMap<String, Set<String>>();

	/** user_ids that let anyone add them without a request (privacy: friends not verified). */
	public final Set<String> open = ConcurrentHashMap.newKeySet();

	/** user_id -> time of its last log in, as seen by its new token. */
	private final Map<String, Long> logins = new ConcurrentHashMap<String, Long>();
	private final Map<String, String> seenTokens = new ConcurrentHashMap<String, String>();

	public Friends(GoloServer server) {
		this.server = server;
		server.add(this);
		action(InterfaceConfig.FRIEND_LIST_CAR_LOGO, this::list);
		action(InterfaceConfig.FRIEND_DETAIL_CAR_LOGO, p -> friend(server.user(p), p.get("target_id")));
		action(InterfaceConfig.FRIEND_DELETE, this::delete);
		action(InterfaceConfig.FRIEND_ADDF, this::add);
		action(InterfaceConfig.FRIEND_VALID_ADDF, this::accept);
		action(InterfaceConfig.FRIEND_RENAME, this::rename);
		action(InterfaceConfig.FRIEND_LOGIN_DATE, this::loginDates);
		action(InterfaceConfig.FRIEND_MOBILEBOOK, this::phoneBook);
		action(InterfaceConfig.FRIEND_ADDMOBILEFRI, this::phoneBook);
		action(InterfaceConfig.FRIEND_CIRCLE_ADD, this::addMany);
	}

	/** Seeds the demo technician's friend (see README). */
	public void seed() {
		Accounts accounts = server.area(Accounts.class);
		Accounts.User frida = accounts.find(People.FRIDA_EMAIL);
		if (accounts.demo != null && frida != null) {
			befriend(accounts.demo.id, frida.id);
		}
	}

	private void action(String name, GoloServer.Handler handler) {
		server.action(name, "/" + name.replace('.', '/'), p -> {
			noteLogins();
			return handler.handle(p);
		});
	}

	/** The friends of a user (an empty set when none). */
	public Set<String> of(String userId) {
		return server.friends.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
	}

	public boolean areFriends(String a, String b) {
		return of(a).contains(b);
	}

	/** Makes a and b friends of each other, each off the other's blacklist; a request between them is answered. */
	public void befriend(String a, String b) {
		of(a).add(b);
		of(b).add(a);
		Settings settings = server.area(Settings.class);
		if (settings != null) {
			settings.blacklist.getOrDefault(a, java.util.Collections.<String>emptySet()).remove(b);
			settings.blacklist.getOrDefault(b, java.util.Collections.<String>emptySet()).remove(a);
		}
		requestsTo(a).remove(b);
		requestsTo(b).remove(a);
	}

	public Set<String> requestsTo(String userId) {
		return requests.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
	}

	/** The memo name userId gave friendId, or null. */
	public String rename(String userId, String friendId) {
		Map<String, String> names = renames.get(userId);
		return names == null ? null : names.get(friendId);
	}

	private People people() {
		return server.area(People.class);
	}

	/** A friend as the lists carry it: the profile with the memo name. */
	private JSONObject friend(String userId, String friendId) throws Exception {
		JSONObject o = people().profile(friendId, userId);
		if (o == null) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "no such user");
		}
		return o;
	}

	/** The caller's friends as the friend list reads them: profiles whose car series is a text. */
	private Object list(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONArray list = new JSONArray();
		for (String id : of(me)) {
			JSONObject o = people().profile(id, me);
			if (o != null) {
				list.put(o.put("car_series_name", series(id)));
			}
		}
		return list;
	}

	/** The series of the user's default car, as a friend row names it ("" when he keeps no car). */
	private String series(String userId) throws Exception {
		JSONArray cars = server.area(Cars.class).carsOf(userId);
		for (int i = 0; i < cars.length(); i++) {
			if ("1".equals(cars.getJSONObject(i).optString("is_default"))) {
				return cars.getJSONObject(i).optString("car_series_name");
			}
		}
		return "";
	}

	private Object delete(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String[] targets = p.getOrDefault("target_id", "").split(",");
		for (String target : targets) {
			if (!areFriends(me, target)) {
				throw new GoloServer.ApiError(NO_SUCH_USER, "not a friend");
			}
		}
		for (String target : targets) {
			of(me).remove(target);
			of(target).remove(me);
		}
		return null;
	}

	/** Asks to add target_id: a user who verifies requests keeps it (ecode 100101), others become friends (ecode 1). */
	private Object add(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String target = p.get("target_id");
		JSONObject o = friend(me, target);
		if (me.equals(target)) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "cannot add yourself");
		}
		if (areFriends(me, target) || open.contains(target) || requestsTo(me).contains(target)) {
			befriend(me, target);
			return friend(me, target).put("ecode", ADDED);
		}
		requestsTo(target).add(me);
		return o.put("ecode", NEEDS_NOTE);
	}

	/** Accepts the request target_id sent to the caller: both become friends. */
	private Object accept(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String requester = p.get("target_id");
		if (requester == null || !requestsTo(me).contains(requester)) {
			throw new GoloServer.ApiError(NO_REQUEST, "no request from that user");
		}
		befriend(me, requester);
		return friend(me, requester);
	}

	private Object rename(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String friendId = p.get("friend_id");
		if (friendId == null || !areFriends(me, friendId)) {
			throw new GoloServer.ApiError(NO_SUCH_USER, "not a friend");
		}
		renames.computeIfAbsent(me, k -> new ConcurrentHashMap<String, String>()).put(friendId,
				p.get("rename") == null ? "" : p.get("rename"));
		return null;
	}

	/** Each friend's last log in, latest first ({id, name: the date, type, is_choice}). */
	private Object loginDates(Map<String, String> p) throws Exception {
		String me = server.user(p);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JSONArray list = new JSONArray();
		List<String> ids = new ArrayList<String>(of(me));
		ids.sort((a, b) -> Long.compare(logins.getOrDefault(b, 0L), logins.getOrDefault(a, 0L)));
		for (String id : ids) {
			Long at = logins.get(id);
			list.put(new JSONObject().put("id", id).put("name", at == null ? "" : format.format(new Date(at)))
					.put("type", "0").put("is_choice", "0"));
		}
		return list;
	}

	/** A time for each user whose token changed since the last call (a new log in). */
	private void noteLogins() {
		for (Map.Entry<String, String> e : server.tokens.entrySet()) {
			if (!e.getValue().equals(seenTokens.put(e.getKey(), e.getValue()))) {
				logins.put(e.getKey(), System.currentTimeMillis());
			}
		}
	}

	/** The numbers of a phone book ("mobile", comma separated): type 0 friend, 1 registered, 2 not registered. */
	private Object phoneBook(Map<String, String> p) throws Exception {
		String me = server.user(p);
		JSONArray list = new JSONArray();
		String numbers = p.get("mobile") == null ? p.get("mobiles") : p.get("mobile");
		for (String number : numbers == null ? new String[0] : numbers.split(",")) {
			String id = people().idByMobile(number.trim());
			String type = id == null ? "2" : areFriends(me, id) ? "0" : "1";
			JSONObject o = new JSONObject().put("mobiles", number.trim()).put("type", type);
			if (id != null) {
				o.put("user_id", id).put("roles", people().profile(id, me).optString("roles"));
			}
			list.put(o);
		}
		return list;
	}

	/** Sends a request (with its note "msg") to each of target_id (comma separated). */
	private Object addMany(Map<String, String> p) throws Exception {
		String me = server.user(p);
		for (String target : p.getOrDefault("target_id", "").split(",")) {
			if (!target.isEmpty() && !target.equals(me) && people().profile(target, me) != null
					&& !areFriends(me, target)) {
				requestsTo(target).add(me);
			}
		}
		return null;
	}
}
