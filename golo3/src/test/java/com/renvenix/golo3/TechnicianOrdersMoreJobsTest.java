package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import serverb.Accounts;
import serverb.TechnicianOrders;

/** The technician's work: a service order's page, the maintenance package, diagnosis reports. */
public class TechnicianOrdersMoreJobsTest extends JobTest {

	@Test
	public void aFastHelpOrderShowsItsCustomerWhoseRowCallsThem() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		String help = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Battery jump start", "12.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		orders.paid(help, "40430001");
		logIn(tech.email, PASSWORD);
		FastHelpActivity page = Robolectric.buildActivity(FastHelpActivity.class,
				new Intent().putExtra("order_id", help).putExtra("type", TechnicianOrders.FAST_HELP)).setup().get();
		TechnicianJobsTest.locate(41.0, -88.0);
		TextView name = (TextView) page.findViewById(R.id.user_name);
		until(() -> "Ann".equals(name.getText().toString()));
		assertEquals("Battery jump start", ((TextView) page.findViewById(R.id.rush_label)).getText().toString());
		assertEquals("Main St 1", ((TextView) page.findViewById(R.id.order_addr)).getText().toString());
		assertEquals(page.getString(R.string.diagnosis_wait_service),
				((TextView) page.findViewById(R.id.order_status)).getText().toString());
		View phone = page.findViewById(R.id.phone_llayout);
		assertEquals(View.VISIBLE, phone.getVisibility());
		phone.performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());
	}
}
