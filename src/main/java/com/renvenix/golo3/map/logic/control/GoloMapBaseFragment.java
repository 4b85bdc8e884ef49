/*
 * Abstract base fragment that hosts a map inside a child fragment and lets subclasses place their
 * own layout above it. Subclasses call addSubContentView before the view is created: type 0 builds
 * the views in onCreateView, and any other type inflates a ViewStub once the fragment has both
 * created its view and been made visible to the user, in either order. iniView then looks up the
 * shared widgets and calls iniMapView, which creates the MapManager and registers map-load,
 * map-status and location listeners. Those listeners report to a LocationResultCallback. The
 * lifecycle overrides pause, resume, rebuild and destroy the map view and stop location updates.
 */
package com.renvenix.golo3.map.logic.control;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseFragment;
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

/**
 * Map父类，提供地图的基本操作
 * 
 */
public abstract class GoloMapBaseFragment extends BaseFragment {
	/**
	 * Log tag used by most GoloLog calls here; the status-finish listener logs under a different
	 * literal tag.
	 */
	private static String tag = "GoloMapBaseFragment";
	public static final int cancelDialog = -1000; // 取消对话框
	public static final int DIALOG_SHOW_TIME_OUT = 200002;
	public static final int REQUEST_CODE_FORWARD = 201;

	/**
	 * Set only by the four-argument addSubContentView. When both this and fragmentName are
	 * present, the zoom is read per fragment name and the preferences are passed to showMapView;
	 * otherwise a fixed zoom of 17 is used.
	 */
	private SharePreferenceUtils SP;
	private String fragmentName = null;
	/**
	 * Becomes true when a map status change reports a non-north heading. The next location result
	 * resets the map status and clears it.
	 */
	private boolean mapNorth = false;
	public MapManager mMapManager = null;

	private FragmentManager manager;
	private NormalDialog dialog;
	private boolean isDialogShown;
	private View subTopContentView = null;
	private View subContentView = null;
	private View rootView = null;
	private PowerManager.WakeLock wakeLock = null;

	private MapFrameLayout subcontentlayout;
	private TextView errorTips; // 显示无数据提示
	private TextView errorGuide;
	private RelativeLayout error_layout;
	private LinearLayout toplayout;
	private FrameLayout lyloadingLayout;
	private TextView tvLoading;
	private ProgressBar mLoadingProgress;

	private MapListener mapListener;
	private MapLocation mapLocation;
	private boolean isregistlocation = false;
	/**
	 * -1 means no location icon, and showLocation does nothing in that case; onCreateView replaces
	 * it with the default position drawable.
	 */
	private int locRes = -1;

	private View noDataLayout;
	public int orientation;
	/**
	 * Means a preload view exists but its stub has not been inflated yet. It is cleared once
	 * iniView(true) has run so the stub is not inflated twice.
	 */
	private boolean isOncreatViewHasRun = false;
	/**
	 * Last visibility hint received; onCreateView checks it in case the hint arrived before the
	 * view existed.
	 */
	private boolean isUserVisibleHintRun = false;
	/**
	 * Lets the first onResume after a view creation skip the map reload check in onResume.
	 */
	private boolean isFromOnCreatView = false;

	/**
	 * Stays -1 unless addSubContentView is called, and any value other than 0 takes the deferred
	 * stub path.
	 */
	private int mFragmentType = -1; // 0：直接加载，其他：预加载
	private boolean isLoadingShow = false;
	private LoadBaseFragmentCallBack mLoadBaseFragmentCallBack;
	private ViewStub viewstub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		GoloLog.v(tag, "onCreateView:" + mFragmentType + ":" + isAdded());
		// A new listener and location object are made on each view creation, so callbacks
		// registered on the previous ones are dropped.
		mapListener = new MapListener(getActivity());
		mapLocation = new MapLocation();
		locRes = R.drawable.myposition;
		isFromOnCreatView = true;
		// Direct load: the full layout is inflated and the widgets and map are set up at once.
		if (mFragmentType == 0) {
			rootView = inflater.inflate(R.layout.map_base_layout, container,
					false);
			isOncreatViewHasRun = false;
			iniView(false);
		} else {
			GoloLog.v(tag, "setUserVisibleHint000000");
			rootView = inflater.inflate(R.layout.map_base_preload_layout,
					container, false);
			// Preload: only the stub is kept here, and inflating it is left to whichever of this
			// method or setUserVisibleHint runs second.
			viewstub = (ViewStub) rootView.findViewById(R.id.viewstub_map);
			isOncreatViewHasRun = true;
			// The fragment was already marked visible before its view existed, so the deferred
			// setup runs now instead of waiting for another hint.
			if (isUserVisibleHintRun && noDataLayout == null
					&& rootView != null) {
				GoloLog.v(tag, "setUserVisibleHint11111");
				noDataLayout = viewstub.inflate();
				iniView(true);
				isOncreatViewHasRun = false;
			}
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isUserVisibleHintRun = isVisibleToUser;
		GoloLog.v(tag, "setUserVisibleHint:" + isAdded());

		if (mFragmentType != 0 && isVisibleToUser == true
				&& isOncreatViewHasRun == true && isAdded() && noDataLayout == null
				&& rootView != null) {
			GoloLog.v(tag, "setUserVisibleHint222222");
			noDataLayout = viewstub.inflate();
			iniView(true);
			isOncreatViewHasRun = false;
		}
	}

	/**
	 * Both branches look up the same ids, either in the inflated stub content (preload) or in
	 * rootView (direct). The subclass view is then added into subcontentlayout before the map is
	 * created.
	 */
	private void iniView(boolean isPreLoad) {
		if (isPreLoad) {
			if (noDataLayout != null) {
				orientation = getResources().getConfiguration().orientation;
				subcontentlayout = (MapFrameLayout) noDataLayout
						.findViewById(R.id.subcontent);
				toplayout = (LinearLayout) noDataLayout
						.findViewById(R.id.top_layout);
				lyloadingLayout = (FrameLayout) noDataLayout
						.findViewById(R.id.loadingLayout);
				tvLoading = (TextView) noDataLayout
						.findViewById(R.id.tv_progress);
				mLoadingProgress = (ProgressBar) noDataLayout
						.findViewById(R.id.progressbar);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				if (subcontentlayout != null && subContentView != null)
					subcontentlayout.addView(subContentView, layoutParams);
				error_layout = (RelativeLayout) noDataLayout
						.findViewById(R.id.no_data_layout);
				errorTips = (TextView) noDataLayout
						.findViewById(R.id.err_tishi_text);
				errorGuide = (TextView) noDataLayout
						.findViewById(R.id.err_guide_text);
			}
		} else {
			orientation = getResources().getConfiguration().orientation;
			subcontentlayout = (MapFrameLayout) rootView
					.findViewById(R.id.subcontent);
			toplayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
			lyloadingLayout = (FrameLayout) rootView
					.findViewById(R.id.loadingLayout);
			tvLoading = (TextView) rootView.findViewById(R.id.tv_progress);
			mLoadingProgress = (ProgressBar) rootView
					.findViewById(R.id.progressbar);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (subcontentlayout != null && subContentView != null)
				subcontentlayout.addView(subContentView, layoutParams);
			error_layout = (RelativeLayout) rootView
					.findViewById(R.id.no_data_layout);
			errorTips = (TextView) rootView.findViewById(R.id.err_tishi_text);
			errorGuide = (TextView) rootView.findViewById(R.id.err_guide_text);
		}
		/** 初始化地图空间 */
		iniMapView();

		// The callback receives rootView, not the stub content, even on the preload path.
		if (mLoadBaseFragmentCallBack != null) {
			GoloLog.v(tag, "onCreateView1111");
			mLoadBaseFragmentCallBack.onFinish(rootView);
		}

		// Underlines the guide text and sends its clicks to the errorMessClick hook for
		// subclasses.
		errorGuide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		errorGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView onErrorMessClick = (TextView) v;
				if (onErrorMessClick != null) {
					/** 错误提示点击 */
					errorMessClick(onErrorMessClick);
				}
			}
		});
	}

	private void iniMapView() {
		// The map is shown in a child fragment inside R.id.bmapView, so it follows this fragment's
		// lifecycle. iniMapView can run again from onResume, and each run builds a new MapManager.
		manager = getChildFragmentManager();
		GoloLog.v(tag, "iniMapView1111:" + manager);
		mMapManager = new MapManager(getActivity());
		mMapManager.setMapListener(mapListener);
		if (SP == null || StringUtils.isEmpty(fragmentName)) {
			mMapManager.showMapView(manager, null, null, R.id.bmapView);
		} else {
			mMapManager.showMapView(manager, SP, fragmentName, R.id.bmapView);
		}
		// The listeners are attached after loadMap, and the map-loaded callback later applies the
		// zoom.
		mMapManager.loadMap();

		/** 设置地图监听 */
		addMapListener();

		// Touch interception is turned off so map gestures reach the map; showLoading turns it
		// back on to block them.
		if (subcontentlayout != null) {
			subcontentlayout.setInterceptTouchEventEnable(false);
		}
	};

	public void showLoading(boolean isVisible, int msgId) {
		// No-op while detached, because the string lookup needs an activity.
		if (getActivity() != null) {
			showLoading(isVisible, getActivity().getString(msgId));
		}
	}

	/**
	 * 显示正在加载中，子类可以做相关调用， 如子类重写该方法前，先实现父方法 super.showLoading(isVisible, showText);
	 */
	public void showLoading(boolean isVisible, String showText) {
		if (lyloadingLayout != null) {
			if (isVisible) {
				isLoadingShow = true;
				tvLoading.setText(showText);
				subcontentlayout.setClickable(true);
				subcontentlayout.setInterceptTouchEventEnable(true);

				lyloadingLayout.setVisibility(View.VISIBLE);
			} else {
				isLoadingShow = false;
				subcontentlayout.setClickable(false);
				subcontentlayout.setInterceptTouchEventEnable(false);
				lyloadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reflects the last showLoading call, not the layout's actual visibility.
	 */
	public boolean isLoadingDialogShowing(){
		return isLoadingShow;
	}

	/**
	 * 显示页面无数据view (在不同list有不同的显示内容)
	 */
	public void showNoDataView(boolean isShow, String... tips) {
		if (error_layout != null) {
			String errorMsg = "";
			String guideMsg = "";
			if (tips != null && tips.length > 0)
				errorMsg = tips[0];
			if (tips != null && tips.length > 1)
				guideMsg = tips[1];
			if (isShow == true) {
				error_layout.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(errorMsg)) {
					errorTips.setText(errorMsg);
				}
				if (!StringUtils.isEmpty(guideMsg)) {
					errorGuide.setText(guideMsg);
				}
			} else
				error_layout.setVisibility(View.GONE);
		}
	}

	/** 错误提示点击 */
	protected void errorMessClick(TextView tvw) {
	}

	/**
	 * 添加地图监听
	 */
	private void addMapListener() {
		GoloLog.v(tag, "addMapListener6666:" + mapListener);
		mapListener
				.setOnMapLoadedListener(new GoloMapListener.OnGoloMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						GoloLog.v(tag, "onMapLoaded");
						if (mMapManager != null) {
							mMapManager.getMap().setMapType(1);
							if (SP == null
									|| StringUtils.isEmpty(fragmentName)) {
								// No saved preferences: zoom 17, with the same second argument as
								// the preferences branch.
								mMapManager.initMap(17f, true);
							} else {
								mMapManager
										.initMap(SP.getMapZoomValue(fragmentName),
												true);
							}
						}
						if (mlocCallback != null) {
							mlocCallback.onMapLoadResult();
						}
					}
				});
		mapListener
				.setOnMapStatusChangeListener(new GoloMapListener.OnGoloMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(Object mapStatus) {
					}

					@Override
					public void onMapStatusChangeFinish(Object mapStatus) {
						// Non-positive zoom values are ignored. A valid value is written to the
						// manager and passed to setOnZoomValue, which subclasses may override.
						float curValue = mMapManager.getCurMapZoomValue();
						GoloLog.v("GoloMapBaseActivity", "onMapStatusChangeFinish："
								+ curValue);
						if (curValue > 0) {
							mMapManager.setMapZoomValue(curValue);
							setOnZoomValue(curValue);
						}
					}

					@Override
					public void onMapStatusChange(Boolean isChanged,
							Object mapStatus) {
						// Only the not-north case is handled here. A north heading leaves mapNorth
						// unchanged, and the flag is cleared by the next location result.
						if (mMapManager != null) {
							boolean mstatus = mMapManager
									.isMapStatusNorth(mapStatus);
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
					public void onLocationResult(int messageId,
							LocationResult result) {
						// Every location result ends with onMapNotNorth(false). If the map had
						// been rotated, its status is reset first.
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
						// A result code of 0 is reported as success with the result, and any other
						// code as failure with null. A null result with messageId 2 may open the
						// GPS prompt, but only while the fragment is visible.
						if (result != null) {
							if (result.getCode() == 0) {
								GoloLog.v(tag, "REQUEST_LOCATION");
								if (mlocCallback != null) {
									GoloLog.v(tag, "REQUEST_LOCATION 111111");
									mlocCallback.onLocationResult(true, result);
								}
							} else {
								if (mlocCallback != null) {
									GoloLog.v(tag, "REQUEST_LOCATION 2222222");
									mlocCallback.onLocationResult(false, null);
								}
							}
						} else {
							// 无定位结果时提示打开GPS
							if (messageId == 2) {
								if (getUserVisibleHint()) {
									showNoGpsDialog();
								}
							}
						}
					}
				});
	}

	/**
	 * 检测是否打开gps
	 */
	private void showNoGpsDialog() {
		// isDialogShown is never cleared in this class, so the prompt appears at most once per
		// instance, and only when GPS is off and the network is connected. The dialog object is
		// created once and reused.
		if (!isDialogShown && getActivity() != null) {
			if (!GpsConnectUtil.isGpsConnected(getActivity())) {
				if (NetConnectUtil.isConnected(getActivity())) {
					if (dialog == null) {
						dialog = GpsConnectUtil.newGpsDialog(getActivity());
					}
					dialog.show();
					isDialogShown = true;
				}
			}
		}
	}

	/**
	 * 添加子页view
	 * 
	 * @param contentLayout
	 *            子页layoutID
	 */
	public void addSubContentView(LoadBaseFragmentCallBack loadCallBack,
			int fragmentType, int... contentLayout) {
		GoloLog.v(tag, "addSubContentView");
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subContentView = inflater.inflate(contentLayout[0], null);
		mLoadBaseFragmentCallBack = loadCallBack;
		mFragmentType = fragmentType;
		SP = null;
		fragmentName = null;
	}

	/**
	 * 添加子页view
	 * 
	 * @param contentLayout
	 *            子页layoutID
	 */
	public void addSubContentView(LoadBaseFragmentCallBack loadCallBack,
			SharePreferenceUtils sp, String fragName, int fragmentType,
			int... contentLayout) {
		GoloLog.v(tag, "addSubContentView");
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subContentView = inflater.inflate(contentLayout[0], null);
		mLoadBaseFragmentCallBack = loadCallBack;
		mFragmentType = fragmentType;
		SP = sp;
		fragmentName = fragName;
	}

	/**
	 * 替换地图view
	 * 
	 * @param context
	 * @param contentLayout
	 *            子页layoutID
	 * @return 新替换的view
	 */
	public View replaceSubContentView(Context context, int contentLayout) {
		rootView.setVisibility(View.GONE);
		removeSubContentView();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subContentView = inflater.inflate(contentLayout, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (subcontentlayout != null && subContentView != null)
			subcontentlayout.addView(subContentView, layoutParams);
		rootView.setVisibility(View.VISIBLE);
		return rootView;
	}

	/**
	 * 删除子页view
	 */
	public void removeSubContentView() {
		if (subcontentlayout != null)
			subcontentlayout.removeAllViews();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			GoloLog.v(tag, "onHiddenChanged");
			if (mMapManager != null) {
				mMapManager.mapViewOnResume();
				GoloLog.v(tag, "onHiddenChanged00");
			}
		} else {
			if (mMapManager != null) {
				mMapManager.mapViewOnPause();
				GoloLog.v(tag, "onHiddenChanged11");
			}
		}
	}

	/**
	 * 打开或关闭定位
	 * 
	 * @param enableloc
	 *            是否打开
	 */
	public void setLocationEnable(boolean enableloc) {
		GoloLog.v(tag, "setLocationEnable");
		// Enabling only sets the flag; no request starts until requestLocation. Disabling finishes
		// location only when it had been enabled.
		if (enableloc) {
			isregistlocation = true;
		} else {
			if (isregistlocation) {
				mapLocation.locationFinish();
			}
			isregistlocation = false;
		}
	}

	/**
	 * 是否定位开启
	 */
	public boolean isLocationEnable() {
		return isregistlocation;
	}

	/**
	 * 设置定位地图标识
	 * 
	 * @param res
	 *            标识图片资源ID
	 */
	public void setLocationIcon(int res) {
		locRes = res;
	}

	private LocationResultCallback mlocCallback;

	public interface LocationResultCallback {
		void onMapNotNorth(boolean flag);

		void onMapLoadResult();

		void onLocationResult(boolean success, LocationResult result);
	}

	/**
	 * 设置定位结果监听
	 * 
	 * @param callback
	 */
	public void setOnLocationListener(LocationResultCallback callback) {
		if (isregistlocation) {
			mlocCallback = callback;
		}
	}

	/**
	 * 移动到定位地方，并显示
	 * 
	 * @param location
	 */
	public void showLocation(LocationResult location) {
		// Skipped before the map exists, for a null location, or when locRes is -1. The zoom
		// follows the same preferences-or-17 rule as map loading.
		if (mMapManager != null && location != null && locRes != -1) {
			if (SP == null || StringUtils.isEmpty(fragmentName)) {
				mMapManager.addMyLocationMark(location, 17f, locRes);
			} else {
				mMapManager.addMyLocationMark(location, SP.getMapZoomValue(fragmentName),
						locRes);
			}
		}
	}

	public void requestLocation() {
		if (isregistlocation && mapLocation != null) {
			// Uses the application context, but getActivity() must still be non-null here.
			mapLocation.requestLocation(getActivity().getApplicationContext(), 0);
		}
	}

	public void pauseRequestLocation() {
		if (isregistlocation) {
			mapLocation.locationStop();
		}
	}

	public void finishRequestLocation() {
		if (isregistlocation && mapLocation != null) {
			mapLocation.locationFinish();
		}
	}

	public void powerLock() {
		// The lock is created once and reused. acquire has no timeout, so the screen stays bright
		// until powerUnLock or onDestroy.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getActivity().getSystemService(
					Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE, "robin");
			// Not reference counted, so many acquire calls are undone by a single release.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	/**
	 * Drops the lock after release, so the next powerLock builds a new one.
	 */
	public void powerUnLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		wakeLock = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location is finished, not just stopped, whenever the fragment leaves the screen, so
		// subclasses must request it again after a restart.
		if (isregistlocation) {
			mapLocation.locationFinish();
		}
		GoloLog.v(tag, "onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the manager before pausing the map view, so anything clear removes must be added
		// again after resume.
		if (mMapManager != null) {
			mMapManager.clear();
			mMapManager.mapViewOnPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapManager != null) {
			mMapManager.mapViewOnResume();
		}

		// On a resume with no new view creation, such as coming back from another activity, the
		// map is rebuilt if the manager reports it never finished loading.
		if (isFromOnCreatView == false) {
			if (mMapManager != null && !mMapManager.isMapLoaded()) {
				mMapManager.resetMap();
				iniMapView();
			}
		} else {
			isFromOnCreatView = false;
			// On the first resume after view creation, a fragment named "DrivingFragment" gets
			// onMapLoadResult at once, without waiting for the map-loaded listener.
			if (!StringUtils.isEmpty(fragmentName)) {
				if (fragmentName.equals("DrivingFragment")) {
					if (mlocCallback != null) {
						mlocCallback.onMapLoadResult();
					}
				}
			}
		}

		// Any open GPS prompt is dismissed on resume, but isDialogShown stays true, so it is not
		// shown again.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting this lets the next view creation inflate its new stub. Nulling mMapManager
		// makes later lifecycle callbacks skip their map calls.
		noDataLayout = null;
		if (isregistlocation && mapLocation != null) {
			mapLocation.locationFinish();
		}
		if (mMapManager != null) {
			mMapManager.mapViewOnDestroy();
			mMapManager = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases any held wake lock so the screen-bright flag does not outlive the fragment.
		powerUnLock();
		mMapManager = null;
		mapListener = null;
		mapLocation = null;
		removeSubContentView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * This and the zoom and traffic methods below use mMapManager without a null check. They need
	 * a live map, from iniMapView until onDestroyView.
	 */
	public boolean isTrafficEnable(){
		return mMapManager.isTrafficEnabled();
	}

	public void setOnZoomInClicked() {
		mMapManager.zoomMapIn();
	}

	public void setOnZoomOutClicked() {
		mMapManager.zoomMapOut();
	}

	public void setOnZoomValue(float zoom) {
		mMapManager.setMapZoomValue(zoom);
	}

	public float getCurZoomValue() {
		return mMapManager.getCurMapZoomValue();
	}
	
	public void setOnTrafficClicked() {
		// Flips traffic display based on the manager's current state.
		if (mMapManager.isTrafficEnabled()) {
			mMapManager.setTrafficEnabled(false);
		} else {
			mMapManager.setTrafficEnabled(true);
		}
	}

	/**
	 * Fragment加载完成回调接口
	 * 
	 */
	public interface LoadBaseFragmentCallBack {
		/** 成功 */
		public void onFinish(View view);
	}
}
