/*
 * Holds five read-only strings, amount, trade_title, created, name and img_url, the field set
 * several other Red entities repeat, with getters and no setters.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedDefaultEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String created;
	private String name;
	private String img_url;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getCreated() {
		return created;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}
}
