package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stacks its children and shows one at a time.
 */
public class GoodsInfoLayout extends FrameLayout {

	public GoodsInfoLayout(Context context) {
		super(context);
	}

	public GoodsInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows child number index and hides the others. */
	public void switchView(int index) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
	}
}
