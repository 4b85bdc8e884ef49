/*
 * Draws a translucent frame around a centred square and outlines the square; getCaptureRect
 * recomputes the square from the current view size on each call.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the map outside a centred square and outlines the square; getCaptureRect tells where it is.
 */
public class CaptureView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect rect = new Rect();

	public CaptureView(Context context) {
		super(context);
	}

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The square, 2/3 of the short side, in this view's coordinates. */
	public Rect getCaptureRect() {
		// A 1080x1920 view gives side 720, left 180 and top 600; the same Rect instance is
		// returned each time and overwritten by the next call or draw.
		int side = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		rect.set(left, top, left + side, top + side);
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = getCaptureRect();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x66000000);
		// The top and bottom bands span the full width while the side bands cover only the
		// square's rows, so no area is dimmed twice.
		canvas.drawRect(0, 0, getWidth(), r.top, paint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawRect(r, paint);
	}
}
