/*
 * Receives a lookup's outcome: a URL on success, nothing on failure.
 */
package com.renvenix.golo3.config;

/**
 * 接口地址查询结果回调
 */
public interface SearchCallBack {

	void searchActionSuccess(String url);

	void searchActionFaile();
}
