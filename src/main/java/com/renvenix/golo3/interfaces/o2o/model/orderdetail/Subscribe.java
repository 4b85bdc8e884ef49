/*
 * Holds the booking details of a service as strings, lists and two user objects. The fields from
 * door_price to holderID have setters. service_date onward has only getters, so within this class
 * those can change only through direct field writes or the returned references.
 */
package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class Subscribe implements Serializable {
	private String door_price;
	private String time;
	private String phone;
	private String comment;
	private String address;
	/**
	 * Coordinates are strings. Each must be parsed before use as a number, and nothing ties lat to
	 * lon or to address.
	 */
	private String lat;
	private String lon;
	private String holderID;
	/**
	 * The getter returns this list itself, not a copy, so edits made through it change this
	 * object. It is null when never filled.
	 */
	private List<String> service_date;
	private String is_serviced;
	private com.renvenix.golo3.interfaces.o2o.model.ServiceUser serviceUser;
	private String serTime;
	private String service_type;
	/**
	 * Same type as serviceUser. Only the field it sits in tells the two users apart.
	 */
	private com.renvenix.golo3.interfaces.o2o.model.ServiceUser buyerUser;

	public String getDoor_price() {
		return door_price;
	}

	public void setDoor_price(String door_price) {
		this.door_price = door_price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getHolderID() {
		return holderID;
	}

	public void setHolderID(String holderID) {
		this.holderID = holderID;
	}

	public List<String> getService_date() {
		return service_date;
	}

	public String getIs_serviced() {
		return is_serviced;
	}

	public com.renvenix.golo3.interfaces.o2o.model.ServiceUser getServiceUser() {
		return serviceUser;
	}

	public String getSerTime() {
		return serTime;
	}

	public String getService_type() {
		return service_type;
	}

	public com.renvenix.golo3.interfaces.o2o.model.ServiceUser getBuyerUser() {
		return buyerUser;
	}
}
