/*
 * Robolectric tests that drive the technician's order screens against the in-process test server:
 * a fast-help order page, a maintenance package reached from its order, booking and paying that
 * package, keeping and sharing it, the footprints list, and the diagnosis report list with its
 * plate search. Each test seeds the server's areas first, then logs in and builds activities one
 * after another, taking the intent each screen starts and feeding it to the next screen. The
 * helpers packageOrder, goodsOf and openPackage share one convention: the order's goods id is
 * rewritten to the seeded package's id, so the package, its evaluation and the order all point at
 * the same goods.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintEvalActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;
import com.renvenix.technician.golo3.leaflets.MaintainDetailActivity;
import com.renvenix.technician.golo3.order.TechnicianOrderDetailActivity;
import com.renvenix.technician.golo3.self.activity.TechnicianInfoActivity;
import com.renvenix.technician.golo3.self.activity.CarReportSearchResultActivity;
import com.renvenix.technician.golo3.self.activity.ReportSearchActivity;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;
import com.renvenix.technician.golo3.self.activity.TechnicianReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import message.model.ChatMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import serverb.Accounts;
import serverb.Appraise;
import serverb.Business;
import serverb.Collect;
import serverb.Reports;
import serverb.TechnicianOrders;

/** The technician's work: a service order's page, the maintenance package, an order with its evaluations, diagnosis reports. */
public class TechnicianOrdersMoreJobsTest extends JobTest {

	@Test
	public void aFastHelpOrderShowsItsCustomerWhoseRowCallsThem() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		// The order is stored as awaiting payment and then marked paid, so the page is expected to
		// show the wait-for-service status rather than a pay step.
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		String help = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Battery jump start", "12.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		orders.paid(help, "40430001");
		logIn(tech.email, PASSWORD);
		FastHelpActivity page = Robolectric.buildActivity(FastHelpActivity.class,
				new Intent().putExtra("order_id", help).putExtra("type", TechnicianOrders.FAST_HELP)).setup().get();
		// The location is placed at the order's own coordinates (41.0, -88.0) after the page is
		// built, so the page can get a location fix while its detail loads.
		TechnicianJobsTest.locate(41.0, -88.0);
		TextView name = (TextView) page.findViewById(R.id.user_name);
		// The detail arrives asynchronously; the customer's name appearing is the signal that the
		// other fields are bound too.
		until(() -> "Ann".equals(name.getText().toString()));
		assertEquals("Battery jump start", ((TextView) page.findViewById(R.id.rush_label)).getText().toString());
		assertEquals("Main St 1", ((TextView) page.findViewById(R.id.order_addr)).getText().toString());
		assertEquals(page.getString(R.string.diagnosis_wait_service),
				((TextView) page.findViewById(R.id.order_status)).getText().toString());
		View phone = page.findViewById(R.id.phone_llayout);
		assertEquals(View.VISIBLE, phone.getVisibility());
		// The phone row dials the number given last to add: 5550101 becomes the data "tel:5550101"
		// on an ACTION_CALL intent.
		phone.performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());
	}

	@Test
	public void aPackageOrderOpensThePackageAndItsEvaluations() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		String order = packageOrder(tech, customer);
		logIn(tech.email, PASSWORD);
		// the package's address is looked up anew (the table is downloaded again), so its evaluation answers first
		ApplicationConfig.context.getSharedPreferences("interface_config" + ApplicationConfig.cur_path.hashCode(),
				Context.MODE_PRIVATE).edit().remove(InterfaceConfig.BUSINESS_MAINTSET_DETAIL).commit();
		MaintainDetailActivity set = openPackage(order);
		// the evaluation kept before the detail bound its views is drawn on the package page
		String one = String.format(set.getString(R.string.business_evaluate_count), "1");
		// Both pages are checked against the count text formatted with "1", matching the single
		// evaluation that packageOrder seeds.
		until(() -> one.equals(((TextView) set.findViewById(R.id.tv_totalEvaluateCount)).getText().toString()));
		// The seeded evaluation has attitude "3", and the page counts it once among the
		// good-attitude evaluations.
		assertEquals(String.format(set.getString(R.string.evaluate_attitude_good), "1"),
				((TextView) set.findViewById(R.id.txt_attitude_good)).getText().toString());
		assertEquals("Ann", ((TextView) set.findViewById(R.id.user_name_text)).getText().toString());
		MallJobTest.click(set, R.id.top_eval_lyt);
		Intent list = MallJobTest.started(BusiMaintEvalActivity.class);
		// The evaluation list is opened for the package's goods id, not the order id, so the id
		// read back through goodsOf must match.
		assertEquals(goodsOf(order), list.getStringExtra("goodsId"));
		BusiMaintEvalActivity evaluations = Robolectric.buildActivity(BusiMaintEvalActivity.class, list).setup().get();
		until(() -> one.equals(((TextView) evaluations.findViewById(R.id.tv_totalEvaluateCount)).getText().toString()));
	}

	@Test
	public void aPackageBookedFromItsOrderAndPaidFromTheBalanceOpensItsOrderPage() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		String order = packageOrder(tech, customer);
		// The balance of 100.00 covers the 30.00 package, and the pay password here must be the
		// one later typed into payByBalance.
		server.balances.put(tech.id, new java.math.BigDecimal("100.00"));
		server.payPasswords.put(tech.id, "135790");
		logIn(tech.email, PASSWORD);
		MaintainDetailActivity set = openPackage(order);
		MallJobTest.locationOn(); // the booking form locates the phone
		MallJobTest.click(set, R.id.maint_det_book);
		BusiMaintSubscribActivity book = MallJobTest.open(BusiMaintSubscribActivity.class);
		MallJobTest.phoneAt(52.51, 13.41);
		// The hongbao price label fills only once the booking form has its data, so the fields are
		// typed after that, not before.
		until(() -> ((TextView) book.findViewById(R.id.can_use_hongbao_price)).getText().length() > 0);
		SettingJobsTest.type(book, R.id.order_customer_name_edt, "Ray");
		SettingJobsTest.type(book, R.id.order_customer_phone_edt, "0305550101");
		SettingJobsTest.type(book, R.id.order_customer_address_edt, "1 Demo Street");
		MallJobTest.click(book, R.id.o2o_order_submit_btn);
		MallJobTest.untilStarted(BusiMaintPayActivity.class);
		BusiMaintPayActivity pay = OrderJobsTest.openPay(BusiMaintPayActivity.class);
		// The new order's id is read from the pay page and used as the key into the server's
		// stored orders.
		String paid = ((TextView) pay.findViewById(R.id.o2o_order_id_label)).getText().toString();
		// the time it is booked at, from the submit's answer
		assertEquals(server.orders.get(paid).getString("subTime"), ((TextView) pay.findViewById(R.id.sub_time_date)).getText().toString());
		OrderJobsTest.payByBalance(pay, "135790");
		// the package order's page (still below) hears this order's detail too: only its own is shown there
		MallJobTest.untilStarted(OrderDetMaintActivity.class);
		OrderDetMaintActivity page = MallJobTest.open(OrderDetMaintActivity.class);
		// The new order's page must show its own id, name and price, even though the package
		// order's page further down the stack also receives a detail.
		MallJobTest.untilShown(page, paid, "Oil change set", "30.00");
		assertFalse(page.findViewById(R.id.pay_right_now_btn).isShown()); // paid: no pay button
	}

	@Test
	public void aPackageIsKeptAmongTheFavouritesAndSharedToAChatAndToTwitter() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		String order = packageOrder(tech, customer);
		logIn(tech.email, PASSWORD);
		MaintainDetailActivity set = openPackage(order);
		// The right title button at index 0 keeps the package as a favourite, and the success
		// toast signals that the server answered.
		Screens.clickRight(set, 0);
		until(() -> set.getString(R.string.fav_succ).equals(ShadowToast.getTextOfLatestToast()));
		// The favourite's content is stored as a JSON string, so the goods id is matched as a
		// quoted "goods_id" pair inside that text.
		String kept = "\"goods_id\":\"" + goodsOf(order) + "\"";
		assertTrue(server.area(Collect.class).favourites.values().stream()
				.anyMatch(f -> f.optString("user_id").equals(tech.id) && f.optString("content").contains(kept)));

		// Both share targets are expected to carry the package's mall page, built from the server
		// base plus "/mall/goods/" and the goods id.
		String page = server.base() + "/mall/goods/" + goodsOf(order);
		// The right button at index 1 opens the share menu; item 3 is expected to post to Twitter
		// and item 0 to forward to a chat.
		TechnicianJobsTest.share(set, 1, 3);
		// Only the most recent ShareSDK record is checked, so shares from earlier tests in the
		// same run do not matter.
		Platform.ShareParams tweet = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals(Twitter.NAME, tweet.getPlatformName());
		assertEquals(page, tweet.imagePath);
		TechnicianJobsTest.share(set, 1, 0);
		Intent chat = shadowOf(set).getNextStartedActivity();
		assertEquals(RecentlyChatActivity.class.getName(), chat.getComponent().getClassName());
		ChatMessage message = chat.getParcelableExtra("forward");
		assertEquals(page, message.getContentJsonObject().getJSONObject("package_services").getString("url"));
	}

	@Test
	public void aPackagePageClosedNoLongerOpensTheShareMenu() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		String order = packageOrder(tech, customer);
		logIn(tech.email, PASSWORD);
		MaintainDetailActivity set = openPackage(order);
		// the same package opened once more, then closed
		org.robolectric.android.controller.ActivityController<MaintainDetailActivity> closed = Robolectric
				.buildActivity(MaintainDetailActivity.class, set.getIntent()).setup();
		until(() -> closed.get().findViewById(R.id.maint_det_title) != null);
		// After the second page is destroyed, the first must still open its own menu: the popup's
		// context has to be the first page, not the destroyed one.
		closed.pause().stop().destroy();
		Screens.clickRight(set, 1);
		android.widget.PopupWindow[] menu = new android.widget.PopupWindow[1];
		until(() -> (menu[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& menu[0].isShowing());
		org.junit.Assert.assertSame(set, menu[0].getContentView().getContext());
	}

	@Test
	public void anOrderAmongMyFootprintsShowsItsCustomerAndTheEvaluationsOfItsGoods() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		String order = packageOrder(tech, customer);
		TechnicianInfoActivity profile = TechnicianProfileJobsTest.ownProfile(tech);
		// Pager item 2 is expected to hold the footprints fragment; idling the main looper lets it
		// create its view before the list is looked up.
		profile.getPagerView().setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView footprints = null;
		for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonalBusinessFragment) {
				footprints = (ListView) f.getView().findViewById(R.id.trace_kj_listview);
			}
		}
		// The found list is copied into a local that is never reassigned, so the polling lambda
		// below can capture it.
		ListView list = footprints;
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Clicking row 0 of the footprints list, its single order, is expected to start the order
		// detail page.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(profile).getNextStartedActivity();
		assertEquals(TechnicianOrderDetailActivity.class.getName(), open.getComponent().getClassName());

		TechnicianOrderDetailActivity page = Robolectric.buildActivity(TechnicianOrderDetailActivity.class, open).setup().get();
		TextView name = (TextView) page.findViewById(R.id.order_customer_name_tvw);
		until(() -> "Ann".equals(name.getText().toString()));
		assertEquals(order, ((TextView) page.findViewById(R.id.o2o_order_id_label)).getText().toString());
		// Point 1 is expected to show the goods' evaluations, where the one seeded evaluation is
		// counted.
		page.setCurrentPoint(1);
		TextView count = (TextView) page.findViewById(R.id.tv_totalEvaluateCount);
		String one = String.format(page.getString(R.string.business_evaluate_count), "1");
		until(() -> one.equals(count.getText().toString()));
	}

	/**
	 * A maintenance package on sale with the customer's evaluation, and the customer's finished order of it with the
	 * technician (its goods: the package); answers the order's id.
	 */
	private static String packageOrder(Accounts.User tech, Accounts.User customer) throws Exception {
		// The nanoTime suffix keeps each test's package id distinct among the goods the server
		// holds across tests.
		String setId = "set-" + System.nanoTime();
		// A goods type of 3 marks the goods as a maintenance package; the two prices are its sale
		// and original prices.
		server.area(Business.class).goods(setId, 1, 1, "shop-1", "Oil change set", "30.00", "35.00").goodsType = 3;
		// The evaluation's id and holder_id are both the package id, so the package page and its
		// evaluation list find it by goods id.
		server.area(Appraise.class).evaluations.add(new JSONObject().put("id", setId).put("holder_id", setId)
				.put("user_id", customer.id).put("nick_name", "Ann").put("star_level", 4).put("attitude", "3")
				.put("serve", "3").put("skill", "2").put("content", "Quick and clean").put("image", new JSONArray())
				.put("evaluate_time", System.currentTimeMillis() / 1000));
		String order = server.area(TechnicianOrders.class).add(TechnicianOrders.PACKAGE, TechnicianOrders.FINISHED, tech.id,
				customer.id, "Ann", "Golf", "Oil change set", "30.00", 41.0, -88.0, "Main St 1", "2026-12-20 10:00", "5550101");
		// The order's goods id is set to the package id after add, tying the order to the package
		// seeded above.
		server.orders.get(order).getJSONObject("goods").put("id", setId);
		return order;
	}

	private static String goodsOf(String order) throws Exception {
		return server.orders.get(order).getJSONObject("goods").getString("id");
	}

	/** The package order's page (as the orders list opens it), then its package from the order's row. */
	private static MaintainDetailActivity openPackage(String order) throws Exception {
		// The package order page is built the same way the fast-help test builds its page, with
		// type PACKAGE in place of FAST_HELP.
		FastHelpActivity page = Robolectric.buildActivity(FastHelpActivity.class,
				new Intent().putExtra("order_id", order).putExtra("type", TechnicianOrders.PACKAGE)).setup().get();
		TechnicianJobsTest.locate(41.0, -88.0);
		TextView service = (TextView) page.findViewById(R.id.rush_label);
		until(() -> "Oil change set".equals(service.getText().toString()));
		// The row under the service name is expected to start the package page with the order's
		// goods.
		page.findViewById(R.id.rlayout).performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(MaintainDetailActivity.class.getName(), open.getComponent().getClassName());
		MaintainDetailActivity set = Robolectric.buildActivity(MaintainDetailActivity.class, open).setup().get();
		// The title view is null-checked first because the package layout may not be bound yet
		// while polling.
		until(() -> set.findViewById(R.id.maint_det_title) != null
				&& "Oil change set".equals(((TextView) set.findViewById(R.id.maint_det_title)).getText().toString()));
		return set;
	}

	@Test
	public void myDiagnosisReportsAreListedAndSearchedByPlate() throws Exception {
		Accounts.User tech = newUser("Ray");
		JSONObject car = new JSONObject().put("user_id", tech.id).put("mine_car_id", "c-" + tech.id)
				.put("mine_car_plate_num", "AB-123");
		Reports reports = server.area(Reports.class);
		// Two reports are stored for the same car, but the list is expected to show one row: the
		// one with the single P0301 fault.
		reports.add(car, 1, new JSONArray().put(new JSONObject().put("code", "P0301").put("name", "Misfire")));
		reports.add(car, 7, new JSONArray());
		logIn(tech.email, PASSWORD);
		TechnicianReportActivity screen = Robolectric.buildActivity(TechnicianReportActivity.class).setup().get();
		ListView diagnoses = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// The null check keeps the first TechnicianReportFragment found, in case the manager
			// holds more than one.
			if (f instanceof TechnicianReportFragment && diagnoses == null) {
				diagnoses = (ListView) f.getView().findViewById(R.id.myKJListView);
			}
		}
		ListView list = diagnoses;
		until(() -> TechnicianJobsTest.rows(list) == 1);
		assertEquals("AB-123 1 fault(s) found",
				((TextView) TechnicianJobsTest.row(list, 0).findViewById(R.id.report_name)).getText().toString());

		MallJobTest.clickTitleIcon(screen, 0);
		ReportSearchActivity search = MallJobTest.open(ReportSearchActivity.class);
		((EditText) search.findViewById(R.id.txt_search_input)).setText("ab-123");
		MallJobTest.click(search, R.id.txt_search_select);
		CarReportSearchResultActivity found = MallJobTest.open(CarReportSearchResultActivity.class);
		ListView results = (ListView) found.findViewById(R.id.kjlv_car_group_search_result);
		until(() -> TechnicianJobsTest.rows(results) == 1);
		assertEquals("AB-123 1 fault(s) found",
				((TextView) TechnicianJobsTest.row(results, 0).findViewById(R.id.report_name)).getText().toString());

		((EditText) search.findViewById(R.id.txt_search_input)).setText("XY-999");
		MallJobTest.click(search, R.id.txt_search_select);
		CarReportSearchResultActivity none = MallJobTest.open(CarReportSearchResultActivity.class);
		String empty = none.getString(R.string.load_data_null);
		// The empty-result text can sit anywhere in the window, so the whole decor view is scanned
		// for it.
		until(() -> shows(none.getWindow().getDecorView(), empty));
	}

	/**
	 * Depth-first search for a TextView that is shown and whose text equals text exactly. A
	 * non-group view fails the loop's instanceof test at once, so leaves end with false, and the
	 * first match found stops the walk.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
