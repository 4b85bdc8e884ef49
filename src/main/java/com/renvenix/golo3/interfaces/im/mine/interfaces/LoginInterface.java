/*
 * Rewrites login request URLs from a comma-joined base, config number and area, and hashes the
 * password parameter with MD5.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.MD5Util;

import java.util.Map;

public class LoginInterface extends BaseInterface {

	public LoginInterface(Context oContext) {
		super(oContext);

	}

	@Override
	protected String resetUrl(String url, Map<String, String> params) {

		// The -1 limit keeps trailing empty parts, so "base,2.1.0," gives area "" and then the
		// default "1".
		String [] urls = url.split(",", -1);
		String config_no = urls[1];
		String config_area = urls[2];
		if(TextUtils.isEmpty(config_no))
			config_no = "0.0.0";
		if(TextUtils.isEmpty(config_area))
			config_area = "1";
		
		// Replaces the password in the caller's map before the request is sent.
		if(params.containsKey("password"))
			params.put("password", MD5Util.MD5(params.get("password")));
		
		return urls[0]  +  "&"+ InterfaceConfig.CONFIG_NO + "="+config_no
				+ "&"+ InterfaceConfig.CONFIG_AREA + "="+ config_area
				+ "&lan=" + params.get("lan");
	}
}
