/*
 * Holds seven read-only string settings, golo_news, weather, limit_line, fee, festival, road and
 * flow, with getters only, so none can be changed through this class.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class SubscriptionEntity implements Serializable {
	/**
	 * Each value comes back as the stored text, or null when unset.
	 */
	private String golo_news;
	private String weather;
	private String limit_line;
	private String fee;
	private String festival;
	private String road;
	private String flow;

	public String getGolo_news() {
		return golo_news;
	}

	public String getWeather() {
		return weather;
	}

	public String getLimit_line() {
		return limit_line;
	}

	public String getFee() {
		return fee;
	}

	public String getFestival() {
		return festival;
	}

	public String getRoad() {
		return road;
	}

	public String getFlow() {
		return flow;
	}
}
