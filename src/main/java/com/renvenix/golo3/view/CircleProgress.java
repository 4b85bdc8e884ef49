package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A percentage ring for the data-plan use.
 */
public class CircleProgress extends RoundPro {

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
