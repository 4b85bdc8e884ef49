/*
 * Shows the current car's violation list once a car is known. onCreate either shows it at once or
 * waits for the car-list answer through carList. show then builds the container, the title buttons
 * and the fragment arguments from that car. Title button taps are forwarded by index to the
 * fragment.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.fragment.VehicleViolationFragment;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.Singlton;

/**
 * The current car's traffic violations (VehicleViolationFragment); the title buttons open the
 * expense report (0) and add a violation (2).
 */
public class VehicleViolationActivity extends BaseActivity {

	private VehicleViolationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
		// Right after log in getCurrentCarCord only starts the car list's fetch: the page waits for its answer
		// (read under the lock the answer takes while it fills the list).
		synchronized (VehicleLogic.class) {
			// The page waits only when there is no current car and getIsPullCarData is false;
			// otherwise it shows at once, and a null car then closes it.
			if (logic.getCurrentCarCord() == null && !logic.getIsPullCarData()) {
				logic.addEventListener(carList, new int[] { VehicleLogic.QUERY_CAR_ARCHIVE });
				return;
			}
		}
		show(logic.getCurrentCarCord());
	}

	private final EventListener carList = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			// Removes itself on the first answer, so show runs at most once from here.
			Singlton.getInstance(VehicleLogic.class).deleteEventListener(this);
			show(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord());
		}
	};

	private void show(CarCord car) {
		// No car, even after the list answer, closes the page with a toast.
		if (car == null) {
			Toast.makeText(this, R.string.maintenance_no_car, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		FrameLayout container = new FrameLayout(this);
		// The fragment transaction needs a container with an id, so one is generated at runtime.
		container.setId(View.generateViewId());
		initView(R.string.h23_violation_title, container, R.drawable.titlebar_count_icon, R.drawable.titlebar_set_icon,
				R.drawable.titlebar_add_icon);
		// Hides the middle (settings) icon, leaving index 0 for the report and 2 for adding.
		title_right_layout.getChildAt(1).setVisibility(View.GONE);
		Bundle bundle = new Bundle();
		bundle.putString("mine_car_id", car.getMine_car_id());
		bundle.putString("serial_no", car.getSerial_no());
		bundle.putString("mine_car_plate_num", car.getMine_car_plate_num());
		bundle.putString("car_brand_vin", car.getCar_brand_vin());
		bundle.putString("car_engine_num", car.getCar_engine_num());
		fragment = new VehicleViolationFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes carList when the answer never came before the page closed.
		Singlton.getInstance(VehicleLogic.class).deleteEventListener(carList);
	}

	@Override
	protected void rightClick(int index) {
		// fragment stays null until show has run, so taps while waiting do nothing.
		if (fragment != null) fragment.onCallback(index);
	}
}
