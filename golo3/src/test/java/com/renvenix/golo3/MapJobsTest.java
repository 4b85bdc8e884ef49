/*
 * Exercises the app's map, trip, fence, track and friends-on-the-road screens under Robolectric
 * against the test server. Each test first seeds the server's Maps, Groups and Events areas with
 * boxes, trips, fences and group drives. It then logs a user in and builds the screen from an
 * intent as the app would start it. It waits with until or Where.stayUntil for the asynchronous
 * answers before checking texts, toasts, started intents, map markers, or the server's stored
 * JSON, which the app's requests change in place. Box serials and group names carry a nanoTime
 * suffix, so runs on the shared server do not see each other's data. Private helpers build
 * repeated set-ups: a day's trips page, a remark on a trip, a group's track page in its chat
 * screen, a group drive's page, and reflective reads of the map's markers.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.map.model.EmgContactType;
import com.renvenix.golo3.map.activity.EditEfenceSetting;
import com.renvenix.golo3.map.activity.EmergencyContactActivity;
import com.renvenix.golo3.map.activity.EmergencyContactDetailActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.PoiSearchResultListActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.activity.TreasureboxActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Groups;
import serverb.Maps;

/** Program B's map jobs: treasure box (parking nearby, emergency numbers), ... */
public class MapJobsTest extends JobTest {

	@Test
	public void parkingNearbyListsThePlacesWithinFiveKilometresNearestFirstAndACallNeedsANumber() throws Exception {
		TreasureboxActivity box = Robolectric.buildActivity(TreasureboxActivity.class).setup().get();
		// The parking tile only starts the search screen, so its intent is taken from the box's
		// shadow rather than a built screen.
		box.findViewById(R.id.treasurebox_parking).performClick();
		Intent search = shadowOf(box).getNextStartedActivity();
		assertEquals("Parking", search.getStringExtra("keywords"));

		// The results screen is built from that same intent, so it searches for the keyword the
		// box put in.
		PoiSearchResultListActivity screen = Robolectric.buildActivity(PoiSearchResultListActivity.class, search).setup().get();
		// The device's position is reported only after the screen is built, so the screen is
		// already listening when it comes.
		Where.at(Maps.LAT, Maps.LON);
		ListView list = screen.findViewById(R.id.friends_kj_listview);
		// The rows arrive with the server's answer, so the test waits for any row before counting
		// them.
		until(() -> Screens.rows(list).getCount() > 0);
		assertEquals(3, Screens.rows(list).getCount());
		// Each row's text joins rank and name, distance and further fields with a bar, and the
		// nearest place is ranked 1.
		assertTrue(Screens.rowText(list, 0).startsWith("1.Park Inn Garage|0.5km|"));
		assertTrue(Screens.rowText(list, 2).startsWith("3.Gendarmenmarkt Parking|"));

		// A row view made by the list's adapter carries the call button for that row's place.
		android.view.View first = Screens.rows(list).getView(0, null, list);
		first.findViewById(R.id.call).performClick();
		// The first place has no phone number, so its call button shows the no-number toast
		// instead of dialling.
		assertEquals(screen.getString(R.string.treasurebox_poi_nullphone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emergencyNumbersByKindDialTheNumberTappedAndNothingForAnEntryWithout() throws Exception {
		// Seeds a kind with code 77 and two entries: one with a number and one whose number is
		// empty.
		server.area(Maps.class).addEmergency("77", "Tow trucks", "Tow Nord", "+49 30 555 0101", "Tow Ost (closed)", "");
		TreasureboxActivity box = Robolectric.buildActivity(TreasureboxActivity.class).setup().get();
		box.findViewById(R.id.treasurebox_phone).performClick();
		EmergencyContactActivity kinds = Robolectric.buildActivity(EmergencyContactActivity.class,
				shadowOf(box).getNextStartedActivity()).setup().get();
		android.widget.GridView grid = kinds.findViewById(R.id.emg_contact);
		// The kinds come from the server; at least four are waited for before the grid is searched
		// for the seeded one by name, since its position is not fixed.
		until(() -> grid.getAdapter().getCount() >= 4);
		int tow = -1;
		// The last kind with the seeded name wins; tow stays -1 if none matches.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object kind = grid.getAdapter().getItem(i);
			if (kind != null && "Tow trucks".equals(((EmgContactType) kind).getName())) {
				tow = i;
			}
		}
		// No view is passed: the grid's listener goes by position and starts the numbers screen
		// for that kind.
		grid.performItemClick(null, tow, tow);
		EmergencyContactDetailActivity numbers = Robolectric.buildActivity(EmergencyContactDetailActivity.class,
				shadowOf(kinds).getNextStartedActivity()).setup().get();
		ListView list = numbers.findViewById(R.id.friends_kj_listview);
		// The seeded kind has exactly two entries, so the list must show two rows.
		until(() -> Screens.rows(list).getCount() == 2);
		// Position 2 picks the entry with the empty number, and nothing is started; position 1
		// below picks the one with a number.
		list.performItemClick(null, 2, 2);
		assertEquals(null, shadowOf(numbers).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent dial = shadowOf(numbers).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in, and the tel: URI keeps the
		// number's spaces as seeded.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+49 30 555 0101", dial.getData().toString());
	}

	@Test
	public void addingAGroupFenceNeedsANameNotTakenByAnotherFenceOfTheGroup() throws Exception {
		Accounts.User u = newUser("Fritz Fence");
		// The new group has the user as its owner, who may then add its fences.
		JSONObject g = server.area(Groups.class).add(u.id, "FenceGroup", 2, "Fences", Maps.LAT, Maps.LON, "Berlin");
		Maps maps = server.area(Maps.class);
		logIn(u.email, PASSWORD);
		// The add screen takes the group id and the fence's bounds as strings, a minimum and a
		// maximum for each axis.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), EditEfenceSetting.class)
				.putExtra(EditEfenceSetting.TYPE_KEY, EditEfenceSetting.ADD_TYPE).putExtra(EditEfenceSetting.GROUP_ID, g.getString("id"))
				.putExtra("min_latitude", "52.51").putExtra("max_latitude", "52.53").putExtra("min_longitude", "13.39")
				.putExtra("max_longitude", "13.42");
		EditEfenceSetting screen = Robolectric.buildActivity(EditEfenceSetting.class, add).setup().get();
		EditText name = screen.findViewById(R.id.editedname);
		// The first title-bar icon saves; with the name still empty, the screen only toasts the
		// name prompt.
		Screens.clickRight(screen, 0);
		assertEquals(screen.getString(R.string.efence_name), ShadowToast.getTextOfLatestToast());

		name.setText("Office");
		Screens.clickRight(screen, 0);
		// The save is answered asynchronously, so the test waits for the success toast.
		until(() -> screen.getString(R.string.friends_add_friends_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject office = null;
		// All stored fences are searched for the group's id; the group is new, so only the fence
		// just added can match.
		for (JSONObject f : maps.fences.values()) {
			if (g.getString("id").equals(f.getString("group_id"))) {
				office = f;
			}
		}
		assertEquals("Office", office.getString("name"));
		// The server must store if_on as 3 for a fence added from this screen.
		assertEquals(3, office.getInt("if_on"));
		// The bound is stored as the same string the intent passed in.
		assertEquals("52.53", office.getString("max_latitude"));

		// A second add screen from the same intent, for the same group, with the name already
		// taken.
		EditEfenceSetting again = Robolectric.buildActivity(EditEfenceSetting.class, add).setup().get();
		((EditText) again.findViewById(R.id.editedname)).setText("Office");
		Screens.clickRight(again, 0);
		// The server refuses the second fence with that name, and the screen toasts the name
		// error.
		until(() -> again.getString(R.string.efence_name_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theGroupManagerDeletesTheFenceShownAndAMemberMayNotChangeThem() throws Exception {
		Accounts.User lead = newUser("Dora Delete"), member = newUser("Moe Member");
		// The trailing id adds a member beside the leader, for the member's view checked at the
		// end.
		JSONObject g = server.area(Groups.class).add(lead.id, "FenceKeepers", 2, "Fences", Maps.LAT, Maps.LON, "Berlin", member.id);
		Maps maps = server.area(Maps.class);
		// Two fences, so the test can check that the delete removes only the one shown.
		JSONObject home = maps.addFence(g.getString("id"), "Home", 52.51, 52.53, 13.39, 13.42);
		JSONObject work = maps.addFence(g.getString("id"), "Work", 52.49, 52.50, 13.30, 13.32);
		logIn(lead.email, PASSWORD);
		// manage 1 opens the page as the group's manager; the same intent object is changed to 0
		// further down.
		Intent fences = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.EfenceDetailActivity.class)
				.putExtra("groupId", g.getString("id")).putExtra("manage", "1");
		com.renvenix.golo3.map.activity.EfenceDetailActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.EfenceDetailActivity.class, fences).setup().get();
		// Waiting until the Work fence is shown makes it the fence the delete acts on.
		until(() -> Screens.findText(screen.getWindow().getDecorView(), "Work") != null);
		// The second title icon asks for deletion, and the confirm dialog's submit button sends
		// it.
		Screens.clickRight(screen, 1);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> screen.getString(R.string.deletesuccess).equals(ShadowToast.getTextOfLatestToast()));
		// Fences are keyed by bounds_id on the server, so the keys show which fence went and which
		// stayed.
		assertTrue(!maps.fences.containsKey(work.getString("bounds_id")));
		assertTrue(maps.fences.containsKey(home.getString("bounds_id")));

		// putExtra changes the shared intent in place, so this page opens with manage 0 as a plain
		// member.
		com.renvenix.golo3.map.activity.EfenceDetailActivity asMember = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.EfenceDetailActivity.class, fences.putExtra("manage", "0")).setup().get();
		android.view.ViewGroup icons = asMember.findViewById(R.id.title_right_layout);
		// Every title-bar icon must be GONE for a member, so no edit or delete can be reached from
		// the page.
		for (int i = 0; i < icons.getChildCount(); i++) {
			assertEquals(android.view.View.GONE, icons.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void theGroupManagerRenamesAFenceThenSetsItsAreaToTheFrameOnTheMap() throws Exception {
		Accounts.User lead = newUser("Edda Edit");
		JSONObject g = server.area(Groups.class).add(lead.id, "FenceEditors", 2, "Fences", Maps.LAT, Maps.LON, "Berlin");
		JSONObject yard = server.area(Maps.class).addFence(g.getString("id"), "Yard", 52.51, 52.53, 13.39, 13.42);
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.activity.EfenceDetailActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.EfenceDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.EfenceDetailActivity.class)
						.putExtra("groupId", g.getString("id")).putExtra("manage", "1")).setup().get();
		until(() -> Screens.findText(screen.getWindow().getDecorView(), "Yard") != null);
		// The first title icon starts the edit screen for the shown fence; it is only started, so
		// it is built here from that intent.
		Screens.clickRight(screen, 0);
		EditEfenceSetting edit = Robolectric.buildActivity(EditEfenceSetting.class,
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		EditText name = edit.findViewById(R.id.editedname);
		// The edit screen comes prefilled with the fence's current name.
		assertEquals("Yard", name.getText().toString());
		name.setText("");
		Screens.clickRight(edit, 0);
		// A cleared name gets the same name prompt as the add screen, and no change is sent.
		assertEquals(edit.getString(R.string.efence_name), ShadowToast.getTextOfLatestToast());
		name.setText("Depot yard");
		Screens.clickRight(edit, 0);
		until(() -> edit.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server changes its stored JSON for the fence in place, so the object seeded above
		// shows the new name.
		assertEquals("Depot yard", yard.getString("name"));

		// the area: the frame drawn over the map, projected to coordinates
		Screens.clickRight(screen, 2);
		// After the area icons, the test waits until the stored max latitude is no longer its
		// seeded 52.53, the sign that the frame's bounds were saved.
		Screens.clickRight(screen, 4);
		until(() -> !"52.53".equals(yard.optString("max_latitude")));
		// The frame's projection has no fixed value, so only the order of each min and max is
		// checked, and the earlier rename must survive the area save.
		assertTrue(yard.getDouble("min_latitude") <= yard.getDouble("max_latitude"));
		assertTrue(yard.getDouble("min_longitude") <= yard.getDouble("max_longitude"));
		assertEquals("Depot yard", yard.getString("name"));
	}

	@Test
	public void routeToAPlaceShowsTheDistanceTheDirectionsServiceComputes() throws Exception {
		// The route's end point; its start is the device's position reported while waiting below.
		LcLatlng gate = new LcLatlng(52.5163, 13.3777);
		Intent route = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class)
				.putExtra(LocationSearchActivity.INTENT_TYPE_KEY, LocationSearchActivity.SHOW_ROUTE)
				.putExtra(LocationSearchActivity.INTENT_POINT_KEY, gate);
		LocationSearchActivity screen = Robolectric.buildActivity(LocationSearchActivity.class, route).setup().get();
		android.widget.TextView mileage = screen.findViewById(R.id.mileage);
		// The device is held at the seeded position until the mileage shows; 1.9 km divided by
		// about 1.609 km per mile is 1.18, shown rounded as 1.2mi.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> mileage.getText().length() > 0);
		// 1.9 km in a straight line from the device to the gate, shown in the device's unit (miles here)
		assertEquals("1.2mi", mileage.getText().toString());
	}

	@Test
	public void aRouteWithTwoLegsIsOneRouteWithBothLegs() throws Exception {
		// A leg of one step with distance 100 and duration 10, written in the lenient JSON
		// org.json accepts, with unquoted keys and single quotes.
		String leg = "{steps:[{polyline:{points:'AA'},distance:{value:100},duration:{value:10}}]}";
		// Two such legs inside one route are parsed straight through RouteJSONParser, with no
		// screen or server involved.
		java.util.List<com.renvenix.golo3.map.Business.routeplan.model.RouteLine> routes =
				new com.renvenix.golo3.map.Business.routeplan.model.RouteJSONParser()
						.parse(new JSONObject("{routes:[{legs:[" + leg + "," + leg + "]}]}")).getRouteLines();
		// The legs merge into one RouteLine with an entry from each leg's step, and the sums come
		// as strings: 100 plus 100 is 200 and 10 plus 10 is 20.
		assertEquals(1, routes.size());
		assertEquals(2, routes.get(0).getLatlngs().size());
		assertEquals("200", routes.get(0).getDistance());
		assertEquals("20", routes.get(0).getDuration());
	}

	@Test
	public void pickAPlaceBySearchingItsNameReturnsItsPosition() throws Exception {
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class)
				.putExtra(LocationSearchActivity.INTENT_TYPE_KEY, LocationSearchActivity.SELECT_LOCATION);
		LocationSearchActivity screen = Robolectric.buildActivity(LocationSearchActivity.class, pick).setup().get();
		android.widget.TextView address = screen.findViewById(R.id.address);
		// The address field first shows the place nearest the seeded position, a sign that the
		// screen has located itself.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> address.getText().toString().startsWith("Park Inn Garage"));
		assertTrue(screen.findViewById(R.id.search_input).isShown());
		((EditText) screen.findViewById(R.id.search_input)).setText("Brandenburg");
		// A one-element array lets the lambda hand the popup it found back to the test.
		android.widget.PopupWindow[] popup = new android.widget.PopupWindow[1];
		// Typing in the search field opens the suggestions popup, which must both exist and be
		// showing.
		until(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& popup[0].isShowing());
		// findList digs the ListView out of the popup's content, whatever layout wraps it.
		ListView found = findList(popup[0].getContentView());
		// The search for the typed name returns exactly one suggestion.
		until(() -> Screens.rows(found).getCount() == 1);
		assertTrue(Screens.rowText(found, 0), Screens.rowText(found, 0).contains("Brandenburg Gate, Pariser Platz, Berlin"));
		// Clicking the suggestion picks that place, and the confirm button then finishes the
		// screen with it as the result.
		Screens.rows(found).getView(0, null, found).performClick();
		screen.findViewById(R.id.add_confirm).performClick();
		// The picked place comes back as a Serializable under MAP_RESULT in the result intent.
		LocationResult picked = (LocationResult) shadowOf(screen).getResultIntent().getSerializableExtra(LocationSearchActivity.MAP_RESULT);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The latitude is compared within a millionth of a degree.
		assertEquals(52.5163, picked.getLclatlng().getLatitude(), 1e-6);
		assertEquals("Brandenburg Gate, Pariser Platz, Berlin", picked.getAddress());
	}

	/**
	 * Searches depth-first, v itself included, for the first ListView in the tree and answers null
	 * when there is none.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** My own car with this box, as the car list keeps it on the phone (the current car). */
	private static void myCar(Accounts.User u, String serial) {
		com.renvenix.golo3.interfaces.car.archives.model.CarCord car = new com.renvenix.golo3.interfaces.car.archives.model.CarCord();
		car.setSerial_no(serial);
		// belong 0 and is_default 1 make it the user's own default car; mine_car_id is the serial
		// with m in front.
		car.setBelong("0");
		car.setIs_default("1");
		car.setMine_car_id("m" + serial);
		car.setUser_id(u.id);
		// The car goes straight into the app's local database, not through the server.
		com.renvenix.golo3.db.DaoMaster.getInstance().getSession().getCarArchviesDao().insert(car);
	}

	/** Today's noon, in seconds. */
	private static long noon() {
		// Only the hour is set, so minutes and seconds stay as now: at 09:41:07 this gives
		// 12:41:07 the same day, which keeps every offset in the tests up to a few hours within
		// that day.
		java.util.Calendar noon = java.util.Calendar.getInstance();
		noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
		// Divided by 1000 into seconds, the unit the Maps area's trip times use.
		return noon.getTimeInMillis() / 1000;
	}

	/** The box's trips of the day of t (seconds), opened as the trip records do; waits until it counts trips. */
	/** The day list's first trip opened, and given a remark from its title's first icon. */
	private static com.renvenix.golo3.map.activity.RecordMapActivity remarked(RecordListActivity list, String remark)
			throws InterruptedException {
		((ListView) list.findViewById(com.renvenix.golo3.map.R.id.listView)).performItemClick(null, 1, 1);
		// Position 1 is the first trip row; the click starts the trip page for a result, and that
		// request's intent builds it.
		com.renvenix.golo3.map.activity.RecordMapActivity trip = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.RecordMapActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
		// The first title icon opens a popup editor for the remark, the latest popup window.
		Screens.clickRight(trip, 0);
		android.view.View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) edit.findViewById(R.id.etxtContent)).setText(remark);
		// Sure sends the remark, and the helper returns only after the change toast, so callers
		// can check the server at once.
		edit.findViewById(R.id.btnSure).performClick();
		until(() -> trip.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		return trip;
	}

	private static RecordListActivity tripsOfTheDay(String serial, long t, int trips) throws InterruptedException {
		// flag 0, the box's serial and the day of t as yyyy-MM-dd; t is in seconds, hence t * 1000
		// for the Date.
		Intent day = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class).putExtra("flag", 0)
				.putExtra("serialNo", serial).putExtra("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t * 1000)));
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class, day).setup().get();
		android.widget.TextView total = screen.findViewById(R.id.total_trip);
		// Waiting for the exact count, not just any, also checks that trips of other days are left
		// out.
		until(() -> String.valueOf(trips).equals(total.getText().toString()));
		return screen;
	}

	@Test
	public void aDaysTripsListTheBoxsTripsOfThatDayWithTheirTotals() throws Exception {
		Maps maps = server.area(Maps.class);
		// nanoTime modulo ten million adds at most seven digits, keeping the serial short while
		// making it new for each run.
		String serial = "97189" + System.nanoTime() % 10000000;
		long t = noon();
		// Today's trips last from t to t+900, 15 minutes, and from t+3600 to t+4200, 10 minutes;
		// the third starts 86400 s, a day, before t.
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		maps.addTrip(serial, new double[] { 52.5225, 13.4120, t + 3600 }, new double[] { 52.5140, 13.4200, t + 4200 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, t - 86400 }, new double[] { 52.5163, 13.3777, t - 86000 });
		Accounts.User u = newUser("Tom Trips");
		logIn(u.email, PASSWORD);
		// Two trips counted: today's two and not yesterday's.
		RecordListActivity screen = tripsOfTheDay(serial, t, 2);
		ListView list = screen.findViewById(com.renvenix.golo3.map.R.id.listView);
		// newest first: 1.1 km in 10 minutes, then 2.4 km in 15 (the server's unit); yesterday's trip is not listed
		assertTrue(Screens.rowText(list, 0), Screens.rowText(list, 0).startsWith("0:10:00|1.1km|"));
		assertTrue(Screens.rowText(list, 1), Screens.rowText(list, 1).contains("0:15:00|2.4km|"));
	}

	@Test
	public void aDaysTripsNameWhereEachTripStartedAndEnded() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97179" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5140, 13.4200, t + 900 });
		Accounts.User u = newUser("Alma Address");
		logIn(u.email, PASSWORD);
		RecordListActivity screen = tripsOfTheDay(serial, t, 1);
		ListView list = screen.findViewById(com.renvenix.golo3.map.R.id.listView);
		// The views are looked up through the list, which holds this single trip's row.
		android.widget.TextView from = list.findViewById(R.id.departure), to = list.findViewById(R.id.destination);
		// The place names arrive after the row is drawn, so both are waited for.
		until(() -> from.getText().length() > 0 && to.getText().length() > 0);
		// the places the server names for the trip's ends
		assertEquals("Brandenburg Gate", from.getText().toString());
		assertEquals("Central Fuel", to.getText().toString());
	}

	@Test
	public void aTripWhoseEndsTheServerDoesNotNameAsksTheGeocoderForThem() throws Exception {
		Accounts.User u = newUser("Gero Geocode");
		logIn(u.email, PASSWORD);
		// An empty RecordInfo: with no departure from the server, the view has to look the place
		// up itself.
		com.renvenix.golo3.interfaces.map.model.RecordInfo trip = new com.renvenix.golo3.interfaces.map.model.RecordInfo();
		// A bare Activity hosts the view, giving it a window and a context.
		android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.renvenix.golo3.view.AddressTextView from = new com.renvenix.golo3.view.AddressTextView(screen);
		// The tag start makes the view fill the trip's departure, as the last check shows.
		from.setTag("start");
		from.setAddressLoad(52.5163, 13.3777, trip);
		screen.setContentView(from);
		until(() -> from.getText().length() > 0);
		// The address found lands both in the view's text and in the RecordInfo's departure.
		assertEquals("Brandenburg Gate, Pariser Platz, Berlin", from.getText().toString());
		assertEquals("Brandenburg Gate, Pariser Platz, Berlin", trip.getDeparture());
	}

	/** A friend as the friend list keeps it in the app (the friend area's list brings it). */
	static void knownFriend(Accounts.User me, Accounts.User friend) {
		// The friendship is stored in both directions on the server, each user's set made on first
		// use as a concurrent key set.
		server.friends.computeIfAbsent(me.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(friend.id);
		server.friends.computeIfAbsent(friend.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(me.id);
		com.renvenix.golo3.interfaces.im.friends.model.ContactEntity c = new com.renvenix.golo3.interfaces.im.friends.model.ContactEntity(friend.id);
		c.setContactId(friend.id);
		c.setNick_name(friend.nickName);
		c.setRoles(friend.roles);
		c.setRefuse("0");
		// Saving the contact in the local table lets the app know the friend without loading the
		// friend list.
		com.renvenix.golo3.db.DaoMaster.getInstance().getSession().getContactDao().saveContact(c);
	}

	/** Friends' "On the road" tab at the demo position, once it tells how many friends it shows. */
	private static com.renvenix.golo3.friends.activity.FriendsActivity onTheRoad(int friends) throws InterruptedException {
		com.renvenix.golo3.friends.activity.FriendsActivity screen = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.FriendsActivity.class).setup().get();
		// Switches to the tab at index 1 before any position comes in.
		screen.setCurrentPoint(1);
		// The toast with the count filled in, e.g. 1 for one friend shown.
		String shown = String.format(screen.getString(R.string.find_onroad_nums), String.valueOf(friends));
		// The seeded position is reported until that toast appears, so the tab's search runs from
		// there.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> shown.equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	@Test
	public void friendsOnTheRoadAreMyFriendsWithABoxExceptThoseWhoHideTheirCarFromMe() throws Exception {
		Accounts.User me = newUser("Olga Onroad"), near = newUser("Nils Near"), shy = newUser("Sara Shy"),
				stranger = newUser("Stan Stranger");
		Maps maps = server.area(Maps.class);
		long n = System.nanoTime() % 10000000;
		// Three boxes near the seeded position, one of them belonging to a user who is no friend
		// at all.
		maps.addBox("97188" + n, near.id, 52.5150, 13.4100);
		maps.addBox("97187" + n, shy.id, 52.5250, 13.4000);
		maps.addBox("97186" + n, stranger.id, 52.5200, 13.4060);
		// The second friend hides from this user in the server's settings.
		server.area(serverb.Settings.class).hiddenFrom.computeIfAbsent(shy.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet())
				.add(me.id);
		logIn(me.email, PASSWORD);
		knownFriend(me, near);
		knownFriend(me, shy);
		// Only the near friend counts: the other hides and the third is no friend, so the toast
		// must read 1.
		onTheRoad(1);
	}

	@Test
	public void watchingMyCarShowsTheTripUnderWaySinceItsStartAndNothingForABoxWithoutATrip() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97185" + System.nanoTime() % 10000000;
		long now = System.currentTimeMillis() / 1000;
		// A trip started 600 s ago with its last fix 60 s ago and one 600 s ahead, so it is under
		// way now.
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, now - 600 }, new double[] { 52.5200, 13.4000, now - 60 },
				new double[] { 52.5225, 13.4120, now + 600 });
		Accounts.User u = newUser("Walt Watch");
		logIn(u.email, PASSWORD);
		// A new serial with no trip at all, for the case with nothing to show.
		com.renvenix.golo3.map.activity.TrackActivity idle = Robolectric.buildActivity(com.renvenix.golo3.map.activity.TrackActivity.class,
				new Intent().putExtra("sn", "97184" + System.nanoTime() % 10000000)).setup().get();
		android.widget.TextView none = idle.findViewById(R.id.monstarttime);
		com.renvenix.golo3.map.activity.TrackActivity screen = Robolectric.buildActivity(com.renvenix.golo3.map.activity.TrackActivity.class,
				new Intent().putExtra("sn", serial)).setup().get();
		android.widget.TextView start = screen.findViewById(R.id.monstarttime);
		// --- is the placeholder for no value; the wait ends once the real start replaces it.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> start.getText().length() > 0 && !"---".equals(start.getText().toString()));
		// The start shows to the minute, in local time, from the first fix's seconds.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((now - 600) * 1000)),
				start.getText().toString());
		// The page for the box without a trip is checked last, once it has had time for its
		// answer, and must keep the placeholder.
		until(() -> "---".equals(none.getText().toString()));
	}

	@Test
	public void aTripOpenedFromTheDayListTakesARemarkAndIsDeletedAfterConfirming() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97183" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		// The later trip is listed first, newest first, so the first row that remarked opens is
		// this one.
		JSONObject later = maps.addTrip(serial, new double[] { 52.5225, 13.4120, t + 3600 }, new double[] { 52.5180, 13.4150, t + 3900 },
				new double[] { 52.5140, 13.4200, t + 4200 });
		Accounts.User u = newUser("Rosa Remark");
		logIn(u.email, PASSWORD);
		// myCar puts the box in the local car list as the user's current car before the pages
		// open.
		myCar(u, serial);
		com.renvenix.golo3.map.activity.RecordMapActivity trip = remarked(tripsOfTheDay(serial, t, 2), "School run");
		assertEquals("School run", later.getString("remark"));

		// The third title icon asks to delete; until it is confirmed the trip is still stored.
		Screens.clickRight(trip, 2);
		assertTrue(maps.trips.containsKey(later.getString("OTripRecordUID")));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> trip.getString(R.string.delete_ok).equals(ShadowToast.getTextOfLatestToast()));
		// After confirming, the record is gone from the server's trips, keyed by OTripRecordUID.
		assertTrue(!maps.trips.containsKey(later.getString("OTripRecordUID")));
	}

	@Test
	public void aTripsRemarkReachesTheTripsListWhenTheTitleBarArrowClosesTheTrip() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97184" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		Accounts.User u = newUser("Rory Arrow");
		logIn(u.email, PASSWORD);
		myCar(u, serial);
		RecordListActivity list = tripsOfTheDay(serial, t, 1);
		ListView rows = list.findViewById(com.renvenix.golo3.map.R.id.listView);
		com.renvenix.golo3.map.activity.RecordMapActivity trip = remarked(list, "Gym");

		// The left title arrow finishes the trip page with a result for the list.
		trip.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).performClick();
		assertTrue(trip.isFinishing());
		// The trip's result code and data are handed to the list by hand, matched by the intent
		// the list started it with.
		shadowOf(list).receiveResult(trip.getIntent(), shadowOf(trip).getResultCode(), shadowOf(trip).getResultIntent());
		String shown = "";
		// The texts of all rows are joined, so the remark is found whichever row carries it.
		for (int i = 0; i < Screens.rows(rows).getCount(); i++)
			shown += Screens.rowText(rows, i);
		assertTrue(shown, shown.contains(list.getString(R.string.remark) + "Gym"));
	}

	@Test
	public void aTripPageComingBackKeepsTheMarkersItDrew() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97178" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5180, 13.4150, t + 300 },
				new double[] { 52.5140, 13.4200, t + 900 });
		Accounts.User u = newUser("Maja Marker");
		logIn(u.email, PASSWORD);
		RecordListActivity list = tripsOfTheDay(serial, t, 1);
		((ListView) list.findViewById(com.renvenix.golo3.map.R.id.listView)).performItemClick(null, 1, 1);
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.map.activity.RecordMapActivity> page = Robolectric
				.buildActivity(com.renvenix.golo3.map.activity.RecordMapActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup();
		// mMapManager is the page's field, and the markers are counted on the map it holds.
		com.google.android.gms.maps.GoogleMap map = page.get().mMapManager.getMap();
		until(() -> markers(map) > 0);
		// The count is taken only after answered, once the trip's markers have been drawn.
		answered();
		int drawn = markers(map);
		// to another page (the idle page) and back
		page.pause().stop().restart().start().resume();
		answered();
		assertEquals(drawn, markers(map));
	}

	@Test
	public void aClosedTripPageNoLongerFollowsTheCarsPrice() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97179" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		logIn(newUser("Pete Price").email, PASSWORD);
		RecordListActivity list = tripsOfTheDay(serial, t, 1);
		((ListView) list.findViewById(com.renvenix.golo3.map.R.id.listView)).performItemClick(null, 1, 1);
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.map.activity.RecordMapActivity> page = Robolectric
				.buildActivity(com.renvenix.golo3.map.activity.RecordMapActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup();
		answered();
		// The money text as the page showed it before it closed.
		android.widget.TextView money = page.get().findViewById(R.id.money);
		String shown = money.getText().toString();
		// The arrow closes the page, and the controller then runs it down to destroy.
		page.get().findViewById(com.renvenix.golo3.map.R.id.title_left_layout).performClick();
		page.pause().stop().destroy();
		// the car's purchase price changes on the price page afterwards
		com.renvenix.golo3.tools.Singlton.getInstance(com.renvenix.golo3.business.map.logic.RecordLogic.class).fireEvent(2, 20000.0);
		answered();
		// RecordLogic is a shared instance that still fires after the page is gone; the text must
		// be unchanged, so the destroyed page no longer listens.
		assertEquals(shown, money.getText().toString());
	}

	/** The map holds a marker titled so. */
	private static boolean titled(com.google.android.gms.maps.GoogleMap map, String title) {
		// Marker titles may be null; title.equals(null) is false, so untitled markers never match.
		for (Object m : markerList(map)) {
			if (title.equals(((com.google.android.gms.maps.model.Marker) m).getTitle())) {
				return true;
			}
		}
		return false;
	}

	/** The markers the map holds. */
	private static int markers(com.google.android.gms.maps.GoogleMap map) {
		return markerList(map).size();
	}

	/**
	 * Reads the map's private markers field by reflection; if the field cannot be read, every
	 * marker check fails with IllegalStateException.
	 */
	private static java.util.List<?> markerList(com.google.android.gms.maps.GoogleMap map) {
		try {
			java.lang.reflect.Field f = com.google.android.gms.maps.GoogleMap.class.getDeclaredField("markers");
			f.setAccessible(true);
			return (java.util.List<?>) f.get(map);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void footprintsOfAWeekShowWhereTheTripsEndedAndNoneSaysSo() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97182" + System.nanoTime() % 10000000, empty = "97181" + System.nanoTime() % 10000000;
		// Times are in seconds, and day is 86400.
		long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
		// Trips 3 days and 1 day ago fall within the week; the one 20 days ago does not.
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, now - 3 * day }, new double[] { 52.5219, 13.4132, now - 3 * day + 900 });
		maps.addTrip(serial, new double[] { 52.5219, 13.4132, now - day }, new double[] { 52.5140, 13.4200, now - day + 600 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, now - 20 * day }, new double[] { 52.3952, 13.0597, now - 20 * day + 3600 });
		Accounts.User u = newUser("Fiona Foot");
		logIn(u.email, PASSWORD);
		// The date extra is the week as two second values, start and now, joined by a comma.
		String week = (now - 7 * day) + "," + now;
		com.renvenix.golo3.map.activity.LifeFootPrintActivity none = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.LifeFootPrintActivity.class,
				new Intent().putExtra("share", "1").putExtra("serialNo", empty).putExtra("date", week)).setup().get();
		// The box without trips gets the no-footprint toast.
		until(() -> none.getString(R.string.no_foot).equals(ShadowToast.getTextOfLatestToast()));

		com.renvenix.golo3.map.activity.LifeFootPrintActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.LifeFootPrintActivity.class,
				new Intent().putExtra("share", "1").putExtra("serialNo", serial).putExtra("date", week)).setup().get();
		// the map goes to the newest footprint: yesterday's trip ended at the fuel station
		until(() -> centresOn(screen.mMapManager.getMap(), 52.5140, 13.4200));
	}

	/** The map's camera is on lat/lon (within 100 m or so). */
	private static boolean centresOn(com.google.android.gms.maps.GoogleMap map, double lat, double lon) {
		com.google.android.gms.maps.model.CameraPosition at = map.getCameraPosition();
		// 1e-3 degrees of latitude is about 111 m, hence "100 m or so"; a null camera counts as
		// not there.
		return at != null && Math.abs(at.target.latitude - lat) < 1e-3 && Math.abs(at.target.longitude - lon) < 1e-3;
	}

	/**
	 * Flattens a view tree's texts in child order, each TextView's text followed by a bar, so a
	 * row reads like Name|; other views add nothing.
	 */
	private static String texts(android.view.View v) {
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// The instanceof test in the condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void aMonthsMileageReportCountsTheBoxsTripsOfThatMonth() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97180" + System.nanoTime() % 10000000;
		long t = noon();
		// Three trips on the same day, at t, t+3600 and t+7200, all within the month formatted
		// below.
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		maps.addTrip(serial, new double[] { 52.5225, 13.4120, t + 3600 }, new double[] { 52.5140, 13.4200, t + 4200 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, t + 7200 }, new double[] { 52.5163, 13.3777, t + 8400 });
		Accounts.User u = newUser("Mia Month");
		logIn(u.email, PASSWORD);
		// pageIndex 1 opens the mileage page and 0, in the next test, the driving-time page; the
		// date is the month as yyyy-MM.
		Intent report = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.TripReportActivity.class)
				.putExtra("sn", serial).putExtra("pageIndex", 1)
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(t * 1000)));
		com.renvenix.golo3.map.activity.TripReportActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.TripReportActivity.class, report).setup().get();
		String shown = TripReportJobsTest.reportPage(screen, screen.getString(R.string.record_report_mile_all));
		// Label and value are adjacent TextViews, so reportPage's text shows them joined by a bar.
		assertTrue(shown, shown.contains(screen.getString(R.string.record_report_mile_all) + "|3"));
	}

	@Test
	public void aMonthsDrivingTimeReportAddsUpTheBoxsTripsOfThatMonth() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97176" + System.nanoTime() % 10000000;
		long t = noon();
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		// Durations are 900, 600 and 1200 s (8400 - 7200), that is 15, 10 and 20 minutes; summed,
		// 2700 s is 45 min, and with one driving day the average is that sum.
		maps.addTrip(serial, new double[] { 52.5225, 13.4120, t + 3600 }, new double[] { 52.5140, 13.4200, t + 4200 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, t + 7200 }, new double[] { 52.5163, 13.3777, t + 8400 });
		Accounts.User u = newUser("Tim Time");
		logIn(u.email, PASSWORD);
		Intent report = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.TripReportActivity.class)
				.putExtra("sn", serial).putExtra("pageIndex", 0)
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(t * 1000)));
		com.renvenix.golo3.map.activity.TripReportActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.TripReportActivity.class, report).setup().get();
		String shown = TripReportJobsTest.reportPage(screen, screen.getString(R.string.record_report_avg_drive_time));
		// 15, 10 and 20 minutes on the one driving day
		assertTrue(shown, shown.contains(screen.getString(R.string.record_report_avg_drive_time) + "|45min"));
	}

	@Test
	public void aFriendOnTheRoadInvitedToShareHisTrackGetsTheInvitationOverTheChatServer() throws Exception {
		Accounts.User me = newUser("Ines Invite"), friend = newUser("Fred Friend");
		String box = "97179" + System.nanoTime() % 10000000;
		server.area(Maps.class).addBox(box, friend.id, 52.5150, 13.4100);
		// Logs this user into the chat server as well; the finally block disconnects, so later
		// tests start without the connection.
		ChatJobsTest.logInToChat(me);
		try {
			// A peer logged in as the friend, who reads what the chat server delivers to him.
			ChatJobsTest.Peer fred = new ChatJobsTest.Peer(friend);
			knownFriend(me, friend);
			com.renvenix.golo3.friends.activity.FriendsActivity screen = onTheRoad(1);
			com.renvenix.golo3.map.fragment.FindOnRoadFragment onRoad = null;
			// The fragment is found by type among the screen's fragments; the last match is kept.
			for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
				onRoad = f instanceof com.renvenix.golo3.map.fragment.FindOnRoadFragment ? (com.renvenix.golo3.map.fragment.FindOnRoadFragment) f : onRoad;
			}
			// the friend's marker tapped: his car is not mine and he shares no track yet, so the app offers to invite him
			onRoad.onMarkerClick(0, "friends", new LcLatlng(52.5150, 13.4100));
			android.app.Dialog[] invite = new android.app.Dialog[1];
			until(() -> {
				for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
					// Any SuggestedDialog still showing counts, and the last such one is kept.
					invite[0] = d instanceof com.renvenix.golo3.diag.SuggestedDialog && d.isShowing() ? d : invite[0];
				}
				return invite[0] != null;
			});
			// Confirming sends the invitation, and the send_finish toast marks it as sent.
			invite[0].findViewById(R.id.suggested_dialog_submit_btn).performClick();
			until(() -> screen.getString(R.string.send_finish).equals(ShadowToast.getTextOfLatestToast()));
			JSONObject got = fred.next();
			// The sender's address begins with the user's id followed by @.
			assertTrue(got.getString("from").startsWith(me.id + "@"));
			assertEquals(String.format(screen.getString(R.string.find_onroad_share_dialog_hint), "Ines Invite"), got.getString("text"));
			// The invitation names the friend's box serial under invitetrack.sn.
			assertEquals(box, got.getJSONObject("invitetrack").getString("sn"));
		} finally {
			message.xmpp.XConnection.getInstance().disConnect();
		}
	}

	@Test
	public void aFriendsInvitationAcceptedSharesMyTrackWithHimAndTheTrackPageTalksToHim() throws Exception {
		Accounts.User me = newUser("Ivo Invited"), friend = newUser("Ilse Inviter");
		String box = "97171" + System.nanoTime() % 10000000;
		long now = System.currentTimeMillis() / 1000;
		server.area(Maps.class).addBox(box, me.id, 52.5163, 13.3777);
		// A trip under way, started 300 s ago with its last fix 600 s ahead, whose id and start
		// the invitation names.
		JSONObject trip = server.area(Maps.class).addTrip(box, new double[] { 52.5163, 13.3777, now - 300 }, new double[] { 52.5225, 13.4120, now + 600 });
		ChatJobsTest.logInToChat(me);
		try {
			ChatJobsTest.Peer ilse = new ChatJobsTest.Peer(friend);
			knownFriend(me, friend);
			com.renvenix.golo3.message.MessageDeal.getInstance(); // as the main screen starts it once signed in (behind the licence)
			// Ilse's invitation as the app's own invite sends it (see the test above): my box and the trip I am driving
			ilse.send(me.id, new JSONObject().put("type", 1).put("text", "Ilse Inviter invites you to share your track").put("invitetrack",
					new JSONObject().put("sn", box).put("id", trip.getString("OTripRecordUID")).put("starttime", String.valueOf(trip.getLong("start_time")))));
			com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog[] invited = new com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog[1];
			until(() -> {
				for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
					invited[0] = d instanceof com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog && d.isShowing()
							? (com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog) d : invited[0];
				}
				return invited[0] != null;
			});
			// Accepting through the dialog's rush button answers the inviter with a lanetrack
			// message.
			invited[0].getRush_btn().performClick();
			JSONObject got = ilse.next();
			assertEquals(box, got.getJSONObject("lanetrack").getString("sn"));
			assertEquals(trip.getString("OTripRecordUID"), got.getJSONObject("lanetrack").getString("id"));
			// sharestatus "1" in the answer tells the inviter that the track is now shared.
			assertEquals("1", got.getJSONObject("lanetrack").getString("sharestatus"));
			Intent[] opened = new Intent[1];
			// Started intents are taken one by one until the share-track page's; screens started
			// before it are passed over.
			until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& com.renvenix.golo3.map.activity.ShareTrackActivity.class.getName().equals(opened[0].getComponent().getClassName()));
			android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
			front.topActivity = opened[0].getComponent(); // the page is the app's task on top
			// The activity manager's task list is set to that one task, so a check of the top task
			// finds the page in front.
			shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(front));
			com.renvenix.golo3.map.activity.ShareTrackActivity page = Robolectric.buildActivity(
					com.renvenix.golo3.map.activity.ShareTrackActivity.class, opened[0]).setup().get();
			// The page's room is the friend's id, the one-to-one chat it talks in.
			assertEquals(friend.id, opened[0].getStringExtra("roomId"));
			// the page: my head and Ilse's, and my track shared (its button stops the sharing)
			android.widget.GridView heads = page.findViewById(R.id.sharedusericon);
			until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
			// The first head is the user's own, labelled with the track_mine text alone.
			assertEquals(page.getString(R.string.track_mine) + "|", texts(heads.getAdapter().getView(0, null, heads)));
			assertEquals(page.getString(R.string.stop_shared_track), ((android.widget.TextView) page.findViewById(R.id.share_text)).getText().toString());

			// talking in the track's room: the held button records, and the voice reaches Ilse
			android.view.View talk = page.findViewById(R.id.lanetrack_voice_btn);
			// The down event starts the recorder, whose private field is read by reflection to
			// reach its sample file.
			talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
			java.lang.reflect.Field recorder = com.renvenix.golo3.map.activity.ShareTrackActivity.class.getDeclaredField("mRecorder");
			recorder.setAccessible(true);
			java.nio.file.Files.write(((com.renvenix.golo3.business.im.message.task.RecorderHelper) recorder.get(page)).sampleFile().toPath(),
					new byte[] { 7, 7, 7 }); // what the microphone records while the button is held
			Thread.sleep(1600);
			talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
			got = ilse.next();
			assertEquals(2, got.getInt("type"));
			// The file the message's url names on the server must hold exactly the bytes written
			// to the sample file.
			assertTrue(java.util.Arrays.equals(new byte[] { 7, 7, 7 }, server.file(got.getString("url"))));
		} finally {
			message.xmpp.XConnection.getInstance().disConnect();
		}
	}

	@Test
	public void membersPositionsPageShowsWhereTheGroupMembersCarsAre() throws Exception {
		Accounts.User lead = newUser("Pola Position"), member = newUser("Mats Member");
		// nanoTime modulo 1000 keeps group names apart between runs.
		JSONObject g = server.area(Groups.class).add(lead.id, "PotsdamCrew" + System.nanoTime() % 1000, 2, "Potsdam", Maps.LAT, Maps.LON,
				"Potsdam", member.id);
		long n = System.nanoTime() % 10000000;
		// The boxes stand at 52.39/13.05 and 52.40/13.07, whose midpoint is 52.395/13.06, where
		// the map must centre.
		server.area(Maps.class).addBox("97178" + n, lead.id, 52.3900, 13.0500);
		server.area(Maps.class).addBox("97177" + n, member.id, 52.4000, 13.0700);
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.activity.CarGroupPostionActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.CarGroupPostionActivity.class,
				new Intent().putExtra("group_id", g.getString("id")).putExtra("car_group_name", g.getString("name"))
						.putExtra("ROLES", "1")).setup().get();
		// the map takes in both cars: it centres between them
		until(() -> centresOn(screen.mMapManager.getMap(), 52.3950, 13.0600));
	}

	@Test
	public void aCarDeletedFromTheGroupsSharedCarsIsNoLongerShared() throws Exception {
		Accounts.User lead = newUser("Lars Lead"), me = newUser("Sina Sharer");
		JSONObject g = server.area(Groups.class).add(lead.id, "ShareCrew" + System.nanoTime() % 1000, 2, "Shares", Maps.LAT, Maps.LON,
				"Berlin", me.id);
		// The new car's id is the key under which the group's settings share it.
		String car = CarJobsTest.car(me, "Sina's Golf", "B-SS 42");
		logIn(me.email, PASSWORD);
		// Shares the car with the group through the app's own interface, mapping the car id to
		// locus 1; the callback ignores the answer, and the wait below checks the server instead.
		new com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface(RuntimeEnvironment.getApplication()).setMyCarGroupSetting(
				g.getString("id"), new JSONObject().put(car, new JSONObject().put("locus", 1)).toString(), "0", null, null, null, null, null,
				(state, cmd, code, msg, result) -> { });
		until(() -> shared(g, me.id).has(car));
		com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic cars = com.renvenix.golo3.tools.Singlton.getInstance(
				com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic.class);
		cars.queryCarArchive(); // as the car screens load it
		// Waits until the vehicle logic holds the user's cars before the share screen opens.
		until(() -> !cars.getcarCordList().isEmpty());
		// the group's shared cars, as its settings open them: the car's Delete, then OK
		com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity shared = new com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity();
		// Only the car id is filled in the entry the screen gets as its last selection.
		shared.setCar_id(car);
		android.app.Activity screen = Robolectric.buildActivity(com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity.class,
				new Intent().putExtra("group_id", g.getString("id"))
						.putExtra("data_car_last_selection", new java.util.ArrayList<Object>(java.util.Arrays.asList(shared)))).setup().get();
		ListView list = screen.findViewById(R.id.car_vehicle_group_listview);
		// Delete on the first row opens a NormalDialog, and its submit button confirms.
		Screens.rows(list).getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		((com.renvenix.golo3.view.NormalDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> screen.getString(R.string.delete_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The car must be gone from the member's car_share in the group's settings on the server.
		assertTrue(!shared(g, me.id).has(car));
	}

	/** The cars the member shares with the group, as the group keeps them. */
	private static JSONObject shared(JSONObject g, String member) {
		// A member with no settings yields an empty object, on which has() answers false.
		JSONObject mine = g.optJSONObject("settings").optJSONObject(member);
		return mine == null ? new JSONObject() : mine.optJSONObject("car_share");
	}

	@Test
	public void aTripsReplayPlaysItsFixesToTheEndAndATripWithoutSpeedsSaysSo() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97175" + System.nanoTime() % 10000000;
		long t = noon();
		// A trip of a single fix has no speeds to play.
		JSONObject standing = maps.addTrip(serial, new double[] { 52.5163, 13.3777, t - 3600 });
		// Three fixes give the seek bar a maximum of 2, one step between each pair.
		JSONObject drive = maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5180, 13.3900, t + 300 },
				new double[] { 52.5225, 13.4120, t + 900 });
		Accounts.User u = newUser("Ray Replay");
		logIn(u.email, PASSWORD);
		Intent play = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.RecordMapPlayActivity.class)
				.putExtra("serialNo", serial).putExtra("id", standing.getString("OTripRecordUID"));
		com.renvenix.golo3.map.activity.RecordMapPlayActivity none = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.RecordMapPlayActivity.class, play).setup().get();
		until(() -> none.getString(R.string.no_spedd_data).equals(ShadowToast.getTextOfLatestToast()));

		// new Intent(play) copies the extras, and only the id is replaced.
		com.renvenix.golo3.map.activity.RecordMapPlayActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.RecordMapPlayActivity.class, new Intent(play).putExtra("id", drive.getString("OTripRecordUID")))
				.setup().get();
		android.widget.SeekBar seek = screen.findViewById(R.id.seek);
		until(() -> seek.getMax() == 2);
		// Play runs to the last step, which toasts play_complete.
		screen.findViewById(R.id.play_pause).performClick();
		until(() -> screen.getString(R.string.play_complete).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchingOffTheLeavingAlarmOfMyCarsFenceKeepsItsEnteringAlarm() throws Exception {
		Maps maps = server.area(Maps.class);
		String serial = "97173" + System.nanoTime() % 10000000;
		// The fence belongs to no group, only to the box's serial, which myCar makes the user's
		// car.
		JSONObject home = maps.addFence("", "Home", 52.51, 52.53, 13.39, 13.42).put("serial_no", serial);
		Accounts.User u = newUser("Alma Alarm");
		logIn(u.email, PASSWORD);
		myCar(u, serial);
		com.renvenix.golo3.map.activity.GhEfenceSetActivity screen = Robolectric
				.buildActivity(com.renvenix.golo3.map.activity.GhEfenceSetActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.share_listview);
		// Exactly one fence row for the user's car.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Home", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		// Unticks the leaving alarm, then saves with the first title icon.
		row.findViewById(R.id.out_check).performClick();
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server's stored if_on must read 1 after the leaving alarm is switched off.
		assertEquals(1, home.getInt("if_on"));
	}

	/** A car group's track page (page 3 of the group's chat) as the group's chat shows it. */
	/** A car group's track page, shown in the group's chat screen (whose title bar it sets). */
	private static com.renvenix.golo3.map.fragment.CarGroupTrackFragment groupTrack(JSONObject g) throws Exception {
		com.renvenix.golo3.map.fragment.CarGroupTrackFragment page = new com.renvenix.golo3.map.fragment.CarGroupTrackFragment();
		android.os.Bundle args = new android.os.Bundle();
		// The ChatRoom names the group by id and name as a group room; the same bundle serves as
		// the page's arguments and the chat screen's extras.
		args.putParcelable("ChatRoom", new message.model.ChatRoom(g.getString("id"), g.getString("name"), message.business.MessageParameters.Type.group));
		args.putString("Roles", com.renvenix.golo3.business.im.message.provider.MessageContent.ROSTER_CAR_GROUP);
		page.setArguments(args);
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.message.view.MessageActivity.class).putExtras(args);
		com.renvenix.golo3.message.view.MessageActivity host = Robolectric.buildActivity(com.renvenix.golo3.message.view.MessageActivity.class, chat)
				.setup().get();
		// commitNow attaches the page at once, so its view exists when it is returned.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// The visible hint starts the page's refreshing; setting it false later stops it.
		page.setUserVisibleHint(true);
		return page;
	}

	@Test
	public void theGroupTrackPageShowsTheMembersDrivingNowAndSaysSoWhenNobodyIs() throws Exception {
		Accounts.User lead = newUser("Tara Track"), driver = newUser("Dirk Driver");
		Groups groups = server.area(Groups.class);
		JSONObject busy = groups.add(lead.id, "BusyCrew" + System.nanoTime() % 1000, 2, "Dirk drives", Maps.LAT, Maps.LON, "Berlin", driver.id);
		// A second group with only its leader, where nobody drives.
		JSONObject quiet = groups.add(lead.id, "QuietCrew" + System.nanoTime() % 1000, 2, "Nobody drives", Maps.LAT, Maps.LON, "Berlin");
		String box = "97174" + System.nanoTime() % 10000000;
		long now = System.currentTimeMillis() / 1000;
		server.area(Maps.class).addBox(box, driver.id, 52.5163, 13.3777);
		// The driver's trip started 300 s ago and has a fix 600 s ahead, so it is under way.
		server.area(Maps.class).addTrip(box, new double[] { 52.5163, 13.3777, now - 300 }, new double[] { 52.5225, 13.4120, now + 600 });
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.fragment.CarGroupTrackFragment page = groupTrack(busy);
		android.widget.GridView heads = page.getView().findViewById(R.id.sharedusericon);
		// Two heads: the all-members head first, then the driver's.
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		assertTrue(texts(heads.getAdapter().getView(1, null, heads)), texts(heads.getAdapter().getView(1, null, heads)).contains("Dirk Driver"));
		// the page's own pick, Dirk: his drive's start, km and speed show and "Loading..." goes
		android.widget.TextView start = page.getView().findViewById(R.id.monstarttime), km = page.getView().findViewById(R.id.montotalmileage),
				speed = page.getView().findViewById(R.id.car_speed_value);
		android.view.View loading = page.getView().findViewById(R.id.tv_progress);
		// All three fields must leave the --- placeholder and the progress text must hide.
		until(() -> !"---".equals(start.getText().toString()) && !"---".equals(km.getText().toString()) && !"---".equals(speed.getText().toString())
				&& !loading.isShown());
		// the first head (all the members): their positions show and the loading goes; Dirk picked again shows his again
		heads.performItemClick(null, 0, 0);
		// Markers titled groups stand for the members' positions.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> !loading.isShown() && titled(page.mMapManager.getMap(), "groups"));
		// Dirk's car among them where his box is now, not where his trip ends in ten minutes
		until(() -> markedAt(page.mMapManager.getMap(), "groups", 52.5163, 13.3777));
		heads.performItemClick(null, 1, 1);
		until(() -> !loading.isShown() && !"---".equals(km.getText().toString()) && !"---".equals(speed.getText().toString()));
		// Dirk's trip ends: the next refresh says nobody shares, and the row of people online empties with it
		server.area(Maps.class).arrive(box);
		// showedToast searches every toast shown, so a later toast does not hide it; reset clears
		// them for the next check.
		until(() -> ShadowToast.showedToast(page.getString(R.string.car_group_track_no_user_share_track)));
		assertEquals(0, heads.getAdapter().getCount());
		ShadowToast.reset();
		// Dirk drives again: the next refresh shows him in the emptied row
		now = System.currentTimeMillis() / 1000;
		// A new trip from 60 s ago to 600 s ahead brings the driver back.
		server.area(Maps.class).addTrip(box, new double[] { 52.5225, 13.4120, now - 60 }, new double[] { 52.5163, 13.3777, now + 600 });
		until(() -> heads.getAdapter().getCount() == 2);
		assertTrue(texts(heads.getAdapter().getView(1, null, heads)), texts(heads.getAdapter().getView(1, null, heads)).contains("Dirk Driver"));
		// the page left (the chat shows another page): it stops asking
		page.setUserVisibleHint(false);

		// The quiet group's page must show the no-one-sharing toast; page, still the first page,
		// only supplies the string.
		groupTrack(quiet);
		until(() -> ShadowToast.showedToast(page.getString(R.string.car_group_track_no_user_share_track)));
	}

	@Test
	public void aGroupsDriveUnderWayIsNamedOnItsTrackPageAndOpensWithTheDriversWhoCameAlong() throws Exception {
		Accounts.User lead = newUser("Lena Lead"), driver = newUser("Dave Along"), late = newUser("Lou Later");
		JSONObject g = server.area(Groups.class).add(lead.id, "LakeCrew" + System.nanoTime() % 1000, 2, "Lake drives", Maps.LAT, Maps.LON,
				"Berlin", driver.id, late.id);
		long now = System.currentTimeMillis() / 1000;
		// Tomorrow's tour, starting a day ahead and lasting a day, with a later applicant who must
		// not show on the drive's page.
		server.area(serverb.Events.class).add(lead.id, g.getString("id"), "Sunset tour", now + 86400, now + 2 * 86400, 5, Maps.LAT, Maps.LON, "")
				.getJSONObject("applies").put(late.id, new JSONObject());
		// The drive under way began 600 s ago and runs an hour more.
		JSONObject drive = server.area(serverb.Events.class).add(lead.id, g.getString("id"), "Lake loop", now - 600, now + 3600, 5, Maps.LAT,
				Maps.LON, "");
		String box = "97173" + System.nanoTime() % 10000000;
		// The driver applied with his box, its serial under car_no.
		drive.getJSONObject("applies").put(driver.id, new JSONObject().put("car_no", box));
		server.area(Maps.class).addBox(box, driver.id, 52.5163, 13.3777);
		server.area(Maps.class).addTrip(box, new double[] { 52.5163, 13.3777, now - 300 }, new double[] { 52.5225, 13.4120, now + 600 });
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.fragment.CarGroupTrackFragment page = groupTrack(g);
		// The page names the drive under way, not the tour still to come.
		until(() -> "Lake loop".equals(page.getShowActivityName()));
		// the drive's name in the title: its track page, with the drive's people (not tomorrow's tour's)
		page.onRightBtnClick(page.getActivity(), null, 0, com.renvenix.golo3.business.im.message.provider.MessageContent.ROSTER_CAR_GROUP);
		Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals("Lake loop", opened.getStringExtra("event_name"));
		com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity track = Robolectric.buildActivity(
				com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity.class, opened).setup().get();
		android.widget.GridView heads = track.findViewById(R.id.sharedusericon);
		// Two heads: the leader and the applicant who came along; the tour's applicant is left
		// out.
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		assertTrue(texts(heads.getAdapter().getView(0, null, heads)).contains("Lena Lead|"));
		assertTrue(texts(heads.getAdapter().getView(1, null, heads)).contains("Dave Along|"));
		// Dave picked: the trip his box drives loads, and "Loading..." closes
		android.widget.TextView started = track.findViewById(R.id.monstarttime);
		// GoloProgressDialog.dialog is a static field that is null once loading has closed.
		until(() -> com.renvenix.golo3.view.GoloProgressDialog.dialog == null && !"---".equals(started.getText().toString()));
	}

	/** A group's drive under way (started ten minutes ago) with its creator and the applicants, each with his box or none. */
	private static com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity drivesPage(Accounts.User lead, String subject,
			Object... applicantsAndBoxes) throws Exception {
		// Arguments come in pairs, a user then a box serial or an empty string; the users become
		// the group's members.
		java.util.List<String> members = new java.util.ArrayList<String>();
		for (int i = 0; i < applicantsAndBoxes.length; i += 2) {
			members.add(((Accounts.User) applicantsAndBoxes[i]).id);
		}
		JSONObject g = server.area(Groups.class).add(lead.id, "DriveCrew" + System.nanoTime() % 1000, 2, "Drives", Maps.LAT, Maps.LON, "Berlin",
				members.toArray(new String[0]));
		long now = System.currentTimeMillis() / 1000;
		JSONObject drive = server.area(serverb.Events.class).add(lead.id, g.getString("id"), subject, now - 600, now + 3600, 5, Maps.LAT,
				Maps.LON, "");
		for (int i = 0; i < applicantsAndBoxes.length; i += 2) {
			String box = (String) applicantsAndBoxes[i + 1];
			// An empty serial means the applicant has no box: no box or trip is seeded, but he
			// still applies, with the empty serial.
			if (!box.isEmpty()) {
				server.area(Maps.class).addBox(box, ((Accounts.User) applicantsAndBoxes[i]).id, 52.5163, 13.3777);
				// Each box gets a trip that started 300 s ago with a fix 600 s ahead.
				server.area(Maps.class).addTrip(box, new double[] { 52.5163, 13.3777, now - 300 }, new double[] { 52.5225, 13.4120, now + 600 });
			}
			server.area(serverb.Events.class).apply(drive, ((Accounts.User) applicantsAndBoxes[i]).id, box);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity.class)
				.putExtra("group_id", g.getString("id")).putExtra("event_name", subject);
		return Robolectric.buildActivity(com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity.class, open).setup().get();
	}

	/** Taps the head of the person named on a drive's page. */
	private static void pick(android.widget.GridView heads, String name) {
		for (int at = 0; at < heads.getAdapter().getCount(); at++) {
			// Matching the name followed by a bar, the way texts ends each text, keeps a name that
			// only begins another from matching.
			if (texts(heads.getAdapter().getView(at, null, heads)).contains(name + "|")) {
				heads.performItemClick(heads.getAdapter().getView(at, null, heads), at, at);
				return;
			}
		}
		throw new AssertionError("no head " + name);
	}

	@Test
	public void aDriveMemberWithoutABoxPickedOnTheDrivesPageIsToldSoAndTheLoadingCloses() throws Exception {
		Accounts.User lead = newUser("Nora Lead"), walker = newUser("Wes Walker"), driver = newUser("Dora Driver");
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity track = drivesPage(lead, "Lake walk", walker, "",
				driver, "97175" + System.nanoTime() % 10000000);
		android.widget.GridView heads = track.findViewById(R.id.sharedusericon);
		// Three heads: the leader, the member without a box and the driver.
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 3
				&& com.renvenix.golo3.view.GoloProgressDialog.dialog == null);
		// Wes applied without a car: no box is named for him, so the page says so instead of loading
		pick(heads, "Wes Walker");
		until(() -> com.renvenix.golo3.view.GoloProgressDialog.dialog == null
				&& ShadowToast.showedToast(track.getString(R.string.car_monitor_track_mode_no_searial_sn)));
		// the people, asked again every 5 s, find him still picked, still without a box
		long told = System.currentTimeMillis();
		// Waits 6 s, longer than one 5 s round, so the page refreshes with the member without a
		// box still picked.
		until(() -> System.currentTimeMillis() - told > 6000);
	}

	@Test
	public void anotherDriversKmAndSpeedShowOnTheDrivesPageAfterMyBoxsLinkHasTakenOver() throws Exception {
		// The demo user, whose box is the demo connector the box link serves.
		Accounts.User me = server.area(Accounts.class).demo, driver = newUser("Kai Along");
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity track = drivesPage(me, "Lake run", newUser("Una Walker"), "",
				driver, "97176" + System.nanoTime() % 10000000, newUser("Ivo Walker"), "");
		android.widget.GridView heads = track.findViewById(R.id.sharedusericon);
		android.widget.TextView km = track.findViewById(R.id.montotalmileage), speed = track.findViewById(R.id.car_speed_value);
		// four people: the page opens on my slot, whose box's Wi-Fi link takes over (the speed it pushes)
		boxb.GoloBox box = boxb.GoloBox.running(serverb.Connectors.DEMO_SERIAL);
		// The box's speed supplier gives 6000.
		box.speed = () -> 6000L; // my car drives (the box stand-in streams what its trips give)
		// The shown speed must equal the box's live value under that key divided by 100 and
		// printed as a double, e.g. 6000 would read 60.0.
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 4
				&& String.valueOf(box.live.get(0x030b) / 100.0).equals(speed.getText().toString()));
		// Kai's box is not the one on the link: his km and speed come from the server's answers at once, not only once the
		// silent link has timed out (10 s)
		pick(heads, "Kai Along");
		long picked = System.currentTimeMillis();
		until(() -> !"---".equals(km.getText().toString()) && !"---".equals(speed.getText().toString())
				&& !String.valueOf(box.live.get(0x030b) / 100.0).equals(speed.getText().toString()));
		// Under 5 s, half of the 10 s link timeout, so the values came from the server's answers
		// and not after the timeout.
		assertTrue("shown only after the link timed out", System.currentTimeMillis() - picked < 5000);
	}

	@Test
	public void aMemberPickedOnTheDrivesPageAfterADriverShowsNoneOfHisTimesAndTheDriverArrivedKeepsHisTrip() throws Exception {
		Accounts.User lead = newUser("Lia Lead"), driver = newUser("Dino Along"), stander = newUser("Stan Stands");
		String box = "97177" + System.nanoTime() % 10000000, standing = "97178" + System.nanoTime() % 10000000;
		// Stan's box stands: no trip today
		server.area(Maps.class).addBox(standing, stander.id, 52.5070, 13.3900);
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity track = drivesPage(lead, "Lake stop", driver, box, stander, "");
		android.widget.GridView heads = track.findViewById(R.id.sharedusericon);
		android.widget.TextView start = track.findViewById(R.id.monstarttime);
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 3
				&& com.renvenix.golo3.view.GoloProgressDialog.dialog == null);
		pick(heads, "Dino Along");
		long picked = System.currentTimeMillis();
		// Waits for the driver's start to show and for at least 1.6 s after the pick.
		until(() -> !"---".equals(start.getText().toString()) && System.currentTimeMillis() - picked > 1600);
		String started = start.getText().toString();
		// Stan picked after Dino: the track keeps none of Dino's times, and his panel never shows Dino's start
		pick(heads, "Stan Stands");
		long next = System.currentTimeMillis();
		// Reads the track logic's private field by reflection: its trip start must be empty right
		// after the switch.
		assertEquals("", org.robolectric.util.ReflectionHelpers.<com.renvenix.golo3.business.map.logic.TrackLogic>getField(track,
				"mCarGroupShareTrackLogic").getCurTripStartTime());
		// The assertion runs on every poll, so the driver's start showing at any moment in the 7 s
		// fails at once.
		until(() -> {
			assertTrue("Dino's start on Stan's panel", !started.equals(start.getText().toString()));
			return System.currentTimeMillis() - next > 7000;
		});
		// Stan, kept picked, drives a trip: at the next refresh his panel reads its start and km, the history
		// reloaded for his box, not for the page's own
		long now = System.currentTimeMillis() / 1000;
		// Three fixes for the standing box, 600 s, 300 s and 0 s ago, so it now has a trip of its
		// own.
		server.area(Maps.class).drive(standing, new double[] { 52.5070, 13.3900, now - 600 }, new double[] { 52.5030, 13.3780, now - 300 },
				new double[] { 52.4990, 13.3680, now });
		String tripStart = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((now - 600) * 1000));
		android.widget.TextView km = track.findViewById(R.id.montotalmileage);
		// The start shows the first fix's time to the minute, and the km field must read 1.7.
		until(() -> tripStart.equals(start.getText().toString()) && "1.7".equals(km.getText().toString()));
		// Dino picked again, followed a round, arrives: his box reports the trip it ended, which keeps its start
		pick(heads, "Dino Along");
		long again = System.currentTimeMillis();
		// The driver's start is back, then a further 6 s pass, a full refresh round, before his
		// trip ends.
		until(() -> started.equals(start.getText().toString()) && System.currentTimeMillis() - again > 6000);
		JSONObject ended = server.area(Maps.class).arrive(box);
		long arrived = System.currentTimeMillis();
		// Checked at 5.5 s and 11 s after arriving, across two refresh rounds: the start never
		// changes, and the end time stays the trip's end_time.
		for (long after : new long[] { 5500, 11000 }) {
			until(() -> {
				assertEquals(started, start.getText().toString());
				return System.currentTimeMillis() - arrived > after;
			});
			// and its time, which ends where the trip ended, not at the server's answer
			assertEquals(String.valueOf(ended.getLong("end_time")), org.robolectric.util.ReflectionHelpers.getField(
					org.robolectric.util.ReflectionHelpers.getField(track, "mCarGroupShareTrackLogic"), "curTripEndTime"));
		}
	}

	@Test
	public void aDriveMemberWhoseBoxStandsPickedOnTheDrivesPageShowsHisCarWhereItStands() throws Exception {
		Accounts.User lead = newUser("Pia Lead"), parked = newUser("Stan Parked");
		logIn(lead.email, PASSWORD);
		String box = "97172" + System.nanoTime() % 10000000;
		com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity track = drivesPage(lead, "Lake stop", parked, box);
		// Stan's box stands where it is (his trip of today taken away): picked, his car shows there
		server.area(Maps.class).trips.values().removeIf(t -> box.equals(t.optString("serial_no")));
		android.widget.GridView heads = track.findViewById(R.id.sharedusericon);
		until(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		pick(heads, "Stan Parked");
		// The untitled marker is expected at 52.5225/13.4120, the last fix of the trip drivesPage
		// seeded, and not at 52.5163/13.3777, where the box was first added.
		Where.stayUntil(Maps.LAT, Maps.LON, () -> markedAt(track.mMapManager.getMap(), null, 52.5225, 13.4120));
	}

	/** The map holds a marker titled so at lat/lon. */
	private static boolean markedAt(com.google.android.gms.maps.GoogleMap map, String title, double lat, double lon) {
		for (Object m : markerList(map)) {
			com.google.android.gms.maps.model.LatLng at = ((com.google.android.gms.maps.model.Marker) m).getPosition();
			// Objects.equals lets a null title match untitled markers; positions must agree within
			// 1e-4 degrees, about 11 m.
			if (java.util.Objects.equals(title, ((com.google.android.gms.maps.model.Marker) m).getTitle())
					&& Math.abs(at.latitude - lat) < 1e-4 && Math.abs(at.longitude - lon) < 1e-4) {
				return true;
			}
		}
		return false;
	}
}
