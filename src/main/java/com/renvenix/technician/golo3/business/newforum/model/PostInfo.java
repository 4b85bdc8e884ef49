package com.renvenix.technician.golo3.business.newforum.model;

import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class PostInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String car_brand;
	private String title;
	private String author;
	private String state;
	private String content;
	private ReportItem reportItem;
	private String reply;
	private String visit;
	private String is_best;
	private String create_time;
	private String update_time;
	private String user_id;
	private List<List<String>> image;
	private String face_img;
	private String user_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ReportItem getReportItem() {
		return reportItem;
	}

	public void setReportItem(ReportItem reportItem) {
		this.reportItem = reportItem;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getVisit() {
		return visit;
	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public String getIs_best() {
		return is_best;
	}

	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}

	public String getCreate_time() {
		return create_time;
	}

	/** The day of the row ("MM-dd", as its row shows it): the list's time title while the row is first. */
	public String getList_time_title() {
		return StringUtils.isEmpty(create_time) ? "" : DateUtil.getTimeByTimeStampMillis(Long.parseLong(create_time), "MM-dd", DateUtil.GMT8);
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public List<List<String>> getImage() {
		return image;
	}

	public void setImage(List<List<String>> image) {
		this.image = image;
	}

	public String getFace_img() {
		return face_img;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
