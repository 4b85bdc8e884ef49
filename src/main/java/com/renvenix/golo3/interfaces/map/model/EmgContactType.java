/*
 * Carries an id, name and image_url read-only: with no setters, only direct field writes such as
 * reflection or deserialization ever fill it.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmgContactType implements Serializable {
	private String id;
	private String name;
	private String image_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}
}
