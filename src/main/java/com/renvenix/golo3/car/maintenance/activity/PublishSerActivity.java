package com.renvenix.golo3.car.maintenance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.car.maintenance.fragment.MaintenanceShareFragment;
import com.renvenix.golo3.car.maintenance.fragment.PublishSerMineFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * Asking technicians: page 0 writes a question (a report named by extras "report_name"/"report_url"
 * is attached) that the title's send icon posts, page 1 lists the user's own questions.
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
		}, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
	}

	/** The title's send icon posts the question written on page 0 (its page listens for SUBMIT_PUBLISH). */
	@Override
	protected void rightClick(int index) {
		Singlton.getInstance(RepairLogic.class).fireEvent(RepairLogic.SUBMIT_PUBLISH);
	}
}
