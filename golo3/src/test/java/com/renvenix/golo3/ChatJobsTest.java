/*
 * Exercises program B's messaging against the test server's chat area. The user under test logs in
 * through the app, and the message service it starts is run by hand until the XMPP singleton
 * connects. Each other user is a Peer with its own Smack connection; Peers send JSON bodies and
 * queue what they receive. Screens are built with Robolectric: the messages tab hosted in a bare
 * activity, chat screens from the same intents the app builds. The static helpers are shared with
 * other job tests. The singleton connection is closed after every test.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.GoloNewsActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.message.view.RushingToBoardActivity;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.tools.Singlton;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;
import message.xmpp.XConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serverb.Accounts;
import serverb.Chat;

/** Program B's chat jobs: the messages tab, one-to-one and group chat with a second user on its own connection. */
public class ChatJobsTest extends JobTest {

	/**
	 * Tests share the XConnection singleton, so each must leave it closed before the next one logs
	 * in as a different user.
	 */
	@After
	public void leaveChat() {
		XConnection.getInstance().disConnect();
	}

	@Test
	public void textArrivesInRecentChatsAndAnswerReachesPeer() throws Exception {
		Accounts.User me = newUser("Mia Chat"), peer = newUser("Pete Peer");
		logInToChat(me);
		Peer pete = new Peer(peer);
		pete.send(me.id, new JSONObject().put("type", 1).put("text", "Hello Mia"));

		// The unread count reaching 1 shows the message was received and stored before the tab is
		// opened.
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, peer.id) == 1);
		Singlton.setInstance(new UnReadMsg()); // as after a restart: the counts are read back

		AppCompatActivity tab = open(new MessageMainFragment());
		ListView list = (ListView) tab.findViewById(R.id.history_list);
		until(() -> row(list, "Hello Mia") > 0);
		int at = row(list, "Hello Mia");
		android.view.View row = list.getAdapter().getView(at, null, list);
		// The row's badge reads the unread count, which must survive the reset above.
		assertEquals("1", ((TextView) row.findViewById(R.id.item_number)).getText().toString());

		// The row is clicked with the view built from the adapter; the tab starts the chat screen
		// instead of showing it.
		list.performItemClick(row, at, at);
		MessageActivity chat = startedActivity(tab, MessageActivity.class);
		until(() -> shows(chat.getWindow().getDecorView(), "Hello Mia"));
		((EditText) chat.findViewById(R.id.chat_edit_input)).setText("Hi Pete");
		chat.findViewById(R.id.chat_btn_send_text).performClick();
		// next blocks up to 10 seconds and fails if the answer never reaches the peer's queue.
		JSONObject answer = pete.next();
		assertEquals("Hi Pete", answer.getString("text"));
		// from is the sender's full address, so only the user-id prefix before "@" is checked.
		assertTrue(answer.getString("from").startsWith(me.id + "@"));
	}

	@Test
	public void aFaceInARowLoadedFromTheTableIsDrawn() throws Exception {
		Accounts.User me = newUser("Fay Faces"), peer = newUser("Sam Smiles");
		logInToChat(me);
		new Peer(peer).send(me.id, new JSONObject().put("type", 1).put("text", "[@015]Noon works"));
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, peer.id) == 1);
		ListView list = (ListView) open(new MessageMainFragment()).findViewById(R.id.history_list);
		until(() -> row(list, "[@015]Noon works") > 0);
		TextView text = (TextView) list.getAdapter().getView(row(list, "[@015]Noon works"), null, list).findViewById(R.id.item_text);
		// 16 is the length of "[@015]Noon works", so the span search covers the whole text;
		// exactly one image span means the code became one drawn face.
		assertEquals(1, ((android.text.Spanned) text.getText()).getSpans(0, 16, android.text.style.ImageSpan.class).length);
	}

	@Test
	public void aGooseFaceInARowOfTheMessagesTabIsDrawn() throws Exception {
		Accounts.User me = newUser("Gia Goose"), peer = newUser("Sam Sticker");
		logInToChat(me);
		new Peer(peer).send(me.id, new JSONObject().put("type", 1).put("text", "[face_goose_9]").put("face", "[face_goose_9]"));
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, peer.id) == 1);
		ListView list = (ListView) open(new MessageMainFragment()).findViewById(R.id.history_list);
		until(() -> row(list, "[face_goose_9]") > 0);
		TextView text = (TextView) list.getAdapter().getView(row(list, "[face_goose_9]"), null, list).findViewById(R.id.item_text);
		// 14 is the length of "[face_goose_9]", so one image span covers the whole face code.
		assertEquals(1, ((android.text.Spanned) text.getText()).getSpans(0, 14, android.text.style.ImageSpan.class).length);
	}

	@Test
	public void aChatOpenedWithNineUnreadOffersTheJumpToThem() throws Exception {
		Accounts.User me = newUser("Uma Unread"), peer = newUser("Sam Sender");
		logInToChat(me);
		Peer sam = new Peer(peer);
		for (int i = 1; i <= 9; i++) { // one after the other, as a chat's messages come
			sam.send(me.id, new JSONObject().put("type", 1).put("text", "Note " + i));
			int n = i;
			// Copying i into n gives the lambda an effectively final value; each wait also keeps
			// the next send from overtaking this one.
			until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, peer.id) == n);
		}
		AppCompatActivity tab = open(new MessageMainFragment());
		ListView list = (ListView) tab.findViewById(R.id.history_list);
		until(() -> row(list, "Note 9") > 0);
		int at = row(list, "Note 9");
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		MessageActivity chat = startedActivity(tab, MessageActivity.class);
		// Nine unread messages are still unread on opening, and the chat shows its unread-count
		// control.
		assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.unread_count).getVisibility());
	}

	@Test
	public void messageSentWhileLoggedOutArrivesAtLogIn() throws Exception {
		Accounts.User me = newUser("Olly Offline"), peer = newUser("Pat Early");
		// The message is sent before the recipient logs in, so it can only reach the app if the
		// server holds it until log in.
		new Peer(peer).send(me.id, new JSONObject().put("type", 1).put("text", "Call me when you are back"));
		logInToChat(me);

		AppCompatActivity tab = open(new MessageMainFragment());
		ListView list = (ListView) tab.findViewById(R.id.history_list);
		until(() -> row(list, "Call me when you are back") > 0);
	}

	@Test
	public void messagesSentTogetherWhileLoggedOutKeepTheirOrder() throws Exception {
		Accounts.User me = newUser("Sam Batch"), peer = newUser("Dana Four");
		String[] sent = { "Brake fluid changed, 2 litres used", "Pads next week", "Invoice follows", "Car is ready" };
		Peer dana = new Peer(peer);
		for (String text : sent) {
			dana.send(me.id, new JSONObject().put("type", 1).put("text", text));
		}
		logInToChat(me); // the four were kept while Sam was away: they come together

		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, peer.id) == 4);
		ListView list = (ListView) open(new MessageMainFragment()).findViewById(R.id.history_list);
		// Position 0 is skipped by row, so a count above 1 is the first sign that a chat row
		// exists.
		until(() -> list.getAdapter().getCount() > 1);
		assertTrue(row(list, sent[3]) > 0);
		// The chat screen is opened with the technician role from the other job test.
		ListView chat = (ListView) chatWith(peer, ChatMessagesJobsTest.TECHNICIAN).getView().findViewById(R.id.chat_list_view);
		// Waiting for the last text ensures all four have been loaded before their positions are
		// compared.
		until(() -> ChatMessagesJobsTest.at(chat, m -> sent[3].equals(m.getText())) >= 0);
		// Each adjacent pair is compared: i=1 checks "Brake fluid changed…" before "Pads next
		// week", up to i=3, so the whole sequence keeps the order it was sent in.
		for (int i = 1; i < sent.length; i++) {
			String before = sent[i - 1], after = sent[i];
			assertTrue(ChatMessagesJobsTest.at(chat, m -> before.equals(m.getText()))
					< ChatMessagesJobsTest.at(chat, m -> after.equals(m.getText())));
		}
	}

	@Test
	public void longPressDeletesAChat() throws Exception {
		Accounts.User me = newUser("Dee Delete"), peer = newUser("Rex Removed");
		logInToChat(me);
		new Peer(peer).send(me.id, new JSONObject().put("type", 1).put("text", "Old news"));
		AppCompatActivity tab = open(new MessageMainFragment());
		ListView list = (ListView) tab.findViewById(R.id.history_list);
		until(() -> row(list, "Old news") > 0);

		int at = row(list, "Old news");
		// The long click goes straight to the list's listener, the way a long press would reach
		// it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
		android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the context menu is the one clicked, and the checks below expect it to delete
		// the chat.
		menu.getListView().performItemClick(menu.getListView().getAdapter().getView(0, null, menu.getListView()), 0, 0);
		assertEquals(-1, row(list, "Old news"));
		// Deleting must remove the stored history for the peer, not only the visible row.
		assertEquals(null, com.renvenix.golo3.business.im.message.db.HistoryManager.getInstance(tab).queryHistory(peer.id, MessageParameters.Type.single));
	}

	@Test
	public void groupMessageReachesEveryMemberWithItsRoom() throws Exception {
		Accounts.User me = newUser("Gus Group"), ann = newUser("Ann Member"), bob = newUser("Bob Member");
		logInToChat(me);
		Peer a = new Peer(ann), b = new Peer(bob);
		// Building the id from my user id keeps groups of different tests apart.
		String group = "9" + me.id;
		server.groups.put(group, new JSONObject().put("group_id", group).put("group_name", "Road crew")
				.put("members", new JSONArray().put(me.id).put(ann.id).put(bob.id)));
		GroupEntity crew = new GroupEntity(group, 1);
		crew.setGroup_name("Road crew");
		MessageContent.groupList.put(group, crew); // as the group list the app loads after log in names it

		// room_id makes Peer.send address the group as a groupchat message.
		a.send(group, new JSONObject().put("type", 1).put("text", "Crew, hello").put("room_id", group)
				.put("room_type", "group"));
		JSONObject atBob = b.next();
		assertEquals("Crew, hello", atBob.getString("text"));
		assertEquals(group, atBob.getString("room_id"));

		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("ChatRoom", new ChatRoom(group, "Road crew", MessageParameters.Type.group))
				.putExtra("Roles", MessageContent.ROSTER_GROUP);
		// The group chat is opened directly with the intent extras a group row would give it.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		until(() -> shows(chat.getWindow().getDecorView(), "Crew, hello"));
		((EditText) chat.findViewById(R.id.chat_edit_input)).setText("On my way");
		chat.findViewById(R.id.chat_btn_send_text).performClick();
		// Both other members receive my message, each with the group's room_id and my address as
		// sender.
		for (Peer member : new Peer[] { a, b }) {
			JSONObject got = member.next();
			assertEquals("On my way", got.getString("text"));
			assertEquals(group, got.getString("room_id"));
			assertTrue(got.getString("from").startsWith(me.id + "@"));
		}
	}

	@Test
	public void pictureAndFileAreUploadedAndReachThePeer() throws Exception {
		Accounts.User me = newUser("Fay Files"), peer = newUser("Pia Picture");
		logInToChat(me);
		Peer pia = new Peer(peer);
		// The stranger role is the one this upload test opens the chat with.
		MessageChatFragment screen = chatWith(peer, MessageContent.ROSTER_STRANGER);
		java.io.File picture = java.io.File.createTempFile("road", ".jpg"), manual = java.io.File.createTempFile("manual", ".pdf");
		java.nio.file.Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		java.nio.file.Files.write(manual.toPath(), "manual".getBytes("UTF-8"));

		ImgThumbBean picked = new ImgThumbBean(); // the gallery's answer: the picture and its local thumbnail
		picked.setImg(picture.getPath());
		picked.setImgthumb(picture.getPath());
		java.util.ArrayList<ImgThumbBean> paths = new java.util.ArrayList<ImgThumbBean>();
		paths.add(picked);
		// Request code 0 with a "paths" list stands in for the gallery's answer. The fragment
		// uploads the picture and sends a message about it.
		screen.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().putExtra("paths", paths));
		JSONObject got = pia.next();
		assertEquals(3, got.getInt("type"));
		// The uploaded bytes are read back from the server by the URL the message carries, so this
		// proves the upload, not just the send.
		assertTrue(java.util.Arrays.equals(new byte[] { 1, 2, 3 }, server.file(got.getString("url"))));
		// The thumbnail path equals the picture path, so the thumbnail URL matches the picture
		// URL.
		assertEquals(got.getString("url"), got.getString("thumb"));

		// Request code 4 with a "file" extra stands in for the file picker; the message that
		// follows is checked as type 6.
		screen.onActivityResult(4, android.app.Activity.RESULT_OK, new Intent().putExtra("file", manual.getPath()));
		got = pia.next();
		assertEquals(6, got.getInt("type"));
		assertEquals("manual", new String(server.file(got.getString("url")), "UTF-8"));
	}

	@Test
	public void newsHeaderOpensTheLatestNews() throws Exception {
		Accounts.User me = newUser("Nia News");
		logInToChat(me);
		// The stored page's returned URL serves as both the news page and its content link.
		String page = server.store("<html><body>Roads are clear</body></html>".getBytes("UTF-8"), "roads.html");
		server.area(Chat.class).news(me.id, "Roads are clear", page, page);

		AppCompatActivity tab = open(new MessageMainFragment());
		// The header is filled asynchronously; it is ready once it contains the app's news string.
		until(() -> ((TextView) tab.findViewById(R.id.item_text_news)).getText().toString().contains(tab.getString(R.string.news)));
		tab.findViewById(R.id.item_news).performClick();
		GoloNewsActivity news = startedActivity(tab, GoloNewsActivity.class);
		// The news list travels to the news screen as a JSON array string in the "news" extra.
		assertEquals(page, new JSONArray(news.getIntent().getStringExtra("news")).getJSONObject(0).getString("content_url"));
		assertEquals(page, shadowOf((android.webkit.WebView) news.findViewById(R.id.webview_news)).getLastLoadedUrl());
	}

	@Test
	public void theNextUserSeesNoNewsOfTheUserBefore() throws Exception {
		Accounts.User me = newUser("Noa Before"), next = newUser("Ned Next");
		logInToChat(me);
		server.area(Chat.class).news(me.id, "Roads are clear", "", "");
		// The controller is kept so the same tab can be paused and resumed across the change of
		// user.
		org.robolectric.android.controller.ActivityController<AppCompatActivity> tab = Robolectric.buildActivity(AppCompatActivity.class).setup();
		tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageMainFragment()).commitNow();
		TextView news = (TextView) tab.get().findViewById(R.id.item_text_news), time = (TextView) tab.get().findViewById(R.id.item_time_news);
		until(() -> news.getText().toString().contains(tab.get().getString(R.string.news)));
		// Pausing first means the resume below is what makes the tab refresh, now for the next
		// user.
		tab.pause();
		MineSoftwareSettingActivity settings = Robolectric.buildActivity(MineSoftwareSettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_button).performClick();
		until(settings::isFinishing);
		logIn(next.email, PASSWORD);
		tab.resume();
		// Both the news text and its time must be blank, so nothing of the previous user's news is
		// left.
		until(() -> news.getText().length() == 0 && time.getText().length() == 0);
	}

	@Test
	public void helperNoticeShowsUnderItsKind() throws Exception {
		Accounts.User me = newUser("Hal Helper");
		logInToChat(me);
		// The notice comes from the helper account directly over XMPP, not from a Peer.
		server.area(Chat.class).xmpp.message(Chat.HELPER, me.id, "chat",
				new JSONObject().put("type", 1).put("item_id", "12").put("text", "Battery voltage low"));

		AppCompatActivity tab = open(new MessageMainFragment());
		until(() -> "Battery voltage low".equals(((TextView) tab.findViewById(R.id.item_text_assistant)).getText().toString()));
		tab.findViewById(R.id.item_assistant).performClick();
		LittleHelpActivity helper = startedActivity(tab, LittleHelpActivity.class);
		until(() -> shows(helper.getWindow().getDecorView(), "Battery voltage low"));
	}

	@Test
	public void activityNoticeCountsForItsKind() throws Exception {
		Accounts.User me = newUser("Ada Activity");
		logInToChat(me);
		// Activity notices are counted under the SELLER kind, keyed by their activity_type value.
		server.area(Chat.class).xmpp.activity(me.id, java.util.Collections.singletonMap("activity_type", "32"));
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.SELLER, "32") == 1);
	}

	@Test
	public void loginElsewhereSendsTheAppToLogInAgain() throws Exception {
		Accounts.User me = newUser("Cal Conflict");
		logInToChat(me);
		MessageDeal.getInstance(); // the main screen's message handling, which hears the chat layer's events
		// The activity manager is made to report the chat screen as the top task while the
		// conflict arrives.
		android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
		front.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), MessageActivity.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(front));

		// A second connection logs in as me with my current token, which the chat server treats as
		// logging in elsewhere.
		new Peer(me, server.tokens.get(me.id));
		until(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && RushingToBoardActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// After handling the conflict, the app's own connection must be closed.
		assertTrue(!XConnection.getInstance().isConnected());
	}

	@Test
	public void afterLogOutAndInAgainTheChatStillArrives() throws Exception {
		Accounts.User me = newUser("Ria Relog"), peer = newUser("Sid Again");
		logInToChat(me);
		MineSoftwareSettingActivity settings = Robolectric.buildActivity(MineSoftwareSettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_button).performClick();
		until(settings::isFinishing);
		until(() -> !server.area(Chat.class).xmpp.online(me.id)); // else the next log in ends it, and it answers by ending the new one
		logInToChat(me);
		new Peer(peer).send(me.id, new JSONObject().put("type", 1).put("text", "Back at the garage at three"));
		ListView list = (ListView) open(new MessageMainFragment()).findViewById(R.id.history_list);
		until(() -> row(list, "Back at the garage at three") > 0);
	}

	/** The position of the recent-chats row whose last text is text, or -1. */
	static int row(ListView list, String text) {
		// Starting at 1 skips position 0, so a match is always above 0 and 0 is never returned.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.item_text)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Whether a text view under root shows text. */
	static boolean shows(android.view.View root, String text) {
		// Searches depth-first and stops at the first text view whose whole text equals text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts the screen that from started last, which must be of type screen. */
	static <T extends android.app.Activity> T startedActivity(android.app.Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so a second call sees the one started after
		// it. If nothing was started, the intent is null and the check throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in as user and runs the message service the log in starts, until it is on the chat server. */
	static void logInToChat(Accounts.User user) throws InterruptedException {
		// logIn only queues the message service. Its start intent is drained from the shadow app,
		// and any other queued service is discarded. Only GoloMessageService is created and
		// started, which is what connects the singleton.
		logIn(user.email, PASSWORD);
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (GoloMessageService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(GoloMessageService.class, started).create().startCommand(0, 1);
			}
		}
		until(() -> XConnection.getInstance().isConnected());
	}

	/**
	 * Hosts fragment in a bare activity. commitNow makes its views findable as soon as this
	 * returns.
	 */
	static AppCompatActivity open(android.support.v4.app.Fragment fragment) {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	/** Opens the one-to-one chat with user (whose roster role is roles) as a chat row does; answers its chat tab. */
	static MessageChatFragment chatWith(Accounts.User user, String roles) {
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
						.putExtra("ChatRoom", new ChatRoom(user.id, user.nickName, MessageParameters.Type.single))
						.putExtra("Roles", roles)).setup().get();
		// A chat screen without a MessageChatFragment fails the test with an AssertionError.
		for (android.support.v4.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageChatFragment) {
				return (MessageChatFragment) f;
			}
		}
		throw new AssertionError("no chat tab");
	}

	/** A second user on its own chat connection, signed in with a token as the account area gives one. */
	static class Peer {
		final XMPPConnection connection;
		/**
		 * Filled by the Smack listener thread and drained by the test thread through next, so a
		 * blocking queue is needed.
		 */
		final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

		Peer(Accounts.User user) throws Exception {
			// Each peer gets a token derived from its user id.
			this(user, "peer-" + user.id);
		}

		/** The user logged in elsewhere with token. */
		Peer(Accounts.User user, String token) throws Exception {
			// The token is stored on the server before log in so the login below is accepted with
			// it; passing a user's existing token reuses that session's token.
			server.tokens.put(user.id, token);
			Chat chat = server.area(Chat.class);
			ConnectionConfiguration config = new ConnectionConfiguration(chat.xmpp.host(), chat.xmpp.port(), chat.xmpp.domain());
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			org.jivesoftware.smack.SmackConfiguration.setPacketReplyTimeout(15000); // the chat server answers slower while all test JVMs run
			connection = new XMPPConnection(config);
			connection.connect();
			// Login waits until the server has offered a non-anonymous SASL mechanism, so it does
			// not start too early.
			until(() -> connection.getSASLAuthentication().hasNonAnonymousAuthentication());
			// Only message packets with a body reach the queue. Each body is parsed as JSON and
			// tagged with the sender's address; a body that isn't JSON throws on the listener
			// thread.
			connection.addPacketListener(p -> {
				try {
					received.add(new JSONObject(((Message) p).getBody()).put("from", p.getFrom()));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}, p -> p instanceof Message && ((Message) p).getBody() != null);
			// Logs in under the resource "golo".
			connection.login(user.id, token, "golo");
		}

		void send(String to, JSONObject body) {
			// Addresses the user or group at the chat domain. A body with room_id goes as
			// groupchat, any other as chat.
			Message m = new Message(to + "@" + Chat.DOMAIN, body.has("room_id") ? Message.Type.groupchat : Message.Type.chat);
			m.setBody(body.toString());
			connection.sendPacket(m);
		}

		JSONObject next() throws InterruptedException {
			// Waits at most 10 seconds, then fails with "no message" rather than hanging.
			JSONObject m = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("no message", m);
			return m;
		}
	}
}
