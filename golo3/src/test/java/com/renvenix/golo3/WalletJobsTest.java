/*
 * Drives the wallet screens end to end: balance and records, pay password setup, change and reset,
 * transfers to friends, recharge orders, and red packets tied to reports. Tests seed the server's
 * wallet area, balances and payPasswords, log in, open a screen, wait with until() for the
 * asynchronous load, and act. Activities the app starts are found with SettingJobsTest.started and
 * rebuilt from their intents. Checks run both on screen text and on server state. Some screens are
 * built in code without ids, so the fields, clickText and fieldsList helpers find their views by
 * walking the view tree depth first.
 */
package com.renvenix.golo3;

import static com.renvenix.golo3.SettingJobsTest.loggedIn;
import static com.renvenix.golo3.SettingJobsTest.open;
import static com.renvenix.golo3.SettingJobsTest.toast;
import static com.renvenix.golo3.SettingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.car.vehicle.activity.MineRecomTechListActivity;
import com.renvenix.golo3.friends.activity.ChooseFriendsActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.message.view.ResetPasswordActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailHbRechargeActivity;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;
import com.renvenix.golo3.register.activity.FindPswByPhoneConfirNumActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.setting.activity.RedPassWordManagerActivity;
import com.renvenix.golo3.setting.activity.RedPassWordManagerFirstActivity;
import com.renvenix.golo3.setting.activity.RedRechargeActivity;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.ProblemReports;
import serverb.Reports;
import serverb.Shops;
import serverb.Wallet;

/** The red-envelope wallet: balance and records, pay password, transfer, recharge. */
public class WalletJobsTest extends JobTest {

	/**
	 * Shorthand for the server's wallet area, which keeps bookings, transfers and recharge orders.
	 */
	private static Wallet wallet() {
		return server.area(Wallet.class);
	}

	/** The EditTexts of a screen built in code, in their order. */
	private static List<EditText> fields(View v, List<EditText> into) {
		// The walk is depth first and pre-order, so list order matches layout order. Tests rely on
		// that: index 0 is the amount, 1 the note and 2 the pay password. The caller's list is
		// filled and returned.
		if (v instanceof EditText) {
			into.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				fields(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}

	@Test
	public void walletShowsWholeBalanceAndWhatCameIn() throws Exception {
		Accounts.User u = newUser("Walt Wallet");
		// The seeded amount has a fraction, 42.75, but the screen is expected to show only the
		// whole part, "42".
		wallet().book(u.id, new BigDecimal("42.75"), "18", new JSONObject().put("trade_title", "Recharge"));
		logIn(u.email, PASSWORD);
		RedEnvelopesActivity screen = open(RedEnvelopesActivity.class);
		TextView total = screen.findViewById(R.id.red_total);
		ListView records = screen.findViewById(R.id.red_list);
		// A record exists only when the adapter counts more than its header and footer rows.
		until(() -> "42".equals(total.getText().toString()) && records.getVisibility() == View.VISIBLE
				&& records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		// The server keeps the full 42.75, so the "42" on screen comes from display rounding only.
		assertEquals("42.75", wallet().balance(u.id).toPlainString());
	}

	@Test
	public void tabsCountWhatCameInAndWentOutAndAFullListHidesTheNoDataText() throws Exception {
		Accounts.User u = newUser("Cora Counter");
		wallet().book(u.id, new BigDecimal("42.75"), "18", new JSONObject().put("trade_title", "Recharge"));
		// A negative booking is an outflow. The spent tab is expected to show its whole part, "7".
		wallet().book(u.id, new BigDecimal("-7.50"), "9", new JSONObject().put("trade_title", "Transfer").put("transferName", "Fuel"));
		logIn(u.email, PASSWORD);
		RedEnvelopesActivity screen = open(RedEnvelopesActivity.class);
		ListView records = screen.findViewById(R.id.red_list);
		until(() -> Screens.findText(screen.findViewById(R.id.get_red_total_ll), "42") != null
				&& Screens.findText(screen.findViewById(R.id.set_red_total_ll), "7") != null && records.isShown());
		assertTrue(!screen.findViewById(R.id.no_data_guide_text).isShown());
	}

	@Test
	public void spentListsATransfer() throws Exception {
		Accounts.User u = loggedIn("Sid Spent");
		wallet().book(u.id, new BigDecimal("-7.50"), "9", new JSONObject().put("trade_title", "Transfer").put("transferName", "Fuel"));
		RedEnvelopesActivity screen = open(RedEnvelopesActivity.class);
		// With only an outflow booked, the received list shows its no-data view.
		until(() -> screen.findViewById(R.id.red_ll_nodata).getVisibility() == View.VISIBLE); // nothing received
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page drops a click soon after another
		screen.findViewById(R.id.set_red_total_ll).performClick();
		ListView records = screen.findViewById(R.id.red_list);
		until(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		shadowOf(records).populateItems();
		// The first record sits just after the header rows.
		assertEquals("Transfer", ((TextView) records.getChildAt(records.getHeaderViewsCount()).findViewById(R.id.title_tv)).getText().toString());
	}

	@Test
	public void receivedTransferDetailsNameItsPayer() throws Exception {
		Accounts.User payer = newUser("Ray Payer");
		Accounts.User u = newUser("Rita Receiver");
		// The payer is funded with 20 before sending 5 to a single recipient, which gives the
		// receiver an incoming record to open.
		server.balances.put(payer.id, new BigDecimal("20"));
		wallet().transfer(payer.id, new String[] { u.id }, new BigDecimal("5"), "Thanks");
		logIn(u.email, PASSWORD);
		RedEnvelopesActivity screen = open(RedEnvelopesActivity.class);
		ListView records = screen.findViewById(R.id.red_list);
		until(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		// A null view is enough for the click. The position after the headers is the first record.
		records.performItemClick(null, records.getHeaderViewsCount(), 0);
		Intent detail = SettingJobsTest.started(screen, i -> i.getComponent() != null
				&& RedTransDetailActivity.class.getName().equals(i.getComponent().getClassName()));
		RedTransDetailActivity page = Robolectric.buildActivity(RedTransDetailActivity.class, detail).setup().get();
		assertEquals(page.getString(R.string.travel_start), ((TextView) page.findViewById(R.id.target_user_label_tv)).getText().toString());
		assertEquals("Ray Payer", ((TextView) page.findViewById(R.id.target_user_info_tv)).getText().toString());
	}

	@Test
	public void firstPayPasswordMustBeRepeatedThenIsKept() throws Exception {
		Accounts.User u = loggedIn("Penny Pay");
		// Transfer from the wallet finds no pay password yet and asks for one first.
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		wallet.findViewById(R.id.golo_red_trans_tv).performClick();
		Intent first = SettingJobsTest.started(wallet, i -> i.getComponent() != null
				&& RedPassWordManagerFirstActivity.class.getName().equals(i.getComponent().getClassName()));
		RedPassWordManagerFirstActivity screen = Robolectric.buildActivity(RedPassWordManagerFirstActivity.class, first).setup().get();
		type(screen, R.id.pay_pwd, "123456");
		// The repeat differs only in its last digit, so the screen must refuse it as not matching.
		type(screen, R.id.pay_pwd_rp, "123450");
		screen.findViewById(R.id.manager_setting_queren).performClick();
		toast(R.string.psw_not_same);
		type(screen, R.id.pay_pwd_rp, "123456");
		screen.findViewById(R.id.manager_setting_queren).performClick();
		toast(R.string.red_pwd_manager_setting_pwd_sul);
		assertEquals("123456", server.payPasswords.get(u.id));
	}

	@Test
	public void changePayPasswordRefusesWrongOldOne() throws Exception {
		Accounts.User u = loggedIn("Chad Change");
		// The old password is seeded on the server so the change dialog has something to check
		// against.
		server.payPasswords.put(u.id, "111111");
		RedPassWordManagerActivity screen = open(RedPassWordManagerActivity.class);
		screen.findViewById(R.id.red_pwd_manager_rechange_rl).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// A wrong old password comes first, with a matching new one typed twice.
		SettingJobsTest.type(d, R.id.num_edit2, "999999");
		SettingJobsTest.type(d, R.id.email_edit2, "222222");
		SettingJobsTest.type(d, R.id.three_edit, "222222");
		d.findViewById(R.id.btn_ok).performClick();
		toast(R.string.red_pwd_old_err);
		// Only the old password is retyped. The new entries from the first try are still in the
		// dialog.
		SettingJobsTest.type(d, R.id.num_edit2, "111111");
		d.findViewById(R.id.btn_ok).performClick();
		toast(R.string.red_pwd_manager_setting_pwd_sul);
		assertEquals("222222", server.payPasswords.get(u.id));
	}

	@Test
	public void transferRefusesWrongPasswordThenMovesMoneyAndListsTheFriend() throws Exception {
		Accounts.User friend = newUser("Fred Friend"), u = newUser("Tess Transfer");
		// The friendship is stored on the server, and the log in below fetches it to the phone.
		server.area(serverb.Friends.class).befriend(u.id, friend.id);
		logIn(u.email, PASSWORD);
		wallet().book(u.id, new BigDecimal("50"), "18", new JSONObject().put("trade_title", "Recharge"));
		server.payPasswords.put(u.id, "654321");
		// the friend picker reads the friends stored on the phone (the log in fetched them)
		FriendsJobsTest.friendList(1);
		RedTransferAccountsActivity transfer = open(RedTransferAccountsActivity.class);
		transfer.findViewById(R.id.transfer_accounts_golo_rl).performClick();
		ChooseFriendsActivity choose = Robolectric.buildActivity(ChooseFriendsActivity.class, SettingJobsTest.started(transfer,
				i -> ChooseFriendsActivity.class.getName().equals(i.getComponent().getClassName()))).setup().get();
		ListView friends = choose.findViewById(R.id.friends_kj_listview);
		until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > friends.getHeaderViewsCount() + friends.getFooterViewsCount());
		// The friend's row is found by nickname, not by position.
		ProfileJobsTest.row(friends, friend.nickName).performClick();
		((ViewGroup) choose.findViewById(R.id.title_right_layout)).getChildAt(1).performClick();
		Intent real = SettingJobsTest.started(choose, i -> RedTransferAccountsRealActivity.class.getName().equals(i.getComponent().getClassName()));
		// The serialised transfer carries the chosen friend's id to the amount screen.
		assertEquals(friend.id, ((TransRed) real.getSerializableExtra("transred")).getTargetId());
		Activity screen = Robolectric.buildActivity(RedTransferAccountsRealActivity.class, real).setup().get();
		// The amount screen is built in code, so its fields are reached by their order.
		List<EditText> f = fields(screen.getWindow().getDecorView(), new ArrayList<EditText>());
		f.get(0).setText("12.5");
		f.get(1).setText("Lunch");
		f.get(2).setText("654321");
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.submit));
		// red envelopes go in whole units
		assertEquals(screen.getString(R.string.l50c_transfer_amount_empty), ShadowToast.getTextOfLatestToast());
		// The whole amount passes the unit check, and a wrong password is paired with it to reach
		// the server's refusal.
		f.get(0).setText("12");
		f.get(2).setText("000000");
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.submit));
		// The server's own error text is shown as the toast.
		until(() -> "wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
		// A refused transfer leaves the balance at 50.
		assertEquals(new BigDecimal("50"), wallet().balance(u.id));
		f.get(2).setText("654321");
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.submit));
		until(screen::isFinishing);
		// compareTo ignores scale, so 38 matches whatever scale the server returns: 50 minus 12.
		assertEquals(0, new BigDecimal("38").compareTo(wallet().balance(u.id)));
		assertEquals(0, new BigDecimal("12").compareTo(wallet().balance(friend.id)));
		RedTransferAccountsActivity history = open(RedTransferAccountsActivity.class);
		ListView list = history.findViewById(R.id.red_transfer_accounts_list);
		// The history screen lists the new transfer once it has loaded.
		until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** Back on the open wallet after a transfer, its balance and spent total read what is left and what went out. */
	@Test
	public void theOpenWalletShowsTheBalanceLeftByATransfer() throws Exception {
		Accounts.User friend = newUser("Fay Friend"), u = loggedIn("Tom Transfer");
		wallet().book(u.id, new BigDecimal("50"), "18", new JSONObject().put("trade_title", "Recharge"));
		server.payPasswords.put(u.id, "654321");
		RedEnvelopesActivity screen = open(RedEnvelopesActivity.class);
		TextView total = screen.findViewById(R.id.red_total), spent = screen.findViewById(R.id.red_total_xf);
		until(() -> "50".equals(total.getText().toString()));
		// The transfer is built directly, skipping the friend picker, and passed in the extra the
		// amount screen reads.
		TransRed to = new TransRed();
		to.setTargetId(friend.id);
		to.setTransTarget(1);
		Activity real = Robolectric.buildActivity(RedTransferAccountsRealActivity.class, new Intent().putExtra("transred", to)).setup().get();
		List<EditText> f = fields(real.getWindow().getDecorView(), new ArrayList<EditText>());
		f.get(0).setText("17");
		f.get(2).setText("654321");
		clickText(real.getWindow().getDecorView(), real.getString(R.string.submit));
		// Both totals update on the wallet screen already open: 50 minus 17 leaves 33, and the
		// spent total starts with 17.
		until(() -> "33".equals(total.getText().toString()) && spent.getText().toString().startsWith("17"));
	}

	@Test
	public void aFullChecksRedPacketOpensTheCheckWhoseAnswerIsExportedToANearbyTechnician() throws Exception {
		Accounts.User u = newUser("Rex Redpacket"), tech = newUser("Tia Techshop");
		// The report is stored with one fault code for this user's car.
		JSONObject report = server.area(Reports.class).add(server.area(Cars.class).cars.get(CarJobsTest.car(u, "Packet", "RP100")), 1,
				new JSONArray().put(new JSONObject().put("code", "P0171").put("name", "System too lean, bank 1")));
		// The booking links to the report through its id and url, which the packet screen follows.
		wallet().book(u.id, new BigDecimal("5"), "14", new JSONObject().put("trade_title", "Full check red packet").put("type", "1")
				.put("rid", report.getString("id")).put("postid", "0").put("url", report.getString("url")));
		Shops.Shop shop = server.area(Shops.class).shop("rp-" + tech.id, "Packet garage", "2 Short Street", "021 555 0303");
		// The shop is placed near the position the technician search later runs from.
		shop.lat = -33.92;
		shop.lon = 18.42;
		shop.techs.add(tech.id);
		logIn(u.email, PASSWORD);
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		ListView records = wallet.findViewById(R.id.red_list);
		until(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		records.performItemClick(null, records.getHeaderViewsCount(), 0);
		Activity packet = Robolectric.buildActivity(RedPackageShowActivity.class,
				ReportJobsTest.started(RedPackageShowActivity.class.getName())).setup().get();
		packet.findViewById(R.id.check_more).performClick();
		Activity check = Robolectric.buildActivity(InspectionResultActicity.class,
				ReportJobsTest.started(InspectionResultActicity.class.getName())).setup().get();
		ViewGroup rows = check.findViewById(R.id.car_inspection_result_item_layout);
		// The export row is tagged with its string resource id.
		until(() -> rows.findViewWithTag(R.string.diagnose_export) != null);
		rows.findViewWithTag(R.string.diagnose_export).performClick();
		Intent export = ReportJobsTest.started(MineRecomTechListActivity.class.getName());
		assertEquals(report.getString("url"), ((CarReport) export.getSerializableExtra("report")).getUrl());
		Activity choose = Robolectric.buildActivity(MineRecomTechListActivity.class, export).setup().get();
		ListView techs = choose.findViewById(R.id.choose_factory_listview);
		// The technician list is filled by a search near the given position, which is held until
		// the list has rows.
		Where.stayUntil(-33.90, 18.40, () -> techs.getAdapter() != null && techs.getAdapter().getCount() > techs.getHeaderViewsCount() + techs.getFooterViewsCount());
		shadowOf(techs).populateItems();
		techs.getChildAt(techs.getHeaderViewsCount()).findViewById(R.id.choice).performClick();
		Screens.clickRight(choose, 0);
		// the share goes out with the report (the server's answer is told in a toast) and reaches the technician's messages
		Where.stayUntil(-33.90, 18.40, () -> choose.getString(R.string.share_send_suc).equals(ShadowToast.getTextOfLatestToast())
				|| choose.getString(R.string.share_failed_golo).equals(ShadowToast.getTextOfLatestToast()));
		// The wait ends on either toast so that a failure also stops it. Success is then asserted
		// on its own.
		assertEquals(choose.getString(R.string.share_send_suc), ShadowToast.getTextOfLatestToast());
		JSONObject sent = server.area(ProblemReports.class).messages.get(tech.id).get(0);
		// The message text is the sender's nickname followed by the share text.
		assertEquals("Rex Redpacket" + choose.getString(R.string.diag_share_report_text), sent.getString("content"));
		assertEquals(report.getString("url"), sent.getJSONObject("ext").getString("report_url"));
	}

	@Test
	public void transferFriendPickerOfAUserWithoutFriendsStopsLoading() throws Exception {
		// A user with no friends should leave the picker on its no-data view.
		loggedIn("Lone Loner");
		RedTransferAccountsActivity transfer = open(RedTransferAccountsActivity.class);
		transfer.findViewById(R.id.transfer_accounts_golo_rl).performClick();
		ChooseFriendsActivity choose = Robolectric.buildActivity(ChooseFriendsActivity.class, SettingJobsTest.started(transfer,
				i -> ChooseFriendsActivity.class.getName().equals(i.getComponent().getClassName()))).setup().get();
		until(() -> choose.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		TextView loading = Screens.findText(choose.getWindow().getDecorView(), choose.getString(com.renvenix.golo3.map.R.string.string_loading));
		// The loading text may be missing or present but hidden. Either way, loading has stopped.
		assertTrue(loading == null || !loading.isShown());
	}

	@Test
	public void forgottenPayPasswordIsResetWithTheMailedCode() throws Exception {
		Accounts.User u = loggedIn("Rex Reset");
		server.payPasswords.put(u.id, "111111");
		RedPassWordManagerActivity manager = open(RedPassWordManagerActivity.class);
		manager.findViewById(R.id.red_pwd_manager_forget_rl).performClick();
		// Confirming the dialog asks for a code to be mailed.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btnConfirm).performClick();
		// The code screen is told apart by the reset extra on its intent.
		Intent confirm = SettingJobsTest.started(manager, i -> i.hasExtra("resetPayPassword"));
		Activity code = Robolectric.buildActivity(FindPswByPhoneConfirNumActivity.class, confirm).setup().get();
		// The server stores codes under the lower-cased email.
		String sent = accounts().codes.get(u.email.toLowerCase());
		// One extra digit makes the code wrong.
		type(code, R.id.etGetConfirNum, sent + "9");
		code.findViewById(R.id.btn_next).performClick();
		toast(R.string.confirNumSendError);
		type(code, R.id.etGetConfirNum, sent);
		code.findViewById(R.id.btn_next).performClick();
		Intent reset = SettingJobsTest.started(code, i -> i.hasExtra("verifyCode"));
		Activity write = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
		type(write, R.id.psw1et, "246802");
		type(write, R.id.psw2et, "246802");
		SettingJobsTest.titleButton(write);
		// The new password reaches the server asynchronously after the title button is pressed.
		until(() -> "246802".equals(server.payPasswords.get(u.id)));
	}

	/** Clicks the button with that text. */
	private static void clickText(View v, String text) {
		// The walk does not stop at the first match. Every TextView in the tree with that exact
		// text is clicked.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	@Test
	public void rechargeOrdersAProductAndOpensTheUnpaidPayPage() throws Exception {
		// Recharge needs a mobile number on the profile: this technician logs in with one.
		Accounts.User u = accounts().add("15" + (100000000 + System.nanoTime() % 800000000), PASSWORD, "Rita Recharge");
		// The account above has an 11-digit mobile: "15" plus a number from 100000000 to
		// 899999999, varied by nanoTime so runs don't collide.
		logIn(u.mobile, PASSWORD);
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		wallet.findViewById(R.id.golo_red_rechange_tv).performClick();
		Intent recharge = SettingJobsTest.started(wallet, i -> i.getComponent() != null
				&& RedRechargeActivity.class.getName().equals(i.getComponent().getClassName()));
		RedRechargeActivity screen = Robolectric.buildActivity(RedRechargeActivity.class, recharge).setup().get();
		// The recharge screen is built in code, so its first ListView is taken as the product
		// list.
		ListView products = fieldsList(screen.getWindow().getDecorView());
		// The server offers three products.
		until(() -> products.getAdapter().getCount() == 3);
		// a row promises the red envelopes its product gives
		TextView gives = products.getAdapter().getView(1, null, products).findViewById(R.id.tv_package_redenvelope);
		// The second product promises 500.00 red envelopes.
		assertEquals(screen.getString(R.string.used_hongbao_flow_str, "500.00"), gives.getText().toString());
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.submit));
		Intent[] pay = { SettingJobsTest.started(screen, i -> i.getComponent() != null
				&& QuickPayActivity.class.getName().equals(i.getComponent().getClassName())) };
		JSONObject order = wallet().recharges.get(pay[0].getStringExtra("orderId"));
		assertEquals(u.id, order.getString("user_id"));
		assertEquals("unpaid", order.getString("status"));
		assertTrue(new String(server.file(pay[0].getStringExtra("quickPayUrl")), StandardCharsets.UTF_8).contains("unpaid"));
		// The order is unpaid, so nothing is credited yet.
		assertEquals(BigDecimal.ZERO, wallet().balance(u.id));
	}

	@Test
	public void rechargeOpensOnceAPhoneIsBoundForTheCarsSmsAlerts() throws Exception {
		Accounts.User u = newUser("Ivo Unphoned");
		CarJobsTest.boxCar(u, "Texting", "RC100");
		// The phone is "137" plus eight digits, from 10000000 to 89999999.
		CarJobsTest.bindPhoneForSmsAlerts(CarJobsTest.carSettings(u), "137" + (10000000 + System.nanoTime() % 80000000));
		toast(R.string.car_bind_bus_suc);
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		wallet.findViewById(R.id.golo_red_rechange_tv).performClick();
		// The recharge screen opening is the whole check here, once a phone is bound.
		SettingJobsTest.started(wallet, i -> i.getComponent() != null && RedRechargeActivity.class.getName().equals(i.getComponent().getClassName()));
	}

	@Test
	public void walletAsksForAnEmailBoundWithItsCodeFirst() throws Exception {
		Accounts.User u = accounts().add("15" + (100000000 + System.nanoTime() % 800000000), PASSWORD, "Bea Bind");
		logIn(u.mobile, PASSWORD);
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		((ViewGroup) wallet.findViewById(R.id.title_right_layout)).getChildAt(1).performClick();
		// Opening the wallet's title option shows a dialog that asks for an email and its code.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// nanoTime keeps each email unique across runs.
		String email = "bea." + System.nanoTime() + "@test.example";
		type(d, R.id.etxtPhone, email);
		d.findViewById(R.id.btnReSend).performClick();
		until(() -> accounts().codes.containsKey(email));
		String code = accounts().codes.get(email);
		// An extra digit makes the code wrong, so the dialog must refuse it before accepting the
		// real one.
		type(d, R.id.etxtCheckCode, code + "1");
		d.findViewById(R.id.btnCheckCode).performClick();
		toast(R.string.writeVeryCodeError);
		type(d, R.id.etxtCheckCode, code);
		d.findViewById(R.id.btnCheckCode).performClick();
		toast(R.string.car_bind_bus_suc);
		// The server's user object is the one updated, so its email now reads the bound address.
		assertEquals(email, u.email);
	}

	private static ListView fieldsList(View v) {
		// Depth first, this returns the first ListView found, or null if the tree has none.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = fieldsList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Issue 90.5: Ann Lee's seeded recharge record opens its order: its number, the product and what it cost. */
	@Test
	public void aRechargeRecordOpensItsOrder() throws Exception {
		// The demo account already has a seeded recharge record.
		logIn("ann.owner@golo.example", Accounts.DEMO_PASSWORD);
		RedEnvelopesActivity wallet = open(RedEnvelopesActivity.class);
		ListView records = wallet.findViewById(R.id.red_list);
		// A one-element array lets the polling lambda keep the position it finds.
		int[] at = { -1 };
		until(() -> records.getAdapter() != null && (at[0] = recharge(records, "Red envelopes 500")) >= 0);
		records.performItemClick(null, at[0], 0);
		Intent open = SettingJobsTest.started(wallet, i -> i.getComponent() != null
				&& OrderDetailHbRechargeActivity.class.getName().equals(i.getComponent().getClassName()));
		OrderDetailHbRechargeActivity order = Robolectric.buildActivity(OrderDetailHbRechargeActivity.class, open).setup().get();
		TextView id = order.findViewById(R.id.o2o_order_id_label);
		until(() -> id.getText().length() > 0);
		assertEquals(open.getStringExtra("orderId"), id.getText().toString());
		assertEquals("Red envelopes 500", ((TextView) order.findViewById(R.id.pack_name)).getText().toString());
		// The order screen shows the seeded price with two decimals.
		assertEquals("45.00", ((TextView) order.findViewById(R.id.o2o_orde_pay_money)).getText().toString());
	}

	/** The position of the recharge record titled title, or -1. */
	private static int recharge(ListView records, String title) {
		// The adapter of a ListView with headers counts the header rows too, so the index found
		// here is the position that performItemClick expects.
		for (int i = 0; i < records.getAdapter().getCount(); i++) {
			Object item = records.getAdapter().getItem(i);
			if (item instanceof RedParent && ((RedParent) item).getRedhongbaoRechargeEntity() != null
					&& title.equals(((RedParent) item).getRedhongbaoRechargeEntity().getTrade_title())) {
				return i;
			}
		}
		return -1;
	}
}
