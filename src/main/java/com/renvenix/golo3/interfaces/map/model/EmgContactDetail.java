package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class EmgContactDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String image_url;
	private String name;
	private String phone_num;

	public String getImage_url() { return image_url; }

	public void setImage_url(String image_url) { this.image_url = image_url; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getPhone_num() { return phone_num; }

	public void setPhone_num(String phone_num) { this.phone_num = phone_num; }

}
