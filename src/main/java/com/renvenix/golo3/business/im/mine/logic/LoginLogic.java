package com.renvenix.golo3.business.im.mine.logic;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.LoginInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.UnitUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the user in (account and password, or a third-party sign-in) and hands the reply (user,
 * token and the chat server to use) to UserInfoManager, which keeps it and starts the chat
 * service, fetches the friend list into the contact table (FriendsManager), the car list into the car
 * table (VehicleLogic, whose current car the pages read) and the common settings
 * into CommonInfoManager (where MineCommonActivity reads them; the units take their unit). Event 1 carries
 * the result code: 0 on success, the server's code on refusal, -1 when the server is not reached.
 */
public class LoginLogic extends PropertyObservable {
	public static final int LOGIN_RESULT = 1;

	private LoginInterface loginInterface;

	private LoginInterface api() {
		if (loginInterface == null)
			loginInterface = new LoginInterface(ApplicationConfig.context);
		return loginInterface;
	}

	public void login(Map<String, String> params) {
		api().postServerJson(InterfaceConfig.LOGIN_LOGIN, params, callBack);
	}

	/** Signs in with an account of another service: its open id, the service type and its token. */
	public void third(String openId, String type, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("open_id", openId);
		params.put("type", type);
		params.put("token", token);
		params.put("app_id", ApplicationConfig.APP_ID);
		api().postServerJson(InterfaceConfig.THIRDPARTYLOGIN, params, callBack);
	}

	private final HttpResponseEntityCallBack<JSONObject> callBack = new HttpResponseEntityCallBack<JSONObject>() {
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
			if (stateCode == 4 && code == 0 && result != null) {
				Singlton.getInstance(UserInfoManager.class).setLoginUserInfo(result);
				Singlton.getInstance(FriendsManager.class).getFriendsFromNet(ApplicationConfig.context);
				Singlton.getInstance(VehicleLogic.class).queryCarArchive();
				new CommonInterface(ApplicationConfig.context).getCommonInfo(settings);
				fireEvent(LOGIN_RESULT, 0);
			} else {
				fireEvent(LOGIN_RESULT, stateCode == 3 || stateCode == 8 || code == 0 ? -1 : code);
			}
		}
	};

	private final HttpResponseEntityCallBack<CommonInfo> settings = new HttpResponseEntityCallBack<CommonInfo>() {
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, CommonInfo result) {
			if (stateCode == 4 && code == 0 && result != null) {
				Singlton.getInstance(CommonInfoManager.class).setCommonInfos(result);
				UnitUtils.initUserStandard(Singlton.getInstance(UserInfoManager.class));
			}
		}
	};

	public void onDestory() {
		if (loginInterface != null) {
			loginInterface.destroy();
			loginInterface = null;
		}
	}
}
