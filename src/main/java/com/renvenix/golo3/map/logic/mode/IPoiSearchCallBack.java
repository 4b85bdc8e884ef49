/*
 * Callback pair for one POI search: success with a result, or fail.
 */
package com.renvenix.golo3.map.logic.mode;

/**
 * POI 检索回调
 */
public interface IPoiSearchCallBack {
	void success(PoiSearchResult result);

	void fail();

	/** 输入建议检索回调，没有结果时为 null */
	interface OnSuggestionResult {
		void OnResult(PoiSearchResult result);
	}
}
