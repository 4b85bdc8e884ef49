/*
 * Stacks two ImageViews in a FrameLayout: the head fills the frame and is cropped to it, and a 14
 * dp status badge is anchored to the bottom-right corner. The badge starts hidden. Setting a badge
 * image shows it, and setStatusGone hides it again.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A head picture with a small status badge in its lower right corner. */
public class DiversifyImageView extends FrameLayout {
	private final ImageView head;
	private final ImageView status;

	public DiversifyImageView(Context context) {
		this(context, null);
	}

	public DiversifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = new ImageView(context);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		status = new ImageView(context);
		int size = (int) (14 * context.getResources().getDisplayMetrics().density);
		// The badge is added after the head, so it draws on top of it.
		addView(status, new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM));
		status.setVisibility(GONE);
	}

	public ImageView getHead() {
		return head;
	}

	public void setStatusImageResource(int resId) {
		status.setImageResource(resId);
		// Each new image also makes the badge visible, so callers need not toggle visibility
		// separately.
		status.setVisibility(VISIBLE);
	}

	public void setStatusGone() {
		status.setVisibility(GONE);
	}
}
