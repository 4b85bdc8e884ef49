package com.renvenix.technician.golo3.leaflets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;

/**
 * Serves a fast-help order: scan the customer's code (page 0) or type it (page 1). The pages set this screen's
 * result (RESULT_OK once a code is consumed) for the order list that opened it.
 */
public class FastHelpServiceActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {

	/** The order type of this visit (extra "type"), read by the pages; "" when none was given. */
	public static String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extra = getIntent().getStringExtra("type");
		type = extra != null ? extra : "";
		initSlidableFragment(R.string.technician_fast_help, new FastHelpFragmentPagerAdapter(getSupportFragmentManager(),
				getResources().getStringArray(R.array.h23_consume_tabs)));
		// Both pages stay alive while the user switches between scanning and typing.
		getPagerView().setOffscreenPageLimit(2);
		setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// The typed page's keyboard is hidden when the user turns to the scanner.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
