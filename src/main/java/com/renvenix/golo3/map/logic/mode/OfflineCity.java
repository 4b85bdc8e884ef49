package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

public class OfflineCity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cityId;
	private String list;
	private String mkolUpdateElement;
	private String provinceName;
	private String size;
	private String sortKey;

	public String getCityId() { return cityId; }

	public void setCityId(String cityId) { this.cityId = cityId; }

	public String getList() { return list; }

	public void setList(String list) { this.list = list; }

	public String getMkolUpdateElement() { return mkolUpdateElement; }

	public void setMkolUpdateElement(String mkolUpdateElement) { this.mkolUpdateElement = mkolUpdateElement; }

	public String getProvinceName() { return provinceName; }

	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

	public String getSize() { return size; }

	public void setSize(String size) { this.size = size; }

	public String getSortKey() { return sortKey; }

	public void setSortKey(String sortKey) { this.sortKey = sortKey; }

}
