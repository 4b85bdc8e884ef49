/*
 * Holds an accepted reply: its id, writer, creation time, a text value named ring, and the report
 * it belongs to as a nested PostReportInfo.
 */
package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class AcceptAdviceResult implements Serializable {
	private String id;
	private String uid;
	/**
	 * Kept as text here, unlike the Long used in RepairInfo. Callers must parse it themselves.
	 */
	private String created;
	private String ring;
	/**
	 * Null until set. Nothing here checks it against this reply's own fields.
	 */
	private PostReportInfo reportInfo;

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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getRing() {
		return ring;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public PostReportInfo getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(PostReportInfo reportInfo) {
		this.reportInfo = reportInfo;
	}
}
