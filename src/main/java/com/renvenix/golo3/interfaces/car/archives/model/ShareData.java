/*
 * Holds one share entry as three strings, a sharer id, the shared item and the share_fence value,
 * each with a plain getter and setter.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShareData implements Serializable {
	/**
	 * Null until set; no value is checked.
	 */
	private String sharer_id;
	private String share_item;
	private String share_fence;

	public String getSharer_id() {
		return sharer_id;
	}

	public void setSharer_id(String sharer_id) {
		this.sharer_id = sharer_id;
	}

	public String getShare_item() {
		return share_item;
	}

	public void setShare_item(String share_item) {
		this.share_item = share_item;
	}

	public String getShare_fence() {
		return share_fence;
	}

	public void setShare_fence(String share_fence) {
		this.share_fence = share_fence;
	}
}
