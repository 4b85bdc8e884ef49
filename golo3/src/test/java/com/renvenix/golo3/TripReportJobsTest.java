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
import serverb.Maps;

/** Program B's trip reports: a month's speed and cruising range pages, a trip's smoothness page. */
public class TripReportJobsTest extends JobTest {

	/** Today's noon, in seconds. */
	private static long noon() {
		java.util.Calendar noon = java.util.Calendar.getInstance();
		noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
		return noon.getTimeInMillis() / 1000;
	}

	/** A new box with one trip today north along 13.40 E: 0.01 degrees (1.1 km) in 100 s, stands 100 s, 0.02 in 100 s. */
	private static String boxWithATrip(long t) throws Exception {
		String serial = "97170" + System.nanoTime() % 10000000;
		server.area(Maps.class).addTrip(serial, new double[] { 52.50, 13.40, t }, new double[] { 52.51, 13.40, t + 100 },
				new double[] { 52.51, 13.40, t + 200 }, new double[] { 52.53, 13.40, t + 300 });
		return serial;
	}

	/** The month's report of the box opened on a page, as the trip records open it. */
	private static TripReportActivity report(String serial, long t, int page) {
		Intent report = new Intent(RuntimeEnvironment.getApplication(), TripReportActivity.class).putExtra("sn", serial)
				.putExtra("pageIndex", page).putExtra("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(t * 1000)));
		return Robolectric.buildActivity(TripReportActivity.class, report).setup().get();
	}

	/** The visible report page once it holds the text: the texts of its right-hand middle part. */
	static String reportPage(TripReportActivity screen, String text) throws InterruptedException {
		View[] page = new View[1];
		until(() -> {
			for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f.getUserVisibleHint() && f.getView() != null && texts(f.getView()).contains(text)) {
					page[0] = f.getView();
				}
			}
			return page[0] != null;
		});
		return texts(page[0].findViewById(R.id.ly_middle_right));
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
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
		// 80 km/h (50 mph) on the last stretch, 0 while standing
		assertEquals(screen.getString(R.string.record_report_speed_high) + "|50mph|" + screen.getString(R.string.record_report_speed_low)
				+ "|0mph|", shown);

		TripReportActivity none = report(serial, t - 40L * 24 * 3600, 2);
		reportPage(none, none.getString(R.string.maintenance_no_data));
	}

	@Test
	public void aMonthsDrivingTimeReadsWholeHoursAndMinutes() throws Exception {
		long t = noon();
		String serial = "97168" + System.nanoTime() % 10000000;
		server.area(Maps.class).addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 195 * 60 });
		Accounts.User u = newUser("Hugo Hours");
		logIn(u.email, PASSWORD);
		TripReportActivity screen = report(serial, t, 0);
		String shown = reportPage(screen, screen.getString(R.string.record_report_avg_drive_time));
		assertTrue(shown, shown.contains(screen.getString(R.string.record_report_avg_drive_time) + "|3h15min|"));
	}

	@Test
	public void aMonthsCruisingRangeListsWhereTheTripsEndedMostVisitedFirst() throws Exception {
		long t = noon();
		String serial = "97169" + System.nanoTime() % 10000000;
		Maps maps = server.area(Maps.class);
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t - 7200 }, new double[] { 52.3952, 13.0597, t - 3600 });
		maps.addTrip(serial, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5225, 13.4120, t + 900 });
		maps.addTrip(serial, new double[] { 52.5140, 13.4200, t + 3600 }, new double[] { 52.5225, 13.4120, t + 4200 });
		Accounts.User u = newUser("Rhea Range");
		logIn(u.email, PASSWORD);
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
		until(() -> "1".equals(trips.getText().toString()));
		((android.widget.ListView) list.findViewById(com.renvenix.golo3.map.R.id.listView)).performItemClick(null, 1, 1);
		RecordMapActivity trip = Robolectric.buildActivity(RecordMapActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
		until(() -> trip.findViewById(R.id.smooth_content).performClick() && shadowOf(trip).peekNextStartedActivity() != null);
		RecordSmoothActivity screen = Robolectric.buildActivity(RecordSmoothActivity.class, shadowOf(trip).getNextStartedActivity())
				.setup().get();
		TextView top = screen.findViewById(R.id.highest_speed);
		View braking = screen.findViewById(R.id.sache_layout);
		until(() -> UnitUtils.speedVolumeConversion("80.0").equals(top.getText().toString()) && braking.getVisibility() == View.GONE);
		assertEquals("1", ((TextView) screen.findViewById(R.id.park_num1)).getText().toString());
	}
}
