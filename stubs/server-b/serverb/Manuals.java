// Stand-in for program B's manuals host manuals.example (the About screen's pages) and its faces host files.example
// (the users' head pictures): one in-process HTTP server on server.ip:80 (target/hosts points both hosts there).
package serverb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The operator's pages as plain HTML, in English for every language code: the notes of a release held by the settings
 * area ("ver/" + the version's first three digits + app id + "-lang.html"), a short function list
 * ("mobilediag/showfunction-lang.html"), a quick start ("mobilediag/quickstart-app-lang.html"), common questions
 * ("mobilediag/faq-app-lang.html"), an operation manual ("mobilediag/usermanual-lang.html") and the wallet's note on red
 * packets ("hongbao/tech_desc_lang.html"); others are not found.
 * Under "face/", files.example's part: the faces the users gave server-b.
 */
public class Manuals {

	private static final Pattern VERSION = Pattern.compile("/ver/(\\d+)-[a-zA-Z_]+\\.html");
	private static final Pattern FUNCTIONS = Pattern.compile("/mobilediag/showfunction-[a-zA-Z_]+\\.html");
	private static final Pattern QUICK_START = Pattern.compile("/mobilediag/quickstart-app-[a-zA-Z_]+\\.html");
	private static final Pattern FAQ = Pattern.compile("/mobilediag/faq-app-[a-zA-Z_]+\\.html");
	private static final Pattern MANUAL = Pattern.compile("/mobilediag/usermanual-[a-zA-Z_]+\\.html");
	private static final Pattern RED_PACKETS = Pattern.compile("/hongbao/tech_desc_[a-zA-Z_]+\\.html");
	/** A face as UserFaceUtils names it: /face/[reg zone/]user id.jpg, with ".thumb" or ".hd" for its sizes. */
	private static final Pattern FACE = Pattern.compile("/face/(?:[^/]+/)?([^/]+)\\.jpg(?:\\.thumb|\\.hd)?");

	private static volatile Settings settings;
	private static HttpServer http;

	/**
	 * Serves the releases of that settings area and the faces its server keeps; listens once per JVM on server.ip:80
	 * when the hosts setting is given (without it, or when another build's stand-in holds the port, nothing is started).
	 */
	public static synchronized void start(Settings area) {
		settings = area;
		if (http != null || System.getProperty("jdk.net.hosts.file") == null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), 80), 0);
			s.createContext("/", Manuals::answer);
			s.createContext("/face/", Manuals::face);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "manuals");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			http = s;
		} catch (Exception e) {
			System.err.println("manuals stand-in not started: " + e);
		}
	}

	private static void answer(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String page = null;
			Matcher m = VERSION.matcher(path);
			if (m.matches()) {
				page = notes(m.group(1));
			} else if (FUNCTIONS.matcher(path).matches()) {
				page = page("Functions", "<ul><li>Diagnose the car through its connector</li><li>Chat with friends and car groups</li>"
						+ "<li>Find parking, fuel and events nearby</li><li>Red envelopes: recharge and transfer</li></ul>");
			} else if (QUICK_START.matcher(path).matches()) {
				page = page("Quick start", "<ol><li>Register and log in</li><li>Plug the connector into the car and bind it</li>"
						+ "<li>Open the diagnose tab and start a check</li></ol>");
			} else if (FAQ.matcher(path).matches()) {
				page = page("Common questions", "<dl><dt>Why does recharge ask for a mobile number?</dt><dd>A recharge needs a mobile"
						+ " number bound to the account.</dd><dt>Where are my red packets?</dt><dd>In Mine, My wallet lists what you"
						+ " received and spent.</dd></dl>");
			} else if (MANUAL.matcher(path).matches()) {
				page = page("Operation manual", "<ol><li>Cars: add your car and bind its connector</li><li>Diagnose: run a full"
						+ " check and read its report</li><li>Orders: book a service, pay and rate it</li></ol>");
			} else if (RED_PACKETS.matcher(path).matches()) {
				page = page("About red packets", "<ul><li>Checks, trips and rankings earn red packets</li><li>Recharge buys them"
						+ " and a transfer gives them to a friend</li><li>An order may be paid in part with them, up to its item's"
						+ " limit</li></ul>");
			}
			byte[] body = (page == null ? page("Not found", "<p>No such page.</p>") : page).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the exchange is closed below
			}
		} finally {
			ex.close();
		}
	}

	/** A user's face: the picture he gave the profile (server-b keeps it, People's setface), else not found. */
	private static void face(HttpExchange ex) throws IOException {
		Matcher m = FACE.matcher(ex.getRequestURI().getPath());
		Accounts.User u = m.matches() ? settings.server.area(Accounts.class).users.get(m.group(1)) : null;
		byte[] body = u == null ? null : settings.server.file(u.faceUrl);
		if (GoloServer.verbose) {
			System.out.println("  faces: GET " + ex.getRequestURI().getPath() + " -> " + (body == null ? 404 : 200));
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	/** The notes of the release named by its version's first three digits and its app id; null when there is none. */
	private static String notes(String name) {
		synchronized (settings.releases) {
			for (Settings.Release r : settings.releases) {
				String v = r.version.replaceAll("\\D", "");
				if (name.equals(v.substring(0, Math.min(3, v.length())) + r.appId)) {
					return page("Version " + r.version, "<p>" + r.remark + "</p>");
				}
			}
		}
		return null;
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
