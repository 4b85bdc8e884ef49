/*
 * Holds the state of one shared-track activity: its id, subject and status, the related group's
 * id, name and icon path, and the list of sharing members. Plain accessors set and read each part,
 * and clear() resets everything at once so the same object can be reused for the next activity.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

public class ActivityShareTrackInfo implements Serializable {

	/**
	 * The serialVersionUID is fixed at 1L, so adding a field does not by itself stop older
	 * serialized copies from being read.
	 */
	private static final long serialVersionUID = 1L;
	private String actStatus;
	private String actSubject;
	private List<TrackModeUserInfo> shareTrackUserInfos;
	private String actId;
	private String groupIconPath;
	private String groupId;
	private String groupName;

	public String getActStatus() { return actStatus; }

	public void setActStatus(String actStatus) { this.actStatus = actStatus; }

	public String getActSubject() { return actSubject; }

	public void setActSubject(String actSubject) { this.actSubject = actSubject; }

	public List<TrackModeUserInfo> getShareTrackUserInfos() { return shareTrackUserInfos; }

	public void setShareTrackUserInfos(List<TrackModeUserInfo> shareTrackUserInfos) { this.shareTrackUserInfos = shareTrackUserInfos; }

	public String getActId() { return actId; }

	public void setActId(String actId) { this.actId = actId; }

	public String getGroupIconPath() { return groupIconPath; }

	public void setGroupIconPath(String groupIconPath) { this.groupIconPath = groupIconPath; }

	public String getGroupId() { return groupId; }

	public void setGroupId(String groupId) { this.groupId = groupId; }

	public String getGroupName() { return groupName; }

	public void setGroupName(String groupName) { this.groupName = groupName; }

	/** 清空，活动结束或退出时使用 */
	public void clear() {
		// A chained assignment sets all six string fields to null in one statement.
		actId = actSubject = actStatus = groupId = groupName = groupIconPath = null;
		// The list is emptied in place rather than set to null, so any code holding it from
		// getShareTrackUserInfos() also sees it empty. A list that does not support clear(), such
		// as one from Arrays.asList, throws UnsupportedOperationException here.
		if (shareTrackUserInfos != null)
			shareTrackUserInfos.clear();
	}
}
