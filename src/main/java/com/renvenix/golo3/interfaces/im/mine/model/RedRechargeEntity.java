/*
 * Holds six read-only strings, the shared set with snstring where name would be plus order_id,
 * with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedRechargeEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String created;
	/**
	 * Code that calls getName() on sibling types must call getSnstring() here.
	 */
	private String snstring;
	private String img_url;
	private String order_id;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getCreated() {
		return created;
	}

	public String getSnstring() {
		return snstring;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getOrder_id() {
		return order_id;
	}
}
