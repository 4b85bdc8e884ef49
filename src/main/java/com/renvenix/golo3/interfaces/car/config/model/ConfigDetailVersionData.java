/*
 * Holds a version number, a detail id and an upload time, all as strings.
 * ConnectorManagerInterface.getDownloadBINDetailVersionId decodes its reply into this class, and
 * the detail id has the same form as the value that downloadConnectorBIN accepts.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ConfigDetailVersionData implements Serializable {
	private String versionNo;
	private String versionDetailId;
	private String uploadTime;

	public String getVersionNo() {
		return versionNo;
	}

	public String getVersionDetailId() {
		return versionDetailId;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public void setVersionDetailId(String versionDetailId) {
		this.versionDetailId = versionDetailId;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
}
