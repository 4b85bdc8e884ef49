/*
 * Lays out a dialog in code: a centred column holding a square head image, three text rows and a
 * row of two equal-width buttons. It sets no texts and no click listeners itself. Callers fill the
 * views and attach behaviour through the getters before showing it.
 */
package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

/** Shows a technician's head, name, phone and id card for the user to confirm or cancel. */
public class VmtCheckDialog extends Dialog {

	private final ImageView vmtHead;
	/**
	 * All are final and assigned once in the constructor, so the getters always return the same
	 * views.
	 */
	private final TextView vmtName, vmtPhone, vmtIdcard, cancel, confirm;

	public VmtCheckDialog(Context context) {
		super(context);
		setTitle(R.string.h23_vmt_check_title);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		// Raw pixels, not dp, unlike the head size below.
		body.setPadding(24, 24, 24, 24);
		// 64 dp converted to pixels: at density 2.0 the head is 128 px square.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		vmtHead = new ImageView(context);
		body.addView(vmtHead, new LinearLayout.LayoutParams(size, size));
		vmtName = text(body, 0xff222222);
		vmtPhone = text(body, 0xff444444);
		vmtIdcard = text(body, 0xff444444);
		LinearLayout buttons = new LinearLayout(context);
		body.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Cancel sits on the left and confirm on the right only because they are added in this
		// order.
		cancel = button(buttons, R.string.h23_cancel, 0xff888888);
		confirm = button(buttons, R.string.h23_confirm, 0xff2e9e5b);
		setContentView(body);
	}

	/**
	 * Appends to parent, so the order of calls fixes the order of rows: name, then phone, then id
	 * card.
	 */
	private TextView text(LinearLayout parent, int color) {
		TextView t = new TextView(getContext());
		t.setTextColor(color);
		t.setPadding(0, 8, 0, 8);
		parent.addView(t);
		return t;
	}

	/**
	 * Width 0 with weight 1 splits the row evenly, so with two buttons each takes half the row
	 * minus its 8 px side margins.
	 */
	private TextView button(LinearLayout parent, int text, int color) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setGravity(Gravity.CENTER);
		b.setTextColor(0xffffffff);
		b.setBackgroundColor(color);
		b.setPadding(16, 16, 16, 16);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(8, 16, 8, 0);
		parent.addView(b, lp);
		return b;
	}

	public ImageView getVmt_head() {
		return vmtHead;
	}

	public TextView getVmt_name() {
		return vmtName;
	}

	public TextView getVmt_phone() {
		return vmtPhone;
	}

	public TextView getVmt_idcard() {
		return vmtIdcard;
	}

	public TextView getCancel() {
		return cancel;
	}

	public TextView getVmt_confirm() {
		return confirm;
	}
}
