package com.renvenix.golo3.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One action call for the API clients: looks the action up, sends it (GET or POST) and answers once.
 * States as in BaseInterface: 8 lookup failed, 3 transport failed, 5 body unreadable or code not 0,
 * 4 code 0 (any code with the {@link #CODE} reader).
 */
public final class ActionRequest {

	/** Turns a decoded reply into what the caller gets. */
	public interface Reader<T> {
		T read(JSONMsg msg) throws Exception;
	}

	/** The data as text. */
	public static final Reader<String> TEXT = new Reader<String>() {
		public String read(JSONMsg msg) {
			return msg.getData();
		}
	};

	/** The server code itself, for callers that judge the code: the state is 4 whatever the code. */
	public static final Reader<Integer> CODE = new Reader<Integer>() {
		public Integer read(JSONMsg msg) {
			return msg.getCode();
		}
	};

	private ActionRequest() {
	}

	public static Map<String, String> params(String... keysAndValues) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			if (keysAndValues[i + 1] != null)
				p.put(keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/** Data object mapped onto a bean (its setters or fields). */
	public static <T> Reader<T> bean(final Class<T> type) {
		return new Reader<T>() {
			public T read(JSONMsg msg) {
				String d = msg.getData();
				return TextUtils.isEmpty(d) ? null : JSON.parseObject(d, type, Feature.SupportNonPublicField);
			}
		};
	}

	/** Data array mapped onto beans. */
	public static <T> Reader<ArrayList<T>> list(final Class<T> type) {
		return new Reader<ArrayList<T>>() {
			public ArrayList<T> read(JSONMsg msg) {
				String d = msg.getData();
				if (TextUtils.isEmpty(d))
					return null;
				ArrayList<T> items = new ArrayList<T>();
				for (Object o : JSON.parseArray(d))
					items.add(JSON.parseObject(String.valueOf(o), type, Feature.SupportNonPublicField));
				return items;
			}
		};
	}

	/** Without a body: state 4 once the reply decodes, the server code tells the outcome. */
	/** As {@link #list} for callers that take a List. */
	public static <T> Reader<List<T>> items(Class<T> type) {
		final Reader<ArrayList<T>> reader = list(type);
		return new Reader<List<T>>() {
			public List<T> read(JSONMsg msg) throws Exception {
				return reader.read(msg);
			}
		};
	}

	public static void send(BaseInterface api, String action, boolean post, Map<String, String> params,
							final HttpResponseCallBack callBack) {
		send(api, action, post, params, CODE, new HttpResponseEntityCallBack<Integer>() {
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Integer result) {
				callBack.onResponse(stateCode, cmdCode, code, msg);
			}
		});
	}

	public static <T> void send(BaseInterface api, String action, boolean post, Map<String, String> params,
								Reader<T> reader, HttpResponseEntityCallBack<T> callBack) {
		send(api, action, post, params, null, reader, callBack);
	}

	/** POST with files: each existing file goes in the body under its key. */
	public static <T> void send(final BaseInterface api, String action, final boolean post,
								final Map<String, String> params, final Map<String, File> files,
								final Reader<T> reader, final HttpResponseEntityCallBack<T> callBack) {
		api.searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String actionUrl) {
				if (TextUtils.isEmpty(actionUrl)) {
					callBack.onResponse(8, 0, -1, null, null);
					return;
				}
				String url = HttpParamsUtils.getRequestUrl(post ? 1 : 0, api.resetUrl(actionUrl, params), params);
				RequestParams body = post ? HttpParamsUtils.getRequestParams(params) : null;
				if (body != null && files != null)
					for (Map.Entry<String, File> f : files.entrySet())
						if (f.getValue() != null && f.getValue().exists())
							body.addBodyParameter(f.getKey(), f.getValue());
				api.http.send(api.context, post ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, url,
						body, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								JSONMsg msg = new JSONMsg();
								T result = null;
								int state = 5;
								try {
									msg.decode(new JSONObject(info.result));
									if (msg.getCode() == 0 || reader == CODE) {
										result = reader.read(msg);
										state = 4;
									}
								} catch (Exception e) {
									e.printStackTrace();
									state = 5;
								}
								callBack.onResponse(state, 0, msg.getCode(), msg.getMsg(), result);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
}
