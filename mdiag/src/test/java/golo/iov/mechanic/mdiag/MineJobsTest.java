/*
 * Runs the account screens against ServerA with a user who is already logged in. signIn starts the
 * server and grants camera, phone and storage permissions. It registers a MediaScanner under
 * MediaStore's authority, registers a user, and calls the login service directly, storing the
 * result in UserInfoManager without any login screen. Each test opens one activity, clicks views,
 * answers the activities it starts through receiveResult, and checks both the UI and the server's
 * recorded state (user fields, uploads, questions). Camera flows write a real JPEG at the
 * requested output path before the result is delivered. await, shows and text poll the main looper
 * and search view trees.
 */
package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jess.arms.utils.DataHelper;

import common.UserInfoManager;
import common.WEApplication;
import common.utils.EncryptUtil;
import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.ui.activity.AboutVersionActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ContactUsActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FeedbackNewActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.HeadPortraitActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.MineActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.PersonalInformationActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.QueFeedBackListActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.QueFeedBackResultActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.WebViewActivity;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import servera.PassportService;
import servera.ServerA;

/** The "mine" jobs of program A: hub, profile, avatar, about, contact us, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private ServerA server;
    private WEApplication app;
    private PassportService.User user;

    @Before
    public void signIn() throws Exception {
        server = StartA.startServer();
        app = (WEApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered before any activity opens, so camera flows can resolve their output files
        // through it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        user = server.passport.register("ann@mail.example", "secret88", "US");
        Map<String, String> m = new HashMap<>();
        m.put("login_key", user.email);
        // The password is sent as its MD5 hash; getRequestParamsMap wraps the map under the method
        // name passport_service.login.
        m.put("password", EncryptUtil.MD5("secret88"));
        BaseResult<LoginData> r = app.getAppComponent().serviceManager().getLoginService()
                .login(HttpParamsUtils.getRequestParamsMap("passport_service.login", m)).toBlocking().first();
        // Storing the login data lets every screen see a logged-in user.
        UserInfoManager.getInstance().setLoginData(r.getData());
    }

    @Test
    public void mineRowsOpenTheirScreensAndLogOutClearsTheLogin() {
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        // Rows and screen names are paired by index; each click must start an activity whose class
        // name ends with the paired name, spelled as shown.
        int[] rows = {R.id.img_change_password, R.id.img_delete_soft, R.id.img_about_version, R.id.img_contact_us};
        String[] screens = {"ChangePasswordActivity", "DeleteLoaclSoftActivity", "AboutVersionActivity", "ContactUsActivity"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass checks the
            // intent from its own click.
            assertTrue(shadowOf(mine).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        mine.findViewById(R.id.btn_log_out).performClick();
        // Logging out must clear the login and finish the hub.
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void profileShowsTheLoginAndChangesTheCountryOnTheServer() {
        PersonalInformationActivity profile = Robolectric.setupActivity(PersonalInformationActivity.class);
        assertEquals(user.email, text(profile, R.id.txt_email));
        // The user was registered with "US", which the screen shows as the country's full name.
        assertEquals("United States", text(profile, R.id.txt_region));
        profile.findViewById(R.id.layout_region).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertTrue(pick.intent.getComponent().getClassName().endsWith("RegionActivity"));
        // The region picker's answer carries both name and code; the server stores the code and
        // the screen shows the name.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("country_name", "Germany").putExtra("country_code", "DE"));
        // Waits for the server and then for the screen before checking the stored login data.
        await(() -> "DE".equals(user.nation));
        await(() -> "Germany".equals(text(profile, R.id.txt_region)));
        assertEquals("DE", user.nation);
        assertEquals("Germany", UserInfoManager.getInstance().getLoginData().getLoginInfo().getCountry());
    }

    @Test
    public void avatarTakenWithTheCameraIsUploadedAndKept() throws Exception {
        // External storage is reported as mounted before the avatar screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HeadPortraitActivity head = Robolectric.setupActivity(HeadPortraitActivity.class);
        head.findViewById(R.id.titlebar_right_layout).performClick();
        // The latest dialog is the source picker; select_one must lead to an image-capture intent,
        // as asserted.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_one).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written at the intent's EXTRA_OUTPUT path before the result comes back, as
        // a camera app would do.
        jpeg(new File(shot.getPath()));
        shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Checking isEmpty keeps the wait from ending while both values are still empty.
        await(() -> !user.face.isEmpty() && user.face.equals(
                UserInfoManager.getInstance().getLoginData().getLoginInfo().getFaceUrl()));
        assertEquals(user.face, UserInfoManager.getInstance().getLoginData().getLoginInfo().getFaceUrl());
        // Success may show as a toast or as text in the window; shows checks both.
        assertTrue(shows(head, app.getString(R.string.change_succeed)));
        // the new avatar is served at its address
        assertEquals(server.profile.uploads.get(0).size, new java.net.URL(user.face).openConnection().getContentLength());
    }

    @Test
    public void aboutShowsTheVersionAndLongPressRevealsClearData() {
        AboutVersionActivity about = Robolectric.setupActivity(AboutVersionActivity.class);
        // The version text must start with "V".
        assertTrue(text(about, R.id.version).startsWith("V"));
        assertEquals(View.GONE, about.findViewById(R.id.btn_clear_data).getVisibility());
        // The clear-data button is hidden until the version text is long-pressed.
        about.findViewById(R.id.version).performLongClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_clear_data).getVisibility());
    }

    @Test
    public void contactUsMailsAndCallsFromTheServedLinks() throws Exception {
        // Config served under app id "142" before the screen opens.
        server.config.put("142", "ezdiag_amazon_url", "https://shop.example/box");
        server.config.put("142", "contact_email_Recipients", "help@shop.example");
        server.config.put("142", "contact_tel", "+15550100");
        server.config.put("142", "contact_feedback_url", "https://shop.example/feedback");
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        // The email icon is clicked again on each try until the served address has loaded; peek
        // leaves the intent queued for the read below.
        await(() -> {
            contact.findViewById(R.id.img_email).performClick();
            return shadowOf(contact).peekNextStartedActivity() != null;
        });
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, with a mailto URI built from the
        // served recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@shop.example", mail.getDataString());
        // The phone icon first asks for confirmation; the call intent starts only after the
        // positive button.
        contact.findViewById(R.id.img_tel).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                .performClick();
        await(() -> shadowOf(contact).peekNextStartedActivity() != null);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        contact.findViewById(R.id.img_web).performClick();
        // The web icon starts WebViewActivity; the URL it last loaded is fetched over HTTP and the
        // page text is checked.
        Activity feedback = Robolectric.buildActivity(WebViewActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl();
        // The delimiter "\\A" makes the Scanner read the whole stream as one token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<h1>Feedback</h1><p>Tell us what went wrong"));
    }

    @Test
    public void refusedCallPermissionIsNotAskedForAgain() {
        server.config.put("142", "contact_tel", "+15550100");
        // Denied before the screen opens, so confirming a call leads to a permission request.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        // Clicked again on each try until the config has arrived and the confirmation dialog is
        // the latest dialog.
        await(() -> {
            contact.findViewById(R.id.img_tel).performClick();
            return ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog;
        });
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        // The denial is passed back by hand with the request's own code and permissions.
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame passes only if no new permission request was recorded after the denial.
        assertSame(asked, shadowOf(contact).getLastRequestedPermission());
    }

    @Test
    public void feedbackNeedsItsFieldsThenUploadsPhotoAndQuestionAndListsIt() throws Exception {
        // The stored serial becomes the question's creator; latitude and longitude are set before
        // the screen opens.
        DataHelper.SetStringSF(app, "serialNo", "979790001234");
        TechnicianConfig.technician_lat = "48.1";
        TechnicianConfig.technician_lon = "11.5";
        FeedbackNewActivity feedback = Robolectric.setupActivity(FeedbackNewActivity.class);
        feedback.findViewById(R.id.titlebar_right_layout).performClick();
        // Submitting with no fields filled must show "nation cannot be null".
        assertTrue(shows(feedback, "nation cannot be null"));

        feedback.findViewById(R.id.country).performClick();
        ShadowActivity.IntentForResult region = shadowOf(feedback).getNextStartedActivityForResult();
        // The region answer here carries only the country name.
        shadowOf(feedback).receiveResult(region.intent, Activity.RESULT_OK, new Intent().putExtra("country_name", "Germany"));
        type(feedback, R.id.title, "Box does not connect");
        type(feedback, R.id.address, "Main St 1");
        type(feedback, R.id.content, "The light stays red");
        type(feedback, R.id.phone, "ann@mail.example");
        // This control starts the camera directly, with no picker dialog.
        feedback.findViewById(R.id.group_picture_add).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        feedback.findViewById(R.id.titlebar_right_layout).performClick();
        // Waits until the server has recorded the question.
        await(() -> !server.profile.questions.isEmpty());
        Map<String, Object> q = server.profile.questions.get(0);
        assertEquals("979790001234", q.get("creator"));
        assertEquals("Box does not connect", q.get("question"));
        assertEquals("The light stays red", q.get("answer"));
        // lanId holds the URL of the uploaded photo, and serving it must return the same number of
        // bytes that were uploaded.
        assertEquals(server.profile.uploads.get(0).url, q.get("lanId"));
        assertEquals(server.profile.uploads.get(0).size, new java.net.URL((String) q.get("lanId")).openConnection().getContentLength());

        // Answering on the server makes the list show the row as "Replied".
        server.profile.answer(q.get("id"), "Update the firmware");
        QueFeedBackListActivity list = Robolectric.setupActivity(QueFeedBackListActivity.class);
        ListView rows = list.findViewById(R.id.listView1);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The row is made straight from the adapter with no recycled view, so it needs no layout
        // pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Replied", text(row, R.id.state));
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        QueFeedBackResultActivity result = Robolectric.buildActivity(QueFeedBackResultActivity.class, detail).setup().get();
        // The result screen puts its own labels in front of the stored title, problem and answer.
        assertEquals("Title: Box does not connect", text(result, R.id.title));
        assertEquals("Problem: The light stays red", text(result, R.id.content));
        assertEquals("Suggest:Update the firmware", text(result, R.id.result));
    }

    /** The device's media scanner: a camera intent's file output is scanned before the camera app starts. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns the arg path as a file URI under EXTRA_STREAM; the method name and extras are
         * ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; every other operation does nothing and
         * returns null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void jpeg(File f) throws Exception {
        // Creates the parent folders, since the output path's folder may not exist yet.
        f.getParentFile().mkdirs();
        // Writes an all-black 64 by 48 image as a JPEG, enough to give the upload a real size.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views outside the content layout are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Whether a view of the activity's window (e.g. a snackbar) or the latest toast shows the text. */
    private static boolean shows(Activity a, String s) {
        // Idles first so that toasts and views posted just before the call show up.
        shadowOf(Looper.getMainLooper()).idle();
        return s.equals(ShadowToast.getTextOfLatestToast()) || shows(a.getWindow().getDecorView(), s);
    }

    private static boolean shows(View v, String s) {
        // Depth-first over the view tree, matching the whole text exactly.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private static void await(BooleanSupplier done) {
        // Up to 2000 checks with 10 ms sleeps; it returns after the last try without failing, so
        // the caller's assertions report a timeout.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // BooleanSupplier and this method declare no checked exceptions, so an interrupt
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds, so work it posted runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
