/*
 * Tests of the mall's order flow that build each screen with the extras its caller would pass,
 * type and tap as a user would, then poll with until on the views or on the shared server's
 * orders, balances and pay passwords. Checks cover the stored order (amount, status, contact,
 * invoice), the red-packet balance, the latest toast, and which screen each step starts next.
 * fillOrder and detailToGoOn bring a test to a filled submit screen, and payScreen brings one to a
 * pay screen with its rows built. lastOrder, payRow and payByBalance turn what a test needs into
 * lookups on the server or the screen.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderSubmitActivity;
import com.renvenix.golo3.o2o.activity.InvoiceInfoActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;
import com.renvenix.golo3.o2o.activity.SerSubscribeActivity;
import com.renvenix.golo3.o2o.activity.SerSubscribeSubmitAty;
import com.renvenix.golo3.o2o.activity.ShoppingCartActivity;
import com.renvenix.golo3.o2o.adapter.OrderListAdapter;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.timepicker.WheelView;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Business;
import serverb.Orders;

/** Program B's order jobs: fill a goods order, pay it, my orders, order detail. */
public class OrderJobsTest extends MallJobTest {

	/** Buys one of the goods from its detail screen and fills the order as typed; answers the submit screen. */
	private static IndOrderSubmitActivity fillOrder(String goodsId, String name, String phone, String address)
			throws Exception {
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		// The buy button is polled for rather than clicked at once, because the detail screen may
		// not have it in its layout yet when setup returns.
		until(() -> detail.findViewById(R.id.o2o_ind_buy_id) != null);
		click(detail, R.id.o2o_ind_buy_id);
		// The submit screen taken here is the one the buy tap started.
		IndOrderSubmitActivity submit = open(IndOrderSubmitActivity.class);
		// the screen works out what is left to pay once the wallet tells the red packets at hand
		until(() -> ((TextView) submit.findViewById(R.id.need_pay_price)).getText().length() > 0);
		((EditText) submit.findViewById(R.id.order_customer_name_edt)).setText(name);
		((EditText) submit.findViewById(R.id.order_customer_phone_edt)).setText(phone);
		((EditText) submit.findViewById(R.id.order_customer_address_edt)).setText(address);
		// Nothing is submitted, so a caller can tap submit itself and check validation, as the
		// address test does by passing an empty address.
		return submit;
	}

	/**
	 * Resolves through the application context, so asserts compare against the same localised text
	 * the screens toast.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The newest order of the user on the server. */
	private static JSONObject lastOrder(String user) {
		// Starts at null, so a user with no orders gives null; tests poll on that until a submit
		// has reached the server.
		JSONObject last = null;
		for (JSONObject o : server.orders.values()) {
			// Keeps the highest numeric id: with ids 7 and 12 the order 12 wins. optInt gives 0
			// for a missing id, and with equal ids the one found first stays because the test is
			// strict.
			if (user.equals(o.optString("user_id")) && (last == null || o.optInt("id") > last.optInt("id"))) {
				last = o;
			}
		}
		return last;
	}

	/**
	 * Two goods put in the cart become one order of both. 59.90 for g-102 plus 19.50 for g-201
	 * gives the 79.40 checked below.
	 */
	@Test
	public void theCartIsOrderedWholeAndEmptied() throws Exception {
		wallet();
		String me = customer("Carl Cart");
		// Each goods goes in through its own detail screen, as a user adds them one at a time.
		for (String goodsId : new String[] { "g-102", "g-201" }) {
			IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
					new Intent().putExtra("goodsId", goodsId)).setup().get();
			until(() -> detail.findViewById(R.id.o2o_in_shop_cart_id) != null);
			click(detail, R.id.o2o_in_shop_cart_id);
		}
		ShoppingCartActivity cart = open(ShoppingCartActivity.class);
		// Waiting for both names shows that both adds reached the cart before it is submitted.
		untilShown(cart, "Battery tester", "Wiper blades");
		click(cart, R.id.shopping_cart_submit_order);
		IndOrderSubmitActivity submit = open(IndOrderSubmitActivity.class);
		// Same wait as in fillOrder: the pay-due field is filled only once the wallet's answer is
		// in.
		until(() -> ((TextView) submit.findViewById(R.id.need_pay_price)).getText().length() > 0);
		type(submit, R.id.order_customer_name_edt, "Carl Cart");
		type(submit, R.id.order_customer_phone_edt, "0302223344");
		type(submit, R.id.order_customer_address_edt, "4 Wood Way");
		click(submit, R.id.o2o_order_submit_btn);
		// The order is stored after an asynchronous request, so it is polled for before it is
		// read.
		until(() -> lastOrder(me) != null);
		JSONObject order = lastOrder(me);
		assertEquals("79.40", order.getString("amount"));
		assertEquals(2, order.getJSONArray("items").length());
		// Polled rather than asserted once, since the local cart table is cleared some time after
		// the submit.
		until(() -> new ShoppingCartDao(submit).queryCart().isEmpty());
	}

	/** Goods put in the cart keep their red-packet allowance: the cart's order offers it as "buy now" does. */
	@Test
	public void theCartKeepsTheRedPacketAllowance() throws Exception {
		// g-101 carries a red-packet allowance of 20.00; the cart path must show the same figure
		// that buy now does.
		wallet();
		customer("Rita Redcart");
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "g-101")).setup().get();
		until(() -> detail.findViewById(R.id.o2o_in_shop_cart_id) != null);
		click(detail, R.id.o2o_in_shop_cart_id);
		ShoppingCartActivity cart = open(ShoppingCartActivity.class);
		untilShown(cart, "OBD connector");
		click(cart, R.id.shopping_cart_submit_order);
		IndOrderSubmitActivity submit = open(IndOrderSubmitActivity.class);
		until(() -> ((TextView) submit.findViewById(R.id.can_use_hongbao_price)).getText().length() > 0);
		// endsWith lets the label carry any text before the amount.
		assertTrue(((TextView) submit.findViewById(R.id.can_use_hongbao_price)).getText().toString().endsWith("20.00"));
	}

	/**
	 * A service booking is refused without a contact phone, then goes through once the phone, a
	 * later time and a map place are given.
	 */
	@Test
	public void bookingAServiceNeedsAPhoneAndALaterTime() throws Exception {
		String me = customer("Bo Booking");
		// as the service detail's "subscribe" opens it
		SerSubscribeActivity book = Robolectric.buildActivity(SerSubscribeActivity.class, new Intent()
				.putExtra("product_id", "s-301").putExtra("product_name", "Oil change").putExtra("price", "49.00")
				.putExtra("adapt_auto", "[{\"name\":\"Golf\"},{\"name\":\"Passat\"}]").putExtra("shopperPhone", "030 1234567")
				.putExtra("shopName", "Ring Road Auto Service")).setup().get();
		// Waits until the time wheels have been added, because nextYear reaches into their
		// children.
		until(() -> book.findViewById(R.id.wheel_view) != null && ((ViewGroup) book.findViewById(R.id.wheel_view)).getChildCount() > 0);
		ViewGroup wheels = (ViewGroup) book.findViewById(R.id.wheel_view);
		click(book, R.id.btn_submit);
		// The first submit has only the phone missing, so the latest toast must be the
		// missing-phone text.
		assertEquals(string(R.string.emergency_mobile), ShadowToast.getTextOfLatestToast());
		type(book, R.id.et_contact_phone, "0306667788");
		// Moves the picked time into next year so that it lies after now.
		nextYear(wheels);
		// where: picked on the map screen
		click(book, R.id.txt_address_point);
		// The place the map screen would answer with; receiveResult hands it to the booking screen
		// as that screen's own result.
		LocationResult place = new LocationResult();
		place.setLclatlng(new LcLatlng(52.51, 13.41));
		place.setAddress("8 Canal Street");
		// started gives the exact intent the address tap launched, which receiveResult needs in
		// order to match the request.
		shadowOf(book).receiveResult(started(LocationSearchActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("result", place));
		click(book, R.id.btn_submit);
		SerSubscribeSubmitAty confirm = open(SerSubscribeSubmitAty.class);
		click(confirm, R.id.btn_submit);
		// no car of the user is among the models it fits: asked, and booked anyway
		click(ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok));
		until(() -> lastOrder(me) != null);
		JSONObject order = lastOrder(me);
		assertEquals("Oil change", order.getString("title"));
		assertEquals("8 Canal Street", order.getString("contactAddress"));
		assertEquals(Orders.TO_PAY, order.getInt("status"));
		// E.g. a booking made in a year Y must have a subTime starting with Y+1.
		String nextYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1);
		assertTrue(order.getString("subTime").startsWith(nextYear));
	}

	/** A year from now, as the user turns the year wheel of the time picker. */
	private static void nextYear(ViewGroup wheels) {
		// Takes the first child of the first column as the year wheel; moving it one item on is
		// what the booking test then reads as next year in subTime.
		WheelView year = (WheelView) ((ViewGroup) wheels.getChildAt(0)).getChildAt(0);
		year.setCurrentItem(year.getCurrentItem() + 1);
	}

	@Test
	public void bookingAMaintenancePackageNeedsTheCustomersNameThenGoesToPay() throws Exception {
		wallet();
		String me = customer("Max Maint");
		// nanoTime makes the goods id new on every run, so it cannot clash with goods already on
		// the shared server.
		String setId = "set-" + System.nanoTime();
		// goodsType is set on the server's goods record that goods(...) returns.
		server.area(Business.class).goods(setId, 1, 21, "shop-1", "Oil service set", "30.00", "35.00").goodsType = 3;
		// the package as its page books it
		Goods set = new Goods();
		set.setId(setId);
		set.setName("Oil service set");
		set.setPrice("30.00");
		// Location is switched on before the screen starts; the phone's position is given only
		// after setup.
		locationOn();
		BusiMaintSubscribActivity book = Robolectric.buildActivity(BusiMaintSubscribActivity.class,
				new Intent().putExtra("goods", set)).setup().get();
		phoneAt(52.51, 13.41);
		until(() -> ((TextView) book.findViewById(R.id.can_use_hongbao_price)).getText().length() > 0);
		click(book, R.id.o2o_order_submit_btn);
		// The name is checked first: the submit fails with the name toast while all contact fields
		// are still empty.
		assertEquals(string(R.string.fill_messrs), ShadowToast.getTextOfLatestToast());
		type(book, R.id.order_customer_name_edt, "Max Maint");
		type(book, R.id.order_customer_phone_edt, "0304443322");
		type(book, R.id.order_customer_address_edt, "6 Oak Road");
		click(book, R.id.o2o_order_submit_btn); // at the time the form offers: the current ten minutes
		// Waits for the pay screen to be started before opening it.
		untilStarted(BusiMaintPayActivity.class);
		// the pay screen offers the ways to pay
		untilShown(open(BusiMaintPayActivity.class), "Pay from balance");
		JSONObject order = lastOrder(me);
		assertEquals("Oil service set", order.getString("title"));
		assertEquals("Max Maint", order.getString("contactName"));
		assertEquals(Orders.TO_PAY, order.getInt("status"));
	}

	/**
	 * Red packets on a service order are capped by that order's limit. s-301 costs 49.00 and its
	 * cap is 10.00, so typing 15 is refused, the amount becomes 49.00 - 10.00 = 39.00, and the
	 * balance goes from 30.00 to 20.00.
	 */
	@Test
	public void aServiceOrderTakesRedPacketsUpToItsLimit() throws Exception {
		wallet();
		String me = customer("Rita Red");
		server.balances.put(me, new BigDecimal("30.00"));
		// Placed with an empty contact name and address; only the phone is given.
		String id = orders().place(me, "s-301", 1, "", "0301110000", "").getString("id");
		// as the order list goes on with a service order to pay that may use red packets
		Object[] next = detailToGoOn(id);
		OrderSumbitActivity submit = Robolectric.buildActivity(OrderSumbitActivity.class, new Intent()
				.putExtra("order_bean", (OrderBean) next[0]).putExtra("goods", (Goods) next[2])).setup().get();
		// the field is enabled from the start: the limit shows once the wallet told the red packets at hand
		until(() -> ((TextView) submit.findViewById(R.id.can_use_hongbao_price)).getText().length() > 0);
		assertTrue(submit.findViewById(R.id.red_packet_use_edit).isEnabled());
		// type uses setText, so the over-limit toast comes straight from the typing, before any
		// tap.
		type(submit, R.id.red_packet_use_edit, "15");
		assertEquals(string(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		click(submit, R.id.o2o_order_submit_btn);
		// none of the user's cars is among the models it fits: asked, and ordered anyway
		click(ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok));
		// Polled on the server because the red packets used are written only once the submit
		// request is answered.
		until(() -> "10.00".equals(server.orders.get(id).optString("useHongbaoSum")));
		assertEquals("39.00", server.orders.get(id).getString("amount"));
		assertEquals(new BigDecimal("20.00"), server.balances.get(me));
		// its pay screen holds no data plan's rows
		untilStarted(OrderPayActivity.class);
		OrderPayActivity pay = openPay(OrderPayActivity.class);
		assertFalse(pay.findViewById(R.id.order_valid_date_tvw).isShown());
		// the field holds the limit as "10.00": the pay screen gets it as the red packets used
		assertEquals(10f, ((OrderBean) pay.getIntent().getParcelableExtra("order_bean")).getUsedHongbaoAmount(), 0.001f);
	}

	/**
	 * A bean whose id has been blanked is refused with the invalid-status toast once the dialog is
	 * confirmed.
	 */
	@Test
	public void aServiceOrderWithoutItsIdIsRefusedAndTheSendingDialogCloses() throws Exception {
		wallet();
		String me = customer("Ian Idless");
		String id = orders().place(me, "s-301", 1, "", "0301110000", "").getString("id");
		Object[] next = detailToGoOn(id);
		OrderBean bean = (OrderBean) next[0];
		// An empty id, rather than null, is what the submit screen gets in this case.
		bean.setId("");
		OrderSumbitActivity submit = Robolectric.buildActivity(OrderSumbitActivity.class, new Intent()
				.putExtra("order_bean", bean).putExtra("goods", (Goods) next[2])).setup().get();
		click(submit, R.id.o2o_order_submit_btn);
		click(ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok));
		assertEquals(string(R.string.invalid_order_status), ShadowToast.getTextOfLatestToast());
		// The false result is what this test takes as the sending dialog having already closed by
		// the time of the refusal.
		assertFalse(com.renvenix.golo3.view.GoloProgressDialog.dismissProgressDialog(submit));
	}

	/** What the order list hands on for an order it goes on with (event 12). */
	private static Object[] detailToGoOn(String id) throws Exception {
		// A fresh OrderLogic, so its only listener is the one added below.
		OrderLogic logic = new OrderLogic(RuntimeEnvironment.getApplication());
		// The lambda cannot assign a local variable; the atomic holder also makes a callback from
		// another thread visible to the polling loop.
		AtomicReference<Object[]> next = new AtomicReference<Object[]>();
		logic.setListener(12, (sender, event, args) -> next.set(args));
		// Both null arguments are the ones this path is driven with here.
		logic.getDetailAndGoSomeWhere(id, null, null);
		until(() -> next.get() != null);
		return next.get();
	}

	/**
	 * A goods order with an empty shipping address is refused, then placed once the address is
	 * typed: 59.90 for one g-102.
	 */
	@Test
	public void goodsOrderNeedsAnAddressThenGoesToPay() throws Exception {
		wallet();
		String me = customer("Olga Order");
		IndOrderSubmitActivity submit = fillOrder("g-102", "Olga Order", "0301112233", "");
		click(submit, R.id.o2o_order_submit_btn);
		assertEquals(string(R.string.fill_shipping_address), ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.order_customer_address_edt)).setText("5 Lake Street");
		click(submit, R.id.o2o_order_submit_btn);
		untilStarted(IndOrderPayActivity.class);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		untilShown(pay, "59.90", "5 Lake Street", "Olga Order");
		JSONObject order = lastOrder(me);
		assertEquals("59.90", order.getString("amount"));
		assertEquals(Orders.TO_PAY, order.getInt("status"));
		assertEquals("5 Lake Street", order.getString("contactAddress"));
	}

	/** Opens the pay screen the app started once it has built its views, which it does on the wallet's answer. */
	static <T extends Activity> T openPay(Class<T> screen) throws InterruptedException {
		// The pay screen builds its views only after the wallet answers, so the order id label is
		// polled for before the screen is handed back.
		T pay = open(screen);
		until(() -> pay.findViewById(R.id.o2o_order_id_label) != null);
		return pay;
	}

	/**
	 * setText runs the field's text watchers, so checks bound to typing, such as the red-packet
	 * limit, react without a tap.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * g-101 costs 199.00 with a red-packet cap of 20.00. Typing 25 is cut down to 20.00, so the
	 * amount is 199.00 - 20.00 = 179.00 and the balance goes from 100.00 to 80.00. The value-added
	 * invoice (type 2) needs its taxpayer id.
	 */
	@Test
	public void invoiceNeedsItsTitleOrTaxIdAndRedPacketsStayInTheLimit() throws Exception {
		wallet();
		String me = customer("Ivo Invoice");
		server.balances.put(me, new BigDecimal("100.00"));
		IndOrderSubmitActivity submit = fillOrder("g-101", "Ivo Invoice", "0309990000", "7 Mill Lane");
		// "20" appearing shows that the allowance has arrived from the wallet.
		untilShown(submit, "20");
		click(submit, R.id.invoice_rlt);
		Intent asked = started(InvoiceInfoActivity.class);
		// Built from the very intent the tap started, so that its result can later be delivered as
		// the answer to that request.
		InvoiceInfoActivity invoice = Robolectric.buildActivity(InvoiceInfoActivity.class, asked).setup().get();
		// a normal invoice needs its title
		clickTitleIcon(invoice, 0);
		assertEquals(string(R.string.invoice_no_title), ShadowToast.getTextOfLatestToast());
		// Switches to the value-added invoice; its company fields are filled but the tax id is
		// left out, to check that it is required.
		click(invoice, R.id.invoice_added_value_btn);
		type(invoice, R.id.company_name, "Ivo Trading");
		type(invoice, R.id.regist_addres, "2 Trade Road");
		type(invoice, R.id.regist_phone, "0301230000");
		type(invoice, R.id.bank_id, "DE001234");
		type(invoice, R.id.bank_name, "Lake Bank");
		type(invoice, R.id.taxer_name, "Ivo Invoice");
		type(invoice, R.id.taxer_phone, "0309990000");
		type(invoice, R.id.taxer_addres, "7 Mill Lane");
		clickTitleIcon(invoice, 0);
		assertEquals(string(R.string.please_input_tax_payer_id), ShadowToast.getTextOfLatestToast());
		type(invoice, R.id.tax_id, "TX-778899");
		clickTitleIcon(invoice, 0);
		// Hands the invoice screen's result intent back to the submit screen as the answer to its
		// request.
		shadowOf(submit).receiveResult(asked, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());

		// more red packets than the goods allow: told, and cut down to its limit
		type(submit, R.id.red_packet_use_edit, "25");
		assertEquals(string(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		// The field is rewritten to the cap, formatted with two decimals.
		assertEquals("20.00", ((EditText) submit.findViewById(R.id.red_packet_use_edit)).getText().toString());
		click(submit, R.id.o2o_order_submit_btn);
		until(() -> lastOrder(me) != null);
		JSONObject order = lastOrder(me);
		assertEquals("179.00", order.getString("amount"));
		assertEquals(new BigDecimal("80.00"), server.balances.get(me));
		assertEquals("TX-778899", order.getJSONObject("invoice").getString("taxpayer_id"));
		assertEquals("2", order.getJSONObject("invoice").getString("type"));
		// the pay screen tells the red packets used as the field held them
		untilStarted(IndOrderPayActivity.class);
		assertEquals("$20.00", ((TextView) openPay(IndOrderPayActivity.class).findViewById(R.id.order_red_packet_show_tvw)).getText().toString());
	}

	/**
	 * Paying from the balance depends on the pay password alone. A wrong one leaves the order to
	 * pay; the right one takes 199.00 from 250.00, leaving 51.00, and moves the order to review.
	 */
	@Test
	public void balancePaysTheOrderWithThePayPasswordOnly() throws Exception {
		wallet();
		String me = customer("Bea Balance");
		server.balances.put(me, new BigDecimal("250.00"));
		server.payPasswords.put(me, "135790");
		IndOrderSubmitActivity submit = fillOrder("g-101", "Bea Balance", "0304445566", "9 Hill Road");
		click(submit, R.id.o2o_order_submit_btn);
		untilStarted(IndOrderPayActivity.class);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		// "250" shown means the balance has loaded into the pay screen.
		untilShown(pay, "250");

		payByBalance(pay, "111111");
		// Polled because the password check answers asynchronously.
		until(() -> string(R.string.trans_fail_pwy_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Orders.TO_PAY, lastOrder(me).getInt("status"));

		payByBalance(pay, "135790");
		until(() -> lastOrder(me).optInt("status") == Orders.TO_REVIEW);
		assertEquals(new BigDecimal("51.00"), server.balances.get(me));
		untilStarted(ApplicationConfig.getTechnicianOrderDetail());
		// The screen started after payment must carry the id of the order just paid.
		Intent done = started(ApplicationConfig.getTechnicianOrderDetail());
		assertEquals(lastOrder(me).getString("id"), done.getStringExtra("orderId"));
	}

	private static Orders orders() {
		return server.area(Orders.class);
	}

	/** An order of the user placed on the server: count pieces of the goods. */
	private static JSONObject place(String user, String goodsId, int count) throws Exception {
		// Fixed contact details, which the detail test later finds on the order's page.
		return orders().place(user, goodsId, count, "Lou List", "0307778899", "1 Elm Row");
	}

	/** The first page's order list and its row showing the order. */
	private static View row(OrderListActivity list, ListView rows, String orderId) {
		// Each row's view is built fresh through getView, so rows are found even when the list has
		// not laid them out; rows without an OrderHolder tag are skipped.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			if (v.getTag() instanceof OrderListAdapter.OrderHolder
					&& orderId.equals(((OrderListAdapter.OrderHolder) v.getTag()).orderBean.getId())) {
				return v;
			}
		}
		// The failure message lists the screen's texts, to show what the list held instead.
		throw new AssertionError("no row of order " + orderId + " in\n" + texts(list));
	}

	private static OrderListActivity myMallOrders() {
		// orderListType 1 is the list the to-pay test checks, where a pending order shows and a
		// paid one does not.
		return Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("orderListType", 1)).setup().get();
	}

	@Test
	public void myOrdersToPayListsThemAndOpensThePayScreen() throws Exception {
		String me = customer("Lou List");
		String pending = place(me, "g-101", 1).getString("id");
		String paid = place(me, "g-201", 2).getString("id");
		orders().paid(paid);
		OrderListActivity list = myMallOrders();
		untilShown(list, "OBD connector");
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		// The paid g-201 order must not be listed among those to pay.
		assertFalse(texts(list).contains("Wiper blades"));
		// Tapping a pending order's row must lead to its pay screen.
		rows.performItemClick(row(list, rows, pending), 1, 0);
		untilStarted(IndOrderPayActivity.class);
	}

	/** My orders opened again: once the first list closes, the second still opens the pay screen of an order to pay. */
	@Test
	public void myOrdersOpenedAgainOpenThePayScreenOnceTheFirstListCloses() throws Exception {
		String me = customer("Otto Again");
		String pending = place(me, "g-101", 1).getString("id");
		// A first list that is left running while a second one is opened.
		org.robolectric.android.controller.ActivityController<OrderListActivity> first = Robolectric.buildActivity(
				OrderListActivity.class, new Intent().putExtra("orderListType", 1)).setup();
		OrderListActivity list = myMallOrders();
		untilShown(list, "OBD connector");
		// The first list is torn down only after the second has loaded, and the second must still
		// react to taps.
		first.pause().stop().destroy();
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		rows.performItemClick(row(list, rows, pending), 1, 0);
		untilStarted(IndOrderPayActivity.class);
	}

	@Test
	public void deletingAnOrderAsksFirst() throws Exception {
		String me = customer("Dora Delete");
		// the red packets it used come back once it is deleted
		server.balances.put(me, new BigDecimal("300"));
		String id = orders().place(me, new org.json.JSONArray("[{id:'g-101',count:1}]"), "Dora Delete", "0307778899", "1 Elm Row",
				new BigDecimal("12"), null).getString("id");
		OrderListActivity list = myMallOrders();
		untilShown(list, "OBD connector");
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		// The long-click listener is called directly, as a long press on the order's row would
		// call it.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(list, rows, id), 1, 0);
		click(((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton());
		// Cancel keeps the order on the server.
		assertTrue(server.orders.containsKey(id));
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(list, rows, id), 1, 0);
		click(((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton());
		until(() -> !server.orders.containsKey(id));
		// Once the server has dropped the order, the list must drop its row too.
		until(() -> !texts(list).contains("OBD connector"));
		assertEquals(new BigDecimal("300"), server.balances.get(me));
	}

	/** Opens the pay screen of a new order of one piece of the goods, as the order list does for a pending one. */
	private static IndOrderPayActivity payScreen(String user, String goodsId) throws Exception {
		String id = place(user, goodsId, 1).getString("id");
		OrderListActivity list = myMallOrders();
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		// Waits for more than two adapter rows before searching them for the new order.
		until(() -> rows.getAdapter().getCount() > 2);
		rows.performItemClick(row(list, rows, id), 1, 0);
		untilStarted(IndOrderPayActivity.class);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		// Waits until the pay channel rows have been added, because payRow reads them.
		until(() -> pay.findViewById(R.id.pay_btn_lyt) != null && ((ViewGroup) pay.findViewById(R.id.pay_btn_lyt)).getChildCount() > 0);
		return pay;
	}

	@Test
	public void webBankAndQuickPayEndAtTheServersPayPageUnpaid() throws Exception {
		wallet();
		String me = customer("Willa Web");
		IndOrderPayActivity pay = payScreen(me, "g-201");
		String id = lastOrder(me).getString("id");
		// Channel 3 opens the server's pay page in a web screen, carrying the channel as a query
		// parameter.
		click(payRow(pay, 3));
		untilStarted(WebViewBaseActivity.class);
		WebViewEntity page = (WebViewEntity) started(WebViewBaseActivity.class).getSerializableExtra(WebViewEntity.class.getName());
		assertEquals(server.base() + "/pay/" + id + "?channel=3", page.getUrl());

		// Channel 6 loads the same page, with channel=6, into the quick-pay screen's own WebView.
		click(payRow(pay, 6));
		untilStarted(QuickPayActivity.class);
		QuickPayActivity quick = open(QuickPayActivity.class);
		WebView web = (WebView) quick.findViewById(R.id.my_web_view);
		assertEquals(server.base() + "/pay/" + id + "?channel=6", shadowOf(web).getLastLoadedUrl());
		// Opening either page does not pay the order.
		assertEquals(Orders.TO_PAY, lastOrder(me).getInt("status"));
	}

	@Test
	public void weChatIsNotThereSoTheOrderStaysToPay() throws Exception {
		wallet();
		String me = customer("Wen WeChat");
		IndOrderPayActivity pay = payScreen(me, "g-201");
		// Channel 7, the WeChat row: its dialog closes, the order stays to pay and the WeChat
		// choice stays listed.
		click(payRow(pay, 7));
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Orders.TO_PAY, lastOrder(me).getInt("status"));
		assertTrue(texts(pay).contains(string(R.string.weixin_pay_str)));
	}

	@Test
	public void orderDetailShowsTheOrderAndItsServiceRecord() throws Exception {
		String me = customer("Dirk Detail");
		String id = place(me, "g-201", 2).getString("id");
		orders().paid(id);
		// as the order list opens a goods order to review
		IndOrderDetailActivity detail = Robolectric.buildActivity(IndOrderDetailActivity.class, new Intent()
				.putExtra("orderId", id).putExtra("orderType", 3).putExtra("goodsType", "1")).setup().get();
		untilShown(detail, id, "Lou List", "1 Elm Row", "39.00");
		// the second page: the order's service record
		pager(detail).setCurrentItem(1);
		untilShown(detail, "Wiper blades", "Ring Road Auto Service", "12 Ring Road");
	}

	/** A goods order's page lists each of its goods with their price, and paying from the page takes them all to the pay screen. */
	@Test
	public void goodsOrderPageListsItsGoodsAndPaysWithThem() throws Exception {
		String me = customer("Gus Goods");
		String id = orders().place(me, new org.json.JSONArray("[{id:'g-102',count:1},{id:'g-201',count:2}]"), "Gus Goods",
				"0307778899", "1 Elm Row", BigDecimal.ZERO, null).getString("id");
		IndOrderDetailActivity detail = Robolectric.buildActivity(IndOrderDetailActivity.class, new Intent()
				.putExtra("orderId", id).putExtra("orderType", 1).putExtra("goodsType", "1")).setup().get();
		untilShown(detail, id, "Battery tester", "Wiper blades", "19.50", "98.90");
		// The quantity plus button is not shown on an order's page.
		assertFalse(detail.findViewById(R.id.goods_count_plus_img).isShown());
		click(detail, R.id.pay_right_now_btn);
		untilStarted(IndOrderPayActivity.class);
		IndOrderPayActivity pay = open(IndOrderPayActivity.class);
		untilShown(pay, id, "Battery tester", "Wiper blades", "98.90");
		until(() -> ((ViewGroup) pay.findViewById(R.id.pay_btn_lyt)).getChildCount() > 0);
	}

	/** A package order from My orders > All opens on its detail, the pager's first page, which loads the order. */
	@Test
	public void packageOrderFromAllShowsItsDetail() throws Exception {
		String me = customer("Pia Package");
		String id = place(me, "set-401", 1).getString("id");
		// Built without an orderListType extra; this is the All list.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		untilShown(list, "Oil change set");
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		rows.performItemClick(row(list, rows, id), 1, 0);
		untilStarted(OrderDetailActivity.class);
		// beside the price paid, the package's own market price
		untilShown(open(OrderDetailActivity.class), "Oil change set", "Ring Road Auto Service", id, "35.00");
	}

	/** Picks "pay from balance" and types the pay password into the dialog it asks with. */
	static void payByBalance(Activity pay, String password) {
		// Channel 200 is the pay-from-balance row; its tap opens the password dialog that is then
		// read as the latest dialog.
		click(payRow(pay, 200));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.pass_edits)).setText(password);
		click(dialog.findViewById(R.id.confirm));
	}

	/** The pay screen's row of a channel. */
	static View payRow(Activity pay, int channel) {
		// Matches rows by the PayWay set as each row's tag and its channel number; throws if the
		// screen has no row for that channel.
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
