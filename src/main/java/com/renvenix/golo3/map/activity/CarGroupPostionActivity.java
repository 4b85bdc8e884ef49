/*
 * Shows the live map positions of every member of one car group. onCreate reads the group from the
 * intent extras, builds the views and the share-track logic, registers callbacks and asks for the
 * group's member list. The member callback turns the list into a string of identifiers and asks
 * for all their positions. The position callback replaces the stored member list, redraws one
 * avatar marker per member through a background bitmap task, and zooms to fit the points only the
 * first time. A spinning scan image stays visible from startup until a position result arrives or
 * there are no identifiers to query.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.view.GroupChatSettingActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;



public class CarGroupPostionActivity extends GoloMapBaseActivity implements GoloMarkerClickListener {

    private static Boolean isShowLog = false;
    private static Boolean isTest = ApplicationConfig.isTest;
    private static String tag = "CarGroupPostionActivity";

    private ImageButton position, big, small;

    private TextView traffic;

    private LinearLayout lytraffic;
    /**
     * Z-index counter for member markers; reset to 0 on each redraw and incremented once per drawn
     * marker.
     */
    private int markerIndex = 0;
    private ImageView im_scan;
    private RelativeLayout scanView ;
    private ImageButton lanetrack_voice_btn;
    /**
     * Static, so each new instance replaces it with a store keyed by the current user's id.
     */
    protected static SharePreferenceUtils SP;
    private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
    private List<TrackModeUserInfo> allUserGroupinfolist;
    /**
     * Public static group id, set from the "group_id" extra; the latest created instance
     * overwrites it.
     */
    public static String carGroupId;
    private LinearLayout lyheadiconlayout;
    private RotateAnimation animation;

    private String roles;
    private String mGroupName;
    private boolean isReadUserHasShow = false;
    private boolean isMyHasExist = false;
    /**
     * True until the first non-empty position result, so only that first result moves the camera
     * with autoZoom and later refreshes leave the user's view alone.
     */
    private boolean isFirstInAllGroupIcon = false;

    /**
     * Inflated once and reused: every marker task writes its member's data into this same view
     * before handing it to a MarkerOption.
     */
    private View markerView = null;

    private ImageView userHead;
    private TextView carplant;
    private ImageView carIcon;
    private TextView username;

    private BitmapProcess mBitmapProcess;
    private BitmapCache mImageCache;
    private BitmapDisplayConfig defaultDisplayConfig;

    /**
     * Set by any marker click; while true, marker tasks build their options but add nothing to the
     * map.
     */
    private boolean isClickedOtherHeadIcon = false;
    /**
     * Tracks whether the scan overlay is showing, kept in step by showAnimation.
     */
    private boolean isAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initSetListener();
        // Runs after initSetListener so the member-list result is delivered to the callback
        // registered there.
        mCarGroupShareTrackLogic.getCarGroupShareTrackUserInfo(carGroupId, "0", "1", false);
    }

    private Bundle bundle;

    private void initView() {
        // The intent must carry extras with "group_id", "car_group_name" and "ROLES"; without
        // extras getExtras returns null and the next line throws.
        bundle = getIntent().getExtras();
        carGroupId = bundle.getString("group_id");
        mGroupName = bundle.getString("car_group_name");
        roles = bundle.getString("ROLES");
        // The group name becomes the title; the two drawables are the right-side title buttons,
        // handled in rightClick by index.
        addSubContentView(mGroupName, R.layout.map_track_mode_main,
                R.drawable.realtime_track_btn,
                com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
        lyheadiconlayout = (LinearLayout) findViewById(R.id.headTotallayout);
        // Inflated without a parent because it is only used as a marker view, never attached to
        // this layout.
        markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);

        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);
        position.setVisibility(View.VISIBLE);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        lanetrack_voice_btn.setVisibility(View.GONE);
        lyheadiconlayout.setVisibility(View.GONE);
        im_scan = (ImageView) findViewById(R.id.scan_image);
        scanView = (RelativeLayout) findViewById(R.id.scan_bg);
        initAnimation();
        // Must follow initAnimation, which creates the animation this call attaches.
        showAnimation(true);
        SP = new SharePreferenceUtils(this, Singlton.getInstance(UserInfoManager.class).getUserId());
        // Uses mMapManager from the base activity, so the map manager must already exist when
        // initView runs.
        mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(this, mMapManager, SP, carGroupId);
        allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
        BitmapCache.ImageCacheParams imageCacheParams = new BitmapCache.ImageCacheParams("");
        // The memory cache gets 0.3 as its size percent, and cached bitmaps are not recycled
        // immediately, so the UI thread can still read them after the background task stores them.
        imageCacheParams.setMemCacheSizePercent(this, 0.3f);
        imageCacheParams.setRecycleImmediately(false);
        mImageCache = new BitmapCache(imageCacheParams);
        mBitmapProcess = new BitmapProcess(new SimpleDownloader(), mImageCache);
        defaultDisplayConfig = new BitmapDisplayConfig();
        defaultDisplayConfig.setAnimation(null);
        defaultDisplayConfig.setAnimationType(1);
        // Avatars are requested at 60 by 60 to suit the small marker icon.
        defaultDisplayConfig.setBitmapHeight(60);
        defaultDisplayConfig.setBitmapWidth(60);
        markerIndex = 0;
        isFirstInAllGroupIcon = true;
    }

    private void initAnimation() {
        // Spins the scan image about its own center from 0 to 360 degrees; with 2000 ms, a linear
        // interpolator and infinite repeat it turns at a steady 180 degrees per second.
        animation = new RotateAnimation(0.0F, 360.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(RotateAnimation.INFINITE);
        im_scan.startAnimation(animation);
    }

    private void showAnimation(boolean isShow) {
        // Showing re-attaches the animation and the overlay; hiding clears the animation so it
        // stops running while the overlay is gone.
        if (isShow) {
            isAnimation = true;
            im_scan.setAnimation(animation);
            scanView.setVisibility(View.VISIBLE);
        } else {
            isAnimation = false;
            im_scan.clearAnimation();
            scanView.setVisibility(View.GONE);
        }

    }

    private void initSetListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        mMapManager.setGoloMarkerClickListener(this);
        // Location results only matter for the locate button: a successful fix is shown and the
        // request is ended; failures are ignored.
        setOnLocationListener(new LocationResultCallback() {
            @Override
            public void onMapNotNorth(boolean isNorth) {
                // The locate button icon follows the map orientation, a north icon when north is
                // up and a point icon otherwise.
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mresult) {
                if (status) {
                    showLocation(mresult);
                    finishRequestLocation();
                }
            }

            @Override
            public void onMapLoadResult() {

            }

        });
        mCarGroupShareTrackLogic.setCarGroupShareTrackListener(new IShareTrackCallBack.CarGroupShareTrackCallback() {
            @Override
            public void getCarGroupShareTrackResult(int statusCode, List<TrackModeUserInfo> result) {
                // Drops results that arrive while the activity is finishing, so no position
                // request starts for a closing screen.
                if (isFinishing()) {
                    return;
                }
                String sns = null;
                if (result != null) {
                    sns = mCarGroupShareTrackLogic.getSnsString(result);
                }
                // With no identifiers there is nothing to query, so the scan overlay is hidden
                // here; otherwise it stays until getAllUserPos runs.
                if (!StringUtils.isEmpty(sns)) {
                    mCarGroupShareTrackLogic.dealWithCarGroupAllPosData(false, sns);
                } else {
                    showAnimation(false);
                }
            }
        });
        mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {
            @Override
            public void getAllUserPos(int statusCode,
                                      List<TrackModeUserInfo> result) {
                if (result != null) {
                    GoloLog.v("getTrackCallBackListener8989666:" + result.size());
                }

                // Hidden on every position result, whatever the status code.
                showAnimation(false);
                // Only status 100013 updates anything; any other code keeps the previous list and
                // markers.
                if (statusCode == 100013) {
                    if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
                        // Clears before refilling so the list holds only the latest result; with
                        // code 100013 and an empty result the list ends empty but the old markers
                        // stay drawn.
                        allUserGroupinfolist.clear();
                    }
                    if (result != null && result.size() > 0) {
                        allUserGroupinfolist.addAll(result);
                        showGroupMemberPosi(allUserGroupinfolist);
                        if (mMapManager != null) {
                            List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
                            // Skips null members and members without a point so autoZoom gets only
                            // real coordinates.
                            for (int i = 0; i < allUserGroupinfolist.size(); i++) {
                                if (allUserGroupinfolist.get(i) != null && allUserGroupinfolist.get(i).getUserPoint() != null) {
                                    mpoints.add(allUserGroupinfolist.get(i).getUserPoint());
                                }
                            }
                            if (isFirstInAllGroupIcon) {
                                mMapManager.autoZoom(false, mpoints);
                                isFirstInAllGroupIcon = false;
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Clears every existing marker first, then starts one background task per member; markers
     * appear as tasks finish, not in list order.
     */
    private void showGroupMemberPosi(final List<TrackModeUserInfo> result) {
        if (result != null && result.size() > 0) {
            if (mMapManager != null) {
                mMapManager.removeAllMapMarker();
                mMapManager.clear();
                GoloLog.v(tag, "showMarkerPosi5656565:" + result.get(0).getUsername());
            }
            // Reset before the tasks start so each redraw numbers its markers from 0.
            markerIndex = 0;
            for (int i = 0; i < result.size(); i++) {
                TrackModeUserInfo info = result.get(i);
                new BitmapLoadAndDisplayTask().execute(info);
            }
        }
    }

    /**
     * Loads one member's avatar off the UI thread, then builds and adds that member's marker on
     * the UI thread.
     */
    private class BitmapLoadAndDisplayTask extends AsyncTask<Object, Void, TrackModeUserInfo> {
        @Override
        protected TrackModeUserInfo doInBackground(Object... params) {
            TrackModeUserInfo dataString = (TrackModeUserInfo) params[0];
            Bitmap bitmap = null;
            // Members without an icon path skip the download and get a null avatar in
            // onPostExecute.
            if (!isCancelled() && dataString.getUserIconPath() != null) {
                bitmap = mBitmapProcess.getBitmap(dataString.getUserIconPath(), defaultDisplayConfig);
            }
            if (bitmap != null && mImageCache != null) {
                // Stored in memory under the icon path, the key onPostExecute uses to read it
                // back.
                mImageCache.addToMemoryCache(dataString.getUserIconPath(), bitmap);
            }
            return dataString;
        }

        @Override
        protected void onPostExecute(TrackModeUserInfo info) {
            // A cancelled task turns info into null so no marker is drawn for it.
            if (isCancelled() && mMapManager != null) {
                info = null;
            }
            if (info != null) {
                MarkerOption markerOption = new MarkerOption();
                // Fills the shared markerView's children with this member's avatar, car status
                // icon, plate and name.
                View view = markerView.findViewById(R.id.marker_layout);
                userHead = (ImageView) markerView.findViewById(R.id.user_icon);
                carplant = (TextView) markerView.findViewById(R.id.car_plant);
                username = (TextView) markerView.findViewById(R.id.user_name);
                carIcon = (ImageView) markerView.findViewById(R.id.car_icon);
                if (info != null) {
                    userHead.setImageBitmap(mImageCache != null && info.getUserIconPath() != null
                            ? mImageCache.getBitmapFromMemoryCache(info.getUserIconPath()) : null);
                    // Only an online status of exactly "1" gets the online car icon; null, empty
                    // or any other value shows the offline icon.
                    if (!StringUtils.isEmpty(info.getOnLineStatus()) && info.getOnLineStatus().equals("1")) {
                        carIcon.setImageResource(R.drawable.mycar_position_on);
                    } else {
                        carIcon.setImageResource(R.drawable.mycar_position_off);
                    }
                    carplant.setText(info.getCarPlate());
                    username.setText(info.getUsername());
                }
                if (!isClickedOtherHeadIcon && mMapManager != null && markerOption.getMarkerPoint() != null) {
                    mMapManager.addMarker(markerOption);
                }
                markerOption.setView(view);
                LcLatlng lcLatlng = info.getUserPoint();
                markerOption.setMarkerPoint(lcLatlng);
                // With three members the markers get z-index 0, 1 and 2 in the order their tasks
                // complete, so later ones draw on top.
                markerOption.setzIndex(markerIndex++);
                markerOption.setTitle("groups");
                // Anchors the marker at its bottom center, so the bottom edge of the marker view
                // sits on the member's position.
                markerOption.setAnchorY(1.0f);
                markerOption.setAnchorX(0.5f);
                markerOption.setNeedcorrect(false);

                // Added only when no marker has been clicked and the member has a point; members
                // without a point get no marker.
                if (!isClickedOtherHeadIcon && mMapManager != null && markerOption.getMarkerPoint() != null) {
                    mMapManager.addMarker(markerOption);
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Index 0 closes this screen through GoloActivityManager; any other index opens group
        // settings.
        if (index == 0) {
            GoloActivityManager.create().finishActivity();
        } else {
            // ROLES picks the settings screen: the car-group roster value opens car-group settings
            // with "group_id", anything else opens group chat settings with "id" and roomType
            // "group". A missing ROLES extra makes this call throw.
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                Intent intent = new Intent(this, CarGroupSettingActivity.class);
                intent.putExtra("group_id", carGroupId);
                startActivity(intent);
            } else {
                Intent setting = new Intent(this, GroupChatSettingActivity.class);
                setting.putExtra("id", carGroupId);
                setting.putExtra("roomType", "group");
                startActivity(setting);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pos:
                GoloLog.v(tag, "pos:");
                // Turns location on before requesting it; the fix arrives in onLocationResult,
                // which shows it and ends the request.
                setLocationEnable(true);
                requestLocation();
                break;

            case R.id.big:
                GoloLog.v(tag, "big:");

                setOnZoomInClicked();
                break;

            case R.id.small:
                setOnZoomOutClicked();
                break;
            case R.id.traffic_head:
                // The icon is chosen from the state before the toggle: if traffic is on, the
                // closed icon is set and then setOnTrafficClicked switches traffic off, and the
                // reverse.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops tracking before the logic reference is dropped, then empties the member list and
        // clears and closes the bitmap cache.
        mCarGroupShareTrackLogic.destoryTrack();
        mCarGroupShareTrackLogic = null;
        allUserGroupinfolist.clear();
        if (mImageCache != null) {
            mImageCache.clearCache();
            mImageCache.close();
        }

    }

    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        // Only sets the flag; nothing shown resets it, so once any marker is clicked, later
        // redraws clear the map but add no new markers.
        isClickedOtherHeadIcon = true;

    }

}
