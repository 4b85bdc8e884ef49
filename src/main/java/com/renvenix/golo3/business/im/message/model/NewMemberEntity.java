/*
 * Describes one member of one group, keyed by the member id together with the group id given to
 * the only constructor. Every other field is filled through setters. sort_key drives the ordering
 * done by WorkTask.SortMember.
 */
package com.renvenix.golo3.business.im.message.model;

import java.io.Serializable;

/** A member of a group as the group member lists hold it. */
public class NewMemberEntity implements Serializable {
	private String id;
	private String groupId;
	private String name;
	private String face;
	/**
	 * Boxed, so it has three states: null while unknown, and true or false once set. Unboxing a
	 * null value into boolean throws.
	 */
	private Boolean sex;
	private String signature;
	private String car_url;
	private String car_id;
	private String car_name;
	private String car;
	private String role;
	private String rename;
	private String refuse;
	private String user_manage;
	private String total;
	private String address;
	/**
	 * WorkTask.SortMember compares it upper-cased and treats null as the empty string, so a member
	 * without a key sorts ahead of all others.
	 */
	private String sort_key;

	/**
	 * There is no no-arg constructor, so every instance starts with both keys given; all other
	 * fields begin null.
	 */
	public NewMemberEntity(String id, String groupId) {
		this.id = id;
		this.groupId = groupId;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCar_url() {
		return car_url;
	}

	public void setCar_url(String car_url) {
		this.car_url = car_url;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getUser_manage() {
		return user_manage;
	}

	public void setUser_manage(String user_manage) {
		this.user_manage = user_manage;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returned unchanged; case folding happens only inside the sort comparator, so stored keys
	 * keep their case.
	 */
	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

}
