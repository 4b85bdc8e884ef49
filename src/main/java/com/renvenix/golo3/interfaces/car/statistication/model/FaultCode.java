/*
 * Describes one fault code by its id, name and count, as plain fields with getters and setters.
 */
package com.renvenix.golo3.interfaces.car.statistication.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FaultCode implements Serializable {
	private String faultId;
	/**
	 * falutNum is a primitive int, so it reads 0 when it is never set.
	 */
	private int falutNum;
	private String faultName;

	public String getFaultId() {
		return faultId;
	}

	public void setFaultId(String faultId) {
		this.faultId = faultId;
	}

	public int getFalutNum() {
		return falutNum;
	}

	public void setFalutNum(int falutNum) {
		this.falutNum = falutNum;
	}

	public String getFaultName() {
		return faultName;
	}

	public void setFaultName(String faultName) {
		this.faultName = faultName;
	}
}
