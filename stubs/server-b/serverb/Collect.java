// Stand-in for program B's favourites server (collect.*): what each user keeps, for every area's screens.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The favourites area: each favourite is the "content" JSON text the app sends (its "type" tells report, picture,
 * link, ...), kept with its id, owner and time (seconds), listed newest first (all, or of one type), deleted by id. A list
 * answers the content as a JSON object: every reader takes that (as an object, or as its text).
 */
public class Collect {

	/** Favourites by id: {id, user_id, created, content}. */
	public final Map<String, JSONObject> favourites = new ConcurrentHashMap<String, JSONObject>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(300);

	public Collect(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.COLLECT_ADD, p -> {
			String userId = server.user(p);
			if (p.get("content") == null) {
				throw new GoloServer.ApiError(400, "no content");
			}
			JSONObject f = add(userId, new JSONObject(p.get("content")));
			return new JSONObject().put("id", f.getString("id")).put("created", f.getString("created")).put("flag", "1");
		});
		on(InterfaceConfig.COLLECT_GET, p -> list(server.user(p), null, p));
		on(InterfaceConfig.COLLECT_GET_BY_TYPE, p -> list(server.user(p), p.get("type"), p));
		on(InterfaceConfig.COLLECT_DELETE, p -> {
			String userId = server.user(p);
			JSONObject f = favourites.get(String.valueOf(p.get("collect_id")));
			if (f == null || !f.getString("user_id").equals(userId)) {
				throw new GoloServer.ApiError(404, "no such favourite");
			}
			favourites.remove(f.getString("id"));
			return null;
		});
	}

	/** Keeps a favourite of the user: content as the app sends it (its "type", "id", ...); answers it. */
	public JSONObject add(String userId, JSONObject content) throws Exception {
		JSONObject f = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("user_id", userId)
				.put("created", String.valueOf(System.currentTimeMillis() / 1000))
				.put("content", content.toString());
		favourites.put(f.getString("id"), f);
		return f;
	}

	/** The user's favourites (of the content types listed, comma separated, when given), newest first, by page (index) and size. */
	private JSONArray list(String userId, String type, Map<String, String> p) throws Exception {
		TreeMap<Integer, JSONObject> sorted = new TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
		for (JSONObject f : favourites.values()) {
			if (f.getString("user_id").equals(userId)
					&& (type == null || ("," + type + ",").contains("," + new JSONObject(f.getString("content")).optString("type") + ","))) {
				sorted.put(Integer.valueOf(f.getString("id")), f);
			}
		}
		int size = p.get("size") == null ? 20 : Integer.parseInt(p.get("size"));
		int from = p.get("index") == null ? 0 : Math.max(0, Integer.parseInt(p.get("index")) - 1) * size;
		JSONArray list = new JSONArray();
		int at = 0;
		for (JSONObject f : sorted.values()) {
			if (at++ >= from && list.length() < size) {
				list.put(new JSONObject().put("id", f.getString("id")).put("created", f.getString("created"))
						.put("content", new JSONObject(f.getString("content"))));
			}
		}
		return list;
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/collect/" + name + "?action=" + name, handler);
	}
}
