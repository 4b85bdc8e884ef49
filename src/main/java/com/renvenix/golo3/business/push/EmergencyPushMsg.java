package com.renvenix.golo3.business.push;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rescue (emergency) order notices: per order action, and which orders were grabbed. */
public class EmergencyPushMsg extends BasePushMsg {
	public static final int NEW_EMERGENCIES = 2;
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

	/** Loads the newest emergencies near lat/lon; event NEW_EMERGENCIES carries the list (null on failure). */
	public void getEmergencyNew(String lat, String lon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", lat);
		params.put("lon", lon);
		new EmergencyInterface(ApplicationConfig.context).getEmergencyNew(params, 1, 20, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			@Override
			public void onResponse(int stateCode, int sequence, int code, String msg, List<EmergencyMy> result) {
				fireEvent(NEW_EMERGENCIES, stateCode == 4 ? result : null);
			}
		});
	}
}
