/*
 * Draws a grey circle overlaid with a blue arc of 360 × progress / max degrees from twelve
 * o'clock, with the text from centerText in the middle. Subclasses change max, the progress
 * handling or centerText through the protected members.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress (0-100) and shows the percentage in its middle.
 */
public class RoundPro extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF oval = new RectF();
	protected int progress;
	protected int max = 100;

	public RoundPro(Context context) {
		super(context);
	}

	public RoundPro(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamps to 0..max, e.g. 130 becomes 100 and -1 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** The text in the middle of the ring. */
	protected String centerText() {
		// Integer percentage, rounded down.
		return progress * 100 / max + "%";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side and at least 4 px; the text size is half of
		// the remaining radius.
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(r / 2);
		String text = centerText();
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy + paint.getTextSize() / 3, paint);
	}
}
