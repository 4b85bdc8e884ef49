package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VaildItem implements Serializable {
	private String item_id;

	public String getItem_id() {
		return item_id;
	}
}
