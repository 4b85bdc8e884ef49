/*
 * Drives two ways of paying a car group's service order through Robolectric screens, against an
 * in-process test server whose balances, groups and orders maps the tests seed and later read
 * back. The PayPal test creates the order through OrderInterfaces and hands it to the pay screen.
 * It checks the amount in the PayPal payment intent and that PayPalService was started, then
 * returns a cancelled result and expects the order to stay unpaid. The points test stores the
 * group and its shared car count in the local database before opening the submit screen. It then
 * types more points than allowed, watches the field being capped, and checks the server's order
 * status and remaining balance.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.o2o.activity.CarGroupOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderPayActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderSubmitActivity;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Orders;

/** Program B's car-group service order: paid by points (integral), or by PayPal (the real SDK), which answers unpaid here. */
public class CarGroupOrderJobsTest extends MallJobTest {

	@Test
	public void payPalLeavesTheCarGroupOrderUnpaid() throws Exception {
		String me = customer("Pia PayPal");
		server.balances.put(me, new BigDecimal("100"));
		// The server group lists the customer and a second member id; the pay screen later shows
		// this group's name, which the test waits for.
		server.groups.put("7701", new JSONObject().put("id", "7701").put("name", "Weekend riders")
				.put("members", new JSONArray().put(me).put("100001")));
		// the order as the car group's submit screen asks for it: 2 cars, 100 points
		AtomicReference<GroupOrderEntry> made = new AtomicReference<GroupOrderEntry>();
		// The callback only records the returned order; createGroupOrder answers asynchronously,
		// so the next line waits until the reference is set before reading it.
		new OrderInterfaces(RuntimeEnvironment.getApplication()).createGroupOrder("7701", "100",
				(state, cmd, code, msg, order) -> made.set(order));
		until(() -> made.get() != null);
		// The entry's amount is numeric, so it is compared with a tolerance of 0.001 rather than
		// exactly.
		assertEquals(2.32, made.get().getAmount(), 0.001);

		// The very entry the create call returned goes to the pay screen under the groupOrder
		// extra, so the screen pays that order id.
		CarGroupOrderPayActivity pay = Robolectric.buildActivity(CarGroupOrderPayActivity.class,
				new Intent().putExtra("groupOrder", made.get())).setup().get();
		// Waiting for the group name ensures the pay screen has finished loading before its PayPal
		// button is clicked.
		untilShown(pay, "Weekend riders");
		click(pay, R.id.btnPaypalPay);
		untilStarted(PaymentActivity.class);
		Intent payPal = started(PaymentActivity.class);
		// The PayPalPayment parcel in the started PaymentActivity intent gives its amount as the
		// string 2.32 in JSON form, the same value as the order amount asserted above.
		assertEquals("2.32", ((PayPalPayment) payPal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject().getString("amount"));
		// Started services are taken one at a time until PayPalService turns up, since the pay
		// screen may start others first; if none matches, service ends as null and the assert
		// below fails.
		Intent service = shadowOf(pay).getNextStartedService();
		while (service != null && !PayPalService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(pay).getNextStartedService();
		}
		assertNotNull("PayPal's service started", service);
		// PayPal answers: not paid
		shadowOf(pay).receiveResult(payPal, Activity.RESULT_CANCELED, null);
		// Delivering RESULT_CANCELED with no data to the pay screen stands for PayPal not paying;
		// the screen must answer with the pay_failed toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
		// The entry keeps the order id as a number while the server's orders map is keyed by
		// string, hence String.valueOf; the status must still be TO_PAY.
		assertEquals(Orders.TO_PAY, server.orders.get(String.valueOf(made.get().getOrder_id())).getInt("status"));
	}

	@Test
	public void integralPaysTheWholeCarGroupServiceUpToItsCars() throws Exception {
		wallet();
		String me = customer("Ike Integral");
		// The seeded 300 points exceed what this order accepts, so the cap on the points field is
		// exercised below.
		server.balances.put(me, new BigDecimal("300"));
		server.groups.put("7702", new JSONObject().put("id", "7702").put("name", "Night riders")
				.put("members", new JSONArray().put(me).put("100001")));
		// the group as the app keeps it: 2 cars share the service
		GroupEntity group = new GroupEntity("7702", 1);
		// The group is saved locally with two shared cars because the submit screen reads the
		// stored group, not the server copy, when it opens for this id.
		group.setGroup_name("Night riders");
		group.setCount_car_share(2);
		group.setRefuse("0");
		DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
		// as the car group's settings open it for a new order
		CarGroupOrderSubmitActivity submit = Robolectric.buildActivity(CarGroupOrderSubmitActivity.class,
				new Intent().putExtra("groupId", 7702L)).setup().get();
		// Waiting until the usable-points label starts with 300 means the seeded balance has
		// arrived from the server before anything is typed.
		until(() -> ((TextView) submit.findViewById(R.id.txtCanUseIntegral)).getText().toString().startsWith("300"));
		EditText points = (EditText) submit.findViewById(R.id.editUseIntegral);
		// setText fires the field's text watchers as typing would; 300 is over the allowed sum, so
		// the screen toasts hongbao_over_sum and rewrites the field to 240.
		points.setText("300");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hongbao_over_sum), ShadowToast.getTextOfLatestToast());
		assertEquals("240", points.getText().toString());
		click(submit, R.id.btnSubmit);
		untilStarted(CarGroupOrderDetailActivity.class);
		// The detail screen receives the paid order as a serializable extra, and its id is used to
		// look the order up on the server.
		GroupOrderEntry order = (GroupOrderEntry) started(CarGroupOrderDetailActivity.class).getSerializableExtra("groupOrder");
		assertEquals(Orders.TO_SERVE, server.orders.get(String.valueOf(order.getOrder_id())).getInt("status"));
		// The 300 seeded minus the 240 spent leaves 60, and because points covered the order it
		// moves straight to TO_SERVE.
		assertEquals(new BigDecimal("60"), server.balances.get(me));
	}
}
