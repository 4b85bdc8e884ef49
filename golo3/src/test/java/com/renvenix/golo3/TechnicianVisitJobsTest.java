/*
 * Plays two technician-visit flows end to end against the in-process server, plus two checks
 * around booking. A fast-help order paid with a consumption code is verified by letting the camera
 * shadow, configured on the class, see that code on the fast-help screen. It then runs the same
 * checks a typed code goes through. An on-site diagnosis is booked from a chat's technician pages
 * through the submit form, the confirmation and the order detail, and the stored order is checked.
 * The last two tests cover a 12:20 booking with the clock at nine, and the customer's page of a
 * booked order.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInConfirmActivity;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInSubmitActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.view.timepicker.WheelView;
import com.renvenix.technician.golo3.leaflets.FastHelpServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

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
		// Marks the order paid with the consumption code the scan must match.
		orders.paid(help, "40440001");
		logIn(tech.email, PASSWORD);
		FastHelpServiceActivity screen = Robolectric.buildActivity(FastHelpServiceActivity.class).setup().get();
		// The camera shadow reads this code as if it were in front of the fast-help screen's
		// window.
		host.ProgramHost.cameraSees("40440001", screen.getWindow().getDecorView());
		// From here on, the checks are the shared ones for a typed code.
		TechnicianJobsTest.customerConfirmed(screen, help);
	}

	@Test
	public void anOnSiteDiagnosisIsBookedFromATechniciansProfile() throws Exception {
		Accounts.User me = newUser("Cy"), tech = newUser("Tom");
		logIn(me.email, PASSWORD);
		// a technician's chat (as the technician lists open it), swiped to its profile and card pages as the user does
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("ChatRoom", new ChatRoom(tech.id, "Tom", MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_VMT).putExtra("Conversation", "Conversation");
		MessageActivity page = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
		// Each setCurrentPoint moves the chat pager; idling the main looper runs the work the
		// switch posts before the next move.
		page.setCurrentPoint(0);
		shadowOf(Looper.getMainLooper()).idle();
		page.setCurrentPoint(1);
		// Page 1 is the technician's profile and page 2 the card; each wait makes sure a page has
		// loaded before going on, and then back to page 1.
		until(() -> "Tom".equals(FriendsJobsTest.text(page, R.id.txtNickName)));
		page.setCurrentPoint(2);
		until(() -> !"".equals(FriendsJobsTest.text(page, R.id.txtTotalEvaluate)));
		page.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page drops a click soon after another
		page.findViewById(R.id.order_diag_in_door).performClick();
		// Finds the booking form among the page's started intents; it opens for this technician.
		Intent book = SettingJobsTest.started(page, i -> DiagDoorInSubmitActivity.class.getName().equals(i.getComponent().getClassName()));
		assertEquals(tech.id, book.getStringExtra("techId"));

		DiagDoorInSubmitActivity form = Robolectric.buildActivity(DiagDoorInSubmitActivity.class, book).setup().get();
		form.findViewById(R.id.diag_service_submit_btn).performClick();
		// Submitting with no fee only toasts the enter-sum tip.
		assertEquals(form.getString(R.string.input_sum_tips_str), ShadowToast.getTextOfLatestToast());
		SettingJobsTest.type(form, R.id.server_total_fee, "25.00");
		SettingJobsTest.type(form, R.id.service_phone_num_edt, "5550199");
		SettingJobsTest.type(form, R.id.service_comment_edit, "Engine light on");
		// The wheel view's first child holds the date and time wheels in order; child 0 is the
		// year.
		WheelView year = (WheelView) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.wheel_view)).getChildAt(0)).getChildAt(0);
		year.setCurrentItem(year.getCurrentItem() + 1); // next year
		// With fee, phone, note and a time next year, submitting opens the confirmation.
		form.findViewById(R.id.diag_service_submit_btn).performClick();
		Intent confirm = SettingJobsTest.started(form, i -> DiagDoorInConfirmActivity.class.getName().equals(i.getComponent().getClassName()));

		DiagDoorInConfirmActivity sure = Robolectric.buildActivity(DiagDoorInConfirmActivity.class, confirm).setup().get();
		sure.findViewById(R.id.btn_submit).performClick();
		SettingJobsTest.started(sure, i -> OrderDetailDiagDoorInActivity.class.getName().equals(i.getComponent().getClassName()));
		// Keeps the last server order sold by this technician; the test makes no other order for
		// him, so it is the booking.
		JSONObject booked = null;
		for (JSONObject o : server.orders.values()) {
			booked = tech.id.equals(o.optString("seller_id")) ? o : booked;
		}
		// The booking waits, is bought by this user and carries the typed fee and note.
		assertEquals(TechnicianOrders.WAITING, booked.getString("status"));
		assertEquals(me.id, booked.getJSONObject("buyer").getString("user_id"));
		assertEquals("25.00", booked.getString("amount"));
		assertEquals("Engine light on", booked.getJSONObject("sub").getString("comment"));
	}

	/** The form's wheels are 24-hour: a time from 12:00 to 12:59 later today is taken (the phone's clock reads nine). */
	@Test
	public void anOnSiteDiagnosisAtTwelveTwentyIsBookedBeforeNoon() throws Exception {
		Accounts.User me = newUser("Noa"), tech = newUser("Ned");
		logIn(me.email, PASSWORD);
		// clockAt(9) puts the phone's clock at nine, as the test's doc says.
		clockAt(9);
		DiagDoorInSubmitActivity form = Robolectric.buildActivity(DiagDoorInSubmitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiagDoorInSubmitActivity.class).putExtra("techId", tech.id)).setup().get();
		SettingJobsTest.type(form, R.id.server_total_fee, "25.00");
		SettingJobsTest.type(form, R.id.service_phone_num_edt, "5550199");
		ViewGroup wheels = (ViewGroup) ((ViewGroup) form.findViewById(R.id.wheel_view)).getChildAt(0);
		((WheelView) wheels.getChildAt(3)).setCurrentItem(12);
		((WheelView) wheels.getChildAt(4)).setCurrentItem(2); // 12:20 today
		// 12:20 is later than the clock's nine, so the form accepts it and opens the confirmation.
		form.findViewById(R.id.diag_service_submit_btn).performClick();
		SettingJobsTest.started(form, i -> DiagDoorInConfirmActivity.class.getName().equals(i.getComponent().getClassName()));
	}

	/** The booking's page, as the confirmation opens it for the customer: the technician, the time and the fee. */
	@Test
	public void theCustomerSeesTheBookedOnSiteDiagnosis() throws Exception {
		Accounts.User me = newUser("Cleo"), tech = newUser("Tara");
		// The order is made already waiting, with the on-site service and a fixed fee and time.
		String id = server.area(TechnicianOrders.class).add(TechnicianOrders.APPOINTMENT, TechnicianOrders.WAITING, tech.id, me.id,
				"Cleo", "", TechnicianOrders.ON_SITE, "30.00", 41.0, -88.0, "Elm St 2", "2027-01-05 10:00", "5550142");
		logIn(me.email, PASSWORD);
		Intent page = new Intent(RuntimeEnvironment.getApplication(), OrderDetailDiagDoorInActivity.class)
				.putExtra("intentType", 9).putExtra("orderId", id);
		OrderDetailDiagDoorInActivity screen = Robolectric.buildActivity(OrderDetailDiagDoorInActivity.class, page).setup().get();
		// The technician's name arrives with the loaded order; the time is shown as stored.
		until(() -> "Tara".equals(FriendsJobsTest.text(screen, R.id.door_in_tech_name)));
		assertEquals("2027-01-05 10:00", FriendsJobsTest.text(screen, R.id.o2o_order_subscribe_time));
	}
}
