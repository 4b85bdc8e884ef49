/*
 * Entry in the offline-map catalog. A province holds its cities in list, and a city leaves list
 * null. OffLineMap.updateCityList sets mkolUpdateElement to the same object kept in the local
 * list, so later status changes show through here.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 离线地图的一个城市（或省，含下属城市）
 */
public class OfflineCity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int cityId;
	private String provinceName;
	/** 显示用大小，如 "1.5M" */
	private String size;
	private String sortKey;
	/**
	 * Child cities; updateCityList goes only one level deep and checks this for null.
	 */
	private List<OfflineCity> list;
	/**
	 * Null until updateCityList links it, and set back to null if the city has no local entry.
	 */
	private GoloMKOLUpdateElement mkolUpdateElement;

	public int getCityId() { return cityId; }

	public void setCityId(int cityId) { this.cityId = cityId; }

	public String getProvinceName() { return provinceName; }

	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

	public String getSize() { return size; }

	public void setSize(String size) { this.size = size; }

	public String getSortKey() { return sortKey; }

	public void setSortKey(String sortKey) { this.sortKey = sortKey; }

	public List<OfflineCity> getList() { return list; }

	public void setList(List<OfflineCity> list) { this.list = list; }

	public GoloMKOLUpdateElement getMkolUpdateElement() { return mkolUpdateElement; }

	public void setMkolUpdateElement(GoloMKOLUpdateElement mkolUpdateElement) { this.mkolUpdateElement = mkolUpdateElement; }
}
