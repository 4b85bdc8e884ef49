/*
 * Supplies the pages of a fragment pager, one per title: the last page is a FavAiFragment and
 * every earlier page a FavFragment. Each fragment gets its position under
 * ViewPagerFragment.BUNDLE_INDEX_KEY, so one fragment class can tell its pages apart.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.favorite.fragment.FavAiFragment;
import com.renvenix.golo3.favorite.fragment.FavFragment;

/** Favourites pages: with two titles the favourites then the AI favourites, with one only the AI favourites. */
public class FavAndReportFragmentAdapter extends FragmentPagerAdapter {

	private final String[] titles;

	public FavAndReportFragmentAdapter(Context context, FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// With one title, position 0 is also the last, so only the AI page appears; with two
		// titles, position 0 is a FavFragment and position 1 a FavAiFragment.
		Fragment fragment = position == titles.length - 1 ? new FavAiFragment() : new FavFragment();
		Bundle args = new Bundle();
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
