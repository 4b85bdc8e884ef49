package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;

/** Base of the order list pagers: the page titles and the page fragment class they fill in. */
public abstract class OrderListBaseAdapter extends FragmentStatePagerAdapter {

	protected String[] pagerTitles;
	protected Class<? extends ViewPagerFragment> clsFragment;

	public OrderListBaseAdapter(FragmentManager fm) {
		super(fm);
	}
}
