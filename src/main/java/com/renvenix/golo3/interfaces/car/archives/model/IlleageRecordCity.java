/*
 * Describes one province with its code and a list of city entries, each city carrying its own
 * name, code, abbreviation and a set of string settings. Every field on both levels is a string or
 * a list behind plain getters and setters, and none is checked or derived.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class IlleageRecordCity implements Serializable {
	private String province;
	private String province_code;
	/**
	 * Null until set; holds inner citys objects, each tied to an enclosing province instance.
	 */
	private List<IlleageRecordCity.citys> citylist;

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

	public List<IlleageRecordCity.citys> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<IlleageRecordCity.citys> citylist) {
		this.citylist = citylist;
	}

	/**
	 * Non-static inner class, so creating one needs an IlleageRecordCity instance, and serializing
	 * one also serializes that enclosing province, which is itself Serializable.
	 */
	public class citys implements Serializable {
		/**
		 * classa, classb and classno, engine and engineno, and regist and registno are distinct
		 * fields, each set on its own.
		 */
		private String classa;
		private String city_name;
		private String engine;
		private String registno;
		private String engineno;
		private String regist;
		private String classb;
		private String abbr;
		/**
		 * city_code is text, so leading zeros are kept as given.
		 */
		private String city_code;
		private String classno;

		public String getClassa() {
			return classa;
		}

		public void setClassa(String classa) {
			this.classa = classa;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public String getEngine() {
			return engine;
		}

		public void setEngine(String engine) {
			this.engine = engine;
		}

		public String getRegistno() {
			return registno;
		}

		public void setRegistno(String registno) {
			this.registno = registno;
		}

		public String getEngineno() {
			return engineno;
		}

		public void setEngineno(String engineno) {
			this.engineno = engineno;
		}

		public String getRegist() {
			return regist;
		}

		public void setRegist(String regist) {
			this.regist = regist;
		}

		public String getClassb() {
			return classb;
		}

		public void setClassb(String classb) {
			this.classb = classb;
		}

		public String getAbbr() {
			return abbr;
		}

		public void setAbbr(String abbr) {
			this.abbr = abbr;
		}

		public String getCity_code() {
			return city_code;
		}

		public void setCity_code(String city_code) {
			this.city_code = city_code;
		}

		public String getClassno() {
			return classno;
		}

		public void setClassno(String classno) {
			this.classno = classno;
		}
	}
}
