package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.List;
import java.util.Map;

/**
 * Friends on the road (sharing their car's position): all of them, or those named in "user_list".
 * Event 1 carries ("suc", list) or ("fail") when the request failed or found nobody.
 */
public class FindOnroadLogic extends PropertyObservable {

	private final Context context;
	private FindInterface findInterface;
	private LocationResult mResult;

	public FindOnroadLogic(Context context) {
		this.context = context;
	}

	/** The user's own last position, found by the screen. */
	public void setmResult(LocationResult mResult) {
		this.mResult = mResult;
	}

	public void getFriends(Map<String, String> params) {
		if (findInterface == null)
			findInterface = new FindInterface(context);
		findInterface.getGoloOnroadFriends(params, new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSOnroadUserInfo> result) {
				if (stateCode == 4 && result != null && !result.isEmpty())
					fireEvent(1, "suc", result);
				else
					fireEvent(1, "fail");
			}
		});
	}

	/** Cancels the request in flight; a later getFriends starts afresh. */
	public void destory() {
		if (findInterface != null) {
			findInterface.destroy();
			findInterface = null;
		}
	}
}
