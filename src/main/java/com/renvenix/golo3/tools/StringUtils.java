/*
 * Static checks on strings and formatting of numbers and amounts with shared DecimalFormat
 * patterns; amount text that fails to parse counts as 0.
 */
package com.renvenix.golo3.tools;

import android.icu.text.Transliterator;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串判断与数字、金额格式化
 */
public class StringUtils {

	public static final DecimalFormat numFormat = new DecimalFormat("0");
	public static final DecimalFormat numFormat1 = new DecimalFormat("0.0");
	public static final DecimalFormat numFormat2 = new DecimalFormat("0.00");
	public static final DecimalFormat num2Format = new DecimalFormat("0.00");
	public static final DecimalFormat numFormat3 = new DecimalFormat("0.###");
	public static final DecimalFormat numFormat4 = new DecimalFormat("0.0000");
	private static final String MONEY_SYMBOL = "$";
	private static Transliterator pinyin;

	/** null、空串、全空白或 "null" 都算空 */
	public static boolean isEmpty(String str) {
		// Trims before comparing, so " Null " is empty too.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	public boolean isMobileNumber(String str) {
		// A 1 followed by exactly ten digits, eleven in all.
		return str != null && str.matches("1\\d{10}");
	}

	/** 含字母、数字、汉字、下划线以外的字符时为真 */
	public static boolean hasSpecialCharacter(String str) {
		// \w covers ASCII letters, digits and underscore, and the range adds CJK ideographs; any
		// other character, spaces included, makes the result true.
		return str != null && Pattern.compile("[^\\w\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 保留一位小数 */
	public static String parsenDouble(double value) {
		return numFormat1.format(value);
	}

	/** 带货币符号、两位小数的金额；不是数字时按 0 */
	public static String getFormatPriceMoney(String price) {
		return MONEY_SYMBOL + num2Format.format(parse(price));
	}

	public static String getPriceWithMoneySymbol(String price) {
		return getFormatPriceMoney(price);
	}

	/** 取整后的积分/金额，如 "12.6" 得 "12" */
	public static String getIntsFormatCredit(String value) {
		// The cast truncates toward zero, so "-3.7" gives "-3", and unparseable text gives "0".
		return String.valueOf((long) parse(value));
	}

	private static double parse(String value) {
		try {
			// A null value throws in trim and is caught, giving 0 like any bad text.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 汉字转拼音（不带声调、无空格），其它字符原样保留 */
	public static synchronized String getPingYin(String str) {
		if (pinyin == null) {
			// Built once and reused; the class lock keeps two calls from using it at the same
			// time.
			pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return pinyin.transliterate(str).replace(" ", "");
	}
}
