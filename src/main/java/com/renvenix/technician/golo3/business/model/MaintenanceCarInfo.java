package com.renvenix.technician.golo3.business.model;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceCarInfo {

	private String icon;
	private String seriesName;
	private String targetUrl;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
