/*
 * Turns a server reply into a TrackStatusInfo vehicle status snapshot. decode first lets the
 * JSONMsg base read the reply and, only when getCode() is 0, builds a fresh TrackStatusInfo and
 * hands the "data" array to parseData. parseData copies each entry's "value" into the field chosen
 * by its "id", then lets the CarMonitorDeal given to the constructor replace the object.
 * isShowRemainMileage, which also uses the avgOil passed in, can then turn the show-monitor flag
 * on. getTrackStatusInfo returns the result, so it is meaningful only after decode has run.
 */
package com.renvenix.golo3.interfaces.map.model;

import android.util.Log;

import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackStatusInfoResp extends JSONMsg {

    /**
     * Null until decode runs with a zero code; parseData writes into it and may swap it for the
     * object that CarMonitorDeal returns.
     */
    private TrackStatusInfo statusInfo = null;
    /**
     * Average fuel consumption supplied by the caller; only isShowRemainMileage reads it, as a
     * fallback when the reply carries no usable average.
     */
    private String avgOil = "";
    /**
     * Passed through unchanged to updateCurrentCarMonitor; this class makes no decision on it
     * itself.
     */
    private boolean isFirstReadData = false;
    /**
     * May be null, in which case parseData skips both the update step and the remaining-mileage
     * check after its loop.
     */
    private CarMonitorDeal carMonitorDeal;
    private static String tag = "TrackStatusInfoResp";

    public TrackStatusInfoResp(boolean isFirstReadData,
                               CarMonitorDeal carMonitorDeal, String avgOil) {
        super();
        this.avgOil = avgOil;
        this.isFirstReadData = isFirstReadData;
        this.carMonitorDeal = carMonitorDeal;
        Log.v(tag, "TrackStatusInfoResp000:" + isFirstReadData);
    }


    /**
     * Returns 0 whether or not the code was zero and whether or not parsing succeeded, so callers
     * judge success by getCode() and by getTrackStatusInfo() being non-null.
     */
    @Override
    public int decode(JSONObject jobj) throws JSONException {
        super.decode(jobj);
        if (getCode() == 0) {
            Log.v(tag, "decode start");
            statusInfo = new TrackStatusInfo();
            // Starts hidden; only entries with non-empty values or a true isShowRemainMileage set
            // it, and nothing in this class sets it back to false afterwards.
            statusInfo.setShowMonitor(false);
            JSONArray jArray = null;

            if (statusInfo != null) {
                // org.json's getJSONArray throws when "data" is missing or is not an array, so the
                // catch below skips parseData entirely. An exception inside parseData ends it at
                // that entry, keeping the fields set so far and skipping the CarMonitorDeal step.
                try {
                    if (jobj.getJSONArray("data") != null) {
                        jArray = jobj.getJSONArray("data");
                    }
                    parseData(jArray);

                } catch (Exception e) {
                }
            } else {
                if (carMonitorDeal != null) {
                    statusInfo = carMonitorDeal.updateCurrentCarMonitor(
                            new TrackStatusInfo(), isFirstReadData);
                    if (isShowRemainMileage(statusInfo)) {
                        Log.v(tag, "isShowRemainMileage666");
                        statusInfo.setShowMonitor(true);
                    }
                }
            }

        }
        return 0;
    }


    /**
     * A null or empty array leaves statusInfo with only its false show flag, and the
     * CarMonitorDeal step does not run either. Entries are applied in array order, so an id
     * repeated later in the array overwrites the earlier value.
     */
    public void parseData(JSONArray jArray) throws JSONException {
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobet = jArray.optJSONObject(i);
                Log.v(tag, "parseData:" + jobet.toString());
                // Entries without an id are skipped instead of making getString throw.
                if (!jobet.has("id")) {
                    continue;
                }
                // org.json's getString renders a JSON null as the text "null", so both that text
                // and an empty id are treated as missing.
                if (jobet.getString("id").equals("null")
                        || jobet.getString("id").equals("")) {
                    continue;
                }
                // Every branch reads "value" with getString, which throws if the entry lacks that
                // key. The ids in the chain are distinct, so at most one setter runs per entry,
                // and ids not listed are ignored.
                String codeID = jobet.getString("id");
                if (codeID.equals("0000051B")) {
                    // The only branch that reads a second key; a missing GPSTimeInDefaultTimeZone
                    // throws and ends parsing through decode's catch.
                    statusInfo.setMofflinecurtime(jobet.getString("GPSTimeInDefaultTimeZone"));
                    statusInfo.setMonmileageid(jobet.getString("value"));// 里程表
                } else if (codeID.equals("00000305")) {
                    statusInfo.setMonwatertemp(jobet.getString("value"));// 水温
                } else if (codeID.equals("0000040D")) {
                    statusInfo.setMonoilpercent(jobet.getString("value"));// 油量百分比
                } else if (codeID.equals("0000030B")) {
                    statusInfo.setMoncarspeed(jobet.getString("value"));// 车速
                } else if (codeID.equals("00000300")) {
                    statusInfo.setMonenginespeed(jobet.getString("value"));// 转速
                } else if (codeID.equals("0000040C")) {// 剩余油量
                    statusInfo.setMonremainoil(jobet.getString("value"));
                } else if (codeID.equals("0000040F")) {// 平均油耗
                    statusInfo.setMonoilaverage(jobet.getString("value"));
                } else if (codeID.equals("0000051A")) { //累计流量
                    statusInfo.setMonaddmileage(jobet.getString("value"));
                } else if (codeID.equals("00000511")) {// 剩余里程
                    // From here on most ids also turn the show flag on when their value is
                    // non-empty; ids whose branch has no such check only store the value.
                    statusInfo.setMonremaimileage(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000290")) {// 里程
                    statusInfo.setMonodometer(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000509")) {// 左转向灯
                    statusInfo.setMonturnleftlamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("0000050A")) { // 右转向灯
                    statusInfo.setMonturnrightlamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("000002A5")) { // 前、后雾灯显示
                    statusInfo.setMonfoglamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000002")) { // 近光灯显示
                    statusInfo.setMondippedheadlamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000001")) { // 远光灯显示
                    statusInfo.setMonhighbeamlamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000008")) { // 位置灯显示
                    statusInfo.setMonsidelamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000188")) { // 右前门显示
                    statusInfo.setMonrightfrontdoor(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000198")) { // 右后门显示
                    statusInfo.setMonrightbackdoor(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000180")) { // 左前门显示
                    statusInfo.setMonleftfrontdoor(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000190")) { // 左后门显示
                    statusInfo.setMonleftbackdoor(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("000001E0")) { // 后备箱显示
                    statusInfo.setMonbackdoor(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000510")) { // 汽车雨刮器
                    statusInfo.setMonwindscreenwiper(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000370")) { // 空调开启
                    statusInfo.setMonaircondition(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000281")) { // 档位显示
                    statusInfo.setMongears(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("0000050C")) { // 汽车锁
                    statusInfo.setMoncarlock(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000360")) { // 泊车刹车
                    statusInfo.setMonparking(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("0000050B")) { // 双闪
                    statusInfo.setMonhazardlamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000015")) { // 刹车灯
                    statusInfo.setMonbrakelamp(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("000002C0")) { // 安全带
                    statusInfo.setMonseatbelt(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000516")) { // 加速踏板
                    statusInfo.setMonaccelerator(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000514")) { // 瞬时油耗
                    statusInfo.setMonoilinstantaneous(jobet.getString("value"));
                } else if (codeID.equals("00000303")) { // 进气温度
                    statusInfo.setMonairinflowtemp(jobet.getString("value"));
                } else if (codeID.equals("000001F0")) { // 点烟器
                    statusInfo.setMonvoltage(jobet.getString("value"));
                } else if (codeID.equals("00000AF0")) { // app点烟器
                    statusInfo.setAppmonvoltage(jobet.getString("value"));
                } else if (codeID.equals("0000041E")) { // 空气流量
                    statusInfo.setMonairflow(jobet.getString("value"));
                } else if (codeID.equals("000002A1")) { // ECM故障
                    statusInfo.setMonecm(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000295")) { // ABS故障
                    statusInfo.setMonabs(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("0000029D")) { // SRS气囊
                    statusInfo.setMonsrs(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000515")) { // 加速踏板行程
                    statusInfo.setMacceleratorfootboarddepth(jobet.getString("value"));
                    if (!StringUtils.isEmpty(jobet.getString("value"))) {
                        statusInfo.setShowMonitor(true);
                    }
                } else if (codeID.equals("00000512")) { // 累计油耗
                    statusInfo.setMonuseoilsum(jobet.getString("value"));
                }
            }
            // Runs once after the loop, so CarMonitorDeal sees the fully parsed snapshot, and the
            // object it returns, not the parsed one, becomes the result.
            if (carMonitorDeal != null) {
                statusInfo = carMonitorDeal.updateCurrentCarMonitor(statusInfo,
                        isFirstReadData);
                // Checked on the returned object, so fields that updateCurrentCarMonitor filled in
                // also count toward the decision.
                if (isShowRemainMileage(statusInfo)) {
                    Log.v(tag, "isShowRemainMileage666");
                    statusInfo.setShowMonitor(true);
                }
            }
        }
    }


    /**
     * @param info
     * @return 判断油量是否显示百分比，还是显示剩余油耗和剩余油量 <p>
     * true: 显示剩余油耗和剩余油量 <p>
     * false:显示油量百分比
     */
    private boolean isShowRemainMileage(TrackStatusInfo info) {
        // A remaining-mileage value that is non-null and not the text "null", even an empty
        // string, returns true at once. Otherwise remaining oil decides: absent gives false;
        // present with a reply average or a non-empty caller avgOil gives true; with neither, true
        // only if accumulated flow and accumulated fuel are both non-empty. Example: mileage null,
        // oil "20", average "null", avgOil "", addmileage "500", useoilsum "" gives false.
        if (info.getMonremaimileage() == null
                || info.getMonremaimileage().equals("null")) { // 判断剩余里程是否为空
            if (info.getMonremainoil() == null
                    || info.getMonremainoil().equals("null")) { // 判断剩余油量是否为空
                Log.v(tag, "isShowRemainMileage444");
                return false;
            } else { // 剩余油量有值
                if (info.getMonoilaverage() == null
                        || info.getMonoilaverage().equals("null")) { // 判断平均油耗是否为空
                    // The caller's average stands in for a missing reply average, so passing a
                    // non-empty avgOil makes this branch return true.
                    if (StringUtils.isEmpty(avgOil)) { // 判断传入平均油耗是否为空
                        if (StringUtils.isEmpty(info.getMonaddmileage())
                                || StringUtils.isEmpty(info.getMonuseoilsum())) { // 判断累计流量和累计油耗是否为空
                            Log.v(tag, "isShowRemainMileage333");
                            return false;
                        } else {
                            Log.v(tag, "isShowRemainMileage222");
                            return true;
                        }
                    } else {
                        Log.v(tag, "isShowRemainMileage111");
                        return true;
                    }
                } else {
                    Log.v(tag, "isShowRemainMileage000");
                    return true;
                }
            }
        }
        Log.v(tag, "isShowRemainMileage555");
        return true;
    }


    /**
     * Null before decode runs or when the reply code was not 0.
     */
    public TrackStatusInfo getTrackStatusInfo() {
        return statusInfo;
    }

}
