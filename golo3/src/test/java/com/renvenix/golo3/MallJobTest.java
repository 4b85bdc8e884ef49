package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;

import com.renvenix.golo.mobilediag.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import serverb.Accounts;
import serverb.GoloServer;

/** What the mall and order job tests share: a customer logged in, the texts a screen shows. */
public abstract class MallJobTest extends JobTest {

	@Before
	public void forgetStartedScreens() {
		startedScreens.clear();
	}

	/**
	 * The wallet's balance actions (the wallet area's), answered from the shared balances when that area is not on this
	 * server yet.
	 */
	protected static void wallet() throws Exception {
		String table;
		try (java.io.InputStream in = new java.net.URL(server.base() + GoloServer.CONFIG).openStream()) {
			table = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		for (String action : new String[] { "red.account", "red.cash_account" }) {
			if (!table.contains("\"" + action + "\"")) {
				server.action(action, "/red/" + action.substring(4), p -> new JSONObject().put("amount",
						server.balances.getOrDefault(server.user(p), BigDecimal.ZERO).toPlainString()));
			}
		}
	}

	/** A new customer, logged in through the login screen; answers the user id. */
	protected static String customer(String nickName) throws Exception {
		Accounts.User u = newUser(nickName);
		return logIn(u.email, PASSWORD);
	}

	/** The phone's network location is switched on (before a screen that locates opens). */
	protected static LocationManager locationOn() {
		LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return places;
	}

	/** The phone finds itself at that place. */
	protected static void phoneAt(double lat, double lon) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationOn()).simulateLocation(here);
	}

	/** Clicks as a user does, a while after the last click (the app drops a click that follows another at once). */
	protected static void click(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("clickable " + v, v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As {@link #click(View)}, the view of that id on the screen. */
	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** The screens the app started, oldest first, not yet taken by {@link #started}. */
	private static final List<Intent> startedScreens = new ArrayList<Intent>();

	private static void takeStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			startedScreens.add(i);
		}
	}

	private static int lastStarted(String screen) {
		takeStarted();
		for (int i = startedScreens.size() - 1; i >= 0; i--) {
			Intent s = startedScreens.get(i);
			if (s.getComponent() != null && screen.equals(s.getComponent().getClassName())) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks the screen's title-bar icon number i (from 0). */
	protected static void clickTitleIcon(Activity a, int i) {
		click(((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(i));
	}

	/** The latest screen of that class the app started (earlier ones, e.g. the main screen after log in, are passed). */
	protected static Intent started(Class<? extends Activity> screen) {
		return started(screen.getName());
	}

	/** As {@link #started(Class)}, by class name. */
	protected static Intent started(String screen) {
		int at = lastStarted(screen);
		if (at < 0) {
			throw new AssertionError("no " + screen + " started, only " + startedScreens);
		}
		Intent found = startedScreens.get(at);
		startedScreens.subList(0, at + 1).clear();
		return found;
	}

	/** Waits until the app has started a screen of that class (left for {@link #started} to take). */
	protected static void untilStarted(Class<? extends Activity> screen) throws InterruptedException {
		untilStarted(screen.getName());
	}

	/** As {@link #untilStarted(Class)}, by class name. */
	protected static void untilStarted(String screen) throws InterruptedException {
		until(() -> lastStarted(screen) >= 0);
	}

	/** Opens the screen an intent the app started names. */
	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Waits until the screen shows each of the words; a timeout names what it shows. */
	protected static void untilShown(Activity a, String... words) throws InterruptedException {
		try {
			until(() -> {
				String shown = texts(a);
				for (String w : words) {
					if (!shown.contains(w)) {
						return false;
					}
				}
				return true;
			});
		} catch (AssertionError e) {
			throw new AssertionError("screen shows:\n" + texts(a));
		}
	}

	/** Every text the screen shows, one a line; a list's rows each as its adapter makes it. */
	protected static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The screen's pager, as a user swipes it. */
	protected static android.support.v4.view.ViewPager pager(Activity a) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
		views.add(a.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof android.support.v4.view.ViewPager) {
				return (android.support.v4.view.ViewPager) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no pager");
	}
}
