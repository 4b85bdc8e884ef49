/*
 * Holds string constants for building help and feature page addresses. The HTML names end in
 * SUFFIX, whose %s must be filled with String.format, for example
 * String.format(FUNCTION_BASE_HTML, "en") gives "showfunction-en.html".
 */
package com.renvenix.golo3.utils;

public class UrlUtils {
	// 服务器地址
	public final static String BASE_US_URL = "http://service.example/";
	// 软件类型
	public final static String SOFTWARE_TYPE = "golo_mobilediag/";
	// 后缀
	public final static String SUFFIX = "-%s.html";
	// 功能介绍
	public final static String FUNCTION_BASE_HTML = "showfunction" + SUFFIX;
	// 用户手册
	public final static String FUNCTION_BASE_USERMANUAL_HTML = "usermanual" + SUFFIX;
	// 快速入门
	public final static String FUNCTION_BASE_KS_HTML = "quickstart-app" + SUFFIX;
	// FAQ
	public final static String FUNCTION_BASE_FAQ_HTML = "faq-app" + SUFFIX;

	/**
	 * Not built from SUFFIX: its single %s sits inside the file name and is filled with
	 * String.format.
	 */
	public static final String HONGBAO_TAIL = "hongbao/tech_desc_%s.html"; // 抢红包 详情 拼接后缀

}
