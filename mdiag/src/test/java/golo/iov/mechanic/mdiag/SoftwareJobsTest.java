/*
 * Robolectric tests walk program A's software screens: browsing and buying, update-note documents,
 * PayPal payment, the upgrade list, and downloading and deleting local software. setUp logs a
 * fresh user in through the login screen, registers a box owned by that user with two of the three
 * added softwares, and stores the box serial. catalogue then writes the stored software list that
 * the screens and DiagnosUtils read. Screens are reached by route or built directly from an
 * intent, and asynchronous results are awaited by until, which idles the main looper between
 * polls.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.jess.arms.utils.DataHelper;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import common.UserInfoManager;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import servera.OrderSoapService;
import servera.PassportService;
import servera.ServerA;

/** Software jobs of program A (browse and buy, documents, pay, upgrade list, download, delete) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareJobsTest {
    /**
     * Box serial stored as serialNo; the download and delete paths are built under it.
     */
    private static final String BOX = "976190000001";
    private ServerA server;
    private OrderSoapService orders;
    private PassportService.User user;
    private Application app;
    /**
     * A shared Gson instance for DiagnosUtils calls and for reading the stored list back.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        server = StartA.startServer();
        orders = server.orders;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Binding to this action fails at once instead of waiting for a service that is never
        // there.
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        // Clears the singleton's login, so isLogin below turns true only through this test's
        // login.
        UserInfoManager.getInstance().onDestory();
        user = server.passport.register("ann@example.com", "secret1", "US");
        Activity login = open("M-Diag://Login");
        type(login, R.id.edit_login_input_email, user.email);
        type(login, R.id.edit_login_input_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The started activities that the login queued are then drained, so started() later sees
        // only the test's own.
        until(() -> UserInfoManager.getInstance().isLogin());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The box is owned by the new user, registered 400 days back, and holds AUDI and VW but
        // not BMW.
        OrderSoapService.Box box = orders.addBox(BOX, "00000000", "MDIAG", 2, 1);
        box.owner = user.id;
        box.regTime = System.currentTimeMillis() - 400L * 86400000L;
        DataHelper.SetStringSF(app, "serialNo", BOX);
        // Three softwares with prices 9.9, 12 and 8; none of them is flagged true in the last
        // argument.
        orders.addSoft("BMW", "BMW", "V10.02", 9.9, false);
        orders.addSoft("AUDI", "AUDI", "V20.01", 12, false);
        orders.addSoft("VW", "VW", "V11.00", 8, false);
        box.softIds.add("AUDI");
        box.softIds.add("VW");
    }

    @Test
    public void browseOpensDetailsBuyingMakesAnOrderToPayAndHistoryListsIt() throws Exception {
        // The stored list marks AUDI and VW as bought and BMW as not.
        catalogue(null);
        Activity shop = open("M-Diag://PurchaseSoftware");
        RecyclerView grid = shop.findViewById(R.id.recycler_diag_gridView);
        // The grid is expected to hold two items, with BMW in the second.
        until(() -> grid.getAdapter().getItemCount() == 2);
        assertTrue(shows(row(grid, 1), "BMW"));
        row(grid, 1).performClick();
        Intent route = started();
        assertEquals("BMW", route.getStringExtra("softId"));
        Activity details = start(route);
        until(() -> "V10.02".equals(text(details, R.id.txt_software_version)));
        assertEquals("BMW", text(details, R.id.txt_software_name));
        assertEquals(app.getString(R.string.soft_price, "9.9"), text(details, R.id.txt_software_price));
        // BMW is not bought, so its download button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btn_download).getVisibility());
        details.findViewById(R.id.btn_buy).performClick();
        // Buying creates the first order number on the server, and PayActivity is started with it
        // and the price.
        Intent pay = started();
        assertEquals("golo.iov.mechanic.mdiag.mvp.ui.activity.PayActivity", pay.getComponent().getClassName());
        assertEquals("SO00000001", pay.getStringExtra("orderSn"));
        assertEquals("9.9", pay.getStringExtra("price"));
        // The purchase history lists that order with its name and a "$ 9.9" price.
        Activity history = open("M-Diag://PurchaseHistory");
        RecyclerView orders = history.findViewById(R.id.purchase_list);
        until(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(orders, 0), "BMW") && shows(row(orders, 0), "$ 9.9"));
    }

    @Test
    public void documentsAreDownloadedUnpackedAndOpened() throws Exception {
        // One document, UPDATE.PDF, is served for BMW; its bytes are checked after download.
        server.software.docs.put("BMW", Collections.singletonMap("UPDATE.PDF", "%PDF-1.4 update notes".getBytes("UTF-8")));
        Activity details = open("M-Diag://SoftwareDetails?softId=BMW&isTool=0&iconUrl=");
        until(() -> "V10.02".equals(text(details, R.id.txt_software_version)));
        details.findViewById(R.id.linear_update_notes).performClick();
        // Tapping the update notes downloads and unpacks the document, then starts the PDF viewer
        // with the local path.
        Intent pdf = started();
        assertTrue(pdf.getComponent().getClassName().endsWith("PdfViewActivity"));
        String path = pdf.getStringExtra("url");
        // The path ends with the soft id, its version and the file name.
        assertTrue(path.endsWith("/DOCUMENT/BMW/V10.02/UPDATE.PDF"));
        assertEquals("%PDF-1.4 update notes", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        assertNotNull(start(pdf).findViewById(R.id.pdfView));
    }

    @Test
    public void detailsShowANameWhoseOnlySpaceEndsIt() throws Exception {
        // The display name ends in its only space.
        orders.addSoft("GM", "GM ", "V1.00", 5, false);
        Activity details = open("M-Diag://SoftwareDetails?softId=GM&isTool=0&iconUrl=");
        until(() -> "V1.00".equals(text(details, R.id.txt_software_version)));
        // That trailing space is expected to appear as a newline.
        assertEquals("GM\n", text(details, R.id.soft_name));
    }

    @Test
    public void aPackageTakesExactlyItsNumberOfVehiclesAndGoesToTheWebCheckout() throws Exception {
        // Pack 7 costs 15 and takes exactly two of its three softwares.
        server.software.addPack(7, "Any two", "Two vehicles of your choice", 2, 15, "BMW", "AUDI", "VW");
        Activity packs = open("M-Diag://BuySoftPackage");
        RecyclerView list = packs.findViewById(R.id.recycler_buy_softpackage);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(list, 0), "Any two"));
        row(list, 0).performClick();
        Activity select = start(started());
        ListView vehicles = select.findViewById(R.id.select_soft_Listview);
        until(() -> vehicles.getAdapter().getCount() == 3);
        pick(vehicles, 0);
        select.findViewById(R.id.titlebar_right_layout).performClick();
        // Confirming with one vehicle shows the message that names the required count of 2.
        assertTrue(shows(select, String.format(app.getString(R.string.SelectPackageToastMsg), 2)));
        // A second pick, position 2, makes the count right, and confirming moves on.
        pick(vehicles, 2);
        select.findViewById(R.id.titlebar_right_layout).performClick();
        Activity confirm = start(started());
        // The confirm screen shows the pack's price as the total.
        assertEquals(app.getString(R.string.diag_order_total_str) + ": $15.0", text(confirm, R.id.txt_price_confirm));
        confirm.findViewById(R.id.txt_buy_confirm).performClick();
        // Paying opens the web checkout in a browser intent carrying the first pack order number.
        Intent checkout = started();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertEquals("https://orders.diagvendor.example/services/paypal/enterMobilePaypal.action?orderSn=SP00000001", checkout.getDataString());
        // The pack order holds the picked positions 0 and 2, BMW and VW.
        assertEquals("[BMW, VW]", server.software.packOrders.get(0).softIds.toString());
        until(() -> confirm.isFinishing() && select.isFinishing());
    }

    @Test
    public void payingStartsPayPalAndAnUnpaidAnswerLeavesTheSoftwareUnbought() throws Exception {
        catalogue(null);
        // All order details come in as route parameters.
        Activity pay = open("M-Diag://Pay?orderSn=SO00000007&softId=BMW&softName=BMW&price=9.9&isTool=0&iconUrl=&lanId=1001&version=V10.02");
        assertEquals(app.getString(R.string.soft_price, "9.9"), text(pay, R.id.txt_software_price));
        pay.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay button starts PayPal's PaymentActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult paypal = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        // The app's manifest must declare both the PayPal activity and its service, or these
        // resolve calls return null.
        assertNotNull(app.getPackageManager().resolveActivity(paypal.intent, 0));
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, PayPalService.class), 0));
        PayPalConfiguration config = paypal.intent.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        // The configuration carries the app's client id from resources, and the payment carries
        // the price.
        assertTrue(config.toString(), config.toString().contains("client_id:" + app.getString(R.string.paypal_client_id)));
        PayPalPayment payment = paypal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertTrue(payment.toString(), payment.toJSONObject().toString().contains("9.9"));
        // A cancelled result shows the pay-failed message.
        shadowOf(pay).receiveResult(paypal.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shows(pay, app.getString(R.string.pay_failed)));
        // A cancelled result leaves BMW, the one unbought software, as the only entry in the
        // unbought list.
        assertEquals(1, DiagnosUtils.getNoBuySoftInfo(app, gson).size());
    }

    @Test
    public void upgradeListOffersFreeAndPaidUpdates() throws Exception {
        // AUDI and VW are stored as bought at local version V10.00.
        catalogue("V10.00");
        // AUDI's update date is far in the past and VW's far in the future; AUDI is expected to be
        // offered free and VW as paid.
        server.software.updated.put("AUDI", "2000-01-01");
        server.software.updated.put("VW", "2999-01-01");
        ArrayList<DiagSoftBaseInfoDTO> local = new ArrayList<>(DiagnosUtils.getBuySoftInfo(app, gson));
        Intent intent = new Intent(app, UpdateSoftwareActivity.class).putExtra("isTool", "0").putExtra("list", local);
        Activity update = Robolectric.buildActivity(UpdateSoftwareActivity.class, intent).setup().get();
        RecyclerView list = update.findViewById(R.id.recycler_update_gridView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View audi = row(list, 0), vw = row(list, 1);
        assertTrue(shows(audi, "AUDI") && shows(audi, app.getString(R.string.update_free)));
        assertTrue(shows(vw, "VW") && shows(vw, app.getString(R.string.update_pay)));
        audi.findViewById(R.id.tv_update).performClick();
        // Tapping AUDI's update starts the download list screen.
        Intent download = started();
        assertEquals(SoftwareDownloadListActivity.class.getName(), download.getComponent().getClassName());
        // the update is downloaded and unpacked (the refused licence fails its install); Main's next load finds V20.01
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow reports 100000 blocks of external storage, so a free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity downloading = start(download);
        until(() -> shows(downloading, app.getString(R.string.install_failed)), 2000);
        // Reloading the local list records AUDI at V20.01 even though its install failed.
        DiagnosUtils.getlocalSoftList(app, gson, BOX);
        assertEquals("V20.01", DiagnosUtils.getSoftInfoBySoftPackageId(app, gson, "AUDI").getLocalVersionNo());
        intent.putExtra("list", new ArrayList<>(DiagnosUtils.getLocalSoft(gson, app)));
        Activity again = Robolectric.buildActivity(UpdateSoftwareActivity.class, intent).setup().get();
        RecyclerView left = again.findViewById(R.id.recycler_update_gridView);
        // Built again from local software, the list is expected to offer only VW.
        until(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(left, 0), "VW"));
    }

    @Test
    public void upgradeListOffersATenthMinorAfterANinth() throws Exception {
        // VW is re-added at V11.10 while the stored local version is V11.9.
        orders.addSoft("VW", "VW", "V11.10", 8, false);
        catalogue("V11.9");
        server.software.updated.put("AUDI", "2999-01-01");
        server.software.updated.put("VW", "2999-01-01");
        ArrayList<DiagSoftBaseInfoDTO> local = new ArrayList<>(DiagnosUtils.getBuySoftInfo(app, gson));
        Intent intent = new Intent(app, UpdateSoftwareActivity.class).putExtra("isTool", "0").putExtra("list", local);
        Activity update = Robolectric.buildActivity(UpdateSoftwareActivity.class, intent).setup().get();
        RecyclerView list = update.findViewById(R.id.recycler_update_gridView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Both rows must appear. The second is VW, so V11.10 counts as newer than V11.9, as it
        // does when minors are compared as numbers (10 over 9) but not as strings.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(row(list, 1), "VW"));
    }

    @Test
    public void downloadUnpacksTheSoftwareAndTheRefusedLicenceFailsTheInstall() throws Exception {
        catalogue(null);
        ArrayList<DiagSoftBaseInfoDTO> wanted = new ArrayList<>();
        // Only AUDI is queued for download.
        for (DiagSoftBaseInfoDTO dto : DiagnosUtils.getBuySoftInfo(app, gson)) if (dto.getSoftId().equals("AUDI")) wanted.add(dto);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent intent = new Intent(app, SoftwareDownloadListActivity.class).putExtra("downloadList", wanted);
        Activity download = Robolectric.buildActivity(SoftwareDownloadListActivity.class, intent).setup().get();
        String failed = app.getString(R.string.install_failed);
        // The download must finish and unpack before the refused licence fails the install.
        until(() -> shows(download, failed), 2000);
        // The unpacked file lies under the box serial, the soft id and the version.
        File unpacked = new File(Environment.getExternalStorageDirectory(),
                "renvenix/golo_master_cn/" + BOX + "/DIAGNOSTIC/VEHICLES/AUDI/V20.01/AUDI.BIN");
        assertTrue(unpacked.isFile());
        // After the failed install, no software is recorded as local.
        assertTrue(DiagnosUtils.getLocalSoft(gson, app).isEmpty());
    }

    @Test
    public void deletingLocalSoftwareRemovesItsFolder() throws Exception {
        catalogue(null);
        // The list is read back from the same serialNo-independent diagnosInfos key that
        // saveDiagnosSoftList writes.
        ArrayList<DiagSoftBaseInfoDTO> all = new ArrayList<>(gson.fromJson(DataHelper.getStringSF(app, "diagnosInfos"),
                new com.google.gson.reflect.TypeToken<ArrayList<DiagSoftBaseInfoDTO>>() {
                }.getType()));
        // A VW V11.00 folder holding one file is made, and VW's stored local path points to it, so
        // the delete screen lists VW.
        String path = "/renvenix/golo_master_cn/" + BOX + "/DIAGNOSTIC/VEHICLES/VW";
        File dir = new File(Environment.getExternalStorageDirectory() + path, "V11.00");
        assertTrue(dir.mkdirs() && new File(dir, "VW.BIN").createNewFile());
        for (DiagSoftBaseInfoDTO dto : all) if (dto.getSoftId().equals("VW")) dto.setLocalPath(path);
        DiagnosUtils.saveDiagnosSoftList(app, gson, all);
        Activity local = open("M-Diag://DeleteLoaclSoft");
        RecyclerView list = local.findViewById(R.id.local_soft_list);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tx_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.getAdapter().getItemCount() == 0);
        // Both the version folder and VW's folder are gone.
        assertFalse(new File(Environment.getExternalStorageDirectory() + path).exists());
    }

    /** The catalogue as the home screen stores it from the server (bought ones at localVersion when given). */
    private void catalogue(String localVersion) {
        ArrayList<DiagSoftBaseInfoDTO> all = new ArrayList<>();
        for (OrderSoapService.Soft s : orders.softs.values()) {
            DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
            dto.setSoftId(s.softId);
            dto.setSoftPackageId(s.softId);
            dto.setSoftName(s.softName);
            dto.setVersionNo(s.versionNo);
            dto.setVersionDetailId(s.versionDetailId);
            dto.setLanId("1001");
            dto.setPrice(s.price);
            // Bought means the box's soft ids hold this id; both purchase flags are set from it.
            boolean bought = orders.boxes.get(BOX).softIds.contains(s.softId);
            dto.setPurchased(bought ? 1 : 0);
            dto.setIsBuy(bought ? 1 : 0);
            // Only bought entries get the local version, and only when one is given.
            if (bought && localVersion != null) dto.setLocalVersionNo(localVersion);
            all.add(dto);
        }
        DiagnosUtils.saveDiagnosSoftList(app, gson, all);
    }

    /** Taps a row of the list, as the user does. */
    private static void pick(ListView list, int position) {
        // A fresh row view from getView carries the adapter's click handler for that position, so
        // the ListView needs no layout.
        list.getAdapter().getView(position, null, list).findViewById(R.id.soft_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 1600 makes the RecyclerView bind rows;
        // findViewByPosition returns null for a row that is not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a view of the activity's window (e.g. a snackbar) or the latest toast shows the text. */
    private static boolean shows(Activity a, String s) {
        // Idling first lets a pending toast or snackbar appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return s.equals(ShadowToast.getTextOfLatestToast()) || shows(a.getWindow().getDecorView(), s);
    }

    private static boolean shows(View v, String s) {
        // A depth-first walk of the view tree that is true only on an exact text match.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Runs work that the text change posted, such as watchers, before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(String route) throws Exception {
        // Fails with the route as the message if no screen is registered for it.
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The device id is set on the telephony shadow after setup, so only later reads see it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return activity;
    }

    private Intent started() throws Exception {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // this polls until one exists.
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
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
