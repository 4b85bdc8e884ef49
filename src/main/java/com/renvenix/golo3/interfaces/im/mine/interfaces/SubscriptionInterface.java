/*
 * Reads and writes the subscription switches and the user's limit-line cities through
 * ActionRequest.send, with one InterfaceConfig endpoint per method. Reads pass false as the flag
 * and writes pass true.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SubscriptionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;

/**
 * 订阅设置与限行城市
 */
public class SubscriptionInterface extends BaseInterface {

	public SubscriptionInterface(Context context) {
		super(context);
	}

	public void getSubscription(HttpResponseEntityCallBack<SubscriptionEntity> callBack) {
		ActionRequest.send(this, InterfaceConfig.SUBSCRIPTION_GET, false, ActionRequest.params(), ActionRequest.bean(SubscriptionEntity.class), callBack);
	}

	public void setSubscription(String goloNews, String weather, String limitLine, String festivalRemind, String flowRemind,
								String festivalReport, String nearRoad, HttpResponseCallBack callBack) {
		// All seven switches are sent together on each call, so changing one needs the current
		// values of the other six, such as those from getSubscription.
		ActionRequest.send(this, InterfaceConfig.SUBSCRIPTION_SET, true, ActionRequest.params("golo_news", goloNews, "weather", weather,
				"limit_line", limitLine, "festival_remind", festivalRemind, "flow_remind", flowRemind,
				"festival_report", festivalReport, "near_road", nearRoad), callBack);
	}

	public void getAllLimitLineCities(String lan, HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// The city list decodes into RegionEntity items for the given language.
		ActionRequest.send(this, InterfaceConfig.LIMIT_LINE_CITIES, false, ActionRequest.params("lan", lan), ActionRequest.items(RegionEntity.class), callBack);
	}

	/** 用户已选的限行城市代码，逗号分隔 */
	public void getUserLimitLineCity(HttpResponseEntityCallBack<String> callBack) {
		// Decoded as TEXT, so the callback gets the reply as a plain string.
		ActionRequest.send(this, InterfaceConfig.LIMIT_LINE_USER_CITY, false, ActionRequest.params(), ActionRequest.TEXT, callBack);
	}

	public void setCardLimitCity(String cityCodes, HttpResponseCallBack callBack) {
		// The codes go out under the key ccodes as one string.
		ActionRequest.send(this, InterfaceConfig.LIMIT_LINE_SET_USER_CITY, true, ActionRequest.params("ccodes", cityCodes), callBack);
	}
}
