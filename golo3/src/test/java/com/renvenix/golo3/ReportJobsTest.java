/*
 * Drives the report and inspection screens under Robolectric against an in-process server whose
 * areas (reports, cars, questions, balances, wallet records, favourites) the tests seed directly
 * and read back to check what the screens sent. Each test logs in a user, opens a screen, taps its
 * views, and then builds the next activity from the intent the app started. It waits with until
 * for a toast, list or server change before asserting. The helpers share one rule: started takes
 * intents off the application's started-activity queue, so screens must be fetched in the order
 * the app starts them.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSuppleActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.report.activity.ReportAcceptChoiceActivity;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.technician.golo3.activity.problemcar.ProblemCarSearchResultActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.Collect;
import serverb.Connectors;
import serverb.Maintenance;
import serverb.ProblemReports;
import serverb.Reports;
import serverb.Settings;
import serverb.Wallet;

/** Program B's report and inspection jobs: my reports, reading and sharing a report page, the checks. */
public class ReportJobsTest extends JobTest {

	@Test
	public void myReportOpensAndIsSharedToTwitter() throws Exception {
		// The demo account's newest report is looked up on the server first, so the page opened
		// from the list can be checked against its url and id.
		JSONObject newest = newestReport(logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD));
		Activity report = openMyNewestReport(newest);
		// CarJobsTest.right with index 3 is expected to bring up the popup window whose grid the
		// next line reads; grid item 3 is the share entry.
		CarJobsTest.right(report, 3);
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 3, 3);
		// The last entry of ShareSDK.getShared is taken as the share this tap made, and its
		// platform and url must match the report.
		Platform.ShareParams shared = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals(Twitter.NAME, shared.getPlatformName());
		assertEquals(newest.getString("url"), shared.url);
	}

	@Test
	public void reportRemarkIsKeptOnTheServer() throws Exception {
		JSONObject newest = newestReport(logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD));
		Activity report = openMyNewestReport(newest);
		CarJobsTest.right(report, 4);
		View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) edit.findViewById(R.id.etxtContent)).setText("Check brakes");
		edit.findViewById(R.id.btnSure).performClick();
		// The toast is awaited before remark is read. newest is the server's own object from
		// reports.values(), so the assertion passes only if the server updated that object in
		// place.
		until(() -> report.getString(R.string.friends_add_friends_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Check brakes", newest.getString("remark"));
	}

	@Test
	public void reportIsFavouritedThenDeleted() throws Exception {
		Accounts.User u = newUser("Fiona Favourite");
		String car = CarJobsTest.car(u, "Kept reports", "FR900");
		// The report is created directly on the server for the user's car, with an empty fault
		// array.
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		logIn(u.email, PASSWORD);
		Activity report = openMyNewestReport(mine);
		CarJobsTest.right(report, 2);
		until(() -> report.getString(R.string.fav_succ).equals(ShadowToast.getTextOfLatestToast()));
		// A favourite counts when its user id matches and its content holds the report url.
		// Content is un-escaped first, because a JSON string may write each slash as \/.
		assertEquals(true, server.area(Collect.class).favourites.values().stream()
				.anyMatch(f -> f.optString("user_id").equals(u.id) && f.optString("content").replace("\\/", "/").contains(mine.optString("url"))));
		CarJobsTest.right(report, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		// Deletion is checked twice: on the server, where the report id must be gone, and on
		// screen through the toast.
		until(() -> !server.area(Reports.class).reports.containsKey(mine.optString("id")));
		until(() -> report.getString(R.string.deletesuccess).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportQuestionRepliesShowAndOneIsAdopted() throws Exception {
		Accounts.User u = newUser("Rita Replies");
		Accounts.User tech = newUser("Ted Answer");
		String car = CarJobsTest.car(u, "Asked about", "RQ100");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		// A balance of 10 funds the reward of 5 set on the question. After adoption the replier
		// must hold exactly 5, compared with compareTo so a scale such as 5.00 still matches.
		server.balances.put(u.id, new BigDecimal("10"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Is this report serious?",
				new JSONObject().put("report_url", mine.getString("url")).put("reward", "5"));
		server.area(Maintenance.class).reply(question, tech.id, u.id, "Nothing urgent, check it at the next service");
		logIn(u.email, PASSWORD);
		Activity page = questionPage();
		ListView replies = repliesTab(page);
		// Child views exist only after populateItems. The first reply row sits right after the
		// header views, so its child index is getHeaderViewsCount().
		shadowOf(replies).populateItems();
		replies.getChildAt(replies.getHeaderViewsCount()).findViewById(R.id.accept_reply).performClick();
		// Accepting asks for confirmation, and the dialog's submit button completes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> page.getString(R.string.report_accept_advice_succ).equals(ShadowToast.getTextOfLatestToast()));
		// Adoption is expected to leave is_solved as the string 1 in the question's extends
		// object.
		assertEquals("1", question.getJSONObject("extends").getString("is_solved"));
		assertEquals(0, new BigDecimal("5").compareTo(server.balances.get(tech.id)));
	}

	@Test
	public void techniciansAreAskedAboutTheReport() throws Exception {
		Accounts.User u = newUser("Ava Asks");
		String car = CarJobsTest.car(u, "Consulted", "AK200");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 1, new JSONArray());
		// The question carries report_url, which ties it to the report opened by questionPage.
		server.area(Maintenance.class).ask(u.id, "First look, please", new JSONObject().put("report_url", mine.getString("url")));
		logIn(u.email, PASSWORD);
		CarJobsTest.right(questionPage(), 0);
		// started waits for the PublishSerActivity intent; building the activity from it hands the
		// report's extras to the form.
		Intent asking = started(PublishSerActivity.class.getName());
		Activity ask = Robolectric.buildActivity(PublishSerActivity.class, asking).setup().get();
		ask.findViewById(R.id.layout_car_brand).performClick();
		CarJobsTest.pickBrand(ask, 0, 0);
		((EditText) ask.findViewById(R.id.write_descrip_edt)).setText("Is the catalyst fault urgent?");
		CarJobsTest.right(ask, 0);
		until(() -> ask.getString(R.string.maintenance_share_success).equals(ShadowToast.getTextOfLatestToast()));
		// The new question is found by its text because the server assigns its id;
		// findFirst().get() throws NoSuchElementException if it was never posted.
		JSONObject question = server.area(Maintenance.class).questions.values().stream()
				.filter(q -> q.optString("content").equals("Is the catalyst fault urgent?")).findFirst().get();
		// The report url must travel from the report page into the new question's extends.
		assertEquals(mine.getString("url"), question.getJSONObject("extends").getString("report_url"));
	}

	@Test
	public void severalTechniciansAreAdoptedAtOnce() throws Exception {
		Accounts.User u = newUser("Abe Adopts"), one = newUser("Tess One"), two = newUser("Tim Two");
		// Both repliers get this roles value before replying; the accept list below must then hold
		// exactly two rows.
		one.roles = "3";
		two.roles = "3";
		String car = CarJobsTest.car(u, "Two answers", "TA300");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		// The balance of 6 equals the reward of 6, which is split over the two adopted replies: 6
		// / 2 = 3 each, as the last two assertions check.
		server.balances.put(u.id, new BigDecimal("6"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Which one first?",
				new JSONObject().put("report_url", mine.getString("url")).put("reward", "6"));
		server.area(Maintenance.class).reply(question, one.id, u.id, "Replace the oxygen sensor");
		server.area(Maintenance.class).reply(question, two.id, u.id, "Check the wiring first");
		logIn(u.email, PASSWORD);
		Activity page = questionPage();
		repliesTab(page);
		page.findViewById(R.id.accept).performClick();
		Activity choice = Robolectric.buildActivity(ReportAcceptChoiceActivity.class,
				started(ReportAcceptChoiceActivity.class.getName())).setup().get();
		// Confirming before any reply is checked must only toast report_accept_item. The assertion
		// runs at once, without until.
		CarJobsTest.right(choice, 0);
		assertEquals(choice.getString(R.string.report_accept_item), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) choice.findViewById(R.id.accept_list);
		// The adapter count includes header and footer views, so this waits for exactly two reply
		// rows.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		shadowOf(list).populateItems();
		for (int i = 0; i < 2; i++) {
			// Rows are offset by the header count, and each row's check view is tapped to select
			// it.
			list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.check).performClick();
		}
		CarJobsTest.right(choice, 0);
		until(() -> choice.getString(R.string.report_accept_advice_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new BigDecimal("3").compareTo(server.balances.get(one.id)));
		assertEquals(0, new BigDecimal("3").compareTo(server.balances.get(two.id)));
	}

	@Test
	public void rewardIsRaisedFromTheWalletAndTheAcceptedReplyIsListed() throws Exception {
		Accounts.User u = newUser("Rob Reward"), expert = newUser("Eli Expert"), other = newUser("Oz Other");
		expert.roles = "3";
		String car = CarJobsTest.car(u, "Rewarded", "RW400");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		server.balances.put(u.id, new BigDecimal("10"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Worth fixing now?",
				new JSONObject().put("report_url", mine.getString("url")));
		server.area(Maintenance.class).reply(question, expert.id, u.id, "Yes, before winter");
		server.area(Maintenance.class).reply(question, other.id, u.id, "It can wait");
		logIn(u.email, PASSWORD);
		Activity page = questionPage();
		ListView replies = repliesTab(page);
		// Balance 10, raise 4: the server must leave 10 - 4 = 6 and store the reward as the string
		// 4.0.
		raiseReward(page, "4");
		until(() -> page.getString(R.string.friends_add_friends_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new BigDecimal("6").compareTo(server.balances.get(u.id)));
		assertEquals("4.0", question.getString("reward"));
		// accepted: the expert's reply (the reward goes to him), then the page lists the accepted replies only
		acceptFirst(page);
		// After the accept, the replies list must shrink to one row holding the expert's text, and
		// the question must read as solved.
		until(() -> "1".equals(question.optJSONObject("extends").optString("is_solved")) // the accept answered
				&& Screens.rows(replies).getCount() == 1 && Screens.rowText(replies, 0).contains("Yes, before winter"));
		// The whole raised reward of 4 goes to the one accepted reply.
		assertEquals(0, new BigDecimal("4").compareTo(server.balances.get(expert.id)));
	}

	@Test
	public void rewardOverTheBalanceIsRefused() throws Exception {
		Accounts.User u = newUser("Pia Poor");
		String car = CarJobsTest.car(u, "Short of packets", "PP500");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		// Balance 1 against a raise of 5: the app refuses with input_amount_too_much.
		server.balances.put(u.id, new BigDecimal("1"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Urgent?", new JSONObject().put("report_url", mine.getString("url")));
		server.area(Maintenance.class).reply(question, newUser("Ned Note").id, u.id, "Not urgent");
		logIn(u.email, PASSWORD);
		Activity page = questionPage();
		repliesTab(page);
		raiseReward(page, "5");
		until(() -> page.getString(R.string.input_amount_too_much).equals(ShadowToast.getTextOfLatestToast()));
		// The balance must still be 1, compared with compareTo so the scale does not matter.
		assertEquals(0, BigDecimal.ONE.compareTo(server.balances.get(u.id)));
	}

	@Test
	public void reportOfACarWithoutABoxLinksToActivation() throws Exception {
		Accounts.User u = newUser("Nia Nobox");
		String car = CarJobsTest.car(u, "No box yet", "NB300");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		logIn(u.email, PASSWORD);
		Activity report = openMyNewestReport(mine);
		// tip searches the whole window for the text view holding the activate_golo_connector
		// phrase.
		TextView tip = tip(report.getWindow().getDecorView(), report.getString(R.string.activate_golo_connector));
		Spanned text = (Spanned) tip.getText();
		// The tip's text is cast to Spanned and its first ClickableSpan is clicked directly. This
		// throws if the text is not Spanned or holds no such span.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		// The confirm dialog must lead to ConnectorActivateActivity being started; started blocks
		// until that intent turns up.
		assertEquals(ConnectorActivateActivity.class.getName(),
				started(ConnectorActivateActivity.class.getName()).getComponent().getClassName());
	}

	@Test
	public void myReportRowsShowTheirExaminationTime() throws Exception {
		Accounts.User u = newUser("Tia Timed");
		String car = CarJobsTest.car(u, "Dated reports", "TT600");
		JSONObject mine = server.area(Reports.class).add(server.area(Cars.class).cars.get(car), 7, new JSONArray());
		logIn(u.email, PASSWORD);
		// The current car record must be loaded after login before the inspection screen lists its
		// reports.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		inspection.findViewById(R.id.txt_my_report).performClick();
		ListView list = (ListView) inspection.findViewById(R.id.kjlv_report_list);
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 1);
		View row = Screens.rows(list).getView(0, null, list);
		// The row shows examination_time cut to its first 16 characters, so the test compares only
		// that prefix.
		assertEquals(mine.getString("examination_time").substring(0, 16),
				((TextView) row.findViewById(R.id.tv_report_time)).getText().toString());
	}

	@Test
	public void myReportsListHidesItsRetryLine() throws Exception {
		Accounts.User u = newUser("Rae Rows");
		server.area(Reports.class).add(server.area(Cars.class).cars.get(CarJobsTest.car(u, "Listed", "RR700")), 7, new JSONArray());
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		ListView list = (ListView) Robolectric.buildActivity(MyReportActivity.class).setup().get().findViewById(R.id.kjlv_report_list);
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 1);
		// no_data_layout is a sibling of the list inside its parent; with one report listed it
		// must be GONE.
		assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.no_data_layout).getVisibility());
	}

	/** "Check now" on an empty My reports opens self-inspection, which hears its reports after My reports closes. */
	@Test
	public void theInspectionOpenedFromEmptyReportsHearsItsReports() throws Exception {
		// The My reports controller is kept so its lifecycle can be ended later, once the
		// inspection screen is showing.
		ActivityController<MyReportActivity> reports = checkNowFromEmptyReports("Nina Noreport", "NR801");
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class,
				started(VehicleInspectionActivity.class.getName())).setup().get();
		inspection.findViewById(R.id.txt_my_report).performClick();
		View tab = (View) inspection.findViewById(R.id.kjlv_report_list).getParent();
		// With no reports, the inspection's report tab shows its empty layout.
		until(() -> tab.findViewById(R.id.no_data_layout).isShown());
		reports.pause().stop().destroy(); // My reports, finished by the tap, closes behind the inspection
		tab.findViewById(R.id.addRecordText).performClick(); // "Tap to load again": "Database upgrading"
		// The test passes when the static progress dialog field is cleared and the empty layout
		// shows again. This means the reload completed after My reports was destroyed.
		until(() -> GoloProgressDialog.dialog == null && tab.findViewById(R.id.no_data_layout).isShown());
	}

	/** A new user with a car and no reports, logged in, taps "Check now" on his empty My reports (returned). */
	private static ActivityController<MyReportActivity> checkNowFromEmptyReports(String name, String plate)
			throws Exception {
		Accounts.User u = newUser(name);
		CarJobsTest.car(u, "Not yet checked", plate);
		logIn(u.email, PASSWORD);
		// The current car record must exist before My reports can load and show its empty state.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		ActivityController<MyReportActivity> controller = Robolectric.buildActivity(MyReportActivity.class).setup();
		Activity reports = controller.get();
		String empty = reports.getString(R.string.load_data_null);
		// The empty-list text appears only after loading ends, so the tip is polled for. Its
		// parent is what gets tapped.
		until(() -> tip(reports.getWindow().getDecorView(), empty) != null);
		((View) tip(reports.getWindow().getDecorView(), empty).getParent()).performClick();
		// The controller is returned rather than the activity, so the caller can drive the later
		// lifecycle steps.
		return controller;
	}

	/** The text view under root whose text holds that phrase. */
	private static TextView tip(View root, String phrase) {
		// The root itself is tested before its children, giving a depth-first, pre-order search
		// that returns the first match.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(phrase)) {
			return (TextView) root;
		}
		// The loop guard also checks instanceof, so a plain View has no children to visit, and the
		// first child subtree that holds a match wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = tip(((ViewGroup) root).getChildAt(i), phrase);
			if (found != null) {
				return found;
			}
		}
		// null when no text view under root contains the phrase; callers either poll until it is
		// non-null or use it after such a wait.
		return null;
	}

	/** The logged-in user's reports from the inspection screen: the first one's page with its question's replies. */
	private static Activity questionPage() throws Exception {
		// The current car record is needed before the inspection screen lists reports.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		inspection.findViewById(R.id.txt_my_report).performClick();
		ListView list = (ListView) inspection.findViewById(R.id.kjlv_report_list);
		// Waits until the adapter holds at least one data row beyond its headers and footers.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		// The first data row is at position getHeaderViewsCount(); the view argument is null and
		// the id is 0.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The page is built from the very intent the tap started, so its extras reach
		// MyReportAndReplyActivity.
		return Robolectric.buildActivity(MyReportAndReplyActivity.class,
				started(MyReportAndReplyActivity.class.getName())).setup().get();
	}

	/** The replies tab of a report's page, once its replies are shown. */
	private static ListView repliesTab(Activity page) throws Exception {
		// Page index 1 of the first ViewPager in the window is treated as the replies tab.
		CarJobsTest.first(page.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		ListView replies = (ListView) page.findViewById(R.id.report_reply_kj_listview);
		// Waits until at least one reply row is present beyond headers and footers.
		until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > replies.getHeaderViewsCount()
				+ replies.getFooterViewsCount());
		return replies;
	}

	/** The user's newest report on the server. */
	private static JSONObject newestReport(String userId) {
		// The newest report is the one with the largest id compared as integers, so id 10 ranks
		// above 9, which a string comparison would reverse. Integer.valueOf throws on a
		// non-numeric id, and get() throws NoSuchElementException when the user has no report.
		return server.area(Reports.class).reports.values().stream().filter(r -> r.optString("user_id").equals(userId))
				.max((a, b) -> Integer.valueOf(a.optString("id")).compareTo(Integer.valueOf(b.optString("id")))).get();
	}

	/** Opens the logged-in user's reports from the inspection screen and the first (newest) one's page. */
	private static Activity openMyNewestReport(JSONObject newest) throws Exception {
		// The current car record is needed before the inspection screen can list this user's
		// reports.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		inspection.findViewById(R.id.txt_my_report).performClick();
		ListView list = (ListView) inspection.findViewById(R.id.kjlv_report_list);
		// Waits until the adapter holds at least one data row beyond headers and footers.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		// The first data row is tapped; it is expected to start WebViewBaseActivity.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent page = started(WebViewBaseActivity.class.getName());
		// The page's WebViewEntity travels as a Serializable extra keyed by the class name. Its
		// url and report id must match the expected report before the page is built.
		WebViewEntity entity = (WebViewEntity) page.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals(newest.getString("url"), entity.getUrl());
		assertEquals(newest.getString("id"), entity.getReport_id());
		return Robolectric.buildActivity(WebViewBaseActivity.class, page).setup().get();
	}

	@Test
	public void fastInspectionRunsInMinidiagAndUploadsTheReport() throws Exception {
		String demo = logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		// A package with the diagnosis app's name is registered with the shadow package manager,
		// so the app finds it installed.
		PackageInfo minidiag = new PackageInfo();
		minidiag.packageName = "com.renvenix.minidiag";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minidiag);
		// A temporary EOBD2 .ini path is saved for the demo serial, so a config file exists for
		// that connector.
		File obd = File.createTempFile("EOBD2", ".ini");
		VehicleConfigTools.saveSingleOBDFilePath(Connectors.DEMO_SERIAL, obd.getPath());
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		inspection.findViewById(R.id.btn_diagnose_fast).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		Button ok = (Button) check.findViewById(R.id.diag_process_btn_ok);
		// The dialog's OK button is tapped only after its text has changed to continuting.
		until(() -> inspection.getString(R.string.continuting).equals(ok.getText().toString()));
		ok.performClick();
		Intent next = started(InspectionProcessActicity.class.getName());
		Activity process = Robolectric.buildActivity(InspectionProcessActicity.class, next).setup().get();
		Intent service;
		// Started services are taken one by one until one in the diagnosis package turns up; those
		// of other packages are dropped.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!"com.renvenix.minidiag".equals(service.getComponent().getPackageName()));
		assertEquals("com.renvenix.minidiag", service.getComponent().getPackageName());
		// The connector serial must reach that service in the SerialNokey extra.
		assertEquals(Connectors.DEMO_SERIAL, service.getStringExtra("SerialNokey"));

		// The report count taken before the broadcasts lets the test wait for the one upload this
		// result causes.
		int reports = server.area(Reports.class).reports.size();
		process.sendBroadcast(new Intent("com.golo3.action.Diagnose_Progress").putExtra("progress", 60));
		// The result carries one system with one fault, P0420. diag_datas is itself a string that
		// holds an empty JSON array.
		String result = "{\"diag_faults\":{\"syss\":[{\"sys\":\"Engine\",\"faults\":[{\"code\":\"P0420\","
				+ "\"fault_description\":\"Catalyst efficiency below threshold\"}]}]},\"diag_datas\":\"[]\",\"fsize\":1}";
		process.sendBroadcast(new Intent("com.golo3.action.diagnose.completes").putExtra("result", result));
		until(() -> server.area(Reports.class).reports.size() > reports);
		Intent shown = started(InspectionResultActicity.class.getName());
		// The result screen's intent names the new report by report_id. The stored report must
		// score 90, list P0420 first, and share its url with the intent.
		JSONObject report = server.area(Reports.class).reports.get(shown.getStringExtra("report_id"));
		assertEquals(90, report.getInt("score"));
		assertEquals("P0420", report.getJSONArray("faults").getJSONObject(0).getString("code"));
		assertEquals(report.getString("url"), shown.getStringExtra("report_url"));
	}

	/** A diagnosis result for a user without a car: the screen stays and tells the report was not uploaded. */
	@Test
	public void diagnosisResultWithoutACarTellsTheUploadFailed() throws Exception {
		DiagnoseProcessManager.release(); // no car kept from an earlier diagnosis
		logIn(newUser("Nia Nocar").email, PASSWORD);
		Activity process = Robolectric.buildActivity(InspectionProcessActicity.class).setup().get();
		int reports = server.area(Reports.class).reports.size();
		// The broadcast carries no extras at all.
		process.sendBroadcast(new Intent("com.golo3.action.diagnose_result"));
		// Idling the main looper runs the broadcast's handling before the tip text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(process.getString(R.string.upload_report_fail),
				((TextView) process.findViewById(R.id.car_inspection_process_tip)).getText().toString());
		// No report may be added to the server.
		assertEquals(reports, server.area(Reports.class).reports.size());
	}

	@Test
	public void missingDiagnosisAppIsDownloadedAndInstalled() throws Exception {
		// Storage is marked mounted before the download, so the file that install[0] points to can
		// be read back at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Accounts.User u = newUser("Dan Download");
		String car = CarJobsTest.car(u, "Needs the app", "DL400");
		// A fresh connector is bound to the user's car. This test installs no diagnosis package,
		// so the fast check must offer the download.
		server.area(Connectors.class).bind(server.area(Connectors.class).add("971890000444", "44444444", "1.05", "1.05"),
				u.id, server.area(Cars.class).cars.get(car));
		logIn(u.email, PASSWORD);
		VehicleConfigTools.saveSingleOBDFilePath("971890000444", File.createTempFile("EOBD2", ".ini").getPath());
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		inspection.findViewById(R.id.btn_diagnose_fast).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_update_dialog) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(inspection.getString(R.string.remote_diag_lack_package),
				((TextView) offer.findViewById(R.id.tv_no_minidiag_prompt)).getText().toString());
		offer.findViewById(R.id.btn_download_update_dialog).performClick();
		// A one-element array holds the intent, because the lambda can only assign through an
		// effectively final holder.
		Intent[] install = new Intent[1];
		// Started activities are drained until an ACTION_VIEW one appears; any others are dropped.
		until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		// The installer intent must carry the Android package archive MIME type.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		Settings.Release release = server.area(Settings.class).releases.stream()
				.filter(r -> r.appId.equals(ApplicationConfig.MINIDIAG_APP_ID)).findFirst().get();
		// The file on disk must match, byte for byte, the server file of the release whose appId
		// is MINIDIAG_APP_ID.
		assertArrayEquals(server.file(release.url), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void fullCheckAsksTheVinOrYearFirst() throws Exception {
		Accounts.User u = newUser("Fay Fullcheck");
		String car = CarJobsTest.car(u, "Unknown year", "FC800");
		// With both the VIN and the producing year removed, the full check must first ask for one
		// of them.
		server.area(Cars.class).cars.get(car).remove("car_brand_vin");
		server.area(Cars.class).cars.get(car).remove("car_producing_year");
		server.area(Connectors.class).bind(server.area(Connectors.class).add("971890000999", "13572468", "1.05", "1.05"),
				u.id, server.area(Cars.class).cars.get(car));
		logIn(u.email, PASSWORD);
		Activity inspection = Robolectric.buildActivity(VehicleInspectionActivity.class).setup().get();
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		inspection.findViewById(R.id.btn_diagnose_all).performClick();
		Activity supple = Robolectric.buildActivity(VehicleSuppleActivity.class,
				started(VehicleSuppleActivity.class.getName())).setup().get();
		CarJobsTest.right(supple, 0);
		// Confirming the empty form must toast h23_supple_need_one.
		assertEquals(supple.getString(R.string.h23_supple_need_one), ShadowToast.getTextOfLatestToast());
		// Only the first EditText in the window is filled. That alone is enough for the screen to
		// save and finish.
		CarJobsTest.first(supple.getWindow().getDecorView(), EditText.class).setText("WVWZZZ1KZ8W000042");
		CarJobsTest.right(supple, 0);
		until(supple::isFinishing);
		// The typed VIN must be stored on the server's car record.
		assertEquals("WVWZZZ1KZ8W000042", server.area(Cars.class).cars.get(car).getString("car_brand_vin"));
	}

	/** The next activity started of that class (others started on the way are passed over); waits for it. */
	static Intent started(String className) throws InterruptedException {
		// found is a one-element holder, since the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		until(() -> {
			// Each intent taken off the queue is gone for good, so non-matching ones are lost to
			// later calls. Intents without a component are skipped. When nothing matches yet,
			// returning false makes until poll again.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// Holds the matching intent once until has returned.
		return found[0];
	}

	@Test
	public void aResultWithFaultsSharesTheReportWithTheRewardTyped() throws Exception {
		Accounts.User u = newUser("Rae Reward");
		// The report has one fault, P0420. The result screen is built from a hand-made intent
		// carrying that report's id and url.
		JSONObject report = server.area(Reports.class).add(server.area(Cars.class).cars.get(CarJobsTest.car(u, "Faulty", "RR200")), 1,
				new JSONArray().put(new JSONObject().put("code", "P0420").put("name", "Catalyst efficiency below threshold")));
		// A balance of 10 bounds the reward. Typing 12 is refused with hongbao_use_over_limit,
		// while 7 is accepted and leaves 10 - 7 = 3.
		server.balances.put(u.id, new BigDecimal("10"));
		logIn(u.email, PASSWORD);
		Intent result = new Intent(RuntimeEnvironment.getApplication(), InspectionResultActicity.class).putExtra("diag_mode", 0)
				.putExtra("fault_count", 1).putExtra("inpection_score", 90).putExtra("report_id", report.getString("id"))
				.putExtra("report_url", report.getString("url")).putExtra("carReport", new CarReport());
		Activity check = Robolectric.buildActivity(InspectionResultActicity.class, result).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) ask.findViewById(R.id.fault_suggested_dialog_edit);
		TextView balance = (TextView) ask.findViewById(R.id.fault_suggest_dialog_totle_account_hid);
		// The dialog must show the balance and its amount field before anything is typed.
		until(() -> balance.getText().toString().contains("10") && amount.isShown());
		amount.setText("12");
		ask.findViewById(R.id.fault_suggested_dialog_submit_btn).performClick();
		// The over-limit toast is checked at once, and the dialog stays open for the second
		// amount.
		assertEquals(check.getString(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		amount.setText("7");
		ask.findViewById(R.id.fault_suggested_dialog_submit_btn).performClick();
		// The wait for the success toast runs through Where.stayUntil with the given coordinates.
		Where.stayUntil(52.52, 13.40, () -> check.getString(R.string.share_send_suc).equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> posted = server.area(ProblemReports.class).reports;
		// The last posted problem report's report_info.money must hold the typed 7.
		assertEquals("7", posted.get(posted.size() - 1).getJSONObject("report_info").getString("money"));
		assertEquals(0, new BigDecimal("3").compareTo(server.balances.get(u.id)));
		// the reward's record (Spent) opens the share's replies page, where the reward is raised by 2
		WebViewEntity shared = new WebViewEntity();
		shared.setUrl(report.getString("url"));
		shared.setReport_id(report.getString("id"));
		// The post id comes from the user's first wallet record, so the page opens on the post the
		// reward was paid into.
		shared.setPost_id(server.area(Wallet.class).records.get(u.id).get(0).getString("postid"));
		Activity page = Robolectric.buildActivity(MyReportAndReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyReportAndReplyActivity.class).putExtra(WebViewEntity.class.getName(), shared)).setup().get();
		// Raising by 2 takes the balance from 3 to 3 - 2 = 1, making the post's reward 7 + 2 = 9.
		raiseReward(page, "2");
		until(() -> page.getString(R.string.friends_add_friends_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, BigDecimal.ONE.compareTo(server.balances.get(u.id)));
		// an expert's reply to the share (event.post_comment) is listed on its page again, accepted: he gets the 9
		Accounts.User expert = newUser("Xia Expert");
		expert.roles = "3";
		// The expert's reply is added straight on the server to the shared post.
		server.area(ProblemReports.class).reply(shared.getPost_id(), expert.id, "Xia Expert", "Replace the catalyst");
		Activity again = Robolectric.buildActivity(MyReportAndReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyReportAndReplyActivity.class).putExtra(WebViewEntity.class.getName(), shared)).setup().get();
		repliesTab(again);
		Activity choice = acceptFirst(again);
		until(() -> choice.getString(R.string.report_accept_advice_succ).equals(ShadowToast.getTextOfLatestToast()));
		// The accepted expert must receive the whole 9.
		assertEquals(0, new BigDecimal("9").compareTo(server.balances.get(expert.id)));
		// a technician's page of the report (its Reply tab) then reads the reward left: none
		shared.setCar_plate_num("message");
		Activity technician = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TechnicianReportAndReplyActivity.class).putExtra(WebViewEntity.class.getName(), shared)).setup().get();
		// After the payout, the reward left on the report must read 0.
		until(() -> technician.findViewById(R.id.tv_hongbao_price) != null
				&& "0".equals(((TextView) technician.findViewById(R.id.tv_hongbao_price)).getText().toString()));
		// the pages are finished, not destroyed: they would still hear the replies of later tests' pages
		com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic.getInstance(again).removeAllListeners();
		// so does its row of the problem cars a technician searches by the owner's name
		Activity found = Robolectric.buildActivity(ProblemCarSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProblemCarSearchResultActivity.class).putExtra("search_name", "Rae Reward")).setup().get();
		// The search-results row for the owner's name must also read 0.
		until(() -> found.findViewById(R.id.hongbaoprice_tvw) != null
				&& "0".equals(((TextView) found.findViewById(R.id.hongbaoprice_tvw)).getText().toString()));
	}

	/** Accepts the first reply the page's accept list offers; answers the list's screen. */
	private static Activity acceptFirst(Activity page) throws Exception {
		// The accept button starts ReportAcceptChoiceActivity, which is built from that started
		// intent.
		page.findViewById(R.id.accept).performClick();
		Activity choice = Robolectric.buildActivity(ReportAcceptChoiceActivity.class,
				started(ReportAcceptChoiceActivity.class.getName())).setup().get();
		ListView list = (ListView) choice.findViewById(R.id.accept_list);
		// Waits for at least one data row past headers and footers.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		shadowOf(list).populateItems();
		// Only the first data row is checked before confirming. The caller waits for the result
		// toast and reads balances.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.check).performClick();
		CarJobsTest.right(choice, 0);
		// The choice screen is returned so callers can read its toast strings.
		return choice;
	}

	/** Raises the reward of the question on its page by the amount typed into the page's popup. */
	private static void raiseReward(Activity page, String amount) {
		// The add button opens a popup, and the latest popup window is taken to be it. No other
		// popup may open in between.
		page.findViewById(R.id.add).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etxtContent)).setText(amount);
		// Returns right after the tap, so callers wait for the toast or balance change themselves.
		popup.findViewById(R.id.btnSure).performClick();
	}
}
