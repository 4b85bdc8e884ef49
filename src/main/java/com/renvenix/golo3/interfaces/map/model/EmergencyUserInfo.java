package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class EmergencyUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;
	private int appraise;
	private String carLogo;
	private long created;
	private String dis;
	private String emergency_id;
	private String grab_count;
	private String grab_status;
	private String mobile;
	private String money;
	private String nick_name;
	private String order_id;
	private String role;
	private String sex;
	private String signature;
	private String status;
	private String tag;
	private String userFace;
	private String user_id;

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public int getAppraise() { return appraise; }

	public void setAppraise(int appraise) { this.appraise = appraise; }

	public String getCarLogo() { return carLogo; }

	public void setCarLogo(String carLogo) { this.carLogo = carLogo; }

	public long getCreated() { return created; }

	public void setCreated(long created) { this.created = created; }

	public String getDis() { return dis; }

	public void setDis(String dis) { this.dis = dis; }

	public String getEmergency_id() { return emergency_id; }

	public void setEmergency_id(String emergency_id) { this.emergency_id = emergency_id; }

	public String getGrab_count() { return grab_count; }

	public void setGrab_count(String grab_count) { this.grab_count = grab_count; }

	public String getGrab_status() { return grab_status; }

	public void setGrab_status(String grab_status) { this.grab_status = grab_status; }

	public String getMobile() { return mobile; }

	public void setMobile(String mobile) { this.mobile = mobile; }

	public String getMoney() { return money; }

	public void setMoney(String money) { this.money = money; }

	public String getNick_name() { return nick_name; }

	public void setNick_name(String nick_name) { this.nick_name = nick_name; }

	public String getOrder_id() { return order_id; }

	public void setOrder_id(String order_id) { this.order_id = order_id; }

	public String getRole() { return role; }

	public void setRole(String role) { this.role = role; }

	public String getSex() { return sex; }

	public void setSex(String sex) { this.sex = sex; }

	public String getSignature() { return signature; }

	public void setSignature(String signature) { this.signature = signature; }

	public String getStatus() { return status; }

	public void setStatus(String status) { this.status = status; }

	public String getTag() { return tag; }

	public void setTag(String tag) { this.tag = tag; }

	public String getUserFace() { return userFace; }

	public void setUserFace(String userFace) { this.userFace = userFace; }

	public String getUser_id() { return user_id; }

	public void setUser_id(String user_id) { this.user_id = user_id; }

}
