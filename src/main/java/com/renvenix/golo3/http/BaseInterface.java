/*
 * Base class for server calls: it turns an action name into a URL through InterfaceDao, sends a
 * GET or POST with the shared HttpUtils, and reports every outcome through one
 * HttpResponseEntityCallBack.onResponse call. The object and array request paths differ only in
 * whether the decoded JSONMsg hands back getJsonObject() or getJsonArray(). Subclasses can change
 * the looked-up URL by overriding resetUrl, which runs after the lookup and before parameters are
 * attached. The decodeJson* helpers read one key from a JSONObject and fall back to "", 0 or null
 * instead of throwing. readLocalJson loads a bundled asset file as text.
 */
package com.renvenix.golo3.http;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础接口变量
 */
public abstract class BaseInterface {

	/**
	 * Set from HttpMsgCenter's builder rather than from the constructor argument, so it holds
	 * whatever Context that builder returns.
	 */
	public Context context;
	public HttpUtils http;
	protected InterfaceDao interfaceDao;

	public BaseInterface(Context context) {
		// The HttpUtils comes from HttpMsgCenter.builder, not from a new instance, and every
		// request sent by this object goes through it.
		this.http = HttpMsgCenter.builder(context).getHttpUtils();
		this.context = HttpMsgCenter.builder(context).getContext();
		this.interfaceDao = new InterfaceDao();
	}

	/**
	 * The body is empty, so calling this on an instance that does not override it has no effect.
	 */
	public void destroy() {

	}

	/**
	 * Lets subclasses resolve an action name to a URL themselves; the result or the failure
	 * arrives only through the callback.
	 */
	protected void searchAction(String actionName, SearchCallBack callBack) {
		interfaceDao.requetConfigUrl(actionName, callBack);
	}

	/**
	 * GET 请求，返回 JSONObject
	 * @param actionName
	 * @param params
	 * @param callBack
	 */
	public void getServerJson(final String actionName,
							  Map<String, String> params,
							  HttpResponseEntityCallBack<JSONObject> callBack) {

		// Method code 0 selects GET in requestServerJson; postServerJson passes 1 for POST.
		requestServerJson(actionName,0,params,callBack);
	}

	public void postServerJson(final String actionName,
							   Map<String, String> params,
							   HttpResponseEntityCallBack<JSONObject> callBack) {

		requestServerJson(actionName,1,params,callBack);
	}

	/**
	 * @param method 0 为 GET，其它为 POST
	 */
	private void requestServerJson( final String actionName,final int method,
								   final Map<String, String> params,
								   final HttpResponseEntityCallBack<JSONObject> callBack) {
		// An empty or null action name reports state 8 at once, on the caller's thread, and sends
		// no request.
		if (TextUtils.isEmpty(actionName)) {
			callBack.onResponse(8, 0,
					-1, null,null);
			return;
		}
		// The request is built only after InterfaceDao reports a URL, so callers must expect the
		// callback later, not before this method returns.
		interfaceDao.requetConfigUrl(actionName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String searchActionUrl) {
				if (TextUtils.isEmpty(searchActionUrl)) {
					callBack.onResponse(8, 0, -1,
							null,null);
				} else {
					// The resetUrl hook runs before HttpParamsUtils adds params, so an override
					// sees the bare looked-up URL.
					searchActionUrl = resetUrl(searchActionUrl, params);

					String url = HttpParamsUtils.getRequestUrl(method,searchActionUrl,params);
					RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
					http.send(context, method == 0 ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST, url,
							requestParams, new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseinfo) {
									// State 5 is the default for a reply with a body: it stays 5
									// when the body is not valid JSON or when the decoded code is
									// non-zero. Only code 0 raises it to 4, for example {"code":0}
									// gives 4 and {"code":1} gives 5.
									int statecode = 5;
									if (responseinfo != null&& !TextUtils.isEmpty(responseinfo.result)) {
										JSONObject result = null;
										JSONMsg msg = new JSONMsg();
										try {
											result = new JSONObject(responseinfo.result);
											msg.decode(result);
											if (msg.getCode() == 0) {
												statecode = 4;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// Placed in finally so the caller is still told after
											// a JSONException; in that case msg holds whatever
											// JSONMsg has without a full decode.
											callBack.onResponse(
													statecode,
													0,
													msg.getCode(),
													msg.getMsg(),
													msg.getJsonObject());
										}
									} else {
										// A null response or empty body reports state 5 with code
										// -1 and no data.
										callBack.onResponse(statecode, 0, -1,
												null,null);
									}
								}

								@Override
								public void onFailure(HttpException error,
													  String msg) {
									// A transport failure reports state 3 and code -1; the
									// HttpException and its message are not passed on.
									callBack.onResponse(
											3, 0, -1,
											null,null);
								}
							});
				}
			}

			@Override
			public void searchActionFaile() {
				// A failed URL lookup reports the same state 8 as an empty action name or an empty
				// URL.
				callBack.onResponse(8, 0, -1,
						null,null);
			}
		});
	}



	public void getServerJsonArray(final String actionName,
								   Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
		requestServerJsonArray(actionName,0,params,callBack);
	}

	public void postServerJsonArray(final String actionName,
									Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
		requestServerJsonArray(actionName,1,params,callBack);
	}

	/**
	 * @param method 0 为 GET，其它为 POST
	 */
	private void requestServerJsonArray(final String actionName,final int method,
									   final Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
		// Same flow and state codes as requestServerJson (8, 5, 4, 3); only the data passed at the
		// end is msg.getJsonArray().
		if (TextUtils.isEmpty(actionName)) {
			callBack.onResponse(8, 0,
					-1, null,null);
			return;
		}
		interfaceDao.requetConfigUrl(actionName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String searchActionUrl) {
				if (TextUtils.isEmpty(searchActionUrl)) {
					callBack.onResponse(8, 0,
							-1, null,null);
				} else {
					searchActionUrl = resetUrl(searchActionUrl, params);
					String url = HttpParamsUtils.getRequestUrl(method,searchActionUrl,params);
					RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
					http.send(context, method == 0 ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST, url,
							requestParams, new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseinfo) {
									int statecode = 5;
									if (responseinfo != null&& !TextUtils.isEmpty(responseinfo.result)) {
										JSONObject result = null;
										JSONMsg msg = new JSONMsg();
										try {
											result = new JSONObject(responseinfo.result);
											msg.decode(result);
											if (msg.getCode() == 0) {
												statecode = 4;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(
													statecode,
													0,
													msg.getCode(),
													msg.getMsg(),
													msg.getJsonArray());
										}
									} else {
										callBack.onResponse(statecode, 0, -1,
												null,null);
									}
								}

								@Override
								public void onFailure(HttpException error,
													  String msg) {
									callBack.onResponse(
											3, 0, -1,
											null,null);
								}
							});
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						null,null);
			}
		});
	}

	/**
	 * @return
	 * @summary 重新组装Url, 子类需要重新组装URL的，请@overwrite本方法
	 */
	protected String resetUrl(String searchActionUrl,
			Map<String, String> params) {
		// Returns the URL unchanged; this default leaves the lookup result as it is.
		return searchActionUrl;
	}

	/**
	 * @return
	 * @function:JSONObject中的String类型key
	 */
	protected String decodeJsonString(JSONObject jsonobj, String keyName) {
		String string = "";
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				// Concatenating onto "" turns the value into text. A JSON null comes back from
				// org.json's getString as the text "null", and the next check turns that into "".
				string += jsonobj.getString(keyName);
			}
			if (string.equals("null"))
				string = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log runs on every call, including misses, so a missing key shows up as an empty
		// value in the log.
		GoloLog.i("tag","decodeJsonString keyName string=="+keyName+"=="+string,null);
		return string;
	}

	/***
	 * @return
	 * @function:JSONObject中的long类型key
	 */
	protected long decodeJsonLong(JSONObject jsonobj, String keyName) {
		// Stays 0 when the object is null, the key is missing or getLong throws, so 0 cannot be
		// told apart from a real zero.
		long string = 0;
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				string = jsonobj.getLong(keyName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GoloLog.i("tag","decodeJsonString keyName string=="+keyName+"=="+string,null);
		return string;
	}

	/**
	 * @return
	 * @function:JSONObject中的JSONObject类型key
	 */
	protected JSONObject decodeJsonObj(JSONObject jsonobj, String keyName) {
		// Null when the object is null, the key is missing or the value is not a JSON object.
		JSONObject jsonObj = null;
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				jsonObj = jsonobj.getJSONObject(keyName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/***
	 * @param jsonobj
	 * @return
	 * @function:JSONObject中的JSONArray类型key
	 */
	protected JSONArray decodeJsonArray(JSONObject jsonobj, String keyName) {
		// Null when the object is null, the key is missing or the value is not a JSON array.
		JSONArray jsonArray = null;
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				jsonArray = jsonobj.getJSONArray(keyName);
				GoloLog.i("tag","OrderInter queryOrderServerRecord decodeJsonArray2="+keyName+"///",null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 从Assets下读取Json文件
	 * @param fileName
	 * @return
	 */
	public String readLocalJson(String fileName) {
		StringBuilder sb = new StringBuilder();
		BufferedReader bf = null;
		try {
			// Uses the platform default charset. A missing asset throws IOException, and the
			// method then returns what has been read so far, which is "" if nothing was read.
			bf = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName)));
			String line = "";
			while ((line = bf.readLine()) != null) {
				// readLine drops line breaks, so lines are joined with no separator. JSON still
				// parses, but line-based text would not keep its lines.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the asset stream on both the normal and the failure
			// path.
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

}
