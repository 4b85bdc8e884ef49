/*
 * Holds four read-only strings, amount, receive, consume and expired, with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedEnvelopesEntity implements Serializable {
	private String amount;
	/**
	 * All four are text with no link between them; any sum or difference must be parsed and
	 * computed by the caller.
	 */
	private String receive;
	private String consume;
	private String expired;

	public String getAmount() {
		return amount;
	}

	public String getReceive() {
		return receive;
	}

	public String getConsume() {
		return consume;
	}

	public String getExpired() {
		return expired;
	}
}
