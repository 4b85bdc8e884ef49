package com.renvenix.golo3.adapter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;

/** One page per title, each a new fragment of the given class that gets its page index as BUNDLE_INDEX_KEY. */
public class ViewPagerStateFragmentAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

	private final Class<T> fragmentClass;
	private final String[] titles;

	public ViewPagerStateFragmentAdapter(FragmentManager fm, Class<T> fragmentClass, String[] titles) {
		super(fm);
		this.fragmentClass = fragmentClass;
		this.titles = titles;
	}

	@Override
	public T getItem(int position) {
		try {
			T fragment = fragmentClass.newInstance();
			Bundle args = new Bundle();
			args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + fragmentClass.getName(), e);
		}
	}

	/**
	 * The pages' fragments set up what they load in onCreate and start loading when told they are shown, so the
	 * pending pages are added (created) before the current one is told.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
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
