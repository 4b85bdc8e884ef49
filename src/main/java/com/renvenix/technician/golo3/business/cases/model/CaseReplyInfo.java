/*
 * Holds one case reply as ten string fields with setters and no logic of its own; nothing is
 * parsed or checked, so each field stays null until set and keeps exactly the text it is given.
 */
package com.renvenix.technician.golo3.business.cases.model;

/**
 * Server data filled from its JSON fields.
 */
public class CaseReplyInfo {

	/**
	 * Ids are kept as text, so they compare as strings with equals, not as numbers.
	 */
	private String id;
	private String case_id;
	private String user_id;
	private String to_user_id;
	private String content;
	/**
	 * Kept in whatever textual form it was given; no date handling happens here.
	 */
	private String create_time;
	private String reply_user_name;
	private String face_img;
	private String reply_to_user_name;
	private String to_face_img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCase_id() {
		return case_id;
	}

	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTo_user_id() {
		return to_user_id;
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

	public String getReply_to_user_name() {
		return reply_to_user_name;
	}

	public void setReply_to_user_name(String reply_to_user_name) {
		this.reply_to_user_name = reply_to_user_name;
	}

	public void setTo_face_img(String to_face_img) {
		this.to_face_img = to_face_img;
	}
}
