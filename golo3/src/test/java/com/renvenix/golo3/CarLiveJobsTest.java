/*
 * Drives program B's live-car screens against the test server's box, trip and chat areas. One test
 * builds a friend's car that is reporting and shared with the viewer. It then checks the track
 * page's readings and the dashboard it opens. The other test shares a friend's trip over chat and
 * follows it on the shared-track page. It then ends the trip and waits for the app's sharing
 * records to clear. The second test holds the chat connection singleton, so its finally block
 * disconnects it.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.HashMap;
import java.util.Map;

import message.task.SharePreferenceMsgUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serverb.Accounts;
import serverb.CarLive;
import serverb.Cars;
import serverb.Maps;

/** Program B's live cars: a friend's car on the road, a friend's shared live track and its end. */
public class CarLiveJobsTest extends JobTest {

	/** A box of the owner on a trip under way: 0.01 degrees north (1.1 km) in each minute up to now, then on. */
	private static String boxDriving(Accounts.User owner, long now) throws Exception {
		// The nanoTime remainder adds up to seven digits, so each call almost surely gets its own
		// serial and tests don't read each other's box.
		String serial = "97160" + System.nanoTime() % 10000000;
		Maps maps = server.area(Maps.class);
		maps.addBox(serial, owner.id, 52.49, 13.40);
		// Each triple is latitude, longitude and a time in seconds. The points are now-120, now-60
		// and now+600, so the current position falls inside the last leg, between 52.50 and 52.53.
		maps.addTrip(serial, new double[] { 52.49, 13.40, now - 120 }, new double[] { 52.50, 13.40, now - 60 },
				new double[] { 52.53, 13.40, now + 600 });
		return serial;
	}

	@Test
	public void aFriendsCarSharedWithMeShowsWhatItsBoxReportsAndOpensItsDashboard() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		Accounts.User owner = newUser("Otto Owner"), me = newUser("Mia Mate");
		String serial = boxDriving(owner, now);
		// The report is stamped at the trip's first point. Its "12.6" and "2400" are what the page
		// is later checked to show, as the rounded voltage and the rpm.
		server.area(CarLive.class).report(serial, 40, 1000, now - 120, "000001F0", "12.6", "00000300", "2400", "00000002", "1");
		Map<String, String> car = new HashMap<String, String>();
		car.put("serial_no", serial);
		server.area(Cars.class).add(owner.id, car).put("sharer_data", new JSONArray().put(new JSONObject().put("sharer_id", me.id)));
		logIn(me.email, PASSWORD);
		// The track page is told which box to watch through the "sn" extra.
		TrackActivity track = Robolectric.buildActivity(TrackActivity.class, new Intent().putExtra("sn", serial)).setup().get();
		TextView voltage = track.findViewById(R.id.monvoltage), speed = track.findViewById(R.id.car_speed_value),
				rpm = track.findViewById(R.id.car_rotate_value);
		// the stretch it drives, 3.3 km in 11 minutes: 18 km/h; the voltage rounded
		String kmh = UnitUtils.speedVolumeConversion("18");
		// The readings fill in asynchronously, so the check waits for both values together rather
		// than asserting once.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> "13".equals(voltage.getText().toString()) && kmh.equals(speed.getText().toString()));
		assertEquals("2400", rpm.getText().toString());
		// the car reports a lamp and is online: the title's monitor icon opens its dashboard
		until(() -> track.findViewById(R.id.title_right_layout) != null
				&& ((android.view.ViewGroup) track.findViewById(R.id.title_right_layout)).getChildCount() > 0);
		// Index 0 is the first child of the title's right layout, which the wait above ensures
		// exists.
		Screens.clickRight(track, 0);
		// The dashboard is not built; the test only checks the intent the click started.
		Intent dashboard = shadowOf(track).getNextStartedActivity();
		assertEquals(CarMonitorActivity.class.getName(), dashboard.getComponent().getClassName());
		assertEquals(serial, dashboard.getStringExtra("monitor_SerialNo"));
	}

	@Test
	public void aFriendsSharedTrackIsFollowedUntilHisTripEndsThenTheChatsSharingBarGoesOff() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		Accounts.User me = newUser("Fay Follower"), friend = newUser("Sid Sharer");
		String serial = boxDriving(friend, now);
		// The trip record supplies the uid and the start time (seconds) that the share message
		// carries.
		JSONObject trip = server.area(Maps.class).tripUnderWay(serial);
		ChatJobsTest.logInToChat(me);
		// This class has no teardown of its own, so the finally block is what disconnects the chat
		// singleton even when an assertion fails.
		try {
			MapJobsTest.knownFriend(me, friend);
			// Sid's track page shares his trip with me, as StartB's "share" sends it
			new ChatJobsTest.Peer(friend).send(me.id, new JSONObject().put("type", 1).put("text", "Sid Sharer shared his track")
					.put("lanetrack", new JSONObject().put("sn", serial).put("id", trip.getString("OTripRecordUID"))
							.put("starttime", String.valueOf(trip.getLong("start_time"))).put("sharestatus", "1")));
			SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
			// The app records the sharer as a lane-track user of the room named by the sharer's id
			// once the share message is handled; waiting here keeps the page below from opening
			// before that record exists.
			until(() -> sp.getLaneTrackUsers(friend.id).startsWith(friend.id));
			// the chat's sharing bar opens the shared track page, as it builds the intent
			Intent bar = new Intent(RuntimeEnvironment.getApplication(), ShareTrackActivity.class).putExtra("roomId", friend.id)
					.putExtra("sharestatus", "0").putExtra("chattype", 0).putExtra("jumpType", "4").putExtra("target_id", friend.id)
					.putExtra("shareTrackTypeID", 0);
			// The activity manager is made to report the shared-track page as the top task before
			// the page is built.
			android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
			front.topActivity = bar.getComponent();
			shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(front));
			ShareTrackActivity page = Robolectric.buildActivity(ShareTrackActivity.class, bar).setup().get();
			GridView heads = page.findViewById(R.id.sharedusericon);
			// The heads grid is filled asynchronously; clicking position 1 needs the second entry
			// to exist.
			until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
			heads.performItemClick(heads.getAdapter().getView(1, null, heads), 1, 1);
			TextView start = page.findViewById(R.id.monstarttime);
			// start_time is in seconds, so ×1000 gives the Date milliseconds. Formatting in the
			// default time zone must match how the page renders it.
			String started = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(trip.getLong("start_time") * 1000));
			Where.stayUntil(Maps.LAT, Maps.LON, () -> started.equals(start.getText().toString()));
			// Following is recorded on the server under the trip's uid. It must contain my id once
			// the page has started following.
			assertTrue(server.area(CarLive.class).followers.get(trip.getString("OTripRecordUID")).contains(me.id));

			// Sid arrives: the server tells me, and the chat's sharing bar has nobody left
			server.area(Maps.class).arrive(serial);
			// Both the lane-track user list and the room's share record must be gone. Either one
			// left over would keep the sharing bar showing.
			until(() -> sp.getLaneTrackUsers(friend.id).isEmpty() && sp.selectSharetrackWithRoomID(friend.id, friend.id) == null);
		} finally {
			// Without this disconnect, the XConnection singleton would stay connected into the
			// next test.
			message.xmpp.XConnection.getInstance().disConnect();
		}
	}
}
