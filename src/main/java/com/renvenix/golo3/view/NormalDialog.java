/*
 * Assembles a white, rounded-corner dialog entirely in code, hides the title and either button
 * when its text is empty, and shows the dialog at the end of the constructor. Clicks on the two
 * buttons go to a listener set afterwards through setClickItemListen. Getters expose the buttons,
 * the message and the close mark, so callers can restyle or reveal them.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog built in code: optional title, a message, a left (cancel) and a right (submit)
 * button, and a close mark.
 */
public class NormalDialog extends Dialog implements View.OnClickListener {

	/** The buttons of the dialog. */
	public interface OnClickItemListen {
		void leftClick();

		void rightClick();
	}

	private final TextView title;
	private final TextView content;
	private final Button cancelButton;
	private final Button submitButton;
	private final ImageView closeImage;
	private OnClickItemListen listen;

	public NormalDialog(Context context, String titleText, String contentText, String leftText, String rightText) {
		super(context);
		// Asking for no title has to happen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, used for padding, with half of it as the corner radius; at density 2
		// that is 32 px of padding and 16 px corners.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(pad / 2f);
		root.setBackgroundDrawable(bg);
		closeImage = new ImageView(context);
		closeImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// The close mark stays hidden until a caller makes it visible through getCloseImage.
		closeImage.setVisibility(View.GONE);
		closeImage.setOnClickListener(this);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.END;
		root.addView(closeImage, closeParams);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setText(titleText);
		title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
		root.addView(title);
		content = new TextView(context);
		content.setTextSize(16);
		content.setTextColor(Color.DKGRAY);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, pad, 0, pad);
		content.setText(contentText);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText(leftText);
		cancelButton.setOnClickListener(this);
		submitButton = new Button(context);
		submitButton.setText(rightText);
		submitButton.setOnClickListener(this);
		// Equal weights split the row in half; when one button is hidden, the other takes the full
		// width.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(submitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cancelButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
		submitButton.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
		root.addView(buttons);
		setContentView(root);
		// Callers make the dialog and set its listener; it shows as soon as it is made.
		show();
	}

	/**
	 * The constructor has already shown the dialog, so a click before this call just closes it.
	 */
	public void setClickItemListen(OnClickItemListen listen) {
		this.listen = listen;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getSubmitButton() {
		return submitButton;
	}

	public TextView getContent() {
		return content;
	}

	public ImageView getCloseImage() {
		return closeImage;
	}

	/** A button click goes to the listener; without one, and for the close mark, it closes the dialog. */
	@Override
	public void onClick(View v) {
		// A listener handles its button without dismissing, so it must close the dialog itself.
		if (v == cancelButton && listen != null)
			listen.leftClick();
		else if (v == submitButton && listen != null)
			listen.rightClick();
		else
			dismiss();
	}
}
