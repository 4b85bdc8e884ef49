package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.ListDialog;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.Singlton;
import message.model.ChatMessage;
import message.model.ChatRoom;

public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {
    public static ChatRoom chatRoom;
    private static boolean exitFlag;
    private ChatMessageAdapter adapter;
    private Button btnExit;
    private Button btnMax;
    private Button btnMin;
    private Button btnSend;
    private Button btnSendVoice;
    private ImageButton carmode_voice_btn;
    private ImageButton carmode_voice_btn_master;
    private ChatListView chatListView;
    private InputText etSendMsg;
    private Button ibtnText;
    private Button ibtnVoice;
    private InputText input;
    private TextView item_number;
    private MessageChatLogic logic;
    private ChatListView lvChat;
    private View mRecondIcon;
    private ChatViewPager mselectLayout;
    private View mtextLayout;
    private View mvoiceLayout;
    private int screenHeight;
    private View selectLayout;
    private AnimationDrawable talkanimaition;
    private View textLayout;
    private View vIM;
    private LinearLayout vLinear;
    private Dialog videoMenu;
    private int voiceBtnHeight;
    private View voiceLayout;
    private ListDialog waitDialog;
    private static int type = 0;
    private static ChatHandler handler = null;
    private View vFloatingWindow = null;
    private WindowManager.LayoutParams wmParams = null;

    private void creatFloatingWindowForIdiag() {
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.dismiss();
        }
        type = 1;
        Log.v("MessageChatFragment", "creatFloatingWindow");
        // The screen height is read once. The half-height state is later recognised by equality
        // with screenHeight / 2, so this value must stay the same while the window is open.
        this.screenHeight = MessageActivity.mWindowManager.getDefaultDisplay().getHeight();
        this.logic.hideKeyboard(0, this.input, this.etSendMsg);
        this.wmParams = new WindowManager.LayoutParams();
        // Type 2002 is TYPE_PHONE, a window shown above other apps. Flags 8 is FLAG_NOT_FOCUSABLE,
        // so at first the window takes no keyboard focus. Gravity 83 is BOTTOM | LEFT, so x and y
        // of 0 pin it to the bottom-left corner. The width spans the screen and the height wraps
        // the content.
        this.wmParams.type = 2002;
        this.wmParams.format = 1;
        this.wmParams.flags = 8;
        this.wmParams.gravity = 83;
        this.wmParams.x = 0;
        this.wmParams.y = 0;
        this.wmParams.width = -1;
        this.wmParams.height = -2;
        this.vFloatingWindow = LayoutInflater.from(getActivity()).inflate(R.layout.floatingwindow_idiag, null);
        // A touch outside the floating window makes it stop taking input focus
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 4 is ACTION_OUTSIDE, which only arrives while FLAG_WATCH_OUTSIDE_TOUCH is
                // set, that is after the input box has been touched. 131080 is FLAG_NOT_FOCUSABLE
                // | FLAG_ALT_FOCUSABLE_IM (8 + 131072). The comparison skips a needless
                // updateViewLayout when the window is already in that state.
                if (event.getAction() == 4 && MessageChatFragment.this.wmParams.flags != 131080) {
                    MessageChatFragment.this.wmParams.flags = 131080;
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                        return false;
                    }
                    return false;
                }
                return false;
            }
        };
        this.vFloatingWindow.setOnTouchListener(touchListener);
        this.etSendMsg = (InputText) this.vFloatingWindow.findViewById(R.id.chat_edit_input);
        this.etSendMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the input box switches to 262176, which is FLAG_WATCH_OUTSIDE_TOUCH
                // | FLAG_NOT_TOUCH_MODAL (262144 + 32). This drops FLAG_NOT_FOCUSABLE, so the
                // window can take focus and show the keyboard. The check keeps move events of the
                // same gesture from relaying out the window again.
                if (MessageChatFragment.this.wmParams.flags != 262176) {
                    MessageChatFragment.this.wmParams.flags = 262176;
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                    }
                }
                // Action 0 is ACTION_DOWN, so the view switch runs once per gesture. Returning
                // false still lets the input box handle the touch itself.
                if (event.getAction() == 0) {
                    if (MessageChatLogic.currentMode == 1) {
                        MessageChatFragment.this.logic.showTextView(1, MessageChatFragment.this.voiceLayout, MessageChatFragment.this.textLayout, MessageChatFragment.this.selectLayout, MessageChatFragment.this.mvoiceLayout, MessageChatFragment.this.mtextLayout, MessageChatFragment.this.mselectLayout, MessageChatFragment.this.input, MessageChatFragment.this.chatListView, MessageChatFragment.this.etSendMsg, MessageChatFragment.this.item_number);
                    } else {
                        MessageChatFragment.this.logic.showKeyboard(1, MessageChatFragment.this.input, MessageChatFragment.this.chatListView, MessageChatFragment.this.etSendMsg, MessageChatFragment.this.item_number);
                    }
                }
                return false;
            }
        });
        this.vIM = this.vFloatingWindow.findViewById(R.id.im_view);
        // Visibility 8 is GONE. The chat area and title row start hidden, and the min and max
        // handlers make them visible (0) at half or full height.
        this.vIM.setVisibility(8);
        this.mRecondIcon = this.vFloatingWindow.findViewById(R.id.recond_icon);
        this.mRecondIcon.setVisibility(8);
        this.vLinear = (LinearLayout) this.vFloatingWindow.findViewById(R.id.lineartitle);
        this.vLinear.setVisibility(8);
        this.lvChat = (ChatListView) this.vFloatingWindow.findViewById(R.id.chat_list_view);
        // The floating list shares the fragment's adapter and static handler, so both lists show
        // the same messages.
        this.lvChat.setAdapter(this.adapter);
        this.lvChat.setHandler(handler);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click through this listener first hides the talk button and clears
                // DiagnoseUtils.isRemoteTalk. Only the min branches that collapse to WRAP_CONTENT
                // turn them back on.
                if ("142".equals(ApplicationConfig.APP_ID)) {
                    MessageChatFragment.this.carmode_voice_btn_master.setVisibility(8);
                } else {
                    MessageChatFragment.this.carmode_voice_btn.setVisibility(8);
                }
                DiagnoseUtils.isRemoteTalk = false;
                if (v.getId() == R.id.btnmin) {
                    Log.i("MessageChatFragment", "最小=wmParams.height=" + MessageChatFragment.this.wmParams.height + "   screenHeight / 2= " + (MessageChatFragment.this.screenHeight / 2) + "   WRAP_CONTENT= -2");
                    // The window height cycles through three values: -2 (WRAP_CONTENT, bar only),
                    // screenHeight / 2 and -1 (MATCH_PARENT). Min goes half to wrap, wrap to half,
                    // and full to wrap. With screenHeight 1280, half is 640.
                    if (MessageChatFragment.this.wmParams.height == MessageChatFragment.this.screenHeight / 2) {
                        if ("142".equals(ApplicationConfig.APP_ID)) {
                            MessageChatFragment.this.carmode_voice_btn_master.setVisibility(0);
                        } else {
                            MessageChatFragment.this.carmode_voice_btn.setVisibility(0);
                        }
                        DiagnoseUtils.isRemoteTalk = true;
                        MessageChatFragment.this.logic.setAnimationState(false, MessageChatFragment.this.talkanimaition);
                        MessageChatFragment.this.wmParams.height = -2;
                        MessageChatFragment.this.vIM.setVisibility(8);
                        MessageChatFragment.this.vLinear.setVisibility(8);
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_half);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
                    } else if (MessageChatFragment.this.wmParams.height == -2) {
                        MessageChatFragment.this.wmParams.height = MessageChatFragment.this.screenHeight / 2;
                        MessageChatFragment.this.vIM.setVisibility(0);
                        MessageChatFragment.this.vLinear.setVisibility(0);
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
                    } else if (MessageChatFragment.this.wmParams.height == -1) {
                        if ("142".equals(ApplicationConfig.APP_ID)) {
                            MessageChatFragment.this.carmode_voice_btn_master.setVisibility(0);
                        } else {
                            MessageChatFragment.this.carmode_voice_btn.setVisibility(0);
                        }
                        DiagnoseUtils.isRemoteTalk = true;
                        MessageChatFragment.this.logic.setAnimationState(false, MessageChatFragment.this.talkanimaition);
                        MessageChatFragment.this.wmParams.height = -2;
                        MessageChatFragment.this.vIM.setVisibility(8);
                        MessageChatFragment.this.vLinear.setVisibility(8);
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_half);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
                    }
                    // The update is skipped once exit has removed the window and set the field to
                    // null.
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                    }
                } else if (v.getId() == R.id.btnmax) {
                    // Max goes wrap to full, full to half, and half to full, so repeated presses
                    // swap between full and half and never return to WRAP_CONTENT.
                    if (MessageChatFragment.this.wmParams.height == -2) {
                        MessageChatFragment.this.wmParams.height = -1;
                        MessageChatFragment.this.vIM.setVisibility(0);
                        MessageChatFragment.this.vLinear.setVisibility(0);
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_half);
                    } else if (MessageChatFragment.this.wmParams.height == -1) {
                        MessageChatFragment.this.wmParams.height = MessageChatFragment.this.screenHeight / 2;
                        MessageChatFragment.this.vIM.setVisibility(0);
                        MessageChatFragment.this.vLinear.setVisibility(0);
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
                    } else if (MessageChatFragment.this.wmParams.height == MessageChatFragment.this.screenHeight / 2) {
                        MessageChatFragment.this.vIM.setVisibility(0);
                        MessageChatFragment.this.vLinear.setVisibility(0);
                        MessageChatFragment.this.wmParams.height = -1;
                        MessageChatFragment.this.btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                        MessageChatFragment.this.btnMax.setBackgroundResource(R.drawable.floatingwindow_half);
                    }
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                    }
                } else if (v.getId() == R.id.btnexit) {
                    if ("142".equals(ApplicationConfig.APP_ID)) {
                        // A second press within five seconds closes the window
                        if (true == MessageChatFragment.exitFlag) {
                            if (MessageChatFragment.this.vFloatingWindow != null) {
                                MessageActivity.mWindowManager.removeView(MessageChatFragment.this.vFloatingWindow);
                                MessageChatFragment.this.vFloatingWindow = null;
                            }
                            if ("142".equals(ApplicationConfig.APP_ID)) {
                                MessageChatFragment.this.sendLocationToMaster();
                            }
                            if (MessageChatFragment.this.getActivity() != null && !MessageChatFragment.this.getActivity().isFinishing()) {
                                MessageChatFragment.this.getActivity().sendBroadcast(new Intent("com.launch.iDiagServive.stopRemoteDiag"));
                            }
                            MessageChatFragment.exitFlag = false;
                        } else {
                            // exitFlag is static, so the five-second window is shared by all
                            // instances. The background thread clears it after 5000 ms unless
                            // interrupted. Toast duration 1 is LENGTH_LONG.
                            MessageChatFragment.exitFlag = true;
                            if (MessageChatFragment.this.getActivity() != null && !MessageChatFragment.this.getActivity().isFinishing()) {
                                Toast.makeText(MessageChatFragment.this.getActivity(), R.string.exit_toast, 1).show();
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000L);
                                        MessageChatFragment.exitFlag = false;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else if (MessageChatFragment.this.checkMiniDiagIsRunning()) {
                        // While the mini diagnosis is running, the window is not removed here;
                        // only the EXIT_WINDOW broadcast is sent.
                        Intent it = new Intent("EXIT_WINDOW");
                        MessageChatFragment.this.getActivity().sendBroadcast(it);
                    } else if (MessageChatFragment.this.vFloatingWindow != null) {
                        try {
                            MessageActivity.mWindowManager.removeView(MessageChatFragment.this.vFloatingWindow);
                            MessageChatFragment.this.vFloatingWindow = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (v.getId() == R.id.chat_btn_send_text) {
                    Editable msg = MessageChatFragment.this.etSendMsg.getEditableText();
                    // Null or whitespace-only input is ignored. The untrimmed text is sent, and
                    // the box is cleared before sending.
                    if (msg != null && msg.toString().trim().length() != 0) {
                        ChatMessage cMessage = MessageChatFragment.chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
                        cMessage.setText(msg.toString());
                        MessageChatFragment.this.etSendMsg.setText("");
                        MessageChatFragment.this.logic.sendMessage(cMessage, MessageChatFragment.this.chatListView);
                    }
                } else if (v.getId() == R.id.chat_btn_voice) {
                    Log.d("MessageChatFragment", "chat_btn_voice--->");
                    MessageChatFragment.this.logic.showVoiceView(1, MessageChatFragment.this.input, MessageChatFragment.this.voiceLayout, MessageChatFragment.this.textLayout, MessageChatFragment.this.selectLayout, MessageChatFragment.this.mtextLayout, MessageChatFragment.this.mvoiceLayout, MessageChatFragment.this.mselectLayout, MessageChatFragment.this.etSendMsg);
                } else if (v.getId() == R.id.chat_btn_text) {
                    MessageChatFragment.this.logic.showTextView(1, MessageChatFragment.this.voiceLayout, MessageChatFragment.this.textLayout, MessageChatFragment.this.selectLayout, MessageChatFragment.this.mvoiceLayout, MessageChatFragment.this.mtextLayout, MessageChatFragment.this.mselectLayout, MessageChatFragment.this.input, MessageChatFragment.this.chatListView, MessageChatFragment.this.etSendMsg, MessageChatFragment.this.item_number);
                } else if (v.getId() == R.id.menu_video_cancel) {
                    MessageChatFragment.this.videoMenu.dismiss();
                }
            }
        };
        this.mtextLayout = this.vFloatingWindow.findViewById(R.id.chat_text_layout);
        this.mvoiceLayout = this.vFloatingWindow.findViewById(R.id.chat_voice_layout);
        this.mselectLayout = (ChatViewPager) this.vFloatingWindow.findViewById(R.id.chat_select_layout);
        TextView mTitle = (TextView) this.vFloatingWindow.findViewById(R.id.titlename);
        // chatRoom is static and must be non-null before this method runs; its name becomes the
        // window title.
        mTitle.setText(chatRoom.getName());
        this.btnExit = (Button) this.vFloatingWindow.findViewById(R.id.btnexit);
        this.btnExit.setOnClickListener(mOnClickListener);
        this.btnMin = (Button) this.vFloatingWindow.findViewById(R.id.btnmin);
        this.btnMin.setOnClickListener(mOnClickListener);
        this.btnMax = (Button) this.vFloatingWindow.findViewById(R.id.btnmax);
        this.btnMax.setOnClickListener(mOnClickListener);
        this.btnSend = (Button) this.vFloatingWindow.findViewById(R.id.chat_btn_send_text);
        this.btnSend.setOnClickListener(mOnClickListener);
        this.ibtnVoice = (Button) this.vFloatingWindow.findViewById(R.id.chat_btn_voice);
        this.ibtnVoice.setOnClickListener(mOnClickListener);
        this.btnSendVoice = (Button) this.vFloatingWindow.findViewById(R.id.chat_btn_send_voice);
        this.btnSendVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so recordVoice receives the whole down,
                // move and up sequence.
                MessageChatFragment.this.logic.recordVoice(event, MessageChatFragment.this.talkanimaition, MessageChatFragment.this.chatListView);
                return true;
            }
        });
        this.ibtnText = (Button) this.vFloatingWindow.findViewById(R.id.chat_btn_text);
        this.ibtnText.setOnClickListener(mOnClickListener);
        this.carmode_voice_btn = (ImageButton) this.vFloatingWindow.findViewById(R.id.carmode_voice_btn);
        this.carmode_voice_btn.setBackgroundResource(R.anim.carmode_talk_gray);
        this.carmode_voice_btn_master = (ImageButton) this.vFloatingWindow.findViewById(R.id.carmode_voice_btn_master);
        this.carmode_voice_btn_master.setBackgroundResource(R.anim.carmode_talk_gray_master);
        if ("142".equals(ApplicationConfig.APP_ID)) {
            this.carmode_voice_btn_master.setVisibility(0);
            this.carmode_voice_btn.setVisibility(8);
        } else {
            this.carmode_voice_btn_master.setVisibility(8);
            this.carmode_voice_btn.setVisibility(0);
        }
        DiagnoseUtils.isRemoteTalk = true;
        if ("142".equals(ApplicationConfig.APP_ID)) {
            this.talkanimaition = (AnimationDrawable) this.carmode_voice_btn_master.getBackground();
        } else {
            this.talkanimaition = (AnimationDrawable) this.carmode_voice_btn.getBackground();
        }
        // Only the talk button chosen by APP_ID is visible, and its animation drives the talk
        // state. Its background must be an AnimationDrawable with at least three frames, since
        // frame index 2 is selected and the animation is set to stopped.
        this.talkanimaition.selectDrawable(2);
        this.logic.setAnimationState(false, this.talkanimaition);
        ViewTreeObserver vto1 = null;
        // The two branches cover every APP_ID, so vto1 is never null below.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            vto1 = this.carmode_voice_btn_master.getViewTreeObserver();
        } else if (!"142".equals(ApplicationConfig.APP_ID)) {
            vto1 = this.carmode_voice_btn.getViewTreeObserver();
        }
        // Record the voice button height once it has been laid out
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ("142".equals(ApplicationConfig.APP_ID)) {
                    // The listener removes itself, so voiceBtnHeight holds the height from the
                    // first layout only.
                    MessageChatFragment.this.carmode_voice_btn_master.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    MessageChatFragment.this.voiceBtnHeight = MessageChatFragment.this.carmode_voice_btn_master.getHeight();
                } else {
                    MessageChatFragment.this.carmode_voice_btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    MessageChatFragment.this.voiceBtnHeight = MessageChatFragment.this.carmode_voice_btn.getHeight();
                }
            }
        });
        this.carmode_voice_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remote talk is set on every event, even when recording is refused. While a
                // message is playing no recording starts and a short toast (0 is LENGTH_SHORT) is
                // shown. Returning false then means the rest of that gesture is not delivered to
                // this listener.
                MessageChatFragment.this.logic.setRemoteTalk(true);
                if (!MessageDeal.getInstance().isPlaying()) {
                    MessageChatFragment.this.logic.recordVoice(event, MessageChatFragment.this.talkanimaition, MessageChatFragment.this.chatListView);
                    return true;
                }
                Toast.makeText(MessageChatFragment.this.getActivity(), MessageChatFragment.this.getActivity().getResources().getString(R.string.no_record), 0).show();
                return false;
            }
        });
        this.carmode_voice_btn_master.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MessageChatFragment.this.logic.setRemoteTalk(true);
                if (!MessageDeal.getInstance().isPlaying()) {
                    MessageChatFragment.this.logic.recordVoice(event, MessageChatFragment.this.talkanimaition, MessageChatFragment.this.chatListView);
                    return true;
                }
                Toast.makeText(MessageChatFragment.this.getActivity(), MessageChatFragment.this.getActivity().getResources().getString(R.string.no_record), 0).show();
                return false;
            }
        });
        // The window is added only after every child and listener is set up. Exit removes it
        // through vFloatingWindow, which must still hold this same view.
        MessageActivity.mWindowManager.addView(this.vFloatingWindow, this.wmParams);
    }
}
