/*
 * Holds the reply of a recharge or cash-transfer call: a pay URL, an order id and a return URI. It
 * is read-only, since it has no setters.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CashRechangeCZEntiy implements Serializable {
	private String pay_url;
	private String order_id;
	private String back_uri;

	public String getPay_url() {
		return pay_url;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getBack_uri() {
		return back_uri;
	}
}
