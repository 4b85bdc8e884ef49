/*
 * Hosts a tabbed pager and a result dialog. The pager adapter builds one fragment per entry of the
 * title array and passes each its position under the pager's index key. openPopupWindow takes a
 * checked order and shows its fields in a dialog with one OK button.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.fragment.ConsumeCapterFragment;
import com.renvenix.golo3.car.maintenance.fragment.VerifyFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;

/** Checks a customer's consume code, scanned (page 0) or typed (page 1), and shows what it is for. */
public class ConsumeActivity extends SlidingAroundableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] titles = getResources().getStringArray(R.array.h23_consume_tabs);
		initSlidableFragment(R.string.emergency_service_verify, new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is the scanning fragment and every other position the typing one, so
				// extra titles in the array would add more typing pages.
				Fragment fragment = position == 0 ? new ConsumeCapterFragment() : new VerifyFragment();
				Bundle args = new Bundle();
				args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// The tab count follows the string array's length, not the two fragment kinds.
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}

	/** Shows the checked order: customer, service, amount, code and end time. */
	public void openPopupWindow(VaildEnty result) {
		// Showing a dialog over an activity that is closing can fail, so the result is dropped
		// then.
		if (isFinishing()) return;
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.h23_consume_result, result.getUser_name(), result.getType_name(),
						result.getOrder_amount(), result.getConsume_code(), result.getEnd_time()))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
