/*
 * Holds four order strings (time, id, info, sign) behind getters only. There are no setters, so
 * values must be put into the private fields directly.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FlowOrderBean implements Serializable {
	private String orderTime;
	private String orderId;
	private String orderInfo;
	private String orderSign;

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getOrderSign() {
		return orderSign;
	}
}
