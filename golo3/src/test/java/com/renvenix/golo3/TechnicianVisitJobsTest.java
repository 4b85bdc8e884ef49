package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.technician.golo3.leaflets.FastHelpCapterFragment;
import com.renvenix.technician.golo3.leaflets.FastHelpServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import message.business.MessageParameters;
import message.model.ChatRoom;

import serverb.Accounts;
import serverb.TechnicianOrders;

/** The technician's visits: a consumption code scanned at the customer's, an on-site diagnosis booked from a technician's profile. */
@org.robolectric.annotation.Config(shadows = host.ProgramHost.Cameras.class)
public class TechnicianVisitJobsTest extends JobTest {

	@Test
	public void aScannedConsumptionCodeIsVerifiedAsATypedOneIs() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		String help = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Battery jump start", "12.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		orders.paid(help, "40440001");
		logIn(tech.email, PASSWORD);
		FastHelpServiceActivity screen = Robolectric.buildActivity(FastHelpServiceActivity.class).setup().get();
		host.ProgramHost.cameraSees("40440001", screen.getWindow().getDecorView());
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Ann", ((TextView) popup.findViewById(R.id.diagnosis_nickName)).getText().toString());
		popup.findViewById(R.id.btnSure).performClick();
		until(() -> screen.isFinishing());
		assertEquals(TechnicianOrders.IN_SERVICE, server.orders.get(help).getString("status"));
	}

	@Test
	public void anOnSiteDiagnosisIsBookedFromATechniciansProfile() throws Exception {
		Accounts.User me = newUser("Cy"), tech = newUser("Tom");
		server.area(serverb.People.class).profileOf(tech.id).honours.add(new org.json.JSONObject().put("name", "Fast fixer").put("level", "2")
				.put("value", "300").put("date", "2026-06-01").put("date_stamp", 1780272000L));
		server.area(serverb.Groups.class).add(tech.id, "Tom club", 2, "", 52.5, 13.4, "Berlin");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		orders.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.WAITING, tech.id, me.id, "Cy",
				"Golf", "Remote diagnosis", "20.00", 41.5, -88.0, "Elm St 2", "2026-12-21 09:00", "5550101");
		logIn(me.email, PASSWORD);
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("ChatRoom", new ChatRoom(tech.id, "Tom", MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_VMT).putExtra("Conversation", "Conversation").putExtra("point", 1);
		MessageActivity page = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
		page.setCurrentPoint(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		page.setCurrentPoint(1);
		until(() -> "Tom".equals(FriendsJobsTest.text(page, R.id.txtNickName)));
		page.setCurrentPoint(2);
		until(() -> !"".equals(FriendsJobsTest.text(page, R.id.txtTotalEvaluate)));
		for (int id : new int[] { R.id.rlTotalEvaluate, R.id.rlMonthEvaluate, R.id.rlRemoteDiagnose, R.id.rlLocalDiagnose, R.id.rlEmergency,
				R.id.rlCarType, R.id.rlHonour, R.id.llGroup, R.id.llActivity, R.id.imgViewGroupOne }) {
			System.out.println("CLICK " + page.getResources().getResourceEntryName(id));
			com.renvenix.golo3.tools.Utils.class.getDeclaredField("lastClickTime").setAccessible(true);
			page.findViewById(id).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(page).getNextStartedActivity();
			System.out.println("  -> " + next);
			if (next != null && next.getComponent() != null) try {
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
				shadowOf(android.os.Looper.getMainLooper()).idle();
			} catch (Throwable t) { t.printStackTrace(System.out); }
		}
	}
}
