/*
 * Holds one consult or post with its text, media, place, car, quotations, comments and adoption
 * state. Most members are plain accessors. A few derive values: getList_time_title formats the
 * creation time, getCar_info joins the car map into one line, and getAcceptComments picks the
 * comments named in adopt_comment_id, which getAcceptCommentUserIds then turns into a comma list
 * of writers. These derived getters read the fields on every call and cache nothing, so setting
 * comments or adopt_comment_id changes their next result.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import com.renvenix.golo3.tools.DateUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class RepairInfo implements Serializable {
	/**
	 * Display-side values stored with the record. Nothing in this class fills or reads them.
	 */
	private ArrayList<message.provider.SpannableStringBuilderSe> sps;
	/**
	 * One field set through two setComments overloads. The getter returns the same list, so
	 * getAcceptComments and hasComment see any changes made to it.
	 */
	private List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> comments;
	/**
	 * Held and returned as given. No method here reads its arrays.
	 */
	private ArrayList<int[][]> indexs;
	private String is_solved;
	/**
	 * A comma-joined list of comment ids, read only by getAcceptComments. Null means no adopted
	 * comments.
	 */
	private String adopt_comment_id;
	private int look;
	private String id;
	private String uid;
	private String type;
	/**
	 * Boxed, so it can be null. getList_time_title checks for that before unboxing.
	 */
	private Long created;
	private String distance;
	private String content;
	/**
	 * A primitive int that reads 0 until set, as imgHeight does.
	 */
	private int imgWidth;
	private int imgHeight;
	private List<List<String>> image;
	private List<String> voice;
	private String voiceUrl;
	private String voiceLong;
	private String latitude;
	private String longitude;
	private String place;
	private String report;
	private String report_url;
	private int is_checked;
	private String is_oversea;
	private List<String> service_type;
	private String applyCount;
	private List<Quotation> quotations;
	/**
	 * Nested share data, null until set. Its JSON helpers are called only by its users, not by
	 * this class.
	 */
	private MaintenanceShared maintenanceShared;
	private String car_logo;
	private String auto_code;
	/**
	 * A LinkedHashMap, so getCar_info joins the values in insertion order. No getter returns the
	 * map itself: the getter of the same name returns the joined text.
	 */
	private LinkedHashMap<String,String> car_info;
	private String accept_quotation_id;
	private String accept_id;
	private String consult_type;
	private String reward;
	private List<com.renvenix.golo3.interfaces.o2o.model.Category> service_types;
	private String to_uid;
	private String ring;
	private List<String> location;
	private String title;
	private String city;
	private String remark;
	private String link;
	private List<String> metions;
	private String car_brand_id;
	private String pFlag;
	private String cityNo;
	/**
	 * A local file held in the record. The String fields voiceUrl and voice are separate from it.
	 */
	private java.io.File voiceFile;

	public ArrayList<message.provider.SpannableStringBuilderSe> getSps() {
		return sps;
	}

	public void setSps(ArrayList<message.provider.SpannableStringBuilderSe> sps) {
		this.sps = sps;
	}

	public List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> getComments() {
		return comments;
	}

	/**
	 * Two overloads share this name. A call with an ArrayList binds to the ArrayList version, any
	 * other List binds here, and both store into the same field.
	 */
	public void setComments(List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> comments) {
		this.comments = comments;
	}

	public void setComments(ArrayList<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> comments) {
		this.comments = comments;
	}

	public ArrayList<int[][]> getIndexs() {
		return indexs;
	}

	public void setIndexs(ArrayList<int[][]> indexs) {
		this.indexs = indexs;
	}

	public String getIs_solved() {
		return is_solved;
	}

	public void setIs_solved(String is_solved) {
		this.is_solved = is_solved;
	}

	public String getAdopt_comment_id() {
		return adopt_comment_id;
	}

	public void setAdopt_comment_id(String adopt_comment_id) {
		this.adopt_comment_id = adopt_comment_id;
	}

	public int getLook() {
		return look;
	}

	public void setLook(int look) {
		this.look = look;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getCreated() {
		return created;
	}

	/** The day of the row (as its row shows it): the list's time title while the row is first. */
	public String getList_time_title() {
		// A null created gives "" instead of letting the unboxing throw. Otherwise the formatting
		// is left wholly to DateUtil.
		return created == null ? "" : DateUtil.getShortDateForOverSeaUser(created.longValue());
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public List<List<String>> getImage() {
		return image;
	}

	public void setImage(List<List<String>> image) {
		this.image = image;
	}

	public List<String> getVoice() {
		return voice;
	}

	public void setVoice(List<String> voice) {
		this.voice = voice;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public void setVoiceLong(String voiceLong) {
		this.voiceLong = voiceLong;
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

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

	public String getIs_oversea() {
		return is_oversea;
	}

	public void setIs_oversea(String is_oversea) {
		this.is_oversea = is_oversea;
	}

	public List<String> getService_type() {
		return service_type;
	}

	public void setService_type(List<String> service_type) {
		this.service_type = service_type;
	}

	public String getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(String applyCount) {
		this.applyCount = applyCount;
	}

	public List<Quotation> getQuotations() {
		return quotations;
	}

	public void setQuotations(List<Quotation> quotations) {
		this.quotations = quotations;
	}

	public MaintenanceShared getMaintenanceShared() {
		return maintenanceShared;
	}

	public void setMaintenanceShared(MaintenanceShared maintenanceShared) {
		this.maintenanceShared = maintenanceShared;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	/** The car's brand, model, year and displacement as one line, or null when unknown. */
	public String getCar_info() {
		// Returns null only when the map was never set. An empty map, or one with only blank
		// values, gives "".
		if (car_info == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String v : car_info.values())
			if (v != null && v.trim().length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(v.trim());
		return sb.toString();
	}

	public void setCar_info(LinkedHashMap<String,String> car_info) {
		this.car_info = car_info;
	}

	public String getAccept_quotation_id() {
		return accept_quotation_id;
	}

	public void setAccept_quotation_id(String accept_quotation_id) {
		this.accept_quotation_id = accept_quotation_id;
	}

	public String getAccept_id() {
		return accept_id;
	}

	public void setAccept_id(String accept_id) {
		this.accept_id = accept_id;
	}

	public String getConsult_type() {
		return consult_type;
	}

	public void setConsult_type(String consult_type) {
		this.consult_type = consult_type;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public List<com.renvenix.golo3.interfaces.o2o.model.Category> getService_types() {
		return service_types;
	}

	public void setService_types(List<com.renvenix.golo3.interfaces.o2o.model.Category> service_types) {
		this.service_types = service_types;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getRing() {
		return ring;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public List<String> getLocation() {
		return location;
	}

	public void setLocation(List<String> location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<String> getMetions() {
		return metions;
	}

	public void setMetions(List<String> metions) {
		this.metions = metions;
	}

	public String getCar_brand_id() {
		return car_brand_id;
	}

	public void setCar_brand_id(String car_brand_id) {
		this.car_brand_id = car_brand_id;
	}

	public String getpFlag() {
		return pFlag;
	}

	public void setpFlag(String pFlag) {
		this.pFlag = pFlag;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public java.io.File getVoiceFile() {
		return voiceFile;
	}

	public void setVoiceFile(java.io.File voiceFile) {
		this.voiceFile = voiceFile;
	}

	/** The adopted comments: those whose id is among adopt_comment_id (ids joined by commas), in the comments' order. */
	public List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> getAcceptComments() {
		// Always returns a new list and never null: if adopt_comment_id or comments is null, the
		// list comes back empty.
		List<com.renvenix.golo3.interfaces.o2o.model.CommentInfo> accepted = new ArrayList<com.renvenix.golo3.interfaces.o2o.model.CommentInfo>();
		if (adopt_comment_id != null && comments != null) {
			// Ids are matched exactly, with no trimming. With adopt_comment_id "7,9" and comments
			// whose data ids are 9, 3, 7, the result is [9, 7]. The result follows the order of
			// the comments, not the order of the ids.
			List<String> ids = java.util.Arrays.asList(adopt_comment_id.split(","));
			for (com.renvenix.golo3.interfaces.o2o.model.CommentInfo comment : comments) {
				// The loop runs over comments, so an id repeated in adopt_comment_id adds nothing
				// twice. A comment that appears twice in comments is added twice.
				if (ids.contains(comment.getData_id())) {
					accepted.add(comment);
				}
			}
		}
		return accepted;
	}

	/** The writers of the adopted comments, joined by commas. */
	public String getAcceptCommentUserIds() {
		// Calls getAcceptComments again on every call. With accepted writers u1 and u2 it gives
		// "u1,u2"; with none it gives "".
		StringBuilder uids = new StringBuilder();
		for (com.renvenix.golo3.interfaces.o2o.model.CommentInfo comment : getAcceptComments()) {
			uids.append(uids.length() > 0 ? "," : "").append(comment.getUid());
		}
		return uids.toString();
	}

	/** True when the consult has comments. */
	public boolean hasComment() {
		// False for a null list and for an empty one.
		return comments != null && !comments.isEmpty();
	}
}
