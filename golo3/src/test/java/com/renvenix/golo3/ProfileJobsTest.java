/*
 * Robolectric tests that drive the profile, region, album, honours and contact screens against the
 * in-process server reached through `server`. Each test seeds users or data in a server area, logs
 * in, builds an activity with Robolectric and then uses `until` to wait for server replies to
 * reach the views before it clicks anything. The static helpers build a profile or album screen,
 * fill and confirm the latest edit popup, find list rows by their text and open the next started
 * activity. Results are checked twice: in the server's stored records and in the text the screen
 * shows.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.self.activities.ChangeCityActivity;
import com.renvenix.golo3.self.activities.ChangeCountryActivity;
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import serverb.Accounts;
import serverb.Friends;
import serverb.People;

/** Program B's profile jobs: own profile, region, album, a friend's profile and memo name. */
public class ProfileJobsTest extends JobTest {

	/**
	 * Gives the server's People area, where tests seed profiles directly and read back what the
	 * app saved.
	 */
	static People people() {
		return server.area(People.class);
	}

	/**
	 * Builds the profile screen for userId; the tests pass type "0" for their own profile, "1" for
	 * a friend and "3" for a technician. setup() runs the activity through create, start and
	 * resume, so its views exist when this returns.
	 */
	static InformationAty profile(String userId, String type) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationAty.class)
				.putExtra("INFOMATION_SKIP_TARGET_KEY", userId).putExtra("INFOMATION_SKIP_TYPE_KEY", type);
		return Robolectric.buildActivity(InformationAty.class, intent).setup().get();
	}

	/** Types text into the edit popup the profile opened and saves it. */
	static void saveInPopup(String text) {
		// Takes whichever popup the application opened last, so it must be called right after the
		// click that opens the edit popup; with no popup open, getContentView fails on null.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etxtContent)).setText(text);
		popup.getContentView().findViewById(R.id.btnSure).performClick();
	}

	@Test
	public void ownNicknameEdited() throws Exception {
		Accounts.User me = newUser("Nia Nickname");
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(me.id, "0");
		// Waits on both sides: the server has a profile record and the screen already shows the
		// nickname it loaded.
		until(() -> people().profileOf(me.id) != null && "Nia Nickname".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		// the page takes clicks once the profile came from the server
		Thread.sleep(300);
		// The click is retried inside the wait because an early click may not open the popup; the
		// loop ends once any popup exists.
		until(() -> {
			screen.findViewById(R.id.txtNickName).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		saveInPopup("Nia Renamed");
		// me.nickName is the server's account record, so this proves the save reached the server
		// before the screen is checked.
		until(() -> "Nia Renamed".equals(me.nickName));
		until(() -> "Nia Renamed".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		// saved again alike: the stored log in is ciphered anew, and a new start reads it back
		answered();
		android.content.SharedPreferences stored = Singlton.getInstance(UserInfoManager.class).getLoginInfoPreferences();
		// Keeps the stored login text from before the second save, which writes the same nickname
		// again.
		String first = stored.getString("login_content", "");
		screen.findViewById(R.id.txtNickName).performClick();
		saveInPopup("Nia Renamed");
		answered();
		// The same plaintext must give different stored text; the message shows the old value if
		// it did not change.
		assertTrue(first, !first.equals(stored.getString("login_content", "")));
		Singlton.removeAll(); // the app started again
		// After the singletons are cleared, a new UserInfoManager has to read the nickname back
		// from the stored preferences.
		assertEquals("Nia Renamed", Singlton.getInstance(UserInfoManager.class).getNickname());
	}

	/** Own profession: picked from the server's list (confirming none is refused) and saved to the profile. */
	@Test
	public void ownProfessionPicked() throws Exception {
		Accounts.User me = newUser("Pam Profession");
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(me.id, "0");
		until(() -> people().profileOf(me.id) != null && "Pam Profession".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		// the page takes clicks once the profile came from the server
		Intent[] picker = new Intent[1];
		until(() -> {
			screen.findViewById(R.id.rlProfession).performClick();
			// Drains every started intent and keeps the last one for ProfessionAty, so intents for
			// other screens started by the click are ignored.
			for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null;) {
				picker[0] = i.getComponent().getClassName().endsWith(".ProfessionAty") ? i : picker[0];
			}
			return picker[0] != null;
		});
		Intent pick = picker[0];
		Activity professions = Robolectric.buildActivity(com.renvenix.golo3.self.activities.ProfessionAty.class, pick).setup().get();
		// Confirming before any tile is picked must be refused with the no-profession toast
		// checked on the next line.
		CarJobsTest.right(professions, 0);
		SettingJobsTest.toast(R.string.no_profession_selected);
		GridView grid = (GridView) professions.findViewById(R.id.gvProfession);
		until(() -> grid.getAdapter() != null);
		// Clicks the name on the fifth tile; a fresh view from the adapter still carries the
		// adapter's listener. The server is later expected to hold "Engineer".
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.txtProfessionName).performClick();
		CarJobsTest.right(professions, 0);
		// Robolectric does not route results between activities, so the picker's result code and
		// intent are handed to the profile screen by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(professions).getResultCode(), shadowOf(professions).getResultIntent());
		until(() -> "Engineer".equals(people().profileOf(me.id).profession));
	}

	/** The row of list showing text, as the list would hand it to its click listener. */
	static void clickRow(ListView list, String text) {
		int i = rowIndex(list, text);
		// Passes the row's index as both position and id, as an array-backed adapter would.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The row of list showing text, as the list's adapter makes it. */
	static View row(ListView list, String text) {
		return list.getAdapter().getView(rowIndex(list, text), null, list);
	}

	/**
	 * Linear scan that builds each row with no recycled view and returns the first row containing
	 * the text. It throws AssertionError when no row matches, so a missing entry fails the test by
	 * name.
	 */
	private static int rowIndex(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (SearchJobsTest.find(adapter.getView(i, null, list), text) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Pops the next started intent, checks that it targets type and builds that activity. If
	 * nothing was started, the intent is null and getComponent fails.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void regionChosenCountryProvinceCity() throws Exception {
		Accounts.User me = newUser("Rey Region");
		logIn(me.email, PASSWORD);
		ChangeCountryActivity countries = Robolectric.buildActivity(ChangeCountryActivity.class).setup().get();
		ListView countryList = (ListView) countries.findViewById(R.id.elist);
		// At least two rows means the list from the server has arrived, not just an empty adapter.
		until(() -> countryList.getAdapter() != null && countryList.getAdapter().getCount() >= 2);
		clickRow(countryList, "Germany");
		ChangeProvinceActivity provinces = next(countries, ChangeProvinceActivity.class);
		ListView provinceList = (ListView) provinces.findViewById(R.id.region_list);
		until(() -> provinceList.getAdapter() != null && provinceList.getAdapter().getCount() >= 2);
		clickRow(provinceList, "Bavaria");
		ChangeCityActivity cities = next(provinces, ChangeCityActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.region_list);
		until(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() >= 2);
		clickRow(cityList, "Munich");
		// The city code stored on the profile is the final save, so waiting for it also covers the
		// country and province.
		until(() -> "MUC".equals(people().profileOf(me.id).ccode));
		// Read as JSON with no viewer, the same way other tests check stored fields.
		JSONObject stored = people().profile(me.id, null);
		assertEquals("Germany", stored.getString("country"));
		assertEquals("Bavaria", stored.getString("province"));
		assertEquals("Munich", stored.getString("city"));
	}

	/** A country's provinces are rows on the province screen: the tapped row opens its cities. */
	@Test
	public void provinceRowsShownAndTapped() throws Exception {
		logIn(newUser("Bea Berlin").email, PASSWORD);
		// The intent carries the country code and name itself, so the province screen opens
		// without going through the country list.
		Intent germany = new Intent(RuntimeEnvironment.getApplication(), ChangeProvinceActivity.class)
				.putExtra("country_code", "DE").putExtra("country_name", "Germany");
		ChangeProvinceActivity provinces = Robolectric.buildActivity(ChangeProvinceActivity.class, germany).setup().get();
		ListView list = (ListView) provinces.findViewById(R.id.region_list);
		// Unlike clickRow, this checks rows the ListView has actually laid out, exactly two, with
		// Berlin first.
		until(() -> list.getChildCount() == 2 && "Berlin".equals(FriendsJobsTest.text(list.getChildAt(0), R.id.title)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The city screen's intent must carry the tapped province's code.
		assertEquals("BE", next(provinces, ChangeCityActivity.class).getIntent().getStringExtra("province_code"));
	}

	/**
	 * Opens userId's album and waits until its grid has an adapter; counts asserted on it include
	 * the add tile when one is shown.
	 */
	static GridView album(String userId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class).putExtra("userId", userId);
		PhotoAlbumActivity screen = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview_photo);
		until(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void albumPhotoAddedUpToEight() throws Exception {
		Accounts.User me = newUser("Al Album");
		// Seeded before login, so the album's first load already holds one photo.
		people().profileOf(me.id).photos.add(new JSONObject().put("url", "first").put("thumb", "first.jpg"));
		logIn(me.email, PASSWORD);
		GridView grid = album(me.id);
		// One stored photo plus the add tile gives 2; index 1 below is therefore the add tile.
		assertEquals(2, grid.getAdapter().getCount());
		// the add tile opens the picker, which answers with a picture; the picture is uploaded
		Activity screen = (Activity) grid.getContext();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.share_view_image).performClick();
		until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A small temp file is enough for a picked picture; only its path travels in the result.
		File picture = File.createTempFile("album", ".jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(picture.getPath());
		// The picker answers with an ImgThumbBean under "imgPath", as the album screen reads it.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgPath", picked));
		until(() -> people().profileOf(me.id).photos.size() == 2);
		// Two stored photos plus the add tile give 3 tiles.
		until(() -> grid.getAdapter().getCount() == 3);

		// with eight photos stored the album offers no add tile
		for (int i = 0; i < 6; i++) {
			people().profileOf(me.id).photos.add(new JSONObject().put("url", "u" + i).put("thumb", "u" + i + ".jpg"));
		}
		// A new album screen loads again from the server, which now holds 2 + 6 = 8 photos.
		GridView full = album(me.id);
		// Eight tiles for eight photos means the add tile is gone at this size.
		assertEquals(8, full.getAdapter().getCount());

		// a long press marks the photos for deleting; deleting one of the eight offers the add tile again
		full.getAdapter().getView(0, null, full).findViewById(R.id.share_view_image).performLongClick();
		// Each view comes freshly from the adapter, so this waits until the adapter's state shows
		// the delete mark.
		until(() -> full.getAdapter().getView(0, null, full).findViewById(R.id.img_delete_iv).getVisibility() == View.VISIBLE);
		full.getAdapter().getView(0, null, full).findViewById(R.id.img_delete_iv).performClick();
		until(() -> people().profileOf(me.id).photos.size() == 7);
		// Seven photos plus the returned add tile give 8 tiles.
		until(() -> full.getAdapter().getCount() == 8);
	}

	@Test
	public void emptyAlbumOffersTheAddTile() throws Exception {
		Accounts.User me = newUser("Em Empty");
		logIn(me.email, PASSWORD);
		// With no photos the grid holds only the add tile.
		assertEquals(1, album(me.id).getAdapter().getCount());
	}

	@Test
	public void othersAlbumShowsHerPhotosOnly() throws Exception {
		Accounts.User me = newUser("Vic Visitor"), pal = newUser("Pat Photos");
		people().profileOf(pal.id).photos.add(new JSONObject().put("url", "one").put("thumb", "one.jpg"));
		logIn(me.email, PASSWORD);
		// One photo and a count of 1: another user's album gets no add tile.
		assertEquals(1, album(pal.id).getAdapter().getCount());
	}

	@Test
	public void friendProfileGetsMemoName() throws Exception {
		Accounts.User me = newUser("Mo Memo"), pal = newUser("Pia Pal");
		server.area(Friends.class).befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(pal.id, "1");
		until(() -> "Pia Pal".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		screen.findViewById(R.id.txtMemoName).performClick();
		saveInPopup("Pia from work");
		// The memo name is kept per pair of users in the Friends area.
		until(() -> "Pia from work".equals(server.area(Friends.class).rename(me.id, pal.id)));
		// The rename field is read with me as viewer, so the memo belongs to my view of the
		// friend.
		assertEquals("Pia from work", people().profile(pal.id, me.id).getString("rename"));
	}

	/** A friend's Info page shows the photos row for the photos in her album. */
	@Test
	public void friendProfileShowsHerPhotos() throws Exception {
		Accounts.User me = newUser("Flo Viewer"), pal = newUser("Phoebe Photo");
		server.area(Friends.class).befriend(me.id, pal.id);
		// Two photos in the friend's album are what make the photos rows show on her Info page.
		people().profileOf(pal.id).photos.add(new JSONObject().put("url", "one").put("thumb", "one.jpg"));
		people().profileOf(pal.id).photos.add(new JSONObject().put("url", "two").put("thumb", "two.jpg"));
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(pal.id, "1");
		until(() -> screen.findViewById(R.id.rlsPersonalStyle).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlStyle).getVisibility());
	}

	/** A friend's card (the chat's card page) reads when she signed up; its honours row opens the friend's honours, counted by level; its car group's picture the group. */
	@Test
	public void friendCardOpensHonoursAndCarGroups() throws Exception {
		Accounts.User me = newUser("Cal Cardreader"), pal = newUser("Hana Honour");
		server.area(Friends.class).befriend(me.id, pal.id);
		people().profileOf(pal.id).honours.add(new JSONObject().put("name", "Safe driver").put("level", "1")
				.put("value", "100").put("date", "2026-05-01").put("date_stamp", 1777593600L));
		// A group owned by the friend; its id is compared with the chat the card opens.
		JSONObject club = server.area(serverb.Groups.class).add(pal.id, "HonourClub", 2, "", 41.0, -88.0, "Berlin");
		logIn(me.email, PASSWORD);
		// the card is the third page of the chat with the friend
		com.renvenix.golo3.message.view.MessageActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.message.view.MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.message.view.MessageActivity.class)
						.putExtra("ChatRoom", new message.model.ChatRoom(pal.id, "Hana Honour",
								message.business.MessageParameters.Type.single))
						.putExtra("Roles", com.renvenix.golo3.business.im.message.provider.MessageContent.ROSTER_FRIEND))
				.setup().get();
		// swiped to page by page, as the user does
		screen.getPagerView().setCurrentItem(1);
		// Runs pending main-looper work so page 1 settles before moving on to page 2.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen.getPagerView().setCurrentItem(2);
		View card = null;
		// Keeps the view of the FriendCardFragment among all fragments; if none is found, card
		// stays null and the next lookup fails.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			card = f instanceof com.renvenix.golo3.self.fragment.friend.FriendCardFragment ? f.getView() : card;
		}
		View honourRow = card.findViewById(R.id.rlHonour);
		until(() -> honourRow.getVisibility() == View.VISIBLE);
		// Only checks that some sign-up time is shown, not its format.
		assertFalse(FriendsJobsTest.text(card, R.id.txtRegisterTime).isEmpty()); // when she signed up
		// the friend's car group shows; its picture opens the group's chat
		assertEquals("HonourClub", FriendsJobsTest.text(card, R.id.txtGroupOne));
		card.findViewById(R.id.imgViewGroupOne).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		// The group chat intent must carry a ChatRoom whose id is the club's server id.
		assertEquals(club.getString("id"), ((message.model.ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
		honourRow.performClick();
		Intent honours = SettingJobsTest.started(screen,
				i -> com.renvenix.golo3.self.activities.HonorActivity.class.getName().equals(i.getComponent().getClassName()));
		Activity list = Robolectric.buildActivity(com.renvenix.golo3.self.activities.HonorActivity.class, honours).setup().get();
		// Expected text of the first-level row for one honour at level "1".
		String first = list.getString(R.string.personal_infomation_honor_first, "1");
		until(() -> first.equals(FriendsJobsTest.text(list, R.id.txthonor1)));
	}

	@Test
	public void technicianProfileAndHonours() throws Exception {
		Accounts.User me = newUser("Cy Customer"), tech = newUser("Tom Technician");
		// Set on the account before login so the profile is served as a technician's.
		tech.techLevel = "3";
		people().profileOf(tech.id).honours.add(new JSONObject().put("name", "Fast fixer").put("level", "2")
				.put("value", "300").put("date", "2026-06-01").put("date_stamp", 1780272000L));
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(tech.id, "3");
		until(() -> "Tom Technician".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));

		// HonorActivity is opened directly with the technician's id and type "2".
		Intent honours = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.self.activities.HonorActivity.class)
				.putExtra("id", tech.id).putExtra("type", "2");
		Activity list = Robolectric.buildActivity(com.renvenix.golo3.self.activities.HonorActivity.class, honours).setup().get();
		// The one honour is level "2", so the second row counts 1 and the first row counts 0.
		String second = list.getString(R.string.personal_infomation_honor_second, "1");
		until(() -> second.equals(FriendsJobsTest.text(list, R.id.txthonor2)));
		assertEquals(list.getString(R.string.personal_infomation_honor_first, "0"), FriendsJobsTest.text(list, R.id.txthonor1));
	}

	/** A technician's Info page, seen by another user, has her region row: country, province and city. */
	@Test
	public void technicianProfileShowsRegion() throws Exception {
		Accounts.User me = newUser("Vi Visitor"), tech = newUser("Reg Technician");
		// Region codes are set on the server profile; the screen must resolve them to names.
		People.Profile p = people().profileOf(tech.id);
		p.ncode = "US";
		p.pcode = "CA";
		p.ccode = "SFO";
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(tech.id, "3");
		until(() -> "Reg Technician".equals(FriendsJobsTest.text(screen, R.id.txtNickName)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlArea).getVisibility());
		// The country, province and city names are joined with single spaces.
		assertEquals("United States California San Francisco", FriendsJobsTest.text(screen, R.id.txtArea));
	}

	@Test
	public void contactDataEdited() throws Exception {
		Accounts.User me = newUser("Co Contact");
		// Seeded before login, so seeing it on screen proves the contact data loaded.
		people().profileOf(me.id).twitter = "@co_old";
		logIn(me.email, PASSWORD);
		Activity screen = Robolectric.buildActivity(com.renvenix.golo3.self.activities.PersonalContactAty.class).setup().get();
		until(() -> "@co_old".equals(FriendsJobsTest.text(screen, R.id.txtTwitter)));
		screen.findViewById(R.id.rlFacebook).performClick();
		saveInPopup("co.contact");
		until(() -> "co.contact".equals(people().profileOf(me.id).facebook));
		until(() -> "co.contact".equals(FriendsJobsTest.text(screen, R.id.txtFacebook)));
	}

	@Test
	public void contactEmailBoundWithItsCode() throws Exception {
		Accounts.User me = newUser("Bo Bind");
		logIn(me.email, PASSWORD);
		Activity contact = Robolectric.buildActivity(com.renvenix.golo3.self.activities.PersonalContactAty.class).setup().get();
		until(() -> me.email.equals(FriendsJobsTest.text(contact, R.id.txtMail)));
		contact.findViewById(R.id.rlMail).performClick();
		Activity bind = next(contact, com.renvenix.golo3.self.activities.ContactBindAty.class);
		// nanoTime keeps the new address unique, so it cannot clash with another user's address.
		String email = "bo." + System.nanoTime() + "@test.example";
		SettingJobsTest.type(bind, R.id.etxtPhone, email);
		bind.findViewById(R.id.btnConfirm).performClick();
		until(() -> bind.findViewById(R.id.llCheckCode).getVisibility() == View.VISIBLE);
		// The verification code the server issued for the new address.
		String code = accounts().codes.get(email);
		// Whichever of the two fixed codes differs from the real one is sure to be wrong, giving
		// the error toast checked next.
		SettingJobsTest.type(bind, R.id.etxtCheckCode, code.equals("0000") ? "1111" : "0000");
		bind.findViewById(R.id.btnCheckCode).performClick();
		SettingJobsTest.toast(R.string.writeVeryCodeError);
		SettingJobsTest.type(bind, R.id.etxtCheckCode, code);
		bind.findViewById(R.id.btnCheckCode).performClick();
		// The bind screen finishes only after the right code is accepted.
		until(bind::isFinishing);
		assertEquals(email, me.email);
		// The server marks the email as bound on the profile.
		assertEquals("1", people().profile(me.id, null).getString("is_bind_email"));
	}

	@Test
	public void ownCardShowsQrCode() throws Exception {
		Accounts.User me = newUser("Qi Card");
		logIn(me.email, PASSWORD);
		InformationAty screen = profile(me.id, "0");
		// Page 1 of the pager is the card; its views exist only once the page is built, hence the
		// null check in the wait.
		screen.getPagerView().setCurrentItem(1);
		until(() -> screen.findViewById(R.id.imgViewQRcode) != null
				&& ((android.widget.ImageView) screen.findViewById(R.id.imgViewQRcode)).getDrawable() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_qr_code).getVisibility());
		// The QR code must be a bitmap drawn by the app, not just any drawable.
		assertTrue(((android.widget.ImageView) screen.findViewById(R.id.imgViewQRcode)).getDrawable()
				instanceof android.graphics.drawable.BitmapDrawable);
	}
}
