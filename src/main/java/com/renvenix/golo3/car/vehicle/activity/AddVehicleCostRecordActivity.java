/*
 * Lets the user add or edit one vehicle cost record made of a date, four amounts (parking,
 * crossing, bridge, repair) and a remark. onCreate copies the Intent extras into fields, then
 * initUI fills the form from them. A non-empty cost_id puts the screen in edit mode, and the same
 * id is later passed as the record id. The title-bar button runs rightClick, which checks the
 * amounts, fills blanks with "0" and sends everything through CarArchivesInterface.SetCostRecord.
 * A reply code of 0 calls GoloActivityManager's finishActivity. Any other code shows a failure
 * toast.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddVehicleCostRecordActivity extends BaseActivity {

	private EditText parkingEdt;
	private EditText crossingEdt;
	private EditText repairEdt;
	private EditText bridgeEdt;
	private TextView datetime;
	private RelativeLayout layDate;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Every extra below stays null when the Intent lacks it; CommonUtils.isEmpty checks in initUI
	 * and rightClick decide how each null is used.
	 */
	private String mine_car_id;
	private String cost_id;
	private String cost_data;
	private String cost_stop;
	private String cost_bridge;
	private String cost_cross;
	private String cost_repair;
	private EditText car_remark;
	private String remark;
	/**
	 * Shared by the default date text and the picker callback, so displayed dates and parsed dates
	 * use one "yyyy-MM-dd" pattern.
	 */
	private SimpleDateFormat dateFormat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.add_cost_record, R.layout.cost_record,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		Intent intent = getIntent();
		if (intent.hasExtra("mine_car_id")) {
			mine_car_id = intent.getStringExtra("mine_car_id");
		}
		if (intent.hasExtra("cost_data")) {
			cost_data = intent.getStringExtra("cost_data");
		}
		if (intent.hasExtra("cost_stop")) {
			cost_stop = intent.getStringExtra("cost_stop");
		}
		if (intent.hasExtra("cost_bridge")) {
			cost_bridge = intent.getStringExtra("cost_bridge");
		}
		if (intent.hasExtra("cost_cross")) {
			cost_cross = intent.getStringExtra("cost_cross");
		}
		if (intent.hasExtra("cost_repair")) {
			cost_repair = intent.getStringExtra("cost_repair");
		}
		if (intent.hasExtra("cost_id")) {
			cost_id = intent.getStringExtra("cost_id");
		}
		if (intent.hasExtra("remark")) {
			remark = intent.getStringExtra("remark");
		}
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		carArchivesInterface = new CarArchivesInterface(this);
		initUI();
	}
	
	private void initUI() {
		layDate = (RelativeLayout) findViewById(R.id.layout_date);
		layDate.setOnClickListener(this);
		datetime = (TextView) findViewById(R.id.date);
		// Today is the default, and edit mode may overwrite it just below.
		datetime.setText(dateFormat.format(new Date()));
		
		parkingEdt = (EditText) findViewById(R.id.parking_fees_edt);
		crossingEdt = (EditText) findViewById(R.id.crossing_fees_edt);
		car_remark = (EditText) findViewById(R.id.car_remark);
		bridgeEdt = (EditText) findViewById(R.id.bridge_fees_edt);
		repairEdt = (EditText) findViewById(R.id.repair_fees_edt);
		
		// Prefill only in edit mode; without a cost_id the form starts blank apart from today's
		// date.
		if(!CommonUtils.isEmpty(cost_id)) {
			if(!CommonUtils.isEmpty(cost_data)) {
				// A stored value with a time after a space keeps only the text before the first
				// space, so the field shows just the date; a value with no space is shown whole.
				String[] dateTimes =  cost_data.split(" ");
				String time;
				if(dateTimes.length > 1) {
					time = dateTimes[0];
				} else {
					time = cost_data;
				}
				datetime.setText(time);
			}
			
			if(!CommonUtils.isEmpty(cost_stop)) {
				parkingEdt.setText(cost_stop);
			}
			
			if(!CommonUtils.isEmpty(cost_bridge)) {
				bridgeEdt.setText(cost_bridge);
			}

			if(!CommonUtils.isEmpty(cost_cross)) {
				crossingEdt.setText(cost_cross);
			}
			
			if(!CommonUtils.isEmpty(remark)) {
				car_remark.setText(remark);
			}
			
			if(!CommonUtils.isEmpty(cost_repair)) {
				repairEdt.setText(cost_repair);
			}
		}
	}

	@Override
	protected void rightClick(int id) {
		// 停车费判断
		String stopCar = parkingEdt.getText().toString();
		// 过路费判断
		String passCar = crossingEdt.getText().toString();
		// 过桥费判断
		String bridgeStr = bridgeEdt.getText().toString();
		// 维修费
		String repairStr = repairEdt.getText().toString();
		// At least one amount must be typed, so the request is never sent with all four fields
		// blank.
		if (CommonUtils.isEmpty(stopCar) && CommonUtils.isEmpty(passCar)
				&& CommonUtils.isEmpty(bridgeStr) && CommonUtils.isEmpty(repairStr)) {
			Toast.makeText(
					this,
					getString(R.string.pl_input_cost_price),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// An amount starting with "." is refused instead of being read as a fraction; a blank
		// amount becomes "0" so the parseDouble checks below always get text.
		if(!CommonUtils.isEmpty(stopCar) && ".".equals(stopCar.substring(0, 1))) {
			Toast.makeText(
					this,
					getString(R.string.parking_point),
					Toast.LENGTH_LONG).show();
			return;
		} else if(CommonUtils.isEmpty(stopCar)) {
			stopCar = "0";
		}
		
		if(!CommonUtils.isEmpty(passCar) && ".".equals(passCar.substring(0, 1))) {
			Toast.makeText(
					this,
					getString(R.string.crossing_point),
					Toast.LENGTH_LONG).show();
			return;
		} else if(CommonUtils.isEmpty(passCar)) {
			passCar = "0";
		}
		
		if(!CommonUtils.isEmpty(bridgeStr) && ".".equals(bridgeStr.substring(0, 1))) {
			Toast.makeText(
					this,
					getString(R.string.bridge_point),
					Toast.LENGTH_LONG).show();
			return;
		} else if(CommonUtils.isEmpty(bridgeStr)) {
			bridgeStr = "0";
		}
		
		if(!CommonUtils.isEmpty(repairStr) && ".".equals(repairStr.substring(0, 1))) {
			Toast.makeText(
					this,
					getString(R.string.repair_price),
					Toast.LENGTH_LONG).show();
			return;
		} else if(CommonUtils.isEmpty(repairStr)) {
			repairStr = "0";
		}
		
		// Blank and zero entries count the same here. Example: crossing "0" with the rest blank
		// passes the blank check above, but all four become 0 and the request is refused.
		if(Double.parseDouble(stopCar) <= 0 && Double.parseDouble(passCar) <= 0
				&& Double.parseDouble(bridgeStr) <= 0 && Double.parseDouble(repairStr) <= 0) {
			Toast.makeText(
					this,
					getString(R.string.pl_input_cost_price_zero),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		String recordId;
		// A null id makes the call a new record; a non-empty cost_id sends it as the id of the
		// record being edited.
		if(!CommonUtils.isEmpty(cost_id)) {
			recordId = cost_id;
		} else {
			recordId = null;
		}
		carArchivesInterface.SetCostRecord(recordId, mine_car_id,
				datetime.getText().toString(), stopCar, passCar, bridgeStr, repairStr, car_remark.getText().toString(),
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, String result) {
						if (code == 0) {
							GoloActivityManager.create().finishActivity();
						} else {
							Toast.makeText(AddVehicleCostRecordActivity.this,
									getString(R.string.add_failure),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_date:
			// The picker result is parsed back with dateFormat, so it needs the "yyyy-MM-dd" form.
			new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {
					try {
						Date settime = dateFormat.parse(time);
						Date currenttime = new Date(); 
						// A parsed date is midnight of that day, so today always passes (midnight
						// <= now). Any later day is refused and the old text stays.
						if(settime.getTime() <= currenttime.getTime()) {
							datetime.setText(time);
						} else {
							Toast.makeText(AddVehicleCostRecordActivity.this, getString(R.string.oil_more_than), Toast.LENGTH_LONG).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

}
