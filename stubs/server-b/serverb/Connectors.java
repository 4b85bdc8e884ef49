// Stand-in for program B's golo box server: boxes (serial, password, firmware, kept third-party Wi-Fi, the configuration
// sent to them through the server), activation on a car, SIM data plans, the firmware images.
package serverb;

import com.renvenix.golo3.config.InterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The box area: the boxes an operator made (serial number, 8-digit password, firmware versions, SIM data), each
 * activated on one car of one user ({@link Cars} keeps the serial on the car), and the data plans on sale.
 */
public class Connectors {

	/** Refusals the activation screen tells apart. */
	public static final int NO_SUCH_BOX = 658, OTHER_USERS_BOX = 659, ALREADY_ACTIVATED = 651, WRONG_PASSWORD = 0x028f;

	/** One box. */
	public static class Box {
		public final String serialNo, password;
		/** Firmware on the box, the newest on the server, and when each came. */
		public volatile String currentVersion, newVersion, regTime, currentTime, newTime;
		/** User and car it is activated on (null while free). */
		public volatile String userId, mineCarId;
		/** SIM: start and end (yyyyMMddHHmmss), bytes used and left this month. */
		public volatile long usedBytes, leftBytes;
		public volatile String simStart, simEnd;
		/** Version of the box's Wi-Fi module (null: unknown). */
		public volatile String wifiVersion;
		/** Third-party Wi-Fi networks the owner keeps for the box (long-term ones): name -> password. */
		public final Map<String, String> wifi = new java.util.LinkedHashMap<String, String>();
		/** What the owner last sent the box through the server (car.control_service_new_config: "21" a third-party Wi-Fi). */
		public volatile JSONObject serviceConfig;

		public Box(String serialNo, String password) {
			this.serialNo = serialNo;
			this.password = password;
		}
	}

	/** Serial and password of the seeded Wi-Fi box (golo 3) on the demo technician's car; see README. */
	public static final String DEMO_SERIAL = "971890001234", DEMO_PASSWORD = "20160818";

	/** Boxes by serial number. */
	public final Map<String, Box> boxes = new ConcurrentHashMap<String, Box>();

	/** Firmware images of the golo 1 boxes (96749, 96689) by version, as the operator publishes them. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	/** Data plans on sale (as order.flow_package answers them). */
	public final JSONArray plans = new JSONArray();

	private final GoloServer server;

	public Connectors(GoloServer server) {
		this.server = server;
		server.add(this);
		on(InterfaceConfig.CONNECTOR_ACTIVATE, this::activate);
		on(InterfaceConfig.CONNECTOR_QUERY_BASE_INFO, p -> {
			Box box = own(p);
			return new JSONObject().put("currentVersionNo", box.currentVersion).put("oldVersionNo", box.currentVersion)
					.put("newVersionNo", box.newVersion).put("regTime", box.regTime)
					.put("oldUpdateTime", box.currentTime).put("newUpdateTime", box.newTime);
		});
		on(InterfaceConfig.CONNECTOR_REPLACE, p -> {
			Box box = own(p);
			JSONObject car = server.area(Cars.class).cars.get(box.mineCarId);
			if (car != null) {
				car.remove("serial_no");
			}
			box.userId = null;
			box.mineCarId = null;
			return null;
		});
		on(InterfaceConfig.CONNECTOR_QUERY_SIM_TRAFFIC, p -> {
			Box box = own(p);
			return new JSONObject().put("simCardStartDate", box.simStart).put("simCardEndDate", box.simEnd)
					.put("usedFlow", String.valueOf(box.usedBytes)).put("flowOver", String.valueOf(box.leftBytes))
					.put("provinceOver", "0").put("countryOver", "0").put("chanel", "1");
		});
		on(InterfaceConfig.CONNECTOR_ACTIVITY_VIDEO, p -> {
			server.user(p);
			return video;
		});
		on(InterfaceConfig.CONNECTOR_BIN_DETAIL_VERSION, p -> {
			Box box = own(p);
			if (!String.valueOf(box.newVersion).equals(p.get("version_no"))) {
				throw new GoloServer.ApiError(404, "no such version");
			}
			return new JSONObject().put("versionNo", box.newVersion).put("versionDetailId", "bin-" + box.newVersion)
					.put("uploadTime", box.newTime);
		});
		on(InterfaceConfig.CONNECTOR_BIN_VERSION_UPDATE, p -> {
			Box box = own(p);
			box.currentVersion = p.get("version_no");
			box.currentTime = box.newTime;
			return null;
		});
		on(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_VERSION, p -> {
			Box box = own(p);
			return box.wifiVersion == null ? "" : "golo-" + box.serialNo + "-" + box.wifiVersion;
		});
		on(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_WIFI, p -> {
			Box box = own(p);
			JSONArray list = new JSONArray();
			synchronized (box.wifi) {
				for (Map.Entry<String, String> w : box.wifi.entrySet()) {
					list.put(new JSONObject().put("serial_no", box.serialNo).put("wifi_name", w.getKey())
							.put("wifi_password", w.getValue()));
				}
			}
			return list;
		});
		on(InterfaceConfig.DEVICE_WIFI_SERVICE_ADD_UPDATE_DEVICE_WIFI, p -> {
			Box box = own(p);
			synchronized (box.wifi) {
				box.wifi.put(String.valueOf(p.get("wifi_name")), p.get("wifi_password") == null ? "" : p.get("wifi_password"));
			}
			return null;
		});
		on(InterfaceConfig.DEVICE_WIFI_SERVICE_DELETE_DEVICE_WIFI, p -> {
			Box box = own(p);
			synchronized (box.wifi) {
				box.wifi.remove(String.valueOf(p.get("wifi_name")));
			}
			return null;
		});
		on(InterfaceConfig.CAR_CONTROL_SERVICE_NEW_CONFIG, p -> {
			Box box = own(p);
			JSONObject info = new JSONObject(java.net.URLDecoder.decode(String.valueOf(p.get("info")), "UTF-8"));
			JSONObject wifi = info.optJSONObject("21");
			if (wifi == null || wifi.optString("name").isEmpty()) {
				throw new GoloServer.ApiError(400, "no network name");
			}
			box.serviceConfig = info;
			return null;
		});
		on(InterfaceConfig.ORDER_FLOW_PACKAGE, p -> {
			server.user(p);
			return plans;
		});
	}

	/** The address of the box's install video (stored with the server's files). */
	public String video;

	/** Seeds the operator's boxes (one activated on the demo car) and data plans. */
	public void seed(String demoUserId, String demoCarId) {
		try {
			seedBoxes(demoUserId, demoCarId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void seedBoxes(String demoUserId, String demoCarId) throws JSONException {
		Box wifi = add(DEMO_SERIAL, DEMO_PASSWORD, "1.02", "1.05");
		wifi.wifiVersion = "1.30";
		add("971890005678", "87654321", "1.05", "1.05");
		add("967490004321", "11223344", "2.10", "2.12");
		images.put("2.12", image("2.12"));
		if (demoUserId != null) {
			bind(wifi, demoUserId, server.area(Cars.class).cars.get(demoCarId));
		}
		plans.put(plan("P30", "30 MB a month", "5.00", "6.00", 30));
		plans.put(plan("P100", "100 MB a month", "12.00", "15.00", 30));
		plans.put(plan("P1G", "1 GB for a year", "60.00", "80.00", 365));
		video = server.store("golo box install video".getBytes(), "install.mp4");
	}

	/** A free box with its firmware versions and a fresh SIM (1 GB left, 0 used; its period begins when it is activated). */
	public Box add(String serialNo, String password, String current, String newest) {
		Box box = new Box(serialNo, password);
		box.currentVersion = current;
		box.newVersion = newest;
		box.currentTime = "2016-03-01 10:00:00";
		box.newTime = "2016-08-18 10:00:00";
		box.leftBytes = 1024L * 1024 * 1024;
		boxes.put(serialNo, box);
		return box;
	}

	/** A firmware image of the version: 4 KB of bytes drawn from it, headed by its name. */
	private static byte[] image(String version) {
		byte[] image = new byte[4096];
		new java.util.Random(version.hashCode()).nextBytes(image);
		byte[] head = ("GOLO1 V" + version).getBytes();
		System.arraycopy(head, 0, image, 0, head.length);
		return image;
	}

	/**
	 * The firmware a user's box downloads (diagsoft.download): the image of the box's newest version when the detail
	 * id is the one connector.bin_detail_version answered for it; else null.
	 */
	public byte[] firmware(String userId, String serialNo, String versionDetailId) {
		Box box = serialNo == null ? null : boxes.get(serialNo);
		if (box == null || userId == null || !userId.equals(box.userId) || !("bin-" + box.newVersion).equals(versionDetailId)) {
			return null;
		}
		return images.get(box.newVersion);
	}

	private static JSONObject plan(String id, String name, String price, String oldPrice, int days) throws JSONException {
		return new JSONObject().put("packageId", id).put("packageName", name).put("packagePrice", price)
				.put("packageOldPrice", oldPrice).put("packageRebate", 0).put("packageValidity", String.valueOf(days));
	}

	/** Activates a box (serial_no, password) on the user's car (mine_car_id); answers the red packet it earns. */
	private Object activate(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		JSONObject car = server.area(Cars.class).own(p);
		Box box = boxes.get(String.valueOf(p.get("serial_no")));
		if (box == null) {
			throw new GoloServer.ApiError(NO_SUCH_BOX, "no such box");
		}
		JSONObject on = box.mineCarId == null ? null : server.area(Cars.class).cars.get(box.mineCarId);
		if (on == null || !box.serialNo.equals(on.optString("serial_no"))) {
			box.userId = null; // unregistered: its car no longer carries it
			box.mineCarId = null;
		}
		if (box.userId != null && !box.userId.equals(car.getString("user_id"))) {
			throw new GoloServer.ApiError(OTHER_USERS_BOX, "activated by another user");
		}
		if (box.mineCarId != null) {
			throw new GoloServer.ApiError(ALREADY_ACTIVATED, "already activated");
		}
		if (!box.password.equals(p.get("password"))) {
			throw new GoloServer.ApiError(WRONG_PASSWORD, "wrong password");
		}
		bind(box, car.getString("user_id"), car);
		return new JSONObject().put("hongbao", "0");
	}

	/** Activates the box on the user's car. */
	public void bind(Box box, String userId, JSONObject car) throws JSONException {
		box.userId = userId;
		box.mineCarId = car.getString("mine_car_id");
		box.regTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		if (box.simStart == null) { // a fresh SIM runs the 1 GB plan's (P1G) 365 days from the box's first activation
			java.time.LocalDate day = java.time.LocalDate.now();
			box.simStart = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "000000";
			box.simEnd = day.plusDays(364).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "235959";
		}
		car.put("serial_no", box.serialNo);
	}

	/** The signed user's box named by serial_no. */
	private Box own(Map<String, String> p) throws GoloServer.ApiError, JSONException {
		String userId = server.user(p);
		Box box = boxes.get(String.valueOf(p.get("serial_no")));
		if (box == null || !userId.equals(box.userId)) {
			throw new GoloServer.ApiError(NO_SUCH_BOX, "no such box");
		}
		return box;
	}

	private void on(String name, GoloServer.Handler handler) {
		server.action(name, "/connector/" + name, handler);
	}
}
