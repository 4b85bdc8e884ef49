package com.renvenix.golo3.http;

import com.lidroid.xutils.http.RequestParams;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.LanguageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds request URLs and form parameters. Signed URLs carry user_id, app_id, ver and sign; the
 * sign covers the common fields, the action of the URL and every request parameter.
 */
public class HttpParamsUtils {

	/**
	 * @param method 0 GET: all parameters go into the URL; otherwise POST: the URL carries only the
	 *               common fields and the sign, the parameters travel in the body.
	 */
	public static String getRequestUrl(int method, String url, Map<String, String> params) {
		Map<String, String> common = new HashMap<String, String>();
		common.put("user_id", ApplicationConfig.getUserId());
		common.put("app_id", ApplicationConfig.APP_ID);
		common.put("ver", ApplicationConfig.APP_VERSION);
		Map<String, String> signed = new HashMap<String, String>(common);
		String action = getQueryValue(url, "action");
		if (action != null)
			signed.put("action", action);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet())
				if (e.getValue() != null)
					signed.put(e.getKey(), e.getValue());
		}
		common.put("sign", SignUtils.getSign(ApplicationConfig.getUserToken(), signed));
		StringBuilder sb = new StringBuilder(url);
		appendParams(sb, common);
		if (method == 0 && params != null)
			appendParams(sb, params);
		return sb.toString();
	}

	/** As getRequestUrl(method, url, params); signType 0 is the standard sign, the only one in use. */
	public static String getRequestUrl(int method, String url, Map<String, String> params, int signType) {
		return getRequestUrl(method, url, params);
	}

	/** URL for calls made before sign-in: no user and no sign. */
	public static String getRequestUrlBeforeLogin(String url) {
		Map<String, String> common = new HashMap<String, String>();
		common.put("app_id", ApplicationConfig.APP_ID);
		common.put("ver", ApplicationConfig.APP_VERSION);
		common.put("lan", LanguageUtils.getLanguage());
		StringBuilder sb = new StringBuilder(url);
		appendParams(sb, common);
		return sb.toString();
	}

	/** Form body holding every non-null parameter. */
	public static RequestParams getRequestParams(Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet())
				if (e.getValue() != null)
					requestParams.addBodyParameter(e.getKey(), e.getValue());
		}
		return requestParams;
	}

	/** "k1=v1&k2=v2" with URL-encoded values. */
	public static String getParamsByMap(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(e.getKey()).append('=').append(encodeParams(e.getValue(), null));
			}
		}
		return sb.toString();
	}

	/** URL-encodes a value; charset defaults to UTF-8. */
	public static String encodeParams(String value, String charset) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void appendParams(StringBuilder sb, Map<String, String> params) {
		String query = getParamsByMap(params);
		if (query.length() == 0)
			return;
		int q = sb.indexOf("?");
		if (q < 0)
			sb.append('?');
		else if (q != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&')
			sb.append('&');
		sb.append(query);
	}

	private static String getQueryValue(String url, String key) {
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0)
			return null;
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key))
				return pair.substring(eq + 1);
		}
		return null;
	}
}
