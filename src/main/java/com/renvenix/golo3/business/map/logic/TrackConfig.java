/*
 * Holds integer codes for track data results and static helpers for drawing a car route.
 * replaceTempRoutOptionPoints clones a RouteOption template and, when points are given, copies
 * them into one static list shared across calls before setting icons, stop state, online state,
 * rotation, redraw flag and car icon position. isShowRemainMileage decides from TrackStatusInfo
 * strings whether remaining mileage can be shown, and the angle helpers read and write a car
 * direction angle stored per serial number through SharePreferenceUtils.
 */
package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackConfig {
    public static final int SHARE_TRACK_TYPE_MESSAGE = 0;
    public static final int SHARE_TRACK_TYPE_CAR_GROUP = 1;
    public static final int SHARE_TRACK_TYPE_ACTIVITY = 2;

    /**
     * The 1000xx codes come in success and failure pairs per request and the 1100xx codes report
     * track states; all values in this class above the share types are distinct, so a handler can
     * tell any two apart.
     */
    public static final int GET_REALTIME_HISTORY_TRACK_DATA_SUCCESS = 100001;
    public static final int GET_REALTIME_HISTORY_TRACK_DATA_FAIL = 100002;
    public static final int GET_REALTIME_GPS_DATA_SUCESS = 100003;
    public static final int GET_REALTIME_GPS_DATA_FAIL = 100004;
    public static final int GET_REALTIME_GF_DATA_SUCESS = 100005;
    public static final int GET_REALTIME_GF_DATA_FAIL = 100006;

    public static final int GET_SHARE_HISTORY_TRACK_DATA_SUCCESS = 100007;
    public static final int GET_SHARE_HISTORY_TRACK_DATA_FAIL = 100008;
    public static final int GET_SHARE_GPS_DATA_SUCESS = 100009;
    public static final int GET_SHARE_GPS_DATA_FAIL = 100010;
    public static final int GET_SHARE_GF_DATA_SUCESS = 100011;
    public static final int GET_SHARE_GF_DATA_FAIL = 100012;

    public static final int GET_ALL_POS_DATA_SUCCESS = 100013;
    public static final int GET_ALL_POS_DATA_FAIL = 100014;

    public static final int GET_REALTIME_HISTORY_TRACK_TRIP_FAIL = 110002;
    public static final int GET_SHARE_HISTORY_TRACK_TRIP_FAIL = 110003;
    public static final int GET_REALTIME_HAVE_TRIP_CHANGED_FROM_HISTORY = 110004;
    public static final int GET_REALTIME_HAVE_TRIP_CHANGED = 110005;
    public static final int GET_REALTIME_GPS_RUNNING_NORMAL = 110006;
    public static final int GET_REALTIME_GPS_RUNNING_NORMAL_LATLON_FAIL = 110007;
    public static final int GET_SHARE_TRACK_HAVE_STOP_SHARE = 110008;
    public static final int GET_SHARE_TRACK_HAVE_TRIP_CHANGED = 110009;
    public static final int GET_SHARE_TRACK_GPS_RUNNING_NORMAL = 110010;
    public static final int GET_SHARE_TRACK_GPS_RUNNING_NORMAL_LATLON_FAIL = 110011;
    public static final int GET_SHARE_TRACK_OTHER_STOP_TRIP_SHARE = 110012;
    public static final int GET_SHARE_TRACK_OTHER_SHARE_STATE_FAIL = 110013;
    public static final int THE_FRIND_NO_SHARE_TRACK = 110014;
    public static final int THE_FRIND_SHARE_TRACK_TRIP_FINISH = 110015;
    public static final int THE_FRIND_SHARE_TRACK_READ_FAIL = 110016;
    public static final int THE_FRIND_SHARE_TRACK_NO_SERIAL = 110017;
    public static final int GET_TRIP_CHANGED_NEED_REDRAW_EFENCE = 110018;
    public static final int GET_ALL_POS_DATA_PREFERENCE_ERROR = 110001;

    private static String tag = "TrackConfig";

    /**
     * A single list shared by every call: each call with points clears and refills this same list,
     * then hands it to setRouteData.
     */
    private static List<LcLatlng> pointsTemp = null;

    public static RouteOption replaceTempRoutOptionPoints(
            RouteOption routeOptionTemp, String mcurrmileageid, List<LcLatlng> points,
            boolean isShowStop, boolean isRedraw, String onLineState, int iconPos, float cardirectionangle) {
        // Works on a clone of the template; when points is null or empty the clone is returned
        // with none of the settings below applied.
        RouteOption routeOption = (RouteOption) routeOptionTemp.clone();
        if (points != null && points.size() > 0) {
            if (routeOption.getRouteData() != null
                    && routeOption.getRouteData().size() > 0) {
                routeOption.getRouteData().clear();
            }
            // A non-empty list is cleared for reuse, while a null or already empty list is
            // replaced by a new one.
            if (pointsTemp != null && pointsTemp.size() > 0) {
                pointsTemp.clear();
            } else {
                pointsTemp = new ArrayList<>();
            }

            pointsTemp.addAll(points);

            GoloLog.v(tag, "replaceTempRoutOptionPoints0000:" + pointsTemp.size());

            // The stop drawable is used as the start icon when isShowStop is set, otherwise the
            // start drawable.
            if (isShowStop) {
                routeOption.setStartIcon(R.drawable.map_record_stop);
            } else {
                routeOption.setStartIcon(R.drawable.map_record_start);
            }
            // An id of "0" marks the car as stopped; mcurrmileageid must be non-null whenever
            // points are given, or equals throws NullPointerException.
            if (mcurrmileageid.equals("0")) {
                routeOption.setCarStop(true);
            } else {
                routeOption.setCarStop(false);
            }
            routeOption.setShowStopIcon(isShowStop);
            routeOption.setRouteData(pointsTemp);

            routeOption.setOnlineState(onLineState);
            routeOption.setRotateAngle(cardirectionangle);

            routeOption.setRedrawPoin(isRedraw);

            GoloLog.v(tag, "replaceTempRoutOptionPoints:" + routeOption.isStartSetMapZoom());

            routeOption.setCarIconPos(iconPos);
        }
        return routeOption;
    }

    /**
     * Returns false in two cases only. In the first, remaining mileage and remaining oil are both
     * null or "null". In the second, remaining mileage is absent, remaining oil is present, the
     * oil average is absent, averageOilValue is empty, and added mileage or used oil sum is empty.
     * E.g. mileage "null", oil "20", average null, averageOilValue "", added mileage "300" and oil
     * sum "" give false. A remaining mileage value alone always gives true; trackStatusInfo must
     * be non-null.
     */
    public static boolean isShowRemainMileage(TrackStatusInfo trackStatusInfo,
                                              String averageOilValue) {
        boolean isShowRemainMileage = true;
        if (trackStatusInfo.getMonremaimileage() == null
                || trackStatusInfo.getMonremaimileage().equals("null")) {
            if (trackStatusInfo.getMonremainoil() == null
                    || trackStatusInfo.getMonremainoil().equals("null")) {
                isShowRemainMileage = false;
            } else {
                if (trackStatusInfo.getMonoilaverage() == null
                        || trackStatusInfo.getMonoilaverage().equals("null")) {
                    if (StringUtils.isEmpty(averageOilValue)) {
                        if (StringUtils.isEmpty(trackStatusInfo.getMonaddmileage())
                                || StringUtils.isEmpty(trackStatusInfo.getMonuseoilsum())) {
                            isShowRemainMileage = false;
                        }
                    }
                }
            }
        }
        return isShowRemainMileage;
    }

    /**
     * 获取shared preferences中保存的角度值
     *
     * @param sp     SharePreferenceUtils的实例
     * @param serial_no 设备的serial_no
     * @return 角度值
     */
    public static float getDirectionAngle(SharePreferenceUtils sp, String serial_no) {
        // Returns 0 when serial_no or sp is null, otherwise the angle stored for that serial
        // number.
        float cardirectionangle = 0;
        if (serial_no != null && sp != null) {
            cardirectionangle = sp.getShareCarDirecAngle(serial_no);
        }
        return cardirectionangle;
    }

    /**
     * 保存角度值到shared preferences
     *
     * @param sp              SharePreferenceUtils的实例
     * @param serialno        设备的serial_no
     * @param cardirectionangle 角度值
     */
    public static void setDirectionAngle(SharePreferenceUtils sp, String serialno,
                                         float cardirectionangle) {
        // Only sp is checked; serialno is passed to SharePreferenceUtils as it is, including null.
        if (sp != null) {
            sp.setShareCarDirecAngle(serialno, cardirectionangle);
        }
    }
}
