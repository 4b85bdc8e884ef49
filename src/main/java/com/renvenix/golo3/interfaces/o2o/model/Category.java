/*
 * Holds a key, a display name, two icon ints, a count and an order value for one category. Only
 * the key and name have setters. The other four are fixed by the six-argument constructor, and the
 * no-argument constructor leaves them at 0 with key and name null.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Category implements Serializable {
	private String strKey;
	private String name;
	private int iconRes;
	private int selectedIconRes;
	private int count;
	private int order;

	public String getStrKey() {
		return strKey;
	}

	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public int getCount() {
		return count;
	}

	public int getOrder() {
		return order;
	}

	public Category() {
	}

	public Category(String strKey, String name, int iconRes, int selectedIconRes, int count, int order) {
		this.strKey = strKey;
		this.name = name;
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
		this.count = count;
		this.order = order;
	}
}
