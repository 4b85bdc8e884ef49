/*
 * Lets the user pick one of their cars to share driving tracks with, then asks for sharing days
 * and returns the choice to the caller. initUI reads the launch extras that control the tip text,
 * loads the car list from VehicleLogic and builds a ShareCarAdapter, restoring any earlier
 * selection. The title-bar confirm button checks that a car is selected and opens
 * SelectSharedDateActivity for a result. onActivityResult stores the returned "week" text in the
 * week field before getjsonstring runs, because both JSON extras in the result are built by
 * parsing it.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.ShareCarAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择要共享行车轨迹的车辆及共享日期
 */
public class CarGroupSelectedActivity extends BaseActivity {
	private static final String TAG = CarGroupSelectedActivity.class.getName();
	private ListView carListView;
	private ShareCarAdapter adapter;
	/**
	 * Set from the APPLY_CARGROUP_TIP extra and decides whether the tip is first shown.
	 */
	private boolean needShowTip = false;
	public static final String GET_CAR_PLATE = "car_plate";
	public static final String GET_CAR_ID = "carId";
	/**
	 * Input extra naming the car chosen last time; a non-empty value is handed to
	 * adapter.setSelectCar.
	 */
	public static final String DATA_CAR_LAST_SELECTION = "data_car_last_selection";
	public static final String DATA_JSON_CAR_ID = "data_json_car_id";
	public static final String DATA_JSON = "get_json";
	public static final String APPLY_CARGROUP_TIP = "apply_cargroup_tip";
	/**
	 * Request code for the date picker, matched again in onActivityResult.
	 */
	private static final int GETDATE = 0;

	/**
	 * When true, the tip shows the track-sharing prompt if cars exist and is hidden if none do.
	 * The flag is also passed to the adapter.
	 */
	private boolean multi_session = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		// The single title-bar icon given here is the button reported as index 0 to rightClick.
		initView(R.string.share_car, R.layout.car_vehicle_group_layout,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		carListView = (ListView) findViewById(R.id.car_vehicle_group_listview);

		TextView tip = (TextView) findViewById(R.id.apply_cargroup_tip);
		// The tip is set up in three passes and later passes win: APPLY_CARGROUP_TIP shows or
		// hides it, event_share_car_tips can replace its text and show it, and multi_session can
		// override both.
		needShowTip = getIntent().getBooleanExtra(APPLY_CARGROUP_TIP, false);
		if (needShowTip) {
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);
		}
		// hasExtra keeps the default false when the caller does not send the flag.
		if (getIntent().hasExtra("multi_session")) {
			multi_session = getIntent().getBooleanExtra("multi_session", false);
		}
		if (getIntent().hasExtra("event_share_car_tips")) {
			boolean event_need_car = getIntent().getBooleanExtra("event_share_car_tips", false);
			if (event_need_car) {
				tip.setText(R.string.event_need_car_tips);
				tip.setVisibility(View.VISIBLE);
			}
		}
		String car_last_selection = getIntent().getStringExtra(DATA_CAR_LAST_SELECTION);
		Log.i(TAG, "car_last_selection = " + car_last_selection);
		List<CarCord> carCordList = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 4, 1);
		if (carCordList != null && carCordList.size() > 0) {
			// One entry per row position, each a list of nine true flags; three cars give keys 0,
			// 1 and 2.
			HashMap<Integer, List<Boolean>> hashMap = new HashMap<Integer, List<Boolean>>();
			for (int j = 0; j < carCordList.size(); j++) {
				List<Boolean> booleanList = new ArrayList<>();
				for (int i = 0; i < 9; i++) {
					booleanList.add(true);
				}
				hashMap.put(j, booleanList);
			}
			adapter = new ShareCarAdapter(this, carCordList, hashMap, multi_session);
			carListView.setAdapter(adapter);
			if (!CommonUtils.isEmpty(car_last_selection)) {
				adapter.setSelectCar(car_last_selection);
			}
			if (multi_session) {
				tip.setVisibility(View.VISIBLE);
				tip.setText(R.string.selct_car_share_trajectory);
			}
		} else {
			// With no cars and multi_session set, the tip is hidden even if an earlier extra
			// showed it.
			if (multi_session) {
				tip.setVisibility(View.GONE);
			}
		}
	}

	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// A null adapter means no cars were loaded, so confirming just closes the screen
			// without setting a result.
			if (adapter == null) {
				GoloActivityManager.create().finishActivity();
				return;
			}
			JSONObject object = adapter.getCarIdJson();
			// Both the id-keyed JSON and a current car id are needed before the date picker opens.
			if (object == null || CommonUtils.isEmpty(adapter.getcurrentcord())) {
				Toast.makeText(context, R.string.car_group_share_least_tip, Toast.LENGTH_LONG).show();
			} else {
				Intent dateSelect_intent = new Intent(this, SelectSharedDateActivity.class);
				startActivityForResult(dateSelect_intent, GETDATE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * JSON array text from the date picker, set in onActivityResult and parsed by getjsonstring.
	 */
	String week;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that is not RESULT_OK is ignored and this screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETDATE:
				if (data.hasExtra("week")) {
					week = data.getStringExtra("week");
					Intent intent = new Intent();
					// DATA_JSON carries the plate-keyed JSON (mode 1) and DATA_JSON_CAR_ID the
					// id-keyed JSON (mode 2).
					intent.putExtra(DATA_JSON, getjsonstring(1));
					intent.putExtra(GET_CAR_ID, adapter.getcurrentcord());
					intent.putExtra(DATA_JSON_CAR_ID, getjsonstring(2));
					intent.putExtra(GET_CAR_PLATE, adapter.getSelectCarPlate());
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Mode 2 adds the parsed week array under the current car id in adapter.getCarIdJson(); mode 1
	 * does the same under the selected plate in adapter.getJson(). Example: {"7":{}} with key "7"
	 * and week "[1,3]" gives {"7":{"week":[1,3]}}. Returns "" for any other mode, an empty key, or
	 * a JSONException, which getJSONObject throws when the key is missing.
	 */
	private String getjsonstring(int i) {
		String jsonstring = "";
		if (i == 2) {
			if (!CommonUtils.isEmpty(adapter.getcurrentcord())) {
				try {
					JSONArray weekArray = new JSONArray(week);
					JSONObject object = adapter.getCarIdJson();

					object.getJSONObject(adapter.getcurrentcord()).put("week", weekArray);
					jsonstring = object.toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (i == 1) {
			if (!CommonUtils.isEmpty(adapter.getSelectCarPlate())) {
				try {
					JSONArray weekArray = new JSONArray(week);
					JSONObject object = adapter.getJson();

					object.getJSONObject(adapter.getSelectCarPlate()).put("week", weekArray);
					jsonstring = object.toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonstring;
	}
}
