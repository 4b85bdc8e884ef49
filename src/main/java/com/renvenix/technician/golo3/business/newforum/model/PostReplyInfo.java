package com.renvenix.technician.golo3.business.newforum.model;

/**
 * Server data filled from its JSON fields.
 */
public class PostReplyInfo {

	private String id;
	private String forum_id;
	private String reply_id;
	private String to_user_id;
	private String content;
	private String create_time;
	private String reply_user_name;
	private String face_img;
	private String reply_to_user_name;
	private String to_face_img;
	private String floor;
	private String reply_floor;

	public void setId(String id) {
		this.id = id;
	}

	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getFace_img() {
		return face_img;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public void setReply_to_user_name(String reply_to_user_name) {
		this.reply_to_user_name = reply_to_user_name;
	}

	public void setTo_face_img(String to_face_img) {
		this.to_face_img = to_face_img;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getReply_floor() {
		return reply_floor;
	}

	public void setReply_floor(String reply_floor) {
		this.reply_floor = reply_floor;
	}
}
