/*
 * Lets the user add or modify a vehicle's annual inspection record: a current date, a next date,
 * the inspection unit, a cost and a remark. The "isModify" and "modifyInspection" extras choose
 * the title and, through updateUI, the values shown. Otherwise the dates default to today and the
 * same day one year on. rightClick checks the form, writes it into saveRecord, sends it with
 * saveVehicleAnnualInspection and shows a progress dialog. onResponse, which this activity gets as
 * the callback, closes that dialog and reports the result. initUI must run before updateUI because
 * updateUI writes into the views that initUI looks up.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddVehicleInspectionRecordActivity extends BaseActivity implements
		HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> {
	private CarArchivesInterface carArchivesManager;

	private LinearLayout llCurrAnnualInspectionDate;
	private LinearLayout llNextAnnualInspectionDate;
	private TextView txtCurrAnnualInspectionDate;
	private TextView txtNextAnnualInspectionDate;
	private EditText editAnnualInspectionUnit;
	private EditText editAnnualInspectionCost;
	private EditText car_remark;

	private String currAnnualInspectionDate;
	private String nextAnnualInspectionDate;

	/**
	 * Set only from the "isModify" extra. It selects the title, the prefill, whether saveRecord is
	 * reused and which toasts are shown.
	 */
	private boolean isModify;

	private CarCord currCar;
	/**
	 * In modify mode this is the record from the Intent and is sent back with its other fields
	 * kept; in add mode rightClick replaces it with a new object.
	 */
	private VehicleAnnualInspection saveRecord;
	private SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("modifyInspection")) {
			saveRecord = (VehicleAnnualInspection) intent.getSerializableExtra("modifyInspection");
		}
		if (intent.hasExtra("isModify")) {
			isModify = intent.getBooleanExtra("isModify", false);
		}
		String title = getString(R.string.add_inspection_record); 
		if (isModify) {
			title = getString(R.string.modify_inspection_record);
		}

		initView(title, R.layout.layout_vehicle_annual_inspection_record_header,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		currAnnualInspectionDate = dateFormat.format(new Date());
		// The next date is the year part plus one, with month and day kept as text, so their
		// leading zeros stay.
		String[] nextDate = currAnnualInspectionDate.split("-");
		nextAnnualInspectionDate = String.format("%s-%s-%s",
				Integer.parseInt(nextDate[0]) + 1, nextDate[1], nextDate[2]);

		initUI();

		// Fetched once here; rightClick takes the mine_car_id for the saved record from this
		// object.
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		carArchivesManager = new CarArchivesInterface(this);

		updateUI();

	}

	private void initUI() {
		txtCurrAnnualInspectionDate = (TextView) findViewById(R.id.txtCurrAnnualInspectionDate);
		txtNextAnnualInspectionDate = (TextView) findViewById(R.id.txtNextAnnualInspectionDate);
		llCurrAnnualInspectionDate = (LinearLayout) findViewById(R.id.llCurrAnnualInspectionDate);
		llNextAnnualInspectionDate = (LinearLayout) findViewById(R.id.llNextAnnualInspectionDate);
		editAnnualInspectionUnit = (EditText) findViewById(R.id.editAnnualInspectionUnit);
		editAnnualInspectionCost = (EditText) findViewById(R.id.editAnnualInspectionCost);
		car_remark = (EditText) findViewById(R.id.car_remark);

		llCurrAnnualInspectionDate.setOnClickListener(this);
		llNextAnnualInspectionDate.setOnClickListener(this);

		txtCurrAnnualInspectionDate.setText(currAnnualInspectionDate);
		txtNextAnnualInspectionDate.setText(nextAnnualInspectionDate);
	}

	private void updateUI() {
		if (isModify && saveRecord != null) {
			txtCurrAnnualInspectionDate.setText(saveRecord.getCurrent_check_date());
			txtNextAnnualInspectionDate.setText(saveRecord.getNext_check_date());
			editAnnualInspectionUnit.setText(saveRecord.getCheck_unit());
			String money = saveRecord.getCheck_money();
			// A cost stored with the currency sign in front has that first character removed, so
			// the edit box holds only the number.
			if(!CommonUtils.isEmpty(money) && context.getString(R.string.dollar_sign).equals(money.substring(0, 1)))  {
				money = money.substring(1, money.length());
			}
			editAnnualInspectionCost.setText(money);
			if (!CommonUtils.isEmpty(saveRecord.getRemark())) {
				car_remark.setText(saveRecord.getRemark());
			} else {
				// An empty or null remark clears the box rather than leaving earlier text.
				car_remark.setText("");
			}
		}

	}

	/**
	 * 如果是修改状态，执行修改操作。否则，添加年检记录。
	 */
	@Override
	protected void rightClick(int id) {
		String currAnnualInspectionDate = txtCurrAnnualInspectionDate.getText()
				.toString();
		String nextAnnualInspectionDate = txtNextAnnualInspectionDate.getText()
				.toString();
		try {
			// Both dates are read from the displayed text, so picker choices and the prefilled
			// values are checked alike.
			Date curr = dateFormat.parse(currAnnualInspectionDate);
			Date next = dateFormat.parse(nextAnnualInspectionDate);
			if (curr.getTime() > next.getTime()) {
				Toast.makeText(this, R.string.annual_inspection_date_remind,
						Toast.LENGTH_LONG).show();
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String annualInspectionUnit = editAnnualInspectionUnit.getText()
				.toString();
		// The unit is required; the cost check only runs once a unit is given.
		if (annualInspectionUnit.equals("")) {
			Toast.makeText(this, R.string.annual_inspection_edit_hint,
					Toast.LENGTH_LONG).show();
			return;
		}

		String annualInspectionCost = editAnnualInspectionCost.getText()
				.toString();
		// A leading "." gets a zero in front, not refused, so ".5" is saved as "0.5"; a lone "."
		// has no digits and is refused here.
		if(!CommonUtils.isEmpty(annualInspectionCost) && ".".equals(annualInspectionCost.substring(0, 1))) {
			annualInspectionCost = "0" + annualInspectionCost;
			if(CommonUtils.isEmpty(annualInspectionCost) || annualInspectionCost.length() <= 2) {
				Toast.makeText(this, getString(R.string.inspection_price_zero),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (annualInspectionCost.equals("")) {
			Toast.makeText(this, R.string.annual_inspection_money_edit_hint,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Adding builds a new record; modifying overwrites the loaded one, so the fields not set
		// here keep their loaded values.
		if (!isModify) {
			saveRecord = new VehicleAnnualInspection();
		}
		saveRecord.setCurrent_check_date(currAnnualInspectionDate);
		saveRecord.setNext_check_date(nextAnnualInspectionDate);
		saveRecord.setCheck_unit(annualInspectionUnit);
		saveRecord.setRemark(car_remark.getText().toString());
		try {
			double dou = Double.parseDouble(annualInspectionCost);
			// "0.0" always writes one decimal and a leading zero: 5 becomes "5.0" and 0.5 becomes
			// "0.5".
			DecimalFormat df = new DecimalFormat("0.0");
			saveRecord.setCheck_money(df.format(dou));
		} catch (Exception e) {
			saveRecord.setCheck_money("0");
		}
		saveRecord.setMine_car_id(currCar.getMine_car_id());
		saveRecord.setUser_id(ApplicationConfig.getUserId());
		carArchivesManager.saveVehicleAnnualInspection(saveRecord, this);
		// Shown after the request is started; only onResponse dismisses it.
		GoloProgressDialog.showProgressDialog(this,
				com.renvenix.golo3.map.R.string.string_sending);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llCurrAnnualInspectionDate:
			new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {
					txtCurrAnnualInspectionDate.setText(time);
					String[] date = time.split("-");
					// Picking a current date replaces the next date with the same day one year
					// later and drops any next date picked before.
					nextAnnualInspectionDate = String.format("%s-%s-%s",
							Integer.parseInt(date[0]) + 1, date[1], date[2]);
					txtNextAnnualInspectionDate
							.setText(nextAnnualInspectionDate);
				}
			}).show();
			break;
		// The next date is set as picked with no check here; rightClick refuses it if it falls
		// before the current date.
		case R.id.llNextAnnualInspectionDate:
			new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {
					txtNextAnnualInspectionDate.setText(time);
				}
			}).show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onResponse(int stateCode, int cmdCode, int code,
			String msgString, VehicleAnnualInspectionRecordUpdate result) {

		GoloProgressDialog.dismissProgressDialog(this);
		// stateCode 4 means the call got a reply, and code 0 inside it means the save worked.
		// States 3 and 8 show the failure toast that matches the mode. Any other state only closes
		// the dialog.
		if (stateCode == 4) {
			// 访问成功
			if (code == 0) {
				// The success toast depends on the mode, and isModify is reset before
				// finishActivity is called.
				if (isModify) {
					Toast.makeText(this, R.string.modify_record_success,
							Toast.LENGTH_LONG).show();
					isModify = false; // 重置为添加状态。
				} else {
					Toast.makeText(this, R.string.add_record_success,
							Toast.LENGTH_LONG).show();
				}
				GoloActivityManager.create().finishActivity();
			} else {
				if (isModify) {
					Toast.makeText(this, R.string.modify_record_failed,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.add_record_failed,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (stateCode == 3) {
			if (isModify) {
				Toast.makeText(this, R.string.modify_record_failed,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.add_record_failed,
						Toast.LENGTH_LONG).show();
			}
		} else if (stateCode == 8) {
			if (isModify) {
				Toast.makeText(this, R.string.modify_record_failed,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.add_record_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
