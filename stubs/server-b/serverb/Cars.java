// Stand-in for program B's car archive server: the users' cars (mine.car_*), their record books and the brand catalogue.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The car area: each user's cars (answered as the archive list reads them, with the owner's "user_id" and the
 * remote-control password once set, kept as "control_password" and never answered; the friends a car is shared with
 * in its "sharer_data", and a car shared with the user listed to them with belong 1), the brand
 * catalogue the brand picker shows, and each car's record books (refuel, costs, violations, insurance, annual
 * inspection, emergency contacts), every record kept as the list that reads it answers it; each car's settings
 * (ticked alarm and trip items by type, their thresholds, remote-control switches and commands sent, the
 * nearby-friends alert).
 */
public class Cars {

	/** A car or record id that is not the signed user's. */
	public static final int NO_SUCH_CAR = 404;

	/** Code of an unbinding from a shop the car was bound to less than a year ago (the app names 365). */
	public static final int BOUND_UNDER_A_YEAR = 365;

	/** What a car bound to a shop shares with it, by kind: typeName, items of item_id, remark. */
	public final JSONArray shopItems = new JSONArray();

	/** Cars by mine_car_id. */
	public final Map<String, JSONObject> cars = new ConcurrentHashMap<String, JSONObject>();

	/** Brand catalogue: series with their sub-series (carSeriesId, carSeriesName, autoCode, isHot, isAbroad). */
	public final JSONArray brands = new JSONArray();

	/** Insurance companies the insurance record offers (company_id, company_name, phone, company_desc). */
	public final JSONArray insurers = new JSONArray();

	/** Maintenance items by group (type_id, type_name, sublist of id, item_name, mileage, maintenance_duration). */
	public final JSONArray maintenanceItems = new JSONArray();

	/** Record books by kind ("oil", "fee", "violation", "insurance", "year_check", "emergency", "maintenance"): record id -> record. */
	public final Map<String, Map<String, JSONObject>> books = new ConcurrentHashMap<String, Map<String, JSONObject>>();

	/** Alarm and trip items by typeId (1-5 alarm pages, 5 also the safety alarms, 6 trip report): item_id, remark, value. */
	public final Map<String, JSONArray> warningItems = new ConcurrentHashMap<String, JSONArray>();

	/**
	 * The alarms boxes raised, oldest first: {id, user_id, serial_no, item_id, remark, text, plate, created (seconds), kind
	 * (the cell of a car group's alarms page), gids (the car groups told of it)}.
	 */
	public final java.util.List<JSONObject> alarms = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

	/** The alarm page (typeId) each cell of a car group's alarms page counts: 1 faults, 2 theft, 3 driving, 4 safety, 5 daily. */
	static final String[] GROUP_KINDS = { "", "1", "3", "2", "5", "4" };

	/** Events an SMS can tell of (item_id, remark); the car's box's fences are offered beside them. */
	public final JSONArray smsItems = new JSONArray();

	/** Remote-control items (id, type "2" = on/off switch, else a one-shot command, remark). */
	public final JSONArray controlItems = new JSONArray();

	/**
	 * Each car's settings by mine_car_id: "type" + typeId = ticked item ids, "param" + item_id = threshold,
	 * "control_on" = switches on, "control_sent" = commands sent ({id, flg}), "nearby" = alert nearby friends,
	 * "alert_friend" / "alert_group" = the friends / car groups told of an emergency (ids, comma-separated),
	 * "sms" = the SMS alerts chosen, "cycle" = maintenance cycles by item id ({mileage, month}).
	 */
	public final Map<String, JSONObject> settings = new ConcurrentHashMap<String, JSONObject>();

	/** Fields of a car the app sends and the archive list reads. */
	private static final String[] CAR_FIELDS = { "mine_car_name", "mine_car_plate_num", "car_series_id", "auto_code",
			"car_series_name", "car_sub_type_id", "car_sub_type_name", "car_type_id", "car_brand_vin",
			"car_producing_year", "car_displacement", "car_gearbox_type", "car_engine_num", "serial_no",
			"mine_car_image_url", "maintain_date", "insurance_date", "year_examinate_date", "drive_license_date",
			"last_mileage", "current_mileage", "mileage_interval", "buy_time", "buy_amount", "buy_unit",
			"buy_unit_phone" };

	/** Parameters every signed call carries, not kept in a record. */
	private static final String[] CALL_FIELDS = { "user_id", "app_id", "ver", "sign", "lan" };

	private final GoloServer server;
	private final AtomicInteger ids = new AtomicInteger(5000);

	public Cars(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.MINE_CAR_GET_CAR_INFO_LIST, this::list);
		on(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INFO, p -> new JSONObject().put("mine_car_id", add(server.user(p), p).getString("mine_car_id")));
		on(InterfaceConfig.MINE_CAR_UPDATE_MINE_CAR, p -> {
			copy(p, own(p), CAR_FIELDS);
			return null;
		});
		on(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR, this::remove);
		on(InterfaceConfig.SET_DEFAULT_CEHICLE, p -> {
			JSONObject car = own(p);
			for (JSONObject c : cars.values()) {
				if (c.getString("user_id").equals(car.getString("user_id"))) {
					c.put("is_default", c == car ? "1" : "0");
				}
			}
			return null;
		});
		on(InterfaceConfig.MINE_CAR_UPLOAD_MODIFY_MINE_CAR_IMAGE, p -> {
			server.user(p);
			String url = p.get(GoloServer.FILE_PREFIX + "mine_car_image_url");
			if (url == null) {
				throw new GoloServer.ApiError(400, "no image");
			}
			return new JSONObject().put("image_url", url).put("full_image_url", url);
		});
		on(InterfaceConfig.CAR_CONTROL_EXISTS_PASSWORD, p -> String.valueOf(car(server.user(p), p.get("minecar_id")).has("control_password")));
		on(InterfaceConfig.CAR_CONTROL_SET_CONTROL_PASSWORD, p -> {
			car(server.user(p), p.get("minecar_id")).put("control_password", p.get("password"));
			return null;
		});
		on(InterfaceConfig.CAR_CONTROL_CHECK_CONTROL_PASSWORD, p -> String.valueOf(
				String.valueOf(p.get("password")).equals(car(server.user(p), p.get("minecar_id")).optString("control_password", null))));
		for (String list : new String[] { InterfaceConfig.GOLO_CAR_GET_MAINTAIN_LIST, InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_LIST }) {
			on(list, p -> {
				JSONObject cycles = settings(serviced(p)).optJSONObject("cycle");
				JSONArray items = new JSONArray(maintenanceItems.toString());
				for (int g = 0; cycles != null && g < items.length(); g++) {
					JSONArray sub = items.getJSONObject(g).getJSONArray("sublist");
					for (int i = 0; i < sub.length(); i++) {
						JSONObject cycle = cycles.optJSONObject(sub.getJSONObject(i).getString("id"));
						if (cycle != null) {
							sub.getJSONObject(i).put("mileage", cycle.optString("mileage")).put("maintenance_duration", cycle.optString("month"));
						}
					}
				}
				return items;
			});
		}
		// the car's own cycle of a maintenance item: every "mileage" km and (when given) every "month" months
		for (String save : new String[] { InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_SETTING, InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_SETTING }) {
			on(save, p -> {
				JSONObject set = settings(serviced(p));
				JSONObject cycles = set.has("cycle") ? set.getJSONObject("cycle") : new JSONObject();
				set.put("cycle", cycles.put(p.get("item_id"), new JSONObject().put("mileage", p.get("mileage")).putOpt("month", p.get("month"))));
				return null;
			});
		}
		on(InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_RECORD, this::saveMaintenance);
		on(InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME, this::maintenanceRecords);
		on(InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME, this::maintenanceRecords);
		on(InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_RECORD, this::saveMaintenance);
		on(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST, p -> {
			server.user(p);
			return insurers;
		});
		on(InterfaceConfig.MINE_CAR_QUERY_X431_CAR_SERIES_WORLD, p -> {
			server.user(p);
			return brands;
		});
		on(InterfaceConfig.MINE_CAR_SHARE_CAR, p -> {
			JSONObject car = own(p);
			if (!server.friends.getOrDefault(car.getString("user_id"), java.util.Collections.emptySet()).contains(p.get("sharer_id"))) {
				throw new GoloServer.ApiError(NO_SUCH_CAR, "not a friend");
			}
			unshare(car, p.get("sharer_id")).put(new JSONObject().put("sharer_id", p.get("sharer_id"))
					.put("share_item", p.get("share_item")).put("share_fence", p.get("share_fence")));
			return null;
		});
		on(InterfaceConfig.MINE_CAR_UNDO_SHARE_CAR, p -> {
			unshare(own(p), p.get("sharer_id"));
			return null;
		});
		on(InterfaceConfig.MINE_CAR_UNDO_OTHER_SHARE_CAR, p -> {
			String me = server.user(p);
			unshare(car(p.get("owner_id"), p.get("mine_car_id")), me);
			return null;
		});
		on(InterfaceConfig.SHOP_BIND_SHOP_ITEMS, this::shopItems);
		on(InterfaceConfig.SHOP_BIND_SHOP, this::bindShop);
		on(InterfaceConfig.PRODUCT_PUB_UNBIND_PUB, p -> {
			JSONObject car = boxCar(p);
			if (!car.has("maintain_info")) {
				throw new GoloServer.ApiError(NO_SUCH_CAR, "not bound");
			}
			if (System.currentTimeMillis() - car.getLong("bind_time") < 365L * 24 * 3600 * 1000) {
				throw new GoloServer.ApiError(BOUND_UNDER_A_YEAR, "bound less than a year");
			}
			car.remove("maintain_info");
			car.remove("bind_items");
			return null;
		});
		on(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT, this::expenseReport);
		on(InterfaceConfig.TECH_REC_RTECH, this::recommendedTechs);
		on(InterfaceConfig.SMS_WARNING_GETSMS, this::smsItems);
		on(InterfaceConfig.SMS_WARNING_SETSMS, p -> {
			settings(own(p)).put("sms", new JSONObject(p.get("sms_data")));
			return null;
		});
		on(InterfaceConfig.WARNING_GET_ITEMS, this::warnings);
		on(InterfaceConfig.WARNING_SETWARNING, p -> {
			JSONArray ids = new JSONArray();
			for (String id : String.valueOf(p.get("item_ids")).split(",")) {
				if (!id.trim().isEmpty()) {
					ids.put(Integer.parseInt(id.trim()));
				}
			}
			settings(own(p)).put("type" + p.get("typeId"), ids);
			return null;
		});
		on(InterfaceConfig.WARNING_PARAM_SET, p -> {
			settings(own(p)).put("param" + p.get("item_id"), p.get("param"));
			return null;
		});
		// the friends told of the car's alarms (settings "remind": friend id -> [{typeId, items "id,id"}])
		on(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE, p -> {
			car(server.user(p), p.get("car_id"));
			return remindTypes(null);
		});
		on(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING, p -> {
			JSONObject remind = settings(car(server.user(p), p.get("car_id"))).optJSONObject("remind");
			JSONArray friends = new JSONArray();
			for (String friend : remind == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<String>(remind.keySet())) {
				friends.put(new JSONObject().put("friendId", friend).put("setting", remindTypes(remind.getJSONArray(friend))));
			}
			return friends;
		});
		on(InterfaceConfig.WARNING_SET_REMIND_FRIEND, p -> {
			JSONObject set = settings(car(server.user(p), p.get("car_id")));
			if (!set.has("remind")) {
				set.put("remind", new JSONObject());
			}
			String setting = p.get("setting").startsWith("[") ? p.get("setting") : java.net.URLDecoder.decode(p.get("setting"), "UTF-8");
			set.getJSONObject("remind").put(p.get("friend_id"), new JSONArray(setting));
			return null;
		});
		on(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, p -> {
			JSONObject remind = settings(car(server.user(p), p.get("car_id"))).optJSONObject("remind");
			if (remind != null) {
				remind.remove(p.get("friend_id"));
			}
			return null;
		});
		on(InterfaceConfig.CAR_CONTROL_GET_CONTROL_ITEMS, p -> new JSONObject().put("items", controlItems)
				.put("set_item_ids", settings(car(server.user(p), p.get("minecar_id"))).optJSONArray("control_on")));
		on(InterfaceConfig.CAR_CONTROL_CONTROL_CAR, this::control);
		on(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, p -> settings(car(server.user(p), p.get("car_id"))).optString("nearby", "0"));
		on(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, p -> {
			settings(car(server.user(p), p.get("car_id"))).put("nearby", p.get("notify"));
			return null;
		});
		// the friends ("friend": user ids) and car groups ("group": group ids) an emergency of the car is told to
		for (String[] alert : new String[][] { { InterfaceConfig.USER_EMERGENCY_SERVICE_GET_FRIEND_SETTING, InterfaceConfig.USER_EMERGENCY_SERVICE_SET_FRIEND_SETTING, "friend" },
				{ InterfaceConfig.USER_EMERGENCY_SERVICE_GET_GROUP_SETTING, InterfaceConfig.USER_EMERGENCY_SERVICE_SET_GROUP_SETTING, "group" } }) {
			on(alert[0], p -> settings(car(server.user(p), p.get("car_id"))).optString("alert_" + alert[2], ""));
			on(alert[1], p -> {
				settings(car(server.user(p), p.get("car_id"))).put("alert_" + alert[2], p.get(alert[2]));
				return null;
			});
		}
		book("emergency", InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON,
				InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON, "id", null);
		books.put("maintenance", new ConcurrentHashMap<String, JSONObject>());
		book("oil", InterfaceConfig.GOLO_CAR_NEW_ADD_OLI_LIST, InterfaceConfig.GOLO_CAR_NEW_GET_OLI_LIST,
				InterfaceConfig.GOLO_CAR_NEW_REMOVE_OIL_RECORD, "oil_id", null);
		book("fee", InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE, InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE,
				InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE, "id", "mine_car_fee_id");
		book("violation", InterfaceConfig.MINE_CAR_SAVE_ILLEAGE_RECORD, InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD,
				InterfaceConfig.MINE_CAR_DELETE_GOLO_ILLEGAL_RECORD, "id", null);
		book("insurance", InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INSURANCE, InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_INSURANCE,
				InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_INSURANCE, "id", "mine_car_insuranceId");
		book("year_check", InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_YEAR_CHECK, InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_YEAR_CHECK_RECORD,
				InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD, "id", "id");
	}

	/** Seeds the brand catalogue, the insurers and the demo user's car (see README); answers that car's id. */
	public String seed(String demoUserId) {
		try {
			brands.put(brand("101", "Audi", "AUDI", 1, "A4", "A6"));
			brands.put(brand("102", "BMW", "BMW", 1, "3 Series", "5 Series"));
			brands.put(brand("103", "Ford", "FORD", 0, "Focus", "Mondeo"));
			brands.put(brand("104", "Toyota", "TOYOTA", 1, "Corolla", "Camry"));
			brands.put(brand("105", "Volkswagen", "VW", 0, "Golf", "Passat"));
			maintenanceItems.put(new JSONObject().put("type_id", "1").put("type_name", "Engine").put("sublist", new JSONArray()
					.put(item("101", "1", "Engine oil", "5000", "6")).put(item("102", "1", "Oil filter", "5000", "6"))));
			maintenanceItems.put(new JSONObject().put("type_id", "2").put("type_name", "Brakes").put("sublist", new JSONArray()
					.put(item("201", "2", "Brake pads", "30000", "24")).put(item("202", "2", "Brake fluid", "40000", "24"))));
			insurers.put(new JSONObject().put("company_id", "11").put("company_name", "Harbour Mutual").put("phone", "0401234567")
					.put("company_desc", "Car and home insurance"));
			insurers.put(new JSONObject().put("company_id", "12").put("company_name", "Roadside Assurance").put("phone", "0407654321")
					.put("company_desc", "Car insurance"));
			warningItems.put("1", new JSONArray().put(warning("2", "Coolant too hot", "110")).put(warning("4", "Battery voltage out of range", "11.5|15.5"))
					.put(warning("50", "Engine speed too high", "6000")).put(warning("7", "Fault code found", "")));
			warningItems.put("2", new JSONArray().put(warning("8", "Harsh braking", "")));
			warningItems.put("3", new JSONArray().put(warning("9", "Box unplugged", "")).put(warning("10", "Ignition on", "")));
			warningItems.put("4", new JSONArray().put(warning("11", "Low fuel", "")));
			warningItems.put("5", new JSONArray().put(warning("45", "Box moved", "")).put(warning("12", "Collision", "")).put(warning("13", "Towing", ""))
					.put(warning("26", "Lights left on", "")));
			warningItems.put("6", new JSONArray().put(warning("20", "Trip start", "")).put(warning("21", "Trip end", "")).put(warning("22", "Daily summary", "")));
			shopItems.put(new JSONObject().put("typeName", "Car condition").put("items", new JSONArray()
					.put(new JSONObject().put("item_id", "1").put("remark", "Mileage and trips"))
					.put(new JSONObject().put("item_id", "2").put("remark", "Fault codes"))));
			shopItems.put(new JSONObject().put("typeName", "Reports").put("items", new JSONArray()
					.put(new JSONObject().put("item_id", "3").put("remark", "Inspection reports"))));
			smsItems.put(new JSONObject().put("item_id", "31").put("remark", "Fault found"))
					.put(new JSONObject().put("item_id", "32").put("remark", "Box unplugged"))
					.put(new JSONObject().put("item_id", "33").put("remark", "Collision"));
			controlItems.put(new JSONObject().put("id", "1").put("type", "1").put("remark", "Lock the doors"));
			controlItems.put(new JSONObject().put("id", "2").put("type", "1").put("remark", "Sound the horn"));
			controlItems.put(new JSONObject().put("id", "3").put("type", "2").put("remark", "Lock the doors when driving off"));
			Map<String, String> car = new java.util.HashMap<String, String>();
			car.put("mine_car_name", "Demo Golf");
			car.put("mine_car_plate_num", "B1234XY");
			car.put("car_series_id", "105");
			car.put("car_series_name", "Volkswagen");
			car.put("car_sub_type_id", "1051");
			car.put("car_sub_type_name", "Golf");
			car.put("auto_code", "VW");
			car.put("car_brand_vin", "WVWZZZ1KZ6W000001");
			car.put("car_producing_year", "2016");
			return add(demoUserId, car).getString("mine_car_id");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject brand(String id, String name, String autoCode, int hot, String... subs) throws JSONException {
		JSONArray subList = new JSONArray();
		for (int i = 0; i < subs.length; i++) {
			subList.put(new JSONObject().put("carSeriesId", id + (i + 1)).put("carSeriesName", subs[i])
					.put("isHot", i == 0 ? hot : 0).put("isAbroad", 1).put("autoCode", autoCode));
		}
		return new JSONObject().put("carSeriesId", id).put("carSeriesName", name).put("autoCode", autoCode)
				.put("isHot", hot).put("isAbroad", 1).put("subList", subList);
	}

	private static JSONObject warning(String id, String remark, String value) throws JSONException {
		return new JSONObject().put("item_id", id).put("remark", remark).put("value", value);
	}

	private static JSONObject item(String id, String type, String name, String mileage, String months) throws JSONException {
		return new JSONObject().put("id", id).put("type_id", type).put("item_name", name).put("mileage", mileage)
				.put("maintenance_duration", months);
	}

	/**
	 * A maintenance record of the car (new, or the one named by record_id): mileage at the service, the meter, the
	 * date, the price, the item ids done; the meter becomes the car's current mileage.
	 */
	private Object saveMaintenance(Map<String, String> p) throws Exception {
		JSONObject car = serviced(p);
		Map<String, JSONObject> book = books.get("maintenance");
		String id = p.get("record_id");
		JSONObject record = id == null || id.isEmpty() ? null : book.get(id);
		if (record == null) {
			record = new JSONObject().put("id", String.valueOf(ids.incrementAndGet()));
			book.put(record.getString("id"), record);
		}
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("record_id") && !isCallField(e.getKey())) {
				record.put(e.getKey(), e.getValue());
			}
		}
		if (p.get("current_mileage") != null) {
			car.put("current_mileage", p.get("current_mileage"));
		}
		return null;
	}

	/** The signed user's car carrying the box serial_no. */
	private JSONObject boxCar(Map<String, String> p) throws Exception {
		JSONArray mine = carsOf(server.user(p));
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).optString("serial_no").equals(p.get("serial_no"))) {
				return mine.getJSONObject(i);
			}
		}
		throw new GoloServer.ApiError(NO_SUCH_CAR, "no such box");
	}

	/** What a car can share with a shop, each item with value 1 when the car shares it with pub_id now. */
	private Object shopItems(Map<String, String> p) throws Exception {
		JSONObject car = boxCar(p);
		JSONObject bound = car.optJSONObject("maintain_info");
		String shared = bound != null && bound.getString("id").equals(p.get("pub_id")) ? "," + car.getString("bind_items") + "," : "";
		JSONArray kinds = new JSONArray(shopItems.toString());
		for (int i = 0; i < kinds.length(); i++) {
			JSONArray items = kinds.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				items.getJSONObject(j).put("value", shared.contains("," + items.getJSONObject(j).getString("item_id") + ",") ? "1" : "0");
			}
		}
		return kinds;
	}

	/**
	 * Binds the car of the box serial_no to the shop pub_id, sharing item_ids: the car list shows the shop as the car's
	 * maintain_info, and the car's owner becomes a customer of the shop's technician.
	 */
	private Object bindShop(Map<String, String> p) throws Exception {
		JSONObject car = boxCar(p);
		Shops.Shop shop = server.area(Shops.class).find(p.get("pub_id"));
		if (shop == null) {
			throw new GoloServer.ApiError(NO_SUCH_CAR, "no such shop");
		}
		car.put("maintain_info", new JSONObject().put("id", shop.id).put("pub_name", shop.name).put("signature", shop.signature)
				.put("contact_phone", shop.phone)).put("bind_items", p.get("item_ids")).put("bind_time", System.currentTimeMillis());
		if (shop.ownerId != null) {
			Accounts.User owner = server.area(Accounts.class).users.get(car.getString("user_id"));
			server.area(Clients.class).bind(shop.ownerId, owner.id, owner.nickName, car.optString("car_series_name"),
					car.optString("mine_car_plate_num"), car.getString("mine_car_id"));
		}
		return null;
	}

	/** Drops the user from the friends the car is shared with; answers the friends left (kept as the car's sharer_data). */
	private static JSONArray unshare(JSONObject car, String sharerId) throws JSONException {
		JSONArray left = new JSONArray();
		JSONArray was = car.optJSONArray("sharer_data");
		for (int i = 0; was != null && i < was.length(); i++) {
			if (!was.getJSONObject(i).getString("sharer_id").equals(sharerId)) {
				left.put(was.getJSONObject(i));
			}
		}
		car.put("sharer_data", left);
		return left;
	}

	/**
	 * An alarm the box raises (an item_id of the alarm items), kept in {@link #alarms}: its owner's little helper tells of
	 * it, each car group of the owner tells its other members (activity 21: the alarm bar of the group's chat, which opens
	 * the group's alarms, answered from those kept), and a collision (item 12)
	 * alerts those the car names for emergencies, by default the owner's friends (activity 23: the accident dialog,
	 * from where the box stands).
	 */
	public void alarm(String serialNo, String itemId) throws Exception {
		String remark = itemId, page = "";
		for (Map.Entry<String, JSONArray> items : warningItems.entrySet()) {
			for (int i = 0; i < items.getValue().length(); i++) {
				if (items.getValue().getJSONObject(i).getString("item_id").equals(itemId)) {
					remark = items.getValue().getJSONObject(i).getString("remark");
					page = items.getKey();
				}
			}
		}
		JSONObject car = null;
		for (JSONObject c : cars.values()) {
			car = serialNo.equals(c.optString("serial_no")) ? c : car;
		}
		Maps maps = server.area(Maps.class);
		String owner = car != null ? car.getString("user_id") : maps.boxOwners.get(serialNo);
		String plate = car == null ? "" : car.optString("mine_car_plate_num");
		Chat chat = server.area(Chat.class);
		String text = remark + (plate.isEmpty() ? "" : " (" + plate + ")");
		chat.helper(owner, itemId, text, new JSONObject().put("serial_no", serialNo).put("plate_num", plate).put("item_remark", remark));
		JSONArray told = new JSONArray();
		alarms.add(new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("user_id", owner).put("serial_no", serialNo)
				.put("item_id", itemId).put("remark", remark).put("text", text).put("plate", plate).put("created", System.currentTimeMillis() / 1000)
				.put("kind", java.util.Arrays.asList(GROUP_KINDS).indexOf(page)).put("gids", told));
		for (JSONObject g : server.groups.values()) {
			if (g.optInt("type") == 2 && Groups.isMember(g, owner)) {
				told.put(g.getString("id"));
				for (int i = 0; i < g.getJSONArray("members").length(); i++) {
					String member = g.getJSONArray("members").getString(i);
					if (!member.equals(owner)) {
						chat.notice(member, "activity_type", "21", "gid", g.getString("id"), "uid", owner, "text", remark);
					}
				}
			}
		}
		JSONObject at = maps.positions.get(serialNo);
		if (!"12".equals(itemId) || at == null) {
			return;
		}
		JSONObject set = car == null ? new JSONObject() : settings(car);
		String gps = at.getString("Latitude") + "," + at.getString("Longitude"), name = server.area(Accounts.class).users.get(owner).nickName;
		java.util.Set<String> friends = set.optString("alert_friend").isEmpty() ? server.friends.getOrDefault(owner, java.util.Collections.<String>emptySet())
				: new java.util.HashSet<String>(java.util.Arrays.asList(set.optString("alert_friend").split(",")));
		for (String friend : friends) {
			chat.notice(friend, "activity_type", "23", "uid", owner, "text", name + "'s car reported a collision", "car", plate, "gps", gps);
		}
		for (String gid : set.optString("alert_group").isEmpty() ? new String[0] : set.optString("alert_group").split(",")) {
			JSONObject g = server.groups.get(gid);
			for (int i = 0; g != null && i < g.getJSONArray("members").length(); i++) {
				String member = g.getJSONArray("members").getString(i);
				if (!member.equals(owner) && !friends.contains(member)) {
					chat.notice(member, "activity_type", "23", "gid", gid, "uid", owner, "text", name + "'s car reported a collision",
							"car", plate, "gps", gps);
				}
			}
		}
	}

	/** The car's settings (made empty the first time). */
	public JSONObject settings(JSONObject car) throws JSONException {
		return settings.computeIfAbsent(car.getString("mine_car_id"), id -> new JSONObject());
	}

	/**
	 * The SMS alerts the car can send: "normal" events and "bounds" (the fences of its box, left out when it has none,
	 * as the app would show an empty group), each shown ("1") when
	 * the car's saved choice (settings "sms": {normal, bounds}) holds it.
	 */
	private Object smsItems(Map<String, String> p) throws Exception {
		JSONObject car = own(p);
		JSONObject chosen = settings(car).optJSONObject("sms");
		JSONArray normal = new JSONArray(smsItems.toString()), bounds = new JSONArray();
		for (JSONObject f : server.area(Maps.class).fences.values()) {
			if (f.optString("serial_no").equals(car.optString("serial_no")) && f.optString("group_id").isEmpty()) {
				bounds.put(new JSONObject().put("item_id", f.getString("bounds_id")).put("remark", f.getString("name")));
			}
		}
		for (Object[] kind : new Object[][] { { "normal", normal }, { "bounds", bounds } }) {
			JSONArray items = (JSONArray) kind[1];
			String ids = chosen == null ? "" : String.valueOf(chosen.optJSONArray((String) kind[0]));
			for (int i = 0; i < items.length(); i++) {
				items.getJSONObject(i).put("show", ids.contains("\"" + items.getJSONObject(i).getString("item_id") + "\"") ? "1" : "0");
			}
		}
		return new JSONObject().put("normal", normal).put("bounds", bounds.length() == 0 ? null : bounds);
	}

	/** The alarm or trip items of typeId, each with the car's threshold when set, and the ids the car has ticked. */
	private Object warnings(Map<String, String> p) throws Exception {
		JSONObject set = settings(own(p));
		JSONArray items = new JSONArray();
		JSONArray all = warningItems.get(String.valueOf(p.get("typeId")));
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toString());
			if (set.has("param" + item.getString("item_id"))) {
				item.put("value", set.getString("param" + item.getString("item_id")));
			}
			items.put(item);
		}
		JSONArray ticked = set.optJSONArray("type" + p.get("typeId"));
		return new JSONObject().put("types", new JSONArray().put(new JSONObject().put("items", items)))
				.put("set_item_ids", ticked == null ? new JSONArray() : ticked);
	}

	/** The kinds of alarm a friend may be told of, by typeId (1 faults, 2 theft, 3 driving, 4 safety, 5 daily). */
	private static final String[] REMIND_TYPES = { "", "Faults", "Anti-theft", "Driving", "Safety", "Daily use" };

	/**
	 * The kinds 1-5 with the items of their alarm pages (GROUP_KINDS) ({typeId, typeName, items of itemId, itemName}):
	 * all of them, or (chosen: a friend's setting, [{typeId, items "id,id"}]) those chosen.
	 */
	private JSONArray remindTypes(JSONArray chosen) throws JSONException {
		JSONArray types = new JSONArray();
		for (int type = 1; type < REMIND_TYPES.length; type++) {
			String picked = null;
			for (int i = 0; chosen != null && i < chosen.length(); i++) {
				if (chosen.getJSONObject(i).optInt("typeId") == type) {
					picked = "," + chosen.getJSONObject(i).optString("items") + ",";
				}
			}
			JSONArray items = new JSONArray();
			JSONArray all = warningItems.get(GROUP_KINDS[type]);
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject item = all.getJSONObject(i);
				if (chosen == null || picked != null && picked.contains("," + item.getString("item_id") + ",")) {
					items.put(new JSONObject().put("itemId", item.getString("item_id")).put("itemName", item.getString("remark")));
				}
			}
			types.put(new JSONObject().put("typeId", type).put("typeName", REMIND_TYPES[type]).put("items", items));
		}
		return types;
	}

	/**
	 * A remote-control command to the car's box: a switch (type "2") is turned on or off by flg, any other item is
	 * sent as a command; refused for an item the car does not offer or a box that is not the car's.
	 */
	private Object control(Map<String, String> p) throws Exception {
		JSONObject car = car(server.user(p), p.get("minecar_id"));
		JSONObject item = null;
		for (int i = 0; i < controlItems.length(); i++) {
			if (controlItems.getJSONObject(i).getString("id").equals(p.get("id"))) {
				item = controlItems.getJSONObject(i);
			}
		}
		if (item == null || !car.optString("serial_no").equals(p.get("serial_no"))) {
			throw new GoloServer.ApiError(NO_SUCH_CAR, "no such item or box");
		}
		JSONObject set = settings(car);
		if ("2".equals(item.getString("type"))) {
			JSONArray on = new JSONArray();
			JSONArray was = set.optJSONArray("control_on");
			for (int i = 0; was != null && i < was.length(); i++) {
				if (was.getInt(i) != item.getInt("id")) {
					on.put(was.getInt(i));
				}
			}
			if ("on".equals(p.get("flg"))) {
				on.put(item.getInt("id"));
			}
			set.put("control_on", on);
		} else {
			JSONArray sent = set.optJSONArray("control_sent");
			set.put("control_sent", (sent == null ? new JSONArray() : sent).put(new JSONObject().put("id", item.getString("id")).put("flg", p.get("flg"))));
		}
		return null;
	}

	/**
	 * The technicians (role "1") of the shops within {@link Shops#NEAR_KM} of "lon"/"lat", the asker left out, each at
	 * its nearest shop, nearest first; page "offset" (from 0) of "length".
	 */
	private Object recommendedTechs(Map<String, String> p) throws Exception {
		String me = server.user(p);
		double lon = Double.parseDouble(p.get("lon")), lat = Double.parseDouble(p.get("lat"));
		Map<String, Shops.Shop> at = new java.util.HashMap<String, Shops.Shop>();
		for (Shops.Shop s : server.area(Shops.class).shops.values()) {
			java.util.List<String> techs = new java.util.ArrayList<String>(s.techs);
			techs.add(s.ownerId);
			for (String t : techs) {
				Accounts.User u = t == null ? null : server.area(Accounts.class).users.get(t);
				if (u != null && "1".equals(u.roles) && !t.equals(me) && Shops.km(lon, lat, s.lon, s.lat) <= Shops.NEAR_KM
						&& (!at.containsKey(t) || Shops.km(lon, lat, s.lon, s.lat) < Shops.km(lon, lat, at.get(t).lon, at.get(t).lat))) {
					at.put(t, s);
				}
			}
		}
		java.util.List<String> near = new java.util.ArrayList<String>(at.keySet());
		near.sort((a, b) -> Double.compare(Shops.km(lon, lat, at.get(a).lon, at.get(a).lat), Shops.km(lon, lat, at.get(b).lon, at.get(b).lat)));
		int length = Integer.parseInt(p.get("length")), from = Integer.parseInt(p.get("offset")) * length;
		JSONArray list = new JSONArray();
		for (String t : near.subList(Math.min(from, near.size()), Math.min(from + length, near.size()))) {
			Accounts.User u = server.area(Accounts.class).users.get(t);
			Shops.Shop s = at.get(t);
			list.put(new JSONObject().put("user_id", t).put("nick_name", u.nickName).put("roles", u.roles).putOpt("moblie", u.mobile)
					.put("lon", String.valueOf(s.lon)).put("lat", String.valueOf(s.lat))
					.put("dis", String.valueOf(Shops.km(lon, lat, s.lon, s.lat)))
					.put("is_friend", server.friends.getOrDefault(me, java.util.Collections.emptySet()).contains(t) ? "1" : "0"));
		}
		return list;
	}

	/** The "yyyy-MM" of a record's date: text starting with one, or a time in ms (or s). */
	private static String month(String date) {
		if (date == null || date.isEmpty()) {
			return "";
		}
		if (date.matches("\\d+")) {
			long t = Long.parseLong(date);
			return new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(t < 100000000000L ? t * 1000 : t));
		}
		return date.length() >= 7 ? date.substring(0, 7).replace('/', '-') : date;
	}

	/**
	 * The car's costs of report_year/report_month, then the six months of the chart: that month and the five before it,
	 * newest first (the report page shows the first entry, the chart drops it), by kind, summed from
	 * its record books: oil (refuels), road_bridge (tolls and bridges), stop_car (parking), maintenance (services and
	 * repairs), year_check, insurance (by the insurance_time of a record, else its insurance_date).
	 */
	private Object expenseReport(Map<String, String> p) throws Exception {
		JSONObject car = own(p);
		java.time.YearMonth asked = java.time.YearMonth.of(Integer.parseInt(p.get("report_year")), Integer.parseInt(p.get("report_month")));
		JSONArray months = new JSONArray();
		for (int back = 0; back < 6; back++) {
			java.time.YearMonth at = asked.minusMonths(back);
			String want = at.toString();
			Map<String, java.math.BigDecimal> sums = new java.util.LinkedHashMap<String, java.math.BigDecimal>();
			String[][] parts = { { "oil", "oil", "date", "total_price" }, { "fee", "road_bridge", "date_time", "car_cross_fee" },
					{ "fee", "road_bridge", "date_time", "car_bridge_fee" }, { "fee", "stop_car", "date_time", "car_stop_fee" },
					{ "fee", "maintenance", "date_time", "car_repare_fee" }, { "maintenance", "maintenance", "date", "price" },
					{ "year_check", "year_check", "current_check_date", "check_money" },
					{ "insurance", "insurance", "insurance_time", "insurance_money" } };
			for (String[] part : parts) {
				java.math.BigDecimal sum = sums.getOrDefault(part[1], java.math.BigDecimal.ZERO);
				for (JSONObject r : books.get(part[0]).values()) {
					String date = r.has(part[2]) ? r.getString(part[2]) : r.optString("insurance_date");
					if (r.optString("mine_car_id").equals(car.getString("mine_car_id")) && month(date).equals(want)
							&& r.optString(part[3]).matches("\\d+(\\.\\d+)?")) {
						sum = sum.add(new java.math.BigDecimal(r.getString(part[3])));
					}
				}
				sums.put(part[1], sum);
			}
			JSONObject report = new JSONObject().put("id", car.getString("mine_car_id") + want).put("user_id", car.getString("user_id"))
					.put("report_year", String.valueOf(at.getYear())).put("report_month", String.valueOf(at.getMonthValue()));
			for (Map.Entry<String, java.math.BigDecimal> e : sums.entrySet()) {
				report.put(e.getKey(), e.getValue().toPlainString());
			}
			months.put(report);
			if (back == 0) {
				months.put(report);
			}
		}
		return months;
	}

	/**
	 * The car's maintenance records, newest first, page "page" of "length": by year, then by month
	 * ("maintenance_date" MM), each with its items' names.
	 */
	private Object maintenanceRecords(Map<String, String> p) throws Exception {
		JSONObject car = serviced(p);
		java.util.List<JSONObject> mine = new java.util.ArrayList<JSONObject>();
		for (JSONObject r : books.get("maintenance").values()) {
			if (r.optString("mine_car_id").equals(car.getString("mine_car_id"))) {
				mine.add(r);
			}
		}
		mine.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		int length = p.get("length") == null ? 10 : Integer.parseInt(p.get("length"));
		int from = p.get("page") == null ? 0 : (Integer.parseInt(p.get("page")) - 1) * length;
		Map<String, JSONObject> years = new java.util.LinkedHashMap<String, JSONObject>(), months = new java.util.HashMap<String, JSONObject>();
		for (JSONObject r : mine.subList(Math.min(from, mine.size()), Math.min(from + length, mine.size()))) {
			String date = r.optString("date");
			String year = date.length() >= 7 ? date.substring(0, 4) : "", month = date.length() >= 7 ? date.substring(5, 7) : "";
			JSONObject y = years.computeIfAbsent(year, k -> new JSONObject());
			if (!y.has("year")) {
				y.put("year", year).put("sublist", new JSONArray());
			}
			JSONObject m = months.get(year + month);
			if (m == null) {
				m = new JSONObject().put("maintenance_date", month).put("sublist", new JSONArray());
				months.put(year + month, m);
				y.getJSONArray("sublist").put(m);
			}
			StringBuilder names = new StringBuilder();
			for (String id : r.optString("item_ids").split(",")) {
				for (int g = 0; g < maintenanceItems.length(); g++) {
					JSONArray sub = maintenanceItems.getJSONObject(g).getJSONArray("sublist");
					for (int i = 0; i < sub.length(); i++) {
						if (sub.getJSONObject(i).getString("id").equals(id)) {
							names.append(names.length() > 0 ? "," : "").append(sub.getJSONObject(i).getString("item_name"));
						}
					}
				}
			}
			m.getJSONArray("sublist").put(new JSONObject().put("id", r.getString("id")).put("items", names.toString())
					.put("price", r.optString("price")).put("mileage", r.optString("mileage"))
					.put("current_mileage", r.optString("current_mileage")).put("remark", r.optString("remark"))
					.put("img_urls", r.optString("img_urls")));
		}
		return new JSONArray(years.values());
	}

	/** Adds a car for the user from the fields given; the user's first car is the default. */
	public JSONObject add(String userId, Map<String, String> fields) throws JSONException {
		JSONObject car = new JSONObject().put("mine_car_id", String.valueOf(ids.incrementAndGet())).put("user_id", userId)
				.put("belong", 0).put("is_default", carsOf(userId).length() == 0 ? "1" : "0");
		copy(fields, car, CAR_FIELDS);
		cars.put(car.getString("mine_car_id"), car);
		return car;
	}

	/** The user's cars, then those shared with the user (belong 1), optionally only the one with that id or box serial. */
	private Object list(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		JSONArray list = new JSONArray();
		String me = server.user(p);
		JSONArray mine = carsOf(me);
		for (JSONObject c : cars.values()) {
			JSONArray shares = c.optJSONArray("sharer_data");
			for (int i = 0; shares != null && i < shares.length(); i++) {
				if (shares.getJSONObject(i).getString("sharer_id").equals(me)) {
					mine.put(new JSONObject(c.toString()).put("belong", 1).put("is_default", "0").put("sharer_data", new JSONArray()));
				}
			}
		}
		for (int i = 0; i < mine.length(); i++) {
			JSONObject car = mine.getJSONObject(i);
			if ((p.get("mine_car_id") == null || p.get("mine_car_id").equals(car.getString("mine_car_id")))
					&& (p.get("serial_no") == null || p.get("serial_no").equals(car.optString("serial_no")))) {
				JSONObject shown = new JSONObject(car.toString());
				shown.remove("control_password");
				list.put(shown);
			}
		}
		return list;
	}

	/** Removes the car, or with is_delete 1 only unregisters its box from it. */
	private Object remove(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		JSONObject car = own(p);
		if ("1".equals(p.get("is_delete"))) {
			car.remove("serial_no");
			return null;
		}
		cars.remove(car.getString("mine_car_id"));
		JSONArray left = carsOf(car.getString("user_id"));
		if ("1".equals(car.optString("is_default")) && left.length() > 0) {
			left.getJSONObject(0).put("is_default", "1");
		}
		return null;
	}

	/** The user's cars in the order they were added. */
	public JSONArray carsOf(String userId) throws JSONException {
		java.util.TreeMap<Integer, JSONObject> sorted = new java.util.TreeMap<Integer, JSONObject>();
		for (JSONObject c : cars.values()) {
			if (c.getString("user_id").equals(userId)) {
				sorted.put(Integer.valueOf(c.getString("mine_car_id")), c);
			}
		}
		return new JSONArray(sorted.values());
	}

	/** The signed user's car named by mine_car_id. */
	JSONObject own(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		return car(server.user(p), p.get("mine_car_id"));
	}

	/** The car whose log the user keeps: his own, or a customer's (the technician's seller actions). */
	JSONObject serviced(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		JSONObject car = p.get("mine_car_id") == null ? null : cars.get(p.get("mine_car_id"));
		return car != null && server.area(Clients.class).serves(server.user(p), car.getString("user_id")) ? car : own(p);
	}

	/** The user's car with that id. */
	JSONObject car(String userId, String mineCarId) throws GoloServer.ApiError, JSONException {
		JSONObject car = mineCarId == null ? null : cars.get(mineCarId);
		if (car == null || !car.getString("user_id").equals(userId)) {
			throw new GoloServer.ApiError(NO_SUCH_CAR, "no such car");
		}
		return car;
	}

	/**
	 * A record book: save (a new record, or the one named by "id") keeps every parameter the app sends; the list
	 * answers the car's records, newest first (those older than "id" when given; by "page" of "length"); delete removes the record named by deleteKey. saveKey names the new
	 * record's id in the save reply (none when null).
	 */
	private void book(String kind, String save, String query, String delete, String deleteKey, String saveKey) {
		Map<String, JSONObject> book = new ConcurrentHashMap<String, JSONObject>();
		books.put(kind, book);
		on(save, p -> {
			JSONObject car = own(p);
			String id = p.get("id");
			JSONObject record = id == null || id.isEmpty() ? null : book.get(id);
			if (id != null && !id.isEmpty() && (record == null || !record.getString("mine_car_id").equals(car.getString("mine_car_id")))) {
				throw new GoloServer.ApiError(NO_SUCH_CAR, "no such record");
			}
			if (record == null) {
				record = new JSONObject().put("id", String.valueOf(ids.incrementAndGet()));
				book.put(record.getString("id"), record);
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals("id") && !isCallField(e.getKey())) {
					record.put(e.getKey(), e.getValue());
				}
			}
			record.put("user_id", car.getString("user_id"));
			if (kind.equals("oil")) {
				record.put("oil_price", p.get("price")).put("add_date", p.get("date"));
			}
			return saveKey == null ? null : new JSONObject().put(saveKey, record.getString("id"));
		});
		on(query, p -> {
			JSONObject car = own(p);
			java.util.TreeMap<Integer, JSONObject> sorted = new java.util.TreeMap<Integer, JSONObject>(java.util.Collections.reverseOrder());
			for (JSONObject r : book.values()) {
				if (r.getString("mine_car_id").equals(car.getString("mine_car_id"))
						&& (p.get("id") == null || Integer.parseInt(r.getString("id")) < Integer.parseInt(p.get("id")))) {
					sorted.put(Integer.valueOf(r.getString("id")), r);
				}
			}
			JSONArray list = new JSONArray();
			int length = p.get("length") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("length"));
			int from = p.get("page") == null ? 0 : (Integer.parseInt(p.get("page")) - 1) * length;
			int at = 0;
			for (JSONObject r : sorted.values()) {
				if (at >= from && list.length() < length) {
					list.put(r);
				}
				at++;
			}
			return list;
		});
		on(delete, p -> {
			JSONObject car = own(p);
			JSONObject r = book.get(String.valueOf(p.get(deleteKey)));
			if (r == null || !r.getString("mine_car_id").equals(car.getString("mine_car_id"))) {
				throw new GoloServer.ApiError(NO_SUCH_CAR, "no such record");
			}
			book.remove(r.getString("id"));
			return null;
		});
	}

	/** A record of the car's book (kind) with its fields (names and values), kept as the book's save keeps what the app sends. */
	public JSONObject record(String kind, String carId, String... fields) throws JSONException {
		JSONObject record = new JSONObject().put("id", String.valueOf(ids.incrementAndGet())).put("mine_car_id", carId)
				.put("user_id", cars.get(carId).getString("user_id"));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			record.put(fields[i], fields[i + 1]);
		}
		if (kind.equals("oil")) {
			record.put("oil_price", record.optString("price")).put("add_date", record.optString("date"));
		}
		books.get(kind).put(record.getString("id"), record);
		return record;
	}

	private static boolean isCallField(String key) {
		for (String f : CALL_FIELDS) {
			if (f.equals(key)) {
				return true;
			}
		}
		return key.startsWith(GoloServer.FILE_PREFIX);
	}

	private static void copy(Map<String, String> from, JSONObject to, String[] fields) throws JSONException {
		for (String f : fields) {
			if (from.get(f) != null) {
				to.put(f, from.get(f));
			}
		}
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/car/" + name, handler);
	}
}
