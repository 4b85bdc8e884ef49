/*
 * Drives real-time vehicle tracking on top of TrackLogic: it resolves the device serial number,
 * starts and stops tracking on a MapManager, draws the electronic fences fetched for that serial,
 * and forwards helper-room chat messages to an alarm callback. One instance is kept in a static
 * field and built on the first getInstance. That runs init, which sets up the base track logic,
 * the OffLineMapLogic singleton and the fence listener. startTrack registers the message handler
 * and requests the fence list, and the PropertyListener draws each fence it receives on the map
 * passed to startTrack. The offline-map methods pass through to OffLineMapLogic, and drivingMode
 * is a static value set by the mode methods.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**实时跟踪
 */
public class RealTimeTrackLogic extends TrackLogic{
	private static Context mcontext;
	private String serialno = "";
	private static MapManager mMapManager;
	private boolean isSelf = true;
	private ITrackCallBack hasSerialSncallback;
	
	private static Boolean isTest = ApplicationConfig.isTest;
	private static Boolean isShowLog = true;
	
	private static String tag = RealTimeTrackLogic.class.getSimpleName();
 
	private EfenceLogic mLogic;
	private static RealTimeTrackLogic mRealTimeTrackLogic = null;
	private static OffLineMapLogic mOffLineMapLogic = null;
	private OffLineMapLogic.onOffLineMapJumpListener mOfflineMapListener;
	private boolean isNoSerialSnStartShow = true;
	private int monitorNum = 0;
	
	public static final int ALARM_FAULT          =1;				//故障
	public static final int ALARM_TEMPERATURE    =2;				// 温度
	public static final int ALARM_TIRE           =3;						// 胎压
	public static final int ALARM_VOLTAGEE       =4;					// 电压
	public static final int ALARM_OIL_NO_ENOUGH  =5;			// 加油
	public static final int ALARM_UN_SPEED       =21;				//空档滑行
	public static final int ALARM_IDLING         =22;						//怠速熄火
	public static final int ALARM_FATIGUE_DRIVING=25;		//疲劳驾驶
	public static final int ALARM_LIGHTS_CLOSED  =26;			// 车灯未关
	public static final int ALARM_SPEEDING       =27;				// 超速
	public static final int ALARM_TRUNK_CLOSED   =14;			// 后备箱未关
	public static final int ALARM_WINDOW_CLOSED  =13;			// 车窗未关
	public static final int ALARM_DOOR_LOCKED    =12;				// 车门未锁
	public static final int ALARM_DOOR_CLOSED    =11;				// 车门未关
	public static final int ALARM_SHOCK          =15;						// 震动
	public static final int ALARM_START          =16;						// 启动
	
	public static final int ALARM_SEAT_BELT= 59;	//安全带未系
	public static final int ALARM_PARKING_PN= 58;	//停车P 欲进N
	public static final int ALARM_RUN_NEUTRAL= 57;//行驶 N
	public static final int ALARM_RUN_MANUAL_BRAKE= 56;	//行驶 手刹
	public static final int ALARM_NIGHT_LIGHTS_CLOSED=55; //夜间灯未开
	public static final int ALARM_OIL_LESS = 54; //自助加油
	public static final int ALARM_RUN_COLD	= 53; // 水温一直保持较低1分钟
	public static final int ALARM_WARMUP_LONG=52; //热车时间过长
	public static final int ALARM_OIL_FEED_HARD	= 51;//喂油电机工作异常
	public static final int ALARM_ROTATE_SPEED	= 50;//发动机转速异常
	public static final int ALARM_LONG_IDLE	= 45;//长时间怠速
	public static final int ALARM_INSURANCE_DUE	= 42;//保险到期提醒
	public static final int ALARM_INSPECTION_DUE	= 43;//年检到期提醒
	public static final int ALARM_VEHICLE_EXAMINATION	= 47;//校车审验提醒
	public static final int ALARM_DOOR_LOCKED_DRIVING	= 61;//行驶车门未锁 
	public static final int ALARM_TRUNK_CLOSED_DRIVING	= 62;//行驶后备箱未关
	public static final int ALARM_DOOR_CLOSED_DRIVING	= 60;//行驶车门未关
	
	public static final int HAVE_SERIAL_SN_DRIVING	= 1;				//设备正常 行驶跟随
	public static final int HAVE_SERIAL_SN_PARK	= 2;						//设备正常 展示车辆位置，不需跟随
	public static final int MAINTENANCE_MILEAGE	= 44;  				 //保养短信通知—mileage
	public static final int MAINTENANCE_DATE	= 41;   				//保养短信提醒—date
	public static final int MY_SUBSCRIPTIONS	= 199; 			   //我的订阅
	public static final int NO_SERIAL_SN_STATUS	= 0;			//正常行驶

	public static final int REQUEST_CODE_FORWARD	= 201;			//订单转发


	public static final int NO_SERIAL_DRIVER	= 0;//无设备绑定行驶跟随
	public static final int HAVE_SERIAL_DRIVER	= 1;//有设备绑定行驶跟随
	public static final int HAVE_SERIAL_PARK	= 2;//有设备绑定车辆位置展示
	/**
	 * Because drivingMode is static, the mode chosen by hasSerialSnDrive, hasSerialSnPark or
	 * noSerialSnDrive is seen by every caller; it starts as NO_SERIAL_DRIVER.
	 */
	public static int drivingMode = NO_SERIAL_DRIVER;
	/**
	 * messageDealHandler only handles chat messages whose room id equals this target.
	 */
	private static final String target = MessageParameters.LITTLE_HELP_MSG;
	private SharePreferenceUtils SP;
	//处理车险到期，年检到期，保养提醒，车主申请通过 未读消息
	public AlarmNotifyCallback alarmNotifyCallback;
	//电子围栏列表
	private List<EFence> efences;

	/**
	 * The context is stored in a static field, and init runs here, so building the object calls
	 * initTrack with mode 0 and registers the fence listener.
	 */
	public RealTimeTrackLogic(Context context,SharePreferenceUtils spre){
		mcontext = context;
		mLogic = EfenceLogic.getInstance(mcontext);
		SP = spre;
		init();
	}


	/**
	 * The context and preferences are used only on the first call; later calls return the existing
	 * instance unchanged.
	 */
	public static RealTimeTrackLogic getInstance(Context context,SharePreferenceUtils SP){
		if(mRealTimeTrackLogic == null){
			mRealTimeTrackLogic = new RealTimeTrackLogic(context,SP);
		}
		return mRealTimeTrackLogic;
	}

	public void init(){
		initTrack(mcontext, SP, 0);
		mOffLineMapLogic = OffLineMapLogic.getInstance(mcontext);
		// The listener is registered for events 1, 2, 3, 5 and 4, but its switch acts only on
		// event 1.
		mLogic.addListener(listener, new int[]{1, 2, 3, 5, 4});
	}
	/**
	 * A test build uses the test serial and an experience build uses the experience serial,
	 * ignoring the bundle. Otherwise the bundle's sn wins, then the current car record's serial.
	 * If none applies, the previous serialno is kept, and the result is also passed to the base
	 * class through setSerialNo.
	 */
	public String getSerialNo(Bundle bundle){
		if(isTest){
			serialno = ApplicationConfig.testSeriano;
		}else if(ApplicationConfig.isEXPERIENCE()){
			serialno = ApplicationConfig.experienceSeriano;
		}else{
			if(bundle != null && bundle.getString("sn") != null){
				serialno = bundle.getString("sn");
			}else{
				VehicleLogic mVehicle = Singlton.getInstance(VehicleLogic.class);
				if(null != mVehicle){
				    CarCord mCarCord = mVehicle.getCurrentCarCord();
				    if (null != mCarCord) {
				        serialno = mCarCord.getSerial_no();
				    }
				}
			}
		}
		setSerialNo(serialno,null);
		return serialno;
	}

	/**
	 * The serial is only logged; the result is the isSelf field, which this class sets to true and
	 * never changes.
	 */
	public boolean isSerialNoSelf(String serial){
		if(isShowLog){
			Log.v("TrackModeActivity", "initData0000:"+serial+":"+isSelf);
		}
		return isSelf;
	}

	/**
	 * Switches to driving-with-device mode and installs the callback as the base class callback.
	 */
	public void hasSerialSnDrive(MapManager mapManager,IRealTimeTrackCallBack.HasSerialSnTrackCallback callback){
		drivingMode = HAVE_SERIAL_DRIVER;
		this.hasSerialSncallback = callback;
		super.setMyCallBack(hasSerialSncallback);
	}

	/**
	 * The map manager is stored in the static field that drawEfence uses, so fences can only be
	 * drawn after startTrack. The message handler added here is removed in stopTrack, so the two
	 * calls go in pairs.
	 */
	public void startTrack(String serial,RouteOption options,MapManager mapManager){
		GoloLog.v(tag, "startTrack5555:"+serial);
		serialno = serial;
		this.mMapManager = mapManager;
		MessageListenerProvider.addMessageHandlers(messageDealHandler);
		startRealTimeTrack(serial,options,mapManager);
		getEfence();
	}

	public void stopTrack(){
		stopCarTrack();
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
	}

	public void hasSerialSnPark(){
		drivingMode = HAVE_SERIAL_PARK;
	}

	public void noSerialSnDrive(){
		drivingMode = NO_SERIAL_DRIVER;
	}

	public boolean isNoSerialSnStartShow() {
		return isNoSerialSnStartShow;
	}
	
	
	public void setNoSerialSnStartShow(boolean isNoSerialSnStartShow) {
		this.isNoSerialSnStartShow = isNoSerialSnStartShow;
	}
	
	public void noSerialSnShow(LocationResult mresutl){
		if(isNoSerialSnStartShow){
			isNoSerialSnStartShow = false;
		}
	}

	
	public void setOfflineMapListener(OffLineMapLogic.onOffLineMapJumpListener listener){
		this.mOfflineMapListener = listener; 
	}
	
	 /**
	  * Builds the OffLineMapLogic singleton again if destoryOfflineMap cleared it, then forwards
	  * the listener given to setOfflineMapListener, which may be null.
	  */
	 public void offlineMapNotifyJudge(String[] offlinetRes,int actflag,String cityId){
		 if(mOffLineMapLogic == null){
			 mOffLineMapLogic  = OffLineMapLogic.getInstance(mcontext);
		 }
		 mOffLineMapLogic.offlineMapNotifyJudge(offlinetRes, actflag, cityId,mOfflineMapListener);
	 }
	
	public void pauseOfflineMapShow() {
		if (mOffLineMapLogic!=null) {
			mOffLineMapLogic.pauseOfflineMapShow();
		}
	}
	
	/**
	 * Reports false when no OffLineMapLogic is held.
	 */
	public boolean isOfflineMapOnPause() {
		return (mOffLineMapLogic!=null?mOffLineMapLogic.isOnPause():false);
	}
	
	public void resumeOfflineMapShow() {
		if (mOffLineMapLogic!=null) {
			mOffLineMapLogic.resumeOfflineMapShow();
		}
	}
	
	/**
	 * Destroys the shared prompt state and drops the reference, so the next offlineMapNotifyJudge
	 * goes through getInstance again.
	 */
	public void destoryOfflineMap(){
		 if(mOffLineMapLogic != null){
			 mOffLineMapLogic.destoryOfflineMap();
			 mOffLineMapLogic = null;
		 }
	}
	 
	/**
	 * Requests fences for the current serialno; listener handles the returned list under event 1.
	 */
	public void getEfence(){
		mLogic.getEfenceList(serialno,null);
	}

	/**
	 * Turns the fence's min and max bounds into a rectangle ordered bottom-left, bottom-right,
	 * top-right, top-left. For latitudes 30-31 and longitudes 120-121 that gives (30,120),
	 * (30,121), (31,121), (31,120).
	 */
	public void drawEfence(EFence eFence) {
		if (null != eFence) {
			LcLatlng geoLB = new LcLatlng(eFence.getMin_latitude(), eFence.getMin_longitude());
			LcLatlng geoRT = new LcLatlng(eFence.getMax_latitude(), eFence.getMax_longitude());
			List<LcLatlng> points = new ArrayList<LcLatlng>();
			points.add(geoLB);
			points.add(new LcLatlng(geoLB.latitude, geoRT.longitude));
			points.add(geoRT);
			points.add(new LcLatlng(geoRT.latitude, geoLB.longitude));
			mMapManager.drawEfenceNoClear(true, points);
		}
	}

	//电子围栏列表获取后绘制到地图上
	PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// args[0] is a status string, and on suc args[1] is the fence list, which replaces
			// efences; an empty result is accepted but draws nothing.
			String flag = args[0].toString();
			switch (eventID) {
				case 1:
					if (flag.equals("suc")) {
						efences = (List) args[1];
						if (null != efences && efences.size() > 0) {
							for (int i = 0; i < efences.size(); i++) {
								drawEfence(efences.get(i));
							}
						}

					} else if (flag.equals("empty")) {

					}
					break;

				default:
					break;
			}
		}

	};

	/**
	 * 获取告警
	 * @param callback
	 */
	public void getAlarmNotifyMessage(AlarmNotifyCallback callback){
		alarmNotifyCallback = callback;
	}

	/**
	 * Looper.myLooper ties the handler to the looper of the thread that constructs this object.
	 */
	private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper()) {

		@Override
		public void onMessageUpdate(ChatMessage messageEntity) {
		}

		@Override
		public void onMessageAdd(ChatMessage messageEntity, int message_direction) {
			// Messages from the target room that have an item id are forwarded unless the id is
			// MY_SUBSCRIPTIONS; for that id, only content whose item_type is yongdu is forwarded.
			// The item id must be numeric or parseInt throws, and nothing is forwarded while no
			// alarm callback is set.
			if (messageEntity != null && messageEntity.getRoomId().equals(target) && messageEntity.getItemId() != null) {
				if(Integer.parseInt(messageEntity.getItemId()) != MY_SUBSCRIPTIONS){
					if(alarmNotifyCallback != null){
						try {
							alarmNotifyCallback.getMessageEntity(transMessageToCarGroup(messageEntity));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{

					JSONObject msg_object;
					try {
						msg_object = messageEntity.getContentJsonObject();
						if (msg_object.has("item_type")) {
							String itemType = msg_object.getString("item_type");
							if (!StringUtils.isEmpty(itemType) && itemType.equals("yongdu")) {
								if(alarmNotifyCallback != null){
									try {
										alarmNotifyCallback.getMessageEntity(transMessageToCarGroup(messageEntity));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}

		@Override
		public void onMessageHistoryUpdate(HistoryEntity historyEntity, int operation) {
		}

		@Override
		public void onHistoryListRefresh(int roomDataTotal) {
		}
	};

	/**
	 * 格式化车队圈动态推送
	 */
	public CarGroupShareEntity transMessageToCarGroup(ChatMessage messageEntity) throws JSONException {
		CarGroupShareEntity cgse;
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		// 33、34 为红包消息，文本第二行为红包说明
		if(Integer.parseInt(messageEntity.getItemId()) == 33||Integer.parseInt(messageEntity.getItemId()) == 34){
			// The text may hold literal backslash-n sequences, so they are turned into real
			// newlines first. For text "a" backslash-n "b" the split gives alarm_msg a and
			// hongbao_text b, while single-line text is kept whole.
			String[] redpackage_text = messageEntity.getText().replaceAll("\\\\n", "\n").split("\n");
			if(redpackage_text.length>1){
				json.put("alarm_msg",redpackage_text[0]);
				json.put("hongbao_text",""+redpackage_text[1]);
			}else{
				json.put("alarm_msg",messageEntity.getText());
			}
		}else{
			json.put("alarm_msg",messageEntity.getText());
		}
		try {
			JSONObject msg_object = messageEntity.getContentJsonObject();
			// plate_num takes priority; city becomes car_no only when there is no plate number.
			if(msg_object.has("plate_num")){
				json.put("car_no",msg_object.getString("plate_num"));
			}else if(msg_object.has("city")){
				json.put("car_no",msg_object.getString("city"));
			}

			if(msg_object.has("item_remark")){
				// When the app id is the string 721 the remark is stored as shop_nickname,
				// otherwise as remark.
				if("721".equals(ApplicationConfig.APP_ID)){
					json.put("shop_nickname",msg_object.getString("item_remark"));
				}else{
					json.put("remark",msg_object.getString("item_remark"));
				}
			}
			if(msg_object.has("amount")){
				json.put("amount",msg_object.getString("amount"));
			}
			if(msg_object.has("s_time")){
				json.put("s_time",msg_object.getString("s_time"));
			}
			// The value comes from the message entity, not from the content, and is written again
			// unconditionally below.
			if(msg_object.has("mileage_id")){
				json.put("mileage_id",messageEntity.getMileageID());
			}
			if(msg_object.has("hongbao_text")){
				json.put("hongbao_text",msg_object.getString("hongbao_text"));
			}
			if(msg_object.has("hongbao_id")){
				json.put("hongbao_id",msg_object.getString("hongbao_id"));
			}
			if(msg_object.has("mobile")){
				json.put("mobile",msg_object.getString("mobile"));
			}
			if(msg_object.has("report_id")){
				json.put("report_id",msg_object.getString("report_id"));
			}
			if(msg_object.has("serial_no_flow")){
				json.put("serial_no_flow",msg_object.getString("serial_no_flow"));
			}
			if(msg_object.has("report_url")){
				json.put("report_url",msg_object.getString("report_url"));
			}

			if(msg_object.has("post_id")){
				json.put("post_id",msg_object.getString("post_id"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These entity fields are put after the content fields, so they overwrite any key of the
		// same name, such as mileage_id.
		json.put("item_id",messageEntity.getItemId());
		json.put("mileage_id",messageEntity.getMileageID());
		json.put("serial_no",messageEntity.getSerialNo());
		json.put("time",messageEntity.getCarNoTime());
		json.put("type",messageEntity.getType());
		cgse = new CarGroupShareEntity();
		cgse.setCreate_time(messageEntity.getTime());
		cgse.setContent(json.toString());
		return cgse;
	}

	/**
	 * Receives each forwarded helper message after transMessageToCarGroup converts it;
	 * getAlarmNotifyMessage sets it.
	 */
	public interface AlarmNotifyCallback {
		void getMessageEntity(CarGroupShareEntity  msg);
	}

}
