package com.renvenix.golo3;

import static com.renvenix.golo3.ChatJobsTest.chatWith;
import static com.renvenix.golo3.ChatJobsTest.logInToChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.view.MessageChatFragment;

import java.io.File;
import java.nio.file.Files;

import message.model.ChatMessage;
import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import serverb.Accounts;

/** Program B's chat jobs on the messages themselves: each kind sent and received, a message's actions, red envelopes, remote diagnosis. */
public class ChatMessagesJobsTest extends JobTest {

	@After
	public void leaveChat() {
		XConnection.getInstance().disConnect();
	}

	@Test
	public void voiceAndVideoAreUploadedAndAReceivedVoiceIsFetchedToPlay() throws Exception {
		Accounts.User me = newUser("Val Voice"), peer = newUser("Vic Video");
		logInToChat(me);
		ChatJobsTest.Peer vic = new ChatJobsTest.Peer(peer);
		MessageChatFragment chat = chatWith(peer, MessageContent.ROSTER_STRANGER);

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
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessage && ((ChatMessage) item).getType() == type && url.equals(((ChatMessage) item).getURL())) {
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
