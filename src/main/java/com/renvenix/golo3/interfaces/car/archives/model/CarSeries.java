/*
 * Describes a car series that may hold child series in subList, forming a tree of the same type.
 * Every field has a getter and setter, and none is checked.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class CarSeries implements Serializable {
	private String autoCode;
	private String carSeriesId;
	private String carSeriesName;
	/**
	 * isHot and isAbroad are ints that read 0 when unset.
	 */
	private int isHot;
	private int isAbroad;
	/**
	 * Null when there are no children, so a walk over the tree must check it at each level.
	 */
	private List<CarSeries> subList;
	private String sortKey;
	private String pinying;

	public String getAutoCode() {
		return autoCode;
	}

	public void setAutoCode(String autoCode) {
		this.autoCode = autoCode;
	}

	public String getCarSeriesId() {
		return carSeriesId;
	}

	public void setCarSeriesId(String carSeriesId) {
		this.carSeriesId = carSeriesId;
	}

	public String getCarSeriesName() {
		return carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsAbroad() {
		return isAbroad;
	}

	public void setIsAbroad(int isAbroad) {
		this.isAbroad = isAbroad;
	}

	public List<CarSeries> getSubList() {
		return subList;
	}

	public void setSubList(List<CarSeries> subList) {
		this.subList = subList;
	}

	/**
	 * Overload of the setter above: Java picks it for arguments typed as ArrayList and the List
	 * version otherwise, and both store into the same field.
	 */
	public void setSubList(ArrayList<CarSeries> subList) {
		this.subList = subList;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getPinying() {
		return pinying;
	}

	public void setPinying(String pinying) {
		this.pinying = pinying;
	}
}
