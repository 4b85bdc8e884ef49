/*
 * Logs the client out on any broadcast it receives, ignoring the intent's action and extras. It
 * stops speech playback and cancels notification 0. It drops the XMPP connection and its alarms,
 * then resets static login and message flags. It stops GoloMessageService, empties the cached
 * roster, group and message lists, and releases the manager singletons. Finally it clears the
 * image memory cache and the user token.
 */
package com.renvenix.technician.golo3.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;

import message.business.MessageParameters;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.xmpp.XConnection;

public class GoloDiagTokenReceiver extends BroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {
		exit(context);
	}

	/**
	 * 注销客户端
	 */
	private void exit(Context context) {
		// 关闭播放声音
		MessageDeal.getInstance().destroySpeech();
		// Uses the application context rather than the receiver's context to reach the
		// notification service.
		NotificationManager notificationManager = (NotificationManager) GoloApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		GoloCacheManager.getEventListeners().clear();
		XConnection.getInstance().disConnect();
		XConnection.getInstance().UnregisterReceiver();
		// Skipped when no alarm manager is set; otherwise both the periodic and the timeout
		// pending intents are cancelled before the connection is released.
		if (XConnection.alarmManager != null) {
			XConnection.alarmManager.cancel(XConnection.pIntent);
			XConnection.alarmManager.cancel(XConnection.pIntTimeout);
		}
		XConnection.release();
		ReceiveTask.isShowUnReadMsg = false;
		MessageParameters.isLogin = false;
		GoloService.isDEALINGMSG = false;
		TimerZoneReceiver.unRegister();
		GoloService.createCount = 0;
		Intent intent = new Intent(context, GoloMessageService.class);
		context.stopService(intent);
		MessageContent.rosterList.clear();
		MessageContent.groupList.clear();
		MessageContent.msg_data.clear();
		HttpMsgCenter.release();
		ThreadPoolManager.release();
		MessageDeal.release();
		ChatManager.release();
		HistoryManager.release();
		LittleHelpManager.release();
		GoloApplication.getFinalBitmap().clearMemoryCache();
		MessageMainFragment.isCreate = false;
		// The database is released only when a user id is on record.
		if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
			DaoMaster.release();
		}
		// The token is cleared on the registered UserInfoManager before Singlton.removeAll empties
		// the registry this call reads from.
		Singlton.getInstance(UserInfoManager.class).cleanToken();
		Singlton.removeAll();
		SharePreferenceMsgUtils.release();
	}
}
