package com.renvenix.technician.golo3.business.forum.model;

/**
 * Server data filled from its JSON fields.
 */
public class ForumAttitudeInfo {

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
