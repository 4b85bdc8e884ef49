/*
 * Holds a phone_num, name and image_url with getters only, so its fields are set solely by direct
 * field writes such as reflection or deserialization.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmgContactDetail implements Serializable {
	private String phone_num;
	private String name;
	private String image_url;

	public String getPhone_num() {
		return phone_num;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}
}
