/*
 * Push-to-talk screen for the chat room passed as extra "ChatRoom". Touching the button starts a
 * recording, and lifting it stops the recording and sends a voice message of the clip. A cancelled
 * gesture, a clip under a second, a missing room and leaving the screen discard the clip. The
 * static isRecording flag is set between start and stop. Every stop that found a recording ends
 * with MessageDeal.startWaitVoice.
 */
package com.renvenix.golo3.message.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.tools.Singlton;

import java.io.File;

import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;

/**
 * Push-to-talk in the chat room of extra "ChatRoom": holding the button records, releasing sends the
 * clip as a voice message (clips under a second are dropped). While recording, incoming voices wait.
 */
public class RealIntercomActivity extends BaseActivity {

	/** Whether this screen is recording; incoming voices are held back meanwhile. */
	public static boolean isRecording;
	/**
	 * Clips shorter than this many milliseconds are not sent.
	 */
	private static final long MIN_MS = 1000;
	private final RecorderHelper recorder = new RecorderHelper();
	private ChatRoom chatRoom;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatRoom = getIntent().getParcelableExtra("ChatRoom");
		final TextView talk = new TextView(this);
		talk.setGravity(Gravity.CENTER);
		talk.setTextSize(22);
		talk.setTextColor(0xffffffff);
		talk.setBackgroundColor(0xff2e9e5b);
		talk.setText(R.string.h23_hold_to_talk);
		talk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the touch stream coming, so the matching up
				// or cancel arrives here too.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					talk.setText(R.string.h23_release_to_send);
					start();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					talk.setText(R.string.h23_hold_to_talk);
					// Only a real lift sends the clip. A cancelled gesture, for example when the
					// parent takes the touch, discards it.
					stop(event.getActionMasked() == MotionEvent.ACTION_UP);
					return true;
				}
				return false;
			}
		});
		initView(chatRoom != null && chatRoom.getName() != null ? chatRoom.getName() : "", talk);
	}

	private void start() {
		recorder.startRecording(this);
		isRecording = true;
		startTime = System.currentTimeMillis();
	}

	private void stop(boolean send) {
		// A stop with no recording running does nothing. This covers onPause after the button was
		// already released.
		if (!isRecording) return;
		recorder.stopRecording();
		isRecording = false;
		long length = System.currentTimeMillis() - startTime;
		File file = recorder.sampleFile();
		// The clip is discarded when sending was not asked for, there is no room, no file was
		// written, or it ran under MIN_MS.
		if (!send || chatRoom == null || file == null || !file.exists() || length < MIN_MS) {
			// The too-short toast is shown only for a clip that was released on purpose, not for a
			// cancelled or paused one.
			if (send && length < MIN_MS) Toast.makeText(this, R.string.recordvoice_time_lower1, Toast.LENGTH_SHORT).show();
			recorder.deleteFile();
		} else {
			ChatMessage voice = chatRoom.createMessage(2, Singlton.getInstance(UserInfoManager.class).getUserId());
			voice.setPath(file.getPath());
			// The length is shown in whole seconds rounded to nearest: for example 2600 ms becomes
			// "3''" and 1400 ms becomes "1''".
			voice.setText(Math.round(length / 1000.0) + "''");
			// The sender's own clip starts out marked as played.
			voice.setHasPlayed(true);
			new SendMessageTask().sendMessage(voice, new SendTask.Callback() {
				@Override
				public void sendSuccessfully() {
				}

				@Override
				public void sendFailed() {
					// The send callback may run off the main thread, so the toast is posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, R.string.h23_voice_send_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		// Runs after both the discarding and the sending branch, so waiting incoming voices resume
		// however the recording ended.
		MessageDeal.getInstance().startWaitVoice();
	}

	@Override
	protected void onPause() {
		// Leaving the screen while holding the button discards the recording without sending it.
		stop(false);
		super.onPause();
	}
}
