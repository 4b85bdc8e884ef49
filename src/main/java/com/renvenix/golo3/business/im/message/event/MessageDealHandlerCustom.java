/*
 * Defers change notices to the two abstract hooks. Each notify method captures its arguments in a
 * Runnable passed to post, so a subclass handles the change on the constructor's looper rather
 * than inside the caller.
 */
package com.renvenix.golo3.business.im.message.event;

import android.os.Looper;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;

import message.handler.MessageDealHandler;

/** A chat screen's hooks for message and recent-list changes, run on its looper. */
public abstract class MessageDealHandlerCustom extends MessageDealHandler {

	public MessageDealHandlerCustom(Looper looper) {
		super(looper);
	}

	public abstract void onMessageHistoryUpdate(HistoryEntity he, int isShow);

	public abstract void onHistoryListRefresh(int isGetHistory);

	public void notifyMessageHistoryUpdate(final HistoryEntity he, final int isShow) {
		post(new Runnable() {
			public void run() {
				onMessageHistoryUpdate(he, isShow);
			}
		});
	}

	/**
	 * WorkTask's callers pass 0 to redraw the recent list and 1 to read it again.
	 */
	public void notifyHistoryListRefresh(final int isGetHistory) {
		post(new Runnable() {
			public void run() {
				onHistoryListRefresh(isGetHistory);
			}
		});
	}
}
