/*
 * Reads the privacy settings and the lists around them, and writes single settings, each through
 * ActionRequest.send with an InterfaceConfig endpoint. All switch setters go through setConf, so
 * each call changes exactly one key on USER_SET_CONF, and a screen that flips several switches
 * sends several requests. Reads pass false as the flag and writes pass true.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;

/**
 * 隐私设置与黑名单
 */
public class PrivacyInterface extends BaseInterface {

	public PrivacyInterface(Context context) {
		super(context);
	}

	public void getUserPricon(HttpResponseEntityCallBack<PrivacyInfo> callBack) {
		// Sends no parameters and decodes the reply into one PrivacyInfo.
		ActionRequest.send(this, InterfaceConfig.USER_GET_PRIVACY, false, ActionRequest.params(), ActionRequest.bean(PrivacyInfo.class), callBack);
	}

	/** 设置一项隐私开关 */
	private void setConf(String key, String value, HttpResponseCallBack callBack) {
		// The key and value are the only parameters; the value is sent as given, with no check of
		// its format.
		ActionRequest.send(this, InterfaceConfig.USER_SET_CONF, true, ActionRequest.params(key, value), callBack);
	}

	public void setIsVerify(String value, HttpResponseCallBack callBack) {
		setConf("is_verify", value, callBack);
	}

	public void setFindByTel(String value, HttpResponseCallBack callBack) {
		setConf("find_by_tel", value, callBack);
	}

	public void setFindByCar(String value, HttpResponseCallBack callBack) {
		setConf("find_by_car", value, callBack);
	}

	public void setFindByMail(String value, HttpResponseCallBack callBack) {
		setConf("find_by_mail", value, callBack);
	}

	public void setCarLocal(String value, HttpResponseCallBack callBack) {
		setConf("car_local", value, callBack);
	}

	public void setFindByUname(String value, HttpResponseCallBack callBack) {
		setConf("find_by_uname", value, callBack);
	}

	public void setFindBySN(String value, HttpResponseCallBack callBack) {
		setConf("find_by_sn", value, callBack);
	}

	public void setCarVerify(String value, HttpResponseCallBack callBack) {
		setConf("car_verify", value, callBack);
	}

	public void setAddCarGroupNotice(String value, HttpResponseCallBack callBack) {
		// The key sent is g_friend, not a name built from the method's own name.
		setConf("g_friend", value, callBack);
	}

	public void setShowAll(String value, HttpResponseCallBack callBack) {
		setConf("show_all", value, callBack);
	}

	public void setStealthStrange(String value, HttpResponseCallBack callBack) {
		setConf("stealth_strange", value, callBack);
	}

	/** 允许哪些车群的成员加我为好友 */
	public void setGroupFriend(String groupIds, HttpResponseCallBack callBack) {
		// The group ids travel as one string under group_ids, in whatever form the caller joined
		// them.
		setConf("group_ids", groupIds, callBack);
	}

	public void getAddCarGroupList(String type, HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		// Decoded with items into a FriendsEntity list, the same decoder getCarBlackList uses.
		ActionRequest.send(this, InterfaceConfig.USER_ADD_CAR_GROUP_LIST, false, ActionRequest.params("type", type),
				ActionRequest.items(FriendsEntity.class), callBack);
	}

	public void getCarBlackList(HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		ActionRequest.send(this, InterfaceConfig.BLACKLIST_LIST, false, ActionRequest.params(), ActionRequest.items(FriendsEntity.class), callBack);
	}

	public void deleteBlackList(String targetId, HttpResponseCallBack callBack) {
		// Removes one target per call; only the codes come back.
		ActionRequest.send(this, InterfaceConfig.BLACKLIST_DELETE, true, ActionRequest.params("target_id", targetId), callBack);
	}
}
