package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class TrackGroupUserShareCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String isShare;
	private String sn;

	public String getGroupId() { return groupId; }

	public void setGroupId(String groupId) { this.groupId = groupId; }

	public String getIsShare() { return isShare; }

	public void setIsShare(String isShare) { this.isShare = isShare; }

	public String getSn() { return sn; }

	public void setSn(String sn) { this.sn = sn; }

}
