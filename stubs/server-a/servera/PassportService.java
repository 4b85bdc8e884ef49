// Stand-in for the sign-in part of program A's server (passport_service, verifycode, userinfo, area_service):
// registers users, checks passwords, issues tokens, mails and checks verification codes, all from stored state.
package servera;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passwords are kept as their MD5 (the app sends the MD5 when it registers and logs in, the plain text when it
 * resets or changes one, and the plain text in the log-in that follows a registration). A log-in issues a new
 * token, which ends the session of any other device; calls that need a session must be signed with the current
 * token (sign = MD5 of the other values in key order, then the token), else they get code 10003.
 */
public final class PassportService {
    public static final class User {
        public final String id, email;
        public volatile String password, nation, token, face = "";

        User(String id, String email, String password, String nation) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.nation = nation;
        }
    }

    /** A mail the service sent: to whom, and the code in it. */
    public static final class Mail {
        public final String to, code;
        final long time = System.currentTimeMillis();

        Mail(String to, String code) {
            this.to = to;
            this.code = code;
        }
    }

    static final long RESEND_MS = 60_000, VALID_MS = 10 * 60_000;
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> countries = new TreeMap<>();
    public final List<Mail> outbox = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    PassportService(ServerA server) {
        for (String c : "US United States,GB United Kingdom,DE Germany,FR France,ES Spain,IT Italy,BR Brazil,IN India"
                .split(",")) putCountry(c.substring(0, 2), c.substring(3));
        server.on("area_service.get_country_list", call -> {
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (countries) {
                for (Map.Entry<String, String> e : countries.entrySet()) {
                    Map<String, String> m = new HashMap<>();
                    m.put("ncode", e.getKey());
                    m.put("display", e.getValue());
                    list.add(m);
                }
            }
            return ServerA.ok(list);
        });
        server.on("passport_service.reg_user", call -> {
            String email = call.param("login_email"), pass = call.param("password"), nation = call.param("nation_id");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pass == null || pass.isEmpty()
                    || !countries.containsKey(nation)) return ServerA.error(1022, "email, password or country not valid");
            if (users.containsKey(email.toLowerCase())) return ServerA.error(1024, "email has been registered");
            add(email, pass.toLowerCase(), nation);
            Map<String, String> data = new HashMap<>();
            data.put("uname", email);
            return ServerA.ok(data);
        });
        server.on("passport_service.login", call -> {
            User u = users.get(String.valueOf(call.param("login_key")).toLowerCase());
            if (u == null) return ServerA.error(100002, "username does not exist");
            String pass = String.valueOf(call.param("password"));
            if (!pass.equalsIgnoreCase(u.password) && !md5(pass).equals(u.password))
                return ServerA.error(100001, "username or password is wrong");
            u.token = hex(16);
            Map<String, Object> info = new HashMap<>();
            info.put("user_id", u.id);
            info.put("nation_id", u.nation);
            info.put("email", u.email);
            info.put("country", countries.get(u.nation));
            info.put("face_url", u.face);
            Map<String, Object> data = new HashMap<>();
            data.put("token", u.token);
            data.put("wallet", "");
            data.put("user", info);
            return ServerA.ok(data);
        });
        server.on("verifycode.req_send_code", call -> {
            String email = String.valueOf(call.param("req_info")).toLowerCase();
            if ("0".equals(call.param("isres")) && !users.containsKey(email))
                return ServerA.error(110001, "no account with this email");
            Mail last = lastMail(email);
            if (last != null && System.currentTimeMillis() - last.time < RESEND_MS) return ServerA.error(110002, "");
            Mail mail = new Mail(email, String.format("%06d", random.nextInt(1_000_000)));
            outbox.add(mail);
            System.out.println("server-a: mail to " + email + ": verification code " + mail.code);
            return ServerA.ok(null);
        });
        server.on("verifycode.verify", call ->
                codeValid(call.param("req_info"), call.param("verify_code")) ? ServerA.ok(null) : ServerA.error(110003, ""));
        server.on("passport_service.reset_pass", call -> {
            String email = String.valueOf(call.param("req")).toLowerCase(), pass = call.param("pass");
            User u = users.get(email);
            if (u == null || !codeValid(email, call.param("verify_code"))) return ServerA.error(110003, "verification code is wrong");
            if (pass == null || pass.isEmpty() || !pass.equals(call.param("confirm_pass")))
                return ServerA.error(1022, "passwords do not match");
            u.password = md5(pass);
            u.token = null;
            outbox.remove(lastMail(email));
            return ServerA.ok(null);
        });
        server.on("userinfo.set_password", call -> {
            User u = session(call);
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            if (!md5(String.valueOf(call.param("pw"))).equals(u.password)) return ServerA.error(30003, "");
            String next = call.param("chpw");
            if (next == null || next.isEmpty()) return ServerA.error(1022, "new password missing");
            u.password = md5(next);
            return ServerA.ok(null);
        });
    }

    /** Stores a user with this (plain) password, as an earlier registration would have. */
    public User register(String email, String password, String nation) {
        return add(email, md5(password), nation);
    }

    private synchronized User add(String email, String md5, String nation) {
        User u = new User(Integer.toString(100001 + users.size()), email, md5, nation);
        users.put(email.toLowerCase(), u);
        return u;
    }

    public User user(String email) {
        return users.get(email.toLowerCase());
    }

    public void putCountry(String code, String name) {
        synchronized (countries) {
            countries.put(code, name);
        }
    }

    public Mail lastMail(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i).to.equalsIgnoreCase(email)) return outbox.get(i);
        return null;
    }

    private boolean codeValid(String email, String code) {
        Mail m = email == null ? null : lastMail(email);
        return m != null && m.code.equals(code) && System.currentTimeMillis() - m.time < VALID_MS;
    }

    /** The user whose current token signed the call, or null. */
    private User session(ServerA.Call call) {
        User u = null;
        for (User x : users.values()) if (x.id.equals(call.param("user_id"))) u = x;
        if (u == null || u.token == null) return null;
        Map<String, String> params = new TreeMap<>(call.form);
        params.putAll(call.query);
        String sign = params.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (String v : params.values()) sb.append(v);
        return md5(sb.append(u.token).toString()).equals(sign) ? u : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
