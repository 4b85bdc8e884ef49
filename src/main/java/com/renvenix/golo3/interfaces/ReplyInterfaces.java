/*
 * Sends a comment or a reply: the caller's parameter map goes unchanged to postServerJson with the
 * reply action, and the callback receives a JSONObject.
 */
package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * 评论与回复
 */
public class ReplyInterfaces extends BaseInterface {

	public ReplyInterfaces(Context context) {
		super(context);
	}

	public void commentOrReply(Map<String, String> params, HttpResponseEntityCallBack<JSONObject> callBack) {
		postServerJson(InterfaceConfig.REPLY_COMMENT_OR_REPLY, params, callBack);
	}
}
