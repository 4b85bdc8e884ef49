package com.renvenix.golo3.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A text span that passes its click to a listener and draws in the link colour without underline.
 */
public class SpanClickAble extends ClickableSpan {

	private final View.OnClickListener listener;
	private final boolean underline;
	private final int color;

	public SpanClickAble(View.OnClickListener listener, boolean underline, int color) {
		this.listener = listener;
		this.underline = underline;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null)
			listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(underline);
	}
}
