/*
 * Holds one real-time GPS and vehicle sample as Strings: latitude, longitude, GPS time and speed,
 * heading, trip identifier, data speed, rpm, temperature, status, delay and system times. All
 * fields start as null and no value is parsed or range-checked here. The constants hold the key
 * names paired with the fields, and some names differ from their fields, so look up the constant
 * rather than guessing a key from a field name.
 */
package com.renvenix.golo3.interfaces.map.model;

public class TrackRealTimeGpsInfo {
	/**
	 * systimestamp and systime are two separate fields, paired with the keys "sys_time_stamp" and
	 * "sys_time".
	 */
	private String systimestamp = null;
	private String gpslat = null;
	private String gpslon = null;
	private String gpstime = null;
	private String gpsspeed = null;
	private String direction = null;
	private String tripsn = null;
	private String dataspeed = null;
	private String rpm = null;
	private String temperature = null;
	private String status = null;
	private String delaytime = null;
	private String systime = null;
	
	public static final String SYS_TIME_STAMP					 = "sys_time_stamp";
	/**
	 * LAT holds the text "lon" and LON holds "lat", so a lookup by LAT reads the key named lon;
	 * swapping either constant's value would change which key every lookup through it reads.
	 */
	public static final String LAT 								 = "lon";
	public static final String LON 								 = "lat";
	/**
	 * The key names gps_time_stamp, while its field is called gpstime.
	 */
	public static final String GPS_TIME 						 = "gps_time_stamp";
	public static final String GPS_SPEED 						 = "gps_speed";
	public static final String DIRECTION 						 = "direction";
	public static final String TRIP_SN 							 = "trip_sn";
	public static final String DATA_SPEED 						 = "data_speed";
	public static final String RPM 								 = "rpm";
	public static final String TEMPERATURE  					 = "temperature";
	public static final String STATUS 							 = "status";
	/**
	 * The key names delay_time_stamp, while its field is called delaytime.
	 */
	public static final String DELAY_TIME 						 = "delay_time_stamp";
	public static final String SYS_TIME 						 = "sys_time";
	
	
	
	/**
	 * Latitude and longitude are kept as text, so a caller must parse them before building a map
	 * point.
	 */
	public String getGpslat() {
		return gpslat;
	}
	public void setGpslat(String gpslat) {
		this.gpslat = gpslat;
	}
	public String getGpslon() {
		return gpslon;
	}
	public void setGpslon(String gpslon) {
		this.gpslon = gpslon;
	}
	public String getGpstime() {
		return gpstime;
	}
	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}
	public String getGpsspeed() {
		return gpsspeed;
	}
	public void setGpsspeed(String gpsspeed) {
		this.gpsspeed = gpsspeed;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getTripsn() {
		return tripsn;
	}
	public void setTripsn(String tripsn) {
		this.tripsn = tripsn;
	}
	public String getDataspeed() {
		return dataspeed;
	}
	public void setDataspeed(String dataspeed) {
		this.dataspeed = dataspeed;
	}
	public String getRpm() {
		return rpm;
	}
	public void setRpm(String rpm) {
		this.rpm = rpm;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDelaytime() {
		return delaytime;
	}
	public void setDelaytime(String delaytime) {
		this.delaytime = delaytime;
	}
	public String getSystime() {
		return systime;
	}
	public void setSystime(String systime) {
		this.systime = systime;
	}
	public String getSystimestamp() {
		return systimestamp;
	}
	public void setSystimestamp(String systimestamp) {
		this.systimestamp = systimestamp;
	}
}
