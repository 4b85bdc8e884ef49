package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class InSpectionItemsBean implements Serializable {
	private String id;
	private String name;
	private ArrayList<com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean.Item> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean.Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean.Item> items) {
		this.items = items;
	}

	public static class Item implements Serializable {

	}
}
