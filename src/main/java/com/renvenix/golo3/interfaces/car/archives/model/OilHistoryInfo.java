/*
 * Holds one fuel entry with its date, price, amount, total and remark as strings, plus a separate
 * numeric time.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class OilHistoryInfo implements Serializable {
	private String add_date;
	/**
	 * Prices and totals are text, and total_price is never computed here from oil_price and
	 * oil_number.
	 */
	private String oil_price;
	private String id;
	private String oil_number;
	private String total_price;
	private String remark;
	/**
	 * A long that reads 0 when unset; it is set apart from add_date, and nothing keeps the two in
	 * step.
	 */
	private long time;

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getOil_price() {
		return oil_price;
	}

	public void setOil_price(String oil_price) {
		this.oil_price = oil_price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOil_number() {
		return oil_number;
	}

	public void setOil_number(String oil_number) {
		this.oil_number = oil_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
