/*
 * Holds four read-only strings, product_name, price, rebate and img_url, with getters only and
 * none of the amount or created fields the other Red entities share.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedRechargeForRechangEntity implements Serializable {
	private String product_name;
	private String price;
	private String rebate;
	private String img_url;

	public String getProduct_name() {
		return product_name;
	}

	public String getPrice() {
		return price;
	}

	public String getRebate() {
		return rebate;
	}

	public String getImg_url() {
		return img_url;
	}
}
