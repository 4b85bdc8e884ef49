/*
 * Supplies the tabs of a fragment view pager for one kind of order list. Titles come from the
 * business_order_tab_array resource, and each tab is a new fragment of the class given to the
 * constructor. getItem puts the raw position under BUNDLE_INDEX_KEY and a mapped pager_index into
 * the fragment's arguments: tab 0 gets 6, and tabs 1 to 4 get their own position. The one-argument
 * constructor sets neither titles nor fragment class here.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.tools.GoloLog;

public class OrderListCarSerPagerAdapter extends OrderListBaseAdapter {

	public OrderListCarSerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderListCarSerPagerAdapter(FragmentManager fm,
			Class<? extends ViewPagerFragment> clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		// The tab count follows this array's length, so any tab past position 4 gets no
		// pager_index.
		pagerTitles = activity.getResources().getStringArray(
				R.array.business_order_tab_array);
	}

	@Override
	public int getCount() {
		return pagerTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		// Stays null if instantiation throws; the exception is only printed.
		Fragment fragment = null;
		switch (position) {

		case 0:
			bundle.putInt("pager_index", 6);// 待分配
			break;
		case 1:
			bundle.putInt("pager_index", 1);
			break;
		case 2:
			bundle.putInt("pager_index", 2);
			break;
		case 3:
			bundle.putInt("pager_index", 3);
			break;
		case 4:
			bundle.putInt("pager_index", 4);
			break;

		default:
			break;
		}
		try {
			fragment = BaseFragment.newInstance(bundle, clsFragment);
			GoloLog.i("tag", "getItem22==" + position, null);
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return fragment;
	}
}
