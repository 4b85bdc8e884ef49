package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import boxa.EzCheckBox;

import com.github.mzule.activityrouter.router.Routers;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Diagnosis and vehicle-check jobs of program A against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisJobsTest {
    private static final String A = "golo.iov.mechanic.mdiag.mvp.ui.activity.";
    private static final String MCHECK = "977390000007";
    private Application app;
    private EzCheckBox car;

    @Before
    public void setUp() throws Exception {
        StartA.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        car = new EzCheckBox(MCHECK, "00:11:22:33:44:66");
    }

    @After
    public void tearDown() {
        car.powerOff();
    }

    @Test
    public void ezCheckReadsCodesLiveDataAndVinAndClearsCodes() throws Exception {
        car.codes.put("P0300", true);
        car.codes.put("U0100", false);
        car.live.put(0x0305, new byte[]{(byte) 130, 0, 0, 0});
        car.live.put(0x030c, new byte[]{0x1a, (byte) 0xf8, 0, 0});
        car.live.put(0x0301, new byte[]{1, 0, 0, 0});
        car.vin = "1HGCM82633A004352";
        Activity obd = connect();

        obd.findViewById(R.id.rl_read_code).performClick();
        ActivityController<?> reading = build(next("ReadCodeActivity"));
        assertTrue(reading.get().isFinishing());
        Activity faults = build(next("FaultCodeActivity")).get();
        reading.destroy();
        RecyclerView list = faults.findViewById(R.id.recycler_data);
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
        car.live.put(0x0305, new byte[]{(byte) 135, 0, 0, 0});
        until(() -> "Engine coolant temperature 95.00 °C".equals(line(row(values, 1))), 150);
        stream.pause().stop().destroy();

        obd.findViewById(R.id.rl_vin).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "1HGCM82633A004352".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        obd.findViewById(R.id.rl_clear_code).performClick();
        until(() -> app.getString(R.string.clear_code_done).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(car.codes.isEmpty());
    }

    @Test
    public void noBoxFoundOffersToSearchAgainAndRefusedBluetoothCloses() throws Exception {
        Activity obd = open("M-Diag://Obd");
        Intent enable = shadowOf(obd).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(obd).receiveResult(enable, Activity.RESULT_OK, null);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MDiag_connBLEAagin), shadowOf(alert).getMessage().toString());

        Activity refused = open("M-Diag://Obd");
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
    }

    /** Opens the EZ check screen, allows Bluetooth and lets the search find the powered box. */
    private Activity connect() throws Exception {
        car.powerOn();
        Activity obd = open("M-Diag://Obd");
        shadowOf(obd).receiveResult(shadowOf(obd).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        car.announce(app);
        until(() -> car.device().createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
        return obd;
    }

    private static String line(View row) {
        return (text(row, R.id.tv_name) + " " + text(row, R.id.tv_value) + " " + text(row, R.id.tv_unit)).trim();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Activity open(String route) throws Exception {
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        return build(shadowOf(app).getNextStartedActivity()).get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> build(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private Intent next(String activity) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(A + activity, found[0].getComponent().getClassName());
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        until(condition, 250);
    }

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
