package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarNoticEntity implements Serializable {
	/**
	 * Holds one notice item: a name, an id and two values.
	 */
	private String itemName;
	private String itemId;
	/**
	 * fvalue is text, while value is an Integer that is null when unset; unboxing a null value to
	 * int throws NullPointerException.
	 */
	private String fvalue;
	private Integer value;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
