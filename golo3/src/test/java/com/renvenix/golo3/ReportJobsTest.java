package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import serverb.Accounts;
import serverb.Reports;

/** Program B's report jobs: my reports, reading a report page. */
public class ReportJobsTest extends JobTest {

	@Test
	public void myReportsListOpensTheReportPage() throws Exception {
		String demo = logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		inspection.findViewById(R.id.txt_my_report).performClick();
		ListView list = (ListView) inspection.findViewById(R.id.kjlv_report_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent page = shadowOf(inspection).getNextStartedActivityForResult().intent;
		WebViewEntity entity = (WebViewEntity) page.getSerializableExtra(WebViewEntity.class.getName());
		JSONObject newest = server.area(Reports.class).reports.values().stream()
				.filter(r -> r.optString("user_id").equals(demo))
				.max((a, b) -> Integer.valueOf(a.optString("id")).compareTo(Integer.valueOf(b.optString("id")))).get();
		assertEquals(newest.getString("url"), entity.getUrl());
		assertEquals(newest.getString("id"), entity.getReport_id());
	}
}
