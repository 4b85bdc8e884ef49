/*
 * Holds a shared post's title, content and type as strings, and its images as a list of string
 * lists.
 */
package com.renvenix.technician.golo3.business.forum.model;

import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ForumSharedInfo {

	private String title;
	private String content;
	private String type;
	private List<List<String>> image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * setImage keeps the list passed in and getImage returns that same list, so changes a caller
	 * makes to it show up here.
	 */
	public List<List<String>> getImage() {
		return image;
	}

	public void setImage(List<List<String>> image) {
		this.image = image;
	}
}
