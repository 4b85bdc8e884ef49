/*
 * Serves five problem-car tabs, from position 0 to 4, to a ViewPager. Each tab's title comes from
 * the TITLES array given to the constructor. Each position builds its fragment through
 * BaseFragment.newInstance with the same shared bundle. If creation throws, the exception is
 * printed and that position gets null. Any position from 5 upward also gets null. The tab count
 * follows the length of TITLES, or is zero when the array is null.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarAmericaFragment;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarAsiaFragment;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarChinaFragment;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarEuropeFragment;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianProblemCarMineFragment;

public class TechnicianProblemCarAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	Bundle bundle;
	String[] TITLES=null;

	public TechnicianProblemCarAdapter(FragmentManager fm,String[] TITLES,Bundle bundle) {
		super(fm);
		this.TITLES=TITLES;
		this.bundle =bundle;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes TITLES without a null or range check, so it depends on the pager asking only for
		// positions below getCount.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		// The page count follows the titles, not the five fragment cases below.
		return TITLES != null ? TITLES.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		switch (position) {
		case 0: {
			try {
				// Position 0 is the user's own problem-car list; the other tabs split vehicles by
				// region of origin.
				fragment= BaseFragment.newInstance(bundle, TechnicianProblemCarMineFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		case 1: {
			try {
				fragment= BaseFragment.newInstance(bundle, TechnicianProblemCarAmericaFragment.class);//美系车
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		case 2: {
			try {
				fragment= BaseFragment.newInstance(bundle, TechnicianProblemCarEuropeFragment.class);//欧系车
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		case 3: {
			try {
				fragment= BaseFragment.newInstance(bundle, TechnicianProblemCarAsiaFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		case 4: {
			try {
				fragment= BaseFragment.newInstance(bundle, TechnicianProblemCarChinaFragment.class);//国产车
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
