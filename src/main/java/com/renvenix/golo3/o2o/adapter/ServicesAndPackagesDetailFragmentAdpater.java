/*
 * Builds the detail fragment at position 0 and an evaluation fragment at every other position.
 * Each page gets a copy of the shared arguments plus its own index. The count and titles come from
 * titles.
 */
package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.o2o.fragment.ServicesAndPackagesDetailFragment;

/** A service or package: its detail page, then its customers' evaluations; both get the given arguments. */
public class ServicesAndPackagesDetailFragmentAdpater extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final Bundle args;

	public ServicesAndPackagesDetailFragmentAdpater(FragmentManager fm, String[] titles, Bundle args) {
		super(fm);
		this.titles = titles;
		this.args = args;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new ServicesAndPackagesDetailFragment() : new CustomerEvaluateInfoFragment();
		// A copy, so the index added for one page never enters the shared arguments or another
		// page's bundle.
		Bundle bundle = new Bundle(args);
		bundle.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// titles must not be null.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
