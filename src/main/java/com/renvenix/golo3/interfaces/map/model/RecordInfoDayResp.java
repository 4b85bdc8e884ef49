/*
 * Decodes a JSON response holding a list of trips into RecordInfo objects. decode runs the
 * inherited decoding first, and only when getCode() is then 0 does it walk the "data" array,
 * copying each present key into a new RecordInfo and appending it to recordInfoList.
 * getRecordInfos hands back that list and is meaningful only after decode.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfoDayResp extends JSONMsg{
	
	private ArrayList<RecordInfo> recordInfoList = null;
	
	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		if(getCode()==0){
			// getJSONArray throws JSONException when "data" is missing or is not an array, and
			// that exception leaves decode.
			JSONArray data = json.getJSONArray("data");
			// Reset before parsing so a reused instance never keeps an earlier list; an empty
			// array leaves it null, so getRecordInfos returns null, not an empty list.
			this.recordInfoList = null;
			if(data!=null&&data.length()>0){
				this.recordInfoList = new ArrayList<RecordInfo>();
				for(int i=0;i<data.length();i++){
					RecordInfo detailInfo = new RecordInfo();
					JSONObject log = data.getJSONObject(i);
					detailInfo.setTripCount("1");
					// Each key is tested with has first, so a missing key leaves the RecordInfo
					// default (null or 0) in place.
					if (log.has(RecordInfo.TRIP_ID)) {
						detailInfo.setTripId(log.optString(RecordInfo.TRIP_ID));
					}
					if (log.has(RecordInfo.MILERESULT)) {
						detailInfo.setMileResult(log.optDouble(RecordInfo.MILERESULT, 0));
					}
					if (log.has(RecordInfo.OIL_RESULT)) {
						detailInfo.setOilResult( log.optDouble(RecordInfo.OIL_RESULT, 0));
					}
					if (log.has(RecordInfo.DRIVE_TIME)) {
						detailInfo.setDrivetime(log.optDouble(RecordInfo.DRIVE_TIME, 0));
					}
					if (log.has(RecordInfo.OIL_RANK)) {
						detailInfo.setFuelRank(log.optInt(RecordInfo.OIL_RANK, 0));
					}
					if (log.has(RecordInfo.OIL_PRICE)) {
						detailInfo.setFuelPrice(log.optDouble(RecordInfo.OIL_PRICE, 0));
					}
					if (log.has(RecordInfo.DEPARTURE)) {
						String departure = log.optString(RecordInfo.DEPARTURE);
						// optString turns a JSON null into the text "null", so both "" and "null"
						// are skipped and departure stays null; for example "departure": "" leaves
						// getDeparture() returning null.
						if (!departure.equals("") && !departure.equals("null")&& departure!=null) {
							detailInfo.setDeparture(departure);
						}
					}
					if (log.has(RecordInfo.DESTINATION)) {
						String destination= log.optString(RecordInfo.DESTINATION);
						if (!destination.equals("") && !destination.equals("null")) {
							detailInfo.setDestination(destination);
						}
					}
					if (log.has(RecordInfo.MILEAGE_DATE)) {
						detailInfo.setDate(log.optString(RecordInfo.MILEAGE_DATE));
					}
					if (log.has(RecordInfo.CAR_NUM)) {
						detailInfo.setCarNum(log.optString(RecordInfo.CAR_NUM));
					}
					if (log.has(RecordInfo.REMARK)) {
						// remark, display_url and share_url use getString, which unlike optString
						// can throw JSONException and so stop decoding the rest of the array.
						detailInfo.setRemark(log.getString(RecordInfo.REMARK));
					}
					if (log.has(RecordInfo.OVERSPEED)) {
						detailInfo.setOverSpeed(log.optInt(RecordInfo.OVERSPEED, 0));
					}
					if (log.has(RecordInfo.VARY_SPEED)) {
						detailInfo.setVarySpeed(log.optInt(RecordInfo.VARY_SPEED, 0));
					}
					if (log.has(RecordInfo.IDLING_TIME)) {
						detailInfo.setIdleTime(log.optDouble(RecordInfo.IDLING_TIME, 0));
					}
					if (log.has(RecordInfo.DISPLAY_URL)) {
						String disPlayUrl = log.getString(RecordInfo.DISPLAY_URL);
						detailInfo.setDisPlayUrl(disPlayUrl);
					}
					if (log.has(RecordInfo.SHARE_URL)) {
						String shareUrl = log.getString(RecordInfo.SHARE_URL);
						detailInfo.setShareUrl(shareUrl);
					}
					if (log.has(RecordInfo.AMOUNT)) {
						detailInfo.setAmount(log.optString(RecordInfo.AMOUNT));
					}
					if (log.has(RecordInfo.HONGBAO_ID)) {
						detailInfo.setAmountId(log.optString(RecordInfo.HONGBAO_ID));
					}

					if (log.has(RecordInfo.HIDE_MARK)) {
						detailInfo.setIsHide(log.optString(RecordInfo.HIDE_MARK));
					}
					if (log.has(RecordInfo.CO2)) {
						detailInfo.setCo2(log.optString(RecordInfo.CO2));
					}

					// start_time and end_time are read without a has check; optLong yields 0 when
					// the key is absent.
					detailInfo.setStartTime(log.optLong("start_time",0));
					detailInfo.setEndTime(log.optLong("end_time",0));
					// optJSONObject returns null when the key is absent or is not an object, and
					// the start coordinates then stay 0.0.
					JSONObject start = log.optJSONObject("start_coor");
					if(start!=null){
						detailInfo.setStartPoint_Lat(start.optDouble("lat", 0));
						detailInfo.setStartPoint_Long(start.optDouble("lon", 0));
						
					}
					JSONObject stop = log.optJSONObject("stop_coor");
					if(stop!=null){
						detailInfo.setEndPoint_Lat(stop.optDouble("lat", 0));
						detailInfo.setEndPoint_Long(stop.optDouble("lon", 0));
						
					}
					recordInfoList.add(detailInfo);
				}
			}
		}
		// Returns 0 whatever the code was; callers learn the outcome through getCode and
		// getRecordInfos.
		return 0;
	}
	
	public ArrayList<RecordInfo> getRecordInfos(){
		return this.recordInfoList;
	}
	
}
