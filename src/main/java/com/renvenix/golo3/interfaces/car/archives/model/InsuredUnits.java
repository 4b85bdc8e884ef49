/*
 * Describes one insurance company by id, name, phone and description, all strings with plain
 * getters and setters.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class InsuredUnits implements Serializable {
	/**
	 * company_id is a string, so ids are compared with equals, not ==.
	 */
	private String company_id;
	private String company_name;
	/**
	 * Phone is text, so leading zeros and symbols are kept, and nothing checks its form.
	 */
	private String phone;
	private String company_desc;

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany_desc() {
		return company_desc;
	}

	public void setCompany_desc(String company_desc) {
		this.company_desc = company_desc;
	}
}
