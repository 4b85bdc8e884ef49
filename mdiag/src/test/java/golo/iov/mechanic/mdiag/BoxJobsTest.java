/*
 * Runs program A's box screens under Robolectric against ServerA's order, config and download
 * services and a simulated Bluetooth box, BoxA. setUp registers an account, logs it in through the
 * Login screen, and then empties the started-activity queue, so each test's started and next see
 * only the screens it opened itself. Tests add boxes and software to the order service, drive the
 * activate, replace, box-list and software-choice screens, and then check the server's box records
 * and DataHelper's preferences. fill waits out the one-second window in which repeated taps are
 * dropped, until polls between main-looper drains, and searchAndFind leads the box list through
 * the Bluetooth enable request up to the point where the box is found.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import boxa.BoxA;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.utils.DataHelper;

import common.KvProvider;
import common.UserInfoManager;
import common.utils.Constant;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DiagAutoSelectSoftWareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReplaceBoxActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import servera.OrderSoapService;
import servera.PassportService;
import servera.ServerA;

/** Box jobs of program A (activate, my boxes, M-Check firmware, replace, first free software) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {
    private static final String A = "golo.iov.mechanic.mdiag.mvp.ui.activity.";
    /**
     * Three 12-digit serials: MDIAG and NEW are set up as MDIAG boxes, and MCHECK is owned as an
     * MCHECK box in searchAndFind.
     */
    private static final String MDIAG = "976190000001", MCHECK = "977390000007", NEW = "976190000002";
    private ServerA server;
    private OrderSoapService orders;
    /**
     * The user registered in setUp; its id is what the server records as a box's owner.
     */
    private PassportService.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StartA.startServer();
        orders = server.orders;
        app = RuntimeEnvironment.getApplication();
        // Phone, location and Bluetooth connect/scan permissions are granted before any screen or
        // Bluetooth search starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        UserInfoManager.getInstance().onDestory();
        user = server.passport.register("ann@example.com", "secret1", "US");
        Activity login = open("M-Diag://Login");
        type(login, R.id.edit_login_input_email, user.email);
        type(login, R.id.edit_login_input_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> UserInfoManager.getInstance().isLogin());
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @Test
    public void activateABoxChecksTheFormThenTheCode() throws Exception {
        // An unowned box that activates only with code 12345678.
        orders.addBox(MDIAG, "12345678", "MDIAG", 2, 1);
        Activity activate = open("M-Diag://ActivateBox");
        TextView hint = activate.findViewById(R.id.txt_error_hint);
        // An 11-digit serial is rejected on the screen with technician_no_serialno, before any
        // server call.
        fill(activate, R.id.btn_activate_box, "97619000000", "12345678");
        assertEquals(app.getString(R.string.technician_no_serialno), hint.getText().toString());
        fill(activate, R.id.btn_activate_box, MDIAG, "");
        assertEquals(app.getString(R.string.pwd_null), hint.getText().toString());
        // A wrong code reaches the server; the hint is updated asynchronously, and the box stays
        // without an owner.
        fill(activate, R.id.btn_activate_box, MDIAG, "87654321");
        until(() -> app.getString(R.string.technician_iden_code_wrong).equals(hint.getText().toString()));
        assertNull(orders.boxes.get(MDIAG).owner);
        // The right code gives the box the user's id as owner, closes the screen and stores the
        // serial under "serialNo".
        fill(activate, R.id.btn_activate_box, MDIAG, "12345678");
        until(activate::isFinishing);
        assertEquals(user.id, orders.boxes.get(MDIAG).owner);
        assertEquals(MDIAG, DataHelper.getStringSF(app, "serialNo"));
    }

    @Test
    public void buyLinkOpensTheShopAndRepairHandsTheBoxFileToTheDiagnosisApp() throws Exception {
        server.config.put("142", "ezdiag_amazon_url", "https://shop.example/box");
        own(MDIAG, "MDIAG");
        DataHelper.SetStringSF(app, "serialNo", MDIAG);
        // binFiles gives the box file version for a product type, and the zip is served under type
        // plus "-" plus version, here "MDIAG-1.02.003".
        orders.binFiles.put("MDIAG", "1.02.003");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The archive holds one entry at the path the repair job unpacks under the serial's
        // folder.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("DIAGNOSTIC/Configure/Download/DOWNLOAD.bin"));
            z.write("box file 1.02.003".getBytes("UTF-8"));
        }
        server.downloads.boxFiles.put("MDIAG-1.02.003", zip.toByteArray());
        PackageInfo diagApp = new PackageInfo();
        diagApp.packageName = "com.renvenix.golomasterdiag";
        // A package with this name is installed so that the repair button finds the diagnosis app.
        shadowOf(app.getPackageManager()).installPackage(diagApp);

        Activity activate = open("M-Diag://ActivateBox");
        activate.findViewById(R.id.purchase_box).performClick();
        Intent shop = started();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/?app=android", shop.getDataString());

        View repair = activate.findViewById(R.id.btn_repair_box);
        assertEquals(View.VISIBLE, repair.getVisibility());
        repair.performClick();
        // Repair starts the firmware-fix activity with the serial and unpacks DOWNLOAD.bin under
        // Constant.DIAG_GEN_PATH plus the serial.
        Intent fix = started();
        assertEquals("com.renvenix.x431pro.activity.FirmwareFixAcitvity", fix.getComponent().getClassName());
        assertEquals(MDIAG, fix.getStringExtra("serialNo"));
        assertTrue(new File(Constant.DIAG_GEN_PATH + MDIAG + "/DIAGNOSTIC/Configure/Download/DOWNLOAD.bin").isFile());
    }

    @Test
    public void myBoxesListsThemSetsTheDefaultAndOpensReplace() throws Exception {
        own(MDIAG, "MDIAG");
        own(NEW, "MDIAG");
        Activity manage = open("M-Diag://BoxManage");
        RecyclerView list = manage.findViewById(R.id.recycler_box_list);
        // Waits until both owned boxes are loaded from the server.
        until(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 1);
        assertEquals("MDIAG", text(row, R.id.tx_product_type));
        assertEquals(NEW, text(row, R.id.tx_serial_number));
        // The activation time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row, R.id.tx_activate_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.set_default_serino), text(row, R.id.tv_set_default));

        // Setting NEW as default goes through a confirmation dialog; the rows are fetched again
        // because the list is rebound after the change.
        row.findViewById(R.id.al_default).performClick();
        confirm();
        until(() -> NEW.equals(DataHelper.getStringSF(app, "serialNo")) && list.getAdapter().getItemCount() == 2
                && app.getString(R.string.default_serino).equals(text(row(list, 1), R.id.tv_set_default)));

        // Replacing row 0 (MDIAG) also asks for confirmation and passes that row's serial as
        // currentSerino.
        row(list, 0).findViewById(R.id.al_replace_box).performClick();
        confirm();
        assertEquals(MDIAG, next("ReplaceBoxActivity").getStringExtra("currentSerino"));
    }

    @Test
    public void replaceABoxMovesTheAccountToTheNewSerial() throws Exception {
        own(MDIAG, "MDIAG");
        orders.addBox(NEW, "11112222", "MDIAG", 2, 1);
        Activity replace = open("M-Diag://ReplaceBox?currentSerino=" + MDIAG);
        TextView hint = replace.findViewById(R.id.txt_error_hint);
        // A 5-digit serial is rejected on the screen with sn_num_no12.
        fill(replace, R.id.btn_replace_box, "97619", "11112222");
        assertEquals(app.getString(R.string.sn_num_no12), hint.getText().toString());
        fill(replace, R.id.btn_replace_box, NEW, "99999999");
        // The server's answer text is put into the hint as it is.
        until(() -> "wrong activation code".equals(hint.getText().toString()));
        fill(replace, R.id.btn_replace_box, NEW, "11112222");
        // The new box gets the user as owner, the old one is marked nullified, and the stored
        // default serial moves to NEW.
        until(replace::isFinishing);
        assertEquals(user.id, orders.boxes.get(NEW).owner);
        assertTrue(orders.boxes.get(MDIAG).nullified);
        assertEquals(NEW, DataHelper.getStringSF(app, "serialNo"));
    }

    @Test
    public void leavingReplaceBeforeTheAnswerDropsTheAnswer() throws Exception {
        own(MDIAG, "MDIAG");
        orders.addBox(NEW, "11112222", "MDIAG", 2, 1);
        List<Throwable> errors = new ArrayList<>();
        // Collects only NullPointerExceptions that reach RxJava's plugin error handler while the
        // answer comes back to a destroyed screen.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                if (e instanceof NullPointerException) errors.add(e);
            }
        });
        try {
            assertTrue(Routers.open(app, Uri.parse("M-Diag://ReplaceBox?currentSerino=" + MDIAG)));
            ActivityController<?> replace = Robolectric.buildActivity(ReplaceBoxActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The tap, a 500 ms wait and the destroy all happen while this thread holds the lock
            // on orders, so any code synchronizing on that object waits until the screen is gone.
            synchronized (orders) {
                fill(replace.get(), R.id.btn_replace_box, NEW, "11112222");
                Thread.sleep(500);
                replace.pause().stop().destroy();
            }
            // The server has handled the replacement once the new box has an owner, so an answer
            // is on its way.
            until(() -> orders.boxes.get(NEW).owner != null);
            // About 25 rounds of 20 ms and a looper drain give the late answer time to arrive on
            // the main thread.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Comparing with an empty list makes any NullPointerException that was recorded show
            // up in the failure message.
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Resetting the plugins keeps the handler from reaching other tests.
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void mCheckFirmwareIsFlashedOverBluetooth() throws Exception {
        byte[] firmware = new byte[2500];
        // Byte i of the image is i*7 cut to a byte, for example index 40 gives 280, stored as 24;
        // the last five bytes are then overwritten with the ASCII text " 1.01".
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        System.arraycopy(" 1.01".getBytes("US-ASCII"), 0, firmware, firmware.length - 5, 5);
        server.downloads.put("/firmware/DOWNLOAD.BIN", firmware);
        server.config.put("142", "firmware_version", "1.01");
        boolean[] stored = new boolean[1];
        // Waits for KvProvider to report success before the box is powered on and searched for.
        new KvProvider(app).getkv(new KvProvider.CallBack() {
            @Override
            public void onDbUrlSuccess(String url, String ver) {
                stored[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        until(() -> stored[0]);
        BoxA box = new BoxA(MCHECK, "1.00", "00:11:22:33:44:55");
        box.powerOn();
        try {
            searchAndFind(box, () -> { });
            // Once the box is found, the app has read its version "1.00" into the preferences and
            // shows an update dialog, which confirm accepts.
            until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("1.00", DataHelper.getStringSF(app, "firmware_version"));
            confirm();
            // Allows 2000 polls, about 40 seconds, for the box to receive the full image, which
            // must match byte for byte.
            until(() -> box.flashed != null, 2000);
            assertArrayEquals(firmware, box.flashed);
            // the box restarts with the new firmware: the program searches for it again and reads its version
            until(BluetoothAdapter.getDefaultAdapter()::isDiscovering);
            box.announce(app);
            // After the second search, the dialog title reads currDownloadVer followed by ":1.01",
            // and the box and preferences both hold the new version.
            until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && (app.getString(R.string.currDownloadVer) + ":1.01").equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
            assertEquals("1.01", box.firmware);
            assertEquals("1.01", DataHelper.getStringSF(app, "firmware_version"));
        } finally {
            // Powering off in finally runs even when an assertion above fails.
            box.powerOff();
        }
    }

    @Test
    public void aBoxThatDoesNotAnswerTheLinkIsSearchedForAgain() throws Exception {
        BoxA box = new BoxA(MCHECK, "1.00", "00:11:22:33:44:55");
        // the link Robolectric hands out fails to connect once closed
        BluetoothSocket link = box.device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The socket is set to throw on connect and then closed.
        shadowOf(link).setConnectException(new IOException("the box is out of reach"));
        link.close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is cancelled before the box announces itself, so the app's later search has to
        // start a new discovery.
        searchAndFind(box, adapter::cancelDiscovery);
        until(adapter::isDiscovering);
        // No version was ever read, so the preference stays unset.
        assertNull(DataHelper.getStringSF(app, "firmware_version"));
    }

    @Test
    @Config(shadows = UnreachableDevice.class)
    public void aBoxTheLinkCannotBeMadeToIsSearchedForAgain() throws Exception {
        BoxA box = new BoxA(MCHECK, "1.00", "00:11:22:33:44:55");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        searchAndFind(box, adapter::cancelDiscovery);
        until(adapter::isDiscovering);
        assertNull(DataHelper.getStringSF(app, "firmware_version"));
    }

    /** Bluetooth that cannot make a link to a device (switched off, or the device gone), as the system's throws. */
    @Implements(BluetoothDevice.class)
    public static class UnreachableDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Throws for every UUID, so no socket is ever returned.
            throw new IOException("Bluetooth is off");
        }
    }

    /** My boxes: update the M-Check box's firmware, let Bluetooth be switched on, search, and find the box. */
    private void searchAndFind(BoxA box, Runnable beforeFound) throws Exception {
        // The box list sends a request with ACTION_REQUEST_ENABLE for a result; answering
        // RESULT_OK lets the app go on to search.
        own(MCHECK, "MCHECK");
        Activity manage = open("M-Diag://BoxManage");
        RecyclerView list = manage.findViewById(R.id.recycler_box_list);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.rl_update_firm).performClick();
        Intent enable = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(manage).receiveResult(enable, Activity.RESULT_OK, null);
        beforeFound.run();
        box.announce(app);
    }

    @Test
    public void firstChoiceOfFreeSoftwareKeepsToTheLimits() throws Exception {
        own(MDIAG, "MDIAG");
        DataHelper.SetStringSF(app, "serialNo", MDIAG);
        orders.addSoft("S1", "BMW", "V1.00", 10, false);
        orders.addSoft("T1", "TPMS", "V1.00", 5, true);
        orders.addSoft("T2", "OIL RESET", "V1.00", 5, true);
        // as MainPresenter opens it from checkProductSysConf and queryToolSoftwareInfo: 2 programs, 1 of them a tool
        ArrayList<DiagSoftBaseInfoDTO> software = new ArrayList<>(), tools = new ArrayList<>();
        software.add(dto("S1", "BMW"));
        tools.add(dto("T1", "TPMS"));
        tools.add(dto("T2", "OIL RESET"));
        Intent intent = new Intent(app, DiagAutoSelectSoftWareActivity.class).putExtra("software", software)
                .putExtra("tools", tools).putExtra("allowSelectSoftSize", 2).putExtra("optionalSize", 1);
        Activity choose = Robolectric.buildActivity(DiagAutoSelectSoftWareActivity.class, intent).setup().get();
        ExpandableListView view = choose.findViewById(R.id.toolsoftwareListview);
        ExpandableListAdapter groups = view.getExpandableListAdapter();
        // Group 0 must be the tools, since it has a child at index 1 and only the tools list has
        // two entries.
        assertEquals(2, groups.getGroupCount());
        pick(view, 0, 0);
        // A second tool goes over optionalSize 1, so the choose_limit toast is shown.
        pick(view, 0, 1);
        assertEquals(app.getString(R.string.choose_limit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        choose.findViewById(R.id.software_check).performClick();
        // Confirming with one of two chosen leaves 2 - 1 = 1, shown through still_can_select.
        assertEquals(String.format(app.getString(R.string.still_can_select), "1"), ShadowToast.getTextOfLatestToast());
        pick(view, 1, 0);
        Thread.sleep(1100);
        choose.findViewById(R.id.software_check).performClick();
        until(choose::isFinishing);
        OrderSoapService.Box box = orders.boxes.get(MDIAG);
        assertTrue(box.freeChosen);
        // The server records the choice as made, with the tool before the software, "[T1, S1]".
        assertEquals("[T1, S1]", box.softIds.toString());
    }

    private void own(String serialNo, String type) {
        // addBox returns the box, and setting its owner directly skips the activation screen.
        orders.addBox(serialNo, "00000000", type, 2, 1).owner = user.id;
    }

    private static DiagSoftBaseInfoDTO dto(String id, String name) {
        DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
        dto.setSoftId(id);
        dto.setSoftName(name);
        return dto;
    }

    /** Taps an entry of the list, as the user does in its row. */
    private static void pick(ExpandableListView view, int group, int child) {
        // Builds the child view through the adapter, without a convertView, and taps the same
        // rtl_item the real row has.
        view.getExpandableListAdapter().getChildView(group, child, false, null, view).findViewById(R.id.rtl_item).performClick();
    }

    /** The row at that position, laid out. */
    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns only rows that exist, so the list is measured and laid out
        // first; 1600 pixels of height gives room for both boxes.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types serial and code and taps the button, after the second in which the screens drop repeated taps. */
    private static void fill(Activity activity, int button, String serial, String code) throws Exception {
        type(activity, R.id.edit_serial_number, serial);
        type(activity, R.id.edit_verification_code, code);
        // 1100 ms puts the tap past the one-second window in which repeated taps are dropped.
        Thread.sleep(1100);
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(String route) throws Exception {
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        // The route must resolve, and the activity is built from the intent the router started.
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Set after setup, so the device id is there only for calls made once the screen is up.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return activity;
    }

    private Intent started() throws Exception {
        Intent[] found = new Intent[1];
        // Each poll takes one intent off the queue and returns the first one it finds.
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    private Intent next(String activity) throws Exception {
        Intent intent = started();
        // next also checks that the intent is the named screen in program A's activity package.
        assertEquals(A + activity, intent.getComponent().getClassName());
        return intent;
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // The default of 1000 tries is about 20 seconds of 20 ms sleeps.
        until(condition, 1000);
    }

    private static void until(Callable<Boolean> condition, int tries) throws Exception {
        // Each round drains the main looper first, so the check sees the results of finished
        // background work.
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
