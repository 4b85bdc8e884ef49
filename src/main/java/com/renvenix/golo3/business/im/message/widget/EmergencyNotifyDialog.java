/*
 * Builds a notice dialog in code as a white, horizontally centred column. From top to bottom it
 * holds a header row (head picture, name, sex icon), label and track texts, an info block,
 * distance, address, phone, an action image with its caption, and a cancel text. Each text view
 * except the name comes from text(), which makes it black and appends it to its parent. The caller
 * fills the views through the getters and wires the clicks. Subclasses insert extra rows into root
 * by index.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen notice of a rescue or reservation request: who asks (head, name, sex), what and
 * where (car, price, time, distance, address, comment, phone), and a button to take it or cancel.
 * The views are built in code, one row each.
 */
public class EmergencyNotifyDialog extends Dialog {
	/**
	 * Protected so subclasses can add rows; AccidentCrashNotifyDialog inserts its tip at index 1,
	 * right after the header row.
	 */
	protected final LinearLayout root;
	private final ImageView rush_head, rush_sex, rush_btn;
	private final TextView rush_name, rush_label, rush_carbrand, rush_price, rush_time, rush_mileage, rush_address,
			track_signature, track_text, diagnosis_reservation_data, diagnosis_reservation_text,
			diagnosis_reservation_call, rush_btn_text, rush_cancel;
	private final LinearLayout rush_info_area;

	public EmergencyNotifyDialog(Context context, int theme) {
		this(context, theme, null);
	}

	/**
	 * Type "diag" is a diagnosis reservation: its date and comment rows show. The phone row, of any
	 * type, stays hidden until the caller has a phone to show.
	 */
	public EmergencyNotifyDialog(Context context, int theme, String type) {
		super(context, theme);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout head = new LinearLayout(context);
		// The head and sex icon sizes, 96 and 32, are in pixels and are not scaled by screen
		// density.
		head.addView(rush_head = new ImageView(context), new LinearLayout.LayoutParams(96, 96));
		// Passing null leaves the name unattached, so it can be added here between the two images
		// with default layout params.
		head.addView(rush_name = text(context, null));
		head.addView(rush_sex = new ImageView(context), new LinearLayout.LayoutParams(32, 32));
		root.addView(head);
		rush_label = text(context, root);
		track_signature = text(context, root);
		track_text = text(context, root);
		// Car, price, time and the two diagnosis rows sit in this nested column, so the caller can
		// reach them together through getRush_info_area.
		rush_info_area = new LinearLayout(context);
		rush_info_area.setOrientation(LinearLayout.VERTICAL);
		root.addView(rush_info_area);
		rush_carbrand = text(context, rush_info_area);
		rush_price = text(context, rush_info_area);
		rush_time = text(context, rush_info_area);
		diagnosis_reservation_data = text(context, rush_info_area);
		diagnosis_reservation_text = text(context, rush_info_area);
		rush_mileage = text(context, root);
		rush_address = text(context, root);
		diagnosis_reservation_call = text(context, root);
		diagnosis_reservation_call.setVisibility(View.GONE);
		root.addView(rush_btn = new ImageView(context), new LinearLayout.LayoutParams(120, 120));
		// Of all the views, only the action image gets an id, taken from the app's resources.
		rush_btn.setId(com.renvenix.golo.mobilediag.R.id.rush_btn);
		rush_btn_text = text(context, root);
		rush_cancel = text(context, root);
		rush_cancel.setText(android.R.string.cancel);
		// Any type other than "diag", including the null that the two-argument constructor passes,
		// hides the date and comment rows. Calling equals on the literal keeps a null type from
		// throwing.
		if (!"diag".equals(type)) {
			diagnosis_reservation_data.setVisibility(View.GONE);
			diagnosis_reservation_text.setVisibility(View.GONE);
		}
		// The content is set last, after every row exists and its visibility is decided.
		setContentView(root);
	}

	/**
	 * Makes a black TextView and appends it to parent when one is given. With null, the caller
	 * must add the view itself, as the header row and the crash dialog do.
	 */
	protected static TextView text(Context context, LinearLayout parent) {
		TextView t = new TextView(context);
		t.setTextColor(Color.BLACK);
		if (parent != null)
			parent.addView(t);
		return t;
	}

	public ImageView getRush_head() { return rush_head; }
	public ImageView getRush_sex() { return rush_sex; }
	public ImageView getRush_btn() { return rush_btn; }
	public TextView getRush_name() { return rush_name; }
	public TextView getRush_label() { return rush_label; }
	public TextView getRush_carbrand() { return rush_carbrand; }
	public TextView getRush_price() { return rush_price; }
	public TextView getRush_time() { return rush_time; }
	public TextView getRush_mileage() { return rush_mileage; }
	public TextView getRush_address() { return rush_address; }
	public TextView getTrack_signature() { return track_signature; }
	public TextView getTrack_text() { return track_text; }
	public TextView getDiagnosis_reservation_data() { return diagnosis_reservation_data; }
	public TextView getDiagnosis_reservation_text() { return diagnosis_reservation_text; }
	public TextView getDiagnosis_reservation_call() { return diagnosis_reservation_call; }
	public TextView getRush_btn_text() { return rush_btn_text; }
	public TextView getRush_cancel() { return rush_cancel; }
	public LinearLayout getRush_info_area() { return rush_info_area; }
}
