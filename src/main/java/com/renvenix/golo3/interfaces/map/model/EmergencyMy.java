/*
 * Holds one request record: the poster's profile fields, location and address, text, voice and
 * picture content, money and currency, status ints, and the responders in grabUsers. Each field
 * has a one-line getter and setter with no checks, and setters keep the references they receive.
 * Nested parts reuse other model types: EmergencyMyCarInfo, EmyConfiguration, EmergencyUserInfo,
 * Receiver and NewSetAppraise. Because nothing here ties related fields together, keeping pairs
 * such as grabUsers and grab_num, or configuration and confString, consistent is up to the code
 * that fills and reads the object.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;

import java.io.Serializable;
import java.util.List;

public class EmergencyMy implements Serializable {

	/**
	 * The serialVersionUID is fixed at 1L, so adding a field stays compatible with older
	 * serialized copies, but changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;
	private String addr;
	private String can_rob;
	/**
	 * Nested car details; null whenever they were not supplied.
	 */
	private EmergencyMyCarInfo car_info;
	private String car_logo;
	/**
	 * configuration (a list) and confString (a string) are separate fields; neither is built from
	 * the other here.
	 */
	private List<EmyConfiguration> configuration;
	private String content;
	private String dis;
	/**
	 * end_status, is_grab, status and total are ints, so an unset value reads as 0.
	 */
	private int end_status;
	private String faceUrl;
	private String fileName;
	private String fileUrl;
	/**
	 * grabUsers and grab_num are stored independently, so the string count need not match the list
	 * size.
	 */
	private List<EmergencyUserInfo> grabUsers;
	private String grab_num;
	private String id;
	private int is_grab;
	/**
	 * lat and lon are boxed Doubles and may be null, so unboxing them into double throws
	 * NullPointerException.
	 */
	private Double lat;
	private Double lon;
	/**
	 * Accessor names copy the field names exactly, including moblie and rolse, so renaming a field
	 * means renaming its getter and setter together.
	 */
	private String moblie;
	/**
	 * money and currency are both plain strings with no pairing or format rule applied here.
	 */
	private String money;
	private String nick_name;
	/**
	 * A list of string lists; no inner length or content is required, and inner lists may be
	 * empty.
	 */
	private List<List<String>> pictures;
	private Receiver receiver;
	private String reg_zone;
	private NewSetAppraise reviews;
	private String set_face_time;
	private String sex;
	private int status;
	private String tag;
	/**
	 * time is a primitive long that defaults to 0 when unset.
	 */
	private long time;
	private String user_id;
	private String voice;
	private String voiceLong;
	private String confString;
	private String currency;
	private String orderId;
	private String rolse;
	private int total;

	public String getAddr() { return addr; }

	public void setAddr(String addr) { this.addr = addr; }

	public String getCan_rob() { return can_rob; }

	public void setCan_rob(String can_rob) { this.can_rob = can_rob; }

	public EmergencyMyCarInfo getCar_info() { return car_info; }

	public void setCar_info(EmergencyMyCarInfo car_info) { this.car_info = car_info; }

	public String getCar_logo() { return car_logo; }

	public void setCar_logo(String car_logo) { this.car_logo = car_logo; }

	public List<EmyConfiguration> getConfiguration() { return configuration; }

	public void setConfiguration(List<EmyConfiguration> configuration) { this.configuration = configuration; }

	public String getContent() { return content; }

	public void setContent(String content) { this.content = content; }

	public String getDis() { return dis; }

	public void setDis(String dis) { this.dis = dis; }

	public int getEnd_status() { return end_status; }

	public void setEnd_status(int end_status) { this.end_status = end_status; }

	public String getFaceUrl() { return faceUrl; }

	public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }

	public String getFileName() { return fileName; }

	public void setFileName(String fileName) { this.fileName = fileName; }

	public String getFileUrl() { return fileUrl; }

	public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

	public List<EmergencyUserInfo> getGrabUsers() { return grabUsers; }

	public void setGrabUsers(List<EmergencyUserInfo> grabUsers) { this.grabUsers = grabUsers; }

	public String getGrab_num() { return grab_num; }

	public void setGrab_num(String grab_num) { this.grab_num = grab_num; }

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public int getIs_grab() { return is_grab; }

	public void setIs_grab(int is_grab) { this.is_grab = is_grab; }

	public Double getLat() { return lat; }

	public void setLat(Double lat) { this.lat = lat; }

	public Double getLon() { return lon; }

	public void setLon(Double lon) { this.lon = lon; }

	public String getMoblie() { return moblie; }

	public void setMoblie(String moblie) { this.moblie = moblie; }

	public String getMoney() { return money; }

	public void setMoney(String money) { this.money = money; }

	public String getNick_name() { return nick_name; }

	public void setNick_name(String nick_name) { this.nick_name = nick_name; }

	public List<List<String>> getPictures() { return pictures; }

	public void setPictures(List<List<String>> pictures) { this.pictures = pictures; }

	public Receiver getReceiver() { return receiver; }

	public void setReceiver(Receiver receiver) { this.receiver = receiver; }

	public String getReg_zone() { return reg_zone; }

	public void setReg_zone(String reg_zone) { this.reg_zone = reg_zone; }

	public NewSetAppraise getReviews() { return reviews; }

	public void setReviews(NewSetAppraise reviews) { this.reviews = reviews; }

	public String getSet_face_time() { return set_face_time; }

	public void setSet_face_time(String set_face_time) { this.set_face_time = set_face_time; }

	public String getSex() { return sex; }

	public void setSex(String sex) { this.sex = sex; }

	public int getStatus() { return status; }

	public void setStatus(int status) { this.status = status; }

	public String getTag() { return tag; }

	public void setTag(String tag) { this.tag = tag; }

	public long getTime() { return time; }

	public void setTime(long time) { this.time = time; }

	public String getUser_id() { return user_id; }

	public void setUser_id(String user_id) { this.user_id = user_id; }

	public String getVoice() { return voice; }

	public void setVoice(String voice) { this.voice = voice; }

	public String getVoiceLong() { return voiceLong; }

	public void setVoiceLong(String voiceLong) { this.voiceLong = voiceLong; }

	public String getConfString() { return confString; }

	public void setConfString(String confString) { this.confString = confString; }

	public String getCurrency() { return currency; }

	public void setCurrency(String currency) { this.currency = currency; }

	public String getOrderId() { return orderId; }

	public void setOrderId(String orderId) { this.orderId = orderId; }

	public String getRolse() { return rolse; }

	public void setRolse(String rolse) { this.rolse = rolse; }

	public int getTotal() { return total; }

	public void setTotal(int total) { this.total = total; }

}
