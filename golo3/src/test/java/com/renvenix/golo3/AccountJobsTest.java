package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.renvenix.golo3.tools.Singlton;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;

/** Program B's account jobs: log in, sign up, password recovery, log out, device activation. */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInStoresUserAndToken() throws Exception {
		Accounts.User u = newUser("Lee Login");
		assertEquals(u.id, logIn(u.email, PASSWORD));
		UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
		assertEquals("Lee Login", user.getNickname());
		assertEquals(server.tokens.get(u.id), user.getToken());
	}

	@Test
	public void logInRefusesWhatTheScreenAndServerCheck() throws Exception {
		Accounts.User u = newUser("Rae Refused");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(text(R.string.login_error), tryLogIn(login, "demo", PASSWORD));
		assertEquals(text(R.string.pwd_short), tryLogIn(login, u.email, "12345"));
		assertEquals(text(R.string.pwd_error), tryLogIn(login, u.email, "wrong-password"));
		assertEquals(text(R.string.login_no_register), tryLogIn(login, "nobody@test.example", PASSWORD));
		assertNull(Singlton.getInstance(UserInfoManager.class).getUserId());
	}

	@Test
	public void rememberedPasswordFillsPickedAccount() throws Exception {
		Accounts.User kept = newUser("Kim Kept"), other = newUser("Oli Other");
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.CheckBox) first.findViewById(R.id.checkbox_remember_pwd)).setChecked(true);
		tryLogIn(first, kept.email, PASSWORD);
		logIn(other.email, PASSWORD);

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.onWindowFocusChanged(true);
		again.findViewById(R.id.imageViewopen).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView accounts = (ListView) popup.getContentView().findViewById(R.id.list);
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			LinearLayout row = (LinearLayout) accounts.getAdapter().getView(i, null, accounts);
			if (kept.email.equals(((TextView) row.getChildAt(0)).getText().toString())) {
				row.getChildAt(0).performClick();
			}
		}
		until(() -> kept.email.equals(((EditText) again.findViewById(R.id.userName)).getText().toString()));
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.pwd)).getText().toString());
	}

	@Test
	public void signUpChainRegistersAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.new_register).performClick();
		RegisterOverseaActivity oversea = next(login, RegisterOverseaActivity.class);

		oversea.findViewById(R.id.txtTreaty).performClick();
		assertEquals(TermsAndPolicies.class.getName(), shadowOf(oversea).getNextStartedActivity().getComponent().getClassName());
		shadowOf(oversea).setCurrentFocus(oversea.findViewById(R.id.editEmail));
		oversea.findViewById(R.id.llCountry).performClick();
		Intent pick = shadowOf(oversea).getNextStartedActivity();
		CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, pick).setup().get();
		ListView list = (ListView) countries.findViewById(R.id.elist);
		until(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("Germany".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				list.getOnItemClickListener().onItemClick(list, row, i, i);
			}
		}
		shadowOf(oversea).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
		assertEquals("Germany", ((TextView) oversea.findViewById(R.id.txtCountryName)).getText().toString());

		String email = "new." + System.nanoTime() + "@test.example";
		((EditText) oversea.findViewById(R.id.editEmail)).setText(email);
		((EditText) oversea.findViewById(R.id.editVerifyEmail)).setText(email.toUpperCase());
		oversea.findViewById(R.id.btnNext).performClick();
		assertEquals(text(R.string.clause_agree), ShadowToast.getTextOfLatestToast());
		oversea.findViewById(R.id.checkAgree).performClick();
		oversea.findViewById(R.id.btnNext).performClick();
		assertEquals(text(R.string.regist_verify_email_error), ShadowToast.getTextOfLatestToast());
		((EditText) oversea.findViewById(R.id.editVerifyEmail)).setText(email);
		oversea.findViewById(R.id.btnNext).performClick();

		VerifyMobileAndPswActivity verify = next(oversea, VerifyMobileAndPswActivity.class);
		until(() -> accounts().codes.containsKey(email));
		((EditText) verify.findViewById(R.id.editVerify)).setText(accounts().codes.get(email));
		((EditText) verify.findViewById(R.id.editPassword)).setText("newpass1");
		verify.findViewById(R.id.btnNext).performClick();
		until(() -> shadowOf(verify).peekNextStartedActivity() != null);

		ModifyTechInfoActivity details = next(verify, ModifyTechInfoActivity.class);
		((EditText) details.findViewById(R.id.editFirstName)).setText("Ann");
		((EditText) details.findViewById(R.id.editLastName)).setText("Lee");
		((EditText) details.findViewById(R.id.editZipCode)).setText("80331");
		rightMenu(details);
		assertEquals(text(R.string.technician_pleast_set_tlevel), ShadowToast.getTextOfLatestToast());
		pickRow(details, R.id.tech_repair_level, 2);
		pickRow(details, R.id.tech_repair_type, 1);
		details.findViewById(R.id.imgHead).performClick();
		Intent picker = shadowOf(details).getNextStartedActivity();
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
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.btn_ok).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(text(R.string.emptyEmail), ShadowToast.getTextOfLatestToast());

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
		assertEquals(text(R.string.errornotice2content), ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.psw2et)).setText("brandnew1");
		rightMenu(write);
		until(() -> shadowOf(write).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		assertEquals(u.id, logIn(u.email, "brandnew1"));
	}

	/** Types account and password, clicks "Log in" and answers the toast the screen then shows. */
	private static String tryLogIn(LoginActivity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.userName)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		String before = Singlton.getInstance(UserInfoManager.class).getUserId();
		login.findViewById(R.id.login).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts
				|| Singlton.getInstance(UserInfoManager.class).getUserId() != before);
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** Opens the screen the activity started (it must be of that class). */
	static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the first icon of a screen's title bar menu (its "confirm"). */
	static void rightMenu(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
	}

	private static void pickRow(Activity a, int anchor, int row) {
		a.findViewById(anchor).performClick();
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		rows.getChildAt(row).performClick();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
