/*
 * Holds three public strings that callers write directly and three private boolean flags.
 * getIsGoogle() reads the field isGoogle, while isGoogle() reads the separate field google.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class UpdateInfo implements Serializable {
	public String remark;
	public String url;
	public String vision_no;
	private boolean isGoogle;
	/**
	 * minidiag and google have no setter and are never assigned in this class, so they stay false
	 * unless something outside the class writes the field.
	 */
	private boolean minidiag;
	private boolean google;

	public boolean getIsGoogle() {
		return isGoogle;
	}

	public void setIsGoogle(boolean isGoogle) {
		this.isGoogle = isGoogle;
	}

	public boolean isMinidiag() {
		return minidiag;
	}

	public boolean isGoogle() {
		return google;
	}
}
