/*
 * Builds a title-less dialog whose whole content is one centred white text view on a
 * semi-transparent black fill; setMessage changes the text while it shows.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A small translucent note shown while the voice button is held (built in code).
 */
public class HoldDialog extends Dialog {

	private final TextView message;

	public HoldDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		message = new TextView(context);
		// 24 dp converted to pixels, e.g. 72 px at density 3.
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		message.setPadding(pad, pad, pad, pad);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.WHITE);
		message.setBackgroundColor(0xAA000000);
		setContentView(message);
		// A transparent window background leaves only the text view's own fill visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
