package com.renvenix.technician.golo3.business.model;

/**
 * Server data filled from its JSON fields.
 */
public class SoftUpdateInfo {

	private String id;
	private String subject;
	private String soft_desc;
	private String brand_id;
	private String version_no;
	private String publish_time;
	private String create_time;
	private String edit_time;

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSoft_desc() {
		return soft_desc;
	}

	public void setSoft_desc(String soft_desc) {
		this.soft_desc = soft_desc;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setEdit_time(String edit_time) {
		this.edit_time = edit_time;
	}
}
