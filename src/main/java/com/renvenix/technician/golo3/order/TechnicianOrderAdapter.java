/*
 * Supplies a state-saving pager with two fixed pages, order detail and evaluation record. Each
 * page is built through ViewPagerFragment.newInstance with a bundle holding its position and the
 * jump type. The page count follows the titles array, and any position other than 0 or 1 yields
 * null.
 */
package com.renvenix.technician.golo3.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.o2o.fragment.IndOrderDetailFragment;

public class TechnicianOrderAdapter extends FragmentStatePagerAdapter {

	/**
	 * 页签标题
	 */
	private String[] titles = null;
	/**
	 * 跳转类型
	 */
	private int intentType;

	public TechnicianOrderAdapter(FragmentManager fm, String[] titles, int intentType) {
		super(fm);
		this.titles = titles;
		this.intentType = intentType;
	}
	

	public CharSequence getPageTitle(int position) {
		// An empty array gives an empty title; otherwise the position indexes the array directly,
		// with no bounds check.
		return titles != null && titles.length > 0 ? titles[position] : "";
	}

	@Override
	public int getCount() {
		// Null titles mean zero pages, so getItem is never asked for one.
		return titles != null ? titles.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			// Each page receives its own index and the caller's jump type under these two keys.
			bundle.putInt("BUNDLE_INDEX_KEY", position);
			bundle.putInt("intentType", intentType);
			switch (position) {
			case 0:// 订单详情
				return ViewPagerFragment.newInstance(bundle, IndOrderDetailFragment.class);
			case 1:// 评价记录
				return ViewPagerFragment.newInstance(bundle, CustomerEvaluateInfoFragment.class);
			default:
				break;
			}
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		// Reached for positions above 1, or when building the fragment throws; exceptions are only
		// printed.
		return null;
	}

}
