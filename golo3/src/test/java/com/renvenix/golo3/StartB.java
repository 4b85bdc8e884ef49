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
import serverb.GoloServer;
import serverb.Maps;
import serverb.Ranks;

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
	 * WHO (WHO's box ends its trip under way where it is); offline and online drop the user's chat connection and let the
	 * check alarm log in again.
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
					.put("hongbao_id", server.area(Ranks.class).packet("6", me, w[0]))
					.put("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date())).put("rank", "1").toString());
			server.area(Chat.class).xmpp.activity(me, notice);
			return true;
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

	/** A seeded user by e-mail or by the first word of his nick name. */
	private static Accounts.User user(String who) {
		for (Accounts.User u : server.area(Accounts.class).users.values()) {
			if (who.equalsIgnoreCase(u.email) || u.nickName != null && who.equalsIgnoreCase(u.nickName.split(" ")[0])) {
				return u;
			}
		}
		throw new IllegalArgumentException("no user " + who);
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
