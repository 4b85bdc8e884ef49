/*
 * Shows the result of an emergency request on a map and counts down the wait for an answer. After
 * the first location fix it asks EmergencyLogic for nearby businesses, technicians and golo users,
 * then draws up to 50 markers per group, fits the map to them and shows the three counts in a
 * coloured summary. A one-second executor task posts ticks to the main-thread handler, which
 * advances a shared progress counter; after 120 ticks, or when action 7 reports status "0", a
 * dialog offers to raise the amount or retry. Both choices resubmit via addMoney, and a successful
 * action 5 restarts the countdown from zero.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * Marker clicks come back here through GoloMarkerClickListener; clicks on the popup buttons go
 * through onClick.
 */
public class EmergencyResultActivity extends GoloMapBaseActivity implements
		GoloMarkerClickListener {
	public static final int RECORD_TIME = 101;
	private static final int TIME_OVER = 106;
	private static final int UPDATE_VIEW = 107;

	/**
	 * Tick counter for the countdown; it is incremented only on the main thread by mHandler but
	 * read by the timer thread in CountTimer.
	 */
	private int progress = 0;

	private ImageButton position;
	private ImageButton big;
	private ImageButton small;
	private TextView emy_tv_des;
	private RoundProgressBar pBar;
	private LocationResult result;
	private int ordered_people;
	/**
	 * The three result lists are filled by action 0 and read by onMarkerClick, which uses the
	 * marker id as an index into the list named by the marker title.
	 */
	private List<EmergencyInfo> businessList;
	private List<EmergencyInfo> techList;
	private List<EmergencyInfo> goloList;
	private String emergency_id;

	private String currency;
	/**
	 * Running total offered; each add-money choice adds its step to it, and the whole total, not
	 * the step, is sent to addMoney.
	 */
	private int money;

	private FindNearbyLogic findNearbyLogic;
	private EmergencyLogic emergencyLogic;
	private ScheduledThreadPoolExecutor scheduledThreadPool;
	private EditText add_money;
	private PopupWindow addMoneyPop;

	private TextView traffic;
	private Map<String, String> nearbyParams = new HashMap<String, String>();

	/**
	 * Coordinates from all three result groups of the latest answer; autoZoom uses them so every
	 * group fits on screen.
	 */
	private List<LcLatlng> points = new ArrayList<LcLatlng>();
	private RelativeLayout voice_start;
	private LinearLayout traffic_head;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initLogic must run before initListen, because the location callback uses findNearbyLogic
		// and emergencyLogic; startTimer must follow initView, because it shows pBar.
		super.onCreate(savedInstanceState);
		emergency_id = getIntent().getStringExtra("id");
		initLogic();
		initView();
		initListen();
		startTimer();
		currency = Singlton.getInstance(CommonInfoManager.class)
				.getInternationalMonetaryUnit();
	}

	private void initView() {
		addSubContentView(
				getString(R.string.emergency_title),
				R.layout.emergency_map_layout);
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);

		traffic_head = (LinearLayout) findViewById(R.id.traffic_head);
		traffic_head.setVisibility(View.VISIBLE);
		emy_tv_des = (TextView) findViewById(R.id.emy_tv_des);
		// Starts with zero counts until the first nearby answer arrives.
		initEmy_tv_des(0 + "", 0 + "", 0 + "");

		pBar = (RoundProgressBar) findViewById(R.id.emy_timer);
		findViewById(R.id.conf_gridView).setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		voice_start=(RelativeLayout)findViewById(R.id.voice_start);
		voice_start.setVisibility(View.GONE);
	}

	private void initListen() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
		pBar.setOnClickListener(this);
		this.setLocationEnable(true);
		// A null result requests a fix again, so the nearby query is sent only once a location
		// exists.
		this.setOnLocationListener(new LocationResultCallback() {
			@Override
			public void onLocationResult(boolean isLocationOK,
					LocationResult result) {
				EmergencyResultActivity.this.result = result;
				if (result != null) {
					result.setIsMove(true);
					showLocation(result);
					findNearbyLogic.setmResult(EmergencyResultActivity.this.result);
					LcLatlng lcLatLng = EmergencyResultActivity.this.result
							.getLclatlng();
					nearbyParams.put("lat", lcLatLng.getLatitude() + "");
					nearbyParams.put("lon", lcLatLng.getLongitude() + "");
					// getEmergencyPublic takes longitude first, then latitude; its answer comes
					// back as action 0 in interfaceListener.
					emergencyLogic.getEmergencyPublic(lcLatLng
							.getLongitude() + "",
							lcLatLng.getLatitude() + "");
					finishRequestLocation();
				} else {
					requestLocation();
				}
			}

			@Override
			public void onMapNotNorth(boolean isNorth) {
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onMapLoadResult() {
			}
		});
		requestLocation();
		mMapManager
				.setGoloMarkerClickListener(EmergencyResultActivity.this);
	}

	private void initLogic() {
		findNearbyLogic = FindNearbyLogic.getInstance(context);
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		// Listens only for these action codes; the same listener is removed in onDestroy so the
		// logic singleton stops calling into a destroyed screen.
		emergencyLogic.addListener(interfaceListener, new int[] {
				0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 16 });

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			mMapManager.zoomMapIn();
			break;
		case R.id.small:
			mMapManager.zoomMapOut();
			break;
		case R.id.traffic:
			// The icon is chosen from the state before the toggle below, so it shows the state
			// being switched to: traffic on means the close icon is set and traffic is then turned
			// off.
			if (mMapManager.isTrafficEnabled()) {
				traffic.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.map_traffic_close),
						null, null);
			} else {
				traffic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.map_traffic_open), null, null);
			}
			if (mMapManager.isTrafficEnabled()) {
				mMapManager.setTrafficEnabled(false);
			} else {
				mMapManager.setTrafficEnabled(true);
			}
			break;
		case R.id.emy_timer:
			Toast.makeText(context, "timer",100).show();
			break;
		case R.id.add_sure:
			// The tag holds the amount of the chosen radio button; none chosen means no tag
			Object tag = add_money.getTag();
			String tmp = tag == null ? "" : String.valueOf(tag);
			if (!TextUtils.isEmpty(tmp)) {
				// The double is cast back to int, so money stays whole; e.g. money 20 and tag 30
				// send 50.0 to addMoney.
				money = (int) (money + Double.parseDouble(tmp));
				emergencyLogic.addMoney(currency, emergency_id,
						(double) money, "0", true);
				if (addMoneyPop != null) {
					addMoneyPop.dismiss();
					addMoneyPop=null;
				}
			} else {
				Toast.makeText(context,
						R.string.emergency_addmoney_notnull, Toast.LENGTH_SHORT)
						.show();

			}
			break;
		case R.id.add_cancle:
			if (addMoneyPop != null) {
				addMoneyPop.dismiss();
				addMoneyPop=null;
			}
			break;
		default:
			break;
		}
	}

	

	private void stopTimerAndGone() {
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
			// A shut-down executor rejects new tasks, so it is dropped here and startTimer builds
			// a new one.
			scheduledThreadPool=null;
		}
		// Resetting to 0 makes the next countdown start from the beginning.
		progress = 0;
		pBar.setVisibility(View.GONE);
	}

	/**
	 * Only one periodic task should be live, so callers that restart the timer call
	 * stopTimerAndGone first; a zero initial delay makes the first tick at once.
	 */
	private void startTimer() {
		if (scheduledThreadPool == null) {
			scheduledThreadPool = new ScheduledThreadPoolExecutor(1);
		}
		scheduledThreadPool.scheduleWithFixedDelay(new CountTimer(), 0, 1,
				TimeUnit.SECONDS);
		pBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Concatenates three formatted phrases and colours the number inside each; every span range is
	 * offset by the lengths of the phrases before it. E.g. with a 10-character repair phrase and
	 * num2 at index 4 of the tech phrase, the second span covers 14 to 14 + num2.length(). indexOf
	 * picks the first occurrence of each number within its own phrase.
	 */
	public void initEmy_tv_des(String num1, String num2, String num3) {
		List<int[]> indexs = new ArrayList<int[]>();
		String repair = String.format(
				getString(R.string.emergency_tech_repair), num1);
		indexs.add(new int[] { repair.indexOf(num1),
				repair.indexOf(num1) + num1.length() });
		String tech = String.format(getString(R.string.emergency_tech_tech),
				num2);
		indexs.add(new int[] { tech.indexOf(num2) + repair.length(),
				tech.indexOf(num2) + num2.length() + repair.length() });
		String car = String.format(getString(R.string.emergency_tech_car), num3);
		indexs.add(new int[] {
				car.indexOf(num3) + (repair + tech).length(),
				car.indexOf(num3) + num3.length() + (repair + tech).length() });

		String allText = repair + tech + car;
		SpannableString sp = new SpannableString(allText);
		sp.setSpan(new ForegroundColorSpan(resources
				.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(0)[0],
				indexs.get(0)[1], SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(resources
				.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(1)[0],
				indexs.get(1)[1], SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(resources
				.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(2)[0],
				indexs.get(2)[1], SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		emy_tv_des.setText(sp);

	}

	// Ticks once a second; after 120 ticks the request counts as unanswered
	private class CountTimer implements Runnable {
		@Override
		public void run() {
			// Each UPDATE_VIEW adds one, so the 121st tick, about 120 seconds after the start,
			// posts TIME_OVER instead.
			if (progress == 120) {
				mHandler.sendEmptyMessage(TIME_OVER);
				progress = 0;
			} else {
				mHandler.sendEmptyMessage(UPDATE_VIEW);
			}

		}

	}

	/**
	 * Runs on the main thread, so pBar and dialogs are touched only here, not on the executor
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				progress++;
				pBar.setProgress(progress, ordered_people);
				break;
			case TIME_OVER:
				stopTimerAndGone();
				noRespTimeOver();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onMarkerClick(int id, String title, LcLatlng lcLatlng) {
		// A user who is not logged in is sent to login instead of a chat.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			Intent intent = new Intent(context, MessageActivity.class);
			intent.putExtra("Conversation", "Conversation");
			EmergencyInfo emergencyInfo = null;
			// These titles must match the type strings passed to drawTechAndRepair, and each picks
			// the list and roster role for the chat.
			if ("repair".equals(title)) {
				intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
				if (businessList != null && businessList.size() > id) {
					 emergencyInfo = businessList.get(id);
				}
			} else if ("techs".equals(title)) {
				intent.putExtra("Roles", MessageContent.ROSTER_VMT);
				if (techList != null && techList.size() > id) {
					 emergencyInfo = techList.get(id);
				}
			} else if ("golos".equals(title)) {
				intent.putExtra("Roles",
						MessageContent.ROSTER_STRANGER);
				if (goloList != null && goloList.size() > id) {
					 emergencyInfo = goloList.get(id);
				}
			}
			// An id outside the list or an entry without a user id opens nothing.
			if (emergencyInfo != null && emergencyInfo.getUser_id() != null) {
				ChatRoom c=new ChatRoom(emergencyInfo.getUser_id(), emergencyInfo.getName(),MessageParameters.Type.single);
				intent.putExtra("ChatRoom", c);
				showActivity(context, intent);
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private PropertyListener interfaceListener = new PropertyListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onMessageReceive(Object source, int action, Object... obj) {
			// Late answers that arrive while the screen closes are ignored.
			if (isFinishing()) {
				return;
			}
			if (source instanceof EmergencyLogic) {
				switch (action) {
				case 0:
					GoloProgressDialog.dismissProgressDialog(context);
					String result = obj[0].toString();
					if ("suc".equals(result)) {
						int repair_count = 0;
						int tech_count = 0;
						int car_count = 0;
						if (mMapManager != null) {
							// Old markers and points are cleared first so a new answer replaces
							// the previous one instead of adding to it.
							mMapManager.clear();
						}
						points.clear();
						Map<String, EmergencyListInfo> map = (Map<String, EmergencyListInfo>) obj[1];
						EmergencyListInfo infos;

						Iterator<Entry<String, EmergencyListInfo>> iterator = map
								.entrySet().iterator();
						while (iterator.hasNext()) {
							Entry<String, EmergencyListInfo> entry = iterator
									.next();
							if ("businesses".equals(entry.getKey())) {
								infos = entry.getValue();
								// The displayed count comes from getCount, not from the list size,
								// while drawing stops at 50 markers per group.
								repair_count = infos.getCount();
								businessList = infos.getInfos();
								drawTechAndRepair(infos,
										R.drawable.findnearby_repair, "repair");
								if (infos.getPoints() != null
										&& !infos.getPoints().isEmpty()) {
									points.addAll(infos.getPoints());
								}
							} else if ("techs".equals(entry.getKey())) {
								infos = entry.getValue();
								tech_count = infos.getCount();
								techList = infos.getInfos();
								drawTechAndRepair(infos,
										R.drawable.findnearby_artificer,
										"techs");
								if (infos.getPoints() != null
										&& !infos.getPoints().isEmpty()) {
									points.addAll(infos.getPoints());
								}
							} else if ("golos".equals(entry.getKey())) {
								infos = entry.getValue();
								car_count = infos.getCount();
								goloList = infos.getInfos();
								drawTechAndRepair(infos,
										R.drawable.findnearby_user, "golos");
								if (infos.getPoints() != null
										&& !infos.getPoints().isEmpty()) {
									points.addAll(infos.getPoints());
								}
							}
						}
						mMapManager.autoZoom(false, points);
						initEmy_tv_des(String.valueOf(repair_count),
								String.valueOf(tech_count),
								String.valueOf(car_count));
					} else if ("nothing".equals(result)) {
						initEmy_tv_des(0 + "", 0 + "", 0 + "");
						Toast.makeText(context,
								R.string.find_nearby_no_technicians,
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 7:
					result = obj[0].toString();
					if ("suc".equals(result)) {
						String status = (String) obj[1];
						// Only a successful reply with status "0" brings up the no-response
						// dialog; other statuses change nothing.
						if ("0".equals(status)) {
							noRespTimeOver();
						}
					}
					break;
				case 5:
					result = obj[0].toString();
					if ("suc".equals(result)) {
						EmergencyInfo infos = (EmergencyInfo) obj[1];
						if (infos != null) {
							// The countdown restarts from zero for the new offer; stopping first
							// keeps a single periodic task.
							stopTimerAndGone();
							startTimer();
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(ApplicationConfig.context);
							SharedPreferences.Editor edit = sp.edit();
							// The send time is stored in default preferences under the returned
							// user id as the key.
							edit.putLong(infos.getUser_id(),
									System.currentTimeMillis());
							edit.commit();
							pBar.setVisibility(View.VISIBLE);
							voice_start.setVisibility(View.GONE);
							if (addMoneyPop != null) {
								addMoneyPop.dismiss();
								addMoneyPop=null;
							}
						}
						break;
					} else if ("nothing".equals(result)) {
						Toast.makeText(context,
								R.string.emergency_addmoney_fail,
								Toast.LENGTH_SHORT).show();
						// A failed add-money reply shows the no-response dialog again, so the user
						// can choose once more.
						noRespTimeOver();
					}
				default:
					break;
				}
			}
		}

	};


	private void drawTechAndRepair(final EmergencyListInfo info,
			final int overlay, final String type) {
		if (info != null) {

			// Markers are built on a pool thread named after EmergencyActivity, so the answer
			// handler returns at once.
			ThreadPoolManager.getInstance(EmergencyActivity.class.getName())
					.startTaskThread(new Runnable() {

						@Override
						public void run() {

							// A task interrupted before it starts draws nothing.
							if (!Thread.currentThread().isInterrupted()) {
								List<EmergencyInfo> list = info.getInfos();
								if (list != null) {
									int count = list.size();

									// At most 50 markers per group; the list index doubles as the
									// marker z-index.
									if (count > 50) {
										count = 50;
									}
									for (int i = 0; i < count; i++) {
										EmergencyInfo emergency = list.get(i);
										MarkerOption option = new MarkerOption();
										option.setMarkerIcon(overlay);
										LcLatlng lcLatlng = new LcLatlng(
												emergency.getLat(),
												emergency.getLon());
										option.setMarkerPoint(lcLatlng);
										option.setzIndex(i);
										option.setTitle(type);
										// Stops adding as soon as the screen is finishing or the
										// map manager is gone.
										if (!isFinishing()
												&& mMapManager != null) {

											LogUtilMsg.e("drawTechAndRepair",
													"addMarker+" + i);
											mMapManager.addMarker(option);

										} else {

											return;
										}
									}
								}
							}
						}
					});
		}
	}

	private void addMoneyPop() {
		int screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		// A fresh view is inflated each time, so the amount tag from an earlier popup is gone
		// until a radio button is chosen again.
		View view = inflater.inflate(R.layout.add_money_pop, null);
		if (addMoneyPop == null) {
			addMoneyPop = new PopupWindow(view, screenWidth,
					LayoutParams.WRAP_CONTENT);
		} else {
			addMoneyPop.setContentView(view);
		}
		addMoneyPop.setFocusable(true);
		addMoneyPop.setOutsideTouchable(true);
		// Setting a background drawable lets an outside touch close the popup on older Android
		// versions.
		addMoneyPop.setBackgroundDrawable(new BitmapDrawable());
		addMoneyPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addMoneyPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to voice_start only to get the window; the popup sits at the bottom centre at
		// full screen width.
		addMoneyPop.showAtLocation(voice_start,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		TextView add_cancle = (TextView) view.findViewById(R.id.add_cancle);
		add_cancle.setOnClickListener(this);
		TextView add_sure = (TextView) view.findViewById(R.id.add_sure);
		add_sure.setOnClickListener(this);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.radiobuttons);
		add_money = (EditText) view.findViewById(R.id.add_money);
		String imgStr = String.format(
				getString(R.string.emergency_extant),
				money);
		SpannableString sp = new SpannableString(imgStr);
		// Colours and enlarges the text from index 7 up to its last two characters.
		sp.setSpan(
				new ForegroundColorSpan(resources
						.getColor(com.renvenix.golo3.map.R.color.green_text_color)), 7, imgStr.length() - 2,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(
				new AbsoluteSizeSpan(WindowUtils.sp2px(20)), 7,
				imgStr.length() - 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		add_money.setText(sp);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rButton1:
					// Shows the new total and stores only the step in the tag; e.g. money 20 with
					// rButton3 shows "50" and tags 30.
					add_money.setText(money + 10 + "");
					add_money.setTag(10);
					break;
				case R.id.rButton2:
					add_money.setText(money + 20 + "");
					add_money.setTag(20);

					break;
				case R.id.rButton3:
					add_money.setText(money + 30 + "");
					add_money.setTag(30);

					break;
				case R.id.rButton4:
					add_money.setText(money + 40 + "");
					add_money.setTag(40);

					break;
				case R.id.rButton5:
					add_money.setText(money + 50 + "");
					add_money.setTag(50);

					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * Nothing is shown while the screen is finishing. Submit opens the add-money popup, and cancel
	 * resends the current total unchanged with flag "1"; close does nothing.
	 */
	private void noRespTimeOver() {
		if (!isFinishing()) {
			SuggestedDialog dialog = new SuggestedDialog(context,
					0, new SuggestedDialog.DialogListener() {
						@Override
						public void onSumit(int action) {
							addMoneyPop();
						}

						@Override
						public void onClose() {
						}

						@Override
						public void onCancel() {
							emergencyLogic.addMoney(currency, emergency_id,
									(double) money, "1", true);
						}
					});
			if (!dialog.isShowing()) {
				dialog.show();
				dialog.setClose();
				dialog.setImage(R.drawable.emergency_no_response);
				dialog.setTitleWrap(R.string.emergency_no_response_desc);
				dialog.setCancelButton(R.string.emergency_tryagain);
				dialog.setCancelButtonBackground(com.renvenix.golo3.map.R.drawable.green_btn_bg);
				dialog.setSubmitButton(R.string.emergency_addmoney,
						1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.removeOnLocationListener();
		emergencyLogic.removeListener(interfaceListener);
		if (scheduledThreadPool != null) {
			// shutdownNow also interrupts a tick that is running.
			scheduledThreadPool.shutdownNow();
			scheduledThreadPool = null;
		}
		// Drops queued UPDATE_VIEW and TIME_OVER messages so none reach pBar or open a dialog
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

}
