/*
 * Turns a JSON response into one real-time GPS record. decode first lets the parent class read the
 * response code. Only when that code is 0 does it hand the "data" object to parseData, which
 * builds a fresh TrackRealTimeGpsInfo from its string fields. Callers then read the record through
 * getTrackRealTimeGpsInfos.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 实时gps返回
 *
 */
public class TrackRealTimeGpsInfoResp extends JSONMsg {

    /**
     * Log tag for every GoloLog call in this class.
     */
    private static String tag = TrackRealTimeGpsInfoResp.class.getSimpleName();
    /**
     * Stays null until parseData runs, so it is null after a decode whose code is nonzero.
     */
    private TrackRealTimeGpsInfo realTimeGpsInfo = null;

    @Override
    public int decode(JSONObject jsonObject) throws JSONException {
        // Runs first so that getCode below returns the code just parsed from this response.
        super.decode(jsonObject);
        JSONObject mJobject = null;
        GoloLog.v(tag, "TrackRealTimeGpsInfoResp decode:" + getCode());
        if (getCode() == 0) {
            if (jsonObject.getJSONObject("data") != null) {
                GoloLog.v(tag, "TrackRealTimeGpsInfoResp SUCCESS:");
                mJobject = jsonObject.getJSONObject("data");
                parseData(mJobject);
            }
        }
        // Returns 0 whatever the response code, so callers must check getCode themselves.
        return 0;
    }

    public void parseData(JSONObject mJobject) throws JSONException {
        // Each call makes a new object, replacing any record from an earlier parse.
        realTimeGpsInfo = new TrackRealTimeGpsInfo();
        String slat = null;
        String slon = null;
        if (mJobject.has("lon")) {
            slon = mJobject.getString("lon");
            // An empty value or the literal text "true" or "false" is not used as a coordinate,
            // e.g. lon "false" becomes null.
            if (StringUtils.isEmpty(slon) || slon.equals("true") || slon.equals("false")) {
                slon=null;
            }

            GoloLog.v(tag, "TrackRealTimeGpsInfoResp SUCCESS0000:" + slon);
        }
        if (mJobject.has("lat")) {

            slat = mJobject.getString("lat");
            if (StringUtils.isEmpty(slat) || slat.equals("true") || slat.equals("false")) {
                slat=null;
            }
            GoloLog.v(tag, "TrackRealTimeGpsInfoResp SUCCESS1111:" + slat);
        }

        // Coordinates are stored only as a pair, e.g. lat "22.5" with lon "" leaves both unset.
        if (slat != null && slon != null) {
            realTimeGpsInfo.setGpslat(slat);
            realTimeGpsInfo.setGpslon(slon);
        }

        // Each remaining key is copied as a string only when present; an absent key leaves that
        // field at its default.
        if (mJobject.has("gps_time_stamp")) {
            realTimeGpsInfo.setGpstime(mJobject.getString("gps_time_stamp"));
        }
        if (mJobject.has("delay_time_stamp")) {
            realTimeGpsInfo.setDelaytime(mJobject.getString("delay_time_stamp"));
        }
        if (mJobject.has("gps_speed")) {
            realTimeGpsInfo.setGpsspeed(mJobject.getString("gps_speed"));
        }
        if (mJobject.has("trip_sn")) {
            realTimeGpsInfo.setTripsn(mJobject.getString("trip_sn"));
        }
        if (mJobject.has("direction")) {
            realTimeGpsInfo.setDirection(mJobject.getString("direction"));
        }
        if (mJobject.has("data_speed")) {
            realTimeGpsInfo.setDataspeed(mJobject.getString("data_speed"));
        }
        if (mJobject.has("rpm")) {
            realTimeGpsInfo.setRpm(mJobject.getString("rpm"));
        }
        if (mJobject.has("temperature")) {
            realTimeGpsInfo.setTemperature(mJobject.getString("temperature"));
        }
        if (mJobject.has("status")) {
            realTimeGpsInfo.setStatus(mJobject.getString("status"));
        }
        if (mJobject.has("sys_time")) {
            realTimeGpsInfo.setSystime(mJobject.getString("sys_time"));
        }
        if (mJobject.has("sys_time_stamp")) {
            realTimeGpsInfo.setSystimestamp(mJobject.getString("sys_time_stamp"));
        }
    }

    /**
     * Returns null if decode has not run or the response code was nonzero.
     */
    public TrackRealTimeGpsInfo getTrackRealTimeGpsInfos() {
        return realTimeGpsInfo;
    }
}
