/*
 * Holds two image URL strings, image_url and full_image_url, each with a plain getter and setter.
 * Nothing here checks them or builds one from the other.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class UploadCarImageEntity implements Serializable {
	private String image_url;
	private String full_image_url;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getFull_image_url() {
		return full_image_url;
	}

	public void setFull_image_url(String full_image_url) {
		this.full_image_url = full_image_url;
	}
}
