/*
 * Converts metric readings to imperial for display and supplies matching unit labels. Each
 * conversion takes a numeric string and, if the current unit is metric, reformats it through
 * StringUtils.parsenDouble; otherwise it scales the value by a fixed rate first. If parsing fails,
 * the input text is returned. The current unit is a static field shared by all callers. It starts
 * unknown, and each query calls initStandardRe, whose initUserStandard is empty here. Until
 * setCurrentUnitRe is called, every check reports neither metric nor imperial, so conversions and
 * labels take the imperial branch.
 */
package com.renvenix.golo3.tools;

import android.text.TextUtils;
import android.widget.TextView;

import com.renvenix.general.lib.R;
import com.renvenix.golo3.config.ApplicationConfig;

import java.util.Locale;

/**
 * 默认单位设置
 * 1.默认使用单位设置
 */
public class UnitManager {
    /*
     * 公里
     */
    public static final int UNIT_METRIC = 0;

    /*
     * 英里
     */
    public static final int UNIT_IMPERIAL = 1;
    /**
     * Marks that no unit has been chosen yet; both isMetricUnitRe and isImperialUnitRe return
     * false while it is set.
     */
    public static final int UNIT_UNKOWN = -1;

    /**
     * Static, so one setting is shared by every instance for the life of the process.
     */
    private static int currentUnit = UNIT_UNKOWN;
    /**
     * Multiplier from a per-100-km figure to the gal/100mi figure shown by
     * consumeVolumeConversionRe; 8 becomes about 2.83.
     */
    private static final float RATE_LITER_TO_CONSUME = 0.3540061f;
    /**
     * Used for oil: 50 × 0.2199692 gives about 11.0.
     */
    private static final float RATE_LITER_TO_GAL = 0.2199692f;
    /**
     * Used for mileage: 100 × 0.6213712 gives about 62.14. miVolumeConversionRe divides by it
     * instead.
     */
    private static final float RATE_LITER_TO_MI = 0.6213712f;
    /**
     * Used for length: 10 × 3.28084 gives about 32.81.
     */
    private static final float RATE_LITER_TO_LENGTH = 3.28084f;// 1/0.3048
    /**
     * Speed reuses the mileage rate, so 100 becomes about 62.14.
     */
    private static final float RATE_LITER_TO_SPEED = RATE_LITER_TO_MI;

    /**
     * none has no case in getUnitStrRe, so it maps to an empty label; a null value makes the
     * switch throw NullPointerException.
     */
    public enum UnitEnum {
        oil, mile, speed, consume, temperature, length, hour, none
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static UnitManager getInstance() {
        if (instance == null) {
            synchronized (UnitManager.class) {
                if (instance == null)
                    instance = new UnitManager();
            }
        }
        return instance;
    }

    private static UnitManager instance;

    /**
     * Accepts any int. Values other than 0 and 1 make both the metric and the imperial checks
     * false, which routes conversions to the imperial branch.
     */
    public void setCurrentUnitRe(int unit) {
        currentUnit = unit;
    }

    public int getCurrentUnitRe() {
        initStandardRe();
        return currentUnit;
    }

    public boolean isMetricUnitRe() {
        initStandardRe();
        return currentUnit == UNIT_METRIC;
    }

    public boolean isImperialUnitRe() {
        initStandardRe();
        return currentUnit == UNIT_IMPERIAL;
    }

    private boolean isUnkownUnit() {
        return currentUnit == UNIT_UNKOWN;
    }

    /**
     * Calls initUserStandard only while the unit is still -1, so once a unit is set it is not
     * initialised again.
     */
    private void initStandardRe() {
        if (isUnkownUnit()) {
            initUserStandard();
        }
    }

    /**
     * 初始化配置的计量标准
     */
    protected void initUserStandard() {
    }

    /**
     * 速度转换
     *
     * @param capacity
     * @return
     */
    public String speedVolumeConversionRe(String capacity) {
        return speedVolumeConversionRe(capacity, false);
    }

    /**
     * 速度转换
     *
     * @param capacity
     * @param flag     是否显示单位
     * @return
     */
    public String speedVolumeConversionRe(String capacity, boolean flag) {
        // This keeps only digits and dots, so "60km/h" becomes "60" and a minus sign is lost.
        // Input left empty or with several dots is returned unchanged, as in the other
        // conversions; null throws NullPointerException.
        String tempStr = capacity.replaceAll("[^0-9.]", "");
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(tempStr));
            } else {
                result = StringUtils.parsenDouble(Float.valueOf(tempStr) * RATE_LITER_TO_SPEED);
            }
        } catch (Exception e) {
            // The fallback is the original text, including any unit characters, not the stripped
            // digits.
            result = capacity;
        }
        if (flag) {
            // The label is appended even after a failed parse, so "abc" comes back as "abc"
            // followed by the speed label.
            result += getUnitStrRe(UnitEnum.speed);
        }
        return result;
    }

    /**
     * 里程转换
     *
     * @param capacity
     * @return
     */
    public String mileVolumeConversionRe(String capacity, boolean flag) {
        // Unlike the speed conversion, the input is not stripped, so "60km" fails to parse and is
        // returned unchanged.
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));
            } else {
                // Imperial example: "100" becomes 100 × 0.6213712 ≈ 62.137, then is formatted by
                // parsenDouble.
                result = StringUtils.parsenDouble(Float.valueOf(capacity) * RATE_LITER_TO_MI);
            }
        } catch (Exception e) {
            result = capacity;
        }
        if (flag) {
            result += getUnitStrRe(UnitEnum.mile);
        }
        return result;
    }

    /**
     * 米转换
     *
     * @param capacity
     * @return
     */
    public String miVolumeConversionRe(String capacity) {
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));
            } else {
                // Divides by the mileage rate, the inverse of mileVolumeConversionRe: "62.14"
                // gives about 100. This method has no flag for appending a label.
                result = StringUtils.parsenDouble(Float.valueOf(capacity) / RATE_LITER_TO_MI);
            }
        } catch (Exception e) {
            result = capacity;
        }
        return result;
    }

    /**
     * 油量转换
     *
     * @param capacity
     * @return
     */
    public String oilVolumeConversionRe(String capacity, boolean flag) {
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));
            } else {
                // Imperial example: "50" becomes about 11.0.
                result = StringUtils.parsenDouble(Float.valueOf(capacity) * RATE_LITER_TO_GAL);
            }
        } catch (Exception e) {
            result = capacity;
        }
        if (flag) {
            result += getUnitStrRe(UnitEnum.oil);
        }
        return result;
    }

    /**
     * 能耗转换
     *
     * @param capacity
     * @return
     */
    public String consumeVolumeConversionRe(String capacity, boolean flag) {
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));

            } else {
                // Imperial example: "8" becomes about 2.83.
                result = StringUtils.parsenDouble(Float.valueOf(capacity) * RATE_LITER_TO_CONSUME);
            }
        } catch (Exception e) {
            result = capacity;
        }
        if (flag) {
            result += getUnitStrRe(UnitEnum.consume);
        }
        return result;
    }

    /**
     * 温度转换
     *
     * @param capacity
     * @return
     */
    public String temperatureVolumeConversionRe(String capacity, boolean flag) {
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));

            } else {
                // Computes C × 9/5 + 32 and rounds to a whole number, for example "20" gives 68
                // and "21.5" gives 70.7, rounded to 71. The metric branch does no rounding.
                result = StringUtils.parsenDouble(Math.round(Float.valueOf(capacity)
                        * (float) 9 / 5 + 32));
            }
        } catch (Exception e) {
            result = capacity;
        }
        if (flag) {
            result += getUnitStrRe(UnitEnum.temperature);
        }
        return result;
    }

    /**
     * 距离转换
     *
     * @param capacity
     * @return
     */
    public String lengthVolumeConversionRe(String capacity, boolean flag) {
        String result;
        try {
            if (isMetricUnitRe()) {
                result = StringUtils.parsenDouble(Float.valueOf(capacity));
            } else {
                // Imperial example: "10" becomes about 32.81.
                result = StringUtils.parsenDouble(Float.valueOf(capacity) * RATE_LITER_TO_LENGTH);
            }
        } catch (Exception e) {
            result = capacity;
        }
        if (flag) {
            result += getUnitStrRe(UnitEnum.length);
        }
        return result;
    }

    /**
     * @param tv
     * @param resourceId
     * @param unit
     */
    public void setUnitTextRe(TextView tv, int resourceId, UnitEnum unit) {
        // The resource string is expected to hold a format placeholder for the label; unitSpliceRe
        // decides what happens if it does not.
        tv.setText(unitSpliceRe(resourceId, getUnitStrRe(unit)));
    }

    /**
     * @param tv
     * @param resourceId
     * @param value
     * @param unit
     */
    public void setUnitTextRe(TextView tv, int resourceId, String value,
                              UnitEnum unit) {
        // value is concatenated as is, so a null value shows as "null" before the label.
        tv.setText(unitSpliceRe(resourceId, value + getUnitStrRe(unit)));
    }

    /**
     * 拼接文本
     *
     * @param resourceId
     * @param footerId
     * @return
     */
    public String unitSpliceRe(int resourceId, Object... footerId) {
        String str;
        try {
            // Formats the resource with the given arguments. If formatting throws, the unformatted
            // resource text is returned instead. An unknown resource id throws again from the
            // fallback call.
            str = ApplicationConfig.context.getString(resourceId, footerId);
        } catch (Exception e) {
            str = ApplicationConfig.context.getString(resourceId);
        }
        return str;
    }

    /**
     * 获取计量单位
     *
     * @param u
     */
    public String getUnitStrRe(UnitEnum u) {
        String unit = "";
        // Each label follows the current unit, so an unknown unit gives the imperial label. hour
        // is the same in both systems.
        switch (u) {
            case oil:
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_L)
                        : ApplicationConfig.context.getString(R.string.unit_gal);
                break;
            case mile:
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_km)
                        : ApplicationConfig.context.getString(R.string.unit_mi);
                break;
            case speed:
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_km)
                        + "/" + ApplicationConfig.context.getString(R.string.unit_h)
                        : ApplicationConfig.context.getString(R.string.unit_mph);
                break;
            case consume:
                // Built from the volume label plus "/100" plus the distance label, so it reads per
                // 100 km or per 100 mi.
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_L)
                        + "/100"
                        + ApplicationConfig.context.getString(R.string.unit_km)
                        : ApplicationConfig.context.getString(R.string.unit_gal)
                        + "/100"
                        + ApplicationConfig.context.getString(R.string.unit_mi);
                break;
            case temperature:
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_c)
                        : ApplicationConfig.context.getString(R.string.unit_f);
                break;
            case length:
                unit = isMetricUnitRe() ? ApplicationConfig.context.getString(R.string.unit_m)
                        : ApplicationConfig.context.getString(R.string.unit_ft);
                break;
            case hour:
                unit = ApplicationConfig.context.getString(R.string.unit_h);
                break;
        }
        return unit;
    }


    /**
     * 获取距离数值
     *
     * @param distance
     * @return
     */
    public String getDistanceRe(String distance) {
        // Converts the distance, then buckets it. Empty text, unparsable text and values up to and
        // including 1 give "<1". Values of 1000 or more give ">1000". Anything in between is
        // truncated to an int. For example, in imperial "10" becomes 6.21 and then "6" with the
        // mile label, provided parsenDouble's text parses as a double.
        String dis = mileVolumeConversionRe(distance, false);
        String result;
        if (TextUtils.isEmpty(dis)) {
            result = "<1" + getUnitStrRe(UnitEnum.mile);
        } else {
            try {
                double disv = Double.valueOf(dis);
                if (disv <= 1) {
                    result = "<1" + getUnitStrRe(UnitEnum.mile);
                } else if (disv >= 1000) {
                    result = ">1000" + getUnitStrRe(UnitEnum.mile);
                } else {
                    result = (int) disv + getUnitStrRe(UnitEnum.mile);
                }
            } catch (Exception e) {
                result = "<1" + getUnitStrRe(UnitEnum.mile);
            }
        }
        return result;
    }

    /**
     * 获取当前默认长度单位 0-公制 1-英制
     *
     */
    public String getDefaultUnitLength() {
        // Maps the default locale's country code to "0" for metric or "1" for imperial. Only GB,
        // CA, IN, AU and US give "1"; every other country, including an empty code, gives "0".
        // SharePreferenceUtils.getUnitStandards parses this string with Integer.parseInt.
        String country = Locale.getDefault().getCountry().toString();
        if (country.equalsIgnoreCase("CN")) {// 中国
            return "0";
        } else if (country.equalsIgnoreCase("GB")) { // 英国
            return "1";
        } else if (country.equalsIgnoreCase("FR")) {// 法国
            return "0";
        } else if (country.equalsIgnoreCase("DE")) {// 德国
            return "0";
        } else if (country.equalsIgnoreCase("IT")) {// 意大利
            return "0";
        } else if (country.equalsIgnoreCase("PL")) {// 波兰
            return "0";
        } else if (country.equalsIgnoreCase("CZ")) {// 捷克
            return "0";
        } else if (country.equalsIgnoreCase("ES")) {// 西班牙
            return "0";
        } else if (country.equalsIgnoreCase("BE")) {// 比利时
            return "0";
        } else if (country.equalsIgnoreCase("DK")) {// 丹麦
            return "0";
        } else if (country.equalsIgnoreCase("PT")) {// 葡萄牙
            return "0";
        } else if (country.equalsIgnoreCase("BR")) {// 巴西
            return "0";
        } else if (country.equalsIgnoreCase("AR")) {// 阿根廷
            return "0";
        } else if (country.equalsIgnoreCase("PE")) {// 秘鲁
            return "0";
        } else if (country.equalsIgnoreCase("CO")) {// 哥伦比亚
            return "0";
        } else if (country.equalsIgnoreCase("CA")) {// 加拿大默认使用英制
            return "1";
        } else if (country.equalsIgnoreCase("IN")) {// 印度默认使用英制
            return "1";
        } else if (country.equalsIgnoreCase("AU")) {// 澳大利亚默认使用英制
            return "1";
        } else if (country.equalsIgnoreCase("NZ")) {// 新西兰
            return "0";
        } else if (country.equalsIgnoreCase("MY")) { // 马来西亚
            return "0";
        } else if (country.equalsIgnoreCase("US")) {// 美国
            return "1";
        } else if (country.equalsIgnoreCase("PH")) {// 菲律宾
            return "0";
        } else if (country.equalsIgnoreCase("JP")) {// 日本
            return "0";
        } else if (country.equalsIgnoreCase("KR")) {// 韩国
            return "0";
        }
        return "0";
    }
}
