package com.renvenix.golo3.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** HTTP status of a GET on url as text, or null when it cannot be reached */
	public static String getHttpRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return String.valueOf(conn.getResponseCode());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
