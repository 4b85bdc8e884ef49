// Stand-in for program B's own servers: car owners' problem reports that technicians browse by region and answer.
package serverb;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Problem reports, newest first, each of a car series region (series_id: 1 China, 2 Europe, 3 America, 4 Asia)
 * with its diagnosis report page and reward; "is_reply" lists those the caller has replied to.
 */
public class ProblemReports {

	private final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	/** problem id -> user_ids who replied. */
	public final java.util.Map<String, Set<String>> repliers = new ConcurrentHashMap<String, Set<String>>();
	private final AtomicInteger ids = new AtomicInteger(900);
	private final GoloServer server;

	public ProblemReports(GoloServer server) {
		this.server = server;
		server.action("problem_report.get", "/problem_report/get", params -> {
			String me = server.user(params);
			boolean mine = "1".equals(params.get("is_reply"));
			JSONArray found = new JSONArray();
			for (int i = reports.size() - 1; i >= 0; i--) {
				JSONObject r = reports.get(i);
				if (mine ? repliers.get(r.getString("id")).contains(me) : r.getString("series_id").equals(params.get("series_id"))) {
					found.put(r);
				}
			}
			int index = Integer.parseInt(params.getOrDefault("index", "1")), size = Integer.parseInt(params.getOrDefault("size", "10"));
			JSONArray page = new JSONArray();
			for (int i = (index - 1) * size; i < Math.min(found.length(), index * size); i++) {
				page.put(found.get(i));
			}
			return page;
		});
	}

	/** A car owner posts a diagnosis report as a problem of that region, with a reward; gives its id. */
	public String add(String region, String ownerId, String ownerName, String title, String reportHtml, String money)
			throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		String page;
		try {
			page = server.store(reportHtml.getBytes("UTF-8"), "report-" + id + ".html");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		reports.add(new JSONObject().put("id", id).put("uid", ownerId).put("series_id", region)
				.put("created", String.valueOf(System.currentTimeMillis() / 1000)).put("ring", "0")
				.put("user", new JSONObject().put("user_id", ownerId).put("nick_name", ownerName).put("sex", "1"))
				.put("report_info", new JSONObject().put("report_id", "r" + id).put("title", title).put("type", "1")
						.put("report_url", page).put("money", money).put("money_type", "1").put("is_sloved", "0")
						.put("reply_count", "0")));
		repliers.put(id, ConcurrentHashMap.newKeySet());
		return id;
	}
}
