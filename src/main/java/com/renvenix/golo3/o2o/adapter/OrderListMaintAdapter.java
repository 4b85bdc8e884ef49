/*
 * Supplies a five-tab fragment pager whose tabs are always OrderListFragment, with no fragment
 * class taken from the caller. Each tab's arguments hold its position under BUNDLE_INDEX_KEY plus
 * a pager_index. Tab 0 gets 1, tab 1 gets 6, and tabs 2 to 4 get their own position. It is marked
 * as a PagerSlidingTabStrip.MessageTagProvider.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.o2o.fragment.OrderListFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class OrderListMaintAdapter extends OrderListBaseAdapter implements PagerSlidingTabStrip.MessageTagProvider{
	

	public OrderListMaintAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		// Titles align by index with getItem, so the to_allocation title sits at index 1, the tab
		// that receives pager_index 6.
		pagerTitles = new String[] {
				activity.getString(R.string.busi_order_pay_yes),
				activity.getString(R.string.to_allocation),
				activity.getString(R.string.busi_order_pay_not),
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
		switch (position) {
		case 0:
			bundle.putInt("pager_index", 1);
			break;
		case 1:
			// Unlike the adapters that give 6 to their first tab, this one puts it second, to
			// match the title order above.
			bundle.putInt("pager_index", 6);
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
			// The fragment class is fixed here rather than supplied through the constructor;
			// failures are printed and leave fragment null.
			fragment = BaseFragment.newInstance(bundle, OrderListFragment.class);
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
