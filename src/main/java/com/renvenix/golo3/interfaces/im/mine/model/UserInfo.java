/*
 * Holds one user's profile as a flat set of private fields, each with a plain getter and setter
 * and no logic between them. Scalar values, including numeric-looking ones, are kept as strings.
 * Nested data is held as a UserFace, string and UserFace lists, a string map, a string array and
 * two GroupInfo lists. Setters store the reference they are given and getters return that same
 * reference, so a collection read from this object is shared with it and with whoever supplied it.
 * No serialVersionUID is declared, so any field change alters the derived one.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class UserInfo implements Serializable {
	private String user_id;
	private String nick_name;
	private String sex;
	private String signature;
	/**
	 * Nested object that stays null when it is not supplied; check it before reading any of its
	 * URLs.
	 */
	private UserFace userFace;
	private String user_name;
	private String role;
	private String carLogo;
	private String mobile;
	private String email;
	/**
	 * The is_bind_email and is_bind_mobile flags are strings, not booleans, so callers must
	 * compare text; no conversion happens here.
	 */
	private String is_bind_email;
	private String is_bind_mobile;
	private String set_face_time;
	private String country;
	private String province;
	private String city;
	private String identity_tag;
	private String issue_date;
	private String expiry_date;
	private String reg_zone;
	/**
	 * Holds a list reference that is null until it is set; the getter and setter pass this same
	 * list in and out.
	 */
	private ArrayList<String> carsLogoUrl;
	private String face_ver;
	/**
	 * age, driving_age, point and point_level are text like every other scalar here, so a
	 * non-numeric or empty value is accepted and must be handled wherever it is parsed.
	 */
	private String age;
	private String birthdate;
	private String tag;
	private String profession;
	private String driving_age;
	private String honor;
	/**
	 * String-to-string map stored as given; the keys it holds are not fixed or checked by this
	 * class.
	 */
	private Map<String,String> drive_tag;
	private String hobby;
	private String logintime;
	private String often_apper;
	/**
	 * The setter keeps the caller's array itself, not a copy, so later writes to that array show
	 * through getEmergency().
	 */
	private String[] emergency;
	private String point;
	private String point_level;
	private String register_time;
	private ArrayList<String> car_series_name;
	/**
	 * Each album entry uses the same three-URL UserFace type as the profile face in userFace.
	 */
	private ArrayList<UserFace> photo_album;
	/**
	 * cargroup and activitygroup both hold GroupInfo from the group model package. They are
	 * separate lists, and nothing here keeps an entry out of both.
	 */
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> cargroup;
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> activitygroup;
	private String qr_code;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public UserFace getUserFace() {
		return userFace;
	}

	public void setUserFace(UserFace userFace) {
		this.userFace = userFace;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIs_bind_email() {
		return is_bind_email;
	}

	public void setIs_bind_email(String is_bind_email) {
		this.is_bind_email = is_bind_email;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getSet_face_time() {
		return set_face_time;
	}

	public void setSet_face_time(String set_face_time) {
		this.set_face_time = set_face_time;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdentity_tag() {
		return identity_tag;
	}

	public void setIdentity_tag(String identity_tag) {
		this.identity_tag = identity_tag;
	}

	public String getIssue_date() {
		return issue_date;
	}

	public void setIssue_date(String issue_date) {
		this.issue_date = issue_date;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	/**
	 * Returns the stored list itself, or null when none was set; adding to or removing from it
	 * changes this object.
	 */
	public ArrayList<String> getCarsLogoUrl() {
		return carsLogoUrl;
	}

	/**
	 * Stores the reference without copying, so changes the caller later makes to its own list also
	 * change this field.
	 */
	public void setCarsLogoUrl(ArrayList<String> carsLogoUrl) {
		this.carsLogoUrl = carsLogoUrl;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getDriving_age() {
		return driving_age;
	}

	public void setDriving_age(String driving_age) {
		this.driving_age = driving_age;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public Map<String,String> getDrive_tag() {
		return drive_tag;
	}

	public void setDrive_tag(Map<String,String> drive_tag) {
		this.drive_tag = drive_tag;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getOften_apper() {
		return often_apper;
	}

	public void setOften_apper(String often_apper) {
		this.often_apper = often_apper;
	}

	public String[] getEmergency() {
		return emergency;
	}

	public void setEmergency(String[] emergency) {
		// Assigns the array directly, so the caller and this object share one array afterwards.
		this.emergency = emergency;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPoint_level() {
		return point_level;
	}

	public void setPoint_level(String point_level) {
		this.point_level = point_level;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public ArrayList<String> getCar_series_name() {
		return car_series_name;
	}

	public void setCar_series_name(ArrayList<String> car_series_name) {
		this.car_series_name = car_series_name;
	}

	public ArrayList<UserFace> getPhoto_album() {
		return photo_album;
	}

	public void setPhoto_album(ArrayList<UserFace> photo_album) {
		this.photo_album = photo_album;
	}

	public ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> getCargroup() {
		return cargroup;
	}

	public void setCargroup(ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> cargroup) {
		this.cargroup = cargroup;
	}

	public ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> getActivitygroup() {
		return activitygroup;
	}

	public void setActivitygroup(ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> activitygroup) {
		this.activitygroup = activitygroup;
	}

	public String getQr_code() {
		return qr_code;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}
}
