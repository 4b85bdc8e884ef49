/*
 * Posts status-bar notifications for incoming chat messages and for a conflict notice, then plays
 * a tone and vibrates according to stored user settings. A lazily created singleton reads the
 * audio, activity and notification services from ApplicationConfig.context once, in its
 * constructor. For a chat message, showNotify works out a display name, builds ticker text from
 * the message type, and attaches a tap intent that opens the configured main class with room
 * extras. It posts the result under NOTIFY_ID and then hands a chosen sound resource to GroupSound
 * or SoundAndVibrate. The fields noti_title and noti_icon are shared state: the show methods and
 * the setters overwrite them, and the new values persist into later calls, including showLight.
 */
package com.renvenix.golo3.business.im.message.event;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.business.MessageParameters;
import message.model.ChatMessage;

public class Notifications {

	/**
	 * 消息通知的ID
	 */
	public static final int NOTIFY_ID = 0;

	/**
	 * A separate ID keeps the LED notification from replacing the chat notification posted under
	 * NOTIFY_ID; cancelNoti removes both.
	 */
	public static final int ID_LED = 1;
	private static Notifications instance;
	private NotificationManager mNotificationManager;

	/**
	 * This is a default only: showNotify and showConflictNotify reassign it on every call for the
	 * seller app ID and for app ID "142", and setTitle replaces it.
	 */
	private String noti_title = "golo carcare";
	private int noti_icon = R.drawable.golo3_launcher;
	private AudioManager mAudioManager;
	// 判断当前最上层是不是这个应用方法
	private ActivityManager activityManager;

	public static final String open_mainactivity_action = "com.renvenix.open.mainactivity";
	public static final String open_mainactivity_action_vmt = "com.renvenix.open.mainactivity.vmt";

	/**
	 * ApplicationConfig.context must already be set before the first getInstance call, because all
	 * three services are fetched from it here and never refreshed.
	 */
	private Notifications() {

		mAudioManager = (AudioManager) ApplicationConfig.context
				.getSystemService(Context.AUDIO_SERVICE);
		activityManager = (ActivityManager) ApplicationConfig.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		mNotificationManager = (NotificationManager)ApplicationConfig.context.getSystemService(Context.NOTIFICATION_SERVICE); 
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static Notifications getInstance() {
		// The instance is created on first use and then reused, so the cached services and the
		// title and icon fields live for the whole process.
		if (instance == null) {
			instance = new Notifications();
		}
		return instance;
	}

	/**
	 * 取消通知栏通知、闪光灯
	 */
	public void cancelNoti() {

		if (mNotificationManager != null) {

			// cancelAll removes every notification this app has posted, including the LED one
			// under ID_LED, not only the chat notice.
			mNotificationManager.cancelAll();

		}
	}

	public NotificationManager getNotificationManager() {
		return mNotificationManager;
	}

	public void showSellerNotify(ChatMessage msg) {
		
		
	}
	/**
	 * 显示通知栏通知
	 * 
	 * @param msg
	 */
	public void showNotify(ChatMessage msg) {

		// The icon is captured before the seller branch can reassign noti_icon, and only the
		// pre-16 path uses this local. That path therefore shows whatever the field held when the
		// call began.
		int icon = noti_icon;
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			noti_icon=R.drawable.seller_golo_launch;
			noti_title=ApplicationConfig.context.getString(R.string.notice_golo_title);
		} else if(ApplicationConfig.APP_ID.equals("142")){
			noti_title="golo EasyDiag+";
		}

		try {

			Notification n;
			// The display name falls back in order. First comes the roster nickname, then fixed
			// strings for the helper, group and news room IDs, then the group new-member name for
			// the speaker, and last the raw room ID.
			String speakName = msg.getRoomId();
			RosterEntity user = DaoMaster.getInstance().getSession()
					.getRosterDao().queryRoster(msg.getRoomId(), RosterDao.Type.single);
			if (user != null) {
				if (user.getNick_name() != null) {
					speakName = user.getNick_name();
				}
			} else {
				if (MessageParameters.LITTLE_HELP_MSG.equals(msg.getRoomId())) {
					speakName = ApplicationConfig.context
							.getString(R.string.golo_helper);
				}else  if (MessageParameters.GOLO_GROUP.equals(msg.getRoomId())) {
					speakName = ApplicationConfig.context
							.getString(R.string.golo_group);
				}else if (MessageParameters.GOLO_NEWS.equals(msg.getRoomId())) {
					speakName = ApplicationConfig.context
							.getString(R.string.golo_news);
				} else {
					// If there is no stored member for this room and speaker pair, speakName stays
					// as the room ID.
					NewMemberEntity oldMember = DaoMaster
							.getInstance()
							.getSession()
							.getGroupDao()
							.queryNewMember(msg.getRoomId(), msg.getSpeakerId());
					if (oldMember != null) {
						speakName = oldMember.getName();
					}
				}
			}

			CharSequence tickerText = null;
			// Only the listed types set tickerText; any other type, such as 10, leaves it null for
			// the notification text.
			switch (msg.getType()) {
			case 1:
				// The pattern matches "[@" followed by exactly three digits and then "]". For
				// example, "hi [@012]" matches and yields "Alice[face]", with no colon, and the
				// message text is dropped.
				String regEx = "\\[@([0-9]{3})]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(msg.getText());
				if (m.find()) { // 如果是表情
					tickerText = speakName
							+ "["
							+ ApplicationConfig.context
									.getString(R.string.chat_select_grid_face)
							+ "]";
				} else {
					// A mention changes speakName itself. With nickname "Tom" and text "@Tom hi",
					// the name becomes "Alice" plus the someone_noti_me string, giving
					// "Alice…:@Tom hi". On the pre-16 path that changed name is also the
					// notification title.
					if (msg.getText().contains("@")
							&& msg.getText().contains(
									"@"
											+ Singlton.getInstance(
													UserInfoManager.class)
													.getNickname())) {
						speakName = speakName
								+ ApplicationConfig.context
										.getString(R.string.someone_noti_me);
					}
					tickerText = speakName + ":" + msg.getText();
				}
				break;
			case 2:
				tickerText = speakName
						+ ":"
						+ "["
						+ ApplicationConfig.context
								.getString(R.string.share_void_read) + "]";
				break;
			case 3:
				tickerText = speakName
						+ ":"
						+ "["
						+ ApplicationConfig.context
								.getString(R.string.favor_picture) + "]";
				break;
			case 7:
				tickerText = speakName
						+ ":"
						+ "["
						+ ApplicationConfig.context
								.getString(R.string.chat_select_vedio) + "]";
				break;
			case 6:
				tickerText = speakName + ":" + "["
						+ ApplicationConfig.context.getString(R.string.file)
						+ "]";
				break;

			case 4:
				tickerText = speakName
						+ ":"
						+ "["
						+ ApplicationConfig.context
								.getString(R.string.position) + "]";
				break;
			case 8:

				// Type 8 shows its own text without the speaker prefix. Only an empty text falls
				// back to "name:" plus the notification string.
				if (!StringUtils.isEmpty(msg.getText())) {

					tickerText = msg.getText();
				} else {
					tickerText = speakName
							+ ":"
							+ ApplicationConfig.context
									.getString(R.string.notification);
				}

				break;
			
			case 12:
				tickerText = speakName
						+ ":"
						+ "["
						+ ApplicationConfig.context
						.getString(R.string.news) + "]";
				break;
			// These two types use a fixed string and omit the speaker name entirely.
			case 65542:
				tickerText = ApplicationConfig.context
				.getString(R.string.notice_order);
				break;
			case 65543:
				tickerText = ApplicationConfig.context
				.getString(R.string.notice_client_order);
				break;
			}

			// 点击通知打开MainActivity
			Intent intent_main = new Intent();
			intent_main.setClassName(ApplicationConfig.packageName,
					ApplicationConfig.getMain_class_name());
			Bundle bundle = new Bundle();
			// The opened activity receives the tab index from getMessage_index together with this
			// room's ID and type, so a tap lands on the sender's conversation.
			bundle.putInt("type", ApplicationConfig.getMessage_index());
			bundle.putString("room_id", msg.getRoomId());
			bundle.putString("room_type", msg.getRoomType());
			intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int order = msg.getType();
			//标识提醒通知
			if (order == 65543 || order == 65542){
				if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){

					bundle.putInt("order", order);
					int resid = R.raw.notificationsound;
					SoundAndVibrate(resid);
				}
			}
			intent_main.putExtras(bundle);

			int sdk_version = Build.VERSION.SDK_INT;
			if (sdk_version >= 16) {
				// Request code 1001 and an intent that differs only in extras resolve to the same
				// PendingIntent. FLAG_UPDATE_CURRENT therefore replaces its extras with this
				// message's room data.
				PendingIntent contentIntent = PendingIntent.getActivity(ApplicationConfig.context, 1001,
				intent_main, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder=new NotificationCompat.Builder(ApplicationConfig.context);
				builder .setContentIntent(contentIntent);
				Bitmap bitmapAPP = BitmapFactory.decodeResource(ApplicationConfig.context.getResources(), R.drawable.golo3_launcher);
				if (bitmapAPP != null) {
					builder .setLargeIcon(bitmapAPP);
				}
				// From API 21 the small icon is switched to a white variant. Because the field is
				// overwritten, later calls and showLight keep this icon too.
				if (sdk_version >= 21) {
					noti_icon = R.drawable.little_help_noti_white;
				}
				builder .setSmallIcon(noti_icon);
				builder.setTicker(tickerText)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(noti_title)
                        .setContentText(tickerText);
				n = builder.build();
				n.icon = noti_icon;
				// Every chat notice reuses NOTIFY_ID, so a new message replaces the previous one
				// instead of stacking.
				mNotificationManager.notify(NOTIFY_ID, n);
			} else {

				long when = System.currentTimeMillis();

				// Below API 16 the legacy fields and setLatestEventInfo are used, with speakName
				// as the title instead of noti_title.
				Notification notification = new Notification();
				notification.icon = icon;
				notification.when = when;
				notification.tickerText = tickerText;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView = null;


				PendingIntent contentIntent = PendingIntent.getActivity(
						ApplicationConfig.context, 1001, intent_main,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(ApplicationConfig.context,
						speakName, tickerText, contentIntent);
				mNotificationManager.notify(NOTIFY_ID, notification);
			}
			// The sound defaults to notificationsound. tracknoti is chosen when the JSON has a
			// "lanetrack" key, or for type 10 content containing "askfor" or equal to "invite".
			// newmail is used only for the helper room on the non-group path.
			int   resid = R.raw.notificationsound;
			if(msg.getContentJsonObject()!=null){
				if(msg.getContentJsonObject().has("lanetrack")|| (msg.getType()==10 && msg.getContent().contains("askfor"))||(msg.getType()==10  && msg.getContent().equals("invite"))){
					resid = R.raw.tracknoti;
				}
			}
			// In group rooms the gsound setting controls only the tone: "1" enables it, any other
			// value disables it, and an unset value counts as enabled. Vibration still follows the
			// separate shake setting.
			if (msg.getRoomType().equals(MessageParameters.Type.group)) {
				CommonInfoManager shock_sound = new CommonInfoManager();
				if (shock_sound.getGsound() != null) {

					GroupSound(shock_sound.getGsound().equals("1"),resid);

				} else {
					GroupSound(true,resid);
				}

			} else {
				if (MessageParameters.LITTLE_HELP_MSG.equals(msg.getRoomId())) {
					resid = R.raw.newmail;
				}
				SoundAndVibrate(resid);
			}
			

		} catch (Exception e) {
			// Any exception, such as a failing lookup, ends the whole method. If it is thrown
			// after notify, the notification stays posted but no sound plays.
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same branding and build steps as showNotify, but with the fixed conflict_tips
	 * text and noti_title as the title on both paths. It always ends with notificationsound
	 * through SoundAndVibrate.
	 */
	public void showConflictNotify() {

		int icon = noti_icon;
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			noti_icon=R.drawable.seller_golo_launch;
			noti_title=ApplicationConfig.context.getString(R.string.notice_golo_title);
		} else if(ApplicationConfig.APP_ID.equals("142")){
			noti_title="golo EasyDiag+";
		}

		try {

			// 点击通知打开MainActivity
			Intent intent_main = new Intent();
			intent_main.setClassName(ApplicationConfig.packageName,
					ApplicationConfig.getMain_class_name());
			// No extras are attached here, yet the shared request code 1001 plus
			// FLAG_UPDATE_CURRENT clear the room extras previously set by showNotify.
			intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			int sdk_version = Build.VERSION.SDK_INT;
			if (sdk_version >= 16) {
				PendingIntent contentIntent = PendingIntent.getActivity(ApplicationConfig.context, 1001,
						intent_main, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder=new NotificationCompat.Builder(ApplicationConfig.context);
				builder .setContentIntent(contentIntent);
				Bitmap bitmapAPP =  BitmapFactory.decodeResource(ApplicationConfig.context.getResources(),R.drawable.golo3_launcher);
				if (bitmapAPP != null) {
					builder .setLargeIcon(bitmapAPP);
				}
				if (sdk_version >= 21) {
					noti_icon = R.drawable.little_help_noti_white;
				}
				builder .setSmallIcon(noti_icon);
				builder.setTicker(ApplicationConfig.context.getString(R.string.conflict_tips))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setContentTitle(noti_title)
						.setContentText(ApplicationConfig.context.getString(R.string.conflict_tips));
                Notification n = builder.build();
				n.icon = noti_icon;
				mNotificationManager.notify(NOTIFY_ID, n);
			} else {

				long when = System.currentTimeMillis();

				Notification notification = new Notification();
				notification.icon = icon;
				notification.when = when;
				notification.tickerText = ApplicationConfig.context.getString(R.string.conflict_tips);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView = null;



				PendingIntent contentIntent = PendingIntent.getActivity(
						ApplicationConfig.context, 1001, intent_main,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(ApplicationConfig.context,
						noti_title, ApplicationConfig.context.getString(R.string.conflict_tips), contentIntent);
				mNotificationManager.notify(NOTIFY_ID, notification);
			}
			SoundAndVibrate(R.raw.notificationsound);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否在前台
	 */
	public boolean isFrontStage() {
		// From API 21 the app's own process importance is checked; before that, the top task's
		// package is compared with this app's package.
		if (Build.VERSION.SDK_INT >= 21) {
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					// The process name must equal the package name, so only the main process is
					// checked; if there is no match, the method returns false.
					if (ApplicationConfig.context.getPackageName().equals(process.processName)) {
						return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					}
				}
			}
			return false;
		}
		// Only the single top task is fetched, so the app counts as in front only when its
		// activity is on top.
		List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
		if (task != null && task.size() > 0) {
			return ApplicationConfig.context.getPackageName().equals(
					task.get(0).topActivity.getPackageName());
		}
		return false;
	}

	/**
	 * 播放提示音和震动
	 */
	public void SoundAndVibrate(int resid) {

		// Both flags start true, so missing settings mean sound and vibration. A stored value
		// enables only when it is exactly "1".
		boolean flag_shock = true;// 是否震动
		boolean flag_sound = true;// 是否需要提示音

		CommonInfoManager shock_sound = new CommonInfoManager();
		if (shock_sound.getIsShock() != null) {

			flag_shock = shock_sound.getIsShock().equals("1");
		}
		if (shock_sound.getSound() != null) {

			flag_sound = shock_sound.getSound().equals("1");
		}
		MediaPlayer mMediaPlayer;
		if (flag_sound) {
			// The tone plays only when the ring stream volume is above zero. At zero volume the
			// tone is skipped, but vibration still follows its own flag.
			int current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
			if (current > 0) {
				// 调用 预置好 的 音频文件
				mMediaPlayer =MediaPlayer.create(ApplicationConfig.context, resid);
				if (mMediaPlayer != null) {
					// A new player is created on each call and releases itself when playback
					// finishes, so overlapping calls each play their own copy.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mMediaPlayer.start();
				}
			}
		}
		//毫秒
		if (flag_shock) {
			Vibrator vib = (Vibrator) ApplicationConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 1000 milliseconds, once.
			vib.vibrate(1000);
		}
	}

	/**
	 * Unlike SoundAndVibrate, the caller decides whether the tone plays, and the stored sound
	 * setting is not read. Only the shake setting and the ring volume apply here.
	 */
	public void GroupSound(boolean flag_sound,int resid) {

		boolean flag_shock = true;// 是否震动

		CommonInfoManager shock_sound = new CommonInfoManager();
		if (shock_sound.getIsShock() != null) {

			flag_shock = shock_sound.getIsShock().equals("1");
		}
		// 播放提示音
		MediaPlayer mMediaPlayer;
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		if (flag_sound && current > 0) {
			
			mMediaPlayer = MediaPlayer.create(ApplicationConfig.context,
					resid);
			if (mMediaPlayer != null) {
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mMediaPlayer.start();
			}
		}
		if (flag_shock) {
			Vibrator vib = (Vibrator) ApplicationConfig.context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(1000);
		}
	}

	/**
	 * 通知闪光
	 */
	@SuppressWarnings("deprecation")
	public void showLight() {

		try {
			Notification notification = new Notification();
			notification.icon = noti_icon;
			notification.ledARGB = 0x00FF00; // 控制 LED灯颜色
			notification.ledOnMS = 1000; // 指定 LED灯亮起的时长
			notification.ledOffMS = 2000; // 指定 LED暗去的时长

			// Only FLAG_SHOW_LIGHTS is set, with no content or intent. The LED cycle is 1 second
			// on and 2 seconds off, and the light stays until cancelNoti removes every
			// notification.
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
			mNotificationManager.notify(ID_LED, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Notification提示信息
	 * 
	 * @param tilte
	 */
	public void setTitle(String tilte) {

		// The new title lasts only until a show method runs for the seller app or app ID "142",
		// since those reassign it on each call.
		this.noti_title = tilte;
	}

	/**
	 * 设置Notification icon
	 * 
	 * @param icon
	 */
	public void setIcon(int icon) {

		// On API 21 and above, and for the seller app, the show methods overwrite this value on
		// their next call.
		this.noti_icon = icon;
	}

}
