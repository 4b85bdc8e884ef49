// Stand-in for program B's chat servers: the XMPP server (stubs/vysper-golo) and the chat's HTTP actions.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import golochat.ChatServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat area: runs the XMPP chat server on loopback for the users of the account area (log in with the token of
 * their sign-in), sets the chat server's address into the login reply, sends the server's own messages (news, helper
 * notices, the golo group's broadcasts) and the other areas' notices ({@link #notice}, {@link #helper}), makes each user
 * a live trip is shared with its follower ({@link CarLive#followers}, told when it ends), and keeps
 * uploaded chat files: a chat message's file (an upload naming its msg_type) or the user's chat
 * history backup (an upload without one; the latest is the backup).
 */
public class Chat {

	/** The chat domain the login reply names. */
	public static final String DOMAIN = "golo.local";

	/** System rooms the server's notices come from: the golo helper, news, the golo group. */
	public static final String HELPER = "golo_sys", NEWS = "200000", GOLO_GROUP = "600000";

	/** A user's chat history backup: its address and when it was uploaded (seconds). */
	public static class Backup {
		public final String url;
		public final long updated;

		Backup(String url, long updated) {
			this.url = url;
			this.updated = updated;
		}
	}

	public final ChatServer xmpp;
	/** user_id -> that user's latest chat history backup. */
	public final Map<String, Backup> backups = new ConcurrentHashMap<String, Backup>();
	private final GoloServer server;

	public Chat(GoloServer server) throws IOException {
		this.server = server;
		server.add(this);
		Accounts accounts = server.area(Accounts.class);
		xmpp = new ChatServer(DOMAIN, server.tokens, id -> accounts.users.containsKey(id), server.groups);
		try {
			xmpp.start();
		} catch (Exception e) {
			throw new IOException("chat server did not start", e);
		}
		accounts.xmppHost = xmpp.host();
		accounts.xmppPort = xmpp.port();
		accounts.xmppDomain = xmpp.domain();
		// a live trip shared with a user (a "lanetrack" message to him or his group) is followed by him: its end reaches him
		xmpp.messageListener = (to, speaker, body) -> {
			JSONObject track = body.startsWith("{") ? new JSONObject(body).optJSONObject("lanetrack") : null;
			CarLive live = server.area(CarLive.class);
			if (track != null && live != null && "1".equals(track.optString("sharestatus"))) {
				live.followers.computeIfAbsent(track.getString("id"), k -> ConcurrentHashMap.newKeySet()).add(to);
			}
		};
		server.action(InterfaceConfig.MSG_BACKUP_UPLOAD, "/msg/backup_upload", this::upload);
		server.action(InterfaceConfig.MSG_BACKUP_GET, "/msg/backup_get", this::backup);
	}

	private Object upload(Map<String, String> p) throws Exception {
		String user = server.user(p);
		String url = p.get(GoloServer.FILE_PREFIX + "file");
		if (url == null) {
			throw new GoloServer.ApiError(400, "no file");
		}
		if (!p.containsKey("msg_type")) {
			backups.put(user, new Backup(url, System.currentTimeMillis() / 1000));
		}
		return new JSONObject().put("url", url);
	}

	private Object backup(Map<String, String> p) throws Exception {
		Backup b = backups.get(server.user(p));
		if (b == null) {
			throw new GoloServer.ApiError(404, "no backup");
		}
		return new JSONObject().put("url", b.url).put("updated", String.valueOf(b.updated));
	}

	/** A friend of the operator's data who has written to the demo technician (see README). */
	public Accounts.User friend;

	public static final String FRIEND_EMAIL = "sam@golo.example", FRIEND_PASSWORD = "sam12345";

	/**
	 * Seeds what an operator keeps for the chat: a second technician, Sam Friend, the demo technician's friend, whose
	 * greeting and the news room's latest news wait for the demo technician's first log in; the holidays.
	 */
	public void seed() throws Exception {
		Accounts accounts = server.area(Accounts.class);
		friend = accounts.add(FRIEND_EMAIL, FRIEND_PASSWORD, "Sam Friend");
		server.friends.computeIfAbsent(accounts.demo.id, k -> ConcurrentHashMap.newKeySet()).add(friend.id);
		server.friends.computeIfAbsent(friend.id, k -> ConcurrentHashMap.newKeySet()).add(accounts.demo.id);
		xmpp.message(friend.id, accounts.demo.id, "chat", new JSONObject().put("type", 1).put("text", "Hi Dana, Sam here"));
		String page = server.store(("<html><body><h1>Winter tyres: what to check</h1><p>Tread depth, pressure, age.</p>"
				+ "</body></html>").getBytes("UTF-8"), "winter-tyres.html");
		news(accounts.demo.id, "Winter tyres: what to check", page, page);
		holidays.put("01-01", "New Year's Day");
		holidays.put("05-01", "Labour Day");
		holidays.put("10-03", "German Unity Day");
		holidays.put("12-25", "Christmas Day");
		holidays.put("12-26", "Boxing Day");
	}

	/** The name of a multi-chat made without one: its members' names, in the order they joined. */
	public String roomName(JSONObject group) throws Exception {
		StringBuilder name = new StringBuilder();
		for (String id : Groups.members(group)) {
			Accounts.User u = server.area(Accounts.class).users.get(id);
			name.append(name.length() > 0 ? ", " : "").append(u == null ? id : u.nickName);
		}
		return name.toString();
	}

	/** A news message from the news room: news = [{title, content_url, pic_url}], shown as its first title. */
	public void news(String userId, String title, String contentUrl, String picUrl) throws Exception {
		JSONArray news = new JSONArray().put(new JSONObject().put("title", title).put("content_url", contentUrl)
				.put("pic_url", picUrl));
		xmpp.message(NEWS, userId, "chat", new JSONObject().put("type", 1).put("text", title).put("news", news.toString()));
	}

	/** A golo:iq:activity notice of an area to a user: its fields as name, value pairs (a null value is left out). */
	public void notice(String to, String... fields) throws Exception {
		Map<String, String> notice = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				notice.put(fields[i], fields[i + 1]);
			}
		}
		xmpp.activity(to, notice);
	}

	/** A little helper's notice (golo_sys) to a user: its item_id, text and the fields its page reads. */
	public void helper(String to, String itemId, String text, JSONObject fields) throws Exception {
		xmpp.message(HELPER, to, "chat", fields.put("type", 1).put("item_id", itemId).put("text", text));
	}

	/** An official broadcast of the golo group (room 600000) to every user. */
	public void broadcast(String text) throws Exception {
		for (String user : server.area(Accounts.class).users.keySet()) {
			xmpp.message(GOLO_GROUP, user, "chat", new JSONObject().put("type", 1).put("text", text));
		}
	}

	/** The holidays an operator keeps (MM-dd -> name), for the subscriptions' reminders. */
	public final Map<String, String> holidays = new java.util.TreeMap<String, String>();

	/**
	 * The morning's subscription notices (little helper item 199): to each user who keeps the festival reminder on (the
	 * settings area's subscriptions; on unless turned off), the next holiday of {@link #holidays}.
	 */
	public void morning() throws Exception {
		java.util.Calendar day = java.util.Calendar.getInstance();
		String today = new java.text.SimpleDateFormat("MM-dd").format(day.getTime());
		String next = null;
		for (String date : holidays.keySet()) {
			next = next == null && date.compareTo(today) > 0 ? date : next;
		}
		int year = day.get(java.util.Calendar.YEAR) + (next == null ? 1 : 0);
		next = next == null ? holidays.keySet().iterator().next() : next;
		Settings settings = server.area(Settings.class);
		for (String user : server.area(Accounts.class).users.keySet()) {
			if (!"0".equals(settings.subscriptions.getOrDefault(user, new java.util.HashMap<String, String>()).get("festival"))) {
				helper(user, "199", holidays.get(next) + " is on " + year + "-" + next + ": plan your trips early",
						new JSONObject().put("item_remark", holidays.get(next)));
			}
		}
	}
}
