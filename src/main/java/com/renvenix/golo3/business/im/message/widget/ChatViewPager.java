package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Pages of faces and extra actions under the chat input. */
public class ChatViewPager extends ViewPager {
	public ChatViewPager(Context context) {
		super(context);
	}

	public ChatViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
