/*
 * Holds one saved favorite. It has shared string fields (type, id, farvTime, text, remark, code,
 * flag) and one slot per kind of content. The single-object slots are for user, card, path, video,
 * event, post, report item, business, order detail and goods, and the list slots are for
 * locations, voices, images and files. Nothing here ties type to the slot that is filled, so any
 * number of slots may be set at once. formatCommt reads the shared fields from JSON, and
 * getRemarkPath renders a FavPath as tagged text.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class FavorParent implements Serializable {
	/**
	 * type, code and flag are free strings, and this class checks none of their values.
	 */
	private String type;
	private FavUser favUser;
	private com.renvenix.golo3.interfaces.favorite.model.report.ReportItem reportItem;
	private String id;
	/**
	 * farvTime is set by formatCommt from the entry's created value and stays as text.
	 */
	private String farvTime;
	private String text;
	private FavCard favCard;
	/**
	 * The four list slots stay null until they are set; there are no empty-list defaults.
	 */
	private List<FavLocation> favLocations;
	private List<FavVoice> favVoice;
	private List<FavImage> favImage;
	private FavPath favPath;
	private List<FavFile> favFile;
	private String remark;
	private com.renvenix.golo3.interfaces.o2o.model.BusinessBean businessBean;
	private com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean orderDetailBean;
	private FavVideo favVideo;
	private com.renvenix.golo3.interfaces.event.model.EventInfo eventInfo;
	private String code;
	private String flag;
	private com.renvenix.golo3.interfaces.o2o.model.Goods goods;
	private com.renvenix.golo3.interfaces.event.model.Posts postInfo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FavUser getFavUser() {
		return favUser;
	}

	public void setFavUser(FavUser favUser) {
		this.favUser = favUser;
	}

	public com.renvenix.golo3.interfaces.favorite.model.report.ReportItem getReportItem() {
		return reportItem;
	}

	public void setReportItem(com.renvenix.golo3.interfaces.favorite.model.report.ReportItem reportItem) {
		this.reportItem = reportItem;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFarvTime() {
		return farvTime;
	}

	public void setFarvTime(String farvTime) {
		this.farvTime = farvTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public FavCard getFavCard() {
		return favCard;
	}

	public void setFavCard(FavCard favCard) {
		this.favCard = favCard;
	}

	public List<FavLocation> getFavLocations() {
		return favLocations;
	}

	public void setFavLocations(List<FavLocation> favLocations) {
		this.favLocations = favLocations;
	}

	/**
	 * Either overload stores the same reference. Java picks this one when the argument's declared
	 * type is ArrayList, and the result is the same.
	 */
	public void setFavLocations(ArrayList<FavLocation> favLocations) {
		this.favLocations = favLocations;
	}

	public List<FavVoice> getFavVoice() {
		return favVoice;
	}

	public void setFavVoice(List<FavVoice> favVoice) {
		this.favVoice = favVoice;
	}

	public void setFavVoice(ArrayList<FavVoice> favVoice) {
		this.favVoice = favVoice;
	}

	public List<FavImage> getFavImage() {
		return favImage;
	}

	public void setFavImage(List<FavImage> favImage) {
		this.favImage = favImage;
	}

	public FavPath getFavPath() {
		return favPath;
	}

	public void setFavPath(FavPath favPath) {
		this.favPath = favPath;
	}

	public List<FavFile> getFavFile() {
		return favFile;
	}

	public void setFavFile(List<FavFile> favFile) {
		this.favFile = favFile;
	}

	public void setFavFile(ArrayList<FavFile> favFile) {
		this.favFile = favFile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public com.renvenix.golo3.interfaces.o2o.model.BusinessBean getBusinessBean() {
		return businessBean;
	}

	public void setBusinessBean(com.renvenix.golo3.interfaces.o2o.model.BusinessBean businessBean) {
		this.businessBean = businessBean;
	}

	public com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean getOrderDetailBean() {
		return orderDetailBean;
	}

	public void setOrderDetailBean(com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
	}

	public FavVideo getFavVideo() {
		return favVideo;
	}

	public void setFavVideo(FavVideo favVideo) {
		this.favVideo = favVideo;
	}

	public com.renvenix.golo3.interfaces.event.model.EventInfo getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(com.renvenix.golo3.interfaces.event.model.EventInfo eventInfo) {
		this.eventInfo = eventInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public com.renvenix.golo3.interfaces.o2o.model.Goods getGoods() {
		return goods;
	}

	public void setGoods(com.renvenix.golo3.interfaces.o2o.model.Goods goods) {
		this.goods = goods;
	}

	public com.renvenix.golo3.interfaces.event.model.Posts getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(com.renvenix.golo3.interfaces.event.model.Posts postInfo) {
		this.postInfo = postInfo;
	}

	/** Fills what every favorite shares: the time saved (entry "created") and the remark (content "remark"). */
	public void formatCommt(org.json.JSONObject entry, org.json.JSONObject content) {
		// Both JSON objects must be non-null, since has is called on each of them. An absent key
		// leaves farvTime or remark as it was instead of clearing it.
		if (entry.has("created"))
			farvTime = entry.optString("created");
		// A remark that is present but not a string is stored in its string form by optString.
		if (content.has("remark"))
			remark = content.optString("remark");
	}

	/** The remark of a travel favorite: its places and times in [from], [to], [start] and [end] tags. */
	public String getRemarkPath(FavPath path) {
		// The fields are joined in a fixed from, to, start, end order. For example, start A,
		// destination B and times 8 and 9 give
		// [from]A[/from][to]B[/to][start]8[/start][end]9[/end]. A null part appears as the text
		// null, and a null path throws. The result is only returned, not stored in remark, and the
		// favPath field is not read.
		return "[from]" + path.getStartPosition() + "[/from][to]" + path.getDestination() + "[/to][start]"
				+ path.getStrStartTime() + "[/start][end]" + path.getStrEndTime() + "[/end]";
	}
}
