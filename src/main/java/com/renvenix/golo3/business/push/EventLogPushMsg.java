package com.renvenix.golo3.business.push;

import android.text.TextUtils;

/** Unread event-log posts, counted per post and grouped by event. */
public class EventLogPushMsg extends BasePushMsg {
	public void putMsgCount4EventId(String eventId, String postId) {
		add("event_" + eventId, postId);
	}

	public int getMsgCount4PostId(String eventId) {
		return count("event_" + eventId, null);
	}

	/** The unread post ids of the event, comma-joined. */
	public String getPostIds(String eventId) {
		return TextUtils.join(",", ids("event_" + eventId));
	}

	public void clearEventLogMsgCount4PostIds(String postIds) {
		if (!TextUtils.isEmpty(postIds))
			for (String p : postIds.split(","))
				removeId(p);
	}
}
