// Stand-in for program B's own servers: the technicians' ranking and the red packets its top three claim.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each technician's figure per ranking (data_type: 1 remote diagnoses, 2 local diagnoses, 3 income, 4 activity),
 * ranked highest first; the caller's own row is marked is_master. The top three of a ranking each have a red
 * packet (status 1 to claim, 2 claimed) that claiming pays into their balance, booked in the wallet's records. The
 * month's driving rankings (of the boxes' trips) pay their top three drivers a packet too, each told by a notice.
 */
public class Ranks {

	/** Red-packet states as the ranking shows them. */
	public static final String TO_CLAIM = "1", CLAIMED = "2";

	/** data_type -> user_id -> {user_id, nick_name, data}. */
	private final Map<String, Map<String, JSONObject>> figures = new ConcurrentHashMap<String, Map<String, JSONObject>>();
	/** red packet id -> {owner, amount, status, date (its month), rank, data_type, trip_id of a trip's packet}. */
	public final Map<String, JSONObject> packets = new ConcurrentHashMap<String, JSONObject>();
	private final AtomicInteger ids = new AtomicInteger(300);

	private final GoloServer server;

	/** What a driving ranking's first, second and third place get (the stand-in's choice). */
	public static final String[] DRIVING_PACKETS = { "10.00", "5.00", "2.00" };

	public Ranks(GoloServer server) {
		this.server = server;
		server.action(InterfaceConfig.SHOP_TECH_RANK, "/shop/tech_rank", params -> {
			String me = server.user(params);
			String type = params.get("data_type");
			List<JSONObject> rows = new ArrayList<JSONObject>(figures.getOrDefault(type, new ConcurrentHashMap<String, JSONObject>()).values());
			rows.sort((a, b) -> new BigDecimal(b.optString("data")).compareTo(new BigDecimal(a.optString("data"))));
			JSONArray out = new JSONArray();
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = new JSONObject(rows.get(i).toString()).put("rank", String.valueOf(i + 1)).put("face_thumb", "")
						.put("is_master", me.equals(rows.get(i).getString("user_id")) ? "1" : "0");
				JSONObject packet = packetOf(row.getString("user_id"), type);
				if (i < 3 && packet != null) {
					row.put("hongbao_id", packet.getString("id")).put("status", packet.getString("status"));
				}
				out.put(row);
			}
			return out;
		});
		server.action(InterfaceConfig.GET_RED_PACKAGE, "/get/red_package", params -> {
			String me = server.user(params);
			JSONObject packet = packets.get(params.getOrDefault("id", ""));
			if (packet == null || !me.equals(packet.getString("owner"))) {
				throw new GoloServer.ApiError(1, "no such red packet");
			}
			synchronized (packet) {
				if (!TO_CLAIM.equals(packet.getString("status"))) {
					throw new GoloServer.ApiError(2, "already claimed");
				}
				packet.put("status", CLAIMED);
			}
			JSONObject record = new JSONObject().put("trade_title",
					"trip".equals(packet.getString("type")) ? "Trip red packet" : "Ranking red packet");
			if (packet.has("trip_id")) {
				// booked as the seeded trip packet is: its trip, box, times and places
				Maps maps = server.area(Maps.class);
				JSONObject t = maps.trips.get(packet.getString("trip_id")), d = maps.tripDetail(t);
				record.put("trip_id", packet.getString("trip_id")).put("sn", t.getString("serial_no"))
						.put("strStartTime", String.valueOf(t.getLong("start_time"))).put("strEndTime", String.valueOf(t.getLong("end_time")))
						.put("from", d.getString("departure")).put("destination", d.getString("destination"));
			} else {
				// booked as a ranking's packet: its ranking, month and place, and the packet its row opens
				record.put("data_type", packet.getString("data_type")).put("date", packet.getString("date"))
						.put("rank", packet.getString("rank")).put("target", packet.getString("id"));
			}
			server.area(Wallet.class).book(me, new BigDecimal(packet.getString("amount")),
					packet.has("trip_id") ? Wallet.TRIP : Wallet.RANKING, record);
			return null;
		});
		// the page's address carries a query: the app appends its own fields with "&" (title, amount, trip_id)
		server.action(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, "/get/red_package_page?action=" + InterfaceConfig.GET_RED_PACKAGE_ADDRESS, params -> "<html><body>"
				+ params.getOrDefault("title", "") + "</body></html>");
	}

	/** Sets a technician's figure in a ranking. */
	public void figure(String type, String userId, String nickName, String value) throws JSONException {
		figures.computeIfAbsent(type, k -> new ConcurrentHashMap<String, JSONObject>()).put(userId,
				new JSONObject().put("user_id", userId).put("nick_name", nickName).put("data", value));
	}

	/** Gives a technician a red packet for this month's ranking, at his place in its figures; gives its id. */
	public String packet(String type, String userId, String amount) throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		int rank = 1;
		JSONObject mine = figures.getOrDefault(type, new ConcurrentHashMap<String, JSONObject>()).get(userId);
		for (JSONObject row : figures.getOrDefault(type, new ConcurrentHashMap<String, JSONObject>()).values()) {
			rank += new BigDecimal(row.optString("data")).compareTo(new BigDecimal(mine == null ? "0" : mine.optString("data"))) > 0 ? 1 : 0;
		}
		packets.put(id, new JSONObject().put("id", id).put("type", type).put("owner", userId).put("amount", amount)
				.put("status", TO_CLAIM).put("data_type", type).put("rank", String.valueOf(rank))
				.put("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date())));
		return id;
	}

	/**
	 * The month's driving ranking of the box owners (data_type 1 by km, 2 by time driven, 3 by average speed) pays
	 * its top three a red packet each ({@link #DRIVING_PACKETS}); each is told (activity 54, sub_type 2) and claims it
	 * as a ranking's packet.
	 */
	public void driving(String dataType) throws Exception {
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		Map<String, Double> figures = new java.util.HashMap<String, Double>();
		for (String owner : new java.util.HashSet<String>(server.area(Maps.class).boxOwners.values())) {
			double[] driven = server.area(Maps.class).driven(owner, month);
			double figure = "1".equals(dataType) ? driven[0] : "2".equals(dataType) ? driven[1]
					: driven[1] == 0 ? 0 : driven[0] / (driven[1] / 3600);
			if (figure > 0) {
				figures.put(owner, figure);
			}
		}
		List<String> ranked = new ArrayList<String>(figures.keySet());
		ranked.sort((a, b) -> Double.compare(figures.get(b), figures.get(a)));
		for (int i = 0; i < Math.min(3, ranked.size()); i++) {
			String id = packet("driving" + dataType, ranked.get(i), DRIVING_PACKETS[i]);
			// the wallet numbers the car rankings 6 mileage, 5 driving time (none for average speed)
			packets.get(id).put("rank", String.valueOf(i + 1)).put("data_type", "1".equals(dataType) ? "6" : "2".equals(dataType) ? "5" : "");
			server.area(Chat.class).notice(ranked.get(i), "activity_type", "54", "subscribe", new JSONObject().put("sub_type", "2")
					.put("data_type", dataType).put("hongbao_id", id).put("date", month).put("rank", String.valueOf(i + 1)).toString());
		}
	}

	private JSONObject packetOf(String userId, String type) {
		for (JSONObject packet : packets.values()) {
			if (userId.equals(packet.optString("owner")) && type.equals(packet.optString("type"))) {
				return packet;
			}
		}
		return null;
	}
}
