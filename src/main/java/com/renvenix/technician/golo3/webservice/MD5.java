package com.renvenix.technician.golo3.webservice;

import com.renvenix.golo3.http.MD5Util;

/** Sign for the web-service calls: the MD5 digest of the text as lower-case hex. */
public class MD5 {
	public static String getMD5Str(String str) {
		return MD5Util.MD5(str);
	}
}
