package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class PayWay implements Serializable {
	public int channel;
	public int picId;
	public String payName;
	public boolean isClickable;

	public String getPayName() {
		return payName;
	}
}
