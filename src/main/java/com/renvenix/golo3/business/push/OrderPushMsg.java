package com.renvenix.golo3.business.push;

import com.renvenix.golo3.tools.PropertyListener;

/** Unread order notices: per order action (list page) and per order type and status. */
public class OrderPushMsg extends BasePushMsg {
	public void putTypeStatus(String type, String status, String action) {
		add("type" + type, status);
		add("action", action);
	}

	public boolean hasNewMsg(String action) {
		return count("action", action) > 0;
	}

	public boolean hasNewMsg(int action) {
		return hasNewMsg(String.valueOf(action));
	}

	public boolean hasOrderCategoryMsg(int type, int status) {
		return count("type" + type, String.valueOf(status)) > 0;
	}

	/** Whether an order of any type has a notice in this status. */
	public boolean hasAllOrderCategoryMsg(int status) {
		for (int type = 0; type <= 9; type++)
			if (hasOrderCategoryMsg(type, status))
				return true;
		return false;
	}

	public void resetTypeStatus(String action) {
		remove("action", action);
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}
}
