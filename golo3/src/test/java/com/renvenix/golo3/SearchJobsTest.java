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
		SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();
		until(() -> find(screen.findViewById(R.id.scrollview), "Female") != null);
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
	}

	@Test
	public void techniciansByConditions() throws Exception {
		Accounts.User me = newUser("Tia Tech-finder"), master = newUser("Max Master");
		master.techLevel = "3";
		logIn(me.email, PASSWORD);
		SearchFriendsActivity screen = searchScreen("SEARCH_TECH_KEY");
		assertEquals("tech_level", Singlton.getInstance(TechSearchConditionLogic.class).getSearchConditionLable().get(0).key);
		find(screen.findViewById(R.id.scrollview), "Master").performClick();
		screen.findViewById(R.id.search_for_condition_text).performClick();
		ListAdapter found = results(screen);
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
		SearchFriendsActivity again = searchScreen("SEARCH_TECH_KEY");
		find(again.findViewById(R.id.scrollview), "Master").performClick();
		again.findViewById(R.id.search_for_condition_text).performClick();
		ListAdapter none = results(again);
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
}
