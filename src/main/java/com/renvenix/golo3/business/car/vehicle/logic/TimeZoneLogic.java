/*
 * Keeps a cache of each car's time zone in a private SharedPreferences file and answers time zone
 * lookups from it. saveTimeZone() starts a chain of asynchronous requests. It lists the user's
 * cars, looks up each car's time_id to get a time_key, then looks up that key in the current
 * language and writes the zone and a "zone,area" string under keys built from the car id. The
 * getters only read the cache and fall back to the phone's zone or a fixed constant when nothing
 * is stored. The language of the last completed chain is stored too, so getLanCodeType can tell
 * whether the cache was filled in another language.
 */
package com.renvenix.golo3.business.car.vehicle.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.TimeZonGetInterface;
import com.renvenix.golo3.interfaces.car.connector.model.TimeZoneInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

public class TimeZoneLogic extends PropertyObservable {
    // 获取时区
    public static final int TIME_ZONE_GET = 1;
    public static final int TIME_ZONE_GET_CAR = 2;
    private TimeZonGetInterface timeZoneInterface;
    /**
     * Lazily created shared instance returned by getInstance; the public constructors can still
     * make separate instances, which share the same preferences file but not this field.
     */
    private static TimeZoneLogic mLogic = null;
    private static Context mContext;// 上下文对象
    /**
     * Also used as the SharedPreferences file name; inside it, each car id keys that car's zone
     * and the car id followed by "golo" keys its "zone,area" string.
     */
    public static final String MINE_CAR_TIME_ZONE = "mine_car_time_zone";
    public static final String SYS_LANGUAGE = "sys_language";

    /**
     * Set by saveTimeZone() and read later by the last callback of the chain, so a newer call
     * changes the language that still-pending callbacks send and store.
     */
    private String language;

    private SharedPreferences sp;

    public TimeZoneLogic() {
        timeZoneInterface = new TimeZonGetInterface(ApplicationConfig.context);
        sp = ApplicationConfig.context.getSharedPreferences(MINE_CAR_TIME_ZONE, Context.MODE_PRIVATE);
    }

    /**
     * 单例获取
     *
     * @param context
     * @return
     */
    public static TimeZoneLogic getInstance(Context context) {
        // The context is stored on every call, but only the first call's context reaches the
        // constructor; later calls return the existing instance unchanged.
        mContext = context;
        if (mLogic == null) {
            mLogic = new TimeZoneLogic(mContext);
        }
        return mLogic;
    }

    public TimeZoneLogic(Context context) {
        timeZoneInterface = new TimeZonGetInterface(context);
        sp = context.getSharedPreferences(MINE_CAR_TIME_ZONE, Context.MODE_PRIVATE);
    }

    /**
     * 保存当前用户所有车的时区
     */
    public void saveTimeZone() {
        // Captured before any request is sent because the final step of the chain reads this field
        // instead of taking the language as a parameter.
        language = LanguageUtils.getLanguage();
        timeZoneInterface.queryCarArchive(null, null,
                new HttpResponseEntityCallBack<List<CarCord>>() {

                    @Override
                    public void onResponse(int stateCode, int statusCode, int subcode, String message,
                                           List<CarCord> enety) {
                        switch (stateCode) {
                            // Only stateCode 4 with a non-empty list starts lookups; anything else
                            // leaves the cache as it is.
                            case 4:
                                if (null != enety && enety.size() > 0) {

                                    for (int i = 0; i < enety.size(); i++) {
                                        CarCord cord = enety.get(i);
                                        String time_id = cord.getTime_id();
                                        String mine_car_id = cord.getMine_car_id();
                                        // Each car gets its own independent pair of requests, so
                                        // cars are written in whatever order their responses
                                        // arrive.
                                        getTimeZone(mine_car_id, time_id);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 通过id获取时区key
     *
     * @param time_id
     */
    private void getTimeZone(final String mine_car_id, String time_id) {
        // A car without a time_id is skipped and keeps whatever value is already cached for it.
        if (!StringUtils.isEmpty(time_id)) {
            timeZoneInterface.getTimeZoneList(time_id, null, null,
                    new HttpResponseEntityCallBack<List<TimeZoneInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int statusCode, int subcode, String message,
                                               List<TimeZoneInfo> enety) {
                            if (stateCode == 4) {
                                if (null != enety && enety.size() > 0) {
                                    // Only the first entry is used; its time_key becomes the
                                    // lookup value of the second request.
                                    TimeZoneInfo info = enety.get(0);
                                    String time_key = info.getTime_key();
                                    saveTimeZone(mine_car_id, time_key);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取标准时区
     *
     * @param time_key
     */
    private void saveTimeZone(final String mine_car_id, String time_key) {
        if (!StringUtils.isEmpty(time_key)) {
            // This request sends the key and language instead of the id, so the returned zone text
            // follows the language captured in saveTimeZone().
            timeZoneInterface.getTimeZoneList(null, time_key, language,
                    new HttpResponseEntityCallBack<List<TimeZoneInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int statusCode, int subcode, String message,
                                               List<TimeZoneInfo> enety) {
                            if (stateCode == 4) {
                                if (null != enety && enety.size() > 0) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    String lan_code = sp.getString(SYS_LANGUAGE, "");
                                    if (!lan_code.equals(language)) {
                                        editor.putString(SYS_LANGUAGE, language);
                                    }
                                    TimeZoneInfo info = enety.get(0);
                                    editor.putString(mine_car_id, info.getTime_zone());
                                    // Example: car id "7" with zone "Z" and area "A" stores "Z"
                                    // under "7" and "Z,A" under "7golo".
                                    editor.putString(String.format("%s%s", mine_car_id, "golo"),
                                            String.format("%s%s%s", info.getTime_zone(), ",", info.getArea()));
                                    // commit writes synchronously, so the language, zone and
                                    // zone-plus-area values land together.
                                    editor.commit();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 根据车的id，获取当前车的时区
     *
     * @param mine_car_id
     * @return
     */
    public String getTimeZone(String mine_car_id) {
        String time_zone = sp.getString(mine_car_id, "");
        // An uncached car reports the phone's zone from DateUtil.getPhoneTimeZone(true) instead of
        // an empty string.
        if (StringUtils.isEmpty(time_zone)) {
            time_zone = DateUtil.getPhoneTimeZone(true);
        }
        return time_zone;
    }

    /**
     * 获取当前选中车辆的时区
     *
     * @return
     */
    public String getTimeZone() {

        // The selected car comes from the VehicleLogic singleton; with no selection the
        // DateUtil.GMT8 constant is returned without reading the cache.
        CarCord mCarCord = Singlton.getInstance(VehicleLogic.class)
                .getCurrentCarCord();
        if (mCarCord != null) {
            return getTimeZone(mCarCord.getMine_car_id());
        }
        return DateUtil.GMT8;
    }

    public String getTimeZoneAndArea(String mine_car_id) {
        // Unlike getTimeZone there is no fallback: a car that was never cached yields an empty
        // string.
        return sp.getString(String.format("%s%s", mine_car_id, "golo"), "");
    }


    /**
     * 通过语言Code判断，获取语音环境是否和上次的相同
     *
     * @param language
     * @return 1:不相等，0：相等
     */
    public int getLanCodeType(String language) {
        String lan_code = sp.getString(SYS_LANGUAGE, "");
        // getString returns the default when no language is stored yet, so any non-empty code then
        // gives 1.
        return lan_code.equals(language) ? 0 : 1;
    }

    /**
     * 更新车辆的时区
     *
     * @param mine_car_id
     * @param time_key
     */
    public void updateTimeZone(String mine_car_id, String time_key, String area) {
        // Nothing is written unless both the car id and the key are non-empty; the time_key
        // argument goes into the same slot that the chain fills with the server's zone text.
        if (!StringUtils.isEmpty(time_key) && !StringUtils.isEmpty(mine_car_id)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(mine_car_id, time_key);
            if (!StringUtils.isEmpty(time_key)) {
                // area is formatted with %s, so a null area is stored as the text "null" after the
                // comma.
                editor.putString(String.format("%s%s", mine_car_id, "golo"),
                        String.format("%s%s%s", time_key, ",", area));
            }
            editor.commit();

        }
    }

    /**
     * 更新本地的语音环境
     *
     * @param language 语言Code
     */
    public void updateLanCode(String language) {
        if (!StringUtils.isEmpty(language)) {// 判断是否和当前的lan_code不同
            // 如果不同，更新值
            int ret = getLanCodeType(language);
            // Writes only when the code differs from the stored one, so repeated calls with the
            // same code cause no disk write.
            if (ret == 1) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(SYS_LANGUAGE, language);
                editor.commit();
            }

        }
    }

}
