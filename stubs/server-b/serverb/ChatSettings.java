// Stand-in for program B's chat settings server: what a user set for the messages of one friend (no disturb, refuse).
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat settings area: friend.service_set_conf keeps, per user and target (a friend's user_id; without one the
 * golo helper's kinds), the values sent: msg_notice ("1": no disturb, or the helper's kinds as JSON) and msg_shield
 * ("1": refuse the target's messages).
 */
public class ChatSettings {

	/** user_id -> target -> setting name -> value. */
	public final Map<String, Map<String, Map<String, String>>> conf = new ConcurrentHashMap<String, Map<String, Map<String, String>>>();
	private final GoloServer server;

	public ChatSettings(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.FRIEND_SERVICE_SET_CONF, "/friend/service_set_conf", this::set);
	}

	/** What user set for target (an empty map when nothing). */
	public Map<String, String> of(String user, String target) {
		return conf.computeIfAbsent(user, k -> new ConcurrentHashMap<String, Map<String, String>>())
				.computeIfAbsent(target, k -> new ConcurrentHashMap<String, String>());
	}

	private Object set(Map<String, String> p) throws Exception {
		Map<String, String> c = of(server.user(p), p.containsKey("target_id") ? p.get("target_id") : Chat.HELPER);
		c.clear();
		for (String key : new String[] { "msg_notice", "msg_shield" }) {
			if (p.containsKey(key)) {
				c.put(key, p.get(key));
			}
		}
		return null;
	}
}
