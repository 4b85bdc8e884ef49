package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.technician.golo3.activity.TechnicianBusinessFragment;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serverb.Cases;

/** The technician's work: home tab, cases. */
public class TechnicianJobsTest extends JobTest {

	@Test
	public void homeShowsTheWeatherNearTheFixAdvertsAndCasesAndOpensThem() throws Exception {
		String caseId = server.area(Cases.class).add("0", "Kim", "Misfire on cold start", "Coil", "Replace coil 2", "3.00");
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new TechnicianBusinessFragment()).commitNow();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.0);
		fix.setLongitude(-88.0);
		shadowOf(locations).simulateLocation(fix);
		TextView weather = (TextView) host.findViewById(R.id.technician_home_weather);
		until(() -> weather.getText().toString().startsWith("Shelbyville"));
		assertEquals("Shelbyville: Rain, 14 °C", weather.getText().toString());

		ViewGroup adverts = (ViewGroup) host.findViewById(R.id.technician_home_adverts);
		until(() -> adverts.getChildCount() == 1);
		adverts.getChildAt(0).performClick();
		assertEquals("http://shop.example/winter", shadowOf(host).getNextStartedActivity().getDataString());

		ViewGroup cases = (ViewGroup) host.findViewById(R.id.technician_home_cases);
		until(() -> text(cases).contains("Misfire on cold start"));
		cases.getChildAt(text(cases).indexOf("Misfire on cold start")).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(TechnicianCaseDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(caseId, open.getStringExtra("id"));

		ViewGroup rows = (ViewGroup) host.findViewById(R.id.technician_home_business);
		assertFalse(text(rows).contains("Fast help"));
		rows.getChildAt(1).performClick();
		assertEquals(DiagnosisMain.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private static java.util.List<String> text(ViewGroup group) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			texts.add(((TextView) child).getText().toString());
		}
		return texts;
	}
}
