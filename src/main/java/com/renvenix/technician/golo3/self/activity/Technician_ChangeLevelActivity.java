/*
 * Lets a technician pick one of five levels with radio buttons and send the choice to the server.
 * init reads the "from" and "level" extras, checks the matching button, then registers a group
 * listener that maps each button to a level from 0 to 4 and marks the choice as changed. On
 * confirm, rightClick acts only when opened from "personal_info": a changed level is sent through
 * TechnicianInfoInterface if the network is reachable, and an unchanged one simply closes the
 * screen. The response callback shows a toast, returns the level with result code 20 and finishes.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.technician.golo3.business.TechnicianInfoInterface;

public class Technician_ChangeLevelActivity extends BaseActivity {

	private String from = "";
	private RadioButton primaryRadio;
	private RadioButton intermediateRadio;
	private RadioButton seniorRadio;
	private RadioButton maintenanceRadio;
	private RadioButton seniorMaintenanceRadio;
	private MyRadioGroup myRadioGroup;
	private TechnicianInfoInterface pi;
	/**
	 * -1 means no level extra was passed; the switch in init then checks no button, and the field
	 * stays -1 until the user picks one.
	 */
	private int level = -1;

	/**
	 * Only the group listener sets this, so rightClick can tell whether the user touched the
	 * choice since the screen opened.
	 */
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.technician_tenance_level_title, R.layout.technician_im_change_maintenance_level, new int[] { com.renvenix.golo3.business.R.string.confirm });
		// Built before init and released in onDestroy.
		pi = new TechnicianInfoInterface(this);
		init();
	}

	private void init() {
		if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from") != null) {
			from = getIntent().getStringExtra("from");
		}
		if (getIntent() != null && getIntent().hasExtra("level")) {
			level = getIntent().getIntExtra("level", -1);
		}

		myRadioGroup = (MyRadioGroup) findViewById(R.id.radioGroup);
		primaryRadio = (RadioButton) findViewById(R.id.radio_primary);
		intermediateRadio = (RadioButton) findViewById(R.id.radio_intermediate);
		seniorRadio = (RadioButton) findViewById(R.id.radio_senior);
		maintenanceRadio = (RadioButton) findViewById(R.id.radio_maintenance);
		seniorMaintenanceRadio = (RadioButton) findViewById(R.id.radio_senior_maintenance);

		// Preselection runs before the listener is attached below, so these setChecked calls do
		// not set isChanged; e.g. level 2 checks the senior button, and confirming without
		// touching it closes the screen with no request.
		switch (level) {
		case 0:
			primaryRadio.setChecked(true);
			break;
		case 1:
			intermediateRadio.setChecked(true);
			break;
		case 2:
			seniorRadio.setChecked(true);
			break;
		case 3:
			maintenanceRadio.setChecked(true);
			break;
		case 4:
			seniorMaintenanceRadio.setChecked(true);
			break;

		default:
			break;
		}

		myRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// An id outside the five buttons leaves level as it was, yet isChanged is still
				// set.
				switch (checkedId) {
				case R.id.radio_primary:
					level = 0;
					break;
				case R.id.radio_intermediate:
					level = 1;
					break;
				case R.id.radio_senior:
					level = 2;
					break;
				case R.id.radio_maintenance:
					level = 3;
					break;
				case R.id.radio_senior_maintenance:
					level = 4;
					break;
				default:
					break;
				}
				isChanged = true;
			}
		});

	}

	private void setUserInfo(String base, String value, String vcode, int filed) {
		// Any first argument other than "base" makes this method do nothing.
		if (base.equals("base")) {
			pi.setBaseUserInfo(value, vcode, filed, new HttpResponseCallBack() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg) {
					// Success needs both stateCode 4 and code 0; any other pair shows the failure
					// toast.
					if (stateCode == 4 && code == 0) {
						Toast.makeText(Technician_ChangeLevelActivity.this, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Technician_ChangeLevelActivity.this, R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
					}
					// The result is returned whether the update succeeded or failed, carrying the
					// picked level under result code 20.
					Intent intent = new Intent();
					intent.putExtra("level", level);
					setResult(20, intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// From any other caller, a confirm tap does nothing beyond the base class handling.
		if (from.equals("personal_info")) {
			if (isChanged) {
				if (Utils.isNetworkAccessiable(this)) {
					// The level is sent as its decimal string, e.g. 3 becomes "3", with a null
					// code and field number 20.
					setUserInfo("base", level + "", null, 20);
				} else {
					Toast.makeText(this, R.string.network_ineffective, 1000).show();
				}
			} else {
				// With no change the screen closes without setResult, so the caller gets no level
				// back.
				this.finish();
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the interface object made in onCreate.
		pi.destroy();
	}

}
