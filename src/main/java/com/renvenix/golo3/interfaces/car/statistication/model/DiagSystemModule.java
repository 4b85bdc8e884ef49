package com.renvenix.golo3.interfaces.car.statistication.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class DiagSystemModule implements Serializable {
	public String SystemType;
	private List<FaultCode> faultCodes;
	private String systemType;

	public List<FaultCode> getFaultCodes() {
		return faultCodes;
	}

	public void setFaultCodes(List<FaultCode> faultCodes) {
		this.faultCodes = faultCodes;
	}

	public String getSystemType() {
		return systemType;
	}
}
