package com.renvenix.technician.golo3.leaflets;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.SlidingAroundableActivity;

/** Serves a fast-help order: scan the customer's code (page 0) or type it (page 1). */
public class FastHelpServiceActivity extends SlidingAroundableActivity {

	/** The order type of this visit (extra "type"), read by the pages; "" when none was given. */
	public static String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extra = getIntent().getStringExtra("type");
		type = extra != null ? extra : "";
		initSlidableFragment(R.string.technician_fast_help, new FastHelpFragmentPagerAdapter(getSupportFragmentManager(),
				getResources().getStringArray(R.array.h23_consume_tabs)));
	}
}
