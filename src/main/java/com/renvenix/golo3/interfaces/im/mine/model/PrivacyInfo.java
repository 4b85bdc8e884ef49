/*
 * Holds eleven privacy settings, each a String with its own getter and setter; no method reads or
 * combines more than one field, so every setting is stored and returned on its own.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class PrivacyInfo implements Serializable {
	/**
	 * Every setting is a String rather than a boolean, so whatever text is set comes back
	 * unchanged; callers must compare values as strings, and an unset field returns null.
	 */
	private String is_verify;
	/**
	 * The find_by_ fields (tel, mail, car, uname, sn) are separate entries with no shared default,
	 * so changing one leaves the others as they were.
	 */
	private String find_by_tel;
	private String find_by_mail;
	private String find_by_car;
	private String car_local;
	private String find_by_uname;
	private String find_by_sn;
	/**
	 * car_verify and car_local are independent of find_by_car; no method here links them.
	 */
	private String car_verify;
	private String show_all;
	private String stealth_strange;
	private String g_friend;

	public String getIs_verify() {
		return is_verify;
	}

	public void setIs_verify(String is_verify) {
		this.is_verify = is_verify;
	}

	public String getFind_by_tel() {
		return find_by_tel;
	}

	public void setFind_by_tel(String find_by_tel) {
		this.find_by_tel = find_by_tel;
	}

	public String getFind_by_mail() {
		return find_by_mail;
	}

	public void setFind_by_mail(String find_by_mail) {
		this.find_by_mail = find_by_mail;
	}

	public String getFind_by_car() {
		return find_by_car;
	}

	public void setFind_by_car(String find_by_car) {
		this.find_by_car = find_by_car;
	}

	public String getCar_local() {
		return car_local;
	}

	public void setCar_local(String car_local) {
		this.car_local = car_local;
	}

	public String getFind_by_uname() {
		return find_by_uname;
	}

	public void setFind_by_uname(String find_by_uname) {
		this.find_by_uname = find_by_uname;
	}

	public String getFind_by_sn() {
		return find_by_sn;
	}

	public void setFind_by_sn(String find_by_sn) {
		this.find_by_sn = find_by_sn;
	}

	public String getCar_verify() {
		return car_verify;
	}

	public void setCar_verify(String car_verify) {
		this.car_verify = car_verify;
	}

	public String getShow_all() {
		return show_all;
	}

	public void setShow_all(String show_all) {
		this.show_all = show_all;
	}

	public String getStealth_strange() {
		return stealth_strange;
	}

	public void setStealth_strange(String stealth_strange) {
		this.stealth_strange = stealth_strange;
	}

	public String getG_friend() {
		return g_friend;
	}

	public void setG_friend(String g_friend) {
		this.g_friend = g_friend;
	}
}
