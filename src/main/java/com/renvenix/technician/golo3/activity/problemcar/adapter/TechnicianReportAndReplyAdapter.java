/*
 * Serves two pager tabs: position 0 is a web-view report and position 1 is the technician's
 * replies. Both fragments get the same bundle through BaseFragment.newInstance. A failed creation,
 * or any position from 2 upward, returns null. Titles and the page count come from the TITLES
 * array, and the count is zero when the array is null.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.report.fragment.ReportWebViewFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianReplyFragment;

public class TechnicianReportAndReplyAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	Bundle bundle;
	String[] TITLES=null;

	public TechnicianReportAndReplyAdapter(FragmentManager fm,String[] TITLES,Bundle bundle) {
		super(fm);
		this.TITLES=TITLES;
		this.bundle =bundle;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Assumes TITLES is non-null and that position is within its length.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES != null ? TITLES.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		switch (position) {
		case 0: {
			try {
				fragment= BaseFragment.newInstance(bundle, ReportWebViewFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		case 1: {
			try {
				fragment= BaseFragment.newInstance(bundle,TechnicianReplyFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		default:
			return null;
		}
	}

}
