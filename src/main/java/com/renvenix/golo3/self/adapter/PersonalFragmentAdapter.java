/*
 * The type string picks the fragment class. "1", "2" and "3" give the same class on every page,
 * while any other value, null included, picks by position: 1 card, 2 business, anything else base.
 * Every page gets its index, and gets target_id only when userInfo is set. The count and titles
 * come from titles.
 */
package com.renvenix.golo3.self.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBaseFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalCardFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianBaseFragment;

/**
 * Information pages of one target: type "0" own (base, card, business), "1" friend, "2" car group,
 * "3" technician. Each page gets the target's id as "target_id".
 */
public class PersonalFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final UserInfo userInfo;
	private final String type;

	public PersonalFragmentAdapter(FragmentManager fm, String[] titles, UserInfo userInfo, String type) {
		super(fm);
		this.titles = titles;
		this.userInfo = userInfo;
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// Called on the literal, so a null type does not throw and falls through to the position
		// branches.
		if ("1".equals(type)) fragment = new FriendBaseFragment();
		else if ("2".equals(type)) fragment = new CarGroupInfoFragment();
		else if ("3".equals(type)) fragment = new TechnicianBaseFragment();
		else if (position == 1) fragment = new PersonalCardFragment();
		else if (position == 2) fragment = new PersonalBusinessFragment();
		else fragment = new PersonalBaseFragment();
		Bundle args = new Bundle();
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		// Without userInfo the key is absent, not null.
		if (userInfo != null) args.putString("target_id", userInfo.getUser_id());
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
