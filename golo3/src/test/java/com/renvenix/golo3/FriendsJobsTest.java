/*
 * Drives the friend screens under Robolectric against the server's Friends records. Each test
 * befriends users there, logs in, acts on lists, dialogs and popups, and then checks the intents
 * that were started and the server's friendships and requests. Package-level static helpers carry
 * the shared steps: friendList waits for the Friends list to load, nextStarted and scanned read
 * the screens that were started, addMenu opens the "+" menu, and the two text helpers read a
 * TextView's text. PhoneBook serves the contacts provider registered by the phone contacts test,
 * and the class config shadows the camera so that scanned codes come from ProgramHost.cameraSees.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsResponse;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.friends.activity.NewFriendsActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.SubmitDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import serverb.Accounts;
import serverb.Friends;

import message.model.ChatRoom;

/**
 * Program B's friend jobs: the friend list and a chat from it, deleting a friend, a request and its answer, the "+"
 * menu, QR codes scanned (the device's camera as the start command's host gives it).
 */
@org.robolectric.annotation.Config(shadows = host.ProgramHost.Cameras.class)
public class FriendsJobsTest extends JobTest {

	static Friends friends() {
		return server.area(Friends.class);
	}

	/** The Friends screen (Find > Friends) with its list loaded from the server; rows start after two headers. */
	static ListView friendList(int rows) throws InterruptedException {
		FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.friends_kj_listview);
		// With two header rows, friends sit at positions 2 to rows + 1. For rows = 1, the wait
		// ends once the adapter has more than 2 items and item 2 is a ContactEntity.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows + 1
				&& list.getAdapter().getItem(rows + 1) instanceof ContactEntity);
		return list;
	}

	static Intent nextStarted() {
		// Each call takes the next activity started from the application out of the queue and
		// returns null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void friendListOpensAChat() throws Exception {
		Accounts.User me = newUser("Ann Asker"), pal = newUser("Bo Buddy");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		ListView list = friendList(1);
		// Position 2 is the first friend, after the two header rows.
		list.performItemClick(null, 2, 0);
		Intent chat = nextStarted();
		// Other screens may start before the chat, so intents are taken until one names
		// MessageActivity. If none does, chat ends up null and the next line throws.
		while (chat != null && !MessageActivity.class.getName().equals(chat.getComponent().getClassName())) {
			chat = nextStarted();
		}
		// A single chat's room id is the friend's user id.
		assertEquals(pal.id, ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	/** The Friends screen lays its friend rows out with a height (its list had none beside the index and no-data views). */
	@Test
	public void friendRowsAreLaidOutWithAHeight() throws Exception {
		Accounts.User me = newUser("Hal Height"), pal = newUser("Ida Index");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		ListView list = friendList(1);
		until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				android.widget.TextView name = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.item_name);
				// Only the friend's own row can pass, and only once it has been measured with a
				// height above zero. Views without an item_name, such as the index or the no-data
				// views, are skipped.
				if (name != null && pal.nickName.equals(name.getText().toString()) && list.getChildAt(i).getHeight() > 0) {
					return true;
				}
			}
			return false;
		});
	}

	/** A friend found by name while typing (from the friend list the Friends screen stored); the row opens the chat. */
	@Test
	public void friendFoundByNameOnThePhone() throws Exception {
		Accounts.User me = newUser("Lu Local"), pal = newUser("Quincy Quill");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		// Called for its side effect only, since the list it returns is not used.
		friendList(1);
		com.renvenix.golo3.search.SearchFriendsActivity search = SearchJobsTest.searchScreen(null);
		ListView list = (ListView) search.findViewById(R.id.friends_kj_listview);
		((EditText) search.findViewById(R.id.txt_search_input)).setText("quill");
		until(() -> SearchJobsTest.rows(list) == 1);
		// The single result sits at position 1.
		list.performItemClick(null, 1, 0);
		Intent chat = SettingJobsTest.started(search, i -> MessageActivity.class.getName().equals(i.getComponent().getClassName()));
		assertEquals(pal.id, ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
		((EditText) search.findViewById(R.id.txt_search_input)).setText("nobodylikethis");
		// The count is read without waiting, so a query that matches nobody must empty the list as
		// soon as the text changes.
		assertEquals(0, SearchJobsTest.rows(list));
	}

	/** The log in fetches the friend list: a friend's Info page offers no "Add friend", the Friends screen never opened. */
	@Test
	public void theLogInFetchesTheFriendsSoAFriendsInfoPageOffersNoAdding() throws Exception {
		Accounts.User me = newUser("Lou Login"), pal = newUser("Sal Seen");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		// The contact reaches the local database through the log in alone, and the test waits for
		// it before opening the Info page.
		until(() -> DaoMaster.getInstance().getSession().getContactDao().queryContact(pal.id) != null);
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), InformationAty.class)
				.putExtra("INFOMATION_SKIP_TARGET_KEY", pal.id).putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
		InformationAty screen = Robolectric.buildActivity(InformationAty.class, profile).setup().get();
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.btnAddToFriend).getVisibility());
	}

	/** The friend picker (no red packet) answers its caller with the ids of the friends ticked. */
	@Test
	public void friendPickerReturnsTheTickedIds() throws Exception {
		Accounts.User me = newUser("Pip Picker"), pal = newUser("Tod Ticked");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		friendList(1);
		com.renvenix.golo3.friends.activity.ChooseFriendsActivity choose = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.ChooseFriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.friends.activity.ChooseFriendsActivity.class).putExtra("FRIENDS_CHECK_TYPE", 16777217)).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.friends_kj_listview);
		// Waits until the adapter holds more items than its headers and footers, that is, at least
		// one real row.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ProfileJobsTest.row(list, pal.nickName).performClick();
		((android.view.ViewGroup) choose.findViewById(R.id.title_right_layout)).getChildAt(1).performClick();
		// The title's second icon confirms. With one friend ticked, the result extra holds that id
		// alone.
		assertEquals(pal.id, shadowOf(choose).getResultIntent().getStringExtra("FRIENDS_CHECK_IDS"));
	}

	@Test
	public void deleteFriendByLongPress() throws Exception {
		Accounts.User me = newUser("Di Deleter"), pal = newUser("Ex Friend");
		friends().befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		ListView list = friendList(1);
		// The long-click listener is called directly, with a null view, at position 2 (the first
		// friend), so the handler must not need the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.friend_list_dialog);
		// Item 0 of the dialog's menu deletes the friend.
		menu.performItemClick(null, 0, 0);
		until(() -> !friends().areFriends(me.id, pal.id));
		// The delete removes the friendship in both directions on the server.
		assertFalse(friends().areFriends(pal.id, me.id));
	}

	@Test
	public void requestIsKeptAndTheOtherSideAccepts() throws Exception {
		Accounts.User asker = newUser("Ann Asker"), other = newUser("Otto Other");
		logIn(asker.email, PASSWORD);
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), InformationAty.class)
				.putExtra("INFOMATION_SKIP_TARGET_KEY", other.id).putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
		InformationAty screen = Robolectric.buildActivity(InformationAty.class, profile).setup().get();
		until(() -> "Otto Other".equals(text(screen, R.id.txtNickName)));
		screen.findViewById(R.id.btnAddToFriend).performClick();
		// The add tap opens a SubmitDialog for a note, possibly after a load, hence the wait.
		until(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog);
		SubmitDialog note = (SubmitDialog) ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.content_msg)).setText("Met at the garage");
		note.findViewById(R.id.submit).performClick();
		// Checked without until, so the request must be on the server by the time submit returns.
		assertTrue(server.area(Friends.class).requestsTo(other.id).contains(asker.id));

		// The other side: its app gets the request as the chat delivers it, and accepts it on "New friends".
		freshApp();
		logIn(other.email, PASSWORD);
		// Feeds the asker's id, note, time and name to the app as the chat would deliver a
		// request.
		FriendsResponse.friendRequest(0, asker.id, "Met at the garage", System.currentTimeMillis(), "Ann Asker");
		NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		ListView list = (ListView) requests.findViewById(R.id.friends_kj_listview);
		// Waits for a row beyond the header that has an accept button. findViewById then clicks
		// the first such button in the list.
		until(() -> list.getChildCount() > 1 && list.findViewById(R.id.friends_add) != null);
		list.findViewById(R.id.friends_add).performClick();
		until(() -> friends().areFriends(other.id, asker.id));
		assertTrue(friends().areFriends(asker.id, other.id));
	}

	/** A stranger's chat (as the search opens it) starts on his Info page, which loads and sends the request. */
	@Test
	public void strangersChatInfoPageAddsHim() throws Exception {
		Accounts.User me = newUser("Al Adder"), other = newUser("Stan Stranger");
		logIn(me.email, PASSWORD);
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("Roles", "0")
				.putExtra("ChatRoom", new ChatRoom(other.id, "Stan Stranger", message.business.MessageParameters.Type.single));
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
		// The stranger's nickname is loaded from the server before the add button is used.
		until(() -> "Stan Stranger".equals(text(screen, R.id.txtNickName)));
		screen.findViewById(R.id.btnAddToFriend).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog);
		// The request is sent without a note being typed.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(friends().requestsTo(other.id).contains(me.id));
	}

	@Test
	public void managerShowsLastLogInAndDeletesTheChecked() throws Exception {
		Accounts.User me = newUser("Meg Manager"), keep = newUser("Kim Keep"), drop = newUser("Dan Drop");
		friends().befriend(me.id, keep.id);
		friends().befriend(me.id, drop.id);
		// drop logs in first, so the server has a last-login time for drop, and freshApp then
		// gives me a clean app to log in on.
		logIn(drop.email, PASSWORD);
		freshApp();
		logIn(me.email, PASSWORD);
		// Waits until both friends are listed on the Friends screen before the manager opens.
		friendList(2);
		com.renvenix.golo3.friends.activity.FriendsManagerActivity manager = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.FriendsManagerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.friends_kj_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3
				&& list.getAdapter().getItem(1) instanceof ContactEntity);
		// Item 1, the first after the header, is expected to be drop, the only friend who has
		// logged in. Its date must read as yyyy-MM-dd HH:mm.
		ContactEntity first = (ContactEntity) list.getAdapter().getItem(1);
		assertEquals(drop.id, first.getContactId());
		assertTrue(first.getLoginDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		// Clicking the row the adapter builds ticks drop. The title's first icon then deletes only
		// the ticked friends, which leaves keep.
		list.getAdapter().getView(1, null, list).performClick();
		((android.view.ViewGroup) manager.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		until(() -> !friends().areFriends(me.id, drop.id));
		assertTrue(friends().areFriends(me.id, keep.id));
	}

	/** The phone's contact book (the device's contacts provider): names and numbers. */
	public static class PhoneBook extends android.content.ContentProvider {
		/**
		 * Each entry is a contact id, a display name and a phone number. The numbers carry spaces
		 * and dashes, while the rows the app shows carry the digits alone.
		 */
		static final String[][] PEOPLE = { { "1", "Tess Known", "139 1234 5678" }, { "2", "Ned New", "137-0000-0009" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			// Phone-number queries are told apart by their URI. Their selection must end with "="
			// and a contact id, and each match adds a row holding only the number, so the
			// projection must have exactly one column (MatrixCursor.addRow throws when the counts
			// differ).
			if (uri.toString().startsWith(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				android.database.MatrixCursor numbers = new android.database.MatrixCursor(projection);
				for (String[] p : PEOPLE) {
					if (selection.endsWith("=" + p[0])) {
						numbers.addRow(new Object[] { p[2] });
					}
				}
				return numbers;
			}
			// Any other URI lists every contact as its id, the value 1 and its name, so the
			// caller's projection must have three columns in that order.
			android.database.MatrixCursor contacts = new android.database.MatrixCursor(projection);
			for (String[] p : PEOPLE) {
				contacts.addRow(new Object[] { p[0], 1, p[1] });
			}
			return contacts;
		}

		/**
		 * The type lookup and the write operations do nothing and report null or zero rows.
		 */
		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void phoneContactsAddedOrInvitedBySms() throws Exception {
		Accounts.User me = newUser("Pho Ne"), tess = newUser("Tess Known");
		// The server mobile is set to the digits of the first contact's number, which makes that
		// contact a known user. The second number matches nobody.
		tess.mobile = "13912345678";
		// Registered under ContactsContract.AUTHORITY, so the screen's contact queries reach
		// PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
		logIn(me.email, PASSWORD);
		android.app.Activity screen = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.PhoneFriendsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.friends_kj_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		android.view.View tessRow = null, nedRow = null;
		// Rows are built through the adapter rather than taken from the list's children, so rows
		// that are not laid out are found too. A row is matched by the digits-only number it
		// shows, and a row that is never found leaves its variable null for the clicks below.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			String number = row == null ? null : text(row, R.id.mobile_item_number);
			if ("13912345678".equals(number)) {
				tessRow = row;
			} else if ("13700000009".equals(number)) {
				nedRow = row;
			}
		}
		// A known user's add button sends a friend request to the server.
		tessRow.findViewById(R.id.mobile_friends_add).performClick();
		until(() -> server.area(Friends.class).requestsTo(tess.id).contains(me.id));
		nedRow.findViewById(R.id.mobile_friends_add).performClick();
		// An unknown number's button instead starts an SMS intent addressed smsto: that number.
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000009", sms.getDataString());
	}

	static String text(android.view.View root, int id) {
		// Returns null when the view is missing or is not a TextView.
		android.view.View view = root.findViewById(id);
		return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : null;
	}

	/** The "+" menu of the Friends screen (third title icon): its items as shown. */
	static android.widget.GridView addMenu(FriendsActivity screen) {
		((android.view.ViewGroup) screen.findViewById(R.id.title_right_layout)).getChildAt(2).performClick();
		// The "+" icon is the title's third child. The menu is read as the application's latest
		// popup window, with a GridView as its content.
		return (android.widget.GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
	}

	@Test
	public void addMenuItemsDoWhatTheySay() throws Exception {
		Accounts.User me = newUser("Mia Menu");
		logIn(me.email, PASSWORD);
		FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		android.widget.GridView menu = addMenu(screen);
		String[] labels = new String[menu.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			// Each grid item's view is itself the TextView holding the label.
			labels[i] = ((android.widget.TextView) menu.getAdapter().getView(i, null, menu)).getText().toString();
		}
		org.junit.Assert.assertArrayEquals(
				new String[] { "Phone contacts", "Share on Facebook", "Share on Twitter", "Scan QR code" }, labels);
		menu.performItemClick(null, 0, 0);
		assertEquals(com.renvenix.golo3.friends.activity.PhoneFriendsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Facebook: the app is handed the link to share
		addMenu(screen).performItemClick(null, 1, 0);
		// Each item is tapped on a menu opened anew with addMenu.
		Intent facebook = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, facebook.getAction());
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals("http://en.app-home.example", facebook.getStringExtra(Intent.EXTRA_TEXT));
		// Item 2 shares through ShareSDK asynchronously, which shows as one more entry in its
		// share list.
		int shared = cn.sharesdk.framework.ShareSDK.getShared().size();
		addMenu(screen).performItemClick(null, 2, 0);
		until(() -> cn.sharesdk.framework.ShareSDK.getShared().size() == shared + 1);
		addMenu(screen).performItemClick(null, 3, 0);
		assertEquals(com.renvenix.golo3.friends.activity.QRScanActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void multiChatWithTwoFriendsIsCreatedAndListed() throws Exception {
		Accounts.User me = newUser("Max Multi"), one = newUser("Ola One"), two = newUser("Tim Two");
		friends().befriend(me.id, one.id);
		friends().befriend(me.id, two.id);
		logIn(me.email, PASSWORD);
		// Counts the server's groups first, so the creation shows as exactly one more.
		int before = server.groups.size();
		com.renvenix.golo3.friends.activity.PeopleTalkActivity talks = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.PeopleTalkActivity.class).setup().get();
		((android.view.ViewGroup) talks.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		// the contact picker answers with the friends chosen
		shadowOf(talks).receiveResult(shadowOf(talks).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("ids", one.id + "," + two.id).putExtra("names", "Ola One,Tim Two"));
		((com.renvenix.golo3.business.im.message.widget.ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		// The picker's result carries the ids and the names joined by commas. Confirming the
		// dialog creates the group and starts its chat.
		Intent chat = SettingJobsTest.started(talks, i -> MessageActivity.class.getName().equals(i.getComponent().getClassName()));
		String id = ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId();
		assertEquals(before + 1, server.groups.size());
		// Three members: the creator and the two friends chosen.
		assertEquals(3, server.groups.get(id).getJSONArray("members").length());
		// the list shows multi-chats by their kind, which the chat service reads with every group once the offline
		// messages are in
		Robolectric.buildService(com.renvenix.golo3.business.im.message.service.GoloMessageService.class).get()
				.onReceiveOfficeMsgEnd();
		until(() -> {
			com.renvenix.golo3.business.im.message.model.GroupEntity g = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
			// Integer.valueOf(1).equals copes with a null type without unboxing it.
			return g != null && Integer.valueOf(1).equals(g.getType());
		});
		com.renvenix.golo3.friends.activity.PeopleTalkActivity list = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.PeopleTalkActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.friends_kj_listview);
		until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		// The row is looked up by the name made from all three members' names, joined with comma
		// and space.
		ProfileJobsTest.row(rows, "Max Multi, Ola One, Tim Two"); // made without a name: called by its members
	}

	/** The scan screen (Friends > + > Scan QR code) with its camera seeing a QR code of text: the screen it opens. */
	static Intent scanned(String text, Class<? extends android.app.Activity> opens) throws Exception {
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.friends.activity.QRScanActivity> scan = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.QRScanActivity.class).setup();
		// Makes the scan screen's camera read the given text as a QR code.
		host.ProgramHost.cameraSees(text, scan.get().getWindow().getDecorView());
		// Waits for a started intent that names the expected screen. Intents without a component
		// are passed over.
		Intent next = SettingJobsTest.started(scan.get(), i -> i.getComponent() != null && opens.getName().equals(i.getComponent().getClassName()));
		scan.pause().stop().destroy(); // the screen closes (and its camera with it)
		return next;
	}

	/** A person's card code (as their card shows it) opens a chat with them; a car group's, the group's chat. */
	@Test
	public void scannedCardOpensItsChat() throws Exception {
		Accounts.User me = newUser("Sky Scanner"), card = newUser("Cara Card");
		logIn(me.email, PASSWORD);
		// The person's code is taken from the server's profile rather than built by hand.
		String code = server.area(serverb.People.class).profile(card.id, null).getString("qr_code");
		ChatRoom person = scanned(code, MessageActivity.class).getParcelableExtra("ChatRoom");
		assertEquals(card.id, person.getId());
		assertEquals("Cara Card", person.getName());

		String group = server.area(serverb.Groups.class).add(card.id, "Scan club", 2, "", 52.5, 13.4, "Berlin").getString("id");
		// A group's code is "qr-group&" followed by the group's id.
		ChatRoom room = scanned("qr-group&" + group, MessageActivity.class).getParcelableExtra("ChatRoom");
		assertEquals(group, room.getId());
		assertEquals("Scan club", room.getName());
	}

	/** A repair order's check (its chat card's button) with the technician's code scanned: cancel closes the check unsent. */
	@Test
	public void technicianCheckCancelledIsNotSent() throws Exception {
		Accounts.User me = newUser("Val Verify"), tech = newUser("Tom Technic");
		logIn(me.email, PASSWORD);
		android.os.Bundle order = new android.os.Bundle();
		order.putString("id", "1");
		order.putString("tech_id", tech.id);
		Intent check = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.friends.activity.QRScanActivity.class)
				.putExtra("CHECK_VMT", "CHECK_VMT").putExtra("bundle", order);
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.friends.activity.QRScanActivity> scan = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.QRScanActivity.class, check).setup();
		// The camera reads the technician's id as the code, and a VmtCheckDialog then opens.
		host.ProgramHost.cameraSees(tech.id, scan.get().getWindow().getDecorView());
		until(() -> ShadowDialog.getLatestDialog() instanceof com.renvenix.golo3.message.view.VmtCheckDialog);
		com.renvenix.golo3.message.view.VmtCheckDialog dialog = (com.renvenix.golo3.message.view.VmtCheckDialog) ShadowDialog.getLatestDialog();
		dialog.getCancel().performClick();
		// Cancel closes the dialog.
		assertFalse(dialog.isShowing());
		scan.pause().stop().destroy(); // the screen closes (and its camera with it)
	}

	/** A box's code ("golo" serial "-" password) opens its activation, which binds the box to the current car. */
	@Test
	public void scannedBoxIsActivated() throws Exception {
		Accounts.User me = newUser("Bo Boxscan");
		String car = CarJobsTest.car(me, "Scan carrier", "SC160");
		// Registers the box's serial and password on the server, so the scanned code below names a
		// known box.
		server.area(serverb.Connectors.class).add("971890001616", "16161616", "1.00", "1.00");
		logIn(me.email, PASSWORD);
		// The current car must be known on the client before the scan, since the activation binds
		// the box to it.
		until(() -> Singlton.getInstance(com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic.class).getCurrentCarCord() != null);
		// The code is "golo", the serial, a dash and the password, matching the box registered
		// above.
		Intent activation = scanned("golo971890001616-16161616", com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity.class);
		// The activation screen is built from the intent the scan started, and the wait then
		// watches the server for the binding.
		Robolectric.buildActivity(com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity.class, activation).setup();
		until(() -> car.equals(server.area(serverb.Connectors.class).boxes.get("971890001616").mineCarId));
	}

	static String text(android.app.Activity screen, int id) {
		// Casts to TextView, so a view of another type throws ClassCastException. Returns null
		// when no view has the id.
		android.widget.TextView view = (android.widget.TextView) screen.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
