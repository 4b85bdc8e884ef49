/*
 * Polls remote track and vehicle endpoints through one shared TrackInterface, mostly by scheduling
 * inner Runnable tasks at a fixed rate. Callers get the manager from getInstance and then start a
 * poll with a get* method. Each such method first rebuilds its executor if it was shut down. It
 * then skips scheduling while its previous Future is still waiting in that executor's queue. Car
 * status, car GPS and fleet position polls share one executor, and the car-friend-circle
 * share-track and activity polls share a second one, each with its own destroy method; a shared
 * isStopReadInterface flag lets the GPS and status tasks skip their requests without being
 * cancelled.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.CarGroupShareTrackUserInfo;
import com.renvenix.golo3.interfaces.map.model.CarMonitorDeal;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 接口访问管理类
 */

public class TrackInterfaceManager {

	/**
	 * Static switch for the verbose Log.v calls; the static time helpers read it too.
	 */
	private static Boolean isShowLog = true;
	private static String tag = "TrackInterfaceManager";
	/**
	 * Passed to HttpMsgCenter.cancelRequests on destroy; only getInstance assigns it, never the
	 * constructor.
	 */
	private Context mContext;
	private TrackInterface mTrackInterface = null;
	private CarMonitorMapGpsData mCarMonitorMapGpsData = null;
	private TrackModeGroupAllUserData mTrackModeAllUserData = null;
	private TrackModeCarGroupAllUserData mCarGroupTrackModeAllUserData = null;
	private CarMonitorStatusData mCarMonitorStatus = null;
	private CarGroupShareTrackData mCarGroupShareTrackData = null;
	private ActivityShareTrackData mActivityShareTrackData = null;
	/**
	 * True only until the first run of a newly scheduled status task, and passed with every status
	 * request so TrackInterface can tell the first read apart.
	 */
	private boolean isFirstReadStatusData = true;
	/**
	 * Read only by the GPS and status tasks; while it is true they keep running on schedule but
	 * send no request.
	 */
	private boolean isStopReadInterface = false;
	private LcLatlng mypoint = null;
	private LcLatlng myCarpoint = null;
	private String searchScope = null;
	/**
	 * Stored by getNearbyUsrInfoData together with searchScope, whether or not a request is
	 * actually sent.
	 */
	private HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> nearbyUsrCallBack;
	private boolean isReadNearbyInterface = false;
	/**
	 * Futures returned by scheduleAtFixedRate; each get* method looks for its Future in the
	 * executor queue to avoid scheduling a second copy of the same poll.
	 */
	private Future carmonitorgpsmap;
	private Future carmonitorstatus;
	private Future cartrackmode;
	private Future cargrouptrackmode;
	private Future cargroupsharetrack;
	private Future activitysharetrack;
	private static TrackInterfaceManager mTrackManager = null;
	private CarMonitorDeal carMonitorDeal;
	/**
	 * Five core threads, used by the car status, GPS and fleet position polls.
	 */
	private ScheduledThreadPoolExecutor scheduledThreadPool;
	/**
	 * Two core threads at first, used by the share-track and activity polls; a rebuild after
	 * shutdown gives it five.
	 */
	private ScheduledThreadPoolExecutor headUserDataScheduledThreadPool;

	/**
	 * Lazily creates the one shared manager. A non-null context replaces the stored one on every
	 * call, but the TrackInterface keeps the context it was built with on the first call.
	 */
	public static TrackInterfaceManager getInstance(Context context) {
		if (mTrackManager == null) {
			mTrackManager = new TrackInterfaceManager(context);
		}
		if (context != null) {
			mTrackManager.mContext = context;
		}
		return mTrackManager;
	}
	
	public TrackInterfaceManager(Context context) {
		
		// Fields are still null during construction, so both executors always exist before any
		// get* method reads them.
		if (scheduledThreadPool == null) {
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		if (headUserDataScheduledThreadPool == null) {
			headUserDataScheduledThreadPool = new ScheduledThreadPoolExecutor(2);
		}
		
		mTrackInterface = new TrackInterface(context);
	}
	
	/**
	 * Controls only the GPS and status tasks; the other tasks ignore this flag.
	 */
	public void setStopReadTrackInterface(boolean isStopitt){
		 
		isStopReadInterface = isStopitt;
	}

	// 更新自己车的位置信息
	public void setNearbyUsrCarPoint(LcLatlng mycarpoint) {

		myCarpoint = mycarpoint;
	}
	
	@SuppressLint("NewApi")
	public void getCarShareHistoryTrackData(String serialno,String tripid,String st,HttpResponseEntityCallBack<TrackHistoryInfo> mcallback){
		// Clears the stop flag so the GPS and status tasks send requests again on their next run.
		isStopReadInterface = false;
		mTrackInterface.getMycarShareHistoryTrackData(serialno, tripid, st, mcallback);
	}
	
	// 获取历史轨迹数据
	public void getCarMonitorMapHistoryData(String serialno,
			HttpResponseEntityCallBack<TrackHistoryInfo> mcallback) {
		GoloLog.v(tag, "getCarMonitorMapHistoryData:" + serialno);
		isStopReadInterface = false;
		mTrackInterface.getMycarHistoryTrackData(serialno, mcallback);
	}
	
	// 获取平均油耗数据
	public void getAvageOilConsumptionData(String serialno,HttpResponseEntityCallBack<String> mcallback) {
		GoloLog.v(tag, "getAvageOilConsumptionData");
		mTrackInterface.getAvageOilConsumptionData(serialno,mcallback);
	}

	// 获取车辆当前实时位置信息
	public void getCarMapGpsPostion(String serialno,
			HttpResponseEntityCallBack<TrackRealTimeGpsInfo> mcallback) {

		// After destoryThread has shut this executor down, a fresh one is built so polling can
		// restart.
		if (scheduledThreadPool.isShutdown()) {
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		// While the earlier GPS task waits in the queue for its next run, no duplicate is
		// scheduled. A rebuilt executor's queue never holds the old Future, so the task is
		// scheduled anew.
		if (!scheduledThreadPool.getQueue().contains(carmonitorgpsmap)) {
			if (isShowLog) {
				Log.v(tag, "getCarMapGpsPostion222222:" + serialno);
			}
			mCarMonitorMapGpsData = new CarMonitorMapGpsData(serialno,
					mcallback);
			// Runs at once and then every 5000 ms. Each run also sleeps 4900 ms, so it holds a
			// pool thread for most of each period.
			carmonitorgpsmap = scheduledThreadPool.scheduleAtFixedRate(
					mCarMonitorMapGpsData, 0, 5000, TimeUnit.MILLISECONDS);

		}

	}	

	/**
	 * The parameter mypoint shadows the field of that name. The request is sent only when both
	 * callback and point are non-null.
	 */
	public void getNearbyUsrInfoData(LcLatlng mypoint, String distance,
			HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
		nearbyUsrCallBack = callback;
		searchScope = distance;
		isReadNearbyInterface = true;
		if(callback!=null&&mypoint!=null){
			mTrackInterface.getMycarNearbyDriversData(mypoint, searchScope,
					nearbyUsrCallBack);
		}
	}
	
	// 获取车辆信息状态
	public void getCarMonitorStatusData(String serialno,
			HttpResponseEntityCallBack<TrackStatusInfo> mcallback) {

		if (scheduledThreadPool.isShutdown()) {
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		if (!scheduledThreadPool.getQueue().contains(carmonitorstatus)) {
			if (isShowLog) {
				Log.v(tag, "getCarMonitorStatusData22222:" + serialno);
			}
			// A new CarMonitorDeal and a reset first-read flag come with each newly scheduled
			// status task, so that task's first request passes true.
			carMonitorDeal = new CarMonitorDeal();
			isFirstReadStatusData = true;
			mCarMonitorStatus = new CarMonitorStatusData(serialno, mcallback);
			carmonitorstatus = scheduledThreadPool.scheduleAtFixedRate(
					mCarMonitorStatus, 0, 5000, TimeUnit.MILLISECONDS);

		}

	}

	// 获取车队的信息数据
	public void getTrackModeGroupAllUserData(String lat, String lon,
			String sns, String uids,
			HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> mcallback) {

		if(scheduledThreadPool.isShutdown()){
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		if (!scheduledThreadPool.getQueue().contains(cartrackmode)) {
			mTrackModeAllUserData = new TrackModeGroupAllUserData(lat, lon,
					sns, uids, mcallback);
			cartrackmode = scheduledThreadPool.scheduleAtFixedRate(
					mTrackModeAllUserData, 0, 5000, TimeUnit.MILLISECONDS);

		}

	}

	/**
	 * When isNeedCycle is false, one request is sent from the calling thread. When it is true, a
	 * repeating task is scheduled on the main executor every 6000 ms.
	 */
	public void getTrackModeCarGroupAllUserData(String sns,boolean isNeedCycle,
			HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> mcallback) {

		if(!isNeedCycle){
			mTrackInterface.getCarGroupUserPosiData(sns,
					mcallback);
		}else{
			if(scheduledThreadPool.isShutdown()){
				scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
			}
			if (!scheduledThreadPool.getQueue().contains(cargrouptrackmode)) {
				mCarGroupTrackModeAllUserData = new TrackModeCarGroupAllUserData(sns,
						mcallback);
				cargrouptrackmode = scheduledThreadPool.scheduleAtFixedRate(
						mCarGroupTrackModeAllUserData, 0, 6000, TimeUnit.MILLISECONDS);
	
			}
		}
		

	}

	// 设置车是否是车队共享车
	public void setCarGroupShareTrackUserInfoData(String groupIds, String serialno,
			String issharecar,String groupId,String shareName,HttpResponseCallBack mcallback) {
		GoloLog.v(tag, "setCarGroupShareTrackUserInfoData");
		mTrackInterface.setCarGroupShareTrackData(groupIds, serialno, issharecar,groupId,shareName,
				mcallback);
	}

	
	
	// 获取车队当前使用的共享车是哪辆
	public void getCarGroupUserIsShareCarData(String serialno,String groupId,
			HttpResponseEntityCallBack<ArrayList<TrackGroupUserShareCarInfo>> mcallback) {
		
		mTrackInterface.getCarGroupUserIsShareCarData(serialno,groupId, mcallback);
	}

	
	//获取车友圈成员共享轨迹数据
	public void getCarGroupShareTrackResult(String serialno,String isOnline,String isShowPostion,boolean isNeedCycle,
			HttpResponseEntityCallBack<List<CarGroupShareTrackUserInfo>> mcallback) {

		// The one-shot path passes isShowPostion as given; the repeating task below always sends
		// "-1" in that position.
		if(!isNeedCycle){
			mTrackInterface.getCarGroupShareTrackData(serialno, isOnline,isShowPostion,mcallback);
		}else{
			
			// Rebuilt with five core threads, unlike the two used at construction.
			if(headUserDataScheduledThreadPool.isShutdown()){
				headUserDataScheduledThreadPool = new ScheduledThreadPoolExecutor(5);
			}
			if (!headUserDataScheduledThreadPool.getQueue().contains(cargroupsharetrack)) {
				if (isShowLog) {
					Log.v(tag, "setCarRefreshMapGpsPostion222222"+":"+serialno+":"+headUserDataScheduledThreadPool.getTaskCount()+":"+headUserDataScheduledThreadPool.getMaximumPoolSize());
				}
				mCarGroupShareTrackData = new CarGroupShareTrackData(serialno, isOnline, "-1",
						mcallback);
				cargroupsharetrack = headUserDataScheduledThreadPool.scheduleAtFixedRate(
						mCarGroupShareTrackData, 0, 5000, TimeUnit.MILLISECONDS);
	
			}
		}
		
	}

	//获取车友圈顶部视频显示区域数据
public void getActivityShareTrackData(String serialno,
		HttpResponseEntityCallBack<ActivityShareTrackInfo> mcallback) {

		if(headUserDataScheduledThreadPool.isShutdown()){
			headUserDataScheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		if (!headUserDataScheduledThreadPool.getQueue().contains(activitysharetrack)) {
			if (isShowLog) {
				Log.v(tag, "getActivityShareTrackData222222:" + serialno);
			}
				
			mActivityShareTrackData = new ActivityShareTrackData(serialno,
					mcallback);
            activitysharetrack = headUserDataScheduledThreadPool.scheduleAtFixedRate(
            		mActivityShareTrackData, 0, 5000, TimeUnit.MILLISECONDS);
	
		}
		
	}
	
	// 销毁所有接口访问
	public void destoryThread() {
		// Cancels, with interruption, the four tasks on the main executor and shuts that executor
		// down. It also cancels pending HTTP requests for mContext, and it leaves the share-track
		// and activity executor running.
		GoloLog.v(tag, "TrackInterfaceManager destoryThread:");

		if (carmonitorstatus!=null) {
			carmonitorstatus.cancel(true);
			scheduledThreadPool.remove(mCarMonitorStatus);
		}
		if (carmonitorgpsmap!=null) {
			carmonitorgpsmap.cancel(true);
			scheduledThreadPool.remove(mCarMonitorMapGpsData);
		}
		if (cartrackmode!=null) {
			cartrackmode.cancel(true);
			scheduledThreadPool.remove(mTrackModeAllUserData);
		}
		if(cargrouptrackmode!=null){
			cargrouptrackmode.cancel(true);
			scheduledThreadPool.remove(mCarGroupTrackModeAllUserData);
		}
		// shutdownNow also interrupts any task thread still sleeping and drops tasks still queued.
		if (!scheduledThreadPool.isShutdown()) {

			scheduledThreadPool.shutdownNow();
		}
		// Cancels requests tied to the stored context; if getInstance never received a non-null
		// context, mContext is null here.
		HttpMsgCenter.cancelRequests(mContext);
		if(scheduledThreadPool!=null){
			scheduledThreadPool.purge();
		}
		
		// The executor was already shut down above, so this check is false and the block is
		// skipped.
		if (!scheduledThreadPool.isShutdown()) {

			scheduledThreadPool.shutdownNow();
		}
		// The Future fields stay set, but the next get* call builds a new executor whose queue
		// never holds them, so polling can start again.
		mCarMonitorMapGpsData = null;
		mTrackModeAllUserData = null;
		mCarMonitorStatus = null;
		
	}

	// 销毁所有接口访问，完成后回调并释放单例
	public void destoryThread(onDestoryFinishCallBack callback) {
		GoloLog.v(tag, "TrackInterfaceManager destoryThread:");

		if (carmonitorstatus!=null) {
			carmonitorstatus.cancel(true);
			scheduledThreadPool.remove(mCarMonitorStatus);
		}
		if (carmonitorgpsmap!=null) {
			carmonitorgpsmap.cancel(true);
			scheduledThreadPool.remove(mCarMonitorMapGpsData);
		}
		if (cartrackmode!=null) {
			cartrackmode.cancel(true);
			scheduledThreadPool.remove(mTrackModeAllUserData);
		}
		if(cargrouptrackmode!=null){
			cargrouptrackmode.cancel(true);
			scheduledThreadPool.remove(mCarGroupTrackModeAllUserData);
		}
		if (!scheduledThreadPool.isShutdown()) {

			scheduledThreadPool.shutdownNow();
		}
		HttpMsgCenter.cancelRequests(mContext);
		// Stops any GPS or status run that has not yet reached its flag check from sending a
		// request.
		isStopReadInterface = true;
		mCarMonitorMapGpsData = null;
		mTrackModeAllUserData = null;
		mCarMonitorStatus = null;
		// The callback must be non-null and always receives 0. Afterwards the singleton is
		// cleared, so the next getInstance builds a new manager with new executors and a cleared
		// stop flag.
		callback.isFinish(0);
		mTrackManager = null;
		
	}
	
	// 销毁用户头像线程
	public void destoryCarGroupHeadUserIconThread() {
		// Cancels, with interruption, only the share-track and activity polls and shuts their
		// executor down; the main executor and its tasks are untouched.
		GoloLog.v(tag, "TrackInterfaceManager destoryThread:");

		if (cargroupsharetrack!=null) {
			cargroupsharetrack.cancel(true);
		}
		if(activitysharetrack!=null){
			activitysharetrack.cancel(true);
		}
		if (!headUserDataScheduledThreadPool.isShutdown()) {

			headUserDataScheduledThreadPool.shutdownNow();
		}
		// The next getCarGroupShareTrackResult or getActivityShareTrackData call rebuilds the
		// executor, because it now reports isShutdown.
		mCarGroupShareTrackData = null;
		mActivityShareTrackData = null;
		
		
	}
	
	/**
	 * Implemented by callers of destoryThread(callback), which reports completion just before
	 * releasing the singleton.
	 */
	public interface onDestoryFinishCallBack {
		public void isFinish(int isFinishing);
	}
	

	// 获取当前的车辆的实时位置信息
	public class CarMonitorMapGpsData implements Runnable {

		private String mserialno = null;
		private HttpResponseEntityCallBack<TrackRealTimeGpsInfo> mcallback = null;

		public CarMonitorMapGpsData(String serialno,
				HttpResponseEntityCallBack<TrackRealTimeGpsInfo> callback) {
			mserialno = serialno;
			mcallback = callback;
		}

		@Override
		public void run() {
			if (isShowLog) {
				Log.v(tag, "CarMonitorMapGpsData222222:" + mserialno);
			}
			// When the stop flag is set, the run still logs and sleeps but sends nothing.
			if (!isStopReadInterface) {

				mTrackInterface.getMycarTrackGpsData(mserialno, mcallback);

			}

			// cancel(true) or shutdownNow interrupts this sleep; the exception is swallowed, so
			// the run simply returns.
			try {
				Thread.sleep(4900);
			} catch (InterruptedException e) {
			}

		}

	}

	// 获取当前的车辆的状态信息
	public class CarMonitorStatusData implements Runnable {

		private String mserialno = null;
		private HttpResponseEntityCallBack<TrackStatusInfo> mcallback = null;

		public CarMonitorStatusData(String serialno,
				HttpResponseEntityCallBack<TrackStatusInfo> callback) {
			mserialno = serialno;
			mcallback = callback;
		}

		@Override
		public void run() {
			if (isShowLog) {
				Log.v(tag, "CarMonitorStatusData44444:" + mserialno);
			}
			// Skips the request while the stop flag is set, but the task stays scheduled.
			if (!isStopReadInterface) {

				mTrackInterface.getMycarMonitorStatusData(mserialno,
						isFirstReadStatusData, carMonitorDeal, mcallback);

			}
			// Cleared after the first run even when the stop flag suppressed the request, so a
			// later resumed request passes false.
			if (isFirstReadStatusData) {
				isFirstReadStatusData = false;
			}
			try {
				Thread.sleep(4900);
			} catch (InterruptedException e) {
			}

		}

	}

	// 获取车队所有成员的位置信息
	public class TrackModeGroupAllUserData implements Runnable {

		private String mmylon = null;
		private String mmylat = null;
		private String msns = null;
		private String muids = null;
		private HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> mcallback = null;

		public TrackModeGroupAllUserData(String lat, String lon, String sns,
				String uids,
				HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
			mmylon = lon;
			mmylat = lat;
			muids = uids;
			msns = sns;
			mcallback = callback;
		}

		@Override
		public void run() {
			// Sends on every run, whatever the stop flag says.
			mTrackInterface.getUserPosiData(mmylat, mmylon, msns, muids,
					mcallback);
			try {
				Thread.sleep(4900);
			} catch (InterruptedException e) {
			}

		}

	}

	// 获取车队当中所有成员的信息
	public class TrackModeCarGroupAllUserData implements Runnable {

		private String msns = null;
		private HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> mcallback = null;

		public TrackModeCarGroupAllUserData(String sns,
				HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
			msns = sns;
			mcallback = callback;
		}

		@Override
		public void run() {
			mTrackInterface.getCarGroupUserPosiData(msns,
					mcallback);
		
			
			try {
				// Sleeps 5900 ms against a 6000 ms period, so each run holds a pool thread for
				// most of its cycle.
				Thread.sleep(5900);
			} catch (InterruptedException e) {
			}

		}

	}

	// 获取车队共享轨迹
	public class CarGroupShareTrackData implements Runnable {

		private String mcarGroupId = null;
		private String misOnline = null;
		private String isPostion = null;
		private HttpResponseEntityCallBack<List<CarGroupShareTrackUserInfo>> mcallback = null;

		public CarGroupShareTrackData(
				String carGroupId,String isOnline,String isShowPostion,
				HttpResponseEntityCallBack<List<CarGroupShareTrackUserInfo>> callback) {
			misOnline = isOnline;
			mcarGroupId = carGroupId;
			isPostion = isShowPostion;
			mcallback = callback;
		}

		@Override
		public void run() {
			if (isShowLog) {
				Log.v(tag, "CarGroupShareTrackData222222:" + mcarGroupId);
			}

				// Sends on every run with the stop flag ignored; the position flag is whatever the
				// constructor received.
				mTrackInterface.getCarGroupShareTrackData(mcarGroupId,misOnline,isPostion,
						mcallback);
			

			try {
				Thread.sleep(4900);
			} catch (InterruptedException e) {
			}
			Log.v(tag, "CarGroupShareTrackData44444:" + mcarGroupId);

		}

	}
	
	// 获取车友圈顶部活动界面
	public class ActivityShareTrackData implements Runnable {

		private String mcarGroupId = null;
		private HttpResponseEntityCallBack<ActivityShareTrackInfo> mcallback = null;

		public ActivityShareTrackData(
				String carGroupId,
				HttpResponseEntityCallBack<ActivityShareTrackInfo> callback) {
			mcarGroupId = carGroupId;
			mcallback = callback;
		}

		@Override
		public void run() {
			if (isShowLog) {
				Log.v(tag, "ActivityShareTrackData222222:" + mcarGroupId);
			}

			// Sends on every run; destoryCarGroupHeadUserIconThread is what stops this task.
			mTrackInterface.getCarGroupActivityData(mcarGroupId,
						mcallback);
			

			try {
				Thread.sleep(4900);
			} catch (InterruptedException e) {
			}

		}

	}
	
	 //格式化时间戳为mm-dd hh:mm格式时间显示   
    public static String formatTimestring(String myDate) { 
    	// Parses a "yyyy-MM-dd HH:mm:ss" string and rewrites it as month-day hour:minute, dropping
    	// the year and seconds; on a parse failure it logs the stack trace and returns null.
    	SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");     
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate =null;
        if(isShowLog){
        	Log.v(tag,"formatTimestring str:"+myDate);
        }
        Date date=null;
		try {
			date = myFormatter.parse(myDate);
			strDate = formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return strDate;     
    }
    
    public static String getTimeInterval(String myDate_b,String myDate_s) { 
    	if(isShowLog){
        	Log.v(tag,"getTimeInterval000:"+myDate_b+myDate_s);
        } 
    	String timeinterval = "";
    	Date date=null;
    	// If either string is null or empty, the empty string is returned.
    	if(myDate_b!=null&&!myDate_b.equals("")&&myDate_s!=null && !myDate_s.equals("")){
    		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	Date mydate=null;
        	try {
    			date = myFormatter.parse(myDate_b);
    			mydate = myFormatter.parse(myDate_s);
    		} catch (Exception e) {
    			
    		}
    		// 日期无法解析时返回空字符串
    		if (date == null || mydate == null) {
    			// Reached when either string fails to parse, because the catch above leaves that
    			// Date null.
    			return timeinterval;
    		}
    		if(isShowLog){
            	Log.v(tag,"getTimeInterval:"+(mydate.getTime()-date.getTime())/(60*60*1000));
            }
    		timeinterval = "";
    		// Whole hours come from integer division by 3,600,000 ms, and minutes from the
    		// absolute leftover divided by 60,000 ms. For example, a difference of 9,000,000 ms
    		// gives 2H30min, and -9,000,000 ms also gives 2H30min because of Math.abs.
    		timeinterval = Math.abs((mydate.getTime()-date.getTime())/(60*60*1000))+"H"+Math.abs((mydate.getTime()-date.getTime())%(60*60*1000))/(60*1000)+"min";
    	}   
            return timeinterval;     
    }

}
