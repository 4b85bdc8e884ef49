package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.afinal.async.Arrays;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.message.widget.MImageView;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.provider.FaceProvider;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.DateTool;
import message.tools.LogUtilMsg;

/**
 * Chat screen for one conversation. It handles text and voice input, face panels, the proximity
 * sensor, the remote diagnosis prompt, and paging in older messages.
 */
public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener,
        com.renvenix.golo3.message.view.AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fields can still be null if this is called before onCreateView. That is why both
        // checks guard the keyboard calls.
        if (!isVisibleToUser) {
            if (input != null && logic != null) {
                input.clearFocus();
                logic.hideKeyboard(input);
            }
        }
    }

    private ChatListView chatListView;
    private InputText input;
    private Button selectButton;
    private View carFace, gayFace, gooseFace, yellowFace, customFace, selectLayout, textLayout, voiceLayout, faceBar;
    private ChatViewPager selectGrid;
    public static ChatRoom chatRoom;
    private ArrayList<ChatMessage> data;
    private ChatMessageAdapter adapter;
    protected DisplayMetrics display;
    private WindowManager wm;
    private static ChatHandler handler;
    private TextView item_number, unread_count;
    RelativeLayout item_container;
    ChatPagerAdapter custom_face_adapter;
    private boolean isTouched = false;
    private TextView tvRemotePrompt;
    private String remoteSNKey = "";// jump参数
    private String masterSnKey = "";
    private boolean isSendStop = false;
    private InputText etSendMsg;
    private MessageChatLogic logic;
    private Context context;
    private boolean wifi_connected_finish_activity = false;
    private MImageView lr_chat;
    private SensorManager mSensorManager; // 传感器管理器
    private Sensor mSensor; // 传感器
    private boolean isProRequest = false;
    private DiagnoseProcessManager diagnoseProcessManager;
    private final BroadcastReceiver mReceiver;
    private BroadcastReceiver connectionReceiver;
    private PropertyListener updateListListener;
    CarCord carCord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtilMsg.e("onCreate111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        View v = LayoutInflater.from(context).inflate(R.layout.aamsg_activity_chat, container, false);
        LogUtilMsg.e("onCreate222", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        // Removed in onDestroy; the add and remove must stay paired.
        MessageListenerProvider.addMessageHandlers(messageDealHandler);
        Bundle bundle = getArguments();
        // The arguments must carry a "ChatRoom" parcelable. chatRoom and handler are static, so
        // the most recently created instance overwrites them for all instances.
        chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
        handler = new ChatHandler();
        // logic must exist before initView, which calls logic.isPro(), isEar() and others.
        logic = new MessageChatLogic(getActivity(), chatRoom, bundle, v, handler);
        // Unregistered in onDestroy with the same listener object.
        Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener,
                new int[] { 147, 148, 150, 152, 153, 2452 });
        LogUtilMsg.e("onCreate333", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        MessageMainFragment.isRefresh = false;
        LogUtilMsg.e("onCreate444", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        initView(v);
        sendIDiagFile();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Unregistered in onDestroy.
        getActivity().registerReceiver(connectionReceiver, intentFilter);
        LogUtilMsg.e("onCreate555", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        GoloCacheManager.addEventListener(eventListener);
        logic.initLocation();
        if ("142".equals(ApplicationConfig.APP_ID)) {
            String serialNoKey = SharedPreference.getInstance().getString(context,
                    Singlton.getInstance(UserInfoManager.class).getUserId(), "");
            List<String> snKeys = null;
            // Runs only when the stored value has at least three characters. Its first and last
            // characters are dropped, so a five-character value "xABCx" becomes "ABC". A
            // three-character value keeps just its middle character, and shorter values leave
            // masterSnKey empty.
            if (serialNoKey.length() - 1 > 1) {
                snKeys = Arrays.asList(new String[] { serialNoKey.substring(1, serialNoKey.length() - 1) });
            }

            if (snKeys != null) {
                masterSnKey = snKeys.get(0);
            }
        }
        return v;
    }

    /**
     * On a pool thread, stamps the history entry and, when the stamp is over a day old, refreshes
     * friend or group info and redraws the list.
     */
    private void checkHeadInfo() {
        ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the pool thread was interrupted before it started.
                if (!Thread.currentThread().isInterrupted()) {
                    HistoryEntity he = HistoryManager.getInstance(context).queryHistory(chatRoom.getId(),
                            chatRoom.getType());
                    if (null != he) {
                        // An identity of 0 means no stamp yet. It is stamped with the current time
                        // and no fetch is made on this pass.
                        if (he.getIdentity() == 0L) {
                            he.setIdentity(System.currentTimeMillis());
                        } else if (he.getIdentity() + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                            he.setIdentity(System.currentTimeMillis());
                            if (chatRoom.getType().name().equals(MessageParameters.Type.single)) {
                                FriendInformationInterface interface1 = new FriendInformationInterface(context);
                                interface1.getFriendInfo(chatRoom.getId(),
                                        new HttpResponseEntityCallBack<FriendInfo>() {
                                            @Override
                                            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                                    FriendInfo result) {
                                                GoloProgressDialog.dismissProgressDialog(getActivity());
                                                if (stateCode == 4) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                            } else {
                                GroupInterface groupInterface = new GroupInterface(context);
                                groupInterface.getGroupDetail(chatRoom.getId(),
                                        new HttpResponseEntityCallBack<GroupEntity>() {

                                            @Override
                                            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                                    GroupEntity result) {
                                                if (stateCode == 4 && result != null) {
                                                    adapter.notifyDataSetChanged();
                                                }

                                            }
                                        });
                            }
                        }
                        // The entity is saved whenever it exists, so the new timestamp persists
                        // even if the request started above never responds.
                        HistoryManager.getInstance(context).saveHistory(he);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), MessageChatFragment.class.getName());
        mSensorManager.unregisterListener(this); // 取消注册传感器监听
        logic.hideKeyboard(input);
        logic.onPause(chatRoom, input);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), MessageChatFragment.class.getName());
        // The proximity listener is registered only when earpiece mode is off. It is registered on
        // a pool thread, and onPause unregisters it.
        if (!logic.isEar()) {
            ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {
                @Override
                public void run() {
                    if (!Thread.currentThread().isInterrupted()) {
                        mSensorManager.registerListener(MessageChatFragment.this, // 注册传感器监听
                                mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            });
        }
        logic.onResume(adapter, lr_chat, faceBar, handler, selectGrid, custom_face_adapter);

        if (wifi_connected_finish_activity) {
            wifi_connected_finish_activity = false;
        }

        LogUtilMsg.e("onResume222", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        MessageActivity.isJumpToSeeReport = false;
        MessageParameters.isDiaging = false;
        isSendStop = false;
        // The flag is reset right away, so a later resume does not start the remote flow again.
        if (MessageActivity.isStartRemote) {// 发起方
            MessageActivity.isStartRemote = false;
            isProRequest = true;
            getUnReadChatRemote();
            tvRemotePrompt.setVisibility(View.GONE);
            if ("142".equals(ApplicationConfig.APP_ID)) {
                // The intent extra is copied only while remoteSNKey is still empty. It is stored
                // under user id + chat room id for later lookup.
                if (StringUtils.isEmpty(remoteSNKey) && getActivity().getIntent().hasExtra("remoteSNKey")) {
                    remoteSNKey = getActivity().getIntent().getStringExtra("remoteSNKey");
                    SharePreferenceMsgUtils.getInstance().putRemoterequestString(
                            ApplicationConfig.getUserId() + chatRoom.getId(), remoteSNKey);
                }
                initRemoteJump();
            } else {
                beginDialog();
            }
        } else if (getUnReadChatRemote()) {
            tvRemotePrompt.setText(getResources().getString(R.string.request_remote_diagnose_toast));
            tvRemotePrompt.setVisibility(View.VISIBLE);
        } else {
            tvRemotePrompt.setVisibility(View.GONE);
        }
        String reviewId = DiagnoseUtils.getRemoteReportReViewId();
        // The flag and the id are cleared before sending, so the appraisal message is attempted at
        // most once even if sending fails or throws. Failures are only printed.
        if (DiagnoseUtils.isReViewRemoteReport() && !CommonUtils.isEmpty(reviewId)) { // 远程报告评价
            DiagnoseUtils.setReViewRemoteReport(false);
            DiagnoseUtils.setRemoteReportReViewId("");
            List<String> userIds = new ArrayList<String>();
            userIds.add(chatRoom.getId());
            try {
                Singlton.getInstance(SendMessageTask.class).sendCheckAppraisalMessage(userIds,
                        getResources().getString(R.string.remote_diag_review_msg), reviewId,
                        MessageParameters.Type.single,
                        new SendTask.Callback() {

                            @Override
                            public void sendSuccessfully() {
                            }

                            @Override
                            public void sendFailed() {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (diagnoseProcessManager != null) {
            if (diagnoseProcessManager.isRestart()) {
                diagnoseProcessManager.startDiag(getActivity(), null, 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // data, chatListView and adapter are created in initView during onCreateView, which runs
        // before onStart.
        logic.onStart(data, chatListView, adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (input != null) {
            input.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        LogUtilMsg.e("onDestroy", "title_left_layout");
        super.onDestroy();
        logic.onDestroy();
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
        getActivity().unregisterReceiver(connectionReceiver);
        DiagnoseUtils.isRemoteTalk = false;
        // Leaving while the remote request prompt is still showing sends a refuse message, unless
        // the flag was cleared elsewhere. The flag is then reset to true for the next chat.
        if (tvRemotePrompt.getVisibility() == View.VISIBLE) {// 聊天界面离开的时候
            if (MessageActivity.isNeedToRefuse) {
                sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_refuse));
            }
        }
        MessageActivity.isNeedToRefuse = true;
        stopDiagTimer();
        // mReceiver may be null, so it is unregistered only when set.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        MessageListenerProvider.removeMessageHandlers(messageDealHandler);
        getActivity().unregisterReceiver(stopRecordingReceiver);
        adapter.release();
    }

    @SuppressLint("NewApi")
    protected void initView(View v) {
        // The news conversation hides the whole input bar.
        if (MessageParameters.GOLO_NEWS.equals(chatRoom.getId())) {
            v.findViewById(R.id.chat_bottom_layout).setVisibility(View.GONE);
        }
        LogUtilMsg.e("initView111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        data = new ArrayList<ChatMessage>();
        textLayout = v.findViewById(R.id.chat_text_layout);
        voiceLayout = v.findViewById(R.id.chat_voice_layout);
        selectGrid = (ChatViewPager) v.findViewById(R.id.select_grid);
        selectLayout = v.findViewById(R.id.chat_select_layout);
        faceBar = v.findViewById(R.id.face_bar);
        yellowFace = v.findViewById(R.id.yellow_face);
        gooseFace = v.findViewById(R.id.goose_face);
        gayFace = v.findViewById(R.id.gay_face);
        carFace = v.findViewById(R.id.car_face);
        item_number = (TextView) v.findViewById(R.id.item_number);
        unread_count = (TextView) v.findViewById(R.id.unread_count);
        item_number.setOnClickListener(this);
        unread_count.setOnClickListener(this);
        // The pro variant shows only the yellow and custom face tabs. Three tabs and their
        // separators are hidden.
        if (logic.isPro()) {
            ((TextView) v.findViewById(R.id.goose_face_line)).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.gay_face_line)).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.car_face_line)).setVisibility(View.GONE);
            gooseFace.setVisibility(View.GONE);
            gayFace.setVisibility(View.GONE);
            carFace.setVisibility(View.GONE);
        }
        customFace = v.findViewById(R.id.custom_face);
        input = (InputText) v.findViewById(R.id.chat_edit_input);
        input.addTextChangedListener(this);
        input.setOnClickListener(this);
        // Any focus change, gained or lost, closes the select panel and calls showKeyboard.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                selectLayout.setVisibility(View.GONE);
                logic.showKeyboard(0, input, chatListView, etSendMsg, item_number);

            }
        });
        selectButton = (Button) v.findViewById(R.id.chat_btn_select);
        Button sendText = (Button) v.findViewById(R.id.chat_btn_send_text);
        Button voiceButton = (Button) v.findViewById(R.id.chat_btn_voice);
        Button sendVoice = (Button) v.findViewById(R.id.chat_btn_send_voice);
        Button textButton = (Button) v.findViewById(R.id.chat_btn_text);
        yellowFace.setOnClickListener(this);
        gooseFace.setOnClickListener(this);
        gayFace.setOnClickListener(this);
        customFace.setOnClickListener(this);
        carFace.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        sendVoice.setOnTouchListener(this);
        // 设置聊天背景图片
        lr_chat = (MImageView) v.findViewById(R.id.chat_bg);
        lr_chat.setRomId(chatRoom.getId());
        logic.setChatBackgroud(lr_chat);
        IntentFilter stopRecordingFilter = new IntentFilter("stop_recording");
        // Registered here and unregistered in onDestroy, so initView must run exactly once per
        // creation.
        getActivity().registerReceiver(stopRecordingReceiver, stopRecordingFilter);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE); // 初始化传感器管理器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 初始化传感器
        // A saved draft is restored with face codes turned into spans at the input's text size.
        if (getActivity().getIntent().hasExtra("draft")) {
            input.setText(FaceProvider.toSpannableString(getActivity(),
                    getActivity().getIntent().getStringExtra("draft"), input.getTextSize()));
        }
        logic.getCommonIsEar();
        RelativeLayout ear = (RelativeLayout) v.findViewById(R.id.lr_chat_ear);
        if (logic.isEar()) {
            ear.setVisibility(View.VISIBLE);
        }

        logic.groupInfoIsNull();
        tvRemotePrompt = (TextView) v.findViewById(R.id.tv_remote_prompt);
        tvRemotePrompt.setOnClickListener(this);
        // Created only once per fragment instance.
        if (diagnoseProcessManager == null) {
            diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
        }
        carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        registerRemoteBroadcastReceiver();
        LogUtilMsg.e("initView222", DateTool.getInstance().formatLog(System.currentTimeMillis()));

        View headView = LayoutInflater.from(context).inflate(R.layout.aamsg_progressbar, null);
        item_container = (RelativeLayout) headView.findViewById(R.id.item_container);
        chatListView = (ChatListView) v.findViewById(R.id.chat_list_view);
        adapter = new ChatMessageAdapter(getActivity(), data, handler, GoloApplication.getFinalBitmap());
        chatListView.setHandler(handler);
        chatListView.addHeaderView(headView);
        View view = LayoutInflater.from(context).inflate(R.layout.aamsg_progressbar, null);
        RelativeLayout item_container_foot = (RelativeLayout) headView.findViewById(R.id.item_container);
        chatListView.addFooterView(view);
        item_container_foot.setVisibility(View.GONE);
        chatListView.setAdapter(adapter);
        chatListView.setOnScrollListener(new PauseOnScrollListener(GoloApplication.getFinalBitmap(), true, true));
        // Returning false lets the list still scroll. Every touch hides the keyboard. isTouched is
        // true for any action except ACTION_UP.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    isTouched = false;
                    break;
                default:
                    isTouched = true;
                    break;
                }
                logic.hideKeyboard(input);
                return false;
            }
        });
        // The banner appears only for more than 8 unread messages. With 9 unread it shows "9"
        // followed by the string resource text.
        if (chatRoom.getUnread() != 0 && chatRoom.getUnread() > 8) {
            unread_count.setVisibility(View.VISIBLE);
            unread_count.setText(String.valueOf(chatRoom.getUnread()) + getString(R.string.have_new_unread_message));
        }

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtilMsg.e("onScrollStateChanged", scrollState + "-");
                if (scrollState == SCROLL_STATE_IDLE) {// 停止滚动时
                    // getCount() includes the header and footer. The "new items" badge hides only
                    // when the footer row is visible at rest.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        item_number.setVisibility(View.GONE);
                    }
                    if (chatRoom.getUnread() != 0) {
                        // Hides the unread banner once the first visible row has scrolled back to
                        // where the unread messages begin. With 30 messages and 10 unread, any
                        // first position of 20 or less hides it. Positions count the header view
                        // too.
                        if (view.getFirstVisiblePosition() <= data.size() - chatRoom.getUnread()) {
                            unread_count.setVisibility(View.GONE);
                        }
                    }

                    LogUtilMsg.e("view.getFirstVisiblePosition()", view.getFirstVisiblePosition() + "-");
                    // Position 0 is the header view. Reaching it shows the header spinner and asks
                    // the logic for older messages.
                    if (view.getFirstVisiblePosition() == 0) {
                        item_container.setVisibility(View.VISIBLE);
                        logic.getMoreMessage(data);
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

}
