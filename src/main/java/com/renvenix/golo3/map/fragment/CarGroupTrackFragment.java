/*
 * Shows a car group's shared tracks on a map and lets a user pick which sharing member to follow,
 * with trip time, mileage and speed in the title area. When the fragment becomes visible,
 * startTrackAndRefreshHeadIcon asks CarGroupShareTrackLogic for the sharing members, the activity
 * state and the positions. The callbacks set in getTrackCallBackListener rebuild three shared
 * lists through iniShareGroupUserData: btnuserinfolist is the avatar row, popuserinfolist is the
 * overflow, and userTotalinfolist is the row followed by the overflow. An index into
 * userTotalinfolist is what startShareTrack receives. Hiding, pausing or destroying the fragment
 * stops the requests, and a hold-to-talk button records voice messages for the group.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.ITrackCallBack;
import com.renvenix.golo3.business.map.logic.ShareTrackOption;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity;
import com.renvenix.golo3.map.activity.CarGroupPostionActivity;
import com.renvenix.golo3.map.adapter.ShareHeadIconAdapter;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.GroupChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车群组轨迹模式类
 */
public class CarGroupTrackFragment extends GoloMapBaseFragment implements
		View.OnClickListener, lineTrackListener, GoloMarkerClickListener {

    /** 打印日志使用
     * isShowLog动态打印日志开关
     *  isTest 静态打印日志开关*/
    private static Boolean isShowLog=false;
    /**
     * Static log switch copied from ApplicationConfig once, when the class is loaded.
     */
    private static Boolean isTest= ApplicationConfig.isTest;
	
	/**
	 * Assigned in onCreate. initView reads it for the button padding, so initView must run after
	 * onCreate, which the fragment lifecycle guarantees because views are built in onCreateView.
	 */
	protected Resources resources;
	/**
	 * LOG TAG
	 */
	private static String tag = "CarGroupTrackFragment";

	/**
	 * Host activity saved in onAttach. It serves as the context for toasts, adapters,
	 * CarGroupShareTrackLogic and SharePreferenceUtils, so none of those can be built before
	 * attach.
	 */
	private Context context;
	private ImageButton position, big, small, enjoy,lanetrack_voice_btn;
	private GridView gdsharedusericon, gdsharedpopusericon;
	private LinearLayout lymapbtnlayout,monsharetrackButton,lytraffic;
	private TextView tvsharetext,traffic,carplant;
	/**
	 * roles comes from the "Roles" argument and picks the settings screen in onRightBtnClick.
	 * memberIDS and memberNames are filled from the contact picker result in onActivityResult.
	 */
	private String roles,memberIDS,memberNames;
	private TextView tvmoncarspeedvalue,tvmonaddtimeminunit;
	private TextView tvcarspeedunit, tvcartotalmileageunit;//当前车速单位 累计里程单位
	private ImageView tvshareBg,userHead,carIcon;
	private TextView tvmonstarttime, tvmonstartdate, tvmonaddtimehour,tvmonaddtimehourunit,username;
	private TextView tvmonaddtimemin, tvmontotalmileage,text_trip;
	private ImageView im_scan;
	private RelativeLayout scanView;
	private RotateAnimation animation;

	/** * 上一次经过的时间点 */
	private long current_time = 0;
	private long last_time = 0;

	/**
	 * 群组ID
	 */
	public static String carGroupId;
	/**
	 * 轨迹模式里程数
	 * */
	private String mStartMileageNum = null,mCurAddMileageNum = null;
	/**与车机的时区差*/
	private String timeZone;

	/**
	 * Serial number of the member currently being followed. iniShareGroupUserData compares it with
	 * each fresh sn to detect a change, and the locate button treats an empty value or "-1" as
	 * having no car to centre on.
	 */
	private String curSelectedSerialno;
	/**
	 * Subject of the running group activity, taken from the activity callback when its status is
	 * "1". It is returned by getShowActivityName and sent as "event_name" to the activity track
	 * screen.
	 */
	private String mActivityName;
	/**
	 * 设置返回的当前分拥结果页
	 * */
	private int currentPagIndex = -1;

	/**
	 * 车序列号
	 */
	private String serialno;
	/**
	 * 当前接口
	 */
	private int currentInterface = 0;
	/**
	 * 标题当前时间
	 */
	private String curTripStartTime = "";
	/**
	 * 记录界面是否正在显示
	 */
	private boolean isFragmentVisiable = false;

	/**
	 * 屏幕适配
	 */
	private int screenWidth, screenHeight;
	/**
	 * Mirrors the last call to showAnimation: true while the scanning overlay is shown.
	 */
	private boolean isAnimation = false;
	/**
	 * Together with isOtherTitleHasShow, limits how often resetTitleRightMenu runs. Status "1"
	 * sets both flags, and status "0" rewrites the title only while isOtherTitleHasShow is still
	 * false.
	 */
	private boolean isActTitleHasShow = false;
	private boolean isOtherTitleHasShow = false;
	/**
	 * Screen orientation read once in initView from the current configuration.
	 */
	public int orientation;// 界面状态，竖屏或横屏

	private boolean isRealTimeTrackHasShow = false;

	/**
	 * Message code the recording timer posts to mHandler once 60 one-second ticks have passed.
	 */
	public static final int RECORD_TIME = 10013;
	/**
	 * 0 until this screen moves to a group reached through the group events, 1 afterwards. It
	 * decides between creating a group and inviting members in selectMembers, and where
	 * getShareInfo reads member ids from.
	 */
	private int mchattype;
	private float cardirectionangle = 0;

	/**
	 * Frame animation taken from the voice button background in initShareData. Frame 3 is the
	 * resting frame it returns to whenever talking stops.
	 */
	private AnimationDrawable talkanimaition;
	/**
	 * 是否正在讲话
	 */
	private boolean isSpeaking = false;
	/**
	 *  GridView 分享用户头像显示列表
	 */
	private ShareHeadIconAdapter mShareHeadIconAdapter = null;
	
	/**
	 * Created anew each time the overflow grid opens in clickShowPopHeadIcon, so it stays null
	 * until the first open.
	 */
	private ShareHeadIconAdapter mPopShareHeadIconAdapter = null;
	
	/**
	 * Buffer reused for the share-car lookup result. It is cleared and refilled before being sent
	 * as a Serializable extra.
	 */
	private List<ShareCarEntity> shareCarList=new ArrayList<ShareCarEntity>();
	
	private boolean isShare = false;

	/**
	 *  是否正在请求数据
	 */
	private boolean isOnCreatStart = false;
	/**
	 * 是否是因为屏幕锁定或者界面切换退出
	 */
	private boolean isFromScreenOff = false;
	/**
	 * 是否是第一次加载数据
	 */
	private boolean isIniGetData = false;

	/**
	 * Built in initShareData with the map manager, preferences and group id. It runs every track
	 * request and calls back the listeners from getTrackCallBackListener. onDestroy sets it to
	 * null, which is why most callers check it first.
	 */
	private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
	/**
	 * 地图标注工具类
	 */
	private ShowMapMarker mShowMapMarker;


	/**
	 * Group row loaded from the database by getShareInfo when mchattype is 1. queryGroup is loaded
	 * once in initView.
	 */
	private GroupEntity new_group_entity;
	private GroupEntity queryGroup = null;

	/**
	 * 分享群组数据是否有变化
	 */
	private boolean curHasChange = false;
	/**
	 * Set by iniShareGroupUserData and read right after it in the member callback. The sn flag
	 * marks the followed member's serial as changed. The head-icon flag tells the callback to
	 * rebind the avatar grid.
	 */
	private boolean isCurUserHasSnChange = false;
	private boolean isCurUserHasHeadIconChange = false;

	/**
	 * Press and release times of the voice button, used to throw away recordings shorter than 1500
	 * ms.
	 */
	private long startTimeNeo;
	private long endTimeNeo;
	private long startTimeClickHeadIcon;
	private long endTimeClickHeadIcon;
	/**
	 * Marker layout inflated once in initView and handed to ShowMapMarker.init.
	 */
	private View markerView = null;
	/**
	 * 默认没有弹框显示，每次只显示一次
	 * */
	private boolean isReadUserHasShow=false;
	/**
	 * True when the latest member list contains the logged-in user. iniSetCurSelectedUser uses it
	 * to choose the default selection, and the locate button uses it in all-members mode.
	 */
	private boolean isMyHasExist=false;
	/**
	 * Index of the highlighted member. Because userTotalinfolist starts with the avatar row, the
	 * same index addresses both lists when passed to startShareTrack.
	 */
	private int curSelectedPos;
	private String curSelectedUserId;
	/**
	 * True while the map should fit every member point on the next all-positions result. It is set
	 * on each visible start and when avatar 0 is tapped, and cleared after one zoom or a locate
	 * tap.
	 */
	private boolean isFirstInAllGroupIcon = false;
	/**
	 * While true, all-positions results are ignored so the map keeps showing a single member's
	 * track. Avatar 0 clears it; other avatars and marker taps set it.
	 */
	private boolean isClickedOtherHeadIcon = false;
	/**
	 * Avatar row entries followed by overflow entries. startShareTrack receives this list together
	 * with an index.
	 */
	private List<TrackModeUserInfo> userTotalinfolist;
	/**
	 * Members beyond the avatar row, shown in the pop-up grid.
	 */
	private List<TrackModeUserInfo> popuserinfolist;
	/**
	 * Avatar row: up to five members, plus an expand entry with a null user id when more members
	 * exist.
	 */
	private List<TrackModeUserInfo> btnuserinfolist;
	private List<TrackModeUserInfo> userfirstlineinfolist;
	/**
	 * Latest member positions from the all-positions callback. They drive the group markers and
	 * the marker-to-member lookup in onMarkerClick.
	 */
	private List<TrackModeUserInfo> allUserGroupinfolist;
	/**
	 * Members taking part in the current group activity. onRightBtnClick only opens activity
	 * screens while this list is non-empty.
	 */
	private List<TrackModeUserInfo> joinActUserInfoList;

	/**
	 * True while the overflow grid is open. The member callback uses it to close the grid once the
	 * overflow empties.
	 */
	private boolean isPopHeadViewShow = false;
	//离线地图通知弹框是否显示
	private boolean isOfflineHasShow=false;
	/***
	 *  新消息实体、RecorderHelper
	 */
	private ChatRoom chatRoom ;
	
	/**
	 * Voice recorder shared by the touch handler and the timeout handler, which both stop it and
	 * send its file.
	 */
	private RecorderHelper mRecorder = new RecorderHelper();
	
	
	MessageParameters.Type chattype ;

	/**
	 * Listener built in the constructor and bound to that thread's looper. initView registers it
	 * with GoloCacheManager and onDestroy removes it.
	 */
	private EventListener eventListener;
	/**
	 * Static preference helper rebuilt for the current user in onCreateView and initView and set
	 * to null in onDestroy. Callbacks check it for null because of that.
	 */
	protected static SharePreferenceUtils SP;
	/**
	 * Car point last read from the track logic by the locate button. It is reused to recentre when
	 * the map shows all members.
	 */
	private LcLatlng curCarPoint = null;
	/**
	 * True only while the last activity callback reported status "1" with a subject. It switches
	 * onRightBtnClick between activity mode and normal mode.
	 */
	private boolean isShowActivityName = false;
    /**
     * Strings for the offline map notice, loaded the first time the notice check runs.
     */
    private String[] offlinetRes;


	/**
	 * The constructor only builds the event listener. Nothing touches views here, so events are
	 * safe to handle whenever the listener is registered.
	 */
	public CarGroupTrackFragment() {
		eventListener = new EventListener(Looper.myLooper()) {

			@Override
			public void onReceiveEvent(Event event) {
				// Only ContactEvent instances are handled. updateGroupList either moves this
				// screen to a related group or reports a member update, and createInviteGroup
				// finishes a group creation.
				if (event instanceof ContactEvent) {
					switch (((ContactEvent) event).getCode()) {
						case updateGroupList:
							String id = (String) ((ContactEvent) event).getData();
							// While mchattype is 0, an updated group whose leader field equals
							// carGroupId and that still lists the current user becomes the new
							// target. mchattype turns to 1 and carGroupId takes its id.
							if (mchattype == 0) {
								GroupEntity nge = DaoMaster.getInstance()
										.getSession().getGroupDao()
										.queryGroup(id);
								if (null != nge && nge.getLeader().equals(carGroupId)) {
									NewMemberEntity nme = DaoMaster.getInstance()
											.getSession().getGroupDao()
											.queryMemberWithDelete(id,
													Singlton.getInstance(UserInfoManager.class).getUserId());
									if (null != nme) {
										mchattype = 1;
										carGroupId = id;
									}
								}
								// Loading is hidden for every updateGroupList event while
								// mchattype is 0, whether or not the group was adopted.
								showLoading(false, null);
						} else {
								// Once mchattype is 1, only updates for the current group are
								// passed to updateMemberFinish.
								if (id.equals(carGroupId)) {
									updateMemberFinish(((ContactEvent) event)
											.getResult());
								}
							}
							break;
						case createInviteGroup:
							String group_id = (String) ((ContactEvent) event)
									.getData();
							// The event data carries the new group's id, which
							// createInviteGroupFinish copies share records to.
							createInviteGroupFinish(
									((ContactEvent) event).getResult(),
									group_id);
							break;
						default:
							break;
					}
				}
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		GoloLog.v(tag, "onAttach");
		// The arguments must hold a ChatRoom parcelable under "ChatRoom"; carGroupId becomes its
		// id. Without it the cast result is null and reading its id fails.
		Bundle bundle = getArguments();
		chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
		carGroupId=chatRoom.getId();
		roles = bundle.getString("Roles");
		context=activity;
		// Resolved here so timeZone is ready before the first showTimeStatus call formats trip
		// times.
		initTimeZone();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable Bundle savedInstanceState) {
		GoloLog.v(tag, "onCreateView0000:" + currentPagIndex);
		// SP is created before addSubContentView because the helper is passed to the base class
		// along with the layout id.
		ShareSdkManager.getInstance().initSDK(context);
		//声明SharePreferenceUtils对象
		SP = new SharePreferenceUtils(context,
				Singlton.getInstance(UserInfoManager.class).getUserId());
		// 添加自定义内容到父容器，必须
		addSubContentView(new LoadBaseFragmentCallBack() {

			// Runs once the base class has inflated map_track_mode_main into rootView. Every view
			// lookup and listener depends on that.
			@Override
			public void onFinish(View rootView) {
				GoloLog.v(tag, "onCreateView");
				if (isTest) {
				}
				// On API 19 and up, stopTrackAndRefreshHeadIcon also clears isOnCreatStart, which
				// changes the branch the next start takes.
				isKitKat = android.os.Build.VERSION.SDK_INT >= 19 ? true : false;
				// These flags make the next visible start do a full request. They also make the
				// first member result rebuild the avatar row, pick a default member and allow one
				// zoom-to-fit.
				isOnCreatStart = true;
				isIniGetData = true;
				isFromScreenOff = false;
				isFirstInAllGroupIcon = true;
				isOfflineHasShow = false;
				initView(inflater, rootView);
				// Location must be enabled before listeners are set so the first location result
				// reaches onLocationResult.
				setLocationEnable(true);
				initSetListener();
			}
		}, SP, "CarGroupTrackFragment", 1,
				new int[] { R.layout.map_track_mode_main });

		return super.onCreateView(inflater, container,
				savedInstanceState);
	}
	private boolean isKitKat=false;
	
	/**
	 * 获取是否切换Fragment
	 * */
	public void currentSelectedFragmentIndex(int index){
		// Only stores and logs the index; nothing in this class reads currentPagIndex afterwards.
		currentPagIndex = index;
		GoloLog.v(tag, "onCreateView11111:" + currentPagIndex);
	}
	/**
	 * 根据界面是否显示启动或停止轨迹请求
	 * */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility is stored before starting because every callback drops results while
		// isFragmentVisiable is false.
		isFragmentVisiable = isVisibleToUser;
		if (isVisibleToUser) {
			// Pager visibility drives the requests. Becoming visible starts tracking, and leaving
			// stops it, including the screen-on lock and avatar refresh.
			startTrackAndRefreshHeadIcon();
		} else {
			stopTrackAndRefreshHeadIcon();
		}
		// Static copy of the visibility so it can be read without an instance. onDestroy sets it
		// to false.
		isVisable = isVisibleToUser;
	}

	public static boolean isVisable;
	
	/**
	 * 启动地图数据请求，以及数据刷新
	 * */
	private void startTrackAndRefreshHeadIcon() {
		GoloLog.v(tag, "setUserVisibleHint0222");
		// Re-arms the one-time "nobody is sharing" toast for this visible period.
		isReadUserHasShow=false;
		// isHasShowTrack is set when onMapLoadResult already issued the requests while visible, so
		// they are not sent twice.
		if(!isHasShowTrack)
		{
		// Full setup: reset the option and flags, show the scan overlay, request members, install
		// all callbacks, then request activity data. This branch runs after creation, or after a
		// stop below API 19 where isOnCreatStart stays true.
		if (isOnCreatStart) {
			mCarGroupShareTrackLogic
					.setShareTrackOption(iniShareTrackOption());
			isIniGetData = true;
			isFromScreenOff = false;
			isFirstInAllGroupIcon = true;
			// 离线地图设置成没有显示过
			isOfflineHasShow = false;
			//开启动画效果
			showAnimation(true);
			// 调轨迹接口
			doCarGroupFunction();
			// 获取GPS 和 状态信息监听器
			getTrackCallBackListener();
			// 调活动接口
			doActivityFunction();

		} else {
			// Resume branch: re-takes the lock that stopTrackAndRefreshHeadIcon releases with
			// powerUnLock and resumes avatar bitmap loading in both adapters.
			powerLock();

			// 离线地图设置成没有显示过
			isOfflineHasShow = false;
			isFirstInAllGroupIcon = true;
			GoloLog.v(tag, "onResume99999:");
			if (mShareHeadIconAdapter != null) {
				mShareHeadIconAdapter.onFinalBitmapResume();
			}

			if (mPopShareHeadIconAdapter != null) {
				mPopShareHeadIconAdapter.onFinalBitmapResume();
			}
			GoloLog.v(tag, "onResumeaaaaaa:" + isFromScreenOff + ":"
					+ isOnCreatStart);
			// Requests are re-sent only when a previous stop set isFromScreenOff and
			// isOnCreatStart is false. Callbacks are not installed again in this branch.
			if (isFromScreenOff && !isOnCreatStart) {
				GoloLog.v(tag, "onResumebbbbbb:");
				isIniGetData = true;
				isFromScreenOff = false;
				if (mCarGroupShareTrackLogic != null) {
					//开启动画效果
					showAnimation(true);
					// 调轨迹接口
					doCarGroupFunction();
					// 调活动接口
					doActivityFunction();
				}
			}
		}
		}
	}

	/**
	 * True once onMapLoadResult issued requests while visible. stopTrackAndRefreshHeadIcon clears
	 * it so the next start is not skipped.
	 */
	private boolean isHasShowTrack=false;

	/**
	 * 停止数据请求，滑到当前Fragment的时候重新请求
	 * 1  停止刷新用户头像
	 * 2  停止分享即时定位轨迹
	 * 3  解开手机屏幕常亮锁
	 * */
	private void stopTrackAndRefreshHeadIcon() {
		powerUnLock();
		GoloLog.v(tag, "setUserVisibleHint88888:");
		// Marks the stop so the resume branch of startTrackAndRefreshHeadIcon knows to re-send
		// requests.
		isFromScreenOff = true;
		isHasShowTrack = false;
		if (mShareHeadIconAdapter != null) {
			// Selection -1 removes the highlight, so no avatar looks selected while tracking is
			// stopped.
			mShareHeadIconAdapter.setSeclection(-1);
			mShareHeadIconAdapter.notifyDataSetChanged();
			mShareHeadIconAdapter.onFinalBitmapPause();
		}

		if (mPopShareHeadIconAdapter != null) {
			mPopShareHeadIconAdapter.onFinalBitmapPause();
		}

		if (mCarGroupShareTrackLogic != null) {
			// 停止所有刷新用户头像请求
			mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
		}

		// Both branches stop the share track. On API 19 and up, isOnCreatStart is also cleared, so
		// the next start takes the resume branch instead of full setup.
		if (!isKitKat) {
			if (mCarGroupShareTrackLogic != null) {
				mCarGroupShareTrackLogic.stopShareTrack();
			}
		} else {
			isOnCreatStart = false;
			if (mCarGroupShareTrackLogic != null) {
				mCarGroupShareTrackLogic.stopShareTrack();
			}
		}
		// Hides any loading indicator left by a request that will no longer report back.
		showLoading(false, null);
}

	/**
	 * 控件初始化
	 * 
	 * @param view
	 */
	private void initView(LayoutInflater inflater, View view) {
		// 注册轨迹回调
		MessageListenerProvider.addLineTrackListener(this);

		// 获取屏幕方向，横竖屏
		orientation = getResources().getConfiguration().orientation;
		GoloCacheManager.addEventListener(eventListener);
		// ShowMapMarker is a shared instance. Its init at the end of initView binds it to this
		// fragment's map and marker view.
		mShowMapMarker = ShowMapMarker.getInstance();
		// Lists are created here, before any callback that fills them can be installed.
		userTotalinfolist = new ArrayList<TrackModeUserInfo>();
		popuserinfolist = new ArrayList<TrackModeUserInfo>();
		btnuserinfolist = new ArrayList<TrackModeUserInfo>();
		userfirstlineinfolist = new ArrayList<TrackModeUserInfo>();
		allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
		joinActUserInfoList=new ArrayList<TrackModeUserInfo>();
		// queryGroup holds the group row for carGroupId as stored locally at view creation.
		GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
		queryGroup = groupDao.queryGroup(carGroupId);
		GoloLog.v(tag, "initView99999999:" + carGroupId);

		markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);
		// 声明SharePreferenceUtils对象

		SP = new SharePreferenceUtils(context,
				Singlton.getInstance(UserInfoManager.class).getUserId());

		/********************** 按钮初始化 ***************************************/
		lymapbtnlayout = (LinearLayout) view
				.findViewById(R.id.mapbtnlayout);
		lymapbtnlayout.setPadding(0, (int)resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80), 0, 0);
		position = (ImageButton) view.findViewById(R.id.pos);
		big = (ImageButton) view.findViewById(R.id.big);
		small = (ImageButton) view.findViewById(R.id.small);
		traffic = (TextView) view.findViewById(R.id.traffic);
		lytraffic = (LinearLayout) view.findViewById(R.id.traffic_head);
		// Traffic starts with the closed icon. onClick swaps it based on isTrafficEnable before
		// toggling the layer.
		traffic.setBackgroundResource(R.drawable.map_traffic_close);
		

		position.setVisibility(View.VISIBLE);
		lytraffic.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);

		
		
		
		text_trip=(TextView)view.findViewById(R.id.text_trip);
		text_trip.setText(R.string.search_online_group_member2);

		tvmonstarttime = (TextView) view.findViewById(R.id.monstarttime);
		tvmonstartdate = (TextView) view.findViewById(R.id.monstartdate);
		tvmonaddtimehour = (TextView) view.findViewById(R.id.monaddtimehour);
		tvmonaddtimemin = (TextView) view.findViewById(R.id.monaddtimemin);
		tvmonaddtimehourunit = (TextView) view.findViewById(R.id.monaddtimehourunit);
		tvmonaddtimeminunit = (TextView) view.findViewById(R.id.monaddtimeminunit);
		tvmontotalmileage = (TextView) view.findViewById(R.id.montotalmileage);
        tvmoncarspeedvalue = (TextView) view.findViewById(R.id.car_speed_value);
        tvcarspeedunit = (TextView) view.findViewById(R.id.carspeed_unit);
		tvcartotalmileageunit = (TextView) view.findViewById(R.id.cartotalmileage_unit);
		
		
		
		
		

		gdsharedusericon = (GridView) view.findViewById(R.id.sharedusericon);
		gdsharedpopusericon = (GridView) view
				.findViewById(R.id.sharedpopusericon);
		monsharetrackButton = (LinearLayout) view
				.findViewById(R.id.share);
		tvshareBg = (ImageView) view.findViewById(R.id.share_b);
		tvsharetext = (TextView) view.findViewById(R.id.share_text);
		
		lanetrack_voice_btn = (ImageButton) view
				.findViewById(R.id.lanetrack_voice_btn);

			monsharetrackButton.setVisibility(View.VISIBLE);	
			
			im_scan=(ImageView) view.findViewById(R.id.scan_image);
			scanView=(RelativeLayout) view.findViewById(R.id.scan_bg);
		
		// Order matters: initAnimation creates the rotation that showAnimation attaches, and
		// initShareData creates the adapter and track logic that initSetListener and all callbacks
		// use.
		initAnimation();
		showAnimation(true);
		initShareData();
		setShareBtn();
		// ShowMapMarker needs the map manager and the inflated marker view. Index 0 is passed as
		// given.
		mShowMapMarker.init(getActivity(), mMapManager, markerView, 0);
	}
	
	/** 
	 * 动画相关
	 * */
	private void initAnimation() {
		// One full turn around the image centre every 2000 ms, at constant speed, repeating until
		// cleared.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		im_scan.startAnimation(animation);
		
	}
	
	/**
	 * Shows or hides the scanning overlay that covers the map while waiting for data. The null
	 * checks let it run before the views are found.
	 */
	private void showAnimation(boolean isShow) {
		if(isShow)
		{
			isAnimation = true;
			if (im_scan != null && scanView != null) {
				im_scan.setAnimation(animation);
				scanView.setVisibility(View.VISIBLE);	
			}
		}else
		{
			isAnimation = false;
			if (im_scan != null && scanView != null) {
				im_scan.clearAnimation();
				scanView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 添加各个按钮点击监听事件
	 */
	private void initSetListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		lytraffic.setOnClickListener(this);
		monsharetrackButton.setOnClickListener(this);
		// Makes taps on group markers reach onMarkerClick.
		mMapManager.setGoloMarkerClickListener(this);
		// Tapping the overlay only hides it. Requests keep running.
		scanView.setOnClickListener(this);
		// 设置地位结果监听
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNotNorth) {
				if (isNotNorth) {
					isMapNorth = false;
					GoloLog.v(tag, "onMapNotNorth00:");
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					isMapNorth = true;
					GoloLog.v(tag, "onMapNotNorth11:");
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean status,
					LocationResult mresult) {
				GoloLog.v(tag, "LocationResultiiiiii:" + status
						+ mresult);
				if (status && mresult != null) {
					// isMoveToLocPoint tells showLocation whether to move the camera to this fix.
					// onClick and the history callback set it before requesting location.
					if (isMoveToLocPoint) {
						mresult.setIsMove(true);
					} else {
						mresult.setIsMove(false);
					}
					if (mMapManager != null && mresult != null) {
						showLocation(mresult);
					}
					// Passes the phone's own position to the track logic. The logic already exists
					// because initShareData runs before these listeners are installed.
					mCarGroupShareTrackLogic.setMyPositionPoint(mresult.getLclatlng());

					// The offline map notice is checked at most once per visible start. It needs
					// the dialog preference not already set and the fragment visible, and
					// isOfflineHasShow blocks repeats until the next start resets it.
					if (SP != null && !SP.getShareTrackDialogState()
							&& !isOfflineHasShow && isFragmentVisiable) {
                        offlinetRes=getResources().getStringArray(R.array.offline_map_notify_array);
						GoloLog.v(tag,"LocationResulthgggg:" + mresult + ":"+ SP.getShareTrackDialogState()+":"+isOfflineHasShow);
						mCarGroupShareTrackLogic.offlineMapNotifyJudge(
                                offlinetRes, 1,
								mresult.getCityCode());
						isOfflineHasShow = true;
					}
					// Ends the current location request once a usable result has been handled.
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {
				GoloLog.v(tag, "onMapLoadResult:");
				// When the map finishes loading while visible, the requests go out here.
				// isHasShowTrack then stops startTrackAndRefreshHeadIcon from repeating them. If
				// hidden, the flag stays false so the next start does the work.
				if (isFragmentVisiable) {
					mCarGroupShareTrackLogic
							.setShareTrackOption(iniShareTrackOption());
					// 调轨迹接口
					doCarGroupFunction();
					// 获取GPS 和 状态信息监听器
					getTrackCallBackListener();
					// 调活动接口
					doActivityFunction();
					isHasShowTrack = true;
				} else {
					isHasShowTrack = false;
				}
			}
		});

		gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				GoloLog.v(tag, "gdsharedusericon3333:" + position);
					// 判断是哪个view
					if (position == 5) {

						iniShareGroupUserIconGridView();
						if (btnuserinfolist != null
								&& btnuserinfolist.get(position).isOpen()) {
							btnuserinfolist.get(position).setOpen(false);
							if (mShareHeadIconAdapter != null) {
								mShareHeadIconAdapter.notifyDataSetChanged();
							}
							clickShowPopHeadIcon(false);
						} else {
							btnuserinfolist.get(position).setOpen(true);
							if (mShareHeadIconAdapter != null) {
								mShareHeadIconAdapter.notifyDataSetChanged();
							}
							clickShowPopHeadIcon(true);
						}

					} else {

						// Avatar 0 lets all-positions results through again and allows one
						// zoom-to-fit. Any other avatar blocks them so the map keeps the chosen
						// track.
						if (position == 0) {
							isClickedOtherHeadIcon = false;
							isFirstInAllGroupIcon = true;
						} else {
							isClickedOtherHeadIcon = true;
							isFirstInAllGroupIcon = false;
						}

						iniShareGroupUserIconGridView();
						showLoading(true,
								com.renvenix.golo3.map.R.string.string_loading);
						curSelectedPos = position;
						mShareHeadIconAdapter.setSeclection(position);
						mShareHeadIconAdapter.notifyDataSetChanged();
						// The tapped row entry becomes the followed member. Its index is valid for
						// userTotalinfolist because that list begins with the row.
						if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
							curSelectedUserId = btnuserinfolist.get(position)
									.getUserId();
							curSelectedSerialno = btnuserinfolist.get(position)
									.getSn();
							GoloLog.v(tag, "gdsharedusericon4444:"
									+ curSelectedUserId + ":"
									+ btnuserinfolist.get(position)
											.getShareTrackType());
							startNewTrack(position);
						}
					}

			}
		});

		gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GoloLog.v(tag, "gdsharedpopusericon000:" + isSpeaking);

				// Moves the tapped overflow member into slot 2 of the row and the total list, and
				// pushes the row's fifth member to the front of the overflow. Example: row
				// A,B,C,D,E,+ with overflow F,G; tapping G gives row A,B,G,C,D,+ and overflow E,F,
				// and track index 2 is G in both lists.
				TrackModeUserInfo mTempInfo = popuserinfolist.get(position);
				userTotalinfolist.remove(mTempInfo);
				userTotalinfolist.add(2, mTempInfo);

				TrackModeUserInfo mTempInfo1 = btnuserinfolist.get(4);
				btnuserinfolist.remove(4);
				btnuserinfolist.add(2, mTempInfo);

				popuserinfolist.remove(mTempInfo);
				popuserinfolist.add(0, mTempInfo1);

				showLoading(true, com.renvenix.golo3.map.R.string.string_loading);
				curSelectedPos = position;
				mShareHeadIconAdapter.setSeclection(2);
				btnuserinfolist.get(5).setOpen(false);
				mShareHeadIconAdapter.notifyDataSetChanged();
				curSelectedUserId = mTempInfo.getUserId();
				curSelectedSerialno = mTempInfo.getSn();

				// Stops the current track before starting slot 2. Unlike startNewTrack, it does
				// not wait for the stop to finish.
				mCarGroupShareTrackLogic.stopShareTrack();
				clearShareTitleStatus();

				isMoveToLocPoint = false;
				mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);
				setLocationEnable(true);
				requestLocation();

				// The overflow adapter shares popuserinfolist, so notifying it shows the swapped
				// order before the grid is hidden.
				mPopShareHeadIconAdapter.notifyDataSetChanged();
				gdsharedpopusericon.setVisibility(View.GONE);
			}
		});
		
		
		lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GoloLog.v(tag, "lanetrack_voice_btn.setOnTouchListener:"+isSpeaking);
				// Recording is refused while isSpeaking is set by onAnimationChange. Returning
				// true otherwise consumes the gesture so the move and up events also arrive here.
				if (!isSpeaking) {
					recordVoiceNeo(event);
				} else {
					MsgUtils.showToast(context, context.getResources()
							.getString(R.string.no_record), 1000);
					return false;
				}
				return true;
			}
		});
		
	}
	
	/**
	 * 切换用户时先停止之前的请求
	 * */
	private void startNewTrack(final int position) {
		// The new member's track starts only in the stop-finished callback, so the previous track
		// has fully stopped first.
		mCarGroupShareTrackLogic.stopShareTrack(new CarGroupShareTrackLogic.onCarGroupTrackStopFinish() {

			@Override
			public void isFinish() {
				clearShareTitleStatus();
				isMoveToLocPoint = false;
				GoloLog.v(tag, "gdsharedusericon5555:"
						+ btnuserinfolist.get(position).getSn());
				mCarGroupShareTrackLogic.startShareTrack(position,
						userTotalinfolist);
				setLocationEnable(true);
				requestLocation();
				// A member with no serial gets a toast and the loading is hidden. Position 0 is
				// excluded from that toast.
				if (btnuserinfolist.get(position).getSn() == null) {
					if (position != 0) {
						showLoading(false, null);
						Toast.makeText(context,
								getString(R.string.car_monitor_track_mode_no_searial_sn),
								0).show();
					}
				}

			}
		});
	}

	private void initShareData() {
		// Resets the title fields before anything can fill them.
		clearShareTitleStatus();
		screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		screenHeight = WindowUtils.getScreenWidthAndHeight()[1];
		mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth,
				screenHeight, context);
		// The logic is created before serialno is read and before iniShareTrackOption runs,
		// because the option reads both to set the rotate angle.
		mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(context,
				mMapManager, SP, carGroupId);
		serialno = mCarGroupShareTrackLogic.getSerialNo();
		mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
		gdsharedpopusericon.setVisibility(View.GONE);
		tvcarspeedunit.setText(UnitUtils
				.getUnitStr(UnitManager.UnitEnum.speed));
		tvcartotalmileageunit.setText(UnitUtils
				.getUnitStr(UnitManager.UnitEnum.mile));
		
		 // The voice button background is an animation-list. Frame 3 is selected as the resting
		 // image.
		 lanetrack_voice_btn.setBackgroundResource(R.anim.share_real_time_track_talk);
		 talkanimaition = (AnimationDrawable)
		 lanetrack_voice_btn.getBackground();
		 talkanimaition.selectDrawable(3);
		// Passes the same interface index the activity callback checks against (currentInterface
		// == 0).
		mCarGroupShareTrackLogic.setCurrentInterface(currentInterface);
	}

	private void setShareBtn() {
		tvshareBg.setBackgroundResource(R.drawable.monitor_share);
		tvsharetext.setText(R.string.share_car_btn);
	}
	
	private void setAnimationState(boolean isshow){
		// Starting always restarts from the resting frame when already running. Stopping leaves
		// the button on frame 3.
		if(talkanimaition != null){
			if(isshow){
				if(talkanimaition.isRunning())
				{
					talkanimaition.stop();
					talkanimaition.selectDrawable(3);
				}
				talkanimaition.start();
			}else{
				talkanimaition.stop();
				talkanimaition.selectDrawable(3);
			}
		}
	}
	
	/**
	 * 初始化数据时，清空标题中的数据
	 * **/
	private void clearShareTitleStatus() {
		// Clearing the start mileage makes the next mileage display 0. The next real-time GPS
		// result then copies the latest status mileage in as the new baseline.
		mStartMileageNum = null;
		tvmoncarspeedvalue.setText("---");
		tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
		tvmonstarttime.setText("---");
		tvmontotalmileage.setText("---");
		tvmonaddtimehour.setText("---");
		tvmonaddtimemin.setText("---");
	}

	/**
	 * 获取轨迹显示参数
	 * */
	public ShareTrackOption iniShareTrackOption() {
		// A fresh option is built on each call, so an angle saved later is picked up on the next
		// request.
		ShareTrackOption mShareTrackOption = new ShareTrackOption();
		mShareTrackOption.setCarAnchor(0.5f, 0.6f);
		mShareTrackOption.setStartAnchor(0.5f, 0.6f);
		mShareTrackOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
		mShareTrackOption.setCarOnLineIcon(R.drawable.map_my_car);
		mShareTrackOption.setCarAllOffLineIcon(R.drawable.mycar_position_off);
		mShareTrackOption.setCarAllOnLineIcon(R.drawable.mycar_position_on);
		mShareTrackOption
				.setPersonAllOffLineIcon(R.drawable.user_location_unline);
		mShareTrackOption
				.setPersonAllOnLineIcon(R.drawable.user_location);
		mShareTrackOption.setMarkBackgroundIcon(R.drawable.mon_track_usr_info_bg);
		mShareTrackOption.setNeedcorrect(true);
		mShareTrackOption.setIsStartSetMapZoom(true);
		// The car icon is rotated only when the logic, a serial number and preferences all exist.
		// Otherwise the option keeps its default angle.
		if (mCarGroupShareTrackLogic != null && !StringUtils.isEmpty(serialno) && SP != null) {
			float angle = mCarGroupShareTrackLogic.getDirectionAngle(serialno,SP);
			mShareTrackOption.setRotateAngle(angle);
		}
		mShareTrackOption.setStartIcon(R.drawable.map_record_start);
		return mShareTrackOption;
	}

	/**
	 * 初始化群组分享用户数据
	 * 
	 * @param infolist
	 */
	private boolean iniShareGroupUserData(List<TrackModeUserInfo> infolist) {
		// 是否找到当前正在选择的用户
		boolean isSelectedUserExist = false;
		// Change flags start false on each call and are raised below. The caller reads them right
		// after this method returns.
		isCurUserHasHeadIconChange = false;
		isCurUserHasSnChange = false;
		// 初始化的分组变化
		curHasChange = false;
		isMyHasExist = false;
		List<TrackModeUserInfo> infolistTemp = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo> remainlistTemp = new ArrayList<TrackModeUserInfo>();
		// 如果是第一次获取数据，不用做比较
		if (isIniGetData) {
			for (int i = 0; i < infolist.size(); i++) {
				if (i < 5) {
					infolistTemp.add(infolist.get(i));
				} else {
					remainlistTemp.add(infolist.get(i));
				}

				// 判断列表中时候有我自己
				if (infolist.get(i).getUserId()
						.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
					isMyHasExist = true;
				}
			}
			isCurUserHasHeadIconChange = true;
			curHasChange = true;
		} else {
			for (int i = 0; i < infolist.size(); i++) {
				boolean isHasRemainUsr = true;
				// Later loads keep the previous button entries, in the order of the new list, for
				// users that are still present. isHasRemainUsr ends true only when none of the
				// remaining button entries matched.
				for (int j = 0; j < btnuserinfolist.size(); j++) {
					if (btnuserinfolist.size() > 0 && infolist.size() > 0) {

						if (infolist.get(i).getUserId()
								.equals(btnuserinfolist.get(j).getUserId())) {

							TrackModeUserInfo mlasttrackInfo = btnuserinfolist
									.get(j);
							TrackModeUserInfo mcurtrackInfo = infolist.get(i);

							// The avatar is redrawn when a username appears or disappears, when
							// the names differ, or when the icon path differs.
							if (mlasttrackInfo != null
									&& mcurtrackInfo != null
									&& StringUtils.isEmpty(mcurtrackInfo
											.getUsername())
									&& !StringUtils.isEmpty(mlasttrackInfo
											.getUsername())
									|| mlasttrackInfo != null
									&& mcurtrackInfo != null
									&& !StringUtils.isEmpty(mcurtrackInfo
											.getUsername())
									&& StringUtils.isEmpty(mlasttrackInfo
											.getUsername())
									|| !mcurtrackInfo
											.getUsername()
											.equals(mlasttrackInfo
													.getUsername())
									|| !mcurtrackInfo.getUserIconPath().equals(
											mlasttrackInfo.getUserIconPath())) {
								isCurUserHasHeadIconChange = true;
								curHasChange = true;
							}

							isHasRemainUsr = false;
							// The previous entry object is moved from the old row into the new
							// one. Removing it keeps the remaining old entries as those still
							// unmatched.
							infolistTemp.add(btnuserinfolist.get(j));
							btnuserinfolist.remove(btnuserinfolist.get(j));

							// If the matched member is the one being followed, curSelectedPos
							// becomes its new index in the row. The method then returns true so
							// the selection is kept.
							if (!StringUtils.isEmpty(curSelectedUserId)
									&& !StringUtils.isEmpty(infolist.get(i)
											.getUserId())
									&& curSelectedUserId.equals(infolist.get(i)
											.getUserId())) {
								isSelectedUserExist = true;
								curSelectedPos = infolistTemp.size() - 1;
							}
							break;
						} else {
							isHasRemainUsr = true;
						}

					}
				}

				// 判断列表中时候有我自己
				if (infolist.get(i).getUserId()
						.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
					isMyHasExist = true;
				}

				// 判断当前分拥用户的序列号是否有变化
				if (curSelectedUserId != null && infolist != null
						&& infolist.get(i) != null && infolist.get(i).getUserId() != null
						&& curSelectedUserId.equals(infolist.get(i).getUserId())
						&& !TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())) {
					isCurUserHasSnChange = true;
					curHasChange = true;
				}

				if (isHasRemainUsr) {
					remainlistTemp.add(infolist.get(i));
				}
			}

			// New members that matched no old row entry mean the avatars must be rebuilt.
			if (remainlistTemp.size() > 0) {
				isCurUserHasHeadIconChange = true;
				curHasChange = true;
			}

			// Compares what is left of the old row after matches were taken out with the number of
			// matched entries; a difference is treated as a change.
			if (btnuserinfolist.size() != infolistTemp.size()) {
				isCurUserHasHeadIconChange = true;
				curHasChange = true;
			}

		}
		// 每次加载的时候清除之前缓存数据
		clearShareUsrCacheData();
		if (mCarGroupShareTrackLogic != null && infolist != null
				&& infolist.size() > 0) {

			btnuserinfolist.addAll(infolistTemp);
			if (remainlistTemp.size() > 0) {
				// The row is topped up to five from the remaining members, in list order. Example:
				// 3 kept members and 4 new ones give a row of 5 with 2 left for the overflow.
				if (btnuserinfolist.size() < 5) {
					for (int j = 0, n = 5 - btnuserinfolist.size(); j < n; j++) {

						if (remainlistTemp.size() > 0) {
							btnuserinfolist.add(remainlistTemp.get(0));
							remainlistTemp.remove(remainlistTemp.get(0));
						}
					}
				}

			}

			// When members are left over, an expand entry is added: null user id, icon path
			// "isButton", track type 3. It is appended only when the row holds exactly five, which
			// puts it at position 5.
			if (remainlistTemp.size() > 0) {
				TrackModeUserInfo mTrackModeBtnInfo = new TrackModeUserInfo();
				mTrackModeBtnInfo.setChatType(1);
				mTrackModeBtnInfo.setTrackType(3);
				mTrackModeBtnInfo.setUserIconPath("isButton");
				mTrackModeBtnInfo.setUserId(null);
				mTrackModeBtnInfo.setOpen(false);
				if (btnuserinfolist.size() == 5) {
					btnuserinfolist.add(mTrackModeBtnInfo);
				}

				popuserinfolist.addAll(remainlistTemp);
			}

			// The total list is the row, expand entry included, followed by the overflow. Row
			// indexes therefore equal total-list indexes.
			userTotalinfolist.addAll(btnuserinfolist);
			if (popuserinfolist != null) {
				userTotalinfolist.addAll(popuserinfolist);
			}

		}
		GoloLog.v(tag, "iniShareGroupUserData44444444:" + curHasChange);
		return isSelectedUserExist;
	}

	/** * 初始化分享用户GridView */
	private void iniShareGroupUserIconGridView() {
		// Nothing is bound for an empty row, so the grid keeps its last adapter contents.
		if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
			GoloLog.v(tag,"iniShareGroupUserIconGridView:" + btnuserinfolist.size());
			if (mShareHeadIconAdapter == null) {
				mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth,
						screenHeight, context);
			}
			mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
			// 設置GridView每列的占比
			gdsharedusericon.setColumnWidth(screenWidth / 7);
			gdsharedusericon.setAdapter(mShareHeadIconAdapter);
			mShareHeadIconAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化并且设置当前选中用户
	 * 
	 * @param result
	 */
	public void iniSetCurSelectedUser(List<TrackModeUserInfo> result) {

		// Track changes must not recentre the map on the next location fix.
		isMoveToLocPoint = false;
		if (isMyHasExist) {

			// Default selection when the user is in the list: more than three members picks 0,
			// three picks 2, two picks 1. A single member starts no track.
			if (result.size() > 3) {
				curSelectedPos = 0;
				mShareHeadIconAdapter.setSeclection(curSelectedPos);
				if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
					curSelectedUserId = btnuserinfolist.get(curSelectedPos)
							.getUserId();
					curSelectedSerialno = btnuserinfolist.get(curSelectedPos)
							.getSn();
				}
				isClickedOtherHeadIcon = false;
				mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
						userTotalinfolist);
			} else {

				if (result.size() == 3) {
					curSelectedPos = 2;
					mShareHeadIconAdapter.setSeclection(curSelectedPos);
					if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
						curSelectedUserId = btnuserinfolist.get(curSelectedPos)
								.getUserId();
						curSelectedSerialno = btnuserinfolist
								.get(curSelectedPos).getSn();
					}
					mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
							userTotalinfolist);
				} else if (result.size() == 2) {
					curSelectedPos = 1;
					mShareHeadIconAdapter.setSeclection(curSelectedPos);
					if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
						curSelectedUserId = btnuserinfolist
								.get(curSelectedPos).getUserId();
						curSelectedSerialno = btnuserinfolist
								.get(curSelectedPos).getSn();
					}
					mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
							userTotalinfolist);
				}
			}

		} else {
			// Default selection when the user is not in the list: more than three or exactly three
			// picks 0, and two picks 1.
			if (result.size() > 3) {
				curSelectedPos = 0;
				mShareHeadIconAdapter.setSeclection(curSelectedPos);
				if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
					curSelectedUserId = btnuserinfolist.get(curSelectedPos)
							.getUserId();
					curSelectedSerialno = btnuserinfolist.get(curSelectedPos)
							.getSn();
				}
				isClickedOtherHeadIcon = false;
				mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
						userTotalinfolist);
			} else {
				if (result.size() == 3) {
					curSelectedPos = 0;
					mShareHeadIconAdapter.setSeclection(curSelectedPos);
					if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
						curSelectedUserId = btnuserinfolist.get(curSelectedPos)
								.getUserId();
						curSelectedSerialno = btnuserinfolist
								.get(curSelectedPos).getSn();
					}
					isClickedOtherHeadIcon = false;
					mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
							userTotalinfolist);
				} else {
					if (result.size() == 2) {
						curSelectedPos = 1;
						mShareHeadIconAdapter.setSeclection(curSelectedPos);
						if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
							curSelectedUserId = btnuserinfolist
									.get(curSelectedPos).getUserId();
							curSelectedSerialno = btnuserinfolist
									.get(curSelectedPos).getSn();
						}
						mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
								userTotalinfolist);
					}else if(!isReadUserHasShow){
						mCarGroupShareTrackLogic.stopShareTrack();
						clearShareTitleStatus();
						clearShareUsrCacheData();
						iniShareGroupUserIconGridView();
						mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
						gdsharedusericon.setAdapter(mShareHeadIconAdapter);
						mShareHeadIconAdapter.notifyDataSetChanged();
						showAnimation(false);
						Toast.makeText(context, getString(R.string.car_group_track_no_user_share_track), 0).show();
						isReadUserHasShow=true;
						isIniGetData = true;
					}
				}
			}

		}
		// Every path ends by requesting a location, so the map also shows the phone's position.
		setLocationEnable(true);
		requestLocation();
	}

	/**
	 * 设置当前选中的用户
	 * 
	 * @param result
	 */

	public void setCurSelectedUser(boolean isExist, List<TrackModeUserInfo> result) {

		// The followed member is still present. curSelectedPos already holds its new index from
		// iniShareGroupUserData, so only the highlight and the cached id and serial are refreshed.
		if (isExist) {
			mShareHeadIconAdapter.setSeclection(curSelectedPos);
			if (btnuserinfolist != null && btnuserinfolist.size() > 0
					&& curSelectedPos < btnuserinfolist.size()) {
				curSelectedUserId = btnuserinfolist.get(curSelectedPos)
						.getUserId();
				curSelectedSerialno = btnuserinfolist.get(curSelectedPos)
						.getSn();
			}
		} else {

			// The followed member is gone or its serial changed: stop, clear the title, then pick
			// a default from the row. The expand entry is included in the size count.
			iniShareGroupUserIconGridView();
			mCarGroupShareTrackLogic.stopShareTrack();
			clearShareTitleStatus();

			if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
				iniSetCurSelectedUser(btnuserinfolist);
			}
		}

	}

	/**
	 * 获取轨迹GPS 和状态信息监听器
	 */
	private void getTrackCallBackListener() {
		mCarGroupShareTrackLogic
				.setCarGroupShareTrackListener(new IShareTrackCallBack.CarGroupShareTrackCallback() {

					@Override
					public void getCarGroupShareTrackResult(int statusCode,
							List<TrackModeUserInfo> result) {

						// Only status 0 is handled, and only while visible and attached. getString
						// and view updates below need the fragment attached.
						if (statusCode == 0 && isFragmentVisiable && isAdded()) {
							ShareTrackOption mShareTrackOption = iniShareTrackOption();
							if (result != null && result.size() > 0) {

								// Must run first: it rebuilds the lists and sets the change flags
								// read just below.
								boolean isCurUserExist = iniShareGroupUserData(result);
								GoloLog.v("getTrackCallBackListener666:" 
								+ isCurUserExist+":"+curHasChange+":"+isIniGetData);
								// 不是初始化获取数据设置当前用户
								if (curHasChange && !isIniGetData) {
									if (isCurUserHasHeadIconChange) {
										iniShareGroupUserIconGridView();
									} 
									setCurSelectedUser(isCurUserExist, result);
								}

								// First load: bind the row, clear the first-load flag, then choose
								// a default member.
								if (isIniGetData) {
									iniShareGroupUserIconGridView();
									isIniGetData = false;
									iniSetCurSelectedUser(result);
								}

								if (mPopShareHeadIconAdapter != null) {
									mPopShareHeadIconAdapter
											.notifyDataSetChanged();
								}

								// The open overflow grid is closed once the total list fits in the
								// row plus expand entry (six or fewer) or the overflow is empty.
								if (isPopHeadViewShow) {

									if (userTotalinfolist == null
											|| userTotalinfolist.size() <= 6
											|| popuserinfolist.size() == 0) {
										if (popuserinfolist != null
												&& popuserinfolist.size() > 0) {
											popuserinfolist.clear();
										}
										clickShowPopHeadIcon(false);
									}
								}
								// A non-empty result re-arms the one-time "nobody is sharing"
								// toast.
								isReadUserHasShow=false;
							} else {
								showLoading(false, null);
								// An empty or missing result clears the tracks and shows the toast
								// once. isIniGetData makes the next non-empty result rebuild the
								// row from scratch.
								if(!isReadUserHasShow){
									mCarGroupShareTrackLogic.stopShareTrack();
									clearShareTitleStatus();
									clearShareUsrCacheData();
									iniShareGroupUserIconGridView();
									mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
									gdsharedusericon.setAdapter(mShareHeadIconAdapter);
									mShareHeadIconAdapter.notifyDataSetChanged();
									showAnimation(false);
									Toast.makeText(context,
											getString(R.string.car_group_track_no_user_share_track), 0).show();
									isReadUserHasShow=true;
									isIniGetData = true;
								}
							}

						}

					}
				});

		// 获取所有用户点的经纬度listener
		mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {

			@Override
			public void getAllUserPos(int statusCode,
					List<TrackModeUserInfo> result) {
				if (result != null) {
					GoloLog.v("doFunction8989666:" + result.size());
				}
				// Any result while visible and attached ends the loading and scanning display,
				// even if the status is not handled.
				if (isFragmentVisiable && isAdded()) {
					showLoading(false, null);
					showAnimation(false);

					// Positions are applied only when no single member has been picked, and only
					// for status 100013.
					if (!isClickedOtherHeadIcon) {	
						if (statusCode == 100013) {
							if (allUserGroupinfolist != null
									&& allUserGroupinfolist.size() > 0) {
								allUserGroupinfolist.clear();
							}

							if (result != null && result.size() > 0) {
								// Marks all-members mode. The locate button and onMarkerClick
								// depend on it, and the history callback clears it.
								isShowAllPoint = true;
								allUserGroupinfolist.addAll(result);
								showMarkerPosi(allUserGroupinfolist);
								if (mMapManager != null) {
									List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
									for (int i = 0; i < allUserGroupinfolist.size(); i++) {
										LcLatlng latlng = allUserGroupinfolist.get(i).getUserPoint();
										if(latlng != null){
											mpoints.add(latlng);
											
										}
									}
									
									// Fits the camera to every non-null member point once after
									// entering; isFirstInAllGroupIcon is then cleared so later
									// updates do not re-zoom.
									if (isFirstInAllGroupIcon) {
										if (isMyHasExist) {
												mMapManager.autoZoom(false, mpoints);
										} else {
											mMapManager.autoZoom(false, mpoints);
										}
									    isFirstInAllGroupIcon = false;
								    }
								}
							}
						}

					}
				}
			}
		});

		// 获取活动帮助listener
		mCarGroupShareTrackLogic
				.setActivityShareTrackListener(new IShareTrackCallBack.ActivityShareTrackCallback() {

					@Override
					public void getActivityShareTrackData(int statusCode,
							ActivityShareTrackInfo result) {
						if (isFragmentVisiable && isAdded()) {
							// Only status 2 with a result, while currentInterface is 0, updates
							// the title and participants.
							if (statusCode == 2 && result != null
									&& currentInterface == 0) {
								
								if (result.getActStatus() != null && result.getActStatus().equals("1")) {
									mActivityName = result.getActSubject();
									if (result.getActSubject() != null) {
										if (!isActTitleHasShow) {
											// Activity running: the title menu shows the activity
											// name and a second label formatted with the settings
											// string. It is set once until a status "0" clears
											// isActTitleHasShow.
											isOtherTitleHasShow = true;String[] mtitlename = {mActivityName,getString(R.string.car_group_track_right_title_car_pos,getString(R.string.setting))};
											((MessageActivity)getActivity()).resetTitleRightMenu(mtitlename);
											isActTitleHasShow = true;
										}
										isShowActivityName = true;
									}
								} else if(result.getActStatus() != null && result.getActStatus().equals("0")) {
										// No activity: the plain map and settings icons are set,
										// but only while isOtherTitleHasShow is still false.
										if (!isOtherTitleHasShow) {
											isActTitleHasShow = false; 
											((MessageActivity) getActivity()).resetTitleRightMenu(
													com.renvenix.golo3.map.R.drawable.titlebar_map_icon,
													com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
											isOtherTitleHasShow = true;
										}
											isShowActivityName = false;
								}
								
								// The participants list is replaced on each handled result rather
								// than merged.
								if(joinActUserInfoList.size()>0){
									joinActUserInfoList.clear();
								}
								if (result.getShareTrackUserInfos() != null&& result.getShareTrackUserInfos().size() > 0) {
									joinActUserInfoList.addAll(result.getShareTrackUserInfos());
								}

							}
						}
					}
				});

		// 实时GPS数据返回
		mCarGroupShareTrackLogic.setMyPosListener(new ITrackCallBack() {

			@Override
			public void getRealTimeGpsData(int statusCode, int tripStatus,
					String starttime, String endtime,
					TrackRealTimeGpsInfo result) {
				switch (statusCode) {
					case 100003:
						if (isFragmentVisiable && isAdded()) {
							showAnimation(false);
							showLoading(false, null);
							GoloLog.v(tag, "getRealTimeGpsData:"+starttime + ":" + endtime);
							isRealTimeTrackHasShow = true;
							curTripStartTime = starttime;
							showTimeStatus(starttime, endtime);
							// Without a baseline, the mileage from the latest status result
							// becomes the start point. Example: status mileage 120.5 sets the
							// baseline, and a later 123.0 displays 2.5.
							if (StringUtils.isEmpty(mStartMileageNum) && 
									!StringUtils.isEmpty(mCurAddMileageNum)) {
								mStartMileageNum = mCurAddMileageNum;
							}
							// 行程发生变化，重新记录起始里程
							if (tripStatus == 110005) {
								GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:"+mStartMileageNum + ":" + mCurAddMileageNum);
								mStartMileageNum = mCurAddMileageNum;
							}
						}
						break;

					case 100004:
						// Status 100004 only ends the loading and scanning display.
						if (isFragmentVisiable && isAdded()) {
							showAnimation(false);
							showLoading(false, null);
						}
						break;
				}
			}

			@Override
			public void getRealTimeGFData(int statusCode, int tripStatus,
					String starttime, String endtime, TrackStatusInfo result) {
				// Loading ends for any status while attached, even when the fragment is hidden.
				if (isAdded()) {
					showAnimation(false);
					showLoading(false, null);
				}

				switch (statusCode) {
					case 100005:
						if (isFragmentVisiable && isAdded() && isAdded()) {
							curTripStartTime = starttime;
							showTimeStatus(starttime, endtime);
							// Stored so the real-time GPS callback can take it as the baseline
							// when a trip starts or changes.
							mCurAddMileageNum = result.getMonaddmileage();
							showCarStatusInfo(result);
						}
						break;
				}
			}

			@Override
			public void getHistoryTrack(int statusCode, String starttime,
					String endtime, TrackHistoryInfo result) {
				// A history result leaves all-members mode, so the locate button and marker taps
				// act on the single track.
				isShowAllPoint = false;
				switch (statusCode) {
					case 100001:
						if (isFragmentVisiable && isAdded()) {
							showAnimation(false);
							showLoading(false, null);
							if (result != null) {
								mStartMileageNum = result.getMileagevalue();
							}

							// A missing mileage or "-1" leaves an empty baseline. The next
							// real-time GPS result then replaces it with the latest status
							// mileage.
							if (result != null && result.getMileagevalue() != null && !result.getMileagevalue().equals("-1")) {
								mStartMileageNum = result.getMileagevalue();
							} else {
								mStartMileageNum = "";
							}
							curTripStartTime = starttime;
							isRealTimeTrackHasShow = true;
							// Times are shown only when both ends are present. Otherwise the title
							// keeps its previous or cleared values.
							if (!StringUtils.isEmpty(starttime)
									&& !StringUtils.isEmpty(endtime)) {
								GoloLog.v("doFunction1111:"+starttime + ":" + endtime);
								showTimeStatus(starttime, endtime);
							}
						}
						break;

					case 100002:
						if (isFragmentVisiable && isAdded()) {
							// Requests a location and sets the move flag, so the coming fix
							// recentres the map on the phone.
							requestLocation();
							isMoveToLocPoint = true;
						}
						break;
				}

			}
		});
	}

	/**
	 * 显示群组成员全部图标
	 * 
	 * @param allUserGroupinfolist
	 */
	private void showMarkerPosi(List<TrackModeUserInfo> allUserGroupinfolist) {

		// Markers are tagged "groups" and shown only for a non-empty list.
		if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
			mShowMapMarker.showMarkerPosi(allUserGroupinfolist, "groups", true);
		}
	}

	/**
	 * Requests the group's sharing members with fixed arguments "1", "-1" and true. The answer
	 * arrives in getCarGroupShareTrackResult.
	 */
	private void doCarGroupFunction() {
		mCarGroupShareTrackLogic.getCarGroupShareTrackUserInfo(carGroupId, "1",
				"-1", true);
	}

	/**
	 * 活动帮助接口
	 */
	private void doActivityFunction() {
		GoloLog.v(tag, "doActivityFunction");
		// The answer arrives in the activity listener set by getTrackCallBackListener.
		if (mCarGroupShareTrackLogic != null) {
			mCarGroupShareTrackLogic.getActivityShareTrackData(carGroupId);
		}
	}

	/**
	 *
	 * @param mstarttime
	 * @param mendtime
	 *            无定位数据时需要显示当前时间，已经开始时间
	 */
	private void showTimeStatus(String mstarttime, String mendtime) {

		// 显示开始时间
		if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0")) {
			// Start time is shown in the car's time zone from initTimeZone, once as a time and
			// once as a date after the label. An empty value or "0" shows dashes.
			tvmonstarttime.setText(DateUtil.getGMTTimeStamp(mstarttime,timeZone,true));
			tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short) + " "
					+ DateUtil.getGMTTimeStamp(mstarttime,timeZone,false));
		} else {
			tvmonstarttime.setText("---");
			tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
		}
		// 显示累计时间
		if (!StringUtils.isEmpty(mstarttime)
				&& !mstarttime.equals("0")
				&& !StringUtils.isEmpty(mendtime)
				&& !mendtime.equals("0")) {

			// The interval string is read as hours before "h" and minutes between "h" and its last
			// character. Example: "5h30m" shows 5 h 30 min. 26 hours or more switch to days and
			// hours, so 26 gives 1 day 2 hours.
			String intervalTime = DateUtil.getTimeStampInterval(mstarttime,
					mendtime);
			if(!StringUtils.isEmpty(intervalTime.substring(0,intervalTime.indexOf("h"))))
			{
				int mhour = Integer.valueOf(intervalTime.substring(0,intervalTime.indexOf("h")));
				if(mhour>=24){
					tvmonaddtimehour.setText(""+mhour/24);
					tvmonaddtimemin.setText(""+mhour%24);
					tvmonaddtimehourunit.setText(R.string.day_unit);
					tvmonaddtimeminunit.setText(R.string.hour_unit);
				}else {
					tvmonaddtimehour.setText(""+intervalTime.substring(0,intervalTime.indexOf("h")));
					tvmonaddtimemin.setText(""+intervalTime.substring(intervalTime.indexOf("h")+1,intervalTime.length()-1));
					tvmonaddtimehourunit.setText("h");
					tvmonaddtimeminunit.setText("min");
				}
			
			}
		Log.v("xlc","结束时间++"+DateUtil.formatTimestring(mstarttime));
		} else {
			tvmonaddtimehour.setText("---");
			tvmonaddtimemin.setText("---");
		}
	}

	/**
	 * 返回状态Data
	 * 
	 * @param carNewGps
	 */
	private void showCarStatusInfo(TrackStatusInfo carNewGps) {
		// Locale.CHINA fixes the decimal separator as a dot. The pattern "#.#" keeps at most one
		// decimal.
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA); // 保留一位小数
		format.applyPattern("#.#");
		// 显示累计里程
		if (carNewGps.getMonaddmileage() != null && !carNewGps.getMonaddmileage().equals("null") && !carNewGps.getMonaddmileage().equals("")) {
			// getUnitStandards(1) == 0 公里，1 迈
			if(SP != null && SP.getUnitStandards(1) == 0){
				if (!StringUtils.isEmpty(mStartMileageNum)) {
					// Mileage shown is the absolute difference from the trip baseline. Example:
					// 130.4 and 120.0 give 10.4 km.
					tvmontotalmileage
							.setText(""
									+ format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage()) -
											Float.valueOf(mStartMileageNum))));
					Log.v("xlc",carNewGps.getMonaddmileage()+"累计里程:"+mStartMileageNum);
				} else {
					tvmontotalmileage.setText("0");
				}
			}else{
				if (!StringUtils.isEmpty(mStartMileageNum)) {
					// In miles the km difference is multiplied by 0.6213712. Example: 10.4 km
					// gives 6.46, shown as 6.5.
					tvmontotalmileage
							.setText(""
									+ format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage()) -
											Float.valueOf(mStartMileageNum))*0.6213712));
				} else {
					tvmontotalmileage.setText("0");
				}
			}
		} else {
			tvmontotalmileage.setText("0");
		}

		// 显示当前速度
		if (carNewGps.getMoncarspeed() != null
				&& !carNewGps.getMoncarspeed().equals("null")
				&& !carNewGps.getMoncarspeed().equals("")) {
			// Speed is rounded to a whole number before UnitUtils converts it to the chosen unit.
			tvmoncarspeedvalue.setText(UnitUtils.speedVolumeConversion(""+Math.round(Float.valueOf(carNewGps.getMoncarspeed()))));
		} else {
			tvmoncarspeedvalue.setText("0");
		}

	}

	/**
	 * 点击分享按钮图标弹开的群组分享用户小头像
	 */
	private void clickShowPopHeadIcon(boolean isOpen) {
		// Each open builds a new adapter over popuserinfolist, the same list the member callback
		// refills, so later notify calls show current overflow members.
		isPopHeadViewShow = isOpen;
		if (isOpen) {
			gdsharedpopusericon.setVisibility(View.VISIBLE);
			mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth,
					screenHeight, context);
			mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
			mPopShareHeadIconAdapter.setShowType(true);
			// 設置GridView每列的占比
			gdsharedpopusericon.setColumnWidth(screenWidth / 7);
			gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);
		} else {
			gdsharedpopusericon.setVisibility(View.GONE);
		}
	}

	/**
	 * 清除分享用户数据缓存
	 */
	private void clearShareUsrCacheData() {
		// Lists are cleared in place, not replaced. Other fields and adapters that refer to these
		// lists keep referring to the same objects.
		if (userTotalinfolist != null && userTotalinfolist.size() > 0) {
			userTotalinfolist.clear();
		}

		if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
			btnuserinfolist.clear();
		}

		if (popuserinfolist != null && popuserinfolist.size() > 0) {
			popuserinfolist.clear();
		}
	}

	/**
	 * 点击群组中的气泡图标
	 */

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lca) {

		// Marker index i is looked up as entry i+1 of the all-members list. Taps whose i+1 falls
		// past the end do nothing.
		if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {

			if (position + 1 < allUserGroupinfolist.size()) {

				String usrId = allUserGroupinfolist.get(position + 1)
						.getUserId();
				boolean isInFirstLine = false;
				// Marker taps act only in all-members mode. The row is searched by user id to find
				// the tapped member's avatar.
				if (isShowAllPoint && position >= 0) {
					showLoading(true, com.renvenix.golo3.map.R.string.string_loading);
					for (int i = 0; i < btnuserinfolist.size(); i++) {

						if (btnuserinfolist != null
								&& btnuserinfolist.get(i) != null) {
							String usrIdTemp = btnuserinfolist.get(i).getUserId();
							if (!StringUtils.isEmpty(usrId)
									&& !StringUtils.isEmpty(usrIdTemp)
									&& usrId.equals(usrIdTemp)) {
								curSelectedPos = i;
								isInFirstLine = true;
								break;
							}
						}

					}

					// A member who is not in the button row replaces slot 4 in both lists, or is
					// appended when the row is shorter, so it can be highlighted and passed to
					// startShareTrack by index. Example: tapping an
					// overflow member evicts the user at index 4.
					if (!isInFirstLine) {
						int slot = Math.min(4, btnuserinfolist.size());
						if (btnuserinfolist.size() > 4) {
							btnuserinfolist.remove(4);
							userTotalinfolist.remove(4);
						}
						btnuserinfolist.add(slot, allUserGroupinfolist.get(position + 1));
						userTotalinfolist.add(slot, allUserGroupinfolist.get(position + 1));
						curSelectedPos = slot;
					}

					// Highlights the chosen row slot. Its id and serial become the followed
					// member, and its track starts at the same index in userTotalinfolist.
					mShareHeadIconAdapter.setSeclection(curSelectedPos);
					mShareHeadIconAdapter.notifyDataSetChanged();
					GoloLog.v(tag, "onMarkerClick0000:" + curSelectedPos);
					if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
						curSelectedUserId = btnuserinfolist.get(curSelectedPos)
								.getUserId();
						curSelectedSerialno = btnuserinfolist
								.get(curSelectedPos).getSn();
						GoloLog.v(tag, "onMarkerClick4444:" + curSelectedUserId
								+ ":"
								+ btnuserinfolist.get(curSelectedPos)
										.getShareTrackType());

						mCarGroupShareTrackLogic.stopShareTrack();
						clearShareTitleStatus();
						// Blocks all-positions updates so they do not replace the single member's
						// track just started.
						isClickedOtherHeadIcon = true;
						GoloLog.v(tag, "onMarkerClick5555:"
								+ btnuserinfolist.get(curSelectedPos).getSn());
						isMoveToLocPoint = false;
						mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,
								userTotalinfolist);
						setLocationEnable(true);
						requestLocation();
						// A member without a serial gets a toast, except at slot 0.
						if (btnuserinfolist.get(curSelectedPos).getSn() == null) {
							if (curSelectedPos != 0) {
								showLoading(false, null);
								Toast.makeText(
										context,
										getString(R.string.car_monitor_track_mode_no_searial_sn),
										0).show();
							}

						}

					}
				}

			}

		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Gives the activity name only while the last activity result had status "1" with a subject;
	 * otherwise null.
	 */
	public String getShowActivityName() {
		return isShowActivityName ? mActivityName : null;
	}

	/**
	 * 标题右按钮点击：活动轨迹、实时位置和设置
	 */
	public void onRightBtnClick(Context context, LinearLayout v, int mButtonNum, String roles) {
		// In activity mode, button 0 opens the activity track, 1 the group position screen and 2
		// settings. Outside activity mode, 0 opens the position screen and 1 settings.
		if (isShowActivityName) {
			if (joinActUserInfoList != null && joinActUserInfoList.size() > 0) {
				if (mCarGroupShareTrackLogic != null) {
					GoloLog.v(tag, "onRightBtnClick788888:" + mButtonNum);
					// Tracking is stopped before any screen is opened, so no requests run while
					// this page is covered.
					stopTrackAndRefreshHeadIcon();
				}
				if (mButtonNum == 0) {
					// Before the activity track opens, the lists are emptied and isOnCreatStart is
					// set, so the next visible start does the full setup.
					clearShareUsrCacheData();
					isOnCreatStart = true;
					isFromScreenOff = false;
					Intent intent = new Intent(getActivity(),CarGroupActivityTrackActivity.class);
					intent.putExtra("group_id", carGroupId);
					intent.putExtra("event_name", mActivityName);
					getActivity().startActivity(intent);
				} else if (mButtonNum == 2) {
					// Car-group rosters open the car group settings; other rosters open the group
					// chat settings for the chat room id.
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						Intent intent = new Intent(context, CarGroupSettingActivity.class);
						intent.putExtra("group_id", carGroupId);
						getActivity().startActivity(intent);
					} else {
						Intent setting = new Intent(context, GroupChatSettingActivity.class);
						setting.putExtra("id",chatRoom.getId());
						setting.putExtra("roomType", "group");
						startActivity(setting);
					}

				} else if (mButtonNum == 1) {
					Intent intent = new Intent(getActivity(), CarGroupPostionActivity.class);
					intent.putExtra("group_id", carGroupId);
					intent.putExtra("car_group_name",chatRoom.getName());
					intent.putExtra("ROLES", roles);
					getActivity().startActivity(intent);
				}
			} else {
				// Activity mode with no participants only shows a toast.
				Toast.makeText(context,
						context.getString(R.string.car_activity_no_user_share_track), 1000)
						.show();
			}
		} else {
			if(getActivity() == null){
				return;
			}
			if (mButtonNum == 1) {
				if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
					Intent intent = new Intent(context, CarGroupSettingActivity.class);
					intent.putExtra("group_id", carGroupId);
					getActivity().startActivity(intent);
				} else {
					Intent setting = new Intent(context, GroupChatSettingActivity.class);
					setting.putExtra("id",chatRoom.getId());
					setting.putExtra("roomType", "group");
					startActivity(setting);
				}

			} else if(mButtonNum ==0) {
				Intent intent = new Intent(getActivity(), CarGroupPostionActivity.class);
				intent.putExtra("group_id", carGroupId);
				intent.putExtra("car_group_name",chatRoom.getName());
				intent.putExtra("ROLES", roles);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * 界面可见时暂停则停止轨迹请求和头像刷新
	 * */
	@Override
	public void onPause() {
		 GoloLog.v(tag, "onPause88888:");
		 // Only a visible page needs stopping; a hidden one was already stopped through
		 // setUserVisibleHint(false).
		 if (isFragmentVisiable) {
			stopTrackAndRefreshHeadIcon();
		}
		super.onPause();
		// Ends the statistics page that onResume starts for this class name.
		StatService.onPageEnd(getActivity(),
		CarGroupTrackFragment.class.getName());
	}

	/**
	 * Reports whether the most recent task's top activity belongs to this app's package, judged
	 * from getRunningTasks(1).
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getActivity().getPackageName())) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService
				.onPageStart(getActivity(), CarGroupTrackFragment.class.getName());
		 // Restarts tracking only when this page is the visible one. A hidden page waits for
		 // setUserVisibleHint(true).
		 if (isFragmentVisiable) {
		 startTrackAndRefreshHeadIcon();
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first so callbacks still in flight drop their results instead of touching views.
		isFragmentVisiable=false;
		if (mShowMapMarker != null) {
			if (!mShowMapMarker.isStopShowMarker()) {
				mShowMapMarker.stopShowMarkerPosi();
			}
			// Stops any running marker display before the shared marker helper is destroyed.
			mShowMapMarker.destoryMarker();
		}

		if (mShareHeadIconAdapter != null) {
			// Releases avatar bitmap resources and drops the adapters.
			mShareHeadIconAdapter.onFinalBitmapDestory();
			mShareHeadIconAdapter = null;
		}

		if (mPopShareHeadIconAdapter != null) {
			mPopShareHeadIconAdapter.onFinalBitmapDestory();
			mPopShareHeadIconAdapter = null;
		}

		if (mCarGroupShareTrackLogic != null) {
			mCarGroupShareTrackLogic.destoryOfflineMap();
		}

		if (joinActUserInfoList != null && joinActUserInfoList.size() > 0) {
			joinActUserInfoList.clear();
		}
		joinActUserInfoList = null;
		if (mCarGroupShareTrackLogic != null) {
			mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
		}

		// Removes the listener registered in initView so group events no longer reach this
		// instance.
		GoloCacheManager.removeEventListener(eventListener);
		if(lanetrack_voice_btn != null && lanetrack_voice_btn.getAnimation()!=null){
			lanetrack_voice_btn.clearAnimation();
			lanetrack_voice_btn = null;
		}
		// 清除分享用户数据
		clearShareUsrCacheData();
		// Lists are cleared, then set to null. Any later callback that reaches them would find
		// null.
		userTotalinfolist = null;
		btnuserinfolist = null;
		popuserinfolist = null;

		// The track is stopped before the logic is destroyed and released. That is why every other
		// user checks the field for null.
		if (mCarGroupShareTrackLogic != null) {
			mCarGroupShareTrackLogic.stopShareTrack();
			mCarGroupShareTrackLogic.destoryTrack();
			mCarGroupShareTrackLogic = null;
		}
		if(talkanimaition != null && talkanimaition.isRunning()){
			talkanimaition.stop();
			talkanimaition = null;
		}
		isOnCreatStart = false;
        // SP and isVisable are static, so resetting them here also affects code that reads them
        // through the class.
        SP = null;
        isVisable = false;
		// Pairs with the registration in initView, so talk-state callbacks stop reaching this
		// fragment.
		MessageListenerProvider.removeLineTrackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.scan_bg:
				// Tapping the scanning overlay only hides it.
				showAnimation(false);
				break;
			case R.id.pos: // 点击定位图标
				GoloLog.v(tag, "pos000:" + curSelectedSerialno);
				// The default is to recentre on the next location fix. The branches below turn
				// that off when they move the camera to the car themselves.
				isMoveToLocPoint = true;
				isFirstInAllGroupIcon = false;
				if (isMapNorth) {
					// North-up with a followed car (serial neither empty nor "-1"): outside
					// all-members mode, the map moves to the car's current point. With no point,
					// or in all-members mode, it recentres on the phone's location.
					if (!StringUtils.isEmpty(curSelectedSerialno) && !curSelectedSerialno.equals("-1")) {
						if (mCarGroupShareTrackLogic != null) {
							curCarPoint = mCarGroupShareTrackLogic.getCurCarPoint();
							GoloLog.v(tag, "pos1111:");
							if (curCarPoint != null && !isShowAllPoint) {
								GoloLog.v(tag, "pos2222:");						
								isMoveToLocPoint = false;
								setLocationEnable(true);
								requestLocation();
								mMapManager.moveToPoint(true, curCarPoint);
							} else {
								GoloLog.v(tag, "pos3333:");
								setLocationEnable(true);
								requestLocation();
							}
						}
					} else {
						GoloLog.v(tag, "pos444:");
						// North-up without a car: in all-members mode with the user present, the
						// last car point is reused if one exists. Every other case recentres on
						// the phone's location.
						if (isShowAllPoint) {
							GoloLog.v(tag, "pos555:");
							if (isMyHasExist) {
								GoloLog.v(tag, "pos666:");
								if (curCarPoint != null) {
									GoloLog.v(tag, "pos777:");
									isMoveToLocPoint = false;
									setLocationEnable(true);
									requestLocation();
									mMapManager.moveToPoint(true, curCarPoint);
								} else {
									GoloLog.v(tag, "pos888:");
									setLocationEnable(true);
									requestLocation();
								}
							} else {
								GoloLog.v(tag, "pos999:");
								setLocationEnable(true);
								requestLocation();
							}
						} else {
							GoloLog.v(tag, "posaaa:");
							setLocationEnable(true);
							requestLocation();
						}
					}
				} else {
					// With the map rotated, the button only requests a location with the move flag
					// still set.
					GoloLog.v(tag, "posbbb:");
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
			case R.id.traffic_head: // 点击交通图标
				if (isTrafficEnable()) {
					// The icon shows the state after the toggle: the closed icon when traffic was
					// on.
					traffic.setBackgroundResource(R.drawable.map_traffic_close);
				} else {
					traffic.setBackgroundResource(R.drawable.map_traffic_open);
				}
				setOnTrafficClicked();
				break;
			case R.id.share: // 点击分享图标
				// Looks up the share-car list first, then opens the share screen with that list as
				// the previous selection for this group.
				mCarGroupShareTrackLogic.getShareCarList(new CarGroupShareTrackLogic.onFindCarGroupShareCarCallBack() {
					@Override
					public void getResult(List<ShareCarEntity> result) {
						shareCarList.clear();
						shareCarList.addAll(result);
						Intent my_share_car = new Intent(getActivity(), GroupShareCarActivity.class);
						my_share_car.putExtra("data_car_last_selection", (Serializable) shareCarList);
						my_share_car.putExtra("jump_from",
								"CarGroupTrackFragment");
						my_share_car.putExtra("multi_session", false);
						my_share_car.putExtra("group_id", carGroupId);
						startActivity(my_share_car);
					}
				});

				break;
		}
	}


	@Override
	public void onAnimationChange(final boolean flag) {
		// The callback is posted to the UI thread because it changes the button animation.
		// isSpeaking then blocks new recordings while talking is in progress.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setAnimationState(flag);
				isSpeaking = flag;
			}
		});
	}


	/**
	 * Touch Y positions of the press and the latest move, used to detect the upward slide that
	 * cancels a recording.
	 */
	private int y, startY;

	/**
	 * Seconds counted by the recording timer, reset on each press and sent as the voice message
	 * length.
	 */
	private int second = 0;

	/**
	 * Set by the timeout or the slide-cancel. It keeps the release from stopping and sending
	 * again, and is reset on every release.
	 */
	private boolean isRecordCancel = false;

	private Timer timer;

	/**
	 * Created without a looper argument, so messages go to the looper of the thread that
	 * constructs the fragment. The timer thread posts RECORD_TIME to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case RECORD_TIME: {
					// 录音超时，自动停止并发送
					if (!isRecordCancel) {
						isRecording = false;
						if (timer != null) {
							timer.cancel();
						}
						isRecordCancel = true;
						Toast.makeText(context,
								context.getString(R.string.recording_time_toolong),
								1000).show();
						try {
							MessageParameters.Type chattype = MessageParameters.Type.group;
							File f = mRecorder.stopRecording();
							List<String> userIds = new ArrayList<String>();
							userIds.add(carGroupId);
							SendMessageTask sendMessageTask = new SendMessageTask();
							sendMessageTask.sendVoiceMessage(userIds,
									f.getPath(), forwardCallback, chattype, "60");
							MessageDeal.getInstance().startWaitVoice();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * Static recording flag. The press handler checks it to vibrate only when a recording is not
	 * already running.
	 */
	public static boolean isRecording = false;

	/**
	 * Handles the press-and-hold gesture: press starts recording and a one-second timer, release
	 * stops and sends or discards, and an upward slide cancels. Each path updates the talk
	 * animation so the button reflects the recorder state.
	 */
	protected void recordVoiceNeo(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getY();
				setAnimationState(true);
				try {
					if (!isRecording) {
						WorkTask.Vibrate(getActivity(), 300L);
					}
					mRecorder.startRecording(context);
					isRecording = true;
					startTimeNeo = System.currentTimeMillis();
					second = 0;

					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							second++;
							if (second >= 60) {
								mHandler.sendEmptyMessage(RECORD_TIME);
							}
						}
					};
					timer = new Timer();
					// First tick after one second and then every second. The 60th tick triggers
					// the timeout message.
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
						File f = mRecorder.stopRecording();
						endTimeNeo = System.currentTimeMillis();
						timer.cancel();
						// Presses shorter than 1500 ms are discarded with a toast. Example: 0.9 s
						// deletes the file, while 5.2 s sends it with length "5" taken from the
						// tick count.
						if (endTimeNeo - startTimeNeo < 1500) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.recordvoice_time_lower1),
									1000).show();
							if (f.exists()) {
								f.delete();
							}
						} else {
							MessageParameters.Type chattype = MessageParameters.Type.group;
							List<String> userIds = new ArrayList<String>();
							userIds.add(carGroupId);
							SendMessageTask sendMessageTask = new SendMessageTask();
							sendMessageTask.sendVoiceMessage(userIds,
									f.getPath(), forwardCallback, chattype,
									String.valueOf(second));
						}
						// The end tone plays after both a discarded and a sent recording.
						showRing();
						MessageDeal.getInstance().startWaitVoice();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Always reset so the next press can record, whatever ended the last one.
				isRecordCancel = false;
				break;
			case MotionEvent.ACTION_MOVE:
				y = (int) event.getY();
				if (isRecording) {
					// Only a running recording can be cancelled. Example: pressed at y 900 and
					// moved to 550 gives 350, above the 300 px limit, so the file is deleted.
					if (startY - y > 300) {// 判断手指向上滑动距离，大于触发
						isRecordCancel = true;
						setAnimationState(false);
						isRecording = false;
						timer.cancel();
						File f = mRecorder.stopRecording();
						if (f.exists()) {
							f.delete();
						}
					}
				}
				break;
		}
	}

	SendTask.Callback callback;

	private SendTask.Callback sendCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish,
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail,
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	};
	/**
	 * Passed to sendVoiceMessage. Result toasts are posted to the UI thread only while the
	 * fragment still has an activity.
	 */
	private SendTask.Callback forwardCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			if (null != getActivity()) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.send_finish,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

		@Override
		public void sendFailed() {
			if (null != getActivity()) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.send_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * A new player is made for each tone and released when playback completes, so repeated tones
	 * do not keep players alive.
	 */
	private void showRing() {
		MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context,
				R.raw.voice_end);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}

	/**
	 * Request codes that let onActivityResult tell invite results from group-creation results.
	 */
	private final int INVITE_REQUEST = 111;
	private final int CREATE_REQUEST = 112;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used. Both branches read the comma-free "ids" and "names"
		// extras the picker returns.
		if (resultCode == Activity.RESULT_OK) {
			showLoading(true, context.getString(com.renvenix.golo3.map.R.string.string_loading));
			if (requestCode == INVITE_REQUEST) {
				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				inviteMembers(memberIDS);
			} else if (requestCode == CREATE_REQUEST) {
				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				createGroup(memberIDS, memberNames);
			}
		}
	}

	/**
	 * Opens the contact picker. When mchattype is 0 it asks to create a new group around this one,
	 * adding "vmt" when the contact's roles have bit 0 set. When 1 it asks to invite into the
	 * current group.
	 */
	protected void selectMembers() {
		Intent intent = new Intent(context, SelectContactActivity.class);
		intent.putExtra("lanetrack", "lanetrack");
		if (mchattype == 0) {
			intent.putExtra("group", carGroupId);
			ContactEntity entity = DaoMaster.getInstance().getSession()
					.getContactDao().queryContact(carGroupId);
			if (null != entity) {
				// Roles is parsed as an integer, and only its lowest bit is tested.
				if ((Integer.parseInt(entity.getRoles()) & 1) == 1) {// 判断是否为车群
					intent.putExtra("vmt", "vmt");
				}
				// No picker opens when the group's contact row is missing.
				startActivityForResult(intent, CREATE_REQUEST);
			}
		} else {
			intent.putExtra("group_id", carGroupId);
			startActivityForResult(intent, INVITE_REQUEST);
		}
	}

	/**
	 * The invite and the share info it carries are built off the UI thread. The loading shown here
	 * is hidden by updateMemberFinish.
	 */
	protected void inviteMembers(final String ids) {
		showLoading(true, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		new Thread("inviteMembers") {

			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.inviteMemberBySharetrack(carGroupId, ids,
						memberNames, ContactEvent.Code.inviteMember, true,
						getShareInfo());
			}
		}.start();
	}

	/**
	 * Called from the event listener for the current group. Either result hides the loading, and a
	 * failure also shows a toast.
	 */
	protected void updateMemberFinish(ContactEvent.Result result) {
		switch (result) {
			case successfully:
				showLoading(false, null);
				break;
			case failed:
				showLoading(false, null);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.operation_failure), Toast.LENGTH_SHORT)
						.show();
				break;
		}
	}

	/**
	 * 创建邀请群组完成后，保存分享轨迹信息并通知新群组消息
	 * 
	 * @param group_id
	 */
	protected void createInviteGroupFinish(ContactEvent.Result result,
	                                       final String group_id) {
		switch (result) {
			case successfully:
				// The current user's share record is read with the old group id, so this must
				// happen before carGroupId is replaced below.
				LaneTrackInfo mLaneTrackInfo = SharePreferenceMsgUtils
						.getInstance().selectSharetrackWithRoomID(
								carGroupId,
								Singlton.getInstance(UserInfoManager.class).getUserId());
				mchattype = 1;
				// Only an active share (status "1") is copied to the new group id, in three
				// preference stores with the current time.
				if (mLaneTrackInfo != null
						&& "1".equals(mLaneTrackInfo.getShareStatus())) {
					MessageParameters.Type chatype =  MessageParameters.Type.group;
					SharePreferenceMsgUtils.getInstance()
							.saveLaneTrackUserByLaneTrackInfo(mLaneTrackInfo,
									group_id,
									Singlton.getInstance(UserInfoManager.class).getUserId());
					SharePreferenceMsgUtils.getInstance()
							.saveLaneTrackUsersIDbyRoomId(
									group_id,
									Singlton.getInstance(UserInfoManager.class).getUserId(),
									"1", System.currentTimeMillis(), chatype);
					SharePreferenceMsgUtils.getInstance()
							.saveAllSharedLaneTrackUserInfo(group_id, "1",
									chatype, System.currentTimeMillis());
				}
				// From here on, all requests and settings use the new group.
				carGroupId = group_id;
				showLoading(false, null);
				ChatMessage message = new ChatMessage();
				message.setRoomId(group_id);
				message.setRoomType(MessageParameters.Type.group.name());
				message.setTime(System.currentTimeMillis());
				// Announces the new room to the unread-message handler by firing event 147 with a
				// message for it.
				Singlton.getInstance(UnReadMsg.class).fireEvent(
						147, new Object[]{message});
				
				Log.e("TrackModeActivity", "successfully");
				break;
			case failed:
				showLoading(false, null);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.operation_failure), Toast.LENGTH_SHORT)
						.show();
				break;
		}

	}

	/**
	 * Builds the share payload for invites. User ids come from the stored group's comma-separated
	 * list when mchattype is 1, otherwise from the user and this group's id. Each id with a share
	 * record adds member, sharestatus, id, starttime and sn. Example: "u1,u2" with a record only
	 * for u2 gives one entry.
	 */
	private JSONArray getShareInfo() {
		String user_ids = null;
		if (mchattype == 1) {
			new_group_entity = DaoMaster.getInstance().getSession()
					.getGroupDao().queryGroup(carGroupId);
			user_ids = new_group_entity.getUser_ids();
		} else {
			user_ids = Singlton.getInstance(UserInfoManager.class).getUserId()
					+ "," + carGroupId;
		}
		String[] userid_list = user_ids.split(",");
		JSONArray shareinfo = new JSONArray();
		for (int i = 0; i < userid_list.length; i++) {
			LogUtilMsg.e("user_list" + i, userid_list[i]);
			LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance()
					.selectSharetrackWithRoomID(carGroupId, userid_list[i]);
			if (null != lti) {
				try {
					JSONObject shareinfo_obj = new JSONObject();
					shareinfo_obj.put("member", userid_list[i]);
					shareinfo_obj.put("sharestatus", lti.getShareStatus());
					shareinfo_obj.put("id", lti.getTrackId());
					shareinfo_obj.put("starttime", lti.getStarttime());
					shareinfo_obj.put("sn", lti.getSn());
					shareinfo.put(shareinfo_obj);
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error returns null instead of a partial array.
					return null;
				}
			}
		}
		return shareinfo;
	}

	/**
	 * Group creation runs on a background thread, and the result comes back as a createInviteGroup
	 * event handled by createInviteGroupFinish.
	 */
	protected void createGroup(final String ids, final String names) {
		showLoading(
				true,
				context.getString(com.renvenix.golo3.map.R.string.string_loading));
		new Thread("createGroup") {

			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createTrackInviteGroup(null, null, ids, names,
						ContactEvent.Code.createInviteGroup, getShareInfo());
			}
		}.start();
	}

	/**
	 * Kept in step with the map rotation by onMapNotNorth. The locate button only recentres on the
	 * car while it is true.
	 */
	private boolean isMapNorth = true;

	/**
	 * True while markers for all members are shown. A history result clears it, and marker taps
	 * only work while it is set.
	 */
	private boolean isShowAllPoint = false;

	/**
	 * 时区获取
	 */
	private void initTimeZone() {
		// The time zone is looked up for the current car. With no car, timeZone stays null and is
		// passed to DateUtil as is.
		CarCord mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (mCarCord != null) {
			timeZone = TimeZoneLogic.getInstance(context).getTimeZone(mCarCord.getMine_car_id());
		}
	}

	/**
	 * Read by onLocationResult to decide whether the next fix moves the camera. onClick, track
	 * switches and the history callback set it just before requesting a location.
	 */
	private boolean isMoveToLocPoint = false;
}
