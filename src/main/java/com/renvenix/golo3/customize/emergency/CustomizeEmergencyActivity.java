/*
 * Hosts emergency pages in a slidable pager, with one fragment class per title from the
 * technician_emergency array and a map icon in the title bar. The title text depends on the
 * application ID. Selecting position 0 while logged out opens the login screen for result. The
 * login result then either fires event 3 on the shared emergency logic or finishes the current
 * activity. The title-bar right button opens the map screen only when the current point is 0.
 */
package com.renvenix.golo3.customize.emergency;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

public class CustomizeEmergencyActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {
	
	private EmergencyLogic emergencyLogic;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Kept in a field because onActivityResult fires its event after login returns.
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		setCurrentPoint(1);
	}

	private void initView() {
		ViewPagerStateFragmentAdapter<CustomizeEmergencyFragment> mAdapter = new ViewPagerStateFragmentAdapter<CustomizeEmergencyFragment>(
				getSupportFragmentManager(),CustomizeEmergencyFragment.class,getResources().getStringArray(R.array.technician_emergency));
		// App ID "142" gets the technician title and any other ID gets the shops title; both
		// branches pass the same adapter and icon.
		if("142".equals(ApplicationConfig.APP_ID)){
			initSlidableFragment(R.string.technician_emergency, mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_map_icon});
		}else{
			initSlidableFragment(R.string.shops_emergency, mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_map_icon});
		}
		setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
			if (position == 0) {
				if (!(Singlton.getInstance(UserInfoManager.class).checkIsLogin())) {
					// Request code 0 is the value that onActivityResult checks for.
					showActivityForResult(context, LoginActivity.class, 0);
				} 
			} 
		}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	protected void rightClick(int currentPoint) {
		super.rightClick(currentPoint);
		switch (currentPoint) {
		case 0:
			skipActivity(context, CustomizeEmergencyMapActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 with result 151 fires event 3. Any other combination finishes the
		// activity, including a cancelled login or a different request code.
		if (requestCode == 0 && resultCode == 151) {			
			emergencyLogic.fireEvent(3);
		}else{
			GoloActivityManager.create().finishActivity();
		}
	}
}
