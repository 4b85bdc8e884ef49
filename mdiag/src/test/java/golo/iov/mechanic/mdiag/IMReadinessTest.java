package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import boxa.EzCheckBox;

import com.github.mzule.activityrouter.router.Routers;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** I/M readiness on an M-Check box: the monitors the box reports, in sections named by Diag.sqlite. */
@RunWith(RobolectricTestRunner.class)
public class IMReadinessTest {
    private Application app;
    private EzCheckBox car;

    @Before
    public void setUp() throws Exception {
        // Started before the application is read, so the app's calls during setup reach the
        // server.
        StartA.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the Bluetooth scan is not stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The box is built from the serial and hardware address given here.
        car = new EzCheckBox("977390000007", "00:11:22:33:44:66");
        car.powerOn();
    }

    @After
    public void tearDown() {
        // Powered off after each test so one test's box does not answer in the next.
        car.powerOff();
    }

    @Test
    public void readinessRowsShowInSections() throws Exception {
        // MIL on with 2 codes; misfire, fuel and components supported and complete; catalyst, evaporative system,
        // oxygen sensor and its heater supported, catalyst and oxygen sensor not complete
        car.readiness = new byte[]{(byte) 0x82, 0x07, 0x65, 0x21};
        RecyclerView list = connect().findViewById(R.id.recyclerView);
        // Steps of zero seconds run only tasks that are already due; the wait ends once the
        // adapter holds the 26 rows these bytes produce.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 26, 0);
        // Measuring and laying out at 480 by 4000 binds every row; findViewByPosition returns null
        // for rows that have not been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("Status", text(list, 0, R.id.tv_im_header));
        assertEquals("Stored fault codes 2", text(list, 1, R.id.tv_im_desc) + " " + text(list, 1, R.id.tv_im_value));
        assertEquals("Monitors supported", text(list, 2, R.id.tv_im_header));
        assertEquals("Catalyst", text(list, 6, R.id.tv_im_desc));
        // Rows 6 and 7 must show icon_zhichi and icon_buzhichi, checked through their drawables.
        assertIcon(list, 6, R.mipmap.icon_zhichi);
        assertIcon(list, 7, R.mipmap.icon_buzhichi);
        assertEquals("Monitors complete", text(list, 14, R.id.tv_im_header));
        assertIcon(list, 15, R.mipmap.icon_zhichi);
        assertEquals("Catalyst", text(list, 18, R.id.tv_im_desc));
        assertIcon(list, 18, R.mipmap.icon_buzhichi);
        // Row 19 has its main block hidden.
        assertEquals(View.GONE, row(list, 19).findViewById(R.id.rl_item_main).getVisibility());
        assertIcon(list, 20, R.mipmap.icon_zhichi);
    }

    @Test
    public void boxThatDoesNotAnswerOffersToConnectAgain() throws Exception {
        connect();
        // Each try moves the clock on one second, so up to 250 simulated seconds pass before the
        // test fails; the latest dialog's message must equal MDiag_connBLEAagin.
        until(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && app.getString(R.string.MDiag_connBLEAagin).equals(shadowOf(alert).getMessage().toString());
        }, 1);
    }

    private Activity connect() throws Exception {
        // Routers.open returns true only when the URI matches a route; the intent it started is
        // then taken from the application shadow.
        assertTrue(Routers.open(app, Uri.parse("M-Diag://IM")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity im = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // The screen starts an activity for a result during setup; that result is answered with
        // RESULT_OK before the box is announced.
        shadowOf(im).receiveResult(shadowOf(im).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        car.announce(app);
        return im;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        // The class is looked up by the name in the intent's component, so the test builds
        // whichever activity the route points to.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void assertIcon(RecyclerView list, int position, int icon) {
        // Drawables loaded from the same resource share a constant state, so equal states mean the
        // row's background is that icon.
        assertEquals(app.getDrawable(icon).getConstantState(),
                row(list, position).findViewById(R.id.img_im_icon).getBackground().getConstantState());
    }

    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Runs the main looper, moving its clock on by seconds each try, until the condition holds. */
    private static void until(Callable<Boolean> condition, int seconds) throws Exception {
        // At most 250 tries with 20 ms of real sleep between them, so a failure takes about five
        // seconds plus the idling.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
