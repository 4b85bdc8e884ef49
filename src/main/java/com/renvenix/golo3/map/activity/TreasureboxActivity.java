/*
 * Shows a menu screen whose two rows of entries each open a related screen. onCreate makes the
 * activity the click listener of every child in both rows, and onClick dispatches on the view id.
 * The parking and oil entries open the same POI search screen and differ only in the keyword
 * passed in the "keywords" extra. The violation entry checks the login state first and opens the
 * login screen when the user is not logged in.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.EDrivingActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleViolationActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * 百宝箱界面
 *
 */
public class TreasureboxActivity extends BaseActivity {

	/**
	 * Every child of both rows is wired, so a new entry added to either layout row reaches onClick
	 * without code changes here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.find_treasurebox_text, R.layout.treasurebox_layout, new int[0]);
		LinearLayout treasurebox_1 = (LinearLayout) findViewById(R.id.treasurebox_1);
		for (int i = 0; i < treasurebox_1.getChildCount(); i++) {
			treasurebox_1.getChildAt(i).setOnClickListener(this);
		}
		LinearLayout treasurebox_2 = (LinearLayout) findViewById(R.id.treasurebox_2);
		for (int i = 0; i < treasurebox_2.getChildCount(); i++) {
			treasurebox_2.getChildAt(i).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; ids not matched below fall to default and do
		// nothing more here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.treasurebox_phone:
			showActivity(this, new Intent(this, EmergencyContactActivity.class));
			break;
		case R.id.treasurebox_parking:
			Intent parkingIntent = new Intent(this, PoiSearchResultListActivity.class);
			// The keyword comes from string resources, so the search terms follow the device
			// language.
			parkingIntent.putExtra("keywords", getResources().getString(R.string.treasurebox_keywords_parking));
			showActivity(this, parkingIntent);
			break;
		case R.id.treasurebox_oil:
			Intent oilIntent = new Intent(this, PoiSearchResultListActivity.class);
			oilIntent.putExtra("keywords", getResources().getString(R.string.treasurebox_keywords_oil));
			showActivity(this, oilIntent);
			break;
		case R.id.treasurebox_peccancy:
			UserInfoManager manager = Singlton.getInstance(UserInfoManager.class);
			// Without a login the violation screen is never opened and the login screen is shown
			// in its place.
			if (manager.checkIsLogin()) {
				Intent intent = new Intent(this, VehicleViolationActivity.class);
				startActivity(intent);
			} else {
				showActivity(this, LoginActivity.class);
			}
			break;
		case R.id.treasurebox_edriving:
			Intent eIntent = new Intent(this, EDrivingActivity.class);
			startActivity(eIntent);
			break;
		default:
			break;
		}
	}
	
}
