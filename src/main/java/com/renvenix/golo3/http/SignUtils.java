package com.renvenix.golo3.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 of the parameter values in key order followed by the user token.
 */
public class SignUtils {

	public static String getSign(String token, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				if (!"sign".equals(e.getKey()) && e.getValue() != null)
					sb.append(e.getValue());
			}
		}
		if (token != null)
			sb.append(token);
		return MD5Util.MD5(sb.toString());
	}
}
