/*
 * Draws an ImageView clipped to a rounded rectangle, and can cap its size to fractions of the
 * screen.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/** Picture in a chat bubble: rounded corners, at most a share of the screen's width and height. */
public class CornerImage extends ImageView {
	private final Path clip = new Path();

	public CornerImage(Context context) {
		super(context);
	}

	public CornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shares are fractions of the display: with a 1080 px wide screen and widthShare 0.5, the max
	 * width is 540 px. Adjusting view bounds lets the caps keep the picture's aspect ratio.
	 */
	public void setLimitLength(float widthShare, float heightShare) {
		setAdjustViewBounds(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		setMaxWidth((int) (dm.widthPixels * widthShare));
		setMaxHeight((int) (dm.heightPixels * heightShare));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is 8 dp, recomputed on each draw. The path is reset before reuse so
		// shapes do not pile up between frames.
		float r = 8 * getResources().getDisplayMetrics().density;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		// Save and restore keep the clip from applying to anything drawn after this view on the
		// same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
