/*
 * Holds one contact as filled from the server's JSON and derives two things from it: a
 * RosterEntity and a sort key. getRoster returns a roster given through setRoster; otherwise, when
 * contactId is set, it builds a new one from this contact's fields, and otherwise it returns null.
 * The sort key is computed once and cached in sortKey. setNick_name and setRename clear that cache
 * so the next getSortKey recomputes it, and getRoster reads the key through getSortKey so a built
 * row gets the same value.
 */
package com.renvenix.golo3.interfaces.im.friends.model;

import com.renvenix.golo3.map.manager.MapTools;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ContactEntity implements Serializable {
	private String notify;
	private String refuse;
	private String top;
	private String face_url;
	private String face_large;
	private String series_name;
	private Long id;
	private String contactId;
	private String roles;
	private String logo;
	private String country;
	private String province;
	private String city;
	private String updateStamp;
	private RosterEntity roster;
	private String user_name;
	private String nick_name;
	private String rename;
	private String signature;
	private String sex;
	private String email;
	private String mobile;
	private String face_drive;
	private String series;
	private String r_type;
	private String public_id;
	private String public_name;
	private String reg_zone;
	private String face_ver;
	private String car_logo_url;
	private boolean checked;
	private String loginDate;
	private int friends_manage_type;
	/**
	 * Cache of the derived key; null means not yet computed, and only the nick_name and rename
	 * setters clear it.
	 */
	private String sortKey;
	/**
	 * Has a getter but no setter, so only JSON filling can give it a value.
	 */
	private String regionDescription;

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_large() {
		return face_large;
	}

	public void setFace_large(String face_large) {
		this.face_large = face_large;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getUpdateStamp() {
		return updateStamp;
	}

	public void setUpdateStamp(String updateStamp) {
		this.updateStamp = updateStamp;
	}

	/** The roster row of this contact (its names, face, settings); made from this contact's fields when not set. */
	public RosterEntity getRoster() {
		// A roster set through setRoster wins even if this contact's fields later change; with
		// neither a roster nor a contactId the method returns null.
		if (roster == null && contactId != null) {
			// contactId becomes the row's user_id. The built row is not stored in roster, so every
			// call makes a new object and edits to it are not kept here.
			RosterEntity r = new RosterEntity(contactId, r_type);
			// type is fixed to "single" whatever r_type holds.
			r.setType("single");
			r.setNick_name(nick_name);
			r.setUser_name(user_name);
			r.setRename(rename);
			r.setSignature(signature);
			r.setSex(sex);
			r.setEmail(email);
			r.setMobile(mobile);
			r.setFace_url(face_url);
			r.setFace_large(face_large);
			r.setFace_drive(face_drive);
			// These three overwrite RosterEntity's defaults of "0", "1" and "0", so a contact
			// whose JSON lacked them gives a row with null there.
			r.setTop(top);
			r.setNotify(notify);
			r.setRefuse(refuse);
			r.setSeries(series);
			r.setSeries_name(series_name);
			r.setCar_logo_url(car_logo_url);
			r.setPublic_id(public_id);
			r.setPublic_name(public_name);
			r.setReg_zone(reg_zone);
			r.setFace_ver(face_ver);
			// id, roles, roster_roles, face_path, logo, region and login data are not copied, so
			// the built row lacks them. Calling getSortKey here also fills the sortKey cache.
			r.setSort_key(getSortKey());
			return r;
		}
		return roster;
	}

	public void setRoster(RosterEntity roster) {
		this.roster = roster;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
		// Clearing sortKey is needed because the key may come from nick_name; without it
		// getSortKey would keep the old letter.
		this.sortKey = null;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
		// rename takes precedence over nick_name for the key, so changing it must clear the cache
		// too.
		this.sortKey = null;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFace_drive() {
		return face_drive;
	}

	public void setFace_drive(String face_drive) {
		this.face_drive = face_drive;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getR_type() {
		return r_type;
	}

	public void setR_type(String r_type) {
		this.r_type = r_type;
	}

	public String getPublic_id() {
		return public_id;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	public String getPublic_name() {
		return public_name;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getCar_logo_url() {
		return car_logo_url;
	}

	public void setCar_logo_url(String car_logo_url) {
		this.car_logo_url = car_logo_url;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public int getFriends_manage_type() {
		return friends_manage_type;
	}

	public void setFriends_manage_type(int friends_manage_type) {
		this.friends_manage_type = friends_manage_type;
	}

	/** First letter (A-Z, else "#") of the shown name: the memo name, else the nickname. */
	public String getSortKey() {
		if (sortKey == null) {
			// An empty rename counts as absent. For example, rename "" with nick_name "Tom" picks
			// "Tom", while rename "Boss" with nick_name "Tom" picks "Boss".
			String name = rename != null && rename.length() > 0 ? rename : nick_name;
			// With both names null or empty the key is "#" and MapTools is not called. Otherwise
			// the chosen name goes to MapTools.getSortKey and its result is cached as is; if that
			// result is null, the next call computes it again.
			sortKey = name == null || name.length() == 0 ? "#" : MapTools.getSortKey(name);
		}
		return sortKey;
	}

	public String getRegionDescription() {
		return regionDescription;
	}

	public ContactEntity() {
	}

	/**
	 * Sets only contactId, which is enough for getRoster to build a row, though every copied field
	 * is then null.
	 */
	public ContactEntity(String contactId) {
		this.contactId = contactId;
	}

	private String face_path;
	private String roster_roles;

	public String getFace_path() {
		return face_path;
	}

	public void setFace_path(String face_path) {
		this.face_path = face_path;
	}

	public String getRoster_roles() {
		return roster_roles;
	}

	public void setRoster_roles(String roster_roles) {
		this.roster_roles = roster_roles;
	}
}
