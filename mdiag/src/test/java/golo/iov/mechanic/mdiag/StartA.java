package golo.iov.mechanic.mdiag;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import boxa.BoxA;
import boxa.EzCheckBox;

import common.WEApplication;
import common.utils.Constant;

import host.ProgramHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servera.ServerA;

/**
 * Start command of program A: mvn -pl mdiag test -Dtest=StartA -Dsteps=FILE (see README).
 */
@Config(application = StartA.Device.class)
public class StartA extends ProgramHost {

    /** The program's application on a device that is ready when it starts (it reads the location once, at start). */
    public static class Device extends WEApplication {
        @Override
        public void onCreate() {
            try {
                device(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** The demo user's M-Check box, paired with the phone, plugged into a car. */
    static final String MCHECK = "977390000011";
    private BoxA mcheck;
    private boolean announced;

    @Override
    protected void setUp() throws Exception {
        seed(startServer());
        // the diagnosis app is installed, one release behind the operator's
        PackageInfo diagApp = new PackageInfo();
        diagApp.packageName = "com.renvenix.golomasterdiag";
        diagApp.versionName = "2.0.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(diagApp);
        // the phone holds AUDI V20.00 for box 976190000001, unpacked when it was installed earlier (the operator has V20.01)
        File audi = new File(Environment.getExternalStorageDirectory(), "renvenix/golo_master_cn/976190000001/DIAGNOSTIC/VEHICLES/AUDI/V20.00");
        audi.mkdirs();
        Files.write(new File(audi, "AUDI.BIN").toPath(), "AUDI V20.00".getBytes("UTF-8"));
        Files.write(new File(audi, "LICENSE.DAT").toPath(), "976190000001 AUDI-V20.00".getBytes("UTF-8"));
        mcheck = new BoxA(MCHECK, "1.00", "00:11:22:33:44:66");
        mcheck.car = new EzCheckBox(MCHECK, mcheck.address);
        mcheck.car.codes.put("P0300", true);
        mcheck.car.codes.put("U0100", false);
        mcheck.car.live.put(0x0305, new byte[]{(byte) 130, 0, 0, 0});
        mcheck.car.live.put(0x030c, new byte[]{0x1a, (byte) 0xf8, 0, 0});
        mcheck.car.vin = "1HGCM82633A004352";
        mcheck.car.readiness = new byte[]{(byte) 0x82, 0x07, 0x65, 0x21};
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(mcheck.device()));
        mcheck.powerOn();
    }

    /** The paired box answers a Bluetooth search the program starts. */
    @Override
    protected void tick() {
        boolean searching = BluetoothAdapter.getDefaultAdapter().isDiscovering();
        if (searching && !announced) mcheck.announce(RuntimeEnvironment.getApplication());
        announced = searching;
    }

    /**
     * What the operator keeps, through the stand-in's own stores: programs for the M-Diag box family (BMW, AUDI, VW;
     * one special tool, OIL RESET) with the dates of their latest versions, BMW's update notes, introduction and
     * version information, a package of two vehicles, the M-Diag box file, the M-Check firmware, a release of the diagnosis app, a report and a trip of box 976190000001, the M-Check box, the demo user's coins
     * and the names and units of Diag.sqlite.
     */
    static void seed(ServerA server) throws Exception {
        server.orders.addSoft("BMW", "BMW", "V10.02", 9.9, false);
        server.orders.addSoft("AUDI", "AUDI", "V20.01", 12, false);
        server.orders.addSoft("VW", "VW", "V11.00", 8, false);
        server.orders.addSoft("RESET_OIL", "OIL RESET", "V1.10", 5, true);
        String[][] updated = {{"BMW", "2026-11-02"}, {"AUDI", "2026-12-01"}, {"VW", "2026-10-15"}, {"RESET_OIL", "2026-09-20"}};
        for (String[] u : updated) server.software.updated.put(u[0], u[1]);
        Map<String, byte[]> bmwDocs = new LinkedHashMap<>();
        bmwDocs.put("UPDATE.PDF", "%PDF-1.4 BMW V10.02 update notes".getBytes("UTF-8"));
        bmwDocs.put("INTRODUCTION.PDF", "%PDF-1.4 BMW V10.02 introduction".getBytes("UTF-8"));
        bmwDocs.put("ATTENTION.PDF", "%PDF-1.4 BMW V10.02 version information".getBytes("UTF-8"));
        server.software.docs.put("BMW", bmwDocs);
        server.software.addPack(1, "Any two", "Two vehicles of your choice", 2, 15, "BMW", "AUDI", "VW");
        server.orders.binFiles.put("MDIAG", "1.02.003");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("DOWNLOAD.BIN"));
            z.write("M-Diag box file 1.02.003".getBytes("UTF-8"));
        }
        server.downloads.boxFiles.put("MDIAG-1.02.003", zip.toByteArray());
        server.config.put("142", "firmware_version", "1.01");
        server.downloads.put("/firmware/DOWNLOAD.BIN", "M-Check firmware 1.01".getBytes("UTF-8"));
        server.versions.publish(Constant.X431_Golo_Diag_APP_ID, "2.0.1", "Faster scans", "https://downloads.example/apk/GoloMasterDiag.apk", false);
        server.downloads.put("/apk/GoloMasterDiag.apk", new byte[]{'P', 'K', 3, 4});
        server.reports.add("976190000001", "BMW 320i full check", "2026-12-01", false);
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("serial_number", "976190000001");
        trip.put("golo_id", "");
        trip.put("trip_id", "1");
        String[][] fields = {{"trip_time_consuming", "1520", "s"}, {"trip_end_time", "2026-12-01 08:30:00", ""},
                {"rapid_acceleration_count", "2", ""}, {"rapid_deceleration_count", "1", ""}, {"overspeed_count", "3", ""}};
        for (String[] f : fields) {
            Map<String, String> v = new LinkedHashMap<>();
            v.put("value", f[1]);
            v.put("unit", f[2]);
            trip.put(f[0], v);
        }
        server.trips.trips.add(trip);
        server.orders.addBox(MCHECK, "11223344", "MCHECK", 0, 0);
        // the demo user's coins: a report's reward and a software payment today, a gift on the 1st of this month
        String demo = server.passport.user("demo@example.com").id;
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long today = day.getTimeInMillis() / 1000;
        server.ledger.book(demo, "10", "Reward for a diagnosis report", today + 60);
        server.ledger.book(demo, "-3", "OIL RESET bought", today + 120);
        day.set(Calendar.DAY_OF_MONTH, 1);
        server.ledger.book(demo, "20", "Sign-up gift", day.getTimeInMillis() / 1000 + 30);
        // the names and units of live data, fault codes and I/M readiness: the database the program ships
        server.downloads.put("/db/Diag.sqlite", Files.readAllBytes(new File("src/main/assets/Diag.sqlite").toPath()));
    }

    /**
     * The stand-in server, with the remote configuration an operator keeps for app 142 (language en). A loading dialog
     * an earlier test's screen left showing closes first: closed by the next screen's loading dialog, its screen would
     * close that one too, and that screen's request (a log in) would be dropped with it.
     */
    public static ServerA startServer() throws Exception {
        com.hss01248.dialog.StyledDialog.dismissLoading();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ServerA server = ServerA.start();
        String[] kv = {
                "diag_dbver_en", "1",
                "diag_dburl_en", "https://downloads.example/db/Diag.sqlite",
                "home_entrance", "",
                "home_entrance_lp", "[]",
                "wallet_apk", "https://downloads.example/wallet.apk",
                "wallet_download", "https://shop.example/wallet/subscribe",
                "rules_coins", "https://shop.example/wallet/rules",
                "withdraw", "https://shop.example/wallet/withdraw",
                "firmware_version", "1.00",
                "firmware_upgrade", "https://downloads.example/firmware/DOWNLOAD.BIN",
                "shop_url", "https://shop.example/?app=android",
                "splash_screen", "https://shop.example/splash",
                "splash_screen_time", "3",
                "regtips", "",
                "ezdiag_amazon_url", "https://shop.example/box",
                "contact_email_Recipients", "help@shop.example",
                "contact_tel", "+15550100",
                "contact_feedback_url", "https://shop.example/feedback"};
        for (int i = 0; i < kv.length; i += 2) server.config.put("142", kv[i], kv[i + 1]);
        // the operator's pages at the shop addresses of these settings: the setting, the page's title and text
        String[][] pages = {
                {"shop_url", "M-Diag shop", "Boxes, vehicle programs and special tools for M-Diag."},
                {"splash_screen", "M-Diag", "Diagnose every system of your car with one box."},
                {"wallet_download", "Your wallet", "Its keystore stays on your phone, locked by your password."},
                {"rules_coins", "Token rules", "An uploaded diagnosis report earns tokens; software bought spends them."},
                {"withdraw", "Withdraw", "Tokens are withdrawn to the wallet address bound to your account."},
                {"ezdiag_amazon_url", "M-Diag box", "Plug the box into the car's OBD connector and pair it with the app."},
                {"contact_feedback_url", "Feedback", "Tell us what went wrong: mail help@shop.example or call +15550100."}};
        List<String> keys = Arrays.asList(kv);
        for (String[] p : pages) server.pages.put(kv[keys.indexOf(p[0]) + 1], p[1], p[2]);
        // a user and two unactivated boxes, to log in and activate from the start command
        server.passport.register("demo@example.com", "demo123", "US");
        server.orders.addBox("976190000001", "12345678", "MDIAG", 3, 1);
        server.orders.addBox("976190000002", "87654321", "MDIAG", 2, 1);
        return server;
    }
}
