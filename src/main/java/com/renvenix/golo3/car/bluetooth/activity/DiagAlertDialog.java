/*
 * A busy dialog built in code: the constructor lays a spinner and a text view side by side, and
 * callers fill the text from a string resource and ask whether it is on screen.
 */
package com.renvenix.golo3.car.bluetooth.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small busy dialog: a spinner and a message; it cannot be cancelled by the user. */
public class DiagAlertDialog extends Dialog {

	private final TextView message;

	public DiagAlertDialog(Context context) {
		super(context);
		// Android needs window features such as no-title to be requested before setContentView, so
		// this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout body = new LinearLayout(context);
		body.setGravity(Gravity.CENTER_VERTICAL);
		body.setPadding(32, 32, 32, 32);
		body.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(24, 0, 0, 0);
		body.addView(message);
		setContentView(body);
		setCancelable(false);
	}

	public void setMessage(int resId) {
		// Takes a string resource id rather than text.
		message.setText(resId);
	}

	public boolean isShow() {
		return isShowing();
	}
}
