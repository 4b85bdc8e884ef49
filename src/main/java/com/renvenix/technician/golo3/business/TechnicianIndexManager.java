/*
 * Supplies the technician home page with weather, adverts, case count and car state or red packet
 * data. It fires events through PropertyObservable.fireEvent, and the payload always arrives as a
 * one-element array. Each result is cached in the "index" SharedPreferences file as a JSON string
 * with a data and a time entry. isLoadData compares that time with the refresh intervals to decide
 * between the network and the cache. loadData starts a location request; its listener, set up in
 * the constructor, then loads the weather with the coordinates. destory should be called last to
 * stop location and release the three interfaces.
 */
package com.renvenix.technician.golo3.business;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师主页数据管理
 *
 */
public class TechnicianIndexManager extends PropertyObservable {

	/**
	 * Created in the constructor and registered on mapLocation; it is the only path by which
	 * loadWeather is reached.
	 */
	private GoloMapListener.OnGoloMapLocationListener locationListener;

	private TechnicianSerialNoInterface technicianSerialNoInterface;

	private MaintenanceCaseInterface maintenanceCaseInterface;

	/**
	 * Event codes passed to fireEvent; listeners use them to tell which kind of payload arrived.
	 */
	public static final int LOAD_WEATHER = 1;
	public static final int LOAD_ADVERT = 2;
	public static final int LOAD_DIAG_RED_PACKET = 8;
	public static final int LOAD_CASE_RECOMMEND = 5;
	/**
	 * 更新间隔：5分钟
	 */
	public static final int HOUR_TIME = 5 * 60 * 1000;
	/**
	 * 广告获取间隔：2小时
	 */
	public static final int DAY_TIME = 2 * 60 * 60 * 1000;

	/**
	 * 首次加载标识
	 */
	public static boolean isLogin = false;

	/**
	 * 公共接口
	 */
	private CommonInterface commonInterface;
	/**
	 * Set after the first loadAdvert call, so cached adverts are fired at most once per manager
	 * instance.
	 */
	private boolean isLoadAvdert;

	// 缓存文件
	/**
	 * 文件名
	 */
	private final String FILE_NAME = "index";
	/**
	 * 语言标识
	 */
	private final String LANGUAGE = "language";
	/**
	 * 天气
	 */
	private final String WEATHER = "weather";
	/**
	 * 广告
	 */
	private final String ADVERT = "advert";
	/**
	 * 车管家和附近红包
	 */
	private final String DIAG_RED_PACKET = "diag_red_packet";
	/**
	 * 案例数量
	 */
	private final String CASE_RECOMMEND = "case_recommend";
	/**
	 * 车型分组
	 */
	private final String CAR_GROUP = "car_group";

	/**
	 * Keys inside each cached entry: DATA holds the result as text, and TIME holds
	 * System.currentTimeMillis() from when it was written.
	 */
	private final String DATA = "data";
	private final String TIME = "time";

	/**
	 * 是否从缓存中读取数据
	 */
	private boolean isLoadLocalData;
	/**
	 * 地图定位
	 */
	private MapLocation mapLocation;

	/**
	 * The interfaces get the caller's context, but preferences always use GoloApplication.context,
	 * so every instance shares one cache file.
	 */
	public TechnicianIndexManager(Context context) {
		locationListener = new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int resultCode, LocationResult result) {
				// Location is stopped on each result; a later loadData call starts it again
				// through requestLocation.
				mapLocation.locationStop();
				HashMap<String, String> map = new HashMap<String, String>(2);
				// Only result code 0 uses real coordinates; emergency news is fetched only for a
				// logged-in user and takes latitude before longitude.
				if (resultCode == 0) {
					map.put("lon", "" + result.getLclatlng().getLongitude());
					map.put("lat", "" + result.getLclatlng().getLatitude());

					// 加载首页紧急事件
					UserInfoManager userInfoManager = Singlton
							.getInstance(UserInfoManager.class);
					if (userInfoManager.checkIsLogin())
						Singlton.getInstance(EmergencyPushMsg.class)
								.getEmergencyNew(
										""
												+ result.getLclatlng()
														.getLatitude(),
										""
												+ result.getLclatlng()
														.getLongitude());
				} else {
					// Without a location, weather is still requested, with both coordinates set to
					// "0".
					map.put("lon", "0");
					map.put("lat", "0");
				}
				// isLogin is static, so setting it forces one weather reload regardless of cache
				// age for whichever instance gets the next location result; it is then cleared.
				loadWeather(map, isLogin);
				isLogin = false;
			}
		};
		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(locationListener);

		commonInterface = new CommonInterface(context);
		technicianSerialNoInterface = new TechnicianSerialNoInterface(context);
		maintenanceCaseInterface = new MaintenanceCaseInterface(context);
	}

	private SharedPreferences getIndexPreferences() {
		return GoloApplication.context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously on the calling thread, and it overwrites any earlier value for
	 * the key.
	 */
	private void updateIndexPreferences(String key, String result) {
		SharedPreferences settings = getIndexPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, result);
		editor.commit();
	}

	/**
	 * Steps run in this order: car state and red packet (logged-in users only), case count, the
	 * cached weather (once per instance), then the location request that leads to a fresh weather
	 * fetch. Cached weather is fired before any network result.
	 */
	public void loadData(Context mContext) {
		UserInfoManager userInfoManager = Singlton
				.getInstance(UserInfoManager.class);
		if (userInfoManager.checkIsLogin())
			loadCarStateAndRedPacket();
		loadCaseRecommend();
		if (!isLoadLocalData) {
			// 天气
			String weather_data = getIndexPreferences().getString(WEATHER, "");
			if (!TextUtils.isEmpty(weather_data)) {
				try {
					JSONObject weatherJson = new JSONObject(weather_data);
					// DATA was stored as text, so it is parsed again into a JSONObject before it
					// is fired.
					if (weatherJson.has(DATA) && !weatherJson.isNull(DATA)) {
						fireEvent(LOAD_WEATHER, new Object[] { new JSONObject(
								weatherJson.getString(DATA)) });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			isLoadLocalData = true;
		}
		mapLocation.requestLocation(mContext);
	}

	/**
	 * Returns true, meaning fetch from the network, when the key is empty, a reload is forced,
	 * nothing is cached, or the entry has no time. Otherwise it returns true only once the entry's
	 * age reaches the interval for its key. Example: weather written 200000 ms ago gives 200000 <
	 * HOUR_TIME (300000), so the result is false; an advert uses DAY_TIME (7200000 ms). A clock
	 * set back makes the age negative, which also gives false.
	 */
	private boolean isLoadData(String key, boolean isOpenActivity) {
		boolean isLoad = true;
		// key为空或者打开了首页活动
		if (TextUtils.isEmpty(key) || isOpenActivity)
			return isLoad;

		long time;
		String advert_data = getIndexPreferences().getString(key, "");
		if (TextUtils.isEmpty(advert_data))
			return isLoad;

		try {
			JSONObject advertJson = new JSONObject(advert_data);
			if (advertJson.has(TIME) && !advertJson.isNull(TIME)) {
				time = advertJson.getLong(TIME);
				long cur_time = System.currentTimeMillis();

				if (key.equals(ADVERT)) {
					// 每2小时获取一次
					if (cur_time - time < DAY_TIME) {
						isLoad = false;
					}
				} else {
					// 每5分钟获取一次
					if (cur_time - time < HOUR_TIME) {
						isLoad = false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An entry that is not valid JSON gives false, so no network load is made for that
			// key.
			isLoad = false;
		}
		return isLoad;
	}

	/**
	 * Fires the event with the live result first, then stores it; a null result is stored as "".
	 */
	private void updateData(String key, Object result, int loadType,
			Object... objects) {
		if (TextUtils.isEmpty(key))
			return;

		if (key.equals(DIAG_RED_PACKET)) {
			fireEvent(loadType, new Object[] { result });
		} else {
			fireEvent(loadType, new Object[] { result });
		}

		try {
			// For a JSONArray or JSONObject, toString gives JSON text, which the readers parse
			// back into the same type.
			updateIndexPreferences(
					key,
					new JSONObject()
							.put(DATA, result == null ? "" : result.toString())
							.put(TIME, System.currentTimeMillis()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a non-null result is cached and fired; the state code is ignored, so a failed request
	 * leaves the old cache and its time unchanged.
	 */
	private void loadWeather(Map<String, String> params, boolean isOpenActivity) {
		if (isLoadData(WEATHER, isOpenActivity)) {
			commonInterface.getLifeWeather(params,
					new HttpResponseEntityCallBack<JSONObject>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, JSONObject result) {
							if (result != null)
								updateData(WEATHER, result, LOAD_WEATHER);
						}
					});
		}
	}

	// ===================== 获取首页数据 =====================

	public void loadAdvert(boolean isOpenActivity, Map<String, String> params) {

		// 先加载本地数据
		if (!isLoadAvdert) {
			// Cached adverts are fired before the network check, so the page shows them even when
			// no refresh is due.
			String advert_data = getIndexPreferences().getString(ADVERT, "");
			if (!TextUtils.isEmpty(advert_data)) {
				try {
					JSONObject advertJson = new JSONObject(advert_data);
					if (advertJson.has(DATA) && !advertJson.isNull(DATA)) {
						fireEvent(LOAD_ADVERT, new Object[] { new JSONArray(
								advertJson.getString(DATA)) });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			isLoadAvdert = true;
		}

		// Fetches adverts only when the cache is at least two hours old or isOpenActivity is true.
		if (isLoadData(ADVERT, isOpenActivity)) {
			commonInterface.getAdvert(params,
					new HttpResponseEntityCallBack<JSONArray>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, JSONArray result) {
							if (result != null)
								updateData(ADVERT, result, LOAD_ADVERT);
						}
					});
		}
	}

	/**
	 * 获取案例数量
	 */
	private void loadCaseRecommend() {

		// 5分钟获取一次
		if (isLoadData(CASE_RECOMMEND, false)) {
			// A fresh value is fired and cached only for state 4 with a non-empty string;
			// otherwise nothing is fired on this path.
			maintenanceCaseInterface
					.getCaseRecommend(new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							if (4 == stateCode
									&& !StringUtils.isEmpty(result))
								updateData(CASE_RECOMMEND, result,
										LOAD_CASE_RECOMMEND);
						}
					});
		} else {
			// The cached branch reads DATA without checking that it exists; if it is missing,
			// getString throws and nothing is fired.
			String case_data = getIndexPreferences().getString(CASE_RECOMMEND,
					"");
			if (!TextUtils.isEmpty(case_data)) {
				try {
					JSONObject caseJson = new JSONObject(case_data);
					fireEvent(LOAD_CASE_RECOMMEND,
							new Object[] { caseJson.getString(DATA) });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取车管家和附近红包
	 */
	@TargetApi(19)
	private void loadCarStateAndRedPacket() {

		// 5分钟获取一次
		String old_language = getIndexPreferences().getString(LANGUAGE, "");
		// The cache is used only while fresh and the language is unchanged. On first run the
		// stored language is "", so it never matches and the network is used.
		if (!isLoadData(DIAG_RED_PACKET, false)
				&& old_language.equals(LanguageUtils.getLanguage())) {
			String diag_red_packet_data = getIndexPreferences().getString(
					DIAG_RED_PACKET, "");
			if (!TextUtils.isEmpty(diag_red_packet_data)) {
				try {
					JSONObject car_state_red_packetJson = new JSONObject(
							diag_red_packet_data);
					if (car_state_red_packetJson.has(DATA)
							&& !car_state_red_packetJson.isNull(DATA)) {
						// The payload is rebuilt from the same cache entry by
						// getCarStateRedPacketJSONArray.
						fireEvent(LOAD_DIAG_RED_PACKET,
								new Object[] { getCarStateRedPacketJSONArray() });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			commonInterface.getCarStateAndRedPacket(null,
					new HttpResponseEntityCallBack<JSONArray>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, JSONArray result) {
							// A null or empty network result falls back to the cached array, and
							// updateData then rewrites it with a new time, restarting the
							// five-minute window.
							if (result == null || result.length() <= 0) {
								result = getCarStateRedPacketJSONArray();
							}
							updateData(DIAG_RED_PACKET, result,
									LOAD_DIAG_RED_PACKET);
						}
					});
		}
		// The current language is stored on both branches, before the network reply arrives.
		updateIndexPreferences(LANGUAGE, LanguageUtils.getLanguage());
	}

	/**
	 * Always returns an array: empty when nothing is cached, DATA is missing, or parsing fails.
	 */
	private JSONArray getCarStateRedPacketJSONArray() {
		JSONArray array = new JSONArray();
		String car_state_red_packet_data = getIndexPreferences().getString(
				DIAG_RED_PACKET, "");

		if (!TextUtils.isEmpty(car_state_red_packet_data)) {
			try {
				JSONObject car_state_red_packetJson = new JSONObject(
						car_state_red_packet_data);
				if (car_state_red_packetJson.has(DATA)
						&& !car_state_red_packetJson.isNull(DATA)) {
					array = new JSONArray(
							car_state_red_packetJson.getString(DATA));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * technicianSerialNoInterface is only created and destroyed in this class; nothing else here
	 * uses it.
	 */
	public void destory() {
		mapLocation.locationFinish();
		commonInterface.destroy();
		technicianSerialNoInterface.destroy();
		maintenanceCaseInterface.destroy();
	}
}
