/*
 * Supplies the pages of a tab pager whose titles and page count come from the array passed in.
 * Position 0 builds the scanning fragment and position 1 the verification fragment, each through
 * BaseFragment.newInstance with null arguments.
 */
package com.renvenix.technician.golo3.leaflets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class FastHelpFragmentPagerAdapter extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip.MessageTagProvider {

	private String[] slidingTitles = null;

	public FastHelpFragmentPagerAdapter(FragmentManager fm,String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return slidingTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1, or an exception from newInstance, make getItem return
		// null.
		BaseFragment fragment = null;
		try {
			switch (position) {
				case 0:
					return BaseFragment.newInstance(null,
							FastHelpCapterFragment.class);
				case 1:
					return BaseFragment.newInstance(null,
							FastHelpVerificationFragment.class);

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	@Override
	public int getCount() {
			// The page count is the title array's length, while getItem builds pages only for
			// positions 0 and 1.
			return slidingTitles.length;
	}

}
