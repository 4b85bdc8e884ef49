package com.renvenix.technician.golo3.webservice;

import com.renvenix.golo3.http.MD5Util;

/** Signs of the web service calls: the MD5 of the text as 32 lower-case hex digits. */
public class MD5 {

	public static String getMD5Str(String str) {
		return MD5Util.MD5(str);
	}
}
