package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.o2o.fragment.EmerOrderDetFragment;

/** Pages of a emergency order: its detail, then its evaluation record. */
public class OrderDetEmerPagerAdapter extends OrderDetailStatePagerAdapter {

	public OrderDetEmerPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles, EmerOrderDetFragment.class);
	}
}
