/*
 * Holds one type name with its list of CarNoticEntity items. The list is stored and returned as
 * passed, with no copy and no null check.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ShopItemsEntity implements Serializable {
	private String typeName;
	private List<CarNoticEntity> items;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<CarNoticEntity> getItems() {
		return items;
	}

	public void setItems(List<CarNoticEntity> items) {
		this.items = items;
	}
}
