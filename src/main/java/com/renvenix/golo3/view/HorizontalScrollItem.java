package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A list row that scrolls sideways to uncover its action buttons.
 */
public class HorizontalScrollItem extends HorizontalScrollView {

	public HorizontalScrollItem(Context context) {
		super(context);
	}

	public HorizontalScrollItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}
}
