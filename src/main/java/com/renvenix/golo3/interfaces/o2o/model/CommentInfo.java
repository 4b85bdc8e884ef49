/*
 * Holds one comment: sender and target ids, content, a check flag, nested user data kept both as
 * raw JSON text and as a nickname, and a list of image string lists. decode copies values from an
 * org.json object into this instance and returns it, so it can be chained after construction. The
 * other members are plain accessors.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class CommentInfo implements Serializable {
	private String data_id;
	private Long created;
	private String uid;
	private String to_uid;
	private String content;
	private boolean isChecked;
	private String content_type;
	private String userNickName;
	private String toUserNickName;
	private String contentStr;
	private String userJson;
	private String toUserJson;
	private List<List<String>> image;

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public Long getCreated() {
		return created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getToUserNickName() {
		return toUserNickName;
	}

	public String getContentStr() {
		return contentStr;
	}

	public String getUserJson() {
		return userJson;
	}

	public String getToUserJson() {
		return toUserJson;
	}

	public List<List<String>> getImage() {
		return image;
	}

	/**
	 * Second accessor for the same flag that getIsChecked returns.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** Fills this comment from a server comment object (id, created, uid, to_uid, content, user, to_user). */
	public CommentInfo decode(org.json.JSONObject o) {
		// The id key wins, and data_id is used only when id is absent. When both are missing,
		// optString gives an empty string.
		data_id = o.optString("id", o.optString("data_id"));
		// optLong gives 0 when created is missing or not a number.
		created = o.optLong("created");
		uid = o.optString("uid");
		to_uid = o.optString("to_uid");
		// content and contentStr get the same text, e.g. {"content":"hi"} sets both to "hi".
		content = contentStr = o.optString("content");
		org.json.JSONObject u = o.optJSONObject("user"), t = o.optJSONObject("to_user");
		// user and to_user are handled only when present. When they are absent, the nickname and
		// JSON fields keep what they held before, so decoding into a reused instance can leave
		// older values.
		if (u != null) {
			userJson = u.toString();
			userNickName = u.optString("nick_name");
		}
		if (t != null) {
			toUserJson = t.toString();
			toUserNickName = t.optString("nick_name");
		}
		return this;
	}
}
