// Stand-in for program B's own servers: repair material, car series by region with the address of each series' page.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Car series by region (infoTypeId: 1 Chinese, 2 Asian, 3 American, 4 European), paged, each with its page. */
public class Material {

	private final Map<String, List<JSONObject>> series = new ConcurrentHashMap<String, List<JSONObject>>();

	/** While set, each call is refused, as a server that fails the request answers. */
	public volatile boolean failing;

	public Material(GoloServer server) {
		server.action(InterfaceConfig.GET_REPAIRDATA_FOREIGNCAR_SERIESSERVICE, "/get/repairdata_foreigncar_seriesservice",
				params -> {
					if (failing) {
						throw new GoloServer.ApiError(1, "unavailable");
					}
					List<JSONObject> region = series.getOrDefault(params.get("infoTypeId"), new CopyOnWriteArrayList<JSONObject>());
					int page = Integer.parseInt(params.getOrDefault("page", "1")), size = Integer.parseInt(params.getOrDefault("size", "12"));
					JSONArray out = new JSONArray();
					for (int i = (page - 1) * size; i < Math.min(region.size(), page * size); i++) {
						out.put(region.get(i));
					}
					return out;
				});
	}

	/** Adds a car series to a region, with the address of its material page. */
	public void series(String region, String name, String pageUrl) throws JSONException {
		series.computeIfAbsent(region, k -> new CopyOnWriteArrayList<JSONObject>())
				.add(new JSONObject().put("icon", "").put("seriesName", name).put("targetUrl", pageUrl));
	}
}
