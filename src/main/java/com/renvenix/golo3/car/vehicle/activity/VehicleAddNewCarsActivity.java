/*
 * Builds one CarCord in two steps: the brand screen's result fills the series and sub-type fields,
 * and the save button adds the typed name and plate and asks VehicleLogic to create the archive.
 * The answer comes back as a CREATE_CAR event to the listener, which closes the screen with
 * RESULT_OK on success. The listener is registered in onCreate and removed in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.Singlton;

/** Adds a car to the user's archive: name, plate and brand (chosen on VehicleCarBrandActivity). */
public class VehicleAddNewCarsActivity extends BaseActivity {

	private static final int REQUEST_BRAND = 1;
	/**
	 * Filled piece by piece: brand fields on return from the brand screen, name and plate at save
	 * time.
	 */
	private final CarCord carCord = new CarCord();
	private VehicleLogic vehicleLogic;
	private EditText nameEdit, plateEdit;
	private TextView brandText;

	private final EventListener listener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (event.getCmdCode() != VehicleLogic.CREATE_CAR) return;
			if (event.getStatusCode() == VehicleLogic.BUSINESS_SUCC) {
				Toast.makeText(context, R.string.h23_add_car_ok, Toast.LENGTH_SHORT).show();
				vehicleLogic.queryCarArchive();
				setResult(RESULT_OK);
				finish();
			} else {
				// On failure the screen stays open with the entered data, so the user can save
				// again.
				Toast.makeText(context, R.string.h23_add_car_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.h23_add_car_title, R.layout.h23_vehicle_add_new_car);
		nameEdit = (EditText) findViewById(R.id.h23_car_name);
		plateEdit = (EditText) findViewById(R.id.h23_car_plate);
		brandText = (TextView) findViewById(R.id.h23_car_brand);
		brandText.setOnClickListener(this);
		findViewById(R.id.h23_car_save).setOnClickListener(this);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		vehicleLogic.addEventListener(listener, new int[] { VehicleLogic.CREATE_CAR });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.h23_car_brand) {
			startActivityForResult(new Intent(this, VehicleCarBrandActivity.class), REQUEST_BRAND);
		} else if (v.getId() == R.id.h23_car_save) {
			// The series id is set only by a brand choice, so saving before one is refused.
			if (TextUtils.isEmpty(carCord.getCar_series_id())) {
				Toast.makeText(this, R.string.h23_add_car_need_brand, Toast.LENGTH_SHORT).show();
				return;
			}
			// Name and plate may be empty; only the brand is required.
			carCord.setMine_car_name(nameEdit.getText().toString().trim());
			carCord.setMine_car_plate_num(plateEdit.getText().toString().trim());
			vehicleLogic.createCarArchive(carCord);
		} else {
			// Views other than these two fall through to the base class handler.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled brand screen or a missing result keeps the earlier choice.
		if (requestCode != REQUEST_BRAND || resultCode != Activity.RESULT_OK || data == null) return;
		carCord.setCar_series_name(data.getStringExtra("brand"));
		carCord.setCar_series_id(data.getStringExtra("auto_id"));
		carCord.setAuto_code(data.getStringExtra("auto_code"));
		carCord.setCar_sub_type_name(data.getStringExtra("sub_name"));
		carCord.setCar_sub_type_id(data.getStringExtra("sub_id"));
		String sub = data.getStringExtra("sub_name");
		// Example: series "S" with sub "T" shows "S T"; with no sub only "S" shows.
		brandText.setText(TextUtils.isEmpty(sub) ? carCord.getCar_series_name() : carCord.getCar_series_name() + " " + sub);
	}

	@Override
	protected void onDestroy() {
		vehicleLogic.deleteEventListener(listener);
		super.onDestroy();
	}
}
