/*
 * Holds an int endFlag, a conditionId and a value string. endFlag defaults to 0 when it was never
 * set, and this class gives no meaning to any of its values.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class OneKeyDiag implements Serializable {
	private int endFlag;
	private String conditionId;
	private String value;

	public int getEndFlag() {
		return endFlag;
	}

	public String getConditionId() {
		return conditionId;
	}

	public String getValue() {
		return value;
	}

	public void setEndFlag(int endFlag) {
		this.endFlag = endFlag;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
