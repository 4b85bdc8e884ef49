/*
 * Finishes the given activity once it has stayed resumed for five minutes. onResume restarts a
 * single delayed finish on the main looper, and onPause or shutdown cancel it, so the activity
 * must call these from its own lifecycle callbacks.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes a scanning screen left in the foreground unused for five minutes. */
public class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	public void onResume() {
		// Removing first keeps at most one finish pending, so each resume restarts the full delay
		// instead of adding another.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(finisher);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
