package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.FriendSearchConditionLogic;
import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.business.search.TechSearchConditionLogic;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.search.SearchFriendsResultActivity;
import com.renvenix.golo3.tools.Singlton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;

/** Program B's search jobs: each with a result and an empty result. */
public class SearchJobsTest extends JobTest {

	/** The search screen of a kind ("SEARCH_TECH_KEY", or null for car owners) once its conditions are loaded. */
	static SearchFriendsActivity searchScreen(String kind) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFriendsActivity.class);
		if (kind != null) {
			intent.putExtra("SEARCH_TO_SEARCH_KEY", kind);
		}
		// the conditions an earlier search screen loaded show at once, keeping that screen's choices (a click on one
		// of them takes it back); they go when this screen's own conditions come
		SearchConditionBaseLogic logic = "SEARCH_TECH_KEY".equals(kind) ? Singlton.getInstance(TechSearchConditionLogic.class)
				: Singlton.getInstance(FriendSearchConditionLogic.class);
		Object kept = logic.getSearchConditionLable();
		SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();
		until(() -> logic.getSearchConditionLable() != kept && find(screen.findViewById(R.id.scrollview), "Female") != null);
		return screen;
	}

	/** Opens the result screen the search screen started and waits until it has answered (rows or a toast). */
	static ListAdapter results(Activity search) throws InterruptedException {
		// the search starts its result screen once its conditions are read (after the log in's main screen)
		until(() -> {
			Intent started = shadowOf(search).peekNextStartedActivity();
			if (started != null && !SearchFriendsResultActivity.class.getName().equals(started.getComponent().getClassName())) {
				shadowOf(search).getNextStartedActivity();
			}
			return started != null && SearchFriendsResultActivity.class.getName().equals(started.getComponent().getClassName());
		});
		Intent next = shadowOf(search).getNextStartedActivity();
		int toasts = ShadowToast.shownToastCount();
		Activity result = Robolectric.buildActivity(SearchFriendsResultActivity.class, next).setup().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		until(() -> ShadowToast.shownToastCount() > toasts
				|| list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list.getAdapter();
	}

	/** The view under root showing text, or null. */
	static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static ListAdapter searchByName(String name) throws InterruptedException {
		SearchFriendsActivity screen = searchScreen(null);
		((EditText) screen.findViewById(R.id.txt_search_input)).setText(name);
		screen.findViewById(R.id.txt_search_select).performClick();
		return results(screen);
	}

	/** The search page of a kind (see searchScreen) searched by the condition named condition: the results. */
	static ListAdapter searchByCondition(String kind, String condition) throws InterruptedException {
		SearchFriendsActivity screen = searchScreen(kind);
		find(screen.findViewById(R.id.scrollview), condition).performClick();
		screen.findViewById(R.id.search_for_condition_text).performClick();
		return results(screen);
	}

	@Test
	public void carOwnersByKeyword() throws Exception {
		Accounts.User me = newUser("Sam Searcher");
		newUser("Zelda Quarkfinder");
		logIn(me.email, PASSWORD);
		ListAdapter found = searchByName("quarkFINDER");
		assertEquals("Zelda Quarkfinder", ((FriendsEntity) found.getItem(1)).getNick_name());
		assertEquals(3, found.getCount());

		ListAdapter none = searchByName("nobody-like-this");
		assertTrue(none == null || none.getCount() <= 2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friends_search_no_friend),
				ShadowToast.getTextOfLatestToast());

		// Ann Lee, the seeded car owner, found: her row opens her chat as a car owner's ("1": tech/detail)
		ListAdapter ann = searchByName("ann.owner@golo.example");
		assertEquals("Ann Lee", ((FriendsEntity) ann.getItem(1)).getNick_name());
		assertEquals("0", ((FriendsEntity) ann.getItem(1)).getRoles());
	}

	@Test
	public void techniciansByConditions() throws Exception {
		Accounts.User me = newUser("Tia Tech-finder"), master = newUser("Max Master");
		master.techLevel = "3";
		logIn(me.email, PASSWORD);
		ListAdapter found = searchByCondition("SEARCH_TECH_KEY", "Master");
		assertEquals("tech_level", Singlton.getInstance(TechSearchConditionLogic.class).getSearchConditionLable().get(0).key);
		boolean hasMaster = false;
		for (int i = 0; i < found.getCount(); i++) {
			Object row = found.getItem(i);
			if (row instanceof LBSNearByUserInfo) {
				assertEquals("3", server.area(serverb.People.class).profile(((LBSNearByUserInfo) row).getUser_id(), me.id)
						.getString("tech_level"));
				hasMaster |= master.id.equals(((LBSNearByUserInfo) row).getUser_id());
			}
		}
		assertTrue(hasMaster);

		master.techLevel = "2";
		ListAdapter none = searchByCondition("SEARCH_TECH_KEY", "Master");
		int masters = 0;
		for (int i = 0; none != null && i < none.getCount(); i++) {
			masters += none.getItem(i) instanceof LBSNearByUserInfo ? 1 : 0;
		}
		assertEquals(0, masters);
	}

	/** Each search page loads its own conditions (search.get_condition with its type) and shows them. */
	@Test
	public void eachSearchPageShowsItsConditions() throws Exception {
		Accounts.User me = newUser("Cora Conditions");
		logIn(me.email, PASSWORD);
		Object[][] pages = { { com.renvenix.golo3.search.SearchCarGroupActivity.class, "Interest" },
				{ com.renvenix.golo3.search.SearchGroupSquareActivity.class, "Pictures" },
				{ com.renvenix.golo3.search.SearchShopActivity.class, "Car wash" },
				{ com.renvenix.golo3.search.SearchEventActivity.class, "Meeting" } };
		for (Object[] page : pages) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
			until(() -> find(screen.findViewById(R.id.scrollview), (String) page[1]) != null);
		}
		// goods: the page opened by the mall's business screen, which names its business type
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.search.SearchBusinessActivity.class)
				.putExtra("currSerType", 1).putExtra("businessType", 1);
		Activity screen = Robolectric.buildActivity(com.renvenix.golo3.search.SearchBusinessActivity.class, goods).setup().get();
		until(() -> find(screen.findViewById(R.id.scrollview), "Services") != null);
		// group reports: the page the car plant's statistics open for a group's shared reports (type 3)
		Intent reports = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.search.SearchCarGroupReportActivity.class)
				.putExtra("type", 3).putExtra("group_id", "1");
		Activity reportScreen = Robolectric.buildActivity(com.renvenix.golo3.search.SearchCarGroupReportActivity.class, reports)
				.setup().get();
		until(() -> find(reportScreen.findViewById(R.id.scrollview), "Inspection") != null);
	}

	/**
	 * Searches a page (once its conditions show) by keyword, or by choosing the condition named search when
	 * byCondition, opens the result screen it starts and waits until the screen's list (listId) has rows or the screen
	 * shows its no-data words (noData).
	 */
	@SuppressWarnings("unchecked")
	static ListView searchPage(Intent page, String condition, String search, boolean byCondition, int listId, int noData)
			throws Exception {
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
		until(() -> find(screen.findViewById(R.id.scrollview), condition) != null);
		if (byCondition) {
			find(screen.findViewById(R.id.scrollview), search).performClick();
			screen.findViewById(R.id.search_for_condition_text).performClick();
		} else {
			((EditText) screen.findViewById(R.id.txt_search_input)).setText(search);
			screen.findViewById(R.id.txt_search_select).performClick();
		}
		Intent next = SettingJobsTest.started(screen, i -> i.getComponent() != null
				&& i.getComponent().getClassName().endsWith("ResultActivity"));
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Where.at(52.52, 13.405); // location allowed (the shop search asks for it as it opens)
		Activity result = Robolectric.buildActivity(type, next).setup().get();
		// the phone's position (the event search asks for it)
		android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.405);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) result.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		ListView list = result.findViewById(listId);
		String none = result.getString(noData);
		until(() -> list.getAdapter() != null && rows(list) > 0
				|| find(result.getWindow().getDecorView(), none) != null);
		return list;
	}

	/**
	 * A search of page (see searchPage) finds one row, showing shown; a search for nothing (a keyword or condition
	 * that nothing meets) finds no row.
	 */
	static void findsOneThenNone(Intent page, String condition, String search, String shown, String nothing,
			boolean byCondition, int listId, int noData) throws Exception {
		ListView found = searchPage(page, condition, search, byCondition, listId, noData);
		assertEquals(1, rows(found));
		ProfileJobsTest.row(found, shown);
		assertEquals(0, rows(searchPage(page, condition, nothing, byCondition, listId, noData)));
	}

	static Intent page(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static int rows(ListView list) {
		// the goods list has no adapter until it has goods
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void carGroupsByName() throws Exception {
		Accounts.User me = newUser("Gil Groupfinder");
		String name = "Quokka" + System.nanoTime() % 100000;
		server.area(serverb.Groups.class).add(me.id, name, 2, "Weekend drives", 52.5, 13.4, "Berlin");
		logIn(me.email, PASSWORD);
		findsOneThenNone(page(com.renvenix.golo3.search.SearchCarGroupActivity.class), "Interest", name.toLowerCase(), name,
				"no-group-like-this", false, R.id.kjlv_car_group_search_result, R.string.load_data_null);
	}

	@Test
	public void groupSquarePostsByKeyword() throws Exception {
		Accounts.User me = newUser("Sia Squarefinder");
		org.json.JSONObject g = server.area(serverb.Groups.class).add(me.id, "Picnickers", 2, "", 52.5, 13.4, "Berlin");
		String words = "Wombat picnic " + System.nanoTime() % 100000;
		server.area(serverb.Square.class).post(g, me.id, words);
		logIn(me.email, PASSWORD);
		findsOneThenNone(page(com.renvenix.golo3.search.SearchGroupSquareActivity.class), "Pictures", words, words,
				"no-post-like-this", false, R.id.kjlv_car_group_search_result, R.string.load_data_null);
	}

	@Test
	public void eventsByKeyword() throws Exception {
		Accounts.User me = newUser("Eve Eventfinder");
		String subject = "Platypus rally " + System.nanoTime() % 100000;
		long now = System.currentTimeMillis() / 1000;
		server.area(serverb.Events.class).add(me.id, null, subject, now + 86400, now + 90000, 10, 52.5, 13.4, "Berlin");
		logIn(me.email, PASSWORD);
		findsOneThenNone(page(com.renvenix.golo3.search.SearchEventActivity.class), "Meeting", subject, subject,
				"no-event-like-this", false, R.id.event_list, R.string.maintenance_no_data);
	}

	@Test
	public void shopsByName() throws Exception {
		Accounts.User me = newUser("Shay Shopfinder");
		String name = "Kiwi Garage " + System.nanoTime() % 100000;
		server.area(serverb.Shops.class).shop("shop-" + name, name, "Ring 1, Berlin", "030123");
		logIn(me.email, PASSWORD);
		findsOneThenNone(page(com.renvenix.golo3.search.SearchShopActivity.class), "Car wash", name.toUpperCase(), name,
				"no-shop-like-this", false, R.id.shops_listview, R.string.load_data_null);
	}

	@Test
	public void goodsByName() throws Exception {
		Accounts.User me = newUser("Gus Goodsfinder");
		String name = "Numbat polish " + System.nanoTime() % 100000;
		server.area(serverb.Business.class).goods("g-" + name, 100, 11, "shop-1", name, "9.90", "12.00");
		logIn(me.email, PASSWORD);
		// the mall's goods of a category, as its business screen opens the page
		Intent mall = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.search.SearchBusinessActivity.class)
				.putExtra("currSerType", 11).putExtra("businessType", 100);
		findsOneThenNone(mall, "Services", name.toUpperCase(), name, "no-goods-like-this", false,
				R.id.kjlv_car_group_search_result, R.string.load_data_null);
	}

	/** Own inspection reports (the inspection screen's search) by their kind: a fast inspection found, no full check. */
	@Test
	public void inspectionReportsByKind() throws Exception {
		Accounts.User me = newUser("Ivy Inspector");
		String car = CarJobsTest.car(me, "Inspected", "IN 160");
		server.area(serverb.Reports.class).add(server.area(serverb.Cars.class).cars.get(car), 7, new org.json.JSONArray());
		logIn(me.email, PASSWORD);
		Intent reports = page(SearchFriendsActivity.class).putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_REPORT_KEY");
		findsOneThenNone(reports, "Inspection", "Inspection", "IN 160", "Diagnosis", true, R.id.kjlv_car_group_search_result,
				R.string.load_data_null);
	}

	/**
	 * A fast inspection of me (plate B-RR 16) shared into a new car group of mine as the report page shares it (share
	 * menu > car group, the group picker answering with the group); answers the group's id once the share is kept.
	 */
	static String reportSharedToNewGroup(Accounts.User me) throws Exception {
		String gid = server.area(serverb.Groups.class).add(me.id, "Report club", 2, "", 52.5, 13.4, "Berlin").getString("id");
		org.json.JSONObject report = server.area(serverb.Reports.class).add(new org.json.JSONObject().put("user_id", me.id)
				.put("mine_car_id", "car-" + me.id).put("mine_car_plate_num", "B-RR 16"), 7, new org.json.JSONArray());
		message.xmpp.XConnection.getInstance().disConnect(); // an earlier test's user leaves the chat, as a log out does
		ChatJobsTest.logInToChat(me);
		com.renvenix.golo3.activity.WebViewEntity entity = new com.renvenix.golo3.activity.WebViewEntity();
		entity.setUrl(report.getString("url"));
		entity.setTitle("Inspection of B-RR 16");
		Activity screen = Robolectric.buildActivity(com.renvenix.golo3.activity.WebViewBaseActivity.class,
				page(com.renvenix.golo3.activity.WebViewBaseActivity.class)
						.putExtra(com.renvenix.golo3.activity.WebViewEntity.class.getName(), entity)).setup().get();
		CarJobsTest.right(screen, 3);
		((android.widget.GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 1, 1);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("shareIds", new java.util.ArrayList<String>(java.util.Arrays.asList(gid))));
		until(() -> !server.area(serverb.GroupShares.class).shares.isEmpty()
				&& server.area(serverb.GroupShares.class).shares.get(0).optString("gid").equals(gid));
		return gid;
	}

	/**
	 * A report a member shares into a car group is kept as the group's share; the group's report search (the group
	 * statistics' search) finds it by its kind (a fast inspection), and nothing of the other kind.
	 */
	@Test
	public void groupReportsByKind() throws Exception {
		Accounts.User me = newUser("Rita Reporter");
		String gid = reportSharedToNewGroup(me);
		Intent reports = page(com.renvenix.golo3.search.SearchCarGroupReportActivity.class).putExtra("type", 3)
				.putExtra("group_id", gid);
		findsOneThenNone(reports, "Inspection", "Inspection", "Inspection of B-RR 16", "Diagnosis", true,
				R.id.kjlv_car_group_search_result, R.string.load_data_null);
	}

	/** One member's shared reports of the month (a group statistics row opens them). */
	@Test
	public void membersSharedReportsListed() throws Exception {
		Accounts.User me = newUser("Mel Member");
		String gid = reportSharedToNewGroup(me);
		Intent mine = page(com.renvenix.golo3.carplant.activity.CarGroupShareUserActivity.class).putExtra("gid", gid)
				.putExtra("uid", me.id).putExtra("type", 3)
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
		Activity screen = Robolectric.buildActivity(com.renvenix.golo3.carplant.activity.CarGroupShareUserActivity.class, mine)
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.friends_kj_listview);
		until(() -> rows(list) == 1);
		ProfileJobsTest.row(list, "Inspection of B-RR 16");
	}

	/** A box's trips by the words of their remarks (the trip list's search, opened with the box's serial number). */
	@Test
	public void tripsByRemark() throws Exception {
		Accounts.User me = newUser("Tom Tripfinder");
		String serial = "97177" + System.nanoTime() % 10000000, remark = "Echidna outing " + System.nanoTime() % 100000;
		long t = System.currentTimeMillis() / 1000 - 7200;
		server.area(serverb.Maps.class).addTrip(serial, new double[] { 52.5163, 13.3777, t },
				new double[] { 52.5225, 13.4120, t + 900 }).put("remark", remark);
		server.area(serverb.Maps.class).addTrip(serial, new double[] { 52.5225, 13.4120, t + 3600 },
				new double[] { 52.5140, 13.4200, t + 4200 });
		logIn(me.email, PASSWORD);
		Intent page = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.search.SearchRecordActivity.class)
				.putExtra("sn", serial);
		Activity screen = Robolectric.buildActivity(com.renvenix.golo3.search.SearchRecordActivity.class, page).setup().get();
		ListView list = screen.findViewById(R.id.friends_kj_listview);
		((EditText) screen.findViewById(R.id.txt_search_input)).setText(remark.toUpperCase());
		screen.findViewById(R.id.txt_search_select).performClick();
		until(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		ProfileJobsTest.row(list, screen.getString(R.string.remark) + remark);

		int toasts = ShadowToast.shownToastCount();
		((EditText) screen.findViewById(R.id.txt_search_input)).setText("no-trip-like-this");
		screen.findViewById(R.id.txt_search_select).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(screen.getString(R.string.no_search_info), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}
}
