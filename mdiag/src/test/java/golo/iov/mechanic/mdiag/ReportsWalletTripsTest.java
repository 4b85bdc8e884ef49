/*
 * Robolectric tests cover program A's report list and report pages, routed web pages, wallet
 * creation, coin account and trip screen, run against the server from StartA.startServer(). Each
 * test begins with the user whom signIn has logged in. Screens are opened by route through Routers
 * and built with Robolectric; open, start and started turn routes and started intents into live
 * activities. Asynchronous work is awaited by until, which idles the main looper and polls a
 * condition, and row forces a layout before reading a list row. The trip test uses BoxA and
 * BoxDrive to feed live data and trip events to the trip screen.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.DataHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import boxa.BoxA;
import boxa.BoxDrive;

import common.UserInfoManager;
import common.WEApplication;
import common.pocket.GenerateKey;
import common.utils.EncryptUtil;
import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.DataStreamSqlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.ui.activity.TravelActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.CipherException;

import servera.PassportService;
import servera.ServerA;

/** Program A's reports, web pages, wallet, coin account and trips. */
@RunWith(RobolectricTestRunner.class)
public class ReportsWalletTripsTest {
    /**
     * Serial stored as serialNo for the app; the report list shows only this box's reports, and
     * the tile web page carries it as sn.
     */
    private static final String BOX = "977390000009";
    private ServerA server;
    private WEApplication app;
    private PassportService.User user;

    @Before
    public void signIn() throws Exception {
        // The server must be up before the login call below reaches it; permissions and mounted
        // storage are set up front so screens that check them proceed.
        server = StartA.startServer();
        app = (WEApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = server.passport.register("ann@mail.example", "secret88", "US");
        Map<String, String> m = new HashMap<>();
        m.put("login_key", user.email);
        // The login service receives the MD5 of the password, not the plain text.
        m.put("password", EncryptUtil.MD5("secret88"));
        // toBlocking().first() waits synchronously for the one login answer, so the login data is
        // stored before any test body runs.
        BaseResult<LoginData> r = app.getAppComponent().serviceManager().getLoginService()
                .login(HttpParamsUtils.getRequestParamsMap("passport_service.login", m)).toBlocking().first();
        UserInfoManager.getInstance().setLoginData(r.getData());
        DataHelper.SetStringSF(app, "serialNo", BOX);
    }

    @Test
    public void reportsPageAndRefreshThenOneOpensAndIsShared() throws Exception {
        // Twelve reports for the box, with only the first flagged true, plus one report for
        // another box that must never appear, so the full list stops at exactly 12.
        for (int i = 1; i <= 12; i++) server.reports.add(BOX, "Report " + i, "2026-01-" + (10 + i), i == 1);
        server.reports.add("976190000001", "Other box", "2026-02-01", false);
        Activity list = open("M-Diag://ReportList");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The first page holds at least ten rows, newest first, so Report 12 sits at the top.
        until(() -> rows.getAdapter().getItemCount() >= 10);
        assertEquals("Report 12", text(row(rows, 0), R.id.txt_car_series));
        // Scrolling to the last row asks for the next page; it is repeated on each poll until all
        // 12 rows are loaded.
        until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 12;
        });
        assertEquals("Report 1", text(row(rows, 11), R.id.txt_car_series));
        // Report 1, the one added with the flag set to true, is expected to have its img_is_write
        // view hidden.
        assertEquals(View.GONE, row(rows, 11).findViewById(R.id.img_is_write).getVisibility());

        // The value returned by add is the base of the URL that the report page loads.
        String newest = server.reports.add(BOX, "Report 13", "2026-01-23", false);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        until(() -> "Report 13".equals(text(row(rows, 0), R.id.txt_car_series)));
        assertEquals("Report 12", text(row(rows, 1), R.id.txt_car_series));

        row(rows, 0).performClick();
        Activity page = start(started());
        // Expected page URL: the report's base, then the user id, then source=1.
        String shown = newest + "/golo_user_id/" + user.id + "&source=1";
        assertEquals(shown, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the page from the server to check its body; a Scanner with the \A delimiter
        // reads the whole stream as a single token.
        String html = new java.util.Scanner(new java.net.URL(shown).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h1>Report 13</h1><p>Box " + BOX + "</p><p>Date 2026-01-23</p><p>Not repaired</p>"));
        // The title bar's right button opens the share dialog, and the Facebook share is read back
        // from the list that UMShareAPI keeps.
        page.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_facebook).performClick();
        List<ShareAction> shared = UMShareAPI.get(page).getShared();
        ShareAction last = shared.get(shared.size() - 1);
        assertEquals(SHARE_MEDIA.FACEBOOK, last.getPlatform());
        assertEquals(shown, last.getWeb().toUrl());
        // The copy option puts the same URL on the clipboard as a URI item.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clip.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void webPagesOfTheShopAndOfHomeTilesCarryTheirTitleAndParameters() throws Exception {
        // With type=2, the title comes from the shop string and the URL is loaded unchanged.
        Activity shop = open("M-Diag://WebView?loadUrl=https://shop.example/&type=2");
        assertEquals(app.getString(R.string.shop), text(shop.getWindow().getDecorView(), R.id.titlebar_middle_title_text));
        assertEquals("https://shop.example/", shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
        // The inner URL is encoded so that its own x=1 query is not read as a route parameter.
        // With type=5 and a title parameter, the page shows that title and the URL gains the user,
        // language, app id, box serial and token.
        Activity tile = open("M-Diag://WebView?loadUrl=" + Uri.encode("https://shop.example/tile?x=1") + "&type=5&title=Tips");
        String url = shadowOf((WebView) tile.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("Tips", text(tile.getWindow().getDecorView(), R.id.titlebar_middle_title_text));
        // The lan value is not checked, so the URL is asserted in two parts around it.
        assertTrue(url, url.startsWith("https://shop.example/tile?x=1&user_id=" + user.id + "&lan="));
        assertTrue(url, url.contains("&app_id=142&sn=" + BOX + "&token=" + user.token));
    }

    @Test
    public void walletNeedsAGoodPasswordThenItsKeystoreOpensWithItAndItsAddressIsBound() throws Exception {
        Activity gen = open("M-Diag://Generate?source=0");
        // A seven-character password is refused with the size-error toast before the two entries
        // are compared.
        confirm(gen, "short12", "short12");
        assertEquals(app.getString(R.string.text_size_error), ShadowToast.getTextOfLatestToast());
        // The entries differ only in their last character, which is enough for the mismatch toast.
        confirm(gen, "long-enough", "long-enoug");
        assertEquals(app.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        confirm(gen, "long-enough", "long-enough");
        // Waits, with up to 2000 polls, for the ledger to record a wallet address for this user
        // after the good password.
        until(() -> server.ledger.wallets.containsKey(user.id), 2000);
        String address = server.ledger.wallets.get(user.id);
        // The stored login data must be updated to carry the same address.
        until(() -> address.equals(UserInfoManager.getInstance().getLoginData().getWallet()));
        // Exactly one keystore file ending in priv.json is expected in the launchain folder of the
        // app's files dir.
        File[] stores = new File(app.getFilesDir(), "launchain").listFiles((d, n) -> n.endsWith("priv.json"));
        assertEquals(1, stores.length);
        // Opening the keystore with the right password must return the address that was bound.
        assertEquals(address, new GenerateKey().getPrikeyFromKeystore("long-enough", stores[0]));
        // This password differs only in the case of its last letter; the failure arrives as an
        // IOException whose cause is web3j's CipherException.
        try {
            new GenerateKey().getPrikeyFromKeystore("long-enougH", stores[0]);
            fail("a wrong password opened the keystore");
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof CipherException);
        }

        // With source=1 the screen offers a skip button, which finishes this screen and starts
        // ActivateBoxActivity.
        Activity skip = open("M-Diag://Generate?source=1");
        skip.findViewById(R.id.btn_ignore).performClick();
        assertTrue(skip.isFinishing());
        assertTrue(started().getComponent().getClassName().endsWith("ActivateBoxActivity"));
    }

    @Test
    public void accountShowsBalanceAndADaysEntriesAndItsHelpMenuOpensWithdraw() throws Exception {
        // Waits until KvProvider reports success before the account screen opens.
        loadRemoteSettings();
        // Ledger times are epoch seconds; midnight returns the start of a day in the same unit.
        long today = midnight(0), yesterday = midnight(-1);
        // Today's entries are 10 and -3 and yesterday's is 5, so the balance is 12 and today's
        // list has two rows; the other user's 100 counts in neither.
        server.ledger.book(user.id, "10", "Reward for a report", today + 3600);
        server.ledger.book(user.id, "-3", "Software bought", today + 7200);
        server.ledger.book(user.id, "5", "Sign-up gift", yesterday + 60);
        server.ledger.book("someone-else", "100", "Not hers", today + 60);
        Activity account = open("M-Diag://Account");
        RecyclerView rows = account.findViewById(R.id.recler);
        until(() -> "12".equals(text(account.getWindow().getDecorView(), R.id.account_total)));
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("10token", text(row(rows, 0), R.id.tv_coins));

        // The calendar button opens a dialog. Its listener is read by reflection from the
        // CalendarView's delegate and called with yesterday's year, zero-based month and day, as
        // picking that day would.
        account.findViewById(R.id.calender).performClick();
        CalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calender);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(yesterday * 1000);
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        pick.onSelectedDayChange(calendar, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Yesterday's list holds only the sign-up gift.
        until(() -> rows.getAdapter().getItemCount() == 1 && "Sign-up gift".equals(text(row(rows, 0), R.id.tv_descrip)));

        // The help menu's withdraw item starts a web screen whose title and page are checked next.
        account.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.withdraw).performClick();
        Activity withdraw = start(started());
        assertEquals(app.getString(R.string.withdraw), text(withdraw.getWindow().getDecorView(), R.id.titlebar_middle_title_text));
        String url = shadowOf((WebView) withdraw.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://shop.example/wallet/withdraw", url);
        String html = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h1>Withdraw</h1><p>Tokens are withdrawn"));
    }

    @Test
    public void tripsShowLiveDataFromTheBoxAndAFinishedTripIsUploadedAndListed() throws Exception {
        // Builds a two-row data-stream database in the cache dir and serves its bytes at the
        // database download path, so the trip screen can name and scale the values the box sends.
        File built = new File(app.getCacheDir(), "built.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(built, null);
        db.execSQL("create table datastreams_en (id text, description text, unit text, a2 text, sel text)");
        db.execSQL("insert into datastreams_en values ('0x030b', 'Vehicle speed', 'km/h', 'b0', ''), "
                + "('0x0305', 'Coolant temperature', '°C', 'b0-40', '')");
        db.close();
        server.downloads.put("/db/Diag.sqlite", Files.readAllBytes(built.toPath()));
        // Sets over_speed to 110; two of the three speeds sent below exceed it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("over_speed", 110).commit();
        BoxA box = new BoxA(BOX, "1.00", "00:11:22:33:44:66");
        // The socket is taken from the box before the screen opens, and blockConnect holds its
        // connect until unblockConnect.
        BluetoothSocket link = box.device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(link).blockConnect(); // the link comes up slowly
        try {
            assertTrue(Routers.open(app, Uri.parse("M-Diag://Travel")));
            ActivityController<TravelActivity> screen = Robolectric.buildActivity(TravelActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            Activity travel = screen.get();
            // The screen's first request for a result is answered with RESULT_OK.
            Intent enable = shadowOf(travel).getNextStartedActivityForResult().intent;
            shadowOf(travel).receiveResult(enable, Activity.RESULT_OK, null);
            // db_local_ver turns to "1" once the served database is taken; the box is announced
            // only after that.
            until(() -> "1".equals(DataHelper.getStringSF(app, "db_local_ver")), 2000);
            box.announce(app);
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing has been written to the socket while its connect is blocked.
            assertEquals(0, shadowOf(link).getOutputStreamSink().available()); // the live-data request waits for the link
            // Powering the box on and releasing the connect lets the screen reach the connected
            // state.
            box.powerOn();
            shadowOf(link).unblockConnect();
            until(() -> shows(travel.getWindow().getDecorView(), "Bluetooth Connected"));
            BoxDrive drive = new BoxDrive(box);
            RecyclerView live = travel.findViewById(R.id.data_stream);
            int[] speeds = {120, 100, 130};
            for (int kmh : speeds) {
                // Each raw value is shifted into the top byte. Speed has formula b0 and is
                // expected as, for example, "120.00km/h". Coolant's raw 130 is expected as
                // 90.00°C, matching its b0-40 formula.
                drive.live(0x030b, kmh << 24, 0x0305, 130 << 24);
                until(() -> live.getAdapter() != null && value(live, "Vehicle speed").equals(kmh + ".00km/h"));
            }
            assertEquals("90.00°C", value(live, "Coolant temperature"));

            // The pause puts time between the trip's start and its end.
            drive.tripStarted();
            Thread.sleep(300);
            // The assertions below expect speeding 2, duration 1h3min, and the upload to carry
            // 1234 as 12.34 mileage and 56 as 0.56 fuel.
            drive.tripEnded(7, 3725000, 1767600000L, 1234, 1, 56, 3, 2, 4, 60);
            until(() -> "2".equals(text(travel.getWindow().getDecorView(), R.id.tv_speeding)));
            assertEquals("1h3min", text(travel.getWindow().getDecorView(), R.id.tv_duration));
            RecyclerView trips = travel.findViewById(R.id.recycle);
            until(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() == 1, 2000);
            // The uploaded trip is read from the server; mileage and fuel come as nested maps
            // holding a value key.
            Map<String, Object> trip = server.trips.trips.get(0);
            assertEquals("7", trip.get("trip_id"));
            assertEquals(user.id, trip.get("golo_id"));
            assertEquals("12.34", ((Map<?, ?>) trip.get("trip_mileage")).get("value"));
            assertEquals("0.56", ((Map<?, ?>) trip.get("fuel_consumption")).get("value"));
            assertEquals("2", text(row(trips, 0), R.id.speed));
            assertEquals("3", text(row(trips, 0), R.id.tv_acc));
            assertEquals("1h3min", text(row(trips, 0), R.id.tv_duration));
            // Once the screen is destroyed, no receiver for ACTION_FOUND remains registered.
            screen.pause().stop().destroy(); // closed, the screen no longer hears the box search
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());
        } finally {
            // Powered off in finally, so the box stops even when an assertion fails.
            box.powerOff();
        }
    }

    /**
     * Scans the adapter's entities for the named description and joins value and unit. It returns
     * an empty string when no row matches yet, so polling goes on instead of throwing.
     */
    private static String value(RecyclerView live, String name) {
        for (Object o : ((DefaultAdapter<?>) live.getAdapter()).getInfos()) {
            DataStreamSqlEntity d = (DataStreamSqlEntity) o;
            if (name.equals(d.getDescription())) return d.getValue() + d.getUnit();
        }
        return "";
    }

    private void loadRemoteSettings() throws Exception {
        // A one-element array lets the anonymous callback set the flag; onFailure leaves it false,
        // so until times out.
        boolean[] done = new boolean[1];
        new common.KvProvider(app).getkv(new common.KvProvider.CallBack() {
            @Override
            public void onDbUrlSuccess(String url, String ver) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        until(() -> done[0]);
    }

    /**
     * Local midnight of today, moved by the given number of days, in epoch seconds; midnight(-1)
     * is the start of yesterday.
     */
    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    /** Types both passwords and taps confirm, after the second in which the screen drops repeated taps. */
    private static void confirm(Activity a, String password, String again) throws Exception {
        ((TextView) a.findViewById(R.id.edit_input_password)).setText(password);
        ((TextView) a.findViewById(R.id.edit_confirm_password)).setText(again);
        Thread.sleep(1100);
        a.findViewById(R.id.btn_confirm).performClick();
        // Runs what the tap posted, such as a toast, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first walk of the view tree that is true only on an exact text match.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private Activity open(String route) throws Exception {
        // Fails with the route as the message if no screen is registered for it.
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, and setup takes the activity through
        // create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent started() throws Exception {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // this polls until one exists.
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 4000 makes the RecyclerView bind rows;
        // findViewByPosition returns null for a row that is not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View v, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Default of 1000 polls, at least about 20 seconds of sleeping.
        until(condition, 1000);
    }

    private static void until(Callable<Boolean> condition, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            // Idling runs work posted to the main looper before each check; the 20 ms sleep gives
            // background threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
