/*
 * Builds six text fields in code in a fixed index order (0 VIN, 1 year, 2 displacement, 3 gearbox,
 * 4 engine number, 5 type id), prefilled from the current CarCord. The sure icon checks the
 * fields, writes them into that CarCord and asks VehicleLogic to update the archive. The UPATE_CAR
 * event then makes the car current, may open the settings screen, and closes this one. The
 * listener lives from onCreate to onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.Singlton;

/**
 * Edits the current car's configuration (VIN, year, displacement, gearbox, engine, type) and saves it
 * to the archive once it holds what sends the callers here when missing: VIN or year, and displacement,
 * gearbox and type. Extra "isIncomplete" shows why the user was sent here; "goSetting" opens the car
 * settings once saved.
 */
public class VehicleConfigInfoModifyActivity extends BaseActivity {

	private VehicleLogic vehicleLogic;
	private CarCord carCord;
	/**
	 * The index order must match the hints array, the getters in onCreate and the setters in
	 * rightClick.
	 */
	private final EditText[] fields = new EditText[6];

	private final EventListener listener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (event.getCmdCode() != VehicleLogic.UPATE_CAR) return;
			// On failure the screen stays open so the user can retry.
			if (event.getStatusCode() != VehicleLogic.BUSINESS_SUCC) {
				Toast.makeText(context, R.string.h23_config_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, R.string.h23_config_saved, Toast.LENGTH_SHORT).show();
			// The edited car becomes the current car only after the update reports success.
			vehicleLogic.setCurrentCar(carCord);
			if (getIntent().getBooleanExtra("goSetting", false))
				startActivity(new Intent(context, VehicleSettingActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carCord = vehicleLogic.getCurrentCarCord();
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getBooleanExtra("isIncomplete", false)) {
			TextView tip = new TextView(this);
			tip.setText(R.string.h23_config_incomplete);
			form.addView(tip);
		}
		// The hints array must hold at least six entries, one per field.
		String[] hints = getResources().getStringArray(R.array.h23_config_fields);
		// Without a current car the fields start empty, and rightClick refuses to save.
		String[] values = carCord == null ? new String[6] : new String[] { carCord.getCar_brand_vin(),
				carCord.getCar_producing_year(), carCord.getCar_displacement(), carCord.getCar_gearbox_type(),
				carCord.getCar_engine_num(), carCord.getCar_type_id() };
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setHint(hints[i]);
			fields[i].setText(values[i]);
			form.addView(fields[i]);
		}
		ScrollView body = new ScrollView(this);
		body.addView(form);
		initView(R.string.h23_config_modify_title, body, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		vehicleLogic.addEventListener(listener, new int[] { VehicleLogic.UPATE_CAR });
	}

	@Override
	protected void rightClick(int index) {
		if (carCord == null) {
			Toast.makeText(this, R.string.h23_config_no_car, Toast.LENGTH_SHORT).show();
			return;
		}
		// Either VIN or year is enough: for example, an empty VIN with year "2015" passes this
		// check.
		if (text(0).isEmpty() && text(1).isEmpty()) {
			Toast.makeText(this, R.string.h23_supple_need_one, Toast.LENGTH_SHORT).show();
			return;
		}
		// Displacement, gearbox and type are all required; the engine number (index 4) may stay
		// empty.
		if (text(2).isEmpty() || text(3).isEmpty() || text(5).isEmpty()) {
			Toast.makeText(this, R.string.h23_config_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// carCord holds the new values from here on, whether or not the update succeeds.
		carCord.setCar_brand_vin(text(0));
		carCord.setCar_producing_year(text(1));
		carCord.setCar_displacement(text(2));
		carCord.setCar_gearbox_type(text(3));
		carCord.setCar_engine_num(text(4));
		carCord.setCar_type_id(text(5));
		vehicleLogic.updateCarArchive(carCord);
	}

	private String text(int i) {
		// Trimmed, so a field of only spaces counts as empty.
		return fields[i].getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		vehicleLogic.deleteEventListener(listener);
		super.onDestroy();
	}
}
