/*
 * Draws a grey full circle, a coloured arc that starts at twelve o'clock and sweeps clockwise
 * through the progress in degrees, and the text followed by its unit at half size, centred
 * together. Each setter stores its value and calls postInvalidate, so it may be called off the UI
 * thread.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A score wheel: a bar of progress degrees (0-360) around a circle, with a text and its unit in the
 * middle.
 */
public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String text = "";
	private String unitText = "";
	private float textSize;
	private boolean bold;
	private int textColor = Color.DKGRAY;
	private int unitTextColor = Color.GRAY;
	private int circleColor = Color.LTGRAY;
	private int barColor = Color.rgb(0x2E, 0x9E, 0x5B);

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public void setProgress(int degrees) {
		// Values are degrees, not percent: 400 becomes 360 and -5 becomes 0.
		progress = Math.max(0, Math.min(360, degrees));
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public void setUnitText(String unitText) {
		this.unitText = unitText == null ? "" : unitText;
		postInvalidate();
	}

	/** Text size in sp. */
	public void setTextSize(int sp) {
		// sp are scaled by the font scale, e.g. 20 sp at 1.5 gives 30 px; the unit text is drawn
		// at half of this size.
		textSize = sp * getResources().getDisplayMetrics().scaledDensity;
		postInvalidate();
	}

	public void setTextBold() {
		bold = true;
		postInvalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}

	public void setUnitTextColor(int color) {
		unitTextColor = color;
		postInvalidate();
	}

	public void setCircleColor(int color) {
		circleColor = color;
		postInvalidate();
	}

	public void setBarColor(int color) {
		barColor = color;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring is a fourteenth of the shorter side and at least 4 px; a 280 px view gets a 20
		// px stroke and a 120 px radius inside it.
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 14f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Ring and text share one paint, so its style, size and colour are set again on every
		// draw.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(circleColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(barColor);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		float w = paint.measureText(text);
		paint.setTextSize(textSize / 2);
		float uw = paint.measureText(unitText);
		// The pair starts half its combined width left of centre, and the unit begins right where
		// the text ends.
		float x = cx - (w + uw) / 2;
		paint.setTextSize(textSize);
		// Dropping the baseline by a third of the text size roughly centres the digits vertically.
		canvas.drawText(text, x, cy + textSize / 3, paint);
		paint.setTextSize(textSize / 2);
		paint.setColor(unitTextColor);
		canvas.drawText(unitText, x + w, cy + textSize / 3, paint);
	}
}
