package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Helper-message list: one request for older messages at a time, until updateComplete. */
public class ChatListViewMessage extends ChatListView {
	private boolean loading;

	public ChatListViewMessage(Context context) {
		super(context);
	}

	public ChatListViewMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void requestHistory() {
		if (!loading && handler != null) {
			loading = true;
			super.requestHistory();
		}
	}

	public void updateComplete() {
		loading = false;
	}
}
