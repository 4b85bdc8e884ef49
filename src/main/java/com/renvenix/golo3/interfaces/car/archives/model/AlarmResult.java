/*
 * Pairs a list of set item ids with a list of CarNoticEntity items, both null until set.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class AlarmResult implements Serializable {
	/**
	 * Integer objects, so entries may be null and should be compared with equals rather than ==.
	 */
	private List<Integer> set_item_ids;
	private List<CarNoticEntity> types;

	public List<Integer> getSet_item_ids() {
		return set_item_ids;
	}

	public void setSet_item_ids(List<Integer> set_item_ids) {
		this.set_item_ids = set_item_ids;
	}

	public List<CarNoticEntity> getTypes() {
		return types;
	}

	public void setTypes(List<CarNoticEntity> types) {
		this.types = types;
	}
}
