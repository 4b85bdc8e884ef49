/*
 * Serves order detail pages. The public constructor uses OrderDetailFragment, and subclasses pass
 * their own detail class. Position 0 is built reflectively from that class and every other
 * position is an OrderServiceRecordFragment. Each instance is stored in a SparseArray, so later
 * requests for the same position return it again, and the page count follows titles, with null
 * meaning zero.
 */
package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.o2o.fragment.OrderDetailFragment;
import com.renvenix.golo3.o2o.fragment.OrderServiceRecordFragment;

/**
 * Order detail pages: the order's detail, then (with a second title) its evaluation record. Each page is made once,
 * so the screen reads the detail from the fragment it shows.
 */
public class OrderDetailStatePagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final Class<? extends ViewPagerFragment> detailClass;
	/**
	 * Maps each position to the fragment made for it; entries are never removed.
	 */
	private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

	public OrderDetailStatePagerAdapter(FragmentManager fm, String[] titles) {
		this(fm, titles, OrderDetailFragment.class);
	}

	protected OrderDetailStatePagerAdapter(FragmentManager fm, String[] titles, Class<? extends ViewPagerFragment> detailClass) {
		super(fm);
		this.titles = titles;
		this.detailClass = detailClass;
	}

	@Override
	public Fragment getItem(int position) {
		// A repeated request returns the stored instance, whose arguments were already set.
		if (pages.get(position) != null)
			return pages.get(position);
		try {
			// newInstance needs a public no-argument constructor. With three titles, pages 1 and 2
			// would both be service record pages.
			Fragment fragment = position == 0 ? detailClass.newInstance() : new OrderServiceRecordFragment();
			pages.put(position, fragment);
			Bundle args = new Bundle();
			args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			// Reflection failures become unchecked and surface when the page is built.
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
