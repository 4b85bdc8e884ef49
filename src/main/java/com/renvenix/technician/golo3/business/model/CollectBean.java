package com.renvenix.technician.golo3.business.model;

import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import java.util.Map;

/**
 * Server data filled from its JSON fields.
 */
public class CollectBean {

	private String collectId;
	private String type;
	private String id;
	private String author;
	private String title;
	private String headImg;
	private Map<String, String> ext;
	private String created;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public Map<String, String> getExt() {
		return ext;
	}

	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	public String getCreated() {
		return created;
	}

	/** The day of the row ("MM-dd", as its row shows it): the list's time title while the row is first. */
	public String getList_time_title() {
		return StringUtils.isEmpty(created) ? "" : DateUtil.getTimeByTimeStampMillis(Long.parseLong(created), "MM-dd", DateUtil.GMT8);
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
