package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class OneKeyDiagData implements Serializable {
	private OneKeyDiag oneKeyDiag;

	public OneKeyDiag getOneKeyDiag() {
		return oneKeyDiag;
	}

	public void setOneKeyDiag(OneKeyDiag oneKeyDiag) {
		this.oneKeyDiag = oneKeyDiag;
	}
}
