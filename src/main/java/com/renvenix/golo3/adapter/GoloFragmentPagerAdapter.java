/*
 * Serves a pager its pages straight from the caller's list of fragments, with the page count being
 * the list's size.
 */
package com.renvenix.golo3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a pager, one fragment each, in list order. */
public class GoloFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held, not copied, and must not be null, since getCount reads its size directly.
	 */
	private final List<Fragment> fragments;

	public GoloFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
