package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.xmpp.XConnection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import serverb.Accounts;
import serverb.ChatSettings;
import serverb.Friends;
import serverb.Settings;

/** Program B's chat settings: a friend's chat settings, group settings, and the chat history backup. */
public class ChatSettingsJobsTest extends JobTest {

	@After
	public void leaveChat() {
		XConnection.getInstance().disConnect();
	}

	/** me and pal are friends; me logs in, its message service reaches the chat server, the app loads its friends. */
	private static void friendsLoggedIn(Accounts.User me, Accounts.User pal) throws Exception {
		server.area(Friends.class).befriend(me.id, pal.id);
		logIn(me.email, PASSWORD);
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (GoloMessageService.class.getName().equals(i.getComponent().getClassName())) {
				Robolectric.buildService(GoloMessageService.class, i).create().startCommand(0, 1);
			}
		}
		until(() -> XConnection.getInstance().isConnected());
		FriendsJobsTest.friendList(1);
	}

	/** The chat with pal, opened as a row opens it. */
	private static MessageActivity chat(Accounts.User pal) {
		return Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single))
						.putExtra("Roles", MessageContent.ROSTER_FRIEND)).setup().get();
	}

	/** The settings screen the chat's title button opens. */
	private static <T extends Activity> ActivityController<T> settings(Activity chat, Class<T> screen) {
		Screens.clickRight(chat, 0);
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	@Test
	public void pinMuteAndRefuseAreKeptAndSent() throws Exception {
		Accounts.User me = newUser("Pia Pinner"), pal = newUser("Max Muted");
		friendsLoggedIn(me, pal);
		ActivityController<ChatSettingActivity> screen = settings(chat(pal), ChatSettingActivity.class);
		CheckBox notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		screen.get().findViewById(R.id.top_check).performClick();
		notify.performClick();
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_notice")));
		assertEquals("1", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getTop());
		assertEquals("0", DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single).getNotify());

		screen = settings(chat(pal), ChatSettingActivity.class);
		notify = (CheckBox) screen.get().findViewById(R.id.notify_check);
		notify.performClick(); // messages notified again, then refused: the two exclude each other
		screen.get().findViewById(R.id.refuse_check).performClick();
		assertEquals(false, notify.isChecked());
		screen.pause().stop().destroy();
		until(() -> "1".equals(server.area(ChatSettings.class).of(me.id, pal.id).get("msg_shield")));
		assertEquals("1", MessageContent.getRoster(pal.id).getRefuse());
	}

	/** The messages the app keeps in the chat with pal. */
	private static int messages(Accounts.User pal) {
		return ChatManager.getInstance(RuntimeEnvironment.getApplication())
				.getChatList(new ChatRoom(pal.id, pal.nickName, MessageParameters.Type.single), 100, 0).size();
	}

	/** Types text in the chat with pal and sends it; the app keeps it in the chat. */
	private static void send(Activity chat, Accounts.User pal, String text) throws InterruptedException {
		int before = messages(pal);
		((EditText) chat.findViewById(R.id.chat_edit_input)).setText(text);
		chat.findViewById(R.id.chat_btn_send_text).performClick();
		until(() -> messages(pal) == before + 1);
	}

	/** Clicks the button of the bottom sheet the screen showed last. */
	private static void sheet(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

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
		assertEquals("", HistoryManager.getInstance(screen).queryHistory(pal.id, MessageParameters.Type.single).getText());
	}

	@Test
	public void backgroundFromTheGalleryIsKeptForTheChat() throws Exception {
		Accounts.User me = newUser("Bea Background"), pal = newUser("Gil Gallery");
		friendsLoggedIn(me, pal);
		ChatSettingActivity screen = settings(chat(pal), ChatSettingActivity.class).get();
		screen.findViewById(R.id.lr_set_talk_bg).performClick();
		sheet(R.id.menu_picture_gallery);
		java.io.File picture = java.io.File.createTempFile("beach", ".png");
		try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Screens.answer(screen, new Intent().setData(android.net.Uri.fromFile(picture))); // the gallery
		Screens.answer(screen, new Intent().setData(android.net.Uri.parse(picture.getPath()))); // the preview's "use"
		String kept = screen.getSharedPreferences("chat_bg", 0).getString(me.id + pal.id, null);
		assertNotNull(kept);
		assertEquals(true, new java.io.File(kept).length() > 0);
		assertEquals(MessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blacklistEndsTheFriendshipAndTheChat() throws Exception {
		Accounts.User me = newUser("Bo Blocker"), pal = newUser("Pest Pat");
		friendsLoggedIn(me, pal);
		MessageActivity chat = chat(pal);
		send(chat, pal, "Stop writing");
		ChatSettingActivity screen = settings(chat, ChatSettingActivity.class).get();
		screen.findViewById(R.id.chat_setting_black).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		until(screen::isFinishing);
		assertEquals(true, server.area(Settings.class).blacklist.get(me.id).contains(pal.id));
		assertEquals(false, server.area(Friends.class).areFriends(me.id, pal.id));
		assertEquals(null, DaoMaster.getInstance().getSession().getContactDao().queryContact(pal.id));
		assertEquals(0, messages(pal));
		assertEquals(true, chat.isFinishing());
	}

	@Test
	public void deleteFriendEndsTheFriendshipAndTheChat() throws Exception {
		Accounts.User me = newUser("Del Deleter"), pal = newUser("Old Olli");
		friendsLoggedIn(me, pal);
		MessageActivity chat = chat(pal);
		send(chat, pal, "Bye");
		ChatSettingActivity screen = settings(chat, ChatSettingActivity.class).get();
		screen.findViewById(R.id.chat_setting_delete).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		until(screen::isFinishing);
		assertEquals(false, server.area(Friends.class).areFriends(pal.id, me.id));
		assertEquals(null, DaoMaster.getInstance().getSession().getContactDao().queryContact(pal.id));
		assertEquals(null, DaoMaster.getInstance().getSession().getRosterDao().queryRoster(pal.id, RosterDao.Type.single));
		assertEquals(0, messages(pal));
		assertEquals(true, chat.isFinishing());
	}
}
