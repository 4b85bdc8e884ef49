/*
 * Drives the app's settings screens under Robolectric and checks what each action leaves behind:
 * values in the test server's Settings area, toasts, dialogs and started intents. Static helpers
 * build and set up an activity, log a new user in, type into fields, click the first title-bar
 * button, and wait for a toast or for a matching started intent. Work finishes asynchronously, so
 * results are awaited through the inherited until condition rather than read at once. Tests log a
 * user in before opening a screen, because the server keeps each user's settings under that user's
 * id. Where a screen should show stored data, that data is put on the server before the screen is
 * built, so its start-up fetch reads it.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.setting.activity.AboutActivity;
import com.renvenix.golo3.setting.activity.BlackListActivity;
import com.renvenix.golo3.setting.activity.MineCommonActivity;
import com.renvenix.golo3.setting.activity.NotDisturbTimeActivity;
import com.renvenix.golo3.setting.activity.PrivacySettingActivity;
import com.renvenix.golo3.setting.activity.ShowFriendListActivity;
import com.renvenix.golo3.setting.activity.StealthFriendListActivity;
import com.renvenix.golo3.setting.activity.SubscriptionSettingActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.timepicker.WheelView;
import com.renvenix.golo3.setting.activity.FeedBackActivity;
import com.renvenix.golo3.setting.activity.FunctionIntroductionActivity;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.setting.activity.MonetaryUnitStandardsActivity;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Settings;

/** Software settings: change password, update badge and download, feedback, subscriptions, privacy, blacklist. */
public class SettingJobsTest extends JobTest {

	/** A new user, logged in. */
	static Accounts.User loggedIn(String nickName) throws InterruptedException {
		// The shared PASSWORD constant is the login password, and the password test later types it
		// as the correct old password.
		Accounts.User u = newUser(nickName);
		logIn(u.email, PASSWORD);
		return u;
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start and resume and makes the activity visible, so its views exist
		// and its start-up requests are sent before a test clicks. No intent is given, so screens
		// that need extras are built separately.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String string(int id) {
		// Resolves through the application's resources, so assertions compare against the same
		// text the screens use.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for a toast with that text. */
	static void toast(int id) throws InterruptedException {
		// Only the most recent toast is compared, so if that toast already has the text, the wait
		// ends at once.
		until(() -> string(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next screen or app the activity starts that matches (earlier ones, e.g. the main screen after a log in, are passed over). */
	static Intent started(Activity a, java.util.function.Predicate<Intent> match) throws InterruptedException {
		// The one-element array lets the lambda hand the found intent back out.
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes each intent from the queue as it reads it, so an intent
		// that fails the predicate is dropped and the next poll reads the one after it; null means
		// nothing new has started yet.
		until(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null && match.test(found[0]));
		return found[0];
	}

	/**
	 * Takes a root view so it can fill fields inside a dialog's decor view; the overload below
	 * takes an activity.
	 */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenChangesIt() throws Exception {
		Accounts.User u = loggedIn("Pat Password");
		MineSoftwareSettingActivity settings = open(MineSoftwareSettingActivity.class);
		settings.findViewById(R.id.software_change_password_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View d = dialog.getWindow().getDecorView();
		// The two new-password fields match, so on this first attempt only the old-password check
		// can reject the change.
		type(d, R.id.num_edit2, "wrong-old-1");
		type(d, R.id.email_edit2, "brandnew99");
		type(d, R.id.three_edit, "brandnew99");
		d.findViewById(R.id.btn_ok).performClick();
		toast(R.string.Password_error);
		// The dialog must stay open after a refusal, so only the old-password field is retyped;
		// the new-password fields keep their text.
		assertTrue(dialog.isShowing());
		type(d, R.id.num_edit2, PASSWORD);
		d.findViewById(R.id.btn_ok).performClick();
		toast(R.string.modify_success);
		// Logging in with the new password returns the same id, which shows the server stored the
		// change for this user.
		assertEquals(u.id, logIn(u.email, "brandnew99"));
	}

	@Test
	public void newerReleaseShowsDotAndAboutDownloadsItToTheInstaller() throws Exception {
		loggedIn("Uma Update");
		MineSoftwareSettingActivity settings = open(MineSoftwareSettingActivity.class);
		// The badge is awaited on the settings screen before About is opened.
		until(() -> settings.findViewById(R.id.unread_message_software_setting).getVisibility() == View.VISIBLE);
		// Storage is marked mounted before AboutActivity is built, so that state is in place
		// during its creation and the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutActivity about = open(AboutActivity.class);
		until(() -> about.findViewById(R.id.version_update).getVisibility() == View.VISIBLE);
		about.findViewById(R.id.version_update_area).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The update dialog's text must name the version the server offers.
		assertTrue(((TextView) d.findViewById(R.id.tv_content_update_dialog)).getText().toString().contains("3.1.0"));
		d.findViewById(R.id.btn_download_update_dialog).performClick();
		// Other started intents are passed over; only an intent that carries a MIME type is taken.
		Intent[] install = { started(about, i -> i.getType() != null) };
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		Settings.Release release = server.area(Settings.class).releases.get(0);
		// The intent's data string is a file URI; its path is read back and must equal, byte for
		// byte, the server file behind the first listed release.
		assertArrayEquals(server.file(release.url), Files.readAllBytes(new File(Uri.parse(install[0].getDataString()).getPath()).toPath()));
		// The dialog's percentage reads 100% once the file has been downloaded.
		assertEquals("100%", ((TextView) d.findViewById(R.id.tv_percentage_update_dialog)).getText().toString());
	}

	@Test
	public void feedbackNeedsTitleThenKeepsTextAndPictureAndLists() throws Exception {
		Accounts.User u = loggedIn("Fay Feedback");
		FeedBackActivity feedback = open(FeedBackActivity.class);
		type(feedback, R.id.et_feedback, "The map does not load");
		// Content without a title is submitted first, so the title check alone triggers the toast.
		feedback.findViewById(R.id.btn_submit).performClick();
		toast(R.string.feedback_title_not_null);
		type(feedback, R.id.et_problem_title, "Map");
		// A four-byte temp file stands in for the picked picture; it is used as both image and
		// thumbnail.
		File picture = File.createTempFile("screen", ".png");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3, 4 });
		ImgThumbBean bean = new ImgThumbBean();
		bean.setImg(picture.getPath());
		bean.setImgthumb(picture.getPath());
		ArrayList<ImgThumbBean> paths = new ArrayList<ImgThumbBean>();
		paths.add(bean);
		feedback.findViewById(R.id.group_picture_add).performClick();
		// The picker the add button starts is answered directly with RESULT_OK and a paths extra
		// holding one ImgThumbBean.
		shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("paths", paths));
		feedback.findViewById(R.id.btn_submit).performClick();
		Settings settings = server.area(Settings.class);
		// getOrDefault keeps the check from failing while the user has no entries yet; the wait
		// also needs exactly one file on the first entry.
		until(() -> !settings.feedback.getOrDefault(u.id, java.util.Collections.<JSONObject>emptyList()).isEmpty()
				&& settings.feedback.get(u.id).get(0).optJSONArray("files").length() == 1);
		JSONObject kept = settings.feedback.get(u.id).get(0);
		assertEquals("Map", kept.getString("title"));
		assertEquals("The map does not load", kept.getString("content"));
		// The stored file name must lead back to the same four bytes that were written.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, server.file(kept.getJSONArray("files").getString(0)));
		FeedBackActivity again = open(FeedBackActivity.class);
		android.widget.ListView history = (android.widget.ListView) again.findViewById(R.id.feedback_history_list);
		// The history list has header views, so its adapter is a HeaderViewListAdapter; unwrapping
		// it counts only the entries, which must be one.
		until(() -> ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter().getCount() == 1);
	}

	/** The user's settings on the server (none yet: empty). */
	static java.util.Map<String, String> conf(Accounts.User u) {
		// An empty map lets callers use get or getOrDefault before anything is stored; a missing
		// key then reads as null.
		return server.area(Settings.class).conf.getOrDefault(u.id, java.util.Collections.<String, String>emptyMap());
	}

	/** Clicks the screen's first title-bar button (save, add ...). */
	static void titleButton(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
	}

	@Test
	public void subscriptionsAreSavedAsSwitched() throws Exception {
		Accounts.User u = loggedIn("Sue Subscribe");
		SubscriptionSettingActivity screen = open(SubscriptionSettingActivity.class);
		CheckBox news = screen.findViewById(R.id.checkbox_golo_news);
		// Waiting for the box to read checked means the screen shows its loaded values before the
		// test changes them.
		until(news::isChecked);
		news.setChecked(false);
		((CheckBox) screen.findViewById(R.id.checkbox_near_road)).setChecked(false);
		titleButton(screen);
		toast(R.string.change_success);
		// Switches are stored as "0" or "1" strings; fee was not touched, so it stays "1" while
		// the two cleared ones read "0".
		assertEquals("0", server.area(Settings.class).subscriptions.get(u.id).get("golo_news"));
		assertEquals("0", server.area(Settings.class).subscriptions.get(u.id).get("road"));
		assertEquals("1", server.area(Settings.class).subscriptions.get(u.id).get("fee"));
	}

	@Test
	public void doNotDisturbRefusesARepeatedPeriodAndKeepsTheOthers() throws Exception {
		Accounts.User u = loggedIn("Dora Disturb");
		// The controller is kept so the screen can later be paused, stopped and destroyed.
		ActivityController<NotDisturbTimeActivity> c = Robolectric.buildActivity(NotDisturbTimeActivity.class).setup();
		for (int i = 0; i < 2; i++) {
			// The first pass uses the dialog the screen shows when opened; later passes open it
			// through the title button.
			if (i > 0) {
				titleButton(c.get());
			}
			// Both passes pick wheel item 22 to item 23, so the second period repeats the first
			// exactly.
			View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((WheelView) d.findViewById(R.id.from_hour)).setCurrentItem(22);
			((WheelView) d.findViewById(R.id.to_hour)).setCurrentItem(23);
			d.findViewById(com.renvenix.golo3.map.R.id.btnSetDateConfirm).performClick();
			// Idling the main looper runs the work the confirm posted before the next pass starts.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		toast(R.string.not_disturb_time_repeat);
		// After the refusal the list still has a single row.
		assertEquals(1, ((ListView) c.get().findViewById(R.id.not_disturb_time_list)).getAdapter().getCount());
		c.pause().stop().destroy();
		// The stored value is checked only after teardown; it must contain 22:00 and parse as a
		// JSON array of exactly one period.
		until(() -> conf(u).getOrDefault("disturb_time", "").contains("22:00"));
		assertEquals(1, new JSONArray(conf(u).get("disturb_time")).length());
	}

	@Test
	public void doNotDisturbRefusesAPeriodAroundAKeptOne() throws Exception {
		loggedIn("Owen Overlap");
		ActivityController<NotDisturbTimeActivity> c = Robolectric.buildActivity(NotDisturbTimeActivity.class).setup();
		// The second period, 9 to 12, encloses the first, 10 to 11, and is refused with the same
		// toast as an exact repeat.
		int[][] periods = { { 10, 11 }, { 9, 12 } };
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				titleButton(c.get());
			}
			View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((WheelView) d.findViewById(R.id.from_hour)).setCurrentItem(periods[i][0]);
			((WheelView) d.findViewById(R.id.to_hour)).setCurrentItem(periods[i][1]);
			d.findViewById(com.renvenix.golo3.map.R.id.btnSetDateConfirm).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		toast(R.string.not_disturb_time_repeat);
		assertEquals(1, ((ListView) c.get().findViewById(R.id.not_disturb_time_list)).getAdapter().getCount());
	}

	@Test
	public void doNotDisturbShowsThePeriodTheServerKeeps() throws Exception {
		Accounts.User u = loggedIn("Nell Night");
		// One period that runs past midnight is stored as JSON before the common screen opens.
		server.area(Settings.class).conf.computeIfAbsent(u.id, k -> new java.util.HashMap<String, String>()).put("disturb_time", "[{\"isOn\":\"YES\",\"time\":\"23:00-06:30\"}]");
		MineCommonActivity common = open(MineCommonActivity.class);
		// Waiting until the CommonInfoManager instance holds a non-null time ensures the fetched
		// period has arrived before the list screen is opened.
		until(() -> com.renvenix.golo3.tools.Singlton.getInstance(com.renvenix.golo3.business.im.mine.logic.CommonInfoManager.class).getNotDisturbTime() != null);
		common.findViewById(R.id.donot_disturb_time_lr).performClick();
		// The predicate accepts any intent, so the next intent the common screen starts is the one
		// used to build the list screen.
		Activity times = Robolectric.buildActivity(NotDisturbTimeActivity.class, started(common, i -> true)).setup().get();
		ListView list = times.findViewById(R.id.not_disturb_time_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Screens.rowText(list, 0).contains("23:00"));
	}

	@Test
	public void privacySwitchIsSavedAndBlacklistIsCleared() throws Exception {
		// The blocked user is created without logging in; only their id goes into the logged-in
		// user's blacklist.
		Accounts.User blocked = newUser("Bob Blocked");
		Accounts.User u = loggedIn("Priya Privacy");
		Settings settings = server.area(Settings.class);
		settings.blacklist.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<String>()).add(blocked.id);
		PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
		CheckBox byPhone = privacy.findViewById(R.id.phone_search_me);
		// The checked box shows the privacy values have loaded before the switch is changed.
		until(byPhone::isChecked);
		byPhone.setChecked(false);
		titleButton(privacy);
		until(() -> "0".equals(conf(u).get("find_by_tel")));
		BlackListActivity blacklist = open(BlackListActivity.class);
		ListView list = blacklist.findViewById(R.id.black_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The only row is a FriendsEntity whose nickname matches the blocked user.
		assertEquals("Bob Blocked", ((com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity) list.getAdapter().getItem(0)).getNick_name());
		titleButton(blacklist);
		// The clear option sits in the dialog that the title button opens.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.clearlist).performClick();
		// The wait reads the set stored under the user's id, which at that point must be empty.
		until(() -> settings.blacklist.get(u.id).isEmpty());
	}

	@Test
	public void hiddenFromStrangersIsSaved() throws Exception {
		Accounts.User u = loggedIn("Hal Hidden");
		PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
		// The phone-search box reading checked shows loading is done, and only then is the stealth
		// box set.
		until(((CheckBox) privacy.findViewById(R.id.phone_search_me))::isChecked);
		((CheckBox) privacy.findViewById(R.id.stealth_strange_string_cb)).setChecked(true);
		titleButton(privacy);
		until(() -> "1".equals(conf(u).get("stealth_strange")));
	}

	@Test
	public void commonSettingsKeepFontAndCurrency() throws Exception {
		Accounts.User u = loggedIn("Cole Common");
		MineCommonActivity common = open(MineCommonActivity.class);
		// Pending main-looper work runs before the clicks, so the screen is settled when they
		// happen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		common.findViewById(R.id.fontBig).performClick();
		common.findViewById(R.id.monetary_unit_us).performClick();
		titleButton(common);
		until(() -> "USD".equals(conf(u).get("currency")));
		// fontsize is read right after currency with no wait of its own, so both must already be
		// stored by the same save.
		assertEquals("3", conf(u).get("fontsize"));
	}

	/**
	 * The common settings are kept where the screen reads them: opened again it reads "Receive shares" off and "Large"
	 * chosen; the server's unit is kept where the units are read.
	 */
	@Test
	public void commonSettingsReadAsChangedWhenOpenedAgainAndTheServersUnitIsTheUnitsOne() throws Exception {
		loggedIn("Rhea Reopen");
		MineCommonActivity common = open(MineCommonActivity.class);
		answered(); // the screen's two fetches store the server's copy: one answered after the change would undo it
		// Each poll recomputes the unit standard from the UserInfoManager instance and waits until
		// it reads metric.
		until(() -> {
			UnitUtils.initUserStandard(Singlton.getInstance(UserInfoManager.class));
			return UnitUtils.isMetricUnit();
		});
		((CheckBox) common.findViewById(R.id.receive_share_cb)).setChecked(false);
		common.findViewById(R.id.fontBig).performClick();
		titleButton(common);
		toast(R.string.change_success);
		MineCommonActivity again = open(MineCommonActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.receive_share_cb)).isChecked());
		// Opaque white text, 0xFFFFFFFF, is the colour the assertion expects on the chosen font
		// button.
		assertEquals(0xFFFFFFFF, ((TextView) again.findViewById(R.id.fontBig)).getCurrentTextColor());
	}

	/**
	 * The log in fetches the common settings and the unit: right after it distances read in the server's unit, and the
	 * first opening of the common settings reads the server's values ("Receive shares" off, "Large").
	 */
	@Test
	public void theLogInFetchesTheCommonSettingsAndTheUnit() throws Exception {
		Accounts.User u = newUser("Lou Login");
		// The user's settings are stored before logIn, so the fetches made at log in return them.
		java.util.Map<String, String> kept = new java.util.concurrent.ConcurrentHashMap<String, String>();
		kept.put("locus", "0");
		kept.put("fontsize", "3");
		kept.put("unit_length", "1");
		server.area(Settings.class).conf.put(u.id, kept);
		logIn(u.email, PASSWORD);
		// There is no wait here, so the unit must already be in effect when logIn returns; the mi
		// suffix shows the server's unit was applied.
		assertEquals("1.2mi", com.renvenix.golo3.tools.Utils.getDistance("1.9"));
		MineCommonActivity common = open(MineCommonActivity.class);
		// The common screen's first opening must already show the stored values, again with no
		// wait.
		assertFalse(((CheckBox) common.findViewById(R.id.receive_share_cb)).isChecked());
		assertEquals(0xFFFFFFFF, ((TextView) common.findViewById(R.id.fontBig)).getCurrentTextColor());
	}

	@Test
	public void shareTheAppOnTwitterIsRecordedWithTheDownloadAddress() throws Exception {
		loggedIn("Sam Share");
		// Counting earlier shares first means only a share recorded by this test satisfies the
		// wait.
		int before = ShareSDK.getShared().size();
		MineSoftwareSettingActivity settings = open(MineSoftwareSettingActivity.class);
		settings.findViewById(R.id.share_golo_friend_rl).performClick();
		// The share sheet's second item (Twitter) answers through the screen's menu callback.
		settings.onClick(2130706433);
		until(() -> ShareSDK.getShared().size() > before);
		// The last recorded share is the one this action produced.
		Platform.ShareParams shared = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals("Twitter", shared.getPlatformName());
		assertEquals("http://download.example/?mod=down", shared.url);
		assertEquals(string(R.string.software_share_friend_title_string), shared.text);
	}

	@Test
	public void stealthAndShowListsSplitTheFriends() throws Exception {
		Accounts.User hidden = newUser("Hal Hidden"), seen = newUser("Sid Seen");
		Accounts.User u = loggedIn("Stella Stealth");
		// The user has two friends, and hiddenFrom names only one of them.
		server.friends.put(u.id, new java.util.HashSet<String>(java.util.Arrays.asList(hidden.id, seen.id)));
		server.area(Settings.class).hiddenFrom.put(u.id, java.util.Collections.singleton(hidden.id));
		// Both screens use the same list id; each must hold one row, the hidden friend on the
		// stealth screen and the other friend on the show screen.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(StealthFriendListActivity.class, ShowFriendListActivity.class)) {
			ListView list = open(screen).findViewById(R.id.show_friend_list);
			until(() -> list.getAdapter().getCount() == 1);
			String name = ((com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity) list.getAdapter().getItem(0)).getNick_name();
			assertEquals(screen == StealthFriendListActivity.class ? "Hal Hidden" : "Sid Seen", name);
		}
	}

	@Test
	public void otherCurrencyIsPickedFromTheList() throws Exception {
		Accounts.User u = loggedIn("Cora Currency");
		MonetaryUnitStandardsActivity screen = open(MonetaryUnitStandardsActivity.class);
		ListView list = screen.findViewById(R.id.monetary_unit_list);
		// Idling the main looper lays out the rows so getChildAt can reach them; the third visible
		// row is expected to be EUR.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.getChildAt(2).findViewById(R.id.rb_unit).performClick();
		titleButton(screen);
		toast(R.string.change_success);
		assertEquals("EUR", conf(u).get("currency"));
	}

	@Test
	public void theCurrencyPickedIsTickedWhenThePickerOpensAgain() throws Exception {
		loggedIn("Gil Pound");
		MineCommonActivity common = open(MineCommonActivity.class);
		common.findViewById(R.id.tv_monetary_unit_standards).performClick();
		// The for-result intent is taken from the common screen and used to build the picker, just
		// as the common screen launched it.
		Intent pick = shadowOf(common).getNextStartedActivityForResult().intent;
		MonetaryUnitStandardsActivity picker = Robolectric.buildActivity(MonetaryUnitStandardsActivity.class, pick).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((ListView) picker.findViewById(R.id.monetary_unit_list)).getChildAt(3).findViewById(R.id.rb_unit).performClick(); // GBP
		titleButton(picker);
		toast(R.string.change_success);
		// The picker's result intent is handed back to the common screen before it is reopened, so
		// the reopened picker starts from the new choice.
		shadowOf(common).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		common.findViewById(R.id.tv_monetary_unit_standards).performClick();
		MonetaryUnitStandardsActivity again = Robolectric.buildActivity(MonetaryUnitStandardsActivity.class,
				shadowOf(common).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView units = again.findViewById(R.id.monetary_unit_list);
		// The fourth row, the one picked, must be ticked.
		assertTrue(((android.widget.CompoundButton) units.getChildAt(3).findViewById(R.id.rb_unit)).isChecked());
	}

	@Test
	public void aboutShowsTheVersionNotesPageOfThisVersion() throws Exception {
		loggedIn("Abe About");
		AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.version_im).performClick();
		// Only an intent aimed at FunctionIntroductionActivity is taken; others started before it
		// are passed over.
		Intent page = started(about, i -> i.getComponent() != null
				&& FunctionIntroductionActivity.class.getName().equals(i.getComponent().getClassName()));
		FunctionIntroductionActivity notes = Robolectric.buildActivity(FunctionIntroductionActivity.class, page).setup().get();
		String url = shadowOf((android.webkit.WebView) notes.findViewById(R.id.webview)).getLastLoadedUrl();
		// Version 1.0 of this build: its first digits "10", then the app id and the language.
		assertTrue(url, url.startsWith("http://manuals.example/ver/10142-") && url.endsWith(".html"));
		// With \A as the delimiter the Scanner returns the whole response as one token.
		String html = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html, html.contains("Version 1.0") && html.contains("First release: diagnosis"));
	}

	@Test
	public void clearAllChatMessagesEmptiesTheChatList() throws Exception {
		loggedIn("Cliff Clear");
		HistoryManager history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
		// One single-chat history entry is saved before the common screen opens.
		HistoryEntity chat = new HistoryEntity("100001", "single");
		chat.setText("See you at the garage");
		history.saveHistory(chat);
		MineCommonActivity common = open(MineCommonActivity.class);
		common.findViewById(R.id.clean_mss_bt).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(string(R.string.cls_allmessage_string), ((TextView) d.findViewById(R.id.suggested_dialog_title)).getText().toString());
		d.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		// There is no wait, so the history must be empty as soon as the confirm click returns.
		assertTrue(history.getHistoryList().isEmpty());
	}

	/** Phone contacts' bar reads Cancel, the count, Invite; Invite with no number picked asks for one. */
	@Test
	public void phoneContactsInviteAsksForAPickedNumber() throws Exception {
		loggedIn("Ivy Invite");
		Activity screen = open(com.renvenix.golo3.friends.activity.MobileSelectActivity.class);
		// Entry 2 of the bar's text array is the Invite label; the view is found by that text, not
		// by id.
		String invite = screen.getResources().getStringArray(R.array.mobile_select_bottom_text)[2];
		Screens.findText(screen.getWindow().getDecorView(), invite).performClick();
		toast(R.string.friends_select_no_number);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Issue 86 item 7: each help page About opens is served, and once its client hears it finished "Loading..." is gone. */
	@Test
	public void aboutsHelpPagesAreServedAndTheirLoadingGoesWhenTheyFinish() throws Exception {
		loggedIn("Hal Help");
		AboutActivity about = open(AboutActivity.class);
		// Each of the five rows on the About screen is opened in turn, and each must start the
		// help screen.
		for (int row : new int[] { R.id.version_im, R.id.function_introduction, R.id.quick_start, R.id.common_problem, R.id.operation_manual }) {
			about.findViewById(row).performClick();
			FunctionIntroductionActivity help = Robolectric.buildActivity(FunctionIntroductionActivity.class, started(about, i -> i.getComponent() != null
					&& FunctionIntroductionActivity.class.getName().equals(i.getComponent().getClassName()))).setup().get();
			android.webkit.WebView web = help.findViewById(R.id.webview);
			String url = shadowOf(web).getLastLoadedUrl();
			// The URL of each page is fetched directly and must answer HTTP 200.
			assertEquals(url, 200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
			// The loading dialog must be up before the page's client is told anything.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Robolectric's WebView loads no pages, so the test calls the client's start and
			// finish callbacks itself.
			shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
