/*
 * Shows a form for recording a traffic violation against one car, optionally pre-filled from a
 * serialized IlleageRecord passed as the entity extra. onCreate reads the car id, plate, VIN and
 * engine number extras. initview then builds the layout and wires the date row to a picker, and
 * initData splits the plate into a prefix and remainder and fills the fields. One yyyy-MM-dd
 * format is shared by the picker check, the default date and the record fill. The confirm icon
 * checks the four text fields and a points limit of 12, then sends everything through
 * CarArchivesInterface.SaveIllegalRecord.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加违章
 * 
 */
public class VehicleAddViolationActivity extends BaseActivity {
	private String mine_car_id;
	/**
	 * Defaults to empty so the substring split in initData still works when the extra is absent.
	 */
	private String mine_car_plate_num = "";
	private String car_brand_vin = "";
	private String car_engine_num = "";
	private CarArchivesInterface carArchivesInterface;
	private EditText editAddress;
	private EditText editWhy;
	private EditText editPrice;
	private EditText editCost;
	private TextView carPlate;
	private TextView addplate;
	private TextView editTime;
	private RelativeLayout layTime;
	private RelativeLayout selectPlace;
	private Button btnOk;
	private TextView address;
	private SimpleDateFormat dateFormat;
	private IlleageRecord illeageRecord;
	/**
	 * Id of the record being edited; stays null for a new record and is passed as the first
	 * argument of SaveIllegalRecord.
	 */
	private String recordid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carArchivesInterface = new CarArchivesInterface(this);
		// Dates are kept at day precision, so a parsed day means its midnight and picking today
		// passes the not-in-the-future check.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (getIntent().hasExtra("mine_car_id"))
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		if (getIntent().hasExtra("mine_car_plate_num"))
			mine_car_plate_num = getIntent().getStringExtra("mine_car_plate_num");
		if (getIntent().hasExtra("car_brand_vin"))
			car_brand_vin = getIntent().getStringExtra("car_brand_vin");
		if (getIntent().hasExtra("car_engine_num"))
			car_engine_num = getIntent().getStringExtra("car_engine_num");
		if (getIntent().hasExtra("entity"))
			illeageRecord = (IlleageRecord) getIntent().getSerializableExtra(
					"entity");
		// initview must run first because initData writes into the views it looks up.
		initview();
		initData();
	}

	private void initview() {
		initView(R.string.vehicle_violation_search,
				R.layout.vehicle_add_violation,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		carPlate = (TextView) findViewById(R.id.car_plate);
		addplate = (TextView) findViewById(R.id.plate);
		editTime = (TextView) findViewById(R.id.edit_time);
		layTime = (RelativeLayout) findViewById(R.id.lay_time);
		layTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(VehicleAddViolationActivity.this,
						new TimePickerDialog.OnConfrimListen() {

							@Override
							public void handlerTime(String time) {
								try {
									// If the picked string does not match the format, the
									// exception is only logged and the shown date stays as it was.
									Date settime = dateFormat.parse(time);
									Date currenttime = new Date();
									// Example: picking tomorrow gives a time later than now, so
									// the toast is shown and the previous date is kept.
									if (settime.getTime() <= currenttime
											.getTime()) {
										editTime.setText(time);
									} else {
										Toast.makeText(
												VehicleAddViolationActivity.this,
												getString(R.string.oil_more_than),
												Toast.LENGTH_LONG).show();
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		});

		editAddress = (EditText) findViewById(R.id.edit_address);
		editWhy = (EditText) findViewById(R.id.edit_why);
		editPrice = (EditText) findViewById(R.id.edit_price);
		editCost = (EditText) findViewById(R.id.edit_cost);
	}

	private void initData() {
		// Example: plate AB12345 shows AB in carPlate and 12345 in addplate; a one-character plate
		// gives that character and an empty remainder.
		int prefixLength = Math.min(2, mine_car_plate_num.length());
		carPlate.setText(mine_car_plate_num.substring(0, prefixLength));
		addplate.setText(mine_car_plate_num.substring(prefixLength, mine_car_plate_num.length()));
		// Today's date is the default; an edited record replaces it below.
		editTime.setText(dateFormat.format(new Date()));
		if (illeageRecord != null) {
			recordid = illeageRecord.getId();
			// A stored date may carry a time after a space; only the text before the first space
			// is used, and only when it is non-empty.
			String[] datatimes = illeageRecord.getViolation_date().split(" ");
			if (!CommonUtils.isEmpty(datatimes[0])) {
				editTime.setText(datatimes[0]);
			}
			editAddress.setText(illeageRecord.getViolation_area());
			editWhy.setText(illeageRecord.getViolation_action());
			editPrice.setText(illeageRecord.getViolation_money());
			editCost.setText(illeageRecord.getViolation_score());
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Fields are checked in the order address, reason, fine, points; the first empty one shows
		// its toast and stops the save.
		if (CommonUtils.isEmpty(editAddress.getText().toString())) {
			Toast.makeText(
					VehicleAddViolationActivity.this,
					getString(R.string.input_violation_place),
							Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(editWhy.getText().toString())) {
			Toast.makeText(
					VehicleAddViolationActivity.this,
					getString(R.string.input_violation_whay),
					Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(editPrice.getText().toString())) {
			Toast.makeText(
					VehicleAddViolationActivity.this,
					getString(R.string.input_violation_price),
					Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(editCost.getText().toString())) {
			Toast.makeText(
					VehicleAddViolationActivity.this,
					getString(R.string.input_violation_scores),
					Toast.LENGTH_SHORT).show();
		} else if (Double.valueOf(editCost.getText().toString()) > 12) {
			Toast.makeText(
					VehicleAddViolationActivity.this,
					getString(R.string.input_violation_scores_true),
					Toast.LENGTH_SHORT).show();
		} else {
			// Arguments go in a fixed order: recordid, car id, date, address, reason, fine,
			// points, then the plate prefix, full plate, VIN and engine number; the null slots get
			// no value from this screen.
			carArchivesInterface.SaveIllegalRecord(recordid, mine_car_id, null,
					editTime.getText().toString(), editAddress.getText()
							.toString(), null, null, editWhy.getText()
							.toString(), editPrice.getText().toString(),
					editCost.getText().toString(), null, null, carPlate
							.getText().toString(), mine_car_plate_num,
					car_brand_vin, car_engine_num, new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Code 0 counts as success; the edit or add wording depends on whether
							// a record was passed in, and only success closes the screen.
							if (code == 0) {
								if (illeageRecord != null) {
									Toast.makeText(
											VehicleAddViolationActivity.this,
											getString(R.string.modify_success),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											VehicleAddViolationActivity.this,
											getString(R.string.add_successful),
											Toast.LENGTH_SHORT).show();
								}
								GoloActivityManager.create().finishActivity();
							} else {
								if (illeageRecord != null)

									Toast.makeText(
											VehicleAddViolationActivity.this,
											getString(R.string.modify_group_failed),
											Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(
											VehicleAddViolationActivity.this,
											getString(R.string.add_failure),
											Toast.LENGTH_SHORT).show();

							}
						}
					});
		}
	}
}
