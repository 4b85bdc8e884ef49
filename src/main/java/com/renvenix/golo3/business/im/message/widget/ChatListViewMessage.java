package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Helper-message list: one request for older messages at a time, until updateComplete. Its first row is a header
 * (not a message), so a message's list position is its index + 1.
 */
public class ChatListViewMessage extends ChatListView {
	private boolean loading;

	public ChatListViewMessage(Context context) {
		super(context);
		addHeaderView(new View(context), null, false);
	}

	public ChatListViewMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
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
