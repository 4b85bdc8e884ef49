/*
 * Wraps the server's appraisal actions: typed appraisal lists, paged appraisal lists, customer
 * rating statistics, one appraisal by id, and submitting an appraisal with images. Each method
 * builds its parameter map with ActionRequest.params, uses GET for reads and POST for the submit,
 * and picks a reader that maps the reply data onto a model bean or list. Every answer arrives once
 * through the callback, with the state codes that ActionRequest defines.
 */
package com.renvenix.golo3.interfaces.appraise.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.appraise.model.AppraiseInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价：评价列表、统计、提交评价
 */
public class AppraiseInterfaces extends BaseInterface {

	public AppraiseInterfaces(Context context) {
		super(context);
	}

	/**
	 * Booleans are sent as "1" or "0", so isPublic true becomes is_public=1.
	 */
	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	public void getTypeListAppriase(String holderId, String type, boolean isPublic, String targetId, String page, String size,
									boolean mine, HttpResponseEntityCallBack<List<TypeAppraise>> callBack) {
		// ActionRequest.params drops any pair whose value is null, so a null targetId, page or
		// size leaves that key out of both the query and the sign.
		ActionRequest.send(this, InterfaceConfig.APPRAISE_TYPE_LIST, false, ActionRequest.params("holder_id", holderId, "type", type,
				"is_public", flag(isPublic), "target_id", targetId, "page", page, "size", size, "mine", flag(mine)),
				ActionRequest.items(TypeAppraise.class), callBack);
	}

	public void getAppraiseList(String userId, String type, boolean isShop, boolean mine, String month, String offset, String size,
								boolean isPublic, HttpResponseEntityCallBack<NewBusinessEvaluateInfo> callBack) {
		// The userId argument is sent under holder_id. The bean reader maps the data object onto
		// NewBusinessEvaluateInfo, and empty data with code 0 gives a null result with state 4.
		ActionRequest.send(this, InterfaceConfig.APPRAISE_LIST, false, ActionRequest.params("holder_id", userId, "type", type, "is_shop", flag(isShop),
				"mine", flag(mine), "month", month, "offset", offset, "size", size, "is_public", flag(isPublic)),
				ActionRequest.bean(NewBusinessEvaluateInfo.class), callBack);
	}

	/** 客户评价统计 */
	public void getCustomerEvaluate(String userId, String type, boolean isShop, boolean mine, String month, String size,
									HttpResponseEntityCallBack<NewBusinessEvaluateInfo> callBack) {
		// Takes the same parameters as getAppraiseList except offset and is_public, and sends them
		// to the statistics action.
		ActionRequest.send(this, InterfaceConfig.APPRAISE_CUSTOMER_EVALUATE, false, ActionRequest.params("holder_id", userId, "type", type,
				"is_shop", flag(isShop), "mine", flag(mine), "month", month, "size", size),
				ActionRequest.bean(NewBusinessEvaluateInfo.class), callBack);
	}

	public void getAppraiseById(String appraiseId, HttpResponseEntityCallBack<AppraiseInfo> callBack) {
		ActionRequest.send(this, InterfaceConfig.APPRAISE_DETAIL, false, ActionRequest.params("id", appraiseId), ActionRequest.bean(AppraiseInfo.class), callBack);
	}

	/** 提交评价，图片随表单上传 */
	public void submitReview(NewSetAppraise appraise, HttpResponseEntityCallBack<String> callBack) {
		// The four scores pass through String.valueOf, which never returns null, so they are
		// always sent. Null string fields are skipped, and redundancy is serialized to a JSON
		// string only when it is present.
		Map<String, String> params = ActionRequest.params("holder_id", appraise.getHolder_id(), "content", appraise.getContent(),
				"total", String.valueOf(appraise.getTotal()), "serve", String.valueOf(appraise.getServe()),
				"attitude", String.valueOf(appraise.getAttitude()), "skill", String.valueOf(appraise.getSkill()),
				"target_id", appraise.getTarget_id(), "auto_code", appraise.getAuto_code(), "type", appraise.getType(),
				"serial_no", appraise.getSerial_no(), "car_id", appraise.getCar_id(), "public_id", appraise.getPublic_id(),
				"public_name", appraise.getPublic_name(),
				"redundancy", appraise.getRedundancy() == null ? null : JSON.toJSONString(appraise.getRedundancy()));
		// Each image becomes a body part named image0, image1 and so on by list index.
		// ActionRequest skips null or missing files, but the remaining parts keep their indexes,
		// so the numbering can have gaps.
		Map<String, File> files = new HashMap<String, File>();
		if (appraise.getImages() != null)
			for (int i = 0; i < appraise.getImages().size(); i++)
				files.put("image" + i, appraise.getImages().get(i));
		// The TEXT reader hands back the reply's data as raw text.
		ActionRequest.send(this, InterfaceConfig.APPRAISE_SUBMIT, true, params, files, ActionRequest.TEXT, callBack);
	}
}
