/*
 * Supplies a view pager with two fragment pages, both built from the same bundle: a report web
 * view at position 0 and a reply list at position 1. The page count and titles come from the
 * titles array, so both pages show only when it has at least two entries; a null array gives no
 * pages.
 */
package com.renvenix.golo3.report.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.report.fragment.ReportReplyFragment;
import com.renvenix.golo3.report.fragment.ReportWebViewFragment;

public class ReportAndReplyAdapter extends FragmentStatePagerAdapter {

	Bundle bundle;
	String[] TITLES = null;
	public ReportAndReplyAdapter(FragmentManager fm,String[] TITLES,Bundle bundle) {
		super(fm);
		this.TITLES = TITLES;
		this.bundle = bundle;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES != null ? TITLES.length :0;
	}

	@Override
	public Fragment getItem(int position) {
		// A position past 1, or a failure inside newInstance, returns null.
		Fragment fragment = null;
		try{
			switch(position){
			case 0:
				fragment = BaseFragment.newInstance(bundle,ReportWebViewFragment.class);
				break;
			case 1:
				fragment = BaseFragment.newInstance(bundle,ReportReplyFragment.class);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return fragment;
	}
	
}
