/*
 * Keeps extra appraisal details as strings, with a getter for each field and a setter for every
 * field except public_name.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Redundancy implements Serializable {
	private String emergency;
	private String order_id;
	private String address;
	/**
	 * Text here, while NewSetAppraise holds its own serve as an int.
	 */
	private String serve;
	private String public_id;
	private String public_name;

	public String getEmergency() {
		return emergency;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServe() {
		return serve;
	}

	public void setServe(String serve) {
		this.serve = serve;
	}

	public String getPublic_id() {
		return public_id;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	/**
	 * With no setter, public_name can only be read through this class's methods and stays null
	 * unless it is filled some other way.
	 */
	public String getPublic_name() {
		return public_name;
	}
}
