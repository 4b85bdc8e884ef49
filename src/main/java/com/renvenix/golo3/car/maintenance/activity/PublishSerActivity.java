package com.renvenix.golo3.car.maintenance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.fragment.MaintenanceShareFragment;
import com.renvenix.golo3.car.maintenance.fragment.PublishSerMineFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;

/**
 * Asking technicians: page 0 writes a question (a report named by extras "report_name"/"report_url"
 * is attached), page 1 lists the user's own questions.
 */
public class PublishSerActivity extends SlidingAroundableActivity {

	/** Lets the pages switch the shown page. */
	public final TabSwitcher tabView = new TabSwitcher();

	public class TabSwitcher {
		public void setCurrentPage(int page) {
			setCurrentPoint(page);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] titles = getResources().getStringArray(R.array.h23_publish_ser_tabs);
		initSlidableFragment(R.string.h23_publish_ser_title, new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = position == 0 ? new MaintenanceShareFragment() : new PublishSerMineFragment();
				Bundle args = new Bundle();
				args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
				if (position == 0 && getIntent().getStringExtra("report_name") != null) {
					args.putString("report_name", getIntent().getStringExtra("report_name"));
					args.putString("report_url", getIntent().getStringExtra("report_url"));
				}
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
		});
	}
}
