/*
 * One feedback item from the feedback endpoints, read-only; status is an int and reads 0 until the
 * decoder sets it.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FeedbackEntity implements Serializable {
	private String title;
	private int status;
	private String created;

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public String getCreated() {
		return created;
	}
}
