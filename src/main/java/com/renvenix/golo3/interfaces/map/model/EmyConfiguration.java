/*
 * Mutable holder for an id, a name and an int price; price stays 0 until set, so a missing value
 * cannot be told apart from a real zero.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmyConfiguration implements Serializable {
	private String id;
	private String name;
	private int price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
