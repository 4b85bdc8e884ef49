package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class EmgContactType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String image_url;
	private String name;

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public String getImage_url() { return image_url; }

	public void setImage_url(String image_url) { this.image_url = image_url; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

}
