package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ActivityShareTrackInfo implements Serializable {
	private String actStatus;
	private String actId;
	private String actSubject;
	private String groupId;
	private String groupName;
	private String groupIconPath;
	private List<TrackModeUserInfo> shareTrackUserInfos;

	public String getActStatus() {
		return actStatus;
	}

	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActSubject() {
		return actSubject;
	}

	public void setActSubject(String actSubject) {
		this.actSubject = actSubject;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIconPath() {
		return groupIconPath;
	}

	public void setGroupIconPath(String groupIconPath) {
		this.groupIconPath = groupIconPath;
	}

	public List<TrackModeUserInfo> getShareTrackUserInfos() {
		return shareTrackUserInfos;
	}

	public void setShareTrackUserInfos(List<TrackModeUserInfo> shareTrackUserInfos) {
		this.shareTrackUserInfos = shareTrackUserInfos;
	}
}
