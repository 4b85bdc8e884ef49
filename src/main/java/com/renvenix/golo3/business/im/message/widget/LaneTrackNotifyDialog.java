/*
 * Adds a row with the inviter's 48 dp head picture and name above ConfirmDialog's message and
 * buttons. The caller fills both through the getters.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Invitation to share a live track: who invites (head, name), the text, accept and refuse. */
public class LaneTrackNotifyDialog extends ConfirmDialog {
	private final ImageView head;
	private final TextView name;

	public LaneTrackNotifyDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout who = new LinearLayout(context);
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		who.addView(head = new ImageView(context), new LinearLayout.LayoutParams(size, size));
		who.addView(name = new TextView(context));
		// Index 0 puts the row before the message, which moves to index 1.
		root.addView(who, 0);
	}

	public ImageView getHead() {
		return head;
	}

	public TextView getName() {
		return name;
	}
}
