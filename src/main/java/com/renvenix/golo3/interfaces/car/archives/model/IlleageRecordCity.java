package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class IlleageRecordCity implements Serializable {
	private String province;
	private String province_code;
	private List<com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity.citys> citylist;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public List<com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity.citys> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity.citys> citylist) {
		this.citylist = citylist;
	}

	public static class citys implements Serializable {

	}
}
