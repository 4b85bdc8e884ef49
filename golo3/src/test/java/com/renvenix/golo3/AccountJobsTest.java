/*
 * Robolectric tests drive the account screens (log in, sign-up, password recovery, third-party
 * sign-in, log out, device activation) and the diagnose plug-in download against the in-process
 * server model reached through `server` and `accounts()`. Each test builds real activities, types
 * into their fields, clicks their views and then checks both what the screen showed and what the
 * server model now holds. Screens are chained by popping the intent a screen started with `next`,
 * so each started intent must be consumed in order before the following one is read. Shared state
 * lives in the `UserInfoManager` instance held by `Singlton`, the static toast record of
 * `ShadowToast` and the application's queue of started activities and services. `tryLogIn` and
 * `activate` note the toast count before acting, so they report only a toast that the action
 * itself caused.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.register.activity.CountryListActivity;
import com.renvenix.golo3.register.activity.FindPswByEmailConfirNumActivity;
import com.renvenix.golo3.register.activity.ModifyTechInfoActivity;
import com.renvenix.golo3.register.activity.RegisterOverseaActivity;
import com.renvenix.golo3.register.activity.VerifyMobileAndPswActivity;
import com.renvenix.golo3.register.activity.WritePasswordActivity;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagSoftDownloadManager;
import com.renvenix.golo3.message.view.RushingToBoardActivity;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.technician.golo3.business.TechnicianSerialNoInterface;
import com.renvenix.technician.golo3.register.device.ActivationDeviceActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.SerialService;

/** Program B's account jobs: log in, sign up, password recovery, log out, device activation. */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInStoresUserAndToken() throws Exception {
		Accounts.User u = newUser("Lee Login");
		// `logIn` answers the id of the account it logged into, so a match proves the server's
		// user for this email and password was used.
		assertEquals(u.id, logIn(u.email, PASSWORD));
		UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
		assertEquals("Lee Login", user.getNickname());
		// The token the app keeps must be the very one the server issued for this user id, not
		// merely a non-null value.
		assertEquals(server.tokens.get(u.id), user.getToken());
		// A successful login starts the technician main screen, found as the application's next
		// started activity and compared by class name.
		assertEquals("com.renvenix.technician.golo3.activity.TechnicianMainActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInRefusesWhatTheScreenAndServerCheck() throws Exception {
		Accounts.User u = newUser("Rae Refused");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// All four refusals run on one screen, each answered by its own toast: a plain "demo"
		// account name, a five-character password, a wrong password of normal length, and an email
		// the server does not know.
		assertEquals(text(R.string.login_error), tryLogIn(login, "demo", PASSWORD));
		assertEquals(text(R.string.pwd_short), tryLogIn(login, u.email, "12345"));
		assertEquals(text(R.string.pwd_error), tryLogIn(login, u.email, "wrong-password"));
		assertEquals(text(R.string.login_no_register), tryLogIn(login, "nobody@test.example", PASSWORD));
		// None of the refused attempts may leave a user id behind.
		assertNull(Singlton.getInstance(UserInfoManager.class).getUserId());
	}

	@Test
	public void rememberedPasswordFillsPickedAccount() throws Exception {
		Accounts.User kept = newUser("Kim Kept"), other = newUser("Oli Other");
		logIn(other.email, PASSWORD);
		// Clearing the token and Singlton's held instances lets a fresh login screen be built for
		// a second account.
		Singlton.getInstance(UserInfoManager.class).cleanToken(); // logged out, as the settings' log out does
		Singlton.removeAll();
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.CheckBox) first.findViewById(R.id.checkbox_remember_pwd)).setChecked(true);
		// Only this login is made with the remember box checked, after the other account's login.
		tryLogIn(first, kept.email, PASSWORD);

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.onWindowFocusChanged(true);
		again.findViewById(R.id.imageViewopen).performClick();
		// The account drop-down is a PopupWindow; each row is built through the adapter's getView,
		// child 0 holding the account text and child 1 the control that deletes the row (used
		// below).
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView accounts = (ListView) popup.getContentView().findViewById(R.id.list);
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			LinearLayout row = (LinearLayout) accounts.getAdapter().getView(i, null, accounts);
			if (kept.email.equals(((TextView) row.getChildAt(0)).getText().toString())) {
				row.getChildAt(0).performClick();
			}
		}
		// Picking a row fills the user name, and the stored password must come with it.
		until(() -> kept.email.equals(((EditText) again.findViewById(R.id.userName)).getText().toString()));
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.pwd)).getText().toString());

		again.findViewById(R.id.imageViewopen).performClick();
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			LinearLayout row = (LinearLayout) accounts.getAdapter().getView(i, null, accounts);
			if (other.email.equals(((TextView) row.getChildAt(0)).getText().toString())) {
				row.getChildAt(1).performClick();
			}
		}
		// The list held two remembered accounts; deleting the other's row leaves one, and the
		// "user_remenber" set in preferences must then hold only the kept email.
		until(() -> accounts.getAdapter().getCount() == 1);
		assertEquals(java.util.Collections.singleton(kept.email),
				again.getSharedPreferences("userInfo_remeberpwd", 0).getStringSet("user_remenber", null));
	}

	@Test
	public void codesAndDevicesRefuseWhatIsTaken() throws Exception {
		Accounts.User taken = newUser("Tia Taken"), owner = newUser("Oz Owner");
		VerifyMobileAndPswActivity verify = Robolectric.buildActivity(VerifyMobileAndPswActivity.class,
				new Intent().putExtra("email", taken.email).putExtra("countryId", "325")).setup().get();
		// Given an email that is already registered, the verify screen closes itself after showing
		// email_registed.
		until(verify::isFinishing);
		assertEquals(text(R.string.email_registed), ShadowToast.getTextOfLatestToast());

		// The device belongs to another user before a third user tries to activate it.
		SerialService.Device device = server.area(SerialService.class).addDevice("969190777777", "13572468");
		device.owner = owner.id;
		logIn(newUser("Nel Next").email, PASSWORD);
		ActivationDeviceActivity activation = Robolectric.buildActivity(ActivationDeviceActivity.class).setup().get();
		assertEquals(text(R.string.technician_port_others_reg), activate(activation, device.serial, "13572468"));
		// The refused activation must leave the owner unchanged.
		assertEquals(owner.id, device.owner);
	}

	@Test
	public void signUpChainRegistersAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.new_register).performClick();
		RegisterOverseaActivity oversea = next(login, RegisterOverseaActivity.class);

		oversea.findViewById(R.id.txtTreaty).performClick();
		// Clicking the treaty text starts TermsAndPolicies; popping that intent here makes the
		// next popped intent the country list.
		assertEquals(TermsAndPolicies.class.getName(), shadowOf(oversea).getNextStartedActivity().getComponent().getClassName());
		shadowOf(oversea).setCurrentFocus(oversea.findViewById(R.id.editEmail));
		oversea.findViewById(R.id.llCountry).performClick();
		Intent pick = shadowOf(oversea).getNextStartedActivity();
		CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, pick).setup().get();
		ListView list = (ListView) countries.findViewById(R.id.elist);
		until(() -> list.getAdapter() != null);
		// The row titled Germany is handed straight to the list's click listener, and the country
		// screen's result intent is then fed back to the sign-up screen under the original
		// request.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("Germany".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				list.getOnItemClickListener().onItemClick(list, row, i, i);
			}
		}
		shadowOf(oversea).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
		assertEquals("Germany", ((TextView) oversea.findViewById(R.id.txtCountryName)).getText().toString());

		// nanoTime makes the address unique, so the sign-up cannot collide with an account created
		// earlier.
		String email = "new." + System.nanoTime() + "@test.example";
		((EditText) oversea.findViewById(R.id.editEmail)).setText(email);
		((EditText) oversea.findViewById(R.id.editVerifyEmail)).setText(email.toUpperCase());
		// The first Next is refused for the unchecked agreement before the emails are compared;
		// the second is refused because the upper-cased copy does not match, so the screen's
		// comparison is case-sensitive.
		oversea.findViewById(R.id.btnNext).performClick();
		assertEquals(text(R.string.clause_agree), ShadowToast.getTextOfLatestToast());
		oversea.findViewById(R.id.checkAgree).performClick();
		oversea.findViewById(R.id.btnNext).performClick();
		assertEquals(text(R.string.regist_verify_email_error), ShadowToast.getTextOfLatestToast());
		((EditText) oversea.findViewById(R.id.editVerifyEmail)).setText(email);
		oversea.findViewById(R.id.btnNext).performClick();

		VerifyMobileAndPswActivity verify = next(oversea, VerifyMobileAndPswActivity.class);
		// The code the server generated for this email is read back from its codes map and typed
		// in as a user would from the mail.
		until(() -> accounts().codes.containsKey(email));
		((EditText) verify.findViewById(R.id.editVerify)).setText(accounts().codes.get(email));
		((EditText) verify.findViewById(R.id.editPassword)).setText("newpass1");
		verify.findViewById(R.id.btnNext).performClick();
		// The next screen is awaited before `next` pops it, since `next` fails on a null intent.
		until(() -> shadowOf(verify).peekNextStartedActivity() != null);

		ModifyTechInfoActivity details = next(verify, ModifyTechInfoActivity.class);
		((EditText) details.findViewById(R.id.editFirstName)).setText("Ann");
		((EditText) details.findViewById(R.id.editLastName)).setText("Lee");
		((EditText) details.findViewById(R.id.editZipCode)).setText("80331");
		rightMenu(details);
		// Confirming before a repair level is picked is refused with technician_pleast_set_tlevel.
		assertEquals(text(R.string.technician_pleast_set_tlevel), ShadowToast.getTextOfLatestToast());
		// Row index 2 of the level popup ends up stored as tech level "2" on the server, as
		// asserted below.
		pickRow(details, R.id.tech_repair_level, 2);
		pickRow(details, R.id.tech_repair_type, 1);
		details.findViewById(R.id.imgHead).performClick();
		Intent picker = shadowOf(details).getNextStartedActivity();
		// A four-byte temporary file stands in as the chosen head picture; the server's stored
		// face file must have the same length of 4.
		File head = File.createTempFile("head", ".png");
		Files.write(head.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		com.renvenix.golo3.view.selectimg.ImgThumbBean picked = new com.renvenix.golo3.view.selectimg.ImgThumbBean();
		picked.setImg(head.getPath());
		picked.setImgthumb(head.getPath());
		shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgPath", picked));
		rightMenu(details);

		UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
		try {
			until(() -> user.getUserId() != null);
		} catch (LinkageError licence) {
			// LoginActivity (below) closes the sign-up screens through the main class: its licence check stops it here
		}
		// The assertions read the server's record for the email, so they hold whether or not the
		// wait above ended in a LinkageError.
		Accounts.User u = accounts().find(email);
		assertEquals(u.id, user.getUserId());
		assertEquals("Ann Lee", u.nickName);
		assertEquals("327", u.nationId);
		assertEquals("2", u.techLevel);
		assertEquals(4, server.file(u.faceUrl).length);
	}

	@Test
	public void forgottenPasswordIsResetByMailedCode() throws Exception {
		Accounts.User u = newUser("Fay Forgot");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.pwd_find).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edit)).setText("nobody@test.example");
		// Counting toasts first makes the wait end only on a toast caused by this click, not on an
		// older one with the same text.
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.btn_ok).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(text(R.string.emptyEmail), ShadowToast.getTextOfLatestToast());

		// Builds an 11-digit number from a fixed prefix and eight digits of nanoTime; e.g.
		// nanoTime 1234567890123 gives 67890123 and so "15567890123".
		String mobile = String.format("155%08d", System.nanoTime() % 100000000);
		accounts().add(mobile, PASSWORD, "Mo Mobile");
		login.findViewById(R.id.pwd_find).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edit)).setText(mobile);
		dialog.findViewById(R.id.btn_ok).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A phone-number account goes to a screen given the number as "phoneNum", not to the
		// mail-code screen.
		assertEquals(mobile, shadowOf(login).getNextStartedActivity().getStringExtra("phoneNum"));

		login.findViewById(R.id.pwd_find).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edit)).setText(u.email);
		dialog.findViewById(R.id.btn_ok).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		FindPswByEmailConfirNumActivity code = next(login, FindPswByEmailConfirNumActivity.class);
		((EditText) code.findViewById(R.id.cemailNum)).setText("12a4");
		code.findViewById(R.id.btn_next).performClick();
		assertEquals(text(R.string.verifyCodeFormateError), ShadowToast.getTextOfLatestToast());
		((EditText) code.findViewById(R.id.cemailNum)).setText(accounts().codes.get(u.email));
		code.findViewById(R.id.btn_next).performClick();
		until(() -> shadowOf(code).peekNextStartedActivity() != null);

		WritePasswordActivity write = next(code, WritePasswordActivity.class);
		((EditText) write.findViewById(R.id.psw1et)).setText("brandnew1");
		((EditText) write.findViewById(R.id.psw2et)).setText("brandnew2");
		rightMenu(write);
		// Two differing new passwords are refused with errornotice2content.
		assertEquals(text(R.string.errornotice2content), ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.psw2et)).setText("brandnew1");
		rightMenu(write);
		until(() -> shadowOf(write).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		// After the reset, only the new password logs in.
		assertEquals(u.id, logIn(u.email, "brandnew1"));
	}

	@Test
	public void thirdPartySignInEndsInShareSdkRefusal() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_qq_img).performClick();
		until(() -> text(R.string.regist_third_string_err).equals(ShadowToast.getTextOfLatestToast()));
		// Advances the main looper's clock by two seconds between the two third-party attempts.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		login.findViewById(R.id.regist_weixi_img).performClick();
		until(() -> text(R.string.regist_third_string_weixierr).equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused sign-in may store a user.
		assertNull(Singlton.getInstance(UserInfoManager.class).getUserId());
	}

	@Test
	public void logOutFromSettingsStopsChatAndForgetsUser() throws Exception {
		Accounts.User u = newUser("Lou Logout");
		logIn(u.email, PASSWORD);
		MineSoftwareSettingActivity settings = Robolectric.buildActivity(MineSoftwareSettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_button).performClick();
		// Logging out closes the settings screen, clears the user id and token, and stops the chat
		// service.
		until(settings::isFinishing);
		assertNull(Singlton.getInstance(UserInfoManager.class).getUserId());
		assertNull(ApplicationConfig.getUserToken());
		assertEquals(GoloMessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void logOutReleasesTheHelpersVoice() throws Exception {
		java.util.Locale before = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY); // not zh or en: the helper speaks with the system voice
		try {
			Accounts.User u = newUser("Vera Voice");
			logIn(u.email, PASSWORD);
			org.robolectric.android.controller.ServiceController<GoloMessageService> chat = null;
			// Drains the started-service queue; the last GoloMessageService intent found is built
			// and created, so the voice taken next is the newest TextToSpeech instance after that.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (GoloMessageService.class.getName().equals(i.getComponent().getClassName()))
					chat = Robolectric.buildService(GoloMessageService.class, i).create();
			}
			android.speech.tts.TextToSpeech voice = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
			MineSoftwareSettingActivity settings = Robolectric.buildActivity(MineSoftwareSettingActivity.class).setup().get();
			settings.findViewById(R.id.logout_button).performClick();
			until(settings::isFinishing);
			assertEquals(GoloMessageService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
			// Destroying the stopped service is the step after which the voice must report shut
			// down.
			chat.destroy(); // the stopped service is destroyed
			assertTrue(shadowOf(voice).isShutdown());
		} finally {
			// Restores the default locale so later tests do not run under the German one.
			java.util.Locale.setDefault(before);
		}
	}

	@Test
	public void loggedInElsewhereLeadsBackToLogIn() throws Exception {
		Accounts.User u = newUser("Eli Elsewhere");
		logIn(u.email, PASSWORD);
		RushingToBoardActivity board = Robolectric.buildActivity(RushingToBoardActivity.class).setup().get();
		// Opened while logged in, the board shows another_device_login; confirming it forgets the
		// user and starts the login screen with "clearAll" set.
		assertEquals(text(R.string.another_device_login), ((TextView) board.findViewById(R.id.confirm_message)).getText().toString());
		board.findViewById(com.renvenix.golo3.map.R.id.confirm_ok).performClick();
		assertNull(Singlton.getInstance(UserInfoManager.class).getUserId());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("clearAll", false));
		assertTrue(board.isFinishing());
	}

	@Test
	public void activationChecksSerialAndPasswordThenStoresDevice() throws Exception {
		Accounts.User u = newUser("Ada Activate");
		logIn(u.email, PASSWORD);
		SerialService serials = server.area(SerialService.class);
		// Builds a fresh serial from the device count, e.g. 3 devices give 1003, padded to
		// "0001003" and so "969190001003".
		SerialService.Device device = serials.addDevice("96919" + String.format("%07d", serials.devices.size() + 1000), "24681357");
		ActivationDeviceActivity activation = Robolectric.buildActivity(ActivationDeviceActivity.class).setup().get();
		// Refusals in order: a serial with another prefix, an unknown serial, and the right serial
		// with a wrong identification code; none of them may set an owner.
		assertEquals(text(R.string.technician_port_warn), activate(activation, "968890000001", "24681357"));
		assertEquals(text(R.string.technician_serialNo_not_exist), activate(activation, "969199999999", "24681357"));
		assertEquals(text(R.string.technician_iden_code_wrong), activate(activation, device.serial, "11111111"));
		assertNull(device.owner);
		((EditText) activation.findViewById(R.id.pwd)).setText("24681357");
		rightMenu(activation);
		until(() -> device.owner != null);
		assertEquals(u.id, device.owner);
		// the screen reads the user's roles (the profile area's contact data) before it says so and closes
		until(() -> text(R.string.technician_port_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activation.isFinishing());

		// the diagnose tab (in TechnicianMainActivity, closed by its licence check) asks the same service for the serials
		java.util.List<java.util.List<String>> registered = new java.util.concurrent.CopyOnWriteArrayList<>();
		// The serial query's callback collects each delivered list; the first one must be exactly
		// the one activated serial.
		new TechnicianSerialNoInterface(RuntimeEnvironment.getApplication()).getRegisteredSerialNo("GoloMobileDiag",
				(state, cmd, code, msg, list) -> registered.add(list));
		until(() -> !registered.isEmpty());
		assertEquals(java.util.Collections.singletonList(device.serial), registered.get(0));
	}

	@Test
	public void diagnoseTabOffersThePlugInFromItsLatestReleaseAndInstallsIt() throws Exception {
		// Reports external storage as mounted before the download manager starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		new DiagSoftDownloadManager(main, null).startDownload(ApplicationConfig.X431_Golo_Diag_APP_ID,
				R.string.remote_diag_lack_package);
		// The wait ends only once the dialog shown holds the download button.
		until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_update_dialog) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_update_dialog).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install intent carries the APK MIME type; its file is opened as a zip, and the "\\A"
		// delimiter makes the Scanner return the whole version.txt entry as one token.
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (java.util.zip.ZipFile apk = new java.util.zip.ZipFile(install.getData().getPath())) {
			assertEquals("144 3.1.0\n", new java.util.Scanner(apk.getInputStream(apk.getEntry("version.txt")), "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Types serial and password on the activation screen, confirms and answers the refusal it then shows. */
	private static String activate(ActivationDeviceActivity a, String serial, String password) throws Exception {
		((EditText) a.findViewById(R.id.serial)).setText(serial);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		// Counting toasts before confirming lets the wait tell this refusal from one shown
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		rightMenu(a);
		until(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types account and password, clicks "Log in" and answers the toast the screen then shows. */
	private static String tryLogIn(LoginActivity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.userName)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		// The user id before the click is kept, so a change in it marks a successful login.
		String before = Singlton.getInstance(UserInfoManager.class).getUserId();
		login.findViewById(R.id.login).performClick();
		// The `!=` compares references, so any new id object, including the change from null to a
		// value, ends the wait.
		until(() -> ShadowToast.shownToastCount() > toasts
				|| Singlton.getInstance(UserInfoManager.class).getUserId() != before);
		// Answers null when the login succeeded without a new toast, and otherwise the latest
		// toast's text.
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** Opens the screen the activity started (it must be of that class). */
	static <A extends Activity> A next(Activity from, Class<A> type) {
		// Pops the started intent, so each call consumes it; the screen is built from that same
		// intent so its extras reach the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the first icon of a screen's title bar menu (its "confirm"). */
	static void rightMenu(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
	}

	/**
	 * Opens the popup anchored at the given view and clicks a row of its content by zero-based
	 * index, so row 2 is the third one.
	 */
	private static void pickRow(Activity a, int anchor, int row) {
		a.findViewById(anchor).performClick();
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		rows.getChildAt(row).performClick();
	}

	/**
	 * Resolves a string resource through the application, so expected texts match what the screens
	 * show in the current locale.
	 */
	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
