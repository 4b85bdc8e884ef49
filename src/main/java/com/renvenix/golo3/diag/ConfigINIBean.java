package com.renvenix.golo3.diag;

/** The box's configured INI as the server reports it: version, car name, search id, and the reply code. */
public class ConfigINIBean {
	private String version;
	private String car_name;
	private String search_id;
	private int code;

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getSearch_id() {
		return search_id;
	}

	public void setSearch_id(String search_id) {
		this.search_id = search_id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
