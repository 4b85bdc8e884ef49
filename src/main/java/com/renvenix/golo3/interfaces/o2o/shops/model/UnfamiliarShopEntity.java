/*
 * Holds a short shop summary as seven String fields with plain getters and setters. There is no
 * validation, and any unset field reads as null.
 */
package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class UnfamiliarShopEntity implements Serializable {
	private String shop_id;
	private String shop_name;
	private String shop_address;
	private String shop_thumb_url;
	private String shop_signature;
	/**
	 * Star level is a string. Sorting or comparing shops by it numerically needs parsing, and null
	 * or non-numeric values must be handled.
	 */
	private String shop_star_level;
	private String shop_roles;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_thumb_url() {
		return shop_thumb_url;
	}

	public void setShop_thumb_url(String shop_thumb_url) {
		this.shop_thumb_url = shop_thumb_url;
	}

	public String getShop_signature() {
		return shop_signature;
	}

	public void setShop_signature(String shop_signature) {
		this.shop_signature = shop_signature;
	}

	public String getShop_star_level() {
		return shop_star_level;
	}

	public void setShop_star_level(String shop_star_level) {
		this.shop_star_level = shop_star_level;
	}

	public String getShop_roles() {
		return shop_roles;
	}

	public void setShop_roles(String shop_roles) {
		this.shop_roles = shop_roles;
	}
}
