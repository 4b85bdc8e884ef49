/*
 * Keeps the layout square by measuring with its width constraint in both directions.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A square relative layout: its height follows its width.
 */
public class ShareRelativeLayout extends RelativeLayout {

	public ShareRelativeLayout(Context context) {
		super(context);
	}

	public ShareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width of 300 px, the height is also exactly 300 px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
