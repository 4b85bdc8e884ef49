/*
 * Pairs a reminder type id with a user id, both strings with plain accessors.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class QueryUsersReminded implements Serializable {
	/**
	 * A string here, while RemindFriendDefine keeps typeId as an int.
	 */
	private String typeId;
	private String userId;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
