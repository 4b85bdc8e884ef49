/*
 * Builds an OK/Cancel dialog entirely in code: a white vertical column holding a message text and,
 * below it, a row of two buttons, set as the content view in the constructor. Callers fill the
 * text and attach click handling through the getters. Subclasses add their own rows to root.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with OK and Cancel buttons; the views are built in code. */
public class ConfirmDialog extends Dialog {
	/**
	 * Protected so subclasses can insert rows around the message, which sits at index 0 until a
	 * subclass inserts something above it.
	 */
	protected final LinearLayout root;
	private final TextView message;
	private final Button ok, cancel;

	public ConfirmDialog(Context context) {
		// Theme 0 lets Dialog fall back to the context's default dialog theme.
		this(context, 0);
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// 16 dp of padding converted to pixels: at density 2.0 this is 32 px on each side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		message = new TextView(context);
		message.setTextColor(Color.BLACK);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		ok = new Button(context);
		ok.setText(android.R.string.ok);
		// Width 0 with weight 1 on both buttons splits the row evenly, with Cancel on the left and
		// OK on the right.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public TextView getMessage() {
		return message;
	}

	public Button getOkButton() {
		return ok;
	}

	public Button getCancelButton() {
		return cancel;
	}
}
