/*
 * Drives the technician's work screens under Robolectric against the test server: the home tab,
 * cases, appointments, service orders, customer groups, repair material, problem cars, rankings,
 * code checks, new-data flags and language packs. Each test seeds the server's areas or maps and
 * logs in. It then builds an activity or hosts a fragment, simulates touches or a location fix,
 * waits with until, and checks views, started intents, toasts and server state. The static helpers
 * at the end are also used by other test classes. rows and row both skip the list's header views,
 * so positions passed to them are data indexes.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.technician.golo3.activity.TechnicianBusinessFragment;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;
import com.renvenix.technician.golo3.client.BundleClientFragment;
import com.renvenix.technician.golo3.client.ClientActivity;
import com.renvenix.technician.golo3.client.ClientDialog;
import com.renvenix.technician.golo3.client.SellerGroupManegeActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisFragment;
import com.renvenix.technician.golo3.diagnosis.DiagnosisMain;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;
import com.renvenix.technician.golo3.leaflets.FastHelpServiceActivity;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarAmericaFragment;
import com.renvenix.technician.golo3.material.ExpertsRankActivity;
import com.renvenix.technician.golo3.material.ExpertsRankFragment;
import com.renvenix.technician.golo3.material.TechnicianMaterialFragment;
import com.renvenix.technician.golo3.material.TechnicianMaterialItemActivity;
import com.renvenix.technician.golo3.material.TechnicianMaterialNewActivity;
import com.renvenix.technician.golo3.order.OrderFragment;
import com.renvenix.technician.golo3.order.OrderMain;
import com.renvenix.technician.golo3.leaflets.FastHelpVerificationFragment;

import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.receiver.MultiLanguageReceiver;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.LocaleManager;
import com.renvenix.golo3.widget.LcResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import serverb.Accounts;
import serverb.Cases;
import serverb.Clients;
import serverb.Material;
import serverb.ProblemReports;
import serverb.Ranks;
import serverb.TechnicianHome;
import serverb.TechnicianOrders;

/** The technician's work: home tab, cases. */
public class TechnicianJobsTest extends JobTest {

	@Test
	public void homeShowsTheWeatherNearTheFixAdvertsAndCasesAndOpensThem() throws Exception {
		// The case's author id is the string 0 rather than a created user; the case only has to
		// appear in the home tab's case list.
		String caseId = server.area(Cases.class).add("0", "Kim", "Misfire on cold start", "Coil", "Replace coil 2", "3.00");
		Accounts.User me = newUser("Ray");
		// A red packet entry is stored for this user so the home's red packet row has something to
		// show.
		server.area(TechnicianHome.class).redPackets.put(me.id,
				new JSONArray().put(new JSONObject().put("title", "Car check").put("amount", "5.00")));
		logIn(me.email, PASSWORD);
		// A bare AppCompatActivity hosts TechnicianBusinessFragment, and commitNow attaches it
		// synchronously, so its views can be found right after.
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new TechnicianBusinessFragment()).commitNow();
		// The network fix is simulated after the fragment exists; the weather line is then matched
		// exactly, place name, condition and temperature.
		locate(41.0, -88.0);
		TextView weather = (TextView) host.findViewById(R.id.technician_home_weather);
		until(() -> weather.getText().toString().startsWith("Shelbyville"));
		assertEquals("Shelbyville: Rain, 14 °C", weather.getText().toString());

		ViewGroup adverts = (ViewGroup) host.findViewById(R.id.technician_home_adverts);
		until(() -> adverts.getChildCount() == 1);
		adverts.getChildAt(0).performClick();
		// The only advert's click must start an activity whose data is the advert's link.
		assertEquals("http://shop.example/winter", shadowOf(host).getNextStartedActivity().getDataString());

		ViewGroup cases = (ViewGroup) host.findViewById(R.id.technician_home_cases);
		until(() -> text(cases).contains("Misfire on cold start"));
		// text() lists the children's strings in order, so the index of the case title is also the
		// index of the child to click.
		cases.getChildAt(text(cases).indexOf("Misfire on cold start")).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(TechnicianCaseDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(caseId, open.getStringExtra("id"));

		ViewGroup packets = (ViewGroup) host.findViewById(R.id.technician_home_red_packets);
		until(() -> text(packets).contains("Red packet: Car check (5.00)"));

		ViewGroup rows = (ViewGroup) host.findViewById(R.id.technician_home_business);
		// The business rows must not offer fast help, and the row at index 1 must open
		// DiagnosisMain.
		assertFalse(text(rows).contains("Fast help"));
		rows.getChildAt(1).performClick();
		assertEquals(DiagnosisMain.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLockedCaseIsUnlockedByPayingItsPriceFromTheBalance() throws Exception {
		Accounts.User author = newUser("Kim"), reader = newUser("Lee");
		String caseId = server.area(Cases.class).add(author.id, "Kim", "No idle", "Throttle body", "Clean the throttle body",
				"3.00");
		// A balance of 2.00 is below the case price of 3.00, so the first purchase must fail with
		// the pay-fails toast and the content must stay hidden.
		server.balances.put(reader.id, new BigDecimal("2.00"));
		logIn(reader.email, PASSWORD);
		TechnicianCaseDetailsActivity page = TechnicianCasesJobsTest.openCase(caseId, "No idle");
		View key = page.findViewById(R.id.hongbao_key), content = page.findViewById(R.id.caseitem_content);
		assertEquals(View.VISIBLE, key.getVisibility());
		assertEquals(View.GONE, content.getVisibility());

		page.findViewById(R.id.check_bth).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> page.getString(R.string.technician_case_pay_fails).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, content.getVisibility());

		// With 5.00 the second purchase succeeds: 5.00 minus 3.00 leaves the reader 2.00, and the
		// author, who had no balance entry, ends with 3.00.
		server.balances.put(reader.id, new BigDecimal("5.00"));
		page.findViewById(R.id.check_bth).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> content.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) page.findViewById(R.id.article_content)).getText().toString().endsWith("Clean the throttle body"));
		assertEquals(new BigDecimal("2.00"), server.balances.get(reader.id));
		assertEquals(new BigDecimal("3.00"), server.balances.get(author.id));
	}

	@Test
	public void appointmentsWaitingAreAcceptedOrRefusedWithAComment() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		// The far appointment lies half a degree of latitude north of the simulated fix and the
		// near one on it; accepting row 0 must move the near order to TO_PAY, so the near one must
		// be listed first.
		String far = orders.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.WAITING, tech.id, customer.id, "Ann",
				"Golf", "Remote diagnosis", "20.00", 41.5, -88.0, "Elm St 2", "2026-12-21 09:00", "5550101");
		String near = orders.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.WAITING, tech.id, customer.id, "Ann",
				"Polo", "Remote diagnosis", "15.00", 41.0, -88.0, "Main St 1", "2026-12-20 10:00", "5550101");
		logIn(tech.email, PASSWORD);
		DiagnosisMain main = Robolectric.buildActivity(DiagnosisMain.class).setup().get();
		locate(41.0, -88.0);
		ListView waiting = list(main, DiagnosisFragment.class, 0);
		until(() -> rows(waiting) == 2);

		row(waiting, 0).findViewById(R.id.diagnosis_yuyue).performClick();
		until(() -> rows(waiting) == 1);
		assertEquals(TechnicianOrders.TO_PAY, server.orders.get(near).getString("status"));

		// Only the far appointment is left in row 0; the refusal popup's text must be stored as
		// refuse_comment, with the order FINISHED and its goods REFUSED.
		row(waiting, 0).findViewById(R.id.diagnosis_jujue_yuyue).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etxtContent)).setText("Fully booked that day");
		popup.findViewById(R.id.btnSure).performClick();
		until(() -> TechnicianOrders.FINISHED.equals(server.orders.get(far).optString("status")));
		assertEquals("Fully booked that day", server.orders.get(far).getString("refuse_comment"));
		assertEquals(TechnicianOrders.REFUSED, server.orders.get(far).getJSONObject("goods").getString("status"));
	}

	@Test
	public void serviceOrdersAreListedByStateAndOpenTheirOrder() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		// Only the paid fast-help order may reach the to-serve page (index 0); the finished
		// package order must not, so exactly one row is awaited.
		String help = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Battery jump start", "12.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		orders.paid(help, "40420001");
		orders.add(TechnicianOrders.PACKAGE, TechnicianOrders.FINISHED, tech.id, customer.id, "Ann", "Golf", "Oil change",
				"30.00", 41.0, -88.0, "Main St 1", "yesterday", "5550101");
		logIn(tech.email, PASSWORD);
		OrderMain main = Robolectric.buildActivity(OrderMain.class).setup().get();
		locate(41.0, -88.0);
		ListView toServe = list(main, OrderFragment.class, 0);
		until(() -> rows(toServe) == 1);
		// A null view is enough here; the header count is added so that position hits the first
		// data row.
		toServe.performItemClick(null, toServe.getHeaderViewsCount(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FastHelpActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(help, open.getStringExtra("order_id"));
	}

	@Test
	public void aCustomerIsMovedIntoAGroupOnceTheTechnicianHasOne() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		Clients clients = server.area(Clients.class);
		// The customer is bound before the technician has any group.
		clients.bind(tech.id, customer.id, "Ann", "VW", "AB-123", "ann-car");
		logIn(tech.email, PASSWORD);
		ClientActivity screen = Robolectric.buildActivity(ClientActivity.class).setup().get();
		ExpandableListView list = oneClient(screen);
		View ann = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// With no group, choosing one must give the ask-group-fail toast and start the group
		// management screen.
		ann.findViewById(R.id.tv_choose_group).performClick();
		until(() -> screen.getString(R.string.technician_client_ask_group_fail_tip_new).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SellerGroupManegeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Once a group exists on the server, the same button must open a ClientDialog picker
		// instead.
		String fleet = clients.group(tech.id, "Fleet");
		ann.findViewById(R.id.tv_choose_group).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof ClientDialog);
		ClientDialog picker = (ClientDialog) ShadowDialog.getLatestDialog();
		// Submitting with nothing checked must give the move-group tip; the first choice is then
		// checked on a view built straight from the picker's adapter.
		picker.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		assertEquals(screen.getString(R.string.technician_client_move_group_tip), ShadowToast.getTextOfLatestToast());
		ListView choices = picker.getListView();
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.selected_checkbtn).performClick();
		picker.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		// Success is checked on both sides: the server records the group for the customer, then
		// the list shows two groups and the customer as the only child of the second.
		until(() -> fleet.equals(clients.groupOf(tech.id, customer.id)));
		until(() -> list.getExpandableListAdapter().getGroupCount() == 2
				&& list.getExpandableListAdapter().getChildrenCount(1) == 1);
	}

	@Test
	public void repairMaterialListsARegionsSeriesAndOpensASeriesPageOnceLoggedIn() throws Exception {
		// System.nanoTime makes the series name unique, so it can be told apart from the series
		// the server already holds.
		String series = "Series " + System.nanoTime();
		server.area(Material.class).series("3", series, "http://material.example/" + series);
		TechnicianMaterialNewActivity screen = Robolectric.buildActivity(TechnicianMaterialNewActivity.class).setup().get();
		ListView american = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// Keeps the material fragment whose page-index argument is 0.
			if (f instanceof TechnicianMaterialFragment && f.getArguments().getInt(ViewPagerFragment.BUNDLE_INDEX_KEY) == 0) {
				american = (ListView) f.getView().findViewById(R.id.shareGridView);
			}
		}
		ListView grid = american;
		until(() -> rows(grid) > 0);
		// each of the four regions lists its series, none keeps loading
		int regions = 0;
		// Every attached material fragment must load at least one row, and four must be found.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof TechnicianMaterialFragment) {
				ListView tab = (ListView) f.getView().findViewById(R.id.shareGridView);
				until(() -> rows(tab) > 0);
				regions++;
			}
		}
		assertEquals(4, regions);
		// The cell's second slot (car_name2, relative_bg2) must hold the added series.
		View cell = row(grid, 0);
		// the seeded American series first, then this one
		assertEquals(series, ((TextView) cell.findViewById(R.id.car_name2)).getText().toString());
		// Without a login the click must start LoginActivity; after logIn the same cell must open
		// the item page with the series' url and title.
		cell.findViewById(R.id.relative_bg2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		logIn(newUser("Ray").email, PASSWORD);
		cell.findViewById(R.id.relative_bg2).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(TechnicianMaterialItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://material.example/" + series, open.getStringExtra("url"));
		assertEquals(series, open.getStringExtra("title"));
	}

	@Test
	public void repairMaterialsRefreshOfAnEmptyPageEnds() throws Exception {
		com.renvenix.technician.golo3.material.TechnicianMaterialActivity screen = Robolectric.buildActivity(
				com.renvenix.technician.golo3.material.TechnicianMaterialActivity.class).setup().get();
		ListView grid = screen.findViewById(R.id.shareGridView);
		shadowOf(Looper.getMainLooper()).idle();
		long now = android.os.SystemClock.uptimeMillis();
		// The down, move and up events share one timestamp and drag from y=1 to y=500 in 50-pixel
		// steps, a pull-down that must start a refresh.
		grid.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 1, 0));
		for (int y = 50; y <= 500; y += 50) {
			grid.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		grid.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 500, 0));
		// The progress bar sits inside the header; walking up its parents to the list's direct
		// child gives the header view, whose top padding shows or hides it.
		View head = (View) grid.findViewById(R.id.head_progressBar);
		while (head.getParent() != grid) {
			head = (View) head.getParent();
		}
		View header = head;
		assertEquals(0, header.getPaddingTop()); // shown while the page loads
		// the empty page ends the refresh: the header is hidden again
		until(() -> header.getPaddingTop() < 0);
	}

	@Test
	public void repairMaterialsPageThatFailedIsAskedForAgain() throws Exception {
		Material material = server.area(Material.class);
		// Sixteen series are stored so that the list needs a second page.
		for (int i = 1; i <= 16; i++) {
			material.series("0", "Series " + i, "http://material.example/" + i);
		}
		com.renvenix.technician.golo3.material.TechnicianMaterialActivity screen = Robolectric.buildActivity(
				com.renvenix.technician.golo3.material.TechnicianMaterialActivity.class).setup().get();
		ListView grid = screen.findViewById(R.id.shareGridView);
		until(() -> "Series 1".equals(((TextView) row(grid, 0).findViewById(R.id.car_name1)).getText().toString()));
		// The first load-more runs while the server's failing flag is set; after the flag is
		// cleared, the second must fetch the page the first missed, giving six rows that end with
		// the last series.
		material.failing = true;
		screen.OnLoadMore();
		answered();
		material.failing = false;
		screen.OnLoadMore();
		// the second page, which failed, comes now
		until(() -> rows(grid) == 6);
		assertEquals("Series 16", ((TextView) row(grid, 5).findViewById(R.id.car_name1)).getText().toString());
	}

	@Test
	public void problemCarsAreListedByRegionAndOpenTheirReport() throws Exception {
		Accounts.User owner = newUser("Ann");
		String title = "Stalls at idle " + System.nanoTime();
		// The report body is HTML; the url in the intent's WebViewEntity is later read back from
		// the server's file store and must contain the code from that body.
		server.area(ProblemReports.class).add("3", owner.id, "Ann", title, "<html><body>P0505 idle control</body></html>", "5.00");
		logIn(newUser("Ray").email, PASSWORD);
		TechnicianProblemCarActivity screen = Robolectric.buildActivity(TechnicianProblemCarActivity.class).setup().get();
		// Moves to pager page 1, where the fragment the assertions use lives, and idles so that it
		// is created.
		screen.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView america = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof TechnicianProblemCarAmericaFragment) {
				america = (ListView) f.getView().findViewById(R.id.publish_ser_list);
			}
		}
		ListView list = america;
		until(() -> rows(list) > 0);
		row(list, 0).findViewById(R.id.rl_maintenance_detail).performClick();
		// The started intent is read from the application's shadow, not the activity's.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TechnicianReportAndReplyActivity.class.getName(), open.getComponent().getClassName());
		WebViewEntity report = (WebViewEntity) open.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals(title, report.getTitle());
		assertTrue(new String(server.file(report.getUrl()), "UTF-8").contains("P0505"));
	}

	@Test
	public void theRankingShowsMyRankAndItsRedPacketIsClaimedOnce() throws Exception {
		Accounts.User me = newUser("Ray");
		Ranks ranks = server.area(Ranks.class);
		// My figure and a red packet share the same rank key; the page must show my rank as 1.
		ranks.figure("4", me.id, "Ray", "1000000");
		String packet = ranks.packet("4", me.id, "30.00");
		logIn(me.email, PASSWORD);
		ExpertsRankActivity screen = Robolectric.buildActivity(ExpertsRankActivity.class).setup().get();
		View week = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// The week == null check keeps the first ExpertsRankFragment found.
			if (f instanceof ExpertsRankFragment && week == null) {
				week = f.getView();
			}
		}
		View page = week;
		TextView rank = (TextView) page.findViewById(R.id.rank_num);
		until(() -> "1".equals(rank.getText().toString()));
		Button claim = (Button) page.findViewById(R.id.get_red);
		assertEquals(screen.getString(R.string.technician_get_red_package), claim.getText().toString());
		// Claiming must relabel the button, mark the packet CLAIMED and credit 30.00 to a balance
		// that had no entry before.
		claim.performClick();
		until(() -> screen.getString(R.string.technician_red_hasget).equals(claim.getText().toString()));
		assertEquals(Ranks.CLAIMED, ranks.packets.get(packet).getString("status"));
		assertEquals(new BigDecimal("30.00"), server.balances.get(me.id));
	}

	/** On the month page the picker's third kind, Earnings, lists the earnings ranking. */
	@Test
	public void theMonthRankingsEarningsChoiceListsTheEarnings() throws Exception {
		Accounts.User me = newUser("Ray");
		server.area(Ranks.class).figure("3", me.id, "Ray", "250.00");
		logIn(me.email, PASSWORD);
		ExpertsRankActivity screen = Robolectric.buildActivity(ExpertsRankActivity.class).setup().get();
		// Moves to the month page without animation; the reduce below keeps the last
		// ExpertsRankFragment and treats it as that page.
		screen.getPagerView().setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		View month = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExpertsRankFragment)
				.reduce((a, b) -> b).get().getView();
		// The picker is opened from the title, and the Earnings item is found by its label in the
		// latest popup.
		screen.findViewById(com.renvenix.golo3.map.R.id.title_car).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Screens.findText(popup, screen.getString(R.string.technician_rangking)).performClick();
		TextView kind = (TextView) month.findViewById(R.id.rank_type);
		until(() -> screen.getString(R.string.technician_rangking).equals(kind.getText().toString()));
		// The detail is the figure followed directly by the currency string.
		assertEquals("250.00" + screen.getString(R.string.rmb), ((TextView) month.findViewById(R.id.rank_detail)).getText().toString());
	}

	/** The month tab on the day page only switches to the month page; no date picker opens. */
	@Test
	public void theRankingsOtherTabOnlySwitchesPage() throws Exception {
		logIn(newUser("Tia").email, PASSWORD);
		ExpertsRankActivity screen = Robolectric.buildActivity(ExpertsRankActivity.class).setup().get();
		((ViewGroup) screen.getTabView().getChildAt(0)).getChildAt(1).performClick();
		// The tab strip's first child holds the tabs, and its second child is the month tab.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.getPagerView().getCurrentItem());
		assertFalse(ShadowDialog.getLatestDialog() instanceof com.renvenix.golo3.view.TimePickerDialog);
	}

	@Test
	public void aCustomersServiceCodeIsCheckedThenUsed() throws Exception {
		// Two paid fast-help orders, one belonging to another technician, test the code check's
		// four cases: no code, another technician's code, the technician's own code, and that code
		// again.
		Accounts.User tech = newUser("Ray"), other = newUser("Sam"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		String mine = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Battery jump start", "12.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		String notMine = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.TO_PAY, other.id, customer.id, "Ann",
				"Golf", "Tyre change", "9.00", 41.0, -88.0, "Main St 1", "now", "5550101");
		orders.paid(mine, "40410001");
		orders.paid(notMine, "40410002");
		logIn(tech.email, PASSWORD);
		FastHelpServiceActivity screen = Robolectric.buildActivity(FastHelpServiceActivity.class).setup().get();
		View page = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof FastHelpVerificationFragment) {
				page = f.getView();
			}
		}
		EditText code = (EditText) page.findViewById(R.id.etxtContent);
		View verify = page.findViewById(R.id.diagnosis_sure);
		// With no code typed, the toast is checked at once instead of awaited.
		verify.performClick();
		assertEquals(screen.getString(R.string.diagnosis_chuanma), ShadowToast.getTextOfLatestToast());

		code.setText("40410002");
		verify.performClick();
		// Another technician's code must give the consume_fail_4 toast.
		until(() -> screen.getString(R.string.diagnosis_consume_fail_4).equals(ShadowToast.getTextOfLatestToast()));

		code.setText("40410001");
		verify.performClick();
		customerConfirmed(screen, mine);

		// The same code, once confirmed, must be refused with consume_fail_2.
		code.setText("40410001");
		verify.performClick();
		until(() -> screen.getString(R.string.diagnosis_consume_fail_2).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMainScreensCheckMarksAKindNewOnlyWhenTheServerHasNewerThanWasRead() throws Exception {
		Accounts.User me = newUser("Gil");
		logIn(me.email, PASSWORD);
		NewDataLogic news = Singlton.getInstance(NewDataLogic.class);
		// After getNewData the case flag is awaited; for a new user the problem-car, group square
		// and group event flags must also be on.
		news.getNewData(null);
		until(news::getTechnicianCaseState);
		assertTrue(news.getProblemState_3() && news.haveData4GroupSquareState() && news.haveData4GroupEventState());

		// The read mark is the largest create_time of all stored cases, parsed as a long; marking
		// it read must clear the flag, so a case only counts as new when it is strictly newer.
		long newest = 0;
		for (JSONObject c : server.area(Cases.class).cases.values()) {
			newest = Math.max(newest, Long.parseLong(c.getString("create_time")));
		}
		news.setNewDataStateRead4TechnicianCase(newest);
		assertFalse(news.getTechnicianCaseState());
		Thread.sleep(1100); // a case of a later second
		// The new case's later create_time must turn the flag on again.
		server.area(Cases.class).add(me.id, "Gil", "Rough idle", "Vacuum leak", "Smoke test the intake", "0.00");
		news.getNewData(null);
		until(news::getTechnicianCaseState);
	}

	@Test
	public void aResourcePackTheServerKeepsForThePhonesLanguageIsDownloadedWhereTheAppReadsIt() throws Exception {
		byte[] pack = "strings of a newer pack".getBytes("UTF-8");
		// The pack is stored on the server under the phone's language and must be written as
		// resources.ap_ under LcResources' resource path.
		File kept = new File(LcResources.getResourcePath(), "resources.ap_");
		server.area(TechnicianHome.class).packs.put(LanguageUtils.getLanguage(), server.store(pack, "resources.ap_"));
		// The finally block clears the server's packs and deletes the file so that later tests
		// find neither.
		try {
			new LocaleManager(RuntimeEnvironment.getApplication()).checkDownload();
			// The download is taken as finished once the file length matches; then the bytes are
			// compared and a resource-download broadcast must have been sent.
			until(() -> kept.length() == pack.length);
			assertArrayEquals(pack, java.nio.file.Files.readAllBytes(kept.toPath()));
			until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> MultiLanguageReceiver.ACTION_RESOURCE_DOWNLOAD.equals(i.getAction())));
		} finally {
			server.area(TechnicianHome.class).packs.clear();
			kept.delete();
		}
	}

	/** The client screen's customer list, once it shows one group with one customer. */
	/** A verified consumption code's popup names Ann; confirming closes the screen and puts the order in service. */
	static void customerConfirmed(android.app.Activity screen, String order) throws Exception {
		// The popup is awaited because the check's answer arrives later; its nickname must be the
		// customer's.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Ann", ((TextView) popup.findViewById(R.id.diagnosis_nickName)).getText().toString());
		popup.findViewById(R.id.btnSure).performClick();
		// Confirming must finish the screen; only then is the order's status read, and it must be
		// IN_SERVICE.
		until(() -> screen.isFinishing());
		assertEquals(TechnicianOrders.IN_SERVICE, server.orders.get(order).getString("status"));
	}

	/**
	 * Finds the BundleClientFragment's expandable list and waits until it shows exactly one group
	 * with one child; if no such fragment is attached, list is null and the wait fails.
	 */
	static ExpandableListView oneClient(ClientActivity screen) throws InterruptedException {
		ExpandableListView groups = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof BundleClientFragment) {
				groups = (ExpandableListView) f.getView().findViewById(R.id.client_exlist);
			}
		}
		ExpandableListView list = groups;
		until(() -> list.getExpandableListAdapter().getGroupCount() == 1
				&& list.getExpandableListAdapter().getChildrenCount(0) == 1);
		return list;
	}

	/** Opens the share menu of the page's title icon and picks its item (0 golo friend, 1 group, 2 Facebook, 3 Twitter). */
	static void share(android.app.Activity page, int icon, int item) throws InterruptedException {
		Screens.clickRight(page, icon);
		// A one-element array lets the lambda keep the popup it finds; the popup must also be
		// showing before its GridView is clicked, with the item index as both position and id.
		android.widget.PopupWindow[] menu = new android.widget.PopupWindow[1];
		until(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& menu[0].isShowing());
		((android.widget.GridView) menu[0].getContentView()).performItemClick(null, item, item);
	}

	static void locate(double lat, double lon) {
		// A network-provider fix is built and handed to the shadow LocationManager, which passes
		// it to the listeners registered at that time.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** The list of a pager's page: the fragment of that class with that page index. */
	static ListView list(FragmentActivity screen, Class<?> type, int index) {
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(page) && page.getArguments().getInt(ViewPagerFragment.BUNDLE_INDEX_KEY) == index) {
				return (ListView) page.getView().findViewById(R.id.event_list);
			}
		}
		// Reached only when no fragment of that type has that page index.
		throw new AssertionError("no page " + index);
	}

	static int rows(ListView list) {
		// Counts data rows only: the adapter's count includes the header and footer views, so both
		// are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		// Builds a fresh view for the data row through the adapter, offset past the headers, so
		// rows that aren't laid out can still be checked.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static java.util.List<String> text(ViewGroup group) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Each child is cast to TextView; a child of another type throws ClassCastException.
			texts.add(((TextView) child).getText().toString());
		}
		return texts;
	}

	// a rated order's row on the Finished tab shows the customer's stars and words
	@Test
	public void aRatedFinishedOrderShowsItsEvaluationOnTheFinishedTab() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		// A finished appointment gets one comment keyed by the order id plus -0; its total of 5 is
		// what the rating bar must show, and the other scores aren't checked.
		String id = server.area(TechnicianOrders.class).add(TechnicianOrders.APPOINTMENT, TechnicianOrders.FINISHED, tech.id,
				customer.id, "Ann", "Golf", "On-site diagnosis", "25.00", 41.0, -88.0, "Main St 1", "2026-12-20 10:00", "5550101");
		server.orders.get(id).put("comments", new JSONObject().put(id + "-0", new JSONObject().put("total", "5")
				.put("attitude", "3").put("serve", "3").put("skill", "2").put("content", "Found the loose hose")));
		logIn(tech.email, PASSWORD);
		DiagnosisMain main = Robolectric.buildActivity(DiagnosisMain.class).setup().get();
		// The pager is moved to page 4, and the Finished list is the DiagnosisFragment with that
		// page index.
		main.getPagerView().setCurrentItem(4);
		locate(41.0, -88.0);
		ListView finished = list(main, DiagnosisFragment.class, 4);
		until(() -> rows(finished) == 1);
		View row = row(finished, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.diagnosis_reviews).getVisibility());
		assertEquals(5f, ((android.widget.RatingBar) row.findViewById(R.id.diagnosis_ratingbar_evaluation)).getRating(), 0f);
		assertEquals("Found the loose hose", ((TextView) row.findViewById(R.id.reviews_content)).getText().toString());
	}
}
