// Stand-in for program B's account server: users, log in, sign up, verification codes, password reset, countries.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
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
		/** When the user signed up and last logged in, in seconds (one who signs up in a run: then). */
		public long regTime = System.currentTimeMillis() / 1000, loginTime = regTime;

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
	/** Draws the codes; -Dgolo3.codes=SEED makes them the same in each run (a steps file can then type them). */
	private final Random random = new Random(Long.getLong("golo3.codes", System.nanoTime()));

	public Accounts(GoloServer server) {
		this.server = server;
		server.add(this);
		// LoginInterface reads this entry as "address,config_no,config_area" and adds its query with "&"
		server.action(InterfaceConfig.LOGIN_LOGIN, "/login/login?action=" + InterfaceConfig.LOGIN_LOGIN + ",1.0.0,1",
				this::logIn);
		server.action(InterfaceConfig.VERIFY_REQ_SEND_CODE, "/verify/req_send_code", this::sendCode);
		server.action(InterfaceConfig.VERIFY_REQUEST_SEND_CODE, "/verify/request_send_code", this::sendBindCode);
		server.action(InterfaceConfig.VERIFY_VERIFY_CODE, "/verify/verify_code", this::verifyCode);
		server.action(InterfaceConfig.REGISTER, "/register", this::register);
		server.action(InterfaceConfig.VERIFY_RESET_PASS, "/verify/reset_pass", this::resetPassword);
		server.action(InterfaceConfig.AREA_GET_COUNTRY_LIST, "/area/get_country_list", p -> countryList());
	}

	/** A country sign-up offers: id, name, dialling code. */
	public static class Country {
		public final String id, name, preCode;

		Country(String id, String name, String preCode) {
			this.id = id;
			this.name = name;
			this.preCode = preCode;
		}
	}

	/** The countries sign-up picks from, by id. */
	public final Map<String, Country> countries = new ConcurrentHashMap<String, Country>();

	/** The last code sent to each address (lower case), until it is used up by sign-up or a password reset. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	/** Adds a country to the list sign-up picks from. */
	public Country addCountry(String id, String name, String preCode) {
		Country c = new Country(id, name, preCode);
		countries.put(id, c);
		return c;
	}

	/** Seeds what an operator keeps: the countries and the demo technician. */
	public void seed() {
		addCountry("325", "United States", "1");
		addCountry("326", "United Kingdom", "44");
		addCountry("327", "Germany", "49");
		addCountry("328", "France", "33");
		addCountry("329", "Australia", "61");
		addCountry("330", "Brazil", "55");
		addCountry("331", "Canada", "1");
		addCountry("332", "India", "91");
		demo = add(DEMO_EMAIL, DEMO_PASSWORD, "Dana Demo");
		demo.nationId = "325";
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
		// a seeded user: signed up a year and some weeks, and last logged in some hours, before the server started
		int n = Integer.parseInt(u.id) - 100000;
		u.regTime -= 86400L * (365 + 7 * n);
		u.loginTime -= 3600L * n;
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
		u.loginTime = System.currentTimeMillis() / 1000;
		return session(u);
	}

	/**
	 * Sends a code to an e-mail address: for sign-up (isres 1) as a picture whose address the reply carries, refused
	 * when the address is registered; for a password reset (isres 0) by "mail" (printed), refused when no user has
	 * the address.
	 */
	private Object sendCode(Map<String, String> p) throws Exception {
		String to = p.get("req_info");
		boolean signUp = "1".equals(p.get("isres"));
		User u = find(to);
		if (signUp && u != null) {
			throw new GoloServer.ApiError(EMAIL_REGISTERED, "e-mail registered");
		}
		if (!signUp && u == null) {
			throw new GoloServer.ApiError(NO_SUCH_EMAIL, "no such e-mail");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(to.toLowerCase(), code);
		if (signUp) {
			String picture = server.store(CodePicture.png(code), "code.png");
			System.out.println("  picture code for " + to + ": " + code + " (" + picture + ")");
			return new JSONObject().put("verifycode", picture);
		}
		System.out.println("  mail to " + to + ": your verification code is " + code);
		return null;
	}

	/**
	 * Sends a signed-in user the code that binds an e-mail address or mobile number ("keyword") to the account, by
	 * "mail" (printed); refused when another user has that address.
	 */
	private Object sendBindCode(Map<String, String> p) throws Exception {
		String me = server.user(p);
		String to = p.get("keyword");
		User other = find(to);
		if (to == null || to.isEmpty() || other != null && !other.id.equals(me)) {
			throw new GoloServer.ApiError(EMAIL_REGISTERED, "address registered");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(to.toLowerCase(), code);
		System.out.println("  mail to " + to + ": your verification code is " + code);
		return null;
	}

	/** Checks a code against the last one sent to the address (it stays valid). */
	private Object verifyCode(Map<String, String> p) throws Exception {
		check(p.get("req_info"), p.get("verify_code"));
		return null;
	}

	private void check(String to, String code) throws GoloServer.ApiError {
		String sent = to == null ? null : codes.get(to.toLowerCase());
		if (sent == null || !sent.equalsIgnoreCase(code)) {
			throw new GoloServer.ApiError(WRONG_CODE, "wrong verification code");
		}
	}

	/** Sign-up refusals: e-mail registered, wrong code, unknown country. */
	public static final int REGISTER_EMAIL_TAKEN = 1022, REGISTER_WRONG_CODE = 1023, REGISTER_NO_COUNTRY = 1024;

	/** Registers a technician (multipart, head picture in part "pic"); answers the new user. */
	private Object register(Map<String, String> p) throws Exception {
		String email = p.get("loginKey");
		if (find(email) != null) {
			throw new GoloServer.ApiError(REGISTER_EMAIL_TAKEN, "e-mail registered");
		}
		try {
			check(email, p.get("verify_code"));
		} catch (GoloServer.ApiError e) {
			throw new GoloServer.ApiError(REGISTER_WRONG_CODE, e.getMessage());
		}
		if (!countries.containsKey(String.valueOf(p.get("nation_id")))) {
			throw new GoloServer.ApiError(REGISTER_NO_COUNTRY, "unknown country");
		}
		codes.remove(email.toLowerCase());
		User u = new User(String.valueOf(ids.incrementAndGet()));
		u.email = email;
		u.password = p.get("password");
		u.nickName = p.get("nick_name");
		u.userName = "GL_" + u.id;
		u.nationId = p.get("nation_id");
		u.zipcode = p.get("zipcode");
		u.techLevel = p.get("tech_level");
		u.twork = p.get("twork");
		u.tage = p.get("tage");
		u.faceUrl = p.get(GoloServer.FILE_PREFIX + "pic");
		u.thumbUrl = u.faceUrl;
		users.put(u.id, u);
		return u.json();
	}

	/** Sets a new password (MD5 as sent) with the code mailed to the address; the code is used up. */
	private Object resetPassword(Map<String, String> p) throws Exception {
		User u = find(p.get("req"));
		if (u == null) {
			throw new GoloServer.ApiError(NO_SUCH_EMAIL, "no such e-mail");
		}
		check(p.get("req"), p.get("verify_code"));
		if (p.get("pass") == null || !p.get("pass").equals(p.get("confirm_pass"))) {
			throw new GoloServer.ApiError(PASSWORDS_DIFFER, "passwords differ");
		}
		codes.remove(p.get("req").toLowerCase());
		u.password = p.get("pass");
		return null;
	}

	/** Refusal of a reset whose two passwords differ. */
	public static final int PASSWORDS_DIFFER = 110004;

	private JSONArray countryList() throws JSONException {
		JSONArray list = new JSONArray();
		for (Country c : countries.values()) {
			list.put(new JSONObject().put("ncode", c.id).put("display", c.name).put("pre_code", c.preCode).put("is_sms", "0"));
		}
		return list;
	}

	/** A new token for the user (kept in server.tokens) and the reply of a log in: the user with its own sex, signature and region (People). */
	JSONObject session(User u) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		server.tokens.put(u.id, token);
		JSONObject xmpp = new JSONObject().put("ip", xmppHost).put("port", xmppPort).put("domain", xmppDomain);
		JSONObject user = u.json(), own = server.area(People.class).profile(u.id, u.id);
		for (String key : new String[] { "sex", "signature", "country", "province", "city" }) {
			user.putOpt(key, own.opt(key));
		}
		return new JSONObject().put("token", token).put("user", user).put("xmpp", xmpp);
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
