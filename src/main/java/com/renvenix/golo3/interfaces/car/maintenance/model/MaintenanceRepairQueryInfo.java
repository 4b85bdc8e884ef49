/*
 * Holds one repaired or serviced item with its price, mileages, description, remark, item ids and
 * image urls. Every field is a String with a plain getter and setter, so numbers such as price and
 * mileage reach callers unparsed and may be null.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceRepairQueryInfo implements Serializable {
	private String id;
	private String items;
	/**
	 * Text, not a number. An empty or non-numeric value passes through unchanged.
	 */
	private String price;
	private String mileage;
	/**
	 * Stored next to mileage with no rule tying the two together. Each is set only from its own
	 * field.
	 */
	private String current_mileage;
	private String maintenance_desc;
	private String remark;
	/**
	 * Held as one string. This class does not split it into single ids.
	 */
	private String itemids;
	/**
	 * Also one string, with no splitting or url checking done here.
	 */
	private String img_urls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getCurrent_mileage() {
		return current_mileage;
	}

	public void setCurrent_mileage(String current_mileage) {
		this.current_mileage = current_mileage;
	}

	public String getMaintenance_desc() {
		return maintenance_desc;
	}

	public void setMaintenance_desc(String maintenance_desc) {
		this.maintenance_desc = maintenance_desc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getItemids() {
		return itemids;
	}

	public void setItemids(String itemids) {
		this.itemids = itemids;
	}

	public String getImg_urls() {
		return img_urls;
	}

	public void setImg_urls(String img_urls) {
		this.img_urls = img_urls;
	}
}
