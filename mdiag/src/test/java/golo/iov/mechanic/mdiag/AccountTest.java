package golo.iov.mechanic.mdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.utils.DataHelper;

import common.UserInfoManager;
import common.utils.Utils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servera.PassportService;
import servera.ServerA;

/** Account jobs of program A against the sign-in part of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * PW has seven characters, inside the 6 to 20 range that formChecks shows Utils.checkPassWord
     * accepts, so it works as a real password in every test.
     */
    private static final String EMAIL = "ann@example.com", PW = "secret1";
    /**
     * Package prefix that next puts in front of a simple activity name before comparing it with
     * the full class name of a started component.
     */
    private static final String A = "golo.iov.mechanic.mdiag.mvp.ui.activity.";
    private PassportService passport;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The passport service is where tests register accounts and read back tokens, stored
        // password hashes and sent mails.
        passport = StartA.startServer().passport;
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built; start later sets the device id that the
        // TelephonyManager reports.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // this device: no vendor id service (the statistics library asks for one), a phone with an IMEI
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        // Clears any session left in the UserInfoManager singleton, so the isLogin and token
        // checks below only see what the current test did.
        UserInfoManager.getInstance().onDestory();
    }

    @After
    public void logOut() {
        // Clearing again after each test keeps a login made here from reaching whatever runs next
        // with the same singleton.
        UserInfoManager.getInstance().onDestory();
    }

    @Test
    public void logInStoresTheSessionAndCloses() throws Exception {
        passport.register(EMAIL, PW, "US");
        final Activity login = open("M-Diag://Login");
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.edit_login_input_email, EMAIL);
        // "short" has five characters, below the password minimum, so the log-in button stays
        // disabled.
        type(login, R.id.edit_login_input_password, "short");
        assertFalse(button.isEnabled());
        type(login, R.id.edit_login_input_password, PW);
        button.performClick();
        // A successful log-in finishes the screen; the server round trip is asynchronous, so the
        // test polls for it.
        until(() -> login.isFinishing());
        // The token the app stored must be the one the server issued, and the nation must be the
        // "US" given at registration.
        assertEquals(passport.user(EMAIL).token, UserInfoManager.getInstance().getToken());
        assertEquals("US", UserInfoManager.getInstance().getNationId());
        // The email is also kept in DataHelper's preferences under "loginUser".
        assertEquals(EMAIL, DataHelper.getStringSF(app, "loginUser"));
    }

    @Test
    public void wrongPasswordAtLogInShowsTheErrorAndKeepsTheUserOut() throws Exception {
        passport.register(EMAIL, PW, "US");
        Activity login = open("M-Diag://Login");
        type(login, R.id.edit_login_input_email, EMAIL);
        type(login, R.id.edit_login_input_password, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        // The error reaches the screen only as a toast, so the test polls the latest toast text.
        until(() -> "username/password error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfoManager.getInstance().isLogin());
    }

    @Test
    public void signUpLeadsToTheTermsAndTheEmailStep() throws Exception {
        Activity login = open("M-Diag://Login");
        login.findViewById(R.id.txt_sign_up).performClick();
        // start builds JoinUs so that its own buttons can be tapped; next on its own only checks
        // which screen was requested.
        Activity joinUs = start(next("JoinUsActivity"));
        joinUs.findViewById(R.id.txt_terms).performClick();
        start(next("TermaAndPoliciesActivity"));
        joinUs.findViewById(R.id.btn_sign_up_email).performClick();
        next("EmailActivity");
        // Going to the email step closes JoinUs, while the terms screen opened earlier leaves it
        // open.
        assertTrue(joinUs.isFinishing());
    }

    @Test
    public void registerWithEmailCountryAndPasswordLogsTheNewUserIn() throws Exception {
        Activity email = open("M-Diag://Email");
        View nextBtn = email.findViewById(R.id.btn_next);
        // "bob@example" has no top-level domain, which checkEmail rejects (compare "ann@example"
        // in formChecks), so the next button is hidden.
        type(email, R.id.edit_input_email, "bob@example");
        assertEquals(View.INVISIBLE, nextBtn.getVisibility());
        type(email, R.id.edit_input_email, "bob@example.com");
        assertEquals(View.VISIBLE, nextBtn.getVisibility());
        nextBtn.performClick();
        Activity choose = start(next("ChooseRegionActivity"));
        choose.findViewById(R.id.layout_region).performClick();
        // The intent is kept because the region result has to be handed to the choose screen by
        // hand further down.
        Intent regionIntent = next("RegionActivity");
        Activity region = start(regionIntent);
        final RecyclerView list = region.findViewById(R.id.recyclerView_region);
        // The unfiltered list holds 8 countries from the server; typing "germ" narrows it to one.
        until(() -> list.getAdapter().getItemCount() == 8);
        type(region, R.id.edit_input_region, "germ");
        until(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out; 480x800 is
        // enough for row 0 to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertTrue(region.isFinishing());
        // Delivers the region screen's result intent to the choose screen as its onActivityResult
        // would receive it.
        shadowOf(choose).receiveResult(regionIntent, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        assertEquals("Germany", ((TextView) choose.findViewById(R.id.txt_region)).getText().toString());
        choose.findViewById(R.id.btn_next).performClick();
        Intent setPw = next("SetPasswordActivity");
        // Choosing "Germany" sends the code "DE", not the name, on to the password step.
        assertEquals("DE", setPw.getStringExtra("country_code"));
        final Activity password = start(setPw);
        // Five characters is too short, so the next button stays hidden.
        type(password, R.id.edit_input_password, "12345");
        assertEquals(View.INVISIBLE, password.findViewById(R.id.btn_next).getVisibility());
        type(password, R.id.edit_input_password, "bobs-secret");
        password.findViewById(R.id.btn_next).performClick();
        until(() -> password.isFinishing());
        // The server now holds bob with the chosen nation, and the app holds the token the server
        // issued to him.
        PassportService.User bob = passport.user("bob@example.com");
        assertEquals("DE", bob.nation);
        assertEquals(bob.token, UserInfoManager.getInstance().getToken());
    }

    @Test
    public void aRegionListThatFailsToLoadSaysSo() throws Exception {
        // Replaces the get_country_list handler with one that sets HTTP status 500 and returns a
        // ServerA error body, so the region screen's load request fails.
        StartA.startServer().on("area_service.get_country_list", call -> {
            call.status = 500;
            return ServerA.error(500, "down");
        });
        Activity region = open("M-Diag://Region");
        until(() -> app.getString(R.string.load_data_failed).equals(message(region)));
    }

    @Test
    public void registeringATakenEmailSaysSo() throws Exception {
        passport.register(EMAIL, PW, "US");
        // Goes straight to the password step and passes the email and country in the route's
        // query, skipping the earlier screens.
        Activity password = start(resolve("M-Diag://SetPassword?email=" + EMAIL + "&country_code=US"));
        type(password, R.id.edit_input_password, "another1");
        password.findViewById(R.id.btn_next).performClick();
        until(() -> "This email is already registered".equals(message(password)));
        // The refused registration leaves the existing account without a token and the app without
        // a session.
        assertNull(passport.user(EMAIL).token);
        assertFalse(UserInfoManager.getInstance().isLogin());
    }

    @Test
    public void forgotPasswordMailsACodeThatResetsIt() throws Exception {
        passport.register(EMAIL, PW, "US");
        Activity find = open("M-Diag://FindPassword");
        type(find, R.id.edit_input_email, EMAIL);
        find.findViewById(R.id.btn_next).performClick();
        final Activity verify = start(next("EmailVerifyActivity"));
        // The code is taken from the last mail the passport service recorded for this address.
        String code = passport.lastMail(EMAIL).code;
        // Picks a six-digit code that is sure to differ from the mailed one: "000001" if the mail
        // said "000000", otherwise "000000".
        type(verify, R.id.edit_input_verification_code, code.equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.btn_next).performClick();
        until(() -> "The verification code is wrong".equals(message(verify)));
        type(verify, R.id.edit_input_verification_code, code);
        // The second tap on the same button goes through click, because a tap within a second of
        // the first would be dropped.
        click(verify, R.id.btn_next);
        final Activity reset = start(next("ResetPasswordActivity"));
        type(reset, R.id.edit_new_password, "newpass1");
        // When the two new passwords differ, the confirm button is disabled.
        type(reset, R.id.edit_confirm_password, "newpass2");
        assertFalse(reset.findViewById(R.id.btn_confirm).isEnabled());
        type(reset, R.id.edit_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_confirm).performClick();
        next("LoginActivity");
        // The server stores the password as an MD5 hex string, so the check compares against md5
        // of the new password.
        assertEquals(md5("newpass1"), passport.user(EMAIL).password);
    }

    @Test
    public void changePasswordChecksTheFormThenTheCurrentPassword() throws Exception {
        logIn();
        final Activity change = open("M-Diag://ChangePassword");
        TextView hint = change.findViewById(R.id.txt_error_hint);
        // A confirmation that does not match is caught on the screen and shown in the hint,
        // without calling the server.
        fillChange(change, PW, "newpass1", "newpass2");
        assertEquals("The passwords do not match", hint.getText().toString());
        // A wrong current password does reach the server, and its answer comes back as a snackbar
        // or toast.
        fillChange(change, "wrong-one", "newpass1", "newpass1");
        until(() -> "The current password is wrong".equals(message(change)));
        fillChange(change, PW, "newpass1", "newpass1");
        until(() -> change.isFinishing());
        assertEquals(md5("newpass1"), passport.user(EMAIL).password);
    }

    @Test
    public void aSessionEndedByAnotherDeviceSendsTheUserBackToLogIn() throws Exception {
        logIn();
        // Replacing the server's token for the account means the app's token no longer matches, as
        // when another device logs in.
        passport.user(EMAIL).token = "issued-to-another-device";
        Activity change = open("M-Diag://ChangePassword");
        fillChange(change, PW, "newpass1", "newpass1");
        // The app answers by starting Login with the extra isMissToken set to "true" and by ending
        // the session; the password stays unchanged.
        Intent login = next("LoginActivity");
        assertEquals("true", login.getStringExtra("isMissToken"));
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertEquals(md5(PW), passport.user(EMAIL).password);
        start(login);
        // the log-in screen's dialog, among any an earlier test's box connection left showing
        String said = null;
        // Every shown dialog is checked, and only the one whose message matches is kept, because
        // other dialogs may also be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            said = message != null && app.getString(R.string.another_device_login).equals(message.getText().toString()) ? message.getText().toString() : said;
        }
        assertEquals(app.getString(R.string.another_device_login), said);
    }

    @Test
    public void formChecks() {
        assertTrue(Utils.checkEmail("a.b+c@mail.example.com"));
        for (String bad : new String[]{"", "ann", "ann@", "ann@example", "ann @example.com", "@example.com", "ann@example.c"})
            assertFalse(bad, Utils.checkEmail(bad));
        // Passwords need 6 to 20 characters and no spaces: "abc12" (5) and a 21-character string
        // fail, while 6 and 20 pass.
        assertTrue(Utils.checkPassWord("abc123") && Utils.checkPassWord("12345678901234567890"));
        for (String bad : new String[]{"", "abc12", "abc 123", "123456789012345678901"})
            assertFalse(bad, Utils.checkPassWord(bad));
        // A verification code must be exactly six digits; a leading zero is allowed, and 5 digits,
        // 7 digits or a letter make it fail.
        assertTrue(Utils.checkValidateCode("012345"));
        assertFalse(Utils.checkValidateCode("12345") || Utils.checkValidateCode("1234567") || Utils.checkValidateCode("12a456"));
    }

    /**
     * Logs the registered account in through the Login screen and waits only for isLogin, not for
     * the screen to finish.
     */
    private void logIn() throws Exception {
        passport.register(EMAIL, PW, "US");
        final Activity login = open("M-Diag://Login");
        type(login, R.id.edit_login_input_email, EMAIL);
        type(login, R.id.edit_login_input_password, PW);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> UserInfoManager.getInstance().isLogin());
    }

    /**
     * Each call types all three fields again and taps confirm through click, so repeated calls on
     * one screen are not dropped as repeat taps.
     */
    private void fillChange(Activity change, String current, String next, String confirm) throws Exception {
        type(change, R.id.edit_current_password, current);
        type(change, R.id.edit_new_password, next);
        type(change, R.id.edit_confirm_password, confirm);
        click(change, R.id.btn_confirm);
    }

    /** A click after the one-second window in which the screens drop repeated clicks. */
    private static void click(Activity activity, int id) throws Exception {
        // 1100 ms puts the tap just past the one-second window; the idle afterwards runs the work
        // the tap posts.
        Thread.sleep(1100);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(String route) throws Exception {
        // The route must resolve to a started activity, which start then builds and returns.
        return start(resolve(route));
    }

    private Intent resolve(String route) {
        // Routers.open must accept the route, and the failure message names it;
        // getNextStartedActivity takes the intent off the shadow application's queue.
        assertTrue(route, Routers.open(app, Uri.parse(route)));
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // Loads the target class named in the intent's component; setup takes the activity through
        // create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The device id is set only after setup, so it is available to calls made once the screen
        // is up, not to its onCreate.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return activity;
    }

    /** The next screen the program starts, which must be the named one. */
    private Intent next(final String activity) throws Exception {
        // A one-element array lets the lambda hand out the intent it polled.
        final Intent[] found = new Intent[1];
        // Each poll takes one intent off the queue, so the first screen started after the last
        // consumed one must be the named screen, or the test fails.
        until(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(A + activity, found[0].getComponent().getClassName());
        return found[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar on the screen, else of the latest toast. */
    private static String message(Activity activity) {
        // Searches the whole window for the design library's snackbar text; when none is shown, it
        // falls back to the latest toast, which may be an earlier one.
        TextView bar = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return bar != null ? bar.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static TextView find(View view, int id) {
        // Depth-first search in child order that returns the first TextView with the id, or null
        // when there is none.
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), id);
                if (t != null) return t;
            }
        return null;
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of a looper drain, a check and a 20 ms sleep, so about 20 seconds pass
        // before the test fails; each drain runs the main-thread callbacks of finished background
        // work before the check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Hashes the UTF-8 bytes and writes every byte, masked to 0..255, as two lowercase hex
        // digits, for example -1 as "ff" and 10 as "0a", giving a 32-character string.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
