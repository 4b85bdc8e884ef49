/*
 * Shows two fields, VIN and production year, for one CarCord taken from extra "car" or else the
 * current car, and closes at once when neither exists. The sure icon writes both values into that
 * CarCord and asks VehicleLogic to update the archive. The UPATE_CAR event then makes that car
 * current, calls the static UpdateListener, and finishes.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.Singlton;

/**
 * Asks the VIN and production year of the car of extra "car" and saves them; then tells the listener
 * set by setUpdateListener, and asks it to go remote when extra "remote" is set.
 */
public class VehicleSuppleActivity extends BaseActivity {

	public interface UpdateListener {
		void onsuccess();

		void onRemote();
	}

	/**
	 * Static, so it must be set before this screen starts, and it stays set after the screen
	 * finishes until it is replaced.
	 */
	private static UpdateListener updateListener;
	private VehicleLogic vehicleLogic;
	private CarCord carCord;
	private EditText vinEdit, yearEdit;

	public static void setUpdateListener(UpdateListener listener) {
		updateListener = listener;
	}

	private final EventListener listener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (event.getCmdCode() != VehicleLogic.UPATE_CAR) return;
			if (event.getStatusCode() != VehicleLogic.BUSINESS_SUCC) {
				Toast.makeText(context, R.string.h23_config_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The car from the extra becomes the current car, even if another car was current
			// before.
			vehicleLogic.setCurrentCar(carCord);
			// With no listener set the car is still saved and made current; only the callbacks are
			// skipped.
			if (updateListener != null) {
				updateListener.onsuccess();
				// onRemote always follows onsuccess, and only when the starting intent had
				// "remote" true.
				if (getIntent().getBooleanExtra("remote", false)) updateListener.onRemote();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carCord = (CarCord) getIntent().getSerializableExtra("car");
		if (carCord == null) carCord = vehicleLogic.getCurrentCarCord();
		// Finishing here skips the form and the event registration.
		if (carCord == null) {
			Toast.makeText(this, R.string.h23_config_no_car, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Reuses the config form's hints: entries 0 and 1 are the VIN and year labels there too.
		String[] hints = getResources().getStringArray(R.array.h23_config_fields);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		vinEdit = new EditText(this);
		vinEdit.setHint(hints[0]);
		vinEdit.setText(carCord.getCar_brand_vin());
		form.addView(vinEdit);
		yearEdit = new EditText(this);
		yearEdit.setHint(hints[1]);
		yearEdit.setText(carCord.getCar_producing_year());
		form.addView(yearEdit);
		initView(R.string.h23_supple_title, form, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		vehicleLogic.addEventListener(listener, new int[] { VehicleLogic.UPATE_CAR });
	}

	@Override
	protected void rightClick(int index) {
		String vin = vinEdit.getText().toString().trim(), year = yearEdit.getText().toString().trim();
		// At least one value is required; the other is saved even when empty, e.g. VIN "" with
		// year "2015" stores an empty VIN.
		if (TextUtils.isEmpty(vin) && TextUtils.isEmpty(year)) {
			Toast.makeText(this, R.string.h23_supple_need_one, Toast.LENGTH_SHORT).show();
			return;
		}
		carCord.setCar_brand_vin(vin);
		carCord.setCar_producing_year(year);
		vehicleLogic.updateCarArchive(carCord);
	}

	@Override
	protected void onDestroy() {
		if (vehicleLogic != null) vehicleLogic.deleteEventListener(listener);
		super.onDestroy();
	}
}
