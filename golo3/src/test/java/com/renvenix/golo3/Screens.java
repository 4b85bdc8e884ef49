package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

/** What B's job tests do on screens: title icons, answers of started screens, list rows. */
final class Screens {

	private Screens() {
	}

	/** Clicks the title bar's right icon i. */
	static void clickRight(Activity activity, int i) {
		((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(i).performClick();
	}

	/** Answers the screen the activity started for a result, as that screen would. */
	static void answer(Activity activity, Intent data) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
	}

	/** The list's own rows (without its header and footer views). */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The texts row i of the list shows, each followed by "|". */
	static String rowText(ListView list, int i) {
		StringBuilder sb = new StringBuilder();
		texts(rows(list).getView(i, null, list), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The text view under v showing text, or null. */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
