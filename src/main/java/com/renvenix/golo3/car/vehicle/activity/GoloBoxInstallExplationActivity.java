/*
 * Shows the golo box installation instructions; onCreate only sets the title and layout through
 * BaseActivity.initView.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;

/**   
 * 安装说明
 *    
 */
public class GoloBoxInstallExplationActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		initView(R.string.golo_box_install_explain, R.layout.golo_box_install_explation_mian);
	}

}
