package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.o2o.activity.CarGroupOrderPayActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Orders;

/** Program B's car-group service order: points, then PayPal (the real SDK), which answers unpaid here. */
public class CarGroupOrderJobsTest extends MallJobTest {

	@Test
	public void payPalLeavesTheCarGroupOrderUnpaid() throws Exception {
		String me = customer("Pia PayPal");
		server.groups.put("7701", new JSONObject().put("id", "7701").put("name", "Weekend riders")
				.put("members", new JSONArray().put(me).put("100001")));
		// the order as the car group's submit screen asks for it: 2 cars, 100 points
		AtomicReference<GroupOrderEntry> made = new AtomicReference<GroupOrderEntry>();
		new OrderInterfaces(RuntimeEnvironment.getApplication()).createGroupOrder("7701", "100",
				(state, cmd, code, msg, order) -> made.set(order));
		until(() -> made.get() != null);
		assertEquals(2.37, made.get().getAmount(), 0.001);

		CarGroupOrderPayActivity pay = Robolectric.buildActivity(CarGroupOrderPayActivity.class,
				new Intent().putExtra("groupOrder", made.get())).setup().get();
		untilShown(pay, "Weekend riders");
		click(pay, R.id.btnPaypalPay);
		untilStarted(PaymentActivity.class);
		Intent payPal = started(PaymentActivity.class);
		Intent service = shadowOf(pay).getNextStartedService();
		while (service != null && !PayPalService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(pay).getNextStartedService();
		}
		assertNotNull("PayPal's service started", service);
		// PayPal answers: not paid
		shadowOf(pay).receiveResult(payPal, Activity.RESULT_CANCELED, null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(Orders.TO_PAY, server.orders.get(String.valueOf(made.get().getOrder_id())).getInt("status"));
	}
}
