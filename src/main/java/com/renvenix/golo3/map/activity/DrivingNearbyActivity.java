/*
 * Shows one car and the users near it on a map, for the car whose serial number arrives in the
 * intent extra "carSerialno". initView builds the views and listeners, starts the scanning
 * animation and calls getNearbyData. getNearbyData registers two callbacks on DrivingNearbyLogic:
 * GPS results redraw the car marker and request nearby users, and nearby results draw the user
 * markers, fill mUserInfos, fit the map and hide the scan. onMarkerClick reads mUserInfos by
 * marker index to open a chat with the tapped user. onPause stops the logic through onDestory, and
 * onResume registers the callbacks again and restarts it.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.DrivingNearbyLogic;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看周边司机
 */
public class DrivingNearbyActivity extends GoloMapBaseActivity implements View.OnClickListener, GoloMarkerClickListener {

    private static String tag = "DrivingNearbyActivity";
    private DrivingNearbyLogic mDrivingNearbyLogic = null;
    private RelativeLayout scanView;
    private ImageView im_scan;
    private ImageButton big;
    private ImageButton small;
    private TextView traffic;
    private LinearLayout lytraffic;
    private ImageButton position;
    private SharePreferenceUtils SP;
    private LcLatlng myCarPoint = null;
    private String carOnLineStatus = null;
    private ShowMapMarker mShowMapMarker;
    private View markerView = null;
    private List<TrackModeUserInfo> mUserInfos = null;
    private Bundle bundle;
    private String serialno = "";
    /**
     * Built once in initAnimation and reused each time showAnimation(true) shows the scan.
     */
    private RotateAnimation animation;// 扫描动画 background
    /**
     * When true, the next valid GPS result also requests nearby users; the GPS callback flips it
     * after each result.
     */
    private boolean isReadNearbyInterface = false;
    /**
     * Read by the position button, which recentres on the car only while this is true.
     */
    private boolean isMapNorth = true;

    /**
     * True until the first car marker is drawn after each getNearbyData call, so the map centres
     * on the car once per start.
     */
    private boolean isMoveToCarPoint = true;
    /**
     * Set only by the zoom buttons; once true, new nearby results no longer auto-zoom the map.
     */
    private boolean hasZoomMap = false;  // 是否手动缩放过地图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Assumes the activity is started with extras; getExtras() returning null would fail on
        // the next line.
        bundle = getIntent().getExtras();
        serialno = bundle.getString("carSerialno");
        if (serialno != null) {
            GoloLog.v(tag, "DrivingNearbyActivity:" + serialno);
        }

        mUserInfos = new ArrayList<TrackModeUserInfo>();
        SP = new SharePreferenceUtils(context, Singlton.getInstance(UserInfoManager.class).getUserId());

        mShowMapMarker = ShowMapMarker.getInstance();
        // The layout must be attached here, before the findViewById calls below can find the
        // buttons.
        addSubContentView(SP, "DrivingNearbyActivity", getString(R.string.find_nearby_text), R.layout.map_driving_nearby_layout);
        markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);
        if (mDrivingNearbyLogic == null) {
            // Needs mMapManager, so it must run after addSubContentView has set up the map.
            mDrivingNearbyLogic = DrivingNearbyLogic.getInstance(this, mMapManager);
        }
        // The marker view must be inflated before it is handed to ShowMapMarker here.
        mShowMapMarker.init(this, mMapManager, markerView, 0);
        mShowMapMarker.enableShowCarSpeed(true);

        im_scan = (ImageView) findViewById(R.id.scan_image);
        scanView = (RelativeLayout) findViewById(R.id.scan_bg);
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        position.setVisibility(View.VISIBLE);
        initSetListener();
        initAnimation();
        // Shows the scan overlay until the first non-empty list of nearby users arrives.
        showAnimation(true);
        getNearbyData();
    }

    private void initSetListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        // Routes marker taps to onMarkerClick, which looks up the tapped user in mUserInfos.
        mMapManager.setGoloMarkerClickListener(this);
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNorth) {
                if (isNorth) {
                    isMapNorth = false;
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    isMapNorth = true;
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mresult) {
                GoloLog.v(tag, "drving LocationResult000:" + mresult);
                if (status && mresult != null) {
                    // Keeps the camera where it is, so a location fix does not pull the view away
                    // from the car.
                    mresult.setIsMove(false);  //设置不移动到中心点
                    if (mMapManager != null) {
                        showLocation(mresult); // 显示当前所在地位置
                    }
                    GoloLog.v(tag, "LocationResult:" + mresult);
                    // Stops location updates after the first successful fix; the position button
                    // asks for a new one.
                    finishRequestLocation();
                }
            }

            @Override
            public void onMapLoadResult() {
                GoloLog.v(tag, "onMapLoadResult:");
                GoloProgressDialog.showProgressDialog(context,
                        context.getString(com.renvenix.golo3.map.R.string.string_loading));
            }

        });
    }

    private void initAnimation() {
        // Spins a full turn about the image centre (pivot 0.5, 0.5 of its own size), once every
        // 2000 ms, at a steady linear speed, repeating with no end.
        animation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(animation);
    }

    /**
     * 扫描动画显示
     * @param isShow true为显示，false为隐藏
     */
    private void showAnimation(boolean isShow) {
        // Both views are checked because the method can be called before initView has looked them
        // up.
        if (isShow) {
            if (im_scan != null && scanView != null) {
                im_scan.setAnimation(animation);
                scanView.setVisibility(View.VISIBLE);
            }
        } else {
            if (im_scan != null && scanView != null) {
                im_scan.clearAnimation();
                scanView.setVisibility(View.GONE);
            }
        }
    }

    private void getNearbyData() {
        // Both flags are reset so that a restart from onResume requests nearby users and recentres
        // on the car again.
        isReadNearbyInterface = true;
        isMoveToCarPoint = true;
        if (mDrivingNearbyLogic != null && !StringUtils.isEmpty(serialno)) {
            mDrivingNearbyLogic.setOnGpsResultListener(serialno, new DrivingNearbyLogic.OnGpsResultListener() {
                @Override
                public void onResult(int statusCode, TrackRealTimeGpsInfo gpsInfo) {
                    // Only status 4 counts as a result; other codes are ignored, so the marker and
                    // flag stay as they are.
                    if (statusCode == 4) {
                        showCarMarker(gpsInfo);
                        GoloLog.v(tag, "getOnGpsResultData:" + gpsInfo + ":" + isReadNearbyInterface);
                        // Requests nearby users only on every second non-null fix. For example,
                        // true→request and false; next fix→else branch sets true; the fix after
                        // that requests again. A null fix also sets the flag so the next fix will
                        // request.
                        if (gpsInfo != null && isReadNearbyInterface) {
                            mDrivingNearbyLogic.getNearbyUsrInfoData(gpsInfo);
                            isReadNearbyInterface = false;
                        } else {
                            isReadNearbyInterface = true;
                        }
                    }
                }
            });
            mDrivingNearbyLogic.setOnNeaybyResultListener(new DrivingNearbyLogic.OnNearbyResultListener() {

                @Override
                public void onResult(int statusCode, List<TrackModeUserInfo> result) {
                    GoloLog.v(tag, "getNearbyData:" + statusCode);
                    if (statusCode == 4) { //代表获取附近成员成功
                        GoloLog.v(tag, "getNearbyData00000:" + (result != null ? result.size() : 0));
                        if (result != null) {
                            showNearbyUsrInfoData(result);
                        }
                    }
                }
            });
            if (!StringUtils.isEmpty(serialno)) {
                // Starts the logic that feeds both callbacks above; onPause stops it through
                // onDestory.
                mDrivingNearbyLogic.startGetNeaybyResult(serialno); //开始获取我的车辆gps信息和我的车辆的附近用户信息
            }
        }
    }

    private void showCarMarker(TrackRealTimeGpsInfo gpsInfo) {
        if (gpsInfo != null && mMapManager != null) {
            GoloLog.v(tag, "showCarMarker000000000:");
            // Removes the old car marker first, so each fix leaves only one car marker on the map.
            mMapManager.removeFlagMarker("trackCarMarker"); //先移除小车位置marker，然后再显示
            // If a fix has no coordinates, the last known myCarPoint is drawn again; with no
            // earlier point the method returns.
            if (!StringUtils.isEmpty(gpsInfo.getGpslat()) && !StringUtils.isEmpty(gpsInfo.getGpslon())) { //经纬度存在
                myCarPoint = new LcLatlng(gpsInfo.getGpslat(), gpsInfo.getGpslon());
                myCarPoint.setDescription("trackCarMarker");
            }
            if (myCarPoint == null) {
                return;
            }
            MarkerOption markerOption = new MarkerOption();
            if (!StringUtils.isEmpty(gpsInfo.getStatus()) && gpsInfo.getStatus().equals("1")) {//1代表车辆在线
                markerOption.setMarkerIcon(R.drawable.map_my_car);
            } else {
                markerOption.setMarkerIcon(R.drawable.map_my_car_offline);
            }

            if (!StringUtils.isEmpty(gpsInfo.getDirection())) { //车辆方向
                // The heading is negated to get the marker rotation, so a direction of "90" gives
                // -90f.
                float cardirectionangle = -Float.valueOf(gpsInfo.getDirection());
                markerOption.setRotateAngle(cardirectionangle);
            }
            markerOption.setMarkerPoint(myCarPoint);
            markerOption.setNeedcorrect(true);
            markerOption.setAnchorX(0.5f);
            // An anchor of (0.5, 0.6) puts the point a little below the icon centre.
            markerOption.setAnchorY(0.6f);
            mMapManager.addMarker(markerOption);

            if (isMoveToCarPoint) {                // 第一次获到车辆位置
                mMapManager.moveToPoint(true, myCarPoint);
                isMoveToCarPoint                = false;
            }
        }
    }

    // 显示附近司机
    private void showNearbyUsrInfoData(List<TrackModeUserInfo> result) {
        GoloLog.v(tag, "showNearbyUsrInfoData000000000:");
        if (result != null && result.size() > 0 && mMapManager != null) {
            // The list is replaced, not added to, so marker indexes from showMarkerPosi stay in
            // step with mUserInfos positions.
            if (mUserInfos != null && mUserInfos.size() > 0) {
                mUserInfos.clear();
            }
            mUserInfos.addAll(result);
            mShowMapMarker.showMarkerPosi(result, "nearby", true);

            List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
            for (int i = 0; i < result.size(); i++) {
                mpoints.add(result.get(i).getUserPoint());
            }

            // Fits all users in view only if the user has not used the zoom buttons and the map
            // status has not changed.
            if (!hasZoomMap && !isMapStatusChanged()){  // 没有手动移动和缩放过地图
                mMapManager.autoZoom(true, mpoints);
            }


            // The scan is hidden only on a non-empty result; an empty or null list leaves it
            // spinning and shows a failure toast.
            showAnimation(false);
        } else {
            Toast.makeText(this, getString(R.string.get_fail), 100).show();
        }
    }

    private void stopShowNearbyUsrInfoData() {

        if (mShowMapMarker != null) {
            mShowMapMarker.stopShowMarkerPosi();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pos:
                GoloLog.v(tag, "pos:");
                setLocationEnable(true);
                requestLocation();
                // Recentres only when a car point is known; the location request runs either way.
                if (isMapNorth && myCarPoint != null) { //正北的情况
                    mMapManager.moveToPoint(true, myCarPoint);
                }
                break;
            case R.id.big:
            	GoloLog.v(tag, "big:");
            	hasZoomMap = true;
                setOnZoomInClicked();
                break;
            case R.id.small:
            	hasZoomMap = true;
                setOnZoomOutClicked();
                break;
            case R.id.traffic_head:
                // The icon follows the state before the toggle: if traffic is on, it shows the
                // closed icon and then setOnTrafficClicked switches it.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
        }

    }

    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        // The position from the map is checked against the current list size before it is used as
        // an index, so a tap on an old marker cannot go past the end.
        if (mUserInfos != null && mUserInfos.size() > 0 && position < mUserInfos.size() && mMapManager != null && lca != null) {
            MessageTool.StartChat(DrivingNearbyActivity.this, mUserInfos.get(position).getUserId(), mUserInfos.get(position).getUsername(),
                    mUserInfos.get(position).getUserRoles(), true, 1);
            GoloLog.v(tag, "onMarkerClick0000:" + title + ":" + position + ":" + mUserInfos.get(position).getUserRoles());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDrivingNearbyLogic != null) {
            // Stops polling while the screen is hidden; onResume starts it again through
            // getNearbyData.
            mDrivingNearbyLogic.onDestory();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so getNearbyData is called twice on first start.
        getNearbyData();
    }

    @Override
    public void onDestroy() {
        GoloLog.v(tag, "onDestroy");
        super.onDestroy();
        if (mDrivingNearbyLogic != null) {
            mDrivingNearbyLogic.onDestory();
        }
        if (mShowMapMarker != null) {
            // Stops the marker display before destroying the markers in the shared ShowMapMarker
            // instance.
            stopShowNearbyUsrInfoData();
            mShowMapMarker.destoryMarker();
        }
    }

}
