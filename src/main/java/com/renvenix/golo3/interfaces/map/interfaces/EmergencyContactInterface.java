/*
 * Looks up emergency contact data through ActionRequest.send: first the categories, then the
 * details. Each call takes a caller-built parameter map and turns the reply into a typed list for
 * its callback.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.map.model.EmgContactDetail;
import com.renvenix.golo3.interfaces.map.model.EmgContactType;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;
import java.util.Map;

/**
 * 紧急联系方式：类别与各类别的联系电话
 */
public class EmergencyContactInterface extends BaseInterface {

	public EmergencyContactInterface(Context context) {
		super(context);
	}

	public void getEmgType(Map<String, String> params, HttpResponseEntityCallBack<List<EmgContactType>> callBack) {
		// A null map is replaced by an empty ActionRequest.params(), so callers may pass null when
		// they have no filters.
		ActionRequest.send(this, InterfaceConfig.EMERGENCY_CONTACT_TYPE, false, params == null ? ActionRequest.params() : params,
				ActionRequest.items(EmgContactType.class), callBack);
	}

	public void getEmgDetail(Map<String, String> params, HttpResponseEntityCallBack<List<EmgContactDetail>> callBack) {
		// Unlike getEmgType, this passes params through unchanged, so a null map reaches
		// ActionRequest.send as null.
		ActionRequest.send(this, InterfaceConfig.EMERGENCY_CONTACT_DETAIL, false, params, ActionRequest.items(EmgContactDetail.class), callBack);
	}
}
