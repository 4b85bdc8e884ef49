/*
 * Drives two flows end to end against the in-process test server: matching a car to its
 * configuration and downloading it, and the remote diagnosis pre-check. Each test seeds server
 * areas such as cars, connectors and balances, builds the app's activities with Robolectric, waits
 * with until() for asynchronous work, and then checks what the server recorded. Robolectric
 * records the activities the app starts but does not run them, so each started screen is rebuilt
 * by hand from its intent, and results are passed back with receiveResult.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectAllChoiceActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleDynamicConfigFollowingActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import serverb.Accounts;
import serverb.Cars;
import serverb.Connectors;
import serverb.VehicleConfig;

/** Program B's vehicle configuration jobs: matching a car to its configuration and downloading it; the remote diagnosis' pre-check. */
public class VehicleConfigJobsTest extends JobTest {

	@Test
	public void configurationAsksWhichEngineThenIsDownloaded() throws Exception {
		Accounts.User u = newUser("Gil Gti");
		JSONObject car = server.area(Cars.class).cars.get(CarJobsTest.car(u, "GTI", "GT200"));
		// The car's type, displacement and gearbox are set before the box is bound. The server's
		// match then leaves the engine open, and the assertions below expect a question about two
		// engine codes.
		car.put("car_type_id", "Golf VII").put("car_displacement", "2.0").put("car_gearbox_type", "manual");
		// Binds a new connector to the user and this car. Its serial is the key under which the
		// server later stores both the match and the download.
		server.area(Connectors.class).bind(server.area(Connectors.class).add("971890002020", "20202020", "1.05", "1.05"), u.id, car);
		Activity setting = CarJobsTest.carSettings(u);
		View badge = setting.findViewById(R.id.configuration_image);
		// The click only has an effect once the settings screen has loaded the configuration
		// state, which the visible badge signals.
		until(() -> badge.getVisibility() == View.VISIBLE);
		setting.findViewById(R.id.layout_car_configuration).performClick();
		Activity config = Robolectric.buildActivity(VehicleConfigManagerActivity.class,
				ReportJobsTest.started(VehicleConfigManagerActivity.class.getName())).setup().get();
		config.findViewById(R.id.btnDownloadVehicleConfig).performClick();
		// A one-element array lets the polling lambda keep the intent it finds.
		ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
		// Each poll takes the next recorded start, so any other start is consumed and skipped
		// until the screen that asks for the following condition appears.
		until(() -> (ask[0] = shadowOf(config).getNextStartedActivityForResult()) != null
				&& VehicleDynamicConfigFollowingActivity.class.getName().equals(ask[0].intent.getComponent().getClassName()));
		// The question arrives as a condition id plus its candidate values joined by a comma.
		assertEquals("6", ask[0].intent.getStringExtra(VehicleDynamicConfigFollowingActivity.CONDITION_ID));
		assertEquals("CHHB,CJXC", ask[0].intent.getStringExtra(VehicleDynamicConfigFollowingActivity.CONDITION_VALUE));

		Activity follow = Robolectric.buildActivity(VehicleDynamicConfigFollowingActivity.class, ask[0].intent).setup().get();
		ListView values = (ListView) follow.findViewById(R.id.lvDynamicFollowingContent);
		shadowOf(values).populateItems();
		// Position 1 is the second candidate, "CJXC", which is the engine number asserted at the
		// end.
		values.performItemClick(values.getChildAt(1), 1, 1);
		CarJobsTest.right(follow, 0);
		until(follow::isFinishing);
		// The chosen value has to be handed back by hand, because the two hand-built activities
		// are not linked. Receiving it lets the manager go on with the download.
		shadowOf(config).receiveResult(ask[0].intent, Activity.RESULT_OK, shadowOf(follow).getResultIntent());
		VehicleConfig configs = server.area(VehicleConfig.class);
		// getOrDefault keeps the poll from failing while nothing has been downloaded for this
		// serial yet. The download is stored per serial and brand.
		until(() -> "10.20".equals(configs.downloads.getOrDefault("971890002020", Collections.emptyMap()).get("VW")));
		assertEquals("0x0222", configs.matches.get("971890002020").found.searchId);
		assertEquals("CJXC", car.getString("car_engine_num"));
	}

	@Test
	public void remoteDiagnosisPreCheckShowsTheCostAndSendsTheRequest() throws Exception {
		// Called first so that this pre-check starts without diagnosis state held in the manager
		// from earlier work.
		DiagnoseProcessManager.release();
		Accounts.User u = newUser("Rhea Remote"), friend = newUser("Fritz Friend");
		String car = CarJobsTest.car(u, "Remote", "RM300");
		server.area(Connectors.class).bind(server.area(Connectors.class).add("967490003030", "30303030", "2.12", "2.12"), u.id,
				server.area(Cars.class).cars.get(car));
		// The user's balance must cover the remote diagnosis cost that the dialog shows later.
		server.balances.put(u.id, new BigDecimal("5.00"));
		PackageInfo minidiag = new PackageInfo();
		minidiag.packageName = "com.renvenix.minidiag";
		// The package is registered with the shadow package manager so that the app sees it as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minidiag);
		// A bonded Bluetooth device named after the connector serial is what lets the device list
		// offer the box.
		BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:30:30");
		shadowOf(box).setName("golo 967490003030");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singletonList(box)));
		logIn(u.email, PASSWORD);
		// The pre-check needs the current car, which only arrives after the log in finishes.
		until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null);

		// app 142's way in: the full check's pre-check, whose "connect" row (the box not linked) leaves it to restart
		Activity choice = Robolectric.buildActivity(InspectAllChoiceActivity.class).setup().get();
		CarJobsTest.right(choice, 0);
		Dialog check = ShadowDialog.getLatestDialog();
		TextView connect = (TextView) check.findViewById(R.id.diag_process_connect_golo_check_value);
		// The connect row becomes clickable only once the pre-check finds the box is not linked.
		until(() -> connect.isClickable());
		connect.performClick();
		BoxJobsTest.choose(Robolectric.buildActivity(DeviceListActivity.class, ReportJobsTest.started(DeviceListActivity.class.getName()))
				.setup().get(), "golo 967490003030");
		// the configuration on the phone, as the unpacking keeps it on a licensed phone
		VehicleConfigTools.saveConfigFilePath("967490003030", Files.createTempDirectory("V10.20").toString());

		// Opening a chat with the other user as a technician brings up the remote diagnosis
		// dialog.
		ChatJobsTest.chatWith(friend, ChatMessagesJobsTest.TECHNICIAN);
		Dialog[] remote = new Dialog[1];
		until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Each pass scans all shown dialogs and keeps the last one, other than the
				// pre-check, that has an OK button.
				remote[0] = d != check && d.findViewById(R.id.diag_process_btn_ok) != null ? d : remote[0];
			}
			return remote[0] != null;
		});
		Button ok = (Button) remote[0].findViewById(R.id.diag_process_btn_ok);
		// The button reads the continue text only after the checks pass.
		until(() -> choice.getString(R.string.continuting).equals(ok.getText().toString()));
		// The tip states the cost, "2.0", which is below the seeded balance of 5.00.
		assertEquals(choice.getString(R.string.diag_process_hongbao_tips, "2.0"),
				((TextView) remote[0].findViewById(R.id.diag_process_hongbao_text_tips)).getText().toString());
		ok.performClick();
		VehicleConfig configs = server.area(VehicleConfig.class);
		// The request counts only when it carries both this user's id and this box's serial.
		until(() -> configs.remoteRequests.getOrDefault("", Collections.emptyList()).stream()
				.anyMatch(r -> u.id.equals(r.optString("user_id")) && "967490003030".equals(r.optString("serial_no"))));
	}
}
