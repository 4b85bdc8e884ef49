package com.renvenix.golo3.helper.service;

import java.util.List;

/**
 * The fault codes of a report, grouped by system.
 */
public class FaultListBean {

	private final List<FaultSysBean> fault_sys_list;

	public FaultListBean(List<FaultSysBean> fault_sys_list) {
		this.fault_sys_list = fault_sys_list;
	}

	public List<FaultSysBean> getFault_sys_list() {
		return fault_sys_list;
	}
}
