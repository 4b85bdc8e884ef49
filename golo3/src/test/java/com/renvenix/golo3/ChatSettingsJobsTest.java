/*
 * Robolectric tests that drive the chat settings screens, group settings and the chat history
 * backup, then check the results against the test server and the app's local stores. Each test
 * creates users on the server, logs one in, builds the screens with Robolectric, clicks their
 * views, and waits for server or database state to change. Shared helpers start the message
 * service and give it to screens that bind it (friendsLoggedIn), open the settings screen that a
 * chat's title button starts (settings), create a group and load it into the app (group), and find
 * views in a screen's layout (tiles, row, find). A login must come before any chat or settings
 * screen is built, and leaveChat disconnects the chat connection after every test.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.view.ChatHistoryTransmissionActivity;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.DataMigrationActivity;
import com.renvenix.golo3.message.view.DownloadChatHistoryActivity;
import com.renvenix.golo3.message.view.GroupChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.MultiplayerSessionInfoFragment;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.SelectGroupMemberActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.setting.activity.BlackListActivity;
import com.renvenix.golo3.view.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Chat;
import serverb.ChatSettings;
import serverb.Friends;
import serverb.Groups;
import serverb.Settings;

/** Program B's chat settings: a friend's chat settings, group settings, and the chat history backup. */
public class ChatSettingsJobsTest extends JobTest {

	/** The chat's stores start on this test's database, as after the app's log out (freshApp starts a new one). */
	@After
	public void leaveChat() {
		// XConnection is reached through getInstance, so the connection outlives a test; if it
		// were left connected, the next test's wait on isConnected would pass at once on the old
		// link.
		XConnection.getInstance().disConnect();
	}

	/** me and pal are friends; me logs in, its message service reaches the chat server, the app loads its friends. */
	private static void friendsLoggedIn(Accounts.User me, Accounts.User pal) throws Exception {
		// The friendship must exist on the server before login, so that the friend list the app
		// loads afterwards contains pal.
		server.area(Friends.class).befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		// Robolectric only records the services a login starts, so the loop takes each recorded
		// intent and builds by hand the one for GoloMessageService. It skips any other service.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (GoloMessageService.class.getName().equals(i.getComponent().getClassName())) {
				// create then startCommand with flags 0 and start id 1 runs the service as a real
				// start would; the binder from onBind is then registered for any later bindService
				// on that component.
				GoloMessageService service = Robolectric.buildService(GoloMessageService.class, i).create().startCommand(0, 1).get();
				// screens that bind the running service get its binder
				shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
						new Intent().setComponent(i.getComponent()), i.getComponent(), service.onBind(i));
			}
		}
		// The friend list is checked only after the chat connection is up; friendList(1) expects
		// exactly the one friend made above.
		until(() -> XConnection.getInstance().isConnected());
		FriendsJobsTest.friendList(1);
	}

	/** The chat with pal, opened as a row opens it. */
	private static MessageActivity chat(Accounts.User pal) {
		// setup runs create, start and resume. The "ChatRoom" and "Roles" extras match what a
		// friend's row passes, so the screen opens as a one-to-one chat with a friend.
		return Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single))
						.putExtra("Roles", MessageContent.ROSTER_FRIEND)).setup().get();
	}

	/** The settings screen the chat's title button opens. */
	private static <T extends Activity> ActivityController<T> settings(Activity chat, Class<T> screen) {
		// The class of the started intent is checked before the screen is built, so a click that
		// opens the wrong screen fails here and shows both class names.
		Screens.clickRight(chat, 0);
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	/**
	 * Worked case: one click on the notify box leaves the local roster notify at "0", while the
	 * server's msg_notice becomes "1". The two stores hold the mute with opposite values.
	 */
	@Test
	public void pinMuteAndRefuseAreKeptAndSent() throws Exception {
		Accounts.User me = newUser("Pia Pinner"), pal = newUser("Max Muted");
		friendsLoggedIn(me, pal);
		// Screens.clickRight(chat, 0) clicks the chat title's button, and settings() builds the
		// ChatSettingActivity that the click started.
		ActivityController<ChatSettingActivity> screen = settings(chat(pal), ChatSettingActivity.class);
		CheckBox notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		screen.get().findViewById(R.id.top_check).performClick();
		notify.performClick();
		// The screen is torn down before the waits, so the checks cover what has been stored and
		// sent by the time it is left.
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_notice")));
		assertEquals("1", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getTop());
		assertEquals("0", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getNotify());

		// Reopening the settings builds a new screen, which has to show the stored pin and mute.
		// Clicking notify here turns notifications back on before refuse is clicked.
		screen = settings(chat(pal), ChatSettingActivity.class);
		notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		notify.performClick(); // messages notified again, then refused: the two exclude each other
		screen.get().findViewById(R.id.refuse_check).performClick();
		// Checking refuse unchecks notify on the same screen, so a refused chat can't also be
		// notified.
		assertEquals(false, notify.isChecked());
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_shield")));
		assertEquals("1", MessageContent.getRoster(pal.id).getRefuse());
	}

	/**
	 * pal speaks first and the other user later, so the other chat is newer. Pinning must still
	 * put pal's chat at row 1, ahead of the later chat, whose row must be greater than 0.
	 */
	@Test
	public void aPinnedChatIsListedFirst() throws Exception {
		Accounts.User me = newUser("Pia Pinning"), pal = newUser("Paul Pinned"), other = newUser("Otto Later");
		friendsLoggedIn(me, pal);
		new ChatJobsTest.Peer(pal).send(me.id, new JSONObject().put("type", 1).put("text", "Pinned words"));
		// Each wait makes sure the history row exists before the next message, so the two chats
		// arrive in a known order.
		until(() -> HistoryManager.getInstance(RuntimeEnvironment.getApplication()).queryHistory(pal.id, MessageParameters.Type.single) != null);
		new ChatJobsTest.Peer(other).send(me.id, new JSONObject().put("type", 1).put("text", "Later words"));
		until(() -> HistoryManager.getInstance(RuntimeEnvironment.getApplication()).queryHistory(other.id, MessageParameters.Type.single) != null);
		// Only pal is a friend; the other user's chat exists just because of the message that
		// arrived.
		settings(chat(pal), ChatSettingActivity.class).get().findViewById(R.id.top_check).performClick();
		ListView list = (ListView) ChatJobsTest.open(new MessageMainFragment()).findViewById(R.id.history_list);
		until(() -> ChatJobsTest.row(list, "Later words") > 0);
		assertEquals(1, ChatJobsTest.row(list, "Pinned words"));
	}

	/**
	 * The test first checks that the friend is stored with role ROSTER_VMT, because the click on
	 * the picture depends on that role.
	 */
	@Test
	public void aTechnicianFriendsPictureOpensHisTechnicianProfile() throws Exception {
		Accounts.User me = newUser("Tess Tapper"), pal = newUser("Ted Technician");
		friendsLoggedIn(me, pal);
		ChatSettingActivity screen = settings(chat(pal), ChatSettingActivity.class).get();
		assertEquals(MessageContent.ROSTER_VMT, MessageContent.getRoster(pal.id).getRoster_roles());
		screen.findViewById(R.id.chat_setting_user_image).performClick();
		// The picture click starts InformationAty; the profile is built from that intent and the
		// test waits until it shows the friend's nickname.
		Activity profile = Robolectric.buildActivity(InformationAty.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		until(() -> "Ted Technician".equals(FriendsJobsTest.text(profile, R.id.txtNickName)));
	}

	/** The messages the app keeps in the chat with pal. */
	private static int messages(Accounts.User pal) {
		// The count is the size of the list getChatList returns for a single-type ChatRoom built
		// from pal's id and nickname; the tests compare it before and after each step.
		return ChatManager.getInstance(RuntimeEnvironment.getApplication())
				.getChatList(new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single), 100, 0).size();
	}

	/** Types text in the chat with pal and sends it; the app keeps it in the chat. */
	private static void send(Activity chat, Accounts.User pal, String text) throws InterruptedException {
		// Taking the count before the send and waiting for exactly one more confirms the message
		// was stored, not just that the button was clicked.
		int before = messages(pal);
		((EditText) chat.findViewById(R.id.chat_edit_input)).setText(text);
		chat.findViewById(R.id.chat_btn_send_text).performClick();
		until(() -> messages(pal) == before + 1);
	}

	/** Clicks the button of the bottom sheet the screen showed last. */
	private static void sheet(int button) {
		// getLatestDialog is the dialog shown most recently, so the click that opens the sheet
		// must come just before this call.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/**
	 * Clearing the history removes the messages but keeps the chat's history row, with empty text,
	 * so queryHistory must not return null here.
	 */
	@Test
	public void clearHistoryEmptiesTheChat() throws Exception {
		Accounts.User me = newUser("Cleo Clear"), pal = newUser("Hal History");
		friendsLoggedIn(me, pal);
		MessageActivity chat = chat(pal);
		send(chat, pal, "Tyres are in");
		ChatSettingActivity screen = settings(chat, ChatSettingActivity.class).get();
		screen.findViewById(R.id.lr_clear_talking_history).performClick();
		sheet(R.id.bt_clear_talking);
		until(() -> messages(pal) == 0);
		// After the wait the row's text must be "", not just different from the message sent.
		assertEquals("", HistoryManager.getInstance(screen).queryHistory(pal.id, MessageParameters.Type.single).getText());
	}

	/**
	 * Choosing a gallery picture takes two results: the gallery's Uri of the file, then the
	 * preview's confirmation, which carries the file's path parsed as a Uri.
	 */
	@Test
	public void backgroundFromTheGalleryIsKeptForTheChat() throws Exception {
		Accounts.User me = newUser("Bea Background"), pal = newUser("Gil Gallery");
		friendsLoggedIn(me, pal);
		ChatSettingActivity screen = settings(chat(pal), ChatSettingActivity.class).get();
		screen.findViewById(R.id.lr_set_talk_bg).performClick();
		sheet(R.id.menu_picture_gallery);
		// The picture is a real 40 by 30 PNG written to a temp file, so the app has an image it
		// can decode and copy. The quality value 100 has no effect on PNG.
		java.io.File picture = java.io.File.createTempFile("beach", ".png");
		try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Screens.answer(screen, new Intent().setData(android.net.Uri.fromFile(picture))); // the gallery
		Screens.answer(screen, new Intent().setData(android.net.Uri.parse(picture.getPath()))); // the preview's "use"
		// The chosen background is stored in the "chat_bg" preferences under the two ids joined,
		// e.g. ids "12" and "34" give the key "1234".
		String kept = screen.getSharedPreferences("chat_bg", 0).getString(me.id + pal.id, null);
		assertNotNull(kept);
		// The stored path must name a file that is not empty, so the picture's bytes were written
		// there.
		assertEquals(true, new java.io.File(kept).length() > 0);
		// After the picture is kept, the screen starts MessageActivity to go back to the chat.
		assertEquals(MessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * After the default background is chosen, the test checks that the chat already open gets the
	 * returning intent and still works: its picture menu opens.
	 */
	@Test
	public void defaultBackgroundBringsTheChatBackWhosePictureMenuOpens() throws Exception {
		Accounts.User me = newUser("Dot Default"), pal = newUser("Pip Plain");
		friendsLoggedIn(me, pal);
		// The chat comes from ChatJobsTest.chatWith as a fragment, so its activity can be handed
		// the new intent below.
		com.renvenix.golo3.message.view.MessageChatFragment chat = ChatJobsTest.chatWith(pal, MessageContent.ROSTER_FRIEND);
		ActivityController<ChatSettingActivity> screen = settings(chat.getActivity(), ChatSettingActivity.class);
		// A stored background is placed first so that the default choice has a value to remove.
		// commit writes synchronously, so the screen sees the value at once.
		screen.get().getSharedPreferences("chat_bg", 0).edit().putString(me.id + pal.id, "beach.png").commit(); // one chosen before
		screen.get().findViewById(R.id.lr_set_talk_bg).performClick();
		sheet(R.id.menu_picture_system);
		// Android hands the intent to the chat below (singleTop under CLEAR_TOP: onNewIntent), no second chat screen
		Intent back = shadowOf(screen.get()).getNextStartedActivity();
		// Masking with FLAG_ACTIVITY_CLEAR_TOP checks that the flag is set, whatever other flags
		// the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP, RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		assertEquals(true, screen.get().isFinishing());
		// Robolectric doesn't route the intent back to the chat, and onNewIntent is protected, so
		// the test calls it by reflection as Android would.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(chat.getActivity(), "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, back));
		ChatMessagesJobsTest.tap(chat, R.string.chat_select_grid_picture);
		// The camera item exists only when the picture sheet opened, so the chat still handles its
		// menu after the new intent.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.menu_picture_camera));
	}

	/**
	 * The message pal sends while blacklisted must not be kept: after the list is cleared, the
	 * chat holds just the one message sent afterwards.
	 */
	@Test
	public void blacklistEndsTheFriendshipAndTheChat() throws Exception {
		Accounts.User me = newUser("Bo Blocker"), pal = newUser("Pest Pat");
		endedFromSettings(me, pal, R.id.chat_setting_black);
		assertEquals(true, server.area(Settings.class).blacklist.get(me.id).contains(pal.id));
		// her message does not come; taken off the list (the blacklist screen's clear), her next one does
		ChatJobsTest.Peer peer = new ChatJobsTest.Peer(pal);
		peer.send(me.id, new JSONObject().put("type", 1).put("text", "Are you ignoring me now"));
		BlackListActivity blacklist = SettingJobsTest.open(BlackListActivity.class);
		ListView list = blacklist.findViewById(R.id.black_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// titleButton opens the blacklist screen's dialog, and clearlist is found in the dialog
		// window's decor view.
		SettingJobsTest.titleButton(blacklist);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.clearlist).performClick();
		until(() -> server.area(Settings.class).blacklist.get(me.id).isEmpty());
		peer.send(me.id, new JSONObject().put("type", 1).put("text", "Hello again"));
		HistoryManager history = HistoryManager.getInstance(blacklist);
		until(() -> history.queryHistory(pal.id, MessageParameters.Type.single) != null
				&& "Hello again".equals(history.queryHistory(pal.id, MessageParameters.Type.single).getText()));
		// endedFromSettings emptied the chat, so a count of 1 means only "Hello again" was kept
		// and the message sent while blacklisted never arrived.
		assertEquals(1, messages(pal));
	}

	/**
	 * After a delete, the friend's roster entry is also gone, unlike after a blacklist.
	 */
	@Test
	public void deleteFriendEndsTheFriendshipAndTheChat() throws Exception {
		Accounts.User me = newUser("Del Deleter"), pal = newUser("Old Olli");
		endedFromSettings(me, pal, R.id.chat_setting_delete);
		assertEquals(null, DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single));
	}

	/** me confirms the chat settings' row (blacklist or delete): both screens close, the friendship, contact and messages are gone. */
	private static void endedFromSettings(Accounts.User me, Accounts.User pal, int row) throws Exception {
		friendsLoggedIn(me, pal);
		MessageActivity chat = chat(pal);
		send(chat, pal, "Bye");
		ChatSettingActivity screen = settings(chat, ChatSettingActivity.class).get();
		screen.findViewById(row).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		// Both the settings screen and the chat screen under it must finish, and the server and
		// local contact must be gone.
		until(screen::isFinishing);
		assertEquals(false, server.area(Friends.class).areFriends(me.id, pal.id));
		assertEquals(null, DaoMaster.getInstance().getSession().getContactDao().queryContact(pal.id));
		assertEquals(0, messages(pal));
		assertEquals(true, chat.isFinishing());
	}

	/** A multi-chat led by leader with the members, which the app loads as it loads a group it meets. */
	private static String group(String name, Accounts.User leader, Accounts.User... members) throws Exception {
		String[] ids = new String[members.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = members[i].id;
		}
		// groups().add returns the new group's JSON, and its "id" is the group's id on the server.
		String id = groups().add(leader.id, name, 1, "", 0, 0, "", ids).getString("id");
		new ChatInterface(RuntimeEnvironment.getApplication()).getGroupList(null, id, null, false);
		// The group counts as loaded once its user_ids list holds the members plus the leader.
		// E.g. one member gives "leader,member", which splits into 2. With no members, a single id
		// gives 1.
		until(() -> MessageContent.getGroup(id) != null && MessageContent.getGroup(id).getUser_ids() != null
				&& MessageContent.getGroup(id).getUser_ids().split(",").length == ids.length + 1);
		return id;
	}

	private static Groups groups() {
		return server.area(Groups.class);
	}

	/**
	 * Searching for the quoted id in the members array's JSON text keeps id "1" from matching
	 * "12". A group missing from the server counts as having no members.
	 */
	private static boolean member(String group, Accounts.User user) {
		JSONObject g = server.groups.get(group);
		return g != null && g.optJSONArray("members").toString().contains("\"" + user.id + "\"");
	}

	/** The group's chat, swiped over to its members tab. */
	private static MessageActivity groupChat(String id, String name) {
		// The group chat is opened as a group row opens it, with type group and ROSTER_GROUP
		// roles.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(id, name, MessageParameters.Type.group))
						.putExtra("Roles", MessageContent.ROSTER_GROUP)).setup().get();
		// Page 2 is the members tab. Idling the main looper runs the fragment transactions, so the
		// page's fragment is attached before the loop below looks for it.
		chat.setCurrentPoint(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
			if (f instanceof MultiplayerSessionInfoFragment) {
				f.setUserVisibleHint(true); // as the pager tells the page, now attached, that it shows (a swipe does)
			}
		}
		return chat;
	}

	/** The member tiles of the members tab, once they show name. */
	private static List<View> tiles(MessageActivity chat, String name) throws InterruptedException {
		// until may run the check many times, so each pass clears the list and collects the tiles
		// again, and the list returned is the one from the last pass.
		List<View> tiles = new ArrayList<View>();
		until(() -> {
			tiles.clear();
			ViewGroup grid = (ViewGroup) chat.findViewById(R.id.group_setting_head_grid);
			// A tile is any child of a grid row that holds a name view, so children without a name
			// are skipped.
			for (int r = 0; grid != null && r < grid.getChildCount(); r++) {
				ViewGroup row = (ViewGroup) grid.getChildAt(r);
				for (int i = 0; i < row.getChildCount(); i++) {
					if (row.getChildAt(i).findViewById(R.id.chat_setting_user_name) != null) {
						tiles.add(row.getChildAt(i));
					}
				}
			}
			// Before the grid exists, the check looks at the whole window, so the name is searched
			// for even while the grid is missing.
			return ChatJobsTest.shows(grid == null ? chat.getWindow().getDecorView() : grid, name);
		});
		return tiles;
	}

	/** A finger taps the view. */
	private static void tap(View v) {
		// The tiles are tapped with real touch events instead of performClick: a down and an up at
		// point (1,1) with the same timestamps.
		long now = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void leaderAddsAFriend() throws Exception {
		// me is the leader and is friends with the member being added, who is picked from the
		// friends list. The other member is in the group from the start.
		Accounts.User me = newUser("Lee Leader"), ann = newUser("Ann Added"), bob = newUser("Bob Bumped");
		friendsLoggedIn(me, ann);
		String id = group("Road crew", me, bob);
		MessageActivity chat = groupChat(id, "Road crew");
		List<View> tiles = tiles(chat, "Bob Bumped");
		// The last two tiles are the add tile and the leader's delete tile, so size-2 is the add
		// tile.
		tap(tiles.get(tiles.size() - 2)); // the add tile, then the leader's delete tile
		// The answer stands in for the friends picker's result: the picked ids and names in the
		// "ids" and "names" extras.
		Screens.answer(chat, new Intent().putExtra("ids", ann.id).putExtra("names", "Ann Added")); // the friends picked
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		// After the confirm, the new member must be on the server and must then show in the tiles.
		until(() -> member(id, ann));
		tiles(chat, "Ann Added");
	}

	@Test
	public void atInAGroupChatListsTheMembersUnderTheirLetters() throws Exception {
		Accounts.User me = newUser("Ada Asker"), bob = newUser("Bob Named");
		// logIn alone is enough here, since the group can be made without any friendship.
		logIn(me.email, PASSWORD);
		String id = group("At crew", me, bob);
		SelectGroupMemberActivity members = Robolectric.buildActivity(SelectGroupMemberActivity.class,
				new Intent().putExtra("group_id", id)).setup().get(); // as "@" typed in the group's chat opens it
		ListView list = (ListView) members.findViewById(R.id.contact_list);
		// The wait is for the adapter to hold three rows for the two members; the row at index 2
		// must show the letter the second member's name starts with.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("B", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.sort_key)).getText().toString());
	}

	@Test
	public void leaderRemovesAMember() throws Exception {
		Accounts.User me = newUser("Rhea Remover"), bob = newUser("Bob Removed");
		logIn(me.email, PASSWORD);
		String id = group("Pit crew", me, bob);
		MessageActivity chat = groupChat(id, "Pit crew");
		List<View> tiles = tiles(chat, "Bob Removed");
		// The last tile is the delete tile; tapping it puts the grid into delete mode.
		tap(tiles.get(tiles.size() - 1)); // the delete tile: delete mode
		// The tiles are collected again instead of reusing the list, so the tap reaches the views
		// shown in delete mode, and only the removed member's tile is tapped.
		for (View tile : tiles(chat, "Bob Removed")) {
			if ("Bob Removed".equals(((TextView) tile.findViewById(R.id.chat_setting_user_name)).getText().toString())) {
				tap(tile);
			}
		}
		until(() -> !member(id, bob));
	}

	@Test
	public void renameTakesFiveToTwentyFourCharacters() throws Exception {
		Accounts.User me = newUser("Rena Renamer");
		logIn(me.email, PASSWORD);
		String id = group("Old name", me);
		MessageActivity chat = groupChat(id, "Old name");
		// the group's details are loaded (its member count shown)
		until(() -> !((TextView) chat.findViewById(R.id.txtCarGroupMember)).getText().toString().startsWith("("));
		chat.findViewById(R.id.lr_groupname_setting).performClick();
		EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		// The first submit leaves the dialog open, so the same dialog takes the second name.
		dialog.setEditViewText("abcd");
		dialog.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		assertEquals(chat.getString(R.string.group_create_name_length), ShadowToast.getTextOfLatestToast());
		dialog.setEditViewText("NightRiders");
		dialog.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> "NightRiders".equals(server.groups.get(id).optString("name")));
		assertEquals("NightRiders", ((TextView) chat.findViewById(R.id.groupname_setting)).getText().toString());
	}

	/** A multi-chat muted and taken out of my contacts: group/get answers it muted, the group list as not saved (type 0). */
	@Test
	public void aMultiChatMutedAndTakenOutOfMyContactsIsAnsweredSo() throws Exception {
		// Both the mute and the removal from contacts must reach the server, and the group's
		// detail and the group list must both report them.
		Accounts.User me = newUser("Mona Muted"), pal = newUser("Pit Pal");
		logIn(me.email, PASSWORD);
		String id = group("Quiet crew", me, pal);
		GroupInterface api = new GroupInterface(RuntimeEnvironment.getApplication());
		// the chat service loads the groups once the offline messages are in: the chat is saved (type 1)
		Robolectric.buildService(GoloMessageService.class).get().onReceiveOfficeMsgEnd();
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id) != null
				&& Integer.valueOf(1).equals(DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id).getType()));
		MessageActivity chat = groupChat(id, "Quiet crew");
		// Page 0 is the chat itself, where the title button opens the group settings.
		chat.setCurrentPoint(0);
		GroupChatSettingActivity screen = settings(chat, GroupChatSettingActivity.class).get();
		screen.findViewById(R.id.notify_check).performClick();
		// notify_check mutes the group, and save_check removes it from my contacts.
		screen.findViewById(R.id.save_check).performClick();

		// kept is read once, so the wait depends on the server changing this settings object in
		// place.
		JSONObject kept = server.groups.get(id).getJSONObject("settings");
		// A mute is stored as is_close_notice "1", and removal from contacts as is_save "0", in
		// the member's own entry.
		until(() -> kept.optJSONObject(me.id) != null && "1".equals(kept.optJSONObject(me.id).optString("is_close_notice"))
				&& "0".equals(kept.optJSONObject(me.id).optString("is_save")));

		// One-element arrays carry the callback results out of the lambdas, whose captured locals
		// must be effectively final.
		MyCarGroupSettingEntity[] got = new MyCarGroupSettingEntity[1];
		api.getMyCarGroupSetting(id, (state, cmd, code, msg, e) -> got[0] = e);
		until(() -> got[0] != null);
		assertEquals("1", got[0].getIs_close_notice());
		java.util.List<com.renvenix.golo3.business.im.message.model.GroupEntity>[] listed = new java.util.List[1];
		api.updateGroupList("0,1,2,3", (state, cmd, code, msg, list) -> listed[0] = list);
		until(() -> listed[0] != null);
		// The group list requested with "0,1,2,3" must contain this group with type 0.
		assertEquals(true, listed[0].stream().anyMatch(g -> id.equals(g.getGroup_id()) && g.getType() == 0));
	}

	@Test
	public void leaderDismissesTheGroupFromItsSettings() throws Exception {
		Accounts.User me = newUser("Dina Dismiss"), ann = newUser("Ann Gone");
		logIn(me.email, PASSWORD);
		String id = group("Short lived", me, ann);
		MessageActivity chat = groupChat(id, "Short lived");
		chat.setCurrentPoint(0);
		GroupChatSettingActivity screen = settings(chat, GroupChatSettingActivity.class).get();
		screen.findViewById(R.id.lr_exit_group_taking).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		until(screen::isFinishing);
		assertEquals(false, server.groups.containsKey(id));
		assertEquals(null, DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id));
		assertEquals(true, chat.isFinishing());
	}

	/** An expert (role bit 16) speaks in a group: his row carries the expert mark. */
	@Test
	public void anExpertsRowInAGroupChatCarriesTheExpertMark() throws Exception {
		// roles "16" is set before the group is made and the message is sent, so the app sees this
		// member as an expert.
		Accounts.User me = newUser("Eve Asker"), pro = newUser("Ed Expert");
		pro.roles = "16";
		ChatJobsTest.logInToChat(me);
		String id = group("Expert crew", me, pro);
		// room_id and room_type make the peer's message a group message for this group, not a
		// private one.
		new ChatJobsTest.Peer(pro).send(id, new JSONObject().put("type", 1).put("text", "Ask me").put("room_id", id)
				.put("room_type", "group"));
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(id, "Expert crew", MessageParameters.Type.group))
						.putExtra("Roles", MessageContent.ROSTER_GROUP)).setup().get();
		until(() -> ChatJobsTest.shows(chat.getWindow().getDecorView(), "Ask me"));
		// The row is the nearest ancestor of the message text that holds a head.
		View row = row(chat.getWindow().getDecorView(), "Ask me");
		// The mark is the head's second child; the wait needs it visible and drawn from
		// expert_artificer_logo.
		android.widget.ImageView mark = (android.widget.ImageView) ((ViewGroup) row.findViewById(R.id.chat_item_head)).getChildAt(1);
		until(() -> mark.getVisibility() == View.VISIBLE && mark.getDrawable() != null
				&& shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.expert_artificer_logo);
	}

	/** The chat row (the view holding a head) that shows text. */
	private static View row(View v, String text) {
		// The search climbs from the matched text view toward the root. If no text matches, the
		// loop doesn't run and an AssertionError is thrown.
		for (View p = find(v, text); p != null; p = (View) p.getParent()) {
			if (p.findViewById(R.id.chat_item_head) != null) {
				return p;
			}
		}
		throw new AssertionError("no row of " + text);
	}

	/**
	 * Depth first, in child order, so the first TextView whose text equals the given string
	 * exactly is returned; null if none does.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void aGroupsInfoWithoutACreateTimeShows() throws Exception {
		Accounts.User me = newUser("Nia Nodate");
		logIn(me.email, PASSWORD);
		String id = group("Dateless", me);
		// The change is made after the group was loaded into the app, so only the detail the
		// screen fetches has the empty create time.
		server.groups.get(id).put("created", ""); // the detail answers create_time ""
		MessageActivity chat = groupChat(id, "Dateless");
		// The screen must still finish loading the details, with the member count shown, when
		// create_time is empty.
		until(() -> !((TextView) chat.findViewById(R.id.txtCarGroupMember)).getText().toString().startsWith("("));
		answered();
	}

	/** Builds the screen of type screen that from started (passing over the other screens the app started). */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		// If the queue runs out before a match, the test fails with the class name.
		assertNotNull(screen.getName() + " not started", intent);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The one message is uploaded as a backup, then the local messages are cleared, and the
	 * download must bring the message back.
	 */
	@Test
	public void historyIsBackedUpAndRestored() throws Exception {
		Accounts.User me = newUser("Bex Backup"), pal = newUser("Ray Restore");
		friendsLoggedIn(me, pal);
		send(chat(pal), pal, "Keep this one");

		DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
		migration.findViewById(R.id.data_upload).performClick();
		RecentlyChatActivity pick = started(migration, RecentlyChatActivity.class);
		ListView rows = (ListView) pick.findViewById(R.id.recently_chat_list);
		// row carries the matching row out of the lambda; the wait ends only when that row shows
		// the backup size.
		View[] row = new View[1];
		until(() -> {
			for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
				row[0] = rows.getAdapter().getView(i, null, rows);
				if (pal.nickName.equals(((TextView) row[0].findViewById(R.id.item_nick_name)).getText().toString())) {
					return ((TextView) row[0].findViewById(R.id.backup)).getText().length() > 0; // its size is known
				}
			}
			return false;
		});
		// Only pal's chat is selected before commit, so the upload covers that chat.
		row[0].findViewById(R.id.selectCheck).performClick();
		pick.findViewById(R.id.data_commit_btn).performClick();
		ChatHistoryTransmissionActivity upload = started(pick, ChatHistoryTransmissionActivity.class);
		until(() -> upload.findViewById(R.id.chat_history_end_text).getVisibility() == View.VISIBLE
				&& GoloMessageService.transmission_type == 0);
		assertEquals(true, server.area(Chat.class).backups.containsKey(me.id));

		// Clearing the local messages makes sure the message found afterwards can only have come
		// from the download.
		ChatManager.getInstance(migration).clearMessage(); // the phone's messages are lost
		migration.findViewById(R.id.data_download).performClick();
		DownloadChatHistoryActivity download = started(migration, DownloadChatHistoryActivity.class);
		until(() -> download.findViewById(R.id.download_chat_history).getVisibility() == View.VISIBLE);
		download.findViewById(R.id.download_chat_history).performClick();
		started(download, ChatHistoryTransmissionActivity.class);
		// The wait needs exactly one message again, the one sent before the backup.
		until(() -> messages(pal) == 1);
		assertEquals("Keep this one", ChatManager.getInstance(migration)
				.getChatList(new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single), 1, 0).get(0).getText());
	}

	/** A backup download still running when its screen opens again: pause and go ahead there resume it; cancel drops its file. */
	@Test
	public void reopenedDownloadResumesAndItsCancelDropsTheFile() throws Exception {
		// The download must continue on a screen opened again, and a cancel there must remove the
		// partial file.
		Accounts.User me = newUser("Rhea Reopen");
		friendsLoggedIn(me, newUser("Pia Pal")); // with the message service running
		// Port 0 makes the system pick a free port. The socket listens on the loopback address
		// with a backlog of 5.
		java.net.ServerSocket slow = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		List<java.net.Socket> asked = new java.util.concurrent.CopyOnWriteArrayList<java.net.Socket>();
		Thread serve = new Thread(() -> { // each request gets a first part one byte longer than the one before, then nothing
			try {
				// asked.add runs only after the write, so the nth request gets the first n
				// characters of "xxxx": 1 byte, then 2. The header announces 100 bytes that never
				// come, so each transfer stalls.
				for (java.net.Socket s; (s = slow.accept()) != null; asked.add(s)) {
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n" + "xxxx".substring(0, asked.size() + 1)).getBytes());
				}
			} catch (java.io.IOException e) {
				// closed
			}
		});
		// As a daemon, the serving thread can't keep the JVM running after the tests.
		serve.setDaemon(true);
		serve.start();
		Intent download = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryTransmissionActivity.class)
				.putExtra(ChatHistoryTransmissionActivity.TRANSMISSON_MODE, "download").putExtra("url", "http://127.0.0.1:" + slow.getLocalPort());
		Robolectric.buildActivity(ChatHistoryTransmissionActivity.class, download).setup();
		// The file named from me.id is where the download writes; a length of 1 shows the first
		// response's byte was saved.
		java.io.File file = com.renvenix.golo3.tools.FileTool.getInstance().createFile(me.id + "download", me.id);
		until(() -> file.length() == 1);
		// A second screen is built from the same intent while the first download is still waiting
		// for the rest of its data.
		ChatHistoryTransmissionActivity again = Robolectric.buildActivity(ChatHistoryTransmissionActivity.class, download).setup().get();
		// The always-true check gives the pending work, including the service connection, one pass
		// before the clicks.
		until(() -> true); // its service connects
		again.findViewById(R.id.data_download).performClick(); // pause
		again.findViewById(R.id.data_download).performClick(); // go ahead
		// A length of 2 shows that a second request was served after go ahead.
		until(() -> file.length() == 2);
		again.findViewById(R.id.chat_history_cancel).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		assertEquals(false, file.exists());
		// Closing the listening socket makes accept throw, which ends the serving thread; the
		// accepted sockets are closed afterwards.
		slow.close();
		for (java.net.Socket s : asked) {
			s.close();
		}
	}

	/** A group's message from a member on my blacklist, kept while I was away, arrives at my next log in. */
	@Test
	public void aBlacklistedMembersGroupMessageKeptWhileAwayArrives() throws Exception {
		// The blacklisted user is still a member of the group; her group message must reach me
		// after the next login, although she is blacklisted.
		Accounts.User me = newUser("Gil Grouped"), pal = newUser("Pest Pia"), ann = newUser("Ann Around");
		endedFromSettings(me, pal, R.id.chat_setting_black);
		String id = group("Night crew", me, pal, ann);
		ChatJobsTest.Peer speaker = new ChatJobsTest.Peer(pal), other = new ChatJobsTest.Peer(ann);
		com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity settings = SettingJobsTest
				.open(com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity.class);
		// Logging out through the settings screen, then waiting until the server sees me offline,
		// makes the server keep my copy of the message.
		settings.findViewById(R.id.logout_button).performClick(); // me logs out
		until(() -> !server.area(Chat.class).xmpp.online(me.id));
		speaker.send(id, new JSONObject().put("type", 1).put("text", "Meet at the lake").put("room_id", id).put("room_type", "group"));
		// Waiting for the other member's copy makes sure the server has handled the message, so my
		// copy is already kept.
		assertEquals("Meet at the lake", other.next().getString("text")); // me's copy, relayed first, is kept offline
		ChatJobsTest.logInToChat(me);
		ChatRoom room = new ChatRoom(id, "Night crew", MessageParameters.Type.group);
		until(() -> ChatManager.getInstance(RuntimeEnvironment.getApplication()).getChatList(room, 100, 0).size() == 1);
		assertEquals("Meet at the lake", ChatManager.getInstance(RuntimeEnvironment.getApplication()).getChatList(room, 1, 0).get(0).getText());
	}

	/** The blacklist row's add button takes her back as a friend: she is off the list and her messages come. */
	@Test
	public void aBlacklistedPersonTakenBackAsAFriendIsOffTheListAndHerMessagesCome() throws Exception {
		Accounts.User me = newUser("Tom Taker"), pal = newUser("Fay Forgiven");
		endedFromSettings(me, pal, R.id.chat_setting_black);
		// Adding her id to open lets the friend request go through without her consent.
		server.area(Friends.class).open.add(pal.id); // she lets anyone add her
		BlackListActivity blacklist = SettingJobsTest.open(BlackListActivity.class);
		ListView list = blacklist.findViewById(R.id.black_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row's add button sends the friend request; the test then waits for the server
		// friendship and for her message to arrive.
		list.getAdapter().getView(0, null, list).findViewById(R.id.black_add).performClick();
		until(() -> server.area(Friends.class).areFriends(me.id, pal.id));
		new ChatJobsTest.Peer(pal).send(me.id, new JSONObject().put("type", 1).put("text", "Friends again"));
		HistoryManager history = HistoryManager.getInstance(blacklist);
		until(() -> history.queryHistory(pal.id, MessageParameters.Type.single) != null
				&& "Friends again".equals(history.queryHistory(pal.id, MessageParameters.Type.single).getText()));
		assertEquals(false, server.area(Settings.class).blacklist.get(me.id).contains(pal.id));
	}

	/** A car owner's row on the blacklist opens her chat as a car owner's, with her own roles. */
	@Test
	public void aBlacklistedCarOwnersRowOpensHerChatAsACarOwners() throws Exception {
		Accounts.User me = newUser("Rex Refuser"), owner = newUser("Olga Owner");
		// roles "0" marks her as a car owner before the blacklist; the chat intent must carry
		// these roles.
		owner.roles = "0";
		endedFromSettings(me, owner, R.id.chat_setting_black);
		BlackListActivity blacklist = SettingJobsTest.open(BlackListActivity.class);
		ListView list = blacklist.findViewById(R.id.black_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// performItemClick takes position 0 and id 0, as a tap on the single row would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = shadowOf(blacklist).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("0", chat.getStringExtra("Roles")); // a technician's ("1") opens on his tech/detail pages
	}
}
