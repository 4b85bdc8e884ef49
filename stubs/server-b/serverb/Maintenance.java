// Stand-in for program B's repair-question server: questions to technicians with their reward.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The maintenance area: each repair question (its text, the "extends" JSON the app sends with car brand, service
 * type, place, photos, report and reward). The reward is taken from the asker's red-envelope balance
 * ({@link GoloServer#balances}, kept by the wallet area); a reward over the balance is refused.
 */
public class Maintenance {

	/** Refusal of a reward over the balance. */
	public static final int REWARD_OVER_BALANCE = 601;

	/** Questions by id: {id, user_id, content, extends, reward, created}. */
	public final Map<String, JSONObject> questions = new ConcurrentHashMap<String, JSONObject>();

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(900);

	public Maintenance(GoloServer server) {
		this.server = server;
		server.add(this);
		server.action(InterfaceConfig.POST_PUBLISH, "/maintenance/" + InterfaceConfig.POST_PUBLISH, this::publish);
	}

	private Object publish(Map<String, String> p) throws Exception {
		String userId = server.user(p);
		JSONObject extend = new JSONObject(p.get("extends") == null ? "{}" : p.get("extends"));
		String text = p.get("content") == null ? "" : p.get("content");
		if (text.isEmpty() && extend.optJSONArray("voice") == null) {
			throw new GoloServer.ApiError(400, "no question");
		}
		BigDecimal reward = new BigDecimal(extend.optString("reward", "0").isEmpty() ? "0" : extend.optString("reward", "0"));
		synchronized (server.balances) {
			BigDecimal balance = server.balances.getOrDefault(userId, BigDecimal.ZERO);
			if (reward.compareTo(balance) > 0) {
				throw new GoloServer.ApiError(REWARD_OVER_BALANCE, "reward over balance");
			}
			if (reward.signum() > 0) {
				server.balances.put(userId, balance.subtract(reward));
			}
		}
		long created = System.currentTimeMillis() / 1000;
		JSONObject q = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("user_id", userId)
				.put("content", text).put("extends", extend).put("reward", reward.toPlainString())
				.put("created", String.valueOf(created));
		questions.put(q.getString("id"), q);
		return new JSONObject().put("id", q.getString("id")).put("created", String.valueOf(created));
	}
}
