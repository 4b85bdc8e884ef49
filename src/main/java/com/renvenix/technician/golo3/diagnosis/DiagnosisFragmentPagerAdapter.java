/*
 * Supplies two fixed fragment pages to a pager, with tab titles taken from the array given to the
 * constructor. Page 0 is DiagnosisCapterFragment and page 1 is DiagnosisVerificationFragment.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * 诊断各个页面的pagerAdapter
 */
public class DiagnosisFragmentPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {

	private String[] slidingTitles = null;
	public DiagnosisFragmentPagerAdapter(FragmentManager fm,
			String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return slidingTitles[position];
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1, or a failure while creating the fragment, lead to null.
		try {
			switch (position) {
			case 0:
				return BaseFragment.newInstance(null, DiagnosisCapterFragment.class);
			case 1:
				return BaseFragment.newInstance(null, DiagnosisVerificationFragment.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCount() {
		
		// The count follows the length of the title array, while getItem builds only positions 0
		// and 1.
		return slidingTitles.length;
	}

}
