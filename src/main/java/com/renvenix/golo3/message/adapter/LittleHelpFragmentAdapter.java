/*
 * Provides the pages of the help screen. Each page is a LittleHelpFragment whose only argument is
 * an int "type" chosen by position. The titles array passed in sets both the page count and the
 * tab labels.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.message.view.LittleHelpFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * Fragment的ViewPager适配器。<br>
 */
public class LittleHelpFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	private String TITLES[] = null;
	private BaseFragment baseFragment = null;

	public LittleHelpFragmentAdapter(FragmentManager fm, String[] TITLES) {
		super(fm);
		this.TITLES = TITLES;
	}

	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			// For this APP_ID there are two pages, and the second uses type 3, so the titles array
			// must hold exactly two entries.
			if ("721".equals(ApplicationConfig.APP_ID)) {
				switch (position) {
				case 0:
					bundle.putInt("type", 0);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
					break;
				case 1:
					bundle.putInt("type", 3);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
	
					break;
				}
			}else{
				// Otherwise position n maps to type n for positions 0–3.
				switch (position) {
				case 0:
					bundle.putInt("type", 0);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
					break;
				case 1:
					bundle.putInt("type", 1);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
	
					break;
				case 2:
					bundle.putInt("type", 2);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
	
					break;
				case 3:
					bundle.putInt("type", 3);
					baseFragment = BaseFragment.newInstance(bundle, LittleHelpFragment.class);
					
					break;
				}
			}
			return baseFragment;
		} catch (Exception e) {
			// Any failure while creating the fragment is logged, and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCount() {
		return TITLES != null ? TITLES.length : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There is no null check here, unlike in getCount, so titles must be supplied whenever
		// tabs are shown.
		return TITLES[position];
	}
}
