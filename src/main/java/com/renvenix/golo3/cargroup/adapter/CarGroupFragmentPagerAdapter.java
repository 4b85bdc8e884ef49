/*
 * Supplies the car group view pager. The page count and titles come from the array given, and each
 * page is a new fragment chosen by position, with its index stored in the arguments.
 * FragmentStatePagerAdapter may call getItem again for a page it has discarded.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupMineFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupSquareFragment;
import com.renvenix.golo3.event.ActivityFragment;

/** Car group pages: the user's groups, the user's events, then the square. */
public class CarGroupFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;

	public CarGroupFragmentPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gives the mine page and 1 the events page. Every later position gives a
		// square fragment, so a title array longer than three yields several square pages.
		Fragment fragment = position == 0 ? new CarGroupMineFragment()
				: position == 1 ? new ActivityFragment() : new CarGroupSquareFragment();
		Bundle args = new Bundle();
		// The events page receives index 0 rather than 1. For example, positions 0, 1 and 2 give
		// indexes 0, 0 and 2.
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position == 1 ? 0 : position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
