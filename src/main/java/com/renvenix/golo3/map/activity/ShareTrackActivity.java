/*
 * Shows on a map the live and past tracks that members of a single or group chat share, with an
 * avatar bar for choosing whose track to follow, a button that posts share start and stop
 * messages, and hold-to-talk voice messages. onCreate and onNewIntent read the extras, build a
 * ShareTrackLogic and split its members into the bar, the overflow popup and both together, then
 * start the chosen bar index. After the map loads, doShareFunction registers the callbacks that
 * feed trip times, mileage, speed and member positions into the header and markers. onPause stops
 * tracking; onResume restarts it after a pause.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.ITrackCallBack;
import com.renvenix.golo3.business.map.logic.ShareTrackLogic;
import com.renvenix.golo3.business.map.logic.ShareTrackOption;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.adapter.ShareHeadIconAdapter;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:分享轨迹类
 */

public class ShareTrackActivity extends GoloMapBaseActivity implements lineTrackListener,GoloMarkerClickListener {
	/**
	 * isTest is read once, when the class is loaded; in the share click it decides whether the
	 * share message carries ShareTrackLogic's serial number or the one from SP.
	 */
	private static Boolean isShowLog = false, isTest = ApplicationConfig.isTest;
	private static String tag = "ShareTrackActivity";
	/**
	 * Static, so one flag serves every instance; updateListListener sets it from event codes 2449
	 * (true) and 2450 (false), and the share button ignores taps while it is false.
	 */
	public static boolean isOnNetwork = true;
	/**
	 * Static room id from the "roomId" extra. In a single chat it is used as the other user's id
	 * (getShareInfo lists it as a member and selectMembers looks it up as a contact), otherwise it
	 * is the group id. Voice and share messages go to it, and createInviteGroupFinish and the
	 * updateGroupList event replace it with a new group id.
	 */
	public static String mroomid;

	private RelativeLayout scanView;
	private LinearLayout title_right_layout;
	private ImageView im_scan;
	private ImageButton position, big, small;
	private TextView tvmonstarttime, tvmonstartdate, tvmonaddtimehour, tvmonaddtimemin,
	tvmonaddtimehourunit, tvmonaddtimeminunit, tvmontotalmileage, tvmoncarspeedvalue,
	tvcarspeedunit, tvcartotalmileageunit,traffic;
	private SuggestedDialog suggestedDialog;
	private LinearLayout lytraffic;
	private GridView gdsharedusericon, gdsharedpopusericon;
	/**
	 * mStartMileageNum is the baseline reading and mCurAddMileageNum the latest one reported by
	 * the logic; showCarStatusInfo displays their absolute difference. curTripStartTime keeps the
	 * start of the trip on screen for the share message.
	 */
	private String mStartMileageNum = "", mCurAddMileageNum = "", memberIDS, memberNames, curTripStartTime = "";
	private  Timer timer;
	/**
	 * Set by the first track callback that shows trip data; until then every location fix moves
	 * the map to the user's own position.
	 */
	private  boolean isRealTimeTrackHasShow = false;
	private String mjumpType = null;
	private TimeZoneLogic mLogic;
	private float cardirectionangle = 0;
	private LinearLayout monsharetrackButton;
	private ImageView tvshareBg;
	private TextView tvsharetext;
	/**
	 * Mirrors the flag passed to onAnimationChange; while true, touches on the talk button show a
	 * toast instead of recording.
	 */
	private boolean isSpeaking = false;
	private ImageButton lanetrack_voice_btn;
	private AnimationDrawable talkanimaition;
	private SharePreferenceUtils SP;
	private ShareHeadIconAdapter mShareHeadIconAdapter;
	private ShareHeadIconAdapter mPopShareHeadIconAdapter;
	private ShareHeadIconAdapter mPopRemainShareHeadIconAdapter;
	/**
	 * btnuserinfolist is the avatar bar, laid out with a limit of five avatars in portrait and
	 * four in landscape, plus, when members are left over, a button entry with a null user id and
	 * icon path "isButton" at index 5 or 4. popuserinfolist holds the leftover members,
	 * userTotalinfolist the bar followed by the popup, allUserGroupinfolist the positions drawn as
	 * markers, userTotalinfoTemplist the raw heads from the logic, and mPopUser and
	 * popRemainUserinfolist the landscape split of the popup.
	 */
	private List<TrackModeUserInfo> allUserGroupinfolist, btnuserinfolist, popuserinfolist,
	userTotalinfolist, userTotalinfoTemplist,popRemainUserinfolist,mPopUser;
	private ListView lvuserRemainList;
	/**
	 * isFirstShowOtherMileageChanged is raised on each new selection so the trip-finished toast
	 * appears once; isShare tells whether the current user's track is shared and drives the share
	 * button; isOnCreatStart and isFromScreenOff together decide whether onResume restarts
	 * tracking.
	 */
	private boolean isFirstShowOtherMileageChanged = false,isShare = false,isOnCreatStart = false,
	isFromScreenOff = false,isKitKat = false,isSelectedCurUserExist;
	public  int orientation;
	/**
	 * curSelectedPos is the selected index into btnuserinfolist, also passed to startShareTrack
	 * along with userTotalinfolist; screenWidth and screenHeight size the avatar grids.
	 */
	private int screenHeight, screenWidth, curSelectedPos;
	private String tripStartTime="",curSelectedSerialno,serialno;
	private ShareTrackLogic mShareTrackLogic ;
	/**
	 * isMyHasExist becomes true when the current user is in the member list; the ini layout
	 * methods only set it, while the judge methods clear it before scanning. isCurUserHasSnChange
	 * tells setCurSelectedUser to restart tracking, and isClickedOtherHeadIcon true makes
	 * getAllUserPos ignore position updates.
	 */
	private boolean isSelUsrExist = false, isSelUsrExistHasStopTrack = false,isCurUserHasSnChange,
	isReadUserHasShow = false,isMyHasExist = false,isPopHeadViewShow,isOfflineHasShow,
	isFirstInAllGroupIcon = false,isClickedOtherHeadIcon = false;
	private View  groupMemberHeadView = null;
	/**
	 * screenOrientation is 1 for landscape and 0 otherwise, chosen in initView from the
	 * configuration, and selects the bar limit and the button index.
	 */
	private  int screenOrientation = 0,mchattype,shareTrackType;
	private ShowMapMarker mShowMapMarker;
	private String timeZone, curSelectedUserId, nickname = "",shareUsrId;
	private Bundle bundle;
	private LcLatlng locResult,curCarPoint;
	private RotateAnimation animation;
	/**
	 * isShowAllPoint is set when group positions have been drawn and cleared by each own-history
	 * callback; onMarkerClick acts only while it is true.
	 */
	private boolean isAnimation = false,isMapNorth = true,isShowAllPoint=false;
	//点击头像的时间间隔
	private long startTimeClickHeadIcon, endTimeClickHeadIcon,current_time = 0 , last_time = 0;
	private ShareTrackOption mTrackOption;
	/**
	 * Request codes for SelectContactActivity: CREATE_REQUEST in a single chat, whose result
	 * creates a group, and INVITE_REQUEST in a group, whose result invites members.
	 */
	private final int CREATE_REQUEST = 112,INVITE_REQUEST = 111;
	public static boolean isRecording = false;
	/**
	 * The what of the message the recording timer posts once 60 one-second ticks have passed.
	 */
	public static final int RECORD_TIME = 10013;
	private long startTimeNeo;
	private long endTimeNeo;
	MessageParameters.Type chattype;
	private String[] offlinetRes;
	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * runs on the main looper; the Timer thread posts RECORD_TIME here so the recording is ended
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RECORD_TIME:

				// isRecordCancel true means a swipe-up or this handler has already ended the
				// recording, so nothing is sent twice.
				if (!isRecordCancel) {

					isRecording = false;

					if (timer != null)
						timer.cancel();

					// Marks the recording as ended so the ACTION_UP that follows skips its own
					// stop-and-send; recordVoiceNeo clears the flag after that event.
					isRecordCancel = true;

					Toast.makeText(context,
							context.getString(R.string.recording_time_toolong),
							1000).show();
					// 根据参数生成语音文件，发送给服务器
					try {
						// mchattype 0 means a single chat; any other value is sent as a group
						// message.
						MessageParameters.Type chattype;

						if (mchattype == 0) {
							chattype = MessageParameters.Type.single;
						} else {
							chattype = MessageParameters.Type.group;
						}
						File file = mRecorder.stopRecording();

						List<String> userIds = new ArrayList<String>();
						userIds.add(mroomid);
						SendMessageTask sendMessageTask = new SendMessageTask();
						// The duration "60" is passed because this path runs only when the timer
						// has counted 60 seconds.
						sendMessageTask.sendVoiceMessage(userIds,file.getPath(), forwardCallback, chattype, "60");
						// 发送完录音开始等待
						MessageDeal.getInstance().startWaitVoice();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;


			}
		}
	};
	/**
	 * startY is where the finger went down and y its latest position, compared in ACTION_MOVE;
	 * second counts timer ticks and becomes the duration sent with the voice message.
	 */
	private int y = 0, startY = 0 , second = 0;
	private boolean isRecordCancel = false;
	private RecorderHelper mRecorder = new RecorderHelper();
	/**
	 * Callback for voice messages; both outcomes switch to the UI thread through runOnUiThread
	 * before showing a toast.
	 */
	private SendTask.Callback forwardCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail,
							Toast.LENGTH_SHORT).show();

				}
			});
		}
	};

	/**
	 * Callback for the share-status messages sent from the share button.
	 */
	private SendTask.Callback sendCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void sendFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GoloLog.v("iniMessageShareUserData", "iniMessageShareUserData44444:" + isShare);

					// onClick flips isShare before sending, so a failed send inverts it again to
					// undo that toggle.
					if(isShare){

						isShare = false;

					}else {

						isShare = true;

					}
					Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();

				}
			});
		}

	};
	/**
	 * Order matters: initView creates ShareTrackLogic and the lists that initDealWithHeadIcon
	 * reads, and initSetListener needs the views found in initView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isTest) {
		}

		// isKitKat is true on API level 19 and above.
		isKitKat = Build.VERSION.SDK_INT>= 19;
		isOnCreatStart = true;
		isFromScreenOff = false;
		// Makes the first group positions result zoom the map to fit all members.
		isFirstInAllGroupIcon = true;
		isOfflineHasShow = false;
		// updateListListener rebuilds the avatars when an event 147 message belongs to this room;
		// onDestroy removes the listener.
		Singlton.getInstance(UnReadMsg.class).addListener(updateListListener, 147);
		initParams();
		initView();
		setLocationEnable(true);

		initDealWithHeadIcon();
		initSetListener();
	}
	/**
	 * Reuses this instance for a new intent: stops the old share, clears the bar, re-reads the
	 * extras, keeps or creates SP and ShareTrackLogic, resets the logic to the new room and
	 * rebuilds the avatars. Listeners registered during onCreate are not added again.
	 * isOnCreatStart is set so the next onResume does not start a second track.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isFirstInAllGroupIcon = true;
		isOnCreatStart = true;

		/**
		 * 刷新监听动画
		 */
		if (lanetrack_voice_btn.getAnimation() != null) {

			lanetrack_voice_btn.clearAnimation();
		}


		//===================初始化上次显示的用户数据===============
		clearShareUsrCacheData();

		// Stops the previous user's track before the room changes, and resets the header fields.
		if (mShareTrackLogic != null) {

			mShareTrackLogic.stopShareTrack();
			clearShareTitleStatus();
		}
		//===================动画（正在分享实时轨迹）===============
		if(talkanimaition.isRunning()){

			talkanimaition.stop();

		}
		//===================初始化数据===============
		bundle = intent.getExtras();
		// Same extras as initView: shareTrackTypeID, roomId, chattype, jumpType and target_id, the
		// user whose avatar is selected first.
		shareTrackType = bundle.getInt("shareTrackTypeID");
		//接受消息传来群聊roomId
		mroomid = bundle.getString("roomId");
		mchattype = bundle.getInt("chattype");
		mjumpType = bundle.getString("jumpType");
		shareUsrId = bundle.getString("target_id");

		//===================参数初始化===============
		if (SP == null) {

			// SP is bound to the current user id; an existing instance is kept.
			SP = new SharePreferenceUtils(this, Singlton.getInstance(UserInfoManager.class).getUserId());
		}

		if (mShareTrackLogic == null) {

			mShareTrackLogic = new ShareTrackLogic(this,mMapManager,SP);
		}

		mTrackOption = iniShareTrackOption();
		// The logic is pointed at the new room and chat type first; serialno is read only after
		// that.
		mShareTrackLogic.resetShareParam(mroomid,mTrackOption,mchattype);
		serialno = mShareTrackLogic.getSerialNo();
		//==================初始化处理头像的数据===============
		initDealWithHeadIcon();
		GoloLog.v(tag, "sharetype45454:" + shareTrackType + "mroomid:" + mroomid + "mchattype:" + mchattype + ":" + mjumpType);
	}
	/**
	 * Looks up the time zone of the current car; it stays null when there is no car or car id, and
	 * showTimeStatus passes it to DateUtil when formatting trip times.
	 */
	private void initParams() {
		CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		mLogic = TimeZoneLogic.getInstance(this);
		if (carCord != null&&carCord.getMine_car_id()!=null) {
			timeZone = mLogic.getTimeZone(carCord.getMine_car_id());
		}
	}
	// -------------------------------初始化布局信息---------
	private void initView( ) {
		//接收地图传过来的当前屏幕状态
		orientation = getResources().getConfiguration().orientation;
		// initView registers the line-track, network-code and contact listeners, creates the user
		// lists, reads the extras, inflates the portrait or landscape layout, creates SP and
		// ShareTrackLogic, finds the views and sets their first state.
		mShowMapMarker = ShowMapMarker.getInstance();
		MessageListenerProvider.addLineTrackListener(this);
		// Codes 2449 and 2450 set isOnNetwork in updateListListener.
		Singlton.getInstance(MessageEventCodeManager.class).addListener(
				updateListListener, new int[] { 2449, 2450 });

		/**
		 * 接收群聊的通知广播
		 */
		GoloCacheManager.addEventListener(eventListener);
		// The lists are created only here; onNewIntent clears and reuses them.
		userTotalinfoTemplist =  new ArrayList<TrackModeUserInfo>();
		userTotalinfolist = new ArrayList<TrackModeUserInfo>();
		popuserinfolist  = new ArrayList<TrackModeUserInfo>();
		btnuserinfolist  = new ArrayList<TrackModeUserInfo>();
		allUserGroupinfolist  = new ArrayList<TrackModeUserInfo>();

		bundle = getIntent().getExtras();
		shareTrackType = bundle.getInt("shareTrackTypeID");
		//接受消息传来群聊roomId
		mroomid = bundle.getString("roomId");
		mchattype = bundle.getInt("chattype");
		mjumpType = bundle.getString("jumpType");

		shareUsrId = bundle.getString("target_id");
		// The landscape layout is used for ORIENTATION_LANDSCAPE and the portrait one for
		// ORIENTATION_PORTRAIT; screenOrientation records which.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			screenOrientation = 1;
			addSubContentView(getString(R.string.car_track_share),
					R.layout.map_track_mode_main_land);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			screenOrientation = 0;
			addSubContentView(getString(R.string.car_track_share),
					R.layout.map_track_mode_main);

		}
		GoloLog.v(tag, "sharetype:" + shareTrackType + "mroomid:" + mroomid
				+ "mchattype:" + mchattype+":"+mjumpType);
		SP = new SharePreferenceUtils(this,Singlton.getInstance(UserInfoManager.class).getUserId());
		//实时分享创建对象
		mShareTrackLogic = new ShareTrackLogic(this ,mMapManager,SP);
		mTrackOption = iniShareTrackOption();
		mShareTrackLogic.resetShareParam(mroomid,mTrackOption,mchattype);
		serialno = mShareTrackLogic.getSerialNo();
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);
		lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
		position.setVisibility(View.VISIBLE);
		lytraffic.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		traffic.setBackgroundResource(R.drawable.map_traffic_close);
		tvmonstarttime = (TextView) findViewById(R.id.monstarttime);
		tvmonstartdate = (TextView) findViewById(R.id.monstartdate);
		tvmonaddtimehour =  (TextView) findViewById(R.id.monaddtimehour);
		tvmonaddtimemin = (TextView) findViewById(R.id.monaddtimemin);
		tvmonaddtimehourunit = (TextView) findViewById(R.id.monaddtimehourunit);
		tvmonaddtimeminunit = (TextView) findViewById(R.id.monaddtimeminunit);
		tvmontotalmileage = (TextView) findViewById(R.id.montotalmileage);
		tvmoncarspeedvalue = (TextView) findViewById(R.id.car_speed_value);
		tvcarspeedunit = (TextView) findViewById(R.id.carspeed_unit);
		tvcartotalmileageunit = (TextView) findViewById(R.id.cartotalmileage_unit);
		gdsharedusericon = (GridView) findViewById(R.id.sharedusericon);
		gdsharedpopusericon = (GridView) findViewById(R.id.sharedpopusericon);
		lvuserRemainList = (ListView) findViewById(R.id.userRemainList);
		title_right_layout = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.title_right_layout);
		monsharetrackButton = (LinearLayout) findViewById(R.id.share);
		tvshareBg = (ImageView) findViewById(R.id.share_b);
		tvsharetext = (TextView) findViewById(R.id.share_text);
		lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);
		// The title's right-hand layout is hidden, yet initSetListener still gives it a click
		// handler that opens member selection.
		title_right_layout.setVisibility(View.GONE);
		im_scan =(ImageView) findViewById(R.id.scan_image);
		scanView = (RelativeLayout) findViewById(R.id.scan_bg);
		// Starts the scan rotation and hides the overlay right away; showAnimation(true) attaches
		// the same animation again.
		initAnimation();
		showAnimation(false);
		//设置界面中车辆属性的初始值
		initShareData();
		// The inflated header layout goes to ShowMapMarker with mode 1; showMarkerPosi later
		// passes member lists to the same instance.
		groupMemberHeadView = inflater.inflate(R.layout.find_onroad_head_layout, null);
		mShowMapMarker.init(this,mMapManager,groupMemberHeadView,1);
	}
	/**
	 * Spins im_scan a full turn about its centre every 2000 ms at constant speed; a repeat count
	 * of -1 is Animation.INFINITE, so it runs until cleared.
	 */
	private void initAnimation() {

		//创建一个RotateAnimation对象， 设置0度-360度
		animation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		//设置动画执行时间
		animation.setDuration(2000);
		//设置匀速旋转
		animation.setInterpolator(new LinearInterpolator());
		//设置重复次数
		animation.setRepeatCount(-1);
		//启动动画
		im_scan.startAnimation(animation);
	}
	/**
	 * Shows the scan overlay with the rotation, or hides it and clears the animation; isAnimation
	 * records the choice even when the views are missing.
	 */
	private void showAnimation(boolean isShow) {

		if (isShow) {

			isAnimation = true;

			if (im_scan!= null&&scanView != null) {

				im_scan.setAnimation(animation);
				scanView.setVisibility(View.VISIBLE);
			}

		}else {

			isAnimation = false;

			if (im_scan != null&&scanView != null) {

				im_scan.clearAnimation();
				scanView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Fetches the member heads for the chat type, lays them out for the current orientation, fills
	 * the grid and starts the track of the chosen user, then refreshes isShare when that user is
	 * the current one. With an empty head list no grid is filled and no track starts.
	 * mShareTrackLogic and userTotalinfoTemplist must already exist.
	 */
	private void initDealWithHeadIcon() {
		//清理头像数据
		if (userTotalinfoTemplist != null && userTotalinfoTemplist.size() > 0) {
			userTotalinfoTemplist.clear();
		}
		// mchattype 0 takes the single-chat heads, any other value the group heads.
		if (mchattype == 0) {

			List<TrackModeUserInfo> mSingleHeadList = mShareTrackLogic.iniShowSingleUserHead();
			userTotalinfoTemplist.addAll(mSingleHeadList);

		}else {

			List<TrackModeUserInfo> mGroupHeadList = mShareTrackLogic.getGroupShareTrackUserHead();
			userTotalinfoTemplist.addAll(mGroupHeadList);

		}

		//处理用户头像信息数据
		if (userTotalinfoTemplist != null && userTotalinfoTemplist.size() > 0) {

			if(mShareTrackLogic != null){

				// Passes the latest own position, which is null until the first location fix.
				mShareTrackLogic.setMyPositionPoint(locResult);

			}
			GoloLog.v(tag, "initDealWithHeadIcon464646446:" + shareUsrId);
			if (screenOrientation == 0) {

				iniJudgeShareGroupUserData(shareUsrId,userTotalinfoTemplist);
			}else {

				iniJudgeLandScreenShareGroupUserData(shareUsrId,userTotalinfoTemplist);

			}
			// The grid and the first track start only when the layout produced entries.
			if (userTotalinfolist.size() > 0) {

				iniShareGroupUserIconGridView();
				iniSetCurSelectedUser(shareUsrId,btnuserinfolist);
			}
			// isShare is refreshed only when the selected user is the current user.
			if (curSelectedUserId != null && curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

				isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
			}
		}
	}
	/**
	 * 功能:处理头像
	 */
	private void iniJudgeShareGroupUserData(String jumpUserId,List<TrackModeUserInfo> infolist) {

		// Portrait avatar layout. When jumpUserId is set, that user is pulled out and the others
		// go to the bar if their index in infolist is below 5, else to the remainder. In a single
		// chat the pulled user is inserted at index 1 when the current user is present, else at 0;
		// in a group at 2 or 1, and a sixth bar entry moves to the front of the remainder. The
		// lists are then cleared and rebuilt: bar, a button entry at index 5 when members remain,
		// popup, and userTotalinfolist as bar plus popup.
		List<TrackModeUserInfo>  infolistTemp = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo>  remainlistTemp = new ArrayList<TrackModeUserInfo>();
		if(jumpUserId != null){


			TrackModeUserInfo  selectedUserTemp = null;
			GoloLog.v(tag, "iniJudgeShareGroupUserData565656:"+infolist.size());
			for(int i =0 ;i< infolist.size(); i++){

				if (infolist.get(i).getUserId().equals(jumpUserId)) {

					selectedUserTemp = infolist.get(i);

				}else {

					// The test uses the index in infolist, which counts the pulled-out user too,
					// so with that user among the first five only four others reach the bar here.
					if(i < 5){

						infolistTemp.add(infolist.get(i));

					}else {

						remainlistTemp.add(infolist.get(i));
					}
					
				}

				if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

					isMyHasExist = true;
				}

			}

			if (mchattype == 0 ) {

				//只要被点击头像是存在的则一定放在首位[自己的位置优先放在第一位]
				if (selectedUserTemp != null) {

					if (isMyHasExist) {

						infolistTemp.add(1,selectedUserTemp);

					}else {

						infolistTemp.add(0,selectedUserTemp);
					}
				}

			}else {

				//只要被点击头像是存在的则一定放在首位[自己的位置优先放在第一位]
				if (selectedUserTemp != null) {

					// Example: a group of eight, current user at 0, jump user at index 6: the bar
					// gets indices 0 to 4 and the remainder 5 and 7; the jump user goes in at
					// index 2, making six entries, so the sixth (original index 4) moves to the
					// remainder, which becomes 4, 5, 7.
					if (isMyHasExist) {

						infolistTemp.add(2,selectedUserTemp);

					}else {

						infolistTemp.add(1,selectedUserTemp);
					}

					if (infolistTemp.size() > 5) {

						remainlistTemp.add(0,infolistTemp.get(5));
						infolistTemp.remove(infolistTemp.get(5));
					}

				}
			}

		}else {

			//没有询问到当前用户默认位于第一个，讨论组中默认我自己的位于第一位
			for(int i =0 ;i< infolist.size(); i++){

				if(i < 5){

					infolistTemp.add(infolist.get(i));

				}else {

					remainlistTemp.add(infolist.get(i));
				}


				if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

					isMyHasExist = true;
				}
			}

		}

		/**
		 * 显示头像列表
		 */
		clearShareUsrCacheData();


		// The bar, popup and combined lists are filled from the cleared state left by
		// clearShareUsrCacheData.
		if(mShareTrackLogic != null&&infolist != null&&infolist.size()>0){

			btnuserinfolist.addAll(infolistTemp);

			GoloLog.v(tag, "iniJudgeShareGroupUserData565656:"+remainlistTemp.size());
			if (remainlistTemp.size() > 0) {

				if (btnuserinfolist.size() < 5) {

					for(int j=0 ;j< 5-btnuserinfolist.size();j++){

						if (remainlistTemp.size() > 0) {

							btnuserinfolist.add(remainlistTemp.get(0));
							remainlistTemp.remove(remainlistTemp.get(0));
						}
					}

				}
			}


			// The button entry has chat type 1, track type 3, icon path "isButton", a null user id
			// and starts closed; the bar tap handler recognises it by its index.
			if (remainlistTemp.size() > 0) {

				TrackModeUserInfo  mTrackModeBtnInfo = new TrackModeUserInfo();
				mTrackModeBtnInfo.setChatType(1);
				mTrackModeBtnInfo.setTrackType(3);
				mTrackModeBtnInfo.setUserIconPath("isButton");
				mTrackModeBtnInfo.setUserId(null);
				mTrackModeBtnInfo.setOpen(false);
				// add(5, ...) needs the bar to hold at least five entries at this point.
				btnuserinfolist.add(5,mTrackModeBtnInfo);
				popuserinfolist.addAll(remainlistTemp);
			}

			// userTotalinfolist thus lists the bar, button entry included, followed by the popup
			// members, so its indices up to the button match the bar.
			userTotalinfolist.addAll(btnuserinfolist);

			if(popuserinfolist != null){


				userTotalinfolist.addAll(popuserinfolist);
			}
			GoloLog.v(tag, "iniJudgeShareGroupUserDataffffyyyyy:"+btnuserinfolist.size()+":"+userTotalinfolist.size());
		}
		GoloLog.v(tag, "iniJudgeShareGroupUserData323323232:"+infolistTemp.size()+":"+remainlistTemp.size());
	}
	/**
	 * 功能:处理头像
	 */
	private  void iniJudgeLandScreenShareGroupUserData(String jumpUserId,List<TrackModeUserInfo> infolist) {

		// Landscape counterpart of iniJudgeShareGroupUserData: only indices below 4 go to the bar,
		// the button entry goes at index 4, and when a group bar grows past four its entry at
		// index 4 is removed while infolist's entry at index 4 goes to the front of the remainder.
		List<TrackModeUserInfo>  infolistTemp = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo>  remainlistTemp = new ArrayList<TrackModeUserInfo>();
		if(jumpUserId != null){


			TrackModeUserInfo  selectedUserTemp = null;
			GoloLog.v(tag, "iniJudgeShareGroupUserData565656:"+infolist.size());
			for(int i =0 ;i< infolist.size(); i++){

				if (infolist.get(i).getUserId().equals(jumpUserId)) {

					selectedUserTemp = infolist.get(i);

				}else {

					if(i < 4){

						infolistTemp.add(infolist.get(i));

					}else {

						remainlistTemp.add(infolist.get(i));
					}
					
				}

				if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

					isMyHasExist = true;
				}

			}

			if (mchattype == 0 ) {

				//只要被点击头像是存在的则一定放在首位[自己的位置优先放在第一位]
				if (selectedUserTemp != null) {

					if (isMyHasExist) {

						infolistTemp.add(1,selectedUserTemp);

					}else {

						infolistTemp.add(0,selectedUserTemp);
					}
				}

			}else {

				//只要被点击头像是存在的则一定放在首位[自己的位置优先放在第一位]
				if (selectedUserTemp != null) {

					if (isMyHasExist) {

						infolistTemp.add(2,selectedUserTemp);

					}else {

						infolistTemp.add(1,selectedUserTemp);
					}

					if (infolistTemp.size() > 4) {

						remainlistTemp.add(0,infolist.get(4));
						infolistTemp.remove(infolistTemp.get(4));
					}

				}
			}

		}else {

			//没有询问到当前用户默认位于第一个，讨论组中默认我自己的位于第一位
			for(int i =0 ;i< infolist.size(); i++){

				if(i < 4){

					infolistTemp.add(infolist.get(i));

				}else {

					remainlistTemp.add(infolist.get(i));
				}


				if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

					isMyHasExist = true;
				}
			}

		}

		/**
		 * 显示头像列表
		 */
		clearShareUsrCacheData();


		if(mShareTrackLogic != null&&infolist != null&&infolist.size()>0){

			btnuserinfolist.addAll(infolistTemp);

			GoloLog.v(tag, "iniJudgeShareGroupUserData565656:"+remainlistTemp.size());
			if (remainlistTemp.size() > 0) {

				if (btnuserinfolist.size() < 4) {

					for(int j=0 ;j< 4-btnuserinfolist.size();j++){

						if (remainlistTemp.size() > 0) {

							btnuserinfolist.add(remainlistTemp.get(0));
							remainlistTemp.remove(remainlistTemp.get(0));
						}
					}

				}
			}


			if (remainlistTemp.size() > 0) {

				TrackModeUserInfo  mTrackModeBtnInfo = new TrackModeUserInfo();
				mTrackModeBtnInfo.setChatType(1);
				mTrackModeBtnInfo.setTrackType(3);
				mTrackModeBtnInfo.setUserIconPath("isButton");
				mTrackModeBtnInfo.setUserId(null);
				mTrackModeBtnInfo.setOpen(false);
				btnuserinfolist.add(4,mTrackModeBtnInfo);
				popuserinfolist.addAll(remainlistTemp);
			}

			userTotalinfolist.addAll(btnuserinfolist);

			if(popuserinfolist != null){


				userTotalinfolist.addAll(popuserinfolist);
			}
			GoloLog.v(tag, "iniJudgeShareGroupUserDataffffyyyyy:"+btnuserinfolist.size()+":"+userTotalinfolist.size());
		}
		GoloLog.v(tag, "iniJudgeShareGroupUserData323323232:"+infolistTemp.size()+":"+remainlistTemp.size());
	}
	/**
	 * Wires the click targets, the marker listener, the location callbacks, the bar and popup
	 * grids and the talk button.
	 */
	private void initSetListener() {

		title_right_layout.setOnClickListener(this);
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		lytraffic.setOnClickListener(this);
		monsharetrackButton.setOnClickListener(this);
		mMapManager.setGoloMarkerClickListener(this);
		setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNorth) {
				// A true argument shows the north icon on the position button and clears
				// isMapNorth; false restores the locate icon.
				if (isNorth) {

					isMapNorth = false;
					position.setBackgroundResource(R.drawable.map_north);


				}else {

					isMapNorth = true;
					position.setBackgroundResource(R.drawable.map_poin);

				}
			}

			/**
			 * 得到当前自己的定位
			 * 
			 */
			@Override
			public void onLocationResult(boolean status,
					LocationResult mresult) {
				// Location results that arrive while the activity is finishing are dropped.
				if (isFinishing()) {
					return;
				}
				if (status && mresult != null) {


					// Until a track callback shows trip data, each fix recentres the map on the
					// user's own position.
					if (!isRealTimeTrackHasShow) {

						mresult.setIsMove(true);
						showLocation(mresult);

					}

					// The latest own position is kept for later layout passes and handed to the
					// logic at once.
					locResult = new LcLatlng(mresult.getLclatlng().latitude,mresult.getLclatlng().longitude);

					if(mShareTrackLogic != null){

						mShareTrackLogic.setMyPositionPoint(locResult);
					}

					GoloLog.v(tag, "LocationResult76543321:"+mresult+":"+SP.getShareTrackDialogState()+":"+isOfflineHasShow);
					// The offline-map prompt runs once per resume: isOfflineHasShow is cleared in
					// onResume and set here, and the prompt is skipped while SP's dialog state is
					// true.
					if (!SP.getShareTrackDialogState()&&!isOfflineHasShow) {

						offlinetRes = getResources()
								.getStringArray(R.array.offline_map_notify_array);
						GoloLog.v(tag, "LocationResulthgggg:"+mresult+":"+SP.getShareTrackDialogState()+":"+isOfflineHasShow);
						mShareTrackLogic.offlineMapNotifyJudge(offlinetRes, 1, mresult.getCityCode());
						isOfflineHasShow = true;

					}

					// Location requests stop after a successful fix; later callers ask again
					// through requestLocation.
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {

				GoloLog.v(tag, "onMapLoadResult:"+shareTrackType);

				// Track callbacks are registered only after the map has loaded.
				doShareFunction();


			}
		});

		/**普通用户头像列表点击事件**/
		gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Bar tap: the button index (5 in portrait, 4 in landscape) opens or closes the popup;
			// any other index selects that user, at most once per 1500 ms.
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				GoloLog.v(tag, "gdsharedusericon000:"+position);
				isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
				GoloLog.v(tag, "gdsharedusericon4444:"+isShare);
				isFirstShowOtherMileageChanged = true;
				if(mShareTrackLogic != null && locResult != null){

					mShareTrackLogic.setMyPositionPoint(locResult);
				}
				int  btnPos;
				if (screenOrientation == 0) {

					btnPos = 5;
				}else {

					btnPos = 4;
				}

				if(position == btnPos){


					// Only reached when the button entry exists, since the grid has no item at
					// that index otherwise.
					if (btnuserinfolist != null&&btnuserinfolist.get(position).isOpen()) {

						btnuserinfolist.get(position).setOpen(false);

						if (mShareHeadIconAdapter != null) {

							mShareHeadIconAdapter.notifyDataSetChanged();

						}

						clickShowPopHeadIcon(false);

					}else {

						btnuserinfolist.get(position).setOpen(true);

						if (mShareHeadIconAdapter != null) {

							mShareHeadIconAdapter.notifyDataSetChanged();

						}

						clickShowPopHeadIcon(true);

					}


				}else {

					// endTimeClickHeadIcon is updated after every tap, accepted or not. Example:
					// after an accepted tap at t, taps at t+1000 and t+2000 are both refused,
					// because each is compared with the tap just before it.
					startTimeClickHeadIcon = System.currentTimeMillis();
					if(startTimeClickHeadIcon-endTimeClickHeadIcon<1500){

						Toast.makeText(context,
								context.getResources().getString(R.string.click_too_fast),
								1000).show();
					}
					else{

						// Index 0 lets getAllUserPos keep drawing all members and zoom again;
						// other indexes suppress those updates while one user is followed.
						if (position == 0) {

							isClickedOtherHeadIcon = false;
							isFirstInAllGroupIcon = true;

						}else {

							isClickedOtherHeadIcon = true;
							isFirstInAllGroupIcon = false;
						}

						GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
						if (curSelectedUserId!= null &&curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
							GoloLog.v(tag, "gdsharedusericon666666:"+isShare);
						}else {

							// This checks the previous selection, since startSelectedUserTrack
							// updates curSelectedUserId only later; getRealTimeGFData shows the
							// button again when the current user is selected and has a trip.
							monsharetrackButton.setVisibility(View.GONE);
						}

						isFirstShowOtherMileageChanged = true;
						// Stopping first keeps a single track running when startSelectedUserTrack
						// starts the new one.
						mShareTrackLogic.stopShareTrack();
						clearShareTitleStatus();
						startSelectedUserTrack(position);
					}
					endTimeClickHeadIcon = startTimeClickHeadIcon;
				}
			}
		});

		/**弹出头像列表点击事件**/
		gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Popup grid tap: the picked user moves to bar index 2, the bar entry at index 4 (3 in
			// landscape) moves to the head of the popup, and index 2 is tracked. Example in
			// portrait: bar a b c d e button, popup f g, tap g: the bar becomes a b g c d button
			// and the popup e f.
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				isFirstShowOtherMileageChanged = true;

				// The position indexes the list behind the popup grid, which is popuserinfolist
				// or, after a landscape split, mPopUser, its first entries.
				TrackModeUserInfo  mTempInfo = popuserinfolist.get(position);
				userTotalinfolist.remove(mTempInfo);
				// The picked user also moves to index 2 of userTotalinfolist, so
				// startShareTrack(2) follows the same user as the bar.
				userTotalinfolist.add(2,mTempInfo);

				if (screenOrientation == 0) {

					TrackModeUserInfo  mTempInfo1 = btnuserinfolist.get(4);
					btnuserinfolist.remove(4);
					btnuserinfolist.add(2,mTempInfo);

					popuserinfolist.remove(mTempInfo);
					popuserinfolist.add(0,mTempInfo1);
				}else {


					TrackModeUserInfo  mTempInfo1 = btnuserinfolist.get(3);
					btnuserinfolist.remove(3);
					btnuserinfolist.add(2,mTempInfo);

					popuserinfolist.remove(mTempInfo);
					popuserinfolist.add(0,mTempInfo1);


				}

				GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
				// curSelectedPos and the adapter selection are set here because this path calls
				// startShareTrack itself rather than startSelectedUserTrack.
				curSelectedPos = 2;
				mShareHeadIconAdapter.setSeclection(2);
				// The button entry is closed again because the popup is hidden below.
				if (screenOrientation == 0) {

					btnuserinfolist.get(5).setOpen(false);
				}else {

					btnuserinfolist.get(4).setOpen(false);
				}
				mShareHeadIconAdapter.notifyDataSetChanged();
				curSelectedUserId = mTempInfo.getUserId();

				if (curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

					isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
				}
				isFirstShowOtherMileageChanged = true;

				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();
				mShareTrackLogic.setShareTrackUserData(userTotalinfolist);
				mShareTrackLogic.startShareTrack(2);
				mPopShareHeadIconAdapter.notifyDataSetChanged();
				gdsharedpopusericon.setVisibility(View.GONE);
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

					lvuserRemainList.setVisibility(View.GONE);

				}


			}
		});
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener,
		// which the move and up handling need; while isSpeaking the listener returns false and the
		// gesture is not followed.
		lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean spoke = false;
				GoloLog.v(tag,"lanetrack_voice_btn.setOnTouchListener:"+isSpeaking);
				if (!isSpeaking) {

					recordVoiceNeo(event);

					spoke = true;


				} else {

					MsgUtils.showToast(ShareTrackActivity.this,getResources().getString(R.string.no_record),1000);
					spoke = false;

				}

				return spoke;
			}
		});
	}
	/**
	 * 好友车辆离线时查询其在线状态并提示
	 */
	private void showOnlineStatusNotice(final String memberId,String usrSn) {

		// With a serial number the status query goes by sn; without one it first queries by user
		// id and then again with the sn of the first result. An online answer to an sn query opens
		// the invitation dialog; offline answers, or a missing logic, show the car-offline toast
		// with the selected member's name.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_list", memberId);
		GoloLog.v(tag, "showOnlineStatusNotice:"+memberId+":"+usrSn);
		if (!StringUtils.isEmpty(usrSn)) {
			
			if(mShareTrackLogic != null &&!StringUtils.isEmpty(usrSn)){

				getFriendsOnlineData(false,memberId,usrSn,null);


			}else {

				String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
				Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();

			}

		}else {

			// Without an sn the user id is the only key; an empty id goes straight to the toast.
			if(mShareTrackLogic != null && !StringUtils.isEmpty(memberId)){

				getFriendsOnlineData(true,memberId,usrSn,new onUserIdResultCallBack() {
					
					@Override
					public void onlineResult(boolean isOnline,List<LBSOnroadUserInfo> result) {
						LBSOnroadUserInfo info = result.get(0);
						String sn = info.getSn();
						getFriendsOnlineData(false,memberId,sn,null);
					}
				});

			}else {

				String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
				Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Builds the query from "user_list" when isUseId is true and from "sn" otherwise; an online
	 * result goes to callback for id queries and to showConfirmDialog for sn queries.
	 */
	private void getFriendsOnlineData(final boolean isUseId,final String memberId,final String usrSn,final onUserIdResultCallBack callback){

		Map<String, String> params = new HashMap<String, String>();

		if (isUseId) {
			
			params.put("user_list", memberId);

		}else {
			
			params.put("sn", usrSn);


		}

		GoloLog.v(tag, "getFriendsOnlineData:"+memberId+":"+usrSn);
		mShareTrackLogic.getFriendsOnlineStatus(params, new ShareTrackLogic.onFriendOnlineStatusCallBack() {
			@Override
			public void onlineResult(boolean isOnline,List<LBSOnroadUserInfo> result) {

				if (isOnline) {

					if (isUseId) {
						GoloLog.v(tag, "getFriendsOnlineData11111:"+memberId+":"+usrSn);
						if (callback != null) {

							callback.onlineResult(isOnline,result);
						}

					}else {

						GoloLog.v(tag, "getFriendsOnlineData2222:"+memberId+":"+usrSn);
						// The member id is written into the first result because showConfirmDialog
						// sends the invitation to info.getUser_id().
						LBSOnroadUserInfo info = result.get(0);
						info.setUser_id(memberId);
						showConfirmDialog(info);
					}


				}else {

					GoloLog.v(tag, "getFriendsOnlineData3333:"+memberId+":"+usrSn);

					String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
					Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Asks the current user to invite the friend: the edit text is optional, and an empty one
	 * sends the hint built from the user's own nickname. The invitation carries the friend's sn,
	 * trip sn and trip start time from the status result; send success and failure are not
	 * reported.
	 */
	private void showConfirmDialog(final LBSOnroadUserInfo info) {
		
		final String messageHint = String.format(getResources().getString(R.string.find_onroad_share_dialog_hint),
				Singlton.getInstance(UserInfoManager.class).getNickname());
		suggestedDialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				SendMessageTask sendMessageTask = new SendMessageTask();
				List<String> userIds = new ArrayList<String>();
				userIds.add(info.getUser_id());
				try {
					String message = suggestedDialog.getEditViewText();
					if (StringUtils.isEmpty(message)) {

						message = messageHint;
					}
					GoloLog.v(tag, "showConfirmDialog:"+info.getTripStartTime()+":"+info.getTripSn()+":"+info.getSn());
					sendMessageTask.sendInviteTrackMessage(userIds, message,
							new SendTask.Callback() {
								@Override
								public void sendSuccessfully() {
									
									
								}
								@Override
								public void sendFailed() {
									
									
								}
							}, info.getSn(),info.getTripSn(),info.getTripStartTime());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onClose() {
				
				
			}
			
			@Override
			public void onCancel() {
				
				
			}
		});
		suggestedDialog.show();
		suggestedDialog.setTitle(R.string.find_onroad_share_dialog_text);
		suggestedDialog.setCancelButton(com.renvenix.golo3.map.R.string.cancel_img);
		suggestedDialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
		suggestedDialog.setEditViewHint(messageHint);
	}
	
	/**
	 * Sets up the header and talk button: clears the trip fields, caches the screen size used for
	 * grid column widths, hides both popups, writes the speed and mileage unit labels and installs
	 * the talk animation.
	 */
	private void initShareData() {
		clearShareTitleStatus();
		
		screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		screenHeight = WindowUtils.getScreenWidthAndHeight()[1];

		gdsharedpopusericon.setVisibility(View.GONE);
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			lvuserRemainList.setVisibility(View.GONE);

		}

		tvcarspeedunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
		tvcartotalmileageunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
		lanetrack_voice_btn.setBackgroundResource(R.anim.share_real_time_track_talk);
		talkanimaition =  (AnimationDrawable) lanetrack_voice_btn.getBackground();
		// Frame 3 is the resting frame; setAnimationState returns to it whenever the animation
		// stops.
		talkanimaition.selectDrawable(3);
	}

	/**
	 * The parameter shadows the isShare field; only the button image and text change, chosen per
	 * orientation.
	 */
	private void setShareBtn(boolean isShare){
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(isShare){
				tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop_land);
				tvsharetext.setText(R.string.stop_shared_track);

			}else {
				tvshareBg.setBackgroundResource(R.drawable.monitor_share_land);
				tvsharetext.setText(R.string.life_share);
			}


		}else if(orientation == Configuration.ORIENTATION_PORTRAIT){

			if(isShare){
				tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop);
				tvsharetext.setText(R.string.stop_shared_track);

			}else {
				tvshareBg.setBackgroundResource(R.drawable.monitor_share);
				tvsharetext.setText(R.string.life_share);
			}


		}

	}
	/**
	 * 语音对讲动画
	 * @param isshow
	 */
	private void setAnimationState(boolean isshow){

		// Starts the talk animation from its beginning, stopping and resetting it first when
		// already running, or stops it on the resting frame; nothing happens while talkanimaition
		// is null.
		if( talkanimaition != null){

			if(isshow){

				if(talkanimaition.isRunning()){

					talkanimaition.stop();
					talkanimaition.selectDrawable(3);

				}
				talkanimaition.start();

			}else {

				talkanimaition.stop();
				talkanimaition.selectDrawable(3);
			}

		}
	}
	/**
	 * Resets the header to placeholders: speed and times "---", mileage "0", start label without a
	 * date.
	 */
	private void clearShareTitleStatus() {
		tvmoncarspeedvalue.setText("---");
		tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
		tvmonstarttime.setText("---");
		tvmontotalmileage.setText("0");
		tvmonaddtimehour.setText("---");
		tvmonaddtimemin.setText("---");
	}
	/**
	 * 功能:设置实时分享配置信息<br/>
	 */
	public ShareTrackOption iniShareTrackOption(){

		// Returns a new option on each call: car and start markers anchored at half the width and
		// 0.6 of the height, separate icons for single-car and all-member views in online and
		// offline state, the member info background, and setNeedcorrect and setIsStartSetMapZoom
		// switched on.
		ShareTrackOption mShareTrackOption = new ShareTrackOption();
		mShareTrackOption.setCarAnchor(0.5f, 0.6f);
		mShareTrackOption.setStartAnchor(0.5f,0.6f);
		mShareTrackOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
		mShareTrackOption.setCarOnLineIcon(R.drawable.map_my_car);
		mShareTrackOption.setCarAllOffLineIcon(R.drawable.mycar_position_off);
		mShareTrackOption.setCarAllOnLineIcon(R.drawable.mycar_position_on);
		mShareTrackOption.setPersonAllOffLineIcon(R.drawable.user_location_unline);
		mShareTrackOption.setPersonAllOnLineIcon(R.drawable.user_location);
		mShareTrackOption.setMarkBackgroundIcon(R.drawable.mon_track_usr_info_bg);
		mShareTrackOption.setNeedcorrect(true);
		mShareTrackOption.setStartIcon(R.drawable.map_record_start);
		mShareTrackOption.setIsStartSetMapZoom(true);

		return mShareTrackOption;

	}

	/**
	 * Runs once the map has loaded and again after the room changes: asks for the own position,
	 * sets the share button from isShare and registers the three track callbacks.
	 */
	private void doShareFunction() {
		GoloLog.v(tag, "doShareFunction:");
		requestLocation();
		iniMessageShareUserData();
		getTrackCallBackListener();
	}
	private void iniMessageShareUserData() {

		// jumpType "0" enters as an active share; otherwise the logic reports whether the current
		// user already shares.
		if (mjumpType != null && mjumpType.equals("0")) {

			isShare = true;

		}else {

			isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
		}
		setShareBtn(isShare);
		GoloLog.v("iniMessageShareUserData", "iniMessageShareUserData:" + isShare);

	}

	/**
	 * The adapter is created once and reused; columns are one seventh of the screen width in both
	 * orientations.
	 */
	private void iniShareGroupUserIconGridView() {

		if (btnuserinfolist != null&&btnuserinfolist.size() > 0) {

			if (mShareHeadIconAdapter == null) {

				mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);

			}

			GoloLog.v(tag, "iniShareGroupUserIconGridView8888:"+btnuserinfolist.size());
			mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
			if (screenOrientation == 0) {

				gdsharedusericon.setColumnWidth(screenWidth / 7);

			}else {

				gdsharedusericon.setColumnWidth(screenWidth / 7);
			}
			gdsharedusericon.setAdapter(mShareHeadIconAdapter);
			mShareHeadIconAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 
	 * 功能:判断进入实时分享类型<br/>
	 * 参数:@param result<br/>
	 * 返回:void<br/>
	 */
	public void iniSetCurSelectedUser(String jumpUserId,List<TrackModeUserInfo> result) {

		// Chooses which bar index to track first. With a jump user in a single chat: index 0 for
		// jumpType "0", a one-entry list or the current user, 1 for jumpType "3", else 0. In a
		// group, jumpType "4" defers to setJumpFromSuspendSelectedUser; with the current user
		// present it is 1 for jumpType "0" or the current user and 2 otherwise; without the
		// current user, 1. Without a jump user setCurNormalSelectedUser decides.
		GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser666666:"+result.size()+":"+jumpUserId);
		if (jumpUserId != null) {

			curSelectedUserId = jumpUserId;
			GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser777777:"+result.size());
			if (mchattype==0) {
				if (mjumpType != null&&(mjumpType.equals("0") || result.size() == 1|| curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId()))) {

					startSelectedUserTrack(0);

				}else if (mjumpType != null&&mjumpType.equals("3")) {

					startSelectedUserTrack(1);
				}
				else {

					startSelectedUserTrack(0);
				}

			} else{
				GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser888888:"+result.size()+":"+mjumpType+":"+jumpUserId);
				if (mjumpType != null&&mjumpType.equals("4")) {

					setJumpFromSuspendSelectedUser(result);

				} else if (isMyHasExist) {
					// 群聊 自己存在，并且正在开启当前用户分享轨迹
					if (mjumpType != null&&mjumpType.equals("0")|| curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

						startSelectedUserTrack(1);

					}else {
						//直接点击其他人头像
						startSelectedUserTrack(2);
					}
					//群聊 自己不存在
				} else {
					startSelectedUserTrack(1);
				}

			}

		} else {

			setCurNormalSelectedUser(result);
		}
		
	}

	/**
	 * Selects bar index pos, copies its sn and user id into curSelectedSerialno and
	 * curSelectedUserId, hands userTotalinfolist to the logic and starts tracking that index. An
	 * sn that is null or "-1" starts nothing and falls back to the own location.
	 * mShareHeadIconAdapter must exist, so this runs after iniShareGroupUserIconGridView.
	 */
	private void startSelectedUserTrack(int pos) {

		curSelectedPos = pos;



		mShareHeadIconAdapter.setSeclection(pos);
		mShareHeadIconAdapter.notifyDataSetChanged();
		//设置当前的serialNo
		if (btnuserinfolist != null&&btnuserinfolist.size() > 0&&btnuserinfolist.size()>pos) {

			// When pos is past the end of the bar, the previous sn and user id stay in place.
			curSelectedSerialno = btnuserinfolist.get(pos).getSn();
			curSelectedUserId = btnuserinfolist.get(pos).getUserId();

			if (curSelectedUserId != null) {

				mShareTrackLogic.isMyHasShare(curSelectedUserId);
			}


		}
		GoloLog.v("getTrackCallBackListener", "startSelectedUserTrackffadfasdfadf:"+curSelectedSerialno);
		mShareTrackLogic.setShareTrackUserData(userTotalinfolist);


		if (curSelectedSerialno != null&&!curSelectedSerialno.equals("-1")) {

			GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
			mShareTrackLogic.startShareTrack(pos);

		}else {

			GoloLog.v("getTrackCallBackListener", "startSelectedUserTracktttttttt:"+curSelectedSerialno);
			GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
			setLocationEnable(true);
			requestLocation();
		}
	}

	/**
	 * Default index for jumpType "4", chosen from the bar size. With the current user present:
	 * size 3 gives 2, size 2 gives 1, other sizes 0. Without: size 2 gives 1, other sizes 0.
	 */
	private void setJumpFromSuspendSelectedUser(List<TrackModeUserInfo> result) {
		// 群聊
		if (isMyHasExist) {

			if (btnuserinfolist.size() == 3) {

				startSelectedUserTrack(2);

			}else if (btnuserinfolist.size() > 3) {

				startSelectedUserTrack(0);
				isClickedOtherHeadIcon = false;


			}else if (btnuserinfolist.size() == 2) {

				startSelectedUserTrack(1);

			}else {


				startSelectedUserTrack(0);
				isClickedOtherHeadIcon = false;
			}

		}else {

			//自己不存在
			if (btnuserinfolist.size() == 2) {

				startSelectedUserTrack(1);

			}else if (btnuserinfolist.size() > 2) {

				startSelectedUserTrack(0);
				isClickedOtherHeadIcon = false;

			}else {

				//群聊
				startSelectedUserTrack(0);
				isClickedOtherHeadIcon = false;
			}

		}

	}
	/**
	 * Default index when no jump user is given. jumpType "0" picks 0 in a single chat and 1 in a
	 * group. Otherwise a single chat picks 1 for jumpType "3" and 0 else, and a group picks by
	 * list size: with the current user 2 for three entries, 1 for two, 0 else; without, 1 for two
	 * entries and 0 else.
	 */
	private void setCurNormalSelectedUser(List<TrackModeUserInfo> result) {

		if (mjumpType != null&&mjumpType.equals("0")) {
			if (mchattype==0) {

				startSelectedUserTrack(0);
			} else {

				startSelectedUserTrack(1);
			}

		}else {
			if (mchattype == 0) {

				if (mjumpType != null&&mjumpType.equals("3")) {

					startSelectedUserTrack(1);
					isClickedOtherHeadIcon = false;

				}else{

					startSelectedUserTrack(0);
					isClickedOtherHeadIcon = false;
				}

			}else {
				//群聊
				if (isMyHasExist) {

					if (result.size() > 3) {

						startSelectedUserTrack(0);
						isClickedOtherHeadIcon = false;

					}else if(result.size() == 3){

						startSelectedUserTrack(2);

					}else if(result.size() == 2){

						startSelectedUserTrack(1);

					}else {

						startSelectedUserTrack(0);
						isClickedOtherHeadIcon = false;
					}

				}else {

					//自己不存在
					if (result.size() > 2) {

						startSelectedUserTrack(0);
						isClickedOtherHeadIcon = false;

					}else if(result.size() == 2){

						startSelectedUserTrack(1);

					}else {

						//群聊
						isClickedOtherHeadIcon = false;
						startSelectedUserTrack(0);

					}
				}
			}
		}
	}

	/**回调函数是重绘轨迹的回调函数，带总线程监听**/
	private void getTrackCallBackListener() {
		//得到自己的轨迹数据
		mShareTrackLogic.setMyPosListener(locResult,new ITrackCallBack() {

			// Own-track callbacks. For status 100003 with trip status 110005 the trip times are
			// shown and, when data came with it, the baseline becomes the latest reading, so the
			// shown distance starts again from zero.
			@Override
			public void getRealTimeGpsData(int statusCode, int tripStatus,
					String startTime, String endTime,TrackRealTimeGpsInfo result) {
				if (isFinishing()) {
					return;
				}

				switch (statusCode) {
				case 100003:
					switch (tripStatus) {
					case 110005:

						GoloLog.v("getRealTimeGpsData:" + startTime + ":"+ endTime);

						// Marks trip data as shown so location fixes stop recentring the map.
						isRealTimeTrackHasShow = true;
						curTripStartTime = startTime;
						/**
						 * //左上角的时间显示
						 */

						showTimeStatus(startTime,endTime);

						GoloLog.v(tag, "getShareRealTimeGpsData1212121212:" + mStartMileageNum
								+ ":" + mCurAddMileageNum);

						if (tripStatus == 110005) {
							GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum);
							if (result != null) {

								GoloLog.v(tag, "getShareRealTimeGpsData2323232323:" + mStartMileageNum + ":"
										+ mCurAddMileageNum);
								mStartMileageNum = mCurAddMileageNum;
							}

						}
					default:
						break;
					}
					break;
				default:
					break;
				}

			}
			// For status 100005 the share button appears when the selected user is the current
			// user and the logic has a trip id other than "0"; the latest mileage becomes the
			// baseline only when none is set yet, then the header is updated. Status 100006 only
			// closes the progress dialog.
			@Override
			public void getRealTimeGFData(int statusCode, int tripStatus,
					String startTime, String endTime,
					TrackStatusInfo result) {
				GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
				if (isFinishing()) {
					return;
				}
				switch (statusCode) {
				case 100005:

					GoloLog.v(tag, "getRealTimeGFData:" + startTime + ":"
							+ endTime + ":"
							+ mStartMileageNum);
					GoloProgressDialog.dismissProgressDialog(context);
					if(mShareTrackLogic != null&&mShareTrackLogic.getCurrentTripId() != null&&!mShareTrackLogic.getCurrentTripId().equals("0")){
						if(curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())){

							monsharetrackButton.setVisibility(View.VISIBLE);
						}

					}
					curTripStartTime = startTime;
					showTimeStatus(startTime,endTime);
					if (result != null&&result.getMonaddmileage() != null ) {

						mCurAddMileageNum = result.getMonaddmileage();
					}

					if(StringUtils.isEmpty(mStartMileageNum)&&!StringUtils.isEmpty(mCurAddMileageNum)){

						mStartMileageNum = mCurAddMileageNum;
					}
					showCarStatusInfo(result);
					break;
				case 100006:
					GoloProgressDialog.dismissProgressDialog(context);
					break;
				}

			}
			// For status 100001 the baseline comes from the history mileage unless it is empty or
			// "-1", in which case it is cleared and the next status update supplies it; the share
			// button is hidden while the logic has no trip id or "0". Status 100002 asks for the
			// own location again.
			@Override
			public void getHistoryTrack(int statusCode, String startTime,String endTime,
					TrackHistoryInfo result) {
				// Cleared on every history callback, so marker taps are ignored until group
				// positions are drawn again.
				isShowAllPoint = false;
				if (isFinishing()) {
					return;
				}
				switch (statusCode) {
				case 100001:

					GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
					if(result != null){

						if(!TextUtils.isEmpty(result.getMileagevalue())&&!result.getMileagevalue().equals("-1")){

							mStartMileageNum = result.getMileagevalue();
						}else {

							mStartMileageNum = "";
						}

					}

					curTripStartTime = startTime;
					isRealTimeTrackHasShow = true;
					GoloLog.v("doFunction0000:"+startTime+":"+endTime);

					if (!StringUtils.isEmpty(startTime)&&!StringUtils.isEmpty(endTime)) {

						GoloLog.v("doFunction1111:"+startTime+":"+endTime);

					}

					//左上角的时间显示
					showTimeStatus(startTime,endTime);

					if(mShareTrackLogic != null && (mShareTrackLogic.getCurrentTripId() == null || mShareTrackLogic.getCurrentTripId().equals("0"))){
						monsharetrackButton.setVisibility(View.INVISIBLE);
					}
					break;
				case 100002:

					GoloProgressDialog.dismissProgressDialog(context);

					requestLocation();
					break;
				default:
					break;
				}
			}
		});
		//得到所有用户的位置

		mShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {

			// All-member positions, ignored while isClickedOtherHeadIcon is true, which a tap on a
			// non-first avatar or a marker sets. Status 100013 replaces allUserGroupinfolist and
			// draws the markers; 100014 and 110001 show the no-sharing toast.
			@Override
			public void getAllUserPos(int statusCode,
					List<TrackModeUserInfo> result) {

				if (result != null) {

					GoloLog.v("doFunction8989666:"+result.size());
				}

				GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
				if(!isClickedOtherHeadIcon){

					switch (statusCode) {

					case 100013:


						if (allUserGroupinfolist != null&&allUserGroupinfolist.size() > 0) {

							allUserGroupinfolist.clear();
						}
						if (result != null&&result.size()> 0) {

							allUserGroupinfolist.addAll(result);
							isShowAllPoint = true;

							showMarkerPosi(allUserGroupinfolist);

							if (mMapManager != null) {

								List<LcLatlng> mpoints =new ArrayList<LcLatlng>();
								for(int i=0;i<allUserGroupinfolist.size();i++){


									if(allUserGroupinfolist.get(i)!=null&&allUserGroupinfolist.get(i).getUserPoint() != null){

										// Members without a position are left out of the zoom.
										mpoints.add(allUserGroupinfolist.get(i).getUserPoint());	


									}
								}

								// Only the first result after isFirstInAllGroupIcon is raised
								// zooms, so later updates leave the zoom to the user.
								if (isFirstInAllGroupIcon) {
									mMapManager.autoZoom(false,mpoints);
									isFirstInAllGroupIcon = false;
								}

							}

						}

						break;
					case 100014:
					case 110001:
						Toast.makeText(ShareTrackActivity.this, getString(
								R.string.car_monitor_track_mode_no_usr_share_track),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;

					}
				}

			}
		});
		mShareTrackLogic.setOtherPosListener(new IShareTrackCallBack.OtherTrackCallback() {
			// Callbacks for another member's track. Status 110014 clears the header and reports
			// the selected member offline: in a single chat it checks the online status by sn or
			// user id, in a group it only shows the toast.
			@Override
			public void getFrindShareTrackStatus(int statusCode) {

				switch (statusCode) {
				case 110014:

					GoloLog.v(tag, "dealWithOtherPosData888888888:");
					clearShareTitleStatus();

					// Both values come from userTotalinfolist at curSelectedPos, falling back to
					// an empty string.
					String userSn;
					if (userTotalinfolist != null&&userTotalinfolist.get(curSelectedPos) != null) {

						userSn = userTotalinfolist.get(curSelectedPos).getSn();

					}else {

						userSn = "";
					}
					String userId;
					if (userTotalinfolist != null&&userTotalinfolist.get(curSelectedPos) != null) {

						userId = userTotalinfolist.get(curSelectedPos).getUserId();

					}else {

						userId = "";
					}

					if (mchattype == 0) {

						if(StringUtils.isEmpty(userSn)){

							if (!StringUtils.isEmpty(userId)) {

								showOnlineStatusNotice(userId,userSn);

							}else {

								String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
								Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();
							}


						}else {

							showOnlineStatusNotice(userId,userSn);
						}

					}else {

						String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
						Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();
					}

					GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
					break;

				default:
					break;
				}
			}
			// For status 100007 the baseline comes from the history mileage unless it is null or
			// "0"; trip status 110008 is handled as an offline member like status 110014, and any
			// other trip status shows the trip times. Status 100008 reports the share failure.
			@Override
			public void getShareHistoryTrack(int statusCode,int tripStatus,
					String startTime, String endTime,
					TrackHistoryInfo result) {//历史轨迹回调
				GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
				switch (statusCode) {
				case 100007:

					GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);

					if(result != null){

						if(result.getMileagevalue() != null && !result.getMileagevalue().equals("0")){

							mStartMileageNum = result.getMileagevalue();

						}else {

							mStartMileageNum = "";
						}

					}

					if (tripStatus ==  110008) {

						clearShareTitleStatus();

						String userSn;
						if (userTotalinfolist != null&&userTotalinfolist.get(curSelectedPos) != null) {

							userSn = userTotalinfolist.get(curSelectedPos).getSn();

						}else {

							userSn = "";
						}
						String userId;
						if (userTotalinfolist != null&&userTotalinfolist.get(curSelectedPos) != null) {

							userId = userTotalinfolist.get(curSelectedPos).getUserId();

						}else {

							userId = "";
						}

						if (mchattype == 0) {

							if(StringUtils.isEmpty(userSn)){

								if (!StringUtils.isEmpty(userId)) {

									showOnlineStatusNotice(userId,userSn);

								}else {

									if (userTotalinfolist != null&&userTotalinfolist.get(curSelectedPos) != null) {
										String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
										Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();
									}

								}


							}else {

								showOnlineStatusNotice(userId,userSn);

							}

						}else {

							String messageHint = String.format(getResources().getString(R.string.share_track_friend_car_offline),userTotalinfolist.get(curSelectedPos).getUsername());
							Toast.makeText(ShareTrackActivity.this, messageHint, Toast.LENGTH_SHORT).show();
						}

						GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);

					}else {

						curTripStartTime = startTime;
						isRealTimeTrackHasShow = true;
						GoloLog.v("doFunction0000:"+startTime+":"+endTime);

						if (!StringUtils.isEmpty(startTime)&&!StringUtils.isEmpty(endTime)) {

							GoloLog.v("doFunction1111:"+startTime+":"+endTime);

						}

						//左上角的时间显示
						showTimeStatus(startTime,endTime);
					}

					break;

				case 100008:

					Toast.makeText(ShareTrackActivity.this, getResources().getString(R.string.track_share_fail), 1000).show();
					GoloProgressDialog.dismissProgressDialog(ShareTrackActivity.this);
					break;

				default:
					break;
				}
			}
			// For status 100009: trip status 110009 moves the latest reading into the baseline, or
			// sets it null when there is none; 110010 shows the trip times.
			@Override
			public void getShareRealTimeGpsData(int statusCode,int tripStatus,
					String startTime,String endTime, TrackRealTimeGpsInfo result){

				GoloProgressDialog.dismissProgressDialog(context);

				if (statusCode == 100009) {
					switch (tripStatus) {
					case 110009:

						GoloLog.v(tag,"getShareRealTimeGpsData45454545:" + mStartMileageNum
								+ ":" + mCurAddMileageNum);
						if (!StringUtils.isEmpty(mCurAddMileageNum)) {

							mStartMileageNum = mCurAddMileageNum;

						}else {

							mStartMileageNum = null;
						}

						break;
					case 110010:

						curTripStartTime = startTime;

						showTimeStatus(startTime,endTime);

						GoloLog.v(tag, "getShareRealTimeGpsData89898989:" + mStartMileageNum
								+ ":" + mCurAddMileageNum);


						default:
							break;
					}
				}
			}
			/**分享轨迹车辆实时数据**/
			@Override
			public void getShareRealTimeGFData(int statusCode,int tripStatus, String startTime,
					String endTime, TrackStatusInfo result) {

					// For status 100011: trip status 110009 clears the header, shows the
					// trip-finished toast once per selection and stops the track; 110010 updates
					// times, baseline and header as the own-track status does; 110012 clears the
					// header and shows the stopped-sharing toast.
					GoloProgressDialog.dismissProgressDialog(context);

					if (statusCode == 100011) {
						switch (tripStatus) {
						case 110009:
							clearShareTitleStatus();
							// isFirstShowOtherMileageChanged is raised by each selection and
							// lowered here.
							if (isFirstShowOtherMileageChanged) {

								Toast.makeText(ShareTrackActivity.this,
										getResources().getString(R.string.tirp_has_finish), 1000).show();

								isFirstShowOtherMileageChanged = false;
							}

							mShareTrackLogic.stopShareTrack();
							clearShareTitleStatus();

							break;
						case 110010:

							showTimeStatus(startTime,endTime);
							if (result != null&&result.getMonaddmileage() != null ) {

								mCurAddMileageNum = result.getMonaddmileage();
							}

							if(StringUtils.isEmpty(mStartMileageNum)&&!StringUtils.isEmpty(mCurAddMileageNum)){

								mStartMileageNum = mCurAddMileageNum;
							}

							showCarStatusInfo(result);
							break;
						case 110012:

							clearShareTitleStatus();
							Toast.makeText(ShareTrackActivity.this,
									getResources().getString(R.string.car_monitor_track_mode_stop_share_track), 1000).show();
						default:
							break;

						}
					}

			}

		});
	}

	/**
	 * Formats the start with DateUtil in the car's time zone, time in one field and date after the
	 * label, or placeholders when the start is empty or "0". The duration is shown only when both
	 * ends are set and not "0".
	 */
	private void showTimeStatus(String mstarttime,String mendtime) {
		//左上角的时间显示
		if (StringUtils.isEmpty(mstarttime)||mstarttime.equals("0")) {

			tvmonstarttime.setText("---");
			tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));

		}else{
			if (!StringUtils.isEmpty(mstarttime)&&!mstarttime.equals("0")) {
				tvmonstarttime.setText(DateUtil.getGMTTimeStamp(mstarttime, timeZone, true));
				tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short)+" "+DateUtil.getGMTTimeStamp(mstarttime, timeZone, false));
			}
		}
		//行程时长
		if (StringUtils.isEmpty(mstarttime)||StringUtils.isEmpty(mendtime)||mstarttime.equals("0")||mendtime.equals("0")) {

			tvmonaddtimehour.setText("---");
			tvmonaddtimemin.setText("---");

		} else {

			String intervalTime = DateUtil.getTimeStampInterval(mstarttime,mendtime);
			// The interval text is read as hours before "h" and minutes between "h" and its last
			// character. Example "5h12m": hours "5", minutes "12". Twenty-four hours or more
			// switch to days and hours: "27h15m" shows 1 day 3 hours.
			if (!StringUtils.isEmpty(intervalTime.substring(0, intervalTime.indexOf(("h"))))) {
				int mhour= Integer.valueOf(intervalTime.substring(0, intervalTime.indexOf(("h"))));
				if (mhour>=24) {
					tvmonaddtimehour.setText(mhour/24+"");
					tvmonaddtimemin.setText(mhour%24+"");
					tvmonaddtimehourunit.setText(R.string.day_unit);
					tvmonaddtimeminunit.setText(R.string.hour_unit);
				}else {

					// The unit labels are set back to "h" and "min" because an earlier long trip
					// may have left the day and hour units.
					tvmonaddtimehour.setText(intervalTime.substring(0, intervalTime.indexOf(("h"))));
					tvmonaddtimemin.setText(intervalTime.substring(intervalTime.indexOf(("h"))+1, intervalTime.length()-1));
					tvmonaddtimehourunit.setText("h");
					tvmonaddtimeminunit.setText("min");
				}}

			Log.v("xlc", "结束时间++"+DateUtil.formatTimestring(mstarttime));
		}
	}
	/**
	 * Writes mileage and speed into the header. Mileage is the absolute difference between the
	 * reported reading and the baseline; "0" shows when either is missing.
	 */
	private void showCarStatusInfo(TrackStatusInfo carNewGps){
		// Locale.CHINA fixes the decimal separator to a point, and "#.#" keeps at most one decimal
		// and drops a trailing zero, so 3.50 prints as 3.5 and 4.0 as 4.
		DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(Locale.CHINA);
		format.applyPattern("#.#");
		//累计里程
		if (carNewGps.getMonaddmileage() == null||carNewGps.getMonaddmileage().equals("null")||carNewGps.getMonaddmileage().equals("")) {

			tvmontotalmileage.setText("0");

		}else{
			//单位为公里时
			if(SP!=null&&SP.getUnitStandards()==0){
				// Example with unit standard 0: reading 1203.9, baseline 1200.4, shown 3.5.
				if(!StringUtils.isEmpty(mStartMileageNum)){

					tvmontotalmileage.setText(""+format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage())-Float.valueOf(mStartMileageNum))));
					Log.v("xlc", carNewGps.getMonaddmileage()+"累计里程:"+mStartMileageNum);
				}else{
					tvmontotalmileage.setText("0");
				}

			}else {

				if(!StringUtils.isEmpty(mStartMileageNum)){
					// Other unit standards multiply the difference by 0.6213712, miles per
					// kilometre: 3.5 becomes about 2.17 and prints as 2.2.
					tvmontotalmileage.setText(""+format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage())-Float.valueOf(mStartMileageNum))*0.6213712));

				}else{
					tvmontotalmileage.setText("0");
				}
			}

		}

		if (carNewGps.getMoncarspeed() == null||carNewGps.getMoncarspeed().equals("null")||carNewGps.getMoncarspeed().equals("")) {

			tvmoncarspeedvalue.setText("0");

		}else{
			// The speed is rounded to a whole number (dividing by 1 changes nothing) before
			// UnitUtils converts it; missing text shows "0".
			tvmoncarspeedvalue.setText(UnitUtils.speedVolumeConversion(""+(Math.round(Float.valueOf(carNewGps.getMoncarspeed())/1))));
		}
	}

	/**
	 * 功能:显示或隐藏弹出的头像列表<br/>
	 * 参数:isOpen是否展开
	 * 
	 * 返回:void<br/>
	 */
	private void clickShowPopHeadIcon(boolean isOpen) {
		// Opens or closes the overflow avatars. Portrait shows one grid of popuserinfolist.
		// Landscape picks by popup count n: up to five go into the vertical list, one fifth of the
		// screen width wide; a larger multiple of five goes into the grid, one fifth of the screen
		// width wide per five; other counts put the first whole fives in the grid and the rest in
		// the list. Each opening makes a new adapter.
		isPopHeadViewShow = isOpen;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (isOpen) {

				if (popuserinfolist.size() <= 5) {

					lvuserRemainList.setVisibility(View.VISIBLE);
					gdsharedpopusericon.setVisibility(View.GONE);
					android.view.ViewGroup.LayoutParams igpara = lvuserRemainList.getLayoutParams();


					igpara.height = ViewGroup.LayoutParams.MATCH_PARENT;
					igpara.width = screenWidth / 5;
					lvuserRemainList.setLayoutParams(igpara);
					mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
					mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
					mPopShareHeadIconAdapter.setShowType(true);
					lvuserRemainList.setAdapter(mPopShareHeadIconAdapter);


				}else if(popuserinfolist.size() % 5 == 0){

					lvuserRemainList.setVisibility(View.GONE);
					gdsharedpopusericon.setVisibility(View.VISIBLE);
					android.view.ViewGroup.LayoutParams igpara = gdsharedpopusericon.getLayoutParams();


					igpara.height = ViewGroup.LayoutParams.MATCH_PARENT;
					igpara.width = (popuserinfolist.size() / 5) * (screenWidth / 5);
					gdsharedpopusericon.setLayoutParams(igpara);
					mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
					mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
					mPopShareHeadIconAdapter.setShowType(true);
					gdsharedpopusericon.setColumnWidth(screenWidth / 7);
					gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);

				}else if( popuserinfolist.size() % 5 != 0 ){

					lvuserRemainList.setVisibility(View.VISIBLE);
					gdsharedpopusericon.setVisibility(View.VISIBLE);
					mPopUser = new ArrayList<TrackModeUserInfo>();
					popRemainUserinfolist = new ArrayList<TrackModeUserInfo>();
					// Example n = 7: listWholeSize is (7 / 5) * 5 = 5, so five users fill the grid
					// and two the list.
					int listWholeSize = (popuserinfolist.size()/5)*5;
					for(int i = 0;i< listWholeSize;i++){

						mPopUser.add(popuserinfolist.get(i));
					}

					GoloLog.v("clickShowPopHeadIcon", "clickShowPopHeadIcon:"+popuserinfolist.size()+":"+listWholeSize);
					for(int j = listWholeSize;j< popuserinfolist.size();j++){

						GoloLog.v("clickShowPopHeadIcon", "clickShowPopHeadIcon111:"+popuserinfolist.size()+":"+listWholeSize);
						popRemainUserinfolist.add(popuserinfolist.get(j));
					}

					android.view.ViewGroup.LayoutParams igpara = gdsharedpopusericon.getLayoutParams();
					igpara.height = ViewGroup.LayoutParams.MATCH_PARENT;
					int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
					// Example n = 7: the grid is (5 / 5) * screenHeight / 5 wide, minus the dp_30
					// dimension.
					igpara.width = ((mPopUser.size()/5) * screenHeight / 5 )-dp_30;
					gdsharedpopusericon.setLayoutParams(igpara);
					gdsharedpopusericon.setVisibility(View.VISIBLE);
					mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
					mPopShareHeadIconAdapter.setUserInfoList(mPopUser);
					mPopShareHeadIconAdapter.setShowType(true);
					gdsharedpopusericon.setColumnWidth(screenHeight / 7);
					gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);


					ViewGroup.LayoutParams lvpara = lvuserRemainList.getLayoutParams();
					int i1 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
					lvpara.height = ViewGroup.LayoutParams.MATCH_PARENT;
					lvpara.width = screenHeight / 5;
					lvuserRemainList.setLayoutParams(lvpara);
					mPopRemainShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
					mPopRemainShareHeadIconAdapter.setUserInfoList(popRemainUserinfolist);
					mPopRemainShareHeadIconAdapter.setShowType(true);
					lvuserRemainList.setAdapter(mPopRemainShareHeadIconAdapter);

				}


			} else {

				lvuserRemainList.setVisibility(View.GONE);
				gdsharedpopusericon.setVisibility(View.GONE);
			}


			/**剩余用户头像列表点击事件**/
			lvuserRemainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// List tap: the entry comes from popuserinfolist when it alone fills the list and
				// from popRemainUserinfolist after a split. The user moves to bar index 2, the bar
				// entry at index 4 (3 in landscape) goes back into the popup, and
				// startSelectedUserTrack(2) follows the moved user. This listener is set again on
				// each landscape call of clickShowPopHeadIcon.
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					isFirstShowOtherMileageChanged = true;

					// The same test as when the list was filled, so the position matches the
					// list's adapter as long as popuserinfolist has not changed since.
					boolean isSingleList = popuserinfolist.size() <= 5;
					TrackModeUserInfo  mTempInfo = (isSingleList ? popuserinfolist : popRemainUserinfolist).get(position);
					userTotalinfolist.remove(mTempInfo);
					userTotalinfolist.add(2,mTempInfo);

					if (screenOrientation == 0) {

						TrackModeUserInfo  mTempInfo1 = btnuserinfolist.get(4);
						btnuserinfolist.remove(4);
						btnuserinfolist.add(2,mTempInfo);

						popuserinfolist.remove(mTempInfo);
						popuserinfolist.add(0,mTempInfo1);
					}else {

						TrackModeUserInfo  mTempInfo1 = btnuserinfolist.get(3);
						btnuserinfolist.remove(3);
						btnuserinfolist.add(2,mTempInfo);

						popuserinfolist.remove(mTempInfo);
						// The displaced bar user goes back into the popup at index 0 when only the
						// list was shown, otherwise at index mPopUser.size() / 5 - 1, e.g. index 1
						// when the grid holds 10 users.
						popuserinfolist.add(isSingleList ? 0 : mPopUser.size() / 5-1,mTempInfo1);


					}

					GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);

					if (screenOrientation == 0) {

						btnuserinfolist.get(5).setOpen(false);
					}else {

						btnuserinfolist.get(4).setOpen(false);
					}

					startSelectedUserTrack(2);

					curSelectedUserId = mTempInfo.getUserId();

					if ( curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

						isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
					}
					isFirstShowOtherMileageChanged = true;

					mPopShareHeadIconAdapter.notifyDataSetChanged();
					gdsharedpopusericon.setVisibility(View.GONE);
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

						lvuserRemainList.setVisibility(View.GONE);

					}


				}
			});

			// 竖屏
		}else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (isOpen) {

				gdsharedpopusericon.setVisibility(View.VISIBLE);
				mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
				mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
				mPopShareHeadIconAdapter.setShowType(true);
				gdsharedpopusericon.setColumnWidth(screenWidth / 7);
				gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);

			} else {

				gdsharedpopusericon.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Draws markers for the given members through ShowMapMarker in "group" mode; a null or empty
	 * list draws nothing.
	 */
	private void showMarkerPosi(List<TrackModeUserInfo> result){

		if(result != null&&result.size()>0){

			mShowMapMarker.showMarkerPosi(result,"group",true);
		}
	}
	/**
	 * Clears the bar and popup together with userTotalinfolist, and only when the combined list
	 * has entries.
	 */
	private void clearShareUsrCacheData() {

		if (userTotalinfolist != null && userTotalinfolist.size() > 0) {

			userTotalinfolist.clear();
			btnuserinfolist.clear();
			popuserinfolist.clear();
		}
	}

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lca) {
		// Marker tap, handled only while isShowAllPoint is set: marker position p reads
		// allUserGroupinfolist entry p + 1, so p + 1 must be inside the list. A member already on
		// the bar is selected at its index; otherwise it replaces the last bar avatar. The track
		// then restarts at that index, and isClickedOtherHeadIcon stops further all-member
		// updates.
		boolean isInFirstLine = false;
		if (allUserGroupinfolist!= null&&allUserGroupinfolist.size()>0&&position+1< allUserGroupinfolist.size()) {

			GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
			String usrId = allUserGroupinfolist.get(position+1).getUserId();
			GoloLog.v(tag, "onMarkerClick0000:"+curSelectedPos+":"+position);
			if (isShowAllPoint&&position>=0) {
				GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
				// The bar is searched by user id; the button entry has none and never matches.
				for(int i=0;i<btnuserinfolist.size();i++){
					if(btnuserinfolist != null&&btnuserinfolist.get(i) != null ){
						String usrIdTemp = btnuserinfolist.get(i).getUserId();

						if (!StringUtils.isEmpty(usrId)&&!StringUtils.isEmpty(usrIdTemp)&&usrId.equals(usrIdTemp)) {

							curSelectedPos = i;
							isInFirstLine = true;
							break;
						}
					}
				}
				// A user who is not in the bar replaces the entry at bar slot 4 (3 in landscape)
				// and is selected there.
				if (!isInFirstLine) {

					int lastSlot = screenOrientation == 0 ? 4 : 3;
					btnuserinfolist.remove(lastSlot);
					btnuserinfolist.add(lastSlot,allUserGroupinfolist.get(position+1));
					curSelectedPos = lastSlot ;
				}
				curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
				curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
				GoloProgressDialog.showProgressDialog(ShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
				mShareHeadIconAdapter.setSeclection(curSelectedPos);
				mShareHeadIconAdapter.notifyDataSetChanged();
				if (curSelectedUserId!= null &&curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
					
					isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
					GoloLog.v(tag, "gdsharedusericon666666:"+isShare);
				}
				isFirstShowOtherMileageChanged = true;
				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();
				isClickedOtherHeadIcon = true;
				mShareTrackLogic.setShareTrackUserData(userTotalinfolist);
				mShareTrackLogic.startShareTrack(curSelectedPos);
				
			}
			
		}
		GoloLog.v(tag, "onMarkerClick0000:"+curSelectedPos+":"+position+"1");
	}

	/**
	 * Activity停止时调用
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {

		// Calls powerUnLock, pauses avatar image loading and stops tracking; isFromScreenOff with
		// isOnCreatStart false lets onResume restart the same selection.
		GoloLog.v(tag, "onResume1111111:"+isOnCreatStart+":"+isRunningForeground(this));

		isFromScreenOff = true;
		powerUnLock();



		if (mShareHeadIconAdapter != null) {

			mShareHeadIconAdapter.onFinalBitmapPause();
		}
		if (mPopShareHeadIconAdapter != null) {

			mPopShareHeadIconAdapter.onFinalBitmapPause();
		}
		if (mPopRemainShareHeadIconAdapter != null) {

			mPopRemainShareHeadIconAdapter.onFinalBitmapPause();
		}

		isOnCreatStart = false;
		if (!isKitKat) {

			if(mShareTrackLogic != null){

				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();
			}



		}else {



			GoloLog.v(tag, "onResume4444444:"+isOnCreatStart+":"+isRunningForeground(this));
			if(mShareTrackLogic != null ){
				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();

			}

		}
		super.onPause();
	}
	/**
	 * Compares the package of the top task's activity with this app's; only log output uses it
	 * here.
	 */
	private boolean isRunningForeground(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())){
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		// Calls powerLock, allows the offline-map prompt again and resumes avatar loading.
		// Tracking restarts with the kept userTotalinfolist and curSelectedPos only after a pause:
		// onCreate and onNewIntent set isOnCreatStart, which onPause clears, so the resume that
		// follows them does not start a second track.
		super.onResume();
		GoloLog.v(tag, "onResume22222222:"+isOnCreatStart+":"+isRunningForeground(this));
		powerLock();
		isOfflineHasShow = false;

		if (mShareHeadIconAdapter != null) {

			mShareHeadIconAdapter.onFinalBitmapResume();
		}
		if (mPopShareHeadIconAdapter != null) {

			mPopShareHeadIconAdapter.onFinalBitmapResume();
		}
		if (mPopRemainShareHeadIconAdapter != null) {

			mPopRemainShareHeadIconAdapter.onFinalBitmapResume();
		}

		// isFromScreenOff is cleared so one pause leads to one restart.
		if (isFromScreenOff&&!isOnCreatStart) {

			isFromScreenOff = false;

			if (mShareTrackLogic != null) {

				mShareTrackLogic.setShareTrackUserData(userTotalinfolist);
				mShareTrackLogic.startShareTrack(curSelectedPos);
			}
		}


	}
	/**
	 * 销毁监听
	 */
	@Override
	public void onDestroy() {
		// Tears down in order: marker drawing, avatar image loaders, offline map, listeners, user
		// lists, then the track. The lists are set to null afterwards.
		super.onDestroy();
		isOnCreatStart = false;
		SP = null;

		if (mShowMapMarker != null) {

			if (mShowMapMarker.isStopShowMarker()) {

				mShowMapMarker.stopShowMarkerPosi();
			}

			mShowMapMarker.destoryMarker();

		}

		if (mShareHeadIconAdapter  != null) {

			mShareHeadIconAdapter.onFinalBitmapDestory();
			mShareHeadIconAdapter = null;
		}
		if (mPopShareHeadIconAdapter  != null) {

			mPopShareHeadIconAdapter.onFinalBitmapDestory();
			mPopShareHeadIconAdapter = null;
		}
		if (mPopRemainShareHeadIconAdapter  != null) {

			mPopRemainShareHeadIconAdapter.onFinalBitmapDestory();
			mPopRemainShareHeadIconAdapter = null;
		}

		if (mShareTrackLogic !=null) {

			mShareTrackLogic.destoryOfflineMap();

		}
		// Removes the listeners registered in initView: MessageEventCodeManager, GoloCacheManager
		// and MessageListenerProvider, and the UnReadMsg listener added in onCreate.
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(
				updateListListener);
		Singlton.getInstance(UnReadMsg.class).removeListener(updateListListener);
		GoloCacheManager.removeEventListener(eventListener);
		MessageListenerProvider.removeLineTrackListener(this);

		// The talk button reference is dropped only when it had an animation attached.
		if (lanetrack_voice_btn.getAnimation() != null) {

			lanetrack_voice_btn.clearAnimation();
			lanetrack_voice_btn = null;
		}
		clearShareUsrCacheData();
		userTotalinfolist = null;
		btnuserinfolist = null;
		popuserinfolist = null;

		if (mShareTrackLogic !=null) {

			mShareTrackLogic.stopShareTrack();
			clearShareTitleStatus();
			mShareTrackLogic.destoryTrack();
			mShareTrackLogic = null;
		}
		// talkanimaition is set to null only when it was running.
		if(talkanimaition.isRunning()){

			talkanimaition.stop();
			talkanimaition = null;
		}
	}

	/**
	 * 返回点击事件
	 */
	@Override
	protected void leftClick() {
		// After the base class handles the back press, calls powerUnLock, pauses and drops the
		// avatar adapters, and destroys the offline map and the track; mShareTrackLogic is null
		// afterwards, which onPause and onResume check for.
		super.leftClick();
		powerUnLock();
		isFromScreenOff = true;

		if (mShareHeadIconAdapter  != null) {

			mShareHeadIconAdapter.onFinalBitmapPause();
			mShareHeadIconAdapter = null ;
		}
		if (mPopShareHeadIconAdapter  != null) {

			mPopShareHeadIconAdapter.onFinalBitmapPause();
			mPopShareHeadIconAdapter = null;
		}
		if (mPopRemainShareHeadIconAdapter  != null) {

			mPopRemainShareHeadIconAdapter.onFinalBitmapPause();
			mPopRemainShareHeadIconAdapter = null;
		}
		if (mShareTrackLogic !=null) {

			mShareTrackLogic.destoryOfflineMap();
			mShareTrackLogic.stopShareTrack();
			clearShareTitleStatus();
			mShareTrackLogic.destoryTrack();
			mShareTrackLogic = null;
		}
	}
	/**
	 * 右按钮点击事件
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 stops tracking, marks the activity as paused so onResume restarts the track on
		// return, and opens member selection.
		if (index == 0) {

			GoloProgressDialog.dismissProgressDialog(this);
			if (mShareTrackLogic != null) {

				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();

			}
			isFromScreenOff = true;
			isOnCreatStart = false;
			powerUnLock();
			selectMembers();
		}
	}
	/**
	 * 底部的按钮点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Same steps as rightClick with index 0.
		case com.renvenix.golo3.map.R.id.title_right_layout:

			GoloProgressDialog.dismissProgressDialog(this);
			if (mShareTrackLogic != null) {

				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();

			}
			isFromScreenOff = true;
			isOnCreatStart = false;
			powerUnLock();
			selectMembers();
			break;
		case R.id.pos://地图界面定位方式
			GoloLog.v(tag, "pos:");
			// With a selected sn the map moves to that member's car point when the logic has one;
			// otherwise it asks for the own location again.
			if (!StringUtils.isEmpty(curSelectedSerialno)) {

				if (mShareTrackLogic!=null) {

					curCarPoint = mShareTrackLogic.getCurCarPoint();
					if (curCarPoint!= null) {

						mMapManager.moveToPoint(true, curCarPoint);
					}
				}


			} else {

				setLocationEnable(true);
				requestLocation();
			}
			break;
		case R.id.big:
			GoloLog.v(tag, "big:");
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		case R.id.traffic_head:
			// The icon follows isTrafficEnable as read before setOnTrafficClicked runs.
			if (isTrafficEnable()) {

				traffic.setBackgroundResource(R.drawable.map_traffic_close);

			} else {

				traffic.setBackgroundResource(R.drawable.map_traffic_open);

			}

			setOnTrafficClicked();

			break;

		case R.id.share://分享按钮
			// Share button: works only while isOnNetwork is true and at most once per 2000 ms,
			// measured from the last accepted tap, because last_time is updated only after one. It
			// needs SP's serial number, flips isShare and the button at once, and sends status "1"
			// to start or "0" to stop sharing to mroomid.
			if (isOnNetwork) {
				current_time = System.currentTimeMillis();
				//在2秒之内快速点击无效
				if (current_time - last_time < 2000L)
					break;

				List<String> Users = new ArrayList<String>();

				MessageParameters.Type chattype;

				if (mchattype == 0) {

					chattype = MessageParameters.Type.single;

				} else {

					chattype = MessageParameters.Type.group;
				}

				Users.add(mroomid);
				/**用户数据*/
				UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
				if (userInfoManager != null) {

					nickname = userInfoManager.getNickname();
					if(StringUtils.isEmpty(nickname)){

						nickname = context.getString(R.string.share_me);
					}
				}else {

					nickname = context.getString(R.string.share_me);

				}
				if (!StringUtils.isEmpty(SP.getSerialNo())) {

					String sharestatus;
					String sendtext;
					if (isShare) {//停止分享实时轨迹

						sharestatus = "0";
						sendtext = nickname + context.getString(R.string.somebody_stop_shared_track);
						isShare = false;
						setShareBtn(isShare);
					}else {//分享实时轨迹

						sharestatus = "1";
						sendtext = nickname + context.getString(com.renvenix.golo3.business.R.string.somebody_shared_track);
						isShare = true;
						setShareBtn(isShare);
					}
					serialno = mShareTrackLogic.getSerialNo();
					GoloLog.v("iniMessageShareUserData", "iniMessageShareUserData33333:" + isShare + ":" + sharestatus+":"+serialno+":"+SP.getSerialNo());
					try {
						SendMessageTask sendMessageTask = new SendMessageTask();
						// The trip start text, in "yyyy-MM-dd HH:mm:ss" form, is turned into
						// seconds for the message.
						tripStartTime =  ""+DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss");
						// isTest sends the serial number from ShareTrackLogic; otherwise SP's is
						// sent.
						if(isTest){

							sendMessageTask.sendLanetrackMessage(Users, sendtext,serialno, mShareTrackLogic.getCurrentTripId(),tripStartTime, chattype,sharestatus, sendCallback);

						}else{

							sendMessageTask.sendLanetrackMessage(Users, sendtext, SP.getSerialNo(), mShareTrackLogic.getCurrentTripId(),tripStartTime, chattype,sharestatus, sendCallback);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {

					Toast.makeText(context, context.getResources().getString(R.string.share_track_get_serialsn_fail), 1000).show();
				}
				last_time = current_time;
			}
			break;
		case R.id.message://消息
			GoloActivityManager.create().finishActivity();
			break;

		default:
			break;
		}
	}
	protected void recordVoiceNeo(MotionEvent event) {
		// Hold-to-talk. ACTION_DOWN starts the recorder and a timer that counts seconds; ACTION_UP
		// or ACTION_CANCEL stops it and sends the file; ACTION_MOVE cancels on a swipe up. After a
		// cancel or the 60-second cut-off, isRecordCancel makes the release skip the send.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			startY = (int) event.getY();
			setAnimationState(true);

			try {
				// Vibrates for 300 ms only when no recording is running yet.
				if (!isRecording) {
					WorkTask.Vibrate(this, 300);
				}

				mRecorder.startRecording(context);
				isRecording = true;
				startTimeNeo = System.currentTimeMillis();
				second = 0;
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						second++;
						// From the sixtieth tick on, each tick posts RECORD_TIME until the handler
						// cancels the timer.
						if (second >= 60) {
							mHandler.sendEmptyMessage(RECORD_TIME);
						}
					}
				};
				timer = new Timer();
				// The first tick comes after one second and then every second, so second counts
				// whole seconds held: a 4.7 s press gives 4.
				timer.schedule(timerTask, 1000, 1000);
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (!isRecordCancel) {
				setAnimationState(false);
				isRecording = false;

				try {

					File file = mRecorder.stopRecording();
					endTimeNeo = System.currentTimeMillis();

					timer.cancel();
					// 时间小于1.5s
					if (endTimeNeo - startTimeNeo < 1500) {
						Toast.makeText(context,
								context.getResources().getString(R.string.recordvoice_time_lower1),
								1000).show();
						if (file.exists())
							file.delete();

					} else {

						//根据参数生成语音文件，发送给服务器				
						MessageParameters.Type chattype;

						if (mchattype == 0) {

							chattype = MessageParameters.Type.single;

						} else {

							chattype = MessageParameters.Type.group;
						}
						List<String> userids = new ArrayList<String>();
						userids.add(mroomid);
						SendMessageTask sendMessageTask = new SendMessageTask();
						// The duration sent is the tick count, so it can be up to one second below
						// the press time.
						sendMessageTask.sendVoiceMessage(userids,
								file.getPath(), forwardCallback, chattype, String.valueOf(second));
					}
					showRing();
					// 发送完录音开始等待
					MessageDeal.getInstance().startWaitVoice();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Cleared after every release so the next press starts fresh, whether or not this
			// gesture was cancelled.
			isRecordCancel = false;



			break;
		case MotionEvent.ACTION_MOVE:
			// Cancel fires when startY - y > 300, i.e. the finger has moved more than 300 pixels
			// above where it went down. With startY 40 the cancel point is y < -260.
			y = (int) event.getY();

			//手指上滑超过300像素则取消录音
			if (isRecording && (startY - y) > 300) {
				isRecordCancel = true;
				setAnimationState(false);
				isRecording = false;
				timer.cancel();
				File file = mRecorder.stopRecording();
				if (file.exists())
					file.delete();
			}

			break;
		default:
			break;
		}
	}
	/**
	 * Plays the end sound on the application context; the player releases itself when playback
	 * completes.
	 */
	private void showRing() {
		MediaPlayer mMediaPlayer = null;
		mMediaPlayer = MediaPlayer.create(GoloApplication.context, R.raw.voice_end);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results continue; the dismiss calls for the progress dialog shown here
		// are in updateMemberFinish, createInviteGroupFinish and the updateGroupList handling.
		if (resultCode == RESULT_OK) {

			GoloLog.v("iniMessageShareUserData", "onActivityResult44444:" + isShare);
			GoloProgressDialog.showProgressDialog(context,context.getString(com.renvenix.golo3.map.R.string.string_loading));
			if (requestCode == INVITE_REQUEST) {

				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				inviteMembers(memberIDS);

			}else if (requestCode == CREATE_REQUEST) {

				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				createGroup(memberIDS, memberNames);
			}
		}
	}
	protected void selectMembers() {
		// Single chat: passes the partner as "group", adds "vmt" when the lowest bit of the
		// contact's roles is set, and starts only when the contact is found in the contact table.
		// Group: passes the group id for invitations.
		Intent intent = new Intent(this,SelectContactActivity.class);
		if (mchattype == 0) {

			intent.putExtra("group", mroomid);
			ContactEntity entity = DaoMaster.getInstance().getSession().getContactDao().queryContact(mroomid);

			if (entity != null) {

				if ((Integer.parseInt((entity.getRoles())) & 0x01) == 0x01) {

					intent.putExtra("vmt", "vmt");
				}

				startActivityForResult(intent, CREATE_REQUEST);
			}

		}else {

			intent.putExtra("group_id", mroomid);
			startActivityForResult(intent, INVITE_REQUEST);

		}
	}
	protected void inviteMembers(final String ids) {

		// Runs the invitation on its own thread, so the chat interface call and getShareInfo's
		// database reads stay off the UI thread; memberNames is read there too.
		new Thread("inviteMembers") {
			@Override
			public void run() {

				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.inviteMemberBySharetrack(mroomid, ids, memberNames,
						ContactEvent.Code.inviteMember, true,getShareInfo());

			}
		}.start();
	}
	/**
	 * Closes the progress dialog and reports a failure with a toast.
	 */
	protected void updateMemberFinish(ContactEvent.Result result) {

		switch (result) {
		case successfully:

			GoloProgressDialog.dismissProgressDialog(context);
			break;
		case failed:

			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context,
					context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();

			break;

		default:

			break;
		}
	}
	protected void createInviteGroupFinish(ContactEvent.Result result, String group_id) {

		switch (result) {
		case successfully:


			// On success the activity turns into a group share: the current user's share record
			// for the old room is read, and when its status is "1" it is saved for the new group
			// id so the share carries over. The room id then switches, the logic is reset and
			// doShareFunction runs again.
			LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance()
					.selectSharetrackWithRoomID(mroomid,Singlton.getInstance(UserInfoManager.class).getUserId());
			mchattype = 1;
			if(lti!=null&&"1".equals(lti.getShareStatus())){
				MessageParameters.Type chattype;
				if ("0".equals(mchattype)) {
					chattype = MessageParameters.Type.single;
				} else {
					chattype = MessageParameters.Type.group;
				}
				//保存被分享的轨迹单例
				SharePreferenceMsgUtils.getInstance().saveLaneTrackUserByLaneTrackInfo(lti, group_id,Singlton.getInstance(UserInfoManager.class).getUserId());
				//保存被分享的轨迹 状态
				SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(group_id,
						Singlton.getInstance(UserInfoManager.class).getUserId(), "1", System.currentTimeMillis(), chattype);
				//保存被分享轨迹的 Json数组
				SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(group_id,
						"1", chattype,System.currentTimeMillis());

			}
			mroomid = group_id;
			if (mShareTrackLogic != null) {

				mShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();
			}
			// resetShareParam runs after mroomid changes so the logic follows the new group.
			mShareTrackLogic.resetShareParam(mroomid,mTrackOption,mchattype);
			serialno = mShareTrackLogic.getSerialNo();
			doShareFunction();
			GoloProgressDialog.dismissProgressDialog(context);
			ChatMessage message1 = new ChatMessage();
			message1.setRoomId(group_id);
			message1.setRoomType(MessageParameters.Type.group.name());
			message1.setTime(System.currentTimeMillis());

			// Fired after mroomid is set, so updateListListener's room check compares against the
			// new group.
			Singlton.getInstance(UnReadMsg.class).fireEvent(147, new Object[] { message1 });
			Log.e("TrackModeActivity", "successfully");


			break;
		case failed:

			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context,
					context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();

			break;

		default:
			break;
		}
	}
	/**
	 * Builds the share details handed to group creation and invitation: one JSON object per member
	 * with a stored share record for this room, holding member, sharestatus, id, starttime and sn.
	 * Members come from the group's user_ids when mchattype is 1, otherwise from the current user
	 * and mroomid. Members without a record are skipped; a JSONException returns null.
	 */
	private JSONArray getShareInfo() {

		GroupEntity new_group_entity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(mroomid);
		String user_ids = "";
		if (mchattype==1) {
			user_ids = new_group_entity.getUser_ids();
		} else {

			user_ids = Singlton.getInstance(UserInfoManager.class).getUserId()
					+ ","+mroomid; 		// 用户集合

		}
		String[] userid_list = user_ids.split(",");
		JSONArray shareinfo = new JSONArray();

		for (int i = 0; i < userid_list.length; i++) {

			LogUtilMsg.e("user_list" + i, userid_list[i]);
			LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance()
					.selectSharetrackWithRoomID(mroomid, userid_list[i]);
			if (lti != null) {

				try {
					JSONObject shareinfo_obj=new JSONObject();
					shareinfo_obj.put("member", userid_list[i]);
					shareinfo_obj.put("sharestatus", lti.getShareStatus());
					shareinfo_obj.put("id", lti.getTrackId());
					shareinfo_obj.put("starttime", lti.getStarttime());
					shareinfo_obj.put("sn", lti.getSn());
					shareinfo.put(shareinfo_obj);

				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}

			}
		}
		return shareinfo;
	}
	protected void createGroup(final String ids, final String names) {
		// Creates the group on its own thread with the selected ids and names and the
		// createInviteGroup code; the eventListener case for that code passes results to
		// createInviteGroupFinish.
		new Thread("createGroup") {
			@Override
			public void run() {

				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createTrackInviteGroup(null, null, ids, names, ContactEvent.Code.createInviteGroup, getShareInfo());

			}
		}.start();
	}
	/**
	 * 语音播放状态变化时切换对讲动画
	 */
	@Override
	public void onAnimationChange(final boolean flag) {
		// Switches to the UI thread, drives the talk animation and sets isSpeaking, which blocks
		// recording until it is false again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAnimationState(flag);
				isSpeaking = flag;
			}
		});
	}
	/**
	 * Built with Looper.myLooper() while the activity is constructed, so events are handled on the
	 * main thread.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				/**==============================================
				 *   * 群组信息更新
				 *   *==============================================
				 */
				case updateGroupList:
					String id = (String) ((ContactEvent) event).getData();
					// In a single chat the id is a group; when its leader is mroomid and the
					// current user is listed as its new member, the activity switches to that
					// group and restarts sharing. The progress dialog closes either way.
					if (mchattype==0) {
						//id 为要被加入的讨论组的组号
						GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
						if(nge!=null&&nge.getLeader().equals(mroomid)){
							NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao().queryNewMember(id, Singlton.getInstance(UserInfoManager.class).getUserId());

							if (nme!=null) {

								mchattype = 1;
								mroomid = id;

								if (mShareTrackLogic != null) {

									mShareTrackLogic.stopShareTrack();
									clearShareTitleStatus();
								}
								mShareTrackLogic.resetShareParam(mroomid,mTrackOption,mchattype);
								serialno = mShareTrackLogic.getSerialNo();
								doShareFunction();
							}
						}

						GoloProgressDialog.dismissProgressDialog(context);

						break;	
					}
					else if (id.equals(mroomid)) {

						// In a group only updates for this room count: the result is reported and
						// the share reloads for the same room.
						updateMemberFinish(((ContactEvent) event).getResult());
						if (mShareTrackLogic != null) {

							mShareTrackLogic.stopShareTrack();
							clearShareTitleStatus();
						}
						mShareTrackLogic.resetShareParam(mroomid,mTrackOption,mchattype);
						serialno = mShareTrackLogic.getSerialNo();
						doShareFunction();
						break;
					}

					break;
					/**==============================================
					 *   *  创建讨论组回调
					 *   *==============================================
					 */
				case createInviteGroup:

					String group_id = (String) ((ContactEvent) event).getData();
					createInviteGroupFinish(((ContactEvent) event).getResult(), group_id);
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Handles event 147 from UnReadMsg by rebuilding the avatars for messages of this room, and
	 * network codes 2449 and 2450 from any sender.
	 */
	private PropertyListener updateListListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... params) {
			if (sender instanceof UnReadMsg) {
				switch (eventID) {
				case 147:
					ChatMessage mchat = (ChatMessage)params[0];
					GoloLog.v(tag, "iniShareGroupUserData123323232:"+mroomid+":"+mchat.getRoomId());
					if (mroomid.equals(mchat.getRoomId())) {

						reQueryHeadIcon();

					}
					break;
				}

			}
			/**
			 * 网络连接状态变化
			 */
			switch (eventID) {
			case 2449:
				isOnNetwork = true;
				break;
			case 2450:
				isOnNetwork =false;
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Rebuilds the avatars after membership may have changed, keeping members already on the bar,
	 * then restores the selection through setCurSelectedUser and closes the popup when nothing is
	 * left for it. isShare is refreshed when the current user is selected.
	 */
	private void reQueryHeadIcon() {

		if (userTotalinfoTemplist != null && userTotalinfoTemplist.size() > 0) {
			userTotalinfoTemplist.clear();
		}
		if (mchattype == 0) {

			if (mShareTrackLogic != null && mShareTrackLogic.iniShowSingleUserHead() != null
					&& mShareTrackLogic.iniShowSingleUserHead().size() > 0) {

				List<TrackModeUserInfo> mSingleHeadList = mShareTrackLogic.iniShowSingleUserHead();
				userTotalinfoTemplist.addAll(mSingleHeadList);

			}			
		}else{

			if (mShareTrackLogic != null && mShareTrackLogic.getGroupShareTrackUserHead() != null
					&& mShareTrackLogic.getGroupShareTrackUserHead().size() > 0) {

				List<TrackModeUserInfo> mGroupHeadList = mShareTrackLogic.getGroupShareTrackUserHead();
				userTotalinfoTemplist.addAll(mGroupHeadList);

			}

		}

		if (userTotalinfoTemplist != null && userTotalinfoTemplist.size() > 0) {

			if(mShareTrackLogic != null){
				mShareTrackLogic.setMyPositionPoint(locResult);
			}

			if (screenOrientation == 0) {
				judgeShareGroupUserData(userTotalinfoTemplist);
			}else {

				judgeLandScreenShareGroupUserData(userTotalinfoTemplist);

			}

			iniShareGroupUserIconGridView();
			setCurSelectedUser(isSelectedCurUserExist,btnuserinfolist);
			if (isPopHeadViewShow) {

				if (userTotalinfolist == null|| userTotalinfolist.size() <= 6||popuserinfolist.size() == 0) {

					if ( popuserinfolist != null&& popuserinfolist.size() > 0) {

						popuserinfolist.clear();
					}

					clickShowPopHeadIcon(false);

				}

			}

			if(curSelectedUserId != null &&curSelectedUserId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())){

				isShare = mShareTrackLogic.isMyHasShare(Singlton.getInstance(UserInfoManager.class).getUserId());
			}
		}
	}
	/**
	 * 功能:处理头像
	 */
	private boolean judgeShareGroupUserData(List<TrackModeUserInfo> infolist) {
		// Portrait rebuild that keeps bar entries: for each new member found on the current bar,
		// the old bar entry moves to the new bar in infolist order, and the rest go to the
		// remainder. The selected user's new index is recorded when still present, and a changed
		// sn of that user is flagged. The bar is then refilled to five from the remainder, the
		// button entry goes at index 5 when members remain, and the lists are rebuilt as bar plus
		// popup.
		isSelectedCurUserExist = false;
		isCurUserHasSnChange = false;
		isMyHasExist = false;
		List<TrackModeUserInfo>  infolistTemp = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo>  remainlistTemp = new ArrayList<TrackModeUserInfo>();
		GoloLog.v(tag, "iniShareGroupUserData123323232:"+infolist.size());
		for(int i =0 ;i< infolist.size(); i++){
			boolean isHasRemainUsr = false;
			for(int j=0;j< btnuserinfolist.size();j++){
				GoloLog.v(tag, "iniShareGroupUserData7879999999:"+infolist.get(i).getUserIconPath()+":"+btnuserinfolist.get(j).getUserId());

				// The button entry has a null user id, so it never matches and is left out; a
				// fresh one is added below.
				if(!infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())){

					isHasRemainUsr =  true;

				}else {
					isHasRemainUsr = false;
					GoloLog.v(tag, "iniShareGroupUserData21212221111:"+curSelectedUserId+":"+btnuserinfolist.get(j).getUserId());
					infolistTemp.add(btnuserinfolist.get(j));
					// Removing the match keeps one old entry from serving two members and shortens
					// the search for later ones.
					btnuserinfolist.remove(btnuserinfolist.get(j));
					if (curSelectedUserId.equals(infolist.get(i).getUserId())) {

						isSelectedCurUserExist = true;
						curSelectedPos = infolistTemp.size()-1;

					}
					break;
				}
			}


			if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

				isMyHasExist = true;
			}

			// The flag needs a non-null new sn that differs from curSelectedSerialno.
			if (curSelectedUserId.equals(infolist.get(i).getUserId())&&infolist.get(i) != null&&infolist.get(i).getSn() != null&&!curSelectedSerialno.equals(infolist.get(i).getSn())) {

				GoloLog.v(tag, "iniShareGroupUserData7676667766:"+infolist.get(i).getUserId()+":"+infolist.get(i).getUserId());
				isCurUserHasSnChange = true;

			}

			if (isHasRemainUsr) {

				remainlistTemp.add(infolist.get(i));
			}

		}

		/**
		 * 显示头像列表
		 */
		clearShareUsrCacheData();


		if(mShareTrackLogic != null&&infolist != null&&infolist.size()>0){

			btnuserinfolist.addAll(infolistTemp);

			GoloLog.v(tag, "iniShareGroupUserData565656:"+remainlistTemp.size());
			if (remainlistTemp.size() > 0) {

				if (btnuserinfolist.size() < 5) {

					// Example: three kept entries give j from 3 to 4, so two members move in from
					// the remainder and the bar holds five.
					for(int j=btnuserinfolist.size() ;j< 5;j++){

						if (remainlistTemp.size() > 0) {

							btnuserinfolist.add(remainlistTemp.get(0));
							remainlistTemp.remove(remainlistTemp.get(0));
						}
					}

				}
			}


			if (remainlistTemp.size() > 0) {

				TrackModeUserInfo  mTrackModeBtnInfo = new TrackModeUserInfo();
				mTrackModeBtnInfo.setChatType(1);
				mTrackModeBtnInfo.setTrackType(3);
				mTrackModeBtnInfo.setUserIconPath("isButton");
				mTrackModeBtnInfo.setUserId(null);
				mTrackModeBtnInfo.setOpen(false);
				btnuserinfolist.add(5,mTrackModeBtnInfo);
				popuserinfolist.addAll(remainlistTemp);
			}

			userTotalinfolist.addAll(btnuserinfolist);

			if(popuserinfolist != null){


				userTotalinfolist.addAll(popuserinfolist);
			}
			GoloLog.v(tag, "iniShareGroupUserDataffffyyyyy:"+btnuserinfolist.size()+":"+userTotalinfolist.size());
		}
		return  isSelectedCurUserExist;
	}

	/**
	 * 功能:处理头像
	 */
	private boolean judgeLandScreenShareGroupUserData(List<TrackModeUserInfo> infolist) {
		// Landscape twin of judgeShareGroupUserData, with four bar avatars and the button at index
		// 4.
		isSelectedCurUserExist = false;
		isCurUserHasSnChange = false;
		isMyHasExist = false;
		List<TrackModeUserInfo>  infolistTemp = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo>  remainlistTemp = new ArrayList<TrackModeUserInfo>();
		GoloLog.v(tag, "iniShareGroupUserData123323232:"+infolist.size());
		for(int i =0 ;i< infolist.size(); i++){
			boolean isHasRemainUsr = false;
			for(int j=0;j< btnuserinfolist.size();j++){
				GoloLog.v(tag, "iniShareGroupUserData7879999999:"+infolist.get(i).getUserIconPath()+":"+btnuserinfolist.get(j).getUserId());

				if(!infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())){

					isHasRemainUsr =  true;

				}else {
					isHasRemainUsr = false;
					GoloLog.v(tag, "iniShareGroupUserData21212221111:"+curSelectedUserId+":"+btnuserinfolist.get(j).getUserId());
					infolistTemp.add(btnuserinfolist.get(j));
					btnuserinfolist.remove(btnuserinfolist.get(j));
					if (curSelectedUserId.equals(infolist.get(i).getUserId())) {

						isSelectedCurUserExist = true;
						curSelectedPos = infolistTemp.size()-1;

					}
					break;
				}
			}


			if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

				isMyHasExist = true;
			}

			// TextUtils.equals treats two nulls as equal, so here a member whose sn changes from
			// set to null is also flagged.
			if (curSelectedUserId.equals(infolist.get(i).getUserId())&&!TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())) {

				GoloLog.v(tag, "iniShareGroupUserData7676667766:"+infolist.get(i).getUserId()+":"+infolist.get(i).getUserId());
				isCurUserHasSnChange = true;

			}

			if (isHasRemainUsr) {

				remainlistTemp.add(infolist.get(i));
			}

		}

		/**
		 * 显示头像列表
		 */
		clearShareUsrCacheData();


		if(mShareTrackLogic != null&&infolist != null&&infolist.size()>0){

			btnuserinfolist.addAll(infolistTemp);

			GoloLog.v(tag, "iniShareGroupUserData565656:"+remainlistTemp.size());
			if (remainlistTemp.size() > 0) {

				if (btnuserinfolist.size() < 4) {

					for(int j=0 ;j< 4-btnuserinfolist.size();j++){

						if (remainlistTemp.size() > 0) {

							btnuserinfolist.add(remainlistTemp.get(0));
							remainlistTemp.remove(remainlistTemp.get(0));
						}
					}

				}
			}


			if (remainlistTemp.size() > 0) {

				TrackModeUserInfo  mTrackModeBtnInfo = new TrackModeUserInfo();
				mTrackModeBtnInfo.setChatType(1);
				mTrackModeBtnInfo.setTrackType(3);
				mTrackModeBtnInfo.setUserIconPath("isButton");
				mTrackModeBtnInfo.setUserId(null);
				mTrackModeBtnInfo.setOpen(false);
				btnuserinfolist.add(4,mTrackModeBtnInfo);
				popuserinfolist.addAll(remainlistTemp);
			}

			userTotalinfolist.addAll(btnuserinfolist);

			if(popuserinfolist != null){


				userTotalinfolist.addAll(popuserinfolist);
			}
			GoloLog.v(tag, "iniShareGroupUserDataffffyyyyy:"+btnuserinfolist.size()+":"+userTotalinfolist.size());
		}
		return  isSelectedCurUserExist;
	}

	public void setCurSelectedUser(boolean isSelectedUserExist,
			List<TrackModeUserInfo> result) {


		// Restores the selection after a rebuild. When the selected member is still on the bar it
		// is highlighted at its new index and its id and sn are read again, and tracking restarts
		// only when the sn changed. Otherwise the grid is refreshed, tracking stops and
		// setCurNormalSelectedUser picks a default. powerLock is called in both cases.
		if (isSelectedUserExist) {

			GoloLog.v("getTrackCallBackListener", "setCurSelectedUser0000:"+result.size()+":"+isCurUserHasSnChange);

			mShareHeadIconAdapter.setSeclection(curSelectedPos);
			//设置当前的serialNo
			if (btnuserinfolist != null&&btnuserinfolist.size() > 0&&curSelectedPos < btnuserinfolist.size()) {

				curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
				curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
				if (isCurUserHasSnChange) {

					mShareTrackLogic.stopShareTrack();
					clearShareTitleStatus();
					mShareTrackLogic.setShareTrackUserData(userTotalinfolist);
					mShareTrackLogic.startShareTrack(curSelectedPos);
				}
			}

		}else {

			GoloLog.v("getTrackCallBackListener", "setCurSelectedUser1111:"+result.size());
			iniShareGroupUserIconGridView();
			mShareTrackLogic.stopShareTrack();
			clearShareTitleStatus();
			if (btnuserinfolist!= null&&btnuserinfolist.size()> 0) {

				iniSetCurSelectedUser(null,btnuserinfolist);
			}

		}
		powerLock();
	}

	/**
	 * Callback for the user-id status query in showOnlineStatusNotice; it receives the online flag
	 * and the result list of ShareTrackLogic's status callback.
	 */
	public interface onUserIdResultCallBack{

		void onlineResult(boolean isOnline,List<LBSOnroadUserInfo> result);
		
	}
}
