package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.o2o.fragment.IndOrderDetailFragment;

/** Pages of an individual order: its detail, then its evaluation record (the pages read intentType from the screen). */
public class IndOrderDetailAdapter extends OrderDetailStatePagerAdapter {

	public IndOrderDetailAdapter(FragmentManager fm, String[] titles, int intentType) {
		super(fm, titles, IndOrderDetailFragment.class);
	}
}
