package com.renvenix.golo3.interfaces.car.statistication.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class DiagSystemModule implements Serializable {
	/** The vehicle system a set of fault codes belongs to. */
	public enum SystemType { ENGINE, TRANSMISSION, ABS, SRS, BODY }

	private List<FaultCode> faultCodes;
	private SystemType systemType;

	public List<FaultCode> getFaultCodes() {
		return faultCodes;
	}

	public void setFaultCodes(List<FaultCode> faultCodes) {
		this.faultCodes = faultCodes;
	}

	public SystemType getSystemType() {
		return systemType;
	}

	public void setSystemType(SystemType systemType) {
		this.systemType = systemType;
	}
}
