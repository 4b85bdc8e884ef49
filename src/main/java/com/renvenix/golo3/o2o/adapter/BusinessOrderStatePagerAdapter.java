/*
 * Fills the base class's title array and page class, which drive the page count and titles. Each
 * page is created reflectively through BaseFragment.newInstance, and its position is stored under
 * two keys.
 */
package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;

/** Business order tabs: page i lists the orders of state i ("pager_index"). */
public class BusinessOrderStatePagerAdapter extends OrderListBaseAdapter {

	public BusinessOrderStatePagerAdapter(FragmentManager fm, String[] titles, Class<? extends ViewPagerFragment> clsFragment) {
		super(fm);
		pagerTitles = titles;
		this.clsFragment = clsFragment;
	}

	@Override
	public int getCount() {
		// titles must not be null, or the pager fails on its first count.
		return pagerTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		bundle.putInt("pager_index", position);
		try {
			return BaseFragment.newInstance(bundle, clsFragment);
		} catch (Exception e) {
			// Reflection failures become unchecked, so the app fails at the moment the page is
			// built.
			throw new RuntimeException(e);
		}
	}
}
