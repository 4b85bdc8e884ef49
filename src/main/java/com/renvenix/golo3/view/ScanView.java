/*
 * Draws the outer and inner images centred and still, and while scanning adds the back image and
 * the line, both rotated to the current angle. startScan posts a runnable that adds 6 degrees and
 * redraws every 30 ms, until cancelScan or detaching from the window stops it.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * The inspection scan: an inner and an outer ring image, and a scan line sweeping round while the
 * scan runs (its back image trails it).
 */
public class ScanView extends View {

	private Bitmap innerBitmap, scanLine, outerBitmap, scanLineBack;
	private float angle;
	private boolean scanning;
	private final Matrix matrix = new Matrix();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!scanning)
				return;
			// 60 steps of 6° make one turn, about 1.8 s at 30 ms each.
			angle = (angle + 6) % 360;
			invalidate();
			postDelayed(this, 30);
		}
	};

	public ScanView(Context context) {
		super(context);
	}

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setALLBitmap(Bitmap inner, Bitmap line, Bitmap outer, Bitmap lineBack) {
		innerBitmap = inner;
		scanLine = line;
		outerBitmap = outer;
		scanLineBack = lineBack;
		invalidate();
	}

	public Bitmap getInnerBitmap() {
		return innerBitmap;
	}

	public Bitmap getOuterBitmap() {
		return outerBitmap;
	}

	public Bitmap getScanLine() {
		return scanLine;
	}

	public Bitmap getScanLineBack() {
		return scanLineBack;
	}

	public void startScan() {
		// The guard keeps a second call from posting another loop that would double the speed.
		if (!scanning) {
			scanning = true;
			post(tick);
		}
	}

	public void cancelScan() {
		scanning = false;
		removeCallbacks(tick);
	}

	private void drawCentered(Canvas canvas, Bitmap b, float rotate) {
		// A missing or recycled bitmap is skipped rather than drawn.
		if (b == null || b.isRecycled())
			return;
		matrix.reset();
		// Moves the bitmap's centre to the origin, so the rotation turns it about its own centre
		// before it is placed at the view centre.
		matrix.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
		matrix.postRotate(rotate);
		matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(b, matrix, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCentered(canvas, outerBitmap, 0);
		drawCentered(canvas, innerBitmap, 0);
		if (scanning) {
			drawCentered(canvas, scanLineBack, angle);
			drawCentered(canvas, scanLine, angle);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelScan();
		super.onDetachedFromWindow();
	}
}
