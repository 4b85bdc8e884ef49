package com.renvenix.golo3.tools;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A text span that passes its click to a listener.
 */
public class ClickAble extends ClickableSpan {

	private final View.OnClickListener listener;

	public ClickAble(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null)
			listener.onClick(widget);
	}
}
