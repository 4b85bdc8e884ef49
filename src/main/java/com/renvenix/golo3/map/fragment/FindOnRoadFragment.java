/*
 * Shows the signed-in user's friends on a map. A rotating radar overlay stays up while a
 * friend-position request is pending. A load starts when the fragment is visible and logged in
 * (from onResume, setUserVisibleHint or the UserInfoManager login event): getDate asks
 * FindOnroadLogic for positions, and the result comes back to listener as event 1. Success then
 * goes through addMarkToMap, which keeps only friends found in the local contact table, draws them
 * as "friends" markers, zooms to fit them and toasts a summary. markerFriends is filled in the
 * same order as the marker list. onMarkerClick indexes it by marker position and opens a
 * shared-track screen or a track screen, or fetches the friend's trip and offers to send a track
 * invite.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindOnroadLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;

public class FindOnRoadFragment extends GoloMapBaseFragment implements View.OnClickListener,
		GoloMarkerClickListener {
	/**
	 * Only used as the log tag in onMarkerClick.
	 */
	private final static String TAG = "FindOnroadActivity";
	/**
	 * indexTab values read by addMarkToMap: NEARBY_FRIENDS toasts a count and ASSIGN_FRIENDS
	 * toasts the joined names. Any other value hits the default case and leaves the raw joined
	 * names as the toast text.
	 */
	private final static int ASSIGN_FRIENDS = 1;
	private final static int NEARBY_FRIENDS = 0;
	private final static int ALL_FRIENDS = 2;
	private Context context;
	private FindInterface findInterface;
	private ShowMapMarker mShowMapMarker;
	private List<ContactEntity> data;
	private ContactDao contactDao;
	private PagerSlidingTabStrip tabs;

	private ImageButton position;
	private ImageButton big;
	private ImageButton small;
	private TextView traffic;
	RotateAnimation animation;
	private List<LBSOnroadUserInfo> friends;
	/**
	 * Parallel to the marker list passed to showMarkerPosi, so a marker's click position is an
	 * index into this list.
	 */
	private List<LBSOnroadUserInfo> markerFriends = new ArrayList<LBSOnroadUserInfo>();
	private FindOnroadLogic findOnroadLogic;
	private View toastView;
	private View headView;
	private TextView toastTv;
	private LocationResult location;
	private List<String> groupNames;
	/**
	 * Set by getDate and by the add-friend click, and read when the result is turned into toast
	 * text.
	 */
	private int indexTab = 0;
	private int queryPage = 0;
	private VehicleLogic vehicleLogic;
	private boolean isAllOffline = false;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private final int INVITE_REQUEST = 100;
	/**
	 * Static, so one Toast is shared by every instance and reused through setText; onKeyDown
	 * cancels it and nulls it so the next toast is rebuilt.
	 */
	private static Toast toast;
	/**
	 * Tracks whether the scan overlay is showing, so getDate does not restart a running animation.
	 */
	private boolean isAnimation = false;
	private List<LcLatlng> points = new ArrayList<LcLatlng>();
	private int whiteColor;
	/**
	 * Gates showOffineToast: cleared when the fragment is hidden, set again before each visible
	 * load.
	 */
	private boolean isShow = true;
	private SuggestedDialog suggestedDialog;
	ImageView im_scan;
	RelativeLayout scanView;
	/**
	 * Set once a load has been started from onResume or setUserVisibleHint, so onResume does not
	 * request again on every resume.
	 */
	private boolean isLogin = false;
	private UserInfoManager userInfoManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context comes from the host activity here; onCreateView and the send callback depend on
		// it being set first.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		findInterface = new FindInterface(context);
		// 地图图标管理类的实例
		mShowMapMarker = ShowMapMarker.getInstance();
		// 颜色值
		whiteColor = context.getResources().getColor(com.renvenix.golo3.business.R.color.white);
		// 车辆管理类
		vehicleLogic = new VehicleLogic();
		// 显示Toast提示的View
		toastView = LayoutInflater.from(context).inflate(
				R.layout.find_onroad_toast_layout, null);
		// 显示Toast的提示
		toastTv = (TextView) toastView.findViewById(R.id.offline_friends);
		// 头部View显示的布局
		headView = LayoutInflater.from(context).inflate(
				R.layout.find_onroad_head_layout, null);
		// 实例化FindOnroadFragment数据管理类加入监听信息
		findOnroadLogic = new FindOnroadLogic(context);
		// The same listener is registered for events 0 and 1, but it only acts on event 1.
		findOnroadLogic.addListener(listener, new int[] { 0, 1 });
		groupNames = new ArrayList<String>();
		// 数据管理类的实例
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		// Event 2 from UserInfoManager is treated as a login change and starts a nearby load.
		userInfoManager.addListener(listener, 2);
		// initView and initListener run only when this callback fires, so the view fields stay
		// null until then; setUserVisibleHint checks im_scan for that reason.
		addSubContentView(new LoadBaseFragmentCallBack() {

			@Override
			public void onFinish(View rootView) {
				initView(rootView);
				initListener();
			}

		}, 0, R.layout.find_onroad_layout);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 初始化布局控件
	private void initView(View rootView) {
		position = (ImageButton) rootView.findViewById(R.id.pos);
		big = (ImageButton) rootView.findViewById(R.id.big);
		small = (ImageButton) rootView.findViewById(R.id.small);
		traffic = (TextView) rootView.findViewById(R.id.traffic);

		position.setVisibility(View.GONE);
		im_scan = (ImageView) rootView.findViewById(R.id.scan_image);
		scanView = (RelativeLayout) rootView.findViewById(R.id.scan_bg);
		// Must run before showAnimation, which attaches this animation object to im_scan.
		initAnimation();
		showAnimation(true);
		mShowMapMarker.init(getActivity(), mMapManager, headView, 1);
	}

	// 初始化按钮是监听
	private void initListener() {
		// Location starts enabled so the first fix can centre the map before any friend data
		// exists.
		setLocationEnable(true);
		// 定位按钮
		position.setOnClickListener(this);
		// 放大控制按钮
		big.setOnClickListener(this);
		// 缩小控制按钮
		small.setOnClickListener(this);
		// 路况按钮
		traffic.setOnClickListener(this);
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isMapNorth) {
				if (isMapNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean isLocation,
					LocationResult result) {
				if (isLocation) {
					// Centres on the user's own fix only while no friend list has arrived, then
					// calls setLocationEnable(false); once friends exist, autoZoom over their
					// points sets the view instead.
					if (null == friends) {
						result.setIsMove(true);
						showLocation(result);
						setLocationEnable(false);
					}
				}

			}

			@Override
			public void onMapLoadResult() {
			}

		});
		scanView.setOnClickListener(this);
		mMapManager.setGoloMarkerClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				FindOnRoadFragment.class.getName());
		// Redraws from the cached friend list, since marker display is stopped whenever the
		// fragment is hidden.
		if (null != friends && friends.size() > 0) {
			addMarkToMap(friends);
		}
		// First load on resume needs three things: not yet loaded, visible to the user and logged
		// in. contactDao is fetched lazily because addMarkToMap queries it for every friend.
		if (!isLogin && getUserVisibleHint()
				&& Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			isLogin = true;
			if (null == contactDao) {
				contactDao = DaoMaster.getInstance().getSession()
						.getContactDao();
			}
			showNoDataView(false);
			isShow = true;
			getDate("");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService
				.onPageEnd(getActivity(), FindOnRoadFragment.class.getName());
	}

	/**
	 * 设置雷达扫描动画
	 */
	private void initAnimation() {
		// Spins the radar image about its centre through 360 degrees every 2000 ms at constant
		// speed, repeating until cleared.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);// 设置动画持续时间
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setRepeatCount(Animation.INFINITE);
		im_scan.startAnimation(animation);
	}

	/**
	 * 展示提示动画
	 * 
	 * @param b
	 */
	private void showAnimation(boolean b) {
		if (b) {
			isAnimation = true;
			im_scan.setAnimation(animation);
			scanView.setVisibility(View.VISIBLE);
		} else {
			isAnimation = false;
			im_scan.clearAnimation();
			scanView.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求好友位置，memberIDS 为空时查询附近好友，否则查询指定好友
	 * 
	 * @param memberIDS
	 */
	private void getDate(String memberIDS) {
		Map<String, String> params = new HashMap<String, String>();
		if (!isAnimation) {
			showAnimation(true);
		}
		// Null or empty IDs send an empty parameter map (nearby query). Otherwise the picker's
		// "ids" string goes out unchanged as "user_list".
		if (StringUtils.isEmpty(memberIDS) || memberIDS.length() <= 0) {
			indexTab = NEARBY_FRIENDS;
			findOnroadLogic.getFriends(params);

		} else {
			indexTab = ASSIGN_FRIENDS;
			params.put("user_list", memberIDS);
			findOnroadLogic.getFriends(params);

		}
	}

	/**
	 * 将联系人中存在的好友标注到地图上
	 * 
	 * @param infos
	 */
	private void addMarkToMap(List<LBSOnroadUserInfo> infos) {
		// 初始化好友名字集合
		groupNames.clear();
		// All three lists are cleared first, so each call replaces the previous markers, names and
		// points instead of appending.
		markerFriends.clear();
		// 初始化经纬度信息
		points.clear();
		// 地图中加载的信息
		List<TrackModeUserInfo> result = new ArrayList<TrackModeUserInfo>();

		for (int i = 0; i < infos.size(); i++) {
			LBSOnroadUserInfo info = infos.get(i);
			// Friends with no local contact row are skipped entirely: no marker, no zoom point and
			// no name in the toast. Kept ones take nickname and face URL from the contact.
			ContactEntity entity = contactDao.queryContact(info.getUser_id());
			// 经纬度信息
			LcLatlng lcLatlng = new LcLatlng(info.getLat().doubleValue(), info
					.getLon().doubleValue());

			if (entity != null) {
				info.setNick_name(entity.getNick_name());
				info.setFace_url(entity.getFace_url());
				points.add(lcLatlng);
				TrackModeUserInfo modeUserInfo = new TrackModeUserInfo();
				modeUserInfo.setUsername(entity.getNick_name());
				GoloLog.v("addMarkToMap", "addMarkToMap1111:" + entity.getFace_url());
				modeUserInfo.setUserIconPath(entity.getFace_url());
				modeUserInfo.setUserPoint(lcLatlng);
				modeUserInfo.setOnLineStatus(info.getCar_status());
				result.add(modeUserInfo);
				groupNames.add(info.getNick_name());
				markerFriends.add(info);
			}
		}
		// The "friends" title is what onMarkerClick matches before indexing markerFriends.
		mShowMapMarker.showMarkerPosi(result, "friends", true);
		// Zooms to fit only the kept friends' points.
		mMapManager.autoZoom(true, points);
		if (!groupNames.isEmpty() && groupNames.size() > 0) {
			String text = "";
			for (int i = 0; i < groupNames.size(); i++) {
				// Each name is followed by an ideographic comma, and the substring below drops the
				// last one. For example, names A and B build "A、B、", which becomes "A、B". The
				// nearby case ignores this and formats only the count, e.g. "2".
				text += groupNames.get(i) + "\u3001";
			}
			switch (indexTab) {
			case NEARBY_FRIENDS:
				text = String.format(getResources().getString(
						R.string.find_onroad_nums), groupNames.size() + "");
				break;
			case ASSIGN_FRIENDS:
				text = String
						.format(getResources().getString(
								R.string.find_onroad_assign_offline_friends),
								text.substring(0, text.length() - 1));
				break;

			default:
				break;
			}
			showOffineToast(text);
		}
	}

	/**
	 * 展示提示好友的名字
	 * 
	 * @param text
	 */
	private void showOffineToast(String text) {
		// Builds the Toast once with the application context. Later calls change its text and show
		// it again, so quick repeats replace the message instead of queuing several.
		if (isShow) {

			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			}
			toast.setText(text);
			toast.show();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_bg:
			// Tapping the overlay dismisses it and calls destory on the logic object even if a
			// request is still pending.
			showAnimation(false);
			findOnroadLogic.destory();
			break;
		case R.id.friends_add_friend:

			// Opens the contact picker; the chosen IDs come back through onActivityResult into
			// getDate.
			indexTab = ASSIGN_FRIENDS;
			Intent intent = new Intent(context, SelectContactActivity.class);
			intent.putExtra("findOnroadSelect", "findOnroadSelect");
			intent.putExtra("forward", "forward");
			intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
			startActivityForResult(intent, INVITE_REQUEST);

			break;
		case R.id.traffic:
			// The icon is picked from the traffic state read before setOnTrafficClicked toggles
			// it.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求码，结果码，和传递回来的数据结合的方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the picker with data starts a load; an empty "ids" extra falls
		// back to a nearby query in getDate.
		if (resultCode == Activity.RESULT_OK && requestCode == INVITE_REQUEST) {
			if (data != null) {
				String memberIDS = data.getStringExtra("ids");
				getDate(memberIDS);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 监听好友位置结果和登录状态变化
	private PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// One listener serves two sources, so the sender's type picks the branch.
			if (sender instanceof FindOnroadLogic) {
				switch (eventID) {
				case 1:
					// The map is cleared and the overlay stopped on both success and failure.
					mMapManager.clear();
					showAnimation(false);
					String friendsRet = args[0].toString();
					// args[0] holds the status string ("suc" on success) and args[1] the friend
					// list. On failure the user gets a toast, and requestLocation recentres on
					// them.
					if ("suc".equals(friendsRet)) {
						// Cached so onResume can redraw the markers without a new request.
						friends = (List<LBSOnroadUserInfo>) args[1];
						addMarkToMap(friends);
					} else {
						Toast.makeText(context,
								getString(R.string.find_nearby_no_frends), 2000)
								.show();
						requestLocation();
					}
					break;
				default:
					break;
				}
			} else if (sender instanceof UserInfoManager) {
				// Runs the same load sequence as onResume, then calls UnitUtils.initUserStandard
				// with the manager that sent the event.
				if (eventID == 2 && getUserVisibleHint()
						&& Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					if (null == contactDao) {
						contactDao = DaoMaster.getInstance().getSession()
								.getContactDao();
					}
					showNoDataView(false);
					isShow = true;
					getDate("");
					UnitUtils.initUserStandard((UserInfoManager) sender);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the logic and interface objects and removes both listener registrations, so
		// results no longer reach this fragment after destroy.
		findOnroadLogic.destory();
		findInterface.destroy();
		findOnroadLogic.removeListener(listener);
		userInfoManager.removeListener(listener);
		if (null != mShowMapMarker) {
			// Any marker display still running is stopped before the markers are destroyed.
			if (!mShowMapMarker.isStopShowMarker()) {
				mShowMapMarker.stopShowMarkerPosi();
			}
			mShowMapMarker.destoryMarker();
		}
	}

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lat) {
		GoloLog.i(TAG, "title" + title);
		if ("friends".equals(title)) {
			final LBSOnroadUserInfo onroadUserInfo = markerFriends.get(position);
			// The friend's user ID is passed as both lookup arguments. A stored shared-track entry
			// opens ShareTrackActivity for that user's room; NEW_TASK is added because the call
			// goes through context.
			LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance()
					.selectSharetrackWithRoomID(onroadUserInfo.getUser_id(),
							onroadUserInfo.getUser_id());
			if (lti != null) {
				Intent intent = new Intent(context, ShareTrackActivity.class);
				intent.putExtra("shareTrackTypeID", 0);
				intent.putExtra("roomId",
						onroadUserInfo.getUser_id());
				intent.putExtra("chattype", 0);
				intent.putExtra("jumpType", "2");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// 判断该车是否在自己的车辆列表中
				if (checkCarIsShared(onroadUserInfo.getSn())) {
					Intent track = new Intent();
					track.setClass(context, TrackActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sn", onroadUserInfo.getSn());
					track.putExtras(bundle);
					context.startActivity(track);
				} else {
					// Otherwise the trip is looked up by serial. Only stateCode 4 is handled: the
					// first entry gets the clicked friend's user ID, which is the invite's
					// recipient, and the confirm dialog opens.
					Map<String, String> params = new HashMap<String, String>();
					params.put("sn", onroadUserInfo.getSn());
					findInterface
							.getGoloOnroadFriends(
									params,
									new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {

										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code,
												String msg,
												List<LBSOnroadUserInfo> result) {
											switch (stateCode) {
											case 4:
												LBSOnroadUserInfo info = result
														.get(0);
												info.setUser_id(onroadUserInfo
														.getUser_id());
												showConfirmDialog(info);
												break;

											default:
												break;
											}
										}

									});
				}
			}
		}

	}

	private void showConfirmDialog(final LBSOnroadUserInfo info) {
		// The default message with the user's own nickname; it is sent when the dialog's text box
		// is left empty.
		final String messageHint = String.format(getResources().getString(
				R.string.find_onroad_share_dialog_hint), userInfoManager.getNickname());
		suggestedDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {

			@Override
			public void onSumit(int suggestedCode) {

				SendMessageTask sendMessageTask = new SendMessageTask();
				List<String> userIds = new ArrayList<String>();
				userIds.add(info.getUser_id());
				// Exceptions thrown while starting the send are only printed; send outcomes arrive
				// through callback.
				try {
					String message = suggestedDialog.getEditViewText();
					if (StringUtils.isEmpty(message)) {
						message = messageHint;
					}
					sendMessageTask.sendInviteTrackMessage(userIds, message,
							callback, info.getSn(), info.getTripSn(),
							info.getTripStartTime());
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
	 * Results are posted with runOnUiThread because toasts must run on the UI thread; the cast
	 * works because context is the host activity.
	 */
	private SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish,
							Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void sendFailed() {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail,
							Toast.LENGTH_LONG).show();

				}
			});
		}
	};

	/**
	 * Consumes every key and always returns true. On back it also cancels and drops the shared
	 * toast and finishes the current activity through GoloActivityManager.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (toast != null) {
				toast.cancel();
			}
			toast = null;
			GoloActivityManager.create().finishActivity();
		}

		return true;
	}

	/**
	 * 监测车在序列号
	 */

	private boolean checkCarIsShared(String serial_no) {
		// Returns true at the first serial match; a null or empty car list yields false.
		List<CarCord> cars = vehicleLogic.getcarCordList();
		boolean isShare = false;
		if (null != cars) {
			for (int i = 0; i < cars.size(); i++) {
				if (serial_no.equals(cars.get(i).getSerial_no())) {
					return true;
				}
				isShare = false;
			}
			return isShare;
		}
		return false;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				// Before the layout callback has run there are no views, so nothing loads yet.
				// isLogin stays false, which lets onResume start the load later.
				if (null == findOnroadLogic || null == im_scan) {
					return;
				}
				if (null == contactDao) {
					contactDao = DaoMaster.getInstance().getSession()
							.getContactDao();
				}
				showNoDataView(false);
				isShow = true;
				isLogin = true;
				getDate("");
			} else {
				// Logged out: shows the login prompt view and opens LoginActivity.
				isLogin = false;
				showNoDataView(true, getString(R.string.login_hint_tv_String),
						getString(R.string.maintenance_immediately_login));
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		} else {
			// Hidden: stops marker display and, once onCreateView has run, suppresses toasts.
			if (null != mShowMapMarker) {
				mShowMapMarker.stopShowMarkerPosi();
			}
			if (null != findInterface) {
				isShow = false;
			}
		}
	}

	@Override
	protected void errorMessClick(TextView textView) {
		super.errorMessClick(textView);
		// Tapping the error message on the no-data view opens the login screen.
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

}
