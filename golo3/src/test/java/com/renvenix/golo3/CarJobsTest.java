package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInspectionRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInsuranceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleMaintenanceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceProjectActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ModifyCarPlateNumberActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddViolationActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleControlPwdActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;

/** Program B's car jobs: add a car, switch, plate, records. */
public class CarJobsTest extends JobTest {

	@Test
	public void addCarNeedsBrandThenIsListed() throws Exception {
		Accounts.User u = newUser("Ada Addcar");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(VehicleAddNewCarsActivity.class).setup().get();
		((EditText) add.findViewById(R.id.h23_car_name)).setText("Family van");
		((EditText) add.findViewById(R.id.h23_car_plate)).setText("HH4711");
		add.findViewById(R.id.h23_car_save).performClick();
		assertEquals(add.getString(R.string.h23_add_car_need_brand), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.area(Cars.class).carsOf(u.id).length());

		add.findViewById(R.id.h23_car_brand).performClick();
		pickBrand(add, 0, 0);
		String brand = ((TextView) add.findViewById(R.id.h23_car_brand)).getText().toString();
		add.findViewById(R.id.h23_car_save).performClick();
		until(add::isFinishing);
		JSONArray cars = server.area(Cars.class).carsOf(u.id);
		assertEquals(1, cars.length());
		JSONObject car = cars.getJSONObject(0);
		assertEquals("HH4711", car.getString("mine_car_plate_num"));
		assertEquals(brand, car.getString("car_series_name") + " " + car.getString("car_sub_type_name"));
		VehicleLogic cars2 = Singlton.getInstance(VehicleLogic.class);
		until(() -> cars2.getCurrentCarCord() != null);
		assertEquals(car.getString("mine_car_id"), cars2.getCurrentCarCord().getMine_car_id());
	}

	@Test
	public void switchCarSetDefaultAndEditPlate() throws Exception {
		Accounts.User u = newUser("Sam Switch");
		car(u, "Old estate", "AB100");
		String second = car(u, "New coupe", "CD200");
		logIn(u.email, PASSWORD);
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		TextView plate = (TextView) setting.findViewById(R.id.car_plate);
		until(() -> "AB100".equals(plate.getText().toString()));

		setting.findViewById(R.id.title_car).performClick();
		CarWindow window = field(setting, "carWindow");
		window.listView.performItemClick(null, 1, 1);
		assertEquals("CD200", plate.getText().toString());
		setting.findViewById(R.id.car_default).performClick();
		until(() -> setting.getString(R.string.car_set_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.area(Cars.class).cars.get(second).getString("is_default"));

		setting.findViewById(R.id.layout_car_plate).performClick();
		Intent started = shadowOf(setting).getNextStartedActivityForResult().intent;
		Activity modify = Robolectric.buildActivity(ModifyCarPlateNumberActivity.class, started).setup().get();
		EditText edit = first(modify.getWindow().getDecorView(), EditText.class);
		edit.setText("");
		right(modify, 0);
		assertEquals(modify.getString(R.string.h23_plate_empty), ShadowToast.getTextOfLatestToast());
		edit.setText("hb771");
		right(modify, 0);
		shadowOf(setting).receiveResult(started, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		until(() -> setting.getString(R.string.car_update_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("HB771", server.area(Cars.class).cars.get(second).getString("mine_car_plate_num"));
		assertEquals("HB771", plate.getText().toString());
	}

	@Test
	public void configurationNeedsVinOrYear() throws Exception {
		Accounts.User u = newUser("Cora Config");
		String car = car(u, "Configured", "CF700");
		server.area(Cars.class).cars.get(car).remove("car_brand_vin");
		server.area(Cars.class).cars.get(car).remove("car_producing_year");
		logIn(u.email, PASSWORD);
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		until(() -> ((TextView) setting.findViewById(R.id.car_plate)).getText().length() > 0);
		setting.findViewById(R.id.layout_car_configuration).performClick();
		Activity config = Robolectric.buildActivity(VehicleConfigInfoModifyActivity.class,
				ReportJobsTest.started(VehicleConfigInfoModifyActivity.class.getName())).setup().get();
		ViewGroup form = (ViewGroup) first(config.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
		String[] typed = { "", "", "1.4", "manual", "CAX123", "Golf VII" };
		for (int i = 0; i < typed.length; i++) {
			((EditText) form.getChildAt(i)).setText(typed[i]);
		}
		right(config, 0);
		assertEquals(config.getString(R.string.h23_supple_need_one), ShadowToast.getTextOfLatestToast());
		((EditText) form.getChildAt(0)).setText("WVWZZZAUZFW000007");
		right(config, 0);
		until(config::isFinishing);
		JSONObject saved = server.area(Cars.class).cars.get(car);
		assertEquals("WVWZZZAUZFW000007", saved.getString("car_brand_vin"));
		assertEquals("manual", saved.getString("car_gearbox_type"));
	}

	@Test
	public void remoteControlPasswordMustBeRepeated() throws Exception {
		Accounts.User u = newUser("Remy Remote");
		String car = car(u, "Remote", "RC200");
		logIn(u.email, PASSWORD);
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		until(() -> ((TextView) setting.findViewById(R.id.car_plate)).getText().length() > 0);
		setting.findViewById(R.id.layout_control).performClick();
		Activity pwd = Robolectric.buildActivity(VehicleControlPwdActivity.class,
				ReportJobsTest.started(VehicleControlPwdActivity.class.getName())).setup().get();
		((EditText) pwd.findViewById(R.id.edt_pwd)).setText("482913");
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("482914");
		right(pwd, 0);
		assertEquals(pwd.getString(R.string.psw_not_same), ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("482913");
		right(pwd, 0);
		until(() -> pwd.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("482913", server.area(Cars.class).cars.get(car).getString("control_password"));
	}

	@Test
	public void maintenanceRecordMileageNotAboveTheMeter() throws Exception {
		Accounts.User u = newUser("Mia Mileage");
		String car = car(u, "Serviced", "MT300");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(AddVehicleMaintenanceRecordActivity.class,
				new Intent().putExtra("mine_car_id", car)).setup().get();
		((EditText) add.findViewById(R.id.edt_mileage)).setText("52000");
		((EditText) add.findViewById(R.id.edt_current)).setText("48000");
		((EditText) add.findViewById(R.id.edt_price)).setText("120");
		right(add, 0);
		assertEquals(add.getString(R.string.maintanance_mileage_current), ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.edt_current)).setText("52400");
		add.findViewById(R.id.layout_project).performClick();
		Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity items = Robolectric.buildActivity(MaintenanceProjectActivity.class, started).setup().get();
		ListView groups = (ListView) items.findViewById(R.id.maintenance_listview);
		until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		shadowOf(groups).populateItems();
		GridView engine = (GridView) groups.getChildAt(0).findViewById(R.id.item);
		shadowOf(engine).populateItems();
		engine.getChildAt(0).findViewById(com.renvenix.golo3.map.R.id.checkbox).performClick();
		right(items, 0);
		shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(items).getResultIntent());
		right(add, 0);
		until(add::isFinishing);
		JSONObject record = record("maintenance", car);
		assertEquals("52000", record.getString("mileage"));
		assertEquals("101", record.getString("item_ids"));
		assertEquals("52400", server.area(Cars.class).cars.get(car).getString("current_mileage"));
	}

	@Test
	public void refuelRecordNeedsAmountThenIsKept() throws Exception {
		Accounts.User u = newUser("Ray Refuel");
		String car = car(u, "Tanker", "RF300");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(AddVehicleRefuelRecordActivity.class,
				new Intent().putExtra("mine_car_id", car)).setup().get();
		((EditText) add.findViewById(R.id.price_content)).setText("0");
		((EditText) add.findViewById(R.id.gasoline_money)).setText("1.45");
		right(add, 0);
		assertEquals(add.getString(R.string.add_oil_zero), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.price_content)).setText("58");
		right(add, 0);
		until(add::isFinishing);
		JSONObject record = record("oil", car);
		assertEquals("58", record.getString("total_price"));
		assertEquals("1.45", record.getString("oil_price"));
	}

	@Test
	public void costRecordRefusesAValueStartingWithAPoint() throws Exception {
		Accounts.User u = newUser("Cole Cost");
		String car = car(u, "Commuter", "CO900");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(AddVehicleCostRecordActivity.class,
				new Intent().putExtra("mine_car_id", car)).setup().get();
		((EditText) add.findViewById(R.id.parking_fees_edt)).setText(".5");
		right(add, 0);
		assertEquals(add.getString(R.string.parking_point), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.parking_fees_edt)).setText("12.5");
		((EditText) add.findViewById(R.id.repair_fees_edt)).setText("80");
		right(add, 0);
		until(add::isFinishing);
		JSONObject record = record("fee", car);
		assertEquals("12.5", record.getString("car_stop_fee"));
		assertEquals("80", record.getString("car_repare_fee"));
		assertEquals("0", record.getString("car_cross_fee"));
	}

	@Test
	public void insuranceRecordNeedsItsCompany() throws Exception {
		Accounts.User u = newUser("Ida Insured");
		String car = car(u, "Insured", "IN100");
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity add = Robolectric.buildActivity(AddVehicleInsuranceRecordActivity.class).setup().get();
		((EditText) add.findViewById(R.id.editInsuranceNo)).setText("pol-77 a");
		((EditText) add.findViewById(R.id.editInsuranceMoney)).setText("640");
		right(add, 0);
		assertEquals(add.getString(R.string.pl_select_insurance), ShadowToast.getTextOfLatestToast());
		ListView insurers = (ListView) add.findViewById(R.id.lvInsuranceUnits);
		until(() -> insurers.getAdapter() != null && insurers.getAdapter().getCount() == 2);
		insurers.performItemClick(null, 1, 1);
		right(add, 0);
		until(add::isFinishing);
		JSONObject record = record("insurance", car);
		assertEquals("Roadside Assurance", record.getString("insurance_company"));
		assertEquals("POL77A", record.getString("insurance_no"));
	}

	@Test
	public void annualInspectionNeedsItsStation() throws Exception {
		Accounts.User u = newUser("Abe Annual");
		String car = car(u, "Inspected", "AI400");
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity add = Robolectric.buildActivity(AddVehicleInspectionRecordActivity.class).setup().get();
		((EditText) add.findViewById(R.id.editAnnualInspectionCost)).setText("95");
		right(add, 0);
		assertEquals(add.getString(R.string.annual_inspection_edit_hint), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editAnnualInspectionUnit)).setText("City test station");
		right(add, 0);
		until(add::isFinishing);
		JSONObject record = record("year_check", car);
		assertEquals("City test station", record.getString("check_unit"));
		assertEquals(((TextView) add.findViewById(R.id.txtNextAnnualInspectionDate)).getText().toString(),
				record.getString("next_check_date"));
	}

	@Test
	public void violationPointsAtMostTwelve() throws Exception {
		Accounts.User u = newUser("Vic Violation");
		String car = car(u, "Racer", "VL400");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(VehicleAddViolationActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("mine_car_plate_num", "VL400")).setup().get();
		((EditText) add.findViewById(R.id.edit_address)).setText("Main Street");
		((EditText) add.findViewById(R.id.edit_why)).setText("Speeding");
		((EditText) add.findViewById(R.id.edit_price)).setText("200");
		((EditText) add.findViewById(R.id.edit_cost)).setText("13");
		right(add, 0);
		assertEquals(add.getString(R.string.input_violation_scores_true), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_cost)).setText("6");
		right(add, 0);
		until(add::isFinishing);
		assertEquals(add.getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
		JSONObject record = record("violation", car);
		assertEquals("6", record.getString("violation_score"));
		assertEquals("Main Street", record.getString("violation_area"));
	}

	/** The car's record of that kind on the server. */
	static JSONObject record(String kind, String car) {
		return server.area(Cars.class).books.get(kind).values().stream()
				.filter(r -> r.optString("mine_car_id").equals(car)).findFirst().get();
	}

	/** Clicks the title bar's icon i. */
	static void right(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(i).performClick();
	}

	/** A car of the user's on the server (brand VW Golf). */
	static String car(Accounts.User u, String name, String plate) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		f.put("mine_car_name", name);
		f.put("mine_car_plate_num", plate);
		f.put("car_series_id", "105");
		f.put("car_series_name", "Volkswagen");
		f.put("auto_code", "VW");
		f.put("car_brand_vin", "WVWZZZ1KZ6W0" + plate.hashCode() % 100000);
		f.put("car_producing_year", "2015");
		return server.area(Cars.class).add(u.id, f).getString("mine_car_id");
	}

	/** The first view of that type under root. */
	static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** On the brand screen the activity started, picks a sub-series of a hot brand and returns it to from. */
	static void pickBrand(Activity from, int brand, int series) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity brands = Robolectric.buildActivity(VehicleCarBrandActivity.class, started).setup().get();
		ExpandableListView list = (ExpandableListView) brands.findViewById(R.id.expandlistview);
		until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(brand);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(brand, series)), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
	}
}
