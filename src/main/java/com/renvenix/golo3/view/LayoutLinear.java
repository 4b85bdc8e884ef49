package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical linear layout used as a header block.
 */
public class LayoutLinear extends LinearLayout {

	public LayoutLinear(Context context) {
		super(context);
	}

	public LayoutLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
