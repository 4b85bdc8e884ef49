/*
 * Turns list scroll states into loader calls: an idle list calls onResume, and touch scrolling or
 * flinging call onPause only when their flag is set. Every callback is then passed to an optional
 * wrapped listener, so this listener can replace one the list already had.
 */
package com.renvenix.golo3.afinal.utils;

import android.widget.AbsListView;

import com.renvenix.golo3.afinal.FinalBitmap;

/**
 * Pauses the image loader while a list scrolls (and/or flings) and resumes it when the list stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	private final FinalBitmap finalBitmap;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	/**
	 * This is null when the three-argument constructor is used, and then the callbacks are not
	 * forwarded.
	 */
	private final AbsListView.OnScrollListener externalListener;

	public PauseOnScrollListener(FinalBitmap finalBitmap, boolean pauseOnScroll, boolean pauseOnFling) {
		this(finalBitmap, pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(FinalBitmap finalBitmap, boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener externalListener) {
		this.finalBitmap = finalBitmap;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.externalListener = externalListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (finalBitmap != null) {
			// Idle resumes no matter which flags are set, so a pause started by either scrolling
			// or flinging ends when the list stops.
			if (scrollState == SCROLL_STATE_IDLE)
				finalBitmap.onResume();
			else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll) || (scrollState == SCROLL_STATE_FLING && pauseOnFling))
				finalBitmap.onPause();
		}
		// The call is forwarded after the loader has been handled, and it is forwarded even when
		// finalBitmap is null.
		if (externalListener != null)
			externalListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll positions never affect the loader and are only passed on.
		if (externalListener != null)
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
