/*
 * Holds one group's details: getGroupInfo reads it through ActionRequest.bean, and
 * getExpertenceGroupInfo builds one by hand. Only group_id, user_id, group_name and avatar_thumb
 * have setters, matching what the sample group fills. The remaining fields have getters alone, so
 * code outside the class can read but not write them.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class GroupInfo implements Serializable {
	private String group_id;
	private String user_id;
	private String group_name;
	private String avatar_thumb;
	private String type;
	private String qr_code;
	private String avatar_drive;
	private String group_level;
	private String group_classify;
	private String honor;
	/**
	 * Counts such as member_number, car_number, activity_num and message_num are kept as text, as
	 * is create_time, unlike the long create_time of the other models; parse them before
	 * arithmetic.
	 */
	private String member_number;
	private String car_number;
	private String activity_num;
	private String message_num;
	private String time_tag;
	private String tag_mileage;
	private String tag_speed;
	private String time_range_tag;
	private String user_face;
	private String nick_name;
	private String group_place;
	private String group_des;
	private String group_tag;
	private String create_time;
	/**
	 * The list fields stay null until filled, and their getters hand out the stored list itself,
	 * so a caller that changes it changes this object.
	 */
	private ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> des_image;
	private List<GroupFriendsEntity> member_image;
	private List<String> carBrandNames;
	/**
	 * activities and messages are loosely typed maps of Object values, so readers must cast each
	 * value to the type they expect.
	 */
	private List<Map<String, Object>> activities;
	private List<Map<String, Object>> messages;
	/**
	 * is_member, is_apply and roles are held as text, so any test on them compares strings.
	 */
	private String is_member;
	private String is_apply;
	private String roles;
	private List<String> requiredShareContents;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public String getType() {
		return type;
	}

	public String getQr_code() {
		return qr_code;
	}

	public String getAvatar_drive() {
		return avatar_drive;
	}

	public String getGroup_level() {
		return group_level;
	}

	public String getGroup_classify() {
		return group_classify;
	}

	public String getHonor() {
		return honor;
	}

	public String getMember_number() {
		return member_number;
	}

	public String getCar_number() {
		return car_number;
	}

	public String getActivity_num() {
		return activity_num;
	}

	public String getMessage_num() {
		return message_num;
	}

	public String getTime_tag() {
		return time_tag;
	}

	public String getTag_mileage() {
		return tag_mileage;
	}

	public String getTag_speed() {
		return tag_speed;
	}

	public String getTime_range_tag() {
		return time_range_tag;
	}

	public String getUser_face() {
		return user_face;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getGroup_place() {
		return group_place;
	}

	public String getGroup_des() {
		return group_des;
	}

	public String getGroup_tag() {
		return group_tag;
	}

	public String getCreate_time() {
		return create_time;
	}

	public ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> getDes_image() {
		return des_image;
	}

	public List<GroupFriendsEntity> getMember_image() {
		return member_image;
	}

	public List<String> getCarBrandNames() {
		return carBrandNames;
	}

	public List<Map<String, Object>> getActivities() {
		return activities;
	}

	public List<Map<String, Object>> getMessages() {
		return messages;
	}

	public String getIs_member() {
		return is_member;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public String getRoles() {
		return roles;
	}

	public List<String> getRequiredShareContents() {
		return requiredShareContents;
	}
}
