/*
 * Plain bean for one group notice row, holding group, user and content fields with a getter and
 * setter each and no parsing or checks of its own.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarGroupAddNoticeEntity implements Serializable {
	private String group_id;
	private String group_name;
	private String group_face;
	private String user_id;
	private String nick_name;
	private int sex;
	private String role;
	private String content;
	/**
	 * create_time is a primitive long, so an unset value reads 0, while un_read below is kept as
	 * text.
	 */
	private long create_time;
	private String un_read;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_face() {
		return group_face;
	}

	public void setGroup_face(String group_face) {
		this.group_face = group_face;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getUn_read() {
		return un_read;
	}

	public void setUn_read(String un_read) {
		this.un_read = un_read;
	}

	/**
	 * id is a boxed Long declared apart from the other fields; it stays null until setId is
	 * called, so callers must test for null before unboxing.
	 */
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
