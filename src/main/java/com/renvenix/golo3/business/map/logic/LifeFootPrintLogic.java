/*
 * Wraps LifeFootPrintInterface requests for track records, frequently visited places and the
 * details of one visited place. Each reply goes to the one listener registered for that kind, with
 * the raw state code and result. getInstance keeps a single shared object but, on every call,
 * rebinds its activity and interface and rebuilds the preference store for the current user.
 * getSerialNo therefore needs getInstance to have run first. When no listener is set, a reply is
 * dropped.
 */
package com.renvenix.golo3.business.map.logic;

import android.app.Activity;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.LifeFootPrintInterface;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharePreferenceUtils;

import java.util.List;

public class LifeFootPrintLogic extends PropertyObservable {

	private static String tag = LifeFootPrintLogic.class.getSimpleName();

	public final static int GET_ONE_WEEK_INFO = 0;
	public final static int GET_ONE_MONTH_INFO = 2;
	public final static int GET_LAST_FIFITEEN_DAY_INFO = 1;

	public final static String GET_DATA_FAIL = "nothiing";
	public final static String GET_DATA_SUCCESS = "suc";

	private String serialno = "";
	private Activity activity;

	private static SharePreferenceUtils SP;
	/**
	 * Copied once when the class loads, so later changes to ApplicationConfig.isTest do not affect
	 * getSerialNo.
	 */
	private static Boolean isTest = ApplicationConfig.isTest;
	private static LifeFootPrintLogic mLifeFootPrintLogic = null;
	/**
	 * One listener for each kind of reply; each setter call replaces the previous listener.
	 */
	private onLifeFootPrintListener mFootPrintListener;
	private onLifeFootPrintOfenGOListListener mFootPrintOfenGoListListener;
	private onLifeFootPrintOfenGOTripIdListener mFootPrintOfenGoTripIdListener;

	public LifeFootPrintLogic(Activity activity) {
		this.activity = activity;
		footPrintInterface = new LifeFootPrintInterface(activity);
	}

	private LifeFootPrintInterface footPrintInterface;
	private LocationResult mResult;

	/**
	 * Each call rebinds the activity and footPrintInterface and rebuilds SP for the current user.
	 */
	public static LifeFootPrintLogic getInstance(Activity activity) {
		if (mLifeFootPrintLogic == null) {
			mLifeFootPrintLogic = new LifeFootPrintLogic(activity);
		} else {
			mLifeFootPrintLogic.activity = activity;
			mLifeFootPrintLogic.footPrintInterface = new LifeFootPrintInterface(activity);
		}
		SP = new SharePreferenceUtils(activity, ApplicationConfig.getUserId());
		return mLifeFootPrintLogic;
	}

	/**
	 * Test builds use the fixed serial from the config, and other builds read it from SP, which
	 * only getInstance assigns. Either value is also kept in serialno.
	 */
	public String getSerialNo() {
		if (isTest) {
			serialno = ApplicationConfig.testSeriano;
		} else {
			serialno = SP.getSerialNo();
		}
		return serialno;
	}

	// 监听接口
	public interface onLifeFootPrintListener {
		public void getLifeFootData(int findType, int stateCode,
				List<RecordPlayGps> footPrintData);
	}

	public void setOnFootPrintResultListener(onLifeFootPrintListener listener) {
		mFootPrintListener = listener;
	}

	public interface onLifeFootPrintOfenGOListListener {
		public void getLifeFootOfenGOListData(int stateCode,
				List<LiftFootOfenGoInfo> footPrintOfenGoListData);
	}

	public void setOnFootPrintOfenGoListListener(
			onLifeFootPrintOfenGOListListener listener) {
		mFootPrintOfenGoListListener = listener;
	}

	public interface onLifeFootPrintOfenGOTripIdListener {
		public void getLifeFootOfenGOTripIdData(int stateCode,
				LiftFootOfenGoInfo footPrintOfenGoTripData);
	}

	public void setOnFootPrintOfenGoTripIdListener(
			onLifeFootPrintOfenGOTripIdListener listener) {
		mFootPrintOfenGoTripIdListener = listener;
	}

	/**
	 * 网络获取轨迹纪录
	 */
	public void getLifeFootData(int findType, String startTime, String endTime,
			String seriNo) {
		HttpResponseEntityCallBack<List<RecordPlayGps>> httpResponseCallBack;
		// Copied into a final local so the callback can hand it back, letting one listener tell
		// the week, fifteen-day and month requests apart.
		final int findTypeTag = findType;
		httpResponseCallBack = new HttpResponseEntityCallBack<List<RecordPlayGps>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, List<RecordPlayGps> result) {
				if (mFootPrintListener != null) {
					mFootPrintListener.getLifeFootData(findTypeTag, stateCode,
							result);
				}
			}
		};
		// In experience mode only findType is sent; startTime, endTime and seriNo are not used.
		if (ApplicationConfig.isEXPERIENCE()) {
			footPrintInterface
					.getLifeFootExperience(findType, httpResponseCallBack);
		} else {
			footPrintInterface.getLifeFoot(startTime, endTime, seriNo,
					httpResponseCallBack);
		}
	}

	/**
	 * 常去列表
	 * 
	 * @param seriNo
	 */
	public void getLifeFootOfenGOListData(String seriNo) {
		footPrintInterface.getLifeFootOfenGOList(seriNo,
				new HttpResponseEntityCallBack<List<LiftFootOfenGoInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, List<LiftFootOfenGoInfo> result) {
						if (mFootPrintOfenGoListListener != null) {
							mFootPrintOfenGoListListener
									.getLifeFootOfenGOListData(stateCode, result);
						}
					}
				});
	}

	/**
	 * 常去详情
	 * 
	 * @param endAddress
	 * @param seriNo
	 * @param pageNo
	 */
	public void getLifeFootOfenGOTripIdData(String endAddress, String seriNo,
			String pageNo) {
		footPrintInterface.getLifeFootOfenGOTripId(endAddress, seriNo, pageNo,
				new HttpResponseEntityCallBack<LiftFootOfenGoInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, LiftFootOfenGoInfo result) {
						if (mFootPrintOfenGoTripIdListener != null) {
							// Reads the activity bound at reply time; if that activity is
							// finishing, the reply is dropped.
							if (!activity.isFinishing()) {
								mFootPrintOfenGoTripIdListener
										.getLifeFootOfenGOTripIdData(stateCode,
												result);
							}
						}
					}
				});
	}

	public LocationResult getmResult() {
		return mResult;
	}

	/**
	 * Stores a LocationResult for later getmResult calls; nothing else in this class sets it.
	 */
	public void setResult(LocationResult mResult) {
		this.mResult = mResult;
	}

}
