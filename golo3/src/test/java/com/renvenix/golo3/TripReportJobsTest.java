/*
 * Fills the Maps server area with boxes and trips, each trip a list of points of latitude,
 * longitude and time in seconds. It then opens the report screens with the intents their callers
 * use and compares what they show. reportPage waits for the pager's visible fragment to hold a
 * given text, then flattens its right-hand middle part through texts into a "|"-joined string, so
 * a whole reading is compared in one assertion. Box serials get a nanoTime suffix so each test
 * reads its own trips. The chart test reads results from static fields of RecordChartActivity.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.RecordSmoothActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.utils.UnitUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serverb.Accounts;
import serverb.Groups;
import serverb.Maps;
import serverb.Wallet;

/**
 * Program B's trip reports: a month's speed and cruising range pages, a trip's smoothness page, a trip from its red
 * packet (driving score, fuel), a group's trip statistics of a month and a member's days, the month and six-month charts.
 */
public class TripReportJobsTest extends JobTest {

	/** Today's noon, in seconds. */
	private static long noon() {
		// Only the hour is set: minutes and seconds keep the current ones, so at 09:41:07 this
		// returns today's 12:41:07 in seconds.
		java.util.Calendar noon = java.util.Calendar.getInstance();
		noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
		return noon.getTimeInMillis() / 1000;
	}

	/** A new box with one trip today north along 13.40 E: 0.01 degrees (1.1 km) in 100 s, stands 100 s, 0.02 in 100 s. */
	private static String boxWithATrip(long t) throws Exception {
		// The serial is "97170" plus up to seven digits from nanoTime, giving each call a box of
		// its own.
		String serial = "97170" + System.nanoTime() % 10000000;
		// A degree of latitude is about 111 km, so 0.01 in 100 s is about 40 km/h, and the last
		// 0.02 in 100 s is 2.22 km over 100/3600 h, about 80 km/h.
		server.area(Maps.class).addTrip(serial, new double[] { 52.50, 13.40, t }, new double[] { 52.51, 13.40, t + 100 },
				new double[] { 52.51, 13.40, t + 200 }, new double[] { 52.53, 13.40, t + 300 });
		return serial;
	}

	/** The month's report of the box opened on a page, as the trip records open it. */
	private static TripReportActivity report(String serial, long t, int page) {
		// The month extra is formatted as year and month from t, which is in seconds, hence the
		// times 1000 for Date.
		Intent report = new Intent(RuntimeEnvironment.getApplication(), TripReportActivity.class).putExtra("sn", serial)
				.putExtra("pageIndex", page).putExtra("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(t * 1000)));
		return Robolectric.buildActivity(TripReportActivity.class, report).setup().get();
	}

	/** The visible report page once it holds the text: the texts of its right-hand middle part. */
	static String reportPage(TripReportActivity screen, String text) throws InterruptedException {
		// A one-slot array lets the polling lambda hand the found view out.
		View[] page = new View[1];
		until(() -> {
			for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
				// Only a fragment the pager shows counts, so pages kept alive beside it that hold
				// the same text are passed over; with several matches, the last one wins.
				if (f.getUserVisibleHint() && f.getView() != null && texts(f.getView()).contains(text)) {
					page[0] = f.getView();
				}
			}
			return page[0] != null;
		});
		// Only the right-hand middle part is returned, so labels elsewhere on the page stay out of
		// the comparison.
		return texts(page[0].findViewById(R.id.ly_middle_right));
	}

	/**
	 * Depth first: a TextView, Buttons included, gives its text and "|", a group gives its
	 * children's texts in order, and any other view gives "". A group holding "High" and "80km/h"
	 * gives "High|80km/h|".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void aMonthsSpeedReportAveragesTheTripsTopAndLowestSpeedsAndAMonthWithoutTripsHasNoData() throws Exception {
		long t = noon();
		String serial = boxWithATrip(t);
		Accounts.User u = newUser("Sven Speed");
		logIn(u.email, PASSWORD);
		TripReportActivity screen = report(serial, t, 2);
		String shown = reportPage(screen, screen.getString(R.string.record_report_speed_high));
		// 80 km/h on the last stretch (the server's unit), 0 while standing
		assertEquals(screen.getString(R.string.record_report_speed_high) + "|80km/h|" + screen.getString(R.string.record_report_speed_low)
				+ "|0km/h|", shown);

		// Forty days back always lies in an earlier month, since no month has more than 31 days;
		// that month has no trip, so the page shows the no-data text.
		TripReportActivity none = report(serial, t - 40L * 24 * 3600, 2);
		reportPage(none, none.getString(R.string.maintenance_no_data));
	}

	@Test
	public void aMonthPickedOnTheTitleIsTheMonthThePagesAskFor() throws Exception {
		// The trip lies in an earlier month while the report opens on the current one, so only the
		// title's month pick can bring it up.
		long t = noon() - 40L * 24 * 3600;
		String serial = boxWithATrip(t);
		Accounts.User u = newUser("Mona Month");
		logIn(u.email, PASSWORD);
		TripReportActivity screen = report(serial, noon(), 2);
		screen.findViewById(com.renvenix.golo3.map.R.id.title_car).performClick();
		com.renvenix.golo3.view.TimePickerDialog picker = (com.renvenix.golo3.view.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		java.util.Calendar month = java.util.Calendar.getInstance();
		month.setTimeInMillis(t * 1000);
		// Calendar months count from zero, and the picker takes them that way here.
		picker.wheelMain.initDateTimePicker(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH), 1);
		picker.findViewById(R.id.btnSetDateConfirm).performClick();
		// the trip's month: its speeds, not "No data"
		String shown = reportPage(screen, "80km/h");
		assertEquals(screen.getString(R.string.record_report_speed_high) + "|80km/h|" + screen.getString(R.string.record_report_speed_low)
				+ "|0km/h|", shown);
	}

	@Test
	public void aMonthsDrivingTimeReadsWholeHoursAndMinutes() throws Exception {
		long t = noon();
		String serial = "97168" + System.nanoTime() % 10000000;
		// The trip lasts 195 minutes, which reads 3h15min: 3 × 60 + 15.
		server.area(Maps.class).addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 195 * 60 });
		Accounts.User u = newUser("Hugo Hours");
		logIn(u.email, PASSWORD);
		// Page 0 holds the average driving time.
		TripReportActivity screen = report(serial, t, 0);
		String shown = reportPage(screen, screen.getString(R.string.record_report_avg_drive_time));
		assertTrue(shown, shown.contains(screen.getString(R.string.record_report_avg_drive_time) + "|3h15min|"));
		// the sentence below reads the same minutes
		String said = "";
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// Only the visible page adds its sentence; the others add "".
			said += f.getUserVisibleHint() && f.getView() != null ? ((TextView) f.getView().findViewById(R.id.report_content)).getText() : "";
		}
		assertTrue(said, said.startsWith("You drove 3:15:00 a day"));
	}

	@Test
	public void aMonthsCruisingRangeListsWhereTheTripsEndedMostVisitedFirst() throws Exception {
		long t = noon();
		String serial = "97169" + System.nanoTime() % 10000000;
		Maps maps = server.area(Maps.class);
		// This trip ends at its own point, while the next two end at the same point, so that place
		// comes first with 2 times.
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t - 7200 }, new double[] { 52.3952, 13.0597, t - 3600 });
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, t + 3600 }, new double[] { 52.5225, 13.4120, t + 4200 });
		Accounts.User u = newUser("Rhea Range");
		logIn(u.email, PASSWORD);
		// Page 3 holds the cruising range.
		TripReportActivity screen = report(serial, t, 3);
		String shown = reportPage(screen, "Park Inn Garage");
		assertEquals("Park Inn Garage|2 times|Potsdam Old Market|1 times|", shown);
	}

	@Test
	public void aTripsSmoothnessPageShowsItsTopSpeedAndStopsButNoBrakingTheBoxDoesNotReport() throws Exception {
		long t = noon();
		String serial = boxWithATrip(t);
		Accounts.User u = newUser("Sam Smooth");
		logIn(u.email, PASSWORD);
		// the day's trips, the trip opened, its smoothness row
		Intent day = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class).putExtra("flag", 0).putExtra("serialNo", serial)
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t * 1000)));
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, day).setup().get();
		TextView trips = list.findViewById(R.id.total_trip);
		// The day's list must show its one trip before an item is clicked.
		until(() -> "1".equals(trips.getText().toString()));
		((android.widget.ListView) list.findViewById(com.renvenix.golo3.map.R.id.listView)).performItemClick(null, 1, 1);
		// The click started the trip map for a result; that intent builds the map screen.
		RecordMapActivity trip = Robolectric.buildActivity(RecordMapActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
		// The click is repeated on each poll until it queues a start.
		until(() -> trip.findViewById(R.id.smooth_content).performClick() && shadowOf(trip).peekNextStartedActivity() != null);
		RecordSmoothActivity screen = Robolectric.buildActivity(RecordSmoothActivity.class, shadowOf(trip).getNextStartedActivity())
				.setup().get();
		TextView top = screen.findViewById(R.id.highest_speed);
		View braking = screen.findViewById(R.id.sache_layout);
		// The top speed is compared after the same unit conversion the screen applies, and the
		// braking section must be hidden.
		until(() -> UnitUtils.speedVolumeConversion("80.0").equals(top.getText().toString()) && braking.getVisibility() == View.GONE);
		// The one stop is the trip's 100 s stand.
		assertEquals("1", ((TextView) screen.findViewById(R.id.park_num1)).getText().toString());
	}

	@Test
	public void aDaysShortDistanceInMilesIsLabelledInFeet() throws Exception {
		long t = noon();
		String serial = "97167" + System.nanoTime() % 10000000;
		// 0.005 degrees north is about 556 m, the day's whole distance.
		server.area(Maps.class).addTrip(serial, new double[] { 52.50, 13.40, t }, new double[] { 52.505, 13.40, t + 100 });
		logIn(newUser("Fred Feet").email, PASSWORD);
		// The unit is set after login and before the list is built, so the list reads it as
		// imperial.
		UnitUtils.setCurrentUnit(com.renvenix.golo3.tools.UnitManager.UNIT_IMPERIAL);
		Intent day = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class).putExtra("flag", 0).putExtra("serialNo", serial)
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t * 1000)));
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, day).setup().get();
		TextView trips = list.findViewById(R.id.total_trip);
		until(() -> "1".equals(trips.getText().toString()));
		// about 556 m of the day: feet (3.28 a metre), so labelled ft
		assertEquals("ft", ((TextView) list.findViewById(R.id.mile_unit)).getText().toString());
	}

	@Test
	public void aTripFromItsRedPacketShowsItsStopsAsItsScoreAndItsFuelAgainstTheTripsBefore() throws Exception {
		// t is yesterday's noon; a second trip three days earlier gives the fuel page an earlier
		// trip to compare with.
		long t = noon() - 24 * 3600;
		String serial = boxWithATrip(t);
		server.area(Maps.class).addTrip(serial, new double[] { 52.50, 13.40, t - 3 * 86400 }, new double[] { 52.52, 13.40, t - 3 * 86400 + 300 });
		Accounts.User u = newUser("Pia Packet");
		server.area(Maps.class).addBox(serial, u.id, 52.53, 13.40);
		// Finds the server's id of the trip on this box that starts at t.
		String trip = server.area(Maps.class).trips.values().stream()
				.filter(x -> serial.equals(x.optString("serial_no")) && x.optLong("start_time") == t).findFirst().get().getString("OTripRecordUID");
		// A 2.00 red packet for this user carries the trip's id, the box and the start time.
		server.area(Wallet.class).book(u.id, new java.math.BigDecimal("2.00"), "1", new org.json.JSONObject().put("trip_id", trip).put("sn", serial)
				.put("strStartTime", String.valueOf(t)));
		logIn(u.email, PASSWORD);
		// the packet's "check more": the trip (flag 4)
		RecordMapActivity screen = Robolectric.buildActivity(RecordMapActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RecordMapActivity.class).putExtra("flag", "4").putExtra("tripId", trip).putExtra("serialNo", serial)).setup().get();
		TextView score = screen.findViewById(R.id.driver_score);
		// The score shown is 1, the trip's one stop.
		until(() -> "1".equals(score.getText().toString()));
		// Clicks the beat row until it queues the fuel page's start.
		until(() -> screen.findViewById(R.id.beat_content).performClick() && shadowOf(screen).peekNextStartedActivity() != null);
		com.renvenix.golo3.map.activity.RecordFuelActivity fuel = Robolectric.buildActivity(com.renvenix.golo3.map.activity.RecordFuelActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		TextView mine = fuel.findViewById(R.id.myOil);
		// the box's two trips up to this one: 0.44 l over 5.5 km (8.0 l/100 km as the trips count their litres), a chart point each
		until(() -> UnitUtils.consumeVolumeConversion("8.0").equals(mine.getText().toString()));
		assertEquals(View.VISIBLE, fuel.findViewById(R.id.newly_oil_view).getVisibility());
	}

	@Test
	public void aTripsFuelPageHidesTheRealTimeCurveTheBoxDoesNotReport() throws Exception {
		long t = noon();
		String serial = boxWithATrip(t);
		logIn(newUser("Fay Fuel").email, PASSWORD);
		// The fuel page gets the box, the start and end times and the trip's figure straight in
		// its intent.
		com.renvenix.golo3.map.activity.RecordFuelActivity fuel = Robolectric.buildActivity(com.renvenix.golo3.map.activity.RecordFuelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.map.activity.RecordFuelActivity.class).putExtra("serialNo", serial)
						.putExtra("sT", String.valueOf(t)).putExtra("eT", String.valueOf(t + 300)).putExtra("oil", "8.0")).setup().get();
		// the server keeps no fuel stream: the real-time section goes
		until(() -> fuel.findViewById(R.id.oil_view).getVisibility() == View.GONE);
	}

	@Test
	public void aGroupsMonthListsItsDriversAndADriversRowOpensHisDaysThenTheMonthsAndSixMonthsCharts() throws Exception {
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.MONTH, -1);
		last.set(java.util.Calendar.DAY_OF_MONTH, 12);
		last.set(java.util.Calendar.HOUR_OF_DAY, 9);
		// The 12th of last month at nine plus the current minutes, in seconds; the month string
		// below comes from the same instant.
		long t = last.getTimeInMillis() / 1000;
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(last.getTime());
		Accounts.User lead = newUser("Gus Group"), driver = newUser("Dora Drives");
		// A group led by the lead, with the driver passed as its member.
		org.json.JSONObject g = server.area(Groups.class).add(lead.id, "TripCrew" + System.nanoTime() % 1000, 2, "Trips", Maps.LAT, Maps.LON, "Berlin",
				driver.id);
		String serial = boxWithATrip(t);
		// A second trip on the next day, 0.01 degrees in an hour, gives the 13th its chart value.
		server.area(Maps.class).addTrip(serial, new double[] { 52.50, 13.40, t + 86400 }, new double[] { 52.51, 13.40, t + 86400 + 60 * 60 });
		server.area(Maps.class).addBox(serial, driver.id, 52.51, 13.40);
		logIn(lead.email, PASSWORD);
		// the trip statistics' month page (last month, as it opens): Dora's row, then her days
		com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity stats = Robolectric.buildActivity(
				com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class,
				new Intent().putExtra("type", 5).putExtra("group_id", g.getString("id")).putExtra("group_name", g.getString("name"))).setup().get();
		// Page 1 of the statistics is the month page.
		stats.getPagerView().setCurrentItem(1);
		android.widget.ListView[] rows = new android.widget.ListView[1];
		until(() -> {
			for (android.support.v4.app.Fragment f : stats.getSupportFragmentManager().getFragments()) {
				android.widget.ListView l = f.getView() == null ? null : f.getView().findViewById(R.id.friends_kj_listview);
				// Keeps the list whose first row is the driver's, from whichever fragment holds
				// it.
				rows[0] = l != null && l.getAdapter() != null && Screens.rows(l).getCount() > 0 && Screens.rowText(l, 0).contains("Dora Drives") ? l : rows[0];
			}
			return rows[0] != null;
		});
		rows[0].performItemClick(null, 1, 1);
		Intent days = shadowOf(stats).getNextStartedActivity();
		// The driver's row opens the days for the same month.
		assertEquals(month, days.getStringExtra("date"));
		com.renvenix.golo3.map.activity.RecordDayActivity daysPage = Robolectric.buildActivity(com.renvenix.golo3.map.activity.RecordDayActivity.class,
				days).setup().get();
		TextView trips = daysPage.findViewById(R.id.total_trip);
		// Both of last month's trips count on the days page.
		until(() -> "2".equals(trips.getText().toString()));

		// the group's month charts: one value a day it drove (km on the 12th and the 13th)
		Robolectric.buildActivity(com.renvenix.golo3.map.activity.RecordChartActivity.class, new Intent().putExtra("flag", 2)
				.putExtra("type", 5).putExtra("date", month).putExtra("group_id", g.getString("id"))).setup();
		// The results are read from RecordChartActivity's static field once filled: one entry for
		// each day with driving.
		until(() -> com.renvenix.golo3.map.activity.RecordChartActivity.data != null
				&& com.renvenix.golo3.map.activity.RecordChartActivity.data.size() == 2);
		assertEquals(month + "-12", com.renvenix.golo3.map.activity.RecordChartActivity.data.get(0).getDate());
		// The 12th's trip covers 0.03 degrees north and reads 3.3 km.
		assertEquals(3.3, com.renvenix.golo3.map.activity.RecordChartActivity.data.get(0).getMileResult(), 0.01);
		// Dora's month charts, then her six months (this one last: nothing yet)
		com.renvenix.golo3.map.activity.RecordChartActivity mine = Robolectric.buildActivity(com.renvenix.golo3.map.activity.RecordChartActivity.class,
				new Intent().putExtra("flag", 1).putExtra("date", month).putExtra("sn", serial)).setup().get();
		// The title's right button switches to the six-month chart.
		Screens.clickRight(mine, 0);
		until(() -> com.renvenix.golo3.map.activity.RecordChartActivity.sixdata != null);
		java.util.List<com.renvenix.golo3.interfaces.map.model.RecordInfo> six = com.renvenix.golo3.map.activity.RecordChartActivity.sixdata;
		assertEquals(6, six.size());
		// The test month holds both trips, hence the trip count "2".
		assertEquals("2", six.stream().filter(m -> month.equals(m.getDate())).findFirst().get().getTripCount());
	}
}
