package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleControlInfo implements Serializable {
	private List<Integer> set_item_ids;
	private List<com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo.ControlItems> items;

	public List<Integer> getSet_item_ids() {
		return set_item_ids;
	}

	public void setSet_item_ids(List<Integer> set_item_ids) {
		this.set_item_ids = set_item_ids;
	}

	public List<com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo.ControlItems> getItems() {
		return items;
	}

	public void setItems(List<com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo.ControlItems> items) {
		this.items = items;
	}

	public static class ControlItems implements Serializable {

	}
}
