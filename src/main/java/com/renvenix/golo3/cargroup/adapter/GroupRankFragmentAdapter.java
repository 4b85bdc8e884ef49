/*
 * Relies on the generic ViewPagerStateFragmentAdapter to create one GroupRankFragment page per
 * title. This class only fixes the fragment class and passes the titles through.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.cargroup.fragment.GroupRankFragment;

/** Group ranking pages: page 0 the day's ranking, page 1 the month's. */
public class GroupRankFragmentAdapter extends ViewPagerStateFragmentAdapter<GroupRankFragment> {

	public GroupRankFragmentAdapter(FragmentManager fm, Context context, String[] titles) {
		super(fm, GroupRankFragment.class, titles);
	}
}
