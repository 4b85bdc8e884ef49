/*
 * Holds one historical trip track: start and end times as text and as timestamps, trip identifier,
 * status, mileage and the list of track points. Every field is a String or a List and starts as
 * null. The string constants hold the matching key names, such as "stime" and "locus". clear
 * releases the point list once the track is no longer needed.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.util.List;

public class TrackHistoryInfo {
	private String stime = null;
	private String etime = null;
	private String stimestamp = null;
	private String etimestamp = null;
	private String tripid = null;
	private String tripstatus = null;
	private String mileagevalue = null;
	/**
	 * setLatlng stores the list it is given, not a copy, so clear also empties that caller's list.
	 */
	private List<LcLatlng> latlng = null;
	
	public static final String START_TIME 			= "stime";
	public static final String END_TIME 			= "etime";
	public static final String START_STAMP_TIME 	= "stime_stamp";
	public static final String END_STAMP_TIME 		= "etime_stamp";
	public static final String TRIP_SN 				= "trip_sn";
	public static final String TRIP_STATUS 			= "trip_status";
	public static final String MILEAGE 				= "mileage";
	public static final String LOCUS 				= "locus";
	/**
	 * The point keys are "Latitude" and "Longitude", spelled out unlike the other keys.
	 */
	public static final String LAT 					= "Latitude";
	public static final String LON 					= "Longitude";
	
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getStimestamp() {
		return stimestamp;
	}
	public void setStimestamp(String stimestamp) {
		this.stimestamp = stimestamp;
	}
	public String getEtimestamp() {
		return etimestamp;
	}
	public void setEtimestamp(String etimestamp) {
		this.etimestamp = etimestamp;
	}
	public String getTripid() {
		return tripid;
	}
	public void setTripid(String tripid) {
		this.tripid = tripid;
	}
	public String getTripstatus() {
		return tripstatus;
	}
	public void setTripstatus(String tripstatus) {
		this.tripstatus = tripstatus;
	}
	public String getMileagevalue() {
		return mileagevalue;
	}
	public void setMileagevalue(String mileagevalue) {
		this.mileagevalue = mileagevalue;
	}
	public List<LcLatlng> getLatlng() {
		return latlng;
	}
	public void setLatlng(List<LcLatlng> latlng) {
		this.latlng = latlng;
	}
	
	/**
	 * Only a non-empty list is cleared and dropped; an empty list stays assigned, and null stays
	 * null.
	 */
	public void clear() {
		if(latlng != null && latlng.size() > 0) {
			latlng.clear();
			latlng = null;
		}
	}
}
