// Stand-in for program B's account server: users, log in, sign up, verification codes, password reset, countries.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The account area: keeps the users (passwords as the MD5 the app sends), the verification codes it "mails" (printed)
 * and the tokens of signed-in users (in {@link GoloServer#tokens}). Log in answers {token, user, xmpp}: the chat
 * server named by {@link #xmppHost}, {@link #xmppPort} and {@link #xmppDomain}, which the chat area sets when its
 * server runs.
 */
public class Accounts {

	/** Refusals the app tells apart. */
	public static final int WRONG_PASSWORD = 100001, NOT_REGISTERED = 100002, EMAIL_REGISTERED = 110001,
			NO_SUCH_EMAIL = 110002, WRONG_CODE = 110003;

	/** One user; the profile areas may change its fields. */
	public static class User {
		public final String id;
		public String email, mobile, nickName, userName, password, faceUrl, thumbUrl, nationId, zipcode;
		/** Technician data: level, work type, working years. */
		public String techLevel, twork, tage;
		/** Role of the user ("1" technician). */
		public String roles = "1";

		User(String id) {
			this.id = id;
		}

		/** The user as the login reply carries it. */
		public JSONObject json() throws JSONException {
			JSONObject u = new JSONObject();
			u.put("user_id", id).put("user_name", userName).put("nick_name", nickName).put("roles", roles);
			u.putOpt("email", email).putOpt("mobile", mobile).putOpt("face_url", faceUrl).putOpt("thumb_url", thumbUrl);
			u.putOpt("nation_id", nationId).putOpt("zipcode", zipcode);
			u.putOpt("tech_level", techLevel).putOpt("twork", twork).putOpt("tage", tage);
			return u;
		}
	}

	/** The chat server the login reply names; the chat area sets these when it runs one. */
	public volatile String xmppHost = "127.0.0.1", xmppDomain = "golo.local";
	public volatile int xmppPort = 5222;

	/** Users by id. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();

	/** The seeded demo technician (see README). */
	public User demo;

	public static final String DEMO_EMAIL = "demo@golo.example", DEMO_PASSWORD = "demo1234";

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(100000);
	private final SecureRandom random = new SecureRandom();

	public Accounts(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.LOGIN_LOGIN, "/login/login?action=" + InterfaceConfig.LOGIN_LOGIN + ",1.0.0,1",
				this::logIn);
	}

	/** Seeds what an operator keeps: the demo technician. */
	public void seed() {
		demo = add(DEMO_EMAIL, DEMO_PASSWORD, "Dana Demo");
		demo.techLevel = "2";
		demo.twork = "1";
		demo.tage = "8";
		demo.zipcode = "10115";
	}

	/** Makes a user who logs in with e-mail (or a mobile number) and password; answers it (its id is user.id). */
	public User add(String account, String password, String nickName) {
		User u = new User(String.valueOf(ids.incrementAndGet()));
		if (account.contains("@")) {
			u.email = account;
		} else {
			u.mobile = account;
		}
		u.password = md5(password);
		u.nickName = nickName;
		u.userName = "GL_" + u.id;
		users.put(u.id, u);
		return u;
	}

	/** The user with that e-mail (any case) or mobile number, or null. */
	public User find(String account) {
		for (User u : users.values()) {
			if (account != null && (account.equalsIgnoreCase(u.email) || account.equals(u.mobile))) {
				return u;
			}
		}
		return null;
	}

	private Object logIn(Map<String, String> p) throws Exception {
		User u = find(p.get("login_key"));
		if (u == null) {
			throw new GoloServer.ApiError(NOT_REGISTERED, "not registered");
		}
		if (!u.password.equals(p.get("password"))) {
			throw new GoloServer.ApiError(WRONG_PASSWORD, "wrong password");
		}
		return session(u);
	}

	/** A new token for the user (kept in server.tokens) and the reply of a log in. */
	JSONObject session(User u) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		server.tokens.put(u.id, token);
		JSONObject xmpp = new JSONObject().put("ip", xmppHost).put("port", xmppPort).put("domain", xmppDomain);
		return new JSONObject().put("token", token).put("user", u.json()).put("xmpp", xmpp);
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
