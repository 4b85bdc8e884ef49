package com.renvenix.golo3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import serverb.Accounts;

/** What the mall and order job tests share: a customer logged in, the texts a screen shows. */
public abstract class MallJobTest extends JobTest {

	/** A new customer, logged in through the login screen; answers the user id. */
	protected static String customer(String nickName) throws Exception {
		Accounts.User u = newUser(nickName);
		return logIn(u.email, PASSWORD);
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
}
