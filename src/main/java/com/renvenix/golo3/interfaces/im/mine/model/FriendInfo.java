/*
 * Holds one user's profile for display: identity, region, album, joined car groups and events, and
 * assorted strings. FriendInformationInterface.getFriendInfo fills it through the setters from the
 * profile JSON; the fields without a setter can only be filled by a reflection-based decoder.
 * Serializing it needs the lists and the map held in its fields to be serializable instances.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class FriendInfo implements Serializable {
	private String user_id;
	private String nick_name;
	private String user_name;
	/**
	 * getFriendInfo fills this from the server key rename, not memoname.
	 */
	private String memoname;
	private String sex;
	private String age;
	private String signature;
	private String mobile;
	/**
	 * getFriendInfo leaves profession, country, province, hobby and driving_age unset, so they
	 * stay null unless other code sets them.
	 */
	private String profession;
	private String country;
	private String province;
	/**
	 * Set from the city key alone; the joined country, province and city go to regionDescription.
	 */
	private String city;
	private String hobby;
	private String driving_age;
	/**
	 * Null when the reply had no photo_album array, and empty when the array was empty.
	 */
	private ArrayList<UserFace> photo_album;
	/**
	 * Built by groups() from join_car_group; null without that array.
	 */
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> cargroup;
	/**
	 * Built by the same helper from join_activity, with its id, name and img keys mapped onto the
	 * group fields.
	 */
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> activitygroup;
	private String drive_lable;
	private String often_apper;
	/**
	 * Filled from login_time, as the string the server sent.
	 */
	private String logintime;
	private String face_ver;
	private String reg_zone;
	/**
	 * Filled from the roles key.
	 */
	private String role;
	private String msg_rank;
	private String drive_car_name;
	private String ecode;
	/**
	 * Kept as the server's string; getFriendInfo copies is_friend unchanged.
	 */
	private String is_friend;
	private String is_public_cs;
	/**
	 * carLogo, email, car_series_name, car_id, manage, userFace, is_bind_mobile, carsLogoUrl and
	 * drive_tag have getters only, so nothing in these classes sets them.
	 */
	private String carLogo;
	private String email;
	private List<String> car_series_name;
	private String car_id;
	private String appliedTime;
	private String manage;
	private UserFace userFace;
	/**
	 * Joined region text, for example "A B" when country A and city B are present and the province
	 * is empty.
	 */
	private String regionDescription;
	private String is_bind_mobile;
	/**
	 * A list of Object, so whatever decodes it decides the element type.
	 */
	private List<Object> carsLogoUrl;
	/**
	 * Filled from the reg_time key.
	 */
	private String register_time;
	/**
	 * Filled from honor as a single string; the honour list comes from getUserHonor instead.
	 */
	private String honor;
	/**
	 * Typed as Map, so serializing needs a serializable map instance here.
	 */
	private Map<String, String> drive_tag;
	/**
	 * Holds two entries when set by getFriendInfo: sum at index 0 and m_num at index 1, either of
	 * which may be null.
	 */
	private String[] emergency;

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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMemoname() {
		return memoname;
	}

	public void setMemoname(String memoname) {
		this.memoname = memoname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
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

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getDriving_age() {
		return driving_age;
	}

	public void setDriving_age(String driving_age) {
		this.driving_age = driving_age;
	}

	public ArrayList<UserFace> getPhoto_album() {
		return photo_album;
	}

	public void setPhoto_album(ArrayList<UserFace> photo_album) {
		// Stores the list passed in itself, not a copy.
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

	public String getDrive_lable() {
		return drive_lable;
	}

	public void setDrive_lable(String drive_lable) {
		this.drive_lable = drive_lable;
	}

	public String getOften_apper() {
		return often_apper;
	}

	public void setOften_apper(String often_apper) {
		this.often_apper = often_apper;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getMsg_rank() {
		return msg_rank;
	}

	public void setMsg_rank(String msg_rank) {
		this.msg_rank = msg_rank;
	}

	public String getDrive_car_name() {
		return drive_car_name;
	}

	public void setDrive_car_name(String drive_car_name) {
		this.drive_car_name = drive_car_name;
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getIs_public_cs() {
		return is_public_cs;
	}

	public void setIs_public_cs(String is_public_cs) {
		this.is_public_cs = is_public_cs;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public String getEmail() {
		return email;
	}

	public List<String> getCar_series_name() {
		return car_series_name;
	}

	public String getCar_id() {
		return car_id;
	}

	public String getAppliedTime() {
		return appliedTime;
	}

	// also read by fastjson (1.2.83), which misreads the key after a field without a setter in a class of exactly 32 setters
	public void setAppliedTime(String appliedTime) {
		this.appliedTime = appliedTime;
	}

	public String getManage() {
		return manage;
	}

	public UserFace getUserFace() {
		return userFace;
	}

	public String getRegionDescription() {
		return regionDescription;
	}

	public void setRegionDescription(String regionDescription) {
		this.regionDescription = regionDescription;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public List<Object> getCarsLogoUrl() {
		return carsLogoUrl;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public Map<String, String> getDrive_tag() {
		return drive_tag;
	}

	public String[] getEmergency() {
		return emergency;
	}

	public void setEmergency(String[] emergency) {
		// Stores the array itself, so later changes to it show through getEmergency.
		this.emergency = emergency;
	}
}
