/*
 * Shows a car's trip on a map. It loads the trip history, then keeps asking for GPS and status
 * updates through TrackInterfaceManager, keeps the trip points in lists, and draws them through
 * MapManager. Results go out as integer status codes to ITrackCallBack for the user's own car, or
 * to OtherTrackCallback for a shared car. initTrack must run first; then startRealTimeTrack or
 * startShareTrack requests history, dealWithHistoryTrack picks a status and posts a refresh to the
 * main thread, and that refresh draws the history before asking for status and GPS. Each GPS
 * answer passes through refreshRealTimeTrack into a trip-changed or normal handler, and the normal
 * handlers extend the route in getDataShowRoute. The isHasShowMonTrack/isHasHideMonTrack pair lets
 * start and stop each do their work once per cycle, and a WiFi monitoring channel
 * (CarMonitorCallBack) can take over the status reports from the remote path.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.callback.CarMonitorCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.CarMonitoringTask;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.CarMonitorDeal;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.task.SharePreferenceMsgUtils;

public class TrackLogic implements CarMonitorCallBack{
	
	/**
	 * Shared log tag for every GoloLog line in this class.
	 */
	private static String tag = "TrackLogic";
	/**
	 * Draw target, set by the start methods; it stays null until one of them runs, so every clear
	 * and draw checks it first.
	 */
	private MapManager mMapManager;
	/**
	 * Network access for history, GPS, status and group calls. Stopping and removeTrackObject set
	 * it to null, and several methods create a new one when they find it null.
	 */
	public TrackInterfaceManager mTrackManager = null;
	private ITrackCallBack mTrackCallBack;
	private IShareTrackCallBack.OtherTrackCallback mOtherTrackCallBack;
	/**
	 * "1" when the last GPS status was neither "0" nor "null", otherwise "0"; written only by
	 * setCarStatus.
	 */
	private String offLineState = "0";
	/**
	 * Static, so it is shared by all instances; each initTrack call replaces it.
	 */
	private static InterfaceDao interfaceDao;
	/**
	 * Last history response. The trip-start path replaces its point list with a single point, so
	 * getDataShowRoute can restart the cache from there.
	 */
	private TrackHistoryInfo mHistoryDataFromServer = null;
	/**
	 * Points handed to TrackConfig for the next draw: the full history after a load, or a
	 * two-point segment during live updates.
	 */
	private List<LcLatlng> arraycurrentpoint=null;
	/**
	 * Copy of the trip id taken at the end of each successful realtime refresh, so it can lag
	 * behind mcurrmileageid.
	 */
	private String mCanShareTrackCurrmileageid = "";
	/**
	 * Current trip id, taken from history ("0" when history has none) and from every status
	 * answer. When it differs from the non-empty mlastmileageid, refreshRealTimeTrack treats the
	 * trip as changed.
	 */
	private String mcurrmileageid = "";
	private String mlastmileageid = "-1";
	/**
	 * Heading from the last GPS point, stored per serial in SP so getDirectionAngle can restore
	 * it.
	 */
	private float cardirectionangle = 0;
	private String serialno = "";
	private String mroomid;
	/**
	 * Main-looper handler. Every refresh method posts its UI work here and does nothing while this
	 * is null, i.e. before initTrack.
	 */
	public Handler mHandler = null;
	private Context mcontext;
	/**
	 * Whether the last refreshHistoryTrack ran with a successful history. While it is false,
	 * own-car GPS answers can trigger a new history request instead of drawing.
	 */
	private boolean getHistoryData;
	public boolean isHasHideMonTrack = true;//判断是否隐藏过
	/**
	 * Set when a shared user is polled while not on the selected trip; the next poll that matches
	 * that trip re-requests its history once and clears the flag.
	 */
	private boolean isGetHistoryShareTrack = false;
	public int mShareTrackType = 0;
	/**
	 * Counts stationary draws in getDataShowRoute. While it is at most 1, a stationary point is
	 * appended as a new segment; above that, only the last cached point is redrawn. Status, trip
	 * and history changes reset it to 0.
	 */
	private int carSpeedZeroShowOnce = 0;
	/**
	 * Route template, filled with points by TrackConfig.replaceTempRoutOptionPoints before each
	 * draw.
	 */
	private RouteOption routeOptionTemp = null;
	private List<LcLatlng> pointsTemp = null;
	private String curTripStartTime = "";
	private String curTripEndTime = "";
	/**
	 * Makes the next route build use the stop-icon variant (true argument); getDataShowRoute
	 * clears it after using it once.
	 */
	private boolean isStartShowStopIcon = false;
	/**
	 * Set when history or a trip-start point has been loaded. dealWithTripChanged reads it to
	 * decide whether to keep the trip times.
	 */
	private boolean isStartFromHistory = false;
	/**
	 * When true, the next live draw reloads mhistorypointcache from mHistoryDataFromServer before
	 * adding the new point.
	 */
	private boolean isStartFromNewTrip = false;
	/**
	 * Integer status codes passed unchanged to the callbacks and getters; the class only compares
	 * and forwards them.
	 */
	private int curTrackStatus;
	private int curTripStatus;
	private int curGFStatus;
	private LcLatlng curCarPoint = null;
	private LcLatlng lastCarPoint = null;
	/**
	 * Stays true until a history request starts. Response handlers and draws check it so that late
	 * answers do nothing after a stop.
	 */
	public boolean isStopTrack = true;
	/**
	 * Share link built by setShareTrackUrl when the config lookup succeeds; null after a failure
	 * or exception.
	 */
	private String shareUrl = null;
	public List<TrackModeUserInfo> userAllIconInfoList;
	public List<TrackModeUserInfo> userinfolist;
	private String curSelectedUserTripId;
	private String curSelectedUserSn;
	private String curSelectedUserCarSpeed;
	private String curSelectedUserStartTime;
	/**
	 * Marker index returned by the last draw. It is passed back to TrackConfig so the next live
	 * draw can refer to the same car marker.
	 */
	private int carHistoryIconPos = -1;
	private int carIconPos = -1;
	private boolean isFirstEnter = true;
	private boolean isHasShowMonTrack;
	private boolean isConnectWifi;
	/**
	 * True while status comes from the WiFi monitor (onSuccess with command 2); reverted by a
	 * connect failure or error code 24.
	 */
	private boolean isChangToRealtimeMonitor;//判断是否从过wifi实时数据
	/**
	 * While true, remote status answers are reported through refreshTrackState; in WiFi mode they
	 * only update isShowMonitorButton.
	 */
	private boolean isChangToRemoteMonitor = true;//判断是否从过远程实时数据
	private boolean isShowMonitorButton;//判断是否显示监控按钮
	/**
	 * All points of the current trip, gathered from history and live GPS; the last entry is where
	 * the next live segment starts.
	 */
	private List<LcLatlng> mhistorypointcache;
	private CarMonitoringTask monitoringTask;//监控类
	private CarMonitorDeal carMonitorDeal;//监控处理类
	public SharePreferenceMsgUtils MSGSP;
	private int curSelectedUserPos;
	/**
	 * Number of WiFi status updates handled so far; 0 makes the next update call
	 * updateCurrentCarMonitor with true.
	 */
	private int monitorNum;
	private SharePreferenceUtils SP;
	/**
	 * Average oil value from the last successful oil request; used when onSuccess decides whether
	 * to show remaining mileage.
	 */
	private String averageOilValue = "";
	
	/**
	 * Must run before any other method: it creates the handler, the network manager, the
	 * monitoring task and every list, and puts the show/hide pair in the hidden state so the first
	 * start call goes through.
	 */
	public void initTrack(Context context,SharePreferenceUtils spre,int shareType)
	{
		mcontext = context;
		mShareTrackType = shareType;
		isHasShowMonTrack = false;
		isHasHideMonTrack = true;
		mHandler = new Handler(Looper.getMainLooper());
		mTrackManager = new TrackInterfaceManager(mcontext);
		interfaceDao = new InterfaceDao();
		monitoringTask = new CarMonitoringTask(this);
		carMonitorDeal = new CarMonitorDeal();
		monitorNum = 0;
		if(isFirstEnter)
		{
			
		}
		SP = spre;
		MSGSP =  SharePreferenceMsgUtils.getInstance();
		mHistoryDataFromServer = new TrackHistoryInfo();
		mhistorypointcache = new ArrayList<LcLatlng>();
		arraycurrentpoint = new ArrayList<LcLatlng>();
		this.userinfolist = new ArrayList<TrackModeUserInfo>();
		this.userAllIconInfoList = new ArrayList<TrackModeUserInfo>();
		pointsTemp = new ArrayList<LcLatlng>();
	}
	
	/**
	 * Replaces the contents of the existing list instead of the list object, so other code that
	 * holds the reference sees the change. A null argument, or a null list after
	 * removeTrackObject, changes nothing; an empty argument just clears the list.
	 */
	public void setCarGroupUserList(List<TrackModeUserInfo> mUsrList)
	{
		if(userinfolist != null && mUsrList != null)
		{
			if(userinfolist.size() > 0)
			{
				userinfolist.clear();
			}
			if(mUsrList.size() > 0)
			{
				userinfolist.addAll(mUsrList);
			}
		}
	}
	
	/**
	 * Same copy-into-place rule as setCarGroupUserList, applied to the icon list.
	 */
	public void setAllUserInfoIconList(List<TrackModeUserInfo> mUsrList)
	{
		if(userAllIconInfoList != null && mUsrList != null)
		{
			if(userAllIconInfoList.size() > 0)
			{
				userAllIconInfoList.clear();
			}
			if(mUsrList.size() > 0)
			{
				userAllIconInfoList.addAll(mUsrList);
			}
		}
	}
	
	public void setMyCallBack(ITrackCallBack callBack)
	{
		this.mTrackCallBack = callBack;
	}
	
	public void setOtherCallBack(IShareTrackCallBack.OtherTrackCallback callBack)
	{
		this.mOtherTrackCallBack = callBack;
	}
	
	/**
	 * Stores the serial and room id; the serial is also saved to preferences, but only once
	 * initTrack has set SP.
	 */
	public void setSerialNo(String serialsn,String roomid)
	{
		this.serialno = serialsn;
		mroomid = roomid;
		if(serialno != null && SP != null)
		{
			SP.setSerialNo(serialsn);
		}
	}
	
	/**
	 * A user counts as sharing only when their share type is exactly "0" or "1"; a null entry or a
	 * null type gives false. pos must be a valid index when the list is not empty.
	 */
	public boolean isUsrHasShare(int pos)
	{
		boolean isShare;
		if(this.userinfolist != null && userinfolist.size() > 0)
		{
			if(this.userinfolist.get(pos) != null && this.userinfolist.get(pos).getShareTrackType() != null &&
					(this.userinfolist.get(pos).getShareTrackType().equals("0") || this.userinfolist.get(pos).getShareTrackType().equals("1")))
			{
				isShare = true;
			}
			else
			{
				isShare = false;
			}
		}
		else
		{
			isShare = false;
		}
		
		return isShare;
	}
	
	/**
	 * Returns the index of the first user whose id equals userId, or -1 when there is no match or
	 * the list is null; a null userId never matches.
	 */
	public int getUsrPosInCache(String userId)
	{
		int pos = -1;
		if(userinfolist != null)
		{
			for(int i = 0; i < userinfolist.size(); i++)
			{
				if(userinfolist.get(i) != null && userinfolist.get(i).getUserId() != null && userinfolist.get(i).getUserId().equals(userId))
				{
					pos = i;
					break;
				}
			}
		}
		
		return pos;
	}
	
	/**
	 * Empties the caches but keeps the list objects. lastCarPoint is reset only when the history
	 * cache held points, so the next live segment starts from the new history end.
	 */
	public void clearTrackCacheData()
	{
		if(mHistoryDataFromServer != null)
		{
			mHistoryDataFromServer.clear();
		}
		
		if(mhistorypointcache != null && mhistorypointcache.size() > 0)
		{
			mhistorypointcache.clear();
			lastCarPoint = null;
		}
		
		if(arraycurrentpoint != null && arraycurrentpoint.size() > 0)
		{
			arraycurrentpoint.clear();
		}
		
		if(pointsTemp != null && pointsTemp.size() > 0)
		{
			pointsTemp.clear();
		}
	}
	
	/**
	 * Drops the lists and the manager. After this, setCarGroupUserList and isUsrHasShare see no
	 * list, while the drawing paths create new point lists as needed.
	 */
	public void removeTrackObject()
	{
		mHistoryDataFromServer = null;
		
		mhistorypointcache = null;

		arraycurrentpoint = null;
		
		userinfolist = null;
		
		mTrackManager = null;
	}
	
	/**
	 * Runs the full start only when the pair is in the hidden state; later calls before a stop
	 * just replace the map manager and route option. The start stops any running polling thread,
	 * begins a WiFi password query for the car, and requests the history.
	 */
	public void startRealTimeTrack(String serialSn,RouteOption routeOption,MapManager mapManager)
	{
		GoloLog.v(tag,"startMyCarTrack000:"+isHasHideMonTrack+":"+isHasShowMonTrack);
		mMapManager = mapManager;
		routeOptionTemp = routeOption;
		carSpeedZeroShowOnce = 0;
		if(!isHasShowMonTrack && isHasHideMonTrack)
		{
			isHasShowMonTrack = true;
			isHasHideMonTrack = false;
			if(mTrackManager != null)
			{
				mTrackManager.destoryThread();
			}
			else
			{
				mTrackManager = new TrackInterfaceManager(mcontext);
			}
			// Switching cars resets the trip ids and times. For example, going from serial "A" to
			// "B" clears them, so stale ids from "A" cannot look like a trip change for "B".
			if(serialSn == null || !serialSn.equals(curSelectedUserSn))
			{
				curTripEndTime = curTripStartTime = mlastmileageid = mcurrmileageid = "";
			}
			curSelectedUserSn = serialSn;
			// A fresh monitoring task registers this object as its callback, so onConnectStatus
			// and onSuccess serve the new car.
			monitoringTask = new CarMonitoringTask(this);
			if(carMonitorDeal == null)
				carMonitorDeal = new CarMonitorDeal();
			
			monitorNum = 0;
			// With no serial given, the WiFi query uses the current vehicle's serial; if there is
			// none, the class stays in remote mode. The history request below still uses the
			// serialSn argument.
			if(StringUtils.isEmpty(serialSn)){
				VehicleLogic mVehicle = Singlton.getInstance(VehicleLogic.class);
				if(mVehicle == null || mVehicle.getCurrentCarCord() == null){
					monitorNum = 0;
					isChangToRealtimeMonitor = false;
					isChangToRemoteMonitor = true;
				}else{
					CarCord mCarCord = mVehicle.getCurrentCarCord();
					if(!StringUtils.isEmpty(mCarCord.getSerial_no())){
						monitoringTask.queryWiFiPassword(mCarCord.getSerial_no());
					}else{
						monitorNum = 0;
						isChangToRealtimeMonitor = false;
						isChangToRemoteMonitor = true;
					}
				}
			}else{
				monitoringTask.queryWiFiPassword(serialSn);
			}
			getHistoryTrackData(serialSn);
		}
		// Set again here so the pair ends in the shown state whether or not the gated block ran.
		isHasShowMonTrack = true;
		isHasHideMonTrack = false;
	}
	
	/**
	 * Selects the shared user at pos, caching their serial, trip id and start time for the later
	 * status checks in refreshOtherTrackState. pos must index userinfolist. Within one show cycle,
	 * only the first call clears the map and fetches history.
	 */
	public void startShareTrack(int pos,RouteOption routeOption,MapManager mapManager)
	{
		GoloLog.v(tag,"startMessageShareUserTrack4444:"+isHasHideMonTrack+":"+isHasShowMonTrack+":"+pos);
		routeOptionTemp = routeOption;
		if(userinfolist != null && userinfolist.size() > 0)
		{
			curSelectedUserPos = pos;
			curSelectedUserSn = userinfolist.get(pos).getSn();
			curSelectedUserTripId = userinfolist.get(pos).getTripId();
			curSelectedUserStartTime = userinfolist.get(pos).getStartTime();
			mMapManager = mapManager;
			carSpeedZeroShowOnce = 0;
			if(!isHasShowMonTrack && isHasHideMonTrack)
			{
				isHasShowMonTrack = true;
				isHasHideMonTrack = false;
				if(mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}
				if(mTrackManager != null)
				{
					mTrackManager.destoryThread();
				}
				else
				{
					mTrackManager = new TrackInterfaceManager(mcontext);
				}

				// History is requested only when the start time, trip id and serial are all
				// present; otherwise nothing is fetched and the pair still moves to the shown
				// state.
				if(userinfolist != null && userinfolist.size() > 0
						&& pos < userinfolist.size() && StringUtils.isEmpty(curSelectedUserStartTime) == false 
						&& StringUtils.isEmpty(curSelectedUserTripId) == false && StringUtils.isEmpty(curSelectedUserSn) == false)
				{
					getShareHistoryRoute(curSelectedUserSn,curSelectedUserTripId,curSelectedUserStartTime);
				}
			}
			isHasShowMonTrack = true;
			isHasHideMonTrack = false;
		}
	}
	
	/**
	 * The cleanup runs inside the destroy callback, so the flags stay in the shown state until the
	 * manager's thread finishes, and start calls made during that time are ignored by the gate.
	 * When mTrackManager is already null, only isStopTrack and curCarPoint change.
	 */
	public void stopCarTrack()
	{
		GoloLog.v(tag,"stopShareTrack111:"+isHasHideMonTrack+":"+isHasShowMonTrack);
		if(!isHasHideMonTrack && isHasShowMonTrack)
		{
			isStopTrack = true;
			curCarPoint = null;
			if(mTrackManager != null)
			{
				mTrackManager.destoryThread(new TrackInterfaceManager.onDestoryFinishCallBack() {
					
					@Override
					public void isFinish(int statusCode) {
						if(mMapManager != null && mMapManager.getMap() != null)
						{
							mMapManager.clear();
						}
						if(userinfolist != null && userinfolist.size() > 0)
						{
							userinfolist.clear();
						}
						clearTrackCacheData();
						
						if(mTrackManager != null)
						{
							mTrackManager = null;
						}
						if(monitoringTask != null)
						{
							monitoringTask.stop();
						}
						isHasShowMonTrack = false;
						isHasHideMonTrack = true;
					}
				});
			}
		}
		carSpeedZeroShowOnce = 0;
	}
	
	/**
	 * Same as the no-argument stop, but it first tells the manager to stop reading and then calls
	 * callback with 0 once cleanup is done. callback is never called when the gate or a null
	 * manager skips the work.
	 */
	public void stopCarTrack(final onStopTrackFinish callback)
	{
		GoloLog.v(tag,"stopShareTrack111:"+isHasHideMonTrack+":"+isHasShowMonTrack);
		if(!isHasHideMonTrack && isHasShowMonTrack)
		{
			isStopTrack = true;
			curCarPoint = null;
			if(mTrackManager != null)
			{
				mTrackManager.setStopReadTrackInterface(true);
				mTrackManager.destoryThread(new TrackInterfaceManager.onDestoryFinishCallBack() {
					
					@Override
					public void isFinish(int statusCode) {
						if(mMapManager != null && mMapManager.getMap() != null)
						{
							mMapManager.clear();
						}
						if(userinfolist != null && userinfolist.size() > 0)
						{
							userinfolist.clear();
						}
						clearTrackCacheData();
						
						if(mTrackManager != null)
						{
							mTrackManager = null;
						}
						if(monitoringTask != null)
						{
							monitoringTask.stop();
						}
						isHasShowMonTrack = false;
						isHasHideMonTrack = true;
						callback.isFinish(0);
					}
				});
			}
		}
		carSpeedZeroShowOnce = 0;
	}
	
	public interface onStopTrackFinish
	{
		public void isFinish(int statusCode);
	}
	
	/**
	 * Tears down at once, without waiting for the thread to finish, and destroys the monitoring
	 * task; removeTrackObject nulls the lists and the manager.
	 */
	public void destoryMyCarTrack()
	{
		if(mTrackManager != null)
		{
			mTrackManager.destoryThread();
		}
		
		removeTrackObject();
		isHasShowMonTrack = false;
		isHasHideMonTrack = true;
		carSpeedZeroShowOnce = 0;
		
		if(monitoringTask != null){
			monitoringTask.destroy();
			monitoringTask = null;
		}
	}
	
	/**
	 * Builds the share parameter as Base64 of "serial,tripId"; for example serial "S1" with trip
	 * "T9" encodes the text "S1,T9". The URL is set only inside the config callback, so
	 * getShareTrackUrl can still return the old value or null until that callback runs. Nothing
	 * happens when either id is empty.
	 */
	public void setShareTrackUrl(String serialSn)
	{
		if(!StringUtils.isEmpty(mcurrmileageid) && !StringUtils.isEmpty(serialSn))
		{
			try{
				final String base64 = Base64.encodeToString((serialSn+","+mcurrmileageid).getBytes(), Base64.DEFAULT);
				GoloLog.v(tag,"getMycarHistoryTrackData00:"+shareUrl+":"+serialSn+":"+mcurrmileageid);
				interfaceDao.requetConfigUrl(InterfaceConfig.GET_SHARE_MONITOR, new SearchCallBack(){

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params=new HashMap<String, String>();
						params.put("param",base64);
						shareUrl = HttpParamsUtils.getRequestUrl(0,url, params);
						GoloLog.v(tag,"getMycarHistoryTrackData111:"+shareUrl);
					}

					@Override
					public void searchActionFaile() {
						shareUrl = null;
					}
				});
				GoloLog.v(tag,"getMycarHistoryTrackData2222:"+shareUrl);
			}catch (Exception e) {
				e.printStackTrace();
				shareUrl = null;
			}
		}
	}
	
	public String getShareTrackUrl()
	{
		return shareUrl;
	}
	
	/**
	 * Fetches a shared trip's history. A trip status of "0" sends the result into the normal
	 * history handling; any other status clears the map and reports codes 100007/110008 to the
	 * other callback without drawing; a null result goes down the failure path.
	 */
	public void getShareHistoryRoute(String serialSn,String tripid,String stime)
	{
		GoloLog.v(tag,"getShareHistoryRoute:"+serialSn);
		if(mTrackManager != null)
		{
			final String serialno = serialSn;
			mTrackManager.getCarShareHistoryTrackData(serialSn,tripid,stime,new HttpResponseEntityCallBack<TrackHistoryInfo>() {

				@Override
				public void onResponse(int stateCode, int sequence,
						int errorCode, String message,
						TrackHistoryInfo result) {
					if(result != null)
					{
						GoloLog.v(tag,"getShareHistoryRoute45546dfdddf:"+result.getTripstatus());
						if(result.getTripstatus().equals("0"))
						{
							isStopTrack = false;
							dealWithHistoryTrack(stateCode,serialno,true,result);
							// Setting both ids to the requested trip makes them equal, so the next
							// realtime refresh does not take the trip-changed branch for this
							// trip.
							mlastmileageid = mcurrmileageid = tripid;
						}
						else
						{
							if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
							{
								mMapManager.clear();
							}
							GoloLog.v(tag,"getShareHistoryRoutejfjfjfjf:"+serialno);
							curTrackStatus = 100007;
							curTripStatus = 110008;
							if(mOtherTrackCallBack != null)
							{
						     mOtherTrackCallBack.getShareHistoryTrack(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
							}
						}
					}
					else
					{
						dealWithHistoryTrack(stateCode,serialno,true,null);
					}
				}
			});
		}
	}
	
	
	/**
	 * isStopTrack is cleared before the request so that dealWithHistoryTrack will accept the
	 * points. If a stop sets it again before the answer arrives, the answer is dropped without
	 * clearing the map.
	 */
	public void getHistoryTrackData(String serialSn)
	{
		GoloLog.v(tag,"getHistoryTrackDatalfjfjfjfjf:"+serialSn);
		final String serialno = serialSn;
		if(mTrackManager != null)
		{
			isStopTrack = false;
			mTrackManager.getCarMonitorMapHistoryData(serialSn,new HttpResponseEntityCallBack<TrackHistoryInfo>() {

				@Override
				public void onResponse(int stateCode,int sequence, int errorCode,
						String message, TrackHistoryInfo result) {
					if(isStopTrack)
					{
						return;
					}
					if(mMapManager != null && mMapManager.getMap() != null)
					{
						mMapManager.clear();
					}
					dealWithHistoryTrack(stateCode,serialno,false,result);
				}
			});

		}
	}
	
	/**
	 * Turns a history answer into state and a draw. Only stateCode 4 with a non-empty point list,
	 * and no stop in between, fills both point caches, records the trip times and draws; every
	 * other case reports code 100002 for the own car or 100008 for a share, with no points. The
	 * trip id is taken here only for the own car.
	 */
	private void dealWithHistoryTrack(int statecode,String serialSn,boolean isShareTrack,TrackHistoryInfo hisInfo)
	{
		if(statecode == 4)
		{
			GoloLog.v(tag,"getHistoryTrackData SUCCESS:"+isStopTrack);

			carSpeedZeroShowOnce = 0;
			// Clears the caches of the previous history object before it is replaced by hisInfo.
			clearTrackCacheData();

			mHistoryDataFromServer = hisInfo;
			if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null && mHistoryDataFromServer.getLatlng().size() > 0 && !isStopTrack)
			{
				GoloLog.v(tag,"getHistoryTrackData SUCCESS111:"+mHistoryDataFromServer.getLatlng().size());
				if(!isShareTrack)
				{
					if(StringUtils.isEmpty(mHistoryDataFromServer.getTripid()))
					{
						// A history without a trip id is stored as "0", which later selects the
						// stop-icon route variant and the "keep times" branch of
						// dealWithTripChanged.
						mlastmileageid = mcurrmileageid = "0";
					}
					else
					{
						mlastmileageid = mcurrmileageid = mHistoryDataFromServer.getTripid();
						setShareTrackUrl(serialSn);
					}
				}

				if(mHistoryDataFromServer.getLatlng() != null)
				{
					if(arraycurrentpoint == null)
					{
						arraycurrentpoint = new ArrayList<LcLatlng>();
					}
					else
					{
						arraycurrentpoint.clear();
					}
					// Both lists get the same point objects (addAll copies references), so tagging
					// the last point below also tags the last entry of mhistorypointcache.
					arraycurrentpoint.addAll(mHistoryDataFromServer.getLatlng());
					if(mhistorypointcache == null)
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
					}
					else
					{
						mhistorypointcache.clear();
					}
					mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
				}

				if(arraycurrentpoint != null && arraycurrentpoint.size() > 0)
				{
					curTripStartTime = hisInfo.getStimestamp();
					curTripEndTime = hisInfo.getEtimestamp();
					isStartFromHistory = true;
					isStartFromNewTrip = true;

					// Marks the newest history point as the car's last position so the route shows
					// it as the end.
					LcLatlng latlng = arraycurrentpoint.get(arraycurrentpoint.size() - 1);
					latlng.setDescription(MapManager.TRACK_LAST_STOP_POS);
					GoloLog.v(tag,"getHistoryTrackData SUCCESS000:"+isShareTrack);
					if(!isShareTrack)
					{
						curTrackStatus = 100001;
						refreshHistoryTrack(serialSn,100001,true,hisInfo);
					}
					else
					{
						curTrackStatus = 100007;
						refreshShareHistoryTrack(serialSn,100007,curTripStatus,true,hisInfo);
					}

					GoloLog.v(tag,"carIconPos0000:"+carIconPos);
				}
				else
				{
					if(!isShareTrack)
					{
						curTrackStatus = 100002;
						refreshHistoryTrack(serialSn,100002,false,null);
					}
					else
					{
						curTrackStatus = 100008;
						refreshShareHistoryTrack(serialSn,100008,curTripStatus,false,null);
					}
				}	
			}
			else
			{
				if(!isShareTrack)
				{
					curTrackStatus = 100002;
					refreshHistoryTrack(serialSn,100002,false,null);
				}
				else
				{
					curTrackStatus = 100008;
					refreshShareHistoryTrack(serialSn,100008,curTripStatus,false,null);
				}
			}
		}
		else 
		{
			GoloLog.v(tag,"getHistoryTrackData fail");
			if(!isShareTrack)
			{
				curTrackStatus = 100002;
				refreshHistoryTrack(serialSn,100002,false,null);
			}
			else
			{
				curTrackStatus = 100008;
				refreshShareHistoryTrack(serialSn,100008,curTripStatus,false,null);
			}
		}
	}
	
	/**
	 * Runs on the main thread. It reports the share history, draws it when it succeeded (the
	 * stop-icon variant when the trip id is "0"), and in both cases then starts the status and GPS
	 * requests for serialSn as a share track.
	 */
	public void refreshShareHistoryTrack(final String serialSn,final int trackStatus,final int tripStatus,final Boolean isSuccess,final TrackHistoryInfo result) {
		GoloLog.v(tag,"refreshShareHistoryTrack");
		if(mHandler != null)
		{
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					if(isSuccess)
					{
						if(result != null && result.getTripstatus().equals("1"))
						{
						}
						
						if(mOtherTrackCallBack != null)
						{
							mOtherTrackCallBack.getShareHistoryTrack(trackStatus,tripStatus,curTripStartTime,curTripEndTime,result);
						}

						RouteOption routeopt; 
						if(result != null && result.getTripid() != null && result.getTripid().equals("0"))
						{
							routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,true,
									true,"0",0,cardirectionangle);
						}
						else
						{
							routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false,
									true,"0",0,cardirectionangle);
						}

						carIconPos = drawMonitorHistoryRoute(routeopt);
					}
					else
					{
						if(mOtherTrackCallBack != null)
						{
							mOtherTrackCallBack.getShareHistoryTrack(trackStatus,tripStatus,"","",null);
						}
					}
					getRealTimeGFData(serialSn,true);
					getRealTimeGpsTrackData(serialSn,true);
				}
			});
		}
	}
	
	/**
	 * Runs on the main thread and records the outcome in getHistoryData. After reporting and
	 * drawing, it always requests oil, status and GPS, using curSelectedUserSn rather than the
	 * serialSn argument.
	 */
	public void refreshHistoryTrack(final String serialSn,final int tripflag,final Boolean isSuccess,final TrackHistoryInfo result) {
		GoloLog.v(tag,"refreshHistoryTrack:"+serialSn);
		if(mHandler != null)
		{
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					getHistoryData = isSuccess;
					if(isSuccess)
					{
						if(mTrackCallBack != null)
						{
							GoloLog.v(tag,"refreshHistoryTrack111");
							mTrackCallBack.getHistoryTrack(tripflag,curTripStartTime,curTripEndTime,result);
						}
						GoloLog.v(tag,"refreshHistoryTrack2222");
						RouteOption routeopt; 
						// A trip id of "0" makes this history draw use the stop-icon variant, and
						// leaves isStartShowStopIcon set for the first live draw.
						if(result != null && result.getTripid() != null && result.getTripid().equals("0"))
						{
							isStartShowStopIcon = true;
							routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,true,
									true,"0",0,cardirectionangle);
						}
						else
						{
							isStartShowStopIcon = false;
							routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false,
									true,"0",0,cardirectionangle);
						}

						carIconPos = drawMonitorHistoryRoute(routeopt);
					}
					else
					{
						GoloLog.v(tag,"refreshHistoryTrack333");
						if(mTrackCallBack != null)
						{
							GoloLog.v(tag,"refreshHistoryTrack444");
							mTrackCallBack.getHistoryTrack(tripflag,"","",null);
						}
					}	
					
					getCarMonitorAvageOilData();
					getRealTimeGFData(curSelectedUserSn,false);
					getRealTimeGpsTrackData(curSelectedUserSn,false);
				}
			});
		}
	}
	
	/**
	 * The callback gets the codes that were current before this call, and the new ones are set
	 * afterwards, only when the GPS has both coordinates; nothing is drawn.
	 */
	private void dealWithShareGetHistoryTripFail(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"dealWithShareGetHistoryTripFail");
		carSpeedZeroShowOnce = 0;
		clearTrackCacheData();
		curTripEndTime = "";
		curTripStartTime = "";
		if(mOtherTrackCallBack != null)
		{
			mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
		}

		if(carNewGps!=null && !StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon())){
			curTrackStatus = 100009;
			curTripStatus = 110003;
		}
	}
	
	/**
	 * Same order as the share version: report with the previous codes, draw the GPS point as a
	 * trip start through tripAbnormalIniShow, and then set the new codes when coordinates are
	 * present.
	 */
	private void dealWithGetHistoryTripFail(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"dealWithGetHistoryTripFail");
		carSpeedZeroShowOnce = 0;
		clearTrackCacheData();
		curTripEndTime = "";
		curTripStartTime = "";
		if(mTrackCallBack != null)
		{
			mTrackCallBack.getRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
		}
		tripAbnormalIniShow(carNewGps);	
		if(carNewGps!=null && !StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon())){
			curTrackStatus = 100003;
			curTripStatus = 110002;
		}
	}
	
	/**
	 * Sets the trip status from the GPS answer (own car 110006 with coordinates or 110007 without;
	 * share 110010 or 110011), updates the online flag, and hands off to refreshRealTimeTrack; a
	 * stateCode other than 4 goes down the failure path.
	 */
	public void getRealTimeGpsTrackData(String serialSn,final boolean isShareTrack)
	{
		GoloLog.v(tag,"getRealTimeGpsTrackData:"+isShareTrack+":"+serialSn);
		if(mTrackManager != null)
		{
			mTrackManager.getCarMapGpsPostion(serialSn,new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {

				@Override
				public void onResponse(int stateCode, int sequence,
						int errorCode, String message,
						TrackRealTimeGpsInfo result) {
					/***********************************************实时状态查询**********************************/
					GoloLog.v(tag,"getRealTimeGpsTrackDatakokokokoko:"+stateCode);
					if(stateCode == 4)
					{
						// For the own car, until a history load has succeeded, a GPS response that carries a
						// gpstime triggers another history request, for the polled box, instead of drawing.
						if(!isShareTrack && !getHistoryData && result!=null && !TextUtils.isEmpty(result.getGpstime()))
						{
							getHistoryTrackData(serialSn);
						}
						else
						{
							if(result != null)
							{
								setCarStatus(result);
								
								GoloLog.v(tag,"getRealTimeGpsTrackData0000:"+curTrackStatus);
								if(!StringUtils.isEmpty(result.getGpslat()) && !StringUtils.isEmpty(result.getGpslon()))
								{
									if(!isShareTrack)
									{
										curTripStatus = 110006;
									} 
									else
									{
										curTripStatus = 110010;
									}
									
									refreshRealTimeTrack(true,result,isShareTrack);
								}
								else
								{
									if(!isShareTrack)
									{
										curTripStatus = 110007;
									} 
									else
									{
										curTripStatus = 110011;
									}
									refreshRealTimeTrack(true,result,isShareTrack);
								}
								GoloLog.v(tag,"getRealTimeGpsTrackData11111:"+curTripStatus);
							}
							else
							{
							
								if(!isShareTrack)
								{
									curTripStatus = 110007;
								} 
								else
								{
									curTripStatus = 110011;
								}
								refreshRealTimeTrack(true,null,isShareTrack);
							}
	
						}
					}
					else
					{
						refreshRealTimeTrack(false,null,isShareTrack);
					}
					
				}
			});
		}
	}
	
	/**
	 * Decides on the main thread what a GPS answer means. For the own car, a failed history
	 * (100002) comes first, then a changed trip id (only when there are coordinates), then a
	 * normal point (110006) or a report without a point (110007); the share branches follow the
	 * same order. Any success then copies the current trip id into the last id, so each change is
	 * handled once. For example, last "T1" with a status answer setting "T2" runs
	 * dealWithTripChanged, and the last id becomes "T2".
	 */
	public void refreshRealTimeTrack(final Boolean isSuccess,final TrackRealTimeGpsInfo result,final boolean isShareTrack) {
		GoloLog.v(tag,"refreshRealTimeTrackkokokooko:"+curTrackStatus+":"+isSuccess);
		if(mHandler != null)
		{
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					if(isSuccess)
					{
						if(!isShareTrack)
						{
							if(curTrackStatus == 100002)
							{
								carSpeedZeroShowOnce = 0;
								dealWithGetHistoryTripFail(result);
							}
							else if(!StringUtils.isEmpty(mcurrmileageid) && !StringUtils.isEmpty(mlastmileageid)
									&& !mcurrmileageid.equals(mlastmileageid))
							{
								GoloLog.v(tag, "refreshRealTimeTrack has trip changed:"+mcurrmileageid +":"+mlastmileageid);
								carSpeedZeroShowOnce = 0;
								if(result != null && !StringUtils.isEmpty(result.getGpslat()) && !StringUtils.isEmpty(result.getGpslon()))
								{
									dealWithTripChanged(result);
								}
							}
							else if(curTripStatus == 110006)
							{
								GoloLog.v(tag, "refreshRealTimeTrack 66666:"+mcurrmileageid +":"+mlastmileageid);
								if(!isStopTrack)
								{
									if(result!=null && !StringUtils.isEmpty(result.getGpslat()) && !StringUtils.isEmpty(result.getGpslon()))
									{
										dealWithNomalGpsData(result);
									}
									
									// Clearing both flags after the first normal point means later
									// points no longer reload the cache from history or keep the
									// trip times.
									isStartFromNewTrip = false;
									isStartFromHistory = false;
								}
							}
							else if(curTripStatus == 110007)
							{
								if(mTrackCallBack != null)
								{
									mTrackCallBack.getRealTimeGpsData(100003,110007,curTripStartTime,curTripEndTime,result);
								}
							}
						}
						else
						{
							if(curTrackStatus == 100008)
							{
								carSpeedZeroShowOnce = 0;
								dealWithShareGetHistoryTripFail(result);
							}
							else
							{
								GoloLog.v(tag, "refreshRealTimeTrack share9999999:"+mcurrmileageid +":"+mlastmileageid);
								if(!StringUtils.isEmpty(mcurrmileageid) && !StringUtils.isEmpty(mlastmileageid)
										&& !mcurrmileageid.equals(mlastmileageid))
								{
									carSpeedZeroShowOnce = 0;
									dealWithShareTripChanged(result);
								}
								else if(curTripStatus == 110010)
								{
									if(result != null && !StringUtils.isEmpty(result.getGpslat()) && !StringUtils.isEmpty(result.getGpslon()))
									{
										dealWithShareNomalGpsData(result);
									}
								}
								else if(curTripStatus == 110011)
								{
									if(mTrackCallBack != null)
									{
										mTrackCallBack.getRealTimeGpsData(100009,110011,curTripStartTime,curTripEndTime,null);
									}
								}
							}
						}
						GoloLog.v(tag,"refreshRealTimeTrack11111:"+curTrackStatus);
						if(!StringUtils.isEmpty(mcurrmileageid))
						{
							mCanShareTrackCurrmileageid = mcurrmileageid;
							mlastmileageid = mcurrmileageid;
						}
					}
					else
					{
						// A failed GPS request sets codes 100004/110006 and reports them through
						// the own-car callback, even for share tracks.
						curTrackStatus = 100004;
						curTripStatus = 110006;
						if(mTrackCallBack != null)
						{
							mTrackCallBack.getRealTimeGpsData(100004,110006,curTripStartTime,curTripEndTime,null);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sets the trip end to the server timestamp, then reports the point unless its status is "0"
	 * or "null" with no trip serial. It draws only when both coordinates are present and not "0";
	 * a cached speed of "0" draws without the redraw flag.
	 */
	public void dealWithShareNomalGpsData(TrackRealTimeGpsInfo carNewGps)
	{ 
		GoloLog.v(tag,"dealWithShareNomalGpsData");
		curTripEndTime = carNewGps.getSystimestamp();
		
		if(carNewGps.getStatus() != null && (carNewGps.getStatus().equals("0") || carNewGps.getStatus().equals("null")))
		{
			if(!StringUtils.isEmpty(carNewGps.getTripsn()))
			{
				curTrackStatus = 100009;
				curTripStatus = 110010;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
				}	
			}
		}
		else
		{
			curTrackStatus = 100009;
			curTripStatus = 110010;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
			}	
		}
	
		if((!StringUtils.isEmpty(carNewGps.getGpslat()) && !carNewGps.getGpslon().equals("0"))
				&& !StringUtils.isEmpty(carNewGps.getGpslon()) && !carNewGps.getGpslat().equals("0"))
		{	
			GoloLog.v(tag,"dealWithShareNomalGpsData1111:"+carSpeedZeroShowOnce);
			if(curSelectedUserCarSpeed != null && curSelectedUserCarSpeed.equals("0"))
			{
				getDataShowRoute(false,carNewGps);
			}
			else
			{
				getDataShowRoute(true,carNewGps);
			}
		}	
		
	}
	
	/**
	 * Same reporting rule as the share version, but every drawn point uses the redraw flag, and
	 * nothing is drawn after a stop.
	 */
	public void dealWithNomalGpsData(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"dealWithNomalGpsData");
		curTripEndTime = carNewGps.getSystimestamp();
		
		if(carNewGps.getStatus() != null && (carNewGps.getStatus().equals("0") || carNewGps.getStatus().equals("null")))
		{
			if(!StringUtils.isEmpty(carNewGps.getTripsn()))
			{
				curTrackStatus = 100003;
				curTripStatus = 110006;
				if(mTrackCallBack != null)
				{
					mTrackCallBack.getRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
				}	
			}
		}
		else
		{
			curTrackStatus = 100003;
			curTripStatus = 110006;
			if(mTrackCallBack != null)
			{
				mTrackCallBack.getRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
			}	
		}
	
		if((!StringUtils.isEmpty(carNewGps.getGpslat()) && !carNewGps.getGpslon().equals("0"))
				&& !StringUtils.isEmpty(carNewGps.getGpslon()) && !carNewGps.getGpslat().equals("0") && !isStopTrack)
		{	
			GoloLog.v(tag,"dealWithNomalGpsData111:"+carNewGps.getGpslat()+":"+carNewGps.getGpslon());
			getDataShowRoute(true,carNewGps);
			GoloLog.v(tag,"dealWithNomalGpsData222:"+carSpeedZeroShowOnce);
		}
		
	}
	
	/**
	 * Sets both trip times to the GPS timestamp unless the trip came from history, then reports
	 * 100009/110009. It does not clear caches or draw; the id check mirrors the condition
	 * refreshRealTimeTrack already tested.
	 */
	public void dealWithShareTripChanged(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"dealWithShareTripChanged:");
		carSpeedZeroShowOnce = 0;
		if(!isStartFromHistory && carNewGps != null)
		{
			curTripEndTime = curTripStartTime = carNewGps.getSystimestamp();
		}
		curTrackStatus = 100009;
		curTripStatus = 110009;
		if(mOtherTrackCallBack != null && !StringUtils.isEmpty(mcurrmileageid) && !StringUtils.isEmpty(mlastmileageid) && !mcurrmileageid.equals(mlastmileageid))
		{
			mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
		}
	}
	
	/**
	 * When history was loaded and the trip id is "0", keeps the trip times and reports 110004;
	 * otherwise starts new times at the GPS timestamp (carNewGps must be non-null here) and
	 * reports 110005. It then clears the caches and draws the new point as the start of the trip.
	 */
	public void dealWithTripChanged(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"dealWithTripChanged:");
		carSpeedZeroShowOnce = 0;
		curTrackStatus = 100003;
		if(isStartFromHistory && mcurrmileageid.equals("0"))
		{
			curTripStatus = 110004;
		}
		else
		{
			curTripEndTime = curTripStartTime = carNewGps.getSystimestamp();
			curTripStatus = 110005;
		}
		if(mTrackCallBack != null)
		{
			mTrackCallBack.getRealTimeGpsData(curTrackStatus,curTripStatus,curTripStartTime,curTripEndTime,carNewGps);
		}
		clearTrackCacheData();
		if(carNewGps != null)
		{
			tripAbnormalIniShow(carNewGps);
		}
	}

	/**
	 * Derives offLineState from the GPS status and resets the stationary counter when it differs
	 * from the previous call's value; a null status keeps the previous state.
	 */
	private void setCarStatus(TrackRealTimeGpsInfo moninfo)
	{
		if(moninfo.getStatus() != null )
		{
			if(!moninfo.getStatus().equals("0") && !moninfo.getStatus().equals("null"))
			{
				offLineState = "1";	
			}
			else
			{
				offLineState = "0";
			}
		}
		
		if(lastofflinestatus != offLineState)
		{
			carSpeedZeroShowOnce = 0;
		}
		
		lastofflinestatus = offLineState;
	}

	private String lastofflinestatus = "0";
	
	/**
	 * Starts a route from a single GPS point. It parses the coordinates (they must be numeric),
	 * adds the point, marked as last position, to the current points, and draws with status "1".
	 * The point then becomes the only entry in the history list and the point cache, so later
	 * segments start from it. The draw is skipped when no route template is set.
	 */
	private void tripAbnormalIniShow(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag,"tripAbnormalIniShow:");
		if(carNewGps != null && StringUtils.isEmpty(carNewGps.getGpslat()) == false && StringUtils.isEmpty(carNewGps.getGpslon()) == false && !isStopTrack)
		{
			double latitude = Double.valueOf(carNewGps.getGpslat());
			double longitude = Double.valueOf(carNewGps.getGpslon());
			LcLatlng cpoint = new LcLatlng(latitude, longitude);
			
			isStartFromNewTrip = true;

			if(arraycurrentpoint == null)
			{
				arraycurrentpoint = new ArrayList<LcLatlng>();
			}

			cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
			arraycurrentpoint.add(cpoint);

			if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null && mHistoryDataFromServer.getLatlng().size() > 0)
			{
				// Empties the stored history points so the single point set below is all that
				// remains.
				mHistoryDataFromServer.getLatlng().clear();
			}
			RouteOption routeopt;
			if(routeOptionTemp != null)
			{
				if(mcurrmileageid.equals("0"))
				{
					isStartShowStopIcon = true;
					routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,true,
								true,"1",0,cardirectionangle);
				}
				else
				{
					isStartShowStopIcon = false;
					routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false,
							true,"1",0,cardirectionangle);
				}

				if(mMapManager != null)
				{
					mMapManager.clear();
				}
				carIconPos = drawMonitorHistoryRoute(routeopt);
				
				if(mTrackCallBack != null)
				{
					mTrackCallBack.getRealTimeGpsData(100003,110018,null,null,null);
				}
			}

			GoloLog.v(tag,"carIconPos Trip changed or history fail:"+carHistoryIconPos);
			if(cpoint != null)
			{
				if(mhistorypointcache == null)
				{
					mhistorypointcache = new ArrayList<LcLatlng>();
				}
				else if(mhistorypointcache.size() > 0)
				{
					mhistorypointcache.clear();
				}
				mhistorypointcache.add(cpoint);
				List<LcLatlng> mhistTemp = new ArrayList<LcLatlng>();
				mhistTemp.add(cpoint);
				if(mHistoryDataFromServer != null)
				{
					mHistoryDataFromServer.setLatlng(mhistTemp);
				}
					
			}
			
		}
	}
	
	
	/**
	 * Every usable status answer updates the current trip id and speed and rebuilds the share URL
	 * from the serialno field. Own-car results are reported only in remote mode (WiFi mode keeps
	 * just the monitor-button flag); share results go to refreshOtherTrackState on the main
	 * thread. A new trip id stored here is what refreshRealTimeTrack later sees as a trip change.
	 */
	public void getRealTimeGFData(String serialSn,final boolean isShareTrack)
	{
		if(mTrackManager != null)
		{
			mTrackManager.getCarMonitorStatusData(serialSn,new HttpResponseEntityCallBack<TrackStatusInfo>() {

				@Override
				public void onResponse(int stateCode, int sequence,
						int errorCode, String message, TrackStatusInfo result) {
					/***********************************************实时状态查询**********************************/
					if(stateCode == 4)
					{
						if(result != null)
						{
							if(result.getMonmileageid() != null)
							{
								mcurrmileageid = result.getMonmileageid();
							}
							
							if(result.getMoncarspeed() != null)
							{
								curSelectedUserCarSpeed = result.getMoncarspeed();
							}
							
							setShareTrackUrl(serialno);
							
							GoloLog.v(tag,"getRealTimeGFData6666:"+mcurrmileageid+":"+curTripEndTime);
							if(!isShareTrack)
							{
								if(isChangToRemoteMonitor){
									GoloLog.v(tag,"getRealTimeGFDataaaaa:"+mcurrmileageid+":"+curTripEndTime);
									refreshTrackState(true,false,result);
								}else{
									// In WiFi mode, remote status still decides whether the
									// monitor button is shown, but is not reported.
									isShowMonitorButton = result.isShowMonitor();
								}
							}
							else
							{
								final TrackStatusInfo statusResult = result;
								if(mHandler != null)
								{
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											refreshOtherTrackState(true,statusResult);
										}
									});
								}
							}
						}
						else
						{
							if(isChangToRemoteMonitor){
								GoloLog.v(tag,"getRealTimeGFDatbbbbb:"+mcurrmileageid+":"+curTripEndTime);
								refreshTrackState(false,isShareTrack,null);
							}else{
								isShowMonitorButton = false;
							}
						}
					}
					else
					{
						if(isChangToRemoteMonitor){
							GoloLog.v(tag,"getRealTimeGFDatccccc:"+mcurrmileageid+":"+curTripEndTime);
							refreshTrackState(false,isShareTrack,null);
						}else{
							isShowMonitorButton = false;
						}
					}
				}
			});
		}

	}
	
	
	/**
	 * Creates a manager if needed, then asks for the average oil value. stateCode 4 stores the
	 * result, 3 or 5 clears it, and any other code keeps the previous value.
	 */
	public void getCarMonitorAvageOilData()
	{
		if(mTrackManager == null){
			GoloLog.v(tag,"getCarMonitorAvageOilData1111:");
			mTrackManager = new TrackInterfaceManager(mcontext);
		}
		if(mTrackManager != null)
		{
			mTrackManager.getAvageOilConsumptionData(serialno,new HttpResponseEntityCallBack<String>() {

				@Override
				public void onResponse(int stateCode, int sequence,
						int errorCode, String message, String result) {
					if(stateCode == 4)
					{
						averageOilValue = result;
					}
					else if(stateCode == 5 || stateCode == 3)
					{
						averageOilValue = "";
					}
					
					GoloLog.v("getCarMonitorAvageOilData","getCarMonitorAvageOilData010101:" + averageOilValue);
				}
			});
		}
	}
	
	/**
	 * Reports status on the main thread. On success, both own and share cases report through
	 * mTrackCallBack, with 100005/110006 or 100011/110010; on failure, share results go to the
	 * other callback with 100012/110010.
	 */
	public void refreshTrackState(final Boolean isSuccess,final boolean isShareTrack,final TrackStatusInfo result) {
		GoloLog.v(tag,"refreshTrackState:"+isSuccess);
		if(mHandler != null)
		{
			mHandler.post(new Runnable() {	
				@Override
				public void run() {

					if(isSuccess)
					{
						if(!isShareTrack)
						{
							curGFStatus = 100005;
							curTripStatus = 110006;
						}
						else
						{
							curGFStatus = 100011;
							curTripStatus = 110010;
						}
						
						if(mTrackCallBack != null)
						{
							mTrackCallBack.getRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
						}
					}
					else
					{
						if(!isShareTrack)
						{
							curGFStatus = 100006;
							curTripStatus = 110006;
							if(mTrackCallBack != null)
							{
								mTrackCallBack.getRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,null);
							}
						}
						else
						{
							curGFStatus = 100012;
							curTripStatus = 110010;
							if(mOtherTrackCallBack != null)
							{
								mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,null);
							}
						}	
					}
				}
			});
		}
	}
	
	/**
	 * Decides the shared user's state from the cached list entry at curSelectedUserPos, which must
	 * be below the list size. If the user shares and the current trip id (not "0") matches their
	 * trip, it reports 110010 and re-fetches history once when flagged. If they share another trip
	 * it reports 110009, if they do not share it reports 110012, and with no list it reports
	 * 110013, setting the re-fetch flag each time. The re-fetch needs a non-null mTrackManager.
	 */
	public void refreshCarGroupOtherTrackState(boolean isShareTrack,TrackStatusInfo result)
	{
		GoloLog.v(tag,"refreshCarGroupOtherTrackState:");
		if(userinfolist != null && userinfolist.size() > 0 && curSelectedUserPos >= 0 && userinfolist.get(curSelectedUserPos) != null)
		{
			GoloLog.v(tag,"refreshCarGroupOtherTrackState0000:");
			if(isUsrHasShare(curSelectedUserPos))
			{
				GoloLog.v(tag,"refreshCarGroupOtherTrackState11111:");
				if(mcurrmileageid != null && !mcurrmileageid.equals("0") && mcurrmileageid.equals(userinfolist.get(curSelectedUserPos).getTripId()))
				{
					curGFStatus = 100011;
					curTripStatus = 110010;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
					}
					if(isGetHistoryShareTrack)
					{
						mTrackManager.destoryThread();
						getShareHistoryRoute(userinfolist.get(curSelectedUserPos).getSn(),userinfolist.get(curSelectedUserPos).getTripId(), userinfolist.get(curSelectedUserPos).getStartTime());
						isGetHistoryShareTrack = false;
					}
				}
				else
				{
					GoloLog.v(tag,"refreshCarGroupOtherTrackState22222:");
					if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
					{
						mMapManager.clear();
					}
					curGFStatus = 100011;
					curTripStatus = 110009;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
					}
					isGetHistoryShareTrack = true;
				}
			}
			else
			{
				GoloLog.v(tag,"refreshCarGroupOtherTrackState333333:");
				if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}
				curGFStatus = 100011;
				curTripStatus = 110012;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
				}
				isGetHistoryShareTrack = true;
			}
		}
		else
		{
			GoloLog.v(tag,"refreshCarGroupOtherTrackState444444:");
			curGFStatus = 100011;
			curTripStatus = 110013;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
			}
			if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
			{
				mMapManager.clear();
			}
			isGetHistoryShareTrack = true;
		}
	}
	
	/**
	 * Like refreshCarGroupOtherTrackState, but it checks the upper bound, requires share state
	 * "1", and compares against the cached selected trip id. A user who stopped sharing triggers
	 * stopCarTrack before the map is cleared and 110012 is reported. For example, after a 110009
	 * poll sets the flag, the first poll whose trip id matches destroys the thread and fetches
	 * that trip's history.
	 */
	public void refreshOtherTrackState(boolean isShareTrack,TrackStatusInfo result)
	{
		GoloLog.v(tag,"refreshOtherTrackState:"+isShareTrack);
		if(userinfolist != null && userinfolist.size() > 0 && curSelectedUserPos >= 0 && curSelectedUserPos < userinfolist.size() &&  userinfolist.get(curSelectedUserPos) != null)
		{
			GoloLog.v(tag,"refreshOtherTrackState1111:"+userinfolist.get(curSelectedUserPos).getShareState());
			if(userinfolist.get(curSelectedUserPos).getShareState() != null && userinfolist.get(curSelectedUserPos).getShareState().equals("1"))
			{
				if(mcurrmileageid != null && !mcurrmileageid.equals("0") && curSelectedUserTripId != null && mcurrmileageid.equals(curSelectedUserTripId))
				{
					curGFStatus = 100011;
					curTripStatus = 110010;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
					}
					if(isGetHistoryShareTrack)
					{
						mTrackManager.destoryThread();
						getShareHistoryRoute(curSelectedUserSn,curSelectedUserTripId, curSelectedUserStartTime);
						isGetHistoryShareTrack = false;
					}
				}
				else
				{
					if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
					{
						mMapManager.clear();
					}
					GoloLog.v(tag,"refreshOtherTrackState89898989:"+isShareTrack);
					curGFStatus = 100011;
					curTripStatus = 110009;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
					}
					isGetHistoryShareTrack = true;
				}
			}
			else
			{
				stopCarTrack();
				if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}
				curGFStatus = 100011;
				curTripStatus = 110012;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
				}
				isGetHistoryShareTrack = true;
			}
		}
		else
		{
			curGFStatus = 100011;
			curTripStatus = 110013;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus,curTripStatus,curTripStartTime,curTripEndTime,result);
			}
			if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
			{
				mMapManager.clear();
			}
			isGetHistoryShareTrack = true;
		}
	}
	
	/**
	 * Returns MapManager.SUPPORT_MAX_MARKER_VALUE + 1 when nothing is drawn: an empty route, no
	 * map manager, a hidden track or a stopped track. Otherwise the last route point becomes the
	 * car position, is passed to the manager, and the draw's marker index is returned.
	 */
	public int drawMonitorHistoryRoute(final RouteOption routeOption)
	{
		int mMarkerPos = MapManager.SUPPORT_MAX_MARKER_VALUE + 1;
		if(routeOption != null && routeOption.getRouteData() != null && routeOption.getRouteData().size() > 0 && routeOption.getRouteData().get(0) != null)
		{
			GoloLog.v(tag,"drawMonitorHistoryRoute111:"+routeOption.getRouteData().size()+":"+isHasHideMonTrack);
			if(mMapManager != null)
			{
				if(!isHasHideMonTrack && !isStopTrack)
				{
					int size = routeOption.getRouteData().size();
					if(size > 0 && routeOption.getRouteData().get(size-1) != null)
					{
						curCarPoint = (LcLatlng) routeOption.getRouteData().get(size-1);
						if(mTrackManager != null){
							mTrackManager.setNearbyUsrCarPoint(curCarPoint);
						}
					}
					mMarkerPos = mMapManager.drawHistoryRoute(routeOption);
				}
				GoloLog.v(tag,"drawMonitorHistoryRoute222:"+routeOption.getRouteData().size());
			}
		}
		return mMarkerPos;
	}
	
	/**
	 * Extends the live route by one GPS point in one of three ways. When moving, with a non-empty
	 * cache and speed not "0", it builds a segment from lastCarPoint or the cache end to the new
	 * point and appends it. When stationary with a cache, it appends a segment while the counter
	 * is at most 1, and after that only redraws the cache end. With an empty cache it starts a new
	 * one from this point. For example, three zero-speed polls with a full cache give two appended
	 * segments, then one redraw of the last point.
	 */
	private void getDataShowRoute(boolean isRedraw,TrackRealTimeGpsInfo carNewGps)  
	{
		if(carNewGps.getGpslat() != null && carNewGps.getGpslon() != null)
		{
			double latitude = Double.valueOf(carNewGps.getGpslat());
			double longitude = Double.valueOf(carNewGps.getGpslon());
			curCarPoint = new LcLatlng(latitude, longitude);
			if(mTrackManager != null){
				mTrackManager.setNearbyUsrCarPoint(curCarPoint);
			}
			if(carNewGps.getDirection() != null)
			{
				// The direction must parse as a float; without one, the previous heading is kept.
				cardirectionangle = Float.valueOf(carNewGps.getDirection());
			}
			
			if(mhistorypointcache != null && mhistorypointcache.size() > 0 && curSelectedUserCarSpeed != null && !curSelectedUserCarSpeed.equals("0"))
			{
				GoloLog.v(tag,"getDataShowRoute test0000:"+mhistorypointcache.size());
				if(isStartFromNewTrip)
				{
					// After a history load or trip start, the cache is rebuilt from the server
					// points before the new segment is added.
					mhistorypointcache.clear();
					if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null && mHistoryDataFromServer.getLatlng().size() > 0)
					{
						mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
						GoloLog.v(tag,"getDataShowRoute test:"+arraycurrentpoint.size()+":"+ carNewGps.getStatus()+":"+MapManager.SUPPORT_MAX_MARKER_VALUE);
					}
				}
				GoloLog.v(tag,"getDataShowRoute0000:"+mhistorypointcache.size());
				LcLatlng cpoint = new LcLatlng(latitude, longitude);
				LcLatlng hpoint;
				carSpeedZeroShowOnce = 0;
				if(arraycurrentpoint == null)
				{
					arraycurrentpoint = new ArrayList<LcLatlng>();
				}
				else
				{
					arraycurrentpoint.clear();
				}
				if(mhistorypointcache.size() > 0)
				{
					if(lastCarPoint == null)
					{
						double hlatitude = mhistorypointcache.get(mhistorypointcache.size()-1).latitude;
						double hlongitude = mhistorypointcache.get(mhistorypointcache.size()-1).longitude;
						hpoint = new LcLatlng(hlatitude, hlongitude);
						arraycurrentpoint.add(0,hpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,cpoint);
					}
					else
					{
						arraycurrentpoint.add(0,lastCarPoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,cpoint);
					}
				}
				mhistorypointcache.add(cpoint);
				GoloLog.v(tag,"getDataShowRoute999999:"+arraycurrentpoint.size()+":"+ carNewGps.getStatus()+":"+MapManager.SUPPORT_MAX_MARKER_VALUE);
				RouteOption routeopt; 
				
				// Uses the stop-icon variant when flagged or when the trip id is "0", and clears
				// the flag so only this draw gets it.
				if(!isStartShowStopIcon && (mcurrmileageid == null || !mcurrmileageid.equals("0")))
				{
					routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false,
							isRedraw,carNewGps.getStatus(),carIconPos,cardirectionangle);
				}
				else
				{
					routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,true,
						isRedraw,carNewGps.getStatus(),carIconPos,cardirectionangle);
					isStartShowStopIcon = false;
				}
				
				if(mMapManager != null)
				{
					GoloLog.v(tag,"getDataShowRoute222:"+carIconPos);
					if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
					{
						carIconPos = mMapManager.drawRealTimeRoute(routeopt);
					}
				}
				GoloLog.v(tag,"getDataShowRouteaaaaa:"+carIconPos);
				// Saves the heading for this serial so getDirectionAngle can read it back.
				SP.setShareCarDirecAngle(serialno, cardirectionangle);
				
				// A fresh object, so the next segment's start does not share its tag with the
				// point stored in the cache.
				lastCarPoint = new LcLatlng(latitude, longitude);
				lastCarPoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
			}
			else
			{
				if(mhistorypointcache != null && mhistorypointcache.size() > 0)
				{
					if(carSpeedZeroShowOnce <= 1)
					{
						if(isStartFromNewTrip)
						{
							if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null)
							{
								mhistorypointcache.clear();
								mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
							}
							GoloLog.v(tag,"getDataShowRoute test111:"+arraycurrentpoint.size()+":"+ carNewGps.getStatus()+":"+MapManager.SUPPORT_MAX_MARKER_VALUE);
						}
						
						if(mhistorypointcache != null)
						{
							double hlatitude = mhistorypointcache.get(mhistorypointcache.size()-1).latitude;
							double hlongitude = mhistorypointcache.get(mhistorypointcache.size()-1).longitude;
							LcLatlng cpoint = new LcLatlng(latitude, longitude);
							LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);
							if(arraycurrentpoint == null)
							{
								arraycurrentpoint = new ArrayList<LcLatlng>();
							}
							else
							{
								arraycurrentpoint.clear();
							}
							arraycurrentpoint.add(0,hpoint);
							cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
							arraycurrentpoint.add(1,cpoint);
							mhistorypointcache.add(cpoint);	
						}
					}
					else
					{
						double hlatitude = mhistorypointcache.get(mhistorypointcache.size()-1).latitude;
						double hlongitude = mhistorypointcache.get(mhistorypointcache.size()-1).longitude;
						LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);
						if(arraycurrentpoint == null)
						{
							arraycurrentpoint = new ArrayList<LcLatlng>();
						}
						else
						{
							arraycurrentpoint.clear();
						}
						arraycurrentpoint.add(0,hpoint);
						// hpoint is one object placed at both indices, so the tag marks both
						// entries and the segment has zero length.
						hpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,hpoint);
					}

					GoloLog.v(tag,"getDataShowRoute1111:"+arraycurrentpoint.size()+":"+ carNewGps.getStatus()+":"+MapManager.SUPPORT_MAX_MARKER_VALUE);

					RouteOption routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false
							,isRedraw,carNewGps.getStatus(),carIconPos,cardirectionangle);
					if(mMapManager != null)
					{
						GoloLog.v(tag,"getDataShowRoute222:"+carIconPos);
						if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
						{
							carIconPos = mMapManager.drawRealTimeRoute(routeopt);
						}
					}
					GoloLog.v(tag,"getDataShowRoutebbbbbbbbb:"+carIconPos);
					if(SP != null){
						SP.setShareCarDirecAngle(serialno, cardirectionangle);
					}
				}
				else
				{
					LcLatlng cpoint = new LcLatlng(latitude, longitude);
					if(mhistorypointcache == null)
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
						if(arraycurrentpoint == null)
						{
							arraycurrentpoint = new ArrayList<LcLatlng>();
						}
						else
						{
							arraycurrentpoint.clear();
						}
						// cpoint fills both indices before being tagged; since it is the same
						// object, both entries end up tagged.
						arraycurrentpoint.add(0,cpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,cpoint);
					}
					else if(mhistorypointcache.size() > 0)
					{
						double hlatitude = mhistorypointcache.get(mhistorypointcache.size()-1).latitude;
						double hlongitude = mhistorypointcache.get(mhistorypointcache.size()-1).longitude;
						LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);
						if(arraycurrentpoint == null)
						{
							arraycurrentpoint = new ArrayList<LcLatlng>();
						}
						else
						{
							arraycurrentpoint.clear();
						}
						arraycurrentpoint.add(0,hpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,cpoint);
					}
					else
					{
						// The empty cache is replaced by a new list that the new point is appended
						// to below.
						mhistorypointcache = new ArrayList<LcLatlng>();
						if(arraycurrentpoint == null)
						{
							arraycurrentpoint = new ArrayList<LcLatlng>();
						}
						else
						{
							arraycurrentpoint.clear();
						}

						arraycurrentpoint.add(0,cpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1,cpoint);
					}
					mhistorypointcache.add(cpoint);
					RouteOption routeopt = TrackConfig.replaceTempRoutOptionPoints(routeOptionTemp,mcurrmileageid,arraycurrentpoint,false
							,isRedraw,carNewGps.getStatus(),carIconPos,cardirectionangle);
					if(mMapManager != null)
					{
						GoloLog.v(tag,"getDataShowRoute666:"+carIconPos);
						if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
						{
							carIconPos = mMapManager.drawRealTimeRoute(routeopt);
						}
					}
					GoloLog.v(tag,"getDataShowRoutecccccccccc:"+carIconPos);
						SP.setShareCarDirecAngle(serialno, cardirectionangle);
				}
				// Only the stationary and empty-cache branches advance the counter; a moving point
				// resets it to 0 instead.
				carSpeedZeroShowOnce++;
			}
		}
	}
	
	
	/**
	 * Stops any running polling thread (or creates a manager) before sending the share setting,
	 * then passes the raw result to callBack, which must not be null.
	 */
	public void setUserCarGroupShareTrack(String carGroupId,String sns,final String shareType,final String tripId,final String starttime
			,final onCarGroupShareTrackResultListener callBack)
	{
		if(mTrackManager != null)
		{
			GoloLog.v(tag, "setUserCarGroupShareTrack1111:"+sns);
			mTrackManager.destoryThread();
		}
		else
		{
			GoloLog.v(tag, "setUserCarGroupShareTrack2222:"+sns);
			mTrackManager = new TrackInterfaceManager(mcontext);
		}
		if(mTrackManager != null)
		{
			mTrackManager.setCarGroupShareTrackUserInfoData(carGroupId,sns, shareType, tripId, starttime,new HttpResponseCallBack() {

				@Override
				public void onResponse(int stateCode, int sequence, int errorCode,
						String message) {
					callBack.setCarGroupShareTrackResult(stateCode, sequence, errorCode, message);
				}
			});
		}
	}

	
	public interface onCarGroupShareTrackResultListener
	{
		public void setCarGroupShareTrackResult(int stateCode, int sequence, int errorCode,
				String message);
	}
	
	/**
	 * Same order as setUserCarGroupShareTrack: stop or create the manager, then forward the raw
	 * result list to callBack, which must not be null.
	 */
	public void getCurUserIsCarGroupShareTrack(String carGroupIds,String sn,final onCarGroupUserIsShareTrackListener callBack)
	{
		if(mTrackManager != null)
		{
			GoloLog.v(tag, "getCurUserIsCarGroupShareTrack1111:"+sn);
			mTrackManager.destoryThread();
		}
		else
		{
			GoloLog.v(tag, "getCurUserIsCarGroupShareTrack2222:"+sn);
			mTrackManager = new TrackInterfaceManager(mcontext);
		}
		if(mTrackManager != null)
		{
			mTrackManager.getCarGroupUserIsShareCarData(carGroupIds,sn,new HttpResponseEntityCallBack<ArrayList<TrackGroupUserShareCarInfo>>() {


				@Override
				public void onResponse(int stateCode, int sequence, int errorCode,
						String message, ArrayList<TrackGroupUserShareCarInfo> result) {
					callBack.getCarGroupShareTrackResult(stateCode, sequence, errorCode, message, result);
				}
			});
		}
	}
	
	public interface onCarGroupUserIsShareTrackListener
	{
		public void getCarGroupShareTrackResult(int stateCode, int sequence, int errorCode,
				String message,ArrayList<TrackGroupUserShareCarInfo> result);
	}
	
	public interface AllTrackCallback
	{
		public void getAllUserPos(int statusCode,List<TrackModeUserInfo> userList);
	}
	
	/**
	 * Puts the track in the shown state and asks for the positions of every listed car. On
	 * stateCode 4 with results, the main thread rebuilds the icon list from userinfolist and
	 * copies each result's position onto the entry with the same serial; the entry for serialno is
	 * renamed to the "mine" string and becomes the car point. A second post then delivers 100013
	 * with the list; an empty result gives 100013 with null, and a failure gives 100014.
	 */
	public void getAllUserPosi(String sns,final boolean isNeedCycle,final AllTrackCallback callBack)
	{
			Log.v(tag,"getAllUserPosi1111:"+sns);
			isHasShowMonTrack = true;
			isHasHideMonTrack = false;
			if(mTrackManager != null)
			{
				GoloLog.v(tag, "getAllUserPosi2222222:"+sns);
				mTrackManager.destoryThread();
			}
			else
			{
				GoloLog.v(tag, "getAllUserPosi3333333:"+sns);
				mTrackManager = new TrackInterfaceManager(mcontext);
			}
			curCarPoint = null;
			mTrackManager.getTrackModeCarGroupAllUserData(sns,isNeedCycle, new HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>>() {

				@Override
				public void onResponse(int stateCode, int sequence,
						int errorCode, String message,
						ArrayList<TrackModeUserInfo> result) {
					new DES();
					if(stateCode == 4)
					{
						if(result != null && result.size() > 0)
						{
							if(mHandler != null)
							{
							mHandler.post(new Runnable() {

								@Override
								public void run() {
							if(userAllIconInfoList != null && userAllIconInfoList.size() > 0)
							{
								userAllIconInfoList.clear();
							}
							if(userinfolist != null)
								userAllIconInfoList.addAll(userinfolist);
							
							// Results whose serial has no entry in userinfolist are dropped,
							// because only matching entries are updated; for example, results for
							// "A" and "C" against entries "A" and "B" update "A" alone.
							for(int i = 0; i < result.size(); i++)
							{
								if(userAllIconInfoList != null && userAllIconInfoList.size() > 0)
								{
									for(int j = 0; j < userAllIconInfoList.size(); j++)
									{
										if(userAllIconInfoList.get(j) != null && userAllIconInfoList.get(j).getSn() != null &&
												userAllIconInfoList.get(j).getSn().equals(result.get(i).getSn()))
										{
											if(result.get(i).getSn().equals(serialno)){
												userAllIconInfoList.get(j).setUsername(mcontext.getResources().getString(R.string.track_mine));
												curCarPoint = result.get(i).getUserPoint();
												if(mTrackManager != null){
													mTrackManager.setNearbyUsrCarPoint(curCarPoint);
												}
											}
											userAllIconInfoList.get(j).setUserPoint(result.get(i).getUserPoint());
											break;
										}
									}
								}
							}
							
							if(mHandler != null)
							{
								// The nested post runs the callback on a later main-loop turn,
								// after this rebuild has finished.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										Log.v(tag,"getAllUserPosisize:"+userAllIconInfoList.size());
										callBack.getAllUserPos(100013,userAllIconInfoList);
									}
								});
								
							}
								}
							});
							}
						}
						else
						{
							if(mHandler != null)
							{
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										callBack.getAllUserPos(100013,null);
									}
								});
							}
						}
					}
					else
					{
						if(mHandler != null)
						{
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.getAllUserPos(100014,null);
								}
							});
						}
					}
				}
			});
	}
	
	public String getCurrentTripId()
	{
		return mcurrmileageid;
	}
	
	/**
	 * Holds the trip id from the last successful realtime refresh, so it can differ from
	 * getCurrentTripId until the next refresh.
	 */
	public String getCanShareCurrentTripId()
	{
		return mCanShareTrackCurrmileageid;
	}
	
	public String getCurTripStartTime()
	{
		return curTripStartTime;
	}
	
	public int getCurrentTripStatus()
	{
		return curTripStatus;
	}
	
	public int getCurrentTrackStatus()
	{
		return curTrackStatus;
	}
	
	/**
	 * When both arguments are non-null, loads the stored heading for sn and overwrites the current
	 * one; otherwise returns the current heading.
	 */
	public float getDirectionAngle(String sn,SharePreferenceUtils sp)
	{
		if(sn != null && sp != null){
			cardirectionangle = sp.getShareCarDirecAngle(sn);
		}
		return cardirectionangle;
	}
	
	public LcLatlng getCurCarPoint()
	{
		return curCarPoint;
	}
	
	/**
	 * Handles WiFi monitor results. Command 2 switches to WiFi mode; the first update passes true
	 * to updateCurrentCarMonitor, and later ones pass false. A result's trip id and speed are
	 * copied, the share URL is rebuilt, the result is flagged for WiFi (and for the monitor when
	 * remaining mileage should show), and own-car state is reported. Command 4 with error code 24
	 * returns to remote mode; other commands are ignored.
	 */
	@Override
	public void onSuccess(TrackStatusInfo result) {
		result.getErrorCode();
		int cmdcode = result.getCmdCode();
		GoloLog.d("golo", "notifyTask 222: " + cmdcode, null);
		if(cmdcode == 2){
			if(result != null){
				isChangToRealtimeMonitor = true;
				isChangToRemoteMonitor = false;
				TrackStatusInfo temp;
				if(monitorNum > 0){
					temp = carMonitorDeal.updateCurrentCarMonitor(result,false);
				}else{
					temp = carMonitorDeal.updateCurrentCarMonitor(result,true);
				}
				
				if(temp != null){
					if(temp.getMonmileageid() != null){
						mcurrmileageid = temp.getMonmileageid();
					}
					if(temp.getMoncarspeed() != null){
						curSelectedUserCarSpeed = temp.getMoncarspeed();
					}
					setShareTrackUrl(serialno);
					if(TrackConfig.isShowRemainMileage(temp,averageOilValue)){
						temp.setShowMonitor(true);
					}
					temp.setGoloWifi(true);
					refreshTrackState(true,false,temp);
				}else{
					refreshTrackState(false,false,null);
				}
				monitorNum++;
			}
		}else if(cmdcode == 4){
			if(result.getErrorCode() == 24){
				monitorNum = 0;
				isChangToRealtimeMonitor = false;
				isChangToRemoteMonitor = true;
			}
		}
	}
	
	/**
	 * True once WiFi status data has arrived, until a connect failure or error code 24 switches
	 * back to remote mode.
	 */
	public boolean ifDFDataFromRealtime(){
		return isChangToRealtimeMonitor;
	}

	/**
	 * monitoringTask was built with this object as its callback. Status 0 starts car monitoring on
	 * it; any other status resets the counter and returns to remote status reporting.
	 */
	@Override
	public void onConnectStatus(int statusCode, String message) {
		GoloLog.d("golo", "notifyTask 111 : " + statusCode , null);
		if(statusCode == 0){
			monitoringTask.startCarMonitoring();
		}else{
			monitorNum = 0;
			isChangToRealtimeMonitor = false;
			isChangToRemoteMonitor = true;
		}
	}
}
