/*
 * Holds an emergency order's creation time, label, address, service time and image as strings. The
 * first three have setters. serviceTime and img have only getters, so they stay null unless the
 * private fields are filled directly.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyOrder implements Serializable {
	private String createdTime;
	private String label;
	private String address;
	private String serviceTime;
	private String img;

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getImg() {
		return img;
	}
}
