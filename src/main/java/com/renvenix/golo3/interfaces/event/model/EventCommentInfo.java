/*
 * Holds one comment record: the ids uid and to_uid beside the UserInfo objects userInfo and
 * toUserInfo, plus the content, the image lists, the creation time, share_id and an accept flag.
 * It only stores references, and nothing here checks that an id matches its UserInfo.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class EventCommentInfo implements Serializable {
	/**
	 * id and created are boxed Longs, so they are null when absent, and unboxing either of them to
	 * long throws.
	 */
	private Long id;
	private String data_id;
	private String uid;
	private String content;
	private String to_uid;
	private Long created;
	private com.renvenix.golo3.interfaces.im.mine.model.UserInfo toUserInfo;
	/**
	 * Each entry of image is itself a list of strings; this class sets no rule on how many there
	 * are or in what order.
	 */
	private List<List<String>> image;
	private com.renvenix.golo3.interfaces.im.mine.model.UserInfo userInfo;
	/**
	 * isAccept is a primitive boolean and reads false until setIsAccept is called.
	 */
	private boolean isAccept;
	private String to_user;
	private String content_type;
	private String share_id;
	private String contentStr;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public Long getCreated() {
		return created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	public com.renvenix.golo3.interfaces.im.mine.model.UserInfo getToUserInfo() {
		return toUserInfo;
	}

	public void setToUserInfo(com.renvenix.golo3.interfaces.im.mine.model.UserInfo toUserInfo) {
		this.toUserInfo = toUserInfo;
	}

	public List<List<String>> getImage() {
		return image;
	}

	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through
	 * getImage.
	 */
	public void setImage(List<List<String>> image) {
		this.image = image;
	}

	public com.renvenix.golo3.interfaces.im.mine.model.UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(com.renvenix.golo3.interfaces.im.mine.model.UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}

	public String getTo_user() {
		return to_user;
	}

	public void setTo_user(String to_user) {
		this.to_user = to_user;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getContentStr() {
		return contentStr;
	}
}
