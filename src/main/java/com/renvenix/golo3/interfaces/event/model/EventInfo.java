/*
 * Holds one event record. It has strings such as subject, label, addr and description, long start
 * and end dates, a cycle window, and int fields such as cat, type and state. It has lat, lon,
 * des_lat and des_lon kept as strings, and lists of EventCommentInfo, of EventUserInfo (userList
 * and carInfos), of applied user ids and of logs. EventListInfo keys such records by string.
 * Setters keep the reference they are given and getters return it, so collections are shared with
 * the caller, not copied.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class EventInfo implements Serializable {
	/**
	 * images is a list of string lists; this class puts no rule on the inner lists.
	 */
	private List<List<String>> images;
	private String id;
	private String subject;
	private String label;
	private String addr;
	private String group_name;
	private String description;
	/**
	 * end_date and start_date are primitive longs, so an unset date reads 0, and nothing here
	 * checks that start_date comes before end_date.
	 */
	private long end_date;
	private long start_date;
	/**
	 * cycle_start is a boxed Long and stays null when unset, while cycle_end is a primitive long
	 * that reads 0. A caller that unboxes getCycle_start() into a long throws NullPointerException
	 * when it is null.
	 */
	private Long cycle_start;
	private long cycle_end;
	/**
	 * cat is a primitive int and reads 0 when unset; this class gives its values no meaning.
	 */
	private int cat;
	private List<EventCommentInfo> comments;
	/**
	 * userList and carInfos both hold EventUserInfo, so one type serves both lists.
	 */
	private List<EventUserInfo> userList;
	/**
	 * appliedUserIds and appliedMap are stored apart, and nothing here keeps their ids in step.
	 */
	private List<String> appliedUserIds;
	/**
	 * eventLogs has the same list-of-lists shape as images.
	 */
	private List<List<String>> eventLogs;
	private List<EventUserInfo> carInfos;
	private List<String> shared_car_ids;
	/**
	 * car_num is stored as given and is not checked against the size of carInfos or
	 * shared_car_ids.
	 */
	private int car_num;
	private String gid;
	/**
	 * lat, lon, des_lat and des_lon are kept as text; this class does no number parsing and no
	 * range check.
	 */
	private String lat;
	private String lon;
	private String des_lat;
	private String des_lon;
	private String uid;
	private long created;
	/**
	 * type, state, applied, visit and replys are primitive ints and read 0 when never set, so a 0
	 * cannot be told apart from a missing value.
	 */
	private int type;
	private String limit;
	private int state;
	/**
	 * state_code is a String beside the int state, and nothing here derives one from the other.
	 */
	private String state_code;
	private int applied;
	private int visit;
	private int replys;
	private String city_no;
	/**
	 * open_range and need_car are ints as well and default to 0.
	 */
	private int open_range;
	private int need_car;
	private String car_no;
	private String dis;
	private String classify;
	private String chat_id;
	/**
	 * appliedMap maps String to String; whatever map the caller passes in is kept as that same
	 * object.
	 */
	private Map<String,String> appliedMap;

	public List<List<String>> getImages() {
		return images;
	}

	public void setImages(List<List<String>> images) {
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEnd_date() {
		return end_date;
	}

	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}

	public long getStart_date() {
		return start_date;
	}

	public void setStart_date(long start_date) {
		this.start_date = start_date;
	}

	public Long getCycle_start() {
		return cycle_start;
	}

	public void setCycle_start(Long cycle_start) {
		this.cycle_start = cycle_start;
	}

	public long getCycle_end() {
		return cycle_end;
	}

	public void setCycle_end(long cycle_end) {
		this.cycle_end = cycle_end;
	}

	public int getCat() {
		return cat;
	}

	public void setCat(int cat) {
		this.cat = cat;
	}

	public List<EventCommentInfo> getComments() {
		return comments;
	}

	public void setComments(List<EventCommentInfo> comments) {
		this.comments = comments;
	}

	public List<EventUserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<EventUserInfo> userList) {
		this.userList = userList;
	}

	public List<String> getAppliedUserIds() {
		return appliedUserIds;
	}

	public void setAppliedUserIds(List<String> appliedUserIds) {
		this.appliedUserIds = appliedUserIds;
	}

	public List<List<String>> getEventLogs() {
		return eventLogs;
	}

	public void setEventLogs(List<List<String>> eventLogs) {
		this.eventLogs = eventLogs;
	}

	public List<EventUserInfo> getCarInfos() {
		return carInfos;
	}

	public void setCarInfos(List<EventUserInfo> carInfos) {
		this.carInfos = carInfos;
	}

	public List<String> getShared_car_ids() {
		return shared_car_ids;
	}

	public void setShared_car_ids(List<String> shared_car_ids) {
		this.shared_car_ids = shared_car_ids;
	}

	public int getCar_num() {
		return car_num;
	}

	public void setCar_num(int car_num) {
		this.car_num = car_num;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getDes_lat() {
		return des_lat;
	}

	public void setDes_lat(String des_lat) {
		this.des_lat = des_lat;
	}

	public String getDes_lon() {
		return des_lon;
	}

	public void setDes_lon(String des_lon) {
		this.des_lon = des_lon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getState_code() {
		return state_code;
	}

	public void setState_code(String state_code) {
		this.state_code = state_code;
	}

	public int getApplied() {
		return applied;
	}

	public void setApplied(int applied) {
		this.applied = applied;
	}

	public int getVisit() {
		return visit;
	}

	public void setVisit(int visit) {
		this.visit = visit;
	}

	public int getReplys() {
		return replys;
	}

	public void setReplys(int replys) {
		this.replys = replys;
	}

	public String getCity_no() {
		return city_no;
	}

	public void setCity_no(String city_no) {
		this.city_no = city_no;
	}

	public int getOpen_range() {
		return open_range;
	}

	public void setOpen_range(int open_range) {
		this.open_range = open_range;
	}

	public int getNeed_car() {
		return need_car;
	}

	public void setNeed_car(int need_car) {
		this.need_car = need_car;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public Map<String,String> getAppliedMap() {
		return appliedMap;
	}

	public void setAppliedMap(Map<String,String> appliedMap) {
		this.appliedMap = appliedMap;
	}
}
