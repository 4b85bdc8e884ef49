/*
 * Drives the app end to end under Robolectric, with a local server from StartA and a simulated
 * Bluetooth box for each test. Screens are opened through router URIs, and every activity they
 * start is rebuilt from the shadow application's queue of started intents. The helpers started,
 * next and drain consume that queue in order, so an unexpected intent left queued makes the next
 * next() fail on its class name. Asynchronous work is awaited by until, which idles the main
 * looper and polls a condition. The user session singleton, the "serialNo" preference and the
 * folders under the storage root set in setUp are shared between the app and the test.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import boxa.EzCheckBox;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.jess.arms.utils.DataHelper;

import common.UserInfoManager;
import common.utils.Constant;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import servera.PassportService;
import servera.ServerA;

/** Diagnosis and vehicle-check jobs of program A against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisJobsTest {
    /**
     * Package prefix of the activity classes; next() appends a simple class name to it and
     * compares the result with the started component.
     */
    private static final String A = "golo.iov.mechanic.mdiag.mvp.ui.activity.";
    /**
     * MCHECK is the serial given to the simulated check box, MDIAG the serial stored as the user's
     * box, and DIAG_APP the package the diagnosis app is installed and launched under.
     */
    private static final String MCHECK = "977390000007", MDIAG = "976190000001", DIAG_APP = "com.renvenix.golomasterdiag";
    /**
     * Path, relative to the storage root, under which vehicle packages sit; the softpackage_id
     * extra is expected to equal it plus the package name.
     */
    private static final String VEHICLES = "/renvenix/golo_master_cn/" + MDIAG + "/DIAGNOSTIC/VEHICLES/";
    /**
     * A new server is started in each setUp, so anything a test registers on it is set up again by
     * the next test.
     */
    private ServerA server;
    private Application app;
    /**
     * Created unpowered in setUp; connect() powers it on and tearDown powers it off.
     */
    private EzCheckBox car;

    @Before
    public void setUp() throws Exception {
        server = StartA.startServer();
        app = RuntimeEnvironment.getApplication();
        // Grants phone-state, location and Bluetooth permissions up front so the app sees them as
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The second argument is the address the box is known by over Bluetooth.
        car = new EzCheckBox(MCHECK, "00:11:22:33:44:66");
        // The session singleton outlives a single test, so any sign-in left by an earlier test is
        // dropped here.
        UserInfoManager.getInstance().onDestory();
        // the program keeps the storage root it saw first (Constant): the device keeps it too
        File root = new File(Constant.DIAG_GEN_PATH).getParentFile().getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so the next test starts with the box powered off.
        car.powerOff();
    }

    @Test
    public void ezCheckReadsCodesLiveDataAndVinAndClearsCodes() throws Exception {
        // The boolean decides the state column: true is expected to show as Current and false as
        // Pending.
        car.codes.put("P0300", true);
        car.codes.put("U0100", false);
        // Each live entry is four bytes under a numeric key; the three entries are expected to
        // give three rows in the data stream list.
        car.live.put(0x0305, new byte[]{(byte) 130, 0, 0, 0});
        car.live.put(0x030c, new byte[]{0x1a, (byte) 0xf8, 0, 0});
        car.live.put(0x0301, new byte[]{1, 0, 0, 0});
        car.vin = "1HGCM82633A004352";
        Activity obd = connect();

        // The reading screen starts the fault screen and finishes itself; both are built in that
        // order before the reading controller is destroyed.
        obd.findViewById(R.id.rl_read_code).performClick();
        ActivityController<?> reading = build(next("ReadCodeActivity"));
        assertTrue(reading.get().isFinishing());
        Activity faults = build(next("FaultCodeActivity")).get();
        reading.destroy();
        RecyclerView list = faults.findViewById(R.id.recycler_data);
        // Waits for both codes; row() then lays the list out so its row views exist.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("P0300", text(row, R.id.tv_code));
        assertEquals("Current", text(row, R.id.tv_state));
        assertEquals("Random/multiple cylinder misfire detected", text(row, R.id.tv_des));
        assertEquals("U0100", text(row(list, 1), R.id.tv_code));
        assertEquals("Pending", text(row(list, 1), R.id.tv_state));

        obd.findViewById(R.id.rl_data_stream).performClick();
        ActivityController<?> stream = build(next("DataStreamActivity"));
        Activity live = stream.get();
        RecyclerView values = live.findViewById(R.id.recycler_data);
        until(() -> values.getAdapter() != null && values.getAdapter().getItemCount() == 3);
        assertEquals("Malfunction indicator lamp On", line(row(values, 0)));
        assertEquals("Engine coolant temperature 90.00 °C", line(row(values, 1)));
        assertEquals("Engine speed 1726.00 rpm", line(row(values, 2)));
        // Raising the first byte by 5 while the stream screen is open must show as 5 degrees more;
        // the 150 tries allow about 3 s of sleeps for the screen to read again.
        car.live.put(0x0305, new byte[]{(byte) 135, 0, 0, 0});
        until(() -> "Engine coolant temperature 95.00 °C".equals(line(row(values, 1))), 150);
        // Ends the stream screen's lifecycle before the next function is used.
        stream.pause().stop().destroy();

        // The VIN is expected as the message of the latest alert dialog.
        obd.findViewById(R.id.rl_vin).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "1HGCM82633A004352".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // Clearing shows the clear_code_done message, and the box's code map must be empty
        // afterwards.
        obd.findViewById(R.id.rl_clear_code).performClick();
        until(() -> app.getString(R.string.clear_code_done).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(car.codes.isEmpty());
    }

    @Test
    public void noBoxFoundOffersToSearchAgainAndRefusedOrMissingBluetoothCloses() throws Exception {
        // The car is never powered here, so the search finds nothing; the screen first asks to
        // enable Bluetooth.
        Activity obd = open("M-Diag://Obd");
        Intent enable = shadowOf(obd).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(obd).receiveResult(enable, Activity.RESULT_OK, null);
        // Ending discovery with no box found shows the search-again dialog.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MDiag_connBLEAagin), shadowOf(alert).getMessage().toString());

        Activity refused = open("M-Diag://Obd");
        // Cancelling the enable request finishes this second instance of the screen.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity none = open("M-Diag://Obd");
        // Takes every result request in turn and checks that none is the enable request, since the
        // adapter reports no Bluetooth.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(none).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, i.intent.getAction());
        }
        assertTrue(none.isFinishing());
    }

    @Test
    public void fullSystemDiagnosisStartsTheDiagnosisAppOrOpensDetailsPurchaseAndUpgrade() throws Exception {
        boughtSoftware();
        installDiagnosisApp();
        Activity diag = open("M-Diag://VehicleDiagnose");
        RecyclerView grid = diag.findViewById(R.id.recycler_diag_gridView);
        // Three cells are expected, two bought packages and the purchase cell last; drain then
        // drops the screens started while the grid loaded.
        until(() -> grid.getAdapter().getItemCount() == 3);
        drain();
        assertEquals(app.getString(R.string.purchase_more_softWare), text(row(grid, 2), R.id.grid_item));

        // Coordinates held in these static fields are expected back as extras on the launch
        // intent.
        TechnicianConfig.technician_lat = "22.5431";
        TechnicianConfig.technician_lon = "114.0579";
        // Cell 1 holds the downloaded package, so the click launches the diagnosis activity in
        // DIAG_APP with the request action, the box serial, the package path and the session
        // token.
        row(grid, 1).performClick();
        Intent run = started();
        assertEquals(DIAG_APP + "/com.renvenix.x431pro.activity.diagnose.DiagnoseActivity", run.getComponent().flattenToString());
        assertEquals("22.5431", run.getStringExtra("technician_lat"));
        assertEquals("114.0579", run.getStringExtra("technician_lon"));
        assertEquals("golomaster.diagnostic.request", run.getAction());
        assertEquals("BMW", run.getStringExtra("car_name"));
        assertEquals(MDIAG, run.getStringExtra("serial_num"));
        assertEquals(VEHICLES + "BMW", run.getStringExtra("softpackage_id"));
        assertEquals(UserInfoManager.getInstance().getToken(), run.getStringExtra("token"));

        // Cell 0 holds the bought package that has no local path, so it opens the details screen
        // with isTool "0".
        row(grid, 0).performClick();
        Intent details = next("SoftwareDetailsActivity");
        assertEquals("S2", details.getStringExtra("softId"));
        assertEquals("0", details.getStringExtra("isTool"));
        row(grid, 2).performClick();
        next("PurchaseSoftwareActivity");
        // The title bar's right button opens the upgrade screen with only the downloaded entries,
        // the vehicle package and the tool, in the order they were saved.
        diag.findViewById(R.id.titlebar_right_layout).performClick();
        Intent upgrade = next("UpdateSoftwareActivity");
        assertEquals("0", upgrade.getStringExtra("isTool"));
        List<String> local = new ArrayList<>();
        for (Object dto : (List<?>) upgrade.getSerializableExtra("list")) local.add(((DiagSoftBaseInfoDTO) dto).getSoftName());
        assertEquals("[BMW, OIL RESET]", local.toString());
    }

    @Test
    public void missingDiagnosisAppIsOfferedForInstall() throws Exception {
        boughtSoftware();
        // The server serves the APK bytes under the same path as the published download URL.
        server.versions.publish("143", "2.0.1", "Faster scans", "https://downloads.example/apk/GoloMasterDiag.apk", false);
        server.downloads.put("/apk/GoloMasterDiag.apk", new byte[]{'P', 'K', 3, 4});
        // External storage is reported as mounted for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity diag = open("M-Diag://VehicleDiagnose");
        RecyclerView grid = diag.findViewById(R.id.recycler_diag_gridView);
        until(() -> grid.getAdapter().getItemCount() == 3);
        drain();
        // The diagnosis app is not installed in this test, so clicking the downloaded package
        // shows the update dialog; its text is awaited because the version info comes from the
        // server.
        row(grid, 1).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView content = offer.findViewById(R.id.tv_content_update_dialog);
        until(() -> content.getText().toString().contains("2.0.1") && content.getText().toString().contains("Faster scans"));
        // The download button is expected to end in an ACTION_VIEW intent with the APK MIME type
        // pointing at the downloaded file name.
        offer.findViewById(R.id.btn_download_update_dialog).performClick();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("GoloMasterDiag.apk"));
    }

    @Test
    public void specialToolsStartTheDownloadedToolAndOpenDetailsOfAnother() throws Exception {
        boughtSoftware();
        installDiagnosisApp();
        Activity tools = open("M-Diag://SpecialTools");
        RecyclerView list = tools.findViewById(R.id.recycler_diag_gridView);
        // Two tools are listed: row 0 is the downloaded one and launches with its package id
        // rather than a path, and row 1 opens its details with isTool "1".
        until(() -> list.getAdapter().getItemCount() == 2);
        drain();
        row(list, 0).performClick();
        Intent run = started();
        assertEquals("com.renvenix.x431pro.activity.diagnose.DiagnoseActivity", run.getComponent().getClassName());
        assertEquals("OIL RESET", run.getStringExtra("car_name"));
        assertEquals("RESET_OIL", run.getStringExtra("softpackage_id"));
        row(list, 1).performClick();
        Intent details = next("SoftwareDetailsActivity");
        assertEquals("T2", details.getStringExtra("softId"));
        assertEquals("1", details.getStringExtra("isTool"));
    }

    @Test
    public void diagnosisWithoutAnActivatedBoxAsksToActivate() throws Exception {
        boughtSoftware();
        installDiagnosisApp();
        Activity diag = open("M-Diag://VehicleDiagnose");
        RecyclerView grid = diag.findViewById(R.id.recycler_diag_gridView);
        until(() -> grid.getAdapter().getItemCount() == 3);
        drain();
        // The stored serial is cleared only after the grid has loaded, so the click must ask to
        // activate instead of launching.
        DataHelper.SetStringSF(app, "serialNo", "");
        row(grid, 1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.activate_now), shadowOf(ask).getMessage().toString());
        // The positive button opens the activation screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next("ActivateBoxActivity");
    }

    @Test
    public void obdAndImReadinessOnAnMDiagBoxStartTheDiagnosisAppWithEobd() throws Exception {
        // Sets the box serial without signing in and creates the EOBD2 package folder with a
        // version subfolder under the box's vehicle path.
        DataHelper.SetStringSF(app, "serialNo", MDIAG);
        new File(Constant.DIAG_GEN_PATH + MDIAG + "/DIAGNOSTIC/VEHICLES/EOBD2/V1.20").mkdirs();
        installDiagnosisApp();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        drain();
        for (boolean im : new boolean[]{false, true}) {
            home.presenter().intoObd(im);
            Intent run = started();
            assertEquals(DIAG_APP + "/com.renvenix.x431pro.activity.diagnose.DiagnoseActivity", run.getComponent().flattenToString());
            assertEquals("EOBD", run.getStringExtra("car_name"));
            assertEquals("EOBD2", run.getStringExtra("softpackage_id"));
            assertEquals("V1.20", run.getStringExtra("version_list"));
            assertEquals(MDIAG, run.getStringExtra("serial_num"));
            // The default of !im makes the check fail when the extra is missing.
            assertEquals(im, run.getBooleanExtra("isImDiag", !im));
        }
        // Without the EOBD package on the box's folder nothing starts and the user is told so.
        new File(Constant.DIAG_GEN_PATH + MDIAG + "/DIAGNOSTIC/VEHICLES/EOBD2/V1.20").delete();
        new File(Constant.DIAG_GEN_PATH + MDIAG + "/DIAGNOSTIC/VEHICLES/EOBD2").delete();
        home.presenter().intoObd(false);
        // Besides the toast, the queue of started activities must stay empty.
        assertEquals("not support for obd", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * A signed-in owner of an M-Diag box with BMW (downloaded) and AUDI bought, and two tools: oil reset (downloaded)
     * and TPMS; the local list as the home screen saves it.
     */
    private void boughtSoftware() throws Exception {
        // Registers the user, and lets the order service map this user's id to its token; any
        // other id maps to null.
        PassportService.User user = server.passport.register("ann@example.com", "secret1", "US");
        server.orders.tokenOf = id -> id.equals(user.id) ? user.token : null;
        // Signs in through the login screen and waits until the session singleton reports a login.
        Activity login = open("M-Diag://Login");
        ((TextView) login.findViewById(R.id.edit_login_input_email)).setText(user.email);
        ((TextView) login.findViewById(R.id.edit_login_input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> UserInfoManager.getInstance().isLogin());
        drain();
        server.orders.addBox(MDIAG, "00000000", "MDIAG", 2, 1).owner = user.id;
        server.orders.addSoft("S1", "BMW", "V1.00", 10, false);
        server.orders.addSoft("S2", "AUDI", "V1.00", 10, false);
        server.orders.boxes.get(MDIAG).softIds.addAll(Arrays.asList("S1", "S2"));
        DataHelper.SetStringSF(app, "serialNo", MDIAG);
        // Entries given a local path count as downloaded; the others are bought but not on the
        // device.
        List<DiagSoftBaseInfoDTO> local = new ArrayList<>();
        local.add(soft("S1", "S1", "BMW", VEHICLES + "BMW"));
        local.add(soft("S2", "S2", "AUDI", null));
        local.add(soft("T1", "RESET_OIL", "OIL RESET", "/renvenix/golo_master_cn/" + MDIAG + "/DIAGNOSTIC/RESET/OIL"));
        local.add(soft("T2", "RESET_TPMS", "TPMS", null));
        DiagnosUtils.saveDiagnosSoftList(app, new Gson(), local);
    }

    /**
     * Builds a purchased entry; with a local path it also sets the local version and the
     * downloadable flag, and creates the folder under the storage root.
     */
    private static DiagSoftBaseInfoDTO soft(String id, String packageId, String name, String localPath) {
        DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
        dto.setSoftId(id);
        dto.setSoftPackageId(packageId);
        dto.setSoftName(name);
        dto.setVersionNo("V1.00");
        dto.setLanId("1002");
        dto.setPurchased(1);
        if (localPath != null) {
            dto.setLocalPath(localPath);
            dto.setLocalVersionNo("V1.00");
            dto.setIsDownloadable(1);
            new File(Environment.getExternalStorageDirectory() + localPath).mkdirs();
        }
        return dto;
    }

    private void installDiagnosisApp() {
        PackageInfo diagApp = new PackageInfo();
        diagApp.packageName = DIAG_APP;
        // Registering the package with the shadow package manager makes the app see it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(diagApp);
    }

    /** Drops the screens started so far (such as the storage permission request). */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * A one-element array lets the lambda hand out the intent it took; each call consumes the next
     * started intent, and the test fails once until runs out of tries.
     */
    private Intent started() throws Exception {
        Intent[] found = new Intent[1];
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Opens the EZ check screen, allows Bluetooth and lets the search find the powered box. */
    private Activity connect() throws Exception {
        // Powers the box on before the screen searches, accepts the enable request, announces the
        // box and waits until a socket on the standard serial-port UUID is connected.
        car.powerOn();
        Activity obd = open("M-Diag://Obd");
        shadowOf(obd).receiveResult(shadowOf(obd).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        car.announce(app);
        until(() -> car.device().createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
        return obd;
    }

    /**
     * Joins name, value and unit with spaces; trim drops the trailing space when the unit is
     * empty, as in "Malfunction indicator lamp On".
     */
    private static String line(View row) {
        return (text(row, R.id.tv_name) + " " + text(row, R.id.tv_value) + " " + text(row, R.id.tv_unit)).trim();
    }

    /**
     * Measures and lays out the list at 480 by 1600 so the layout manager creates row views; a row
     * that is not laid out comes back null, and the NullPointerException this causes inside until
     * is swallowed.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Routers.open returns false when no route matches, and the assertion message then names the
     * route; the device id is set after setup, once the activity exists.
     */
    private Activity open(String route) throws Exception {
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        Activity activity = build(shadowOf(app).getNextStartedActivity()).get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> build(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /**
     * Consumes the next started intent and checks that it targets the given activity.
     */
    private Intent next(String activity) throws Exception {
        Intent intent = started();
        assertEquals(A + activity, intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With 1000 tries, the sleeps alone add up to about 20 s before the test fails.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        until(condition, 1000);
    }

    /**
     * Each try idles the main looper first so posted work runs, then checks; a
     * NullPointerException counts as not yet, while any other exception propagates.
     */
    private static void until(Callable<Boolean> condition, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            idle();
            try {
                if (condition.call()) return;
            } catch (NullPointerException e) {
                // not shown yet
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
