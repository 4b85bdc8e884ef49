package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyMy implements Serializable {
	private int total;
	private String confString;
	private List<EmyConfiguration> configuration;
	private List<List<String>> pictures;
	private String voiceLong;
	private String voice;
	private String fileName;
	private String fileUrl;
	private String id;
	private String user_id;
	private String nick_name;
	private String sex;
	private String dis;
	private String set_face_time;
	private String reg_zone;
	private String moblie;
	private String money;
	private long time;
	private String content;
	private EmergencyMyCarInfo car_info;
	private String car_logo;
	private String addr;
	private int status;
	private String grab_num;
	private int is_grab;
	private String faceUrl;
	private String rolse;
	private String currency;
	private Receiver receiver;
	private com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise reviews;
	private double lon;
	private double lat;
	private String can_rob;
	private String tag;
	private String orderId;
	private int end_status;
	private List<EmergencyUserInfo> grabUsers;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getConfString() {
		return confString;
	}

	public void setConfString(String confString) {
		this.confString = confString;
	}

	public List<EmyConfiguration> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(List<EmyConfiguration> configuration) {
		this.configuration = configuration;
	}

	public List<List<String>> getPictures() {
		return pictures;
	}

	public void setPictures(List<List<String>> pictures) {
		this.pictures = pictures;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public void setVoiceLong(String voiceLong) {
		this.voiceLong = voiceLong;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getSet_face_time() {
		return set_face_time;
	}

	public void setSet_face_time(String set_face_time) {
		this.set_face_time = set_face_time;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public EmergencyMyCarInfo getCar_info() {
		return car_info;
	}

	public void setCar_info(EmergencyMyCarInfo car_info) {
		this.car_info = car_info;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGrab_num() {
		return grab_num;
	}

	public void setGrab_num(String grab_num) {
		this.grab_num = grab_num;
	}

	public int getIs_grab() {
		return is_grab;
	}

	public void setIs_grab(int is_grab) {
		this.is_grab = is_grab;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getRolse() {
		return rolse;
	}

	public void setRolse(String rolse) {
		this.rolse = rolse;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	public com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise getReviews() {
		return reviews;
	}

	public void setReviews(com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise reviews) {
		this.reviews = reviews;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getCan_rob() {
		return can_rob;
	}

	public void setCan_rob(String can_rob) {
		this.can_rob = can_rob;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getEnd_status() {
		return end_status;
	}

	public void setEnd_status(int end_status) {
		this.end_status = end_status;
	}

	public List<EmergencyUserInfo> getGrabUsers() {
		return grabUsers;
	}

	public void setGrabUsers(List<EmergencyUserInfo> grabUsers) {
		this.grabUsers = grabUsers;
	}
}
