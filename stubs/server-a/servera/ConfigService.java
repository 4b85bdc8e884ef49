// Stand-in for the remote key/value configuration service of program A (config_service.appkv).
package servera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per app id, the key/value settings an operator stored (config_service.set_appkv, or put); appkv answers them all,
 * or code 1 while none are stored for that app.
 */
public final class ConfigService {
    private final Map<String, Map<String, String>> apps = new ConcurrentHashMap<>();

    ConfigService(ServerA server) {
        server.on("config_service.appkv", call -> {
            Map<String, String> kv = apps.get(String.valueOf(call.param("app_id")));
            return kv == null ? ServerA.error(1, "no configuration for app " + call.param("app_id")) : ServerA.ok(kv);
        });
        server.on("config_service.set_appkv", call -> {
            String app = call.form.remove("app_id");
            if (app == null) return ServerA.error(2, "app_id missing");
            for (Map.Entry<String, String> e : call.form.entrySet()) put(app, e.getKey(), e.getValue());
            return ServerA.ok(apps.get(app));
        });
    }

    public void put(String appId, String key, String value) {
        apps.computeIfAbsent(appId, k -> new java.util.concurrent.ConcurrentSkipListMap<>()).put(key, value);
    }
}
