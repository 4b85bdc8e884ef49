/*
 * Describes one navigation request for MapUri.startMapUri: start and end points, start and end
 * addresses, and travel mode. The other fields are carried along with it. Both point fields are
 * Serializable LcLatlng objects, so the object can be serialized whole.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

public class MapUriDescriptionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String serialNo;
	/**
	 * Used as the destination when it is non-null and not marked isError; eAddress is used
	 * otherwise.
	 */
	private LcLatlng ePoint;
	private String sAddress;
	/**
	 * Used as the origin when valid; sAddress is the fallback, and the origin is left out if both
	 * are missing.
	 */
	private LcLatlng sPoint;
	private String cityName;
	private String lineType;
	/**
	 * Copied as is into the travelmode parameter; null becomes "driving".
	 */
	private String mode;
	private String src;
	private String eAddress;

	public String getSerialNo() { return serialNo; }

	public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

	public LcLatlng getePoint() { return ePoint; }

	public void setePoint(LcLatlng ePoint) { this.ePoint = ePoint; }

	public String getsAddress() { return sAddress; }

	public void setsAddress(String sAddress) { this.sAddress = sAddress; }

	public LcLatlng getsPoint() { return sPoint; }

	public void setsPoint(LcLatlng sPoint) { this.sPoint = sPoint; }

	public String getCityName() { return cityName; }

	public void setCityName(String cityName) { this.cityName = cityName; }

	public String getLineType() { return lineType; }

	public void setLineType(String lineType) { this.lineType = lineType; }

	public String getMode() { return mode; }

	public void setMode(String mode) { this.mode = mode; }

	public String getSrc() { return src; }

	public void setSrc(String src) { this.src = src; }

	public String geteAddress() { return eAddress; }

	public void seteAddress(String eAddress) { this.eAddress = eAddress; }

}
