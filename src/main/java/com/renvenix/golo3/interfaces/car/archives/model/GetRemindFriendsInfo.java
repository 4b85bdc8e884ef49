package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class GetRemindFriendsInfo implements Serializable {
	private String friendId;
	private List<RemindFriendDefine> listdefine;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public List<RemindFriendDefine> getListdefine() {
		return listdefine;
	}

	public void setListdefine(List<RemindFriendDefine> listdefine) {
		this.listdefine = listdefine;
	}
}
