/*
 * Adapts the letter callback of SideBar to OnIndexChangeListener, so callers receive the touched
 * letter as an index string.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The alphabet index beside a contact list; touching a letter reports it.
 */
public class ListIndex extends SideBar {

	public interface OnIndexChangeListener {
		void onIndexChange(String index);
	}

	public ListIndex(Context context) {
		super(context);
	}

	public ListIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndexChangeListener(final OnIndexChangeListener listener) {
		// A null listener clears the side bar's callback instead of wrapping null.
		setOnTouchingLetterChangedListener(listener == null ? null : new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				listener.onIndexChange(s);
			}
		});
	}
}
