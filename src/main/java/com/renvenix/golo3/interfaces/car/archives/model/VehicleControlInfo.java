/*
 * Holds a list of integer ids next to a list of ControlItems, each item being four strings: id,
 * type, value and remark. Both lists are stored and returned as passed, with no copy.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleControlInfo implements Serializable {
	/**
	 * The ids are Integer objects, so entries may be null. Nothing here matches them against the
	 * String ids of items.
	 */
	private List<Integer> set_item_ids;
	private List<VehicleControlInfo.ControlItems> items;

	public List<Integer> getSet_item_ids() {
		return set_item_ids;
	}

	public void setSet_item_ids(List<Integer> set_item_ids) {
		this.set_item_ids = set_item_ids;
	}

	public List<VehicleControlInfo.ControlItems> getItems() {
		return items;
	}

	public void setItems(List<VehicleControlInfo.ControlItems> items) {
		this.items = items;
	}

	/**
	 * This is an inner class, not a static one, so each instance is tied to an enclosing
	 * VehicleControlInfo and needs one to be created, as in info.new ControlItems().
	 */
	public class ControlItems implements Serializable {
		private String id;
		private String type;
		private String value;
		private String remark;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
