/*
 * An EditText that shows its end drawable only while it holds text and empties itself when a tap
 * is released over that drawable. The class watches its own text to switch the icon and reads its
 * own touches to clear the text.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its end while it holds text; tapping the mark empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable clear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the normal EditText look that the style-less super call
		// would lose.
		super(context, attrs, android.R.attr.editTextStyle);
		clear = getCompoundDrawables()[2];
		if (clear == null)
			clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables uses the drawable's own bounds, so they are set once to its
		// intrinsic size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts only a release within the icon's width left of the right padding, and only while
		// the icon is showing; setText then hides it through onTextChanged.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// TextView calls this method during its own constructor, before clear is assigned, hence
		// the null check.
		if (clear != null)
			showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
