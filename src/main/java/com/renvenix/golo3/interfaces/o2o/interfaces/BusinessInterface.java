/*
 * Issues two requests with no parameters through ActionRequest.send, each passing false as the
 * flag, and hands the parsed reply to the caller's callback: one as plain text, one as a list of
 * BusinessBean.
 */
package com.renvenix.golo3.interfaces.o2o.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;

/**
 * 商家业务：商品上架状态、保养套餐
 */
public class BusinessInterface extends BaseInterface {

	public BusinessInterface(Context context) {
		super(context);
	}

	/** 是否有上架的商品："true" 或 "false" */
	public void getIfGoodsGrounding(HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, InterfaceConfig.BUSINESS_GOODS_GROUNDING, false, ActionRequest.params(), ActionRequest.TEXT, callBack);
	}

	public void getMaintsetList(HttpResponseEntityCallBack<ArrayList<BusinessBean>> callBack) {
		// ActionRequest.list parses the reply into an ArrayList of BusinessBean for the callback.
		ActionRequest.send(this, InterfaceConfig.BUSINESS_MAINTSET_LIST, false, ActionRequest.params(), ActionRequest.list(BusinessBean.class), callBack);
	}
}
