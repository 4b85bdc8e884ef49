package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The chat message list. Released at its top after a pull, it asks the screen's handler for older
 * messages (message 100006); while a voice message is recorded it ignores touches.
 */
public class ChatListView extends ListView {
	public static final int LOAD_HISTORY = 100006;
	protected Handler handler;
	private boolean recording;

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	protected boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/** Asks for older messages; subclasses may hold the request back. */
	protected void requestHistory() {
		if (handler != null)
			handler.sendEmptyMessage(LOAD_HISTORY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (recording)
			return true;
		if (ev.getAction() == MotionEvent.ACTION_UP && atTop())
			requestHistory();
		return super.onTouchEvent(ev);
	}
}
