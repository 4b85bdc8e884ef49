/*
 * Holds one playback GPS sample. setLat and setLon must run before setPoint, which turns the
 * stored pair into the LcLatlng returned by getPoint; until setPoint is called getPoint returns
 * null.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;


public class RecordPlayGps {

	private LcLatlng point;
	private double lat;
	private double lon;
	private String time;
	private String mileID;
	private double direction;

	public double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public LcLatlng getPoint() {
		return point;
	}

	/**
	 * Reads the current lat and lon, so calling it before setting them builds LcLatlng(0, 0) from
	 * the default values.
	 */
	public void setPoint(){
		LcLatlng latlng;
		// A NaN in either value gives the point 0, 0.
		if(Double.valueOf(lat).isNaN()||Double.valueOf(lon).isNaN()){
			latlng=new LcLatlng(0,0);
		}else{
		// a latitude above 90 means lat and lon arrived swapped
		if(lat>90){
			// With lat 113.9 and lon 22.5, this builds LcLatlng(22.5, 113.9).
			latlng=new LcLatlng(lon, lat);
		}else{
			latlng=new LcLatlng(lat, lon);}
		}

		this.point = latlng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMileID() {
		return mileID;
	}

	public void setMileID(String mileID) {
		this.mileID = mileID;
	}
}
