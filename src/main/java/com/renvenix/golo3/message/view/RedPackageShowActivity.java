/*
 * Shows one red packet's details and lets the user claim it or share it. onCreate reads the launch
 * extras (mode, packet id, title, amount, web url, ownership) into fields, and getRedPackageState
 * then asks ChatInterface for the packet's state on a pool thread. The reply is posted to handler
 * as CHECK_RED_PACKAGE_END, or NETWORK_ERROR on failure. The handler parses the reply into
 * red_package_status, time_left and the amount, and for a claimable packet starts a one-second
 * Timer whose DealTime counts down, posting REFRESH_TIME and at zero an expired state. Claiming
 * calls getRedPackage; otherwise the flaunt button opens the share menu built in showShareMenu.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.tools.LogUtilMsg;

/**
 * 查看红包详情
 * 
 */
public class RedPackageShowActivity extends BaseActivity {

	/**
	 * Web address of the packet page; when the state reply carries an amount and no "amount" extra
	 * was given, the amount in two-decimal form is appended to it.
	 */
	private String red_package_url = null;
	public static final int CHECK_RED_PACKAGE_END = 1;
	public static final int REFRESH_TIME = 2;
	public static final int NETWORK_ERROR = 3;
	private String hongbao_id;
	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;
	public static final int SELECT_PHONE_REQUESTCODE = 200;

	private RelativeLayout red_package_noti;
	private ImageView expired_icon;
	private TextView expired_text, time_area_text;
	private TextView expired_text_error;
	private LinearLayout time_area;

	private TextView red_title;
	private TextView red_amount;
	private Button red_cancel;
	private Button red_flaunt;
	private Button check_more;
	/**
	 * Seconds left to claim. It stays at 100 when the state reply has no time part, and DealTime
	 * lowers it by one on each tick.
	 */
	private int time_left = 100;

	private LinearLayout red_main;
	/**
	 * Created only when a countdown starts. The claim callbacks and onDestroy cancel it, which
	 * stops DealTime.
	 */
	private Timer timer;
	public static final String INSPECTION = "inspection";
	private String type;

	/** 0,正常打开;2，需要显示查看更多按钮;3，红包超时 **/
	private int MODE;

	private Bundle bundle;

	/**
	 * 是否可以领取红包
	 */
	private String red_package_status;
	/**
	 * Text from the "text" extra, used as the card title, in shared content and as the prefix of
	 * the phone message.
	 */
	private String title_text;

	/**
	 * 是红包拥有者，还是领取者
	 */
	private boolean isMine = true;

	public Context context;
	/**
	 * Created with the activity, so its messages run on the main thread; the timer and pool
	 * threads post here instead of touching views themselves.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_RED_PACKAGE_END:
				String status = (String) msg.obj;
				String[] result;
				// The state reply is "status%secondsLeft%amount", with the later parts optional.
				// For example, "1%3600%12.6" gives status "1", time_left 3600, the shown amount
				// "13" and "12.60" appended to the url.
				if (status.contains("%")) {
					result = status.split("%");
				} else {
					result = new String[] { status };
				}
				if (result != null)
					red_package_status = result[0];
				if (result.length > 1)
					time_left = Integer.parseInt(result[1]);
				// An "amount" extra, already shown by onCreate, takes priority over the amount in
				// the reply.
				if (!getIntent().hasExtra("amount") && result.length > 2) {
					DecimalFormat df0 = new DecimalFormat("0");
					red_amount.setText(df0
							.format(Double.parseDouble(result[2])));
					// 设置 红包web 金额
					DecimalFormat df = new DecimalFormat("0.00");
					red_package_url += df.format(Double
							.parseDouble(result[2]));
				}
				// Status "1" means the packet can still be claimed, so the button offers claiming
				// instead of showing off.
				if (result != null && result[0].equals("1")) {
					red_flaunt.setText(context.getString(R.string.get_red_package));
					if(result != null && result.length > 1){
						// A time part of "-1" leaves the countdown hidden and starts no timer.
						if(!"-1".equals(result[1])){
							time_area.setVisibility(View.VISIBLE);
							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									DealTime();
								}
							};
							timer = new Timer();
							// The first tick runs at once, so time_left drops by one right away;
							// from 100 the first shown value is built from 99 seconds.
							timer.schedule(timerTask, 0, 1000);
						}
					}
				} else if (result != null && result[0].equals("3")) {
					// Status "3" shows the expired look; DealTime posts this same status when the
					// count reaches zero.
					time_area.setVisibility(View.GONE);
					red_package_noti
							.setBackgroundResource(R.drawable.red_package_noti_bg_apologetic);
					red_flaunt.setVisibility(View.GONE);
					expired_icon.setVisibility(View.VISIBLE);
					expired_text.setVisibility(View.VISIBLE);
				} else {
					red_flaunt.setText(context.getString(R.string.show_off));
					red_flaunt.setVisibility(View.VISIBLE);
				}
				expired_text_error.setVisibility(View.GONE);
				break;
			case REFRESH_TIME:
				// The parts come from secToTime; times[0] is the hour part and times[1] the minute
				// part, so the seconds part is not displayed.
				String[] times = ((String) msg.obj).split("_");
				time_area_text.setTextSize(16);
				time_area_text.setText(Html.fromHtml(getString(R.string.red_package_has) + "<big "
						+ "><font " + " color='#e64328'>" + times[0] + "</font></big>"
						+ getString(R.string.hour) + "<big "
						+ "></font><font" + " color='#e64328'>" + times[1]
						+ "</font></big>" + getString(R.string.hurry_get)));
				

				break;
			case NETWORK_ERROR:
				// The error text becomes a retry control that runs the state query again.
				expired_text_error.setVisibility(View.VISIBLE);
				red_flaunt.setVisibility(View.GONE);
				expired_text_error.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getRedPackageState();
					}
				});
			}
		}

	};

	/**
	 * Runs on the Timer thread once per second and reaches the views only through handler
	 * messages.
	 */
	private void DealTime() {
		time_left--;
		String time = secToTime(time_left);
		LogUtilMsg.e("time",time);
		handler.obtainMessage(REFRESH_TIME, time).sendToTarget();
		// At zero or below the timer is cancelled, so no further REFRESH_TIME messages follow the
		// final "3" state.
		if (time_left <= 0) {
			timer.cancel();
			handler.obtainMessage(CHECK_RED_PACKAGE_END, "3").sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.aamsg_red_package_noti);
		context = this;
		// "bundle" is kept only to forward to the inspection result screen from check_more.
		bundle = getIntent().getBundleExtra("bundle");
		type = getIntent().getStringExtra("type");
		MODE = getIntent().getIntExtra("mode", 0);
		red_package_url = getIntent().getStringExtra("web_url");
		isMine = getIntent().getBooleanExtra("isMine", true);
		hongbao_id = getIntent().getStringExtra("hongbao_id");
		title_text = getIntent().getStringExtra("text");
		time_area_text = (TextView) findViewById(R.id.time_area_text);
		red_package_noti = (RelativeLayout) findViewById(R.id.red_package_noti);
		expired_icon = (ImageView) findViewById(R.id.expired_icon);
		expired_text = (TextView) findViewById(R.id.expired_text);
		expired_text_error = (TextView) findViewById(R.id.expired_text_error);
		time_area = (LinearLayout) findViewById(R.id.time_area);

		red_title = (TextView) findViewById(R.id.red_title);
		red_amount = (TextView) findViewById(R.id.red_amount);
		red_cancel = (Button) findViewById(R.id.red_cancel);
		red_flaunt = (Button) findViewById(R.id.red_flaunt);
		red_flaunt.setOnClickListener(this);
		check_more = (Button) findViewById(R.id.check_more);
		check_more.setOnClickListener(this);
		red_main = (LinearLayout) findViewById(R.id.red_main);
		// The amount is shown with no decimals; DecimalFormat rounds half to even, so "12.5" shows
		// as "12".
		if (getIntent().hasExtra("amount")) {
			DecimalFormat df = new DecimalFormat("0");
			red_amount.setText(df.format(Double.parseDouble(getIntent()
					.getStringExtra("amount"))));
		}
		red_title.setText(title_text);
		red_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoloActivityManager.create().finishActivity(RedPackageShowActivity.this);
			}
		});
		// The choice between claiming and sharing follows the button's current text, which the
		// handler and the claim callback set.
		red_flaunt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (red_flaunt.getText()
						.equals(context.getString(R.string.get_red_package))) {
					// The progress dialog is dismissed in both branches of the callback.
					GoloProgressDialog.showProgressDialog(context,
							context.getString(R.string.please_wait));
					ThreadPoolManager
							.getInstance(ChatSettingActivity.class.getName())
							.startTaskThread(new Runnable() {

								@Override
								public void run() {
									ChatInterface mChatInterface = new ChatInterface(
											context);
									mChatInterface.getRedPackage(hongbao_id,
											new HttpResponseEntityCallBack<String>() {

												@Override
												public void onResponse(
														int stateCode,
														int cmdCode, int code,
														String msg, String result) {
													// A state code of 4 counts as success here and in
													// the other ChatInterface callbacks.
													if (stateCode == 4) {
														if (timer != null)
															timer.cancel();
														GoloProgressDialog
																.dismissProgressDialog(context);
														red_flaunt
																.setText(context
																		.getString(R.string.show_off));
														time_area
																.setVisibility(View.GONE);
													} else {
														GoloProgressDialog.dismissProgressDialog(context);
													}

												}
											});

								}
							});

				} else
					showShareMenu(
							red_cancel,
							MessageTool
									.GetandSaveCurrentImage((Activity) context),
							red_package_url, getIntent().getStringExtra(
									"amount"));
			}
		});
		// Someone who is not the owner never sees the claim or show-off button; getRedPackageState
		// also skips its query for them.
		if (!isMine) {
			red_flaunt.setVisibility(View.GONE);
		}
		// Together with case 0 below, the state query runs once for every mode.
		if (MODE != 0)
			getRedPackageState();
		if (MODE == 2) {
			check_more.setVisibility(View.VISIBLE);
			// Content description string read by the layout code; its format is kept exactly as
			// is.
			red_flaunt.setContentDescription("{base:width,top:1.2}");
		} else if (getIntent().hasExtra("class")) {
			check_more.setVisibility(View.VISIBLE);
		}
		if (!isMine) {
			red_flaunt.setVisibility(View.GONE);
		}
		switch (MODE) {
		case 0:
			getRedPackageState();
			if (getIntent().hasExtra("expired")
					&& getIntent().hasExtra("class")) {
				check_more.setVisibility(View.GONE);
			}
			break;
		// Mode 3 shows the expired look straight away, without waiting for the state reply.
		case 3:
			time_area.setVisibility(View.GONE);
			red_package_noti.setBackgroundResource(R.drawable.red_package_noti_bg_apologetic);
			red_flaunt.setVisibility(View.GONE);
			expired_icon.setVisibility(View.VISIBLE);
			expired_text.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Does nothing unless a packet id is known and the viewer owns it, so non-owners keep the
	 * layout that onCreate set.
	 */
	private void getRedPackageState() {

		if (hongbao_id != null && isMine) {

			GoloProgressDialog.showProgressDialog(context,
					context.getString(R.string.please_wait));
			ThreadPoolManager
					.getInstance(ChatSettingActivity.class.getName())
					.startTaskThread(new Runnable() {

						@Override
						public void run() {
							ChatInterface mChatInterface = new ChatInterface(
									context);
							mChatInterface
									.checkRedPackage(
											hongbao_id,
											new HttpResponseEntityCallBack<String>() {

												@Override
												public void onResponse(
														int stateCode,
														int cmdCode, int code,
														String msg, String result) {
													if (stateCode == 4) {
														GoloProgressDialog.dismissProgressDialog(context);
														// The raw reply string goes to the handler, which
														// parses it on the main thread.
														handler.obtainMessage(
																CHECK_RED_PACKAGE_END,
																result)
																.sendToTarget();
													} else {
														GoloProgressDialog
																.dismissProgressDialog(context);
														// A failed query only shows the error text;
														// red_package_status keeps its previous value.
														handler.sendEmptyMessage(NETWORK_ERROR);
													}

												}
											});

						}
					});
		}
		

	}

	/**
	 * Shared click handler for the views registered with this activity; the superclass handles its
	 * own views first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.red_flaunt:
			// Status "1" claims the packet. After a successful claim the status becomes "2", so
			// the next click takes the share branch.
			if (red_package_status != null && red_package_status.equals("1")) {
				GoloProgressDialog.showProgressDialog(context,
						context.getString(R.string.please_wait));
				ThreadPoolManager
						.getInstance(ChatSettingActivity.class.getName())
						.startTaskThread(new Runnable() {

							@Override
							public void run() {
								ChatInterface mChatInterface = new ChatInterface(
										context);
								mChatInterface
										.getRedPackage(
												hongbao_id,
												new HttpResponseEntityCallBack<String>() {

													@Override
													public void onResponse(
															int stateCode,
															int cmdCode,
															int code,
															String msg,
															String result) {
														if (stateCode == 4) {
															if (timer != null)
																timer.cancel();
															Toast.makeText(
																	context,
																	context.getString(R.string.red_package_already_received),
																	Toast.LENGTH_SHORT)
																	.show();
															GoloProgressDialog
																	.dismissProgressDialog(context);
															red_flaunt
																	.setText(context
																			.getString(R.string.show_off));
															time_area
																	.setVisibility(View.GONE);
															red_package_status = "2";
														} else {
															GoloProgressDialog
																	.dismissProgressDialog(context);
															Toast.makeText(
																	context,
																	context.getString(R.string.get_red_package_error),
																	Toast.LENGTH_SHORT)
																	.show();
														}

													}
												});

							}
						});

			} else
				showShareMenu(red_cancel,
						MessageTool.GetandSaveCurrentImage((Activity) context),
						red_package_url,
						getIntent().getStringExtra("amount"));
			break;
		case R.id.check_more:
			// A "class" extra names the activity to open. Values in the "data" bundle are copied
			// over by type: Strings, Integers and WebViewEntity objects.
			if (getIntent().hasExtra("class")) {
				try {
					Intent intent = new Intent(this, Class.forName(getIntent()
							.getStringExtra("class")));
					Bundle bundle = getIntent().getBundleExtra("data");
					if (bundle != null) {
						for (String k : bundle.keySet()) {
							if (bundle.get(k) instanceof String) {
								intent.putExtra(k, bundle.getString(k));
							} else if (bundle.get(k) instanceof Integer) {
								intent.putExtra(k, bundle.getInt(k));
							} else if (bundle.get(k) instanceof WebViewEntity) {
								// A WebViewEntity is stored under the class name key whatever its
								// key in the bundle was; values of other types are dropped.
								intent.putExtra(WebViewEntity.class.getName(),
										bundle.getSerializable(k));
							}
						}
					}
					startActivity(intent);
				} catch (Exception e) {
					// A class name that cannot be loaded, or any other failure, is only printed,
					// and nothing opens.
					e.printStackTrace();
				}
			} else if (getIntent().hasExtra("type")
					&& "problem".equals(getIntent().getStringExtra("type"))) {
				// 如果是问题设备的详情则直接打开，中间参数用上
				try {
					// Opens the technician problem report named by ApplicationConfig with the
					// WebViewEntity from the "data" bundle; a missing bundle or entry throws
					// inside the try and is ignored.
					Intent toProblemIntent = new Intent();
					toProblemIntent.setClassName(ApplicationConfig.packageName,
							ApplicationConfig.getTechnicianProblemReport());
					Bundle b = getIntent().getBundleExtra("data");
					toProblemIntent.putExtra(WebViewEntity.class.getName(),
							b.getSerializable(WebViewEntity.class.getName()));
					startActivity(toProblemIntent);
				} catch (Exception e) {
				}
			} else {
				// Without a "type" extra nothing opens here. The "bundle" extra read in onCreate
				// is passed on to the inspection result screen.
				if (INSPECTION.equals(type)) {
					Intent mIntent = new Intent(this,
							InspectionResultActicity.class);
					mIntent.putExtra("bundle", bundle);
					startActivity(mIntent);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps DealTime from posting to the handler after the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * 主内容分享
	 **/
	private void showShareMenu(Button title_right_layout, final String path,
			final String url, final String amount) {
		// Current time in seconds, formatted by DateUtil, which fills the time slot of the
		// Facebook and Twitter share text.
		final String time = DateUtil.getTimeByTimeStampMillis(System
				.currentTimeMillis() / 1000);
		// ShareSdk is set up with the application context before any platform share below.
		ShareSdkManager.getInstance().initSDK(GoloApplication.context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;

		String[] menuString = {
				getResources()
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				getResources().getString(R.string.find_group_golo_text),
				getResources()
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				getResources()
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter),
				getResources()
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };

		int[] menuDrawables = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

		// The item ids run from 2130706432 to 2130706436 in the order of menuString, and the
		// switch below maps each id back to its item.
		for (int i = 0; i < menuString.length; i++) {

			map = new HashMap<String, Object>();
			// menu item ids start at 0x7F000000
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu
				.setCallBackListener(new BottomMenu.CallBackListener() {

					@Override
					public void onClick(int id) {
						List<String> share_params = new ArrayList<String>();
						share_params.add(title_text);
						share_params.add(url);
						share_params
								.add("http://files.example/face/def/g2x.jpg");
						mBottomMenu.dismissShareMenu();
						ChatMessage msg;
						Intent mIntent;
						Facebook.ShareParams sp;
						Twitter.ShareParams tsp;
						switch (id) {
						// Golo friend: forwards a single-chat message carrying the screenshot path
						// to the recent chat picker.
						case 2130706432:
							msg = new ChatMessage();
							msg.setRoomType(MessageParameters.Type.single.name());
							msg.setSpeakerId(ApplicationConfig.getUserId());
							msg.setStatus(ChatMessage.STATUS.init.name());
							msg.setFlag(ChatMessage.FLAG.read.name());
							msg.setType(3);
							// The server time deviation is added so the message time matches
							// server time.
							msg.setTime(System.currentTimeMillis()
									+ MessageParameters.server_time_deviation);
							msg.putExpansionJsonObject("path", path);
							Intent intent = new Intent(
									GoloApplication.context,
									RecentlyChatActivity.class);
							intent.putExtra("forward", msg);
							intent.putExtra("no_search", "no_search");
							// NEW_TASK is set because the activity is started from the application
							// context, not from this activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							GoloApplication.context.startActivity(intent);
							break;

						// Golo group: passes the screenshot path to the car group screen with flag
						// 51.
						case 2130706433:
							mIntent = new Intent(GoloApplication.context,
									MyCarGroupActivity.class);
							mIntent.putExtra("flag", 51);
							mIntent.putExtra("path", path);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							GoloApplication.context.startActivity(mIntent);
							break;

						// Facebook: the url is shared through ShareSdkManager; if that throws, a
						// toast says the Facebook client is not available.
						case 2130706434:
							sp = new Facebook.ShareParams();
							sp.setText(String.format(
									GoloApplication.context
											.getString(R.string.red_package_tips_share),
									time, amount)
									+ url);
							sp.setImageUrl(getString(R.string.friends_share_pic_url));
							try {
								ShareSdkManager.shareUrlToFacebook(context, url);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										context,
										resources
												.getString(R.string.facebook_client_inavailable),
										Toast.LENGTH_SHORT).show();
							}
							break;

						// Twitter: the text is the formatted tip with time and amount, followed by
						// the url.
						case 2130706435:
							tsp = new Twitter.ShareParams();
							tsp.setText(String.format(
									GoloApplication.context
											.getString(R.string.red_package_tips_share),
									time, amount)
									+ url);
							tsp.setImageUrl(getString(R.string.friends_share_pic_url));
							ShareSdkManager.getInstance().shareToPlatform(
									context, Twitter.NAME, tsp);
							break;

						// Phone contacts: MobileSelectActivity receives the url and the title as a
						// list, in that order.
						case 2130706436:
							ArrayList<String> _url = new ArrayList<String>();
							_url.add(url);
							_url.add(title_text);
							Intent book = new Intent(
									GoloApplication.context,
									MobileSelectActivity.class);
							book.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							book.putExtra("flag", 17);
							book.putExtra("url", _url);
							GoloApplication.context
									.startActivity(book);
							break;

						default:
							break;
						}

					}
				});
		// The menu is anchored to the cancel button.
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}

	/**
	 * 计算时间差
	 * 
	 * @param time
	 *            当前时间差
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Returns parts joined by "_". Zero or less gives "00_00". Under an hour the hour part is
		// a bare "0", so 125 gives "0_02_05". Otherwise the hours are padded, so 3725 gives
		// "01_02_05". Beyond 99 hours, that is from 360000 seconds on, the result is fixed at
		// "99_59_59".
		if (time <= 0)
			return "00_00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "0_" + unitFormat(minute) + "_" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99_59_59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + "_" + unitFormat(minute) + "_"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 to two digits, for example 5 to "05"; larger and negative numbers are returned
	 * as plain text.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * For the phone picker request, the selected contacts get a text message made of the title
	 * followed by the packet url.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
			@SuppressWarnings("unchecked")
			List<MobileEntity> inviteList = (List<MobileEntity>) data
					.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			GoloIntentManager
					.startPhoneMessege(this, inviteList, title_text + red_package_url);
		}
	}

}
