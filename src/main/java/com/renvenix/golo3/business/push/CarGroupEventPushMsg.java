package com.renvenix.golo3.business.push;

/** Unread applications and replies to car-group events. */
public class CarGroupEventPushMsg extends BasePushMsg {
	public void putMsgCount4EventApply(String eventId) {
		add("apply", eventId);
	}

	public void putMsgCount4EventReply(String eventId) {
		add("reply", eventId);
	}

	public int getMsgCount4EventApply() {
		return count("apply", null);
	}

	public int getMsgCount4EventReply() {
		return count("reply", null);
	}

	public void clearMsgCount4EventApply() {
		remove("apply", null);
	}

	public void clearMsgCount4EventReply() {
		remove("reply", null);
	}
}
