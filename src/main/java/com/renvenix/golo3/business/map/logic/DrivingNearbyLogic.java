/*
 * Fetches a car's live GPS position through TrackInterfaceManager, then the cars near it, and
 * delivers both results to listeners on the main thread. Callers register listeners and call
 * startGetNeaybyResult or refreshCarPosition (step 1), which stores the parsed position in
 * myCarPoint. Then getNearbyUsrInfoData (step 2) queries around myCarPoint and does nothing until
 * step 1 has set it. Each network response becomes state code 4 with data or 3 without, posted
 * through a main-looper Handler.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车模式：附近的车和车的位置
 */
public class DrivingNearbyLogic {
	private Boolean isTest = ApplicationConfig.isTest; // 测试网开关
	private String tag = "DrivingNearbyLogic";
	/** 曲线轨迹接口集合 */
	public TrackInterfaceManager mNearbyTrackManager = null;
	private String serialno = "";
	public List<TrackModeUserInfo> userinfolist;
	public TrackRealTimeGpsInfo gpsResult;
	/**
	 * Last parsed car position. Step 2 needs it non-null, and it is overwritten only when a
	 * response carries both coordinates.
	 */
	private LcLatlng myCarPoint = null;
	private Context mcontext;
	private MapManager mMapManager;
	public Handler mHandler = null;
	public boolean isStop = false;
	private SharePreferenceUtils SP;
	private OnNearbyResultListener mNearbyResultlistener;
	private OnGpsResultListener mOnGpsResultListener;
	/**
	 * getInstance creates this on its first call and keeps that call's context and MapManager,
	 * ignoring later arguments. The constructor is public too, so separate instances can also
	 * exist.
	 */
	private static DrivingNearbyLogic mDrivingNearbyLogic=null;
	
	public static DrivingNearbyLogic getInstance(Context thiscontext,MapManager mm){
		if(mDrivingNearbyLogic==null){
			mDrivingNearbyLogic = new DrivingNearbyLogic(thiscontext,mm);
		}
		return mDrivingNearbyLogic;
	}

	public DrivingNearbyLogic(Context thiscontext,MapManager mm) {
		mcontext = thiscontext;
		mMapManager = mm;
		UserInfoManager mUserInfoManager = Singlton
				.getInstance(UserInfoManager.class);
		// Preferences are scoped to the current user id taken from UserInfoManager.
		SP = new SharePreferenceUtils(mcontext,
				mUserInfoManager.getUserId()); // 设置参数1:固定为Context参数2:为Sp文件名

		// Running init in the constructor means the track manager, list and handler exist before
		// any other method is called.
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mNearbyTrackManager = new TrackInterfaceManager(mcontext);
		userinfolist = new ArrayList<TrackModeUserInfo>();
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// the network callback used.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 设置通知附近车的数据的监听器
	 * @param listener
	 */
	public void setOnNeaybyResultListener(OnNearbyResultListener listener){
		this.mNearbyResultlistener = listener;
	}

	/**
	 * 设置车的位置给到页面上展示的监听器
	 * @param listener
	 */
	public void setOnGpsResultListener(String serialno,OnGpsResultListener listener){
		this.serialno = serialno;
		this.mOnGpsResultListener = listener;
	}

	/**
	 * 第1步：获取车的位置
	 * @param serialno
	 */
	public void startGetNeaybyResult(String serialno){
		GoloLog.v(tag, "startGetNeaybyResult:" + serialno);
		refreshCarPosition(serialno);
	}

	/**
	 * 刷新车的位置
	 * @param serialno
	 */
	public void refreshCarPosition(String serialno) {
		// With an empty serial number or no manager the method returns silently, so the GPS
		// listener receives nothing at all rather than a 3.
		if (mNearbyTrackManager != null && !StringUtils.isEmpty(serialno)) {
			GoloLog.v(tag, "refreshCarPosition111:"
					+ mNearbyTrackManager);
			mNearbyTrackManager.getCarMapGpsPostion(serialno,
					new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {
						@Override
						public void onResponse(int stateCode, int errorCod,
											   int netErrorCode,
											   String errorMsg,
											   TrackRealTimeGpsInfo result) {
							// Any stateCode other than 4 reports 3 with a null result.
							if (stateCode == 4) {
								if (result != null) {
									GoloLog.v(tag, "refreshCarPosition:"
											+ stateCode + result.toString());
									// If either coordinate is empty, myCarPoint keeps its value
									// from an earlier refresh. A response without coordinates then
									// still reports 4 with this result when a prior position
									// exists, and reports 3 only when no position was ever set.
									if(!StringUtils.isEmpty(result.getGpslat()) && !StringUtils.isEmpty(result.getGpslon())){
										myCarPoint = new LcLatlng(
												result.getGpslat(),
												result.getGpslon());
									}
									if(myCarPoint!=null){
										sendGpsResultToMainThread(4,result);
									}else{
										sendGpsResultToMainThread(3,null);
									}
								}else{
									sendGpsResultToMainThread(3,null);
								}
							}else{
								sendGpsResultToMainThread(3,null);
							}
						}
					});
		}
	}

	private void sendNearbyResultToMainThread(final int stateCode,final List<TrackModeUserInfo> result){
		if(mHandler!=null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the runnable runs, not when it is posted, so
					// replacing or nulling it in between changes who gets the result.
					if (mNearbyResultlistener != null) {
						mNearbyResultlistener.onResult(stateCode,result);
					}
				}
			});
		}
	}

	private void sendGpsResultToMainThread(final int stateCode,final TrackRealTimeGpsInfo gpsInfo){
		if(mHandler!=null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Same late read as the nearby callback: a GPS listener set to null before the
					// post runs drops the result.
					if (mOnGpsResultListener != null) {
						mOnGpsResultListener.onResult(stateCode,gpsInfo);
					}
				}
			});
		}
	}

	/**
	 * 第2步：获取车的周边车的信息
	 * @param location
	 */
	public void getNearbyUsrInfoData(TrackRealTimeGpsInfo location) {
		// The query centres on myCarPoint from refreshCarPosition. Until that has parsed a
		// position, this returns without ever calling the nearby listener.
		if (mNearbyTrackManager != null && myCarPoint!=null) {
			mNearbyTrackManager
					.getNearbyUsrInfoData(
							myCarPoint,
							"10",
							new HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>>() {

								@Override
								public void onResponse(
										int stateCode,
										int errorCod,
										int netErrorCode,
										String errorMsg,
										ArrayList<TrackModeUserInfo> result) {
									GoloLog.v(tag,
											"getNearbyUsrInfoData:"
													+ stateCode);
									if (stateCode == 4) {
										// The list is cleared before the null check, so a 4 with a
										// null result empties the previous nearby cars and then
										// reports 3.
										if (userinfolist != null) {
											userinfolist.clear();
										}
										if (result != null) {
											userinfolist.addAll(result);
											GoloLog.v(
													tag,
													"getNearbyUsrInfoData11111:"
															+ userinfolist
																	.size());
											// The listener receives userinfolist itself, which the
											// next code-4 response clears and refills. A listener
											// that keeps the reference sees those changes.
											sendNearbyResultToMainThread(4,userinfolist);
										}else{
											sendNearbyResultToMainThread(3,null);
										}
									}else{
										sendNearbyResultToMainThread(3,null);
									}
								}
							});
		}
	}

	/**
	 * isStop is cleared here and set by onStop and onDestory; all three call destoryThread on the
	 * manager.
	 */
	public void onStart() {
		isStop = false;
		if (mNearbyTrackManager != null) {
			mNearbyTrackManager.destoryThread();
		}

	}

	public void onStop() {
		isStop = true;
		if (mNearbyTrackManager != null) {
			mNearbyTrackManager.destoryThread();
		}
	}

	public void onDestory() {
		isStop = true;
		if (mNearbyTrackManager != null) {
			mNearbyTrackManager.destoryThread();
		}

	}

	/**
	 * 获取车的gps位置回调监听器
	 */
	public interface OnGpsResultListener{
		/**
		 * stateCode is 4 with a non-null gpsInfo, or 3 with null.
		 */
		void onResult(int stateCode, TrackRealTimeGpsInfo gpsInfo);
	}

	/**
	 * 获取附近车的信息回调监听器
	 */
	public interface OnNearbyResultListener{
		/**
		 * stateCode is 4 with the shared list, or 3 with null.
		 */
		void onResult(int stateCode, List<TrackModeUserInfo> result);
	}

}
