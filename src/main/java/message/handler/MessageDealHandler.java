package message.handler;

import android.os.Handler;
import android.os.Looper;

import message.model.ChatMessage;

/** Hands message-store changes to the looper it was built with. */
public abstract class MessageDealHandler extends Handler {

	public MessageDealHandler(Looper looper) {
		super(looper != null ? looper : Looper.getMainLooper());
	}

	public abstract void onMessageAdd(ChatMessage message, int message_direction);

	public abstract void onMessageUpdate(ChatMessage message);

	public void notifyMessageAdd(final ChatMessage message, final int direction) {
		post(new Runnable() {
			public void run() {
				onMessageAdd(message, direction);
			}
		});
	}

	public void notifyMessageUpdate(final ChatMessage message) {
		post(new Runnable() {
			public void run() {
				onMessageUpdate(message);
			}
		});
	}
}
