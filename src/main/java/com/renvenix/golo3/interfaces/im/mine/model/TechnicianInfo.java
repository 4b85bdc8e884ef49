/*
 * Holds a large profile on top of UserInfo: identity and contact strings, location, connection
 * settings, company details, ratings and diagnosis figures, profile extras and several
 * collections, each with a plain getter and setter. Every accessor reads or writes the field
 * declared in this class. No method checks a value or derives one field from another, so values
 * come back exactly as set. Unset object fields read back null, while nation_id reads back 0.
 * Collection and array setters keep the reference they are given, and the getters return that same
 * reference, so the caller and the object share it.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class TechnicianInfo extends UserInfo implements Serializable {
	private String user_id;
	private String nick_name;
	private String sex;
	private String signature;
	private String repair_car_type;
	/**
	 * Holds a single UserFace reference; setUserFace stores it as given, so later changes to that
	 * object show through getUserFace().
	 */
	private UserFace userFace;
	private String token;
	private String user_name;
	private String mobile;
	private String email;
	private String country;
	private String province;
	private String city;
	/**
	 * The only primitive int among the fields, so until setNation_id runs it reads 0 rather than
	 * null, and a caller cannot tell a value that was never set from an explicit 0.
	 */
	private int nation_id;
	/**
	 * role, domain, port and ip are all text; port is a String, so a caller needing a number must
	 * parse it, for example Integer.parseInt("8080") gives 8080.
	 */
	private String role;
	private String domain;
	private String port;
	private String ip;
	private String repair_level;
	private String repair_type;
	private String work_time;
	/**
	 * pub_id, is_main_pub and pub_name are stored independently; nothing here sets is_main_pub
	 * from pub_id.
	 */
	private String pub_id;
	/**
	 * login_uid, login_user_name and login_nick_name are separate from user_id, user_name and
	 * nick_name; setting one group leaves the other unchanged.
	 */
	private String login_uid;
	private String is_main_pub;
	private String pub_name;
	private String company_name;
	private String company_face;
	/**
	 * latitude and longitude are text, so any distance math needs Double.parseDouble, which throws
	 * NullPointerException when the field is still null.
	 */
	private String latitude;
	private String longitude;
	private String login_user_name;
	private String login_nick_name;
	private String memoname;
	private String age;
	private String profession;
	private String hobby;
	/**
	 * A map from string to string; setDrive_tag keeps the caller's map, so edits to it after the
	 * call change what getDrive_tag returns.
	 */
	private Map<String,String> drive_tag;
	private String often_apper;
	/**
	 * Shared the same way: getEmergency returns the stored array itself, so writing to an element
	 * changes what this object holds.
	 */
	private String[] emergency;
	private String logintime;
	private String register_time;
	private String honor;
	private String reg_zone;
	private String carLogo;
	/**
	 * face_ver and set_face_time are independent of userFace; replacing userFace does not update
	 * either of them.
	 */
	private String face_ver;
	private String is_friend;
	private String repair_factory;
	/**
	 * total_evaluate, total_grade, month_grade and month_evaluate are four independent strings;
	 * the monthly values are not added into the totals here.
	 */
	private String total_evaluate;
	private String total_grade;
	private String month_grade;
	private String month_evaluate;
	/**
	 * local_diagnose, remote_diagnose and their _month variants are likewise independent text
	 * values with no arithmetic between them.
	 */
	private String local_diagnose;
	private String remote_diagnose;
	private String local_diagnose_month;
	private String remote_diagnose_month;
	/**
	 * A list of UserFace entries kept apart from the single userFace field; adding to the album
	 * does not change userFace.
	 */
	private ArrayList<UserFace> photo_album;
	/**
	 * cargroup and activitygroup hold GroupInfo from the group model package, named in full; each
	 * is null until set, and the two lists are set separately.
	 */
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> cargroup;
	private ArrayList<com.renvenix.golo3.interfaces.im.group.model.GroupInfo> activitygroup;
	private String zipcode;
	private String drive_lable;
	/**
	 * is_bind_email and is_bind_mobile are strings rather than booleans and are not derived from
	 * email or mobile, so an object can hold an email with is_bind_email unset.
	 */
	private String is_bind_email;
	private String is_bind_mobile;
	private String set_face_time;
	private String identity_tag;
	/**
	 * issue_date, expiry_date and birthdate are text; nothing here parses them or checks that
	 * expiry_date comes after issue_date.
	 */
	private String issue_date;
	private String expiry_date;
	private String birthdate;
	private String tag;
	private String driving_age;
	/**
	 * point and point_level are separate strings; point_level is not computed from point.
	 */
	private String point;
	private String point_level;
	/**
	 * A list of plain strings, shared by reference through its getter and setter like the other
	 * collections.
	 */
	private ArrayList<String> car_series_name;
	/**
	 * The only camelCase field, so its accessors are getRegionDescription and setRegionDescription
	 * rather than an underscore form.
	 */
	private String regionDescription;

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

	public String getRepair_car_type() {
		return repair_car_type;
	}

	public void setRepair_car_type(String repair_car_type) {
		this.repair_car_type = repair_car_type;
	}

	public UserFace getUserFace() {
		return userFace;
	}

	public void setUserFace(UserFace userFace) {
		this.userFace = userFace;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public int getNation_id() {
		return nation_id;
	}

	/**
	 * Any int is accepted, negatives included; no range is enforced.
	 */
	public void setNation_id(int nation_id) {
		this.nation_id = nation_id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getRepair_level() {
		return repair_level;
	}

	public void setRepair_level(String repair_level) {
		this.repair_level = repair_level;
	}

	public String getRepair_type() {
		return repair_type;
	}

	public void setRepair_type(String repair_type) {
		this.repair_type = repair_type;
	}

	public String getWork_time() {
		return work_time;
	}

	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public String getLogin_uid() {
		return login_uid;
	}

	public void setLogin_uid(String login_uid) {
		this.login_uid = login_uid;
	}

	public String getIs_main_pub() {
		return is_main_pub;
	}

	public void setIs_main_pub(String is_main_pub) {
		this.is_main_pub = is_main_pub;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_face() {
		return company_face;
	}

	public void setCompany_face(String company_face) {
		this.company_face = company_face;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLogin_user_name() {
		return login_user_name;
	}

	public void setLogin_user_name(String login_user_name) {
		this.login_user_name = login_user_name;
	}

	public String getLogin_nick_name() {
		return login_nick_name;
	}

	public void setLogin_nick_name(String login_nick_name) {
		this.login_nick_name = login_nick_name;
	}

	public String getMemoname() {
		return memoname;
	}

	public void setMemoname(String memoname) {
		this.memoname = memoname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public Map<String,String> getDrive_tag() {
		return drive_tag;
	}

	/**
	 * Passing null clears the map, and no empty map is put in its place, so getDrive_tag then
	 * returns null.
	 */
	public void setDrive_tag(Map<String,String> drive_tag) {
		this.drive_tag = drive_tag;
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

	/**
	 * Passing null clears the array, and a later getEmergency() returns null rather than an empty
	 * array.
	 */
	public void setEmergency(String[] emergency) {
		this.emergency = emergency;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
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

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getRepair_factory() {
		return repair_factory;
	}

	public void setRepair_factory(String repair_factory) {
		this.repair_factory = repair_factory;
	}

	public String getTotal_evaluate() {
		return total_evaluate;
	}

	public void setTotal_evaluate(String total_evaluate) {
		this.total_evaluate = total_evaluate;
	}

	public String getTotal_grade() {
		return total_grade;
	}

	public void setTotal_grade(String total_grade) {
		this.total_grade = total_grade;
	}

	public String getMonth_grade() {
		return month_grade;
	}

	public void setMonth_grade(String month_grade) {
		this.month_grade = month_grade;
	}

	public String getMonth_evaluate() {
		return month_evaluate;
	}

	public void setMonth_evaluate(String month_evaluate) {
		this.month_evaluate = month_evaluate;
	}

	public String getLocal_diagnose() {
		return local_diagnose;
	}

	public void setLocal_diagnose(String local_diagnose) {
		this.local_diagnose = local_diagnose;
	}

	public String getRemote_diagnose() {
		return remote_diagnose;
	}

	public void setRemote_diagnose(String remote_diagnose) {
		this.remote_diagnose = remote_diagnose;
	}

	public String getLocal_diagnose_month() {
		return local_diagnose_month;
	}

	public void setLocal_diagnose_month(String local_diagnose_month) {
		this.local_diagnose_month = local_diagnose_month;
	}

	public String getRemote_diagnose_month() {
		return remote_diagnose_month;
	}

	public void setRemote_diagnose_month(String remote_diagnose_month) {
		this.remote_diagnose_month = remote_diagnose_month;
	}

	public ArrayList<UserFace> getPhoto_album() {
		return photo_album;
	}

	/**
	 * The list is stored as given with no copy; passing null makes getPhoto_album() return null.
	 */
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

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getDrive_lable() {
		return drive_lable;
	}

	public void setDrive_lable(String drive_lable) {
		this.drive_lable = drive_lable;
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

	public String getDriving_age() {
		return driving_age;
	}

	public void setDriving_age(String driving_age) {
		this.driving_age = driving_age;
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

	public ArrayList<String> getCar_series_name() {
		return car_series_name;
	}

	/**
	 * Stores the given list as is, so a caller that keeps adding to it after this call changes the
	 * stored series names.
	 */
	public void setCar_series_name(ArrayList<String> car_series_name) {
		this.car_series_name = car_series_name;
	}

	public String getRegionDescription() {
		return regionDescription;
	}

	public void setRegionDescription(String regionDescription) {
		this.regionDescription = regionDescription;
	}
}
