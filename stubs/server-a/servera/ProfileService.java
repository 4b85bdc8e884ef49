// Stand-in for the profile and feedback part of program A's servers: country (userinfo.set_area), avatar upload
// (user_service.setface, served with its thumbnail), file upload (file_service.upload, each upload served at its address) and feedback questions
// (put/getEasyDiag3Question).
package servera;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call is signed with the caller's current token (the MD5 of the signed values in key order, then the token).
 * The user is named by user_id (account calls) or cc (feedback calls). Uploaded files are recorded by name and size
 * and served at the address they were given.
 */
public final class ProfileService {
    /** A file a user uploaded: the address it was given, the part's file name and its size in the request. */
    public static final class Upload {
        public final String userId, url, name;
        public final int size;

        Upload(String userId, String url, String name, int size) {
            this.userId = userId;
            this.url = url;
            this.name = name;
            this.size = size;
        }
    }

    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]*)\"; filename=\"([^\"]*)\"[^\\n]*\\n(?:[^\\n]*\\S[^\\n]*\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL);
    private final PassportService passport;
    private final ServerA server;
    private final AtomicInteger ids = new AtomicInteger();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> questions = new CopyOnWriteArrayList<>();

    ProfileService(ServerA server, PassportService passport) {
        this.passport = passport;
        this.server = server;
        server.on("userinfo.set_area", call -> {
            PassportService.User u = signed(call, "user_id", true, call.query, call.form);
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            String nation = call.param("nation_id");
            if (nation == null || !passport.countries.containsKey(nation)) return ServerA.error(1022, "country not valid");
            u.nation = nation;
            return ServerA.ok(null);
        });
        server.on("user_service.setface", call -> {
            PassportService.User u = signed(call, "user_id", true, call.query);
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            Upload up = store(call, u, "pic", "https://files.example/face/" + u.id + ".jpg?v=" + ids.incrementAndGet());
            if (up == null) return ServerA.error(1022, "no picture");
            u.face = up.url;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("url", up.url);
            return ServerA.ok(data);
        });
        server.on("file_service.upload", call -> {
            PassportService.User u = signed(call, "user_id", false, call.query);
            if (u == null) return ServerA.error(10003, "token is invalid, please log in again");
            Upload up = store(call, u, "file", null);
            if (up == null) return ServerA.error(1022, "no file");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("url", up.url);
            return ServerA.ok(data);
        });
        server.on("/rest/syscode/putEasyDiag3Question.json", call -> {
            Map<String, String> p = new TreeMap<>(call.query);
            for (String k : new String[]{"description", "title", "tel", "nation", "address"})
                if (p.containsKey(k)) p.put(k, URLDecoder.decode(p.get(k), "UTF-8"));
            PassportService.User u = signedFeedback(p);
            Map<String, Object> result = new LinkedHashMap<>();
            if (u == null) {
                result.put("code", "10003");
            } else if (empty(p.get("serialNo")) || empty(p.get("title")) || empty(p.get("description"))) {
                result.put("code", "1022");
            } else {
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("id", ids.incrementAndGet());
                q.put("userId", u.id);
                q.put("creator", p.get("serialNo"));
                q.put("question", p.get("title"));
                // the question's page reads the problem from answer and the operator's reply from description
                q.put("answer", p.get("description"));
                q.put("nation", String.valueOf(p.get("nation")));
                q.put("address", p.get("address"));
                q.put("tel", p.get("tel"));
                // the app reads a question's pictures from lanId
                q.put("lanId", String.valueOf(p.get("images")));
                q.put("validFlag", "1");
                q.put("description", "");
                q.put("createTime", System.currentTimeMillis());
                questions.add(q);
                result.put("code", "0");
                result.put("id", q.get("id"));
            }
            return wrap("ctAutoCodeResult", result);
        });
        server.on("/rest/syscode/getEasyDiag3Question.json", call -> {
            PassportService.User u = signedFeedback(new TreeMap<>(call.query));
            if (u == null) return wrap("ctAutoCodeResult", wrap("code", "10003"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> q : questions)
                if (u.id.equals(q.get("userId")) && String.valueOf(call.query.get("serialNo")).equals(q.get("creator"))) list.add(q);
            return wrap("cntFaqResult", wrap("list", list));
        });
    }

    /** An operator's answer to a question: it is then shown as replied. */
    public void answer(Object id, String answer) {
        for (Map<String, Object> q : questions)
            if (String.valueOf(id).equals(String.valueOf(q.get("id")))) {
                q.put("description", answer);
                q.put("validFlag", "2");
            }
    }

    /** The user named by idKey whose current token signed the given parameters (with or without the action). */
    @SafeVarargs
    private final PassportService.User signed(ServerA.Call call, String idKey, boolean withAction, Map<String, String>... maps) {
        Map<String, String> p = new TreeMap<>();
        for (Map<String, String> m : maps) p.putAll(m);
        if (!withAction) p.remove("action");
        return check(p, p.get(idKey));
    }

    /** Feedback calls name the user by cc, which the signature leaves out. */
    private PassportService.User signedFeedback(Map<String, String> p) {
        return check(p, p.remove("cc"));
    }

    private PassportService.User check(Map<String, String> p, String userId) {
        String sign = p.remove("sign");
        PassportService.User u = null;
        for (PassportService.User x : passport.users.values()) if (x.id.equals(userId)) u = x;
        if (u == null || u.token == null || sign == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String v : new TreeMap<>(p).values()) sb.append(v);
        return PassportService.md5(sb.append(u.token).toString()).equals(sign) ? u : null;
    }

    /** Records the multipart part of the given name, or returns null when the request has none. */
    private Upload store(ServerA.Call call, PassportService.User u, String part, String url) {
        Matcher m = PART.matcher(new String(call.raw, java.nio.charset.StandardCharsets.ISO_8859_1));
        while (m.find()) {
            if (!m.group(1).equals(part) || m.group(3).isEmpty()) continue;
            int n = ids.incrementAndGet();
            Upload up = new Upload(u.id, url != null ? url : "https://" + call.host + "/files/" + n + "_" + m.group(2),
                    m.group(2), m.group(3).length());
            uploads.add(up);
            byte[] bytes = m.group(3).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            String path = up.url.replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*$", "");
            server.on(path, c -> {
                c.type = "image/jpeg";
                return bytes;
            });
            // a face is also served small at its address + ".thumb", as the app asks for it
            if (url != null) server.on(path + ".thumb", c -> {
                c.type = "image/jpeg";
                return thumbnail(bytes);
            });
            return up;
        }
        return null;
    }

    /** The picture scaled down to at most 120 pixels wide (as it came, when it is no picture ImageIO reads). */
    private static byte[] thumbnail(byte[] bytes) throws java.io.IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (img == null) return bytes;
        int w = Math.min(120, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
        java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = small.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
