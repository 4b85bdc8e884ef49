package com.renvenix.golo3.view.timepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen size of an activity's display, in pixels. */
public class ScreenInfo {

	private final int width;
	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
