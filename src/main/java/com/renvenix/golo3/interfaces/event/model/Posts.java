package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Posts implements Serializable {
	public String subject;
	public String tid;
	public String dateline;
	public String replies;
	public String curReplies;
	public String authorid;
	public String face_url;
	public String code;
	public String pid;
	public String attachments;
	public String message;
	public String fid;
	public String author;
	public String first;
	public String displayorder;
	public String attachment;
	private String url;

	public String getUrl() {
		return url;
	}
}
