// Stand-in for program B's own servers: a technician's bound customers and the groups they are sorted into, and
// the car owners who share a car with the technician.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each technician's customers (bound through their cars), each in one of the technician's groups or in the
 * default group "0"; groups are made, renamed and deleted (their customers fall back to the default group).
 */
public class Clients {

	/** The group of customers not sorted into one of the technician's groups. */
	public static final String DEFAULT_GROUP = "0";
	/** Code of a group list asked for by a technician who has made no group. */
	public static final int NO_GROUP = -1;

	/** technician user_id -> groups {group_id, group_name}. */
	private final Map<String, List<JSONObject>> groups = new ConcurrentHashMap<String, List<JSONObject>>();
	/** technician user_id -> customers as the client list shows them, with their "group_id". */
	private final Map<String, List<JSONObject>> customers = new ConcurrentHashMap<String, List<JSONObject>>();
	/** user_id -> the users who share a car with them: user_id -> {user_id, nick_name, sex, share_item, serial_no}. */
	public final Map<String, Map<String, JSONObject>> sharedToMe = new ConcurrentHashMap<String, Map<String, JSONObject>>();
	private final AtomicInteger ids = new AtomicInteger(100);
	private final GoloServer server;

	public Clients(GoloServer server) {
		this.server = server;
		server.action(InterfaceConfig.PRODUCT_PUB_SERVICE_GET_CLIENT_LIST, "/product/pub_service_get_client_list", params -> {
			String me = server.user(params);
			JSONArray list = new JSONArray();
			list.put(group(me, DEFAULT_GROUP, "Not grouped"));
			for (JSONObject g : groups(me)) {
				list.put(group(me, g.getString("group_id"), g.getString("group_name")));
			}
			return list;
		});
		server.action(InterfaceConfig.MINE_CAR_GET_USER_SHARED_TO_ME, "/mine/car_get_user_shared_to_me", params -> {
			Map<String, JSONObject> mine = sharedToMe.getOrDefault(server.user(params), new ConcurrentHashMap<String, JSONObject>());
			for (JSONObject owner : mine.values()) {
				owner.put("sex", server.area(People.class).profileOf(owner.getString("user_id")).sex);
			}
			return new JSONObject(mine);
		});
		server.action(InterfaceConfig.MINE_CAR_CANCEL_SHARED_RELATION, "/mine/car_cancel_shared_relation", params -> {
			Map<String, JSONObject> mine = sharedToMe.get(server.user(params));
			if (mine == null || mine.remove(params.getOrDefault("account_id", "")) == null) {
				throw new GoloServer.ApiError(1, "no such share");
			}
			return null;
		});
		server.action(InterfaceConfig.CLIENT_GROUP_LIST, "/client/group_list", params -> {
			List<JSONObject> mine = groups(server.user(params));
			if (mine.isEmpty()) {
				throw new GoloServer.ApiError(NO_GROUP, "no group");
			}
			return new JSONArray(mine);
		});
		server.action(InterfaceConfig.CLIENT_MOVE_GROUP, "/client/move_group", params -> {
			String me = server.user(params), to = params.get("group_id");
			if (!DEFAULT_GROUP.equals(to) && find(groups(me), "group_id", to) == null) {
				throw new GoloServer.ApiError(1, "no such group");
			}
			JSONObject customer = find(customers(me), "user_id", params.get("ur_id"));
			if (customer == null) {
				throw new GoloServer.ApiError(2, "not your customer");
			}
			customer.put("group_id", to);
			return null;
		});
		server.action(InterfaceConfig.NEW_GROUP, "/new/group", params -> {
			String name = params.getOrDefault("name", "").trim();
			if (name.isEmpty()) {
				throw new GoloServer.ApiError(1, "name required");
			}
			JSONObject group = new JSONObject().put("group_id", String.valueOf(ids.incrementAndGet())).put("group_name", name);
			groups(server.user(params)).add(group);
			return group;
		});
		server.action(InterfaceConfig.EDITE_GROUP, "/edite/group", params -> {
			JSONObject group = find(groups(server.user(params)), "group_id", params.get("group_id"));
			if (group == null) {
				throw new GoloServer.ApiError(1, "no such group");
			}
			group.put("group_name", params.get("name"));
			return null;
		});
		server.action(InterfaceConfig.DEL_GROUP, "/del/group", params -> {
			String me = server.user(params), id = params.get("del_gid");
			JSONObject group = find(groups(me), "group_id", id);
			if (group == null) {
				throw new GoloServer.ApiError(1, "no such group");
			}
			groups(me).remove(group);
			for (JSONObject customer : customers(me)) {
				if (id.equals(customer.optString("group_id"))) {
					customer.put("group_id", DEFAULT_GROUP);
				}
			}
			return null;
		});
	}

	/** A car owner shares a car (its box's serial number) with a user: what they share, as codes "1".."8". */
	public void share(String ownerId, String nickName, String toUserId, String serialNo, String shareItems)
			throws JSONException {
		sharedToMe.computeIfAbsent(toUserId, k -> new ConcurrentHashMap<String, JSONObject>()).put(ownerId,
				new JSONObject().put("user_id", ownerId).put("nick_name", nickName).put("user_name", nickName)
						.put("serial_no", serialNo).put("share_item", shareItems));
	}

	/** Binds a customer (with the car they bound through) to a technician, in the default group. */
	public void bind(String technicianId, String userId, String nickName, String carBrand, String plate, String mineCarId)
			throws JSONException {
		customers(technicianId).add(new JSONObject().put("user_id", userId).put("nick_name", nickName)
				.put("user_name", nickName).put("car_brand", carBrand).put("mine_car_plate_num", plate)
				.put("mine_car_id", mineCarId).put("bind_id", String.valueOf(ids.incrementAndGet()))
				.put("group_id", DEFAULT_GROUP));
	}

	/** Makes a group for a technician as the group screen would; gives its id. */
	public String group(String technicianId, String name) throws JSONException {
		String id = String.valueOf(ids.incrementAndGet());
		groups(technicianId).add(new JSONObject().put("group_id", id).put("group_name", name));
		return id;
	}

	/** Whether the user is a customer of the technician. */
	public boolean serves(String technicianId, String userId) {
		return find(customers(technicianId), "user_id", userId) != null;
	}

	/** The group a technician's customer is in. */
	public String groupOf(String technicianId, String userId) {
		JSONObject customer = find(customers(technicianId), "user_id", userId);
		return customer == null ? null : customer.optString("group_id");
	}

	private JSONObject group(String me, String id, String name) throws JSONException {
		JSONArray users = new JSONArray();
		for (JSONObject customer : customers(me)) {
			if (id.equals(customer.optString("group_id"))) {
				users.put(new JSONObject(customer.toString()).put("id", id)
						.put("sex", server.area(People.class).profileOf(customer.getString("user_id")).sex));
			}
		}
		return new JSONObject().put("group_id", id).put("group_name", name).put("user_count", String.valueOf(users.length()))
				.put("user_list", users);
	}

	private List<JSONObject> groups(String me) {
		return groups.computeIfAbsent(me, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	private List<JSONObject> customers(String me) {
		return customers.computeIfAbsent(me, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject item : list) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}
}
