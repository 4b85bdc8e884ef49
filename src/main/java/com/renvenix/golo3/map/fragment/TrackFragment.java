/*
 * Shows one vehicle's live trip on a map, fills a panel with trip time, distance and engine
 * readings, and lets the user share the trip. onAttach resolves the time zone and onCreateView
 * inflates the layout through addSubContentView, which then runs initView and initSetListener;
 * once the map has loaded, doFunction registers callbacks with RealTimeTrackLogic and starts the
 * track. onPause and hiding stop the track, and onResume and showing start it again, with
 * isOncreat, isFromActResult and isHasStartTrack deciding when to restart. Sharing starts in
 * onClick(int), the BottomMenu callback, which opens pickers for a result; onActivityResult turns
 * the chosen recipients in Users into lane-track messages through SendMessageTask with
 * singleCallback or groupCallback, or creates a group whose result arrives in eventListener. The
 * mileage fields, curTripStartTime and mCurrentTripId are written by the track callbacks and read
 * later when building the panel and the share messages.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.IRealTimeTrackCallBack;
import com.renvenix.golo3.business.map.logic.RealTimeTrackLogic;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.map.activity.adapter.RealTimeTrackUserAdapter;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OrientationView;
import com.renvenix.golo3.widget.HorizontalListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

/**
 * 实时轨迹
 *
 */
public class TrackFragment extends GoloMapBaseFragment implements View.OnClickListener,BottomMenu.CallBackListener{

	private static String tag = "DrivingFragment";

	/**
	 * Checked only around one log line in onActivityResult; it is never changed at run time.
	 */
	private static Boolean isShowLog = false;

	/**
	 * Read once from ApplicationConfig when the class loads; it picks between the two
	 * sendLanetrackMessage branches in onActivityResult and eventListener.
	 */
	private static Boolean isTest = ApplicationConfig.isTest;

	/**
	 *百度地图
	 */
	private ImageButton position, big, small;
	private LinearLayout monitor;
	private TextView tvcarspeedunit,tvcartotalmileageunit,tvcartotateunit,tvwatertempunit,tvmonremainoilunit;
	private TextView tvmonaddtimehourunit, tvmonaddtimeminunit;

	/**
	 *上报相关数据
	 */
	private TextView tvmonstarttime, tvmonstartdate;
	private TextView tvmonaddtimehour, tvmonaddtimemin, tvmontotalmileage;
	private TextView traffic;
	private LinearLayout lytraffic;

	private TextView tvmoncarspeedvalue, tvmonwatertempvalue,
			tvmonrotatespeedvalue;
	private TextView tvcarmonvoltage, tvcaroil;
	private LinearLayout tvwatertemplayout, tvcarrotatelayout,
			tvvoltagelayout, tvremainoilayout;

	private HorizontalListView trackUserHeadListView;

	/**
	 * Set from getActivity() in onAttach, so it exists before the view is built; toasts, progress
	 * dialogs and TimeZoneLogic all use it.
	 */
	private Context context;

	/**
	 *时区ID
	 */
	private String timeZone;

	/**
	 * Preferences scoped to the current user id, created in onCreateView; passed to
	 * RealTimeTrackLogic, read for the mileage unit in showCarStatusInfo, and set to null in
	 * onDestroy.
	 */
	private SharePreferenceUtils SP;

	/**
	 *实时轨迹逻辑
	 */
	private RealTimeTrackLogic mRealTimeTrackLogic = null;

	/**
	 * Device serial taken from the fragment arguments by RealTimeTrackLogic.getSerialNo; when it
	 * is null, doFunction only locates the phone and draws no track.
	 */
	private String serialno;

	private Boolean isRoutStart = false;

	/**
	 *记录实时轨迹行程ID
	 */
	private String mCurrentTripId = "";
	
	/**
	 *记录实时轨迹当前累计里程
	 */
	private String mCurAddMileageNum = "";

	/**
	 *记录实时轨迹起始行程数
	 */
	private String mStartMileageNum = "";

	/**
	 * Start time of the trip as reported by the latest track callback; showTimeStatus shows it,
	 * isHasTrackToShare requires it, and the share paths parse it as "yyyy-MM-dd HH:mm:ss" into
	 * seconds.
	 */
	private String curTripStartTime = "";

	/**
	 *车辆是否在线，1代表车辆在线，0代表车辆不在线
	 */
	private String isOnLine = "0";

	/**
	 * Static and re-created on each initView; getShareTrackUrl uses it to look up the configured
	 * share address.
	 */
	private static InterfaceDao interfaceDao;

	/**
	 *标记实时轨迹是否已经显示过的标志，代表已经有拿到数据了，不用重复请求上报数据
	 */
	private boolean isRealTimeTrackHasShow = false;

	/**
	 * Written by the callback inside getShareTrackUrl: the built address on success, null on
	 * failure.
	 */
	private String shareUrl = null;
	/**
	 * The menu and its item maps are rebuilt on each showShareMenu call; onClick(int) dismisses
	 * the menu before doing anything else.
	 */
	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;
	protected Resources resources;

	/**
	 *指南针
	 */
	private OrientationView phoneCompass = null;

	/**
	 * Request codes for the pickers; onActivityResult branches on them.
	 */
	public static final int REQUEST_CODE_FORWARD = 201;// 跳转转发页面的标识
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	public static final int REQUEST_CODE_FROM_CAR_GROUP = 204;// 从车队成员转发实时位置跳转至页面的标识

	/**
	 * Values of msg.what that mHandler turns into success or failure toasts.
	 */
	private static final int FORWARD_SUCCESS = 202;
	private static final int FORWARD_FAILED = 203;
	private static final int FORWARD_CAR_GROUP_FAILED = 205;

	/**
	 * Screen size in pixels read in initView; the width sets the size and padding of the avatar
	 * strip.
	 */
	private int screenWidth, screenHeight;

	/**
	 * True from onCreate until the first onPause; onResume uses it to tell a first start from a
	 * return, and onHiddenChanged refreshes the avatar strip only when it is false.
	 */
	private boolean isOncreat = false;

	private String tripStartTime = "";

	private String nickname = "";

	private boolean isShowCarMonitorBtn = false;// 位置共享默认不显示汽车监控人口按钮

	/**
	 * Set when the fragment comes back from another screen or an activity result, and cleared in
	 * onPause and at the end of the showing branch of onHiddenChanged; while it is true, showing
	 * the fragment does not start a second track if one is already running.
	 */
	private boolean isFromActResult = false;// 判断是否从Activity跳转进来的

	/**
	 * True once startTrack has been called from onMapLoadResult or onHiddenChanged; every
	 * stopTrack call site resets it, so the next show knows it must start the track again.
	 */
	private boolean isHasStartTrack = false;// 标志位：是否正在绘制轨迹

	private FinalBitmap finalBitmap;
	/**
	 * Recipient ids for the share in progress; each result path clears and refills it, and the
	 * send callbacks open the chat for Users.get(0).
	 */
	private List<String> Users;
	/**
	 * Names returned by the forward picker; createGroup uses them as the new group's name.
	 */
	private String groupName;
	/**
	 * Local share history sorted newest first; the same list object is handed to the adapter, so
	 * the in-place edits in unReadMsgCountListener appear after notifyDataSetChanged.
	 */
	private List<SharedTrackUserInfo> sharedTrackUserInfos;
	private RealTimeTrackUserAdapter userHeadAdapter;
	/**
	 * Chat type and callback chosen for a single-recipient forward in onActivityResult; the
	 * default is single, and a returned sharetype other than "0" switches both to group.
	 */
	MessageParameters.Type chattype;
	SendTask.Callback callback;
	private boolean isHide = false;
	
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the fragment; send
	 * callbacks and background paths post FORWARD_SUCCESS or FORWARD_FAILED here to show a toast
	 * lasting 2000 ms.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FORWARD_SUCCESS:// 转发成功
				MsgUtils.showToast(context,context.getString(R.string.share_send_suc),2000);
				break;
			case FORWARD_FAILED:// 转发失败
				MsgUtils.showToast(context,context.getString(R.string.share_failed_golo),2000);
				break;
			

			default:
				break;
			}
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// initTimeZone needs context for TimeZoneLogic, so context must be set first.
		context = getActivity();
		initTimeZone();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// Marks a fresh creation; onPause clears it, so any later onResume counts as a return.
		isOncreat = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// ShareSDK is initialised before any share item can be picked; showShareMenu initialises
		// it again.
		ShareSdkManager.getInstance().initSDK(context);
		SP = new SharePreferenceUtils(context,
				Singlton.getInstance(UserInfoManager.class).getUserId());
		// The layout is inflated by the base fragment, and the callback wires up views and
		// listeners only after the root view exists; listeners come last because they use the
		// views found in initView.
		addSubContentView(new LoadBaseFragmentCallBack() {
			@Override
			public void onFinish(View rootView) {
				GoloLog.v(tag, "onCreateView");
				initView(rootView);
				setLocationEnable(true);
				initSetListener();
			}
		}, 0, R.layout.map_realtime_track_main);
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	private void initView(View view) {
		// A fresh recipient list for each created view.
		Users=new ArrayList<>();
		// 获取本地分享记录
		getShareMessageInfo();
		// Removed again in onDestroy, not in onDestroyView, so the listener lives as long as the
		// fragment.
		GoloCacheManager.addEventListener(eventListener);
		// 监听未读消息数变化
		Singlton.getInstance(UnReadMsg.class).addListener(
				unReadMsgCountListener, 147);
		interfaceDao = new InterfaceDao();
		// Index 0 of the returned array is the width and index 1 the height.
		screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		screenHeight = WindowUtils.getScreenWidthAndHeight()[1];
		position = (ImageButton) view.findViewById(R.id.pos);
		big = (ImageButton) view.findViewById(R.id.big);
		small = (ImageButton) view.findViewById(R.id.small);
		traffic = (TextView) view.findViewById(R.id.traffic);
		lytraffic = (LinearLayout) view.findViewById(R.id.traffic_head);
		phoneCompass = (OrientationView) view.findViewById(R.id.phone_compass);
		tvmonstarttime = (TextView) view.findViewById(R.id.monstarttime);
		tvmonstartdate = (TextView) view.findViewById(R.id.monstartdate);
		tvmonaddtimehour = (TextView) view.findViewById(R.id.monaddtimehour);
		tvmonaddtimemin = (TextView) view.findViewById(R.id.monaddtimemin);
		tvmonaddtimehourunit = (TextView) view
				.findViewById(R.id.monaddtimehourunit);
		tvmonaddtimeminunit = (TextView) view.findViewById(R.id.monaddtimeminunit);
		tvmontotalmileage = (TextView) view.findViewById(R.id.montotalmileage);
		tvwatertemplayout = (LinearLayout) view.findViewById(R.id.watertemplayout);
		tvcarrotatelayout = (LinearLayout) view.findViewById(R.id.carrotatelayout);
		tvvoltagelayout = (LinearLayout) view.findViewById(R.id.voltagelayout);
		tvremainoilayout = (LinearLayout) view.findViewById(R.id.remainoilayout);
		tvmonwatertempvalue = (TextView) view.findViewById(R.id.watertemp_value);
		tvmonrotatespeedvalue = (TextView) view.findViewById(R.id.car_rotate_value);
		tvmoncarspeedvalue = (TextView) view.findViewById(R.id.car_speed_value);
		tvwatertempunit = (TextView) view.findViewById(R.id.watertemp_unit);
		tvcartotateunit = (TextView) view.findViewById(R.id.car_totate_unit);
		tvcarspeedunit = (TextView) view.findViewById(R.id.carspeed_unit);
		tvcartotalmileageunit = (TextView) view
				.findViewById(R.id.cartotalmileage_unit);
		tvcarmonvoltage = (TextView) view.findViewById(R.id.monvoltage);
		tvcaroil = (TextView) view.findViewById(R.id.oil);
		tvmonremainoilunit = (TextView) view.findViewById(R.id.monremainoilunit);
		trackUserHeadListView = (HorizontalListView) view
				.findViewById(R.id.userheadiconlist);

		// The traffic button starts with the "closed" icon; onClick(View) flips it on each tap.
		lytraffic.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		traffic.setBackgroundResource(R.drawable.map_traffic_close);

		// Water temperature, engine speed, voltage and oil rows stay hidden until
		// showCarStatusInfo gets a value for them.
		tvwatertemplayout.setVisibility(View.GONE);
		tvcarrotatelayout.setVisibility(View.GONE);
		tvvoltagelayout.setVisibility(View.GONE);
		tvremainoilayout.setVisibility(View.GONE);


		// Created lazily because onDestroy sets it to null; doFunction and onActivityResult make
		// the same check.
		if(mRealTimeTrackLogic==null){
			mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
		}
		Bundle bundle = getArguments();
		// Read here so iniRouteOption and onLeftBtnClick have a serial before the map finishes
		// loading.
		serialno=mRealTimeTrackLogic.getSerialNo(bundle);
		GoloLog.v(tag, "setUserVisibleHint:"+serialno);

		// Unit labels depend on the current unit settings and are set once per view.
		setDataUnitStandard();
		// Placeholders until the first track callback fills them.
		tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
		tvmonstarttime.setText("---");
		tvmontotalmileage.setText("0");
		tvmonaddtimehour.setText("---");
		tvmonaddtimemin.setText("---");
		tvmonwatertempvalue.setText("---");
		tvmonrotatespeedvalue.setText("0");
		tvmoncarspeedvalue.setText("0");
		tvcarmonvoltage.setText("---");
		tvcaroil.setText("---");

		position.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);

		setAdapterToHeadListView();

		// Only isSupport does any work: the compass shows only on devices that report sensor
		// support.
		phoneCompass.setOnCallBackRefreshStatus(new OrientationView.OnCallBackRefreshStatus() {
			@Override
			public void refreshStatus(String currentbackTo, String currentFaceTo) {

			}

			@Override
			public void isSupport(boolean isSupport) {
				if (phoneCompass != null) {
					if (isSupport) {
						phoneCompass.setVisibility(View.VISIBLE);
					} else {
						phoneCompass.setVisibility(View.GONE);
					}
				}
			}

		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		GoloLog.v(tag, "setUserVisibleHint:");
	}

	/**
	 *设置数据单位
	 */
	private void setDataUnitStandard() {
		// Labels are set only when the track logic exists, which initView makes sure of before
		// this call.
		if(mRealTimeTrackLogic!=null){
			tvcartotateunit.setText(R.string.car_monitor_engine_rotate_unit);
			tvwatertempunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.temperature));
			tvcarspeedunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
			tvcartotalmileageunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
			tvmonremainoilunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
		}
	}

	/**
	 *获取本地分享记录
	 */
	private void getShareMessageInfo() {
		//获取本地分享记录
		sharedTrackUserInfos = HistoryManager.getInstance(ApplicationConfig.context).getSharedTracks();
		// Descending by time: the comparator returns 1 when rhs is newer, so rhs sorts first;
		// times 5, 9 and 7 sort to 9, 7, 5. Comparing instead of subtracting avoids overflow on
		// large long values.
		Collections.sort(sharedTrackUserInfos, new Comparator<SharedTrackUserInfo>() {
			// 根据时间排序
			@Override
			public int compare(SharedTrackUserInfo lhs,
					SharedTrackUserInfo rhs) {
				return rhs.getTime() > lhs.getTime()?1:(rhs.getTime()<lhs.getTime() ? -1:0);
			}
		});
	}

	/**
	 *设置头像列表
	 */
	private void setAdapterToHeadListView() {
		// The strip's height is one avatar cell plus the top and bottom padding: for a 1080 px
		// width, 154 + 22 + 11 = 187 px, with top padding 22 and side and bottom padding 11.
		ViewGroup.LayoutParams igpara = trackUserHeadListView.getLayoutParams();
		igpara.height = screenWidth/7+screenWidth/49+screenWidth/98;
		igpara.width = ViewGroup.LayoutParams.MATCH_PARENT;
		trackUserHeadListView.setLayoutParams(igpara);
		trackUserHeadListView.setPadding(screenWidth/98, screenWidth/49, screenWidth/98, screenWidth/98);
		userHeadAdapter = new RealTimeTrackUserAdapter(getActivity(), false, screenWidth, screenHeight);
		userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
		trackUserHeadListView.setAdapter(userHeadAdapter);
		// An empty or null history hides the strip entirely.
		if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
			trackUserHeadListView.setVisibility(View.VISIBLE);
		} else {
			trackUserHeadListView.setVisibility(View.GONE);
		}
	}
	/**
	 *初始化控件监听器
	 */
	private void initSetListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		lytraffic.setOnClickListener(this);
		// The map base calls these back; onMapLoadResult is the first point at which doFunction
		// runs.
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNorth) {
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean status,
					LocationResult mresutl) {
				// Recentres on the phone only until track data has been shown; afterwards a fix
				// just closes the loading dialog and stops location updates.
				if (status) {
					if (!isRealTimeTrackHasShow) {
						mresutl.setIsMove(true);
						showLocation(mresutl);
					}
					GoloLog.v(tag, "LocationResult:" + mresutl);
					GoloProgressDialog.dismissProgressDialog(context);
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {
				GoloLog.v(tag, "onMapLoadResult:");
				// The dialog stays up until one of the track callbacks or a location result
				// dismisses it.
				GoloProgressDialog.showProgressDialog(context,
						context.getString(com.renvenix.golo3.map.R.string.string_loading));
				doFunction();
				isHasStartTrack = true;
			}

		});

		// 点击头像跳转到聊天界面
		trackUserHeadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the shared-track chat for the tapped entry, with jumpType "2", the stored
				// share status or "0" when none is stored, and chattype 0 for single chats and 1
				// otherwise.
				SharedTrackUserInfo sharedTrackUserInfo = (SharedTrackUserInfo) parent.getAdapter().getItem(position);
				if (sharedTrackUserInfo != null) {
					String uid = sharedTrackUserInfo.getUserId();
					if (uid != null) {
						MessageContent.getGroup(uid);
						Intent intent = new Intent(getActivity(), ShareTrackActivity.class);
						intent.putExtra("jumpType", "2");
						intent.putExtra("roomId", uid);
						LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance()
								.selectSharetrackWithRoomID(uid,
										Singlton.getInstance(UserInfoManager.class).getUserId());
						intent.putExtra("shareTrackTypeID", 0);
						if (lti != null) {
							intent.putExtra("sharestatus", lti.getShareStatus());
						} else {
							intent.putExtra("sharestatus", "0");
						}
						if (sharedTrackUserInfo.getChatType().equals(MessageParameters.Type.single.name())) {
							intent.putExtra("chattype", 0);
						} else {
							intent.putExtra("chattype", 1);
						}
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Builds fresh route drawing options on each call; the anchor (0.5, 0.6) centres the icon
	 * horizontally at 60 percent of its height, and the car icon is rotated by the saved heading
	 * only when the logic, a serial and preferences are all present.
	 */
	public RouteOption iniRouteOption() {
		RouteOption mRouteOption = new RouteOption();
		mRouteOption.setCarAnchor(0.5f, 0.6f);
		mRouteOption.setStartAnchor(0.5f, 0.6f);
		mRouteOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
		mRouteOption.setCarOnLineIcon(R.drawable.map_my_car);
		mRouteOption.setColor(Color.BLUE);
		mRouteOption.setNeedcorrect(true);
		if(mRealTimeTrackLogic!=null&&!StringUtils.isEmpty(serialno)&&SP!=null){
			float angle=mRealTimeTrackLogic.getDirectionAngle(serialno, SP);
			mRouteOption.setRotateAngle(angle);
		}
		mRouteOption.setRouteData(null);
		mRouteOption.setOnlineState(null);
		mRouteOption.setStartIcon(R.drawable.map_record_start);
		mRouteOption.setWidth(8);
		return mRouteOption;
	}

	/**
	 *开始实时轨迹操作
	 */
	private void doFunction() {

		// Runs from onMapLoadResult and from every onResume; it re-reads the serial each time,
		// registers the callbacks first and then starts the track, so the first responses are not
		// missed.
		if(mRealTimeTrackLogic==null){
			mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
		}
		Bundle bundle = getArguments();
		serialno=mRealTimeTrackLogic.getSerialNo(bundle);

		if(serialno==null){
			requestLocation();
		}else{
			// 判断当前车辆是否绑定车联网设备
			mRealTimeTrackLogic.hasSerialSnDrive(mMapManager,new IRealTimeTrackCallBack.HasSerialSnTrackCallback() {
				@Override
				public void getHistoryTrack(int statusCode, String startTime,
						String endTime, TrackHistoryInfo result) {
					GoloLog.v("getHistoryTrack:" + startTime + ":" + endTime);

					switch (statusCode) {
					// Branch that seeds the starting mileage from the returned history; a null
					// value or "-1" leaves it empty so the first status report can set it.
					case 100001:
						GoloProgressDialog.dismissProgressDialog(context);

						if (result.getMileagevalue() != null&&!result.getMileagevalue().equals("-1")) {
							mStartMileageNum = result.getMileagevalue();
						} else {
							mStartMileageNum = "";
						}

						curTripStartTime = startTime;

						if (mRealTimeTrackLogic != null&&mRealTimeTrackLogic.getCurrentTripId() != null) {
							mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
						}

						// Stops later location fixes from moving the map away from the track.
						isRealTimeTrackHasShow = true;
						GoloLog.v(tag, "doFunction0000:" + startTime + ":" + endTime);
						if (!StringUtils.isEmpty(startTime)&&!StringUtils.isEmpty(endTime)) {
							
							GoloLog.v("doFunction1111:" + startTime + ":" + endTime);

						}
						// Called whatever the times are; showTimeStatus itself shows "---" for
						// empty or "0" values.
						showTimeStatus(startTime, endTime);
						break;

					case 100002:
						// The answer arrives asynchronously, so the phone is located only while
						// the fragment is still attached.
						GoloProgressDialog.dismissProgressDialog(context);
						if(isAdded()){
							requestLocation();
						}
						
						break;

					default:
						break;
					}
				}

				@Override
				public void getRealTimeGpsData(int statusCode,
						int tripStatus, String startTime, String endTime,
						TrackRealTimeGpsInfo result) {

					switch (statusCode) {
					case 100003:
						GoloProgressDialog.dismissProgressDialog(context);
						GoloLog.v(tag, "getRealTimeGpsData:" + startTime + ":" + endTime);
						isRealTimeTrackHasShow = true;
						curTripStartTime = startTime;
						if(result!=null){
							// The status from this payload decides whether the monitor button can
							// appear in showCarStatusInfo.
							isOnLine = result.getStatus();
							showTimeStatus(startTime, endTime);
							if(mRealTimeTrackLogic!=null){
								mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
							}
							// 行程已切换，以当前累计里程作为起始里程
							if (tripStatus == 110005) {
								GoloLog.v(tag,"GET_REALTIME_HAVE_TRIP_CHANGED:"+mStartMileageNum+":"+mCurAddMileageNum);

								// The last reported cumulative mileage becomes the new start, so
								// the shown distance restarts at 0; with mCurAddMileageNum
								// "1520.4" the start becomes 1520.4.
								mStartMileageNum = mCurAddMileageNum;
							}
						}
						
						break;

					case 100004:
						GoloProgressDialog.dismissProgressDialog(context);
						
						break;
					default:
						break;
					}
				}

				@Override
				public void getRealTimeGFData(int statusCode,
						int tripStatus, String startTime, String endTime,
						TrackStatusInfo result) {

					switch (statusCode) {
					case 100005:
						GoloProgressDialog.dismissProgressDialog(context);
						curTripStartTime = startTime;
						showTimeStatus(startTime, endTime);
						if (mRealTimeTrackLogic != null) {
							mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();
						}
						// When no start is known, the first cumulative value becomes the start:
						// history "-1" leaves it empty, a report of 1500.2 seeds it and shows 0,
						// and a later 1503.7 shows 3.5.
						mCurAddMileageNum = result.getMonaddmileage(); 
						
						if (StringUtils.isEmpty(mStartMileageNum)&&!StringUtils.isEmpty(mCurAddMileageNum)) {
							mStartMileageNum = mCurAddMileageNum;
						}
						GoloLog.v(tag, "getRealTimeGFData:" + startTime + ":" + endTime + ":"+ mCurrentTripId);
						showCarStatusInfo(result);
						
						break;

					case 100006:

						GoloProgressDialog.dismissProgressDialog(context);
						
						break;
					default:
						break;
					}
				}

			});

			// Uses the options built for this serial, including the saved heading.
			mRealTimeTrackLogic.startTrack(serialno,
					iniRouteOption(), mMapManager);
		}
	}

	/**
	 *实时轨迹相关时间段的状态信息
	 */
	private void showTimeStatus(String mstarttime, String mendtime) {
		// getString and the views need an attached fragment, because the callbacks can arrive
		// after it is detached.
		if (isAdded()) {
			// "0" is treated the same as a missing time.
			if (!StringUtils.isEmpty(mstarttime)&&!mstarttime.equals("0")) {
				tvmonstarttime.setText(DateUtil.getGMTTimeStamp(mstarttime, timeZone,true));
				tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short)
					+ " "
					+ DateUtil.getGMTTimeStamp(mstarttime,timeZone,false));
			} else {
				tvmonstarttime.setText("---");
				tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
			}
			if (StringUtils.isEmpty(mstarttime)||StringUtils.isEmpty(mendtime)||mstarttime.equals("0")||mendtime.equals("0")) {
				tvmonaddtimehour.setText("---");
				tvmonaddtimemin.setText("---");
			}else {
				// The interval text is split at "h": the hours come before it, and the minutes run
				// from after it up to the last character, which is dropped; "3h25m" gives 3 and
				// 25.
				String intervalTime=DateUtil.getTimeStampInterval(mstarttime,mendtime);
				if (!StringUtils.isEmpty(intervalTime.substring(0, intervalTime.indexOf("h")))) {
					int mhour=Integer.valueOf(intervalTime.substring(0, intervalTime.indexOf("h")));
					// 24 hours or more switches to days and hours and drops the minutes: 50 h
					// shows 2 days 2 hours. The shorter branch puts the "h" and "min" units back.
					if (mhour>=24) {
						tvmonaddtimehour.setText(mhour/24+"");
						tvmonaddtimemin.setText(mhour%24+"");
						tvmonaddtimehourunit.setText(R.string.day_unit);
						tvmonaddtimeminunit.setText(R.string.hour_unit);
					}else {
						tvmonaddtimehour.setText(intervalTime.substring(0, intervalTime.indexOf("h")));
						tvmonaddtimemin.setText(intervalTime.substring(intervalTime.indexOf("h")+1, intervalTime.length()-1));
						tvmonaddtimehourunit.setText("h");
						tvmonaddtimeminunit.setText("min");
					}
				}

				
				Log.v("xlc","结束时间++"+DateUtil.formatTimestring(mstarttime));

			}

		}

	}

	/**
	 *实时更新车辆的状态信息
	 */
	private void showCarStatusInfo(TrackStatusInfo carNewGps) {
		if (isAdded()) {

			// Uses a fixed locale so the decimal point is always a dot; "#.#" keeps at most one
			// decimal, so 3.46 becomes "3.5" and 3.0 becomes "3".
			DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
			format.applyPattern("#.#");

			if (mRealTimeTrackLogic != null) {
				mRealTimeTrackLogic.getCurrentTripId();
			}
			
			// The monitor button needs both the status flag and online status "1"; the cast
			// assumes the host activity is TrackActivity.
			if (carNewGps.isShowMonitor()&&isOnLine.equals("1")) {
				isShowCarMonitorBtn = true;
				((TrackActivity) getActivity())
						.resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_monito_icon });
			} else {
				isShowCarMonitorBtn = false;
				((TrackActivity) getActivity()).resetTitleRightMenu();
			}

			// 设置电压参数
			if (!StringUtils.isEmpty(carNewGps.getMonvoltage())) {
				tvvoltagelayout.setVisibility(View.VISIBLE);
				tvcarmonvoltage.setText(Math.round(Float.valueOf(carNewGps.getMonvoltage())) + "");
			} else if (!StringUtils.isEmpty(carNewGps.getAppmonvoltage())) {
				tvvoltagelayout.setVisibility(View.VISIBLE);
				tvcarmonvoltage.setText(Math.round(Float.valueOf(carNewGps.getAppmonvoltage())) + "");
			} else {
				tvcarmonvoltage.setText("---");
				tvvoltagelayout.setVisibility(View.GONE);
			}

			// 设置油量
			if (StringUtils.isEmpty(carNewGps.getMonremainoil())) {
				if (StringUtils.isEmpty(carNewGps.getMonoilpercent())) {
					tvmonremainoilunit.setVisibility(View.GONE);
					tvcaroil.setText("---");
					tvremainoilayout.setVisibility(View.GONE);
				} else {
					tvremainoilayout.setVisibility(View.VISIBLE);
					tvmonremainoilunit.setVisibility(View.GONE);
					tvcaroil.setText(carNewGps.getMonoilpercent()
							+ getString(R.string.car_monitor_oil_percent_unit));
				}
			} else {
				tvremainoilayout.setVisibility(View.VISIBLE);
				tvmonremainoilunit.setVisibility(View.VISIBLE);
				// The literal "null" string leaves the previous oil text in place.
				if (!StringUtils.isEmpty(carNewGps.getMonremainoil())
						&& !carNewGps.getMonremainoil().equals("null")) {
					tvcaroil.setText(UnitUtils.oilVolumeConversion(Math.round(Float
							.valueOf(carNewGps.getMonremainoil()))
							+ ""));
				}
			}

			// 设置引擎温度时
			Log.v("xlc", "getMonwatertemp22222:" + carNewGps.getMonwatertemp());
			if (!StringUtils.isEmpty(carNewGps.getMonwatertemp())) {
				tvwatertemplayout.setVisibility(View.VISIBLE);
				tvmonwatertempvalue.setText(UnitUtils.temperatureVolumeConversion(carNewGps.getMonwatertemp()));
			} else {
				tvmonwatertempvalue.setText("---");
				tvwatertemplayout.setVisibility(View.GONE);
			}

			// 设置累计里程时
			if (!StringUtils.isEmpty(carNewGps.getMonaddmileage())
					&& !StringUtils.isEmpty(mStartMileageNum)) {
				if (SP.getUnitStandards(1) == 0) {
					if (!StringUtils.isEmpty(mStartMileageNum)) {
						tvmontotalmileage.setText((format.format(Math.abs(Float
							.valueOf(carNewGps.getMonaddmileage())
							- Float.valueOf(mStartMileageNum)))) + "");
						Log.v("xlc", carNewGps.getMonaddmileage()+"累计里程:"+mStartMileageNum);

					} else {
						tvmontotalmileage.setText("0");
					}
				} else {
					// 公里换算为英里
					if (!StringUtils.isEmpty(mStartMileageNum)) {
						tvmontotalmileage.setText((format.format(Math.abs(Float
							.valueOf(carNewGps.getMonaddmileage())
							- Float.valueOf(mStartMileageNum)) * 0.6213712)) + "");
					} else {
						tvmontotalmileage.setText("0");
					}
				}
			} else {
				tvmontotalmileage.setText("0");
			}

			// 设置车辆速度
			if (!StringUtils.isEmpty(carNewGps.getMoncarspeed())) {
				tvmoncarspeedvalue.setText(UnitUtils.speedVolumeConversion(Math
						.round(Float.valueOf(carNewGps.getMoncarspeed())) + ""));
			} else {
				tvmoncarspeedvalue.setText("0");
			}

			// 设置引擎转速
			if (!StringUtils.isEmpty(carNewGps.getMonenginespeed())) {
				tvcarrotatelayout.setVisibility(View.VISIBLE);
				tvmonrotatespeedvalue.setText(Math.round(Float.valueOf(carNewGps
						.getMonenginespeed())) + "");
			} else {
				tvmonrotatespeedvalue.setText("0");
				tvcarrotatelayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 *检查是否有可以分享的轨迹
	 */
	public boolean isHasTrackToShare() {
		// All three values must be non-empty and not "0"; onClick(int) shows the no-track toast
		// when this returns false.
		if (mRealTimeTrackLogic != null
				&& !StringUtils.isEmpty(mRealTimeTrackLogic.getCanShareCurrentTripId())
				&& !StringUtils.isEmpty(serialno) && !StringUtils.isEmpty(curTripStartTime)
				&& !mRealTimeTrackLogic.getCanShareCurrentTripId().equals("0")
				&& !serialno.equals("0") && !curTripStartTime.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *获取分享轨迹URL
	 */
	public String getShareTrackUrl() {
		try {
			// The share parameter is the serial and the current trip id joined by a comma and
			// Base64-encoded.
			final String base64 = Base64.encodeToString((serialno + "," + mRealTimeTrackLogic.getCurrentTripId()).getBytes(), Base64.DEFAULT);
			GoloLog.v(tag, "getMycarHistoryTrackData00:" + shareUrl + ":" + base64);

			// The lookup answers through the callback; the method returns whatever shareUrl holds
			// at that moment, and the callback replaces it later.
			interfaceDao.requetConfigUrl(InterfaceConfig.GET_SHARE_MONITOR,
					new SearchCallBack() {
						@Override
						public void searchActionSuccess(String url) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("param", base64);
							shareUrl = HttpParamsUtils.getRequestUrl(0,url, params);
							if (mRealTimeTrackLogic != null) {
								// On success the live track is stopped and the flag cleared, so
								// the next show or resume starts it again.
								mRealTimeTrackLogic.stopTrack();
								isHasStartTrack = false;
							}
						}
						@Override
						public void searchActionFaile() {
							shareUrl = null;
						}
					});
			return shareUrl;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *底部分享弹出框
	 */
	private void showShareMenu(LinearLayout title_right_layout) {
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(getActivity());
		itemList = new ArrayList<HashMap<String, Object>>();
		// The labels and drawables are paired by index, so both arrays must keep the same order
		// and length.
		String[] menuString = { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };

		int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each item id is 2130706432 plus its index, so the five items run from 2130706432 to
			// 2130706436, the values matched in onClick(int).
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		GoloLog.v(tag, "onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page statistics that onResume starts.
		StatService.onPageEnd(getActivity(), TrackFragment.class.getName());
		// From here on, onResume treats coming back as a return rather than a first start.
		isOncreat = false;
		isFromActResult = false;
		GoloLog.v(tag, "onPause");
		if(mRealTimeTrackLogic!=null){
			mRealTimeTrackLogic.stopTrack();//关闭当前定时获取轨迹的任务
			// Cleared so that onHiddenChanged restarts the track when the fragment is shown again.
			isHasStartTrack = false;
		}
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapPause();
		}
		// Releases the lock taken by powerLock in onResume and onHiddenChanged.
		powerUnLock();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), TrackFragment.class.getName());
		
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapResume();
		}
		
		// After the first pause, a resume is flagged as a return, which onHiddenChanged reads.
		if (!isOncreat) {
			isFromActResult = true;
		}
		// doFunction restarts the track through startTrack without setting this flag.
		isHasStartTrack = false;
		GoloLog.v(tag, "onResume");
		
		// Re-registers the callbacks and restarts the track that onPause stopped.
		doFunction();
		powerLock();

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Set on the showing branch; no shown code reads it.
			isHide = true;
			GoloLog.v(tag, "onHiddenChanged:"+isFromActResult);

			
			if (phoneCompass != null) {
				phoneCompass.registSensor();
			}

			powerLock();
			
			// Reloads the history from storage in case shares changed while the fragment was
			// hidden.
			getShareMessageInfo();
			// The first creation pass already set the adapter in initView, so only later shows
			// refresh it here.
			if(!isOncreat&&userHeadAdapter!=null){
				userHeadAdapter.onFinalBitmapResume();
				userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
				userHeadAdapter.notifyDataSetChanged();
				if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
					trackUserHeadListView.setVisibility(View.VISIBLE);
				} else {
					trackUserHeadListView.setVisibility(View.GONE);
				}
			}
			
			if (mRealTimeTrackLogic != null && mMapManager != null ) {
				// Starts the track unless the fragment came back from a result while a track is
				// already running.
				if (!isFromActResult || !isHasStartTrack) {
					GoloProgressDialog.showProgressDialog(context,
							context.getString(com.renvenix.golo3.map.R.string.string_loading));
					Bundle bundle = getArguments();
					serialno=mRealTimeTrackLogic.getSerialNo(bundle);
					mRealTimeTrackLogic.startTrack(serialno,iniRouteOption(), mMapManager);
					isHasStartTrack = true;
				}
			}
			// The return-from-result flag applies to one show only.
			isFromActResult = false;
		} else {
			// Hiding mirrors showing: it releases the lock, unregisters the compass, pauses image
			// loading, stops the track and closes the dialog.
			powerUnLock();

			if (phoneCompass != null) {
				phoneCompass.unRegistSensor();
			}
			if (userHeadAdapter != null) {
				userHeadAdapter.onFinalBitmapPause();
			}
			GoloLog.v(tag, "onHiddenChanged1133");
			
			if(mRealTimeTrackLogic!=null){
				mRealTimeTrackLogic.stopTrack();//关闭当前定时获取轨迹的任务
				isHasStartTrack = false;
			}
			
			GoloProgressDialog.dismissProgressDialog(context);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		GoloLog.v(tag, "onDestroy");

		// Releases the sensor, image loader and event listener; setting the logic and preferences
		// to null makes any later use rebuild the logic lazily.
		if (phoneCompass != null) {
			phoneCompass.unRegistSensor();
			phoneCompass = null;
		}
		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapDestory();
		}
		
		phoneCompass = null;
		// 移除事件监听器
		GoloCacheManager.removeEventListener(eventListener);

		powerUnLock();
		
		mRealTimeTrackLogic=null;
		SP=null;

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onClick(int id) {
		mBottomMenu.dismissShareMenu();
		if (isHasTrackToShare()) {
			String url=null;
			if (id != 2130706432&&id!=2130706433) {
				url=getShareTrackUrl();
			}
			switch (id) {
			// golo好友
			case 2130706432:
				GoloLog.v(tag, " BottomMenu.ITEM_VIEW_ID_00000000000");
				Intent intent_re = new Intent(getActivity(),
						RecentlyChatActivity.class);
				intent_re.putExtra("lanetrack", "lanetrack");
				// The chosen contacts come back in onActivityResult as "ids" and "names".
				startActivityForResult(intent_re, REQUEST_CODE_FORWARD);
				break;
			
			// 车队
			case 2130706433:
				if (userHeadAdapter != null) {
					// Image loading pauses while the car-group picker is on top.
					userHeadAdapter.onFinalBitmapPause();
				}
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				// The picker returns its selection as "shareIds" under
				// REQUEST_CODE_FROM_CAR_GROUP.
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQUEST_CODE_FROM_CAR_GROUP);
				break;

			// Facebook
			case 2130706434:
				try {
					ShareSdkManager.shareUrlToFacebook(context, url);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							getString(R.string.facebook_client_inavailable),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// Twitter
			case 2130706435:
				Twitter.ShareParams tsp = new Twitter.ShareParams();
				// The tweet text is the fixed prefix followed by the share URL.
				tsp.setText(getString(R.string.share_webo_realtime) + url);
				tsp.setImageUrl(getString(R.string.friends_share_pic_url));
				ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
				break;
				
			case 2130706436:
				// 跳转到选择手机联系人
				Intent intentphone = new Intent(getActivity(),
						MobileSelectActivity.class);
				intentphone.putExtra("lanetrack", "lanetrack");
				// The chosen contacts are handled in the SELECT_PHONE_REQUESTCODE branch at the
				// end of onActivityResult.
				startActivityForResult(intentphone, SELECT_PHONE_REQUESTCODE);
				Toast.makeText(context, "手机通讯录", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_track_to_share),
					100).show();
		}
	}

	private void showChartAndWeibo(boolean isShow, String shareUrl) {
	}

	public void onLeftBtnClick() {
		// Stops the polling track and pauses images, then re-reads the serial from null arguments.
		if(mRealTimeTrackLogic!=null){
			mRealTimeTrackLogic.stopTrack();
		}

		if (userHeadAdapter != null) {
			userHeadAdapter.onFinalBitmapPause();
		}
		GoloLog.v(tag, "onLeftBtnClick:" + serialno);
		
		serialno=mRealTimeTrackLogic.getSerialNo(null);
		GoloLog.v(tag, "onLeftBtnClick11111:" + serialno);
	}

	public void onRightBtnClick(LinearLayout title_right_layout, int index) {
		// Acts only when showCarStatusInfo has shown the monitor button and the car is online; the
		// track is stopped before CarMonitorActivity opens with the serial.
		if (isShowCarMonitorBtn && isOnLine.equals("1")) {
			// 点击跳转到汽车检测列表界面
			if (mRealTimeTrackLogic != null) {
				mRealTimeTrackLogic.stopTrack();
			}
			
			if (userHeadAdapter != null) {
				userHeadAdapter.onFinalBitmapPause();
			}
			Intent intent = new Intent(getActivity(), CarMonitorActivity.class);
			intent.putExtra("monitor_SerialNo", serialno);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos:
			GoloLog.v(tag, "pos:");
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
			// The icon is chosen from the state before the toggle: if traffic is currently on, the
			// "closed" icon is set and then setOnTrafficClicked turns it off.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		}
	}

	/**
	 * May be called off the main thread, so it returns if the activity is gone and otherwise does
	 * its work on the UI thread. One argument means a ChatMessage for that room; two arguments
	 * mean the second is an id to remove.
	 */
	private PropertyListener unReadMsgCountListener = new PropertyListener() {

		@Override
		public void onMessageReceive(final Object sender, final int eventID,final Object... args) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (sender instanceof UnReadMsg) {
						switch (eventID) {
						// 未读消息数变化
						case 147:
							// No change is made while the history is empty.
							if(sharedTrackUserInfos==null||sharedTrackUserInfos.size()<=0){
								return;
							}
							if (args.length == 1) {
								ChatMessage messageModel = (ChatMessage) args[0];
								String chatId = messageModel.getRoomId();
								int i = -1;
								int removeIndex = -1;
								for (i=0;i<sharedTrackUserInfos.size();i++) {
									if (chatId.equals(sharedTrackUserInfos.get(i).getUserId())) {
										removeIndex = i;
										break;
									}
								}
								if (removeIndex != -1) {
									SharedTrackUserInfo sharedTrackUserInfo = sharedTrackUserInfos.get(removeIndex);
									sharedTrackUserInfo.setTime(messageModel.getTime());
									// Moves the entry to the front: in [A, B, C], a message for C
									// gives removeIndex 2; inserting at 0 gives [C, A, B, C], and
									// removing index 3 gives [C, A, B].
									sharedTrackUserInfos.add(0,sharedTrackUserInfo);
									sharedTrackUserInfos.remove(removeIndex + 1);
								} else {
									// An unknown room becomes a new front entry with the message's
									// track type and time.
									SharedTrackUserInfo sharedTrackUserInfo = new SharedTrackUserInfo();
									sharedTrackUserInfo.setUserId(chatId);
									sharedTrackUserInfo.setChatType(messageModel.getTrackType());
									sharedTrackUserInfo.setTime(messageModel.getTime());
									sharedTrackUserInfos.add(0,sharedTrackUserInfo);
								}
							}
							if (args.length == 2) {
								String deleteJid = args[1].toString();
								int i = -1;
								int deleteJidIndex = -1;
								for (i=0;i<sharedTrackUserInfos.size();i++) {
									if (sharedTrackUserInfos.get(i).getUserId().equals(deleteJid)) {
										deleteJidIndex = i;
										break;
									}
								}
								if (deleteJidIndex != -1) {
									sharedTrackUserInfos.remove(deleteJidIndex);
								}
							}
							// The strip is shown after every change and the adapter redraws from
							// the same list.
							trackUserHeadListView.setVisibility(View.VISIBLE);
							userHeadAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});

		}
	};

	/**
	 * Joins the items with commas and drops the last one, so ["g1", "g2"] becomes "g1,g2"; it is
	 * used for both group ids and group names.
	 */
	public String getGroupIdsString(List<String> groupList) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < groupList.size(); i++) {
			String groupId = groupList.get(i);
			builder.append(groupId).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		GoloLog.v(tag, "onActivityResult");
		// Only RESULT_OK reaches the switch; the phone-contact branch below runs for any result
		// code but checks that data is not null.
		if (resultCode == Activity.RESULT_OK) {
			// Keeps the following onHiddenChanged from starting a second track while one runs.
			isFromActResult = true;
			
			switch (requestCode) {
			case REQUEST_CODE_FORWARD:
				if (Users != null) {
					Users.clear();
				}
				
				String ids_lane = data.getStringExtra("ids");
				LogUtilMsg.e("ids_lane", ids_lane);
				String name = data.getStringExtra("names");
				groupName = name;
				// A repeated id is removed and appended again, so it keeps the position of its
				// last occurrence: "a,b,a" gives [b, a].
				String[] id_lane = ids_lane.split(",");
				for (int i = 0; i < id_lane.length; i++) {
					if (Users.contains(id_lane[i])) {
						Users.remove(id_lane[i]);
					}
					Users.add(id_lane[i]);
				}
				
				// Several recipients first get a new group; the group id comes back through
				// eventListener, which sends the message there.
				if (Users.size() > 1) {
					createGroup(ids_lane);
				} else {
					chattype = MessageParameters.Type.single;
					callback = singleCallback;
					if (data.hasExtra("sharetype")) {
						String sharetype = data.getStringExtra("sharetype");
						if ("0".equals(sharetype)) {
							chattype = MessageParameters.Type.single;
							callback = singleCallback;
						}else {
							chattype = MessageParameters.Type.group;
							callback = groupCallback;
						}
					}
					
					UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
					if (userInfoManager != null) {
						nickname = userInfoManager.getNickname();
						// An empty nickname falls back to the share_me string.
						if (StringUtils.isEmpty(nickname)) {
							nickname = context.getString(R.string.share_me);
						}
					} else {
						nickname = context.getString(R.string.share_me);
					}
					SendMessageTask sendMessageTask = new SendMessageTask();

					// Nothing is sent until a trip start time is known; it is sent as seconds
					// parsed with the given pattern.
					if(!StringUtils.isEmpty(curTripStartTime)){
						tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss");
						try {
							if (isTest) {
								sendMessageTask.sendLanetrackMessage(Users, nickname	+ getString(com.renvenix.golo3.business.R.string.somebody_shared_track),
										serialno, mCurrentTripId, tripStartTime,
										chattype, "1", callback);
							} else {
								sendMessageTask.sendLanetrackMessage(Users, nickname+ getString(com.renvenix.golo3.business.R.string.somebody_shared_track),
										serialno, mCurrentTripId, tripStartTime,
										chattype, "1", callback);
							}

							if (isShowLog) {
								GoloLog.v(tag, "REQUEST_CODE_FORWARD");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while sending turns into the failure toast through
							// mHandler.
							mHandler.sendEmptyMessage(FORWARD_FAILED);
						}
					}

				}
				break;
				
			case REQUEST_CODE_FROM_CAR_GROUP:
				List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
				
				// Nothing happens when no groups were picked.
				if (groupIds != null && groupIds.size() > 0) {
					if (Users != null) {
						Users.clear();
					}

					if(!StringUtils.isEmpty(curTripStartTime)){
						if(mRealTimeTrackLogic==null){
							mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
						}

						tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss");

						GoloLog.v(tag, "REQUEST_CODE_FORWARD8888:" + getGroupIdsString(groupIds)+":"+mCurrentTripId+":"+tripStartTime+":"+serialno);
						// Asks the server, for each chosen group, whether the current user already
						// shares a trip there; the answer arrives in the listener below.
						mRealTimeTrackLogic.getCurUserIsCarGroupShareTrack(
								getGroupIdsString(groupIds), serialno,
								new TrackLogic.onCarGroupUserIsShareTrackListener() {
									@Override
									public void getCarGroupShareTrackResult(
											int stateCode, int cmdCode, int code, String msg,
											ArrayList<TrackGroupUserShareCarInfo> result) {
										UserInfoManager userInfoManager = Singlton
												.getInstance(UserInfoManager.class);
										SendMessageTask sendMessageTask=new SendMessageTask();
										if (userInfoManager != null
												&& userInfoManager.getNickname() != null) {
											nickname = userInfoManager.getNickname();
										} else {
											nickname = getString(R.string.share_me);
										}
										
										GoloLog.v(tag, "REQUEST_CODE_FORWARD99999:" +result);
										try {
											// 请求成功
											if (stateCode == 4) {
												List<String> groupList = new ArrayList<String>();
												List<String> groupCanShareList = new ArrayList<String>();
												if (result != null && result.size() > 0) {
													for (int i = 0; i < result.size(); i++) {
														GoloLog.v(tag, "REQUEST_CODE_FORWARDlooooo:" + result.get(i).getIsShare());

														// Groups with isShare "0" are collected by name for
														// the warning toast; the others go into the list
														// that is sent to.
														if (result.get(i).getIsShare().equals("0")) {
															GroupDao groupDao = DaoMaster.getInstance().getSession()
																	.getGroupDao();
															GroupEntity queryGroup = groupDao.queryGroup(result.get(i).getGroupId());
															groupList.add(queryGroup.getGroup_name());
														} else {
															groupCanShareList.add(result.get(i).getGroupId());
														}
													}
													GoloLog.v(tag, "REQUEST_CODE_FORWARDhhhh:" + groupList.size()+":"+groupCanShareList.size());

													if (groupList.size() > 0) {
														String canNotShareGroup = getGroupIdsString(groupList);
														GoloLog.v(tag, "REQUEST_CODE_FORWARDjjjj:" + canNotShareGroup);

														// The same joined name list fills both placeholders
														// of the message.
														String showtext = String.format(getString(R.string.car_group_user_has_share_track), canNotShareGroup, canNotShareGroup);
														Toast.makeText(context, showtext, Toast.LENGTH_SHORT).show();
													}
													//只能对未分享行程的车队成员分享
													if (groupCanShareList.size() > 0) {
														// Sends one group message to all sendable groups,
														// then opens the chat for the first one with share
														// status "1".
														Users.addAll(groupCanShareList);
														tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss");
														GoloLog.v(tag, "REQUEST_CODE_FORWARDlllll:" +Users.toString());
														//转发给车队成员
														sendMessageTask.sendLanetrackMessage(Users,
															nickname + getString(com.renvenix.golo3.business.R.string.somebody_shared_track),
															serialno, mCurrentTripId, tripStartTime,
															MessageParameters.Type.group, "1", groupCallback);
														
														Intent intent = new Intent(getActivity(), ShareTrackActivity.class);
														intent.putExtra("jumpType", "0");
														intent.putExtra("roomId", groupCanShareList.get(0));
														intent.putExtra("shareTrackTypeID", 0);
														intent.putExtra("sharestatus", "1");
														intent.putExtra("chattype", 1);
														startActivity(intent);
														
														//都没有分享过轨迹
														if (groupList.size()==0) {
															mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS, Users));
														}
													}
												} else {

													Toast.makeText(context,
																	context.getResources().getString(R.string.toast_failed),
																	Toast.LENGTH_SHORT).show();
												}

											} else {
												mHandler.sendEmptyMessage(FORWARD_FAILED);
											}

										} catch (Exception e) {
											e.printStackTrace();

											mHandler.sendEmptyMessage(FORWARD_FAILED);
										}

									}
								});
					}

				}
				break;

			default:
				break;
			}
		}
		// Builds the share URL, then opens the SMS composer for the chosen contacts with the
		// formatted text followed by the URL.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			// 选择了手机上的联系人发送分享短信
			String url = getShareTrackUrl();// 获取分享轨迹业务分享链接

			if (data != null) {
				// 获取选择了哪些联系人
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager.startPhoneMessege(
						getActivity(),
						inviteList,
						String.format(resources.getString(R.string.business_share_info),
									getString(R.string.car_track_share))+ url);
			}
		}
	}

	/**
	 * Used for single chats: on success it posts the handler toast, shows its own toast on the UI
	 * thread and opens the chat for Users.get(0) with chattype 0.
	 */
	private SendTask.Callback singleCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,Users));
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,R.string.send_finish, Toast.LENGTH_SHORT).show();
				}
			});
			Intent intent = new Intent(context, ShareTrackActivity.class);
			intent.putExtra("shareTrackTypeID", 0);
			intent.putExtra("jumpType", "0");
			intent.putExtra("chattype", 0);
			intent.putExtra("roomId", Users.get(0));
			startActivity(intent);
		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	/**
	 * Same as singleCallback but opens the chat with chattype 1, for group and car-group shares.
	 */
	private SendTask.Callback groupCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,Users));
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,R.string.send_finish, Toast.LENGTH_SHORT).show();
				}
			});
			Intent intent = new Intent(context, ShareTrackActivity.class);
			intent.putExtra("shareTrackTypeID", 0);
			intent.putExtra("jumpType", "0");
			intent.putExtra("chattype", 1);
			intent.putExtra("roomId", Users.get(0));
			startActivity(intent);
		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	/**
	 * Bound to the looper of the thread that creates the fragment, so events come back on that
	 * thread; it reacts only to the createTrackGroup result.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		public void onReceiveEvent(Event event) {
		if(event instanceof ContactEvent) {
			ContactEvent contactEvent = (ContactEvent) event;
			if (contactEvent.getCode() ==ContactEvent.Code.createTrackGroup) {// 创建轨迹群组的结果
				switch (((ContactEvent) event).getResult()) {
				case successfully:// success
					GoloProgressDialog.dismissProgressDialog(context);
					// The recipient list is replaced by the single new group id before the group
					// message is sent.
					Users.clear();
					String id = (String) contactEvent.getData();
					Users.add(id);
					
					if (Singlton.getInstance(UserInfoManager.class) != null
							&& Singlton.getInstance(UserInfoManager.class).getNickname() != null) {
						nickname = Singlton.getInstance(UserInfoManager.class).getNickname();
					} else {
						nickname = getString(R.string.share_me);
					}
					try {
						SendMessageTask sendMessageTask = new SendMessageTask();
					
						tripStartTime = ""+ DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss");
						if (isTest) {
							sendMessageTask.sendLanetrackMessage(Users, nickname
											+ getString(com.renvenix.golo3.business.R.string.somebody_shared_track),
									serialno, mCurrentTripId, tripStartTime,
									MessageParameters.Type.group, "1", groupCallback);
						} else {
							sendMessageTask.sendLanetrackMessage(Users, nickname
											+ getString(com.renvenix.golo3.business.R.string.somebody_shared_track),
									serialno, mCurrentTripId, tripStartTime,
									MessageParameters.Type.group, "1", groupCallback);
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(FORWARD_FAILED);
					}
					break;
				case failed:// failed
					// On failure the dialog from createGroup is closed and a failure toast is
					// shown.
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(
							context,
							context.getResources().getString(R.string.toast_failed),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}	
		}
	};

	/**
	 * 创建群组
	 */
	protected void createGroup(final String ids) {
		// The progress dialog stays up until eventListener gets the createTrackGroup result; the
		// server call runs on its own thread so the UI is not blocked.
		GoloProgressDialog.showProgressDialog(context,
				context.getString(com.renvenix.golo3.map.R.string.string_loading));
		Thread create = new Thread("createGroup") {
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createTrackGroup);
			};
		};
		create.start();
	}
	/**
	 * Uses the time zone stored for the current car's id; with no current car it falls back to the
	 * device zone's English display name; showTimeStatus uses it to format times.
	 */
	private void initTimeZone(){
		CarCord currentCarcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if(currentCarcord == null){
			
			timeZone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH);
		}else{
			String mine_car_id = currentCarcord.getMine_car_id();
			timeZone = TimeZoneLogic.getInstance(context).getTimeZone(mine_car_id);
		}
	}
	
}
