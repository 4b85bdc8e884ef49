/*
 * Lets a technician pick a work type from five radio buttons and send it to the server. init reads
 * the "from" and "twork" extras, checks the button matching the passed string, then attaches a
 * listener that stores the picked index in level and marks the choice as changed. On confirm,
 * rightClick acts only when opened from "personal_info": a changed choice is sent through
 * TechnicianInfoInterface when the network is reachable, while an unchanged one ends through
 * GoloActivityManager. The response callback shows a toast, returns level with result code 21 and
 * finishes.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.technician.golo3.business.TechnicianInfoInterface;

/**
 * 工种设置
 */
public class Technician_ChangeTworkActivity extends BaseActivity {
	private String from = "";
	/**
	 * Holds the passed work type as a string; only "1" to "4" select a specific button in init.
	 */
	private String work = "";
	private RadioButton primaryRadio;
	private RadioButton intermediateRadio;
	private RadioButton seniorRadio;
	private RadioButton maintenanceRadio;
	private RadioButton seniorMaintenanceRadio;
	private RelativeLayout rightLayout;
	private MyRadioGroup myRadioGroup;
	private TechnicianInfoInterface pi;
	private TechnicianInfo me;
	/**
	 * Set only by the group listener, so preselection in init never counts as a change.
	 */
	private boolean isChanged = false;
	private int level = 0;// level 0.初级，1.中级，2.高级，3.维护，4.高级维护
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.tenance_twork_title, R.layout.technician_im_change_maintenance_twork, new int[] { com.renvenix.golo3.business.R.string.confirm });
		pi = new TechnicianInfoInterface(this);
		init();
	}

	private void init() {
		if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from") != null) {
			from = getIntent().getStringExtra("from");
		}
		if (getIntent() != null && getIntent().hasExtra("twork")) {
			// A missing extra leaves work empty, which falls through to the primary button below.
			work = getIntent().getStringExtra("twork");
		}

		myRadioGroup = (MyRadioGroup) findViewById(R.id.radioGroup);
		primaryRadio = (RadioButton) findViewById(R.id.radio_primary);
		intermediateRadio = (RadioButton) findViewById(R.id.radio_intermediate);
		seniorRadio = (RadioButton) findViewById(R.id.radio_senior);
		maintenanceRadio = (RadioButton) findViewById(R.id.radio_maintenance);
		seniorMaintenanceRadio = (RadioButton) findViewById(R.id.radio_senior_maintenance);

		// Any value other than "1" to "4", including empty, checks the primary button. The
		// preselection does not write level, so level stays 0 until the user picks a button; since
		// isChanged gates the request, level is only sent after such a pick.
		if ("1".equals(work)) {
			intermediateRadio.setChecked(true);
		} else if("2".equals(work)){
			seniorRadio.setChecked(true);
		} else if("3".equals(work)){
			maintenanceRadio.setChecked(true);
		} else if("4".equals(work)){
			seniorMaintenanceRadio.setChecked(true);
		} else {
			primaryRadio.setChecked(true);
		}

		// Attached after the preselection, so the setChecked calls above do not fire it.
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
						Toast.makeText(Technician_ChangeTworkActivity.this, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Technician_ChangeTworkActivity.this, R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
					}
					// The picked level is returned under result code 21 whether the update
					// succeeded or failed.
					Intent intent = new Intent();
					intent.putExtra("level", level);
					setResult(21, intent);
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
					// Sends level as a decimal string, e.g. 4 becomes "4", with a null code and
					// field number 19.
					setUserInfo("base", level + "", null, 19);
				} else {
					Toast.makeText(this, R.string.personal_infomation_check_net, 1000).show();
				}
			} else {
				// No change leads to no request and no setResult call here.
				GoloActivityManager.create().finishActivity();
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only the base class cleanup runs; pi is not released here.
		super.onDestroy();
	}

}
