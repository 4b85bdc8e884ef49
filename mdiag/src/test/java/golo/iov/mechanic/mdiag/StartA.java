package golo.iov.mechanic.mdiag;

import common.WEApplication;

import host.ProgramHost;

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

    @Override
    protected void setUp() throws Exception {
        startServer();
    }

    /** The stand-in server, with the remote configuration an operator keeps for app 142 (language en). */
    public static ServerA startServer() throws Exception {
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
        // a user and two unactivated boxes, to log in and activate from the start command
        server.passport.register("demo@example.com", "demo123", "US");
        server.orders.addBox("976190000001", "12345678", "MDIAG", 2, 1);
        server.orders.addBox("976190000002", "87654321", "MDIAG", 2, 1);
        return server;
    }
}
