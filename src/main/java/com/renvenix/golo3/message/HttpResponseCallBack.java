package com.renvenix.golo3.message;

/**
 * Answer of a server call that carries no body (see HttpResponseEntityCallBack for the codes).
 */
public interface HttpResponseCallBack {
	void onResponse(int stateCode, int cmdCode, int code, String msg);
}
