package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderSubmitActivity;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Orders;

/** Program B's order jobs: fill a goods order, pay it, my orders, order detail. */
public class OrderJobsTest extends MallJobTest {

	/** Buys one of the goods from its detail screen and fills the order as typed; answers the submit screen. */
	private static IndOrderSubmitActivity fillOrder(String goodsId, String name, String phone, String address)
			throws Exception {
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		until(() -> detail.findViewById(R.id.o2o_ind_buy_id) != null);
		click(detail, R.id.o2o_ind_buy_id);
		IndOrderSubmitActivity submit = open(IndOrderSubmitActivity.class);
		((EditText) submit.findViewById(R.id.order_customer_name_edt)).setText(name);
		((EditText) submit.findViewById(R.id.order_customer_phone_edt)).setText(phone);
		((EditText) submit.findViewById(R.id.order_customer_address_edt)).setText(address);
		return submit;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The newest order of the user on the server. */
	private static JSONObject lastOrder(String user) {
		JSONObject last = null;
		for (JSONObject o : server.orders.values()) {
			if (user.equals(o.optString("user_id")) && (last == null || o.optInt("id") > last.optInt("id"))) {
				last = o;
			}
		}
		return last;
	}

	@Test
	public void goodsOrderNeedsAnAddressThenGoesToPay() throws Exception {
		wallet();
		String me = customer("Olga Order");
		IndOrderSubmitActivity submit = fillOrder("g-102", "Olga Order", "0301112233", "");
		click(submit, R.id.o2o_order_submit_btn);
		assertEquals(string(R.string.fill_shipping_address), ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.order_customer_address_edt)).setText("5 Lake Street");
		click(submit, R.id.o2o_order_submit_btn);
		until(() -> lastOrder(me) != null);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		untilShown(pay, "59.90", "5 Lake Street", "Olga Order");
		JSONObject order = lastOrder(me);
		assertEquals("59.90", order.getString("amount"));
		assertEquals(Orders.TO_PAY, order.getInt("status"));
		assertEquals("5 Lake Street", order.getString("contactAddress"));
	}

	@Test
	public void balancePaysTheOrderWithThePayPasswordOnly() throws Exception {
		wallet();
		String me = customer("Bea Balance");
		server.balances.put(me, new BigDecimal("250.00"));
		server.payPasswords.put(me, "135790");
		IndOrderSubmitActivity submit = fillOrder("g-101", "Bea Balance", "0304445566", "9 Hill Road");
		click(submit, R.id.o2o_order_submit_btn);
		until(() -> lastOrder(me) != null);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		untilShown(pay, "250");

		payByBalance(pay, "111111");
		until(() -> string(R.string.trans_fail_pwy_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Orders.TO_PAY, lastOrder(me).getInt("status"));

		payByBalance(pay, "135790");
		until(() -> lastOrder(me).optInt("status") == Orders.TO_REVIEW);
		assertEquals(new BigDecimal("51.00"), server.balances.get(me));
		Intent done = started(ApplicationConfig.getTechnicianOrderDetail());
		assertEquals(lastOrder(me).getString("id"), done.getStringExtra("orderId"));
	}

	/** Picks "pay from balance" and types the pay password into the dialog it asks with. */
	private static void payByBalance(IndOrderPayActivity pay, String password) {
		click(payRow(pay, 200));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.pass_edits)).setText(password);
		click(dialog.findViewById(R.id.confirm));
	}

	/** The pay screen's row of a channel. */
	static View payRow(IndOrderPayActivity pay, int channel) {
		ViewGroup rows = (ViewGroup) pay.findViewById(R.id.pay_btn_lyt);
		for (int i = 0; i < rows.getChildCount(); i++) {
			Object tag = rows.getChildAt(i).getTag();
			if (tag instanceof PayWay && ((PayWay) tag).channel == channel) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no pay row " + channel);
	}
}
