/*
 * Mutable record pairing an address, a tag and string coordinates with a count, the paging values
 * page_count and page_no, and lists of trip_ids and records.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class LiftFootOfenGoInfo implements Serializable {
	private String address;
	/**
	 * count, page_count and page_no are strings, so callers must parse them and handle null or
	 * non-numeric text themselves.
	 */
	private String count;
	private String tag;
	private String latitude;
	private String longitude;
	private String page_count;
	private String page_no;
	/**
	 * Both list setters store the given list itself rather than a copy, and serializing this
	 * object writes every element, so each must be Serializable at runtime.
	 */
	private List<String> trip_ids;
	private List<RecordInfo> records;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	public List<String> getTrip_ids() {
		return trip_ids;
	}

	public void setTrip_ids(List<String> trip_ids) {
		this.trip_ids = trip_ids;
	}

	public List<RecordInfo> getRecords() {
		return records;
	}

	public void setRecords(List<RecordInfo> records) {
		this.records = records;
	}
}
