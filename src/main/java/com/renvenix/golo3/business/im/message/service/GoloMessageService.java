/*
 * Turns incoming chat messages and activity packets into notifications, unread counters, spoken
 * alerts and full-screen dialogs, running as a started and bound service on top of GoloService.
 * Packets arrive through PacketReceive. It either updates push-count singletons directly or fires
 * codes on MessageEventCodeManager, which come back into updateListListener for network refreshes
 * and cache updates. Text to be spoken goes through one static queue, little_help_voice_list. The
 * speech synthesizer drains it for zh, zh_tw and en, Speaker drains it for other languages, and it
 * is held while a phone call is active. Crash and reservation pushes go through mHandler, a
 * reverse geocode and a one-shot location fix before their dialog opens with a looping sound and a
 * 59-second timeout. Chat history backup and restore share the handler field and the static
 * transmission_type, and exit tears down the connection, caches and pools.
 */
package com.renvenix.golo3.business.im.message.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.model.Speaker;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.ReceiveMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.AccidentCrashNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.CasePushMsg;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.business.push.ForumPushMsg;
import com.renvenix.golo3.business.push.GoloMallEventPushMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.business.push.MaintenanceEventPushMsg;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.SocketUDP;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterface;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.XmppEvent;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.tools.MsgUtils;
import message.xmpp.XConnection;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SynthesizerListener itself so synthetizeInSilence can pass this as the callback. That
 * makes onCompleted the point where the next queued text is taken from little_help_voice_list and
 * spoken.
 */
public class GoloMessageService extends message.service.GoloService implements SynthesizerListener {
    public static final int ALARM_START = 16;
    /**
     * The same binder object is returned to every client. Clients cast it to DownLoadServiceBinder
     * to reach this service and call the backup, restore and transfer-state methods directly.
     */
    private Binder serviceBinder = new DownLoadServiceBinder();
    // 用户离线消息传输类型,默认0(无),1(下载中),2(备份中),3(恢复中)
    public static int transmission_type;
    /**
     * Assigned in onCreate from the VehicleLogic singleton. vehicleLogicListener fetches it again
     * if it is null, and getCarStatusData does nothing while it is null.
     */
    private VehicleLogic vehicleLogic;
    /**
     * Static FIFO of texts waiting to be spoken. Producers append at the end, and every speaking
     * site takes index 0 and then removes it, so the head is the next text. Because it is static,
     * pending texts are shared by all instances and outlive a destroyed service.
     */
    public static ArrayList<String> little_help_voice_list = new ArrayList<String>();

    /**
     * Every bind returns the same DownLoadServiceBinder stored in serviceBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Wires the service up in this order: the event listener, the phone and engine receivers, the
     * speaking engine for the current language, the synthesizer and its login, the dialog
     * animation, the UDP thread, and the vehicle listener. It ends with a speech settings request
     * for the user's cars.
     */
    @Override
    public void onCreate() {
        // The listener is added before super.onCreate. The code array matches, code for code, the
        // cases in the MessageEventCodeManager branch of updateListListener, so a new case there
        // belongs in this list too.
        Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener,
                new int[]{2451, 2452, 152, 146, 145, 144, 2456, 131073});
        super.onCreate();
        // 注册电话状态监听
        IntentFilter intentFilter_phone = new IntentFilter();
        // PHONE_STATE and NEW_OUTGOING_CALL both go to PhoneReceiver, which maintains isCalling so
        // that queued speech waits until a call is over.
        intentFilter_phone.addAction("android.intent.action.PHONE_STATE");
        intentFilter_phone.addAction("android.intent.action.NEW_OUTGOING_CALL");
        ApplicationConfig.context.registerReceiver(PhoneReceiver, intentFilter_phone);
        // 注册引擎语音库广播
        IntentFilter intentFileter_engine = new IntentFilter();
        // Custom action whose integer result extra EngineReceiver copies into the static isEngine.
        intentFileter_engine.addAction("engine.voice.library");
        ApplicationConfig.context.registerReceiver(EngineReceiver, intentFileter_engine);
        lan = LanguageUtils.getLanguage();
        // For zh, zh_tw and en the speech synthesizer does the speaking, so the static Speaker
        // built at class load is dropped; any other language gets a new Speaker. Every speaking
        // site repeats this three-language test, and the tests have to stay in step with this one.
        if ("zh".equals(lan) || "zh_tw".equals(lan) || "en".equals(lan)) {
            speaker = null;
        } else {
            getSpeaker();
        }
        // Created eagerly here. synthetizeInSilence creates it again whenever exit has destroyed
        // it and set it to null.
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(ApplicationConfig.context);
        // Logs in the speech user with the listener field as callback. That callback's onCompleted
        // takes one text off the queue once login finishes.
        SpeechUser.getUser().login(ApplicationConfig.context, null, null, "appid=YOUR_IFLYTEK_APP_ID",
                listener);
        Setting.showLogcat(false);
        // Loaded once and shared by both notify dialogs, which start it on their main button when
        // shown. The linear interpolator keeps the rotation at a constant speed instead of easing
        // in and out.
        rotateAnimation = AnimationUtils.loadAnimation(ApplicationConfig.context,
                R.anim.rotate_pic);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // SocketUDP is a singleton Runnable. It is given the Wi-Fi manager and then started on a
        // thread of its own; no code in this class stops that thread.
        socketUDP = Singlton.getInstance(SocketUDP.class);
        socketUDP.setSocketUDP((WifiManager) getSystemService(WIFI_SERVICE));
        new Thread(socketUDP).start();
        // Subscribes to VehicleLogic command 4, the car list result that vehicleLogicListener
        // reacts to. updateSpeechList then asks for per-car speech settings using the cars known
        // at this point.
        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        vehicleLogic.addEventListener(vehicleLogicListener, new int[]{4});
        updateSpeechList(vehicleLogic);
    }

    /**
     * Replaces the static speaker with a new Speaker. onCreate calls it for languages other than
     * zh, zh_tw and en.
     */
    public void getSpeaker() {
        speaker = new Speaker(ApplicationConfig.context);
    }

    /**
     * Static value set by EngineReceiver from the broadcast's result extra; it stays 0 when the
     * extra is absent.
     */
    public static int isEngine = 0;// 引擎语音广播返回的状态
    public static String engineName = null;// 引擎语音名称
    /**
     * This static initializer runs when the class is loaded and reads ApplicationConfig.context,
     * so that context must be set before the class is first used. onCreate then either sets it to
     * null or replaces it, depending on the language.
     */
    public static Speaker speaker = new Speaker(ApplicationConfig.context);
    private String lan;

    /**
     * Queues s, then speaks the queue head at once if nothing is playing and no call is active;
     * otherwise the text waits for onCompleted or the call-idle branch of PhoneReceiver. The head
     * may be an older text: with "a" left from a call, startSpeak("b") makes the queue a, b,
     * speaks "a" and leaves b. A null or empty s adds nothing.
     */
    public void startSpeak(String s) {

        if (s != null && !"".equals(s)) {
            little_help_voice_list.add(s);
            // The language is read again on every call, so a language change after onCreate
            // switches engines. In the Speaker branch nothing is spoken while speaker is null, and
            // the text stays queued.
            lan = LanguageUtils.getLanguage();
            if ("zh".equals(lan) || "zh_tw".equals(lan) || "en".equals(lan)) {
                // A null synthesizer counts as idle, because synthetizeInSilence creates one
                // before speaking.
                if ((mSpeechSynthesizer == null || !mSpeechSynthesizer.isSpeaking()) && !isCalling) {
                    synthetizeInSilence(little_help_voice_list.get(0));
                    little_help_voice_list.remove(0);
                }
            } else {
                if (speaker != null) {
                    if (!speaker.isSpeaking() && !isCalling) {
                        speaker.allow(true);
                        speaker.speak(little_help_voice_list.get(0));
                        little_help_voice_list.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Undoes what onCreate registered: the event listener, the vehicle listener and both
     * receivers. It then shuts the static Speaker down. The synthesizer is not destroyed here;
     * exit does that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
        if (vehicleLogic != null) {
            vehicleLogic.deleteEventListener(vehicleLogicListener);
        }
        // Both receivers were registered on ApplicationConfig.context, so they are unregistered on
        // that same context rather than on the service itself.
        ApplicationConfig.context.unregisterReceiver(PhoneReceiver);
        ApplicationConfig.context.unregisterReceiver(EngineReceiver);
        if (speaker != null) {
            speaker.shutdown();
        }
    }

    /**
     * Static and shared between instances. It is null after exit until synthetizeInSilence or the
     * next onCreate creates a new one.
     */
    public static SpeechSynthesizer mSpeechSynthesizer;

    // 非弹框
    private void synthetizeInSilence(String txt) {
        // Speaks without a dialog. Every parameter is set again before each utterance, so the
        // voice follows the language current at that moment. This service is passed as the
        // listener so that onCompleted continues the queue.
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(ApplicationConfig.context);
        }
        mSpeechSynthesizer.setParameter("params", "rdn=3");
        lan = LanguageUtils.getLanguage();
        // zh and zh_tw use the xiaoyan voice. Every other language that reaches this method, which
        // by the callers' tests means en, uses Mary.
        if ("zh".equals(lan) || "zh_tw".equals(lan)) {
            mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
        } else {
            mSpeechSynthesizer.setParameter("voice_name", "Mary");
        }
        mSpeechSynthesizer.setParameter("speed", "70");
        mSpeechSynthesizer.setParameter("volume", "50");
        // The output path is the external storage root plus the current user id, so each user's
        // audio file sits in a separate folder.
        mSpeechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/renvenix/" + ApplicationConfig.getUserId() + "/iflytek.pcm");
        mSpeechSynthesizer.setParameter("pitch", "50");
        mSpeechSynthesizer.setParameter("stream_type", "2");// 音频流的类型
        mSpeechSynthesizer.startSpeaking(txt, this); // 启动合成
    }

    /**
     * This callback and the speak begin, pause, progress and resume callbacks below are required
     * by SynthesizerListener and do nothing.
     */
    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    /**
     * Called when an utterance ends, with or without an error. It speaks the next queued text and
     * removes it, so each completion moves the queue on by one. With b and c queued, one
     * completion speaks "b" and leaves c; the next speaks "c" and leaves the queue empty.
     */
    @Override
    public void onCompleted(SpeechError error) {
        if (little_help_voice_list.size() != 0) {
            lan = LanguageUtils.getLanguage();
            // The language is checked again so the engine matches the current setting. In the
            // Speaker branch a null speaker means the head is removed without being spoken.
            if ("zh".equals(lan) || "zh_tw".equals(lan) || "en".equals(lan)) {
                synthetizeInSilence(little_help_voice_list.get(0));
            } else {
                if (speaker != null) {
                    speaker.allow(true);
                    speaker.speak(little_help_voice_list.get(0));
                }
            }
            little_help_voice_list.remove(0);
        }
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onSpeakResumed() {
    }

    /**
     * Login callback for SpeechUser. When the queue is not empty, its onCompleted removes the head
     * in every case, but synthesizes that head only for zh, zh_tw and en.
     */
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onEvent(int arg0, Bundle arg1) {
        }

        @Override
        public void onData(byte[] arg0) {
        }

        @Override
        public void onCompleted(SpeechError arg0) {
            if (little_help_voice_list.size() != 0) {
                lan = LanguageUtils.getLanguage();
                if ("zh".equals(lan) || "zh_tw".equals(lan) || "en".equals(lan)) {
                    synthetizeInSilence(little_help_voice_list.get(0));
                }
                little_help_voice_list.remove(0);
            }
        }
    };

    /**
     * Set to true by an outgoing call or by ringing, and set back to false when the phone goes
     * idle. startSpeak and the idle branch check it before speaking; the two completion callbacks
     * do not.
     */
    private boolean isCalling = false;
    /**
     * NEW_OUTGOING_CALL sets isCalling directly. Any other action, in practice PHONE_STATE,
     * registers the inner PhoneStateListener with TelephonyManager, whose callbacks then follow
     * ringing and idle.
     */
    private BroadcastReceiver PhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                isCalling = true;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // IDLE clears isCalling and restarts the queue if it has texts, using the same
                // engine choice as startSpeak. RINGING sets isCalling. OFFHOOK leaves the flag as
                // it was, so an answered incoming call stays muted from RINGING and an outgoing
                // call from NEW_OUTGOING_CALL.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        isCalling = false;
                        // Exceptions from either speaking engine are caught here, so they do not
                        // leave the telephony callback.
                        try {
                            lan = LanguageUtils.getLanguage();
                            if ("zh".equals(lan) || "zh_tw".equals(lan) || "en".equals(lan)) {
                                if ((mSpeechSynthesizer == null || !mSpeechSynthesizer.isSpeaking()) && !isCalling && little_help_voice_list.size() > 0) {
                                    synthetizeInSilence(little_help_voice_list.get(0));
                                    little_help_voice_list.remove(0);
                                }
                            } else {
                                if (speaker != null) {
                                    if (!speaker.isSpeaking() && !isCalling && little_help_voice_list.size() > 0) {
                                        speaker.allow(true);
                                        speaker.speak(little_help_voice_list.get(0));
                                        little_help_voice_list.remove(0);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 等待接电话
                        isCalling = true;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;

                }
            }
        };
    };

    // 引擎语音广播接收
    private BroadcastReceiver EngineReceiver = new BroadcastReceiver() {
        // Copies the result extra into the static isEngine, using 0 when the extra is missing.
        // engineName is not touched here.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("engine.voice.library")) {// 语音引擎状态
                isEngine = intent.getIntExtra("result", 0);
            }
        }
    };

    /**
     * Single listener for two sources. One is the MessageEventCodeManager codes registered in
     * onCreate. The other is MapManager reverse-geocode results, registered each time
     * SHOW_RESERVATION_DIALOG runs. The sender's type picks the branch.
     */
    private PropertyListener updateListListener = new PropertyListener() {

        @Override
        public void onMessageReceive(final Object sender, int eventID, final Object... args) {
            if (sender instanceof MessageEventCodeManager) {

                switch (eventID) {
                    case 144:
                        // Sound and vibration are throttled to one every 2000 ms, and the
                        // timestamps are shared with cases 145 and 146. With events at 0, 1500 and
                        // 2100 ms the sound plays at 0 and 2100, because the last time moves
                        // forward only when the sound plays.
                        MessageParameters.rec_msg_current_time = System.currentTimeMillis();
                        if ((MessageParameters.rec_msg_current_time - MessageParameters.rec_msg_last_time) >= 2000) {
                            Notifications.getInstance().SoundAndVibrate(R.raw.notificationsound);
                            MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time;
                        }
                        GroupInterface groupInterface_add = new GroupInterface(
                                ApplicationConfig.context);
                        // Asks only for notices newer than the newest one already stored, so
                        // repeated 144 events fetch only what is new. The second argument is
                        // passed as 0.
                        long max_createTime = DaoMaster.getInstance().getSession().getGroupAddNoticeDao()
                                .getMaxCreateTime();
                        groupInterface_add.getGroupNotices(max_createTime , 0L,
                                new HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>>() {

                                    @Override
                                    public void onResponse(int statusCode, int cmdCode,
                                                           int errorCode, String msg,
                                                           final List<CarGroupAddNoticeEntity> groupNotices) {
                                        // Status 4 with error 0 is treated as success. A null or
                                        // empty list is not saved, and any other result is ignored
                                        // silently.
                                        if (4 == statusCode && errorCode == 0) {
                                            if (null != groupNotices && groupNotices.size() > 0) {
                                                GoloLog.i("ynb", "请求加群通知数量：" + groupNotices.size());
                                                DaoMaster.getInstance().getSession().getGroupAddNoticeDao().saveGroupAddNotices(groupNotices);
                                            }
                                        }
                                    }
                                });
                        break;
                    case 145:
                    case 146:
                        MessageParameters.rec_msg_current_time = System.currentTimeMillis();
                        if ((MessageParameters.rec_msg_current_time - MessageParameters.rec_msg_last_time) >= 2000) {
                            Notifications.getInstance().SoundAndVibrate(R.raw.notificationsound);
                            MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time;
                        }
                        // The stored friend row with the largest stamp supplies the since value.
                        // An empty table sends "0", which asks the server for everything.
                        GroupFriendsEntity entity = DaoMaster.getInstance().getSession().getGroupFriendsDao()
                                .getMaxStampData();
                        GroupInterface groupInterface_friends = new GroupInterface(
                                ApplicationConfig.context);
                        groupInterface_friends.getGroupFriends(null, null, null,
                                entity == null ? "0" : String.valueOf(entity.getCreate_time()),
                                new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {

                                    @Override
                                    public void onResponse(int statusCode, int cmdCode,
                                                           int errorCode, String msg,
                                                           final List<GroupFriendsEntity> groupFriends) {
                                        // Same success rule as the group notice request: status 4,
                                        // error 0 and a non-empty list before anything is saved.
                                        if (4 == statusCode && errorCode == 0) {
                                            if (null != groupFriends && groupFriends.size() > 0) {
                                                GoloLog.i("ynb", "请求新群友数量：" + groupFriends.size());
                                                DaoMaster.getInstance().getSession().getGroupFriendsDao().saveGroupFriendsList(groupFriends);
                                            }
                                        }
                                    }
                                });
                        break;
                    case 152:
                        // args[0] is the ActivityIQ that PacketReceive case 21 passes. Its gid is
                        // marked in GroupNewDataLogic with the current time.
                        ActivityIQ iq = (ActivityIQ) args[0];
                        LogUtilMsg.e("CAR_GROUP_NOTI", iq.getGid() + "-" + iq.getText() + "-" + System.currentTimeMillis());
                        Singlton.getInstance(GroupNewDataLogic.class).putNewDataState4Alert(iq.getGid(), System.currentTimeMillis());
                        break;
                    case 2456:
                        // Text fired by other code is spoken through the same queue and the same
                        // call and engine checks as little-help messages.
                        String content = (String) args[0];
                        startSpeak(content);
                        break;
                    case 131073:
                        // Checks the car status at once, and also arms vehicleLogicListener so the
                        // check runs once more when the next car list arrives.
                        isJumpDrivingFragment = true;
                        getCarStatusData();
                        break;
                    case 2452:
                        // Only args[0], the gid, is used, although PacketReceive case 13 also
                        // sends the uid and nickname. With state code 4 and a non-null group, the
                        // group is put into MessageContent.groupList under that gid.
                        String gid = (String) args[0];
                        GroupInterface friendsInterface = new GroupInterface(
                                ApplicationConfig.context);
                        friendsInterface.getGroupDetail(gid,
                                new HttpResponseEntityCallBack<GroupEntity>() {

                                    @Override
                                    public void onResponse(int stateCode, int cmdCode,
                                            int errorCode, String msg,
                                            GroupEntity c_group) {
                                        if (stateCode == 4) {
                                            if (c_group != null) {
                                                MessageContent.groupList.put(gid, c_group);
                                            }
                                        }
                                    }
                                });
                        break;
                    case 2451:
                        // Clears notifications. When the app is not marked as logged in, it opens
                        // the conflict activity from the service context, which needs
                        // FLAG_ACTIVITY_NEW_TASK because there is no activity to start from.
                        Notifications.getInstance().cancelNoti();

                        if (!ApplicationConfig.isLoginApp) {
                            Intent intent_main = new Intent();
                            intent_main.setClassName(ApplicationConfig.packageName,
                                    ApplicationConfig.getConflict_class_name());
                            intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationConfig.context.startActivity(intent_main);
                        }

                        break;
                    default:
                        break;
                }
            }else if(sender instanceof MapManager) {
                // Event 21 carries the LocationResult of geocoding otherLclatlng. A dialog that is
                // showing gets the address at once; otherwise the address is kept in addr for the
                // dialog builders to read. With only one dialog showing, the other branch still
                // sets addr.
                switch (eventID) {
                    case 21:
                        if (args != null && args.length > 0) {
                            LocationResult locationResult = (LocationResult) args[0];
                            if (aNotifyDialog != null && aNotifyDialog.isShowing()) {
                                LogUtilMsg.e("REVERSE_GEOCODE_RESULT", locationResult.getAddress() + "-");
                                aNotifyDialog.getRush_address().setText(locationResult.getAddress());
                            }else{
                                addr = locationResult.getAddress();
                            }
                            if (eNotifyDialog != null && eNotifyDialog.isShowing()) {
                                LogUtilMsg.e("REVERSE_GEOCODE_RESULT", locationResult.getAddress() + "-");
                                eNotifyDialog.getRush_address().setText(locationResult.getAddress());
                            }else{
                                addr = locationResult.getAddress();
                            }
                        }
                        break;
                }
            }
        }
    };


    /**
     * After the base class runs, each registered MessageDealHandlerCustom is told that messages
     * were added, with null and 2 as arguments.
     */
    @Override
    public void notifyMessageListener() {
        super.notifyMessageListener();
        ArrayList<MessageDealHandlerCustom> handlers = MessageListenerProvider.getMessageHandlers();
        for (MessageDealHandlerCustom mh : handlers) {
            mh.notifyMessageAdd(null, 2);
        }
    }

    /**
     * Offline messages are stored on the calling thread through receiveNoThread. Live ones go
     * through receive and may then be spoken. Only messages in the little-help room whose JSON
     * content has item_id and has no sharetrack are considered. isSpeech starts true, and the
     * app-specific rules below can turn it off.
     */
    @Override
    public void startReceiveMessage(ChatMessage chatMessage, boolean isOffline) {
        super.startReceiveMessage(chatMessage, isOffline);
        LogUtilMsg.e("startReceiveMessage","startReceiveMessage");
        ReceiveMessageTask receiveMsgTask = new ReceiveMessageTask(chatMessage);
        if (isOffline) {
            receiveMsgTask.receiveNoThread();
        } else {
            receiveMsgTask.receive();

            if (MessageParameters.LITTLE_HELP_MSG.equals(chatMessage.getRoomId()) && chatMessage.getContentJsonObject().has("item_id") && !chatMessage.getContentJsonObject().has("sharetrack")) {
                boolean isSpeech = true;
                if (!StringUtils.isEmpty(chatMessage.getItemId())) {
                    // Item ids are parsed with Integer.parseInt here and below, so the item id has
                    // to be numeric. Item 16 also starts a car status check.
                    if (Integer.parseInt(chatMessage.getItemId()) == 16) {
                        getCarStatusData();
                    }
                    // 根据车辆信息设置信息提醒
                    if ("122".equals(ApplicationConfig.APP_ID)) {
                        // For app id 122, the per-car map from vehicleLogic, keyed by serial
                        // number and then by item id, can turn speech on or off for this item. An
                        // audio_report of "0", after trimming, turns it off whatever the map says.
                        HashMap<String, HashMap<String, Boolean>> speechIsSelected = vehicleLogic.getSpeechIsSelected();
                        HashMap<String, Boolean> map = speechIsSelected.get(chatMessage.getSerialNo());
                        if (map != null && !map.isEmpty() && map.containsKey(chatMessage.getItemId())) {
                            isSpeech = map.get(chatMessage.getItemId());
                        }
                        String audio_report = chatMessage.getAudio_report();
                        if (!StringUtils.isEmpty(audio_report) && "0".equals(audio_report.trim())) {
                            isSpeech = false;
                        }
                    }
                }
                // For app id 142 the user's voice preferences decide instead and override any
                // earlier value. Items 33 and 34 use the trip setting, 31 and 32 the fence
                // setting, 199 its own setting, and any other item the alarm setting.
                if ("142".equals(ApplicationConfig.APP_ID) && !StringUtils.isEmpty(chatMessage.getItemId())) {
                    // 设置语音
                    switch (Integer.parseInt(chatMessage.getItemId())) {
                        case 33:
                        case 34:// 行程
                            isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceTripSetting();
                            break;
                        case 31:
                        case 32:// 电子围栏报警
                            isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceFenceSetting();
                            break;
                        case 199:
                            isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceMySetting();
                            break;
                        default:
                            isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceAlarmSetting();
                            break;

                    }
                }
                if (isSpeech) {// 根据车辆信息返回的自定义播报设置推送
                    // Speech also needs WorkTask's notification switch to be on; a new WorkTask is
                    // created just to read it.
                    if (new WorkTask().getIsNoti()) {
                        String text = chatMessage.getText();
                        LogUtilMsg.e("getVoiceSetting", "getVoiceSetting-" + new WorkTask().getIsNoti());
                        // Starts this service if the system reports it is not running. Calling
                        // startService on a running service does not create a second instance.
                        if (!MsgUtils.isServiceRunning(ApplicationConfig.context, MessageParameters.ServicePackageName)) {
                            Intent serviceIntent = new Intent(ApplicationConfig.context, GoloMessageService.class);
                            ApplicationConfig.context.startService(serviceIntent);
                        }

                        // For items 33 and 34, escaped line breaks in the text become real ones
                        // and only the first line is spoken. For example, "Trip ended" followed by
                        // a backslash-n sequence and "12 km" speaks only "Trip ended". A text with
                        // no line break is spoken whole.
                        if (!StringUtils.isEmpty(chatMessage.getItemId()) && (Integer.parseInt(chatMessage.getItemId()) == 33 || Integer.parseInt(chatMessage.getItemId()) == 34)) {
                            String[] redpackage_text = chatMessage.getText().replaceAll("\\\\n", "\n").split("\n");
                            if (redpackage_text.length > 1) {
                                text = redpackage_text[0];
                            }
                        }
                        startSpeak(text);
                    }
                }
            }
        }
    }

    /**
     * After the base restart, calls startService for this class so the service is running again.
     */
    @Override
    public void restartService() {
        super.restartService();
        Intent serviceIntent = new Intent(ApplicationConfig.context, GoloMessageService.class);
        ApplicationConfig.context.startService(serviceIntent);
    }

    /**
     * Runs when offline message delivery has ended. It refreshes groups from the server, then on a
     * pool thread writes them to GroupDao, sets the per-user UPDATE_GROUP_NOTICE flag and fires
     * friends event 4391.
     */
    @Override
    public void onReceiveOfficeMsgEnd() {
        super.onReceiveOfficeMsgEnd();
        LogUtilMsg.e("onReceiveOfficeMsgEnd","onReceiveOfficeMsgEnd");
        GroupInterface friendsInterface = new GroupInterface(ApplicationConfig.context);
        // The group types are sent as one comma-separated string, 0 to 3.
        friendsInterface.updateGroupList("0,1,2,3", new HttpResponseEntityCallBack<List<GroupEntity>>() {

            @Override
            public void onResponse(int statusCode, int cmdCode, int errorCode, String msg, final List<GroupEntity> result) {
                if (4 == statusCode && errorCode == 0 && null != result) {
                    ThreadPoolManager.getInstance(GoloMessageService.class.getName()).startTaskThread(new Runnable() {

                        @Override
                        public void run() {
                            // Interruption is checked before the database write and again before
                            // the flag and event, so an interrupted task skips whatever steps
                            // remain.
                            if (!Thread.currentThread().isInterrupted()) {
                                GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
                                groupDao.updateGroupList(result);
                                if (!Thread.currentThread().isInterrupted()) {
                                    SharedPreference.getInstance()
                                            .saveBoolean(
                                                    ApplicationConfig.context,
                                                    "UPDATE_GROUP_NOTICE"
                                                            + Singlton.getInstance(UserInfoManager.class)
                                                            .getUserId(), true);
                                    Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a notification through WorkTask only while its notification switch is on.
     * PacketReceive also calls this with made-up messages of type 65542 or 65543 for seller and
     * order pushes.
     */
    @Override
    public void startNoti(ChatMessage chatMessage) {
        super.startNoti(chatMessage);
        if (new WorkTask().getIsNoti()) {
            WorkTask.startNoti(chatMessage);
        }
    }

    /**
     * Fires UnReadMsg event 153 and notifies the history listeners, so listeners of unread counts
     * and of the conversation list both update.
     */
    @Override
    public void refreshMsgCount() {
        super.refreshMsgCount();
        Singlton.getInstance(UnReadMsg.class).fireEvent(153);
        WorkTask.notifyMessageGetHistoryListener();
    }

    /**
     * Gives the base class the current user id from UserInfoManager.
     */
    @Override
    public String getUserId_2() {
        return Singlton.getInstance(UserInfoManager.class).getUserId();
    }

    /**
     * Dispatches ActivityIQ packets by their numeric activity type; other packet types are left to
     * the base class. getActivityType must hold a number, since Integer.parseInt throws otherwise.
     * Most cases raise a push counter or fire a code that updateListListener handles: 11 fires
     * 146, 12 fires 145, 13 fires 2452, 21 fires 152 and 22 fires 144.
     */
    @Override
    public void PacketReceive(Packet packet) {
        super.PacketReceive(packet);
        if (packet instanceof ActivityIQ) {
            ActivityIQ iq = (ActivityIQ) packet;
            if (iq != null) {
                switch (Integer.parseInt(iq.getActivityType())) {
                    // Activity types 1 and 2. The inner type check repeats the matched value, so
                    // type 1 counts as an apply and type 2 as a reply. sub_type 1, 2 and 3 send
                    // the count to the car group, maintenance and mall event counters.
                    case 1:
                    case 2: {
                        String event_id = iq.getEvent_id();
                        String type = iq.getActivityType();
                        String event_sub_type = iq.getSub_type();
                        if (event_sub_type.equals("1")) {
                            if (type.equals("1")) {
                                Singlton.getInstance(CarGroupEventPushMsg.class).putMsgCount4EventApply(event_id);
                            } else if (type.equals("2")) {
                                Singlton.getInstance(CarGroupEventPushMsg.class).putMsgCount4EventReply(event_id);
                            }
                        } else if (event_sub_type.equals("2")) {
                            if (type.equals("1")) {
                                Singlton.getInstance(MaintenanceEventPushMsg.class).putMsgCount4EventApply(event_id);
                            } else if (type.equals("2")) {
                                Singlton.getInstance(MaintenanceEventPushMsg.class).putMsgCount4EventReply(event_id);
                            }
                        } else if (event_sub_type.equals("3")) {
                            if (type.equals("1")) {
                                Singlton.getInstance(GoloMallEventPushMsg.class).putMsgCount4EventApply(event_id);
                            } else if (type.equals("2")) {
                                Singlton.getInstance(GoloMallEventPushMsg.class).putMsgCount4EventReply(event_id);
                            }
                        }
                        break;
                    }
                    // ring picks which per-group counter to raise: 16 and 17 zoom, 18 trip, 19
                    // report, 20 leave, 21 bulletin. 23 raises the report counter for the post. 24
                    // raises both the event-log counter and the group event-log counter. Other
                    // ring values change nothing.
                    case 3:
                    case 4: {
                        String ring = iq.getRing();
                        if (ring.equals("16") || ring.equals("17")) {
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidZoom(iq.getGid());
                        } else if (ring.equals("18")) {
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidTrip(iq.getGid());
                        } else if (ring.equals("19")) {
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidReport(iq.getGid());
                        } else if (ring.equals("20")) {
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidLeave(iq.getGid());
                        } else if (ring.equals("21")) {
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidBulletin(iq.getGid());
                        } else if (ring.equals("23")) {
                            Singlton.getInstance(ReportPushMsg.class).putMsgCount4PostId(iq.getPost_id());
                        } else if (ring.equals("24")) {
                            Singlton.getInstance(EventLogPushMsg.class).putMsgCount4EventId(iq.getEvent_id(), iq.getPost_id());
                            Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidEventLogs(iq.getGid(), iq.getEvent_id());
                        }
                        break;
                    }
                    case 11:
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(146);
                        break;
                    case 12:
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(145);
                        break;
                    case 13:
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2452, new Object[]{iq.getGid(), iq.getUid(), iq.getNickname()});
                        break;
                    case 21:
                        LogUtilMsg.e("GOLO_MESSAGE_SERVICE_CAR_GROUP_NOTI", iq.getText() + "-" + iq.getGid() + "-" + iq.getUid());
                        // A text of a single space means there is no notice. Any other text is
                        // alerted through event 152 and also saved as the group's last notice, in
                        // the form text<&>uid.
                        if (!" ".equals(iq.getText())) {// 有公告则提示公告
                            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(152, new Object[]{iq});
                            SharePreferenceMsgUtils.getInstance().saveLastCarGroupNoti(
                                    iq.getGid(), iq.getText() + "<&>" + iq.getUid());
                        }
                        break;
                    case 22:
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(144);
                        break;
                    case 23: {
                        // The crash packet stays in crash_iq until DIALOG_TIMEUP clears it. Its
                        // dialog opens only after a location fix: first SHOW_RESERVATION_DIALOG,
                        // then the location callback, then SHOW_CRASH_DIALOG.
                        crash_iq = iq;
                        // Crash GPS is split on commas and passed to LcLatlng in field order,
                        // latitude first, as the reservation path and the map click read it. Fewer
                        // than two fields throws here.
                        String[] gps = crash_iq.getGps().split(",");
                        otherLclatlng = new LcLatlng(gps[0], gps[1]);
                        mHandler.sendEmptyMessage(SHOW_RESERVATION_DIALOG);
                        break;
                    }
                    // Seller pushes 31 and 41 notify with type 65542, 33 and 42 with type 65543,
                    // and each records its own code as unread. Codes 32, 34, 35, 36, 38 and 40
                    // only record the unread count.
                    case 31: {
                        XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setType(65542);
                        event.setMessage(chatMessage);
                        startNoti(chatMessage);
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(31);
                        break;
                    }
                    case 32:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(32);
                        break;
                    case 33: {
                        XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setType(65543);
                        event.setMessage(chatMessage);
                        startNoti(chatMessage);
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(33);
                        break;
                    }
                    case 34:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(34);
                        break;
                    case 35:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(35);
                        break;
                    case 36:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(36);
                        break;
                    case 38:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(38);
                        break;
                    case 40:
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(40);
                        break;
                    case 41: {
                        XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setType(65542);
                        event.setMessage(chatMessage);
                        startNoti(chatMessage);
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(41);
                        break;
                    }
                    case 42: {
                        XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setType(65543);
                        event.setMessage(chatMessage);
                        startNoti(chatMessage);
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(42);
                        break;
                    }
                    // Order pushes. The status triple is stored for every order packet, even when
                    // sub type or action is null. Sub type 5 with action 1 is an expert
                    // reservation. Sub type 2 with action 1 notifies with 65543, and action 4 with
                    // any sub type notifies with 65542. Every order packet is then recorded as
                    // seller unread 50, together with the packet.
                    case 50: {
                        String sub_type = iq.getSub_type();
                        String order_status = iq.getStatus();
                        String order_action = iq.getAction();

                        OrderPushMsg orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
                        orderPushMsg.putTypeStatus(sub_type, order_status, order_action);
                        if (order_action != null && sub_type != null) {
                            switch (Integer.parseInt(sub_type)) {
                                case 5:
                                    switch (Integer.parseInt(order_action)) {
                                        case 1:
                                            // 专家预约车辆检测通知
                                            diag_request_iq = iq;
                                            try {
                                                // GPS comes from the subscribe JSON, not from the
                                                // packet's own gps field as in the crash case. A
                                                // missing subscribe or gps key ends in the catch,
                                                // and no dialog is shown.
                                                JSONObject subscribe = new JSONObject(iq.getSubscribe());
                                                String gps = subscribe.getString("gps");
                                                String[] gps_diag = gps.split(",");
                                                otherLclatlng = new LcLatlng(gps_diag[0], gps_diag[1]);
                                                mHandler.sendEmptyMessage(SHOW_RESERVATION_DIALOG);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            break;

                                        default:
                                            break;
                                    }
                                default:
                                    break;
                            }
                        }
                        if (order_action != null && "2".equals(sub_type)
                                && order_action.equals("1")) {
                            XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setType(65543);
                            event.setMessage(chatMessage);
                            startNoti(chatMessage);
                        }else if(order_action != null  && order_action.equals("4")){
                            XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setType(65542);
                            event.setMessage(chatMessage);
                            startNoti(chatMessage);
                        }
                        Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(50, iq);
                        break;
                    }
                    // Reward pushes carry a JSON subscribe. Sub type 2 builds reward text by
                    // data_type, and sub type 3 builds technician-rank text for data types 6, 21
                    // and 22. Both then fetch the red-packet page address and open that page with
                    // the text. Any missing key throws JSONException, and nothing opens.
                    case 54:
                        if (null != iq && null != iq.getSubscribe()) {
                            try {
                                JSONObject json = new JSONObject(iq.getSubscribe());
                                String sub_type_reward = json.getString("sub_type");
                                if(sub_type_reward.equals("2")){
                                    final String data_type = json.getString("data_type");
                                    final String hongbao_id = json.getString("hongbao_id");
                                    final String date = json.getString("date");
                                    final String rank = json.getString("rank");
                                    InterfaceDao interfaceDao = new InterfaceDao();
                                    // The text and the page are built only after the address has
                                    // arrived. If the lookup fails, only a log line is written.
                                    interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {

                                        @Override
                                        public void searchActionSuccess(String msg) {
                                            LogUtilMsg.e("searchActionSuccess", "searchActionSuccess");
                                            if (msg != null) {
                                                String hongbao_text = "";
                                                // A data type not listed keeps an empty text, and
                                                // the page still opens, with an empty title.
                                                switch (Integer.parseInt(data_type)) {
                                                    case 1:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_mileage), date, rank);
                                                        break;
                                                    case 2:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_duration), date, rank);
                                                        break;
                                                    case 3:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_average_speed), date, rank);
                                                        break;
                                                    case 4:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_hongbao), date, rank);
                                                        break;
                                                    case 6:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_activity), date, rank);
                                                        break;
                                                    case 7:
                                                        // Type 7 joins strings instead of formatting them,
                                                        // so the rank is not part of its text.
                                                        hongbao_text = ApplicationConfig.context.getString(R.string.red_package_tips_top) + date + ApplicationConfig.context.getString(R.string.red_reward_quality);
                                                        break;
                                                    case 11:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_displacement), date, rank);
                                                        break;
                                                    default:

                                                        break;
                                                }
                                                Intent intent = new Intent();
                                                intent.setClassName(ApplicationConfig.context, ApplicationConfig.getRedPackageMain_class_name());
                                                try {
                                                    // The URL is the fetched address plus title and an
                                                    // empty amount. The title is form-encoded, so "Top
                                                    // 3" becomes Top+3. Since the parameters start with
                                                    // an ampersand, msg has to contain a query string
                                                    // already.
                                                    intent.putExtra("web_url", msg + "&title=" + URLEncoder.encode(hongbao_text, "UTF-8") + "&amount=");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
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
                                }else if("3".equals(sub_type_reward)){
                                    final String data_type = json.getString("data_type");
                                    final String hongbao_id = json.getString("hongbao_id");
                                    final String date = json.getString("date");
                                    final String rank = json.getString("rank");
                                    InterfaceDao interfaceDao = new InterfaceDao();
                                    interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {

                                        @Override
                                        public void searchActionSuccess(String msg) {
                                            LogUtilMsg.e("searchActionSuccess", "searchActionSuccess");
                                            if (msg != null) {
                                                String hongbao_text = "";
                                                switch (Integer.parseInt(data_type)) {
                                                    case 6:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.technician_rank_red_tips), date,ApplicationConfig.context.getString(R.string.technician_rank_1), rank);
                                                        break;
                                                    case 21:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.technician_rank_red_tips), date,ApplicationConfig.context.getString(R.string.technician_rank_2), rank);
                                                        break;
                                                    case 22:
                                                        hongbao_text = String.format(ApplicationConfig.context.getString(R.string.technician_rank_red_tips), date,ApplicationConfig.context.getString(R.string.technician_rank_3), rank);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                Intent intent = new Intent();
                                                intent.setClassName(ApplicationConfig.context, ApplicationConfig.getRedPackageMain_class_name());
                                                try {
                                                    intent.putExtra("web_url", msg + "&title=" + URLEncoder.encode(hongbao_text, "UTF-8") + "&amount=");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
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
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // App id 721 records the emergency as seller unread and stores its id, action
                    // and sender. Other apps store the same triple and also copy some actions to
                    // order type 6: action 2 gives status 1, 4 gives 2, 5 gives 3 and 6 gives 4.
                    // Any other action stores nothing more.
                    case 51:
                        if (ApplicationConfig.APP_ID.equals("721")) {
                            iq.getStatus();
                            String emergency_action = iq.getAction();
                            String emergency_id = iq.getEmergency_id();
                            String send_id = iq.getSend_id();

                            Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(51, iq);
                            Singlton.getInstance(EmergencyPushMsg.class).putTypeStatus(
                                    emergency_id, emergency_action, send_id);

                        } else {
                            String order_action_120 = iq.getAction();
                            String emergency_id = iq.getEmergency_id();
                            String send_id = iq.getSend_id();

                            Singlton.getInstance(EmergencyPushMsg.class).putTypeStatus(emergency_id, order_action_120, send_id);

                            if (!StringUtils.isEmpty(order_action_120)) {
                                int actionType = Utils.parserString2Number(order_action_120, Integer.class);
                                String status = null;
                                switch (actionType) {
                                    case 2:
                                        status = "1";
                                        break;
                                    case 4:
                                        status = "2";
                                        break;
                                    case 5:
                                        status = "3";
                                        break;
                                    case 6:
                                        status = "4";
                                        break;
                                    default:
                                        break;
                                }
                                if (!StringUtils.isEmpty(status)) {
                                    Singlton.getInstance(OrderPushMsg.class).putTypeStatus("6", status, order_action_120);
                                }
                            }
                        }
                        break;
                    case 55:// 刷新首页底部论坛小红点
                        // The forum and case pushes each raise a counter keyed by their own
                        // activity code, passed as a string.
                        Singlton.getInstance(ForumPushMsg.class).putMsgCount4PostId("55");
                        break;
                    case 56:
                        Singlton.getInstance(CasePushMsg.class).putMsgCount4PostId("56");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * what codes for mHandler. The dialog buttons and the sound timer send DIALOG_TIMEUP with arg1
     * set to 1, but handleMessage does not read arg1.
     */
    private static final int DIALOG_TIMEUP = 257;
    private static final int SHOW_CRASH_DIALOG = 258;
    private static final int SHOW_RESERVATION_DIALOG = 259;
    private static final int SHOW_CONFLICT = 260;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service. The timer thread, the location callback and PacketReceive post here, so the
     * dialogs are built and dismissed on that one thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shared teardown for timeout, cancel and accept. It stops the timer and dismisses
                // and forgets both dialogs, so the next push builds new ones. It also sets second
                // back to 0, drops both pending packets and stops the sound. The player object
                // itself is kept for PlayMusic to reuse.
                case DIALOG_TIMEUP:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (aNotifyDialog != null) {
                        aNotifyDialog.dismiss();
                        aNotifyDialog = null;
                    }
                    if (eNotifyDialog != null) {
                        eNotifyDialog.dismiss();
                        eNotifyDialog = null;
                    }
                    second = 0;
                    crash_iq = null;
                    diag_request_iq = null;
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                    break;
                case SHOW_CRASH_DIALOG:// 事故通知
                    if (crash_iq != null) {
                        showAccidentCrashNotifyDialog(crash_iq);
                    }
                    break;
                // This step serves both crash and reservation pushes. A new MapManager
                // reverse-geocodes otherLclatlng, with its result going to updateListListener
                // event 21, and initLocation asks for the device position used to compute the
                // distance.
                case SHOW_RESERVATION_DIALOG:// 反查地址并定位
                    MapManager mapManager_diag = new MapManager(ApplicationConfig.context);
                    mapManager_diag.addListener(updateListListener, 21);
                    mapManager_diag.reverseGeoCode(otherLclatlng);
                    initLocation();
                    break;
                // Sent 2000 ms after conflict. If the app is in the foreground nothing happens
                // here. Otherwise the session is torn down through exit, the light is shown and a
                // conflict notification is posted.
                case SHOW_CONFLICT:
                    if (!Notifications.getInstance().isFrontStage()) {
                        exit();
                        Notifications.getInstance().showLight();
                        Notifications.getInstance().showConflictNotify();
                    }
                    break;
            }
        }
    };

    /**
     * The pending crash packet. PacketReceive case 23 sets it; the location callback and the
     * address click read it; DIALOG_TIMEUP sets it back to null.
     */
    private ActivityIQ crash_iq;
    /**
     * The pending reservation packet from order sub type 5 with action 1. DIALOG_TIMEUP sets it
     * back to null.
     */
    private ActivityIQ diag_request_iq;
    /**
     * Each dialog is built once and reused while it is non-null. DIALOG_TIMEUP, and for the
     * reservation dialog a build failure, set the reference back to null.
     */
    private AccidentCrashNotifyDialog aNotifyDialog;
    private EmergencyNotifyDialog eNotifyDialog;
    /**
     * Shared alert player. Each PlayMusic call resets it and loads it again, and its completion
     * listener may release it.
     */
    private MediaPlayer mPlayer;
    private Timer timer;
    /**
     * Seconds counted by the PlayMusic timer. Reaching 59 ends the alert, and DIALOG_TIMEUP sets
     * it back to 0.
     */
    private int second = 0;
    private Animation rotateAnimation;
    /**
     * The geocoded address, kept when no dialog was showing to take it. It is not cleared, so a
     * dialog built later shows it until a newer result replaces it.
     */
    private String addr;
    /**
     * The current backup transfer, download or upload. It is null when idle, which
     * getTransMissionState reports as null and stopDownload treats as nothing to cancel.
     */
    private HttpHandler handler;

    private SocketUDP socketUDP;

    /**
     * Fills and shows the reservation dialog from the packet's subscribe JSON. Sex, name, time,
     * amount, distance, address and the address click are set only when the dialog is first built.
     * Phone, comment, car, image and the buttons are set on every call. name, time, amount,
     * car_name and img are required: a missing one throws JSONException, the catch sets
     * eNotifyDialog to null, and no sound plays.
     */
    @SuppressLint("NewApi")
    private void showReservationNotifyDialog(ActivityIQ iq) {
        LogUtilMsg.e("showReservationNotifyDialog", "showReservationNotifyDialog");
        try {
            final JSONObject help = new JSONObject(iq.getSubscribe());
            if (eNotifyDialog == null) {
                eNotifyDialog = new EmergencyNotifyDialog(ApplicationConfig.context, R.style.Dialog_Fullscreen, "diag");
                // TYPE_SYSTEM_ALERT lets the dialog appear over other apps from the service
                // context, which has no activity window of its own.
                eNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                eNotifyDialog.getTrack_signature().setVisibility(View.GONE);
                eNotifyDialog.getTrack_text().setVisibility(View.GONE);
                if (help.has("sex")) {
                    // A sex of "0" shows the female icon and any other value the male icon. A
                    // missing key also shows the male icon.
                    eNotifyDialog.getRush_sex().setBackgroundResource(
                            help.getString("sex").equals("0") ? R.drawable.friends_female
                                    : R.drawable.friends_male);
                } else {
                    eNotifyDialog.getRush_sex().setBackgroundResource(R.drawable.friends_male);
                }
                eNotifyDialog.getRush_name().setText(help.getString("name"));
                eNotifyDialog.getDiagnosis_reservation_data().setText(
                        getString(R.string.reservation_time) + help.getString("time"));
                eNotifyDialog.getRush_price().setText("￥" + help.getString("amount"));
                // The distance text was set on the packet by the location callback just before
                // this method ran.
                eNotifyDialog.getRush_mileage().setText("(" + iq.getDistance() + ")");
                if (addr != null)
                    eNotifyDialog.getRush_address().setText(addr);
                eNotifyDialog.getRush_address().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the map only when a real address is shown, not the no-address
                        // text. Both gps fields are divided by 100000, so "2254321,11398765" gives
                        // 22.54321 and 113.98765. If parsing fails, both stay 0.0, and the map
                        // opens at 0.0, 0.0.
                        if (!eNotifyDialog.getRush_address().getText()
                                .equals(ApplicationConfig.context.getString(R.string.no_addr))) {
                            double latitude = 0.0, longitude = 0.0;
                            try {
                                String[] gps_diag = help.getString("gps").split(",");
                                latitude = Double.parseDouble(gps_diag[0]);
                                longitude = Double.parseDouble(gps_diag[1]);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent map = new Intent();
                            map.setClassName(ApplicationConfig.packageName,
                                    ApplicationConfig.getLocationMain_class_name());
                            LcLatlng lcLatlng = new LcLatlng(String.valueOf(latitude / 100000),
                                    String.valueOf(longitude / 100000));
                            map.putExtra("point", lcLatlng);
                            map.putExtra("type", "1");
                            map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationConfig.context.startActivity(map);
                        }
                    }
                });
            }
            // A phone key shows the call button with that number. Without one, the button keeps
            // whatever visibility the layout or an earlier call gave it.
            if (help.has("phone")) {
                eNotifyDialog.getDiagnosis_reservation_call().setVisibility(View.VISIBLE);
                eNotifyDialog.getDiagnosis_reservation_call().setText(help.getString("phone"));
                eNotifyDialog.getDiagnosis_reservation_call().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.actionCall(ApplicationConfig.context,
                                            help.getString("phone"));
                                } catch (Exception e) {
                                }
                            }
                        });
            }
            eNotifyDialog.getRush_label().setText(R.string.in_door);
            if (help.has("comment"))
                eNotifyDialog.getDiagnosis_reservation_text().setText(help.getString("comment"));
            // car_series is optional and is added after a slash, so car_name A with series B shows
            // as A/B. car_name alone shows with no slash.
            String car_series = "";
            if (help.has("car_series"))
                car_series = "/" + help.getString("car_series");
            eNotifyDialog.getRush_carbrand().setText(help.getString("car_name") + car_series);
            eNotifyDialog.getRush_btn_text().setText(R.string.accept_appointment);
            // Accept dismisses the dialog, posts the shared teardown and opens the technician
            // diagnosis screen with order_id. Exceptions, including a missing order_id, are
            // swallowed after the dialog is already gone.
            eNotifyDialog.getRush_btn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        eNotifyDialog.dismiss();
                        mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
                        Intent intent_main = new Intent();
                        intent_main.putExtra("diagnisos_id", help.getString("order_id"));
                        intent_main.setClassName(ApplicationConfig.packageName,
                                ApplicationConfig.getTechnician_diagnosis());
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationConfig.context.startActivity(intent_main);
                    } catch (Exception e) {
                    }
                }
            });
            // The head image is loaded from img on every call; a missing img throws and drops the
            // dialog reference.
            FinalBitmap fb = new FinalBitmap(ApplicationConfig.context);
            fb.display(eNotifyDialog.getRush_head(), help.getString("img"));
            eNotifyDialog.getRush_cancel().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel dismisses the dialog at once. The posted teardown then sets the
                    // reference to null and stops the sound and the timer.
                    eNotifyDialog.dismiss();
                    mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
                }
            });
            // A dialog that is already showing is updated in place and not shown or animated
            // again. PlayMusic still restarts the sound and the countdown on every call.
            if (!eNotifyDialog.isShowing()) {
                eNotifyDialog.show();
                eNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
            }
            PlayMusic("dialogsound.mp3");
        } catch (JSONException e) {
            // Any failure forgets the dialog reference, so the next reservation push builds it
            // from scratch.
            eNotifyDialog = null;
            e.printStackTrace();
        } catch (Exception e) {
            eNotifyDialog = null;
            e.printStackTrace();
        }
    }

    /**
     * Position of the other party from the latest crash or reservation push. It is both the
     * geocoding input and the distance target, so a newer push of either kind replaces it.
     */
    LcLatlng otherLclatlng;

    /**
     * Reuses one MapLocation and asks it for a fresh fix. The listener stops location updates
     * after the first successful result.
     */
    private void initLocation() {
        if (mMapLocation == null) {
            mMapLocation = new MapLocation();
        }
        mMapLocation.setRequestLocationListener(mapLocationListener);
        mMapLocation.requestLocation(ApplicationConfig.context);
    }

    private MapLocation mMapLocation;
    /**
     * On status 0, computes the distance to otherLclatlng for whichever packets are pending and
     * opens their dialogs. Above 1000 m the distance is shown in km with one decimal, so 1234 m
     * becomes 1.2km. Otherwise the raw double is used, so 850 m shows as 850.0m. Any other status
     * is ignored, and location keeps running.
     */
    GoloMapListener.OnGoloMapLocationListener mapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int statusCode, LocationResult locationResult) {
            switch (statusCode) {
                case 0:
                    // A pending crash is measured only when it has gps. Its dialog opens through
                    // mHandler, not directly from this callback.
                    if (crash_iq != null && crash_iq.getGps() != null) {
                        Double distance = MapTools.getDistance(locationResult.getLclatlng(),
                                otherLclatlng);
                        if (distance > 1000) {
                            crash_iq.setDistance(new DecimalFormat("0.0").format(distance / 1000)
                                    + "km");
                        } else {
                            crash_iq.setDistance(distance + "m");
                        }
                        mHandler.sendEmptyMessage(SHOW_CRASH_DIALOG);
                    }
                    try {
                        // A reservation whose subscribe JSON has no gps throws JSONException here
                        // and gets no dialog. With gps, the dialog is shown directly from this
                        // callback.
                        if (diag_request_iq != null
                                && new JSONObject(diag_request_iq.getSubscribe()).getString("gps") != null) {
                            Double distance = MapTools.getDistance(locationResult.getLclatlng(),
                                    otherLclatlng);
                            if (distance > 1000) {
                                diag_request_iq.setDistance(new DecimalFormat("0.0")
                                        .format(distance / 1000) + "km");
                            } else {
                                diag_request_iq.setDistance(distance + "m");
                            }
                            showReservationNotifyDialog(diag_request_iq);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Location stops after the first successful fix, whether or not any packet was
                    // waiting for it.
                    mMapLocation.locationStop();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the crash dialog on first use, then shows it with the alert sound. Name and face come
     * from the roster for a one-to-one crash, or from the group member record when the packet has
     * a gid. Without a match, the uid stays as the name and a default head is used. Accept opens
     * that chat; cancel and accept both run the shared teardown.
     */
    public void showAccidentCrashNotifyDialog(ActivityIQ activityIQ) {

        String sound_name = "dialogsound.mp3";
        String name = activityIQ.getUid();
        String head = null;
        if (aNotifyDialog == null) {
            // TYPE_SYSTEM_ALERT is needed for the same reason as in the reservation dialog: the
            // service has no activity window to attach to.
            aNotifyDialog = new AccidentCrashNotifyDialog(ApplicationConfig.context, R.style.Dialog_Fullscreen);
            aNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            aNotifyDialog.getRush_tips().setText(activityIQ.getText());
            if (addr != null)
                aNotifyDialog.getRush_address().setText(addr);
            aNotifyDialog.getRush_address().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same address rule as the reservation dialog applies. The gps is read
                    // from crash_iq, and both fields are divided by 100000, with 0.0 used for a
                    // field that fails to parse.
                    if (!aNotifyDialog.getRush_address().getText().equals(ApplicationConfig.context.getString(R.string.no_addr))) {
                        double latitude = 0.0, longitude = 0.0;
                        String gps = crash_iq.getGps();
                        String[] gps_diag = gps.split(",");
                        try {
                            latitude = Double.parseDouble(gps_diag[0]);
                            longitude = Double.parseDouble(gps_diag[1]);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                        Intent map = new Intent();
                        map.setClassName(ApplicationConfig.packageName,
                                ApplicationConfig.getLocationMain_class_name());
                        LcLatlng lcLatlng = new LcLatlng(String.valueOf(latitude / 100000),
                                String.valueOf(longitude / 100000));
                        map.putExtra("point", lcLatlng);
                        map.putExtra("type", "1");
                        map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationConfig.context.startActivity(map);
                    }
                }
            });
            // With no gid the sender is looked up in the roster by uid. Sex "0" there shows the
            // female icon, another non-null value the male icon, and null changes nothing.
            if (activityIQ.getGid() == null) {
                RosterEntity re = MessageContent.getRoster(activityIQ.getUid());
                if (re != null) {
                    name = re.getNick_name();
                    head = re.getFace_url();
                    if (re.getSex() != null) {
                        aNotifyDialog.getRush_sex().setBackgroundResource(
                                "0".equals(re.getSex()) ? R.drawable.friends_female
                                        : R.drawable.friends_male);
                    }
                }
            } else {
                ChatInterface chatInterface = new ChatInterface(ApplicationConfig.context);
                // For a group crash, the member record from ChatInterface supplies the name, face
                // and sex.
                NewMemberEntity nme = chatInterface.queryMemberWithDelete(
                        activityIQ.getGid(), activityIQ.getUid());
                if (nme != null) {
                    name = nme.getName();
                    head = nme.getFace();
                    if (nme.getSex() != null) {
                        // The member's sex is a Boolean: false shows the female icon and true the
                        // male icon. null leaves the background as it is.
                        aNotifyDialog.getRush_sex().setBackgroundResource(
                                !nme.getSex() ? R.drawable.friends_female
                                        : R.drawable.friends_male);
                    }
                }
            }
            aNotifyDialog.getRush_name().setText(name);
            // With no face url, a one-to-one crash shows the default square head and a group crash
            // shows the group face background.
            if (head == null) {
                if (activityIQ.getGid() == null) {
                    aNotifyDialog.getRush_head().setBackgroundResource(R.drawable.square_default_head);
                } else {
                    aNotifyDialog.getRush_head().setBackgroundResource(R.drawable.group_face_bg);
                }
            } else {
                FinalBitmap fb = new FinalBitmap(ApplicationConfig.context);
                fb.display(aNotifyDialog.getRush_head(), head);
            }
            // The distance and the car are shown only when the packet carries them. The distance
            // is set by the location callback.
            if (activityIQ.getDistance() != null) {
                aNotifyDialog.getRush_mileage().setText("(" + activityIQ.getDistance() + ")");
            }
            if (activityIQ.getCar() != null) {
                aNotifyDialog.getRush_carbrand().setText(activityIQ.getCar());
            }
            aNotifyDialog.getRush_cancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aNotifyDialog.dismiss();
                    mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
                }
            });

            // A packet without a gid opens a one-to-one room keyed by uid. With a gid it opens a
            // group room keyed by gid.
            MessageParameters.Type type = activityIQ.getGid() == null ? MessageParameters.Type.single : MessageParameters.Type.group;
            String roomId = activityIQ.getGid() == null ? activityIQ.getUid() : activityIQ.getGid();
            final ChatRoom room = new ChatRoom(roomId, name, type);
            aNotifyDialog.getRush_btn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    aNotifyDialog.dismiss();
                    mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
                    Intent intent_main = new Intent();
                    intent_main.putExtra("ChatRoom", room);
                    intent_main.setClassName(ApplicationConfig.packageName,
                            ApplicationConfig.getMessageMain_class_name());
                    if (activityIQ.getGid() == null) {
                        RosterEntity re = MessageContent.getRoster(activityIQ.getUid());
                        if (re != null) {
                            intent_main.putExtra("Roles", re.getRoster_roles());
                            intent_main.putExtra("Conversation", "Conversation");
                        }
                    } else {
                        // Groups whose cached type is 2 open with car-group roles, and other
                        // groups with plain group roles. A group missing from the cache also gets
                        // plain group roles.
                        GroupEntity nme = MessageContent.getGroup(activityIQ.getGid());
                        if (nme != null && nme.getType().intValue() == 2) {
                            intent_main.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                        } else {
                            intent_main.putExtra("Roles", MessageContent.ROSTER_GROUP);
                        }
                    }
                    intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationConfig.context.startActivity(intent_main);
                }
            });
        }

        // A dialog already showing is not shown again, but the sound and the countdown still
        // restart.
        if (!aNotifyDialog.isShowing()) {
            aNotifyDialog.show();
            aNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
        }
        PlayMusic(sound_name);
    }

    /**
     * Starts the looping alert sound from assets and a countdown that ends the alert. The timer
     * first fires after 1 s, then every second, and posts DIALOG_TIMEUP once second reaches 59. An
     * earlier timer is cancelled, but second is not reset here. So with second at 30 from an alert
     * still showing, a new call ends the alert about 29 s later.
     */
    public void PlayMusic(String sound_name) {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread and only posts to mHandler, so the dialogs are
                // dismissed on the handler's thread.
                second++;
                if (second >= 59)
                    mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            // reset puts a reused player back in its idle state, so a new data source can be set
            // on it.
            mPlayer.reset();
            mPlayer.setLooping(true);
            AssetManager assetManager = ApplicationConfig.context.getAssets();
            // openFd reads the named file from the app's assets, which must be stored uncompressed
            // for openFd to work. A missing file ends in the catch, with no sound, but the
            // countdown still runs.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(sound_name);
            mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mPlayer.prepare();
            // While the countdown is running (second above 0), completion restarts playback. Once
            // second is back at 0, completion releases the player and sets it to null, so the next
            // PlayMusic creates a new one.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    if (second > 0) {
                        mPlayer.start();
                    } else {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            });
            mPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载聊天记录备份文件并导入本地数据库
     *
     * @param file_path
     */
    public void downloadChatHistory(final String file_path, String msgUrl) {
        // Downloads the backup to file_path, with resume on and rename off. Progress is sent as
        // event 2457 with the percent as a string, so 512 of 2048 bytes sends "25". Success fires
        // event 1 with the path and then imports the file on a pool thread. Failure resets the
        // state and fires event 2.
        handler = HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().download(msgUrl
                , file_path, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        int progress = (int) ((float) current / (float) total * 100);
                        LogUtilMsg.e("downloadChatHistory_onLoading", current + "-" + total + "-----" + progress);
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2457,
                                new Object[]{String.valueOf(progress)});
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogUtilMsg.e("downloadChatHistory_onSuccess", responseInfo.toString());
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(1,
                                new Object[]{file_path});
                        LogUtilMsg.e("download_path", file_path + "-");

                        // Parsing and inserts run on a pool thread, so the download callback
                        // returns at once; transmission_type changes to 3 there.
                        ThreadPoolManager.getInstance(GoloMessageService.class.getName()).startTaskThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Marks the import phase. It goes back to 0 when the import
                                    // below ends or fails.
                                    transmission_type = 3;
                                    // The whole file is read into one string before parsing, with
                                    // lines joined without any separator.
                                    String str = "";
                                    BufferedReader in = new BufferedReader(new FileReader(
                                            file_path));
                                    String line = "";
                                    while ((line = in.readLine()) != null) {
                                        str += line;
                                        LogUtilMsg.e("download_str", str + "-");
                                    }
                                    in.close();
                                    JSONArray jsonArray = new JSONArray(str);
                                    // Records are imported from last to first. An object with key
                                    // a is a conversation row: a is the room, b the chat type, c
                                    // the text, d the update time as a long string, and the
                                    // optional e a draft. Any other object is a message with
                                    // numbered keys.
                                    for (int i = (jsonArray.length() - 1); i >= 0; i--) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        try {
                                            if (jsonObject.has("a")) {
                                                HistoryEntity he = new HistoryEntity();
                                                he.setChatRoom(jsonObject.getString("a"));
                                                he.setChatType(jsonObject.getString("b"));
                                                he.setText(jsonObject.getString("c"));
                                                he.setUpdateTime(Long.parseLong(jsonObject
                                                        .getString("d")));
                                                if (jsonObject.has("e")) {
                                                    he.setDraft(jsonObject.getString("e"));
                                                }
                                                HistoryManager.getInstance(
                                                        ApplicationConfig.context).saveHistory(he);
                                            } else {
                                                ChatMessage message = new ChatMessage();
                                                // When key 0 is the current user, the room id comes
                                                // from key 2; otherwise it comes from key 0. Key 2
                                                // is also the speaker. Missing keys 3 and 4 default
                                                // to done and read. Keys 5 and 6, the time and the
                                                // content, are required.
                                                if (jsonObject.getString("0").equals(ApplicationConfig.getUserId())) {
                                                    message.setRoomId(jsonObject.getString("2"));
                                                } else {
                                                    message.setRoomId(jsonObject.getString("0"));
                                                }
                                                message.setRoomType(jsonObject.getString("1"));
                                                message.setSpeakerId(jsonObject.getString("2"));
                                                if (jsonObject.has("3")) {
                                                    message.setStatus(jsonObject.getString("3"));
                                                } else {
                                                    message.setStatus(ChatMessage.STATUS.done.name());
                                                }
                                                if (jsonObject.has("4")) {
                                                    message.setFlag(jsonObject.getString("4"));
                                                } else {
                                                    message.setFlag(ChatMessage.FLAG.read.name());
                                                }
                                                message.setTime(Long.parseLong(jsonObject
                                                        .getString("5")));
                                                message.setContent(jsonObject.getString("6"));
                                                if (jsonObject.has("7")) {
                                                    message.setExpansion(jsonObject.getString("7"));
                                                }
                                                // Key 8 sets the subtype only when it is present and
                                                // not empty, and it must then be numeric.
                                                if (jsonObject.has("8") && !StringUtils.isEmpty(jsonObject.getString("8"))) {
                                                    message.setSubType(Integer
                                                            .parseInt(jsonObject.getString("8")));
                                                }
                                                if (jsonObject.has("9")) {
                                                    message.setMessageId(jsonObject.getString("9"));
                                                }
                                                // Messages whose key 0 is the little-help room go to
                                                // the little-help table. Their item id comes from
                                                // key 10 or, if that is missing, from item_id inside
                                                // the content JSON. All other messages go to the
                                                // message table.
                                                if (MessageParameters.LITTLE_HELP_MSG
                                                        .equals(jsonObject.getString("0"))) {
                                                    if (jsonObject.has("10")) {
                                                        message.setItemId(jsonObject.getString("10"));
                                                    } else {
                                                        JSONObject obj = new JSONObject(jsonObject
                                                                .getString("6"));
                                                        message.setItemId(obj.getString("item_id"));
                                                    }
                                                    DaoMaster.getInstance().getSession()
                                                            .getLittleHelpDao().insert(message);
                                                } else {
                                                    LogUtilMsg.e("insert", jsonObject.getString("0"));
                                                    DaoMaster.getInstance().getSession()
                                                            .getMessageDao().insert(message);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // 单条数据异常时跳过，继续导入其余记录
                                            e.printStackTrace();
                                        }
                                    }

                                    // After the loop the file is deleted and event 3 signals that
                                    // the import is complete. The state returns to idle, and the
                                    // history listeners reload.
                                    File file = new File(file_path);
                                    if (file.isFile() && file.exists()) {
                                        file.delete();
                                    }
                                    Singlton.getInstance(MessageEventCodeManager.class).fireEvent(3);
                                    transmission_type = 0;
                                    handler = null;
                                    WorkTask.notifyMessageGetHistoryListener();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    onRestoreFailed(file_path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    onRestoreFailed(file_path);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onRestoreFailed(file_path);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        handler = null;
                        transmission_type = 0;
                        LogUtilMsg.e("downloadChatHistory_onFailure", error.getMessage() + "-" + error.getExceptionCode());
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2);
                    }
                });
        // The state is set after the download has been started. It is reset by onFailure, or when
        // the import ends or fails.
        transmission_type = 1;
    }

    /**
     * Failure path shared by the import. It deletes the downloaded file, resets the state and
     * handler, and fires event 2, the same code a failed download sends.
     */
    private void onRestoreFailed(String file_path) {
        File file = new File(file_path);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        transmission_type = 0;
        handler = null;
        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2);
    }

    /**
     * Exports the chosen rooms to a file, fetches the upload address, then posts the file as a
     * multipart field named file. Progress uses event 2457, as the download does. Success fires
     * event 1 without arguments and deletes the export; failure fires event 2. If the address
     * lookup fails, nothing more happens.
     */
    public void uploadChatHistory(ArrayList<String> roomIds) {
        final String file_path = DaoMaster.getInstance().getSession().getMessageDao()
                .ouputChatHistory(roomIds);
        InterfaceDao interfaceDao = new InterfaceDao();
        interfaceDao.requetConfigUrl(InterfaceConfig.MSG_BACKUP_UPLOAD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String msg) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("file", new File(file_path));

                String reqUrl = HttpParamsUtils.getRequestUrl(1, msg, null);
                LogUtilMsg.e("reqUrl", reqUrl);
                handler = HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().send(ApplicationConfig.context,
                        HttpRequest.HttpMethod.POST,
                        reqUrl,
                        params,
                        new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                LogUtilMsg.e("uploadChatHistory_onLoading", current + "-" + total);
                                int progress = (int) ((float) current / (float) total * 100);
                                Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2457,
                                        new Object[]{String.valueOf(progress)});
                                super.onLoading(total, current, isUploading);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                LogUtilMsg.e("uploadChatHistory_onSuccess", responseInfo.toString());
                                // Upload success fires event 1 with no arguments, unlike the
                                // download, which passes the file path.
                                Singlton.getInstance(MessageEventCodeManager.class).fireEvent(1);
                                transmission_type = 0;
                                handler = null;
                                File file = new File(file_path);
                                if (file.isFile() && file.exists()) {
                                    file.delete();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                error.printStackTrace();
                                handler = null;
                                transmission_type = 0;
                                LogUtilMsg.e("uploadChatHistory_onFailure", error.getMessage() + "-" + error.getExceptionCode());
                                Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2);
                            }
                        });
                // Marks the upload phase once the post has been started. The upload callbacks
                // above or stopDownload set it back to 0.
                transmission_type = 2;
            }

            @Override
            public void searchActionFaile() {

            }
        });

    }

    /**
     * Cancels whichever HTTP transfer is current, download or upload, and resets the state. With
     * no transfer it does nothing.
     */
    public void stopDownload() {
        if (handler != null) {
            handler.cancel();
            handler = null;
            transmission_type = 0;
        }
    }

    /**
     * Returns the HTTP handler's state, or null when no transfer is held.
     */
    public HttpHandler.State getTransMissionState() {
        if (handler != null) {
            return handler.getState();
        }
        return null;
    }

    /**
     * Puts off the conflict handling by 2000 ms through SHOW_CONFLICT, which then checks whether
     * the app is in the foreground.
     */
    @Override
    public void conflict() {
        super.conflict();
        mHandler.sendEmptyMessageDelayed(SHOW_CONFLICT, 2000L);
    }

    /**
     * Local binder: callers in the same process get the running service object through getService.
     */
    public class DownLoadServiceBinder extends Binder {
        public GoloMessageService getService() {
            return GoloMessageService.this;
        }
    }

    /**
     * 根据sn判断是哪个类型的解码器
     *
     * @param serial_no
     * @return sn为空时返回-1，否则返回1到4的类型码
     */
    public static int getGoloType(String serial_no) {
        // Classifies by serial prefix. The whole serial is parsed as a long first, so a
        // non-numeric serial throws NumberFormatException. 96689 gives 4 and 96749 gives 1. 96629
        // gives 3 inside 966290000501 to 966290000560 and 2 elsewhere. Any other prefix gives 3.
        // So 966290000510 is 3, 966290000600 is 2, and 123 is 3.
        int code = -1;
        if (!CommonUtils.isEmpty(serial_no)) {
            long sn = Long.parseLong(serial_no);
            if (serial_no.startsWith("96689")) {
                code = 4;
            } else if (serial_no.startsWith("96749")) {
                code = 1;
            } else if (serial_no.startsWith("96629") && sn >= 966290000501L && sn <= 966290000560L) {
                code = 3;
            } else if (serial_no.startsWith("96629")) {
                code = 2;
            } else {
                code = 3;
            }
        }
        return code;
    }

    /**
     * Set by event 131073 and cleared after the next car list event with status 1, so that event
     * causes at most one extra status check.
     */
    private boolean isJumpDrivingFragment = false;
    private EventListener vehicleLogicListener = new EventListener() {

        @Override
        public void onEvent(Event<?> event) {
            // Command 4 with status 1 is the car list result subscribed to in onCreate. Nothing
            // happens unless the flag is armed, and the flag is cleared even when the list is
            // empty or there is no current car.
            if (event.getCmdCode() == 4
                    && event.getStatusCode() == 1
                    && isJumpDrivingFragment) {
                List<CarCord> carCords = (List<CarCord>) event.getResult();
                if (carCords != null && carCords.size() > 0) {
                    if (vehicleLogic == null) {
                        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                    }
                    if (vehicleLogic.getCurrentCarCord() != null) {
                        CarCord carCord = vehicleLogic.getCurrentCarCord();
                        getCarStatus(carCord);
                    }
                }
                isJumpDrivingFragment = false;
            }
        }
    };

    /**
     * Checks the current car only when VehicleLogic already holds a non-empty car list and a
     * current car. Otherwise it returns silently.
     */
    public void getCarStatusData() {
        if (vehicleLogic != null) {
            List<CarCord> carList = vehicleLogic.getcarCordList();
            if (carList != null && carList.size() > 0) {
                CarCord carCord = vehicleLogic.getCurrentCarCord();
                if (carCord != null) {
                    getCarStatus(carCord);
                }
            }
        }
    }

    /**
     * Asks for live monitor data for the car's serial, or for the configured test serial in test
     * mode, and only for type 3 devices. An engine speed above 0 fires event 131074. A zero or
     * empty speed, or a state code other than 4, fires nothing.
     */
    public void getCarStatus(CarCord carCord) {
        if (carCord == null) {
            return;
        }
        String serialNo = "";
        if (ApplicationConfig.isTest) {
            serialNo = ApplicationConfig.testSeriano;
        } else {
            serialNo = carCord.getSerial_no();
        }

        // An empty serial makes getGoloType return -1, so the first test already rejects it.
        if (getGoloType(serialNo) != 3 || StringUtils.isEmpty(serialNo)) {
            return;
        }
        TrackInterface trackInterface = new TrackInterface(this);
        trackInterface.getMycarMonitorStatusData(serialNo, true, null, new HttpResponseEntityCallBack<TrackStatusInfo>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int errorCode, String msg, TrackStatusInfo trackStatusInfo) {
                if (stateCode == 4 && trackStatusInfo != null) {
                    String carRpm = trackStatusInfo.getMonenginespeed();// 发动机转速
                    if (!StringUtils.isEmpty(carRpm)) {
                        if (Float.valueOf(carRpm) > 0) {
                            GoloLog.v("golomessageservice", "golomessageservice getCarStatus");
                            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(131074);
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求退出xmpp登陆
     */
    public void exit() {
        // Tears the session down in this order: stop car data pulling, close the reservation
        // dialog, destroy the synthesizer, cancel notification 0, and clear the cached event
        // listeners. It then disconnects XMPP and drops the connection receiver, its alarms and
        // the connection itself. Last it resets the login flags and caches, then releases pools,
        // managers and stores.
        Singlton.getInstance(VehicleLogic.class).setIsPullCarData(false);
        if (eNotifyDialog != null) {
            eNotifyDialog.dismiss();
        }
        // Setting the static to null lets synthetizeInSilence create a new synthesizer the next
        // time text is spoken.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.destroy();
            mSpeechSynthesizer = null;
        }
        Context context = ApplicationConfig.context;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        // 清空事件监听
        GoloCacheManager.getEventListeners().clear();

        // The disconnect is queued to a pool thread only when the network is reachable. Without
        // it, the connection is released below with no disconnect call.
        if (Utils.isNetworkAccessiable(ApplicationConfig.context)) {
            ThreadPoolManager.getInstance(GoloMessageService.class.getName()).startTaskThread(new Runnable() {

                @Override
                public void run() {
                    XConnection.getInstance().disConnect();
                }
            });
        }
        XConnection.getInstance().UnregisterReceiver();
        // Both XConnection pending intents are cancelled on its alarm manager, when that manager
        // exists.
        if (XConnection.alarmManager != null) {
            XConnection.alarmManager.cancel(XConnection.pIntent);
            XConnection.alarmManager.cancel(XConnection.pIntTimeout);
        }
        XConnection.release();
        // Static login and message flags are reset so that the next login starts from a fresh
        // state.
        MessageParameters.isLogin = false;
        MessageParameters.isNoticeOfflineRecEnd = false;
        GoloService.isDEALINGMSG = false;
        ReceiveTask.isShowUnReadMsg = false;
        GoloService.createCount = 0;
        MessageContent.rosterList.clear();
        MessageContent.groupList.clear();
        MessageContent.msg_data.clear();
        HttpMsgCenter.release();
        ThreadPoolManager.release();
        MessageThreadPoolManager.release();
        ChatManager.release();
        HistoryManager.release();
        LittleHelpManager.release();
        // The database is released only when a user id is set.
        if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
            DaoMaster.release();
        }
        SharePreferenceMsgUtils.release();
    }

    /**
     * For app id 122, asks for speech settings for each car whose serial is type 3, in the current
     * language. Other app ids do nothing. The for-each needs getcarCordList to return a list, not
     * null.
     */
    public void updateSpeechList(VehicleLogic vehicleLogic) {
        if ("122".equals(ApplicationConfig.APP_ID)) {
            List<CarCord> carCords = vehicleLogic.getcarCordList();
            for (CarCord carCord : carCords) {
                if (!StringUtils.isEmpty(carCord.getSerial_no()) && getGoloType(carCord.getSerial_no()) == 3) {
                    vehicleLogic.queryGoloSpeechInfo(carCord.getMine_car_id(), carCord.getSerial_no(),
                            LanguageUtils.getLanguage());
                }
            }
        }
    }
}
