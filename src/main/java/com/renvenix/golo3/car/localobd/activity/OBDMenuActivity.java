package com.renvenix.golo3.car.localobd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;

/**
 * Shown while the local OBD diagnosis reads the car (started on the "StartObdDiagActivity"
 * broadcast); closes when "OBDlocalDiagOverMsg" reports the result, which the inspection screen
 * beneath takes over.
 */
public class OBDMenuActivity extends BaseActivity {

	private final BroadcastReceiver overReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER);
		body.addView(new ProgressBar(this));
		TextView text = new TextView(this);
		text.setText(R.string.obd_local_diag_running);
		body.addView(text);
		initView(R.string.obd_local_diag_title, body);
		registerReceiver(overReceiver, new IntentFilter("OBDlocalDiagOverMsg"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(overReceiver);
		super.onDestroy();
	}
}
