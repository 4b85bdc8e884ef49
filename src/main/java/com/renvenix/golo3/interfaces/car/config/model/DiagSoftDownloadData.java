/*
 * Holds a download url, a version string in the field vision_no, and a remark. All three are
 * strings kept as given, and nothing checks that url is well formed.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class DiagSoftDownloadData implements Serializable {
	private String url;
	private String vision_no;
	private String remark;

	public String getUrl() {
		return url;
	}

	public String getVision_no() {
		return vision_no;
	}

	public String getRemark() {
		return remark;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVision_no(String vision_no) {
		this.vision_no = vision_no;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
