/*
 * Groups one maintenance item: the item's name, a count kept as text, and the dated entries below
 * it. Nothing here checks the count against the size of the entry list.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceRecordType implements Serializable {
	private String count;
	private String item_name;
	/**
	 * Stays null until set. The getter hands back this same list, so edits made through it change
	 * this object.
	 */
	private List<MaintenanceRecordTypeList> sublist;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public List<MaintenanceRecordTypeList> getSublist() {
		return sublist;
	}

	public void setSublist(List<MaintenanceRecordTypeList> sublist) {
		this.sublist = sublist;
	}
}
