/*
 * Drives one chat screen: it loads stored messages a page at a time into the list the fragment
 * owns, sends text, voice, picture, file and forwarded messages through SendMessageTask, records
 * and plays voice clips, and switches the input panel between select, text and voice modes. The
 * fragment passes its views and adapters in on each call. This class keeps the room, the media
 * player, the recorder and the flags between calls, and reports back by posting integer what-codes
 * to the handler given at construction. The expected order is construct, onStart to fill the list,
 * onResume, onPause to save the draft and stop playback, then onDestroy to release the player and
 * set isDestroy, which several handler posts check first.
 */
package com.renvenix.golo3.message.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.message.widget.MImageView;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavCard;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavFile;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavLocation;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerProvider;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.provider.FaceProvider;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.DateTool;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;
import message.xmpp.iq.ActivityIQ;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatLogic {

    /**
     * Static, so every instance and the list view see one recording state. recordVoice,
     * recordTimeOut, stopRecordingReceiver and showDynamicRecordDialog write it, and ACTION_MOVE
     * only tests for a swipe-cancel while it is true.
     */
    public static boolean isRecording = false;
    /**
     * Static input-panel mode shared by all instances: showSelectView sets 1, both showTextView
     * overloads set 2, and both showVoiceView overloads set 3. chatEditInput and onKeyDownBack
     * branch on the value 1.
     */
    public static int currentMode = 2;

    private View cancleBg;
    private TextView cancleText;
    /**
     * Playback position in milliseconds, captured by onSensorChanged just before it stops the
     * player; voiceRereadMusic seeks back to it after restarting.
     */
    private int voice_percent;
    /**
     * The message most recently picked in playVoice. playListener, stopVoice, onPause and both
     * reread methods use it, so those calls are meant to follow a playVoice call that set it.
     */
    private ChatMessage lastPlay;

    private FragmentActivity context;
    private ChatRoom chatRoom;
    // 自定义表情
    ArrayList<View> custom_face_data;

    /**
     * Roster role read from the bundle under ROLES. updateTrackArea, updateTrackAreaEnd,
     * showSelectView and carGroupNoti call equals on it, so it must be non-null by the time those
     * run.
     */
    private String chat_roles;
    /**
     * Set by getCommonIsEar; when true, playVoice routes clips to the voice-call stream instead of
     * the player's default stream.
     */
    private boolean isEar;

    /**
     * Number of rows fetched from ChatManager for the first page in onStart and for each older
     * page in getMoreMessage.
     */
    public static final int PAGE_COUNT = 18;
    public static final String ROLES = "Roles";

    private Handler handler;

    private RelativeLayout track_member_area;
    private RelativeLayout car_group_noti_area;
    private MapLocation mapLocation;
    private String cityName = "null";
    private String gLatitude = "0";
    private String gLongitude = "0";
    private MyFavoriteReportInterface favoriteReportInterface;
    private InputMethodManager softKeyboard;
    /**
     * The "chat_bg" preferences, keyed by the user id joined with the room id, hold the file path
     * of this room's chat background image.
     */
    private SharedPreferences bgShared = null;
    private boolean isPro = false;

    /**
     * Remote-talk mode changes recordVoice: it plays an animation instead of the record dialog,
     * sends the clip directly with sendVoiceMessage and a ring tone, and makes forwardCallback use
     * the send_finish and send_fail strings.
     */
    private boolean isRemoteTalk = false;

    /**
     * These three keep the last values of the matching intent extras that onStart consumed.
     */
    private String sendFile = null;
    private String send_pic = null;
    private String send_text = null;

    /**
     * Set by onDestroy; updateTrackArea and connectReceive check it before posting, so a pool
     * thread that finishes late does not message a screen that has gone.
     */
    private boolean isDestroy = false;
    /**
     * True after a swipe-up cancel or after recordTimeOut has already sent the clip, so the
     * following ACTION_UP or ACTION_CANCEL skips sending; that branch then resets it to false.
     */
    private boolean isRecordCancel = false;

    private RecorderHelper mRecorder = new RecorderHelper();

    /**
     * Created lazily by playVoice, reused for later clips, and released in onDestroy.
     */
    private MediaPlayer mPlayer;

    /**
     * A fresh Timer is made on each ACTION_DOWN in recordVoice and cancelled when recording ends
     * by release, swipe-cancel or recordTimeOut.
     */
    private Timer timer;

    /**
     * Keeps the unread divider row to at most one insertion across onStart and every later
     * getMoreMessage call on this instance.
     */
    private boolean isAddedDividLine = false;

    /**
     * Shared by every forward and by remote-talk voice sends. Each result is posted to the UI
     * thread, so the toast is shown there whichever thread reports it.
     */
    private SendTask.Callback forwardCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = context.getResources().getString(R.string.share_transmit_suc);
                    // In remote-talk mode the generic send strings replace the share-transmit
                    // strings.
                    if (isRemoteTalk) {
                        msg = context.getResources().getString(R.string.send_finish);
                    }
                    Toast.makeText(context, msg, 0).show();
                }
            });

        }

        @Override
        public void sendFailed() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = context.getResources().getString(R.string.share_transmit_fail);
                    if (isRemoteTalk) {
                        msg = context.getResources().getString(R.string.send_fail);
                    }
                    Toast.makeText(context, msg, 0).show();
                }
            });

        }
    };

    /**
     * The bundle must be non-null, but its ROLES value may be absent; isPro is only set when that
     * value equals ROSTER_PRO. v is the fragment root, where the car-group notice area and the
     * track member area are looked up.
     */
    public MessageChatLogic(FragmentActivity context, ChatRoom chatRoom, Bundle bundle, View v, Handler handler) {
        super();
        this.handler = handler;
        this.chatRoom = chatRoom;
        this.context = context;
        bgShared = context.getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
        chat_roles = bundle.getString(ROLES);
        if (chat_roles != null && chat_roles.equals(MessageContent.ROSTER_PRO)) {
            isPro = true;
        }

        car_group_noti_area = (RelativeLayout) v.findViewById(R.id.car_group_noti_area);
        track_member_area = (RelativeLayout) v.findViewById(R.id.track_member_area);
        // The field is always null at this point in construction, so each instance gets its own
        // favorites interface, which onDestroy destroys.
        if (favoriteReportInterface == null) {
            favoriteReportInterface = new MyFavoriteReportInterface(context);
        }
    }

    /**
     * Reads the earpiece setting: the stored value "1" means earpiece, any other non-null value
     * means speaker, and a missing value defaults to earpiece.
     */
    public void getCommonIsEar() {
        CommonInfoManager commonInfoManager = new CommonInfoManager();
        if (commonInfoManager != null && commonInfoManager.getEarpiece() != null) {
            isEar = commonInfoManager.getEarpiece().equals("1");
        } else {
            isEar = true;
        }
    }

    public boolean isEar() {
        return isEar;
    }

    /**
     * Asynchronous: the fields change later from the listener, so getgLatitude, getgLongitude and
     * getCityName return "0", "0" and "null" until a fix arrives.
     */
    public void initLocation() {
        mapLocation = new MapLocation();
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int stateCode, LocationResult mResult) {
                // The request is ended before the result is handled, whatever the result holds.
                mapLocation.locationFinish();
                if (mResult != null) {
                    if (mResult.getCode() == 0) {// 定位成功
                        // The fix's own city name is used only if none is known yet; the reverse
                        // lookup below may overwrite it either way.
                        if (CommonUtils.isEmpty(cityName) && !CommonUtils.isEmpty(mResult.getCityName())) {
                            cityName = mResult.getCityName();
                        }
                        gLongitude = String.valueOf(mResult.getLclatlng().getLongitude());
                        gLatitude = String.valueOf(mResult.getLclatlng().getLatitude());
                    }
                    // The reverse lookup runs for any non-null result, even one whose code is not
                    // 0, and sets cityName from its own answer when that answer is non-null.
                    LocationSearch.newInstance().requestLocation(
                            context,
                            mResult.getLclatlng(),
                            LanguageUtils.getLanguage(),
                            new LocationSearch.OnGetLocationResultListener() {

                                @Override
                                public void onGetLocationResult(LocationResult mLocation) {
                                    if (mLocation != null) {
                                        cityName = mLocation.getCityName();
                                    }
                                }
                            });

                }
            }
        });
        mapLocation.requestLocation(ApplicationConfig.context);
    }

    public String getgLatitude() {
        return gLatitude;
    }

    public String getgLongitude() {
        return gLongitude;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Leaving the screen clears this room's unread count and its notify-me flag, hides the
     * keyboard, stops any clip while storing its playing=false state, and finally stores the input
     * text as the room's draft.
     */
    public void onPause(ChatRoom chatRoom, InputText et_sendmessage) {
        LogUtilMsg.e("MessageChatLogic------------------------>", "onPause");
        // 消息
        Singlton.getInstance(UnReadMsg.class).clearUnReadMsg4Type(153, chatRoom.getId());

        if (SharePreferenceMsgUtils.getInstance() != null) {
            SharePreferenceMsgUtils.getInstance().saveSomeOneNotiMe(chatRoom.getId(), false);
        }

        hideKeyboard(et_sendmessage);
        if (lastPlay != null && lastPlay.isPlaying()) {
            lastPlay.setPlaying(false);
            if (mPlayer != null && mPlayer.isPlaying())
                mPlayer.stop();
            ChatManager.getInstance(context).updateDB(lastPlay);
            // 10000 is the code this class posts after every playback state change (stopVoice,
            // playListener, playVoice), so the list can redraw the play icons.
            handler.sendEmptyMessage(10000);
        }

        saveDraft(et_sendmessage);

    }

    public void hideKeyboard(InputText et_sendmessage) {
        getKeyboard().hideSoftInputFromWindow(et_sendmessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The input method manager is fetched once from the application context and cached for all
     * later calls.
     */
    private InputMethodManager getKeyboard() {
        if (softKeyboard == null) {
            softKeyboard = (InputMethodManager) GoloApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return softKeyboard;
    }

    /**
     * Redraws the list, reapplies the saved background, and, if the custom face grid was the one
     * showing, rebuilds that grid with a new adapter.
     */
    public void onResume(ChatMessageAdapter adapter, MImageView lr_chat, View iv_face_container, GoloHandler handler, ChatViewPager selectGrid, ChatPagerAdapter custom_face_adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LogUtilMsg.e("onResume111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        if (lr_chat != null) {
            setChatBackgroud(lr_chat);
        }

        if (custom_face_data != null) {
            iv_face_container.setVisibility(View.VISIBLE);
            // A new grid and adapter are built from ChatPagerProvider rather than reusing the
            // earlier views.
            custom_face_data = ChatPagerProvider.getCustomFaceGridView(handler);
            ChatPagerAdapter faceAdapter = new ChatPagerAdapter(custom_face_data);
            selectGrid.setAdapter(faceAdapter);
        }
    }

    /**
     * A non-null custom_face_data marks the custom grid as the one on screen, which is how
     * onResume knows to rebuild it; every other grid setter clears it.
     */
    public void showCustomFaceGrid(View iv_face_container, GoloHandler handler, ChatViewPager selectGrid, ChatPagerAdapter custom_face_adapter) {
        iv_face_container.setVisibility(View.VISIBLE);
        custom_face_data = ChatPagerProvider.getCustomFaceGridView(handler);
        ChatPagerAdapter faceAdapter = new ChatPagerAdapter(custom_face_data);
        selectGrid.setAdapter(faceAdapter);
    }

    // 鹅脸
    public void showGooseFaceGrid(View iv_face_container, GoloHandler handler, ChatViewPager selectGrid) {
        iv_face_container.setVisibility(View.VISIBLE);
        ArrayList<View> data = ChatPagerProvider.getGooseFaceGridView(handler);
        ChatPagerAdapter adapter = new ChatPagerAdapter(data);
        selectGrid.setAdapter(adapter);
        // Cleared so onResume does not swap the custom grid back in over this one.
        custom_face_data = null;
    }

    // 基佬
    public void showGayFaceGrid(View iv_face_container, GoloHandler handler, ChatViewPager selectGrid) {
        iv_face_container.setVisibility(View.VISIBLE);
        ArrayList<View> data = ChatPagerProvider.getGayFaceGridView(handler);
        ChatPagerAdapter adapter = new ChatPagerAdapter(data);
        selectGrid.setAdapter(adapter);
        custom_face_data = null;
    }

    // 大表情－小车
    public void showCarFaceGrid(View iv_face_container, GoloHandler handler, ChatViewPager selectGrid) {
        iv_face_container.setVisibility(View.VISIBLE);
        ArrayList<View> data = ChatPagerProvider.getCarFaceGridView(handler);
        ChatPagerAdapter adapter = new ChatPagerAdapter(data);
        selectGrid.setAdapter(adapter);
        custom_face_data = null;
    }

    /**
     * Chooses a decode sample size from the file size, integer-divided by 1024 and then by 400.
     * For a 1,228,800-byte file that is 1200/400 = 3, so the image decodes at a reduced size; any
     * file under 819,200 bytes gives 0 or 1 and decodes at full size.
     */
    public void setChatBackgroud(ImageView lr_chat) {
        if (bgShared != null) {
            String path = bgShared.getString(ApplicationConfig.getUserId() + chatRoom.getId(), null);
            if (path != null) {
                try {
                    int size = Math.round(new File(path).length() / 1024 / 400);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (size <= 1) {
                        size = 1;
                    }
                    options.inSampleSize = size;
                    Bitmap map = BitmapFactory.decodeFile(path, options);
                    if (map != null)
                        lr_chat.setImageBitmap(map);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.photo_too_larger, 0).show();
                }
            } else {
                // No saved path means no background, so any earlier bitmap is removed.
                lr_chat.setImageBitmap(null);
            }
        }
    }

    /**
     * On a pool thread, for a group room with no local GroupEntity and a reachable network,
     * fetches the group details. When the callback reports stateCode 4 with a result, which
     * addCollect also treats as success, history listeners are notified.
     */
    public void groupInfoIsNull() {
        ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                // The interrupted checks let the pool cancel this task between the type test, the
                // database query and the network call.
                if (!Thread.currentThread().isInterrupted() && chatRoom.getType().name().equals("group")) {
                    GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(chatRoom.getId());

                    if (!Thread.currentThread().isInterrupted() && nge == null) {
                        LogUtilMsg.e("ChatActivity", "start_updateNewGroupList");
                        if (Utils.isNetworkAccessiable(context)) {
                            GroupInterface friendsInterface = new GroupInterface(context);
                            friendsInterface.getGroupDetail(chatRoom.getId(), new HttpResponseEntityCallBack<GroupEntity>() {

                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg, GroupEntity result) {
                                    if (stateCode == 4) {
                                        if (result != null) {
                                            WorkTask.notifyMessageHistoryListener();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Switches to voice mode: the text row and select panel hide, the hold-to-talk area shows, and
     * the keyboard closes.
     */
    public void showVoiceView(InputText et_sendmessage, View iv_voice_container, View iv_text_et, View iv_select_container) {
        currentMode = 3;
        iv_text_et.setVisibility(View.GONE);
        iv_voice_container.setVisibility(View.VISIBLE);
        iv_select_container.setVisibility(View.GONE);
        hideKeyboard(et_sendmessage);
    }

    public void showVoiceView(int page_operation, InputText et_sendmessage, View iv_voice_container, View iv_text_et, View iv_select_container, View lv_text_et,
            View lv_voice_container, View lv_select_container, InputText rt_input_send_message) {
        // page_operation 0 drives the iv_ views and et_sendmessage; any other value drives the lv_
        // views and rt_input_send_message.
        if (page_operation == 0) {
            currentMode = 3;
            iv_text_et.setVisibility(View.GONE);
            iv_voice_container.setVisibility(View.VISIBLE);
            iv_select_container.setVisibility(View.GONE);
        } else {
            currentMode = 3;
            lv_text_et.setVisibility(View.GONE);
            lv_voice_container.setVisibility(View.VISIBLE);
            lv_select_container.setVisibility(View.GONE);
        }
        hideKeyboard(page_operation, et_sendmessage, rt_input_send_message);
    }

    public void hideKeyboard(int page_operation, InputText et_sendmessage, InputText rt_input_send_message) {
        if (page_operation == 0) {
            getKeyboard().hideSoftInputFromWindow(et_sendmessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            getKeyboard().hideSoftInputFromWindow(rt_input_send_message.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Switches to text mode and opens the keyboard on et_sendmessage.
     */
    public void showTextView(final ChatListView lv_chat, InputText et_sendmessage, View iv_voice_container, View iv_text_et, View iv_select_container) {
        currentMode = 2;
        iv_text_et.setVisibility(View.VISIBLE);
        iv_voice_container.setVisibility(View.GONE);
        iv_select_container.setVisibility(View.GONE);
        showKeyboard(et_sendmessage, lv_chat);
    }

    public void showKeyboard(InputText et_sendmessage, final ChatListView lv_chat) {
        // This toggles rather than shows, and the focus request follows. ALWAYS_SCROLL keeps the
        // list pinned to its last row while the keyboard resizes the window.
        getKeyboard().toggleSoftInputFromWindow(et_sendmessage.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (!et_sendmessage.hasFocus())
            et_sendmessage.requestFocus();
        lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Input that trims to nothing is ignored. Otherwise the untrimmed text is sent as a type 1
     * message, the type this class uses for text, and the box is cleared after the send call.
     */
    public void sendTextMessage(InputText et_sendmessage, final ChatListView lv_chat) {
        Editable editable = et_sendmessage.getEditableText();
        if (editable != null && editable.toString().trim().length() != 0) {
            ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
            textMsg.setText(editable.toString());
            sendMessage(textMsg, lv_chat);
            et_sendmessage.setText("");
        }
    }

    /**
     * Every outgoing message goes through a new SendMessageTask's resendMessage. ALWAYS_SCROLL
     * makes the new row scroll into view when the adapter refreshes.
     */
    public void sendMessage(ChatMessage message, final ChatListView lv_chat) {
        lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        SendMessageTask sendMessageTask = new SendMessageTask();
        sendMessageTask.resendMessage(message);
    }

    /**
     * Starts a pool task for updateTrackArea, then on this thread fills an empty list: it sets the
     * title, loads the first page, adds the unread divider, scrolls to the end, and sends anything
     * handed over in the intent extras. A non-empty list, or a pending forward, skips all of that.
     */
    public void onStart(final ArrayList<ChatMessage> messages, final ChatListView lv_chat, final ChatMessageAdapter adapter) {
        LogUtilMsg.e("onStart111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        final String roomId = chatRoom.getId();
        final MessageParameters.Type roomType = chatRoom.getType();
        ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    LogUtilMsg.e("startTaskThread", DateTool.getInstance().formatLog(System.currentTimeMillis()));
                    updateTrackArea();
                }
            }
        });

        MessageActivity ma = (MessageActivity) context;
        // onNewIntent sets isForward after its own onStart call, so the next lifecycle onStart
        // skips the reload once and clears the flag in the else branch.
        if (messages.size() == 0 && !isForward) {
            if (roomId != null && !roomId.equals("") && roomType != null && roomType == MessageParameters.Type.group) {

                GroupEntity group_entity = MessageContent.getGroup(roomId);
                if (group_entity != null) {
                    if (group_entity.getGroup_name() != null) {
                        String group_name = group_entity.getGroup_name();
                        // Long names are cut to 17 characters plus "...", 20 in all; a
                        // 25-character name keeps its first 17. onReceiveEvent cuts to 20 with no
                        // ellipsis.
                        if (group_name.length() > 20) {
                            group_name = group_name.substring(0, 17) + "...";
                        }

                        ma.setTitle(group_name);
                    } else {
                        ma.setTitle(R.string.group_talking);
                    }
                }
            } else if (roomId != null && !roomId.equals("") && roomType != null && roomType == MessageParameters.Type.single) {

                String roomName = chatRoom.getName();
                if (roomName != null) {
                    ma.setTitle(roomName);
                }

            }

            LogUtilMsg.e("getChatList111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
            // Time 0 asks for the first page; getMoreMessage passes the time of the current first
            // row to get the page before it.
            List<ChatMessage> chatList = ChatManager.getInstance(context).getChatList(chatRoom, PAGE_COUNT, 0l);
            LogUtilMsg.e("getChatList222", DateTool.getInstance().formatLog(System.currentTimeMillis()));

            // Each row is inserted at index 0, so the list ends in the reverse of getChatList's
            // order.
            for (int i = 0; i < chatList.size(); i++) {
                messages.add(0, chatList.get(i));
            }

            // The divider only goes in when there are unread rows and more rows than unread ones.
            // Example: 18 rows and unread 5 put the divider at index 13 with the time of row 12,
            // so the 5 unread rows follow it.
            if (!isAddedDividLine && (chatRoom.getUnread() != 0 && chatRoom.getUnread() < messages.size())) {

                ChatMessage msg = new ChatMessage(9999);
                msg.setTime(messages.get(messages.size() == chatRoom.getUnread() ? 0 : messages.size() - chatRoom.getUnread() - 1).getTime());
                messages.add(messages.size() - chatRoom.getUnread(), msg);
                isAddedDividLine = true;
            }

            adapter.notifyDataSetChanged();

            if (messages.size() > 0) {
                // Selecting the position one past the last row scrolls the list to its end.
                lv_chat.setSelection(messages.size());
            }

            // Each extra is removed after it is sent, so a later onStart on the same intent does
            // not send it a second time. sendFile becomes a type 6 message with that path.
            if (context.getIntent().hasExtra("sendFile")) {
                sendFile = context.getIntent().getStringExtra("sendFile");
                ChatMessage fileMsg = chatRoom.createMessage(6, Singlton.getInstance(UserInfoManager.class).getUserId());
                fileMsg.setPath(sendFile);

                forwardMessage(fileMsg, lv_chat);
                context.getIntent().removeExtra("sendFile");
            }

            // send_pic becomes a type 3 message with that path, the type chatInertCustomFace also
            // uses for images.
            if (context.getIntent().hasExtra("send_pic")) {
                send_pic = context.getIntent().getStringExtra("send_pic");
                ChatMessage fileMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
                fileMsg.setPath(send_pic);

                forwardMessage(fileMsg, lv_chat);
                context.getIntent().removeExtra("send_pic");
            }
            if (context.getIntent().hasExtra("send_text")) {
                send_text = context.getIntent().getStringExtra("send_text");
                ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
                textMsg.setText(send_text);
                forwardMessage(textMsg, lv_chat);
                context.getIntent().removeExtra("send_text");
            }

            // A forwarded news message goes out through the shared SendMessageTask instance
            // unchanged.
            if (context.getIntent().hasExtra("forward_news")) {
                ChatMessage fileMsg = context.getIntent().getParcelableExtra("forward_news");
                Singlton.getInstance(SendMessageTask.class).forwardMessage(chatRoom.getId(), fileMsg, forwardCallback, false);
                context.getIntent().removeExtra("forward_news");

            }

            if (context.getIntent().hasExtra("forward")) {
                Log.e("MessageChatFragment", "onstart_forward");
                SendMessageTask sendMessageTask = new SendMessageTask();
                ChatMessage msg = context.getIntent().getParcelableExtra("forward");
                // For types 6 and 3 the last argument is true only when the message has no URL;
                // every other case passes false. onNewIntent uses the same rule.
                if (msg.getType() == 6 || msg.getType() == 3) {
                    if (msg.getURL() != null && !("".equals(msg.getURL()))) {
                        sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, false);
                    } else {
                        sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, true);
                    }
                } else {
                    sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, false);
                }
                context.getIntent().removeExtra("forward");

            }

        } else {
            isForward = false;
        }
        LogUtilMsg.e("onStart222", DateTool.getInstance().formatLog(System.currentTimeMillis()));
    }

    private boolean isForward;

    /**
     * Same path as sendMessage: a new task's resendMessage, with the list set to follow the new
     * row.
     */
    public void forwardMessage(ChatMessage message, final ChatListView lv_chat) {
        lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        SendMessageTask sendMessageTask = new SendMessageTask();
        sendMessageTask.resendMessage(message);
    }

    /**
     * Runs on a pool thread from onStart and on the caller's thread from onMessageAdd; the views change on the
     * handler's (main) thread.
     */
    public void updateTrackArea() {

        // The stored notice has the form text<&>memberId: part 0 is shown and part 1 is looked up
        // as a group member. An empty stored string means there is nothing to show.
        if (chat_roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
            String text = SharePreferenceMsgUtils.getInstance().getLastCarGroupNoti(chatRoom.getId());
            LogUtilMsg.e("getLastCarGroupNoti", text + "-");
            if (!"".equals(text)) {
                final String[] content = text.split("<&>");
                NewMemberEntity nme = new ChatInterface(GoloApplication.context).queryMemberWithDelete(chatRoom.getId(), content[1]);
                final String name = nme != null ? nme.getName() + ":" : "";
                handler.post(new Runnable() { // the area is a view: set on the main thread, as the track area below is

                    @Override
                    public void run() {
                        // The area is only made visible when both the name and the text are
                        // neither empty nor a single space; the text is still set either way.
                        if (!"".equals(name) && !" ".equals(name) && !"".equals(content[0]) && !" ".equals(content[0])) {
                            car_group_noti_area.setVisibility(View.VISIBLE);
                        }
                        TextView car_group_noti_text = (TextView) car_group_noti_area.findViewById(R.id.car_group_noti_text);
                        car_group_noti_text.setText(name + content[0]);
                        car_group_noti_area.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CarGroupShareWithStatisticsActivity.class);
                                intent.putExtra("group_id", chatRoom.getId());
                                intent.putExtra("type", 4);
                                context.startActivity(intent);
                            }
                        });
                    }
                });
            }
        }

        // The stored value is a comma-separated list whose entries begin with a user id followed
        // by "-". target_id becomes the first id that is not the current user, or stays "none".
        // Example: "100-x,200-y" with current user 100 gives target 200; both branches below reach
        // the same result.
        String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(chatRoom.getId());
        LogUtilMsg.e("updateTrackArea", users + "-" + chatRoom.getId());
        if (!"".equals(users)) {
            String[] user_list = users.split(",");
            String target_id = "none";
            if (user_list.length == 1) {
                if (!(user_list[0].split("-")[0].equals(ApplicationConfig.getUserId()))) {
                    target_id = user_list[0].split("-")[0];
                }
            } else if (user_list.length > 1) {
                for (int i = 0; i < user_list.length; i++) {
                    if (!(user_list[i].split("-")[0].equals(ApplicationConfig.getUserId()))) {
                        target_id = user_list[i].split("-")[0];
                        break;
                    }
                }
            }

            // Builds a comma list of display names: in a single chat the current user's nickname
            // or the roster nickname, in a group the member name. Ids with no matching record add
            // nothing.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < user_list.length; i++) {
                String[] str = user_list[i].split("-");

                if (chatRoom.getType() == MessageParameters.Type.single) {
                    if (str[0].equals(ApplicationConfig.getUserId())) {
                        sb.append(Singlton.getInstance(UserInfoManager.class).getNickname() + ",");
                    } else {
                        RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(str[0], RosterDao.Type.single);
                        if (re != null) {
                            sb.append(re.getNick_name() + ",");
                        }
                    }
                } else {
                    NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao().queryMemberWithDelete(chatRoom.getId(), str[0]);
                    if (nme != null) {
                        sb.append(nme.getName() + ",");
                    }
                }

            }
            // The trailing comma is cut, the shared_track string is appended, and "--" plus
            // target_id follows. updateTrackAreaEnd splits on "--", shows the first part and uses
            // the last part as the target.
            if (sb.length() > 0) {
                String result = sb.toString().substring(0, sb.length() - 1);
                sb.setLength(0);
                sb.append(result);
                sb.append(context.getString(R.string.shared_track));
                if (!isDestroy) {
                    handler.obtainMessage(10027, sb.toString() + "--" + target_id).sendToTarget();
                }
            } else if (!isDestroy) {
                // 10028 is posted instead whenever there is no stored list or no name could be
                // found.
                handler.sendEmptyMessage(10028);
            }
        } else if (!isDestroy) {
            handler.sendEmptyMessage(10028);
        }
    }

    public boolean isRemoteTalk() {
        return isRemoteTalk;
    }

    public void setRemoteTalk(boolean isRemoteTalk) {
        this.isRemoteTalk = isRemoteTalk;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    /**
     * Only connectivity broadcasts are handled: 10016 when the active network is connected, 10015
     * when it is missing or not connected.
     */
    public void connectReceive(Intent intent, Handler handler) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                if (!isDestroy) {
                    handler.sendEmptyMessage(10016);
                }
            } else {
                if (!isDestroy) {
                    handler.sendEmptyMessage(10015);
                }
            }
        }
    }

    /**
     * isDestroy is set first, so a pool thread still in updateTrackArea stops posting. When
     * MessageActivity.isNeedToRefuse is set, the stored remote request for this user and room is
     * cleared.
     */
    public void onDestroy() {
        isDestroy = true;
        if (mPlayer != null)
            mPlayer.release();

        if (SharePreferenceMsgUtils.getInstance() != null && MessageActivity.isNeedToRefuse) {
            SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + chatRoom.getId(), "");
        }

        if (favoriteReportInterface != null)
            favoriteReportInterface.destroy();
    }

    /**
     * Replaces chatRoom with the "ChatRoom" extra, which must be present. A forward clears the
     * list and reloads it for the new room before sending. The copy gets a null id and the current
     * time in milliseconds appended to its messageId, so it is stored as a separate record.
     */
    public void onNewIntent(Intent intent, ArrayList<ChatMessage> messages, final ChatListView lv_chat, final ChatMessageAdapter adapter) {
        chatRoom = (ChatRoom) intent.getParcelableExtra("ChatRoom");
        if (intent.hasExtra("forward")) {
            messages.clear();
            onStart(messages, lv_chat, adapter);
            // Set after the reload, so the onStart call above still loads the page; only the next
            // lifecycle onStart skips it.
            isForward = true;
            ChatMessage msg = intent.getParcelableExtra("forward");
            LogUtilMsg.e("forward", msg.getContentJsonObject().toString());

            msg.setId(null);
            msg.setMessageId(msg.getMessageId() + System.currentTimeMillis());

            SendMessageTask sendMessageTask = new SendMessageTask();
            if (msg.getType() == 6 || msg.getType() == 3) {
                if (msg.getURL() != null && !("".equals(msg.getURL()))) {
                    sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, false);
                } else {
                    sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, true);
                }
            } else {
                sendMessageTask.forwardMessage(chatRoom.getId(), msg, forwardCallback, false);
            }
        } else if (intent.hasExtra("resend")) {
            ChatMessage msg = intent.getParcelableExtra("resend");
            // A resend goes through the shared SendMessageTask with the message exactly as
            // received.
            Singlton.getInstance(SendMessageTask.class).resendMessage(msg);
        }
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Writes the static field, so the new mode is seen by every instance.
     */
    public void setCurrentMode(int currentMode) {
        MessageChatLogic.currentMode = currentMode;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean isPro) {
        this.isPro = isPro;
    }

    /**
     * Always works on page 0: from select mode it switches to text mode, and in any other mode it
     * only toggles the keyboard.
     */
    public void chatEditInput(View iv_voice_container, View iv_text_et, View iv_select_container, View lv_voice_container, View lv_text_et, View lv_select_container, InputText et_sendmessage, ChatListView lv_chat,
            InputText rt_input_send_message, TextView item_number) {
        if (currentMode == 1)
            showTextView(0, iv_voice_container, iv_text_et, iv_select_container, lv_voice_container, lv_text_et, lv_select_container, et_sendmessage, lv_chat, rt_input_send_message, item_number);
        else
            showKeyboard(0, et_sendmessage, lv_chat, rt_input_send_message, item_number);
    }

    public void showTextView(int page_operation, View iv_voice_container, View iv_text_et, View iv_select_container, View lv_voice_container, View lv_text_et, View lv_select_container, InputText et_sendmessage,
            final ChatListView lv_chat, InputText rt_input_send_message, TextView item_number) {
        if (page_operation == 0) {
            currentMode = 2;
            iv_text_et.setVisibility(View.VISIBLE);
            iv_voice_container.setVisibility(View.GONE);
            iv_select_container.setVisibility(View.GONE);
        } else {
            currentMode = 2;
            lv_text_et.setVisibility(View.VISIBLE);
            lv_voice_container.setVisibility(View.GONE);
            lv_select_container.setVisibility(View.GONE);
        }
        showKeyboard(page_operation, et_sendmessage, lv_chat, rt_input_send_message, item_number);
    }

    /**
     * On page 0, opening the keyboard also hides the unread badge and clears the room's unread
     * count; the other page only focuses rt_input_send_message and toggles the keyboard for it.
     */
    public void showKeyboard(int page_operation, InputText et_sendmessage, final ChatListView lv_chat, InputText rt_input_send_message, TextView item_number) {
        if (page_operation == 0) {
            item_number.setVisibility(View.GONE);
            Singlton.getInstance(UnReadMsg.class).clearUnReadMsg4Type(153, chatRoom.getId());
            getKeyboard().toggleSoftInputFromWindow(et_sendmessage.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            rt_input_send_message.requestFocus();
            getKeyboard().toggleSoftInputFromWindow(rt_input_send_message.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * From select mode a back press switches to text mode.
     */
    public boolean onKeyDownBack(final ChatListView lv_chat, InputText et_sendmessage, View iv_voice_container, View iv_text_et, View iv_select_container) {
        if (currentMode == 1) {
            showTextView(lv_chat, et_sendmessage, iv_voice_container, iv_text_et, iv_select_container);
            return true;
        }
        return true;
    }

    /**
     * The history row type follows the room type by name. Non-empty text becomes the draft, and a
     * missing history row is created with its roster record; empty text clears the draft only on
     * an existing row, so no row is created just to hold an empty draft.
     */
    public void saveDraft(InputText et_sendmessage) {
        RosterDao.Type chatType;
        if (chatRoom.getType().name().equals(RosterDao.Type.single.name())) {
            chatType = RosterDao.Type.single;
        } else {
            chatType = RosterDao.Type.group;
        }

        if (!"".equals(et_sendmessage.getText().toString())) {

            HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(), chatRoom.getType());

            if (he != null) {
                he.setDraft(et_sendmessage.getText().toString());

                HistoryManager.getInstance(ApplicationConfig.context).saveHistory(he);
            } else {
                HistoryEntity entity = new HistoryEntity(chatRoom.getId(), chatType.name());
                entity.setRoster(DaoMaster.getInstance().getSession().getRosterDao().queryRoster(entity.getChatRoom(), chatType));
                entity.setDraft(et_sendmessage.getText().toString());
                HistoryManager.getInstance(ApplicationConfig.context).saveHistory(entity);
            }
        } else {
            HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(), chatRoom.getType());
            if (he != null) {
                he.setDraft("");
                HistoryManager.getInstance(ApplicationConfig.context).saveHistory(he);
            }
        }
    }

    /**
     * Only messages for this room, matched on both id and type name, are handled. A message with
     * content text is also posted as 1000010. The contains check keeps a message already in the
     * list from being added twice.
     */
    public void onMessageAdd(ChatMessage message, int message_direction, InputText et_sendmessage, ArrayList<ChatMessage> messages, final ChatMessageAdapter adapter, final ChatListView lv_chat,
            ChatListView lv, boolean isTouched, TextView item_number) {
        LogUtilMsg.e("onMessageAdd", "onMessageAdd");
        if (message != null) {
            LogUtilMsg.e("ChatActivity", message.getText() + "");
            if (message.getRoomId().equals(chatRoom.getId()) && message.getRoomType().equals(chatRoom.getType().name())) {
                if (!Utils.isEmpty(message.getContentText())) {
                    handler.obtainMessage(1000010, message).sendToTarget();
                }

                if (!messages.contains(message)) {
                    messages.add(message);
                }

                adapter.notifyDataSetChanged();

                // The list follows new rows only when the user is not touching it and the
                // adapter's news menu dialog is closed.
                if (!isTouched && !adapter.isNewsMenuDialogShowing()) {
                    if (lv != null)
                        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }

                // If the last visible position is neither size nor size - 1, the user has scrolled
                // up. Following stops and the unread badge shows the count. Example: with 30 rows,
                // a last visible position of 29 counts as the bottom, while 20 shows the badge.
                if (lv_chat.getLastVisiblePosition() != (messages.size()) && lv_chat.getLastVisiblePosition() + 1 != (messages.size())) {
                    lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    int num = Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, chatRoom.getId());
                    if (num > 0) {
                        item_number.setVisibility(View.VISIBLE);
                        item_number.setText(String.valueOf(num));

                    }
                } else {
                    lv_chat.setSelection(messages.size());
                    lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    Singlton.getInstance(UnReadMsg.class).clearUnReadMsg4Type(153, chatRoom.getId());
                }

                // For type 8, subtype 4 closes the screen, subtype 3 closes it only when its
                // target is the current user, and subtype 5 posts 10024 after 3 seconds.
                if (message.getType() == 8) {

                    if (message.getSubType() == 4) {
                        GoloActivityManager.create().finishActivity(context);
                    } else if (message.getSubType() == 3 && ApplicationConfig.getUserId().equals(message.getTarget())) {
                        GoloActivityManager.create().finishActivity(context);
                    }

                    else if (message.getSubType() == 5) {
                        handler.sendEmptyMessageDelayed(10024, 3000);
                    }
                }
                // A type 1 message with a lanetrack key rebuilds the track area on the calling
                // thread.
                if (message.getType() == 1 && message.getContentJsonObject().has("lanetrack")) {
                    updateTrackArea();
                }
            }
        }

    }

    /**
     * Replaces the first row with the same id and refreshes the adapter; a null room id or type
     * ends up in the NullPointerException catch.
     */
    public void onMessageUpdate(ChatMessage message, ArrayList<ChatMessage> messages, ChatMessageAdapter adapter) {
        try {
            if (message != null && message.getRoomId().equals(chatRoom.getId()) && message.getRoomType().equals(chatRoom.getType().name())) {
                for (int i = 0; i < messages.size(); i++) {
                    if (sameId(messages.get(i).getId(), message.getId())) {
                        messages.set(i, message);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are compared with equals, and two null ids count as the same message.
     */
    private static boolean sameId(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public void trackAreaGone() {
        try {
            track_member_area.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * result is the "names--target" string built by updateTrackArea: part 0 is shown, and the last
     * part is the target unless it is "none". Both branches show the area.
     */
    public void updateTrackAreaEnd(String result) {
        try {
            final String[] results = result.split("--");

            if (chat_roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                track_member_area.setVisibility(View.VISIBLE);
            } else {
                LogUtilMsg.e("UPDATE_TRACK_AREA_END", "VISIBLE");
                track_member_area.setVisibility(View.VISIBLE);
            }

            TextView track_text = (TextView) context.findViewById(R.id.track_member_text);
            track_text.setText(results[0]);

            // 跳转共享状态
            track_member_area.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtilMsg.e("track_member_area_onclick", chat_roles + "=");
                    Intent intent = new Intent(context, ShareTrackActivity.class);
                    intent.putExtra("roomId", chatRoom.getId());
                    // The share status comes from the stored track info for this room and user, or
                    // "0" when there is none; chattype is 0 for single chats and 1 otherwise.
                    LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(chatRoom.getId(), ApplicationConfig.getUserId());
                    if (lti != null) {
                        intent.putExtra("sharestatus", lti.getShareStatus());
                    } else {
                        intent.putExtra("sharestatus", "0");
                    }
                    if (chatRoom.getType() == MessageParameters.Type.single) {
                        intent.putExtra("chattype", 0);
                    } else {
                        intent.putExtra("chattype", 1);
                    }
                    intent.putExtra("jumpType", "4");
                    if (!(results[results.length - 1].equals("none"))) {
                        intent.putExtra("target_id", results[results.length - 1]);
                        LogUtilMsg.e("start_track_target_id", results[results.length - 1]);
                    }
                    intent.putExtra("shareTrackTypeID", 0);
                    context.startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts lastPlay on the music stream and seeks to the position onSensorChanged saved. The
     * seek comes after start, so playback resumes near where it stopped.
     */
    public void voiceRereadMusic() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(lastPlay.getPath());
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(playListener);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.seekTo(voice_percent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts lastPlay from the beginning on the voice-call stream.
     */
    public void voiceReread() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(lastPlay.getPath());
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mPlayer.setOnCompletionListener(playListener);
            mPlayer.prepare();
            mPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getVoice_percent() {
        return voice_percent;
    }

    public void setVoice_percent(int voice_percent) {
        this.voice_percent = voice_percent;
    }

    /**
     * Only a clip that is actually playing is stopped; lastPlay is then marked not playing and
     * 10000 is posted.
     */
    public void stopVoice() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            lastPlay.setPlaying(false);
            handler.sendEmptyMessage(10000);
        }
    }

    /**
     * Stops the recorder, cancels the timer, closes the dialog and sends the clip labelled
     * "60.0''". isRecordCancel is set so the ACTION_UP that follows does not send it again.
     */
    public void recordTimeOut(final ChatListView lv_chat) {
        if (!isRecordCancel) {

            try {

                File file = mRecorder.stopRecording();
                Toast.makeText(context, context.getString(R.string.recording_time_toolong), 3000).show();
                isRecordCancel = true;
                timer.cancel();
                isRecording = false;
                showDynamicRecordDialog(false,lv_chat);
                ChatMessage voiceMsg = chatRoom.createMessage(2, Singlton.getInstance(UserInfoManager.class).getUserId());
                voiceMsg.setPath(file.getPath());
                voiceMsg.setText("60.0''");
                voiceMsg.setHasPlayed(true);

                forwardMessage(voiceMsg, lv_chat);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View lrView = null;

    private ImageView mikeView;
    private PowerManager.WakeLock mWakeLock;

    /**
     * 按下录音按钮时显示的Dialog
     */
    private Dialog recordDialog;

    /**
     * 显示或隐藏dialog
     */
    protected void showDynamicRecordDialog(boolean show,ChatListView lv_chat) {
        // The dialog is built lazily. Its wake lock is held while the recorder reports state 1 and
        // released on any other state.
        if (show) {
            if (recordDialog == null) {
                recordDialog = new Dialog(context, com.renvenix.golo3.map.R.style.dialog_normal);
                recordDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                recordDialog.setCanceledOnTouchOutside(false);
                lrView = context.getLayoutInflater().inflate(R.layout.aamsg_new_dialog_record, null);

                mikeView = (ImageView) lrView.findViewById(R.id.dialog_record_mike);
                cancleText = (TextView) lrView.findViewById(R.id.dialog_record_text);
                cancleBg = lrView.findViewById(R.id.dialog_record_cancle);

                PowerManager pm = (PowerManager) GoloApplication.context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
                mRecorder.setOnStateChangedListener(new RecorderHelper.OnStateChangedListener() {

                    @Override
                    public void onStateChanged(int stateCode) {
                        if (stateCode == 1) {
                            mWakeLock.acquire();
                        } else {
                            if (mWakeLock.isHeld())
                                mWakeLock.release();
                        }
                    }

                    @Override
                    public void onError(int error) {

                    }
                });
                recordDialog.setContentView(lrView);
            }

            recordDialog.show();
            isRecording = true;
            lv_chat.setRecording(true);
        } else {
            // Hiding only acts on a dialog that is showing. recordDialog is then nulled, so the
            // next show builds a new dialog, views, wake lock and recorder listener.
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
                lv_chat.setRecording(false);
                isRecording = false;
                recordDialog = null;
            }
        }
    }

    /**
     * Discards the running recording and switches the dialog to its cancel look. mikeView,
     * cancleBg and cancleText exist only after the dialog has been built once.
     */
    public void stopRecordingReceiver(final ChatListView lv_chat) {
        mRecorder.stopRecording();
        mRecorder.deleteFile();
        lv_chat.setRecording(false);
        isRecording = false;
        mikeView.setVisibility(View.GONE);
        cancleBg.setVisibility(View.VISIBLE);
        cancleText.setText(R.string.record_cancle_string);
        cancleText.setTextColor(Color.YELLOW);
    }

    // 表情
    public void insertFace(Message msg, InputText et_sendmessage) {
        // msg.obj carries the face code string. FaceProvider turns it into a span sized to the
        // input text, which is inserted at the cursor.
        Editable editable = et_sendmessage.getEditableText();
        if (editable != null) {
            int position = et_sendmessage.getSelectionStart();
            String value = (String) msg.obj;
            try {
                SpannableStringBuilder builder = FaceProvider.toSpannableString(context, value, et_sendmessage.getTextSize());
                editable.insert(position, builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the face as a custom emoji message to this room with empty callbacks; any exception
     * from the send is caught and nothing more is done.
     */
    public void chatInertPicFace(String face) {
        try {
            List<String> userId = new ArrayList<String>();
            userId.add(chatRoom.getId());
            new SendMessageTask().sendCustomEmojeMessage(userId, chatRoom.getType(), face, new SendTask.Callback() {

                @Override
                public void sendSuccessfully() {

                }

                @Override
                public void sendFailed() {

                }
            });
        } catch (Exception e) {

        }
    }

    public void chatInertCustomFace(String pic_path, final ChatListView lv_chat) {
        // A custom face is sent as a type 3 image message whose text is "face".
        ChatMessage pictureMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
        pictureMsg.setPath(pic_path);
        pictureMsg.setText("face");
        forwardMessage(pictureMsg, lv_chat);
    }

    public void delFace(InputText et_sendmessage) {
        Editable editable = et_sendmessage.getEditableText();
        if (editable != null) {
            int position = et_sendmessage.getSelectionStart();

            if (position >= 1) {

                if (position >= 6) {
                    String text = editable.toString();
                    String target = text.substring(position - 6, position);
                    String regex = "\\[@([0-9]{3})]";
                    Pattern pattern = Pattern.compile(regex);
                    // The pattern is exactly 6 characters long, so a find inside the 6-character
                    // window only succeeds when the whole window is a face code.
                    Matcher matcher = pattern.matcher(target);
                    if (matcher.find()) {
                        editable.delete(position - 6, position);
                        return;
                    }
                }
                editable.delete(position - 1, position);
            }

        }

    }

    /**
     * Shows the standard face grid and clears custom_face_data so onResume leaves it in place.
     */
    public void showFaceGrid(View iv_face_container, GoloHandler handler, ChatViewPager selectGrid) {
        iv_face_container.setVisibility(View.VISIBLE);
        ArrayList<View> data = ChatPagerProvider.getFaceGridView(handler);
        ChatPagerAdapter adapter = new ChatPagerAdapter(data);
        selectGrid.setAdapter(adapter);
        custom_face_data = null;
    }

    /**
     * ids and names are comma lists in the same order. A single id is treated as a single chat and
     * goes through onNewIntent, which switches this screen to that room and sends there. Several
     * ids, such as "12,34", are passed as one string to forwardMessage.
     */
    public void requestCodeForward(Intent intent, ChatMessage forwordMsg, ArrayList<ChatMessage> messages, final ChatListView lv_chat, final ChatMessageAdapter adapter) {
        String id = intent.getStringExtra("ids");
        String name = intent.getStringExtra("names");

        String[] ids = id.split(",");
        String[] names = name.split(",");
        if (ids.length == 1) {
            ChatRoom room = new ChatRoom(ids[0], names[0], MessageParameters.Type.single);
            forwordMsg.setRoomId(ids[0]);
            Intent forward = new Intent();
            forward.putExtra("ChatRoom", room);
            forward.putExtra("forward", forwordMsg);
            onNewIntent(forward, messages, lv_chat, adapter);
        } else if (ids.length > 1) {
            new SendMessageTask().forwardMessage(id, forwordMsg, forwardCallback, false);
        }
    }

    /**
     * The role passed to getSelectGridView is decided by the first matching test: 6 for group and
     * car-group roles, 4 for public, 10 for the VMT role unless APP_ID is "121" or the seller id,
     * 6 for the GOLO_GROUP room, and 0 otherwise.
     */
    public void showSelectView(View iv_face_container, View iv_text_et, View iv_voice_container, View iv_select_container, ChatViewPager selectGrid, GoloHandler handler, InputText et_sendmessage) {
        currentMode = 1;
        iv_face_container.setVisibility(View.GONE);
        iv_text_et.setVisibility(View.VISIBLE);
        iv_voice_container.setVisibility(View.GONE);
        iv_select_container.setVisibility(View.VISIBLE);

        if (chat_roles.equals(MessageContent.ROSTER_CAR_GROUP) || chat_roles.equals(MessageContent.ROSTER_GROUP)) {
            showSelectGrid(6, selectGrid, handler);
        } else if (chat_roles.equals(MessageContent.ROSTER_PUBLIC)) {
            showSelectGrid(4, selectGrid, handler);
        } else if (!ApplicationConfig.APP_ID.equals("121") && !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && chat_roles.equals(MessageContent.ROSTER_VMT)) {
            showSelectGrid(10, selectGrid, handler);
        } else if (chatRoom.getId().equals(MessageParameters.GOLO_GROUP)) {
            showSelectGrid(6, selectGrid, handler);
        } else {
            showSelectGrid(0, selectGrid, handler);
        }
        hideKeyboard(et_sendmessage);
    }

    public void showSelectGrid(int role, ChatViewPager selectGrid, GoloHandler handler) {
        ArrayList<View> data = ChatPagerProvider.getSelectGridView(handler, chatRoom.getId(), role);
        ChatPagerAdapter adapter = new ChatPagerAdapter(data);
        selectGrid.setAdapter(adapter);
        custom_face_data = null;
    }

    /**
     * startY is where the press began and y is the latest move position, both in the view's
     * coordinates.
     */
    private int y = 0;
    private int startY = 0;

    /**
     * Counts the timer's one-second ticks during one recording.
     */
    private int second = 0;

    private long startTime;
    private long endTime;

    /**
     * Hold-to-talk handler. A press starts the recorder, the mic polling and a one-second timer.
     * Moving far enough up cancels and deletes the clip. Release or cancel sends the clip unless
     * it was already cancelled or timed out.
     */
    public void recordVoice(MotionEvent event, AnimationDrawable talkanimaition, final ChatListView lv_chat) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press is ignored when MessageTool.isTooWorryClick(2000) reports true.
            if (!MessageTool.isTooWorryClick(2000)) {

                startY = (int) event.getY();
                try {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.stop();
                        lastPlay.setPlaying(false);
                        handler.sendEmptyMessage(10000);
                    }

                    if (isRemoteTalk) {
                        setAnimationState(true, talkanimaition);
                        if (!isRecording)
                            WorkTask.Vibrate(context, 300);
                        isRecording = true;

                    } else {
                        showDynamicRecordDialog(true,lv_chat);
                    }

                    mRecorder.startRecording(context);
                    startTime = System.currentTimeMillis();
                    updateMicStatus();

                    second = 0;
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            second++;
                            // Every tick from the 59th onward posts another delayed 10013, until
                            // the timer is cancelled.
                            if (second >= 59) {
                                handler.sendEmptyMessageDelayed(10013, 800);
                            }
                        }
                    };
                    timer = new Timer();
                    timer.schedule(task, 1000, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            y = (int) event.getY();
            if (isRecording) {
                // Upward movement is negative y. Example: with startY 100 the clip is cancelled
                // once y goes below -400, since 400 - 100 = 300 is not yet enough.
                if (-y - startY > 300) {
                    isRecordCancel = true;
                    if (isRemoteTalk) {
                        setAnimationState(false, talkanimaition);
                    } else {
                        showDynamicRecordDialog(false,lv_chat);
                    }
                    isRecording = false;
                    timer.cancel();
                    File file = mRecorder.stopRecording();
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (!isRecordCancel) {
                try {
                    if (isRemoteTalk) {
                        setAnimationState(false, talkanimaition);
                    } else {
                        showDynamicRecordDialog(false,lv_chat);
                    }
                    isRecording = false;
                    File file = mRecorder.stopRecording();
                    endTime = System.currentTimeMillis();

                    timer.cancel();
                    // The label is the press duration in seconds with one decimal: 2300 ms gives
                    // "2.3", sent as "2.3''".
                    double seconds = (double) (endTime - startTime) / 1000.0;
                    DecimalFormat df = new DecimalFormat("0.0");
                    String result = df.format(seconds);

                    // Under 1.5 seconds the clip is deleted with a too-short toast. An empty file
                    // is deleted with the permission toast. Only a longer, non-empty clip is sent.
                    if (endTime - startTime < 1500) {
                        MsgUtils.showToast(context, context.getResources().getString(R.string.recordvoice_time_lower1), 2000);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else if (file.length() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.recordvoice_permissions_states), 0).show();
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        if (isRemoteTalk) {
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(chatRoom.getId());
                            Singlton.getInstance(SendMessageTask.class).sendVoiceMessage(userIds, file.getPath(), forwardCallback, MessageParameters.Type.single, result);
                            showRing();
                            MessageDeal.getInstance().startWaitVoice();
                        } else {
                            ChatMessage voiceMsg = chatRoom.createMessage(2, Singlton.getInstance(UserInfoManager.class).getUserId());
                            voiceMsg.setPath(file.getPath());
                            voiceMsg.setHasPlayed(true);
                            voiceMsg.setText(result + "''");
                            sendMessage(voiceMsg, lv_chat);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset on every release or cancel, so the next press starts with a clean flag.
            isRecordCancel = false;
            break;
        }
    }

    /**
     * Showing restarts the animation from its first frame even if it is running; hiding stops it
     * and leaves frame 2 on screen.
     */
    public void setAnimationState(boolean isshow, AnimationDrawable talkanimaition) {
        if (talkanimaition != null) {
            if (isshow) {
                if (talkanimaition.isRunning()) {
                    talkanimaition.stop();
                    talkanimaition.selectDrawable(2);
                }
                talkanimaition.start();
            } else {
                talkanimaition.stop();
                talkanimaition.selectDrawable(2);
            }
        }
    }

    /**
     * A one-off player for the end tone that releases itself when the tone finishes.
     */
    private void showRing() {
        MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context, R.raw.voice_end);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * Converts amplitude to a level: ratio = amplitude / 600, dB = 20 * log10(ratio), image index
     * = dB / 4. Example: amplitude 6000 gives ratio 10, 20 dB, index 5 and image volume_6. It
     * re-posts itself every 300 ms until isRecording is false or there is no mike view.
     */
    private void updateMicStatus() {
        if (isRecording && mikeView != null) {
            int ratio = mRecorder.getMaxAmplitude() / BASE;
            int db = 0;// 分贝
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
            }
            // Index 1 maps to volume_2, 8 and 9 both map to volume_9, and anything above 9 falls
            // to volume_5.
            switch (db / 4) {
            case 0:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_0);
                break;
            case 1:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_2);
                break;
            case 2:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_3);
                break;
            case 3:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_4);
                break;
            case 4:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_5);
                break;
            case 5:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_6);
                break;
            case 6:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_7);
                break;
            case 7:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_8);
                break;
            case 8:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_9);
                break;
            case 9:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_9);
                break;
            default:
                mikeView.setImageResource(R.drawable.audio_recorder_volume_5);
                break;
            }
            handler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * BASE is the amplitude divisor in updateMicStatus; SPACE is its re-post delay in
     * milliseconds.
     */
    private int BASE = 600;
    private int SPACE = 300;// 间隔取样时间
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * When a clip finishes, lastPlay is marked not playing and 10000 is posted.
     */
    private MediaPlayer.OnCompletionListener playListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            lastPlay.setPlaying(false);
            handler.sendEmptyMessage(10000);
        }
    };

    /**
     * Tapping the clip that is playing stops it and saves its state. Any other tap stops the old
     * clip and starts the new one. A missing local file triggers a download unless the status is
     * init or failed; a null path always downloads.
     */
    public void playVoice(int position, ArrayList<ChatMessage> messages, final ChatMessageAdapter adapter) {
        try {
            if (lastPlay != null && lastPlay.isPlaying()) {
                lastPlay.setPlaying(false);
                mPlayer.stop();
                if (sameId(lastPlay.getId(), messages.get(position).getId())) {
                    ChatManager.getInstance(context).updateDB(lastPlay);
                    handler.sendEmptyMessage(10000);
                    return;
                }
            }
            lastPlay = messages.get(position);

            if (lastPlay.getPath() != null) {

                File file = new File(lastPlay.getPath());
                if (file.exists()) {
                    // The first play marks the message as played in the database.
                    if (!lastPlay.getHasPlayed()) {
                        lastPlay.setHasPlayed(true);
                        ChatManager.getInstance(context).updateDB(lastPlay);
                    }
                    lastPlay.setPlaying(true);
                    if (mPlayer == null) {
                        mPlayer = new MediaPlayer();
                    } else if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.reset();
                    Log.e("lastPlay.getPath()", lastPlay.getPath());
                    mPlayer.setDataSource(lastPlay.getPath());
                    // With isEar off, the stream type is left as it is after reset.
                    if (isEar) {
                        mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    mPlayer.setOnCompletionListener(playListener);
                    mPlayer.prepare();
                    mPlayer.start();
                    handler.sendEmptyMessage(10000);
                } else {
                    if (!lastPlay.getStatus().equals(ChatMessage.STATUS.init.name())
                            && !lastPlay.getStatus().equals(ChatMessage.STATUS.failed.name())) {
                        downloadVoice(adapter);
                    }
                }

            } else {
                downloadVoice(adapter);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves to a new random file name under the room. Status init marks the download as running,
     * so playVoice does not start a second one. downloading pins the message, because lastPlay may
     * change before the callback arrives.
     */
    private void downloadVoice(final ChatMessageAdapter adapter) throws FileNotFoundException {
        final File voice = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(), lastPlay.getRoomId());
        final ChatMessage downloading = lastPlay;
        lastPlay.setStatus(ChatMessage.STATUS.init.name());
        adapter.notifyDataSetChanged();
        HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().download(lastPlay.getURL(), voice.getAbsolutePath(), true, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtilMsg.e("downloadChatHistory_onSuccess", responseInfo.toString());
                downloading.setStatus(ChatMessage.STATUS.done.name());
                downloading.setPath(voice.getAbsolutePath());
                DaoMaster.getInstance().getSession().getMessageDao().update(downloading);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtilMsg.e("downloadChatHistory_onFailure", error.getMessage() + "-" + error.getExceptionCode());
                // On failure the status is still set to done but no path is stored, so the next
                // tap on this clip starts another download.
                downloading.setStatus(ChatMessage.STATUS.done.name());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A reading equal to the sensor's maximum range saves the playback position before stopping
     * and posts 10019 after a second. Any other reading stops without saving and posts 10018 after
     * a second. Neither case acts unless a clip is playing.
     */
    public void onSensorChanged(float range, Sensor mSensor) {

        if (range == mSensor.getMaximumRange()) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                voice_percent = mPlayer.getCurrentPosition();
                mPlayer.stop();
                handler.sendEmptyMessageDelayed(10019, 1000);
            }
        } else {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();

                handler.sendEmptyMessageDelayed(10018, 1000);
            }
        }
    }

    /**
     * Same notice display as in updateTrackArea, but fed from an ActivityIQ for this group and run
     * on the calling thread. The area becomes visible only when the name and the text are neither
     * empty nor a single space.
     */
    public void carGroupNoti(ActivityIQ iq) {
        if (iq != null && iq.getGid() != null && iq.getGid().equals(chatRoom.getId())) {
            String name = "";
            NewMemberEntity nme = new ChatInterface(context).queryMemberWithDelete(chatRoom.getId(), iq.getUid());
            if (nme != null) {
                name = nme.getName() + ":";
            }
            if (chat_roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                if (!"".equals(name) && !" ".equals(name) && !"".equals(iq.getText()) && !" ".equals(iq.getText())) {
                    car_group_noti_area.setVisibility(View.VISIBLE);
                }
                TextView car_group_noti_text = (TextView) car_group_noti_area.findViewById(R.id.car_group_noti_text);
                car_group_noti_text.setText(name + iq.getText());
                car_group_noti_area.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CarGroupShareWithStatisticsActivity.class);
                        intent.putExtra("group_id", chatRoom.getId());
                        intent.putExtra("type", 4);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Retitles the screen when this group's data changes; names longer than 20 characters are cut
     * to 20 with no ellipsis.
     */
    public void onReceiveEvent(MessageActivity ma, String group_id) {

        if (chatRoom.getId().equals(group_id)) {

            GroupEntity group_entity = MessageContent.getGroup(group_id);
            if (group_entity != null) {
                if (group_entity.getGroup_name() != null) {
                    String group_name = group_entity.getGroup_name();
                    if (group_name.length() > 20) {
                        group_name = group_name.substring(0, 20);
                    }
                    if (ma != null)
                        ma.setTitle(group_name);
                } else {
                    if (ma != null)
                        ma.setTitle(R.string.group_talking);
                }
            }
        }

    }

    /**
     * Loads the page older than the current first row, or the newest page when the list is empty.
     * An empty page posts 10011 with arg1 1. Otherwise the rows are prepended and 10011 is posted
     * with arg1 0 and the number of rows added.
     */
    public void getMoreMessage(ArrayList<ChatMessage> messages) {
        long time = 0l;
        if (messages.size() != 0)
            time = messages.get(0).getTime();
        List<ChatMessage> chatList = ChatManager.getInstance(context).getChatList(chatRoom, PAGE_COUNT, time);
        if (chatList.size() == 0) {
            handler.obtainMessage(10011, 1, 0).sendToTarget();
        } else {
            for (int i = 0; i < chatList.size(); i++) {
                messages.add(0, chatList.get(i));
            }

            if (!isAddedDividLine && (chatRoom.getUnread() != 0 && chatRoom.getUnread() < messages.size())) {
                int num = Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, chatRoom.getId());

                ChatMessage msg = new ChatMessage(9999);
                msg.setTime(messages.get(messages.size() == chatRoom.getUnread() ? 0 : messages.size() - chatRoom.getUnread() - 1).getTime());

                // The divider goes at size minus unread, as in onStart. Example: 36 rows and
                // unread 5 put the divider at index 31.
                messages.add(messages.size() - chatRoom.getUnread(), msg);
                isAddedDividLine = true;
            }
            handler.obtainMessage(10011, 0, chatList.size()).sendToTarget();

        }
    }

    /**
     * arg1 -1 forwards the whole message. Any other value builds a new single text message from
     * news item arg1, pairing the "news" array entry with the path array entry at the same index.
     * A JSON error shows a toast and forwards nothing.
     */
    public void forwardNews(int arg1, ChatMessage forwordMsg, ChatMessage message) {
        if (arg1 == -1) {
            forwordMsg = message;
        } else {
            try {
                JSONArray textArray = new JSONArray(message.getContentJsonObject().getString("news"));
                JSONArray pathArray = new JSONArray(message.getPath());

                forwordMsg = new ChatMessage();
                forwordMsg.setType(1);
                // The room id is left empty and set once a target is chosen; the time is shifted
                // by the server time deviation.
                forwordMsg.setRoomId("");
                forwordMsg.setRoomType(MessageParameters.Type.single.name());
                forwordMsg.setFlag(ChatMessage.FLAG.read.name());
                forwordMsg.setSpeakerId(Singlton.getInstance(UserInfoManager.class).getUserId());
                forwordMsg.setStatus(ChatMessage.STATUS.init.name());
                forwordMsg.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);

                JSONArray news = new JSONArray();
                JSONObject news_obj = new JSONObject();

                String temp = pathArray.getString(arg1);
                forwordMsg.setPath(new JSONArray().put(temp).toString());
                news_obj.put("news_id", "");
                news_obj.put("title", textArray.getJSONObject(arg1).getString("title"));
                news_obj.put("note", textArray.getJSONObject(arg1).getString("note"));
                news_obj.put("content_url", textArray.getJSONObject(arg1).getString("content_url"));
                news_obj.put("pic_url", textArray.getJSONObject(arg1).getString("pic_url"));
                news_obj.put("article_url", textArray.getJSONObject(arg1).getString("article_url"));
                news_obj.put("created", textArray.getJSONObject(arg1).getLong("created"));
                news_obj.put("news_group_id", "");
                news_obj.put("public_id", textArray.getJSONObject(arg1).has("public_id") ? textArray.getJSONObject(arg1).getString("public_id") : message.getRoomId());
                news.put(news_obj);

                String news_temp = news.toString();
                forwordMsg.setNews(news_temp);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.share_transmit_fail), 0).show();
                return;
            }
        }

        // The message goes to RecentlyChatActivity to pick a target. The reassigned parameter does
        // not change the caller's variable.
        Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
        forwardIntent.putExtra("forward", forwordMsg);
        context.startActivity(forwardIntent);

    }

    /**
     * Builds a news favorite from one item's picture, title and content URL; arg1 -1 uses the
     * first item. A JSON error shows the fav_fail toast and stops.
     */
    public void collectNews(int arg1, ChatMessage message, final ChatMessageAdapter adapter) {

        FavorParent fav = new FavorParent();
        fav.setType("news");

        FavUser user = new FavUser();
        user.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
        fav.setFavUser(user);

        FavImage img = new FavImage();
        List<FavImage> imgs = new ArrayList<FavImage>();
        String picUrl;
        String title;
        String contentUrl;
        try {
            JSONArray textArray = new JSONArray(message.getContentJsonObject().getString("news"));
            if (arg1 == -1) {
                picUrl = textArray.getJSONObject(0).getString("pic_url");
                title = textArray.getJSONObject(0).getString("title");
                contentUrl = textArray.getJSONObject(0).getString("content_url");
            } else {
                picUrl = textArray.getJSONObject(arg1).getString("pic_url");
                title = textArray.getJSONObject(arg1).getString("title");
                contentUrl = textArray.getJSONObject(arg1).getString("content_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.fav_fail), 0).show();
            return;
        }

        img.setImagePath(picUrl);
        img.setImageThumb(picUrl); // 缩略图
        imgs.add(img);
        fav.setFavImage(imgs);
        fav.setText(title + contentUrl);

        addCollect(fav, true, message, adapter);

    }

    /**
     * isRes false skips the request and only shows fav_res_fand_out. Every outcome puts the
     * message status back to done and refreshes the adapter; stateCode 4 is treated as success.
     */
    public void addCollect(FavorParent favs, boolean isRes, final ChatMessage message, final ChatMessageAdapter adapter) {
        if (isRes) {
            try {

                favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {

                        message.setStatus(ChatMessage.STATUS.done.name());
                        adapter.notifyDataSetChanged();
                        if (stateCode == 4) {
                            Toast.makeText(context, context.getResources().getString(R.string.fav_succ), 0).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fav_fail), 0).show();
                        }
                        GoloProgressDialog.dismissProgressDialog(context);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                GoloProgressDialog.dismissProgressDialog(context);
                Toast.makeText(context, context.getResources().getString(R.string.fav_fail), 0).show();
                message.setStatus(ChatMessage.STATUS.done.name());
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.fav_res_fand_out), 0).show();
            message.setStatus(ChatMessage.STATUS.done.name());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at position and the stored message. The room's history row is then rebuilt
     * from the new last message, or deleted when no message is left.
     */
    public void deleteMessage(ArrayList<ChatMessage> messages, int position, ChatMessage message) {

        messages.remove(position);

        ChatManager.getInstance(context).delDB(message);

        MessageParameters.Type chatType;

        if (chatRoom.getType() == MessageParameters.Type.single) {
            chatType = MessageParameters.Type.single;
        } else {
            chatType = MessageParameters.Type.group;
        }

        MessageParameters.Type rosterType;
        if (chatType == MessageParameters.Type.single) {
            rosterType = MessageParameters.Type.single;
        } else {
            rosterType = MessageParameters.Type.group;
        }

        ChatMessage last_message = ChatManager.getInstance(context).getLastMessage(chatRoom.getId(), chatType.name());

        if (last_message != null) {

            HistoryEntity entity = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(), rosterType);

            if (entity == null) {
                entity = new HistoryEntity(chatRoom.getId(), rosterType.name());
            }

            entity.setUpdateTime(last_message.getTime());

            // Each type gets its preview text. For an unlisted type the method returns before
            // saving, so the history row keeps its earlier preview.
            switch (last_message.getType()) {
            case 1:
            case 10:
                entity.setText(last_message.getText());
                break;

            case 2:
                entity.setText("[" + GoloApplication.context.getString(R.string.share_void_read) + "]");
                break;
            case 3:
                entity.setText("[" + GoloApplication.context.getString(R.string.favor_picture) + "]");
                break;
            case 4:
                entity.setText("[" + GoloApplication.context.getString(R.string.position) + "]");
                break;
            case 5:
                entity.setText("[" + GoloApplication.context.getString(R.string.card) + "]");
                break;
            case 6:
                entity.setText("[" + GoloApplication.context.getString(R.string.file) + "]");
                break;
            case 7:
                entity.setText("[" + GoloApplication.context.getString(R.string.chat_select_vedio) + "]");
                break;
            case 8:
                if (!StringUtils.isEmpty(last_message.getText())) {
                    entity.setText(last_message.getText());
                } else {
                    entity.setText(GoloApplication.context.getString(R.string.notification));
                }
                break;
            case 12:
                entity.setText("[" + GoloApplication.context.getString(R.string.news) + "]");
                break;
            default:
                return;
            }
            // The preview span is sized at 10 dp before the row is saved.
            entity.ssb = FaceProvider.toSpannableString(context, entity.getText(), WindowUtils.dip2px(10.0F));
            HistoryManager.getInstance(ApplicationConfig.context).saveHistory(entity);
        } else {
            HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(chatRoom.getId(), rosterType);
        }
    }

    /**
     * Sets status init before the request; addCollect puts it back to done. Voice, picture, file
     * and video messages need a URL, otherwise addCollect is told there is nothing to collect. A
     * location message parses its coordinates with Double.parseDouble.
     */
    public void collectMessage(final ChatMessage message, final ChatMessageAdapter adapter) {

        message.setStatus(ChatMessage.STATUS.init.name());
        FavUser favUser = new FavUser();

        if (message != null && FavoriteLogic.getInstance(context).strNotNull(message.getSpeakerId())) {
            favUser.setUser_id(message.getSpeakerId());
        }

        FavorParent fav = new FavorParent();
        fav.setFavUser(favUser);
        switch (message.getType()) {
        case 1:
            if (message.getContentJsonObject().has("report")) {
                fav.setType("text");
                fav.setText(message.getText());
            } else {
                fav.setType("text");
                fav.setText(message.getText());
            }
            addCollect(fav, true, message, adapter);
            break;
        case 2:

            if (message.getURL() != null) {
                FavVoice voice = new FavVoice();
                voice.setvPath(message.getURL());
                ArrayList<FavVoice> voiceList = new ArrayList<FavVoice>();
                voiceList.add(voice);
                fav.setType("voice");
                fav.setFavVoice(voiceList);

                addCollect(fav, true, message, adapter);
            } else {
                addCollect(fav, false, message, adapter);
            }
            break;
        case 3:

            if (message.getURL() != null) {
                fav.setText(message.getText());

                FavImage img = new FavImage();
                img.setImageThumb(message.getThumb());
                img.setImagePath(message.getURL());
                List<FavImage> imgs = new ArrayList<FavImage>();
                imgs.add(img);

                fav.setType("picture");
                fav.setFavImage(imgs);
                addCollect(fav, true, message, adapter);
            } else {
                addCollect(fav, false, message, adapter);
            }
            break;
        case 4:
            FavLocation location = new FavLocation();
            location.setLat(String.valueOf(Double.parseDouble(message.getLatitude())));
            location.setLon(String.valueOf(Double.parseDouble(message.getLongitude())));
            fav.setRemark(message.getText());

            ArrayList<FavLocation> lliList = new ArrayList<FavLocation>();
            lliList.add(location);
            fav.setType("location");
            fav.setFavLocations(lliList);
            addCollect(fav, true, message, adapter);
            break;
        case 5:

            fav.setType("card");

            FavCard card = new FavCard();
            card.setUserId(message.getText());
            fav.setFavCard(card);

            addCollect(fav, true, message, adapter);
            break;
        case 6:

            if (message.getURL() != null) {
                FavFile file = new FavFile();
                file.setFilePath(message.getURL());

                if (message.getPath() != null)
                    fav.setRemark((message.getPath().substring(message.getPath().lastIndexOf("/") + 1)));

                ArrayList<FavFile> favFiles = new ArrayList<FavFile>();
                favFiles.add(file);

                fav.setType("file");
                fav.setFavFile(favFiles);
                addCollect(fav, true, message, adapter);
            } else {
                addCollect(fav, false, message, adapter);
            }
            break;
        case 7:
            if (message.getURL() != null) {
                fav.setType("video");

                FavVideo video = new FavVideo();
                video.setImgThumb(message.getThumb());
                video.setImgPath(message.getThumb());
                video.setVideoPath(message.getURL());
                fav.setFavVideo(video);

                addCollect(fav, true, message, adapter);
            } else {
                addCollect(fav, false, message, adapter);
            }
            break;

        }
    }

    /**
     * args must be the group id, the member id and the new nickname, in that order. Only a group
     * room matching that id with a stored GroupEntity, and a member already in the adapter's map,
     * is updated.
     */
    public void groupNameChange(final ChatMessageAdapter adapter, Object... args) {
        if (chatRoom.getType() == MessageParameters.Type.group) {
            final String gid = (String) args[0];
            final String uid = (String) args[1];
            final String nickname = (String) args[2];
            if (chatRoom.getId().equals(gid)) {
                GroupEntity ge = MessageContent.getGroup(gid);
                if (ge != null) {
                    NewMemberEntity entity = (NewMemberEntity) adapter.getMember().get(uid);
                    if (entity != null) {
                        entity.setName(nickname);
                        adapter.setMember(entity);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
