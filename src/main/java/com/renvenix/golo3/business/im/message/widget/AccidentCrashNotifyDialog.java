package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.widget.TextView;

/** Full-screen notice that a friend's or group member's car reported a crash, with its tip text. */
public class AccidentCrashNotifyDialog extends EmergencyNotifyDialog {
	private final TextView rush_tips;

	public AccidentCrashNotifyDialog(Context context, int theme) {
		super(context, theme);
		rush_tips = text(context, null);
		root.addView(rush_tips, 1);
	}

	public TextView getRush_tips() {
		return rush_tips;
	}
}
