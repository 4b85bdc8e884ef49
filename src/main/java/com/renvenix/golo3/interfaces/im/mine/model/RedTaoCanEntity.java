/*
 * Holds seven read-only strings laid out like RedGoodsEntity, except that the name text sits in
 * name_js, with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedTaoCanEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String created;
	/**
	 * Read through getName_js(), not getRed_name_js() as in RedGoodsEntity.
	 */
	private String name_js;
	private String img_url;
	private String order_id;
	private String type;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getCreated() {
		return created;
	}

	public String getName_js() {
		return name_js;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getType() {
		return type;
	}
}
