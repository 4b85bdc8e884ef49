/*
 * Supplies a three-tab fragment pager over the fragment class passed in, and is marked as a
 * PagerSlidingTabStrip.MessageTagProvider for the tab strip. Titles are busi_order_pay_yes,
 * busi_order_pay_ev and busi_order_pay_done. getItem stores each tab's position under
 * BUNDLE_INDEX_KEY alongside a mapped pager_index.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class OrderListGoloMallPagerAdapter extends OrderListBaseAdapter implements PagerSlidingTabStrip.MessageTagProvider{
	
	public OrderListGoloMallPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	

	public OrderListGoloMallPagerAdapter(FragmentManager fm, Class<? extends ViewPagerFragment> clsFragment, Activity activity) {
		this(fm);
		this.clsFragment=clsFragment;
		// Three titles fix getCount at 3, so only cases 0 to 2 of getItem are reached.
		pagerTitles = new String[] {
				activity.getString(R.string.busi_order_pay_yes),
				activity.getString(R.string.busi_order_pay_ev),
				activity.getString(R.string.busi_order_pay_done) };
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
		Fragment fragment = null;
		// The mapping skips pager_index 2: tab 0 gives 1, tab 1 gives 3, and tab 2 gives 4.
		switch (position) {

		case 0:

			bundle.putInt("pager_index", 1);

			break;

		case 1:

			bundle.putInt("pager_index", 3);

			break;
		case 2:
			bundle.putInt("pager_index", 4);
			break;

		default:

			break;
		}

		// On failure the stack trace is printed and null is returned.
		try {
			fragment = BaseFragment.newInstance(bundle, clsFragment);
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
