package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.tools.Singlton;

import golochat.ChatServer;
import host.ProgramHost;

import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import serverb.Accounts;
import serverb.Areas;
import serverb.Chat;
import serverb.Events;
import serverb.GoloServer;
import serverb.Groups;
import serverb.Maps;
import serverb.Ranks;
import serverb.Rescue;
import serverb.Shops;

/**
 * Start command of program B: mvn -pl golo3 test -Dtest=StartB -Dsteps=FILE (see README). The stand-in server
 * starts before the application, whose app.properties setting golo3.server then points at it. Its own steps are
 * the other side of the chat (see moduleStep); WHO is a seeded user's e-mail or first name (Sam, Pat, Rita, ...).
 */
public class StartB extends ProgramHost {

	private static GoloServer server;
	/** The other users' own chat connections, by user id. */
	private final Map<String, ChatJobsTest.Peer> peers = new HashMap<String, ChatJobsTest.Peer>();

	@BeforeClass
	public static void startServer() throws Exception {
		GoloServer.verbose = true;
		ChatServer.verbose = true;
		server = Areas.start();
		JobTest.server = server; // the chat peers' server
		System.setProperty("golo3.server", server.base());
		for (Accounts.User u : server.area(Accounts.class).users.values()) {
			System.out.println("  chat user " + u.id + ": " + u.nickName + " (" + (u.email != null ? u.email : u.mobile) + ")");
		}
	}

	/** The diagnosis app a remote diagnosis starts is installed on the phone. */
	@Override
	protected void setUp() {
		PackageInfo diag = new PackageInfo();
		diag.packageName = "com.renvenix.golo.mobilediagplug";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(diag);
	}

	/** A step that reaches the main screen's class (licence check, kept) from the looper ends the run there. */
	@Override
	public void run() throws Exception {
		try {
			super.run();
		} catch (LinkageError licence) {
			System.out.println("  stopped: the main screen's licence check fails (" + licence + ")");
		}
	}

	/**
	 * The other side of the chat, to the logged-in user: say WHO TEXT (a text), invite WHO (to share the track of the
	 * user's box, its latest trip), remote WHO SERIAL (WHO asks for a remote diagnosis of the box SERIAL), trip WHO (WHO's trip
	 * report of this month, shared as the report screen shares it), packet AMOUNT (a ranking's red-packet notice from
	 * the server), share WHO (WHO shares the live track of his box's trip under way, as the track page sends it), arrive
	 * WHO (WHO's box ends its trip under way where it is); offline and online drop the user's chat connection and let the check alarm log in again; rescue WHO FEE
	 * ADDRESS (WHO asks for rescue a kilometre from the user's shop: the technicians nearby get it), choose WHO (WHO
	 * picks the user for his rescue), cancel WHO (WHO cancels it). The phone and
	 * the road: install PACKAGE (another app installed), pair ADDRESS NAME (a Bluetooth device paired, e.g. a golo box
	 * named with its serial), drive SERIAL (the box's car starts now and drives an hour from where it stands; its owner's
	 * little helper is told of the start), broadcast ACTION
	 * [KEY=VALUE ...] (what another app sends, e.g. the diagnosis app's firmware writer when it is done; a VALUE in [ ] a
	 * JSON list of objects, sent as a list of maps, another a text). Other users'
	 * acts through the server (EVENT is an event's subject, GROUP a group's name): apply WHO EVENT|GROUP, comment WHO
	 * EVENT: TEXT, log WHO EVENT: TEXT (a log of the event), board WHO GROUP: TEXT (a message on the group's board),
	 * agree WHO GROUP (its leader takes the applicants in), come WHO GROUP: TEXT (WHO invites the user), dissolve WHO GROUP.
	 * Others' acts that the server tells the user of, done through the server's areas: comment WHO post|report|trip TEXT (beside comment WHO EVENT: TEXT)
	 * and like WHO post|report|trip (on the user's newest group post, shared report, trip), reply WHO problem|question
	 * TEXT (to the problem report the user replied to last, to the user's newest question), alarm WHO ITEM (WHO's box
	 * raises an alarm item; 12 a collision), drive WHO LAT,LON ... (beside drive SERIAL: WHO's box drives through the points, five minutes
	 * apart, ending now), dayend WHO (the day of WHO's box's trips is over: its day report), book WHO (WHO books the user's on-site diagnosis), order WHO help|package AMOUNT SERVICE (WHO
	 * orders the user's fast help or package), pay WHO (WHO pays his newest order with the user), transfer WHO AMOUNT
	 * [COMMENT]; the server's own: ranking DATA_TYPE (the month's driving ranking pays its top three), due GROUP (the
	 * group's service check), morning (the subscriptions' notices), official TEXT (the golo group's broadcast).
	 */
	@Override
	protected boolean moduleStep(String word, String rest) throws Exception {
		String[] w = rest.split("\\s+", 2);
		String me = Singlton.getInstance(UserInfoManager.class).getUserId();
		Maps maps = server.area(Maps.class);
		android.app.Application app = RuntimeEnvironment.getApplication();
		switch (word) {
		case "say":
			peer(w[0]).send(me, new JSONObject().put("type", 1).put("text", w.length > 1 ? w[1] : ""));
			return true;
		case "invite":
			JSONObject trip = null;
			for (JSONObject t : maps.trips.values()) {
				if (me.equals(maps.boxOwners.get(t.getString("serial_no")))) {
					trip = t;
				}
			}
			peer(w[0]).send(me, new JSONObject().put("type", 1)
					.put("text", app.getString(R.string.find_onroad_share_dialog_hint, user(w[0]).nickName))
					.put("invitetrack", new JSONObject().put("sn", trip.getString("serial_no")).put("id", trip.getString("OTripRecordUID"))
							.put("starttime", String.valueOf(trip.getLong("start_time")))));
			return true;
		case "remote":
			peer(w[0]).send(me, new JSONObject().put("type", 10).put("text", "Please look at my car").put("content", "askfor-" + w[1]));
			return true;
		case "trip":
			String box = null;
			for (Map.Entry<String, String> e : maps.boxOwners.entrySet()) {
				box = e.getValue().equals(user(w[0]).id) ? e.getKey() : box;
			}
			peer(w[0]).send(me, new JSONObject().put("type", 1)
					.put("text", app.getString(R.string.business_share_info, app.getString(R.string.trip_report)))
					.put("trip_report", new JSONObject().put("pageIndex", 0).put("serialNo", box)
							.put("month", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()))));
			return true;
		case "packet":
			Map<String, String> notice = new HashMap<String, String>();
			notice.put("activity_type", "54");
			notice.put("subscribe", new JSONObject().put("sub_type", "3").put("data_type", "6")
					.put("hongbao_id", server.area(Ranks.class).packet("1", me, w[0]))
					.put("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date())).put("rank", "1").toString());
			server.area(Chat.class).xmpp.activity(me, notice);
			return true;
		case "rescue":
			Shops.Shop near = null;
			for (Shops.Shop shop : server.area(Shops.class).shops.values()) {
				near = shop.techs.contains(me) ? shop : near;
			}
			String[] fee = w[1].split("\\s+", 2);
			com.renvenix.golo3.message.MessageDeal.getInstance(); // as the main screen makes it at log in (behind the licence)
			server.area(Rescue.class).ask(user(w[0]).id, near.lat + 0.01, near.lon, fee[0], fee.length > 1 ? fee[1] : "");
			return true;
		case "choose":
			server.area(Rescue.class).choose(server.area(Rescue.class).latest(user(w[0]).id), me);
			return true;
		case "cancel":
			server.area(Rescue.class).cancel(server.area(Rescue.class).latest(user(w[0]).id));
			return true;
		case "install":
			PackageInfo other = new PackageInfo();
			other.packageName = w[0];
			shadowOf(app.getPackageManager()).installPackage(other);
			return true;
		case "pair":
			android.bluetooth.BluetoothAdapter bluetooth = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
			android.bluetooth.BluetoothDevice device = bluetooth.getRemoteDevice(w[0]);
			shadowOf(device).setName(w[1]);
			java.util.Set<android.bluetooth.BluetoothDevice> bonded = new java.util.HashSet<android.bluetooth.BluetoothDevice>(bluetooth.getBondedDevices());
			bonded.add(device);
			shadowOf(bluetooth).setBondedDevices(bonded);
			return true;
		case "drive":
			if (w.length > 1) { // WHO's box drives through the points
				String[] through = w[1].split("\\s+");
				double[][] points = new double[through.length][];
				// fixes five minutes apart, ending now: after the box's last trip that has ended (a box drives one trip at a time)
				long end = System.currentTimeMillis() / 1000, start = end - 300 * (through.length - 1);
				for (JSONObject t : maps.trips.values()) {
					start = box(w[0]).equals(t.getString("serial_no")) && t.getLong("end_time") <= end ? Math.max(start, t.getLong("end_time")) : start;
				}
				for (int i = 0; i < through.length; i++) {
					points[i] = new double[] { Double.parseDouble(through[i].split(",")[0]), Double.parseDouble(through[i].split(",")[1]),
							start + (end - start) * i / Math.max(1, through.length - 1) };
				}
				maps.drive(box(w[0]), points);
				return true;
			}
			long now = System.currentTimeMillis() / 1000;
			JSONObject at = maps.positions.get(w[0]);
			double lat = at == null ? 52.52 : Double.parseDouble(at.getString("Latitude")), lon = at == null ? 13.40 : Double.parseDouble(at.getString("Longitude"));
			maps.start(w[0], new double[] { lat, lon, now }, new double[] { lat + 0.01, lon + 0.01, now + 3600 });
			return true;
		case "dayend":
			maps.dayReport(box(w[0]), new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			return true;
		case "broadcast":
			Intent sent = new Intent(w[0]);
			for (String extra : w.length > 1 ? w[1].split("\\s+(?=\\w+=)") : new String[0]) {
				String[] kv = extra.split("=", 2);
				if (kv[1].startsWith("[")) { // a list of JSON objects, as a list of maps
					java.util.ArrayList<HashMap<String, Object>> list = new java.util.ArrayList<HashMap<String, Object>>();
					org.json.JSONArray a = new org.json.JSONArray(kv[1]);
					for (int i = 0; i < a.length(); i++) {
						HashMap<String, Object> m = new HashMap<String, Object>();
						JSONObject item = a.getJSONObject(i);
						item.keys().forEachRemaining(key -> m.put(key, item.opt(key)));
						list.add(m);
					}
					sent.putExtra(kv[0], list);
				} else {
					sent.putExtra(kv[0], kv[1]);
				}
			}
			// as Android delivers it: to each receiver of the action, with the context it registered on (a screen, where
			// Robolectric's own delivery gives the screen's base context)
			for (org.robolectric.shadows.ShadowApplication.Wrapper r : new java.util.ArrayList<org.robolectric.shadows.ShadowApplication.Wrapper>(
					shadowOf(app).getRegisteredReceivers())) {
				android.content.Context on = r.context;
				for (android.app.Activity a : org.robolectric.util.ReflectionHelpers.<java.util.List<android.app.Activity>>getField(
						com.renvenix.golo3.tools.GoloActivityManager.create(), "activities")) {
					on = a.getBaseContext() == r.context ? a : on;
				}
				if (r.intentFilter.hasAction(w[0])) {
					r.broadcastReceiver.onReceive(on, sent);
				}
			}
			return true;
		case "apply":
		case "log":
		case "board":
		case "agree":
		case "come":
		case "dissolve":
			return othersAct(word, user(w[0]).id, w[1].split(": ", 2));
		case "share":
			JSONObject driving = maps.tripUnderWay(maps.boxOf(user(w[0]).id));
			peer(w[0]).send(me, new JSONObject().put("type", 1)
					.put("text", user(w[0]).nickName + app.getString(com.renvenix.golo3.business.R.string.somebody_shared_track))
					.put("lanetrack", new JSONObject().put("sn", driving.getString("serial_no")).put("id", driving.getString("OTripRecordUID"))
							.put("starttime", String.valueOf(driving.getLong("start_time"))).put("sharestatus", "1")));
			return true;
		case "arrive":
			maps.arrive(maps.boxOf(user(w[0]).id));
			return true;
		case "comment":
		case "like":
			String[] k = w[1].split("\\s+", 2);
			if ("comment".equals(word) && !k[0].matches("post|report|trip")) {
				return othersAct(word, user(w[0]).id, w[1].split(": ", 2)); // on an event
			}
			String text = "like".equals(word) ? null : k.length > 1 ? k[1] : "";
			if ("post".equals(k[0])) {
				JSONObject post = null;
				for (JSONObject p : server.area(serverb.Square.class).posts) {
					post = post == null && me.equals(p.getString("rel_id")) ? p : post;
				}
				server.area(serverb.Square.class).react(post.getString("data_id"), user(w[0]).id, text == null ? "1" : "", text);
			} else {
				String on = null;
				long newest = 0;
				for (JSONObject t : "trip".equals(k[0]) ? maps.trips.values() : new java.util.ArrayList<JSONObject>()) {
					if (me.equals(maps.boxOwners.get(t.getString("serial_no"))) && t.getLong("start_time") > newest) {
						on = t.getString("OTripRecordUID");
						newest = t.getLong("start_time");
					}
				}
				for (JSONObject r : "report".equals(k[0]) ? server.area(serverb.GroupShares.class).shares : new java.util.ArrayList<JSONObject>()) {
					on = on == null && me.equals(r.getString("user_id")) ? r.getString("data_id") : on;
				}
				server.area(serverb.GroupShares.class).react(on, user(w[0]).id, text == null ? "1" : "", text, null);
			}
			return true;
		case "reply":
			String[] r = w[1].split("\\s+", 2);
			if ("problem".equals(r[0])) {
				serverb.ProblemReports problems = server.area(serverb.ProblemReports.class);
				String problem = null;
				long last = 0;
				for (Map.Entry<String, java.util.List<JSONObject>> e : problems.replies.entrySet()) {
					for (JSONObject c : e.getValue()) { // oldest first: the user's latest reply wins
						if (me.equals(c.getString("uid")) && c.getLong("created") >= last) {
							problem = e.getKey();
							last = c.getLong("created");
						}
					}
				}
				problems.reply(problem, user(w[0]).id, user(w[0]).nickName, r[1]);
			} else {
				JSONObject question = null;
				for (JSONObject q : server.area(serverb.Maintenance.class).questions.values()) {
					question = me.equals(q.getString("user_id")) && (question == null || q.getInt("id") > question.getInt("id")) ? q : question;
				}
				server.area(serverb.Maintenance.class).reply(question, user(w[0]).id, null, r[1]);
			}
			return true;
		case "alarm":
			server.area(serverb.Cars.class).alarm(box(w[0]), w[1]);
			return true;
		case "book":
			server.area(serverb.TechnicianOrders.class).book(user(w[0]).id, new JSONObject().put("holderID", me).put("door_price", "25.00")
					.put("lat", 52.5250).put("lon", 13.4100).put("address", "Karl-Liebknecht-Strasse 5, Berlin").put("phone", "030 5550199")
					.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd 10:00").format(new java.util.Date(System.currentTimeMillis() + 86400000L)))
					.put("comment", "The engine light is on"));
			return true;
		case "order":
			String[] o = w[1].split("\\s+", 3);
			server.area(serverb.TechnicianOrders.class).order("help".equals(o[0]) ? serverb.TechnicianOrders.FAST_HELP
					: serverb.TechnicianOrders.PACKAGE, user(w[0]).id, me, o[2], o[1]);
			return true;
		case "pay":
			JSONObject due = null;
			for (JSONObject order : server.orders.values()) {
				due = me.equals(order.optString("seller_id")) && serverb.TechnicianOrders.TO_PAY.equals(order.optString("status"))
						&& user(w[0]).id.equals(order.getJSONObject("buyer").optString("user_id"))
						&& (due == null || order.getInt("id") > due.getInt("id")) ? order : due;
			}
			server.area(serverb.TechnicianOrders.class).pay(due.getString("id"));
			return true;
		case "transfer":
			String[] t = w[1].split("\\s+", 2);
			server.area(serverb.Wallet.class).transfer(user(w[0]).id, new String[] { me }, new java.math.BigDecimal(t[0]), t.length > 1 ? t[1] : "");
			return true;
		case "ranking":
			server.area(Ranks.class).driving(w[0]);
			return true;
		case "due":
			for (JSONObject g : server.groups.values()) {
				if (w[0].equals(g.optString("name"))) {
					server.area(serverb.Orders.class).due(g.getString("id"));
				}
			}
			return true;
		case "morning":
			server.area(Chat.class).morning();
			return true;
		case "official":
			server.area(Chat.class).broadcast(rest);
			return true;
		case "offline":
			XConnection.getInstance().disConnect();
			return true;
		case "online":
			app.sendBroadcast(new Intent(MessageParameters.ALARM));
			return true;
		default:
			return false;
		}
	}

	/** Another user's act on an event or a group (what, then the text after ": " where the act has one), as the server takes it. */
	private static boolean othersAct(String act, String who, String[] what) throws Exception {
		Events events = server.area(Events.class);
		Groups groups = server.area(Groups.class);
		JSONObject event = null, group = null;
		for (JSONObject e : events.events.values()) {
			event = e.getString("subject").equals(what[0]) ? e : event;
		}
		for (JSONObject g : server.groups.values()) {
			group = g.getString("name").equals(what[0]) ? g : group;
		}
		String text = what.length > 1 ? what[1] : "";
		if ("apply".equals(act) && event != null) {
			events.apply(event, who, "");
		} else if ("apply".equals(act)) {
			groups.askToJoin(group, who, text);
		} else if ("comment".equals(act)) {
			events.comment(event, who, text, null);
		} else if ("log".equals(act)) {
			events.publishLog(event, who, new JSONObject().put("content", text));
		} else if ("board".equals(act)) {
			groups.leaveMessage(group, who, text);
		} else if ("come".equals(act)) {
			groups.come(group, who, Singlton.getInstance(UserInfoManager.class).getUserId(), text);
		} else if ("agree".equals(act)) {
			java.util.List<String> applicants = new java.util.ArrayList<String>();
			group.getJSONObject("applies").keys().forEachRemaining(applicants::add);
			for (String id : applicants) {
				groups.takeIn(group, who, id);
			}
		} else {
			groups.dissolve(group);
		}
		return true;
	}

	/** A seeded user by e-mail or by the first word of his nick name. */
	private static Accounts.User user(String who) {
		for (Accounts.User u : server.area(Accounts.class).users.values()) {
			if (who.equalsIgnoreCase(u.email) || u.nickName != null && who.equalsIgnoreCase(u.nickName.split(" ")[0])) {
				return u;
			}
		}
		throw new IllegalArgumentException("no user " + who);
	}

	/** WHO's box (the map area's owners). */
	private static String box(String who) {
		for (Map.Entry<String, String> e : server.area(Maps.class).boxOwners.entrySet()) {
			if (e.getValue().equals(user(who).id)) {
				return e.getKey();
			}
		}
		throw new IllegalArgumentException("no box of " + who);
	}

	/** WHO on his own chat connection (logged in elsewhere, as the tests' peers are). */
	private ChatJobsTest.Peer peer(String who) throws Exception {
		Accounts.User u = user(who);
		ChatJobsTest.Peer p = peers.get(u.id);
		if (p == null || !p.connection.isConnected()) {
			peers.put(u.id, p = new ChatJobsTest.Peer(u));
		}
		return p;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
