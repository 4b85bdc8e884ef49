/*
 * Holds one group order line: id, amount, currency, picture link, time, points, status, total fee,
 * type, product name, count and product id. Every member is a direct getter or setter without
 * checks.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class GroupOrderEntry implements Serializable {
	private long order_id;
	/**
	 * order_id, order_time, type and count are primitives and default to 0. amount, status,
	 * total_fee and product_id are boxed and stay null when unset, so unboxing them into
	 * primitives throws NullPointerException.
	 */
	private Double amount;
	private String currency;
	private String order_pic_url;
	private long order_time;
	private String points;
	private Integer status;
	private Double total_fee;
	private int type;
	private String product_name;
	private int count;
	private Long product_id;

	public long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getOrder_pic_url() {
		return order_pic_url;
	}

	public void setOrder_pic_url(String order_pic_url) {
		this.order_pic_url = order_pic_url;
	}

	public long getOrder_time() {
		return order_time;
	}

	public void setOrder_time(long order_time) {
		this.order_time = order_time;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Double getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(Double total_fee) {
		this.total_fee = total_fee;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Long product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
