/*
 * Drives the technician's own profile screen under Robolectric against the in-process server
 * inherited from JobTest. Each test checks both what the screen shows and what the server ends up
 * holding. Most tests start from ownProfile, which logs in, builds the activity and waits for the
 * loaded nickname. stored returns the server's profile record: tests write it before opening the
 * screen or read it after acting on it. Choice rows go through pick, which plays the chooser
 * activity by hand and returns its result to the profile as Android would.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.appraise.activity.LocalDiagListActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.ChangeCountryActivity;
import com.renvenix.golo3.self.activities.GoodsOrTraceListActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.self.activity.TechnicianInfoActivity;
import com.renvenix.technician.golo3.self.activity.Technician_ChangeLevelActivity;
import com.renvenix.technician.golo3.self.activity.Technician_ChangeTworkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import serverb.Accounts;
import serverb.Business;
import serverb.Cars;
import serverb.People;
import serverb.Reports;
import serverb.TechnicianOrders;

/** The technician's own profile: fields, avatar, level and work type, its rows, the card, the shop page's goods. */
public class TechnicianProfileJobsTest extends JobTest {

	/** Logs the user in and opens the own profile as the Mine tab's head does, once the fields show the user. */
	static TechnicianInfoActivity ownProfile(Accounts.User me) throws InterruptedException {
		// The login comes before the activity is built, so the screen's requests run as this user;
		// the two extras are the ones the Mine tab's head passes.
		logIn(me.email, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianInfoActivity.class)
				.putExtra("INFOMATION_SKIP_TYPE_KEY", "0").putExtra("INFOMATION_SKIP_TARGET_KEY", me.id);
		// setup() takes the activity through create, start and resume, but the profile data
		// arrives later, hence the wait below.
		TechnicianInfoActivity screen = Robolectric.buildActivity(TechnicianInfoActivity.class, intent).setup().get();
		// Polls until the nickname text matches; without this wait the tests would read fields
		// that are still empty.
		until(() -> me.nickName.equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		return screen;
	}

	/** Opens the profile row's choice screen, picks the choice and confirms; the profile gets the screen's answer. */
	private static void pick(TechnicianInfoActivity screen, int row, Class<? extends Activity> chooser, int choice)
			throws InterruptedException {
		// The click starts the chooser for a result; taking it from the shadow's queue gives the
		// very intent the result is matched against below.
		screen.findViewById(row).performClick();
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The chooser is built from the intent the profile sent, so it gets whatever extras the
		// profile put in.
		Activity page = Robolectric.buildActivity(chooser, open).setup().get();
		((RadioButton) page.findViewById(choice)).performClick();
		Screens.clickRight(page, 0);
		// The chooser sets its result and finishes on confirm; waiting for finishing makes the
		// result code and intent read below final.
		until(page::isFinishing);
		// Hands the chooser's result back against the same intent, so the profile's
		// onActivityResult runs as after a real chooser.
		shadowOf(screen).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/**
	 * Writes to the returned record show on a screen opened afterwards, as the first test relies
	 * on, and saves made from the screen show up in it.
	 */
	static People.Profile stored(Accounts.User me) {
		return server.area(People.class).profileOf(me.id);
	}

	@Test
	public void genderRegionAndSignatureShownRightAfterLogIn() throws Exception {
		Accounts.User me = newUser("Gia Gender");
		// Sex "0" is expected to read as female.
		stored(me).sex = "0";
		stored(me).signature = "Weekend drives";
		stored(me).ncode = "DE";
		stored(me).pcode = "BY";
		stored(me).ccode = "MUC";
		// The record is changed before the screen opens, so these values come from the first load.
		TechnicianInfoActivity screen = ownProfile(me);
		assertEquals(screen.getString(R.string.personal_infomation_sex_female), FriendsJobsTest.text(screen, R.id.txtSex));
		// The region shows the province and city names run together, with no separator and no
		// country: codes DE, BY and MUC give "BavariaMunich".
		assertEquals("BavariaMunich", FriendsJobsTest.text(screen, R.id.txtArea));
		assertEquals("Weekend drives", FriendsJobsTest.text(screen, R.id.txtSign));
	}

	@Test
	public void userNameMustNotBeAGoloNumber() throws Exception {
		Accounts.User me = newUser("Una Name");
		TechnicianInfoActivity screen = ownProfile(me);
		screen.findViewById(R.id.txtUserName).performClick();
		// A name starting with "GL_", the prefix of default names as the next test shows, is
		// refused at once with the not-right and not-begin toast.
		ProfileJobsTest.saveInPopup("GL_12");
		assertEquals(screen.getString(R.string.personal_infomation_not_right)
				+ screen.getString(R.string.personal_infomation_not_begin), ShadowToast.getTextOfLatestToast());
		// A valid name in the same popup is then saved to the account and shown on the row.
		ProfileJobsTest.saveInPopup("una.tech1");
		// The account is checked first, then the row, which updates only after the save returns.
		until(() -> "una.tech1".equals(me.userName));
		until(() -> "una.tech1".equals(FriendsJobsTest.text(screen, R.id.txtUserName)));
	}

	@Test
	public void userNameOfAnotherShapeOrTakenIsNotSaved() throws Exception {
		Accounts.User me = newUser("Ute Shape"), other = newUser("Otto Taken");
		// The other user's name is set straight on his account so the taken check below has
		// something to hit.
		other.userName = "otto.taken";
		TechnicianInfoActivity screen = ownProfile(me);
		screen.findViewById(R.id.txtUserName).performClick();
		String shape = screen.getString(R.string.personal_infomation_not_right)
				+ screen.getString(R.string.personal_infomation_not_value);
		// Each of these four is refused by its shape with the same not-value toast; the name is
		// the assertion message, so a failure tells which one got through.
		for (String name : new String[] { "ute", "ute.shape.", "9ute_shape", "ute shape" }) {
			ProfileJobsTest.saveInPopup(name);
			assertEquals(name, shape, ShadowToast.getTextOfLatestToast());
		}
		// This differs from the other user's name only in letter case, yet it is refused: the
		// update-failed toast comes and the name stays the default "GL_" plus the id.
		ProfileJobsTest.saveInPopup("Otto.Taken");
		until(() -> screen.getString(R.string.personal_infomation_update_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("GL_" + me.id, me.userName);
	}

	@Test
	public void birthdayInTheFutureIsRefused() throws Exception {
		Accounts.User me = newUser("Bea Birthday");
		TechnicianInfoActivity screen = ownProfile(me);
		screen.findViewById(R.id.txtAge).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 2090 lies ahead of today, so confirming gives the not-permitted toast and the stored
		// birthday stays null.
		picker.wheelMain.initDateTimePicker(2090, 0, 1);
		picker.findViewById(R.id.btnSetDateConfirm).performClick();
		assertEquals(screen.getString(R.string.personal_infomation_date_not_permision), ShadowToast.getTextOfLatestToast());
		assertNull(stored(me).birthday);

		screen.findViewById(R.id.txtAge).performClick();
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument counts from zero: 4 is May, so 1990, 4, 17 is stored as "1990-05-17".
		picker.wheelMain.initDateTimePicker(1990, 4, 17);
		picker.findViewById(R.id.btnSetDateConfirm).performClick();
		until(() -> "1990-05-17".equals(stored(me).birthday));
	}

	@Test
	public void avatarTakenFromThePictureChosen() throws Exception {
		Accounts.User me = newUser("Ava Avatar");
		TechnicianInfoActivity screen = ownProfile(me);
		// With no external storage the photo click only toasts that there is no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		screen.findViewById(R.id.imgViewPhoto).performClick();
		assertEquals(screen.getString(R.string.personal_infomation_nosdcard), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.imgViewPhoto).performClick();
		File picture = File.createTempFile("face", ".jpg");
		// The picked picture is a five-byte file opening with the JPEG start-of-image bytes.
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 4, 5, 6 });
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(picture.getPath());
		picked.setImgthumb(picture.getPath());
		// The picture reaches the profile as the picker's answer: an ImgThumbBean under "imgPath"
		// carrying the file's path as both image and thumbnail.
		Screens.answer(screen, new Intent().putExtra("imgPath", picked));
		until(() -> me.faceUrl != null);
		// The server keeps exactly the uploaded bytes under the new face URL.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), server.file(me.faceUrl)));
	}

	@Test
	public void repairLevelWorkTypeAndYearsSaved() throws Exception {
		Accounts.User me = newUser("Lev Level");
		TechnicianInfoActivity screen = ownProfile(me);
		// Senior on the level chooser stores level "2" on the account, and the row then reads the
		// senior mechanic text.
		pick(screen, R.id.rlProfession, Technician_ChangeLevelActivity.class, R.id.radio_senior);
		assertEquals("2", me.techLevel);
		assertEquals(screen.getString(R.string.technician_senior_mechanic), FriendsJobsTest.text(screen, R.id.txtRepairLevel));
		// On the work-type chooser the intermediate radio stores "1", which the row shows as
		// painter.
		pick(screen, R.id.rlTwork, Technician_ChangeTworkActivity.class, R.id.radio_intermediate);
		assertEquals("1", me.twork);
		assertEquals(screen.getString(R.string.technician_painter), FriendsJobsTest.text(screen, R.id.txtRepairTwork));

		screen.findViewById(R.id.rlDriverYear).performClick();
		// The driving years go through a text popup rather than a chooser.
		ProfileJobsTest.saveInPopup("12");
		until(() -> "12".equals(me.tage));
	}

	@Test
	public void cardKeepsLevelAndWorkTypeApart() throws Exception {
		Accounts.User me = newUser("Tia Twotypes");
		me.techLevel = "2";
		me.twork = "1";
		logIn(me.email, PASSWORD);
		// A one-slot array lets the callback lambda hand the result out.
		TechnicianInfo[] card = new TechnicianInfo[1];
		// The card request goes straight through the interface class, without a screen; "en" is
		// the language argument.
		new TechnicianInformationInterface(RuntimeEnvironment.getApplication()).getTechnicianInfo(me.id, "en",
				(state, cmd, code, msg, info) -> card[0] = info);
		until(() -> card[0] != null);
		// Level and work type come back in separate fields, "2" and "1", with neither overwriting
		// the other.
		assertEquals("2", card[0].getRepair_level());
		assertEquals("1", card[0].getRepair_type());
	}

	@Test
	public void levelUnchangedOrWithoutNetworkIsNotSent() throws Exception {
		Accounts.User me = newUser("Nel Network");
		me.techLevel = "1";
		logIn(me.email, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Technician_ChangeLevelActivity.class)
				.putExtra("from", "personal_info").putExtra("level", 1);
		Activity level = Robolectric.buildActivity(Technician_ChangeLevelActivity.class, intent).setup().get();
		assertTrue(((RadioButton) level.findViewById(R.id.radio_intermediate)).isChecked());
		// Confirming the unchanged level finishes the screen without setting a result intent, so
		// the profile gets nothing to save.
		Screens.clickRight(level, 0);
		assertTrue(level.isFinishing());
		assertNull(shadowOf(level).getResultIntent());

		level = Robolectric.buildActivity(Technician_ChangeLevelActivity.class, intent).setup().get();
		((RadioButton) level.findViewById(R.id.radio_maintenance)).performClick();
		android.net.ConnectivityManager network = (android.net.ConnectivityManager) level
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see no connection; confirming a changed level
		// then only toasts, and the account keeps "1".
		shadowOf(network).setActiveNetworkInfo(null);
		Screens.clickRight(level, 0);
		assertEquals(level.getString(R.string.network_ineffective), ShadowToast.getTextOfLatestToast());
		assertEquals("1", me.techLevel);
	}

	@Test
	public void regionContactsPhotoWallAndQrRowsOpenTheirScreens() throws Exception {
		Accounts.User me = newUser("Ro Rows");
		TechnicianInfoActivity screen = ownProfile(me);
		screen.findViewById(R.id.rlArea).performClick();
		// Peeking leaves the start queued, unlike getNextStartedActivity, which the rows that get
		// no answer use below.
		assertEquals(ChangeCountryActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
		// The region answer carries names only; the row then includes the city.
		Screens.answer(screen, new Intent().putExtra("country_name", "Germany").putExtra("province_name", "Bavaria")
				.putExtra("city_name", "Munich"));
		assertTrue(FriendsJobsTest.text(screen, R.id.txtArea).contains("Munich"));

		screen.findViewById(R.id.rlContact).performClick();
		assertEquals(PersonalContactAty.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.rlStyle).performClick();
		Intent album = shadowOf(screen).peekNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(me.id, album.getStringExtra("userId"));
		// the album tells the profile its photos changed: the profile shows them anew
		stored(me).photos.add(new JSONObject().put("url", "wall").put("thumb", "wall.jpg"));
		Screens.answer(screen, new Intent().putExtra("is_change", "1"));
		until(() -> screen.findViewById(R.id.imgViewPhotoOne).getVisibility() == android.view.View.VISIBLE);
		screen.findViewById(R.id.rlQRcode).performClick();
		assertEquals(ShowImageDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownCardCountsDiagnosesRescuesAndEvaluationsAndOpensItsEvent() throws Exception {
		Accounts.User me = newUser("Cara Card"), customer = newUser("Cus Tomer");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		// A finished appointment and a finished fast-help order, both sold by this technician,
		// make up the card's counts.
		orders.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.FINISHED, me.id, customer.id, "Cus", "Golf",
				"Remote diagnosis", "20.00", 41.0, -88.0, "Main St 1", "2026-12-20 10:00", "5550101");
		String rescue = orders.add(TechnicianOrders.FAST_HELP, TechnicianOrders.FINISHED, me.id, customer.id, "Cus", "Golf",
				"Jump start", "10.00", 41.0, -88.0, "Main St 1", "2026-12-20 10:00", "5550101");
		// The rescue gets one comment, keyed by the order id plus "-1" with a total of "4"; this
		// is the single evaluation the card counts.
		server.orders.get(rescue).put("comments", new JSONObject().put(rescue + "-1", new JSONObject().put("total", "4")));
		// The technician's own event, whose picture on the card is clicked and whose id is checked
		// below.
		JSONObject event = server.area(serverb.Events.class).add(me.id, null, "Card drive", 0, 0, 5, 41.0, -88.0, "Main St 1");
		TechnicianInfoActivity screen = ownProfile(me);
		// Page 1 of the pager is the card; its views exist only once the page is built, hence the
		// null check in the wait.
		screen.getPagerView().setCurrentItem(1);
		String once = screen.getString(R.string.personal_infomation_once);
		// The remote-diagnosis text begins with the total label, the count 1 and the "once" word.
		until(() -> screen.findViewById(R.id.txtRemoteDiagnose) != null
				&& FriendsJobsTest.text(screen, R.id.txtRemoteDiagnose).startsWith(
						screen.getString(R.string.personal_infomation_total) + "1" + once));
		assertEquals(screen.getString(R.string.personal_infomation_evaluate) + "1" + once,
				FriendsJobsTest.text(screen, R.id.txtTotalEvaluate));
		screen.findViewById(R.id.llGroup).performClick();
		Intent groups = shadowOf(screen).getNextStartedActivity();
		assertEquals(CarGroupListAty.class.getName(), groups.getComponent().getClassName());
		// The group row opens the car group list for this user's id.
		assertEquals(me.id, groups.getStringExtra("user_id"));
		// the event's picture opens the event
		screen.findViewById(R.id.imgViewActivityOne).performClick();
		assertEquals(event.getString("id"), shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void shopPageTitleAddsGoods() throws Exception {
		Accounts.User me = newUser("Sho Shop");
		TechnicianInfoActivity screen = ownProfile(me);
		// Page 2 is the shop page; its title's right button starts the goods list with type "1"
		// and this user as target.
		screen.getPagerView().setCurrentItem(2);
		Screens.clickRight(screen, 0);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsOrTraceListActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("1", add.getStringExtra("type"));
		assertEquals(me.id, add.getStringExtra("target_id"));
		// the mall's goods, the first (the OBD connector) ticked and added; added again: already there
		GoodsOrTraceListActivity goods = Robolectric.buildActivity(GoodsOrTraceListActivity.class, add).setup().get();
		android.widget.ListView list = (android.widget.ListView) goods.findViewById(R.id.friends_kj_listview);
		// Waits for the list to load with the OBD connector in its first row.
		until(() -> list.getAdapter() != null && Screens.rowText(list, 0).contains("OBD connector"));
		// Row 0's view is built anew from the adapter with no recycled view; clicking its check
		// mark ticks that good.
		Screens.rows(list).getView(0, null, list).findViewById(R.id.imgViewCheck).performClick();
		Screens.clickRight(goods, 0);
		until(() -> goods.getString(R.string.friends_add_friends_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server records the good's id "g-101" against this technician.
		assertEquals(java.util.Arrays.asList("g-101"), server.area(Business.class).agents.get(me.id));
		// Confirming the same tick again gives the already-there toast.
		Screens.clickRight(goods, 0);
		until(() -> goods.getString(R.string.personal_infomation_goods_exist).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardLocalDiagnosisListsMyFullChecks() throws Exception {
		Accounts.User me = newUser("Lou Local");
		org.json.JSONObject car = server.area(Cars.class).cars.get(CarJobsTest.car(me, "Shop Golf", "LD500"));
		// Two reports on that car: one added with 1 and one fault code, one added with 7 and no
		// faults.
		server.area(Reports.class).add(car, 1, new org.json.JSONArray().put(new JSONObject().put("code", "P0101")));
		server.area(Reports.class).add(car, 7, new org.json.JSONArray());
		TechnicianInfoActivity screen = ownProfile(me);
		screen.getPagerView().setCurrentItem(1);
		// The card page must load before its local-diagnosis row is clicked.
		until(() -> screen.findViewById(R.id.txtRemoteDiagnose) != null
				&& FriendsJobsTest.text(screen, R.id.txtRemoteDiagnose).startsWith(screen.getString(R.string.personal_infomation_total)));
		screen.findViewById(R.id.rlLocalDiagnose).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		// The row opens the list for this technician's id.
		assertEquals(me.id, open.getStringExtra("tech_id"));
		Activity diagnoses = Robolectric.buildActivity(LocalDiagListActivity.class, open).setup().get();
		android.widget.ListView list = (android.widget.ListView) diagnoses.findViewById(R.id.kjlv_eva_list);
		// Only one of the two reports is listed: the one with its fault, with the plate in its row
		// text.
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 1);
		assertTrue(Screens.rowText(list, 0).contains("LD500 1 fault(s) found"));
	}
}
