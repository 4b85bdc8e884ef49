/*
 * Holds one message built from flat strings: its creation time and content, the sender's details
 * in from_ fields, comment ids and time, an adopted comment id, and the post's id, content and
 * reward. Every field is a String with a plain getter and setter, so nothing here parses times or
 * amounts, and any field may be null on its own.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceMessage implements Serializable {
	/**
	 * created and comment_created are two separate time strings. Neither is parsed or compared
	 * with the other.
	 */
	private String created;
	private String content;
	/**
	 * The sender's data is spread over separate from_ fields rather than one nested object, so
	 * each is set on its own and may be missing while the others are present.
	 */
	private String from_user_id;
	private String from_face_ver;
	private String from_reg_zone;
	private String from_nick_name;
	private String from_roles;
	/**
	 * from_sex and from_roles are plain text with no fixed set of values here.
	 */
	private String from_sex;
	private String comment_id;
	private String comment_created;
	/**
	 * adopt_comment_id is stored apart from comment_id, and nothing here checks whether the two
	 * match.
	 */
	private String adopt_comment_id;
	private String post_id;
	private String post_content;
	/**
	 * The reward is text, so an amount such as 5 is held as "5".
	 */
	private String post_reward;
	/**
	 * from_face_thumb sits apart from from_face_ver, and the two are set independently.
	 */
	private String from_face_thumb;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getFrom_face_ver() {
		return from_face_ver;
	}

	public void setFrom_face_ver(String from_face_ver) {
		this.from_face_ver = from_face_ver;
	}

	public String getFrom_reg_zone() {
		return from_reg_zone;
	}

	public void setFrom_reg_zone(String from_reg_zone) {
		this.from_reg_zone = from_reg_zone;
	}

	public String getFrom_nick_name() {
		return from_nick_name;
	}

	public void setFrom_nick_name(String from_nick_name) {
		this.from_nick_name = from_nick_name;
	}

	public String getFrom_roles() {
		return from_roles;
	}

	public void setFrom_roles(String from_roles) {
		this.from_roles = from_roles;
	}

	public String getFrom_sex() {
		return from_sex;
	}

	public void setFrom_sex(String from_sex) {
		this.from_sex = from_sex;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_created() {
		return comment_created;
	}

	public void setComment_created(String comment_created) {
		this.comment_created = comment_created;
	}

	public String getAdopt_comment_id() {
		return adopt_comment_id;
	}

	public void setAdopt_comment_id(String adopt_comment_id) {
		this.adopt_comment_id = adopt_comment_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_reward() {
		return post_reward;
	}

	public void setPost_reward(String post_reward) {
		this.post_reward = post_reward;
	}

	public String getFrom_face_thumb() {
		return from_face_thumb;
	}

	public void setFrom_face_thumb(String from_face_thumb) {
		this.from_face_thumb = from_face_thumb;
	}
}
