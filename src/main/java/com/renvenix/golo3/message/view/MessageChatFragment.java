package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.message.widget.MImageView;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.ListDialog;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.view.HoldDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import message.model.ChatMessage;
import message.model.ChatRoom;

public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener,
        AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {

    private static final String TAG = "MessageChatFragment";
    /**
     * Static, so one instance is shared by every fragment instance and outlives any single
     * fragment.
     */
    private static ChatHandler handler;
    /**
     * Each message code here must differ from every other one so that a switch on them matches
     * only one case.
     */
    private static final int MSG_WAITDIALOG = 10100013;


    /**
     * Static, so it keeps a reference to a view past the fragment that created it.
     */
    public static TextView infoTipTv;

    public static final String CONVERSATION = "Conversation";
    /**
     * Request codes 0 to 12 are each used once; a new code needs a value not already taken.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 0;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1;
    public static final int REQUEST_CODE_SELECT_VIDEO = 2;
    public static final int REQUEST_CODE_TAKE_VIDEO = 3;
    public static final int REQUEST_CODE_SELECT_FILE = 4;
    public static final int REQUEST_CODE_SELECT_PREVIEW = 5;
    public static final int REQUEST_CODE_SELECT_CARD = 6;
    public static final int REQUEST_CODE_SELECT_PLACE = 7;
    public static final int REQUEST_CODE_FORWARD = 8;
    public static final int REQUEST_CODE_GET_FILE = 9;//app获取诊断软件包下载链接
    public static final int REQUEST_CODE_GET_COMMON_TEXT = 10;//常用语

    public static final int SMOOTHSCROLL = 10029;
    public static final int REQUEST_CODE_GET_SOFTPACKAGEID = 11;
    public static final int REQUEST_CODE_SELECT_GROUP_MEMBER = 12;

    /**
     * Menu ids 1 to 5 must stay distinct from each other.
     */
    public static final int MENU_RESEND = 1;
    public static final int MENU_COPY = 2;
    public static final int MENU_FORWARD = 3;
    public static final int MENU_FAVORITE = 4;
    public static final int MENU_DEL = 5;

    public static final int STOP_VOICE = 10014;
    /**
     * The three input modes must keep distinct values.
     */
    public static final int MODE_SELECT = 1;
    public static final int MODE_TEXT = 2;
    public static final int MODE_VOICE = 3;// 语音模式
    public static final int RECORD_TIME = 10013; // 更新录音时间
    public static final int CONNECT_NETWORK = 10016; // 连接网络
    public static final int DISCONNECT_NETWORK = 10015; // 断开网络
    public static final int ON_LIST_ITEM_CLICK = 10001;
    public static final int ON_LIST_ITEM_LONG_CLICK = 10002;
    public static final int ON_HEAD_LONG_CLICK = 10017;
    public static final int VOICE_REREAD = 10018;
    public static final int VOICE_REREAD_MUSIC = 10019;
    public static final int LOAD_HISTORY_END = 10011;
    public static final int UPDATE_TRACK_AREA_END = 10027;
    public static final int UPDATE_GROUP_LIST = 10024;
    public static final int REFRESH_CHAT_LIST = 10000;
    public static final int ON_NEWS_MENU_ITEMS_CLICK = 11000;
    public static final int TRACK_AREA_GONE = 10028;
    public static final int DEAL_NEW_MESSAGE_ABOUT_REMOTEDIAG = 1000010;
    /**
     * Static, so the current room is shared across fragment instances and survives recreation.
     */
    public static ChatRoom chatRoom;
    /**
     * 是否向下滚动
     */
    private boolean isAutoSmoothScroll;
    private InputText etSendMsg;
    private Button btnSend;
    private Button ibtnVoice;
    private Button ibtnText;
    private Button selectButton;

    private View textLayout;
    private View voiceLayout;
    private View selectLayout;
    private View mtextLayout;
    private View mvoiceLayout;
    private ChatViewPager mselectLayout;
    private ChatViewPager selectGrid;                  //中间添加的主页面
    private Button btnSelectMore;
    private InputMethodManager softKeyboard;

    private ArrayList<ChatMessage> data;      //数据源

    private ChatMessageAdapter adapter;              //需要的适配器

    private Button btnSendVoice;
    private View mRecondIcon;

    private ImageButton carmode_voice_btn;//车机模式下，文本框左侧的语音切换按钮；
    private ImageButton carmode_voice_btn_master;//车机模式下，发送键左侧的语音切换按钮；

    private AnimationDrawable talkanimaition;
    private InputText input;                              // 输入框
    private TextView item_number;                      //未读消息数
    private TextView unread_count;
    private ChatListView lvChat;                  // 消息列表
    private MessageChatLogic logic;

    ChatPagerAdapter custom_face_adapter;
    private boolean isNotJumpGetMember;//刷新群成员

    /**
     * Static, so it is shared by every instance of this fragment.
     */
    public static String userId;// 用户ID

    /**
     * Static, and both start as the text "0" rather than null.
     */
    public static String rLatitude = "0", rLongitude = "0";

    private int voiceBtnHeight; //按钮高度

    /**
     * Static, so a value set by one fragment instance is seen by the next.
     */
    private static boolean sendFlag = false;// 是否发送ok

    private ChatListView chatListView;    // 消息列表
    private MImageView lr_chat;
    private Button btnExit;
    private View vIM;                       // 此画面view

    private ClipboardManager clip;        //剪切板

    RelativeLayout item_container;

    private int screenHeight;                    //屏幕高度
    private ChatMessage lastMessage;            //最后一条消息
    private ChatMessage forwordMsg;

    private SuggestedDialog okDialog;
    private SuggestedDialog cancelDialog;
    private SuggestedDialog suggestedDialog;
    private HoldDialog dialog;
    private boolean isTouched = false;

    private Button exitButton;

    private Dialog pictureMenu;
    private Dialog videoMenu;
    private Dialog fileMenu;
    private File taskPicture;

    private boolean isProRequest = false;//是否是处理请求；默认是发起请求
    /**
     * Static, so it keeps its value across fragment instances.
     */
    private static boolean exitFlag = false; // 是否退出，true 是，false 否
    /**
     * Static, so the last operation code carries over to the next fragment instance.
     */
    private static int type = 0; //0,无操作  1,点击诊断 2，点击重新诊断 3， app主动退出

    private String fullScreenTag = "fullScreen";
    private boolean wifi_connected_finish_activity = false;

    private LinearLayout vLinear;           //功能按钮,包含选择图片，拍照，车况等
    private ShareOperateDialogs shareoperatedialog;

    private String recordId;

    private AppraiseDailog appraiseDailog;

    protected DisplayMetrics display;

    private LinearLayout floatingWindowLayout;//车辆浮窗Layout
    private RelativeLayout floatWindowOpeBtnsLayout;//浮窗相关按钮（全屏诊断，关闭浮窗） layout

    private WindowManager wm;
    private Button minimizeBtn;//浮窗-最小化
    private Button fullScreenBtn;//浮窗-全屏诊断
    private WindowManager.LayoutParams wmParams;
    private Button btnMin, btnMax;
    private View vFloatingWindow = null;

    private View faceBar;                                        //按钮面板
    private View gooseFace;
    private View gayFace;
    private View yellowFace;
    private View customFace;
    private View carFace;

    private Sensor mSensor;
    private SensorManager mSensorManager;

    private ListDialog waitDialog;
    private ListDialog carMsgDialog;

    /**
     * Static, so a pending request is seen by every fragment instance.
     */
    public static boolean requestRemoteDiag = false;// 客户端语音诊断 true 请求指令

    private int incount = 0;

    // 远程
    private static final String STOP_RECORDING = "stop_recording";

    private int remote = 0;
    private static final int REMOTE_STOP = 1000004;// 远程诊断远程打开硬件后，停止远程打开硬件倒计时
    private static final int SEND_PDF_REMOTEREPORT = 10100012; // 收到服务器返回的生成PDF需要的数据后，生成远程诊断PDF
    /**
     * 12 and 13 may share values with request codes because those are compared in a different
     * place.
     */
    private static final int SEND_REPORT_SUCCESS = 12; // 发送远程诊断PDF并打开成功
    private static final int SEND_REPORT_FAILED = 13; // 发送远程诊断PDF并打开失败

    /**
     * Starts empty rather than null, so string calls on it do not throw before a value arrives.
     */
    private String remoteSNKey = ""; // 远程序列号
    private String curAddress; // 手机当前蓝牙地址
    private TextView tvRemotePrompt;
    private static final int SELECT_SN_BLUETOOTH_ADDRESS = 1000005; // 开始扫描序列号
    private boolean isSendStop = false;// 如果超过30秒就不能发送stop_recording了
    /**
     * Starts empty rather than null, like the two fields after it.
     */
    private String softPackageId = ""; // 诊断接口返回的软件包id
    private String softPackageIdName = "";
    private String masterSnKey = "";// 主设备
    private Timer timerDiag;
    private TimerTask timerTask;

    /**
     * Built with the looper of the thread that creates the fragment, so its callbacks run on that
     * thread. Both history callbacks are left empty on purpose, so history events change nothing
     * here.
     */
    private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper()) {

        @Override
        public void onMessageAdd(ChatMessage message, int message_direction) {
            // The fields are read when each message arrives, so the logic sees the current list,
            // adapter and isTouched value rather than those at construction.
            logic.onMessageAdd(message, message_direction, input, data, adapter,
                    chatListView, lvChat, isTouched, item_number);
        }

        @Override
        public void onMessageUpdate(ChatMessage message) {
            logic.onMessageUpdate(message, data, adapter);
        }

        @Override
        public void onHistoryListRefresh(int arg1) {
        }

        @Override
        public void onMessageHistoryUpdate(HistoryEntity he, int arg1) {
        }
    };

    private BroadcastReceiver stopRecordingReceiver = new BroadcastReceiver() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stop_recording action reaches the logic; any other action delivered to this
            // receiver does nothing.
            if (intent.getAction().equals(STOP_RECORDING)) {
                logic.stopRecordingReceiver(chatListView);
            }
        }
    };

    public static final String NO_ROLES = "NO_ROLES";// 默认选择项,标识不选车
    private Context context;
    // 网络状态变化
    private BroadcastReceiver connectionReceiver;
    /**
     * Final and not set here, so every constructor must assign it exactly once.
     */
    private final BroadcastReceiver mReceiver;
    private Map<String, String> mRemoteDeviceInfo = new HashMap<String, String>();

    /**
     * Also tied to the creating thread's looper. Only group rename and member invitation events
     * are handled; every other contact code and every non-contact event is ignored.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                    case modifyGroupName:
                    case inviteMember: {
                        // The fragment must be hosted by MessageActivity, or this cast throws
                        // ClassCastException.
                        MessageActivity ma = (MessageActivity) MessageChatFragment.this.getActivity();
                        // The event data for these two codes must be the group id as a String, or
                        // the cast throws.
                        String groupId = (String) ((ContactEvent) event).getData();
                        logic.onReceiveEvent(ma, groupId);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    // 回调
    private PropertyListener updateListListener;
    /**
     * Final and not set here, so every constructor must assign it exactly once.
     */
    private final int suggestedDiaglogSubmit;
    SuggestedDialog.DialogListener diagDialogListener;
    private DiagnoseProcessManager diagnoseProcessManager;
    CarCord carCord;
    private boolean isReceiverCar;

    private ListDialog.ListDialogListener listDialogListener;
    private Handler mHandler;

}
