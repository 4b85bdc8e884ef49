package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedPacketExchangeResult implements Serializable {
	private String data;

	public String getData() {
		return data;
	}
}
