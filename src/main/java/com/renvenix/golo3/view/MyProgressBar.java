/*
 * Draws the whole-number percentage of progress over max, centred in black, on top of the normal
 * horizontal bar.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal download bar with its percentage written on it.
 */
public class MyProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute gives the bar its horizontal look even when it is
		// made in code.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.BLACK);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division rounds down, e.g. 37 of 200 gives 3700 / 200 = 18%; a max of 0 shows
		// 0%.
		String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
