// Stand-in for program A's servers (every https/http host its URLs name; target/hosts points them at the loopback address server.ip):
// one in-process server on that address, port 443 (TLS, certificate target/server-a.p12) and :80, keeping its state in memory.
package servera;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Calls are dispatched by their "action" query parameter (base.example/?action=x.y) or else by path. Each service
 * registers its handlers in its constructor and keeps its own state; start() gives a fresh, empty server state.
 */
public final class ServerA {
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request; a handler may set status and type. A String or byte[] result is sent as is, anything else as JSON. */
    public static final class Call {
        public final String method, host, path, body;
        public final byte[] raw;
        public final Headers headers;
        public final Map<String, String> query, form;
        public int status = 200;
        public String type = "application/json; charset=utf-8";

        Call(String method, String host, String path, Map<String, String> query, byte[] raw, Headers headers) {
            String contentType = headers.getFirst("Content-Type");
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.headers = headers;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : new LinkedHashMap<String, String>();
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }
    }

    public static final Gson GSON = new Gson();
    private static HttpServer https, http;
    private static volatile ServerA current;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final ConfigService config = new ConfigService(this);
    public final PassportService passport = new PassportService(this);
    public final ProfileService profile = new ProfileService(this, passport);
    public final OrderSoapService orders = new OrderSoapService(this);
    {
        orders.tokenOf = id -> passport.users.values().stream().filter(u -> u.id.equals(id))
                .map(u -> u.token).findFirst().orElse(null);
    }
    public final DownloadService downloads = new DownloadService(this, orders);
    public final VisionService versions = new VisionService(this);
    public final SoftwareService software = new SoftwareService(this, orders);
    public final ReportService reports = new ReportService(this, passport);
    public final LedgerService ledger = new LedgerService(this, passport);
    public final TripService trips = new TripService(this);
    public final PageService pages = new PageService(this);

    private ServerA() {
    }

    /** Listens once per JVM and replaces the state with an empty one. */
    public static synchronized ServerA start() throws Exception {
        if (https == null) {
            String store = System.getProperty("javax.net.ssl.trustStore");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), 80), 0);
            for (HttpServer server : new HttpServer[]{s, http}) {
                server.createContext("/", ServerA::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "server-a");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            https = s;
        }
        current = new ServerA();
        return current;
    }

    /** Registers the handler of an action (or of a path starting with "/"; ending in "*", of the paths it begins). */
    public void on(String actionOrPath, Handler handler) {
        handlers.put(actionOrPath, handler);
    }

    private static void serve(HttpExchange ex) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Call call = new Call(ex.getRequestMethod(), host, ex.getRequestURI().getPath(),
                    parse(ex.getRequestURI().getRawQuery()), buf.toByteArray(), ex.getRequestHeaders());
            String action = call.param("action");
            ServerA state = current;
            Handler h = state == null ? null : state.handlers.get(action != null ? action : call.path);
            if (h == null && state != null && action == null) {
                for (Map.Entry<String, Handler> e : state.handlers.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("*") && call.path.startsWith(k.substring(0, k.length() - 1))) h = e.getValue();
                }
            }
            Object result;
            if (h == null) {
                call.status = 404;
                result = error(404, "no handler for " + (action != null ? action : call.path));
            } else {
                result = h.handle(call);
            }
            byte[] out = result instanceof byte[] ? (byte[]) result
                    : (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            System.out.println("server-a: " + call.method + " " + host + call.path + (action != null ? " " + action : "")
                    + " -> " + call.status);
            ex.getResponseHeaders().set("Content-Type", call.type);
            ex.sendResponseHeaders(call.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON reply the programs read: {"code":..,"msg":..,"data":..}. */
    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(0, "", data);
    }

    public static Map<String, Object> error(int code, String msg) {
        return reply(code, msg, null);
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }
}
