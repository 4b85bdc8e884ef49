package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Spinner shown on a chat message while it is being sent. */
public class GoloProgress extends ProgressBar {
	public GoloProgress(Context context) {
		super(context);
	}

	public GoloProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
