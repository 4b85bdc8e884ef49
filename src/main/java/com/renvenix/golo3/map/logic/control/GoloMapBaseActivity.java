/*
 * Abstract base activity for map screens: it puts the shared map layout on screen, creates a
 * MapManager in the bmapView container and can inflate a subclass layout into the subcontent
 * frame. onCreate builds the MapListener and MapLocation and registers their handlers, so
 * addSubContentView has to run after super.onCreate. Location requests, pauses and releases run
 * only after setLocationEnable(true), and map-loaded, location and north-facing events all go to
 * one LocationResultCallback. The map zoom is read from SharePreferenceUtils under fragmentName
 * when both are set, and is 17 otherwise. Lifecycle callbacks pass stop, pause, resume and destroy
 * on to the MapManager.
 */
package com.renvenix.golo3.map.logic.control;

import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.GpsConnectUtil;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.NormalDialog;

@SuppressWarnings("deprecation")
public abstract class GoloMapBaseActivity extends BaseActivity {

    private static String tag = "GoloMapBaseActivity";
    /**
     * Created on first need by showNoGpsDialog and then reused; once it exists, every onResume
     * requests location again and dismisses it.
     */
    private NormalDialog dialog;

    /**
     * Set to true once the dialog is shown and never reset here, so the GPS dialog appears at most
     * once for each activity instance.
     */
    private boolean isDialogShown;
    private MapLocation mapLocation;
    private MapListener maplistener;
    private FrameLayout subcontentlayout;
    private View subContentView;
    /**
     * SP and fragmentName act as a pair: the stored zoom is used only when SP is non-null and
     * fragmentName is non-empty, and zoom 17 is used otherwise.
     */
    private SharePreferenceUtils SP;
    private String fragmentName = null;
    private FragmentManager manager;
    public int orientation;
    /**
     * Becomes true when a status change reports the map is not facing north; the next location
     * result resets the map status and clears it.
     */
    private boolean mapNorth = false;
    public MapManager mMapManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Gates requestLocation, pauseRequestLocation, finishRequestLocation and
     * setOnLocationListener; all four do nothing while it is false.
     */
    private boolean isregistlocation = false;
    private LocationResultCallback mlocCallback;
    /**
     * A value of -1 stops showLocation from drawing the position marker.
     */
    private int locRes = R.drawable.myposition;
    /**
     * Set on the first finished status change and never cleared by this class.
     */
    private boolean isMapStatusChanged = false;

    public interface LocationResultCallback {

        /**
         * 地图完全加载完成调用
         */
        public void onMapLoadResult();

        /**
         * 定位成功返回true，失败返回false
         */
        public void onLocationResult(boolean isSuccess, LocationResult locResult);

        /**
         * 地图加载后的朝向改变后回调
         *
         * @param isChanged
         */
        public void onMapNotNorth(boolean isChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before addMapListener, because it registers its handlers on
        // them.
        maplistener = new MapListener(this);
        mapLocation = new MapLocation();
        addMapListener();
    }

    /**
     * 是否启用定位
     *
     * @param enableloc
     */
    public void setLocationEnable(boolean enableloc) {
        if (enableloc) {
            isregistlocation = true;
        } else {
            // Location is released only if it was enabled, so disabling twice calls locationFinish
            // once.
            if (isregistlocation) {
                mapLocation.locationFinish();
            }
            isregistlocation = false;
        }
    }

    /**
     * 判定定位功能是否被启用
     */
    public boolean isLocationEnable(){
        return isregistlocation;
    }

    /**
     * 更换定位图标
     *
     * @param res
     */
    public void setLocationIcon(int res) {
        locRes = res;
    }

    /**
     * 1.定位功能被启用后调用此回调方法
     * 2.地图定位后成功定位时回调此接口
     * 3.定位功能启用后，定位地址成功时回调此接口/
     * 4.定位功能启用后，地址时如果失败则回调此接口
     *
     * @param callback
     */
    public void setOnLocationListener(
            LocationResultCallback callback) {
        // The callback is dropped if location is not enabled yet, so setLocationEnable(true) must
        // be called before this method.
        if (isregistlocation) {
            this.mlocCallback = callback;
        }
    }

    /**
     * 将定位回调接口置空
     */
    public void removeOnLocationListener(){
        if(mlocCallback!=null){
            mlocCallback = null;
        }
    }

    public void showLocation(LocationResult locResult) {
        // Does nothing until addMapSubContentView has created the MapManager, or after it has been
        // destroyed.
        if (mMapManager != null && locResult != null && locRes != -1) {
            // With SP set and fragmentName "home", the zoom stored for "home" is used; with
            // fragmentName null or empty, the marker is placed at zoom 17.
            if (SP != null && !StringUtils.isEmpty(fragmentName)) {
                mMapManager.addMyLocationMark(locResult,
                        SP.getMapZoomValue(fragmentName), locRes);
            } else {
                mMapManager.addMyLocationMark(locResult, 17, locRes);
            }
        }
    }
    /**
     * 请求定位
     */
    public void requestLocation() {
        if (isregistlocation) {
            mapLocation.requestLocation(this, 0);
        }
    }

    /**
     * 停请求定位
     */
    public void pauseRequestLocation() {
        if (isregistlocation) {
            mapLocation.locationStop();
        }
    }

    /**
     * 释放定位功能占用的内存
     */
    public void finishRequestLocation() {
        if (isregistlocation) {
            mapLocation.locationFinish();
        }
    }

    /**
     * 添加标题头和子界面
     *
     * @param titlename
     * @param resid
     */
    public void addSubContentView(String titlename, int resid) {
        GoloLog.v(tag, "addSubContentView");
        this.initView(titlename, R.layout.map_base_layout);
        addMapSubContentView(resid);
        // Clears the pair after the map is created, so later showLocation and onMapLoaded calls
        // fall back to zoom 17.
        this.SP = null;
        this.fragmentName = null;
    }

    /**
     * @param titleName
     * @param resid
     * @param useid
     */
    public void addSubContentView(String titleName, int resid, int... useid) {
        this.initView(titleName, R.layout.map_base_layout, useid);
        addMapSubContentView(resid);
        this.SP = null;
        this.fragmentName = null;
    }

    /**
     * 添加标题头和子界面，地图缩放级别按fragmentName从SP中读取
     *
     * @param SP
     * @param fragmentName
     * @param titleName
     * @param resid
     * @param useid
     */
    public void addSubContentView(SharePreferenceUtils SP, String fragmentName, String titleName, int resid, int... useid) {
        // The pair is assigned before addMapSubContentView because that method reads it to decide
        // what to pass to showMapView.
        this.initView(titleName, R.layout.map_base_layout, useid);
        this.fragmentName = fragmentName;
        this.SP = SP;
        addMapSubContentView(resid);
    }

    /**
     * 添加默认标题头和子界面
     *
     * @param resid
     */
    public void addSubContentView(int resid) {
        // Leaves SP and fragmentName unchanged, so any earlier pair still applies to zoom lookups.
        this.initView(R.layout.map_base_layout);
        addMapSubContentView(resid);
    }

    /**
     * 添加标题头，不添加子界面
     *
     * @param titlename
     */
    public void addSubContentView(String titlename) {
        GoloLog.v(tag, "addSubContentView");
        this.initView(titlename, R.layout.map_base_layout);
        // Passing -1 creates the map but inflates no subclass layout.
        this.addMapSubContentView(-1);
    }

    public void addMapSubContentView(int subcontentview) {
        // The orientation is recorded each time a map is created and is not refreshed later.
        orientation = getResources().getConfiguration().orientation;
        manager = getSupportFragmentManager();
        // Each call makes a new MapManager and links it to the shared MapListener, which carries
        // the handlers set up in addMapListener.
        mMapManager = new MapManager(this);
        mMapManager.setMapListener(maplistener);
        if (SP != null && !StringUtils.isEmpty(fragmentName)) {
            mMapManager.showMapView(manager, SP, fragmentName, R.id.bmapView);
        } else {
            mMapManager.showMapView(manager, null, null, R.id.bmapView);
        }
        if (subcontentview != -1) {
            subcontentlayout = (FrameLayout) findViewById(R.id.subcontent);
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent and then added to the subcontent frame by hand.
            subContentView = mLayoutInflater.inflate(subcontentview, null);
            subcontentlayout.addView(subContentView);
        }
    }

    private void addMapListener() {
        GoloLog.v(tag, "addMapListener6666");
        maplistener.setOnMapLoadedListener(new GoloMapListener.OnGoloMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                GoloLog.v(tag,"onMapLoaded");
                if (mMapManager != null) {
                    //设置为无实景图
                    mMapManager.getMap().setMapType(1);
                    if (SP != null && !StringUtils.isEmpty(fragmentName)) {
                        GoloLog.v(tag, "addMapListener onMapLoaded:" + fragmentName + ":" + SP.getMapZoomValue(fragmentName));
                        mMapManager.initMap(SP.getMapZoomValue(fragmentName), true);
                    } else {
                        mMapManager.initMap(17, true);
                    }
                }
                // The callback is notified even when no MapManager exists, so it cannot rely on
                // the map having been set up.
                if (mlocCallback != null) {
                    mlocCallback.onMapLoadResult();
                }
            }
        });
        maplistener.setOnMapStatusChangeListener(new GoloMapListener.OnGoloMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(Object status) {
            }

            @Override
            public void onMapStatusChangeFinish(Object status) {
                float curzoom = mMapManager.getCurMapZoomValue();
                GoloLog.v("GoloMapBaseActivity", "onMapStatusChangeFinish：" + curzoom);
                // The zoom is saved only when it is positive, so a reading of 0 never replaces the
                // stored value.
                if (curzoom > 0) {
                    mMapManager.setMapZoomValue(curzoom);
                }
                isMapStatusChanged = true;
            }

            @Override
            public void onMapStatusChange(Boolean mStatusChanged,
                                          Object status) {
                if (mMapManager != null) {
                    boolean mstatus = mMapManager
                            .isMapStatusNorth(status);
                    // Each status change that is not north-facing reports onMapNotNorth(true)
                    // again; the flag only records that it happened.
                    if (!mstatus) {
                        mapNorth = true;
                        if (mlocCallback != null) {
                            mlocCallback.onMapNotNorth(true);
                        }
                    }
                }
            }
        });
        mapLocation
                .setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                    @Override
                    public void onLocationResult(int statusCode,
                                                 LocationResult locationResult) {
                        // A code of 0 counts as success and passes the result on; any other code
                        // reports failure with a null result.
                        if (locationResult != null) {
                            if (locationResult.getCode() == 0) {
                                GoloLog.v(tag, "REQUEST_LOCATION");
                                if (mlocCallback != null) {
                                    mlocCallback.onLocationResult(true, locationResult);
                                }
                            } else {
                                if (mlocCallback != null) {
                                    mlocCallback.onLocationResult(false, null);
                                }
                            }
                        } else {
                            // A null result with status 2 may open the GPS dialog, unless the
                            // activity is finishing; failure is still reported to the callback.
                            if(statusCode == 2) {
                                if(!isFinishing()){
                                    showNoGpsDialog();
                                }
                            }
                            if (mlocCallback != null) {
                                mlocCallback.onLocationResult(false, null);
                            }
                        }
                        // After every location result the callback receives onMapNotNorth(false);
                        // if the map had been rotated, its status is reset first and the flag is
                        // cleared.
                        if (!mapNorth) {
                            GoloLog.v(tag, "setOnLocationListener mapNorth false");
                            if (mlocCallback != null) {
                                mlocCallback.onMapNotNorth(false);
                            }
                        } else {
                            if (mMapManager != null) {
                                mMapManager.resetMapStatus();
                            }
                            GoloLog.v(tag, "setOnLocationListener mapNorth true");
                            mapNorth = false;
                            if (mlocCallback != null) {
                                mlocCallback.onMapNotNorth(false);
                            }
                        }
                    }
                });
    }

    /**
     * Gps未开启且网络可用时，弹出开启Gps的对话框
     */
    private void showNoGpsDialog() {
        // The dialog opens only if it has not been shown yet, GPS is off and a network connection
        // is up; otherwise nothing happens.
        if (!isDialogShown) {
            if (!GpsConnectUtil.isGpsConnected(this)) {
                if (NetConnectUtil.isConnected(this)) {
                    if (dialog == null)
                        dialog = GpsConnectUtil.newGpsDialog(this);
                    dialog.show();
                    isDialogShown = true;
                }
            }
        }
    }

    public boolean isMapStatusChanged() {

        return isMapStatusChanged;
    }

    /**
     * The wake lock is created once and acquired on every call; SCREEN_BRIGHT_WAKE_LOCK keeps the
     * screen bright, and ON_AFTER_RELEASE restarts the screen timeout when it is released.
     */
    public void powerLock() {
        if (wakeLock == null) {
            PowerManager pManager = (PowerManager) this
                    .getSystemService(POWER_SERVICE);
            wakeLock = pManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "MapWakeLock");
        }
        wakeLock.acquire();
    }

    /**
     * Releases the lock and drops it, so the next powerLock creates a new one; with no lock held
     * it does nothing.
     */
    public void powerUnLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
        wakeLock = null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check lets this run before any map has been created and after onMapDestroy or
        // onDestroy.
        if (mMapManager != null) {
            mMapManager.mapViewOnStop();
        }
        GoloLog.v(tag, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapManager != null) {
            mMapManager.mapViewOnPause();
        }
        GoloLog.v(tag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapManager != null) {
            mMapManager.mapViewOnResume();
        }
        // The dialog reference is never cleared, so once it exists every resume repeats this;
        // requestLocation still does nothing unless location is enabled.
        if (dialog != null) {
            requestLocation();
            dialog.dismiss();
        }
        GoloLog.v(tag, "onResume");
    }

    /**
     * Destroys the map view and drops the listener and manager; the later onDestroy then skips
     * mapDestory because mMapManager is null.
     */
    public void onMapDestroy() {
        if (maplistener != null) {
            maplistener = null;
        }
        if (mMapManager != null) {
            mMapManager.mapViewOnDestroy();
            mMapManager = null;
        }
    }

    @Override
    public void onDestroy() {
        GoloLog.v(tag, "onDestroy");
        // The map is torn down before super.onDestroy runs.
        if (mMapManager != null) {
            mMapManager.mapDestory();
            mMapManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This and the zoom and traffic methods below use mMapManager directly, so they may only be
     * called after addSubContentView and before the map is destroyed.
     */
    public boolean isTrafficEnable() {
        return mMapManager.isTrafficEnabled();
    }

    public void setOnZoomInClicked() {
        mMapManager.zoomMapIn();
    }

    public void setOnZoomOutClicked() {
        mMapManager.zoomMapOut();
    }

    public void setOnZoomValue(float zoomval) {
        mMapManager.setMapZoomValue(zoomval);
    }

    public float getCurZoomValue() {
        return mMapManager.getCurMapZoomValue();
    }

    /**
     * Flips traffic display: enabled becomes disabled and disabled becomes enabled.
     */
    public void setOnTrafficClicked() {
        if (mMapManager.isTrafficEnabled()) {
            mMapManager.setTrafficEnabled(false);
        } else {
            mMapManager.setTrafficEnabled(true);
        }
    }
   public static final int  REQUEST_CODE_FORWARD = 201;
    public static final int DIALOG_SHOW_TIME_OUT =200002;

}
