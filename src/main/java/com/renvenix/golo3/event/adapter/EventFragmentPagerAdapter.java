package com.renvenix.golo3.event.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.event.ActivityFragment;
import com.renvenix.golo3.event.EventLogsFragment;

/**
 * Event list pages. Without a type each page's list type is its position (mine, recommended, nearby,
 * newest), the last page being the event logs; with a type every page lists that type for the given
 * user or group id ("ID").
 */
public class EventFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final int type;
	private final String id;

	public EventFragmentPagerAdapter(FragmentManager fm, String[] titles) {
		this(fm, titles, -1, null);
	}

	public EventFragmentPagerAdapter(FragmentManager fm, String[] titles, int type, String id) {
		super(fm);
		this.titles = titles;
		this.type = type;
		this.id = id;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = type < 0 && position == 4 ? new EventLogsFragment() : new ActivityFragment();
		Bundle args = new Bundle();
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, type < 0 ? position : type);
		args.putString(ViewPagerFragment.BUNDLE_ID_KEY, id);
		fragment.setArguments(args);
		return fragment;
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
