package com.renvenix.golo3.message;

/**
 * Answer of a server call: stateCode 4 ok, 5 bad reply, 3 transport error, 8 no URL; code and msg
 * come from the server's reply, result is the decoded body.
 */
public interface HttpResponseEntityCallBack<T> {
	void onResponse(int stateCode, int cmdCode, int code, String msg, T result);
}
