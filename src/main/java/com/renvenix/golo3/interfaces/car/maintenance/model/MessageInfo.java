/*
 * Bundles three lists from one response: messages and posts, both as RepairInfo, and the users
 * attached to them. No link between a user and a message is made here.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MessageInfo implements Serializable {
	/**
	 * Messages and posts use the same RepairInfo type. The list a record sits in is what tells
	 * them apart.
	 */
	private List<RepairInfo> messages;
	/**
	 * The user type comes from another package and is only stored here.
	 */
	private List<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> users;
	private List<RepairInfo> posts;

	public List<RepairInfo> getMessages() {
		return messages;
	}

	public void setMessages(List<RepairInfo> messages) {
		this.messages = messages;
	}

	public List<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> users) {
		this.users = users;
	}

	public List<RepairInfo> getPosts() {
		return posts;
	}

	public void setPosts(List<RepairInfo> posts) {
		this.posts = posts;
	}
}
