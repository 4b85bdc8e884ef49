package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShoppingCart implements Serializable {
	private android.util.SparseArray<Object> groupArray;
	private String totalCount;
	private String totalFee;

	public android.util.SparseArray<Object> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(android.util.SparseArray<Object> groupArray) {
		this.groupArray = groupArray;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
