/*
 * Serves the Wi-Fi setting pager its pages from a fixed list of fragments, one page per entry.
 */
package com.renvenix.golo3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The Wi-Fi setting pages, a fixed list of fragments. */
public class WifiFragmentPageterAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public WifiFragmentPageterAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so getItem is never asked for one.
		return fragments == null ? 0 : fragments.size();
	}
}
