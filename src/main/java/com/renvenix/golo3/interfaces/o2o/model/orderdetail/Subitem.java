/*
 * Name with total and remain kept as strings, so any arithmetic on them needs parsing first. An
 * unfilled field reads as null.
 */
package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Subitem implements Serializable {
	private String name;
	private String total;
	private String remain;

	public String getName() {
		return name;
	}

	public String getTotal() {
		return total;
	}

	public String getRemain() {
		return remain;
	}
}
