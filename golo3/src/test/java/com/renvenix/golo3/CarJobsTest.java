/*
 * Runs a car owner's jobs end to end. Each test seeds a user and cars in the test server's Cars
 * area, logs in, opens real activities with Robolectric and drives their views. It then asserts on
 * toasts, on the server's car JSON, on the per-car settings object, or on the record books keyed
 * by record kind. Screens are chained by taking the intent one activity started and building the
 * next activity from it; results go back through receiveResult, so the calling screen handles the
 * picked value as it would on a device. The static helpers at the end are shared by the tests: car
 * and boxCar create cars, carSettings logs in and waits for the current car, form, type, refused
 * and saved run a record form through a refusal and a save, and list, row and field reach into
 * screens, the last by reflection on private members.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AlarmSettingActivity;
import com.renvenix.golo3.car.vehicle.activity.AlarmSettingFragment;
import com.renvenix.golo3.car.vehicle.activity.AttentionBusinessmanActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.activity.MyBoundBusinessmanActivity;
import com.renvenix.golo3.car.vehicle.activity.MyBoundVehiclesActivity;
import com.renvenix.golo3.car.vehicle.activity.PurchaseRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.RemindFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.ShopBindActivity;
import com.renvenix.golo3.car.vehicle.activity.TripReportSettingsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddEmergencyContactActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleControlActivity;
import com.renvenix.golo3.car.vehicle.activity.SelectFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleEmergencyCarFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleEmergencyGroupActivity;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleEmergencySetActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.car.vehicle.callback.DiagReportUtils;
import com.renvenix.golo3.car.vehicle.activity.VehicleMessageRemindActivity;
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
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.view.password.InputPassView;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.Clients;
import serverb.Maps;
import serverb.Shops;

/** Program B's car jobs: add a car, switch, plate, records. */
public class CarJobsTest extends JobTest {

	@Test
	public void addCarNeedsBrandThenIsListed() throws Exception {
		Accounts.User u = newUser("Ada Addcar");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(VehicleAddNewCarsActivity.class).setup().get();
		((EditText) add.findViewById(R.id.h23_car_name)).setText("Family van");
		((EditText) add.findViewById(R.id.h23_car_plate)).setText("HH4711");
		// Saving without a brand must be refused with h23_add_car_need_brand and must not create a
		// car on the server.
		add.findViewById(R.id.h23_car_save).performClick();
		assertEquals(add.getString(R.string.h23_add_car_need_brand), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.area(Cars.class).carsOf(u.id).length());

		add.findViewById(R.id.h23_car_brand).performClick();
		// Picks the first hot brand's first sub-series on the brand screen the click started, and
		// returns it to the add screen.
		pickBrand(add, 0, 0);
		String brand = ((TextView) add.findViewById(R.id.h23_car_brand)).getText().toString();
		add.findViewById(R.id.h23_car_save).performClick();
		// The add screen finishes only after the save has gone through, so the server check below
		// sees the new car.
		until(add::isFinishing);
		JSONArray cars = server.area(Cars.class).carsOf(u.id);
		assertEquals(1, cars.length());
		JSONObject car = cars.getJSONObject(0);
		assertEquals("HH4711", car.getString("mine_car_plate_num"));
		// The brand label shows the series name and the sub-type name joined by one space, the
		// same two values the server stored.
		assertEquals(brand, car.getString("car_series_name") + " " + car.getString("car_sub_type_name"));
		// After the add, the VehicleLogic singleton should make the new car the current one; the
		// wait covers its asynchronous load.
		VehicleLogic cars2 = Singlton.getInstance(VehicleLogic.class);
		until(() -> cars2.getCurrentCarCord() != null);
		assertEquals(car.getString("mine_car_id"), cars2.getCurrentCarCord().getMine_car_id());
	}

	@Test
	public void switchCarSetDefaultAndEditPlate() throws Exception {
		Accounts.User u = newUser("Sam Switch");
		car(u, "Old estate", "AB100");
		// Two cars are added; the first, AB100, is the one the settings screen shows first, as the
		// wait below checks.
		String second = car(u, "New coupe", "CD200");
		logIn(u.email, PASSWORD);
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		TextView plate = (TextView) setting.findViewById(R.id.car_plate);
		until(() -> "AB100".equals(plate.getText().toString()));

		setting.findViewById(R.id.title_car).performClick();
		// The car picker is the private carWindow field, read by reflection; clicking its list at
		// position 1 switches to the second car.
		CarWindow window = field(setting, "carWindow");
		window.listView.performItemClick(null, 1, 1);
		assertEquals("CD200", plate.getText().toString());
		// Making the shown car the default must set is_default to 1 on that car's server JSON.
		setting.findViewById(R.id.car_default).performClick();
		until(() -> setting.getString(R.string.car_set_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.area(Cars.class).cars.get(second).getString("is_default"));

		setting.findViewById(R.id.layout_car_plate).performClick();
		// The plate row starts ModifyCarPlateNumberActivity for a result; that same intent builds
		// the modify screen and later carries its result back.
		Intent started = shadowOf(setting).getNextStartedActivityForResult().intent;
		Activity modify = Robolectric.buildActivity(ModifyCarPlateNumberActivity.class, started).setup().get();
		EditText edit = first(modify.getWindow().getDecorView(), EditText.class);
		// An empty plate is refused with h23_plate_empty and sets no result.
		edit.setText("");
		right(modify, 0);
		assertEquals(modify.getString(R.string.h23_plate_empty), ShadowToast.getTextOfLatestToast());
		// A lower-case plate is accepted; the server and the label both end up with the
		// upper-cased HB771.
		edit.setText("hb771");
		right(modify, 0);
		// Only when the modify screen's result reaches the settings screen is the update sent and
		// car_update_suc toasted.
		shadowOf(setting).receiveResult(started, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		until(() -> setting.getString(R.string.car_update_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("HB771", server.area(Cars.class).cars.get(second).getString("mine_car_plate_num"));
		assertEquals("HB771", plate.getText().toString());
	}

	@Test
	public void configurationNeedsVinOrYear() throws Exception {
		Accounts.User u = newUser("Cora Config");
		String car = car(u, "Configured", "CF700");
		// Both the VIN and the production year are removed from the seeded car, so the
		// configuration form opens without either.
		server.area(Cars.class).cars.get(car).remove("car_brand_vin");
		server.area(Cars.class).cars.get(car).remove("car_producing_year");
		Activity setting = carSettings(u);
		setting.findViewById(R.id.layout_car_configuration).performClick();
		Activity config = Robolectric.buildActivity(VehicleConfigInfoModifyActivity.class,
				ReportJobsTest.started(VehicleConfigInfoModifyActivity.class.getName())).setup().get();
		// The form's fields are reached by child position under the scroll view's first child;
		// index 0 is the VIN and index 3 the gearbox, as the saved values below show.
		ViewGroup form = (ViewGroup) first(config.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
		String[] typed = { "", "", "1.4", "manual", "CAX123", "Golf VII" };
		for (int i = 0; i < typed.length; i++) {
			((EditText) form.getChildAt(i)).setText(typed[i]);
		}
		right(config, 0);
		// With the first two fields empty the form refuses with h23_supple_need_one.
		assertEquals(config.getString(R.string.h23_supple_need_one), ShadowToast.getTextOfLatestToast());
		((EditText) form.getChildAt(0)).setText("WVWZZZAUZFW000007");
		// A VIN alone now fills the rule, so the year may stay empty and the form saves and
		// closes.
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
		Activity setting = carSettings(u);
		setting.findViewById(R.id.layout_control).performClick();
		Activity pwd = Robolectric.buildActivity(VehicleControlPwdActivity.class,
				ReportJobsTest.started(VehicleControlPwdActivity.class.getName())).setup().get();
		((EditText) pwd.findViewById(R.id.edt_pwd)).setText("482913");
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("482914");
		// The repeat differs from the password in its last digit, so psw_not_same is toasted and
		// nothing is sent.
		right(pwd, 0);
		assertEquals(pwd.getString(R.string.psw_not_same), ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("482913");
		right(pwd, 0);
		until(() -> pwd.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
		// The saved password ends up on the car's server JSON under control_password.
		assertEquals("482913", server.area(Cars.class).cars.get(car).getString("control_password"));
	}

	@Test
	public void maintenanceRecordMileageNotAboveTheMeter() throws Exception {
		Accounts.User u = newUser("Mia Mileage");
		String car = car(u, "Serviced", "MT300");
		logIn(u.email, PASSWORD);
		Activity add = form(AddVehicleMaintenanceRecordActivity.class, car);
		type(add, R.id.edt_mileage, "52000");
		type(add, R.id.edt_current, "48000");
		type(add, R.id.edt_price, "120");
		// A current reading of 48000 below the service mileage of 52000 is refused with
		// maintanance_mileage_current.
		refused(add, R.string.maintanance_mileage_current);

		// 52400 is above 52000, so the form now takes the mileage pair.
		type(add, R.id.edt_current, "52400");
		add.findViewById(R.id.layout_project).performClick();
		Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity items = Robolectric.buildActivity(MaintenanceProjectActivity.class, started).setup().get();
		ListView groups = (ListView) items.findViewById(R.id.maintenance_listview);
		// The project list shows two groups; populateItems lays out the rows so their child views
		// exist before they are read.
		until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		shadowOf(groups).populateItems();
		// Each group holds a grid of items; ticking the first item of the first grid picks the
		// item saved as item_ids 101.
		GridView engine = (GridView) groups.getChildAt(0).findViewById(R.id.item);
		shadowOf(engine).populateItems();
		engine.getChildAt(0).findViewById(com.renvenix.golo3.map.R.id.checkbox).performClick();
		right(items, 0);
		// The picked items reach the form only through this result; the save below then includes
		// them.
		shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(items).getResultIntent());
		JSONObject record = saved(add, "maintenance", car);
		assertEquals("52000", record.getString("mileage"));
		assertEquals("101", record.getString("item_ids"));
		// Saving the record also raises the car's current_mileage on the server to the 52400
		// typed.
		assertEquals("52400", server.area(Cars.class).cars.get(car).getString("current_mileage"));
	}

	@Test
	public void refuelRecordNeedsAmountThenIsKept() throws Exception {
		Accounts.User u = newUser("Ray Refuel");
		String car = car(u, "Tanker", "RF300");
		logIn(u.email, PASSWORD);
		Activity add = form(AddVehicleRefuelRecordActivity.class, car);
		type(add, R.id.price_content, "0");
		type(add, R.id.gasoline_money, "1.45");
		// A total of 0 is refused with add_oil_zero even though the unit price is set.
		refused(add, R.string.add_oil_zero);
		type(add, R.id.price_content, "58");
		JSONObject record = saved(add, "oil", car);
		assertEquals("58", record.getString("total_price"));
		assertEquals("1.45", record.getString("oil_price"));
	}

	@Test
	public void costRecordRefusesAValueStartingWithAPoint() throws Exception {
		Accounts.User u = newUser("Cole Cost");
		String car = car(u, "Commuter", "CO900");
		logIn(u.email, PASSWORD);
		Activity add = form(AddVehicleCostRecordActivity.class, car);
		// A fee starting with a point is refused with parking_point, unlike the inspection cost
		// further down, which takes ".5".
		type(add, R.id.parking_fees_edt, ".5");
		refused(add, R.string.parking_point);
		type(add, R.id.parking_fees_edt, "12.5");
		type(add, R.id.repair_fees_edt, "80");
		JSONObject record = saved(add, "fee", car);
		assertEquals("12.5", record.getString("car_stop_fee"));
		assertEquals("80", record.getString("car_repare_fee"));
		// The crossing fee was never typed and is saved as 0.
		assertEquals("0", record.getString("car_cross_fee"));
	}

	@Test
	public void insuranceRecordNeedsItsCompany() throws Exception {
		Accounts.User u = newUser("Ida Insured");
		String car = car(u, "Insured", "IN100");
		logIn(u.email, PASSWORD);
		// This form is opened without an id extra and falls back to the current car, so the test
		// waits until VehicleLogic has one.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity add = form(AddVehicleInsuranceRecordActivity.class, null);
		// The policy number is typed with a dash, a space and lower case; it is saved as POL77A.
		type(add, R.id.editInsuranceNo, "pol-77 a");
		type(add, R.id.editInsuranceMoney, "640");
		// Without a chosen insurer the form refuses with pl_select_insurance.
		refused(add, R.string.pl_select_insurance);
		ListView insurers = (ListView) add.findViewById(R.id.lvInsuranceUnits);
		// The insurer list loads two entries; clicking position 1 picks the one whose name the
		// record keeps as insurance_company.
		until(() -> insurers.getAdapter() != null && insurers.getAdapter().getCount() == 2);
		insurers.performItemClick(null, 1, 1);
		JSONObject record = saved(add, "insurance", car);
		assertEquals("Roadside Assurance", record.getString("insurance_company"));
		assertEquals("POL77A", record.getString("insurance_no"));
	}

	@Test
	public void aReportOfACarWithoutGearboxOrBoxIsKeptToUpload() throws Exception {
		Accounts.User u = newUser("Rae Report");
		car(u, "Reported", "RP100");
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		// car() sets neither a gearbox type nor a serial number, so this builds a report for a car
		// lacking both, with empty or null parts elsewhere, and expects it to parse back to a
		// report.
		String saved = DiagReportUtils.carReportToJson(null, " report", "[]", "[]", "1", null,
				Singlton.getInstance(VehicleLogic.class).getCurrentCarCord());
		assertNotNull(DiagReportUtils.jsonToCarReport(saved));
	}

	@Test
	public void annualInspectionNeedsItsStation() throws Exception {
		Accounts.User u = newUser("Abe Annual");
		String car = car(u, "Inspected", "AI400");
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity add = form(AddVehicleInspectionRecordActivity.class, null);
		type(add, R.id.editAnnualInspectionCost, ".5"); // a cost may start with a point
		// Without a test station the form refuses with annual_inspection_edit_hint; the cost of
		// ".5" itself is accepted.
		refused(add, R.string.annual_inspection_edit_hint);
		type(add, R.id.editAnnualInspectionUnit, "City test station");
		JSONObject record = saved(add, "year_check", car);
		// The ".5" typed is stored as 0.5.
		assertEquals("0.5", record.getString("check_money"));
		assertEquals("City test station", record.getString("check_unit"));
		// The next check date the form computed and shows is the one the record keeps.
		assertEquals(((TextView) add.findViewById(R.id.txtNextAnnualInspectionDate)).getText().toString(),
				record.getString("next_check_date"));
	}

	@Test
	public void annualInspectionEditKeepsItsRecord() throws Exception {
		Accounts.User u = newUser("Ed Reinspected");
		String car = car(u, "Reinspected", "AE410");
		logIn(u.email, PASSWORD);
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity add = form(AddVehicleInspectionRecordActivity.class, null);
		type(add, R.id.editAnnualInspectionCost, "96.5");
		type(add, R.id.editAnnualInspectionUnit, "City test station");
		saved(add, "year_check", car);
		List<VehicleAnnualInspection> loaded = new ArrayList<VehicleAnnualInspection>();
		// The records are read back through the app's own interface, so the edit screen gets the
		// entity as the app would pass it.
		new CarArchivesInterface(add).queryVehicleAnnualInspectionRecord(null, car,
				(state, cmd, code, msg, result) -> loaded.addAll(result));
		until(() -> !loaded.isEmpty());
		Activity edit = Robolectric.buildActivity(AddVehicleInspectionRecordActivity.class, new Intent()
				.putExtra("isModify", true).putExtra("modifyInspection", loaded.get(0))).setup().get();
		type(edit, R.id.editAnnualInspectionCost, "101");
		right(edit, 0);
		until(edit::isFinishing);
		// Still exactly one record for this car after the edit, so editing updated the record
		// rather than adding another.
		assertEquals(1, server.area(Cars.class).books.get("year_check").values().stream()
				.filter(r -> r.optString("mine_car_id").equals(car)).count());
		// The 101 typed comes back as 101.0, so the edit sends the cost as a decimal number.
		assertEquals("101.0", record("year_check", car).getString("check_money"));
	}

	@Test
	public void violationPointsAtMostTwelve() throws Exception {
		Accounts.User u = newUser("Vic Violation");
		String car = car(u, "Racer", "VL400");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(VehicleAddViolationActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("mine_car_plate_num", "VL400")).setup().get();
		type(add, R.id.edit_address, "Main Street");
		type(add, R.id.edit_why, "Speeding");
		type(add, R.id.edit_price, "200");
		type(add, R.id.edit_cost, "13");
		// 13 points is refused with input_violation_scores_true, while 6 further down is accepted.
		refused(add, R.string.input_violation_scores_true);
		type(add, R.id.edit_cost, "6");
		JSONObject record = saved(add, "violation", car);
		// A successful save is confirmed with the add_successful toast.
		assertEquals(add.getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("6", record.getString("violation_score"));
		assertEquals("Main Street", record.getString("violation_area"));
	}

	@Test
	public void violationFormOpensForACarWithoutAPlate() throws Exception {
		Accounts.User u = newUser("Nat Noplate");
		String car = car(u, "Unplated", "");
		logIn(u.email, PASSWORD);
		Activity add = Robolectric.buildActivity(VehicleAddViolationActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("mine_car_plate_num", "")).setup().get();
		assertEquals("", ((TextView) add.findViewById(R.id.plate)).getText().toString());
	}

	/** A record form opened for the car (none: the current car). */
	static Activity form(Class<? extends Activity> type, String car) {
		// With no car given the intent carries no mine_car_id, and the form falls back to the
		// current car.
		return Robolectric.buildActivity(type, car == null ? new Intent() : new Intent().putExtra("mine_car_id", car)).setup().get();
	}

	/**
	 * setText fires the field's text watchers as typing would, so forms that react while typing
	 * see this input.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the form's save icon and sees the message it refuses with. */
	static void refused(Activity form, int message) {
		// The refusal toast is read straight after the click, without a wait, so the check must
		// happen on the click itself.
		right(form, 0);
		assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the form's save icon, waits until it closes, answers the car's record of that kind on the server. */
	static JSONObject saved(Activity form, String kind, String car) throws InterruptedException {
		// The form finishes only after a successful save; the returned record is the first of that
		// kind for the car, which is the new one in tests that save one per car.
		right(form, 0);
		until(form::isFinishing);
		return record(kind, car);
	}

	@Test
	public void alarmThresholdAndTicksAreKeptAndReadBack() throws Exception {
		Accounts.User u = newUser("Alma Alarm");
		// boxCar gives the car a serial number, which the alarm pages need.
		String car = boxCar(u, "Guarded", "AL500");
		carSettings(u).findViewById(R.id.layout_alarm).performClick();
		Intent started = ReportJobsTest.started(AlarmSettingActivity.class.getName());
		ActivityController<AlarmSettingActivity> alarms = Robolectric.buildActivity(AlarmSettingActivity.class, started).setup();
		// Ticking the first alarm opens a threshold dialog; its seek bar sets the value sent.
		row(alarmPage(alarms.get()), 0, R.id.alarm_cbox).performClick();
		Dialog threshold = ShadowDialog.getLatestDialog();
		((SeekBar) threshold.findViewById(R.id.seek_tpt)).setProgress(5);
		// Seek progress 5 is what the server then holds as 105 in param2, and the row later shows
		// as 105℃.
		threshold.findViewById(com.renvenix.golo3.map.R.id.ok).performClick();
		JSONObject settings = server.area(Cars.class).settings(server.area(Cars.class).cars.get(car));
		until(() -> "105".equals(settings.optString("param2")));
		// Saving the page sends the ticked alarm ids; type1 then holds [2].
		right(alarms.get(), 0);
		until(alarms.get()::isFinishing);
		assertEquals("[2]", String.valueOf(settings.optJSONArray("type1")));
		// The first screen is torn down so the reopened one has to read everything back from the
		// server.
		alarms.pause().stop().destroy();

		ListView again = alarmPage(Robolectric.buildActivity(AlarmSettingActivity.class, started).setup().get());
		assertTrue(((CheckBox) row(again, 0, R.id.alarm_cbox)).isChecked());
		// The row text joins the alarm name with the stored threshold and its unit in brackets.
		assertEquals("Coolant too hot(105\u2103)", ((TextView) row(again, 0, R.id.alarm_text)).getText().toString());
	}

	@Test
	public void alarmTicksTheServerRefusesKeepTheScreenOpen() throws Exception {
		Accounts.User u = newUser("Rita Refused");
		String car = boxCar(u, "Refused", "AL600");
		carSettings(u).findViewById(R.id.layout_alarm).performClick();
		AlarmSettingActivity alarms = Robolectric.buildActivity(AlarmSettingActivity.class,
				ReportJobsTest.started(AlarmSettingActivity.class.getName())).setup().get();
		row(alarmPage(alarms), 0, R.id.alarm_cbox).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok).performClick();
		answered();
		// the car is deleted from another phone meanwhile: the server refuses its settings
		server.area(Cars.class).cars.remove(car);
		// The server no longer has the car, so saving toasts set_fail.
		right(alarms, 0);
		until(() -> alarms.getString(R.string.set_fail).equals(ShadowToast.getTextOfLatestToast()));
		// After a refused save the screen stays open.
		assertTrue(!alarms.isFinishing());
	}

	@Test
	public void engineSpeedAlarmReadsItsRpm() throws Exception {
		Accounts.User u = newUser("Rev Rpm");
		boxCar(u, "Revved", "RV500");
		carSettings(u).findViewById(R.id.layout_alarm).performClick();
		Intent started = ReportJobsTest.started(AlarmSettingActivity.class.getName());
		ListView alarms = alarmPage(Robolectric.buildActivity(AlarmSettingActivity.class, started).setup().get());
		// Row 2 is the engine speed alarm; confirming its dialog without moving the seek bar fills
		// the row with 6000 rpm.
		row(alarms, 2, R.id.alarm_cbox).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok).performClick();
		until(() -> "Engine speed too high(6000 rpm)".equals(((TextView) row(alarms, 2, R.id.alarm_text)).getText().toString()));
	}

	@Test
	public void tripReportItemsAreKeptAndReadBack() throws Exception {
		Accounts.User u = newUser("Trix Trip");
		String car = boxCar(u, "Travelled", "TR600");
		carSettings(u).findViewById(R.id.layout_trip).performClick();
		Intent started = ReportJobsTest.started(TripReportSettingsActivity.class.getName());
		Activity trip = Robolectric.buildActivity(TripReportSettingsActivity.class, started).setup().get();
		// list waits for three rows; ticking row 1 alone should leave type6 as [21] on the server.
		row(list(trip, R.id.trip_listview, 3), 1, R.id.alarm_cbox).performClick();
		right(trip, 0);
		JSONObject settings = server.area(Cars.class).settings(server.area(Cars.class).cars.get(car));
		until(() -> "[21]".equals(String.valueOf(settings.optJSONArray("type6"))));

		// Reopened from the same intent, the trip screen reads its ticks back from the server: row
		// 1 ticked, row 0 not.
		ListView again = list(Robolectric.buildActivity(TripReportSettingsActivity.class, started).setup().get(), R.id.trip_listview, 3);
		assertTrue(((CheckBox) row(again, 1, R.id.alarm_cbox)).isChecked());
		assertFalse(((CheckBox) row(again, 0, R.id.alarm_cbox)).isChecked());
	}

	@Test
	public void remoteControlNeedsTheRightPasswordThenSendsCommands() throws Exception {
		Accounts.User u = newUser("Rex Control");
		String car = boxCar(u, "Controlled", "RX700");
		// The password is set on the car's server JSON; the prompt's entry is checked against it.
		server.area(Cars.class).cars.get(car).put("control_password", "482913");
		Activity setting = carSettings(u);
		// A wrong password toasts pwd_error; the right one then starts VehicleControlActivity,
		// built from the intent it started.
		controlPassword(setting, "111111");
		until(() -> setting.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		controlPassword(setting, "482913");
		Activity control = Robolectric.buildActivity(VehicleControlActivity.class,
				ReportJobsTest.started(VehicleControlActivity.class.getName())).setup().get();
		ListView items = list(control, com.renvenix.golo3.map.R.id.listView, 3);
		// Ticking row 2's checkbox turns on control id 3, as control_on shows.
		row(items, 2, com.renvenix.golo3.map.R.id.checkbox).performClick();
		until(() -> control.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject settings = server.area(Cars.class).settings(server.area(Cars.class).cars.get(car));
		assertEquals("[3]", settings.getJSONArray("control_on").toString());
		// getView rebuilds the row from the adapter, so the tick must be held in the adapter and
		// not only in the old view.
		assertTrue(((CheckBox) items.getAdapter().getView(2, null, items).findViewById(com.renvenix.golo3.map.R.id.checkbox)).isChecked());
		// Executing row 0 sends control id 1, and the screen's private contents label reports
		// vehicle_control_ex_suc.
		row(items, 0, R.id.executive).performClick();
		TextView result = field(control, "contents");
		until(() -> control.getString(R.string.vehicle_control_ex_suc).equals(result.getText().toString()));
		assertEquals("1", settings.getJSONArray("control_sent").getJSONObject(0).getString("id"));
	}

	@Test
	public void emergencyContactNeedsAPhoneNumber() throws Exception {
		Accounts.User u = newUser("Eve Emergency");
		String car = boxCar(u, "Rescued", "EM800");
		carSettings(u).findViewById(R.id.layout_emergency).performClick();
		ActivityController<VehicleEmergencySetActivity> emergency = Robolectric.buildActivity(VehicleEmergencySetActivity.class,
				ReportJobsTest.started(VehicleEmergencySetActivity.class.getName())).setup();
		// The first title icon on the emergency page starts the add-contact screen built next.
		right(emergency.get(), 0);
		Activity add = Robolectric.buildActivity(VehicleAddEmergencyContactActivity.class,
				ReportJobsTest.started(VehicleAddEmergencyContactActivity.class.getName())).setup().get();
		type(add, R.id.contact_name, "Mum");
		type(add, R.id.contact_phone, "12345");
		// A five-digit number is refused with phone_number_error.
		refused(add, R.string.phone_number_error);
		type(add, R.id.contact_phone, "13812345678");
		assertEquals("Mum", saved(add, "emergency", car).getString("person_name"));
		// The page is paused and resumed before its list is read, and the list then shows the new
		// contact's number.
		emergency.pause().resume();
		ListView contacts = list(emergency.get(), R.id.listview_phone, 1);
		assertEquals("13812345678", ((TextView) row(contacts, 0, R.id.contact_phone)).getText().toString());

		// Ticking receive_share sets the car's nearby setting to 1 on the server.
		emergency.get().findViewById(R.id.receive_share_cb).performClick();
		until(() -> emergency.get().getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).getString("nearby"));
	}

	@Test
	public void remindFriendsRowListsTheFriendsToldOfTheCarsAlarms() throws Exception {
		Accounts.User owner = newUser("Rhea Reminder"), friend = newUser("Finn Told");
		String car = boxCar(owner, "Watched", "RM810");
		// The remind setting tells this friend of alarm type 1 item 2, which the row shows as
		// Coolant too hot, the same name the alarm page gives its first alarm.
		server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).put("remind", new JSONObject()
				.put(friend.id, new JSONArray().put(new JSONObject().put("typeId", 1).put("items", "2"))));
		Activity setting = carSettings(owner);
		// contact makes the friend a stored contact of the app, so the reminder row can show the
		// friend's name.
		contact(owner, friend);
		setting.findViewById(R.id.layout_remind_friends).performClick();
		Activity remind = Robolectric.buildActivity(RemindFriendsActivity.class,
				ReportJobsTest.started(RemindFriendsActivity.class.getName())).setup().get();
		ListView list = list(remind, R.id.remind_listview, 1);
		assertEquals("Finn Told", ((TextView) row(list, 0, R.id.item_name)).getText().toString());
		assertEquals("Coolant too hot", ((TextView) row(list, 0, R.id.item_sign)).getText().toString());
	}

	@Test
	public void aSharedCarIsTheFriendsToSeeNotToSetUntilTheOwnerStopsSharing() throws Exception {
		Accounts.User owner = newUser("Olive Owner"), friend = newUser("Fred Friend");
		String car = boxCar(owner, "Shared wagon", "SH900");
		JSONObject shared = server.area(Cars.class).cars.get(car);
		// sharer_data shares items 1 and 3 with the friend; the owner's list later names them as
		// path and report.
		shared.put("sharer_data", new JSONArray().put(new JSONObject().put("sharer_id", friend.id).put("share_item", "1,3")));
		Activity theirs = carSettings(friend);
		assertEquals("SH900", ((TextView) theirs.findViewById(R.id.car_plate)).getText().toString());
		// The friend sees the shared car but is refused the alarm settings with
		// you_no_jurisdiction.
		theirs.findViewById(R.id.layout_alarm).performClick();
		assertEquals(theirs.getString(R.string.you_no_jurisdiction), ShadowToast.getTextOfLatestToast());

		// freshApp clears the friend's session before the owner logs in on the same app.
		freshApp();
		Activity setting = carSettings(owner);
		contact(owner, friend);
		setting.findViewById(R.id.layout_share_friends).performClick();
		Activity friends = Robolectric.buildActivity(ShareFriendsActivity.class,
				ReportJobsTest.started(ShareFriendsActivity.class.getName())).setup().get();
		ListView list = list(friends, R.id.remind_listview, 1);
		assertEquals("Fred Friend", ((TextView) row(list, 0, R.id.item_name)).getText().toString());
		// The two shared items' names are joined by the ideographic comma, in the order the share
		// lists them.
		assertEquals(friends.getString(R.string.car_share_path) + "\u3001" + friends.getString(R.string.car_share_report),
				((TextView) row(list, 0, R.id.item_sign)).getText().toString());
		// Deleting the row and confirming the dialog stops the share; the server's sharer_data
		// ends empty and the list has no rows.
		row(list, 0, R.id.btn_delete).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, shared.getJSONArray("sharer_data").length());
	}

	@Test
	public void carBoundToAShopMakesItsOwnerTheTechniciansCustomerAndStaysAYear() throws Exception {
		Accounts.User tech = newUser("Tess Tech"), owner = newUser("Bob Bound");
		String car = boxCar(owner, "Serviced van", "BD300");
		Shops.Shop shop = server.area(Shops.class).shop("shop-" + car, "Tess's Garage", "3 Isar Road", "089 555 0101");
		// The shop sits at the point the list is later searched from and belongs to the
		// technician.
		shop.lat = 48.137;
		shop.lon = 11.575;
		shop.ownerId = tech.id;
		carSettings(owner).findViewById(R.id.layout_binding_enterprises).performClick();
		Activity shops = Robolectric.buildActivity(AttentionBusinessmanActivity.class,
				ReportJobsTest.started(AttentionBusinessmanActivity.class.getName())).setup().get();
		ListView list = (ListView) shops.findViewById(R.id.listview_bus);
		// Where.stayUntil keeps the device at the shop's coordinates while the wait runs, so the
		// nearby list finds that one shop.
		Where.stayUntil(48.137, 11.575, () -> list.getAdapter().getCount() == 1);
		// The second title icon with no shop ticked is refused with pl_select_attention_bus.
		right(shops, 1);
		assertEquals(shops.getString(R.string.pl_select_attention_bus), ShadowToast.getTextOfLatestToast());
		shadowOf(list).populateItems();
		row(list, 0, R.id.shop_check).performClick();
		right(shops, 1);
		Activity bind = Robolectric.buildActivity(ShopBindActivity.class,
				ReportJobsTest.started(ShopBindActivity.class.getName())).setup().get();
		ExpandableListView items = (ExpandableListView) bind.findViewById(R.id.expandlistview);
		// The bind screen shows two item groups; saving it untouched binds items 1,2,3 and the
		// shop as maintain_info.
		until(() -> items.getExpandableListAdapter().getGroupCount() == 2);
		right(bind, 0);
		Activity mine = Robolectric.buildActivity(MyBoundBusinessmanActivity.class,
				ReportJobsTest.started(MyBoundBusinessmanActivity.class.getName())).setup().get();
		JSONObject bound = server.area(Cars.class).cars.get(car);
		assertEquals(shop.id, bound.getJSONObject("maintain_info").getString("id"));
		assertEquals("1,2,3", bound.getString("bind_items"));
		// Binding also files the owner into the technician's default client group.
		assertEquals(Clients.DEFAULT_GROUP, server.area(Clients.class).groupOf(tech.id, owner.id));

		// unbinding: refused within a year of binding
		ListView shopsBound = list(mine, R.id.listview_bus, 1);
		row(shopsBound, 0, R.id.delete).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> mine.getString(R.string.car_unbind_bus_years).equals(ShadowToast.getTextOfLatestToast()));
		// The long literal keeps the arithmetic from overflowing int: 366 days is 31,622,400,000
		// ms. Moving bind_time back that far puts the binding past a year, so the second unbind
		// goes through.
		bound.put("bind_time", System.currentTimeMillis() - 366L * 24 * 3600 * 1000);
		row(shopsBound, 0, R.id.delete).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> shopsBound.getAdapter().getCount() == 0);
		assertFalse(bound.has("maintain_info"));
	}

	@Test
	public void purchasePriceIsKeptInUnitsOfTenThousand() throws Exception {
		Accounts.User u = newUser("Pia Purchase");
		String car = car(u, "Bought", "PU100");
		Activity setting = carSettings(u);
		setting.findViewById(R.id.layout_buy_archive).performClick();
		Intent started = shadowOf(setting).getNextStartedActivityForResult().intent;
		Activity buy = Robolectric.buildActivity(PurchaseRecordActivity.class, started).setup().get();
		// The price is typed in units of ten thousand; 25 is saved as buy_amount 250000.
		type(buy, R.id.price_content, "25");
		type(buy, R.id.purchase_company_edt, "City Cars");
		right(buy, 0);
		shadowOf(setting).receiveResult(started, Activity.RESULT_OK, shadowOf(buy).getResultIntent());
		JSONObject saved = server.area(Cars.class).cars.get(car);
		until(() -> "City Cars".equals(saved.optString("buy_unit")));
		assertEquals(250000, Double.parseDouble(saved.getString("buy_amount")), 0);
	}

	@Test
	public void deletingTheCurrentCarMakesTheOtherTheDefault() throws Exception {
		Accounts.User u = newUser("Dee Delete");
		String gone = car(u, "Old banger", "DL100");
		String kept = car(u, "Keeper", "DL200");
		Activity setting = carSettings(u);
		// The first title icon asks about deleting the shown car; its dialog's cancel button is
		// the one that goes on with the delete here.
		right(setting, 0);
		((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
		// The title then shows the remaining car, the deleted one is gone from the server, and the
		// other is now the default.
		until(() -> "DL200".equals(((TextView) setting.findViewById(R.id.title_car)).getText().toString()));
		assertFalse(server.area(Cars.class).cars.containsKey(gone));
		assertEquals("1", server.area(Cars.class).cars.get(kept).getString("is_default"));
	}

	@Test
	public void smsAlertsChosenForEventsAndFencesAreKept() throws Exception {
		Accounts.User u = newUser("Sid Sms");
		// The account has a mobile number, so the SMS page opens directly without the bind popup.
		u.mobile = "13800001234";
		String car = boxCar(u, "Texted", "SM400");
		// A fence tied to the car's serial number makes the page show its fence group, giving four
		// groups instead of the three seen without one.
		server.area(Maps.class).fences.put("sms-" + car, new JSONObject().put("bounds_id", "9" + car).put("name", "Home")
				.put("serial_no", server.area(Cars.class).cars.get(car).getString("serial_no")));
		carSettings(u).findViewById(R.id.layout_meeeage).performClick();
		Activity sms = Robolectric.buildActivity(VehicleMessageRemindActivity.class,
				ReportJobsTest.started(VehicleMessageRemindActivity.class.getName())).setup().get();
		ExpandableListView items = (ExpandableListView) sms.findViewById(R.id.expandlistview);
		until(() -> items.getExpandableListAdapter() != null && items.getExpandableListAdapter().getGroupCount() == 4);
		items.expandGroup(3);
		shadowOf(items).populateItems();
		// After group 3 is expanded, flat position 1 is an event group's checkbox and position 4 a
		// fence child's; flat positions count group headers and children together.
		items.getChildAt(1).findViewById(R.id.brand_group_cbox).performClick();
		items.getChildAt(4).findViewById(R.id.shop_chlid_cbox).performClick();
		right(sms, 0);
		until(() -> sms.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject chosen = server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).getJSONObject("sms");
		// The ticked event is sent as 32 in normal, and the fence by its bounds_id in bounds.
		assertEquals("[\"32\"]", chosen.getJSONArray("normal").toString());
		assertEquals("[\"9" + car + "\"]", chosen.getJSONArray("bounds").toString());
	}

	@Test
	public void smsAlertsOpenForTheCarOnceAPhoneIsBound() throws Exception {
		Accounts.User u = newUser("Pia Phoneless");
		boxCar(u, "Unphoned", "SM500");
		// 10000000 plus a remainder below 80000000 gives eight digits, so each run binds a fresh
		// eleven-digit number.
		bindPhoneForSmsAlerts(carSettings(u), "139" + (10000000 + System.nanoTime() % 80000000));
		Activity sms = Robolectric.buildActivity(VehicleMessageRemindActivity.class,
				ReportJobsTest.started(VehicleMessageRemindActivity.class.getName())).setup().get();
		ExpandableListView items = (ExpandableListView) sms.findViewById(R.id.expandlistview);
		// The account had no mobile, so the SMS page opens only after the bind; without a fence it
		// shows three groups.
		until(() -> items.getExpandableListAdapter() != null && items.getExpandableListAdapter().getGroupCount() == 3);
	}

	/** SMS alerts of a user without a mobile number: binds the phone in the popup they show, with the code sent. */
	static void bindPhoneForSmsAlerts(Activity setting, String phone) throws InterruptedException {
		setting.findViewById(R.id.layout_meeeage).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.etxtPhone)).setText(phone);
		pop.findViewById(R.id.btnReSend).performClick();
		// The bind code is read from the server's accounts area for that phone, so no real message
		// is involved.
		until(() -> !pop.findViewById(R.id.btnReSend).isEnabled()); // the code was sent
		((EditText) pop.findViewById(R.id.etxtCheckCode)).setText(accounts().codes.get(phone));
		pop.findViewById(R.id.btnCheckCode).performClick();
	}

	@Test
	public void aFriendPickedIsToldOfTheCarsEmergencies() throws Exception {
		Accounts.User u = newUser("Hal Helpme"), friend = newUser("Rita Rescue");
		String car = boxCar(u, "Rescuable", "HF100");
		carSettings(u);
		contact(u, friend);
		Activity friends = Robolectric.buildActivity(VehicleEmergencyCarFriendsActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("serial_no", server.area(Cars.class).cars.get(car).getString("serial_no"))).setup().get();
		// The friends page starts SelectFriendsActivity itself; the selection's result is returned
		// to the friends page.
		Intent started = ReportJobsTest.started(SelectFriendsActivity.class.getName());
		Activity select = Robolectric.buildActivity(SelectFriendsActivity.class, started).setup().get();
		list(select, R.id.friends_kj_listview, 1).performItemClick(null, 0, 0);
		right(select, 0);
		shadowOf(friends).receiveResult(started, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		until(() -> friends.getString(R.string.add_successful).equals(ShadowToast.getTextOfLatestToast()));
		// The picked friend ends up as the car's alert_friend on the server.
		assertEquals(friend.id, server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).getString("alert_friend"));
	}

	/** Makes the two friends, the friend a contact in the app (as the friend list brings it, with its roles). */
	static void contact(Accounts.User me, Accounts.User friend) {
		// The friend's stored contact gets roles set to 0 and is saved back to the contact table.
		MapJobsTest.knownFriend(me, friend);
		ContactEntity contact = DaoMaster.getInstance().getSession().getContactDao().queryContact(friend.id);
		contact.setRoles("0");
		DaoMaster.getInstance().getSession().getContactDao().saveContact(contact);
	}

	@Test
	public void addingAnEmergencyGroupKeepsTheGroupsNotInTheApp() throws Exception {
		Accounts.User u = newUser("Gus Groups");
		String car = boxCar(u, "Grouped", "GG100");
		// The car already alerts a group the app does not store locally.
		server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).put("alert_group", "70001");
		carSettings(u);
		Activity groups = Robolectric.buildActivity(VehicleEmergencyGroupActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("serial_no", server.area(Cars.class).cars.get(car).getString("serial_no"))).setup().get();
		answered();
		right(groups, 0);
		Intent started = ReportJobsTest.started(MyCarGroupActivity.class.getName());
		// The picked group is returned as MyCarGroupActivity would return it; the server's list
		// must then append it after 70001 rather than replace it.
		GroupEntity picked = new GroupEntity();
		picked.setGroup_id("70002");
		shadowOf(groups).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("groupEntity", picked));
		until(() -> groups.getString(R.string.add_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("70001,70002", server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).getString("alert_group"));
	}

	@Test
	public void maintenanceRecordsAreListedByMonthWithTheirItems() throws Exception {
		Accounts.User u = newUser("Lou Logbook");
		String car = car(u, "Logged", "LB500");
		// A maintenance record with items 101 and 201 is seeded straight into the server's book
		// for this car.
		server.area(Cars.class).books.get("maintenance").put("m" + car, new JSONObject().put("id", "9" + car).put("mine_car_id", car)
				.put("date", "2026-11-20").put("mileage", "41000").put("current_mileage", "41200").put("price", "95").put("item_ids", "101,201"));
		carSettings(u);
		View tab = maintenanceTab();
		ListView months = (ListView) tab.findViewById(R.id.listview_record);
		// Headers and footers are counted so the wait means exactly one data row.
		until(() -> months.getAdapter() != null
				&& months.getAdapter().getCount() == months.getHeaderViewsCount() + 1 + months.getFooterViewsCount());
		shadowOf(months).populateItems();
		View row = months.getChildAt(months.getHeaderViewsCount());
		// The record's row is grouped under its month, shown as year and month.
		assertEquals("2026-11", ((TextView) row.findViewById(R.id.data_year)).getText().toString());
		// Item ids 101 and 201 are shown by name, joined by the ideographic comma.
		assertEquals("Engine oil\u3001Brake pads", ((TextView) row.findViewById(R.id.maintenance_item)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.lay_pic).getVisibility()); // a record without photos
	}

	@Test
	public void maintenanceLogWithoutRecordsShowsOnlyItsNoDataText() throws Exception {
		Accounts.User u = newUser("Nia Norecord");
		car(u, "Unserviced", "NR100");
		carSettings(u);
		View tab = maintenanceTab();
		TextView tip = (TextView) tab.findViewById(R.id.err_tishi_text);
		// Without records the tab shows add_maintenance_record_hint in its error text, and the
		// loading text is hidden.
		until(() -> tip.isShown() && tab.getContext().getString(R.string.add_maintenance_record_hint).equals(tip.getText().toString()));
		assertFalse(tab.findViewById(R.id.load_tishi_text).isShown());
	}

	/** The car records' maintenance tab, opened as the car log opens it. */
	private static View maintenanceTab() {
		// SET_CURRENT_POINT 3 opens the car records on the maintenance page; the fragment is then
		// picked by type from the manager's fragments.
		Activity book = Robolectric.buildActivity(VehicleRecordsActivity.class,
				new Intent().putExtra(VehicleRecordsActivity.SET_CURRENT_POINT, 3)).setup().get();
		return ((android.support.v4.app.FragmentActivity) book).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof VehicleMaintenanceRecordFragment).findFirst().get().getView();
	}

	@Test
	public void treasureBoxViolationsAreTheCurrentCarsRecords() throws Exception {
		Accounts.User u = newUser("Tia Ticket");
		String car = car(u, "Ticketed", "TK800");
		server.area(Cars.class).books.get("violation").put("7" + car, new JSONObject().put("id", "7" + car).put("mine_car_id", car)
				.put("violation_date", "2026-09-14 08:30").put("violation_area", "Ring Road").put("violation_action", "Red light")
				.put("violation_money", "90").put("violation_score", "3"));
		carSettings(u);
		Activity box = Robolectric.buildActivity(com.renvenix.golo3.map.activity.TreasureboxActivity.class).setup().get();
		box.findViewById(R.id.treasurebox_peccancy).performClick();
		Activity violations = Robolectric.buildActivity(com.renvenix.golo3.car.vehicle.activity.VehicleViolationActivity.class,
				shadowOf(box).getNextStartedActivity()).setup().get();
		ListView list = (ListView) violations.findViewById(R.id.listview_record);
		// Exactly one data row besides headers and footers: the record seeded for this car.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
		shadowOf(list).populateItems();
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("Ring Road", ((TextView) row.findViewById(R.id.violation_place)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.violation_scores)).getText().toString());
	}

	@Test
	public void treasureBoxViolationsOpenOnTheFirstTapAfterLogIn() throws Exception {
		Accounts.User u = newUser("Fay Firsttap");
		car(u, "Fresh", "FT100");
		// Unlike the test above, carSettings is not called, so the tap happens right after log-in
		// and the screen must still open and stay open.
		logIn(u.email, PASSWORD);
		Activity box = Robolectric.buildActivity(com.renvenix.golo3.map.activity.TreasureboxActivity.class).setup().get();
		box.findViewById(R.id.treasurebox_peccancy).performClick();
		Activity violations = Robolectric.buildActivity(com.renvenix.golo3.car.vehicle.activity.VehicleViolationActivity.class,
				shadowOf(box).getNextStartedActivity()).setup().get();
		until(() -> violations.findViewById(R.id.listview_record) != null);
		assertFalse(violations.isFinishing());
	}

	@Test
	public void mineCarSettingsOpenOnTheFirstTapAfterLogIn() throws Exception {
		Accounts.User u = newUser("Cora Carrow");
		server.area(Cars.class).cars.get(car(u, "Fresh", "CS100")).put("car_type_id", "Golf VII").put("car_displacement", "2.0")
				.put("car_gearbox_type", "manual");
		logIn(u.email, PASSWORD);
		View rows = MineJobsTest.openMine();
		((View) rows.getParent()).findViewById(R.id.car_setting).performClick();
		Intent next = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
		// A null next intent is compared as null, so a tap that started nothing fails with that.
		assertEquals(VehicleSettingActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
	}

	@Test
	public void expertModeRecommendsTheTechniciansOfNearbyShops() throws Exception {
		Accounts.User u = newUser("Esme Expert"), near = newUser("Nina Nearshop"), far = newUser("Fritz Farshop");
		car(u, "Asking", "EX100");
		Shops shops = server.area(Shops.class);
		shops.shops.keySet().removeIf(id -> id.startsWith("rt-")); // the shops an earlier try of this test opened
		Shops.Shop nearShop = shops.shop("rt-" + near.id, "Cape garage", "1 Long Street", "021 555 0101"), farShop = shops.shop(
				"rt-" + far.id, "Inland garage", "9 Hill Road", "021 555 0202");
		// The near shop is about 0.02 degrees from the searched point; the far shop lies a full
		// degree of latitude further, and only the near shop's technician may be listed.
		nearShop.lat = -33.92;
		nearShop.lon = 18.42;
		nearShop.techs.add(near.id);
		farShop.lat = -32.9;
		farShop.lon = 18.42;
		farShop.techs.add(far.id);
		carSettings(u);
		android.support.v4.app.FragmentActivity experts = Robolectric.buildActivity(
				com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity.class, new Intent().putExtra("type", 2)).setup().get();
		View tab = experts.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.renvenix.golo3.car.vehicle.fragment.VehicleTechnicianListFragment).findFirst().get().getView();
		ListView list = (ListView) tab.findViewById(R.id.choose_factory_listview);
		// The location is held near the first shop while the technician list loads.
		Where.stayUntil(-33.90, 18.40, () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		shadowOf(list).populateItems();
		assertEquals("Nina Nearshop", ((TextView) row(list, list.getHeaderViewsCount(), R.id.technician_name_tv)).getText().toString());
	}

	@Test
	public void expenseReportSumsTheMonthsRecordsByKind() throws Exception {
		Accounts.User u = newUser("Eli Expense");
		String car = car(u, "Costly", "EX600");
		Map<String, Map<String, JSONObject>> books = server.area(Cars.class).books;
		// Two oil records, one in the report's month and one in the month before; only the 58
		// counts.
		books.get("oil").put("o1" + car, new JSONObject().put("id", "1").put("mine_car_id", car).put("date", "2026-10-05").put("total_price", "58"));
		books.get("oil").put("o2" + car, new JSONObject().put("id", "2").put("mine_car_id", car).put("date", "2026-09-28").put("total_price", "40"));
		// The road total of 7 is the crossing fee 3 plus the bridge fee 4; the stop fee of 12 is
		// shown separately.
		books.get("fee").put("f1" + car, new JSONObject().put("id", "3").put("mine_car_id", car).put("date_time", "2026-10-09")
				.put("car_stop_fee", "12").put("car_cross_fee", "3").put("car_bridge_fee", "4"));
		carSettings(u);
		Activity report = Robolectric.buildActivity(ExpenseReportActivity.class,
				new Intent().putExtra("mine_car_id", car).putExtra("time", "2026-10")).setup().get();
		TextView oil = (TextView) report.findViewById(R.id.add_oil);
		until(() -> "58".equals(oil.getText().toString()));
		assertEquals("7", ((TextView) report.findViewById(R.id.add_road)).getText().toString());
		assertEquals("12", ((TextView) report.findViewById(R.id.add_stop)).getText().toString());
	}

	@Test
	public void expenseReportsTitleBarArrowClosesItWithoutOpeningTheChart() throws Exception {
		Accounts.User u = newUser("Abe Arrow");
		String car = car(u, "Backed", "EX610");
		carSettings(u);
		Activity report = Robolectric.buildActivity(ExpenseReportActivity.class,
				new Intent().putExtra("mine_car_id", car).putExtra("time", "2026-10")).setup().get();
		while (shadowOf(report).getNextStartedActivity() != null)
			; // the screens started before the report
		report.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).performClick();
		assertTrue(report.isFinishing());
		// The arrow must only finish the report; no chart or other activity is started.
		assertEquals(null, shadowOf(report).getNextStartedActivity());
	}

	/** A new user's car's maintenance cycle page, its first item's popup open. */
	private Activity firstCycleItemOpened(String name, String plate) throws Exception {
		// Two groups load; expanding group 0 and clicking its first child by flat position opens
		// the item's popup, whose views are the activity's private fields.
		Accounts.User u = newUser(name);
		String car = car(u, "Cycled", plate);
		carSettings(u);
		Activity cycle = Robolectric.buildActivity(MaintenanceCycleActivity.class, new Intent().putExtra("mine_car_id", car)).setup().get();
		ExpandableListView items = (ExpandableListView) cycle.findViewById(R.id.list_cycle);
		until(() -> items.getExpandableListAdapter() != null && items.getExpandableListAdapter().getGroupCount() == 2);
		items.expandGroup(0);
		items.performItemClick(null, items.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		return cycle;
	}

	@Test
	public void maintenanceCycleNeedsItsMileage() throws Exception {
		Activity cycle = firstCycleItemOpened("Cy Cycle", "CY700");
		String car = cycle.getIntent().getStringExtra("mine_car_id");
		EditText mileage = field(cycle, "input_mileage");
		mileage.setText("");
		((View) field(cycle, "save")).performClick();
		// An empty mileage is refused with maintenance_mileage_interval.
		assertEquals(cycle.getString(R.string.maintenance_mileage_interval), ShadowToast.getTextOfLatestToast());
		// The months field is then set to "." and saved once before 9 is saved; item 101's stored
		// cycle ends with mileage 7500 and month 9.
		mileage.setText("7500");
		((EditText) field(cycle, "input_time")).setText(".");
		((View) field(cycle, "save")).performClick();
		((EditText) field(cycle, "input_time")).setText("9");
		((View) field(cycle, "save")).performClick();
		until(() -> cycle.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject kept = server.area(Cars.class).settings(server.area(Cars.class).cars.get(car)).getJSONObject("cycle").getJSONObject("101");
		assertEquals("7500", kept.getString("mileage"));
		assertEquals("9", kept.getString("month"));
	}

	@Test
	public void maintenanceCycleUnitIsPickedFromItsToggle() throws Exception {
		Activity cycle = firstCycleItemOpened("Una Unit", "UN700");
		View year = field(cycle, "btn_year");
		// The year choice stays hidden until btn_time opens the toggle; picking it hides it again
		// and sets select_name to the year label.
		assertFalse(year.isShown());
		((View) field(cycle, "btn_time")).performClick();
		year.performClick();
		assertFalse(year.isShown());
		assertEquals(cycle.getString(R.string.maintenance_year_sing), ((TextView) field(cycle, "select_name")).getText().toString());
		((View) field(cycle, "btn_time")).performClick();
		assertTrue(year.isShown());
	}

	@Test
	public void carPhotoPickedIsUploadedAndKept() throws Exception {
		Accounts.User u = newUser("Phil Photo");
		String car = car(u, "Pictured", "PH100");
		Activity setting = carSettings(u);
		setting.findViewById(R.id.layout_car_picture).performClick();
		Intent picker = shadowOf(setting).getNextStartedActivityForResult().intent;
		java.io.File photo = java.io.File.createTempFile("car", ".png");
		// Four bytes are written, and the server must store exactly four bytes under the car's
		// image url.
		java.nio.file.Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(photo.getPath());
		picked.setImgthumb(photo.getPath());
		// The picker result carries an ImgThumbBean under imgPath whose image and thumbnail both
		// point at the temp file.
		shadowOf(setting).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgPath", picked));
		JSONObject pictured = server.area(Cars.class).cars.get(car);
		until(() -> setting.getString(R.string.car_update_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, server.file(pictured.getString("mine_car_image_url")).length);
	}

	@Test
	public void carPickedInAShopsChatIsBoundToThatShop() throws Exception {
		Accounts.User u = newUser("Cat Chat");
		String car = boxCar(u, "Chatty", "CC800");
		Shops.Shop shop = server.area(Shops.class).shop("shop-" + car, "Corner Garage", "1 Corner", "030 555 0199");
		carSettings(u);
		// the shop the user follows, as the app keeps it
		BaseShopEntity followed = new BaseShopEntity();
		followed.setShop_id(shop.id);
		followed.setShop_name(shop.name);
		// The followed shop is inserted into the local shops table before the vehicles page opens
		// for its id.
		DaoMaster.getInstance().getSession().getShopsDao().insert(followed);
		Activity cars = Robolectric.buildActivity(MyBoundVehiclesActivity.class, new Intent().putExtra("pub_id", shop.id)).setup().get();
		right(cars, 0);
		ListView mine = list(cars, R.id.share_listview, 1);
		// This second tap, with no car ticked, is refused with pl_select_car.
		right(cars, 0);
		assertEquals(cars.getString(R.string.pl_select_car), ShadowToast.getTextOfLatestToast());
		row(mine, 0, R.id.shop_check).performClick();
		right(cars, 0);
		Activity bind = Robolectric.buildActivity(ShopBindActivity.class,
				ReportJobsTest.started(ShopBindActivity.class.getName())).setup().get();
		ExpandableListView items = (ExpandableListView) bind.findViewById(R.id.expandlistview);
		until(() -> items.getExpandableListAdapter().getGroupCount() == 2);
		right(bind, 0);
		JSONObject bound = server.area(Cars.class).cars.get(car);
		// The binding arrives asynchronously, so the test waits until the car JSON has
		// maintain_info.
		until(() -> bound.has("maintain_info"));
		assertEquals(shop.id, bound.getJSONObject("maintain_info").getString("id"));
	}

	/** The car's record of that kind on the server. */
	static JSONObject record(String kind, String car) {
		// findFirst().get() throws when the car has no record of that kind, which fails the
		// calling test.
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
		// The VIN's tail is the plate's hash modulo 100000, so different plates usually get
		// different VINs.
		f.put("car_brand_vin", "WVWZZZ1KZ6W0" + plate.hashCode() % 100000);
		f.put("car_producing_year", "2015");
		// The server assigns the car id and returns it in the new car's JSON.
		return server.area(Cars.class).add(u.id, f).getString("mine_car_id");
	}

	/** Logs the user in and opens the car settings, once they show the current car. */
	static Activity carSettings(Accounts.User u) throws Exception {
		logIn(u.email, PASSWORD);
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		// The plate label fills only once the current car is loaded, so callers can rely on
		// VehicleLogic having it.
		until(() -> ((TextView) setting.findViewById(R.id.car_plate)).getText().length() > 0);
		return setting;
	}

	/** A car of the user's carrying a box (a serial the alarm pages take as a Wi-Fi box). */
	static String boxCar(Accounts.User u, String name, String plate) throws Exception {
		String car = car(u, name, plate);
		// Math.abs and modulo 10000000 keep the hash part to at most seven digits, and %07d pads
		// it, so the serial's length is fixed.
		server.area(Cars.class).cars.get(car).put("serial_no", String.format("97189%07d", Math.abs(plate.hashCode()) % 10000000));
		return car;
	}

	/** The list with that id, once its adapter holds count rows, with its rows made. */
	static ListView list(Activity a, int id, int count) throws InterruptedException {
		ListView list = (ListView) a.findViewById(id);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// populateItems lays out the rows so getChildAt can return them.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Child index i is laid-out row i; for lists with headers, callers add the header count
	 * themselves.
	 */
	static View row(ListView list, int i, int id) {
		return list.getChildAt(i).findViewById(id);
	}

	/** The first alarm page's list, once it shows the four alarms of type 1. */
	static ListView alarmPage(AlarmSettingActivity alarms) throws Exception {
		// The alarm screen holds several fragments; the one whose private mPosition is 0 is the
		// first page.
		for (Fragment f : alarms.getSupportFragmentManager().getFragments()) {
			if (f instanceof AlarmSettingFragment && (Integer) field(f, "mPosition") == 0) {
				ListView list = (ListView) f.getView().findViewById(R.id.alarm_list);
				until(() -> list.getAdapter().getCount() == 4);
				shadowOf(list).populateItems();
				return list;
			}
		}
		throw new AssertionError("no first page");
	}

	/** Clicks the remote-control row and types the password into the prompt it shows. */
	static void controlPassword(Activity setting, String password) throws Exception {
		setting.findViewById(R.id.layout_control).performClick();
		// The prompt is shown asynchronously, so the wait checks both its type and that it is
		// showing.
		until(() -> ShadowDialog.getLatestDialog() instanceof InputPassView && ShadowDialog.getLatestDialog().isShowing());
		InputPassView prompt = (InputPassView) ShadowDialog.getLatestDialog();
		prompt.setPassword(password);
		prompt.findViewById(R.id.confirm).performClick();
	}

	/** The first view of that type under root. */
	static <T extends View> T first(View root, Class<T> type) {
		// Searches depth-first with children in order, and returns null when no view of that type
		// is found.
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
		// getDeclaredField looks only at the object's own class, so a field inherited from a
		// superclass throws NoSuchFieldException.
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
		// The flat position counts the expanded group's header; the click closes the brand screen
		// with RESULT_OK, checked before the result is handed back.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(brand, series)), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
	}
}
