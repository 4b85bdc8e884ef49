/*
 * Builds pages on demand, one per category, with both the count and the titles taken from the
 * category list. A normal page is a BusiGoodsFragment carrying its position and the category key
 * parsed as an int. For business types 1 and 3, position 0 is an ActivityFragment with index 8 and
 * a seller flag instead; its title still comes from category 0.
 */
package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.event.ActivityFragment;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.o2o.fragment.BusiGoodsFragment;

import java.util.List;

/**
 * One goods list page per category of the business type; a page lists the category's key as "category_type".
 * Services (type 1) and the seller's view (3) open on the car-service events page instead (event type 8).
 */
public class BusiGoodsViewPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Public and possibly null; null means zero pages.
	 */
	public final List<Category> category;
	private final int businessType;

	public BusiGoodsViewPagerAdapter(FragmentManager fm, int businessType, List<Category> category) {
		super(fm);
		this.category = category;
		this.businessType = businessType;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the first page is swapped out and the count is unchanged, so for these types
		// category 0 gets no goods page.
		if (position == 0 && (businessType == 1 || businessType == 3)) {
			ActivityFragment events = new ActivityFragment();
			Bundle args = new Bundle();
			args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, 8);
			// 1 for type 3 and 0 for type 1.
			args.putInt("seller_app", businessType == 3 ? 1 : 0);
			events.setArguments(args);
			return events;
		}
		BusiGoodsFragment fragment = new BusiGoodsFragment();
		Bundle args = new Bundle();
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		// The key must be a decimal integer string: "12" gives 12, while any other text throws
		// NumberFormatException when the page is built.
		args.putInt("category_type", Integer.parseInt(category.get(position).getStrKey()));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return category == null ? 0 : category.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return category.get(position).getName();
	}
}
