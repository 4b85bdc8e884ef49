package com.renvenix.golo3.helper.service;

/**
 * A fault code as shown in a report row: detail is "state description".
 */
public class FaultModel {

	public String id;
	public String code;
	public String detail;
	public String sys;
	public String fault_state;

	public FaultModel(String id, String code, String detail, String sys, String fault_state) {
		this.id = id;
		this.code = code;
		this.detail = detail;
		this.sys = sys;
		this.fault_state = fault_state;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public String getSys() {
		return sys;
	}

	public String getFault_state() {
		return fault_state;
	}
}
