/*
 * Exercises the app's box screens under Robolectric against an in-process server whose Connectors,
 * Cars and Maps areas each test seeds and then inspects, and against one GoloBox started for the
 * demo serial before any test runs. A test either makes a user with a car or logs in as the demo
 * account, then opens a screen, usually through fromSetting, which goes via the car settings page.
 * It clicks views and checks toasts, server records or fields of the box. Since every test shares
 * the static box and the demo box's server record, tests that change a flag or a kept Wi-Fi
 * network set it back before they end. The Bluetooth tests seed bonded devices on the shadow
 * adapter and read the address the list stores in BluetoothUtils.curAddress.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DiagAlertDialog;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothAdapterUtils;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.activity.GoloActivityVideoPlay;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.car.connector.activity.PayPackageActivity;
import com.renvenix.golo3.car.vehicle.activity.GoloBoxInstallExplationActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.receiver.UpgradeDownloadBINReceiver;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NameValuePairView;
import com.renvenix.golo3.view.NormalDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import boxb.GoloBox;
import serverb.Accounts;
import serverb.Cars;
import serverb.Connectors;
import serverb.Maps;

/** Program B's golo box jobs: activation, box manager, data plans, Wi-Fi settings and live data against box-b. */
public class BoxJobsTest extends JobTest {

	/** The box stand-in on this machine: the demo car's box (see README). */
	private static GoloBox box;

	@BeforeClass
	public static void demoBox() {
		// Runs once per class, so any field a test sets on this object (splitReplies,
		// sleepMinutes, speed) is still set for the tests that run after it unless that test
		// resets it.
		box = GoloBox.running(Connectors.DEMO_SERIAL);
	}

	@Test
	public void activateBoxNeedsItsPassword() throws Exception {
		Accounts.User u = newUser("Bea Box");
		String car = CarJobsTest.car(u, "Box carrier", "BX500");
		// Connectors.add takes serial, password, current firmware and newest firmware
		// (boxManagerShowsTheBoxFirmware shows the third argument as the current version and the
		// fourth as the new one); this box is not bound to any car yet.
		server.area(Connectors.class).add("971890000777", "55667788", "1.00", "1.00");
		logIn(u.email, PASSWORD);
		// The car has no box bound, so the box row of the car settings opens the screen with the
		// serial and password fields.
		Activity activate = fromSetting(R.id.layout_golo_box);
		((EditText) activate.findViewById(R.id.cEditSerialNo)).setText("971890000777");
		((EditText) activate.findViewById(R.id.cEditPwd)).setText("55667799");
		activate.findViewById(R.id.btnConfirm).performClick();
		until(() -> activate.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
		// A refused activation must leave the box unowned on the server.
		assertEquals(null, server.area(Connectors.class).boxes.get("971890000777").mineCarId);

		((EditText) activate.findViewById(R.id.cEditPwd)).setText("55667788");
		activate.findViewById(R.id.btnConfirm).performClick();
		until(() -> ShadowToast.showedToast(activate.getString(R.string.activate_success)));
		// After the right password the box's owner car is this user's car, and the car record
		// gains the serial in return.
		assertEquals(car, server.area(Connectors.class).boxes.get("971890000777").mineCarId);
		assertEquals("971890000777", server.area(Cars.class).cars.get(car).getString("serial_no"));
		// Eighty rounds of 25 ms give about two seconds of real time, and each idle runs whatever
		// the download's replies posted to the main looper meanwhile.
		for (int i = 0; i < 80; i++) { // the configuration download the activation starts is answered before the next test
			Thread.sleep(25);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void boxManagerShowsTheBoxFirmware() throws Exception {
		Accounts.User u = newUser("Max Manager");
		String car = CarJobsTest.car(u, "Managed", "MG600");
		Connectors.Box box = server.area(Connectors.class).add("967490000888", "12121212", "2.10", "2.12");
		// Binding the box to the car is what makes the box row open the box manager rather than
		// the activation screen.
		server.area(Connectors.class).bind(box, u.id, server.area(Cars.class).cars.get(car));
		logIn(u.email, PASSWORD);
		Activity manager = fromSetting(R.id.layout_golo_box);
		NameValuePairView current = (NameValuePairView) manager.findViewById(R.id.nvpvConnectorCurrVersion);
		// The manager shows the stored version with a V in front: 2.10 becomes V2.10.
		until(() -> "V2.10".equals(current.getPairValue()));
		assertEquals("V2.12", ((NameValuePairView) manager.findViewById(R.id.nvpvConnectorNewVersion)).getPairValue());
	}

	@Test
	public void unregisteredBoxLeavesTheCar() throws Exception {
		Accounts.User u = newUser("Uma Unregister");
		String car = CarJobsTest.car(u, "Unregistered", "UR700");
		// The box is bound with equal current and newest versions (1.05), so only the unregister
		// and replace buttons matter here.
		Activity manager = boxManager(u, car, "971890000666");
		manager.findViewById(R.id.btnUnregisterConnector).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
		// The screen closes right after the click, before the server has dropped the serial from
		// the car, which the next line waits for.
		assertEquals(true, manager.isFinishing());
		until(() -> !server.area(Cars.class).cars.get(car).has("serial_no"));
	}

	@Test
	public void replacedBoxIsFreedAndActivationFollows() throws Exception {
		Accounts.User u = newUser("Rex Replace");
		String car = CarJobsTest.car(u, "Replaced", "RP800");
		Activity manager = boxManager(u, car, "971890000555");
		manager.findViewById(R.id.btnReplaceConnector).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
		until(() -> manager.getString(R.string.replace_connector_success).equals(ShadowToast.getTextOfLatestToast()));
		// Replacing frees the box (no owner car) and takes the serial off the car, just as
		// unregistering does.
		assertEquals(null, server.area(Connectors.class).boxes.get("971890000555").mineCarId);
		assertEquals(false, server.area(Cars.class).cars.get(car).has("serial_no"));
		// The replaced box is followed by a start of the activation screen, so the user can
		// activate the new one.
		assertEquals(ConnectorActivateActivity.class.getName(), ReportJobsTest.started(ConnectorActivateActivity.class.getName())
				.getComponent().getClassName());
	}

	@Test
	public void installGuideReadsItsSteps() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		// On the activation screen of the demo account, CarJobsTest.right with index 1 is the
		// control that starts the install guide.
		CarJobsTest.right(Robolectric.buildActivity(ConnectorActivateActivity.class).setup().get(), 1);
		Intent guide = ReportJobsTest.started(GoloBoxInstallExplationActivity.class.getName());
		// The guide is built from the very intent the activation screen started, so any extras it
		// carries reach the guide.
		Activity shown = Robolectric.buildActivity(GoloBoxInstallExplationActivity.class, guide).setup().get();
		assertEquals(true, Screens.findText(shown.getWindow().getDecorView(), shown.getString(R.string.golo_box_install_steps)).isShown());
	}

	/** A new box on the user's car; logs in and opens the box manager from the car settings. */
	private static Activity boxManager(Accounts.User u, String car, String serial) throws Exception {
		// Fixed password for every box this helper adds; the tests using it never type it.
		Connectors.Box box = server.area(Connectors.class).add(serial, "24682468", "1.05", "1.05");
		server.area(Connectors.class).bind(box, u.id, server.area(Cars.class).cars.get(car));
		logIn(u.email, PASSWORD);
		return fromSetting(R.id.layout_golo_box);
	}

	@Test
	public void boxFirmwareVersionIsReportedDuringAnInspection() throws Exception {
		Accounts.User u = newUser("Fred Firmware");
		String car = CarJobsTest.car(u, "Firmware", "FW900");
		// This local box shadows the static field, so the wait at the end reads the server's
		// record, not the running GoloBox.
		Connectors.Box box = server.area(Connectors.class).add("967490000999", "31313131", "2.10", "2.12");
		server.area(Connectors.class).bind(box, u.id, server.area(Cars.class).cars.get(car));
		logIn(u.email, PASSWORD);
		// The inspection screen is built only once VehicleLogic holds the logged-in user's current
		// car.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);
		Activity process = Robolectric.buildActivity(InspectionProcessActicity.class).setup().get();
		// The broadcast stands for the diagnosis side reporting the firmware it found; the app
		// must pass 2.12 on to the server's box record.
		process.sendBroadcast(new Intent("DPU_VERSION").putExtra("dpuVersion", "2.12"));
		until(() -> "2.12".equals(box.currentVersion));
	}

	@Test
	public void boxWiFiNameAndPasswordAreSetOnTheBox() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		Activity wifi = fromSetting(R.id.layout_wifi);
		// Opening the name and password form makes the app query the box, and the fields are
		// filled from its reply.
		wifi.findViewById(R.id.txtModifyPwd).performClick();
		EditText name = (EditText) wifi.findViewById(R.id.editWifiName);
		EditText password = (EditText) wifi.findViewById(R.id.editWifiPsw);
		until(() -> box.password.equals(password.getText().toString()));
		assertEquals(box.ssid, name.getText().toString());

		// A name the app refuses with the digit-limit toast; the box keeps its old name and
		// password.
		name.setText("golo123");
		CarJobsTest.right(wifi, 0);
		assertEquals(wifi.getString(R.string.wifi_name_digit_limit), ShadowToast.getTextOfLatestToast());
		name.setText("GaragWifi01");
		password.setText("secretpw99");
		CarJobsTest.right(wifi, 0);
		// The new password and name reach the box itself, and the success toast comes after its
		// answer.
		until(() -> "secretpw99".equals(box.password));
		assertEquals("GaragWifi01", box.ssid);
		until(() -> wifi.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void boxReplyArrivingInTwoPartsIsRead() throws Exception {
		// The box now sends each reply in two pieces, so the app must join them before parsing;
		// the finally block turns this off again for the tests that follow on the shared box.
		box.splitReplies = true;
		try {
			logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
			Activity wifi = fromSetting(R.id.layout_wifi);
			wifi.findViewById(R.id.txtModifyPwd).performClick();
			EditText password = (EditText) wifi.findViewById(R.id.editWifiPsw);
			// The password field filling from the box's reply shows the two pieces were read as
			// one.
			until(() -> box.password.equals(password.getText().toString()));
		} finally {
			box.splitReplies = false;
		}
	}

	@Test
	public void boxJoinsAThirdPartyWiFiKeptOnTheServer() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		Activity wifi = fromSetting(R.id.layout_wifi);
		// Opens the third-party Wi-Fi form, which also starts the page's own query of the box.
		wifi.findViewById(R.id.txtThirdPartySetting).performClick();
		View form = wifi.findViewById(R.id.lay_contact_wifi);
		// and the page's own query of the box answered (its loading dialog gone): a network sent before restarts the box
		// link that query is still opening, and one of the two commands is lost
		until(() -> form.getVisibility() == View.VISIBLE && GoloProgressDialog.dialog == null);
		// Submitting with an empty network name gives the toast asking for a name.
		CarJobsTest.right(wifi, 0);
		assertEquals(wifi.getString(R.string.pl_third_party_wifi_name), ShadowToast.getTextOfLatestToast());
		((EditText) wifi.findViewById(R.id.wifi_name)).setText("GarageNet");
		((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("garage2016");
		// Marks the network as long-term, which keeps it on the server as well as sending it to
		// the box.
		wifi.findViewById(R.id.rdbtn_long_term).performClick();
		CarJobsTest.right(wifi, 0);
		// The network must reach both the box's list of joined networks and the server's record of
		// the demo box.
		until(() -> "garage2016".equals(box.networks.get("GarageNet")));
		until(() -> "garage2016".equals(server.area(Connectors.class).boxes.get(Connectors.DEMO_SERIAL).wifi.get("GarageNet")));
		// The server's Wi-Fi map is changed only under its own lock here and in the next test, as
		// the server side may read it from its own threads.
		synchronized (server.area(Connectors.class).boxes.get(Connectors.DEMO_SERIAL).wifi) {
			server.area(Connectors.class).boxes.get(Connectors.DEMO_SERIAL).wifi.remove("GarageNet"); // as the other tests begin
		}
	}

	@Test
	public void thirdPartyWiFiGoesToTheBoxThroughTheServerWhileItDrives() throws Exception {
		Connectors.Box demo = server.area(Connectors.class).boxes.get(Connectors.DEMO_SERIAL);
		synchronized (demo.wifi) {
			// Seeds a kept network on the server before the page opens, so the page lists it
			// without any box query.
			demo.wifi.put("YardNet", "yard2016");
		}
		long now = System.currentTimeMillis() / 1000;
		// Each point is latitude, longitude and a time in seconds; a trip that began a minute ago
		// and ends ten minutes from now makes the box count as driving.
		server.area(Maps.class).addTrip(Connectors.DEMO_SERIAL, new double[] { 52.52, 13.40, now - 60 }, new double[] { 52.53, 13.41, now + 600 });
		try {
			logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
			Activity wifi = fromSetting(R.id.layout_wifi);
			wifi.findViewById(R.id.txtThirdPartySetting).performClick();
			TextView name = (TextView) wifi.findViewById(R.id.txt_wifi_name);
			until(() -> "YardNet".equals(name.getText().toString()));
			wifi.findViewById(R.id.btn_link_or_unlink_wifi).performClick();
			// The dialog is taken as the link prompt only once it holds the link view, since other
			// dialogs may be latest before it.
			until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.golo_link) != null);
			// The confirm button's id comes from the map module's R class, not the app's.
			Button ahead = (Button) ShadowDialog.getLatestDialog().findViewById(com.renvenix.golo3.map.R.id.ok);
			assertEquals(wifi.getString(R.string.car_go_ahead), ahead.getText().toString());
			ahead.performClick();
			// While the box drives, the network goes to the box through the server's service
			// configuration, under key 21, rather than over a direct link.
			until(() -> demo.serviceConfig != null && "YardNet".equals(demo.serviceConfig.optJSONObject("21").optString("name")));
			assertEquals("yard2016", demo.serviceConfig.getJSONObject("21").getString("password"));
		} finally {
			synchronized (demo.wifi) {
				demo.wifi.remove("YardNet"); // the demo box's other tests begin without a kept network
			}
		}
	}

	@Test
	public void golo1FirmwareIsDownloadedForTheDiagnosisAppAndItsVersionReported() throws Exception {
		Accounts.User u = newUser("Fern Flash");
		String car = CarJobsTest.car(u, "Golo one", "G1100");
		Connectors.Box golo1 = server.area(Connectors.class).add("967490001100", "11001100", "2.10", "2.12");
		server.area(Connectors.class).bind(golo1, u.id, server.area(Cars.class).cars.get(car));
		PackageInfo minidiag = new PackageInfo();
		minidiag.packageName = "com.renvenix.minidiag";
		// Installing a package of this name makes the app find the diagnosis app and hand the
		// firmware to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minidiag);
		BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:11:00");
		// The paired device's name is the box's serial after a prefix, which the Bluetooth list
		// looks for when offering boxes.
		shadowOf(paired).setName("golo 967490001100");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(paired)));
		logIn(u.email, PASSWORD);
		Activity manager = fromSetting(R.id.layout_golo_box);
		View update = manager.findViewById(R.id.btnConnectorUpdatePromptly);
		// The update button appears once the manager has read 2.10 as current and 2.12 as newest.
		until(() -> update.getVisibility() == View.VISIBLE);
		// The first click opens the Bluetooth device list, since no box address is chosen yet.
		update.performClick();
		choose(Robolectric.buildActivity(DeviceListActivity.class, ReportJobsTest.started(DeviceListActivity.class.getName())).setup().get(),
				"golo 967490001100");
		// With the device chosen, the second click downloads the firmware and starts the diagnosis
		// app's service.
		update.performClick();
		// One-element array so the lambda below can keep the service intent it found.
		Intent[] service = new Intent[1];
		// Each getNextStartedService call takes one intent off the queue, so started services of
		// other packages are skipped until the diagnosis app's appears.
		until(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& "com.renvenix.minidiag".equals(service[0].getComponent().getPackageName()));
		// The file the service is pointed at must hold exactly the server's 2.12 image.
		assertArrayEquals(server.area(Connectors.class).images.get("2.12"),
				Files.readAllBytes(new File(service[0].getStringExtra("downloadbin_path")).toPath()));
		// the diagnosis app tells the box manager the firmware is written (to the receiver it registered there)
		for (org.robolectric.shadows.ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (r.intentFilter.hasAction(UpgradeDownloadBINReceiver.DOWNLOADBIN_UPGRADE_COMPLETE)) {
				// Receivers are called directly with the manager as context, as the diagnosis
				// app's completion broadcast would reach them.
				r.broadcastReceiver.onReceive(manager, new Intent(UpgradeDownloadBINReceiver.DOWNLOADBIN_UPGRADE_COMPLETE));
			}
		}
		// After the completion the app reports the written version, and the server's record of the
		// box moves to 2.12.
		until(() -> "2.12".equals(golo1.currentVersion));
	}

	@Test
	public void dataPlanGoesToOrderWithItsPrice() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		Activity wifi = fromSetting(R.id.layout_wifi);
		TextView used = (TextView) wifi.findViewById(R.id.current_total_month_flow);
		// The month's used-data text is filled only after the box or server answers, and the
		// recharge button is pressed after it.
		until(() -> used.getText().length() > 0);
		wifi.findViewById(R.id.btnRechargePromptly).performClick();
		Intent next = shadowOf(wifi).getNextStartedActivity();
		Activity plans = Robolectric.buildActivity(PayPackageActivity.class, next).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.lv);
		// More than one plan is needed, since the test picks the second row.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Populating makes the list create its row views, without which getChildAt(1) would be
		// null.
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.rb).performClick();
		plans.findViewById(R.id.btn_submit).performClick();
		Intent order = shadowOf(plans).getNextStartedActivity();
		assertEquals(OrderSumbitActivity.class.getName(), order.getComponent().getClassName());
		Goods goods = (Goods) order.getSerializableExtra("goods");
		// Row 1 of the list is matched with element 1 of the server's plan array, so the list
		// keeps the server's order.
		JSONObject plan = server.area(Connectors.class).plans.getJSONObject(1);
		assertEquals(plan.getString("packagePrice"), goods.getPrice());
		assertEquals(Connectors.DEMO_SERIAL, goods.getDeviceSer());
	}

	@Test
	public void boxSleepTimeMustChangeAndIsSetOnTheBox() throws Exception {
		// The box starts at 10 minutes so that the 45 chosen below is a change.
		box.sleepMinutes = 10;
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		Activity wifi = fromSetting(R.id.layout_wifi);
		wifi.findViewById(R.id.txtDormancySetting).performClick();
		ListView times = (ListView) wifi.findViewById(R.id.lvDormancyTimes);
		// Confirming with the time unchanged gives the hint to choose another; the click is
		// repeated because the list loads from the box first.
		until(() -> {
			CarJobsTest.right(wifi, 0);
			return wifi.getString(R.string.dormancy_time_select_hint_other).equals(ShadowToast.getTextOfLatestToast());
		});
		// Giving the list a size lets populateItems create the row views for position 3.
		times.layout(0, 0, 1080, 1920);
		shadowOf(times).populateItems();
		times.performItemClick(times.getChildAt(3), 3, 3);
		CarJobsTest.right(wifi, 0);
		// Row 3 holds 45 minutes, and confirming sends it to the box before the success toast.
		until(() -> box.sleepMinutes == 45);
		until(() -> wifi.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("45 minutes", ((TextView) times.getChildAt(3).findViewById(R.id.txtDormancyTime)).getText().toString());
	}

	@Test
	public void liveDashboardShowsTheBoxData() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		// The box reports a speed of 8800 on every read.
		box.speed = () -> 8800L;
		Activity monitor = Robolectric.buildActivity(CarMonitorActivity.class,
				new Intent().putExtra("monitor_SerialNo", Connectors.DEMO_SERIAL)).setup().get();
		TextView speed = (TextView) monitor.findViewById(R.id.enginemileage_value);
		// The box's 8800 is expected on screen as the converted form of 88, so the app scales the
		// box value by 100 before UnitUtils converts it.
		String shown = UnitUtils.speedVolumeConversion("88");
		until(() -> shown.equals(speed.getText().toString()));
	}

	@Test
	public void installVideoIsDownloadedAfterTheMobileDataQuestion() throws Exception {
		Accounts.User u = newUser("Vic Video");
		CarJobsTest.car(u, "Video watcher", "VV100");
		logIn(u.email, PASSWORD);
		Activity activate = fromSetting(R.id.layout_golo_box);
		activate.findViewById(R.id.bt_play_video).performClick();
		Activity video = Robolectric.buildActivity(GoloActivityVideoPlay.class,
				ReportJobsTest.started(GoloActivityVideoPlay.class.getName())).setup().get();
		File saved = new File(DiagnoseUtils.CONFIG_FILE_ROOT_DIR + "video" + File.separator + "golo_install");
		// The earlier file is removed so the bytes compared at the end come from this download.
		saved.delete();
		// A connected mobile network makes the screen ask before downloading over mobile data.
		shadowOf((ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		android.os.SystemClock.sleep(1000); // the screen drops a click within 800 ms of the last one
		video.findViewById(R.id.bt_play_video).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> video.getString(R.string.file_download_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(server.file(server.area(Connectors.class).video), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void bluetoothListOffersOnlyGoloBoxes() throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice golo = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(golo).setName("golo 967490004321");
		BluetoothDevice headset = bluetooth.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(headset).setName("Car headset");
		shadowOf(bluetooth).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(golo, headset)));
		Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.bluetooth_device_list);
		// Of the two bonded devices only the one named like a box is listed.
		assertEquals(1, devices.getAdapter().getCount());
		// A null view is enough, as the list reacts to the position alone; the address is stored
		// and the screen closes.
		devices.performItemClick(null, 0, 0);
		assertEquals("00:11:22:33:44:55", BluetoothUtils.curAddress);
		assertEquals(true, list.isFinishing());
	}

	@Test
	public void bluetoothResetTurnsItOffAndOnBehindABusyDialog() throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapterUtils.getInstance().getBluetoothAdapter();
		Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// The adapter starts enabled, so the reset has something to turn off.
		assertEquals(true, bluetooth.isEnabled());
		list.findViewById(R.id.bluetooth_title_reset).performClick();
		Dialog busy = busy(list, R.string.reset_bluetooth_connect);
		// The order matters: the radio goes off, then back on, and only then does the busy dialog
		// close.
		until(() -> !bluetooth.isEnabled());
		until(() -> bluetooth.isEnabled());
		until(() -> !busy.isShowing());
	}

	@Test
	public void bluetoothSearchAgainListsTheBoxesFound() throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapterUtils.getInstance().getBluetoothAdapter();
		BluetoothDevice box = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(box).setName("golo 967490004321");
		shadowOf(bluetooth).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(box)));
		Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.bluetooth_device_list);
		list.findViewById(R.id.bluetooth_title_search).performClick();
		Dialog busy = busy(list, R.string.bluetoothconnect_button_searching);
		assertEquals(true, bluetooth.isDiscovering());
		// Starting a search empties the list, even of the bonded box that was listed before.
		assertEquals(0, devices.getAdapter().getCount());
		BluetoothDevice found = bluetooth.getRemoteDevice("00:11:22:33:44:55"); // what the radio reports
		// The found broadcast carries the same address, so the list ends with that one box.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// The finished broadcast is what closes the busy dialog.
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		until(() -> !busy.isShowing());
		assertEquals(1, devices.getAdapter().getCount());
		devices.performItemClick(null, 0, 0);
		assertEquals("00:11:22:33:44:55", BluetoothUtils.curAddress);
	}

	/** Picks the device of that name in the Bluetooth list (the list keeps what earlier searches found). */
	static void choose(Activity list, String name) {
		ListView devices = (ListView) list.findViewById(R.id.bluetooth_device_list);
		// Only rows that have views are searched, so populating first makes the rows exist; a name
		// not among them ends in the AssertionError below.
		shadowOf(devices).populateItems();
		for (int i = 0; i < devices.getChildCount(); i++) {
			if (name.equals(((TextView) devices.getChildAt(i).findViewById(R.id.bluetooth_connect_listitem_name)).getText().toString())) {
				// The row's view and position are passed, as a real tap would.
				devices.performItemClick(devices.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no " + name + " in the Bluetooth list");
	}

	/** The busy dialog the Bluetooth list shows, with that message. */
	private static Dialog busy(Activity list, int message) throws Exception {
		// Takes the latest dialog once it is of the list's busy-dialog type, so an earlier dialog
		// is not mistaken for it.
		until(() -> ShadowDialog.getLatestDialog() instanceof DiagAlertDialog);
		Dialog busy = ShadowDialog.getLatestDialog();
		// The dialog's first TextView, searched from its window's root, holds the message.
		assertEquals(list.getString(message), CarJobsTest.first(busy.getWindow().getDecorView(), TextView.class).getText().toString());
		return busy;
	}

	/** Opens the car settings of the logged-in user's car, clicks a row and answers the screen it opens. */
	static Activity fromSetting(int row) throws Exception {
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		TextView plate = (TextView) setting.findViewById(R.id.car_plate);
		// The plate text filling shows the settings page has loaded the car; a row clicked before
		// that might open the wrong screen.
		until(() -> plate.getText().length() > 0);
		setting.findViewById(row).performClick();
		// If the row started no screen, next is null and the line below throws.
		Intent next = shadowOf(setting).getNextStartedActivity();
		// The started class is built with its own intent, so the screen gets the extras the
		// settings page put in it.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
