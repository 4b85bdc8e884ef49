/*
 * Holds SIM card dates and traffic figures, all seven as Strings with getters only;
 * querySIMCardTraffic fills them through fastjson's access to non-public fields.
 */
package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class SIMCardTrafficData implements Serializable {
	private String simCardStartDate;
	private String simCardEndDate;
	private String countryOver;
	/**
	 * Figures such as usedFlow stay text, so any arithmetic on them needs parsing by the caller.
	 */
	private String usedFlow;
	private String flowOver;
	private String provinceOver;
	private String chanel;

	public String getSimCardStartDate() {
		return simCardStartDate;
	}

	public String getSimCardEndDate() {
		return simCardEndDate;
	}

	public String getCountryOver() {
		return countryOver;
	}

	public String getUsedFlow() {
		return usedFlow;
	}

	public String getFlowOver() {
		return flowOver;
	}

	public String getProvinceOver() {
		return provinceOver;
	}

	public String getChanel() {
		return chanel;
	}
}
