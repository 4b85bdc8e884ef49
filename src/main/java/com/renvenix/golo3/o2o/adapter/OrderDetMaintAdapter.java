package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.o2o.fragment.OrderDetMaintFragment;

/** Pages of a maintenance order: its detail, then its evaluation record. */
public class OrderDetMaintAdapter extends OrderDetailStatePagerAdapter {

	public OrderDetMaintAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles, OrderDetMaintFragment.class);
	}
}
