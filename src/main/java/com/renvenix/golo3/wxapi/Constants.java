/*
 * Holds the WeChat app id used by AppRegister and WXPayEntryActivity.
 */
package com.renvenix.golo3.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
