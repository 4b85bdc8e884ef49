package com.renvenix.golo3.business.push;

/** Unread replies per Forum post. */
public class ForumPushMsg extends BasePushMsg {
	public void putMsgCount4PostId(String postId) {
		add("post", postId);
	}

	public int getMsgCount4PostId(String postId) {
		return count("post", postId);
	}

	public void clearMsgCount4PostId(String postId) {
		remove("post", postId);
	}
}
