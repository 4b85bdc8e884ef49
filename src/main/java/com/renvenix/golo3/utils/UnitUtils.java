/*
 * Provides static access to unit settings and conversions, and maps countries and currency codes
 * to symbols. Unit state and every conversion are forwarded to the shared
 * UnitManager.getInstance() object rather than to this class's own inherited state.
 * initUserStandard should run before any conversion so the current unit matches the user's stored
 * preference. The currency methods are plain lookup tables, and two static flags record whether
 * the car or the driver has been switched.
 */
package com.renvenix.golo3.utils;

import android.widget.TextView;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;

import java.util.Locale;

/**
 * 单位工具类
 */
public class UnitUtils extends UnitManager{
	/**
	 * Process-wide flag, false until setCarChanged(true) is called; it is not tied to a user and
	 * nothing in this class resets it.
	 */
	private static boolean isCarChanged = false;
	/**
	 * Process-wide flag with the same lifetime rules as isCarChanged: false by default and cleared
	 * only by callers.
	 */
	private static boolean isDriverChanged = false;
	/**
	 * 根据用户默认的单位来设置初始单位
	 */
	public void initUserStandard() {
		// The instance form resolves the UserInfoManager through Singlton and hands it to the
		// static overload, so both forms behave the same.
		initUserStandard(Singlton.getInstance(UserInfoManager.class));
	}
	public static void initUserStandard(UserInfoManager usermgr) {
		// Preferences are scoped by the user id, so each user keeps their own unit standard;
		// usermgr must be non-null because getUserId is called on it directly.
		SharePreferenceUtils SP = new SharePreferenceUtils(ApplicationConfig.context, usermgr.getUserId());
		if (SP != null) {
			// Only a stored standard of exactly 0 selects unit 0; every other stored value selects
			// unit 1.
			if (SP.getUnitStandards(1) == 0) {
				UnitManager.getInstance().setCurrentUnitRe(0);
			}else {
				UnitManager.getInstance().setCurrentUnitRe(1);
			}
		}else {
			UnitManager.getInstance().setCurrentUnitRe(1);
		}
	}
	/**
	 * 设置当前单位
	 * @param unit 单位
	 */
	public static void setCurrentUnit(int unit){
		// The value is passed through unchanged; the codes written by initUserStandard are 0 and
		// 1.
		UnitManager.getInstance().setCurrentUnitRe(unit);
	}
	/**
	 * 获取当前单位
	 */
	public static int getCurrentUnit(){
		return UnitManager.getInstance().getCurrentUnitRe();
	}
	/**
	 * 是否为公制
	 */
	public static boolean isMetricUnit(){
		return UnitManager.getInstance().isMetricUnitRe();
	}
	
	/**
	 * 是否为英制
	 */
	public static boolean isImperialUnit(){
		return UnitManager.getInstance().isImperialUnitRe();
	}
	/**
	 * 速度转换，不拼接单位
	 * @param capacity String
	 */
	public static String speedVolumeConversion(String capacity){
		// Passing append=false returns only the converted number, with no unit text.
		return speedVolumeConversion(capacity, false);
	}
	/**
	 * 速度转换
	 * @param capacity String
	 * @param append 是否拼接单位
	 */
	public static String speedVolumeConversion(String capacity, boolean append){
		// Parsing, conversion and formatting all happen inside speedVolumeConversionRe; this
		// method only forwards.
		return UnitManager.getInstance().speedVolumeConversionRe(capacity, append);
	}
	/**
	 * 里程转换，不拼接单位
	 * @param capacity String
	 */
	public static String mileVolumeConversion(String capacity){
			return mileVolumeConversion(capacity, false);
	}
	/**
	 * 里程转换
	 * @param capacity String
	 */
	public static String miVolumeConversion(String capacity){
		// Unlike the mileVolumeConversion overloads there is no append flag, so the output format
		// is fixed by miVolumeConversionRe.
		return UnitManager.getInstance().miVolumeConversionRe(capacity);
	}
	/**
	 * 里程转换
	 * @param capacity String
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String mileVolumeConversion(String capacity, boolean append){
		return UnitManager.getInstance().mileVolumeConversionRe(capacity, append);
	}
	
	/**
	 * 里程转换，与mileVolumeConversion(String, boolean)相同
	 * @param capacity String
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String mileVolumeConversionNoFormat(String capacity, boolean append){
		return UnitManager.getInstance().mileVolumeConversionRe(capacity, append);
	}
	
	/**
	 * 油量转换，不拼接单位
	 * @param capacity String
	 */
	public static String oilVolumeConversion(String capacity){
		return oilVolumeConversion(capacity, false);
	}
	/**
	 * 油量转换
	 * @param capacity String
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String oilVolumeConversion(String capacity, boolean append){
		return UnitManager.getInstance().oilVolumeConversionRe(capacity, append);
	}
	/**
	 * 平均油耗转换，不拼接单位
	 * @param capacity String
	 */
	public static String consumeVolumeConversion(String capacity){
		return consumeVolumeConversion(capacity, false);
	}
	
	/**
	 * 平均油耗转换
	 * @param capacity String
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String consumeVolumeConversion(String capacity, boolean append){
		return UnitManager.getInstance().consumeVolumeConversionRe(capacity, append);
	}
	/**
	 * 温度转换，不拼接单位
	 * @param capacity String
	 */
	public static String temperatureVolumeConversion(String capacity){
		return temperatureVolumeConversion(capacity, false);
	}
	/**
	 * 温度转化
	 * @param capacity String
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String temperatureVolumeConversion(String capacity, boolean append){
		return UnitManager.getInstance().temperatureVolumeConversionRe(capacity, append);
	}
	/**
	 * 长度转换，不拼接单位
	 * @param capacity String
	 */
	public static String lengthVolumeConversion(String capacity){
		return lengthVolumeConversion(capacity, false);
	}
	/**
	 * 长度转换
	 * @param capacity The value of the metric unit
	 * @param append 是否拼接单位（显示时为true）
	 */
	public static String lengthVolumeConversion(String capacity, boolean append){
		return UnitManager.getInstance().lengthVolumeConversionRe(capacity, append);
	}
	/**
	 * 设置单位TextView
	 * @param tv TextView
	 * @param valResId 设置的资源
	 * @param e 根据当前单位展示不同单位资源
	 */
	public static void setUnitText(TextView tv, int valResId, UnitEnum e) {
		UnitManager.getInstance().setUnitTextRe(tv, valResId, e);
	}
	/**
	 * 设置单位TextView
	 * @param tv TextView
	 * @param headerId 设置的header资源
	 * @param unit 设置的unit
	 * @param e 根据当前单位展示不同单位资源
	 */
	public static void setUnitText(TextView tv, int headerId, String unit, UnitEnum e) {
		UnitManager.getInstance().setUnitTextRe(tv, headerId, unit, e);
	}
	
	/**
	 * 拼接单位
	 * @param unitResId
	 * @param args
	 */
	public static String unitSplice(int unitResId, Object... args) {
		return UnitManager.getInstance().unitSpliceRe(unitResId, args);
	}
	
	/**
	 * 获取单位资源
	 * @param unitEnum
	 */
	public static String getUnitStr(UnitEnum unitEnum) {
		return UnitManager.getInstance().getUnitStrRe(unitEnum);
	}
	
	/**
	 * 根据不同单位获取同一数据
	 * @param val
	 */
	public static String getDistance(String val) {
		return UnitManager.getInstance().getDistanceRe(val);
	}

	/**
	 * 去掉值中的单位后按当前单位转换
	 * @param val 值
	 */
	public static String getDislodgeUnit(String val) {
		// An input that matches none of the four patterns returns this empty string, and val must
		// be non-null because contains is called on it.
		String unit = "";
		// Speed is tested first because "km/h" also contains "km" and would otherwise fall into
		// the mileage branch. For example, "60km/h" is stripped to "60" and converted without a
		// unit, because this branch alone omits append=true.
		if (val.contains("km") && val.contains("h")) { // 速度
			unit = speedVolumeConversion(val.replace("km/h", ""));
		} else if (val.contains("L") && val.contains("km")) { // 油耗
			unit = consumeVolumeConversion(val.replace("L/100km", ""), true);
		} else if (val.contains("km")) { // 里程
			unit = mileVolumeConversion(val.replace("km", ""), true);
		} else if (val.contains("L")) { // 加油量
			// Fuel volume is checked last, so any value that also contains "km" has already been
			// taken by an earlier branch.
			unit = oilVolumeConversion(val.replace("L", ""), true);
		}
		return unit;
	}
	
	/**
	 * 根据国家名获取货币国际标准代码
	 * @param c 国家名
	 */
	public static String getCurrencyFromCountry(String c) {
		// USD is returned whenever no entry matches, and c must be non-null. The early entries
		// through Italy compare case-sensitively, so "china" falls through to USD. From Poland on,
		// the English names compare ignoring case, while the Chinese names always need an exact
		// match.
		String unit = "USD";
		if (c.equals("China") || c.equals("中国")) {
			unit = "RMB";
		} else if (c.equals("GB") || c.equals("英国")) {
			unit = "GBP";
		} else if (c.equals("France") || c.equals("法国")) {
			unit = "FRF";
		} else if (c.equals("Germany") || c.equals("德国")) {
			unit = "DEM";
		} else if (c.equals("Italy") || c.equals("意大利")) {
			unit = "ITL";
		} else if (c.equalsIgnoreCase("Poland") || c.equals("波兰")) {
			unit = "PLZ";
		} else if (c.equalsIgnoreCase("Czech") || c.equals("捷克")) {
			unit = "CSK";
		} else if (c.equalsIgnoreCase("Spain") || c.equals("西班牙")) {
			unit = "ESP";
		} else if (c.equalsIgnoreCase("Belgium") || c.equals("比利时")) {
			unit = "BEF";
		} else if (c.equalsIgnoreCase("DK") || c.equals("丹麦")) {
			unit = "DKK";
		} else if (c.equalsIgnoreCase("PT") || c.equals("葡萄牙")) {
			unit = "PTE";
		} else if (c.equalsIgnoreCase("Brazil") || c.equals("巴西")) {
			unit = "BRC";
		} else if (c.equalsIgnoreCase("Argentina") || c.equals("阿根廷")) {
			unit = "ARP";
		} else if (c.equalsIgnoreCase("Peru") || c.equals("秘鲁")) {
			unit = "PES";
		} else if (c.equalsIgnoreCase("Columbia") || c.equals("哥伦比亚")) {
			unit = "COP";
		} else if (c.equalsIgnoreCase("Canada") || c.equals("加拿大")) {
			unit = "CAD";
		} else if (c.equalsIgnoreCase("India") || c.equals("印度")) {
			unit = "INR";
		} else if (c.equalsIgnoreCase("Australia") || c.equals("澳大利亚")) {
			unit = "AUD";
		} else if (c.equalsIgnoreCase("Zealand") || c.equals("新西兰")) {
			unit = "NZD";
		} else if (c.equalsIgnoreCase("Malaysia") || c.equals("马来西亚")) {
			unit = "MYR";
		} else if (c.equalsIgnoreCase("united state") || c.equals("美国")) {
			unit = "USD";
		} else if (c.equalsIgnoreCase("Philippines") || c.equals("菲律宾")) {
			unit = "PHP";
		} else if (c.equalsIgnoreCase("Japan") || c.equals("日本")) {
			unit = "JPY";
		} else if (c.equalsIgnoreCase("Korea") || c.equals("韩国")) {
			unit = "KRW";
		} else if (c.equalsIgnoreCase("India") || c.equals("印度")) {
			unit = "INR";
		}
		return unit;
	}

	/**
	 * 根据系统语言环境的国家获取货币国际标准代码
	 */
	public static String getCurrencyUnit(){
		String currency = "USD";
		// The default locale's country code is compared ignoring case, and any code not in the
		// list yields USD.
		String unit = Locale.getDefault().getCountry().toString();
		if (unit.equalsIgnoreCase("CN")) {
			currency = "RMB";
		} else if (unit.equalsIgnoreCase("GB")) {
			currency = "GBP";
		} else if (unit.equalsIgnoreCase("FR")) {
			currency = "FRF";
		} else if (unit.equalsIgnoreCase("DE")) {
			currency = "DEM";
		} else if (unit.equalsIgnoreCase("IT")) {
			currency = "ITL";
		} else if (unit.equalsIgnoreCase("PL")) {
			currency = "PLZ";
		} else if (unit.equalsIgnoreCase("CZ")) {
			currency = "CSK";
		} else if (unit.equalsIgnoreCase("ES")) {
			currency = "ESP";
		} else if (unit.equalsIgnoreCase("BE")) {
			currency = "BEF";
		} else if (unit.equalsIgnoreCase("DK")) {
			currency = "DKK";
		} else if (unit.equalsIgnoreCase("PT")) {
			currency = "PTE";
		} else if (unit.equalsIgnoreCase("BR")) {
			currency = "BRC";
		} else if (unit.equalsIgnoreCase("AR")) {
			currency = "ARP";
		} else if (unit.equalsIgnoreCase("PE")) {
			currency = "PES";
		} else if (unit.equalsIgnoreCase("CO")) {
			currency = "COP";
		} else if (unit.equalsIgnoreCase("CA")) {
			currency = "CAD";
		} else if (unit.equalsIgnoreCase("IN")) {
			currency = "INR";
		} else if (unit.equalsIgnoreCase("AU")) {
			currency = "AUD";
		} else if (unit.equalsIgnoreCase("NZ")) {
			currency = "NZD";
		} else if (unit.equalsIgnoreCase("MY")) {
			currency = "MYR";
		} else if (unit.equalsIgnoreCase("US")) {
			currency = "USD";
		} else if (unit.equalsIgnoreCase("PH")) {
			currency = "PHP";
		} else if (unit.equalsIgnoreCase("JP")) {
			currency = "JPY";
		} else if (unit.equalsIgnoreCase("KR")) {
			currency = "KRW";
		} else if (unit.equalsIgnoreCase("IN")) {
			currency = "INR";
		}
		return currency;
	}
	
	public static String getCurrencySymbol(){
		// Reads the currency code saved under "monetary_unit" through the application context,
		// then resolves it with the overload below.
		String unit = SharePreferenceUtils.getInstance().getString(ApplicationConfig.context, "monetary_unit");
		return getCurrencySymbol(unit);
	}

	public static String getCurrencySymbol(String unit){
		// "$" is the fallback, and each comparison calls equalsIgnoreCase on the constant, so a
		// null or unknown unit returns "$" without throwing.
		String currency = "$";
		
		if ("RMB".equalsIgnoreCase(unit)) {
			currency = "¥";
		} else if ("GBP".equalsIgnoreCase(unit)) {
			currency = "£";
		} else if ("FRF".equalsIgnoreCase(unit)) {
			// Several codes share one symbol: FRF, DEM, ITL, ESP, BEF, PTE and EUR all give "€",
			// and RMB and JPY both give "¥". A symbol therefore cannot be mapped back to a single
			// code.
			currency = "€";
		} else if ("DEM".equalsIgnoreCase(unit)) {
			currency = "€";
		} else if ("ITL".equalsIgnoreCase(unit)) {
			currency = "€";
		} else if ("PLZ".equalsIgnoreCase(unit)) {
			currency = "zł";
		} else if ("CSK".equalsIgnoreCase(unit)) {
			currency = "Kč";
		} else if ("ESP".equalsIgnoreCase(unit)) {
			currency = "€";
		} else if ("BEF".equalsIgnoreCase(unit)) {
			currency = "€";
		} else if ("DKK".equalsIgnoreCase(unit)) {
			currency = "kr.";
		} else if ("PTE".equalsIgnoreCase(unit)) {
			currency = "€";
		} else if ("BRC".equalsIgnoreCase(unit)) {
			currency = "R$";
		} else if ("ARP".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("PES".equalsIgnoreCase(unit)) {
			currency = "S/.";
		} else if ("COP".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("CAD".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("INR".equalsIgnoreCase(unit)) {
			currency = "₹";
		} else if ("AUD".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("NZD".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("MYR".equalsIgnoreCase(unit)) {
			currency = "RM";
		} else if ("USD".equalsIgnoreCase(unit)) {
			currency = "$";
		} else if ("PHP".equalsIgnoreCase(unit)) {
			currency = "₱";
		}else if ("JPY".equalsIgnoreCase(unit)) {
			currency = "¥";
		}else if ("KRW".equalsIgnoreCase(unit)) {
			currency = "₩";
		}else if ("EUR".equalsIgnoreCase(unit)) {
			currency = "€";
		}
		return currency;
	}

	/**
	 * 获取是否已经切换过车了
	 * @return true为已经切换过车
	 */
	public static boolean isCarChanged() {
		return isCarChanged;
	}

	/**
	 * The new value stays in effect for the rest of the process until a caller sets it again.
	 */
	public static void setCarChanged(boolean isChanged) {
		UnitUtils.isCarChanged = isChanged;
	}
	/**
	 * @return true 表示切换过司机
	 */
	public static boolean isDriverChanged() {
		return isDriverChanged;
	}
	
	/**
	 * Like setCarChanged, this overwrites the shared flag, and nothing in this class clears it
	 * automatically.
	 */
	public static void setDriverChanged(boolean isChanged) {
		UnitUtils.isDriverChanged = isChanged;
	}


}
