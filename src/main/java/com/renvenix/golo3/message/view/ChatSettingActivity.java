/*
 * Shows and edits the settings of one chat conversation, given as a "ChatRoom" parcelable extra.
 * onCreate calls init, which reads the room's target id and branches on it. The little-help id
 * gets voice and notification toggles that write to SharePreferenceMsgUtils and are refreshed from
 * the server. Other ids load a RosterEntity that backs the pin, notify and refuse checkboxes.
 * Clicks go through onClick to dialogs for clearing history, setting a background (camera or
 * gallery, then PicturePreviewActivity, then onActivityResult), deleting, blacklisting and
 * creating a group, whose result comes back through eventListener. onDestroy sends the final
 * notify/refuse choice, or the little-help flags, through ChatInterface.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.AlarmSettingActivity;
import com.renvenix.golo3.car.vehicle.activity.MyBoundVehiclesActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareNewCarActivity;
import com.renvenix.golo3.car.vehicle.activity.TripReportSettingsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.map.activity.GhEfenceSetActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.event.LittleHelp;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.setting.activity.SubscriptionSettingActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.LayoutLinear;
import com.renvenix.golo3.view.LayoutRelative;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.CheckView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.MediaProvider;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click and checked-change listener for layout rows and for buttons
 * inside the dialogs it builds, so onClick and onCheckedChanged both dispatch on view ids.
 */
public class ChatSettingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Camera request code; onActivityResult dispatches on it, so it must differ from 0, 5 and 111,
	 * the other request codes used here.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private ChatRoom chatRoom;
	private SimpleDateFormat dateFormat;
	private String target_id;
	private String userId;
	/**
	 * File the camera is told to write into. Its path is also stored in the "picture" preferences,
	 * so onActivityResult can rebuild it from there.
	 */
	private File taskPicture = null;
	
	/**
	 * Request codes for the gallery pick (0) and for PicturePreviewActivity (5); both are matched
	 * in onActivityResult.
	 */
	private int REQUEST_CODE_SELECT_PICTURE=0, REQUEST_CODE_SELECT_PREVIEW=5;
	ImageView faceImage;
	private Button left = null;
	private ConfirmDialog confirmDialog;
	/**
	 * Filled from the contact picker's result: memberIDS is a comma-separated id list, and
	 * groupName is used in the confirm text and as the new group's name.
	 */
	private String memberIDS, groupName;
	/**
	 * Gate shared by the clear-history, background and group-confirm dialogs. A dialog is shown
	 * only while this is true and sets it to false; every dismiss path (buttons, back key) sets it
	 * back to true.
	 */
	private boolean isUnique = true;

	/**
	 * Roster row for the target. The pin and notify checkboxes write to it and save it through
	 * RosterDao; the refuse checkbox only updates it in memory.
	 */
	private RosterEntity contactEntity;
	private MessageParameters.Type roomType;
	/**
	 * Intent extra key; a value of 3 makes the subscriptions row visible for some app ids in init.
	 */
	public static String LITTLE_HELP_INDEX = "little_help_index";
	private NormalDialog dialog;
	private CheckBox notifyCheck;
	private LayoutRelative top_area,refuse_area,notify_area;
	private LayoutRelative message_noti_area_alarm_noti,message_noti_area_trip,message_noti_area_fence,message_noti_area_subscriptions;
	private LayoutRelative chat_setting_little_help_alarm,chat_setting_little_help_fence,chat_setting_little_help_trip,
							chat_setting_little_help_subscriptions, chat_setting_my_share_car;
	private TextView car_plate;
	private List<CarCord> serial_list;
	/**
	 * Last notify choice; onDestroy combines it with refuse_val to decide what ignoreMessage
	 * receives.
	 */
	private boolean notify_val;
	/**
	 * Last refuse choice, read together with notify_val in onDestroy.
	 */
	private boolean refuse_val;
	private CheckBox refuseCheck;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LITTLE_HELP_MESSAGE_END:
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must set the layout before init runs findViewById.
		super.onCreate(savedInstanceState);
		initView(R.string.setting, R.layout.aamsg_activity_chat_setting);
		// Registered before init so a group-creation result can arrive while this screen is open;
		// onDestroy removes it.
		GoloCacheManager.addEventListener(eventListener);
		// Created before init because init calls bu.display for the face image.
		bu = new FinalBitmap(context);
		// Any exception in init finishes the activity. For example, a missing "ChatRoom" extra
		// makes getParcelableExtra return null, and chatRoom.getId() then throws.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// Pushes the final notification settings to the server. target_id stays null if init threw
		// before reading the room, which is why the early return exists.
		ChatInterface chatInterface = new ChatInterface(ApplicationConfig.context);
		GoloCacheManager.removeEventListener(eventListener);
		// init() may have failed before the room was read
		if (target_id == null) {
			super.onDestroy();
			return;
		}
		// Ordinary rooms map the two flags to a pair of values, one of which stays null: notify on
		// with refuse off sends notify "0"; notify off with refuse on sends refuse "1"; both off
		// or both on send notify "1". For example, a user who checked refuse ends with notify_val
		// false and refuse_val true, so the call is ignoreMessage(user, target, null, "1").
		if (!target_id.equals(MessageParameters.LITTLE_HELP_MSG) && !target_id.equals(MessageParameters.GOLO_GROUP) && !target_id.equals(MessageParameters.GOLO_NEWS)) {
			String notifyCheckValue = null;
			String refuseCheckValue = null; 
			if (notify_val && !refuse_val) {
				notifyCheckValue = "0";
			} else if (!notify_val && refuse_val) {
				refuseCheckValue = "1";
			} else {
				notifyCheckValue = "1";
			}
			chatInterface.ignoreMessage(ApplicationConfig.getUserId(), target_id, notifyCheckValue, refuseCheckValue);
		}
		// The little-help room sends its four notification flags as JSON keyed "1" to "4" (alarm,
		// trip, fence, subscriptions). A checked box becomes "0" and an unchecked one "1", the
		// inverse encoding also read back in init's getLittleHelpMessage callback. Example: only
		// trip unchecked gives {"1":"0","2":"1","3":"0","4":"0"}.
		if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
			CheckView message_noti_check_alarm_noti = (CheckView)message_noti_area_alarm_noti.findViewById(R.id.message_noti_check_alarm_noti);
			CheckView message_noti_check_trip = (CheckView)message_noti_area_trip.findViewById(R.id.message_noti_check_trip);
			CheckView message_noti_check_fence = (CheckView)message_noti_area_fence.findViewById(R.id.message_noti_check_fence);
			CheckView message_noti_check_subscriptions = (CheckView)message_noti_area_subscriptions.findViewById(R.id.message_noti_check_subscriptions);
			// findViewById returns null when an id is not under that area, so the JSON is built
			// and sent only when all four CheckViews are found.
			if (message_noti_check_alarm_noti != null && message_noti_check_trip != null && message_noti_check_fence != null && message_noti_check_subscriptions != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("1", message_noti_check_alarm_noti.isChecked() ? "0" : "1");
					jsonObject.put("2", message_noti_check_trip.isChecked() ? "0" : "1");
					jsonObject.put("3", message_noti_check_fence.isChecked() ? "0" : "1");
					jsonObject.put("4", message_noti_check_subscriptions.isChecked() ? "0" : "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				chatInterface.ignoreLittleHelpMessage(jsonObject.toString());
				LogUtilMsg.e("ChatSettingActivity------------------>", jsonObject.toString());
			}
		}
		super.onDestroy();
	}
	private FinalBitmap bu; 
	/**
	 * Looks up the views, reads the room, then tailors the screen by target id. The news and group
	 * ids hide the pin and refuse rows, the little-help id builds its toggle rows, and other ids
	 * use the stored roster. Everything after the branch reads contactEntity; if it is still null
	 * there, getNick_name throws and onCreate's catch finishes the activity.
	 */
	protected void init() {
		notifyCheck = (CheckBox) findViewById(R.id.notify_check);
		top_area = (LayoutRelative)findViewById(R.id.top_area);
		refuse_area = (LayoutRelative)findViewById(R.id.refuse_area);
		notify_area = (LayoutRelative)findViewById(R.id.notify_area);
		car_plate = (TextView)findViewById(R.id.car_plate);
		chat_setting_little_help_alarm = (LayoutRelative)findViewById(R.id.chat_setting_little_help_alarm);
		chat_setting_little_help_fence = (LayoutRelative)findViewById(R.id.chat_setting_little_help_fence);
		chat_setting_little_help_trip = (LayoutRelative)findViewById(R.id.chat_setting_little_help_trip);
		chat_setting_little_help_subscriptions = (LayoutRelative)findViewById(R.id.chat_setting_little_help_subscriptions);
		message_noti_area_alarm_noti = (LayoutRelative)findViewById(R.id.message_noti_area_alarm_noti);
		message_noti_area_fence = (LayoutRelative)findViewById(R.id.message_noti_area_fence);
		message_noti_area_trip = (LayoutRelative)findViewById(R.id.message_noti_area_trip);
		message_noti_area_subscriptions = (LayoutRelative)findViewById(R.id.message_noti_area_subscriptions);
		
		chat_setting_my_share_car = (LayoutRelative)findViewById(R.id.chat_setting_my_share_car);
		// This row's clicks go to onClick's chat_setting_my_share_car case.
		chat_setting_my_share_car.setOnClickListener(this);
		
		// The share-car row is hidden for app id "142" and for the seller app id, whatever the
		// target.
		if ("142".equals(ApplicationConfig.APP_ID) || ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
		}
		
		// Precondition: callers must pass the room under "ChatRoom"; the next line dereferences
		// it.
		chatRoom = getIntent().getParcelableExtra("ChatRoom");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		target_id = chatRoom.getId();
		roomType = chatRoom.getType();
		
		//B2B--设置 图标
		if (getIntent().hasExtra("Roles") && MessageContent.ROSTER_PUBLIC.equals(getIntent().getStringExtra("Roles"))) {
			((TextView)findViewById(R.id.txt_chat_setting_car)).setText(R.string.shop_chat_setting_bindcar);
		}
		
		// News room: hides share-car, pin and refuse rows and re-anchors the divider under the
		// set-background row to the parent's bottom with a 1 px height.
		if (MessageParameters.GOLO_NEWS.equals(target_id)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
			
			TextView bg_line = (TextView)findViewById(R.id.lr_set_talk_bg_line);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bg_line.setLayoutParams(lp);
		}
		
		// Group room: same hiding and divider change as the news room, plus a tap-to-call row.
		if (MessageParameters.GOLO_GROUP.equals(target_id)) {
			TextView bg_line = (TextView)findViewById(R.id.lr_set_talk_bg_line);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bg_line.setLayoutParams(lp);
			chat_setting_my_share_car.setVisibility(View.GONE);
			LinearLayout chat_setting_call = (LinearLayout)findViewById(R.id.chat_setting_call);
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
			//客服电话
			chat_setting_call.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The call intent is started from the application context, not this activity,
					// so FLAG_ACTIVITY_NEW_TASK is required.
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:5550000000"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent);
				}
			});
		}
		
		
		// Little-help room: builds the category setting rows, voice toggles and notification
		// toggles, and creates its roster row if missing.
		if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
			
			// App id "121" shows all four category rows. "142" hides them all, then shows
			// subscriptions only when LITTLE_HELP_INDEX is 3. The seller app id shows
			// subscriptions for index 3 and leaves the other rows as the layout defines them, as
			// do all other app ids.
			if ("121".equals(ApplicationConfig.APP_ID)) {
				chat_setting_little_help_alarm.setVisibility(View.VISIBLE);
				chat_setting_little_help_fence.setVisibility(View.VISIBLE);
				chat_setting_little_help_trip.setVisibility(View.VISIBLE);
				chat_setting_little_help_subscriptions.setVisibility(View.VISIBLE);
			} else if ("142".equals(ApplicationConfig.APP_ID)) {
				chat_setting_little_help_alarm.setVisibility(View.GONE);
				chat_setting_little_help_fence.setVisibility(View.GONE);
				chat_setting_little_help_trip.setVisibility(View.GONE);
				chat_setting_little_help_subscriptions.setVisibility(View.GONE);
				if (3 == getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
					chat_setting_little_help_subscriptions.setVisibility(View.VISIBLE);
				}
			} else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				if (3 == getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
					chat_setting_little_help_subscriptions.setVisibility(View.VISIBLE);
				}
			}
			//告警
			chat_setting_little_help_alarm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Gate shared by the alarm, trip and fence rows. currentcord comes from
					// getCarList in onResume, and a null car does nothing. ToastNoAuthorization
					// returns true and shows a toast for belong "1", which blocks. An empty serial
					// prompts activation; serials starting "96749" or "96689" get the
					// not-supported dialog. Only other serials open the setting screen, with
					// serial and car id.
					if (currentcord != null && !ToastNoAuthorization(currentcord.getBelong())) {
	                    if (CommonUtils.isEmpty(currentcord.getSerial_no())) {
	                    	activitionJoint();
	                    } else {
	                    	// 车辆不能进行此项操作提示
	                        if (currentcord.getSerial_no() != null &&
	                            (!"96749".equals(currentcord.getSerial_no().substring(0, 5)) && !"96689".equals(currentcord.getSerial_no().substring(0, 5)))) {
	                        	// Reached only for a car with a serial not starting with one of
	                        	// the two blocked prefixes.
	                        	Intent alarmSetting = new Intent(ChatSettingActivity.this,  AlarmSettingActivity.class);
	                            alarmSetting.putExtra("serialNo", currentcord.getSerial_no());
	                            alarmSetting.putExtra("mineCarId", currentcord.getMine_car_id());
	                            startActivity(alarmSetting);
	                        } else {
	                            noSupport();
	                        }
	                    }
					}
				}
			});
			//行驶报告设置
			chat_setting_little_help_trip.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    if (currentcord != null && !ToastNoAuthorization(currentcord.getBelong())) {
                        if (CommonUtils.isEmpty(currentcord.getSerial_no())) {
                            activitionJoint();
                        } else {
                            // 车辆不能进行此项操作提示
                            if (currentcord.getSerial_no() != null &&
                                (!"96749".equals(currentcord.getSerial_no().substring(0, 5)) && !"96689".equals(currentcord.getSerial_no().substring(0, 5)))) {
                                Intent trip = new Intent(ChatSettingActivity.this,
                                    TripReportSettingsActivity.class);
                                trip.putExtra("serialNo", currentcord.getSerial_no());
                                trip.putExtra("mineCarId", currentcord.getMine_car_id());
                                // Extra read by TripReportSettingsActivity; this screen always
                                // passes 0.
                                trip.putExtra("flag", 0);
                                startActivity(trip);

                            } else {
                                noSupport();
                            }
                        }
                    }
				}
			});
			//电子围栏
			chat_setting_little_help_fence.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (currentcord != null && !ToastNoAuthorization(currentcord.getBelong())) {
                        if (CommonUtils.isEmpty(currentcord.getSerial_no())) {
                            activitionJoint();
                        } else {
                            if (currentcord.getSerial_no() != null &&
                                (!"96749".equals(currentcord.getSerial_no().substring(0, 5)) && !"96689".equals(currentcord.getSerial_no().substring(0, 5)))) {
                                Intent efenceIntent = new Intent(ChatSettingActivity.this, GhEfenceSetActivity.class);
                                efenceIntent.putExtra("serialNo", currentcord.getSerial_no());
                                startActivity(efenceIntent);
                            } else {
                                noSupport();
                            }
                        }
                    }
				}
			});
			// Subscriptions skip the car checks entirely.
			chat_setting_little_help_subscriptions.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showActivity(ChatSettingActivity.this, SubscriptionSettingActivity.class);
				}
			});
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
			
			// Looks up the little-help roster row and, if absent, creates and saves one with the
			// helper nickname and the public role. Later code reads its nickname, face, top and
			// refuse, and the public role hides the blacklist, delete and refuse rows.
			contactEntity = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(MessageParameters.LITTLE_HELP_MSG, RosterDao.Type.single);
			if(contactEntity==null){
				contactEntity = new RosterEntity(MessageParameters.LITTLE_HELP_MSG, RosterDao.Type.single.name());
				contactEntity.setNick_name(getString(R.string.golo_helper));
				contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
				DaoMaster.getInstance().getSession().getRosterDao().saveRoster(contactEntity);
			}
			
			//语音播报
			final LayoutRelative speech_area_alarm = (LayoutRelative)findViewById(R.id.speech_area_alarm);
			speech_area_alarm.setVisibility(View.VISIBLE);
			final ImageView speech_area_alarm_icon = (ImageView)speech_area_alarm.findViewById(R.id.speech_area_alarm_icon);
			final LayoutRelative speech_area_alarm_noti = (LayoutRelative)findViewById(R.id.speech_area_alarm_noti);
			speech_area_alarm_noti.setVisibility(View.VISIBLE);
			final CheckView speech_check_alarm_noti = (CheckView)speech_area_alarm_noti.findViewById(R.id.speech_check_alarm_noti);
			speech_check_alarm_noti.setChecked(SharePreferenceMsgUtils.getInstance().getVoiceAlarmSetting());
			
			final LayoutRelative speech_area_trip = (LayoutRelative)findViewById(R.id.speech_area_trip);
			speech_area_trip.setVisibility(View.VISIBLE);
			final CheckView speech_check_trip = (CheckView)speech_area_trip.findViewById(R.id.speech_check_trip);
			speech_check_trip.setChecked(SharePreferenceMsgUtils.getInstance().getVoiceTripSetting());
			
			final LayoutRelative speech_area_fence = (LayoutRelative)findViewById(R.id.speech_area_fence);
			speech_area_fence.setVisibility(View.VISIBLE);
			final CheckView speech_check_fence = (CheckView)speech_area_fence.findViewById(R.id.speech_check_fence);
			speech_check_fence.setChecked(SharePreferenceMsgUtils.getInstance().getVoiceFenceSetting());
			
			final LayoutRelative speech_area_subscriptions = (LayoutRelative)findViewById(R.id.speech_area_subscriptions);
			speech_area_subscriptions.setVisibility(View.VISIBLE);
			final CheckView speech_check_subscriptions = (CheckView)speech_area_subscriptions.findViewById(R.id.speech_check_subscriptions);
			speech_check_subscriptions.setChecked(SharePreferenceMsgUtils.getInstance().getVoiceMySetting());
			
			// The alarm row's visibility serves as the expanded flag: visible means collapse all
			// four and show the open icon, otherwise expand and show the close icon.
			speech_area_alarm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (speech_area_alarm_noti.getVisibility() == View.VISIBLE) {
						speech_area_alarm_noti.setVisibility(View.GONE);
						speech_area_trip.setVisibility(View.GONE);
						speech_area_fence.setVisibility(View.GONE);
						speech_area_subscriptions.setVisibility(View.GONE);
						speech_area_alarm_icon.setImageResource(R.drawable.open);
					} else {
						speech_area_alarm_noti.setVisibility(View.VISIBLE);
						speech_area_trip.setVisibility(View.VISIBLE);
						speech_area_fence.setVisibility(View.VISIBLE);
						speech_area_subscriptions.setVisibility(View.VISIBLE);
						speech_area_alarm_icon.setImageResource(R.drawable.close);
					}
				}
			});
			
			// Each voice toggle writes its preference on every change, so onDestroy has nothing to
			// send for voice settings.
			speech_check_alarm_noti.setOnCheckedChangeListener(new  OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveVoiceAlarmSetting(isChecked);
				}
			});
			
			speech_check_trip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveVoiceTripSetting(isChecked);
				}
			});
			
			speech_check_fence.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveVoiceFenceSetting(isChecked);
				}
			});
			
			speech_check_subscriptions.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveVoiceMySetting(isChecked);
				}
			});
			
			
			//消息通知
			final ImageView notify_icon = (ImageView)notify_area.findViewById(R.id.notify_icon);
			notify_icon.setVisibility(View.VISIBLE);
			notifyCheck.setVisibility(View.GONE);
			
			message_noti_area_alarm_noti.setVisibility(View.VISIBLE);
			final CheckView message_noti_check_alarm_noti = (CheckView)message_noti_area_alarm_noti.findViewById(R.id.message_noti_check_alarm_noti);
			// Local preference values are shown first; the server reply below may overwrite them.
			message_noti_check_alarm_noti.setChecked(SharePreferenceMsgUtils.getInstance().getNotiAlarmSetting());
			
			message_noti_area_trip.setVisibility(View.VISIBLE);
			final CheckView message_noti_check_trip = (CheckView)message_noti_area_trip.findViewById(R.id.message_noti_check_trip);
			message_noti_check_trip.setChecked(SharePreferenceMsgUtils.getInstance().getNotiTripSetting());
			
			message_noti_area_fence.setVisibility(View.VISIBLE);
			final CheckView message_noti_check_fence = (CheckView)message_noti_area_fence.findViewById(R.id.message_noti_check_fence);
			message_noti_check_fence.setChecked(SharePreferenceMsgUtils.getInstance().getNotiFenceSetting());
			
			message_noti_area_subscriptions.setVisibility(View.VISIBLE);
			final CheckView message_noti_check_subscriptions = (CheckView)message_noti_area_subscriptions.findViewById(R.id.message_noti_check_subscriptions);
			message_noti_check_subscriptions.setChecked(SharePreferenceMsgUtils.getInstance().getNotiMySetting());
			
			// Same collapse/expand logic as the speech header, keyed on the alarm notification
			// row's visibility.
			notify_area.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (message_noti_area_alarm_noti.getVisibility() == View.VISIBLE) {
						message_noti_area_alarm_noti.setVisibility(View.GONE);
						message_noti_area_trip.setVisibility(View.GONE);
						message_noti_area_fence.setVisibility(View.GONE);
						message_noti_area_subscriptions.setVisibility(View.GONE);
						notify_icon.setImageResource(R.drawable.open);
					} else {
						message_noti_area_alarm_noti.setVisibility(View.VISIBLE);
						message_noti_area_trip.setVisibility(View.VISIBLE);
						message_noti_area_fence.setVisibility(View.VISIBLE);
						message_noti_area_subscriptions.setVisibility(View.VISIBLE);
						notify_icon.setImageResource(R.drawable.close);
					}
				}
			});
			
			// These four save locally at once; the server receives them only in onDestroy's
			// ignoreLittleHelpMessage call.
			message_noti_check_alarm_noti.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveNotiAlarmSetting(isChecked);
				}
			});
			
			message_noti_check_trip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveNotiTripSetting(isChecked);
				}
			});
			
			message_noti_check_fence.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveNotiFenceSetting(isChecked);
				}
			});
			
			message_noti_check_subscriptions.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharePreferenceMsgUtils.getInstance().saveNotiMySetting(isChecked);
				}
			});
			
			// Fetches the server's little-help flags. Only a stateCode of 4, the same value the
			// delete and blacklist callbacks test, applies the result. The result is a comma list
			// in alarm, trip, fence, subscriptions order, where "0" means checked. Example:
			// "0,1,0,0" leaves trip unchecked and the other three checked.
			new ChatInterface(context).getLittleHelpMessage(new HttpResponseEntityCallBack<String>() {
				public void onResponse(int stateCode, int statusCode, int errorCode, String desc, String result) {
					if(stateCode == 4){
						String[] notis = result.split(",");
						if (message_noti_check_alarm_noti != null && message_noti_check_trip != null && message_noti_check_fence != null && message_noti_check_subscriptions != null) {
							message_noti_check_alarm_noti.setChecked(notis[0].equals("0"));
							message_noti_check_trip.setChecked(notis[1].equals("0"));
							message_noti_check_fence.setChecked(notis[2].equals("0"));
							message_noti_check_subscriptions.setChecked(notis[3].equals("0"));
						}
					}
				}
			});
			
		} else {
			
			// Non-little-help rooms read the roster through MessageContent.
			contactEntity = MessageContent.getRoster(target_id);
			
			// Only for app id "721" with no roster found: the group and news ids get a public
			// roster row created and saved, like the little-help one. For other ids contactEntity
			// can stay null.
			if (ApplicationConfig.APP_ID.equals("721") && contactEntity == null) {
				if (MessageParameters.GOLO_GROUP.equals(target_id)) {
					contactEntity = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(MessageParameters.GOLO_GROUP, RosterDao.Type.single);
					if(contactEntity==null){
						contactEntity = new RosterEntity(MessageParameters.GOLO_GROUP, RosterDao.Type.single.name());
						contactEntity.setNick_name(getString(R.string.golo_group));
						contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(contactEntity);
					}
				} else if (MessageParameters.GOLO_NEWS.equals(target_id)) {
					contactEntity = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(MessageParameters.GOLO_NEWS, RosterDao.Type.single);
					if(contactEntity==null){
						contactEntity = new RosterEntity(MessageParameters.GOLO_NEWS, RosterDao.Type.single.name());
						contactEntity.setNick_name(getString(R.string.golo_news));
						contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(contactEntity);
					}
				}
			}
		}
		// contactEntity must be non-null from here on.
		String name = contactEntity.getNick_name();
		LogUtilMsg.e("ChatSettingActivity", name+"-");
		
		faceImage = (ImageView) findViewById(R.id.chat_setting_user_image);
		// FinalBitmap loads the face URL into the image view.
		bu.display(faceImage, contactEntity.getFace_url());

		TextView nameText = (TextView) findViewById(R.id.chat_setting_user_name);
		nameText.setText(name);
		ImageView add = (ImageView) findViewById(R.id.chat_setting_add);
		add.setOnClickListener(this);
		faceImage.setOnClickListener(this);
		CheckBox topCheck = (CheckBox) findViewById(R.id.top_check);
		refuseCheck = (CheckBox) findViewById(R.id.refuse_check);
		
		// 清空聊天记录入口
		View clearHistory = findViewById(R.id.lr_clear_talking_history);
		// 聊天背景设置入口
		View setTalkBg = findViewById(R.id.lr_set_talk_bg);
	    clearHistory.setOnClickListener(this);
	    setTalkBg.setOnClickListener(this);
		
		// "0" means off and any other stored value means on; getTop and getRefuse must not return
		// null.
		topCheck.setChecked(!contactEntity.getTop().equals("0"));
		refuseCheck.setChecked(!contactEntity.getRefuse().equals("0"));
		// The starting values are captured and the listeners attached only after the initial
		// setChecked calls, so initialization does not run onCheckedChanged or save the roster.
		refuse_val = refuseCheck.isChecked();
		topCheck.setOnCheckedChangeListener(this);
		refuseCheck.setOnCheckedChangeListener(this);
		// In the little-help room the hidden notify checkbox mirrors the alarm-notification
		// preference.
		if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
			notifyCheck.setChecked(SharePreferenceMsgUtils.getInstance().getNotiAlarmSetting());
		} else {
			notifyCheck.setChecked(!contactEntity.getNotify().equals("0"));
		}
		// Like refuse_val, captured before the listener is attached.
		notify_val = notifyCheck.isChecked();
		notifyCheck.setOnCheckedChangeListener(this);
		// Effective role: stranger when there is no contact row for the target, friend when there
		// is one and the role is not public, otherwise public.
		String roles = contactEntity.getRoster_roles();
		if (DaoMaster.getInstance().getSession().getContactDao().queryContact(target_id) == null) {
			roles = MessageContent.ROSTER_STRANGER;
		} else if (!roles.equals(MessageContent.ROSTER_PUBLIC)) {
			roles = MessageContent.ROSTER_FRIEND;
		}
		
		LayoutRelative black = (LayoutRelative) findViewById(R.id.chat_setting_black);
		LayoutRelative delete = (LayoutRelative) findViewById(R.id.chat_setting_delete);
		// Strangers and public rosters lose the blacklist, delete and head-view rows (public also
		// loses refuse), so only friends get listeners on blacklist and delete.
		if (MessageContent.ROSTER_STRANGER.equals(roles) || MessageContent.ROSTER_PUBLIC.equals(contactEntity.getRoster_roles())) {
			if (MessageContent.ROSTER_PUBLIC.equals(contactEntity.getRoster_roles())) refuse_area.setVisibility(View.GONE);
			black.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			LayoutLinear chat_setting_headview = (LayoutLinear) findViewById(R.id.chat_setting_headview);
			chat_setting_headview.setVisibility(View.GONE);
		} else {
			black.setOnClickListener(this);
			delete.setOnClickListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		switch (compoundButton.getId()) {
		case R.id.top_check:
			contactEntity.setTop(isChecked ? "1" : "0");
			DaoMaster.getInstance().getSession().getRosterDao().saveRoster(contactEntity);
			break;
		case R.id.notify_check:
			// For the little-help room the notify box stands for the alarm-notification
			// preference, not a roster field.
			if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
				SharePreferenceMsgUtils.getInstance().saveNotiAlarmSetting(isChecked);
			} else {
				if (isChecked) {
					refuseCheck.setChecked(isChecked ? false : true);
					contactEntity.setNotify("1");
				} else {
					contactEntity.setNotify("0");
				}
				notify_val = isChecked;
				DaoMaster.getInstance().getSession().getRosterDao().saveRoster(contactEntity);
			}
			break;
		// The refuse case only updates the entity and refuse_val; onDestroy reports the final
		// value to the server.
		case R.id.refuse_check:
			if (isChecked) {
				notifyCheck.setChecked(isChecked ? false : true);
				contactEntity.setRefuse("1");
			} else {
				contactEntity.setRefuse("0");
			}
			refuse_val = isChecked;
			break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.chat_setting_user_image:
			Intent intent_mine = new Intent(context, InformationAty.class);
			// Without a roster row the tap does nothing.
			if (null != contactEntity) {
				// The VMT role opens the information screen with skip type "3" (a technician's
				// profile, as the chat's card does); every other role uses "1".
				if (contactEntity.getRoster_roles().equals(MessageContent.ROSTER_VMT)) {//维修顾问
					intent_mine.putExtra("INFOMATION_SKIP_TYPE_KEY", "3");
				} else {//客户
					intent_mine.putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
				}
				intent_mine.putExtra("INFOMATION_SKIP_TARGET_KEY", target_id);
				context.startActivity(intent_mine);
			}
			break;
		// Opens the contact picker with request code 111 (INVITE_REQUEST), but only when the
		// target is a stored contact. The contact's roles string is parsed as an integer, and bit
		// 0 adds the "vmt" extra. Example: roles "3" gives 3 & 1 = 1, so the extra is added; "2"
		// gives 0, so it is not.
		case R.id.chat_setting_add:
			Intent intent = new Intent(this, SelectContactActivity.class);
        	intent.putExtra("group", target_id);
        	ContactEntity entity = DaoMaster.getInstance().getSession().getContactDao().queryContact(target_id);
			if (entity != null) {
				if (((Integer.parseInt(entity.getRoles())&1) == 1)) {/*车户*/
					intent.putExtra("vmt", "vmt");
				}
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.lr_set_talk_bg:
			Log.i("showSetWindow", "true");
			setBgWindow();
			break;
			
		// Opened with public Roles, the row lists vehicles bound to this public id. Otherwise it
		// needs hasCar and a non-empty serial_list (set by getCarList in onResume) to open the
		// share screen; with an empty list it offers a dialog that leads to vehicle settings.
		case R.id.chat_setting_my_share_car:
			if (getIntent().hasExtra("Roles") && MessageContent.ROSTER_PUBLIC.equals(getIntent().getStringExtra("Roles"))) {
				Intent bound = new Intent(this, MyBoundVehiclesActivity.class);
				bound.putExtra("pub_id", target_id);
				startActivity(bound);
			} else {
				if (DiagnoseProcessManager.hasCar(this)) {
					if (serial_list != null && serial_list.size() > 0) {
						Intent carSetting = new Intent(this, ShareNewCarActivity.class);
						carSetting.putExtra("friend_id", target_id);
						if (!CommonUtils.isEmpty(chatRoom.getName())) {
							carSetting.putExtra("friend_name", chatRoom.getName());
						}
						startActivity(carSetting);
					} else {
						SuggestedDialog dialog = new SuggestedDialog(context, 0, 
								new SuggestedDialog.DialogListener() {
									@Override
									public void onSumit(int id) {
										showActivity(ChatSettingActivity.this, VehicleSettingActivity.class);
									}
									@Override
									public void onClose() {
									}

									@Override
									public void onCancel() {
									}
								});
						dialog.show();
						dialog.setTitle(R.string.friends_set_add_golo_box);
						dialog.setCancelButton(R.string.cancle);
						dialog.setSubmitButton(R.string.activated_immediately,0);
					}
				}
			}
			break;
		case R.id.chat_setting_black:
			showAddBackDialog();
			break;
		case R.id.chat_setting_delete:
			showDelDialog();
			break;
		// 清空聊天记录
		case R.id.lr_clear_talking_history:
			Log.i("showClearWindow", "true");
			clearPopWindow();
			break;
		// Dismiss and reset the gate before the camera starts so the menu can be reopened on
		// return.
		case R.id.menu_picture_camera:
			setBgWindow.dismiss();
			isUnique = true;
			takePicture();
			break;
		// The gallery result comes back with request code 0 and is forwarded to the preview
		// screen.
		case R.id.menu_picture_gallery:
			Intent selectPicture = new Intent();
			selectPicture.setType("image/*");
			selectPicture.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(selectPicture, REQUEST_CODE_SELECT_PICTURE);
			setBgWindow.dismiss();
			isUnique = true;
			break;
		// Restore default: deletes the stored background under the key userId + room id, reopens
		// the chat and finishes this screen. The little-help screen is finished and started fresh.
		// MessageActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above
		// an existing instance in the task.
		case R.id.menu_picture_system:
			setBgWindow.dismiss();
			// 删除
			SharedPreferences bgShare = this.getSharedPreferences("chat_bg", MODE_PRIVATE);
			if (bgShare != null) {
				Editor editor = bgShare.edit();
				editor.remove(ApplicationConfig.getUserId() + chatRoom.getId());
				editor.commit();
			}
			Intent intent3;
			if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
				intent3 = new Intent(this, LittleHelpActivity.class);
				if (LittleHelpActivity.activity != null) {
					GoloActivityManager.create().finishActivity(LittleHelpActivity.activity);
				}
			} else {
				intent3 = new Intent(this, MessageActivity.class);
				intent3.putExtra("ChatRoom", chatRoom);
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent3);
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.menu_picture_cancel:
			setBgWindow.dismiss();
			isUnique = true;
			break;
		// Clears the history on a pool thread. The interrupt checks between steps stop the
		// remaining writes if the thread is interrupted. The history entry is kept with empty text
		// rather than deleted. The little-help room clears its store and fires LittleHelp event 1
		// for "0", "2", "1" and "3"; other rooms clear the room's messages and broadcast the
		// clear-data action.
		case R.id.bt_clear_talking:
			clearWindow.dismiss();
			// 清空聊天记录
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
				@Override
				public void run() {
					if (!Thread.currentThread().isInterrupted()) {
						HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(), MessageParameters.Type.single);
						if (!Thread.currentThread().isInterrupted()) {
							if (he != null) {
								he.setText("");
								HistoryManager.getInstance(ApplicationConfig.context).saveHistory(he);
							}
							if (!Thread.currentThread().isInterrupted()) {
								if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
									LittleHelpManager.getInstance(GoloApplication.context).clearLittleHelpMessage();
									Singlton.getInstance(LittleHelp.class).fireEvent(1, new Object[]{String.valueOf(0)});
									Singlton.getInstance(LittleHelp.class).fireEvent(1, new Object[]{String.valueOf(2)});
									Singlton.getInstance(LittleHelp.class).fireEvent(1, new Object[]{String.valueOf(1)});
									Singlton.getInstance(LittleHelp.class).fireEvent(1, new Object[]{String.valueOf(3)});
								} else {
									ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(chatRoom.getId(), MessageParameters.Type.single.name());
									Intent intent = new Intent();
									intent.setAction("com.launch.golo3.chat.cleardata");
									sendBroadcast(intent);
								}
							}
						}
					}
				}
			});
			// The gate is reset at once, not when the background task finishes.
			isUnique = true;
			break;
		case R.id.bt_cancle_clear:
			clearWindow.dismiss();
			isUnique = true;
			break;
		}
	}
	/**
	 * Shared by the delete and blacklist dialogs; each call replaces it, and the button handlers
	 * read the current instance.
	 */
	private ConfirmDialog confirm = null;
	/**
	 * 显示删除对话框
	 */
	private void showDelDialog() {
		// Builds the delete confirmation at full screen width, set through the window attributes
		// before show. Confirm calls deleteContact, with callBack handling the reply.
		confirm = new ConfirmDialog(this);
		TextView message = confirm.getMessage();
		Button bt_cancle = confirm.getCancelButton();
		Button bt_confirm = confirm.getOkButton();
		message.setText(getResources().getString(R.string.confirm_delete_friends));
		bt_cancle.setText(getResources().getString(R.string.gre_cancel));
		bt_confirm.setText(getResources().getString(com.renvenix.golo3.business.R.string.confirm));
		// 重新设置宽度
		WindowManager wm = this.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		Window window = confirm.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = displayMetrics.widthPixels;
		window.setAttributes(params);
		confirm.show();
		
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirm!=null) {
					confirm.dismiss();
				}
			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirm!=null) {
					confirm.dismiss();
					new ChatInterface(context).deleteContact(target_id, callBack);
				}
			}
		});
	}
	
	/**
	 * 显示添加黑名单对话框
	 */
	private void showAddBackDialog() {
		// Same construction as the delete dialog; confirm calls moveToBlack, with callBack_black
		// handling the reply.
		confirm = new ConfirmDialog(this);
		TextView message = confirm.getMessage();
		Button bt_cancle = confirm.getCancelButton();
		Button bt_confirm = confirm.getOkButton();
		message.setText(getResources().getString(R.string.confirm_addblacklist));
		bt_cancle.setText(getResources().getString(R.string.gre_cancel));
		bt_confirm.setText(getResources().getString(com.renvenix.golo3.business.R.string.confirm));
		// 重新设置宽度
		WindowManager wm = this.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		Window window = confirm.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = displayMetrics.widthPixels;
		window.setAttributes(params);
		confirm.show();
		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirm!=null) {
					confirm.dismiss();
				}
			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirm!=null) {
					confirm.dismiss();
					new ChatInterface(context).moveToBlack(target_id, callBack_black);
				}
			}
		});

	}
	
	/**
	 * Delete reply. Only stateCode 4 acts: it removes the pending invite, history, messages by
	 * room and by user, the roster row and the contact, then fires FriendsEventManager event 4369
	 * and finishes this screen and any open MessageActivity. Other codes do nothing, with no
	 * toast.
	 */
	HttpResponseEntityCallBack<String> callBack = new HttpResponseEntityCallBack<String>() {
		@Override
		public void onResponse(int stateCode,int cmdCode, int code, String msg, String result) {
			if (stateCode == 4) {
				NewFriendsEntity nfe = DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend(target_id);
				if (nfe != null) {
					DaoMaster.getInstance().getSession().getNewFriendsDao().delete(nfe);// 删除之前邀请信息
				}
				HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(target_id, MessageParameters.Type.single);// 删除历史记录
				ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(target_id, MessageParameters.Type.single.name());// 清空消息
				ChatManager.getInstance(GoloApplication.context).clearMessageByUser(target_id);
				DaoMaster.getInstance().getSession().getRosterDao().deleteRoster(target_id, RosterDao.Type.single);// 清除会话
				DaoMaster.getInstance().getSession().getContactDao().deleteContact(target_id);// 删除联系人
				Singlton.getInstance(FriendsEventManager.class).fireEvent(4369);
				GoloActivityManager.create().finishActivity(ChatSettingActivity.this);
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
			}
		}
	};
	
	/**
	 * Blacklist reply. Same cleanup as the delete reply except that the roster row is kept, and
	 * the contact is deleted first.
	 */
	HttpResponseEntityCallBack<String> callBack_black = new HttpResponseEntityCallBack<String>() {
		@Override
		public void onResponse(int stateCode,int cmdCode, int code, String msg, String result) {
			if (stateCode == 4) {
				DaoMaster.getInstance().getSession().getContactDao().deleteContact(target_id);// 删除联系人
				NewFriendsEntity nfe = DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend(target_id);
				if (nfe != null) {
					DaoMaster.getInstance().getSession().getNewFriendsDao().delete(nfe);// 删除之前邀请信息
				}
				HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(target_id, MessageParameters.Type.single);// 删除历史记录
				ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(target_id, MessageParameters.Type.single.name());// 清空消息
				ChatManager.getInstance(GoloApplication.context).clearMessageByUser(target_id);
				Singlton.getInstance(FriendsEventManager.class).fireEvent(4369);
				GoloActivityManager.create().finishActivity(ChatSettingActivity.this);
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
			}
		}
	};
	
	/**
	 * onClick dismisses these from the button cases, so those cases run only after the matching
	 * builder has assigned the field.
	 */
	private Dialog clearWindow = null;
	private Dialog setBgWindow = null;
    /**
     * Matches the 111 passed to startActivityForResult for the contact picker.
     */
    private final int INVITE_REQUEST = 111;
    
    @SuppressLint("NewApi")
    private void clearPopWindow() {
    	View contentView = inflater.inflate(R.layout.aamsg_clear_talk_history, null);
		// 设置显示内容布局
    	clearWindow = new Dialog(this, R.style.dialog_full);
    	clearWindow.setContentView(contentView);
    	clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		//宽度自适应
    	int width = clearWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
    	LayoutParams params = clearWindow.getWindow().getAttributes();      
    	params.width =width;         
    	clearWindow.getWindow().setAttributes(params);  
    	
    	Button bt_clear = (Button)contentView.findViewById(R.id.bt_clear_talking);
		bt_clear.setOnClickListener(this);
		Button bt_cancle = (Button)contentView.findViewById(R.id.bt_cancle_clear);
		bt_cancle.setOnClickListener(this);
		//监听按键事件
		clearWindow.setOnKeyListener(new Dialog.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Any BACK key event is consumed here and closes the dialog, resetting the gate
				// the same way its cancel button does.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//监听返回键
					clearWindow.dismiss();
					isUnique = true;
					handled=true;
				}
				return handled;
			}
		});
		if (isUnique) {
			clearWindow.show();
			isUnique = false;
		}
	}
    
    
    /**
     * Picks between two menu layouts. If a background path is stored under userId + room id, the
     * layout with the restore-default button is used and wired to onClick. Both layouts must
     * contain the camera, gallery and cancel ids looked up below.
     */
    private void setBgWindow(){
    	View contentView = inflater.inflate(R.layout.chat_menu_picture, null);
		SharedPreferences bgShare = this.getSharedPreferences("chat_bg", MODE_PRIVATE);
		//判断是否已设置聊天背景
		if (bgShare != null && !bgShare.getString(ApplicationConfig.getUserId() + chatRoom.getId(), "").equals("")) {
			contentView = setBackGroundLayout();
			Button bt_system = (Button)contentView.findViewById(R.id.menu_picture_system);
			bt_system.setOnClickListener(this);
		}
    	// 设置显示内容布局
		setBgWindow = new Dialog(this, R.style.dialog_full);
		setBgWindow.setContentView(contentView);
		setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		//宽度自适应
		int width = setBgWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
		LayoutParams params = setBgWindow.getWindow().getAttributes();      
		params.width =width;         
		setBgWindow.getWindow().setAttributes(params);  
		
		Button bt_camera = (Button)contentView.findViewById(R.id.menu_picture_camera);
		bt_camera.setOnClickListener(this);
		Button bt_gallery = (Button)contentView.findViewById(R.id.menu_picture_gallery);
		bt_gallery.setOnClickListener(this);
		Button bt_cancle = (Button)contentView.findViewById(R.id.menu_picture_cancel);
		bt_cancle.setOnClickListener(this);
		//监听按键事件
		setBgWindow.setOnKeyListener(new Dialog.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Same back-key handling as the clear-history dialog.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//监听返回键
					setBgWindow.dismiss();
					isUnique = true;
					handled=true;
				}
				return handled;
			}
		});
		if (isUnique) {
			setBgWindow.show();
			isUnique = false;
		}
    }
    

	@SuppressWarnings("deprecation")
	private Bitmap takePicture() {
		Log.i("enter_picturemethod", "true");
		Bitmap picture = null;
		taskPicture = MediaProvider.createPictureFile(String.valueOf(System.currentTimeMillis()));
		Log.i("intent_totake_picture", ""+taskPicture.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(taskPicture);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		// 记录拍照图片的保存路径
		SharedPreferences picturePath = this.getSharedPreferences("picture", MODE_PRIVATE);
		Editor editor = picturePath.edit();
		editor.putString("picture_path", taskPicture.getPath());
		editor.commit();
		Log.i("cy_takepicture", "true");
		return picture;
	}

	/**
     * 显示确认创建群组的对话框
     */
	public void showConfirmDialog() {
    	if (confirmDialog == null) {
    		confirmDialog = new ConfirmDialog(this);
    	
        	confirmDialog.getOkButton().setText(getResources().getString(R.string.confirm_string));
        	confirmDialog.getCancelButton().setText(getResources().getString(R.string.gre_cancel));
        	confirmDialog.getOkButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					confirmDialog.dismiss();
					isUnique  = true;
					createGroup(memberIDS);
				}
	        	 
	         });
	        
	       confirmDialog.getCancelButton().setOnClickListener(new OnClickListener() {
	        	 
	        	@Override
				public void onClick(View view) {
	        		confirmDialog.dismiss();
	        		isUnique = true;
	        	}
	       });
		}
    	confirmDialog.getMessage().setText(getResources().getString(R.string.add_string) + groupName + getResources().getString(R.string.add_to_group));
    	if(isUnique){
    		confirmDialog.show();
    		isUnique = false;
    	}
	}

	// 创建新群组
	protected void createGroup(final String ids) {
		GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(ChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					ChatInterface chatInterface = new ChatInterface(context);
					chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createGroup);
				}
			}
		});
	}

	/**
	 * 处理选择联系人、拍照及选择图片的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// taskPicture is rebuilt from the stored path before any result is handled. Only RESULT_OK
		// results are processed, and super is called only in that case.
		SharedPreferences pictureFile = this.getSharedPreferences("picture", MODE_PRIVATE);
		if(pictureFile !=null) {
			String picturePath = pictureFile.getString("picture_path", "");
			if(picturePath != null && !picturePath.equals("")){
			     taskPicture = new File(picturePath);
			}
		}
		if (resultCode == RESULT_OK) {
			Log.i("cy_result", "ok");
			// Contact picker result: ids are comma-separated, and more than 249 entries stop with
			// a toast. Example: "a,b,c" splits into 3 entries and goes on to the confirm dialog.
			if (requestCode == INVITE_REQUEST) {
				memberIDS = data.getStringExtra("ids");
				groupName = data.getStringExtra("names");
				String temp[] = memberIDS.split(",");
				if (temp.length > 249) {
					Toast.makeText(this, getString(R.string.create_group_too_much), 3000).show();//群组成员过多，最多支持群组人数上限249人 
					return;
				}
				showConfirmDialog();
			} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
				SharedPreferences picturePath = getSharedPreferences("picture", MODE_PRIVATE);
				String picture_sp = picturePath.getString("picture_path", "");
				if (picture_sp != null) {
					Uri takePicture = Uri.fromFile(new File(picture_sp));
					Intent takePreview = new Intent(ChatSettingActivity.this, PicturePreviewActivity.class);
					takePreview.setData(takePicture);
					takePreview.putExtra("bg", "true");
					startActivityForResult(takePreview, REQUEST_CODE_SELECT_PREVIEW);
				}
			} else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {
				String path = data.getData().toString();
				Log.i("cy_getData", ""+path);
				if (path != null) {
					taskPicture = new File(path);
				}
				if (taskPicture != null && taskPicture.exists()) {
					Intent intent;
					if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
						intent = new Intent(this, LittleHelpActivity.class);
						if (LittleHelpActivity.activity != null) {
							GoloActivityManager.create().finishActivity(LittleHelpActivity.activity);
						}
					} else {
						intent = new Intent(this, MessageActivity.class);
						intent.putExtra("ChatRoom", chatRoom);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					SharedPreferences bgShare = this.getSharedPreferences("chat_bg", MODE_PRIVATE);
					try {
						// Decodes the picture through BitmapTool with a size argument of 200, then
						// caches it to a file named by the MD5 of room id + "background", deleting
						// any old copy first. The path is stored in "chat_bg" under userId + room
						// id, which setBgWindow and restore-default use. The chat is then reopened
						// and this screen finished. If anything throws, the user stays on this
						// screen and nothing is stored.
						Bitmap pic = BitmapTool.decodeBitmapBySize(path, 200);
						File file = FileTool.getInstance().createFaceFile(SignatureTool.signByMD5(chatRoom.getId() + "background"));
						if (file.exists()) {
							file.delete();
						}
						WorkTask.cache(file, pic);
						// 保存背景图片路径
						if (bgShare == null) bgShare = this.getSharedPreferences("chat_bg", MODE_PRIVATE);
						Editor editor = bgShare.edit();
						editor.putString(ApplicationConfig.getUserId() + chatRoom.getId(), file.getPath());
						editor.commit();
						LogUtilMsg.e("chat_setChatBackgroud", file.getPath());
						startActivity(intent);
						GoloActivityManager.create().finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// If the file is missing, the chat is reopened without saving a background.
					Intent intent;
					if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
						intent = new Intent(this, LittleHelpActivity.class);
						if (LittleHelpActivity.activity != null) {
							GoloActivityManager.create().finishActivity(LittleHelpActivity.activity);
						}
					} else {
						intent = new Intent(this, MessageActivity.class);
						intent.putExtra("ChatRoom", chatRoom);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					Log.i("cy_setBG", "false");
					startActivity(intent);
					GoloActivityManager.create().finishActivity();
				}

			} else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
				Uri picture = data.getData();
				Intent showPreview = new Intent(this, PicturePreviewActivity.class);
				showPreview.setData(picture);
				showPreview.putExtra("bg", "true");
				startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 带恢复默认背景选项的菜单布局
	 */
	@SuppressLint("RtlHardcoded")
	private View setBackGroundLayout() {
		// Menu layout variant that also holds the restore-default button (menu_picture_system).
		View contentView = inflater.inflate(R.layout.aamsg_chat_menu_picture, null);
		return contentView;
	}
	
	/**
	 * 监听创建群组结果
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent && (((ContactEvent) event).getCode() == ContactEvent.Code.createGroup)) {
				switch (((ContactEvent) event).getResult()) {
				case successfully:
					GoloProgressDialog.dismissProgressDialog(context);
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					String id = (String)((ContactEvent) event).getData();
					ChatRoom room = new ChatRoom(id,groupName,MessageParameters.Type.group);
					Intent intent = new Intent(ChatSettingActivity.this, MessageActivity.class);
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
					GoloActivityManager.create().finishActivity();
					break;
				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(ChatSettingActivity.this, getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} else if (event instanceof ContactEvent && (((ContactEvent) event).getCode() == ContactEvent.Code.updateGroupList)) {
				switch (((ContactEvent) event).getResult()) {
				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(ChatSettingActivity.this, R.string.update_group_list_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra("Roles") && MessageContent.ROSTER_PUBLIC.equals(getIntent().getStringExtra("Roles"))) {
			List<CarCord> tempcarList = Singlton.getInstance(VehicleLogic.class).getcarCordList();
		    if (null != tempcarList && !tempcarList.isEmpty() && tempcarList.size() > 0) {
		    	car_plate.setVisibility(View.VISIBLE);
		    	String plates = "";
		    	if (tempcarList != null && tempcarList.size() > 0) {
					for (int i = 0; i < tempcarList.size(); i++) {
						CarCord carcord = tempcarList.get(i);
						if (carcord.getBelong().equals("0") && !CommonUtils.isEmpty(carcord.getSerial_no())) {
							if (target_id.equals(carcord.getPub_id())) {
								plates += carcord.getMine_car_plate_num() + "、";
							}
						}
					}
				}
		    	if (!CommonUtils.isEmpty(plates) && plates.length() > 0) {
		    		car_plate.setText(plates.substring(0, plates.length() -1));
		    	} else {
		    		car_plate.setText("");
		    	}
		    } else {
		    	car_plate.setVisibility(View.GONE);
		    	car_plate.setText("");
		    }
		}
		getCarList();
	}
	
	
	/**
     * 获取车辆列表及当前车辆
     */
	private CarCord currentcord;
    private void getCarList() {
    	// Fills serial_list, which the share-car case checks, and currentcord, which gates the
    	// alarm, trip and fence rows.
    	serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
        currentcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
    }
    
	/**
	 * 没权限查看提示
	 */
	private boolean ToastNoAuthorization(String benlong) {
		boolean z = false;
		if (!CommonUtils.isEmpty(benlong) && "1".equals(benlong)) {
			Toast.makeText(ChatSettingActivity.this,getString(R.string.you_no_jurisdiction), 1000).show();
			z = true;
		}
		return z;
	}
	
	/**
     * 不支持操作
     */
    private void noSupport() {
        // Closes any previous dialog held in the shared field before replacing it; only the
        // confirm button remains, and both callbacks just dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(this, null, getString(R.string.does_not_support),
            getString(R.string.car_cancle), getString(com.renvenix.golo3.business.R.string.confirm));
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }
    
	
    /**
     * 启动激活
     */
    private void activitionJoint() {
        // Shares the dialog field with noSupport. The right button opens the connector activation
        // screen; the left one only dismisses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(this, null, getString(R.string.activation_reminder),
            getString(R.string.activate_later), getString(R.string.activated_immediately));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                Intent activate = new Intent(ChatSettingActivity.this,
                    ConnectorActivateActivity.class);
                startActivity(activate);
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }
    
    
    /**
     * The only message id the handler's switch names.
     */
    private static final int GET_LITTLE_HELP_MESSAGE_END = 6;
    
}
