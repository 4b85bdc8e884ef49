/*
 * Checks MainPresenter's results through Home against the in-process ServerA, reading Home's
 * recorded fields, the adapter's tiles and shared preferences. setUp starts the server, grants
 * storage and phone-state permissions, resets UserInfoManager and builds Home, whose setup already
 * calls loadData once. Each test fills in server state (config entries, boxes, software, published
 * versions) and may log in through the real LoginActivity. It then calls a presenter method and
 * polls with until, which idles the main looper between sleeps of 20 ms.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.utils.DataHelper;

import common.AppComponent;
import common.KvProvider;
import common.UserInfoManager;
import common.WEApplication;
import common.utils.Constant;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.mvp.model.BoxManageModel;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnEntity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servera.PassportService;
import servera.ServerA;

/** The home screen's rules (MainPresenter, through Home): MainActivity itself stays closed here, its licence check refusing. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    /**
     * Serials for the two box types the tests register, MDIAG and MCHECK.
     */
    private static final String MDIAG = "976190000021", MCHECK = "977390000027";
    private ServerA server;
    private WEApplication app;
    private Home home;

    @Before
    public void setUp() throws Exception {
        server = StartA.startServer();
        app = (WEApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Called before Home is built, so the first loadData sees UserInfoManager after onDestory.
        UserInfoManager.getInstance().onDestory();
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    @Test
    public void tilesAreTheNineBuiltInOnesThenTheOperatorsInTheUsersLanguage() throws Exception {
        // The entry's title is keyed by language; the test expects the "en" title and auth 1 to
        // reach the tile.
        server.config.put("142", "home_entrance_lp", "[{\"name\":\"wiki\",\"icon\":\"https://shop.example/wiki.png\","
                + "\"url\":\"https://shop.example/wiki\",\"auth\":1,\"title\":{\"en\":\"Car wiki\",\"de\":\"Autowiki\"}}]");
        // Fetches the key-value config; loading is repeated only once the "home" preference holds
        // the wiki entry.
        new KvProvider(app).getkv(null);
        until(() -> String.valueOf(DataHelper.getStringSF(app, "home")).contains("wiki"));
        home.presenter().loadData();
        // The nine built-in tags come first, then the served tile, whose tag is null.
        assertEquals("[im, obd, special, full, shop, report, account, mine, driving, null]", tags());
        HomeEntranceEntity wiki = (HomeEntranceEntity) home.adapter.getInfos().get(9);
        assertEquals("Car wiki", wiki.getTitle());
        assertEquals("https://shop.example/wiki", wiki.getUrl());
        assertEquals(1, wiki.getAuth());
        // A built-in tile keeps its string-resource title; index 4 is the shop tile.
        assertEquals(app.getString(R.string.shop), ((HomeEntranceEntity) home.adapter.getInfos().get(4)).getTitle());
    }

    @Test
    public void theDefaultBoxRowShowsTheDefaultBoxAndItsTilesOrAsksForABox() throws Exception {
        PassportService.User user = logIn();
        // Set to true so the test can show that loading clears it.
        Constant.IS_NEDD_REFRESH = true;
        home.presenter().loadData();
        // hasDefault stays null until showDefaultSerino runs, so this wait ends on the first
        // load's answer.
        until(() -> home.hasDefault != null);
        assertFalse(home.hasDefault);
        assertTrue(home.registerAsked);
        // A user with no box gets an empty "serialNo" preference and a request to activate a box.
        assertEquals("", DataHelper.getStringSF(app, "serialNo"));
        assertFalse(Constant.IS_NEDD_REFRESH);

        // Both boxes are given to the logged-in user; MCHECK is then made the default through
        // BoxManageModel with a signed request, and code 0 is the result asserted.
        server.orders.addBox(MDIAG, "00000000", "MDIAG", 0, 0).owner = user.id;
        server.orders.addBox(MCHECK, "00000000", "MCHECK", 0, 0).owner = user.id;
        AppComponent c = app.getAppComponent();
        SetDefaultSnEntity entity = new SetDefaultSnEntity(user.id, user.token);
        entity.setSerialNo(MCHECK);
        entity.setSign();
        assertEquals(0, new BoxManageModel(c.serviceManager(), c.cacheManager(), c.gson(), app)
                .setDefaultSn(entity).toBlocking().first().getCode());
        // Reset so the wait below ends on the second load's callback and not on the old value.
        home.hasDefault = null;
        home.presenter().loadData();
        until(() -> home.hasDefault != null);
        assertTrue(home.hasDefault);
        assertEquals(MCHECK, home.products[0].getSerialNo());
        assertEquals("MCHECK", home.products[0].getPdtType());
        assertEquals(MCHECK, DataHelper.getStringSF(app, "serialNo"));
        // With an MCHECK default there are seven tiles: special and full drop out.
        assertEquals("[im, obd, shop, report, account, mine, driving]", tags());
    }

    @Test
    public void loadingStoresTheDefaultBoxAndItsSoftwareForTheScreensBehindMain() throws Exception {
        PassportService.User user = logIn();
        server.orders.addBox(MDIAG, "00000000", "MDIAG", 0, 0).owner = user.id;
        // Two software packages on the server, with only BMW bound to the box through softIds.
        server.orders.addSoft("BMW", "BMW", "V10.02", 9.9, false);
        server.orders.addSoft("AUDI", "AUDI", "V20.01", 12, false);
        server.orders.boxes.get(MDIAG).softIds.add("BMW");
        home.presenter().loadData();
        until(() -> home.hasDefault != null);
        assertEquals(MDIAG, DataHelper.getStringSF(app, "serialNo"));
        String stored = DataHelper.getStringSF(app, "diagnosInfos");
        // The stored list holds both packages, and getNoBuySoftInfo is expected to count one.
        assertTrue(stored, stored.contains("BMW") && stored.contains("AUDI"));
        assertEquals(1, DiagnosUtils.getNoBuySoftInfo(app, app.getAppComponent().gson()).size());
    }

    @Test
    public void loadingFetchesTheDefaultBoxsNewerBoxFile() throws Exception {
        PassportService.User user = logIn();
        StartA.seed(server);
        server.orders.addBox(MDIAG, "00000000", "MDIAG", 0, 0).owner = user.id;
        home.presenter().loadData();
        // Waits until DOWNLOAD.BIN exists in the box's folder under DIAG_GEN_PATH.
        until(new File(Constant.DIAG_GEN_PATH + MDIAG + "/DOWNLOAD.BIN")::isFile);
    }

    @Test
    public void updateCheckOffersANewerProgramAndTheDiagnosisAppWhenItIsMissing() throws Exception {
        // The final flag of the published version is expected back as isBanNotUpdate.
        server.versions.publish("142", "1.0.1", "fixes", "https://downloads.example/mdiag-1.0.1.apk", true);
        home.presenter().checkGoloUpdate();
        until(() -> home.update != null);
        assertEquals("1.0.1", home.update.getVision_no());
        assertEquals("https://downloads.example/mdiag-1.0.1.apk", home.update.getUrl());
        assertTrue(home.update.isBanNotUpdate);
        // before is false because the presenter passed isBefore false, so Home started the
        // download at once.
        assertFalse(home.before);

        home.update = null;
        // A version of the diagnosis app is published under its own app id, and a serial is stored
        // before intoObd runs.
        server.versions.publish(Constant.X431_Golo_Diag_APP_ID, "3.2", "diagnosis", "https://downloads.example/diag.apk", false);
        DataHelper.SetStringSF(app, "serialNo", MDIAG);
        home.presenter().intoObd(true);
        // The dialog is already open when intoObd returns; the update info arrives later with
        // isBefore true.
        assertTrue(home.updateDialog);
        until(() -> home.update != null);
        assertEquals("https://downloads.example/diag.apk", home.update.getUrl());
        assertFalse(home.update.isBanNotUpdate);
        assertTrue(home.before);
    }

    private String tags() {
        List<String> tags = new ArrayList<>();
        for (Object tile : home.adapter.getInfos()) tags.add(((HomeEntranceEntity) tile).getTag());
        return tags.toString();
    }

    private PassportService.User logIn() throws Exception {
        PassportService.User user = server.passport.register("main@example.com", "secret1", "US");
        assertTrue(Routers.open(app, Uri.parse("M-Diag://Login")));
        // The login screen is built from the intent the router started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The device id is set on the telephony shadow before the login button is clicked.
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        ((TextView) login.findViewById(R.id.edit_login_input_email)).setText(user.email);
        ((TextView) login.findViewById(R.id.edit_login_input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> UserInfoManager.getInstance().isLogin());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return user;
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Up to 1000 tries, each idling the looper and then sleeping 20 ms.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
