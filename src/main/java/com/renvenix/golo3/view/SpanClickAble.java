package com.renvenix.golo3.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A text span that passes its click to a listener and draws in the link colour without underline.
 */
public class SpanClickAble extends ClickableSpan {

	private final View.OnClickListener listener;

	public SpanClickAble(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null)
			listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
