/*
 * Holds process-wide settings in static fields. setAppInfo must run first: it keeps the
 * application context and the Properties, and copies the main keys into fields. The later getters
 * read that same Properties object directly, so before setAppInfo they see an empty set, and
 * prefs() has no context yet. The user id and token live only in memory, while the experience flag
 * is kept in SharedPreferences.
 */
package com.renvenix.golo3.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.util.Properties;

/**
 * 应用配置：启动时由 setAppInfo 从 assets/app.properties 读入的静态设置
 */
public class ApplicationConfig {

	public static Context context;
	public static String packageName;
	public static String APP_ID;
	public static String APP_VERSION;
	/**
	 * This is the only id with a built-in default, and setAppInfo does not overwrite it.
	 */
	public static String SELLER_APP_ID = "721";
	public static String MINIDIAG_APP_ID;
	public static String X431_Golo_Diag_APP_ID;
	public static String GOOGLE_APP_ID;
	public static boolean log;
	public static boolean switchable;
	public static boolean isTest;
	/** 正式服务器根路径；系统属性 golo3.server 可指向别处 */
	public static String OFFICIAL_PATH;
	/** 当前使用的服务器根路径 */
	public static String cur_path;
	public static String PRIVATEBETA;
	public static String PRIVATEBETAUPDATE;
	public static boolean isLICENSE;
	public static boolean isLoginApp;
	public static String testSeriano;
	public static String experienceSeriano;
	/**
	 * Resolved when the class is first loaded, not when setAppInfo runs.
	 */
	public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Bound to the main looper, so anything posted from any thread runs on the UI thread.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());

	private static Properties properties = new Properties();
	private static String userId;
	private static String userToken;
	private static String sellerLoginUid;

	public static void setAppInfo(Context ctx, Properties p) {
		// The application context is kept rather than the caller's, so a passed Activity is not
		// held by this static field.
		context = ctx.getApplicationContext();
		packageName = context.getPackageName();
		properties = p;
		APP_ID = p.getProperty("app_id");
		APP_VERSION = p.getProperty("app_version");
		MINIDIAG_APP_ID = p.getProperty("minidiag_app_id");
		X431_Golo_Diag_APP_ID = p.getProperty("x431_golo_diag_app_id");
		GOOGLE_APP_ID = p.getProperty("google_app_id");
		// parseBoolean gives false for a missing key and for any text other than "true" in any
		// case, and the same holds for the two flags below.
		log = Boolean.parseBoolean(p.getProperty("log"));
		switchable = Boolean.parseBoolean(p.getProperty("switchable"));
		isTest = Boolean.parseBoolean(p.getProperty("is_test"));
		// The golo3.server system property wins over the file's official_path. If neither is set,
		// the path is null.
		OFFICIAL_PATH = System.getProperty("golo3.server", p.getProperty("official_path"));
		// cur_path starts equal to the official path but is a public field. InterfaceDao keys its
		// cached address table by this value.
		cur_path = OFFICIAL_PATH;
		// Both beta settings default to "0" when absent.
		PRIVATEBETA = p.getProperty("private_beta", "0");
		PRIVATEBETAUPDATE = p.getProperty("private_beta_update", "0");
		testSeriano = p.getProperty("test_serial_no");
		experienceSeriano = p.getProperty("experience_serial_no");
	}

	private static SharedPreferences prefs() {
		// One private preferences file, app_config, is opened on each call through the stored
		// context.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/**
	 * These are kept only in static memory, so they are lost when the process ends.
	 */
	public static void initLoginUserBaseInfo(String user_id, String token) {
		userId = user_id;
		userToken = token;
	}

	public static void initLoginUserIdForSeller(String login_uid) {
		sellerLoginUid = login_uid;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static String getSellerLoginUid() {
		return sellerLoginUid;
	}

	/** 是否处于体验模式 */
	public static boolean isEXPERIENCE() {
		// Read from SharedPreferences on each call, so the setting outlives the process, unlike
		// the user fields.
		return prefs().getBoolean("experience", false);
	}

	public static void setIsEXPERIENCE(boolean experience) {
		// commit writes synchronously on the calling thread.
		prefs().edit().putBoolean("experience", experience).commit();
	}

	/** 本版本是否提供体验模式 */
	public static boolean getEXPERIENCE() {
		// Read from the loaded Properties, so it is fixed once setAppInfo runs, while isEXPERIENCE
		// can change at run time.
		return Boolean.parseBoolean(properties.getProperty("experience"));
	}

	public static int getDBVersion() {
		// Defaults to 1 when absent, and a non-numeric value throws NumberFormatException.
		return Integer.parseInt(properties.getProperty("db_version", "1"));
	}

	public static String getCurrentPath() {
		return cur_path;
	}

	/** 小助手消息id、小助手id、群组id */
	public static String[] getGoloMessageHeplerIds() {
		String ids = properties.getProperty("golo_message_helper_ids");
		// Null when the key is absent. Otherwise the value is split on commas, so "a,b,c" gives
		// three entries in order.
		return ids == null ? null : ids.split(",");
	}

	public static int getMessage_index() {
		// Defaults to 0 when absent, and a non-numeric value throws NumberFormatException.
		return Integer.parseInt(properties.getProperty("message_index", "0"));
	}

	/**
	 * This getter and those below return the raw property, or null when the key is missing.
	 */
	public static String getGuide() { return properties.getProperty("guide"); }
	public static String getMain_class_name() { return properties.getProperty("main_class_name"); }
	public static String getRegister_device_class_name() { return properties.getProperty("register_device_class_name"); }
	public static String getTechnician_Report() { return properties.getProperty("technician_report"); }
	public static String getTechnicianOrderDetail() { return properties.getProperty("technician_order_detail"); }
	public static String getTechnicianCollect() { return properties.getProperty("technician_collect"); }
	public static String getTechnicianClientManage() { return properties.getProperty("technician_client_manage"); }
	public static String getTechnician_Self_Info() { return properties.getProperty("technician_self_info"); }
	public static String getTechnicianProblemReport() { return properties.getProperty("technician_problem_report"); }
	public static String getTechnicianCaseDetails() { return properties.getProperty("technician_case_details"); }
	public static String getGoloTechnicianFastHelp() { return properties.getProperty("technician_fast_help"); }
	public static String getTechnician_FormDetail_Posts() { return properties.getProperty("technician_forum_detail_posts"); }
	public static String getTechnician_Export_Ranking() { return properties.getProperty("technician_expert_ranking"); }
	public static String getTechnician_diagnosis() { return properties.getProperty("technician_diagnosis"); }
	public static String getRedPackageMain_class_name() { return properties.getProperty("red_package_main_class_name"); }
	public static String getIntiveCarGroupFriends() { return properties.getProperty("invite_car_group_friends"); }
	public static String getIntentAccount() { return properties.getProperty("account_class_name"); }
	public static String getIntentShopEdit() { return properties.getProperty("shop_edit_class_name"); }
	public static String getMessageMain_class_name() { return properties.getProperty("message_main_class_name"); }
	public static String getLocationMain_class_name() { return properties.getProperty("location_main_class_name"); }
	public static String getConflict_class_name() { return properties.getProperty("conflict_class_name"); }
}
