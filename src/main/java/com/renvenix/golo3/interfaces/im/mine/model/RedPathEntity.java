/*
 * Holds ten read-only strings, from, destination, start and end times, trip_id, sn and target
 * alongside amount, trade_title and img_url, with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedPathEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String from;
	private String destination;
	/**
	 * The start and end times are plain strings and there is no created field; nothing here parses
	 * the times or checks their order.
	 */
	private String strStartTime;
	private String strEndTime;
	private String img_url;
	private String trip_id;
	private String sn;
	private String target;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getFrom() {
		return from;
	}

	public String getDestination() {
		return destination;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTrip_id() {
		return trip_id;
	}

	public String getSn() {
		return sn;
	}

	public String getTarget() {
		return target;
	}
}
