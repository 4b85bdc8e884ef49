/*
 * Holds one forum search hit: text fields as String and counts and ids as boxed Integer, each with
 * a setter and only some with getters. The class only stores what it is given.
 */
package com.renvenix.technician.golo3.business.forum.model;

/**
 * Server data filled from its JSON fields.
 */
public class ForumSearchInfo {

	/**
	 * These are Integer rather than int, so a field that was never set reads as null, not 0; a
	 * caller unboxing getTid, getAttachment, getReplies or getDisplayorder into an int must check
	 * for null first, or it gets a NullPointerException.
	 */
	private Integer tid;
	private Integer fid;
	private String subject;
	private String author;
	private Integer authorid;
	/**
	 * dateline and lastpost stay as the text they were given; no date parsing happens here.
	 */
	private String dateline;
	private String lastpost;
	private String lastposter;
	private Integer views;
	private Integer heats;
	private Integer attachment;
	private Integer stickreply;
	/**
	 * bgcolor is kept as a string and is not turned into a color value here.
	 */
	private String bgcolor;
	private Integer comments;
	private Integer digest;
	private Integer status;
	private Integer replies;
	private Integer displayorder;
	private Integer todayreplys;

	public Integer getTid() {
		return tid;
	}

	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(Integer authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setViews(Integer views) {
		this.views = views;
	}

	public void setHeats(Integer heats) {
		this.heats = heats;
	}

	public Integer getAttachment() {
		return attachment;
	}

	public void setAttachment(Integer attachment) {
		this.attachment = attachment;
	}

	public void setStickreply(Integer stickreply) {
		this.stickreply = stickreply;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public void setDigest(Integer digest) {
		this.digest = digest;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getReplies() {
		return replies;
	}

	public void setReplies(Integer replies) {
		this.replies = replies;
	}

	public Integer getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(Integer displayorder) {
		this.displayorder = displayorder;
	}

	public void setTodayreplys(Integer todayreplys) {
		this.todayreplys = todayreplys;
	}
}
