package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The waiting ring of a rescue request: it fills with the elapsed ticks (of 100) and shows how many
 * helpers took the order.
 */
public class RoundProgressBar extends RoundPro {

	private int count;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress, int count) {
		this.count = count;
		setProgress(progress % (max + 1));
	}

	@Override
	protected String centerText() {
		return String.valueOf(count);
	}
}
