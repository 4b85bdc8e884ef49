package com.renvenix.golo3.business.push;

/** Rescue (emergency) order notices: per order action, and which orders were grabbed. */
public class EmergencyPushMsg extends BasePushMsg {
	public void putTypeStatus(String emergencyId, String action, String sendId) {
		add("emergency", emergencyId);
		add("action", action);
	}

	public boolean hasGrabEmergency(String emergencyId) {
		return count("emergency", emergencyId) > 0;
	}

	public boolean hasNewMsg(String action) {
		return count("action", action) > 0;
	}

	public void resetTypeStatus(String action) {
		remove("action", action);
	}
}
