// Stand-in for Google's map web services at maps.googleapis.com (geocode forward and reverse, directions):
// one in-process HTTPS server on server.ip:443 (target/hosts points the host there; certificate target/server-b.p12).
package googleweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The places it holds (name, street, city, position) answer Google's geocode service both ways: an address query
 * ("address=keyword[,city]", optional "bounds") finds the places whose name, street or kind holds the keyword,
 * nearest the bounds' centre first; a position ("latlng") finds the nearest place within 3 km and its city.
 * Directions ("origin", "destination", "mode") are a straight line cut into steps, its length computed from the
 * two positions and its time from the mode's speed.
 */
public class GoogleWeb {

	/** One place: what it is called, its kind (e.g. "parking", "fuel"), street, city and position. */
	public static class Place {
		public final String name, kind, street, city;
		public final double lat, lon;

		public Place(String name, String kind, String street, String city, double lat, double lon) {
			this.name = name;
			this.kind = kind;
			this.street = street;
			this.city = city;
			this.lat = lat;
			this.lon = lon;
		}

		String address() {
			return name + ", " + street + ", " + city;
		}
	}

	/** The places held; tests and the start command may add more. */
	public static final List<Place> places = new CopyOnWriteArrayList<Place>();

	private static HttpsServer https;

	/**
	 * Listens once per JVM on server.ip:443 with the trust store's key (the setting the build gives the JVM); without
	 * that setting, or when another build's stand-in holds the port, nothing is started.
	 */
	public static synchronized void start() {
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (https != null || store == null) {
			return;
		}
		try {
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
			s.createContext("/maps/api/geocode/json", ex -> answer(ex, GoogleWeb::geocode));
			s.createContext("/maps/api/directions/json", ex -> answer(ex, GoogleWeb::directions));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "google-web");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			https = s;
		} catch (Exception e) {
			System.err.println("google-web stand-in not started: " + e);
		}
	}

	interface Handler {
		JSONObject handle(Map<String, String> q) throws Exception;
	}

	private static void answer(HttpExchange ex, Handler h) {
		try {
			Map<String, String> q = new LinkedHashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] body = h.handle(q).toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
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

	private static JSONObject geocode(Map<String, String> q) throws Exception {
		JSONArray results = new JSONArray();
		if (q.containsKey("latlng")) {
			String[] p = q.get("latlng").split(",");
			double lat = Double.parseDouble(p[0].trim()), lon = Double.parseDouble(p[1].trim());
			Place near = null;
			for (Place place : places) {
				if (distance(lat, lon, place.lat, place.lon) <= 3000
						&& (near == null || distance(lat, lon, place.lat, place.lon) < distance(lat, lon, near.lat, near.lon))) {
					near = place;
				}
			}
			if (near != null) {
				results.put(result(near.address(), near.city, near.lat, near.lon).put("types", new JSONArray().put("street_address")));
				results.put(result(near.city, near.city, near.lat, near.lon).put("types", new JSONArray().put("locality").put("political")));
			}
		} else if (q.containsKey("address")) {
			// "keyword[, more of an address], city": the first part names the place, the last its city
			String[] parts = q.get("address").split(",");
			String keyword = parts[0].trim().toLowerCase(Locale.ROOT);
			String city = parts.length > 1 ? parts[parts.length - 1].trim().toLowerCase(Locale.ROOT) : null;
			double[] centre = centre(q.get("bounds"));
			List<Place> found = new ArrayList<Place>();
			for (Place place : places) {
				boolean named = place.name.toLowerCase(Locale.ROOT).contains(keyword)
						|| place.street.toLowerCase(Locale.ROOT).contains(keyword) || place.kind.equalsIgnoreCase(keyword);
				if (!keyword.isEmpty() && named && (city == null || place.city.toLowerCase(Locale.ROOT).equals(city))) {
					found.add(place);
				}
			}
			if (centre != null) {
				found.sort((a, b) -> Double.compare(distance(centre[0], centre[1], a.lat, a.lon),
						distance(centre[0], centre[1], b.lat, b.lon)));
			}
			for (Place place : found) {
				results.put(result(place.address(), place.city, place.lat, place.lon));
			}
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	private static JSONObject result(String address, String city, double lat, double lon) throws Exception {
		return new JSONObject().put("formatted_address", address)
				.put("address_components", new JSONArray().put(new JSONObject().put("long_name", city)
						.put("short_name", city).put("types", new JSONArray().put("locality").put("political"))))
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", lat).put("lng", lon)));
	}

	private static double[] centre(String bounds) {
		if (bounds == null) {
			return null;
		}
		String[] corners = bounds.split("\\|");
		String[] a = corners[0].split(","), b = corners[1].split(",");
		return new double[] { (Double.parseDouble(a[0]) + Double.parseDouble(b[0])) / 2,
				(Double.parseDouble(a[1]) + Double.parseDouble(b[1])) / 2 };
	}

	/** Metres per second of each mode. */
	private static double speed(String mode) {
		return "walking".equals(mode) ? 1.4 : "transit".equals(mode) ? 8 : 12.5;
	}

	private static JSONObject directions(Map<String, String> q) throws Exception {
		String[] o = q.get("origin").split(","), d = q.get("destination").split(",");
		double lat1 = Double.parseDouble(o[0]), lon1 = Double.parseDouble(o[1]);
		double lat2 = Double.parseDouble(d[0]), lon2 = Double.parseDouble(d[1]);
		double total = distance(lat1, lon1, lat2, lon2);
		if (total < 1) {
			return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray());
		}
		int n = 4;
		JSONArray steps = new JSONArray();
		for (int i = 0; i < n; i++) {
			double aLat = lat1 + (lat2 - lat1) * i / n, aLon = lon1 + (lon2 - lon1) * i / n;
			double bLat = lat1 + (lat2 - lat1) * (i + 1) / n, bLon = lon1 + (lon2 - lon1) * (i + 1) / n;
			long metres = Math.round(total / n);
			steps.put(new JSONObject().put("polyline", new JSONObject().put("points", encode(aLat, aLon, bLat, bLon)))
					.put("distance", new JSONObject().put("value", metres))
					.put("duration", new JSONObject().put("value", Math.round(metres / speed(q.get("mode")))))
					.put("start_location", new JSONObject().put("lat", aLat).put("lng", aLon))
					.put("end_location", new JSONObject().put("lat", bLat).put("lng", bLon)));
		}
		JSONObject leg = new JSONObject().put("steps", steps)
				.put("distance", new JSONObject().put("value", Math.round(total)))
				.put("duration", new JSONObject().put("value", Math.round(total / speed(q.get("mode")))));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
	}

	/** Google's encoded polyline of two points. */
	private static String encode(double lat1, double lon1, double lat2, double lon2) {
		StringBuilder sb = new StringBuilder();
		long pLat = 0, pLon = 0;
		for (double[] p : new double[][] { { lat1, lon1 }, { lat2, lon2 } }) {
			long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
			value(sb, lat - pLat);
			value(sb, lon - pLon);
			pLat = lat;
			pLon = lon;
		}
		return sb.toString();
	}

	private static void value(StringBuilder sb, long v) {
		long s = v < 0 ? ~(v << 1) : v << 1;
		while (s >= 0x20) {
			sb.append((char) ((0x20 | (s & 0x1f)) + 63));
			s >>= 5;
		}
		sb.append((char) (s + 63));
	}

	/** Metres between two positions (haversine). */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
