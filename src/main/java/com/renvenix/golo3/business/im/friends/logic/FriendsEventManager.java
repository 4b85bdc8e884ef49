package com.renvenix.golo3.business.im.friends.logic;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * Event bus of friend and group changes (roster, requests, group list), held by Singlton. Its listeners are
 * screens, so an event fired on a worker thread reaches them on the main thread.
 */
public class FriendsEventManager extends PropertyObservable {

	private final Handler main = new Handler(Looper.getMainLooper());

	@Override
	public void fireEvent(final int eventId, final Object... args) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.fireEvent(eventId, args);
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					FriendsEventManager.super.fireEvent(eventId, args);
				}
			});
		}
	}
}
