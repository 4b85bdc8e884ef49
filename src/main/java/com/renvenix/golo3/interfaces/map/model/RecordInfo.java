/*
 * Holds one trip record (identifiers, times, distance and fuel figures, start and end coordinates,
 * place names, URLs) together with the JSON key names a trip object supplies them under.
 * RecordInfoDayResp builds one instance per element of a response's data array by testing each key
 * constant and calling the matching setter, so a constant, its setter and that parser must change
 * together. Numeric fields start at 0 and Strings at null, and a record keeps those values for any
 * key its JSON omitted.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class RecordInfo implements Serializable{
	
	/**
	 * disPlayUrl and shareUrl are public as well as having accessors, so code can assign them
	 * directly without going through setDisPlayUrl or setShareUrl.
	 */
	public String disPlayUrl;
	private String tripId;
	private String carNum;
	private String co2;
	private String isHide;
	/**
	 * Filled from the start_time and end_time keys with optLong, so a trip lacking either key
	 * keeps 0 here.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private double mileResult = 0.0;
	private double oilResult = 0.0;
	private double avgFuel = 0.0;
	private double avgSpeed = 0.0;
	/**
	 * The four coordinates stay 0.0 unless the trip's start_coor or stop_coor object was present,
	 * so a missing point cannot be told apart from a real one at 0.0, 0.0.
	 */
	private double startPoint_Lat = 0.0;
	private double startPoint_Long = 0.0;
	private double endPoint_Lat = 0.0;
	private double endPoint_Long = 0.0;
	private double drivetime = 0.0;
	private String departure;
	private String destination;
	public String shareUrl;
	private double fuelPrice = 0.0;
	/**
	 * fuelPrice and fuelRank are filled from the OIL_PRICE and OIL_RANK keys; the field names say
	 * fuel while the keys say oil.
	 */
	private int fuelRank = 0;
	/**
	 * Stored as a String; RecordInfoDayResp sets it to "1" for every trip it decodes.
	 */
	private String tripCount;

	/**
	 * amountId is filled from the HONGBAO_ID key, not from a key named after the field.
	 */
	private String amountId;
	private String amount;
	private int overSpeed;
	private int varySpeed;
	private double idleTime;
	
	/**
	 * date keeps the mileage_date value as the raw string sent, never parsed.
	 */
	private String date;
	private String remark;
	
	/**
	 * These constants are key names inside one trip object, and the Java name does not always
	 * match the text: TRIP_ID reads "OTripRecordUID" and MILERESULT reads "mileage", which feeds
	 * mileResult.
	 */
	public final static String CAR_NUM = "car_num";
	public final static String REMARK = "remark";
	
	public final static String TRIP_ID = "OTripRecordUID";
	public final static String MILERESULT = "mileage";
	/**
	 * OIL_RESULT feeds oilResult, read with optDouble and a default of 0.
	 */
	public final static String OIL_RESULT = "oil";
	public final static String DRIVE_TIME = "drivetime";
	public final static String OIL_RANK = "oil_rank";
	public final static String OIL_PRICE = "oil_price";
	public final static String DEPARTURE = "departure";
	public final static String DESTINATION = "destination";
	public final static String MILEAGE_DATE = "mileage_date";
	public final static String DISPLAY_URL = "display_url";
	public final static String SHARE_URL = "share_url";
	public final static String AMOUNT = "amount";
	/**
	 * HONGBAO_ID feeds setAmountId, not a field of the same name.
	 */
	public final static String HONGBAO_ID = "hongbao_id";
	/**
	 * HIDE_MARK feeds isHide, kept as the raw string rather than a boolean.
	 */
	public final static String HIDE_MARK = "hide_mark";
	public final static String CO2 = "co2";
	public final static String OVERSPEED = "overspeed";
	public final static String VARY_SPEED = "vary_speed";
	public final static String IDLING_TIME = "idling_time";

	public String getCo2() {
		return co2;
	}

	public void setCo2(String co2) {
		this.co2 = co2;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public String getAmountId() {
		return amountId;
	}

	public void setAmountId(String amountId) {
		this.amountId = amountId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public double getMileResult() {
		return mileResult;
	}
	public void setMileResult(double mileResult) {
		this.mileResult = mileResult;
	}
	public double getOilResult() {
		return oilResult;
	}
	public void setOilResult(double oilResult) {
		this.oilResult = oilResult;
	}
	public double getAvgFuel() {
		return avgFuel;
	}
	public void setAvgFuel(double avgFuel) {
		this.avgFuel = avgFuel;
	}
	public double getAvgSpeed() {
		return avgSpeed;
	}
	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public double getStartPoint_Lat() {
		return startPoint_Lat;
	}
	/**
	 * The coordinate setters assign without this because their parameter names drop the underscore
	 * and so do not shadow the fields.
	 */
	public void setStartPoint_Lat(double startPointLat) {
		startPoint_Lat = startPointLat;
	}
	public double getStartPoint_Long() {
		return startPoint_Long;
	}
	public void setStartPoint_Long(double startPointLong) {
		startPoint_Long = startPointLong;
	}
	public double getEndPoint_Lat() {
		return endPoint_Lat;
	}
	public void setEndPoint_Lat(double endPointLat) {
		endPoint_Lat = endPointLat;
	}
	public double getEndPoint_Long() {
		return endPoint_Long;
	}
	public void setEndPoint_Long(double endPointLong) {
		endPoint_Long = endPointLong;
	}
	public double getDrivetime() {
		return drivetime;
	}
	public void setDrivetime(double drivetime) {
		this.drivetime = drivetime;
	}
	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public double getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(double fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public int getFuelRank() {
		return fuelRank;
	}

	public void setFuelRank(int fuelRank) {
		this.fuelRank = fuelRank;
	}

	public String getTripCount() {
		return tripCount;
	}

	/**
	 * Takes a String, unlike the numeric trip figures.
	 */
	public void setTripCount(String tripCount) {
		this.tripCount = tripCount;
	}

	public String getDisPlayUrl() {
		return disPlayUrl;
	}

	public void setDisPlayUrl(String disPlayUrl) {
		this.disPlayUrl = disPlayUrl;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getOverSpeed() {
		return overSpeed;
	}

	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}

	public int getVarySpeed() {
		return varySpeed;
	}

	public void setVarySpeed(int varySpeed) {
		this.varySpeed = varySpeed;
	}

	public double getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(double idleTime) {
		this.idleTime = idleTime;
	}
}
