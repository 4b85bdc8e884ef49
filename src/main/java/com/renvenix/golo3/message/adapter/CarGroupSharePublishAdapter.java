/*
 * Pager adapter whose page count and titles come from the titles array. Each page is a new
 * photo-publish fragment told its position and the car group's id through its arguments.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupSharePhotoPublishFragment;

/** Publishing pages of a car group ("group_id"); the one page publishes photos. */
public class CarGroupSharePublishAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final String groupId;

	public CarGroupSharePublishAdapter(FragmentManager fm, String[] titles, String groupId) {
		super(fm);
		this.titles = titles;
		this.groupId = groupId;
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built whenever the pager asks for a page, so the position and group
		// id must travel in the arguments Bundle.
		CarGroupSharePhotoPublishFragment fragment = new CarGroupSharePhotoPublishFragment();
		Bundle args = new Bundle();
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		// Every page gets the same group id. Only the index under BUNDLE_INDEX_KEY differs between
		// pages.
		args.putString("group_id", groupId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position stays within range because getCount reports titles.length.
		return titles[position];
	}
}
