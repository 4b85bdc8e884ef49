/*
 * Helper notices screen with one sliding tab per notice kind. It records itself in a static field
 * while alive so other code can reach the open instance.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.adapter.LittleHelpFragmentAdapter;

/** The helper's notices by kind (alarms, fences, trips, subscriptions), one page each. */
public class LittleHelpActivity extends SlidingAroundableActivity {

	/** The open helper screen, or null. */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// When APP_ID is "721", the shop variant of the tab titles is used. Any other app id uses
		// the standard titles.
		String[] titles = getResources().getStringArray("721".equals(ApplicationConfig.APP_ID)
				? R.array.h23_little_help_tabs_shop : R.array.h23_little_help_tabs);
		initSlidableFragment(R.string.golo_helper, new LittleHelpFragmentAdapter(getSupportFragmentManager(), titles));
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points to this instance, so a newer helper screen
		// created before this one is destroyed keeps its reference.
		if (activity == this) activity = null;
		super.onDestroy();
	}
}
