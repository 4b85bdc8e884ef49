/*
 * Hosts a one-page sliding fragment screen for publishing a car-group share. The group id comes
 * from the launching intent and goes to a CarGroupSharePublishAdapter that has a single
 * photo-publishing title. The tab strip is hidden and one confirm icon is placed in the title bar.
 * A tap on that icon is forwarded to the listener set through setOnRightTitleClickListener, if one
 * is set.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.adapter.CarGroupSharePublishAdapter;
import com.renvenix.golo3.tools.GoloLog;

public class CarGroupSharePublishActivity extends SlidingAroundableActivity {

	public static final String GROUP_ID = "group_id";

	private OnRightTitleClickListener onRightTitleClickListener;

	public String group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoloLog.i("tag", "CarGroupSharePublishActivity onCreate", null);
		// Read before initView because the adapter is built with group_id; it is null when the
		// intent lacks the extra.
		group_id = getIntent().getStringExtra(GROUP_ID);
		initView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		String[] TITLES = { getString(R.string.cargroup_carplant_publish_photo) };
		CarGroupSharePublishAdapter adapter = new CarGroupSharePublishAdapter(
				getSupportFragmentManager(), TITLES,group_id);
		initSlidableFragment(
				R.string.business_publish,
				adapter,
				new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		// With only one title a tab strip has nothing to switch between, so it is hidden.
		setTabVisible(false);
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// Until a listener is registered, a tap on the icon does nothing beyond the base class
			// handling.
			if(onRightTitleClickListener != null)
				onRightTitleClickListener.onClick();
			break;

		default:
			break;
		}
	}

	public void setOnRightTitleClickListener(OnRightTitleClickListener onRightTitleClickListener) {
		this.onRightTitleClickListener = onRightTitleClickListener;
	}

	public interface OnRightTitleClickListener{
		public void onClick();
	}
}
