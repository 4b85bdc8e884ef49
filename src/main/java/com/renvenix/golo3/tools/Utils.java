/*
 * Static helpers used across the app. They read properties files, including the asset
 * app.properties, check the active network and time repeated taps. They colour and size parts of
 * text, parse and format numbers, distances and voice lengths, and validate phone, mail, serial
 * and golo numbers with whole-string regular expressions. They also compare firmware versions,
 * start phone calls and delete files. Only the tap check keeps state, in lastClickTime; the golo6
 * and WiFi checks read app.properties through ApplicationConfig.context on every call, so that
 * context must be set before they run.
 */
package com.renvenix.golo3.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.utils.UnitUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * 常用工具：配置读取、网络判断、文字样式、号码校验、拨号等
 */
public class Utils {

	/** 两次点击的最小间隔（毫秒） */
	private static final long CLICK_INTERVAL = 800;
	/**
	 * Elapsed realtime of the last isTooWorryClick call, shared by every caller in the process and
	 * guarded by the class lock.
	 */
	private static long lastClickTime;

	/** 读 properties 文件并关闭流 */
	public static Properties loadProperty(InputStream in) throws IOException {
		Properties properties = new Properties();
		try {
			properties.load(in);
		} finally {
			// The stream is closed even when load throws, so callers must not use it afterwards.
			in.close();
		}
		return properties;
	}

	/**
	 * True only when there is an active network that reports itself connected; a missing
	 * ConnectivityManager counts as offline.
	 */
	public static boolean isNetworkAccessiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Requires a connected network whose type is WiFi, so mobile data or a WiFi link that is
		// still connecting gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, unlike TextUtils.isEmpty used in deleteFolder.
		return str == null || str.trim().length() == 0;
	}

	/** 距上次点击不足 CLICK_INTERVAL 时为真 */
	public static synchronized boolean isTooWorryClick() {
		long now = SystemClock.elapsedRealtime();
		boolean tooQuick = now - lastClickTime < CLICK_INTERVAL;
		// The time is stored even when the tap is rejected, so after a first tap at 0 ms, taps at
		// 500 and 1000 ms are both too quick: each gap is 500 ms, under 800.
		lastClickTime = now;
		return tooQuick;
	}

	/** text 中每个 parts 首次出现处着色 */
	public static SpannableStringBuilder getColorSpannBuilder(int color, String text, String... parts) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (String part : parts) {
			// Only the first occurrence is coloured; a null or unfound part is skipped, and an
			// empty part gives a zero-length span at index 0.
			int start = part == null ? -1 : text.indexOf(part);
			if (start >= 0) {
				builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/** text 中 parts[i] 首次出现处着色 colors[i] */
	public static SpannableStringBuilder getColorSpannBuilder(int[] colors, String text, String[] parts) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Pairs parts and colors by index and stops at the shorter array.
		for (int i = 0; i < parts.length && i < colors.length; i++) {
			int start = parts[i] == null ? -1 : text.indexOf(parts[i]);
			if (start >= 0)
				builder.setSpan(new ForegroundColorSpan(colors[i]), start, start + parts[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** text 中 part 首次出现处着色并设字号（dip） */
	/** The whole text in color and size. */
	public static SpannableStringBuilder getSizeSpannBuilder(int color, int size, String text) {
		// Passing text as its own part makes both spans cover the whole string.
		return getSizeSpannBuilder(color, size, text, text);
	}

	public static SpannableStringBuilder getSizeSpannBuilder(int color, int size, String text, String part) {
		// The colour span and the size span cover the same first occurrence; true makes the size
		// density-independent, so 14 means 14 dp.
		SpannableStringBuilder builder = getColorSpannBuilder(color, text, part);
		int start = part == null ? -1 : text.indexOf(part);
		if (start >= 0) {
			builder.setSpan(new AbsoluteSizeSpan(size, true), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** 解析数字字符串，不是数字时为 0 */
	public static <T extends Number> T parserString2Number(String str, Class<T> cls) {
		return parserString2Number(str, cls, null);
	}

	/** 解析数字字符串，不是数字时为 def（def 为 null 时为 0） */
	@SuppressWarnings("unchecked")
	public static <T extends Number> T parserString2Number(String str, Class<T> cls, T def) {
		BigDecimal value;
		try {
			// A null str throws here and is handled like non-numeric text; BigDecimal also accepts
			// forms such as "1e3" and "-2.50".
			value = new BigDecimal(str.trim());
		} catch (Exception e) {
			if (def != null) {
				return def;
			}
			// Without a default, bad input yields zero of the requested type.
			value = BigDecimal.ZERO;
		}
		// Integer and Long drop the fraction, so "3.9" gives 3; any class other than Integer, Long
		// and Float falls through to a Double.
		if (cls == Integer.class) return (T) Integer.valueOf(value.intValue());
		if (cls == Long.class) return (T) Long.valueOf(value.longValue());
		if (cls == Float.class) return (T) Float.valueOf(value.floatValue());
		return (T) Double.valueOf(value.doubleValue());
	}

	/** 公里数转显示文字：不足 1 公里显示整米数 m，否则保留一位小数的 km（英制时一位小数的 mi）；不是数字时原样返回 */
	public static String getDistance(String km) {
		try {
			// Parsing first means a non-number ends in the catch and comes back unchanged, in
			// imperial mode as well.
			double m = Double.parseDouble(km) * 1000;
			if (UnitUtils.isImperialUnit())
				return UnitUtils.mileVolumeConversion(km, true);
			// Example: "0.4567" gives m = 456.7, shown as 457m by Math.round; "2.34" gives m =
			// 2340, which goes back to 2.34 and is formatted by numFormat1 with km.
			return m < 1000 ? Math.round(m) + "m" : StringUtils.numFormat1.format(m / 1000) + "km";
		} catch (Exception e) {
			return km;
		}
	}

	/** 语音秒数显示为 12'' */
	public static String getVoiceLong(String seconds) {
		// Blank or null input shows 0''.
		return (isEmpty(seconds) ? "0" : seconds.trim()) + "''";
	}

	/** 多个角色（逗号分隔）中含专家角色 3 时返回 3，否则返回第一个 */
	public static String getRoles(String roles) {
		if (isEmpty(roles)) {
			return "";
		}
		String[] list = roles.split(",");
		for (String role : list) {
			// Items are trimmed before comparing and returning: "1, 3,2" returns "3", "2,5"
			// returns "2".
			if ("3".equals(role.trim())) {
				return "3";
			}
		}
		return list[0].trim();
	}

	public static boolean checkEmail(String str) {
		// matches needs the whole string to fit: word characters, dots, plus or minus before the
		// @, then a label and at least one dotted part.
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 中国大陆手机号 */
	public static boolean isMobileNO(String str) {
		// Exactly 11 digits: 1, then 3 to 9, then nine more.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/** 联系人号码：可带 +国家码、空格与短横 */
	public static boolean isMobileNO2Contact(String str) {
		// Spaces and dashes are removed before the check, so "+86 138-0000-0000" becomes a plus
		// and 13 digits, within 5 to 15.
		return str != null && str.replaceAll("[ -]", "").matches("\\+?\\d{5,15}");
	}

	/** 手机或座机号码 */
	public static boolean isPhoneNO(String str) {
		// Landline form: 0, two or three area digits, an optional dash, then seven or eight
		// digits, as in 0755-12345678.
		return isMobileNO(str) || (str != null && str.matches("0\\d{2,3}-?\\d{7,8}"));
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 设备序列号：12 位数字 */
	public static boolean isSerialNumber(String str) {
		return str != null && str.matches("\\d{12}");
	}

	/** golo 号：5 到 11 位数字 */
	public static boolean isGoloNumber(String str) {
		return str != null && str.matches("\\d{5,11}");
	}

	/** 序列号前缀在 app.properties 的 golo6_serial_prefixes 中时为 golo6 设备 */
	public static boolean isGolo6(String serialNo) {
		if (serialNo != null) {
			// Blank prefixes are skipped, so the empty default never matches a serial.
			for (String prefix : appProperty("golo6_serial_prefixes", "").split(",")) {
				if (prefix.trim().length() > 0 && serialNo.startsWith(prefix.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** golo6 设备，或固件版本不低于 app.properties 的 wifi_min_version 时支持 WiFi */
	public static boolean isSupprotWiFi(String version, String serialNo) {
		try {
			// The golo6 test runs first and short-circuits; a null or unparsable version throws
			// inside compareVersion and yields false.
			return isGolo6(serialNo) || compareVersion(version, appProperty("wifi_min_version", "0")) >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** 按点分段逐段比较版本号，缺少的段按 0 计 */
	private static int compareVersion(String a, String b) {
		// Characters other than digits and dots are stripped, so "V3.02.1" against "3.2" compares
		// 3 with 3, 2 with 2, then 1 with 0 and returns 1.
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// An empty segment, as from "3..1", makes parseLong throw, which isSupprotWiFi turns
			// into false.
			long p = i < x.length ? Long.parseLong(x[i]) : 0;
			long q = i < y.length ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static String appProperty(String key, String def) {
		try {
			// The asset is opened and parsed on each call; any IOException, including a missing
			// file, gives def.
			return loadProperty(ApplicationConfig.context.getAssets().open("app.properties")).getProperty(key, def);
		} catch (IOException e) {
			return def;
		}
	}

	/** 直接拨打 */
	public static void actionCall(Context context, String number) {
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission; ACTION_DIAL
		// only opens the dialer with the number filled in.
		startPhone(context, Intent.ACTION_CALL, number);
	}

	/** 打开拨号盘 */
	public static void actionDial(Context context, String number) {
		startPhone(context, Intent.ACTION_DIAL, number);
	}

	private static void startPhone(Context context, String action, String number) {
		// A blank number starts nothing.
		if (isEmpty(number)) {
			return;
		}
		Intent intent = new Intent(action, Uri.parse("tel:" + number.trim()));
		// Starting an activity from a non-Activity context such as the application requires a new
		// task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void hiddenSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	public static String decodeJsonString(JSONObject json, String key) {
		// isNull covers both a missing key and a JSON null, so neither turns into the text "null";
		// a null json also gives "".
		return json == null || json.isNull(key) ? "" : json.optString(key);
	}

	public static JSONObject decodeJsonObj(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	/** 支付密码的 MD5（32 位小写十六进制） */
	public static String pwd2MD5(String pwd) {
		try {
			StringBuilder sb = new StringBuilder();
			// %02x prints each byte, negative ones included, as two lowercase hex digits, 32
			// characters in all; a null pwd surfaces as IllegalStateException.
			for (byte b : MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean deleteFile(File file) {
		if (file != null && file.isDirectory()) {
			// Deletes depth-first because a non-empty directory cannot be deleted; listFiles
			// returns null on an I/O error, which skips the children.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// Only the result for the top file is returned; a child that fails to delete keeps the
		// directory in place, which shows up as false here.
		return file != null && file.delete();
	}

	public static boolean deleteFolder(String path) {
		// TextUtils.isEmpty does not trim, so a path of spaces is still tried.
		return !TextUtils.isEmpty(path) && deleteFile(new File(path));
	}
}
