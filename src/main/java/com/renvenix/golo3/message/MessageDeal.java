/*
 * A process-wide singleton that reacts to incoming chat messages and account events. It queues
 * lane-track, remote-diagnosis and emergency-help requests, shows one full-screen system-alert
 * dialog at a time for the head of messageQueue, and auto-plays voice messages through one shared
 * MediaPlayer. Chat messages arrive through messageDealHandler, which is registered with
 * MessageListenerProvider; emergency pushes and navigation requests arrive through
 * updateListListener on event codes 151 and 131074; login and notification events arrive through
 * eventListener. Both dialog builders end in PlayMusic, whose timer counts seconds and posts
 * DIALOG_TIMEUP to mHandler. That handler drops the head of the queue, closes the dialogs and
 * shows the next queued item, or resumes waiting voices once the queue is empty. exit() tears down
 * the connection, caches and singletons and then calls release(), so the next getInstance() builds
 * a fresh instance.
 */
package com.renvenix.golo3.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources.NotFoundException;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.LaneTrackNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.NotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.connector.interfaces.SocketUDP;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.activity.CarGroupShareTrackActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.message.view.EmergencyAcceptDialog;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RealIntercomActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.message.view.RushingToBoardActivity;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import message.business.MessageParameters;
import message.business.MessageParameters.Type;
import message.business.UnReadMsg;
import message.event.CarModeChangeListener;
import message.event.XmppEvent;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.tools.MsgUtils;
import message.xmpp.XConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDeal {

	/**
	 * Shared by voice auto-play, dialog ringing and startWaitVoice. It is created lazily and set
	 * to null when playListener releases it after both voice queues drain, so every user checks it
	 * for null first.
	 */
	private MediaPlayer mPlayer;
	private LaneTrackNotifyDialog lNotifyDialog;
	private EmergencyNotifyDialog eNotifyDialog;
	private EmergencyAcceptDialog eAcceptDialog;
	private NotifyDialog notifyDialog;
	/**
	 * Pending dialog requests. Index 0 is the request whose dialog is showing, or the next one to
	 * show. DIALOG_TIMEUP with arg1 1 removes only that head, and with arg1 2 clears the whole
	 * queue.
	 */
	private List<ChatMessage> messageQueue;
	private MapLocation mapLocation;
	private TelephonyManager manager;
	private PhoneStateListener callStateListener;
	private static final String tag = "NPS";
	/**
	 * arg1 selects how the queue is trimmed before the dialogs close: 1 pops the head, 2 clears
	 * everything, and 0 keeps the queue as it is and only re-shows its head.
	 */
	private static final int DIALOG_TIMEUP = 0x101;
	private static final int DOWNLOAD_VOICE = 0x102;
	/**
	 * Posted by the PlayMusic timer just before DIALOG_TIMEUP, so the head request is still in the
	 * queue when this message is handled.
	 */
	private static final int DIALOG_TIMEUP_RESET_REMOTE = 0x103;
	/**
	 * Activity class names passed to MsgUtils.isAutoVoice. Voice messages for autoVoiceRoomId play
	 * automatically only while one of these activities qualifies.
	 */
	private List<String> autoVoiceList;
	/**
	 * Set to true when a voice message starts auto-playing. It goes back to false when stopVoice
	 * runs or when playListener finds both queues empty.
	 */
	private boolean isAutoVoiceNoti = false;
	/**
	 * Written by PhoneReceiver and its call-state listener. While it is true, startNoti returns
	 * before playing any sound or posting a notification.
	 */
	private boolean isCalling = false;
	private String autoVoiceRoomId = "";
	/**
	 * Seconds counted by the current PlayMusic timer. DIALOG_TIMEUP resets it to 0, and the
	 * ringing completion listener reads it to decide whether to restart or release the player.
	 */
	private int second = 0;
	public static ITelephony iTelephony;
	private static MessageDeal instance;
	/**
	 * Static, so queued clips survive release(). voice_list holds clips to play now.
	 * voice_list_wait holds clips that arrived while something was recording; both playListener
	 * and startWaitVoice drain it before voice_list.
	 */
	private static ArrayList<ChatMessage> voice_list = new ArrayList<ChatMessage>();
	private static ArrayList<ChatMessage> voice_list_wait = new ArrayList<ChatMessage>();
	private static long rec_msg_current_time = 0, rec_msg_last_time = 0;

	/**
	 * Only the most recently scheduled timer is kept here. PlayMusic overwrites the field, and
	 * DIALOG_TIMEUP cancels whatever timer it holds.
	 */
	private Timer timer;
	
	private String message_2;
	
	private EmergencyInterface emergencyInterface;
	
	/**
	 * Stored just before sendLanetrackMessage so that callback.sendSuccessfully can read the room
	 * id of the invite it answered.
	 */
	private ChatMessage inviteMessage;

	private String inNumber = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance. The
	 * PlayMusic timer thread posts here, so every dialog change runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Closes the current notify dialog, stops the ring, and then advances through the
			// queue.
			case DIALOG_TIMEUP:
				if (msg.arg1 == 1) {
					if (messageQueue.size() > 0)
						messageQueue.remove(0);
				} else if (msg.arg1 == 2) {
					messageQueue.clear();
				}
				LogUtilMsg.e("DIALOG_TIMEUP", messageQueue.size() + "-");
				if (timer != null) {
					timer.cancel();
				}
				if (lNotifyDialog != null) {
					LogUtilMsg.e("DIALOG_TIMEUP", "lNotifyDialog == null");
					lNotifyDialog.dismiss();
					lNotifyDialog = null;
				}
				if (eNotifyDialog != null) {
					LogUtilMsg.e("DIALOG_TIMEUP", "eNotifyDialog == null");
					eNotifyDialog.dismiss();
					eNotifyDialog = null;
				}
				// Resetting the counter lets the next PlayMusic count its 59-second limit from
				// zero.
				second = 0;
				if (mPlayer != null)
					mPlayer.stop();

				// The new head chooses the dialog. A type 10 or lanetrack message opens the lane
				// dialog, and a help or invitetrack message opens the emergency dialog. Any other
				// content shows nothing. An empty queue hands playback back to the voices that
				// were held while recording.
				if (messageQueue.size() > 0) {
					if (messageQueue.get(0).getType() == 10
							|| messageQueue.get(0).getContentJsonObject().has("lanetrack")) {
						showLaneTrackNotifyDialog(messageQueue.get(0), 0);
					} else if (messageQueue.get(0).getContentJsonObject().has("help")
							|| messageQueue.get(0).getContentJsonObject().has("invitetrack")) {
						showEmergencyNotifyDialog(messageQueue.get(0));
					}
				} else {
					startWaitVoice();
				}
				break;
			// Downloads the first voice url in help.extends.voice into a new file named by a
			// random UUID. The message is queued with its local path only in onSuccess, so a
			// failed download never reaches the queue or a dialog.
			case DOWNLOAD_VOICE:
				final ChatMessage message = (ChatMessage) msg.obj;
				try {
					final File voice = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(),
							message.getRoomId());
					try {
						LogUtilMsg.e("TYPE_VOICE", message.getContentJsonObject().getJSONObject("help")
								.getJSONObject("extends").getJSONArray("voice").getJSONObject(0).getString("url"));
						HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils()
								.download(message.getContentJsonObject().getJSONObject("help")
										.getJSONObject("extends").getJSONArray("voice").getJSONObject(0).getString("url"), 
										voice.getAbsolutePath(), true, false, new RequestCallBack<File>() {
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										message.setPath(voice.getAbsolutePath());
										messageQueue.add(message);
										// The dialog is shown only when none is open; otherwise
										// the message waits in the queue until DIALOG_TIMEUP
										// reaches it.
										if (lNotifyDialog == null && eNotifyDialog == null){
											LogUtilMsg.e("eNotifyDialog == null", "eNotifyDialog == null");
											showEmergencyNotifyDialog(message);
										}
										LogUtilMsg.e("onSuccess", "onSuccess");
									}
									@Override
									public void onFailure(HttpException error, String msg) {
										LogUtilMsg.e("onFailure", "onFailure");
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				break;
			// Runs when an ignored dialog times out. If the head is a type 10 remote-diagnosis
			// request, it clears the stored request string keyed by own user id plus room id and
			// sends a "refuse" diagnosis message, so the request is declined without a tap.
			case DIALOG_TIMEUP_RESET_REMOTE:

				if (messageQueue.size()>0){
					if(messageQueue.get(0).getType() == 10){
						
						SharePreferenceMsgUtils.getInstance().putRemoterequestString(
								ApplicationConfig.getUserId()+messageQueue.get(0).getRoomId(), "");
						SendMessageTask sendMessageTask=new SendMessageTask();
						try {
							sendMessageTask.sendDiagMessage(messageQueue.get(0).getRoomId(), "refuse", GoloApplication.context.getResources().getString(R.string.remote_diagnose_refuse));
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		};
	};

	public void addVoiceList(String className) {
		autoVoiceList.add(className);
	}

	public void removeVoiceList(String className) {
		autoVoiceList.remove(className);
	}

	/**
	 * Compared with the room id of each incoming voice message in onMessageAdd. removeVoiceRoomId
	 * sets it to the empty string.
	 */
	public void setVoiceRoomId(String voiceRoomId) {
		autoVoiceRoomId = voiceRoomId;
	}

	public void removeVoiceRoomId() {
		autoVoiceRoomId = "";
	}

	/**
	 * Lazily creates the instance under the class lock. The first call must come from a thread
	 * with a Looper, because mHandler and the two listeners are built during construction.
	 */
	public static synchronized MessageDeal getInstance() {
		if (instance == null) {
			instance = new MessageDeal();
		}
		return instance;
	}

	/**
	 * Only drops the static reference. The old instance's handlers, listeners and PhoneReceiver
	 * stay registered unless clearlisteners or destroySpeech ran first; exit() calls destroySpeech
	 * before release().
	 */
	public static void release() {
		synchronized (MessageDeal.class) {
			instance = null;
		}
	}

	private Animation rotateAnimation;
	/**
	 * Loads the rotate animation that is started on the OK and grab buttons whenever a notify
	 * dialog is shown. Then it subscribes this instance to message, event-code, cache-event and
	 * phone broadcasts.
	 */
	private MessageDeal() {
		rotateAnimation = AnimationUtils.loadAnimation(
				GoloApplication.context, R.anim.rotate_pic);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);

		MessageListenerProvider.addMessageHandlers(messageDealHandler);
		Singlton.getInstance(MessageEventCodeManager.class).addListener(
				updateListListener, 
				new int[] { 151, 
							131074 });
		
		messageQueue = new ArrayList<ChatMessage>();
		IntentFilter intentFilter_phone = new IntentFilter();
		// This custom action lets another component close a showing lane dialog and clear the
		// queue, through DIALOG_TIMEUP with arg1 2.
		intentFilter_phone.addAction("remote_refuse_stop_dismiss_dialog");
		
		autoVoiceList = new ArrayList<String>();
		// Registered by full class name, so auto-play can start while that intercom screen
		// qualifies in MsgUtils.isAutoVoice.
		autoVoiceList.add("com.renvenix.golo3.message.view.RealIntercomActivity");

		GoloCacheManager.addEventListener(eventListener);
		intentFilter_phone.addAction("android.intent.action.PHONE_STATE");
		intentFilter_phone.addAction("android.intent.action.NEW_OUTGOING_CALL");
		ApplicationConfig.context.registerReceiver(PhoneReceiver, intentFilter_phone);
	}

	/**
	 * Undoes three of the constructor's registrations. PhoneReceiver and the call-state listener
	 * are removed only by destroySpeech.
	 */
	public void clearlisteners() {
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		GoloCacheManager.removeEventListener(eventListener);
	}

	/**
	 * Chains playback after each clip ends: the next clip comes from voice_list_wait first, then
	 * from voice_list. Each started clip is marked played and saved through ChatManager.updateDB,
	 * and listeners are told that speaking is active. The head is removed even after an
	 * IOException, so an unreadable file is skipped instead of blocking the queue.
	 */
	private MediaPlayer.OnCompletionListener playListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			if (voice_list_wait.size() != 0) {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(voice_list_wait.get(0).getPath());
					mPlayer.setOnCompletionListener(playListener);
					mPlayer.prepare();
					mPlayer.start();

					voice_list_wait.get(0).setHasPlayed(true);
					ChatManager.getInstance(GoloApplication.context).updateDB(voice_list_wait.get(0));
					notifyLineTrackListener(true);
					if (voice_list_wait.get(0).getRoomType().equals(Type.group.name())){
						notifyCarModeListener(true, voice_list_wait.get(0).getSpeakerId());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				voice_list_wait.remove(0);
			} else if (voice_list.size() != 0) {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(voice_list.get(0).getPath());
					mPlayer.setOnCompletionListener(playListener);
					mPlayer.prepare();
					mPlayer.start();

					voice_list.get(0).setHasPlayed(true);
					ChatManager.getInstance(GoloApplication.context).updateDB(voice_list.get(0));
					notifyLineTrackListener(true);
					if (voice_list.get(0).getRoomType().equals(Type.group.name())){
						notifyCarModeListener(true, voice_list.get(0).getSpeakerId());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				voice_list.remove(0);
			} else {
				notifyLineTrackListener(false);
				notifyCarModeListener(false, null);
				mediaPlayer.release();
				mPlayer = null;
				isAutoVoiceNoti = false;
			}
		}
	};

	/**
	 * Built on the constructing thread's Looper. Only onMessageAdd does any work; the other
	 * callbacks are empty overrides.
	 */
	public MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(
			Looper.myLooper()) {
		@Override
		public void onMessageUpdate(ChatMessage message) {
		}

		@Override
		public void onMessageHistoryUpdate(HistoryEntity he, int isShow) {

		}

		@Override
		public void onHistoryListRefresh(int isGetHistory) {

		}

		@Override
		public void onMessageAdd(ChatMessage message, int message_direction) {
			
			// Outgoing messages (direction 1) and null messages are ignored; only received ones
			// can queue dialogs or play voices.
			if (message == null || message_direction == 1)
				return;

			LogUtilMsg.e("DealMessage", message.getContentJsonObject().toString() + "-");
			switch (message.getType()) {
			// A lane-track share is queued only when all four hold: its share status is "1", no
			// diagnosis is running, and sharePoint is "1". Its dialog opens now only if no other
			// dialog is open.
			case 1:
				if (message.getContentJsonObject().has("lanetrack")
						&& "1".equals(message.getLanetrackShareStatus())
						&& !MessageParameters.isDiaging
						&& Singlton.getInstance(CommonInfoManager.class).getsharePoint().equals("1")) { // 接受组队邀请
					messageQueue.add(message);
					if (lNotifyDialog == null && eNotifyDialog == null)
						showLaneTrackNotifyDialog(message, 0);
				}

				// A sharetrack message in the little-help room stops processing here, so it never
				// reaches the invitetrack check below.
				if (MessageParameters.LITTLE_HELP_MSG.equals(message.getRoomId()) 
						&& message.getContentJsonObject().has("sharetrack")) { // 活跃系统消息
					break;
				}

				if (message.getContentJsonObject().has("invitetrack")) { // 创建邀请
					messageQueue.add(message);
					if (lNotifyDialog == null && eNotifyDialog == null)
						showEmergencyNotifyDialog(message);
				}

				if (message.getContentJsonObject().has("help")) { // 应急消息
				}

				break;
			case 2:
				// Voice messages play automatically only for a logged-in user and in the first of
				// four cases that matches: the track screen is in front for this room; the
				// group-track fragment is visible for this group; an auto-voice activity is active
				// for autoVoiceRoomId; or a remote talk is in progress.
				if (MessageParameters.isLogin) {
					if (MsgUtils.isTrackModeFrontStage(GoloApplication.context)
							&& (message.getRoomId().equals(ShareTrackActivity.mroomid) || message
									.getRoomId().equals(CarGroupShareTrackActivity.carGroupId))) {
						isAutoVoiceNoti = true;
						autoVoice(message);
					}

					else if (CarGroupTrackFragment.isVisable
							&& message.getRoomId().equals(CarGroupTrackFragment.carGroupId)) {
						isAutoVoiceNoti = true;
						autoVoice(message);
					}

					else if (MsgUtils.isAutoVoice(autoVoiceList,GoloApplication.context)
							&& message.getRoomId().equals(autoVoiceRoomId)) {
						isAutoVoiceNoti = true;
						autoVoice(message);
					}

					else if (DiagnoseUtils.isRemoteTalk) {
						isAutoVoiceNoti = true;
						autoVoice(message);
					}
				}

				break;
			case 8://组队邀请
				switch (message.getSubType()) {
				// Subtype 2 carries a JSON array in laneshareinfo. Each element is stored as an
				// invited user and as a member id with a share status for this room, stamped with
				// the message time.
				case 2:
					try {
						if (message.getContentJsonObject().has("laneshareinfo")) {
							Type type = message.getRoomType().equals(Type.single.name()) ? Type.single
									: Type.group;
							String groupid = message.getRoomId();
							String array = message.getLaneShareInfo();
							JSONArray textArray = new JSONArray(array);
							for (int i = 0; i < textArray.length(); i++){
								SharePreferenceMsgUtils.getInstance().saveinviteLaneTrackUser(textArray.getJSONObject(i), groupid);
								SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(groupid, textArray.getJSONObject(i).getString("member"), 
										textArray.getJSONObject(i).getString("sharestatus"), message.getTime(), type);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}

				break;
			case 10:
				// Remote-diagnosis requests are dropped while a diagnosis is running or the user
				// is logged out. Otherwise, diagnosis requests are kept ahead of other requests in
				// the queue.
				if (message.getContentText().contains("askfor") || message.getContentText().equals("invite")) {
					if (MessageParameters.isDiaging)
						return;
					if (!MessageParameters.isLogin)
						return;
					if (messageQueue.size() > 0) {
						// The head is already a diagnosis request, so this one waits behind it.
						if (messageQueue.get(0).getType() == 10) {
							messageQueue.add(message);
							if (lNotifyDialog == null && eNotifyDialog == null)
								showLaneTrackNotifyDialog(message, 0);
						} else {
							// Jumps ahead of a non-diagnosis head. For example, the queue [help]
							// becomes [askfor, help]. If the emergency dialog is open,
							// DIALOG_TIMEUP with arg1 0 closes it without dropping anything, and
							// then shows the lane dialog for the new head.
							messageQueue.add(0, message);
							if (lNotifyDialog == null && eNotifyDialog == null){
								showLaneTrackNotifyDialog(message, 0);
							}
							else {
								mHandler.obtainMessage(DIALOG_TIMEUP, 0, 0).sendToTarget();
							}
						}
					} else {
						// With an empty queue, the stored request string is cleared only when the
						// dialog actually opens here.
						messageQueue.add(0, message);
						if (lNotifyDialog == null && eNotifyDialog == null) {
							showLaneTrackNotifyDialog(message, 0);
							SharePreferenceMsgUtils.getInstance().putRemoterequestString(
								ApplicationConfig.getUserId()+message.getRoomId(), "");
						}
					}
				}
				break;
			}

		}
	};
	/**
	 * An outgoing-call broadcast marks a call in progress. Every other action it receives,
	 * including the custom dismiss action, registers the same call-state listener again with
	 * TelephonyManager and records it in callStateListener, so destroySpeech can unregister it.
	 */
	private BroadcastReceiver PhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("action" + intent.getAction());
			if (intent.getAction().equals("remote_refuse_stop_dismiss_dialog")){
				
				if (lNotifyDialog != null && lNotifyDialog.isShowing())
					mHandler.obtainMessage(DIALOG_TIMEUP, 2, 0).sendToTarget();
			}
				TelephonyManager tManager;
				if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
					isCalling = true;
				} else {
					tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					callStateListener = listener;
					tManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
				}
		}

		// 设置一个监听器
		PhoneStateListener listener = new PhoneStateListener() {
			// 重写onCallStateChanged方法，state为电话的状态
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				// 无任何电话状态时
				case TelephonyManager.CALL_STATE_IDLE:
					isCalling = false;
					break;
				// 接起电话时
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				// 电话响铃时
				case TelephonyManager.CALL_STATE_RINGING:
					isCalling = true;
					break;
				}
			};
		};

	};

	public boolean isPlaying() {
		if(mPlayer != null)
			return mPlayer.isPlaying();
		else
			return false;
	}
	
	/**
	 * Empties both voice queues and stops the current clip. The player is kept for reuse rather
	 * than released, and mPlayer stays non-null.
	 */
	public void stopVoice() {
		voice_list_wait.clear();
		voice_list.clear();
		if(mPlayer!= null && mPlayer.isPlaying())
			mPlayer.stop();
		isAutoVoiceNoti = false;
	}

	/**
	 * Starts only the first waiting clip. Its completion triggers playListener, which then plays
	 * the rest of voice_list_wait and after that voice_list.
	 */
	public void startWaitVoice() {
		if (voice_list_wait.size() > 0) {
			try {
				if(mPlayer == null)
					mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(voice_list_wait.get(0).getPath());
				mPlayer.setOnCompletionListener(playListener);
				mPlayer.prepare();
				mPlayer.start();

				voice_list_wait.get(0).setHasPlayed(true);
				ChatManager.getInstance(GoloApplication.context).updateDB(voice_list_wait.get(0));
				notifyLineTrackListener(true);
				if (voice_list_wait.get(0).getRoomType().equals(Type.group.name()))
					notifyCarModeListener(true, voice_list_wait.get(0).getSpeakerId());
			} catch (IOException e) {
				e.printStackTrace();
			}
			voice_list_wait.remove(0);
		}
	}

	/**
	 * While any of the three recording flags is set, the clip waits in voice_list_wait. Otherwise
	 * it is appended to voice_list. If a clip is already playing, it stays queued for
	 * playListener; if not, the head of voice_list starts at once.
	 */
	private void autoVoice(ChatMessage auto_message) {
		if (ShareTrackActivity.isRecording || RealIntercomActivity.isRecording
				|| MessageChatLogic.isRecording) {
			voice_list_wait.add(auto_message);
		} else {
			voice_list.add(auto_message);
			try {
				if(mPlayer == null)
					mPlayer = new MediaPlayer();
				if(mPlayer.isPlaying())
					return;
				mPlayer.reset();
				mPlayer.setDataSource(voice_list.get(0).getPath());
				mPlayer.setOnCompletionListener(playListener);
				mPlayer.prepare();
				mPlayer.start();

				voice_list.get(0).setHasPlayed(true);
				ChatManager.getInstance(GoloApplication.context).updateDB(voice_list.get(0));
				notifyLineTrackListener(true);
				if (auto_message.getRoomType().equals(Type.group.name()))
					notifyCarModeListener(true, voice_list.get(0).getSpeakerId());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// The head is removed even after an exception, so a failing clip cannot stop later
			// ones.
			voice_list.remove(0);
		}
	}
	
	/**
	 * Tells every car-mode listener whether a group member is speaking, and which one; the speaker
	 * is null when playback ends.
	 */
	public void notifyCarModeListener(boolean flag, String speakerId){
		ArrayList<CarModeChangeListener> listeners = MessageListenerProvider.getCarModeListener();
		for (CarModeChangeListener listener : listeners)
			listener.onMemberSpeakering(flag, speakerId);
	}
	
	public void notifyLineTrackListener(boolean flag){
		ArrayList<lineTrackListener> listeners = MessageListenerProvider.getLineTrackListener();
		for (lineTrackListener listener : listeners)
			listener.onAnimationChange(flag);
	}

	/**
	 * Skipped while a call is active. In the background it posts a system notification. In the
	 * foreground it only plays a sound and vibrates: the track sound for lanetrack content or a
	 * type 10 askfor request, the new-mail sound for anything in the little-help room, and the
	 * notification sound otherwise.
	 */
	private void startNoti(ChatMessage cm) {
		if (isCalling)
			return;

		if (!Notifications.getInstance().isFrontStage()){

			Notifications.getInstance().showNotify(cm);
		} else {
			int soundRes = 0;
			if (cm.getContentJsonObject() != null
					&& (cm.getContentJsonObject().has("lanetrack") || (cm.getType() == 10 && cm.getContent()
							.contains("askfor")))){

				soundRes = R.raw.tracknoti;
			}else {
				soundRes = R.raw.notificationsound;
			}
			CommonInfoManager commonInfoManager = new CommonInfoManager();
			if (commonInfoManager != null){
				if (MessageParameters.LITTLE_HELP_MSG.equals(cm.getRoomId())){
					soundRes = R.raw.newmail;
				}
				LogUtilMsg.e("SoundAndVibrate", "SoundAndVibrate");
				Notifications.getInstance().SoundAndVibrate(soundRes);
			}
		}
	}

	/**
	 * divideMessage splits long text into SMS-sized parts; each part is sent separately, without
	 * sent or delivery intents.
	 */
	public void sendSMS(String phonenumber, String msg) {
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> texts = manager.divideMessage(msg);
		for (String text : texts) {
			manager.sendTextMessage(phonenumber, null, text, null, null);
		}
	}

	/**
	 * Uses notification id 0, which exit() cancels. ledARGB 0xff0000ff is opaque blue in ARGB
	 * order.
	 */
	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) GoloApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.golo_launch,
				"golo", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.ledARGB = 0xff0000ff;
		String contentTitle = GoloApplication.context.getString(R.string.golo_remind_call);
		String contentText = inNumber
				+ GoloApplication.context.getString(R.string.golo_remind_call_unmber);
		notification.setLatestEventInfo(GoloApplication.context, contentTitle,
				contentText, null);
		notificationManager.notify(0, notification);
	}

	/**
	 * getITelephony is a hidden TelephonyManager method, so it is found and invoked through
	 * reflection. Any failure is only logged, and iTelephony keeps its previous value.
	 */
	public void getphoner() {
		manager = (TelephonyManager) GoloApplication.context.getSystemService(
				Context.TELEPHONY_SERVICE);
		Class<TelephonyManager> c = TelephonyManager.class;
		// 通过反射获取隐藏的getITelephony方法
		Method getITelephonyMethod;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
			getITelephonyMethod.setAccessible(true);
			iTelephony = (ITelephony) getITelephonyMethod.invoke(manager, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the speech engine, the phone hooks, the message listeners, every voice queue and
	 * messageQueue, and then closes the dialogs. Unregistering is wrapped because a second call
	 * finds the receiver already removed and throws IllegalArgumentException.
	 */
	public void destroySpeech() {
		if (GoloMessageService.mSpeechSynthesizer != null)// 释放离线语音的占用
			GoloMessageService.mSpeechSynthesizer.destroy();


		try {
			GoloApplication.context.unregisterReceiver(PhoneReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (callStateListener != null) {
			((TelephonyManager) GoloApplication.context.getSystemService(Context.TELEPHONY_SERVICE))
					.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}

		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);

		voice_list.clear();
		voice_list_wait.clear();
		autoVoiceList.clear();
		GoloMessageService.little_help_voice_list.clear();
		messageQueue.clear();

		if (lNotifyDialog != null && lNotifyDialog.isShowing()) {
			lNotifyDialog.dismiss();
			// The queue was cleared above, so DIALOG_TIMEUP finds it empty, and its startWaitVoice
			// call finds nothing left to play.
			mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
		}

		if (eNotifyDialog != null && eNotifyDialog.isShowing()) {
			eNotifyDialog.dismiss();
			mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
		}

		if (eAcceptDialog != null && eAcceptDialog.isShowing())
			eAcceptDialog.dismiss();
	}

	/**
	 * The dialog is built once and kept. If it is already showing, a new text is ignored. Its OK
	 * button clears the token and all singletons, then starts LoginActivity with clearAll in a new
	 * task.
	 */
	public void showNotifyDialog(String msg) {
		if (notifyDialog == null) {
			notifyDialog = new NotifyDialog(GoloApplication.context);
			notifyDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置这个才能在application中显示对话框
			notifyDialog.getMessage().setText(msg);

			notifyDialog.getOkButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Singlton.getInstance(UserInfoManager.class).cleanToken();
					Singlton.removeAll();
					if("142".equals(ApplicationConfig.APP_ID))
						GoloApplication.context.sendBroadcast(new Intent("android.intent.action.goloLogin"));
					notifyDialog.dismiss();
					Intent intent_login = new Intent(GoloApplication.context, LoginActivity.class);
					intent_login.putExtra("clearAll", true);
					intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent_login);
				}
			});
		} else if (notifyDialog.isShowing()) {
			return;
		}
		notifyDialog.getMessage().setText(msg);
		notifyDialog.show();
	}

	/**
	 * Setting the field to null makes the next showNotifyDialog build a new dialog with fresh
	 * listeners.
	 */
	public void dismissNotifyDialog() {
		if (notifyDialog != null && notifyDialog.isShowing()){
			notifyDialog.dismiss();
			notifyDialog = null;
		}
	}

	/**
	 * Stops the vehicle and socket work first, then the dialogs, the speech and phone hooks, and
	 * the notification. After that it drops the XMPP connection and its alarms, resets the login
	 * and message flags, clears the contact caches, and releases the pools, this singleton and the
	 * databases.
	 */
	public void exit() {
		Singlton.getInstance(VehicleLogic.class).setIsPullCarData(false);
		Singlton.getInstance(SocketUDP.class).destory();

		GoloActivityManager.create().finishActivity(RedPackageShowActivity.class);

		if (eAcceptDialog != null)
			eAcceptDialog.dismiss();
		if (lNotifyDialog != null)
			lNotifyDialog.dismiss();
		if (eNotifyDialog != null)
			eNotifyDialog.dismiss();

		destroySpeech();
		Context context = GoloApplication.context;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		
		GoloCacheManager.getEventListeners().clear();

		// Disconnecting runs on a pool thread, and only when the network is reachable.
		if (Utils.isNetworkAccessiable(GoloApplication.context))
			ThreadPoolManager.getInstance(MessageDeal.class.getName()).startTaskThread(new Runnable() {
				@Override
				public void run() {
					XConnection.getInstance().disConnect();
				}
			});

		XConnection.getInstance().UnregisterReceiver();
		if (XConnection.alarmManager != null) {
			XConnection.alarmManager.cancel(XConnection.pIntent);
			XConnection.alarmManager.cancel(XConnection.pIntTimeout);
		}
		
		XConnection.release();
		
		MessageParameters.isLogin = false;
		MessageParameters.isNoticeOfflineRecEnd = false;
		GoloService.isDEALINGMSG = false;
		ReceiveTask.isShowUnReadMsg = false;
		TimerZoneReceiver.unRegister();

		GoloService.createCount = 0;
		MessageContent.rosterList.clear();
		MessageContent.groupList.clear();
		MessageContent.msg_data.clear();

		HttpMsgCenter.release();
		ThreadPoolManager.release();
		MessageThreadPoolManager.release();
		
		release();
		ChatManager.release();
		HistoryManager.release();
		LittleHelpManager.release();
		
		GoloApplication.getFinalBitmap().clearMemoryCache();
		MessageMainFragment.isCreate = false;
		// The database layer is released only when a user id is still set.
		if (!CommonUtils.isEmpty(ApplicationConfig.getUserId()))
			DaoMaster.release();
		
		SharePreferenceMsgUtils.release();
	}

	/**
	 * Builds a new accept dialog on every call. The send button opens a single chat whose role is
	 * "2" for public, "3" for vmt and stranger otherwise. The call button dials help.mobile only
	 * when the message has one.
	 */
	public void showEmergencyAcceptDialog(final ChatMessage msg, final RosterEntity re) {
		eAcceptDialog = new EmergencyAcceptDialog(GoloApplication.context);
		eAcceptDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置这个才能在application中显示对话框
		GoloApplication.getFinalBitmap().display(eAcceptDialog.getAccept_head(), re.getFace_path());
		if (re.getNick_name() != null)
			eAcceptDialog.getAccept_name().setText(re.getNick_name());
		eAcceptDialog.getAccept_send().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				eAcceptDialog.dismiss();
				Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
				String name = re.getNick_name();

				if ("2".equals(re.getRoster_roles()))
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
				else if ("3".equals(re.getRoster_roles())) // vmt
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
				else
					intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
				ChatRoom room = new ChatRoom(re.getUser_id(), name, Type.single);
				intent.putExtra("ChatRoom", room);
				intent.putExtra("Conversation", "Conversation");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GoloApplication.context.startActivity(intent);
			}
		});
		eAcceptDialog.getAccept_call().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				eAcceptDialog.dismiss();
				try {
					if (msg.getContentJsonObject().getJSONObject("help").has("mobile")) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ msg.getContentJsonObject()
												.getJSONObject("help")
												.getString("mobile")));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GoloApplication.context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		
		// Shown after the face path above, so a non-null face url replaces that image.
		if (re.getFace_url() != null)
			GoloApplication.getFinalBitmap().display(eAcceptDialog.getAccept_head(), re.getFace_url());
		eAcceptDialog.show();
	}

	/**
	 * Chooses the tip text: lanetrack content uses the shared-track string, type 10 uses the
	 * diagnosis string, and anything else uses help.text. The name starts as the room id and is
	 * replaced by the roster nickname for single rooms or by the group member's name. If
	 * lNotifyDialog already exists, only show and PlayMusic run, and its text and listeners stay
	 * those of the message it was built for.
	 */
	public void showLaneTrackNotifyDialog(final ChatMessage msg, int play_type) {
		String sound_name = "dialogsound.mp3";
		String tips = "";
		if (msg.getContentJsonObject().has("lanetrack"))
			tips = GoloApplication.context.getString(R.string.shared_a_lanetrack);
		else {
			if (msg.getType() == 10) {
				tips = GoloApplication.context.getString(R.string.initiate_a_diag);
				sound_name  = "dialogsound.mp3";
			} else {
				try {
					tips = msg.getContentJsonObject().getJSONObject("help").getString("text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String name = msg.getRoomId();
		String head = null;
		if (msg.getRoomType().equals(Type.single.name())) {
			RosterEntity re = MessageContent.getRoster(msg.getRoomId());
			if (re != null) {
				name = re.getNick_name();
				head = re.getFace_url();
			}
		} else {
			NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao()
					.queryNewMember(msg.getRoomId(), msg.getSpeakerId());
			if (nme != null) {
				name = nme.getName();
				head = nme.getFace();
			}
		}
		if (lNotifyDialog == null) {
			lNotifyDialog = new LaneTrackNotifyDialog(GoloApplication.context,
					R.style.Dialog_Fullscreen);
			lNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置这个才能在application中显示对话框
			lNotifyDialog.getMessage().setText(tips);
			lNotifyDialog.getName().setText(name);
			if (head == null){//设置默认头像
				if (msg.getRoomType().equals(Type.single.name()))
					lNotifyDialog.getHead().setBackgroundResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				else 
					lNotifyDialog.getHead().setBackgroundResource(R.drawable.group_face_bg);
			} else {
				GoloApplication.getFinalBitmap().display(lNotifyDialog.getHead(), head);	
			}

			// Cancel pops the head of the queue. For a diagnosis request (no lanetrack) it also
			// clears the stored request string and sends a "refuse" message to that room.
			lNotifyDialog.getCancelButton().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							lNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							if(!msg.getContentJsonObject().has("lanetrack"))
							{
								SendMessageTask sendMessageTask=new SendMessageTask();
								try {
									SharePreferenceMsgUtils.getInstance().putRemoterequestString(
											ApplicationConfig.getUserId()+msg.getRoomId(), "");
										sendMessageTask.sendDiagMessage(msg.getRoomId(), "refuse", GoloApplication.context.getResources().getString(R.string.remote_diagnose_refuse));
								} catch (NotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
					});

			lNotifyDialog.getOkButton().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							lNotifyDialog.dismiss();
							if (msg.getContentJsonObject().has("lanetrack")) {
								LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(msg.getRoomId(),ApplicationConfig.getUserId());
								Intent intent = new Intent(GoloApplication.context,ShareTrackActivity.class);
								
								// users is a comma list whose entries start with a user id
								// followed by "-". The loop keeps the last id that is not one's
								// own. With own id u1, "u1-1,u2-0" gives u2; a lone "u1-1" keeps
								// "none", and then no target_id extra is sent.
								String target_id = "none";
								String users=SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(msg.getRoomId());
								if(!"".equals(users)){
									String [] user_list=users.split(",");
									 if(user_list.length==1){
										 if(!user_list[0].split("-")[0].equals(ApplicationConfig.getUserId()))
											 target_id = user_list[0].split("-")[0];
									}
									 else
									 { 
										for (int i=0;i<user_list.length;i++){
											    if(!user_list[i].split("-")[0].equals(ApplicationConfig.getUserId())){
											    	target_id = user_list[i].split("-")[0];
											    	GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser5653232323:" +
											    			target_id);				
											    }
										}
									 }
								}															
								
								if (lti != null)
									intent.putExtra("sharestatus",lti.getShareStatus());
								else
									intent.putExtra("sharestatus", "0");
								intent.putExtra("roomId", msg.getRoomId());
								if (msg.getRoomType().equals(Type.single.name()))
									intent.putExtra("chattype", 0);
								else
									intent.putExtra("chattype", 1);
								if(!target_id.equals("none")){					
								   intent.putExtra("target_id", target_id);
								   LogUtilMsg.e("MessageDeal_target_id", target_id);
								}
								intent.putExtra("jumpType", "3");
								intent.putExtra("shareTrackTypeID", 0);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								GoloApplication.context.startActivity(intent);
								mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							} else {
								// Accepting a diagnosis clears the whole queue, closes any open
								// report WebView and chat screen, and opens a new chat with
								// start_remote set.
								mHandler.obtainMessage(DIALOG_TIMEUP, 2, 0).sendToTarget();
								
								if(WebViewBaseActivity.webViewBaseActivity != null && MessageActivity.isJumpToSeeReport){
									GoloActivityManager.create().finishActivity(WebViewBaseActivity.webViewBaseActivity);
								}
								
								if(MessageActivity.messageActivity!=null){
									MessageActivity.isNeedToRefuse =false;
									GoloActivityManager.create().finishActivity(MessageActivity.messageActivity);
								}
								Intent intent = new Intent(GoloApplication.context,MessageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ChatRoom chatRoom = new ChatRoom(msg.getRoomId(),
										lNotifyDialog.getName().getText().toString(),Type.single);
								intent.putExtra("ChatRoom", chatRoom);
								intent.putExtra("Conversation", "Conversation");
								// For APP_ID "142", the serial key is the last "-" segment of the
								// request text; for example "askfor-xyz" gives "xyz". Roles comes
								// from the roster entry, or stranger when there is none.
								if("142".equals(ApplicationConfig.APP_ID)){
									String strKey = msg.getContentText();
									if(strKey.contains("askfor")){
										String[] item = strKey.split("-");
										intent.putExtra("remoteSNKey", item[item.length-1]);
									}
									RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(msg.getRoomId(), RosterDao.Type.single);
									if(re != null){
										intent.putExtra("Roles", re.getRoster_roles());
									}else{
										intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
									}
								}else{
									intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
								}
								intent.putExtra("start_remote", true);
								GoloApplication.context.startActivity(intent);
							}
						}
					});
		}
		// Showing again is skipped if the dialog is already up, so the button animation does not
		// restart.
		if (!lNotifyDialog.isShowing()){
			lNotifyDialog.show();
			lNotifyDialog.getOkButton().startAnimation(rotateAnimation);
		}
		PlayMusic(sound_name, play_type, msg);
	}

	/**
	 * An invitetrack message sets emergency_type 0 and offers to share the track back. A help
	 * message sets emergency_type 1 and emergency_id and shows the order details with a grab
	 * button. A JSONException resets eNotifyDialog to null, so the next request builds a fresh
	 * dialog.
	 */
	@SuppressLint("NewApi")
	private void showEmergencyNotifyDialog(final ChatMessage msg) {
		LogUtilMsg.e("showEmergencyNotifyDialog", "showEmergencyNotifyDialog");
		try {
			if (eNotifyDialog == null) {
				eNotifyDialog = new EmergencyNotifyDialog(GoloApplication.context,
						R.style.Dialog_Fullscreen);
				eNotifyDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置这个才能在application中显示对话框

				eNotifyDialog.getRush_time().setText(
						DateUtil.formatTime(msg.getTime()));

				if (msg.getContentJsonObject().has("invitetrack")) {
					emergency_type = 0;
					RosterEntity re = DaoMaster
							.getInstance()
							.getSession()
							.getRosterDao()
							.queryRoster(msg.getRoomId(), RosterDao.Type.single);
					if (re != null) {
						eNotifyDialog.getTrack_signature().setText(re.getSignature());
						eNotifyDialog.getTrack_text().setText(msg.getText());
						eNotifyDialog.getRush_name().setText(re.getNick_name());
						eNotifyDialog.getRush_sex().setBackgroundResource("0".equals(re.getSex()) ? R.drawable.friends_female : R.drawable.friends_male);
						GoloApplication.getFinalBitmap().display(eNotifyDialog.getRush_head(),re.getFace_url());
					}

					eNotifyDialog.getRush_info_area().setVisibility(View.GONE);
					eNotifyDialog.getRush_btn_text().setText(GoloApplication.context
							.getString(com.renvenix.golo3.business.R.string.receive_diagnose));
					eNotifyDialog.getRush_btn().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							eNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							String text = "";

							String nick_name = Singlton
									.getInstance(UserInfoManager.class)
									.getNickname();
							if (!StringUtils.isEmpty(nick_name))
								text = nick_name
										+ GoloApplication.context
												.getString(com.renvenix.golo3.business.R.string.somebody_shared_track);
							else
								text = GoloApplication.context.getString(R.string.mine_main)
										+ GoloApplication.context.getString(com.renvenix.golo3.business.R.string.somebody_shared_track);
							List<String> userIds = new ArrayList<String>();
							userIds.add(msg.getSpeakerId());

							SendMessageTask sendMessageTask = new SendMessageTask();
							try {
								inviteMessage = msg;
								sendMessageTask.sendLanetrackMessage(
										userIds,
										text,
										msg.getContentJsonObject().getJSONObject("invitetrack").getString("sn"),
										msg.getContentJsonObject().getJSONObject("invitetrack").getString("id"),
										msg.getContentJsonObject().getJSONObject("invitetrack").getString("starttime"),
												Type.single, "1", callback);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					emergency_type = 1;
					final JSONObject help = msg.getContentJsonObject().getJSONObject(
							"help");
					emergency_id = help.getString("id");
					// If this help order has already been grabbed, it is dropped from the queue
					// and DIALOG_TIMEUP with arg1 0 moves on to the next request, without playing
					// any sound.
					if (Singlton.getInstance(EmergencyPushMsg.class).hasGrabEmergency(emergency_id)){
						eNotifyDialog = null;
						messageQueue.remove(msg);
						mHandler.obtainMessage(DIALOG_TIMEUP, 0, 0).sendToTarget();
						return;
					}

					eNotifyDialog.getTrack_signature().setVisibility(View.GONE);
					eNotifyDialog.getTrack_text().setVisibility(View.GONE);
					if (help.has("sex"))
						eNotifyDialog.getRush_sex().setBackgroundResource(help.getString("sex").equals("0") ? R.drawable.friends_female : R.drawable.friends_male);
					else 
						eNotifyDialog.getRush_sex().setBackgroundResource(R.drawable.friends_male);

					eNotifyDialog.getRush_name().setText(help.getString("name"));
					eNotifyDialog.getRush_price().setText("$" + help.getString("money"));
		       		if (help.has("addr")) {
		       			if ("".equals(help.getString("distance"))) {
			       			eNotifyDialog.getRush_mileage().setVisibility(View.GONE);
			       		} else {
			       			eNotifyDialog.getRush_mileage().setText("(" + help.getString("distance") + "km)");
			       		}
		       			
		       			if ("".equals(help.getString("addr"))) {
		       				eNotifyDialog.getRush_address().setVisibility(View.GONE);
		       			} else {
		       				eNotifyDialog.getRush_address().setText(help.getString("addr"));
		       				eNotifyDialog.getRush_address().setOnClickListener(new OnClickListener() {
		       					
		       					@Override
		       					public void onClick(View v) {
		       						double latitude = 0, longitude = 0;
		       						try {
		       							latitude = Double.parseDouble(help.getJSONObject("position").getString("lat"));
		       							longitude = Double.parseDouble(help.getJSONObject("position").getString("lon"));
		       						} catch (NumberFormatException e) {
		       							e.printStackTrace();
		       						} catch (JSONException e) {
		       							e.printStackTrace();
		       						}
		       						Intent map = new Intent(GoloApplication.context, LocationSearchActivity.class);
		       						// Both coordinates are divided by 100000 before being passed
		       						// on; for example 2253000 becomes 22.53. If parsing fails, the
		       						// value stays 0.
		       						LcLatlng lcLatlng = new LcLatlng(latitude / 100000 + "", longitude / 100000
		       						+ "");// 地址的点
		       						map.putExtra("point", lcLatlng);
		       						map.putExtra("type", "1");
		       						map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		       						GoloApplication.context.startActivity(map);
		       					}
		       				});
		       			}

		       		} else {
		       			eNotifyDialog.getRush_address().setVisibility(View.GONE);
		       			eNotifyDialog.getRush_mileage().setVisibility(View.GONE);
		       		}
					// The label is set only when extends.configuration is a non-empty array whose
					// first element has a name.
					if(help.getJSONObject("extends").has("configuration") && help.getJSONObject("extends").getJSONArray("configuration").length()>0 && help.getJSONObject("extends").getJSONArray("configuration").getJSONObject(0).has("name"))
						eNotifyDialog.getRush_label().setText((help.getJSONObject("extends").getJSONArray("configuration").getJSONObject(0).getString("name")));
					String car_series = "";
					// The series is appended after a slash only when it is non-empty, so brand A
					// with series B reads "A/B", and brand A alone reads "A".
					if (help.getJSONObject("car_info").getString("car_series") != null &&
							!"".equals(help.getJSONObject("car_info").getString("car_series")))
						car_series = "/" +help.getJSONObject("car_info").getString("car_series");
					eNotifyDialog.getRush_carbrand().setText(help.getJSONObject("car_info").getString("car_brand") + car_series);
					
			       	eNotifyDialog.getRush_btn().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							eNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
							sp.setEmyUnReadMeg(0);
					       	Singlton.getInstance(EmergencyLogic.class)
							.fireEvent(8, 
									new Object[] { "grab_order" });
					       	
					       	// One MapLocation is reused across grabs. A null result requests the
					       	// location again, so the grab request waits until a position arrives.
					       	if (mapLocation == null)
								mapLocation = new MapLocation();
							mapLocation.requestLocation(GoloApplication.context, 0);
							mapLocation
									.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
										@Override
										public void onLocationResult(int statusCode,
												LocationResult result) {
											if (result != null) { 
												LcLatlng lcLatLng = result.getLclatlng();
												mapLocation.locationFinish();
												emergencyInterface = new EmergencyInterface(ApplicationConfig.context);
												JSONObject json = new JSONObject();
												try {
													json.put("lon",
															lcLatLng
																	.getLongitude());
													json.put("lat", lcLatLng
															.getLatitude());
													String emy_id = help
															.getString("id");
													
													emergencyInterface.grabOrder(emy_id, msg.getRoomId(), json.toString(), new HttpResponseEntityCallBack<ReceiverEmergency>() {

														@Override
														public void onResponse(int stateCode,int cmdCode, int code, String msg,
																ReceiverEmergency result) {
															// State code 4 with a result shows either the
															// already-grabbed toast (status 2) or the success
															// toast. State code 4 without a result shows
															// nothing, and any other state code shows the
															// failure toast.
															switch (stateCode) {
															case 4:
																if (result != null) {
																	if (result.getStatus() == 2) {
																		Toast.makeText(GoloApplication.context, R.string.sorry_to_has_grabed, Toast.LENGTH_SHORT).show();
																	} else {
																		Toast.makeText(GoloApplication.context, R.string.grab_success, Toast.LENGTH_SHORT).show();
																	}
																}
																break;
															default:
																Toast.makeText(GoloApplication.context, R.string.emergency_grab_order_fail, Toast.LENGTH_SHORT).show();
																break;
															}
														}
														
													});
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else 
												mapLocation.requestLocation(GoloApplication.context, 0);
										}
									});
						}
			       	});
			       	GoloApplication.getFinalBitmap().display(eNotifyDialog.getRush_head(),
			       			UserFaceUtils.getFaceHDUrl(
	       					help.getString("user_id"), 
	       					help.getJSONObject("face_param").getString("set_face_time"),
	       					help.getJSONObject("face_param").getString("reg_zone"))
	       			);
				}
			}
			// Also reached when eNotifyDialog already existed. emergency_id is set only by the
			// help branch, so an invitetrack dialog is checked against the last help id seen.
			if (!Singlton.getInstance(EmergencyPushMsg.class).hasGrabEmergency(emergency_id)){
				eNotifyDialog.getRush_cancel().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
						sp.setEmyUnReadMeg(0);
						if(Singlton.getInstance(EmergencyLogic.class) != null)
							Singlton.getInstance(EmergencyLogic.class).fireEvent(8, 
								new Object[] { "cancle" });
						eNotifyDialog.dismiss();
						mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
					}
				});
				if (!eNotifyDialog.isShowing()) {
					eNotifyDialog.show();
					eNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
					LogUtilMsg.e("showEmergencyNotifyDialog", "show");
				}
				// invitetrack rings the dialog asset. A help message with a voice plays its
				// downloaded file (type 1). Any other help message uses type 2, which runs only
				// the timeout timer with no sound.
				if (msg.getContentJsonObject().has("invitetrack"))
					PlayMusic("dialogsound.mp3", 0, msg);
				else if(msg.getContentJsonObject().getJSONObject("help").getJSONObject("extends").has("voice")){
					LogUtilMsg.e("msg.getPath()", msg.getPath());
					PlayMusic(msg.getPath(), 1, msg);
				}
				else
					PlayMusic("", 2, msg);
			}
		} catch (JSONException e) {
			eNotifyDialog = null;
			e.printStackTrace();
		}
	}

	/**
	 * Schedules a timer that ticks every second after one second. On every fifth tick of a help
	 * dialog, it asks the server for that order's result and closes the dialog when the result is
	 * "2". From tick 59 onward, each tick posts a reset-remote message and then DIALOG_TIMEUP,
	 * until the handler cancels the timer.
	 */
	public void PlayMusic(String sound_name, int play_type, final ChatMessage text) {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second++;
				if (second % 5 == 0 && emergency_type == 1) {
					try {
						String emy_id = text.getContentJsonObject().getJSONObject("help").getString("id");
						new EmergencyInterface(GoloApplication.context).findResultByEmergencyId(emy_id, new HttpResponseEntityCallBack<String>() {

							@Override
							public void onResponse(int stateCode,int cmdCode, int code, String msg,
									String result) {
								if ("2".equals(result))
									mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
								}
							});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (second >= 59) {
					mHandler.obtainMessage(DIALOG_TIMEUP_RESET_REMOTE, 1, 0).sendToTarget();
					mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);

		try {
			// Type 0 reads an asset through its file descriptor, and type 1 plays a file path. The
			// player loops, so the ring continues until DIALOG_TIMEUP stops it.
			if (play_type != 2) {
			if(mPlayer == null)
				mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setLooping(true);

			if (play_type == 0) {
				AssetManager assetManager = GoloApplication.context.getAssets();
				AssetFileDescriptor fileDescriptor = assetManager.openFd(sound_name);
				try {
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				} finally {
					// MediaPlayer lets the caller close the descriptor as soon as setDataSource
					// returns, so the asset handle is closed here even if setDataSource fails.
					fileDescriptor.close();
				}
			} else if (play_type == 1) {
				mPlayer.setDataSource(sound_name);
			}
				mPlayer.prepare();
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (second > 0)
								mPlayer.start();
							else {
								mPlayer.release();
								mPlayer = null;
							}
						}
					});
					mPlayer.start();
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the grab-success dialog. Its submit button calls the given number, and the other
	 * buttons do nothing.
	 */
	private void grabOrderSuccess(final String numbers) {
		SuggestedDialog dialog = new SuggestedDialog(GoloApplication.context, 0,
				new SuggestedDialog.DialogListener() {

					@Override
					public void onSumit(int id) {
						Utils.actionCall(GoloApplication.context, numbers);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onClose() {

					}
				});
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置这个才能在fragment中使用对话框
		dialog.show();
		dialog.setTitle(R.string.emergency_grab_order_success);
		dialog.setCancelButton(R.string.maintenance_contact_delay);
		dialog.setSubmitButton(R.string.maintenance_contact_inmit, 1);
	}

	/**
	 * Acts only when the user is logged in and the app is in the foreground. If the main activity
	 * is not on top, every other activity is finished and main is relaunched with type 1 and
	 * CLEAR_TOP. If it is on top, event 148 is fired so it can switch screens itself.
	 */
	public void jumpToDrivingFragment(){
	    if(ApplicationConfig.isLoginApp){
			if(GoloActivityManager.create().isAppInForeground(ApplicationConfig.context)){
				//判断车圈在不在前台
				if(!GoloActivityManager.create().isTopActivity(ApplicationConfig.context.getApplicationContext(), ApplicationConfig.getMain_class_name())){
			        try {
						Class mainClass = Class.forName(ApplicationConfig.getMain_class_name());
						GoloActivityManager.create().finishOthersActivity(mainClass);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			        Intent intent_main = new Intent();
			        intent_main.putExtra("type", 1);
			        intent_main.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
			        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        ApplicationConfig.context.startActivity(intent_main);
				}else{ 
					//车圈在前台 直接调用fragment的跳转
					Singlton.getInstance(UnReadMsg.class).fireEvent(148);
				}
			}
	    }
	}
	
	/**
	 * Built on the constructing thread's Looper. pwd_error and conflict both run exit() and then
	 * open RushingToBoardActivity if the app is in front. start_noti flashes the light, plays a
	 * sound or posts a notification when WorkTask allows it, and always refreshes the unread count
	 * and the history listeners.
	 */
	private com.renvenix.golo3.tools.EventListener eventListener = 
		new com.renvenix.golo3.tools.EventListener(Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof XmppEvent) {
				GoloLog.v("MessageDeal", "MessageDeal555:"
										+ ((XmppEvent) event).getCode());
				switch (((XmppEvent) event).getCode()) {
				case pwd_error:
					LogUtilMsg.e("pwd_error","pwd_error");
					exit();
					if(Notifications.getInstance().isFrontStage()){
						Intent intent_pwd = new Intent(GoloApplication.context, RushingToBoardActivity.class);
						intent_pwd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GoloApplication.context.startActivity(intent_pwd);
					}
					break;
				case conflict:
					LogUtilMsg.e("conflict","conflict");
					try {
						exit();
						if(Notifications.getInstance().isFrontStage()){
						Intent intent = new Intent(GoloApplication.context, RushingToBoardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GoloApplication.context.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					break;

				case start_noti:
					// 闪灯
					Notifications.getInstance().showLight();
					ChatMessage message = ((XmppEvent) event).getMessage();
					WorkTask wt = new WorkTask();

					if (wt.getIsNoti()) {
						startNoti(message);
					}

						Singlton.getInstance(UnReadMsg.class).fireEvent(153);
						WorkTask.notifyMessageHistoryListener();

					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * 0 for an invitetrack dialog and 1 for a help dialog. The PlayMusic timer polls the server
	 * only when it is 1, and a cancel push closes the dialog only when it is 1.
	 */
	private int emergency_type = 0;
	public String emergency_id = "";
	
	/**
	 * Reacts to event codes from MessageEventCodeManager. Code 131074 triggers
	 * jumpToDrivingFragment, code 4 opens a red-package page, and code 151 handles emergency-help
	 * pushes.
	 */
	private PropertyListener updateListListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof MessageEventCodeManager) {
				
				switch (eventID) {
					case 131074:
						jumpToDrivingFragment();
						break;
					case 4:
						try {
							JSONObject reward = new JSONObject(String.valueOf(args));
							final String data_type = reward.getString("data_type");
							final String hongbao_id = reward.getString("hongbao_id");
							final String hongbao = reward.getString("hongbao");
							final String rank = reward.getString("rank");
							
							new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
								
								@Override
								public void searchActionSuccess(String url) {
									LogUtilMsg.e("searchActionSuccess", "searchActionSuccess");
									if (url != null) {
										String hongbao_text = null;
										// data_type chooses the reward text, formatted with the
										// current time and the rank; type 7 joins two strings
										// around the time instead of formatting. Any value not
										// listed leaves hongbao_text null.
										switch (Integer.parseInt(data_type)) {
											case 1:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_mileage), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
											case 2:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_duration), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
											case 3:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_average_speed), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
											case 4:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_hongbao), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
											case 6:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_activity), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
											case 7:
												hongbao_text = ApplicationConfig.context.getString(R.string.red_package_tips_top) +
																DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()) + 
																		ApplicationConfig.context.getString(R.string.red_reward_quality);
												break;
											case 11:
												hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_displacement), 
																			DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
												break;
										}
										Intent intent = new Intent();
										intent.setClassName(ApplicationConfig.context, ApplicationConfig.getRedPackageMain_class_name());
										try {
											// The title is URL-encoded as UTF-8 and appended to
											// the page url together with the amount.
											intent.putExtra("web_url", url + "&title=" + URLEncoder.encode(hongbao_text, "UTF-8") + "&amount=" + hongbao);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										intent.putExtra("amount", hongbao);
										intent.putExtra("text", hongbao_text);
										intent.putExtra("hongbao_id", hongbao_id);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ApplicationConfig.context.startActivity(intent);
									}
								}
								
								@Override
								public void searchActionFaile() {
									LogUtilMsg.e("searchActionFaile", "searchActionFaile");
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						break;
					// Only for a logged-in user and a help message. sub_type "0" is a new order:
					// it raises the unread count and either downloads the voice first or queues
					// the message at once. sub_type "2" shows the grab-success dialog when a
					// mobile number is present.
					case 151:
						if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
							ChatMessage msg = (ChatMessage) args[0];
							if (msg.getContentJsonObject().has("help")) {
								try {
									final JSONObject help = msg.getContentJsonObject().getJSONObject("help");
									if (help.getString("sub_type").equals("0")) {
										Singlton.getInstance(EmergencyLogic.class)
											.fireEvent(8, 
													new Object[] { "has_emy" });
								   		SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
								   		sp.setEmyUnReadMeg(sp.getEmyUnReadMessage()+1);
								   		if (help.getJSONObject("extends").has("voice")){
								   			mHandler.obtainMessage(DOWNLOAD_VOICE, msg).sendToTarget();
								   		} else {
											messageQueue.add(msg);
											if (lNotifyDialog == null && eNotifyDialog == null)
												showEmergencyNotifyDialog(msg);
								   		}
							       	} else if(help.getString("sub_type").equals("1")){
							       		Long time = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context).getLong(msg.getContentJsonObject().getJSONObject("help").getString("id"), 0);
							       		if((System.currentTimeMillis() - time) < 2*60*1000){
							       		}
							       	} else if(help.getString("sub_type").equals("2")){
							       		if (help.has("mobile") && !StringUtils.isEmpty(help.getString("mobile"))){
							       			grabOrderSuccess(help.getString("mobile"));
							       		}
							       	} else {
							       		// For any other sub_type, the push names an order by
							       		// emergency_id. If that order is showing, its dialog is
							       		// closed; otherwise the first queued help entry with the
							       		// same id is removed.
							       		if (eNotifyDialog != null && eNotifyDialog.isShowing()) {
							       			if (emergency_type == 1 && emergency_id.equals(help.getString("emergency_id"))) {
							       				eNotifyDialog.dismiss();
							       				mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							       			}
							       		} else {
							       			for (int i = 0; i < messageQueue.size(); i ++) {
							       				JSONObject queued = messageQueue.get(i).getContentJsonObject().optJSONObject("help");
							       				if (queued != null && queued.optString("id").equals(help.getString("emergency_id"))) {
							       					messageQueue.remove(i);
							       					break;
							       				}
							       			}
							       		}
							       	}
							       	} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						break;
				}
			}
		}
	};
	
	/**
	 * On success it opens the share-track screen for inviteMessage's room with sharestatus "1" as
	 * a single chat; on failure it shows a send-failed toast.
	 */
	private SendTask.Callback callback = new SendTask.Callback() {
		
		@Override
		public void sendSuccessfully() {
			Intent intent = new Intent(GoloApplication.context,
					ShareTrackActivity.class);
			intent.putExtra("roomId", inviteMessage.getRoomId());
			intent.putExtra("sharestatus", "1");
			intent.putExtra("chattype", 0);
			intent.putExtra("jumpType", "3");
			intent.putExtra("shareTrackTypeID", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GoloApplication.context.startActivity(intent);
		}

		@Override
		public void sendFailed() {
			Toast.makeText(GoloApplication.context, R.string.send_fail,
					Toast.LENGTH_SHORT).show();
		}
		
	};
}
