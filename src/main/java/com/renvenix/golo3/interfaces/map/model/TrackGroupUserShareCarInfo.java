/*
 * Mutable record of an sn, a groupId and an isShare flag, all strings.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TrackGroupUserShareCarInfo implements Serializable {
	private String sn;
	private String groupId;
	/**
	 * isShare is text, not a boolean, so callers compare strings and must handle null when it was
	 * never set.
	 */
	private String isShare;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
}
