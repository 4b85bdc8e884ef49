/*
 * Holds the seven string fields of FavorParent's favPath slot, with plain getters and setters.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavPath implements Serializable {
	/**
	 * serial, OTripRecordUID and carnums are stored here but are not read by
	 * FavorParent.getRemarkPath.
	 */
	private String serial;
	private String OTripRecordUID;
	private String carnums;
	/**
	 * startPosition, destination, strStartTime and strEndTime are the four values that
	 * getRemarkPath wraps in tags; a null one shows up there as the text null.
	 */
	private String startPosition;
	private String destination;
	/**
	 * The times are kept as text, so nothing here checks that strStartTime comes before
	 * strEndTime.
	 */
	private String strStartTime;
	private String strEndTime;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getOTripRecordUID() {
		return OTripRecordUID;
	}

	public void setOTripRecordUID(String OTripRecordUID) {
		this.OTripRecordUID = OTripRecordUID;
	}

	public String getCarnums() {
		return carnums;
	}

	public void setCarnums(String carnums) {
		this.carnums = carnums;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}
}
