/*
 * Holds one maintenance case record as plain fields with getters and setters and no validation, so
 * every setter stores whatever it gets, including null. It implements Serializable, so whole
 * instances can go through Java serialization, together with the nested reply and image objects
 * they reference.
 */
package com.renvenix.technician.golo3.business.cases.model;

import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 维修案例实体
 */
public class MaintenanceCaseInfo implements Serializable {
	/**
	 * Fixing the version at 1 keeps serialized instances readable after field changes, as long as
	 * it is not altered.
	 */
	private static final long serialVersionUID = 1L;
	private String		id;
	private String		car_logos;//cp_cases 图片
	private String		car_brand;//品牌
	private String		title;//标题
	private String		state;//0 审核未通过 1,审核通过 2:审核中
	private String		content;
	private String		description;
	/**
	 * Counts and flags such as amount, reply, visit and is_buy are kept as strings, so callers
	 * must parse them and handle null or non-numeric text.
	 */
	private String		amount;//回复数
	private String		reply;
	private String		visit;
	private String		create_time;
	private String		update_time;
	private String		user_id;
	private String		audit_user_id;
	private String		audit_user;
	private String		is_buy;
	private String		view;

	private String		my_status;
	private String		img;

	private String		author;
	private String		face_img;
	private String car_brand_name;
	/**
	 * Java serialization of this object fails on a non-null field whose type is not Serializable,
	 * so CaseReplyInfo and ImgThumbBean must stay serializable.
	 */
	private CaseReplyInfo caseReplyInfo;//维修回复实体
	/**
	 * The list assigned here is serialized along with this object, so its concrete class must also
	 * be serializable.
	 */
	private List<ImgThumbBean> imgInfoList;//多图片
	private ImgThumbBean imgBean;//单个图片
	/**
	 * case_id is stored separately from id, and nothing in this class keeps the two in step.
	 */
	private String case_id;//维修案例id
	private String pdf_url;//维修案例pdf连接地址
	private String remark;

	/**
	 * An instance whose type was never set reads as 0, the first value in the list above.
	 */
	private int type; //0:维修回复 1：发布维修 2:草搞箱
	//回复人姓名
	private String replyer_name;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPdf_url() {
		return pdf_url;
	}
	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}
	public String getCase_id() {
		return case_id;
	}
	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}
	public String getReplyer_name() {
		return replyer_name;
	}
	public void setReplyer_name(String replyer_name) {
		this.replyer_name = replyer_name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCar_brand_name() {
		return car_brand_name;
	}
	public void setCar_brand_name(String car_brand_name) {
		this.car_brand_name = car_brand_name;
	}
	
	/**
	 * The stored list reference is returned as is, so changes made by a caller show up in this
	 * object.
	 */
	public List<ImgThumbBean> getImgInfoList() {
		return imgInfoList;
	}
	public void setImgInfoList(List<ImgThumbBean> imgInfoList) {
		this.imgInfoList = imgInfoList;
	}
	/**
	 * Single-image field kept apart from imgInfoList, and neither setter updates the other.
	 */
	public ImgThumbBean getImgBean() {
		return imgBean;
	}
	public void setImgBean(ImgThumbBean imgBean) {
		this.imgBean = imgBean;
	}
	public String getFace_img() {
		return face_img;
	}
	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public String getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMy_status() {
		return my_status;
	}
	public void setMy_status(String my_status) {
		this.my_status = my_status;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public CaseReplyInfo getCaseReplyInfo() {
		return caseReplyInfo;
	}
	public void setCaseReplyInfo(CaseReplyInfo caseReplyInfo) {
		this.caseReplyInfo = caseReplyInfo;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCar_brand() {
		return car_brand;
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
	public String getState() {
		return state;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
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
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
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
	public String getAudit_user_id() {
		return audit_user_id;
	}
	public void setAudit_user_id(String audit_user_id) {
		this.audit_user_id = audit_user_id;
	}
	public String getAudit_user() {
		return audit_user;
	}
	public void setAudit_user(String audit_user) {
		this.audit_user = audit_user;
	}
	public String getView() {
		return view;
	}
	public void setView(String view) {
		this.view = view;
	}
	public String getCar_logos() {
		return car_logos;
	}
	public void setCar_logos(String car_logos) {
		this.car_logos = car_logos;
	}
}
