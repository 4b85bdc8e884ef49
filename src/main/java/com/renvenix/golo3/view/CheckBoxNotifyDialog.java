/*
 * Builds its whole layout in the constructor: the message, a check box, then cancel and OK buttons
 * side by side with equal width. The getters hand those views to the caller, which sets texts,
 * reads the check box and attaches listeners. The buttons get no handlers here, so they do not
 * close the dialog unless the caller does.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with a "don't ask again" check box and OK / cancel buttons (built in code; the caller
 * sets the texts and the listeners).
 */
public class CheckBoxNotifyDialog extends Dialog {

	private final TextView message;
	private final CheckBox checkBox;
	private final Button okButton;
	private final Button cancelButton;

	public CheckBoxNotifyDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		message = new TextView(context);
		root.addView(message);
		checkBox = new CheckBox(context);
		checkBox.setText("Don't show again");
		root.addView(checkBox);
		LinearLayout buttons = new LinearLayout(context);
		okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public TextView getMessage() {
		return message;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
