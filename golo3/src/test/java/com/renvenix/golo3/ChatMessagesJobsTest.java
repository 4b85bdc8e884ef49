package com.renvenix.golo3;

import static com.renvenix.golo3.ChatJobsTest.chatWith;
import static com.renvenix.golo3.ChatJobsTest.logInToChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.adapter.SelectAdapter;
import com.renvenix.golo3.message.adapter.SelectProvider;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.message.view.SelectContactActivity;

import java.io.File;
import java.nio.file.Files;

import message.model.ChatMessage;
import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;

/** Program B's chat jobs on the messages themselves: each kind sent and received, a message's actions, red envelopes, remote diagnosis. */
public class ChatMessagesJobsTest extends JobTest {

	/** A user's roles as the server gives them, as a chat row passes them: a technician (whose "+" panel has all entries). */
	static final String TECHNICIAN = "1";

	@After
	public void leaveChat() {
		XConnection.getInstance().disConnect();
	}

	@Test
	public void voiceAndVideoAreUploadedAndAReceivedVoiceIsFetchedToPlay() throws Exception {
		Accounts.User me = newUser("Val Voice"), peer = newUser("Vic Video");
		logInToChat(me);
		ChatJobsTest.Peer vic = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		View talk = chat.getView().findViewById(R.id.chat_btn_send_voice);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(recording(chat).toPath(), new byte[] { 7, 7, 7 }); // what the microphone records while the button is held
		Thread.sleep(1600);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		JSONObject got = vic.next();
		assertEquals(2, got.getInt("type"));
		assertTrue(java.util.Arrays.equals(new byte[] { 7, 7, 7 }, server.file(got.getString("url"))));

		File video = File.createTempFile("clip", ".mp4");
		Files.write(video.toPath(), "frames".getBytes("UTF-8"));
		chat.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
		got = vic.next();
		assertEquals(7, got.getInt("type"));
		assertEquals("frames", new String(server.file(got.getString("url")), "UTF-8"));

		String url = server.store(new byte[] { 5, 4, 3 }, "answer.amr");
		vic.send(me.id, new JSONObject().put("type", 2).put("text", "2.0''").put("url", url));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, 2, url) >= 0);
		bubble(list, at(list, 2, url)).performClick();
		until(() -> {
			ChatMessage m = message(list, at(list, 2, url));
			return m.getPath() != null && new File(m.getPath()).length() == 3;
		});
	}

	@Test
	public void placeAndCardReachThePeerAndAReceivedPlaceShowsItsAddress() throws Exception {
		Accounts.User me = newUser("Lou Place"), peer = newUser("Cy Card"), sam = newUser("Sam Shown");
		friends(me, peer, sam);
		logInToChat(me);
		FriendsJobsTest.friendList(2);
		ChatJobsTest.Peer cy = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		LocationResult place = new LocationResult(); // the place the map search answers
		place.setLclatlng(new LcLatlng(48.137, 11.575));
		place.setAddress("Marienplatz 1, Munich");
		answer(chat, R.string.chat_select_grid_place, LocationSearchActivity.class, new Intent().putExtra("result", place));
		JSONObject got = cy.next();
		assertEquals(4, got.getInt("type"));
		assertEquals("Marienplatz 1, Munich", got.getString("text"));
		assertEquals("48.137", got.getString("latitude"));

		answer(chat, R.string.card, SelectContactActivity.class, new Intent().putExtra("nick_name", sam.nickName) // the friend picked
				.putExtra("user_num", sam.id).putExtra("path", ""));
		got = cy.next();
		assertEquals(5, got.getInt("type"));
		assertEquals("Sam Shown", got.getString("nickname"));
		assertEquals(sam.id, got.getString("text"));

		cy.send(me.id, new JSONObject().put("type", 4).put("text", "Harbour gate 3").put("latitude", "53.54").put("longitude", "9.98"));
		ListView list = (ListView) chat.getView().findViewById(R.id.chat_list_view);
		until(() -> at(list, m -> m.getType() == 4 && "Harbour gate 3".equals(m.getText())) >= 0);
		View row = list.getAdapter().getView(at(list, m -> m.getType() == 4 && "Harbour gate 3".equals(m.getText())), null, list);
		assertEquals("Harbour gate 3", ((TextView) row.findViewById(R.id.chat_item_map_text)).getText().toString());
	}

	@Test
	public void reportFromTheFileMenuReachesTheTechniciansPeer() throws Exception {
		Accounts.User me = newUser("Rita Report"), peer = newUser("Ray Receiver");
		friends(me, peer);
		logInToChat(me);
		FriendsJobsTest.friendList(1);
		ChatJobsTest.Peer ray = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, TECHNICIAN);

		tap(chat, R.string.chat_select_grid_file);
		android.app.Dialog files = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		files.findViewById(R.id.menu_file_report).performClick();
		ReportItem report = new ReportItem(); // the report the technician picks in the report list
		report.setUrl(server.store("<html>Report</html>".getBytes("UTF-8"), "report.html"));
		report.setCar_num_theme("AB 123 brakes");
		receive(chat, ApplicationConfig.getTechnician_Report(), new Intent().putExtra("REPORT", report));
		JSONObject got = ray.next();
		assertEquals(report.getUrl(), got.getJSONObject("check_report").getString("url"));
		assertEquals("AB 123 brakes", got.getJSONObject("check_report").getString("title_name"));
		until(() -> chat.getString(R.string.report_send_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Makes friends of me and each of pals on the server. */
	static void friends(Accounts.User me, Accounts.User... pals) {
		for (Accounts.User pal : pals) {
			server.area(serverb.Friends.class).befriend(me.id, pal.id);
		}
	}

	/** Opens the chat's "+" panel and taps its entry named name. */
	static void tap(MessageChatFragment chat, int name) {
		chat.getView().findViewById(R.id.chat_btn_select).performClick();
		ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.select_grid);
		GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((SelectAdapter) grid.getAdapter()).getItem(i).get(SelectProvider.NAME) == name) {
				grid.getAdapter().getView(i, null, grid).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + chat.getString(name));
	}

	/** Taps the "+" entry name, which opens screen for a result, and gives the chat that screen's answer. */
	private static void answer(MessageChatFragment chat, int name, Class<?> screen, Intent result) {
		tap(chat, name);
		receive(chat, screen.getName(), result);
	}

	/** Gives the chat the answer of the screen (a class name) it opened last for a result. */
	static void receive(MessageChatFragment chat, String screen, Intent result) {
		ShadowActivity.IntentForResult asked = shadowOf(chat.getActivity()).getNextStartedActivityForResult();
		assertEquals(screen, asked.intent.getComponent().getClassName());
		shadowOf(chat.getActivity()).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	/** The file the chat's voice recorder is recording into. */
	private static File recording(MessageChatFragment chat) throws ReflectiveOperationException {
		java.lang.reflect.Field logic = MessageChatFragment.class.getDeclaredField("logic");
		logic.setAccessible(true);
		java.lang.reflect.Field recorder = logic.getType().getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		return ((com.renvenix.golo3.business.im.message.task.RecorderHelper) recorder.get(logic.get(chat))).sampleFile();
	}

	private static ChatMessage message(ListView list, int position) {
		return (ChatMessage) list.getAdapter().getItem(position);
	}

	/** The list position of the chat message of type whose url is url, or -1. */
	private static int at(ListView list, int type, String url) {
		return at(list, m -> m.getType() == type && url.equals(m.getURL()));
	}

	/** The list position of the first chat message that is, or -1. */
	static int at(ListView list, java.util.function.Predicate<ChatMessage> is) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessage && is.test((ChatMessage) item)) {
				return i;
			}
		}
		return -1;
	}

	/** The bubble of the message at position, which takes clicks and long presses. */
	private static View bubble(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.chat_content);
	}
}
