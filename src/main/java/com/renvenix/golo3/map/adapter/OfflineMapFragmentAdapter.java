/*
 * Pager adapter for the three offline-map pages; page count and titles come from the titles array.
 */
package com.renvenix.golo3.map.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.map.fragment.AllCityFragment;
import com.renvenix.golo3.map.fragment.DownloadFragment;
import com.renvenix.golo3.map.fragment.HotCityFragment;

/**
 * 离线地图的三页：已下载、热门城市、全部城市，标题按此顺序给出
 */
public class OfflineMapFragmentAdapter extends FragmentPagerAdapter {

	private final String[] titles;

	public OfflineMapFragmentAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 and 1 map to fixed pages, and every other position, including any past 2,
		// gives an AllCityFragment.
		switch (position) {
		case 0:
			return new DownloadFragment();
		case 1:
			return new HotCityFragment();
		default:
			return new AllCityFragment();
		}
	}

	@Override
	public int getCount() {
		// The titles array fixes the page count, so it must hold exactly the three titles in page
		// order.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
