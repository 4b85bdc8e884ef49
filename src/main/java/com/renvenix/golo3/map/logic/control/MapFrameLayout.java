/*
 * FrameLayout with a switch for taking over touch events.
 */
package com.renvenix.golo3.map.logic.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 覆盖在地图上的内容层：需要时拦截触摸，使下面的地图收不到
 */
public class MapFrameLayout extends FrameLayout {

	private boolean interceptTouchEvent;

	public MapFrameLayout(Context context) {
		super(context);
	}

	public MapFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptTouchEventEnable(boolean enable) {
		interceptTouchEvent = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When enabled, this layout intercepts every event: its children get a cancel, and further
		// events go to this layout's own onTouchEvent.
		return interceptTouchEvent || super.onInterceptTouchEvent(ev);
	}
}
