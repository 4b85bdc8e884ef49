/*
 * Holds one snapshot of vehicle monitoring readings as nullable strings, each paired with a long
 * time field that starts at -1, plus an error code, a command word and two boolean flags. Nothing
 * inside the class links a reading to its time field. Setting a value does not touch its time, and
 * setting a time does not touch its value, so callers that want both kept current must call both
 * setters. resetMonitorInfo clears the reading strings and the show-monitor flag. It leaves every
 * time field, errorCode, cmdCode, the Wi-Fi flag and the two offline time strings as they were. No
 * setter checks its argument, so null, empty or any other text is stored exactly as given.
 */
package com.renvenix.golo3.interfaces.map.model;

/**
 * All fields are ordinary mutable state with no synchronization, so an instance written on one
 * thread and read on another needs coordination from outside. equals and hashCode are inherited
 * from Object, so two snapshots holding identical readings still compare unequal.
 */
public class TrackStatusInfo {

    /**
     * 里程id
     */
    private String monmileageid = null;
    /**
     * 水温
     */
    private String monwatertemp = null;
    /**
     * 车速
     */
    private String moncarspeed = null;
    /**
     * 发动机转速
     */
    private String monenginespeed = null;
    /**
     * 油门开度
     */
    private String monoilpercent = null;
    /**
     * 瞬时油耗
     */
    private String monoilinstantaneous = null;
    /**
     * 剩余油量
     */
    private String monremainoil = null;
    /**
     * 平均油耗
     */
    private String monoilaverage = null;
    /**
     * 剩余里程
     */
    private String monremaimileage = null;
    /**
     * 本次行程里程
     */
    private String monaddmileage = null;
    /**
     * 累计里程
     */
    private String monodometer = null;
    /**
     * 左转向灯
     */
    private String monturnleftlamp = null;
    /**
     * 右转向灯
     */
    private String monturnrightlamp = null;
    /**
     * 前雾灯
     */
    private String monfoglamp = null;
    /**
     * 近光灯
     */
    private String mondippedheadlamp = null;
    /**
     * 远光灯
     */
    private String monhighbeamlamp = null;
    /**
     * 示廓灯
     */
    private String monsidelamp = null;
    /**
     * 右前门
     */
    private String monrightfrontdoor = null;
    /**
     * 右后门
     */
    private String monrightbackdoor = null;
    /**
     * 左前门
     */
    private String monleftfrontdoor = null;
    /**
     * 左后门
     */
    private String monleftbackdoor = null;
    /**
     * 后盖
     */
    private String monbackdoor = null;
    /**
     * 空调
     */
    private String monaircondition = null;
    /**
     * 挡风玻璃雨刷
     */
    private String monwindscreenwiper = null;
    /**
     * 档位
     */
    private String mongears = null;
    /**
     * 中控锁
     */
    private String moncarlock = null;
    /**
     * 驻车
     */
    private String monparking = null;
    /**
     * 刹车灯
     */
    private String monbrakelamp = null;
    /**
     * 危险警告灯
     */
    private String monhazardlamp = null;
    /**
     * 安全带
     */
    private String monseatbelt = null;
    /**
     * 加速器踏板
     */
    private String monaccelerator = null;
    /**
     * 进气温度
     */
    private String monairinflowtemp = null;
    /**
     * 外电压
     */
    private String monvoltage = null;
    /**
     * 外电压
     */
    private String appmonvoltage = null;
    /**
     * 使用油量
     */
    private String monuseoilsum = null;
    /**
     * 是否显示监控
     */
    private boolean isShowMonitor = false;


    //调用时间
    private long monmileageidTime = -1;
    /**
     * 水温
     */
    private long monwatertempTime =-1;
    /**
     * 车速
     */
    private long moncarspeedTime = -1;
    /**
     * 发动机转速
     */
    private long monenginespeedTime = -1;
    /**
     * 油门开度
     */
    private long monoilpercentTime = -1;
    /**
     * 瞬时油耗
     */
    private long monoilinstantaneousTime = -1;
    /**
     * 剩余油量
     */
    private long monremainoilTime = -1;
    /**
     * 平均油耗
     */
    private long monoilaverageTime = -1;
    /**
     * 剩余里程
     */
    private long monremaimileageTime = -1;
    /**
     * 本次行程里程
     */
    private long monaddmileageTime = -1;
    /**
     * 累计里程
     */
    private long monodometerTime = -1;
    /**
     * 左转向灯
     */
    private long monturnleftlampTime = -1;
    /**
     * 右转向灯
     */
    private long monturnrightlampTime = -1;
    /**
     * 前雾灯
     */
    private long monfoglampTime = -1;
    /**
     * 近光灯
     */
    private long mondippedheadlampTime = -1;
    /**
     * 远光灯
     */
    private long monhighbeamlampTime = -1;
    /**
     * 示廓灯
     */
    private long monsidelampTime = -1;
    /**
     * 右前门
     */
    private long monrightfrontdoorTime = -1;
    /**
     * 右后门
     */
    private long monrightbackdoorTime = -1;
    /**
     * 左前门
     */
    private long monleftfrontdoorTime = -1;
    /**
     * 左后门
     */
    private long monleftbackdoorTime = -1;
    /**
     * 后盖
     */
    private long monbackdoorTime = -1;
    /**
     * 空调
     */
    private long monairconditionTime = -1;
    /**
     * 挡风玻璃雨刷
     */
    private long monwindscreenwiperTime = -1;
    /**
     * 档位
     */
    private long mongearsTime = -1;
    /**
     * 中控锁
     */
    private long moncarlockTime = -1;
    /**
     * 驻车
     */
    private long monparkingTime = -1;
    /**
     * 刹车灯
     */
    private long monbrakelampTime = -1;
    /**
     * 危险警告灯
     */
    private long monhazardlampTime = -1;
    /**
     * 安全带
     */
    private long monseatbeltTime = -1;
    /**
     * 加速器踏板
     */
    private long monacceleratorTime = -1;
    /**
     * 进气温度
     */
    private long monairinflowtempTime = -1;

    /**
     * 外电压
     */
    private long monvoltageTime = -1;

    /**
     * 外电压
     */
    private long appmonvoltageTime = -1;

    /**
     * 使用油量
     */
    private long monuseoilsumTime = -1;

    /**
     * Returns the time paired with monairflow. The field is declared further down the class, which
     * Java allows for fields used inside method bodies. It holds -1 until setMonairflowTime stores
     * something else.
     */
    public long getMonairflowTime() {
        return monairflowTime;
    }

    /**
     * Stores the argument as given, -1 included. resetMonitorInfo does not clear this time, so a
     * value set here survives a reset that nulls monairflow.
     */
    public void setMonairflowTime(long monairflowTime) {
        this.monairflowTime = monairflowTime;
    }

    /**
     * Time paired with monecm, whose field comment labels it air pressure. Like the other time
     * fields, it starts at -1 and is not touched by a reset.
     */
    public long getMonecmTime() {
        return monecmTime;
    }

    /**
     * Plain assignment. Changing it leaves monecm unchanged, and setMonecm leaves this time
     * unchanged.
     */
    public void setMonecmTime(long monecmTime) {
        this.monecmTime = monecmTime;
    }

    /**
     * Time paired with monabs, labelled in its field comment as ABS reference speed.
     */
    public long getMonabsTime() {
        return monabsTime;
    }

    /**
     * Any long is accepted, negative values other than -1 included. So -1 is only the starting
     * value, not a marker the class enforces.
     */
    public void setMonabsTime(long monabsTime) {
        this.monabsTime = monabsTime;
    }

    /**
     * Time paired with monsrs, labelled in its field comment as the airbag reading.
     */
    public long getMonsrsTime() {
        return monsrsTime;
    }

    /**
     * Stores without checks. Reading monsrs afterwards still returns whatever setMonsrs last
     * stored, or null after a reset.
     */
    public void setMonsrsTime(long monsrsTime) {
        this.monsrsTime = monsrsTime;
    }

    /**
     * Time paired with mofflinecurtime. resetMonitorInfo leaves both this time and its value
     * string alone.
     */
    public long getMofflinecurtimeTime() {
        return mofflinecurtimeTime;
    }

    /**
     * Plain assignment, with no link to the mofflinecurtime string.
     */
    public void setMofflinecurtimeTime(long mofflinecurtimeTime) {
        this.mofflinecurtimeTime = mofflinecurtimeTime;
    }

    /**
     * Time paired with mdelaytime. Like mofflinecurtime, neither the string nor this time is
     * cleared by resetMonitorInfo.
     */
    public long getMdelaytimeTime() {
        return mdelaytimeTime;
    }

    /**
     * Stores the argument unchanged.
     */
    public void setMdelaytimeTime(long mdelaytimeTime) {
        this.mdelaytimeTime = mdelaytimeTime;
    }

    /**
     * Time paired with macceleratorfootboarddepth. That field shares the throttle-opening label
     * with monoilpercent, but the two are separate fields, each with its own time.
     */
    public long getMacceleratorfootboarddepthTime() {
        return macceleratorfootboarddepthTime;
    }

    /**
     * Updating this time does not affect monoilpercentTime, even though the two fields carry the
     * same label.
     */
    public void setMacceleratorfootboarddepthTime(long macceleratorfootboarddepthTime) {
        this.macceleratorfootboarddepthTime = macceleratorfootboarddepthTime;
    }

    //进气量
    private long monairflowTime = -1;
    //空气压力
    private long monecmTime = -1;
    //abs参考车速
    private long monabsTime = -1;
    //安全气囊
    private long monsrsTime = -1;
    //离线修正并网时间
    private long mofflinecurtimeTime = -1;
    //离线延时时间
    private long mdelaytimeTime = -1;
    //油门开度
    private long macceleratorfootboarddepthTime = -1;

    /**
     * Starts null and is set to null again by resetMonitorInfo. Its time, monairflowTime, is
     * declared above and is not cleared. The comment on that time field labels the pair as intake
     * air volume.
     */
    private String monairflow = null;
    /**
     * 空气压力
     */
    private String monecm = null;
    /**
     * abs参考车速
     */
    private String monabs =  null;
    /**
     * 安全气囊
     */
    private String monsrs = null;
    /**
     * 离线修正并网时间
     */
    private String mofflinecurtime = null;
    /**
     * 离线延时时间
     */
    private String mdelaytime =  null;
    /**
     * 油门开度
     */
    private String macceleratorfootboarddepth = null;


    /**
     * Time paired with monmileageid, which is the first string resetMonitorInfo clears. This time
     * itself keeps its value across a reset.
     */
    public long getMonmileageidTime() {
        return monmileageidTime;
    }

    /**
     * Plain assignment with no range check.
     */
    public void setMonmileageidTime(long monmileageidTime) {
        this.monmileageidTime = monmileageidTime;
    }

    /**
     * Returns -1 until setMonwatertempTime has been called, and otherwise the last value stored.
     */
    public long getMonwatertempTime() {
        return monwatertempTime;
    }

    public void setMonwatertempTime(long monwatertempTime) {
        this.monwatertempTime = monwatertempTime;
    }

    public long getMoncarspeedTime() {
        return moncarspeedTime;
    }

    public void setMoncarspeedTime(long moncarspeedTime) {
        this.moncarspeedTime = moncarspeedTime;
    }

    /**
     * Time for the engine speed reading. Nothing here compares it with moncarspeedTime or any
     * other time.
     */
    public long getMonenginespeedTime() {
        return monenginespeedTime;
    }

    public void setMonenginespeedTime(long monenginespeedTime) {
        this.monenginespeedTime = monenginespeedTime;
    }

    /**
     * Time paired with monoilpercent, one of the two throttle-opening fields.
     */
    public long getMonoilpercentTime() {
        return monoilpercentTime;
    }

    public void setMonoilpercentTime(long monoilpercentTime) {
        this.monoilpercentTime = monoilpercentTime;
    }

    public long getMonoilinstantaneousTime() {
        return monoilinstantaneousTime;
    }

    public void setMonoilinstantaneousTime(long monoilinstantaneousTime) {
        this.monoilinstantaneousTime = monoilinstantaneousTime;
    }

    /**
     * Time for the remaining-fuel reading. It is independent of monremaimileageTime, which pairs
     * with remaining mileage.
     */
    public long getMonremainoilTime() {
        return monremainoilTime;
    }

    public void setMonremainoilTime(long monremainoilTime) {
        this.monremainoilTime = monremainoilTime;
    }

    public long getMonoilaverageTime() {
        return monoilaverageTime;
    }

    public void setMonoilaverageTime(long monoilaverageTime) {
        this.monoilaverageTime = monoilaverageTime;
    }

    public long getMonremaimileageTime() {
        return monremaimileageTime;
    }

    public void setMonremaimileageTime(long monremaimileageTime) {
        this.monremaimileageTime = monremaimileageTime;
    }

    public long getMonaddmileageTime() {
        return monaddmileageTime;
    }

    public void setMonaddmileageTime(long monaddmileageTime) {
        this.monaddmileageTime = monaddmileageTime;
    }

    /**
     * Time for the odometer string, kept apart from the trip mileage time in monaddmileageTime.
     */
    public long getMonodometerTime() {
        return monodometerTime;
    }

    public void setMonodometerTime(long monodometerTime) {
        this.monodometerTime = monodometerTime;
    }

    /**
     * First of the lamp times. Each lamp, door and switch reading has its own time field following
     * the same -1 start.
     */
    public long getMonturnleftlampTime() {
        return monturnleftlampTime;
    }

    public void setMonturnleftlampTime(long monturnleftlampTime) {
        this.monturnleftlampTime = monturnleftlampTime;
    }

    public long getMonturnrightlampTime() {
        return monturnrightlampTime;
    }

    public void setMonturnrightlampTime(long monturnrightlampTime) {
        this.monturnrightlampTime = monturnrightlampTime;
    }

    public long getMonfoglampTime() {
        return monfoglampTime;
    }

    public void setMonfoglampTime(long monfoglampTime) {
        this.monfoglampTime = monfoglampTime;
    }

    public long getMondippedheadlampTime() {
        return mondippedheadlampTime;
    }

    public void setMondippedheadlampTime(long mondippedheadlampTime) {
        this.mondippedheadlampTime = mondippedheadlampTime;
    }

    public long getMonhighbeamlampTime() {
        return monhighbeamlampTime;
    }

    public void setMonhighbeamlampTime(long monhighbeamlampTime) {
        this.monhighbeamlampTime = monhighbeamlampTime;
    }

    public long getMonsidelampTime() {
        return monsidelampTime;
    }

    public void setMonsidelampTime(long monsidelampTime) {
        this.monsidelampTime = monsidelampTime;
    }

    /**
     * First of the four door times, one field per door, with the rear cover time in
     * monbackdoorTime.
     */
    public long getMonrightfrontdoorTime() {
        return monrightfrontdoorTime;
    }

    public void setMonrightfrontdoorTime(long monrightfrontdoorTime) {
        this.monrightfrontdoorTime = monrightfrontdoorTime;
    }

    public long getMonrightbackdoorTime() {
        return monrightbackdoorTime;
    }

    public void setMonrightbackdoorTime(long monrightbackdoorTime) {
        this.monrightbackdoorTime = monrightbackdoorTime;
    }

    public long getMonleftfrontdoorTime() {
        return monleftfrontdoorTime;
    }

    public void setMonleftfrontdoorTime(long monleftfrontdoorTime) {
        this.monleftfrontdoorTime = monleftfrontdoorTime;
    }

    public long getMonleftbackdoorTime() {
        return monleftbackdoorTime;
    }

    public void setMonleftbackdoorTime(long monleftbackdoorTime) {
        this.monleftbackdoorTime = monleftbackdoorTime;
    }

    public long getMonbackdoorTime() {
        return monbackdoorTime;
    }

    public void setMonbackdoorTime(long monbackdoorTime) {
        this.monbackdoorTime = monbackdoorTime;
    }

    public long getMonairconditionTime() {
        return monairconditionTime;
    }

    public void setMonairconditionTime(long monairconditionTime) {
        this.monairconditionTime = monairconditionTime;
    }

    public long getMonwindscreenwiperTime() {
        return monwindscreenwiperTime;
    }

    public void setMonwindscreenwiperTime(long monwindscreenwiperTime) {
        this.monwindscreenwiperTime = monwindscreenwiperTime;
    }

    /**
     * Time for the gear reading stored in mongears.
     */
    public long getMongearsTime() {
        return mongearsTime;
    }

    public void setMongearsTime(long mongearsTime) {
        this.mongearsTime = mongearsTime;
    }

    /**
     * Time for the central lock reading in moncarlock.
     */
    public long getMoncarlockTime() {
        return moncarlockTime;
    }

    public void setMoncarlockTime(long moncarlockTime) {
        this.moncarlockTime = moncarlockTime;
    }

    public long getMonparkingTime() {
        return monparkingTime;
    }

    public void setMonparkingTime(long monparkingTime) {
        this.monparkingTime = monparkingTime;
    }

    public long getMonbrakelampTime() {
        return monbrakelampTime;
    }

    public void setMonbrakelampTime(long monbrakelampTime) {
        this.monbrakelampTime = monbrakelampTime;
    }

    public long getMonhazardlampTime() {
        return monhazardlampTime;
    }

    public void setMonhazardlampTime(long monhazardlampTime) {
        this.monhazardlampTime = monhazardlampTime;
    }

    public long getMonseatbeltTime() {
        return monseatbeltTime;
    }

    public void setMonseatbeltTime(long monseatbeltTime) {
        this.monseatbeltTime = monseatbeltTime;
    }

    public long getMonacceleratorTime() {
        return monacceleratorTime;
    }

    public void setMonacceleratorTime(long monacceleratorTime) {
        this.monacceleratorTime = monacceleratorTime;
    }

    /**
     * Time for the intake air temperature reading, separate from monairflowTime, which pairs with
     * intake air volume.
     */
    public long getMonairinflowtempTime() {
        return monairinflowtempTime;
    }

    public void setMonairinflowtempTime(long monairinflowtempTime) {
        this.monairinflowtempTime = monairinflowtempTime;
    }

    /**
     * Time paired with monvoltage. appmonvoltage has its own time in appmonvoltageTime, although
     * both carry the external-voltage label.
     */
    public long getMonvoltageTime() {
        return monvoltageTime;
    }

    public void setMonvoltageTime(long monvoltageTime) {
        this.monvoltageTime = monvoltageTime;
    }

    /**
     * Time for appmonvoltage, independent of monvoltageTime.
     */
    public long getAppmonvoltageTime() {
        return appmonvoltageTime;
    }

    public void setAppmonvoltageTime(long appmonvoltageTime) {
        this.appmonvoltageTime = appmonvoltageTime;
    }

    /**
     * Time paired with the fuel-used total in monuseoilsum.
     */
    public long getMonuseoilsumTime() {
        return monuseoilsumTime;
    }

    /**
     * Stores the argument unchanged. resetMonitorInfo leaves it in place while nulling
     * monuseoilsum.
     */
    public void setMonuseoilsumTime(long monuseoilsumTime) {
        this.monuseoilsumTime = monuseoilsumTime;
    }

    /**
     * appmonvoltage and monvoltage share the external-voltage label but are two fields, each with
     * its own getter, setter and time. resetMonitorInfo nulls both.
     */
    public String getAppmonvoltage() {
        return appmonvoltage;
    }

    /**
     * Stores the string as given. No parsing into a number happens here, so a malformed value is
     * only noticed by whoever reads it.
     */
    public void setAppmonvoltage(String appmonvoltage) {
        this.appmonvoltage = appmonvoltage;
    }

    /**
     * Returns null before any set and again after resetMonitorInfo.
     */
    public String getMonmileageid() {
        return monmileageid;
    }

    public void setMonmileageid(String monmileageid) {
        this.monmileageid = monmileageid;
    }

    /**
     * Water temperature is kept as text, so units and number format are whatever the caller
     * stored.
     */
    public String getMonwatertemp() {
        return monwatertemp;
    }

    public void setMonwatertemp(String monwatertemp) {
        this.monwatertemp = monwatertemp;
    }

    /**
     * Vehicle speed as text. It is separate from monabs, which holds the ABS reference speed.
     */
    public String getMoncarspeed() {
        return moncarspeed;
    }

    public void setMoncarspeed(String moncarspeed) {
        this.moncarspeed = moncarspeed;
    }

    /**
     * Engine speed as stored by setMonenginespeed, or null.
     */
    public String getMonenginespeed() {
        return monenginespeed;
    }

    public void setMonenginespeed(String monenginespeed) {
        this.monenginespeed = monenginespeed;
    }

    /**
     * One of the two throttle-opening readings. The other is macceleratorfootboarddepth. Both are
     * nulled by a reset.
     */
    public String getMonoilpercent() {
        return monoilpercent;
    }

    public void setMonoilpercent(String monoilpercent) {
        this.monoilpercent = monoilpercent;
    }

    /**
     * Instantaneous fuel consumption. The average is held separately in monoilaverage.
     */
    public String getMonoilinstantaneous() {
        return monoilinstantaneous;
    }

    public void setMonoilinstantaneous(String monoilinstantaneous) {
        this.monoilinstantaneous = monoilinstantaneous;
    }

    /**
     * Remaining fuel. The related remaining mileage is held in monremaimileage.
     */
    public String getMonremainoil() {
        return monremainoil;
    }

    public void setMonremainoil(String monremainoil) {
        this.monremainoil = monremainoil;
    }

    public String getMonoilaverage() {
        return monoilaverage;
    }

    public void setMonoilaverage(String monoilaverage) {
        this.monoilaverage = monoilaverage;
    }

    public String getMonremaimileage() {
        return monremaimileage;
    }

    public void setMonremaimileage(String monremaimileage) {
        this.monremaimileage = monremaimileage;
    }

    public String getMonaddmileage() {
        return monaddmileage;
    }

    public void setMonaddmileage(String monaddmileage) {
        this.monaddmileage = monaddmileage;
    }

    /**
     * Odometer total, kept apart from the per-trip value in monaddmileage.
     */
    public String getMonodometer() {
        return monodometer;
    }

    public void setMonodometer(String monodometer) {
        this.monodometer = monodometer;
    }

    /**
     * Lamp states are strings like every other reading, so on, off or unknown values are whatever
     * the caller chose to store.
     */
    public String getMonturnleftlamp() {
        return monturnleftlamp;
    }

    public void setMonturnleftlamp(String monturnleftlamp) {
        this.monturnleftlamp = monturnleftlamp;
    }

    public String getMonturnrightlamp() {
        return monturnrightlamp;
    }

    public void setMonturnrightlamp(String monturnrightlamp) {
        this.monturnrightlamp = monturnrightlamp;
    }

    public String getMonfoglamp() {
        return monfoglamp;
    }

    public void setMonfoglamp(String monfoglamp) {
        this.monfoglamp = monfoglamp;
    }

    public String getMondippedheadlamp() {
        return mondippedheadlamp;
    }

    public void setMondippedheadlamp(String mondippedheadlamp) {
        this.mondippedheadlamp = mondippedheadlamp;
    }

    public String getMonhighbeamlamp() {
        return monhighbeamlamp;
    }

    public void setMonhighbeamlamp(String monhighbeamlamp) {
        this.monhighbeamlamp = monhighbeamlamp;
    }

    public String getMonsidelamp() {
        return monsidelamp;
    }

    public void setMonsidelamp(String monsidelamp) {
        this.monsidelamp = monsidelamp;
    }

    /**
     * Door readings follow the same pattern: one string per door, each nulled by resetMonitorInfo.
     */
    public String getMonrightfrontdoor() {
        return monrightfrontdoor;
    }

    public void setMonrightfrontdoor(String monrightfrontdoor) {
        this.monrightfrontdoor = monrightfrontdoor;
    }

    public String getMonrightbackdoor() {
        return monrightbackdoor;
    }

    public void setMonrightbackdoor(String monrightbackdoor) {
        this.monrightbackdoor = monrightbackdoor;
    }

    public String getMonleftfrontdoor() {
        return monleftfrontdoor;
    }

    public void setMonleftfrontdoor(String monleftfrontdoor) {
        this.monleftfrontdoor = monleftfrontdoor;
    }

    public String getMonleftbackdoor() {
        return monleftbackdoor;
    }

    public void setMonleftbackdoor(String monleftbackdoor) {
        this.monleftbackdoor = monleftbackdoor;
    }

    public String getMonbackdoor() {
        return monbackdoor;
    }

    public void setMonbackdoor(String monbackdoor) {
        this.monbackdoor = monbackdoor;
    }

    public String getMonaircondition() {
        return monaircondition;
    }

    public void setMonaircondition(String monaircondition) {
        this.monaircondition = monaircondition;
    }

    public String getMonwindscreenwiper() {
        return monwindscreenwiper;
    }

    public void setMonwindscreenwiper(String monwindscreenwiper) {
        this.monwindscreenwiper = monwindscreenwiper;
    }

    /**
     * Gear reading as text, or null.
     */
    public String getMongears() {
        return mongears;
    }

    public void setMongears(String mongears) {
        this.mongears = mongears;
    }

    /**
     * Central lock reading as text, or null.
     */
    public String getMoncarlock() {
        return moncarlock;
    }

    public void setMoncarlock(String moncarlock) {
        this.moncarlock = moncarlock;
    }

    public String getMonparking() {
        return monparking;
    }

    public void setMonparking(String monparking) {
        this.monparking = monparking;
    }

    public String getMonbrakelamp() {
        return monbrakelamp;
    }

    public void setMonbrakelamp(String monbrakelamp) {
        this.monbrakelamp = monbrakelamp;
    }

    public String getMonhazardlamp() {
        return monhazardlamp;
    }

    public void setMonhazardlamp(String monhazardlamp) {
        this.monhazardlamp = monhazardlamp;
    }

    /**
     * Seat belt reading as text, or null.
     */
    public String getMonseatbelt() {
        return monseatbelt;
    }

    public void setMonseatbelt(String monseatbelt) {
        this.monseatbelt = monseatbelt;
    }

    public String getMonaccelerator() {
        return monaccelerator;
    }

    public void setMonaccelerator(String monaccelerator) {
        this.monaccelerator = monaccelerator;
    }

    public String getMonairinflowtemp() {
        return monairinflowtemp;
    }

    public void setMonairinflowtemp(String monairinflowtemp) {
        this.monairinflowtemp = monairinflowtemp;
    }

    /**
     * Returns the voltage string, or null after a reset.
     */
    public String getMonvoltage() {
        return monvoltage;
    }
    /**
     * 是否golo3_第一代可以被wifi连接的设备
     */
    private boolean isGoloWifi;
    /**
     * Plain assignment. The isGoloWifi field declared just above sits between this getter and
     * setter but is not read or written by either.
     */
    public void setMonvoltage(String monvoltage) {
        this.monvoltage = monvoltage;
    }
    /**
     * Returns the intake air volume string, or null before any set and after resetMonitorInfo.
     */
    public String getMonairflow() {
        return monairflow;
    }

    public void setMonairflow(String monairflow) {
        this.monairflow = monairflow;
    }

    public String getMonecm() {
        return monecm;
    }

    public void setMonecm(String monecm) {
        this.monecm = monecm;
    }

    public String getMonabs() {
        return monabs;
    }

    public void setMonabs(String monabs) {
        this.monabs = monabs;
    }

    public String getMonsrs() {
        return monsrs;
    }

    public void setMonsrs(String monsrs) {
        this.monsrs = monsrs;
    }

    /**
     * Offline time string. Unlike most readings, it is not nulled by resetMonitorInfo, so it keeps
     * its last value across resets.
     */
    public String getMofflinecurtime() {
        return mofflinecurtime;
    }

    public void setMofflinecurtime(String mofflinecurtime) {
        this.mofflinecurtime = mofflinecurtime;
    }

    /**
     * Offline delay string. It is also kept by resetMonitorInfo.
     */
    public String getMdelaytime() {
        return mdelaytime;
    }

    public void setMdelaytime(String mdelaytime) {
        this.mdelaytime = mdelaytime;
    }

    /**
     * Second throttle-opening reading, stored independently of monoilpercent.
     */
    public String getMacceleratorfootboarddepth() {
        return macceleratorfootboarddepth;
    }

    public void setMacceleratorfootboarddepth(String macceleratorfootboarddepth) {
        this.macceleratorfootboarddepth = macceleratorfootboarddepth;
    }

    /**
     * Fuel-used total. It is declared near the voltage fields but is cleared by resetMonitorInfo
     * like the others.
     */
    public String getMonuseoilsum() {
        return monuseoilsum;
    }

    /**
     * Stores the string as given.
     */
    public void setMonuseoilsum(String monuseoilsum) {
        this.monuseoilsum = monuseoilsum;
    }

    /**
     * Bean-style getter named after the field, so JavaBeans tools see the property as showMonitor
     * rather than isShowMonitor. It starts false and returns to false in resetMonitorInfo.
     */
    public boolean isShowMonitor() {
        return isShowMonitor;
    }

    /**
     * Plain assignment. Nothing else in the class reads this flag.
     */
    public void setShowMonitor(boolean isShowMonitor) {
        this.isShowMonitor = isShowMonitor;
    }

    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 命令字
     */
    private int cmdCode;

    /**
     * Has no initializer, so it is 0 until set. resetMonitorInfo leaves it untouched.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Stores any int without checks.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Also 0 until set, and not touched by a reset.
     */
    public int getCmdCode() {
        return cmdCode;
    }

    /**
     * Stores any int without checks.
     */
    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    /**
     * Defaults to false as an uninitialized boolean field. It is kept across resetMonitorInfo.
     */
    public boolean isGoloWifi() {
        return isGoloWifi;
    }

    /**
     * Plain assignment. Only this setter changes the flag.
     */
    public void setGoloWifi(boolean isGoloWifi) {
        this.isGoloWifi = isGoloWifi;
    }

    /**
     * Clears the reading strings and the show-monitor flag so the same instance can take a fresh
     * set of readings. It leaves every time field, errorCode, cmdCode, isGoloWifi, mofflinecurtime
     * and mdelaytime unchanged. So after a reset, for example, monwatertemp is null while
     * monwatertempTime still holds its last stored value.
     */
    public void resetMonitorInfo() {
        // The first run of assignments follows the declaration order of the strings at the top of
        // the class, from mileage id through external voltage.
        monmileageid = null;
        monwatertemp = null;
        moncarspeed = null;
        monenginespeed = null;
        monoilpercent = null;
        monoilinstantaneous = null;
        monremainoil = null;
        monoilaverage = null;
        monremaimileage = null;
        monaddmileage = null;
        monodometer = null;
        monturnleftlamp = null;
        monturnrightlamp = null;
        monfoglamp = null;
        mondippedheadlamp = null;
        monhighbeamlamp = null;
        monsidelamp = null;
        monrightfrontdoor = null;
        monrightbackdoor = null;
        monleftfrontdoor = null;
        monleftbackdoor = null;
        monbackdoor = null;
        monaircondition = null;
        monwindscreenwiper = null;
        mongears = null;
        moncarlock = null;
        monparking = null;
        monbrakelamp = null;
        monhazardlamp = null;
        monseatbelt = null;
        monaccelerator = null;
        monairinflowtemp = null;
        // monvoltage is cleared here and appmonvoltage further down, so both voltage readings end
        // up null.
        monvoltage = null;
        // This second run covers the strings declared later in the class but skips mofflinecurtime
        // and mdelaytime, which keep their values.
        monairflow = null;
        monecm = null;
        monabs =  null;
        monsrs = null;
        macceleratorfootboarddepth = null;
        appmonvoltage = null;
        // monuseoilsum is the last string cleared. After this line every reading that the first
        // two runs named reads back as null.
        monuseoilsum = null;
        // Sets the flag back to its initial value, so isShowMonitor reports false after a reset
        // until setShowMonitor is called again.
        isShowMonitor = false;
    }
}
