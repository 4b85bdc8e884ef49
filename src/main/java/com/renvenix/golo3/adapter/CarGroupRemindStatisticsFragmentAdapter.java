package com.renvenix.golo3.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.map.fragment.RemindReportFragment;

/** Reminder statistics, one page per reminder kind (page i shows kind i + 1). */
public class CarGroupRemindStatisticsFragmentAdapter extends ViewPagerStateFragmentAdapter<RemindReportFragment> {

	public CarGroupRemindStatisticsFragmentAdapter(FragmentManager fm, Context context, String[] titles) {
		super(fm, RemindReportFragment.class, titles);
	}
}
