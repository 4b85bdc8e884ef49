package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.o2o.fragment.OrderDetDiagDoorInFragment;

/** Pages of a door-to-door diagnosis order: its detail, then its evaluation record. */
public class OrderDetDiagDoorInAdapter extends OrderDetailStatePagerAdapter {

	public OrderDetDiagDoorInAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles, OrderDetDiagDoorInFragment.class);
	}
}
