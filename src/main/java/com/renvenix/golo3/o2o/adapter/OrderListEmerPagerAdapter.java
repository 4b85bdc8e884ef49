/*
 * Supplies a five-tab fragment pager for one order list. Each tab's arguments carry its position
 * under BUNDLE_INDEX_KEY and a pager_index: tab 0 gets 6, and tabs 1 to 4 get their own position.
 * Tab 0 is always built as EmerDistributedFragment, while the other tabs use the fragment class
 * given to the constructor.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.EmerDistributedFragment;

public class OrderListEmerPagerAdapter extends OrderListBaseAdapter {

	public OrderListEmerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderListEmerPagerAdapter(FragmentManager fm,
			Class<? extends ViewPagerFragment> clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		// The title order must line up with the cases in getItem, since the title at index i
		// labels the fragment built for case i.
		pagerTitles = new String[] { activity.getString(R.string.to_allocation),// 待分配
				activity.getString(R.string.busi_order_pay_yes),// 待确认
				activity.getString(R.string.busi_order_pay_not),// 服务中
				activity.getString(R.string.busi_order_pay_ev),// 待评价
				activity.getString(R.string.busi_order_pay_done) };// 已完成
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
			bundle.putInt("pager_index", 6);// 待分配
			break;
		case 1:
			bundle.putInt("pager_index", 1);// 待确认
			break;
		case 2:
			bundle.putInt("pager_index", 2);// 服务中
			break;
		case 3:
			bundle.putInt("pager_index", 3);// 待评价
			break;
		case 4:
			bundle.putInt("pager_index", 4);// 已完成
			break;
		default:
			break;
		}

		try {
			// The class passed in only affects tabs 1 to 4.
			if (position == 0) {
				fragment = BaseFragment.newInstance(bundle,
						EmerDistributedFragment.class);
			} else {
				fragment = BaseFragment.newInstance(bundle, clsFragment);
			}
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
