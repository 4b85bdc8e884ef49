/*
 * Holds one trace record: id, buyer, goods, status, date, amount, comment, car logo and name, the
 * nested Sub details, distance and type. Buyer and Sub are nested static holders with getters
 * only, and both are declared Serializable so they can be serialised along with the record.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TraceRecord implements Serializable {
	private String id;
	private Buyer buyer;
	private Goods goods;
	private String status;
	private String create_date;
	private String amount;
	private OrderComment orderComment;
	private String car_logo_url;
	private String car_name;
	private Sub sub;
	private String distance;
	private String type;

	public String getId() {
		return id;
	}

	public Buyer getBuyer() {
		return buyer;
	}

	public Goods getGoods() {
		return goods;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getAmount() {
		return amount;
	}

	public OrderComment getOrderComment() {
		return orderComment;
	}

	public String getCar_logo_url() {
		return car_logo_url;
	}

	public String getCar_name() {
		return car_name;
	}

	public Sub getSub() {
		return sub;
	}

	public String getDistance() {
		return distance;
	}

	public String getType() {
		return type;
	}

	/**
	 * Keeps the buyer's id, names and sex as strings plus a UserFace object. Nothing here sets
	 * them.
	 */
	public static class Buyer implements Serializable {
		private String user_id, user_name, nick_name, sex;
		private com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace;
		public String getUser_id() { return user_id; }
		public String getUser_name() { return user_name; }
		public String getNick_name() { return nick_name; }
		public String getSex() { return sex; }
		public com.renvenix.golo3.interfaces.im.mine.model.UserFace getUserFace() { return userFace; }
	}

	/**
	 * Keeps the address, time, comment and phone strings for the record.
	 */
	public static class Sub implements Serializable {
		private String address, time, comment, phone;
		public String getAddress() { return address; }
		public String getTime() { return time; }
		public String getComment() { return comment; }
		public String getPhone() { return phone; }
	}
}
