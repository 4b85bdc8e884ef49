/*
 * Answer to a POI search, passed to IPoiSearchCallBack.success and OnSuggestionResult.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;
import java.util.List;

/**
 * POI 检索结果：检索中心与结果列表
 */
public class PoiSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private LcLatlng lclatlng;
	/**
	 * Null until setInfos is called.
	 */
	private List<PoiSearchInfo> infos;

	public LcLatlng getLclatlng() { return lclatlng; }

	public void setLclatlng(LcLatlng lclatlng) { this.lclatlng = lclatlng; }

	public List<PoiSearchInfo> getInfos() { return infos; }

	public void setInfos(List<PoiSearchInfo> infos) { this.infos = infos; }
}
