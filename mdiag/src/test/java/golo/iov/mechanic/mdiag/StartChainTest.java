package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jess.arms.utils.DataHelper;

import common.WEApplication;

import golo.iov.mechanic.mdiag.mvp.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private static final String MAIN = "golo.iov.mechanic.mdiag.mvp.ui.activity.MainActivity";

    /** First start: straight to Main while the served config is stored; next start: its ad, skipped to Main. */
    @Test
    public void splashStoresServedConfigThenShowsItsAdAndOpensMain() throws Exception {
        StartA.startServer();
        WEApplication app = (WEApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getAppComponent().serviceManager());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        for (int i = 0; i < 200 && DataHelper.getStringSF(app, "splah_url") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://shop.example/splash", DataHelper.getStringSF(app, "splah_url"));

        SplashActivity second = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        TextView countdown = second.findViewById(R.id.tv_jump);
        for (int i = 0; i < 200 && countdown.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", countdown.getText().toString());
        second.findViewById(R.id.ll_jump).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MAIN, main.getComponent().getClassName());
    }
}
