// Stand-in for program A's app release service (vision_service.latest): the releases an operator published per app id.
package servera;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * latest answers the newest release of app_id when it is newer than vision_no (dotted numbers), else empty data.
 */
public final class VisionService {
    private final Map<String, Map<String, String>> releases = new ConcurrentHashMap<>();

    VisionService(ServerA server) {
        server.on("vision_service.latest", call -> {
            Map<String, String> r = releases.get(String.valueOf(call.param("app_id")));
            String asked = call.param("vision_no");
            return ServerA.ok(r != null && newer(r.get("vision_no"), asked == null ? "0" : asked) ? r : "");
        });
    }

    /** Publishes a release: its version, what changed, where the package is and whether the update is forced. */
    public void publish(String appId, String version, String remark, String url, boolean force) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("vision_no", version);
        r.put("remark", remark);
        r.put("url", url);
        r.put("is_force", force ? "1" : "0");
        releases.put(appId, r);
    }

    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
