/*
 * Drives one chat screen: it shows the messages of the ChatRoom passed in its arguments, lets the
 * user send text, voice, faces, pictures, video, files, cards, places and reports, and runs a
 * remote-diagnosis handshake carried as type-10 control messages. MessageChatLogic does most of
 * the list, keyboard and sending work; the fragment hands it the shared data list, adapter and
 * views, and work comes back through ChatHandler, whose unknown what-codes fall through to
 * handleDiagMessage. Broadcast receivers, the message provider handler and two event listeners are
 * registered in onCreateView and initView and removed in onDestroy. Remote-diagnosis state is kept
 * partly in static fields and in DiagnoseUtils, and many steps branch on whether
 * ApplicationConfig.APP_ID equals "142".
 */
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
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.vehicle.activity.SelectCarActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.tools.Singlton;
import java.util.List;
import java.util.Locale;
import message.business.MessageParameters;
import message.task.SendTask;
import message.xmpp.iq.ActivityIQ;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import java.util.Arrays;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import message.provider.FaceProvider;
import message.task.SharePreferenceMsgUtils;
import message.tools.DateTool;
import message.tools.LogUtilMsg;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.view.selectimg.FileConstant;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.view.selectimg.selectmore.SelectMoreImagesActivity;
import message.business.UnReadMsg;
import message.provider.MediaProvider;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.car.vehicle.activity.InspectionEvaluateActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.BusinessActivityDetail;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.map.activity.LifeFootPrintActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.FileNotFoundException;
import java.util.UUID;
import message.model.MessageObj;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.map.activity.CarGroupShareTrackActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import message.model.LaneTrackInfo;
import android.text.Editable;
import android.view.ViewTreeObserver;
import com.renvenix.golo3.message.MessageDeal;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.hardware.SensorEvent;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.diag.DiagSoftDownloadManager;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.map.activity.EmergencyReviewsActivity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import message.task.ReceiveTask;
import android.widget.AdapterView;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
/**
 * 聊天主界面
 */
/**
 * 聊天界面
 */
/**
 * 聊天界面
 */
public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener,
        AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {

    private static final String TAG = "MessageChatFragment";
	/**
     * 更新handler
     */
	private static ChatHandler handler = null;
    /**
     * Same value as the literal 10100013 used by sendDiagMsg and dealNewMessageInGoloMaster to ask
     * handleDiagMessage for the waiting dialog; the switch there also uses the literal, so a
     * change here must be made in those places too.
     */
    private static final int MSG_WAITDIALOG = 10100013;


    public static TextView infoTipTv;

    public static final String CONVERSATION = "Conversation";
    /**
     * Request codes that onActivityResult switches on. The calls in onClick, ChatHandler and the
     * broadcast receiver pass equal literals (0 for the picture picker, 1 for the camera, 7 for a
     * place, 11 for the car list and so on) rather than these names, so a changed value here does
     * not follow into those calls.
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

    /**
     * ChatHandler posts this to itself with arg1 as the target list position; the history-loaded
     * branch sends it with a 500 ms delay so the list has been rebuilt before the smooth scroll
     * starts.
     */
    public static final int SMOOTHSCROLL = 10029;
    public static final int REQUEST_CODE_GET_SOFTPACKAGEID = 11;
    public static final int REQUEST_CODE_SELECT_GROUP_MEMBER = 12;

    /**
     * Action codes carried in arg2 of an ON_NEWS_MENU_ITEMS_CLICK message; onNewsItemClick matches
     * 3, 4 and 5 by literal. The long-press menu in MyListeners does not use these numbers and
     * matches its items by label text instead.
     */
    public static final int MENU_RESEND = 1;
    public static final int MENU_COPY = 2;
    public static final int MENU_FORWARD = 3;
    public static final int MENU_FAVORITE = 4;
    public static final int MENU_DEL = 5;

    /**
     * What the static StopMediaPlayer posts; ChatHandler answers it by stopping voice playback
     * through the logic object.
     */
    public static final int STOP_VOICE = 10014;
    public static final int MODE_SELECT = 1;
    public static final int MODE_TEXT = 2;
    public static final int MODE_VOICE = 3;// 语音模式
    public static final int RECORD_TIME = 10013; // 更新录音时间
    public static final int CONNECT_NETWORK = 10016; // 连接网络
    public static final int DISCONNECT_NETWORK = 10015; // 断开网络
    /**
     * The codes from here down are ChatHandler cases. The adapter and the list views are given the
     * same handler, so their clicks and long clicks arrive as 10001 and 10002 with the position in
     * obj or arg1.
     */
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
    /**
     * Routed through ChatHandler's default branch into handleDiagMessage, which passes the
     * ChatMessage in obj to dealNewMessageInGoloMaster when APP_ID is "142" and to
     * dealNewMessageInGolo otherwise.
     */
    public static final int DEAL_NEW_MESSAGE_ABOUT_REMOTEDIAG = 1000010;
	/**
     * 聊天房间实体
     */
	public static ChatRoom chatRoom;
    /**
     * 是否向下滚动
     */
    private boolean isAutoSmoothScroll;
    /**
     * Input box of the floating diagnosis window, not of the main chat; it stays null until
     * creatFloatingWindowForIdiag inflates that window, and is passed to logic calls from both
     * places.
     */
    private InputText etSendMsg;
    private Button btnSend;
    private Button ibtnVoice;
    private Button ibtnText;
    private Button selectButton;

    private View textLayout;
    private View voiceLayout;
	/**
     * 选择按钮列表
     */
	private View selectLayout;
	// 语音切换
	private View mtextLayout;
	// 表情
	private View mvoiceLayout;
    /**
     * Selection pager of the floating window; like mtextLayout and mvoiceLayout it is assigned
     * only in creatFloatingWindowForIdiag, so it is null before that window exists although
     * onClick hands all three to logic.chatEditInput.
     */
    private ChatViewPager mselectLayout;
	// 文本切换
	/**
     * 选择框
     */
	private ChatViewPager selectGrid;                  //中间添加的主页面
    /**
     * Buttons and fields down to talkanimaition that are set in creatFloatingWindowForIdiag belong
     * to the floating window, not to the main chat layout.
     */
    private Button btnSelectMore;
    private InputMethodManager softKeyboard;

	/**
     * 数据集合
     */
	private ArrayList<ChatMessage> data;      //数据源

	/**
     * 适配器
     */
	private ChatMessageAdapter adapter;              //需要的适配器

    private Button btnSendVoice;
    private View mRecondIcon;

    /**
     * Only one of the two talk buttons is made visible, chosen by APP_ID; both live in the
     * floating window, so the RemoteTalk broadcast, which dereferences them, needs that window to
     * have been built.
     */
    private ImageButton carmode_voice_btn;//车机模式下，文本框左侧的语音切换按钮；
    private ImageButton carmode_voice_btn_master;//车机模式下，发送键左侧的语音切换按钮；

    /**
     * Background AnimationDrawable of whichever talk button is shown; logic.setAnimationState and
     * recordVoice drive its frames. It is assigned only in creatFloatingWindowForIdiag.
     */
    private AnimationDrawable talkanimaition;
	/**
     * 输入框
     */
	private InputText input;                              // 输入框
    /**
     * Badge for messages that arrive while the user reads older ones; logic.onMessageAdd receives
     * it, and it is hidden on tap or when the list comes to rest on its last row.
     */
    private TextView item_number;                      //未读消息数
    /**
     * Shown at open when the room has more than 8 unread messages; tapping it scrolls toward the
     * first unread one.
     */
    private TextView unread_count;
    /**
     * Message list of the floating window; it is given the same adapter as chatListView, so both
     * show the same data list.
     */
    private ChatListView lvChat;                  // 消息列表
	/**
     * 逻辑处理类
     */
	private MessageChatLogic logic;

    ChatPagerAdapter custom_face_adapter;
    /**
     * True only while onActivityResult request 12 inserts a picked member name, so that
     * onTextChanged does not launch the member picker again for that programmatic edit.
     */
    private boolean isNotJumpGetMember = false;//刷新群成员

    public static String userId;// 用户ID

    /**
     * Peer position as strings, taken from incoming type-10 messages in
     * dealNewMessageInGoloMaster. The fields are static, so every instance shares them and they
     * outlive the fragment; both read "0" until such a message carries a latitude.
     */
    public static String rLatitude = "0", rLongitude = "0";

    /**
     * Height of the visible talk button, recorded once by a global layout listener in
     * creatFloatingWindowForIdiag; the RemoteTalk broadcast adds it to the button bar height to
     * size the window. It is 0 until that layout pass has run.
     */
    private int voiceBtnHeight; //按钮高度

    private static boolean sendFlag = false;// 是否发送ok

	/**
     * 聊天列表
     */
	private ChatListView chatListView;    // 消息列表
    /**
     * Chat background image; setRomId ties it to the room and onResume passes it to logic again.
     */
    private MImageView lr_chat;
    private Button btnExit;
    /**
     * Chat area of the floating window; it is shown at half and full height and hidden when the
     * window is collapsed.
     */
    private View vIM;                       // 此画面view

    private ClipboardManager clip;        //剪切板

    /**
     * Spinner in the list header; shown while older history is fetched and hidden again when
     * LOAD_HISTORY_END arrives.
     */
    RelativeLayout item_container;

    /**
     * Screen height read when the floating window is built; half of it is the middle window size.
     * With 1920 px the middle height is 960.
     */
    private int screenHeight;                    //屏幕高度
	/** Message last long-pressed in the list */
	private ChatMessage lastMessage;            //最后一条消息
    /**
     * Message chosen for forwarding in the long-press menu; it is also handed to logic for request
     * 8 results and for news forwarding.
     */
    private ChatMessage forwordMsg;

    /**
     * okDialog is the receive-or-refuse dialog that beginDialog reuses when APP_ID is "142";
     * cancelDialog is the waiting dialog, built anew on each cancelDialog call; suggestedDialog is
     * built by invitePrompt. All three report to diagDialogListener.
     */
    private SuggestedDialog okDialog;
    private SuggestedDialog cancelDialog;
    private SuggestedDialog suggestedDialog;
    /**
     * Built lazily by showDialog and then reused for every message.
     */
    private HoldDialog dialog;
    /**
     * True from the first touch event on the main list until ACTION_UP; each new message passes it
     * to logic.onMessageAdd.
     */
    private boolean isTouched = false;

    private Button exitButton;

    /**
     * The three bottom menus are built on first use by their show methods and then reused; their
     * buttons route to onClick.
     */
    private Dialog pictureMenu;
    private Dialog videoMenu;
    private Dialog fileMenu;
    /**
     * File created for the camera before the capture activity starts; it is deleted when the
     * capture returns RESULT_CANCELED.
     */
    private File taskPicture;

	// 传感器
	private boolean isProRequest = false;//是否是处理请求；默认是发起请求
    /**
     * Static, so the double-press exit check in the floating window sees one flag across
     * instances; a background thread clears it 5 seconds after the first press.
     */
    private static boolean exitFlag = false; // 是否退出，true 是，false 否
    /**
     * Set to 1 by the StartGoloWithMiniDiag broadcast and by creatFloatingWindowForIdiag, and back
     * to 0 whenever a diagnosis stop, hide or report broadcast is handled.
     */
    private static int type = 0; //0,无操作  1,点击诊断 2，点击重新诊断 3， app主动退出

    /**
     * "fullScreen" after the floating window is removed and "restoreScreen" after a RemoteTalk
     * broadcast resizes it.
     */
    private String fullScreenTag = "fullScreen";
    private boolean wifi_connected_finish_activity = false;

    /**
     * Title bar of the floating window; hidden when the window is collapsed and shown at half or
     * full height.
     */
    private LinearLayout vLinear;           //功能按钮,包含选择图片，拍照，车况等
	/** 分享车道弹出框 */
	private ShareOperateDialogs shareoperatedialog;

    private String recordId;

    private AppraiseDailog appraiseDailog;

    /**
     * Screen metrics read in initView; the width sizes HoldDialog, the three bottom menus and the
     * long-press dialog to the full screen width.
     */
    protected DisplayMetrics display;

    private LinearLayout floatingWindowLayout;//车辆浮窗Layout
    private RelativeLayout floatWindowOpeBtnsLayout;//浮窗相关按钮（全屏诊断，关闭浮窗） layout

    /**
     * Used only to read display metrics in initView; the floating window is added and removed
     * through MessageActivity.mWindowManager.
     */
    private WindowManager wm;
    private Button minimizeBtn;//浮窗-最小化
    private Button fullScreenBtn;//浮窗-全屏诊断
    /**
     * Layout of the floating window. Its height doubles as the window state that the min and max
     * buttons read: -2 (the log names it WRAP_CONTENT), screenHeight / 2, or -1. Null until
     * creatFloatingWindowForIdiag runs.
     */
    private WindowManager.LayoutParams wmParams = null;
    private Button btnMin, btnMax;
    /**
     * Set when the floating window is built and set back to null on every removal path; each path
     * checks it first, so no path removes the same view twice.
     */
    private View vFloatingWindow = null;

	// 语音、键盘、表情切换
	/**
     * 表情选框
     */
	private View faceBar;                                        //按钮面板
    /**
     * Face tabs; when logic.isPro() is true initView hides three of them together with their
     * separators.
     */
    private View gooseFace;
    private View gayFace;
    private View yellowFace;
    private View customFace;
    private View carFace;

	// 传感器管理器
	private Sensor mSensor;
    /**
     * Proximity sensor service; the sensor itself is looked up in initView, registered in onResume
     * and unregistered in onPause.
     */
    private SensorManager mSensorManager;
    /**
     * Read and written only under the fragment's monitor together with the register and unregister
     * calls, so a registration task queued by onResume that runs after onPause finds it false and
     * does nothing.
     */
    private volatile boolean sensorWanted = false;

    /**
     * The one progress dialog for remote-diagnosis waits; MSG_WAITDIALOG replaces it, and
     * handleDiagMessage dismisses it at the start of every message it handles.
     */
    private ListDialog waitDialog;
    /**
     * Progress dialog shown while the car list is awaited; getCarMsgDialog creates it once and
     * stopDiagTimer dismisses and clears it.
     */
    private ListDialog carMsgDialog;

    public static boolean requestRemoteDiag = false;// 客户端语音诊断 true 请求指令

    /**
     * Text length seen at the previous onTextChanged call, so the '@' check fires only when the
     * text has grown.
     */
    private int incount = 0;

    // 远程
    private static final String STOP_RECORDING = "stop_recording";

    private int remote = 0;
    /**
     * Handled in handleDiagMessage by sending a "stop" control message; the broadcast receiver
     * posts it with the literal 1000004.
     */
    private static final int REMOTE_STOP = 1000004;// 远程诊断远程打开硬件后，停止远程打开硬件倒计时
    /**
     * The RemoteReport_PDF branch of the broadcast receiver calls handleDiagMessage directly with
     * this code, so sendPDFFile runs inside onReceive rather than from the handler queue.
     */
    private static final int SEND_PDF_REMOTEREPORT = 10100012; // 收到服务器返回的生成PDF需要的数据后，生成远程诊断PDF
    /**
     * mHandler answers these two codes with a success or failure toast; the report send callbacks
     * in onActivityResult post them.
     */
    private static final int SEND_REPORT_SUCCESS = 12; // 发送远程诊断PDF并打开成功
    private static final int SEND_REPORT_FAILED = 13; // 发送远程诊断PDF并打开失败

    /**
     * Serial key of the side that asked for remote diagnosis. getUnReadChatRemote overwrites it
     * from the stored request, and dealNewMessageInGoloMaster sets it from the last dash-separated
     * part of an incoming askfor.
     */
    private String remoteSNKey = ""; // 远程序列号
    private String curAddress; // 手机当前蓝牙地址
    /**
     * Banner telling the user that the peer asked for remote diagnosis; tapping it clears the
     * stored request and opens the accept dialog.
     */
    private TextView tvRemotePrompt;
    /**
     * Value of the handleDiagMessage case that shows the Bluetooth-not-connected dialog.
     */
    private static final int SELECT_SN_BLUETOOTH_ADDRESS = 1000005; // 开始扫描序列号
    /**
     * Latch so that one stop is sent per stretch of receiver activity; onResume sets it back to
     * false.
     */
    private boolean isSendStop = false;// 如果超过30秒就不能发送stop_recording了
    /**
     * Chosen in request 11 or in the car list dialog; sent to the diagnosis app as SoftPackageId
     * and to the review screen as auto_code.
     */
    private String softPackageId = ""; // 诊断接口返回的软件包id
	// 诊断软件包
	private String softPackageIdName = "";
	// jump参数
	private String masterSnKey = "";// 主设备
    /**
     * One-shot 60 second timeout for the car list reply; stopDiagTimer cancels and clears both
     * fields so the next addTimer builds a new Timer, since a cancelled Timer cannot schedule
     * again.
     */
    private Timer timerDiag;
    private TimerTask timerTask;

    /**
     * Bound to the looper of the thread that constructs the fragment. Added to
     * MessageListenerProvider in onCreateView and removed in onDestroy; it forwards new and
     * changed messages to logic with the shared list and views and ignores the two history
     * callbacks.
     */
    private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper()) {

        @Override
        public void onMessageAdd(ChatMessage message, int message_direction) {
            // lvChat is passed as it stands, so it is null whenever no floating window has been
            // built.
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

    /**
     * Registered in initView for the "stop_recording" action and unregistered in onDestroy; it has
     * logic end a recording in progress.
     */
    private BroadcastReceiver stopRecordingReceiver = new BroadcastReceiver() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(STOP_RECORDING)) {
                logic.stopRecordingReceiver(chatListView);
            }
        }
    };

    public static final String NO_ROLES = "NO_ROLES";// 默认选择项,标识不选车
    /**
     * Set in onAttach and used for inflation, preferences, string lookups and starting activities.
     */
    private Context context;
    // 网络状态变化
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onCreateView for connectivity changes; logic is handed the handler, so
			// any result comes back as a ChatHandler message such as the 10015 and 10016 tip
			// cases.
			logic.connectReceive(intent, handler);
		}
	};
	/**
	 * 远程诊断相关的广播接收器
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("Orlen", "intent.getAction():" + intent.getAction());
			// Which actions arrive depends on registerRemoteBroadcastReceiver, which registers a
			// different set when APP_ID is "142", so several branches below are reachable in one
			// variant only; an action with no branch is ignored.
			if (intent.getAction().equals("StopToConnect")) {
				// REMOTE_STOP is posted only while the latch is clear; handleDiagMessage then
				// sends the "stop" control message, and later stop broadcasts before the next
				// onResume send nothing.
				if (!isSendStop) {
					handler.sendEmptyMessage(1000004);
				}
				isSendStop = true;

			} else if (intent.getAction().equals(
					"StopFloatingWindowAndMiniDiag")) {// 停止退出远程诊断时同时退出minidiag
				DiagnoseUtils.isRemoteTalk = false;
				if (vFloatingWindow != null) {
					// removeView is wrapped because the window manager throws when the view is not
					// attached to it.
					try {
						MessageActivity.mWindowManager.removeView(vFloatingWindow);
						vFloatingWindow = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				fullScreenTag = "fullScreen";
				if (!isSendStop) {
					handler.sendEmptyMessage(1000004);
				}
				isSendStop = true;
				// The review screen opens after a stop, and the review flags are cleared so
				// onResume does not send a review message for this session.
				showAppraiseDialog();
				DiagnoseUtils.setReViewRemoteReport(false);
				DiagnoseUtils.setRemoteReportReViewId("");
			} else if ("BluetoothConnected".equals(intent.getAction())) {
				// Built on demand when this broadcast arrives before one exists.
				if (diagnoseProcessManager == null) {
					diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
				}
				// Only when the manager reports ready: record the Bluetooth address, send
				// "askfor-" plus the current car serial (needs a current car and a live activity),
				// tell the diagnosis side to initialise and show the waiting dialog through
				// cancelDialog.
				if (diagnoseProcessManager.isReady()) {
					curAddress = BluetoothUtils.curAddress;
					//蓝牙连接成功，发送请求诊断指令
					if (carCord != null && getActivity() != null && !getActivity().isFinishing()) {
						sendDiagMsg("askfor-" + carCord.getSerial_no(),getActivity().getResources().getString(R.string.request_diagnose_diaglog));
					}
					getActivity().sendBroadcast(new Intent("minidiagInit"));
					cancelDialog();
				}

			} else if ("SAVE_BT_ADDRESS".equals(intent.getAction())) {
				// 不做处理
			} else if (intent.getAction().equals("another_device_login")) {// 正在有设备进行远程诊断
				// For APP_ID "142" a login from another device on the same account sets the master
				// flag; in every variant an open floating window is removed.
				if ("142".equals(ApplicationConfig.APP_ID)) {
					DiagnoseUtils.setMasterFlag(true);// 同一账号的其它机器登录
				}
				if (vFloatingWindow != null) {
					try {
						MessageActivity.mWindowManager.removeView(vFloatingWindow);
						vFloatingWindow = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fullScreenTag = "fullScreen";

			} else if (intent.getAction().equals("RemoteTalk")) {// 进入远程讲话状态
				// Shows the talk button for this variant, switches to remote talk and restores the
				// diagnosis screen size. The window height becomes the button bar height plus
				// voiceBtnHeight; this needs wmParams and the buttons, which exist only after
				// creatFloatingWindowForIdiag.
				if ("142".equals(ApplicationConfig.APP_ID)) {
					carmode_voice_btn_master.setVisibility(View.VISIBLE);
				} else {
					carmode_voice_btn.setVisibility(View.VISIBLE);
				}
				DiagnoseUtils.isRemoteTalk = true;
				logic.setAnimationState(false, talkanimaition);
				getActivity().sendBroadcast(new Intent("MAX_WINDOW"));// 恢复诊断主界面正常大小
				wmParams.height = floatWindowOpeBtnsLayout.getHeight()
						+ voiceBtnHeight;
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager.updateViewLayout(vFloatingWindow,
							wmParams);// 更新位置
				}

				fullScreenTag = "restoreScreen";

			} else if (intent.getAction().equals("com.launch.golo3.chat.cleardata")) {//清空聊天记录
				// Clears the shared list; lvChat uses the same adapter, so the floating window
				// empties too.
				data.clear();
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("askfor_remote_start")) { // 请求远程诊断
				if ("142".equals(ApplicationConfig.APP_ID)) {
					// With the master flag set this side asks through beginDialog. Otherwise it
					// requests the car list from the master with masterSnKey and the upper-case
					// language code, sets isReceiverCar so the reply is accepted and starts the 60
					// second timeout; with an empty masterSnKey nothing happens.
					if (DiagnoseUtils.getMasterFlag()) {// 说明现在无任何机器进行远程诊断
						isProRequest = true;
						beginDialog();//请求远程诊断
					} else {//向Master发送请求 获取Golo3上绑定车辆
						if (masterSnKey.length() > 0) {
							getActivity().sendBroadcast(new Intent("com.renvenix.golo.getcarlist").putExtra("snKey", masterSnKey).putExtra("lanName", Locale.getDefault().getLanguage().toUpperCase()));
							isReceiverCar = true;//判断是否是远程诊断请求，还是获取车辆信息
							addTimer();
						}
					}
				} else {
					// Other variants open the request flow directly.
					isProRequest = true;
					beginDialog();//请求远程诊断
				}
			} else if (intent.getAction().equals("cancel_remote_diag")) {// 取消远程诊断
				sendDiagMsg("refuse",getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
			} else if ("StartGoloWithMiniDiag".equals(intent.getAction())) {// 开始远程诊断
				Log.d("MessageChatFragment", "start");
				// Builds "start-<SocketIP>-<SocketPort>", for example "start-h-9000";
				// dealNewMessageInGolo on the peer splits it at "-" and reads index 1 as IP and
				// index 2 as port.
				StringBuffer sb = new StringBuffer();
				sb.append("start");
				sb.append("-" + intent.getExtras().getString("SocketIP"));
				sb.append("-" + intent.getExtras().getInt("SocketPort"));
				sendDiagMsg(sb.toString(),
						getResources().getString(R.string.remote_diag_start));
				/**
				 * type =1 远程诊断中
				 * type =0 非远程诊断
				 */
				type = 1;
			} else if (intent.getAction()
					.equals("com.launch.idiag.StopToConnect")) {// 停止远程诊断
				// Stop from the diagnosis side: send "stop" once, free the master flag, tell the
				// other side through RCU_OtherSideStop, remove the window and put logic back in
				// mode 2.
				if (!isSendStop) {
					sendDiagMsg("stop", getString(R.string.stop_remote));
				}
				isSendStop = true;
				DiagnoseUtils.setMasterFlag(true);
				// 当被操作段机关闭远程时，远程按钮不显示
				Intent intentStop = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intentStop);
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager
							.removeView(vFloatingWindow);
					vFloatingWindow = null;
				}
				type = 0;
				logic.setCurrentMode(2);

			} else if ("com.launch.idiag.RemoteReportIntent".equals(intent
					.getAction())) {//发送远程诊断结果
				// The report text goes out as a plain type-1 message through sendDiagText, which
				// stores this user's ID in the serial field.
				String report = intent.getExtras().getString("Remoteport");
				sendDiagText(report);
				type = 0;
				logic.setCurrentMode(2);
			} else if ("com.launch.idiag.RemoveFloatingWindow".equals(intent// 停止状态下的广播接收
					.getAction())) {// miIDIAG请求退出IDIAG
				Log.i("MessageChatFragment", "ChatActivity--->RemoveFloatingWindow");
				// The previous remote session counts as finished, so the master flag is set before
				// the stop message and window removal.
				DiagnoseUtils.setMasterFlag(true);// 上一次的远程诊断结束
				if (!isSendStop) {
					sendDiagMsg("stop", getString(R.string.stop_remote));
				}
				isSendStop = true;
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager.removeView(vFloatingWindow);
					vFloatingWindow = null;
				}
				type = 0;
				logic.setCurrentMode(2);
				// Only when the extras carry identity "0" does the review screen open, with the
				// review flags cleared as in the other stop branch.
				if (intent.getExtras() != null) {
					if (intent.getExtras().containsKey("identity")) {
						if (intent.getExtras().getString("identity").equals("0")) {
							showAppraiseDialog();
							DiagnoseUtils.setReViewRemoteReport(false);
							DiagnoseUtils.setRemoteReportReViewId("");
						}
					}
				}
			} else if ("com.launch.idiag.RemoteReport_PDF".equals(intent
					.getAction())) {
				// The PDF path is handed to handleDiagMessage directly with the
				// SEND_PDF_REMOTEREPORT code, which checks the 5 MB limit and sends it as a file
				// message.
				sendFlag = true;
					String file = intent.getStringExtra("idiag_path");
					Log.d("MessageChatFragment", "PDF->filepath=" + file);
					Message msg = new Message();
					msg.obj = file;
					msg.what = 10100012;
					handleDiagMessage(msg);
				type = 0;
				logic.setCurrentMode(2);
			} else if (intent.getAction().equals("com.launch.idiag.CommondCode")) {// 指令
				// Every command first tells the other side to stop and frees the master flag. cmd
				// 1 also sends "stop" once and removes the window; cmd 2 removes the window only;
				// without a "cmd" extra the code stays 0 and nothing else happens.
				Intent intentStop = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intentStop);
				DiagnoseUtils.setMasterFlag(true);// 上一次的远程诊断结束
				int code = 0;
				if (intent.hasExtra("cmd")) {
					code = intent.getExtras().getInt("cmd");
				}
				Log.d("MessageChatFragment", "com.launch.idiag.CommondCode="
						+ code);
				if (code == 1) { // 关闭
					if (!isSendStop) {
						sendDiagMsg("stop", getString(R.string.stop_remote));
					}
					isSendStop = true;
					if (vFloatingWindow != null) {
						MessageActivity.mWindowManager
								.removeView(vFloatingWindow);
						vFloatingWindow = null;
					}
					type = 0;
					logic.setCurrentMode(2);
				} else if (code == 2) { // 隐藏
					if (vFloatingWindow != null) {
						MessageActivity.mWindowManager
								.removeView(vFloatingWindow);
						vFloatingWindow = null;
					}
					type = 0;
					logic.setCurrentMode(2);
				}
			} else if (intent.getAction().equals("masterinlocal")) {
				// 不做处理
			} else if (intent.getAction().equals("masteroutlocal")) {
				// 不做处理
			} else if (intent.getAction()
					.equals("com.renvenix.golomaster.upload")) {
				// Acts only when "remote" is true and the "uploadinfo" JSON has a "url".
				// showHongbao runs first; a JSONException it throws lands in the outer catch, so
				// the report link message is then not sent.
				if (intent.getExtras().containsKey("remote")) {
					if (intent.getExtras().getBoolean("remote")) {
						String jsonString = intent.getExtras().getString(
								"uploadinfo");
						try {
							JSONObject json = new JSONObject(jsonString);
							if (json != null) {
								if (json.has("url")) {
									String url = json.getString("url");
									showHongbao(intent);
									List<String> userIds = new ArrayList<String>();
									// The room ID is the only recipient and the message is sent as
									// a single chat whatever the room type.
									userIds.add(chatRoom.getId());
									try {
										Singlton.getInstance(SendMessageTask.class).sendCheckReportMessage(userIds, getResources()
												.getString(R.string.remote_diag_send_report), getResources()
												.getString(R.string.remote_diag_report_title), url, MessageParameters.Type.single, new SendTask.Callback() {
											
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
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else if(intent.getAction().equals("com.renvenix.golo.carlist")){
				// The reply is used only while isReceiverCar is true; the local data shadows the
				// message list field. A non-empty list opens SelectCarActivity for request 11, an
				// empty one shows a toast. stopDiagTimer always runs and clears isReceiverCar, so
				// a second reply is ignored.
				if(intent.getExtras() != null){
					if(isReceiverCar){//如果是获取车列表，则isReceiverCar则为true
						ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) intent.getExtras().get("data");//获取golo3服务端发送过来的车辆列表
						if(data != null && data.size() > 0){
							
							Intent selectCar = new Intent(getActivity(), SelectCarActivity.class);
							selectCar.putExtra("data", data);
							startActivityForResult(selectCar, 11);
						}else{
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.remote_diag_getcar_info_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
				stopDiagTimer();
			}

		}

	};
    private Map<String, String> mRemoteDeviceInfo = new HashMap<String, String>();

    /**
     * Bound to the constructing thread's looper; added to GoloCacheManager in onCreateView and
     * removed in onDestroy.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                    // A group rename or new invite passes the group ID from the event data to
                    // logic; the cast expects the host activity to be a MessageActivity.
                    case modifyGroupName:
                    case inviteMember: {
                        MessageActivity ma = (MessageActivity) MessageChatFragment.this.getActivity();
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
	/**
	 * 更新列表接收器
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// Registered in onCreateView for IDs 147, 148, 150, 152, 153 and 2452; an ID without a
			// case does nothing. Event 148 carries the key code as a String in args[0], which
			// Integer.parseInt throws on if it is not numeric, and the KeyEvent in args[1].
			switch (eventID) {
			case 147:
				logic.onNewIntent((Intent) args[0], data, chatListView, adapter);
				break;
			case 148:
				onKeyDown(Integer.parseInt((String) args[0]), (KeyEvent) args[1]);
				break;
			case 152:
				ActivityIQ iq = (ActivityIQ) args[0];
				logic.carGroupNoti(iq);
				break;
			case 2452:
				logic.groupNameChange(MessageChatFragment.this.adapter, args);
				break;
			case 153:
				NewMemberEntity me = (NewMemberEntity) args[0];
				adapter.setMember(me);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	};
    private final int suggestedDiaglogSubmit = 1;
	/**
	 * 远程诊断确认对话框的回调
	 */
	SuggestedDialog.DialogListener diagDialogListener = new SuggestedDialog.DialogListener() {

		@Override
		public void onSumit(int id) {
			// For APP_ID "142", accepting with the master flag set hides the prompt and starts the
			// diagnosis app through initRemoteJump; without the flag it sends "stop". Other
			// variants use the button id given to setSubmitButton: 1 from invitePrompt starts the
			// request, 2 from cancelDialog sends "stop".
			if ("142".equals(ApplicationConfig.APP_ID)) {
				if (DiagnoseUtils.getMasterFlag()) {
					tvRemotePrompt.setVisibility(View.GONE);
					initRemoteJump();
				} else {
					sendDiagMsg("stop", getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
				}
			} else {
				switch (id) {
				case 1:
					isProRequest = true;
					beginDialog();
					break;
				case 2:
					sendDiagMsg("stop", getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onCancel() {
			// Refusing always sends "refuse"; for APP_ID "142" an open waiting dialog is closed
			// first.
			if ("142".equals(ApplicationConfig.APP_ID)) {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				sendDiagMsg("refuse", getResources().getString(R.string.remote_diag_refuse_1));
			} else {
				sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_refuse));
			}
		}
	};
    private DiagnoseProcessManager diagnoseProcessManager = null;
    CarCord carCord = null;
    private boolean isReceiverCar;

	/**
	 * 选择车辆后发送远程诊断请求
	 */
	private ListDialog.ListDialogListener listDialogListener = new ListDialog.ListDialogListener() {
		@Override
		public void onItemClick(int position, Object obj) {
			// The chosen row must hold "softPackageId", since toString on a missing value throws;
			// the request then goes out as "askfor-" plus masterSnKey and the waiting dialog
			// opens.
			HashMap<String, Object> hs = (HashMap<String, Object>) obj;
			softPackageId = hs.get("softPackageId").toString();
			sendDiagMsg("askfor-" + masterSnKey, getActivity().getResources().getString(R.string.request_diagnose_diaglog));
			cancelDialog();
		}
	};
	// 车型名字
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bound to the looper of the thread that creates the fragment; codes 12 and 13 equal
			// SEND_REPORT_SUCCESS and SEND_REPORT_FAILED and are skipped once the activity is gone
			// or finishing.
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				if (getActivity() != null
						&& !getActivity().isFinishing() ) {
					Toast.makeText(getActivity(),getString(R.string.report_send_success), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 13:
				if (getActivity() != null
						&& !getActivity().isFinishing() ) {
					Toast.makeText(getActivity(),getString(R.string.report_send_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, but onCreateView still runs again
		// and rebuilds the views, logic, handler and message list.
		setRetainInstance(true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so context is set for every later callback, including
		// onCreateView.
		context = activity;
		super.onAttach(activity);
	}
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null checks cover calls that a pager makes before onCreateView has created input and
        // logic.
        if (!isVisibleToUser) {
            if (input != null && logic != null) {
                input.clearFocus();
                logic.hideKeyboard(input);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtilMsg.e("onCreate111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        View v = LayoutInflater.from(context).inflate(R.layout.aamsg_activity_chat, container, false);
        LogUtilMsg.e("onCreate222", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        MessageListenerProvider.addMessageHandlers(messageDealHandler);
        Bundle bundle = getArguments();
        // getArguments must hold a "ChatRoom" parcel. chatRoom is static, so each new fragment
        // view replaces it for every instance and for static helpers.
        chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
        // Created before logic because logic, the adapter and both list views post their events to
        // it; being static, StopMediaPlayer reaches the newest one.
        handler = new ChatHandler();
        logic = new MessageChatLogic(getActivity(), chatRoom, bundle, v, handler);
        Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener,
                new int[] { 147, 148, 150, 152, 153, 2452 });
        LogUtilMsg.e("onCreate333", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        MessageMainFragment.isRefresh = false;
        LogUtilMsg.e("onCreate444", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        // initView must follow the logic constructor, since it calls logic.isPro, isEar,
        // getCommonIsEar and groupInfoIsNull.
        initView(v);
        // Runs after initView because the file message is sent through logic with chatListView.
        sendIDiagFile();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectionReceiver, intentFilter);
        LogUtilMsg.e("onCreate555", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        GoloCacheManager.addEventListener(eventListener);
        logic.initLocation();
        // For APP_ID "142" masterSnKey is the stored value without its first and last characters.
        // A stored "[ABC]" (length 5) gives "ABC"; a length of 2 or less fails the check and
        // masterSnKey stays empty.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            String serialNoKey = SharedPreference.getInstance().getString(context,
                    Singlton.getInstance(UserInfoManager.class).getUserId(), "");
            List<String> snKeys = null;
            if (serialNoKey.length() - 1 > 1) {
                snKeys = Arrays.asList(new String[] { serialNoKey.substring(1, serialNoKey.length() - 1) });
            }

            if (snKeys != null) {
                masterSnKey = snKeys.get(0);
            }
        }
        return v;
    }

    private void checkHeadInfo() {
        // On a pool thread, reads the room's history entry and uses its identity as a timestamp: 0
        // becomes now, and a value older than 86,400,000 ms (24 hours) is refreshed while friend
        // info or group detail is fetched again. The entry is saved whenever it exists, even when
        // unchanged.
        ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    HistoryEntity he = HistoryManager.getInstance(context).queryHistory(chatRoom.getId(),
                            chatRoom.getType());
                    if (null != he) {
                        if (he.getIdentity() == 0L) {
                            he.setIdentity(System.currentTimeMillis());
                        } else if (he.getIdentity() + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                            he.setIdentity(System.currentTimeMillis());
                            if (chatRoom.getType() == MessageParameters.Type.single) {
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
        synchronized (this) {
            // Cleared and unregistered under the same lock that the registration task in onResume
            // takes, so that task cannot register the listener after this point.
            sensorWanted = false;
            mSensorManager.unregisterListener(this); // 取消注册传感器监听
        }
        // Hides the keyboard before logic.onPause receives the room and input.
        logic.hideKeyboard(input);
        logic.onPause(chatRoom, input);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), MessageChatFragment.class.getName());
        // The proximity sensor is wanted only when logic.isEar() is false. Registration runs on a
        // pool thread and rechecks sensorWanted under the lock, since onPause may have run in the
        // meantime.
        if (!logic.isEar()) {
            sensorWanted = true;
            ThreadPoolManager.getInstance(MessageChatFragment.class.getName()).startTaskThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MessageChatFragment.this) {
                        if (sensorWanted && !Thread.currentThread().isInterrupted()) {
                            mSensorManager.registerListener(MessageChatFragment.this, // 注册传感器监听
                                    mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    }
                }
            });
        }
        logic.onResume(adapter, lr_chat, faceBar, handler, selectGrid, custom_face_adapter);

        if (wifi_connected_finish_activity) {
            wifi_connected_finish_activity = false;
        }

        LogUtilMsg.e("onResume222", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        // Reset on every resume: the report-viewing flag, the diagnosing flag and the stop latch.
        MessageActivity.isJumpToSeeReport = false;
        MessageParameters.isDiaging = false;
        isSendStop = false;
        // This side started the remote request: the flag is consumed so the step runs once, and
        // getUnReadChatRemote is called only to load remoteSNKey; its result is ignored.
        if (MessageActivity.isStartRemote) {// 发起方
            MessageActivity.isStartRemote = false;
            isProRequest = true;
            getUnReadChatRemote();
            tvRemotePrompt.setVisibility(View.GONE);
            if ("142".equals(ApplicationConfig.APP_ID)) {
                // For APP_ID "142" with no stored key the key comes from the activity intent and
                // is stored under the user ID plus room ID, the same key getUnReadChatRemote
                // reads.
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
        // A pending review is sent once: the flags are cleared before sending, so a failed send is
        // not retried on a later resume.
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
            // Restarts the diagnosis when the manager asks for it, with no car and mode 1.
            if (diagnoseProcessManager.isRestart()) {
                diagnoseProcessManager.startDiag(getActivity(), null, 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // logic gets the message list, the list view and the adapter when the fragment becomes
        // visible.
        logic.onStart(data, chatListView, adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Focus is cleared so the input does not hold the keyboard while the fragment is stopped.
        if (input != null) {
            input.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        LogUtilMsg.e("onDestroy", "title_left_layout");
        super.onDestroy();
        // Undoes the registrations from onCreateView and initView. A visible prompt means an
        // unanswered peer request, which is refused when MessageActivity.isNeedToRefuse is set;
        // that flag is then reset to true for the next screen.
        logic.onDestroy();
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
        getActivity().unregisterReceiver(connectionReceiver);
        DiagnoseUtils.isRemoteTalk = false;
        if (tvRemotePrompt.getVisibility() == View.VISIBLE) {// 聊天界面离开的时候
            if (MessageActivity.isNeedToRefuse) {
                sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_refuse));
            }
        }
        MessageActivity.isNeedToRefuse = true;
        stopDiagTimer();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        MessageListenerProvider.removeMessageHandlers(messageDealHandler);
        getActivity().unregisterReceiver(stopRecordingReceiver);
        adapter.release();
    }

    @SuppressLint("NewApi")
    protected void initView(View v) {
        // The news room hides the whole input bar.
        if (MessageParameters.GOLO_NEWS.equals(chatRoom.getId())) {
            v.findViewById(R.id.chat_bottom_layout).setVisibility(View.GONE);
        }
        LogUtilMsg.e("initView111", DateTool.getInstance().formatLog(System.currentTimeMillis()));
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        // The one message list: the adapter, logic and every handler branch use this same
        // instance, so it must be cleared or changed in place and never replaced.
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
        // In the isPro variant three face tabs and their separators are hidden.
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
        // The watcher is attached before the draft text is set below, so onTextChanged also runs
        // for the draft while the "draft" extra is still present.
        input.addTextChangedListener(this);
        input.setOnClickListener(this);
        // Any focus change hides the selection panel and has logic show the keyboard for the main
        // input; the floating window passes 1 instead of 0.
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
        // The send-voice button uses onTouch, not onClick, so it receives the full press and
        // release.
        sendVoice.setOnTouchListener(this);
        // 设置聊天背景图片
        lr_chat = (MImageView) v.findViewById(R.id.chat_bg);
        // The background is stored per room ID.
        lr_chat.setRomId(chatRoom.getId());
        logic.setChatBackgroud(lr_chat);
        IntentFilter stopRecordingFilter = new IntentFilter("stop_recording");
        getActivity().registerReceiver(stopRecordingReceiver, stopRecordingFilter);
        // Only looked up here; the listener is registered in onResume and unregistered in onPause.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE); // 初始化传感器管理器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 初始化传感器
        // A draft from the intent is turned into face spans at the input's text size, and the
        // extra is removed so it is applied once.
        if (getActivity().getIntent().hasExtra("draft")) {
            input.setText(FaceProvider.toSpannableString(getActivity(),
                    getActivity().getIntent().getStringExtra("draft"), input.getTextSize()));
            getActivity().getIntent().removeExtra("draft");
        }
        // Reads the earpiece setting before isEar is checked here and in onResume.
        logic.getCommonIsEar();
        RelativeLayout ear = (RelativeLayout) v.findViewById(R.id.lr_chat_ear);
        if (logic.isEar()) {
            ear.setVisibility(View.VISIBLE);
        }

        logic.groupInfoIsNull();
        tvRemotePrompt = (TextView) v.findViewById(R.id.tv_remote_prompt);
        tvRemotePrompt.setOnClickListener(this);
        // The manager and the current car (which may be null) must exist before the remote
        // receiver is registered on the next lines.
        if (diagnoseProcessManager == null) {
            diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
        }
        carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        registerRemoteBroadcastReceiver();
        LogUtilMsg.e("initView222", DateTool.getInstance().formatLog(System.currentTimeMillis()));

        // The header holds the spinner shown while older history loads; the footer has the same
        // layout but its spinner is hidden at once.
        View headView = LayoutInflater.from(context).inflate(R.layout.aamsg_progressbar, null);
        item_container = (RelativeLayout) headView.findViewById(R.id.item_container);
        chatListView = (ChatListView) v.findViewById(R.id.chat_list_view);
        // The adapter works on data and posts clicks to handler, which ChatHandler turns into
        // onItemClick and showItemLongClick.
        adapter = new ChatMessageAdapter(getActivity(), data, handler, GoloApplication.getFinalBitmap());
        chatListView.setHandler(handler);
        // Header and footer are added before setAdapter, which older ListView versions require.
        chatListView.addHeaderView(headView);
        View view = LayoutInflater.from(context).inflate(R.layout.aamsg_progressbar, null);
        RelativeLayout item_container_foot = (RelativeLayout) view.findViewById(R.id.item_container);
        chatListView.addFooterView(view);
        item_container_foot.setVisibility(View.GONE);
        chatListView.setAdapter(adapter);
        chatListView.setOnScrollListener(new PauseOnScrollListener(GoloApplication.getFinalBitmap(), true, true));
        // Every touch on the list hides the keyboard; returning false lets the list still scroll.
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
        // The badge appears only above 8 unread; 12 unread shows "12" followed by the unread text,
        // 5 shows nothing.
        if (chatRoom.getUnread() != 0 && chatRoom.getUnread() > 8) {
            unread_count.setVisibility(View.VISIBLE);
            unread_count.setText(String.valueOf(chatRoom.getUnread()) + getString(R.string.have_new_unread_message));
        }

        // This call replaces the scroll listener set just above, because a list holds one scroll
        // listener.
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtilMsg.e("onScrollStateChanged", scrollState + "-");
                if (scrollState == SCROLL_STATE_IDLE) {// 停止滚动时
                    // Resting on the last row means the new messages have been seen, so the badge
                    // goes.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        item_number.setVisibility(View.GONE);
                    }
                    if (chatRoom.getUnread() != 0) {
                        // The unread badge goes once the first visible row reaches the first
                        // unread message: with 30 loaded and 10 unread, any first row at or above
                        // position 20.
                        if (view.getFirstVisiblePosition() <= data.size() - chatRoom.getUnread()) {
                            unread_count.setVisibility(View.GONE);
                        }
                    }

                    LogUtilMsg.e("view.getFirstVisiblePosition()", view.getFirstVisiblePosition() + "-");
                    // Position 0 is the header row, so reaching it loads the next page of history
                    // with the spinner shown; LOAD_HISTORY_END hides the spinner again.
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

    }// 发起远程诊断人SN

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_number://有新消息时的提示
			// Clears the stored new-message count for this room, jumps past the last row and keeps
			// the list following new messages.
			item_number.setVisibility(View.GONE);
			Singlton.getInstance(UnReadMsg.class).clearUnReadMsg4Type(153, chatRoom.getId());
			chatListView.setSelection(data.size());
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.unread_count://有未读消息时的提示
			unread_count.setVisibility(View.GONE);
			// When every loaded message is unread, scrolling to the top sets isAutoSmoothScroll;
			// reaching the header loads more history, and the LOAD_HISTORY_END handler continues
			// the scroll until the first unread is loaded.
			if (data != null && data.size() > 0 && data.size() < chatRoom.getUnread()) {// 显示数据都在未读消息里面
				LogUtilMsg.e("getFirstVisiblePosition", chatListView.getFirstVisiblePosition()+"");
				isAutoSmoothScroll = true;
				chatListView.post(new Runnable(){
					@Override
					public void run() {
						chatListView.smoothScrollToPosition(0); 
					}
				});
			} else {
				// Otherwise the target row is counted back from the end. With 40 loaded, 2 newer
				// messages counted in the store and 10 unread it is 40 - 2 - 10 - 1 = 27; when the
				// counts are equal one less is taken off.
				final int num = Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, chatRoom.getId());
				if(data.size() > chatRoom.getUnread()){
					chatListView.post(new Runnable(){
						@Override
						public void run() {
							chatListView.smoothScrollToPosition(data.size()-num-chatRoom.getUnread()-1); 
						}
					});
				}else{
					chatListView.post(new Runnable(){
						@Override
						public void run() {
							chatListView.smoothScrollToPosition(data.size()-num-chatRoom.getUnread()); 
						}
					});
				}
			}
			break;
		case R.id.chat_btn_select:
			logic.showSelectView(faceBar, textLayout, voiceLayout, selectLayout, selectGrid, handler, input);
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.chat_btn_voice:
			logic.showVoiceView(input, voiceLayout, textLayout, selectLayout);
			break;
		case R.id.chat_edit_input:
			logic.chatEditInput(voiceLayout, textLayout, selectLayout, mvoiceLayout, mtextLayout, mselectLayout, input, chatListView, etSendMsg, item_number);
			break;
	
		case R.id.chat_btn_send_text:
			logic.sendTextMessage(input, chatListView);
			break;
		case R.id.chat_btn_text:
			logic.showTextView(chatListView, input, voiceLayout, textLayout, selectLayout);
			break;
		case R.id.yellow_face:
			logic.showFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.goose_face:
			logic.showGooseFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.gay_face:
			logic.showGayFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.car_face:
			logic.showCarFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.custom_face:
			logic.showCustomFaceGrid(faceBar, handler, selectGrid, custom_face_adapter);
			break;
		case R.id.tv_remote_prompt://开启关闭远程诊断时弹框或者诊断数据提示
			// Clears the stored request for this room before the accept dialog opens, so the
			// banner does not return on resume.
			SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + chatRoom.getId(), "");
			tvRemotePrompt.setVisibility(View.GONE);
			if("142".equals(ApplicationConfig.APP_ID)){
				beginDialog();
			}else{
				invitePrompt();
			}
			break;
		case R.id.menu_file_gallery:
			Intent intent4 = new Intent(getActivity(), FolderActivity.class);
			startActivityForResult(intent4, 4);
			fileMenu.dismiss();
			break;
		case R.id.menu_file_cancel:
			fileMenu.dismiss();
			break;
		case R.id.menu_picture_camera:
			pictureMenu.dismiss();
			try {
				// The picture file is named after the current time in milliseconds.
				String file = String.valueOf(System.currentTimeMillis());
				taskPicture = MediaProvider.createPictureFile(file);
				Intent intent = new Intent();
				PackageManager packageManager = getActivity().getPackageManager(); // 通过包管理器
				// The camera package is used only when it has a launch intent; otherwise any app
				// that handles the capture action may answer.
				Intent intent_camera = packageManager.getLaunchIntentForPackage("com.android.camera");// 获得摄像机的启动Intent
				if (intent_camera != null) {
					intent.setPackage("com.android.camera");
				}
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(taskPicture));
				startActivityForResult(intent, 1);
				// The path is stored in the "picture" preferences, where request 1 in
				// onActivityResult reads it back instead of from taskPicture.
				SharedPreferences recordPicturePath = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = recordPicturePath.edit();
				editor.putString("picture_path", taskPicture.getPath());
				editor.commit();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case R.id.menu_picture_gallery:
			pictureMenu.dismiss();
			Intent intent2 = new Intent();
			intent2.addCategory(Intent.CATEGORY_OPENABLE);
			// The picker is limited to 9 images, and its folder is created when missing.
			intent2.putExtra("maxNum", 9);
			intent2.setType("image/*");
			File path = new File(FileConstant.SELECT_IMG_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			intent2.setClass(getActivity(), SelectMoreImagesActivity.class);
			startActivityForResult(intent2, 0);
			break;
		case R.id.menu_picture_cancel:
			pictureMenu.dismiss();
			break;
		case R.id.menu_file_report:
			// For APP_ID "142" the report list is an activity named by ApplicationConfig; both
			// paths return through request 9.
			if(ApplicationConfig.APP_ID.equals("142")){
				Intent intentReport = new Intent();
				intentReport.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Report());
				intentReport.putExtra("select_report", "select_report");
				startActivityForResult(intentReport, 9);//技师报告
			}else{
				Intent getFile = new Intent(getActivity(), MyReportActivity.class);
				getFile.setAction("GET_REPORT");
				startActivityForResult(getFile, 9);
			}
			fileMenu.dismiss();
			break;
		case R.id.menu_video_camera:
			videoMenu.dismiss();
			// The video recorder returns its path as "video_path" on request 3; the system picker
			// returns a content URI on request 2.
			Intent intent3 = new Intent(getActivity(), RecordedVideoActivity.class);
			startActivityForResult(intent3, 3);
			break;
		case R.id.menu_video_gallery:
			videoMenu.dismiss();
			Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
			intentVideo.setType("video/*");
			startActivityForResult(intentVideo, 2);
			break;
		case R.id.menu_video_cancel:
			videoMenu.dismiss();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_btn_send_voice:
			// Messages recorded on the main button are not remote talk; the floating window's talk
			// buttons set the flag to true instead. Returning true keeps the rest of the gesture
			// coming.
			logic.setRemoteTalk(false);
			logic.recordVoice(event, talkanimaition, chatListView);
			return true;
		}
		return false;
	}

	public void sendDiagMsg(String sn, String text) {
		// A type-10 control message: the content text carries the token the peer reacts to
		// ("askfor-<sn>", "start-<ip>-<port>", "accept", "refuse" or "stop"), the text is the
		// readable line, and the current position is attached.
		ChatMessage textMsg = chatRoom.createMessage(10, Singlton.getInstance(UserInfoManager.class).getUserId());
		textMsg.setText(text);
		textMsg.setContentText(sn);
		textMsg.setLatitude(logic.getgLatitude() + "");
		textMsg.setLongitude(logic.getgLongitude() + "");
		if ("142".equals(ApplicationConfig.APP_ID) && sn.contains("askfor")) {
			textMsg.setCarName(softPackageIdName);
		}
		logic.sendMessage(textMsg, chatListView);

		// Any askfor also asks the diagnosis side to initialise and opens the waiting dialog with
		// the please-wait text.
		if (textMsg.getContentText().contains("askfor")) {// 发起远程诊断
			getActivity().sendBroadcast(new Intent("com.launch.iDiagServive.initRemoteDiag"));
			Message msg = new Message();
			msg.what = 10100013;
			msg.obj = getResources().getString(R.string.please_wait);
			handleDiagMessage(msg);
		}
		// A stop, refuse or accept clears the stored request for this room, which is what
		// getUnReadChatRemote reads to show the banner.
		if (textMsg.getContentText().contains("stop") || textMsg.getContentText().contains("refuse")
				|| textMsg.getContentText().contains("accept")) {// 停止、拒绝或接受远程诊断时清除请求记录
			SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + chatRoom.getId(), "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final SharedPreferences preferences = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
		Activity activity = getActivity();
		// Only RESULT_OK and RESULT_CANCELED are handled; the parameter data shadows the message
		// list field, which is reached as this.data.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			/** 本地发送图片 */
			case 0:
				// Each chosen image becomes its own type-3 message with its path and thumbnail,
				// sent in picker order.
				ArrayList<ImgThumbBean> paths = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i).getImg();
					ChatMessage pictureMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
					pictureMsg.setPath(path);
					pictureMsg.setThumb(paths.get(i).getImgthumb());
					logic.sendMessage(pictureMsg, chatListView);
				}
				break;
			// The capture result is not sent at once; the stored path opens
			// PicturePreviewActivity, and request 5 sends what it returns.
			case 1:
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
				String picture_sp = sharedPreferences.getString("picture_path", "");
				if (!"".equals(picture_sp)) {
					Uri uri = Uri.fromFile(new File(picture_sp));
					Intent intent = new Intent(getActivity(), PicturePreviewActivity.class);
					intent.setData(uri);
					startActivityForResult(intent, 5);
				}
				break;
			case 2:
				String videoPath = WorkTask.uriToPath(getActivity(), data.getData());
				long fileSize2 = new File(videoPath).length() / 1024;
				// The limit is 5120 KB: a 6,000,000 byte video is 5859 KB and is refused with a
				// toast.
				if (fileSize2 > 5120L) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vediofile_size_supper5), Toast.LENGTH_LONG).show();
					return;
				}
				ChatMessage videoMessage = chatRoom.createMessage(7, Singlton.getInstance(UserInfoManager.class).getUserId());
				videoMessage.setPath(videoPath);
				logic.sendMessage(videoMessage, chatListView);
				break;
			case 3:
				ChatMessage videoMsg = chatRoom.createMessage(7, Singlton.getInstance(UserInfoManager.class).getUserId());
				videoMsg.setPath(data.getStringExtra("video_path"));
				logic.sendMessage(videoMsg, chatListView);
				break;

			/** 发送文件信息 */
			case 4:
				String path = data.getStringExtra("file");
				File file = new File(path);
				long fileSize = file.length();
				// Same 5120 KB limit as video, counted from the file length in bytes.
				if (fileSize / 1024 > 5120L) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_size_supper5), Toast.LENGTH_LONG).show();
					return;
				}
				ChatMessage fileMsg = chatRoom.createMessage(6, Singlton.getInstance(UserInfoManager.class).getUserId());
				fileMsg.setPath(path);
				logic.sendMessage(fileMsg, chatListView);
				break;
			case 5:
				// The preview returns a URI, and its string form becomes the picture path.
				String str = data.getData().toString();
				ChatMessage pictureMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
				pictureMsg.setPath(str);
				logic.sendMessage(pictureMsg, chatListView);
				break;
			case 6:// 发送名片
				// A card is a type-5 message: the nickname, number, image path and roles come from
				// the contact picker.
				ChatMessage cardMsg = chatRoom.createMessage(5, Singlton.getInstance(UserInfoManager.class).getUserId());
				cardMsg.setNickName(data.getStringExtra("nick_name"));
				cardMsg.setText(data.getStringExtra("user_num"));
				cardMsg.setURL(data.getStringExtra("path"));
				cardMsg.setRoles(data.getStringExtra("roles"));
				logic.sendMessage(cardMsg, chatListView);
				break;
			/* 位置信息 */
			case 7:
				// Only a result carrying "result" is sent, as a type-4 message with latitude,
				// longitude and address.
				if (data != null && data.hasExtra("result")) {
					LocationResult resultMap = (LocationResult) data.getSerializableExtra("result");
					double latitude = resultMap.getLclatlng().getLatitude();
					double longitude = resultMap.getLclatlng().getLongitude();
					ChatMessage mapMsg = chatRoom.createMessage(4, Singlton.getInstance(UserInfoManager.class).getUserId());
					mapMsg.setLatitude(String.valueOf(latitude));
					mapMsg.setLongitude(String.valueOf(longitude));
					mapMsg.setText(resultMap.getAddress());
					logic.sendMessage(mapMsg, chatListView);
				}
				break;

			/** 转发消息 */
			case 8:
				// this.data is the message list; the parameter data is the forwarding result.
				logic.requestCodeForward(data, forwordMsg, this.data, chatListView, adapter);
				break;
			/** 报告管理 */
			case 9:
				// For APP_ID "142" the report goes as a check-report message with url and title,
				// plus post, report and type IDs when post_id is neither empty nor "0"; a null
				// report ends the call.
				if (ApplicationConfig.APP_ID.equals("142")) {
					ReportItem item = (ReportItem) data.getSerializableExtra("REPORT");
					if (item == null) {
						return;
					}
					List<String> userIds = new ArrayList<String>();
					userIds.add(chatRoom.getId());
					try {
						JSONObject content = new JSONObject();
						content.put("url", item.getUrl());
						content.put("title_name", item.getCar_num_theme());
						if (!StringUtils.isEmpty(item.getPost_id()) && !item.getPost_id().equals("0")) {
							content.put("post_id", item.getPost_id());
							content.put("report_id", item.getId());
							content.put("report_type", item.getType());
						}
						String report_name = getString(R.string.send_diagnosis_report_message_text);
						if (ApplicationConfig.APP_ID.equals("142")) {
							report_name = getString(R.string.send_diagnosis_report_message_text);
						}

						// The callbacks post 12 and 13 to mHandler, which shows the toast on its
						// own looper.
						Singlton.getInstance(SendMessageTask.class).sendCheckReportMessage(userIds, report_name, content, chatRoom.getType(), new SendTask.Callback() {

							@Override
							public void sendSuccessfully() {
								mHandler.sendEmptyMessage(12);
							}

							@Override
							public void sendFailed() {
								mHandler.sendEmptyMessage(13);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 其它
					// Other variants send a type-1 message whose JSON holds the report URL and
					// plate number; onItemClick opens such messages through the "report" key.
					ReportItem item = (ReportItem) data.getSerializableExtra("REPORT");
					String report_name = item.getCar_num_theme();

					ChatMessage reportMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
					reportMsg.putContentJsonObject("report", item.getUrl());
					reportMsg.putContentJsonObject("plate_number", item.getMine_car_plate_num());
					reportMsg.setText(report_name);
					logic.sendMessage(reportMsg, chatListView);
				}
				break;

			case 10:
				// A picked common phrase is appended at the end of the current text.
				String add_text = data.getStringExtra("common_text");
				input.append(add_text);
				break;

			// 远程诊断：选择诊断软件后发起请求
			case 11:
				// The car chosen from SelectCarActivity supplies the package ID and name; the
				// request then goes out with masterSnKey, the master flag is cleared and the
				// waiting dialog opens.
				if (data.hasExtra("data") == true) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hs = (HashMap<String, Object>) data.getSerializableExtra("data");
					if (hs != null) {
						softPackageId = hs.get("softPackageId").toString();
						softPackageIdName = hs.get("name_zh").toString();
						sendDiagMsg("askfor-" + masterSnKey, activity.getResources().getString(R.string.request_diagnose_diaglog));
						DiagnoseUtils.setMasterFlag(false);
						cancelDialog();
					}
				}
				break;
			case 12:
				// The flag brackets setText so onTextChanged skips the member picker; the cursor
				// is then moved to the end after the inserted name and space.
				isNotJumpGetMember = true;
				String member_name = data.getStringExtra("member_name");
				input.setText(input.getText().toString() + member_name + " ");
				input.requestFocus();
				input.setSelection(input.getText().toString().length());
				isNotJumpGetMember = false;
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled capture leaves the file made before launch, so it is deleted.
			switch (requestCode) {
			case 1:
				Log.e("RESULT_CANCELED", "RESULT_CANCELED");
				if (taskPicture != null && taskPicture.exists()) {
					taskPicture.delete();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showDialog(String msg) {
		// The dialog is built once, its text replaced and its width set to the screen width on
		// each call.
		if (dialog == null) {
			dialog = new HoldDialog(getActivity());
		}
		dialog.setMessage(msg);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = display.widthPixels;
		dialog.getWindow().setAttributes(p);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to logic, which decides whether it was consumed; every other key is
		// reported as handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return logic.onKeyDownBack(chatListView, input, voiceLayout, textLayout, selectLayout);
		}
		return true;
	}

	private InputMethodManager getKeyboard() {
		// Built once from the application context.
		if (softKeyboard == null) {
			softKeyboard = (InputMethodManager) GoloApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return softKeyboard;
	}

	protected void showKeyboardNoScroll() {
		getKeyboard().toggleSoftInputFromWindow(input.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 1);
	}

    /**
     * 显示选择图片菜单
     */
    protected void showPictureMenu() {
        // The menu is built on the first call and only shown again afterwards; its buttons are
        // handled in onClick.
        if (pictureMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.chat_menu_picture, null);
            Button camera = (Button) view.findViewById(R.id.menu_picture_camera);
            Button gallery = (Button) view.findViewById(R.id.menu_picture_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_picture_cancel);

            camera.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            pictureMenu = new Dialog(getActivity(), R.style.dialog_full);
            pictureMenu.setContentView(view);

            pictureMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = pictureMenu.getWindow().getAttributes();
             params.width = display.widthPixels;
            pictureMenu.getWindow().setAttributes(params);
        }
        pictureMenu.show();
    }

    /**
     * 显示视频菜单
     */
    protected void showVideoMenu() {
        // Built on the first call; camera and gallery lead to requests 3 and 2.
        if (videoMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.aamsg_chat_menu_video, null);
            Button camera = (Button) view.findViewById(R.id.menu_video_camera);
            Button gallery = (Button) view.findViewById(R.id.menu_video_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_video_cancel);

            camera.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            videoMenu = new Dialog(getActivity(), R.style.dialog_full);
            videoMenu.setContentView(view);

            videoMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = videoMenu.getWindow().getAttributes();
             params.width = display.widthPixels;
            videoMenu.getWindow().setAttributes(params);
        }
        videoMenu.show();
    }

    /**
     * 显示文件管理
     */
    protected void showFileSelectDialog() {
        // Built on the first call: the report entry is hidden for the seller app ID and relabelled
        // for "142"; the first shown state is kept later.
        if (fileMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.aamsg_chat_menu_file, null);
            Button report = (Button) view.findViewById(R.id.menu_file_report);
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                report.setVisibility(View.GONE);
            }
            if (ApplicationConfig.APP_ID.equals("142")) {
                report.setText(R.string.my_report_title2);
            }
            Button gallery = (Button) view.findViewById(R.id.menu_file_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_file_cancel);

            report.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            fileMenu = new Dialog(getActivity(), R.style.dialog_full);
            fileMenu.setContentView(view);

            fileMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = fileMenu.getWindow().getAttributes();
             params.width = display.widthPixels;
            fileMenu.getWindow().setAttributes(params);

        }
        fileMenu.show();
    }

    private void onNewsItemClick(Message msg) {
        // obj is the list position and arg1 is passed through to logic; the list is redrawn after
        // every action.
        lastMessage = data.get((Integer) msg.obj);
        switch (msg.arg2) {
            case 4: // collect
                GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                logic.collectNews(msg.arg1, lastMessage, adapter);
                break;
            case 5: // delete
                int position = (Integer) msg.obj;
                logic.deleteMessage(data, position, lastMessage);
                break;
            case 3: // forward
                logic.forwardNews(msg.arg1, forwordMsg, lastMessage);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据消息类型打开被点击的聊天消息内容
     */
    protected void onItemClick(int position) throws JSONException {
        // Opens a message by its type code; ChatHandler catches anything this throws, so a bad
        // JSON field or number only prints a trace.
        ChatMessage message = data.get(position);
        switch (message.getType()) {
            case 2: // voice
                logic.playVoice(position, data, adapter);
                break;
            case 3: // image
                // Builds a list of every image message and maps the tapped row to its index there.
                // For types [1, 3, 2, 3, 3] and a tap on row 3 the list holds rows 1, 3 and 4 and
                // the viewer opens at index 1.
                int position_temp = 0;
                ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 3) {
                        MessageObj mesObj = new MessageObj();
                        mesObj.setUri(data.get(i).getURL());
                        mesObj.setThumbPath(data.get(i).getPath());
                        mesObj.setThumb(data.get(i).getThumb());
                        mesList.add(mesObj);
                        position_temp += 1;

                        if (i == position) {
                            position = position_temp - 1;
                        }
                    }
                }
                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.putExtra("BUNDLE", mesList);
                tmpIntent.putExtra("IMAGEPOSITION", position);
                tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
                startActivity(tmpIntent);
                break;
            case 4: // location
                // The viewer opens only when the content has a non-empty "text" address.
                double latitude = Double.parseDouble(message.getLatitude());
                double longitude = Double.parseDouble(message.getLongitude());
                Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                LcLatlng lcLatlng = new LcLatlng(latitude, longitude);
                if (message.getContentJsonObject().has("text")) {
                    String address = message.getContentJsonObject().getString("text");
                    if (!StringUtils.isEmpty(address)) {
                        intent.putExtra("point", lcLatlng);
                        intent.putExtra("address", address);
                        intent.putExtra("type", "5");
                        startActivity(intent);
                    }
                }
                break;
            case 5: // card
                Intent intent_card = new Intent(context, InformationAty.class);
                //查看名片
                if (message.getContentJsonObject().has("roles")) {
                    // Bit 0 of roles picks skip type "3", otherwise "1": roles "5" gives "3",
                    // roles "4" gives "1"; a card without roles uses "1".
                    int roles = Integer.parseInt(message.getRoles());
                    if((roles & 1) == 1){
                        intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "3");
                        intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                        context.startActivity(intent_card);
                    }else{
                        intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
                        intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                        context.startActivity(intent_card);
                    }
                }else{
                    intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
                    intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                    context.startActivity(intent_card);
                }
                break;
            case 6: // file
                File file = null;
                try {
                    // A local file that exists opens with its MIME type. Otherwise, unless a
                    // download is already under way (status init), the file is downloaded to a new
                    // random name in the room folder.
                    if(message.getPath()!= null) {
                        file = new File(message.getPath());
                    }
                    if (message.getPath() != null && file.exists()) {
                        Uri uri = Uri.fromFile(new File(message.getPath()));
                        Intent intents = new Intent(Intent.ACTION_VIEW);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents.setDataAndType(uri, message.getMIME());
                        startActivity(intents);
                    }else if(!message.getStatus().equals(ChatMessage.STATUS.init.name())){
                        final File voice = FileTool.getInstance().createFile(UUID.randomUUID().toString(), message.getRoomId());
                        // Status init is set before the download so a second tap waits; success
                        // stores the path in the database, failure only sets done and keeps the
                        // old path.
                        message.setStatus(ChatMessage.STATUS.init.name());
                        adapter.notifyDataSetChanged();
                        HttpMsgCenter.builder(context).getHttpUtils().download(message.getURL(), voice.getAbsolutePath(), true, false,new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                LogUtilMsg.e("downloadChatHistory_onSuccess", responseInfo.toString());
                                message.setStatus(ChatMessage.STATUS.done.name());
                                message.setPath(voice.getAbsolutePath());
                                DaoMaster.getInstance().getSession().getMessageDao().update(message);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogUtilMsg.e("downloadChatHistory_onFailure", e.getMessage() + "-" + e.getExceptionCode());
                                message.setStatus(ChatMessage.STATUS.done.name());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.sd_no, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.can_not_open, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7: // video
                Intent video = new Intent(Intent.ACTION_VIEW);
                MessageObj mediaObj = new MessageObj();
                mediaObj.setFilePath(message.getPath());
                mediaObj.setId(message.getItemId());
                mediaObj.setUri(message.getURL());
                mediaObj.setThumb(message.getThumb());
                mediaObj.setThumbPath(message.getThumbPath());
                // The size is parsed only when it is neither null nor the text "null".
                if (message.getVideoSize() != null &&
                        !message.getVideoSize().equals("null")) {
                    mediaObj.setSize(Integer.parseInt(message.getVideoSize()));
                }
                Bundle mediaBundle = new Bundle();
                mediaBundle.putParcelable("MEDIA", mediaObj);
                mediaBundle.putBoolean("ispublic", false);
                video.putExtra("BUNDLE", mediaBundle);
                video.setClass(getActivity(), ShowVideoActivity.class);
                startActivity(video);
                break;
            case 1: { // text with JSON content
                // Type-1 JSON content is tested key by key in this order and the first present key
                // decides what opens; a message with none of them does nothing.
                if (message.getContentJsonObject().has("milestone")) {
                    Intent intent_json = new Intent(context, RecordMapActivity.class);
                    intent_json.putExtra("flag", "5");
                    intent_json.putExtra("tripId", message.getMilestoneId());
                    intent_json.putExtra("serialNo", message.getMilestoneSN());
                    context.startActivity(intent_json);
                } else if (message.getContentJsonObject().has("itinerary")) {
                    String type = message.getMilestoneType();
                    String date = message.getMilestoneDate();
                    String sn = message.getMilestoneSn();
                    Intent intent2 = new Intent();
                    // Itinerary type "0" opens the list, "1" the day view and any other value the
                    // footprint screen in share mode.
                    if (type.equals("0")) {
                        intent2.setClass(context, RecordListActivity.class);
                        intent2.putExtra("date", date);
                        intent2.putExtra("serialNo", sn);
                        intent2.putExtra("flag", 0);
                        context.startActivity(intent2);
                    } else if (type.equals("1")) {
                        intent2.setClass(context, RecordDayActivity.class);
                        intent2.putExtra("date", date);
                        intent2.putExtra("serialNo", sn);
                        context.startActivity(intent2);
                    } else {
                        Intent share = new Intent(context, LifeFootPrintActivity.class);
                        share.putExtra("date", date);
                        share.putExtra("serialNo", sn);
                        share.putExtra("share", "share");
                        context.startActivity(share);
                    }

                } else if (message.getContentJsonObject().has("report")) {
                    String reportUrl = message.getContentJsonObject().getString("report");
                    // Only http and https report links open; a report sets isJumpToSeeReport,
                    // which onResume clears.
                    if (isWebUrl(reportUrl)) {
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getText());
                        entity.setShare(true);
                        entity.setFavorite(true);
                        GoloIntentManager.startWebView(context, entity);
                        MessageActivity.isJumpToSeeReport = true;
                    }
                } else if (message.getContentJsonObject().has("group_id")) {
                    Intent i_mine = new Intent(context, InformationAty.class);
                    i_mine.putExtra("INFOMATION_SKIP_TYPE_KEY", "2");
                    i_mine.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getContentJsonObject().getString("group_id"));
                    context.startActivity(i_mine);
                } else if (message.getContentJsonObject().has("activity")) {
                    // cat defaults to 1 and opens the activity screen; any other value opens the
                    // business screen.
                    int cat = 1;
                    if (message.getContentJsonObject().getJSONObject("activity").has("cat")) {
                        cat = message.getContentJsonObject().getJSONObject("activity").getInt("cat");
                    }
                    Intent i_act = null;
                    if (cat == 1) {
                        i_act = new Intent(context, ActivityDetail.class);
                    } else {
                        i_act = new Intent(context, BusinessActivityDetail.class);
                    }
                    i_act.putExtra("id", message.getContentJsonObject().getJSONObject("activity").getString("id"));
                    context.startActivity(i_act);
                } else if (message.getContentJsonObject().has("check_appraisal")) {
                    Intent i_check = new Intent(getActivity(), InspectionEvaluateActivity.class);
                    i_check.putExtra("get_appraise_id", message.getContentJsonObject().getJSONObject("check_appraisal").getString("id"));
                    getActivity().startActivity(i_check);
                } else if (message.getContentJsonObject().has("check_report")) {
                    String reportUrl = message.getContentJsonObject().getJSONObject("check_report").getString("url");
                    // A check report with post_id opens the reply screen for APP_ID "121", the
                    // technician report screen for "142", and in every other case a plain web
                    // view.
                    if (isWebUrl(reportUrl) && "121".equals(ApplicationConfig.APP_ID)
                            && message.getContentJsonObject().getJSONObject("check_report").has("post_id")) {
                        WebViewEntity entity = new WebViewEntity();
                        Intent intent1 = new Intent(getActivity(), MyReportAndReplyActivity.class);
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setPost_id(message.getContentJsonObject().getJSONObject("check_report").getString("post_id"));
                        entity.setReport_id(message.getContentJsonObject().getJSONObject("check_report").getString("report_id"));
                        String reportType = message.getContentJsonObject().getJSONObject("check_report").getString("report_type");
                        // An empty report type is read as diagnosis type 0; any other value must
                        // parse as an integer.
                        if (StringUtils.isEmpty(reportType)){
                            entity.setDiag_type(0);
                        }else {
                            entity.setDiag_type(Integer.valueOf(reportType));
                        }
                        entity.setShare(true);
                        entity.setFavorite(true);
                        entity.setDelete(true);
                        intent1.putExtra("consult", true);
                        entity.setFavorite(true);
                        entity.setShare(true);
                        entity.setBeShared(true);
                        intent1.putExtra(WebViewEntity.class.getName(), entity);
                        startActivity(intent1);
                        MessageActivity.isJumpToSeeReport = true;
                    } else if(isWebUrl(reportUrl) && "142".equals(ApplicationConfig.APP_ID)
                            && message.getContentJsonObject().getJSONObject("check_report").has("post_id")){
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setReMark(message.getContentJsonObject().getJSONObject("check_report").getString("post_id"));
                        entity.setReport_id(message.getContentJsonObject().getJSONObject("check_report").getString("report_id"));
                        String reportType = message.getContentJsonObject().getJSONObject("check_report").getString("report_type");
                        if (StringUtils.isEmpty(reportType)){
                            entity.setDiag_type(0);
                        }else {
                            entity.setDiag_type(Integer.valueOf(reportType));
                        }
                        entity.setShare(true);
                        entity.setFavorite(true);
                        Intent intent1 = new Intent();
                        intent1.putExtra(WebViewEntity.class.getName(), entity);
                        intent1.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianProblemReport());
                        startActivity(intent1);
                        MessageActivity.isJumpToSeeReport = true;
                    }else if (isWebUrl(reportUrl)) {
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setShare(true);
                        entity.setFavorite(true);
                        GoloIntentManager.startWebView(context, entity);
                        MessageActivity.isJumpToSeeReport = true;
                    }
                } else if (message.getContentJsonObject().has("package_services")) {
                    JSONObject jobj = message.getContentJsonObject();
                    JSONObject busiJsonObj = jobj.getJSONObject("package_services");
                    String type = busiJsonObj.getString("type");
                    Intent i_detail;
                    // Type "1" opens the goods screen and any other value the services and
                    // packages screen; the whole JSON goes along as share_busi.
                    if ("1".equals(type)) {
                        i_detail = new Intent(getActivity(), IndGoodsDetailActivity.class);
                    } else {
                        i_detail = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
                    }
                    i_detail.putExtra("share_busi", busiJsonObj.toString());
                    getActivity().startActivity(i_detail);
                } else if (!message.getContentJsonObject().has("upgrade")
                        && message.getContentJsonObject().has("reservation_diag")) {
                    // 升级消息点击时不做处理
                    ChatMessage ms = chatRoom.createMessage(10, Singlton.getInstance(UserInfoManager.class).getUserId());
                    // Answers a reservation by sending an "invite" control message with the
                    // reserved serial, then marks the reservation read in the content and saves
                    // it, so the adapter can show it as handled.
                    ms.setText(Singlton.getInstance(UserInfoManager.class).getNickname() + getActivity().getResources().getString(R.string.request_diagnose));
                    ms.setContentText("invite");
                    ms.setSerialNo(message.getContentJsonObject().getJSONObject("reservation_diag").getString("sn"));
                    ms.setLatitude("" + logic.getgLatitude());
                    ms.setLongitude("" + logic.getgLongitude());
                    logic.sendMessage(ms, chatListView);
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("isRead", true);
                        message.putContentJsonObject("reservation_diag", jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ChatManager.getInstance(context).updateDB(message);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    protected void showItemLongClick(int position) {
		// Builds the long-press menu. Resend only for your own failed message, copy only for
		// type-1 messages outside view types 15 and 16 without "lanetrack", forward only for sent
		// ones without "lanetrack", delete always.
		if (data.size() > position) {
			ChatMessage message = data.get(position);

			List<String> items = new ArrayList<String>();
			try {
				JSONObject object=message.getContentJsonObject();
				setItems(items, 1,message.getStatus().equals(ChatMessage.STATUS.failed.name())&&
						message.getSpeakerId().equals(ApplicationConfig.getUserId()));
				setItems(items, 2, message.getType() == 1  && adapter.getItemViewType(position) != 16 && adapter.getItemViewType(position) != 15&&!object.has("lanetrack"));
                setItems(items,3,message.getStatus().equals(ChatMessage.STATUS.done.name())&&!object.has("lanetrack"));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
			setItems(items, 5, true);

			// lastMessage is the message MyListeners acts on, and the position goes with the
			// listener for the delete bound check.
			lastMessage = message;

			shareoperatedialog = new ShareOperateDialogs(((Activity) context),
					new MyListeners(position), items.toArray(new String[items
					.size()]), display.widthPixels);
			shareoperatedialog.show();
			if (lastMessage.getType() == 1) {
				adapter.notifyDataSetChanged();
			}

		}

	}

	private void setItems(List<String> items, int index, boolean b) {
		// Index 4 (favourite) is never requested in this file; the labels added here must match
		// the strings MyListeners compares.
		switch (index) {
			case 1:
				if (b) {
					items.add(context.getString(R.string.re_send));
				}
				break;
			case 2:
				if (b) {
					items.add(context.getString(R.string.copy_string));
				}
				break;
			case 3:
				if (b) {
					items.add(context.getString(R.string.share_transmit));
				}
				break;
			case 4:
				if (b) {
					items.add(context.getString(R.string.store_string));
				}
				break;
			case 5:
				if (b) {
					items.add(context.getString(com.renvenix.golo3.business.R.string.deleteF));
				}
				break;
		}

	}
	
	public ClipboardManager getClipboard() {
		// Fetched once from the application context.
		if (clip == null) {
			clip = (ClipboardManager) GoloApplication.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return clip;
	}
	
	public static void StopMediaPlayer() {
		// The handler is static and set in onCreateView, so this reaches the newest fragment's
		// handler and needs a view to have been created.
		handler.sendEmptyMessage(10014);
	}

	/**
	 * 诊断协议处理handleMessage
	 * @param msg
     */
	protected void handleDiagMessage(Message msg) {
		// The waiting dialog closes first for every code, including ones handled elsewhere.
		if(waitDialog != null && waitDialog.isShowing()){
			waitDialog.dismiss();
		}
		switch (msg.what) {
		// Request for diagnosis: with a device serial stored for this user, APP_ID "142" clears
		// the master flag and asks the master for its car list when masterSnKey is known, while
		// other variants open the request flow.
		case 100010: {
			// start a diagnosis request, depending on whether a device is registered
			String serialNo = SharedPreference.getInstance().getString(context,
					Singlton.getInstance(UserInfoManager.class).getUserId(), "");
			if (!StringUtils.isEmpty(serialNo)) {
				if ("142".equals(ApplicationConfig.APP_ID)) {
					DiagnoseUtils.setMasterFlag(false);
					if (DiagnoseUtils.getMasterFlag()) {
						isProRequest = true;
						beginDialog();
						break;
					}
					if (masterSnKey.length() > 0) {
						getActivity().sendBroadcast(new Intent("com.renvenix.golo.getcarlist")
								.putExtra("snKey", masterSnKey)
								.putExtra("lanName", Locale.getDefault().getLanguage().toUpperCase()));
						isReceiverCar = true;
						addTimer();
					}
					break;
				}
				isProRequest = true;
				beginDialog();
				break;
			}
			// With no stored serial, APP_ID "142" offers device registration instead; other
			// variants still open the request flow.
			if ("142".equals(ApplicationConfig.APP_ID)) {
				// no device yet: offer to register one
				SuggestedDialog dialog = new SuggestedDialog(context,
						new SuggestedDialog.DialogListener() {

					@Override
					public void onSumit(int index) {
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getRegister_device_class_name());
						MessageChatFragment.this.startActivity(intent);
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show();
				dialog.setClose();
				dialog.setTitle(R.string.technician_no_devices);
				dialog.setCancelButton(R.string.activate_later);
				dialog.setSubmitButton(R.string.activated_immediately, 1);
				break;
			}
			isProRequest = true;
			beginDialog();
			break;
		}
		case 100016: {
			String comm = (String) msg.obj;
			input.append(comm);
			break;
		}
		case 100017:
			logic.showSelectView(faceBar, textLayout, voiceLayout,
					selectLayout, selectGrid, handler, input);
			break;
		case 100019: {
			Intent realintercom = new Intent(getActivity(), RealIntercomActivity.class);
			realintercom.putExtra("ChatRoom", chatRoom);
			startActivity(realintercom);
			break;
		}
		case 100020: {
			// share track: single chat and group chat open different screens
			MessageParameters.Type type=chatRoom.getType();
			// Single chats open ShareTrackActivity with the saved share status, defaulting to "0";
			// group chats open the car group track screen.
			LaneTrackInfo laneTrackInfo=SharePreferenceMsgUtils.
					getInstance().selectSharetrackWithRoomID(chatRoom.getId(),
					ApplicationConfig.getUserId());
			if(type==MessageParameters.Type.single){
				Intent intent1= new Intent(getActivity(),ShareTrackActivity.class);

				if(laneTrackInfo!=null){
					intent1.putExtra("sharestatus",laneTrackInfo.getShareStatus());
				}else{
					intent1.putExtra("sharestatus","0");
				}
				intent1.putExtra("roomId",chatRoom.getId());
				intent1.putExtra("chattype",0);
				intent1.putExtra("jumpType","2");
				intent1.putExtra("shareTrackTypeID",0);
				startActivity(intent1);
			}
			else{
				Intent intent1= new Intent(getActivity(),CarGroupShareTrackActivity.class);
				intent1.putExtra("group_id",chatRoom.getId());
				intent1.putExtra("shareTrackTypeID",0);

                startActivity(intent1);
			}
			break;
		}
		// REMOTE_STOP sends the "stop" control message.
		case 1000004:
			sendDiagMsg("stop", getResources().getString(R.string.remote_diagnose_stop));
			break;
		case 1000005: {
			// bluetooth not connected: ask the user to pick a device
			Dialog okDialog1 = new Dialog(getActivity());
			if (okDialog1 != null && okDialog1.isShowing()) {
				okDialog1.dismiss();
			}
			// The dialog cannot be cancelled; its only button opens the Bluetooth device list
			// without a transition.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setTitle(getResources().getString(R.string.remote_diag));
			builder1.setMessage(getResources().getString(R.string.remote_diag_bluetooth_not_connected));
			builder1.setCancelable(false);
			builder1.setPositiveButton(getActivity().getResources().getText(R.string.remote_dialog_ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent i = new Intent(MessageChatFragment.this.getActivity(), DeviceListActivity.class);
					MessageChatFragment.this.getActivity().overridePendingTransition(0, 0);
					MessageChatFragment.this.startActivity(i);
				}
			});
			builder1.show().show();
			break;
		}
		// Incoming control messages are handled by the variant for this APP_ID.
		case 1000010:
			if ("142".equals(ApplicationConfig.APP_ID)) {
				dealNewMessageInGoloMaster((ChatMessage) msg.obj);
				break;
			}
			dealNewMessageInGolo((ChatMessage) msg.obj);
			break;
			case 10100012:
				sendPDFFile(msg.obj.toString());
				break;
			// The wait dialog shows obj as its title and does not close on an outside touch; back
			// sends "stop", closes it and reports the key as consumed.
			case 10100013:
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				waitDialog = new ListDialog(getActivity(), null, null);
				waitDialog.show();
				waitDialog.setTitle(msg.obj.toString());
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setProgressBarVisible(0);
				waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (waitDialog != null&&waitDialog.isShowing()) {
								sendDiagMsg("stop", MessageChatFragment.this.getString(R.string.canlce_remotediag));
								waitDialog.dismiss();
							}
							return true;
						}
						return false;
					}
				});
				break;
			default:
				break;
		}
	}

	private void sendPDFFile(String filepath) {
		Log.d("MessageChatFragment","PDF->filepath="+filepath);
		File temp=new File(filepath);
		// Same 5 MB check as other files: more than 5120 KB gives a toast, otherwise a type-6 file
		// message is sent.
		if((temp.length()/1024)>5*1024){
			Toast.makeText(getActivity(),getResources().getString(R.string.too_big), Toast.LENGTH_LONG).show();
		}else
		{
			ChatMessage chatMessage = chatRoom.createMessage(6,
					Singlton.getInstance(UserInfoManager.class).getUserId());
			chatMessage.setPath(filepath);
			logic.sendMessage(chatMessage, chatListView);

		}
	}

	private void dealNewMessageInGolo(ChatMessage message) {
		Dialog okDialog = null;
		// Only messages whose speaker is the room ID, the peer in a single chat, are handled. An
		// incoming askfor is always refused here.
		if (message.getSpeakerId().equals(chatRoom.getId())) {
			if(message.getContentText().contains("askfor")) {
				sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_control_ineffective));
			}else if(!message.getContentText().equals("accept")&&message.getContentText().contains("start")){
				//如果主控端接受，则关闭提示框
				if(cancelDialog != null){
					// The peer started the session, so the waiting dialogs close before the
					// floating window opens.
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }

				// content has the form start-ip-port
				String content = message.getContentText();
				// The content has the form "start-<ip>-<port>": "start-a-8080" gives IP "a" and
				// port 8080. A port that is not a number is caught and nothing starts.
				String ip = content.split("-")[1];
				String p = content.split("-")[2];
				if (ip != null && p != null) {
					try {
						int port = Integer.parseInt(p);
						Log.v("Kestrel", "startMiniDiag(ip,port)");
						// The floating window is added before the diagnosis starts, and isDiaging
						// is set only after both succeed.
						creatFloatingWindowForIdiag();
						diagnoseProcessManager.startMinidiagForRemoteDiag(ip, port);
						MessageParameters.isDiaging = true;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.remote_diag_remote_ip_port_error))
							.setPositiveButton(
									getResources().getString(
											com.renvenix.golo3.business.R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}else if(message.getContentText().equals("refuse")){
				if(cancelDialog !=null){
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
			}else if(message.getContentText().equals("fail")){
				if(cancelDialog !=null){
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
			}else if(message.getContentText().equals("stop")){
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
				if(okDialog!= null && okDialog.isShowing()){
					okDialog.dismiss();;
				}

				// A peer stop hides the prompt, tells the diagnosis side through RCU_OtherSideStop
				// and closes the manager's dialog.
				Intent intentStop = new Intent("RCU_OtherSideStop");
				this.getActivity().sendBroadcast(intentStop);
				if(diagnoseProcessManager != null){
					diagnoseProcessManager.dismissDialog();
				}
			}else if(message.getContentText().equals("invite")){
				// An invite shows the request banner; tapping it opens the accept dialog.
				tvRemotePrompt.setVisibility(View.VISIBLE);
				tvRemotePrompt.setText(this.getActivity().getResources().getString(R.string.request_remote_diagnose_toast));
			}

		}

	}

    private void creatFloatingWindowForIdiag() {
        // Builds the floating diagnosis window and adds it to MessageActivity.mWindowManager last,
        // after every listener is wired; the window shares adapter and handler with the main list.
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.dismiss();
        }
        type = 1;
        Log.v("MessageChatFragment", "creatFloatingWindow");
        this.screenHeight = MessageActivity.mWindowManager.getDefaultDisplay().getHeight();
        // The main keyboard is hidden because the window now takes input.
        this.logic.hideKeyboard(0, this.input, this.etSendMsg);
        this.wmParams = new WindowManager.LayoutParams();
        this.wmParams.type = 2002;
        this.wmParams.format = 1;
        this.wmParams.flags = 8;
        this.wmParams.gravity = 83;
        this.wmParams.x = 0;
        this.wmParams.y = 0;
        this.wmParams.width = -1;
        this.wmParams.height = -2;
        // The touch rule below changes the flags and pushes them to the window manager only when
        // they actually differ.
        this.vFloatingWindow = LayoutInflater.from(getActivity()).inflate(R.layout.floatingwindow_idiag, null);
        // A touch outside the floating window makes it stop taking input focus
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // Touching the window's input switches flags so it can take focus, then on the first touch
        // shows the text view when logic is in mode 1 or the keyboard otherwise.
        this.etSendMsg = (InputText) this.vFloatingWindow.findViewById(R.id.chat_edit_input);
        this.etSendMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MessageChatFragment.this.wmParams.flags != 262176) {
                    MessageChatFragment.this.wmParams.flags = 262176;
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                    }
                }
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
        this.vIM.setVisibility(8);
        this.mRecondIcon = this.vFloatingWindow.findViewById(R.id.recond_icon);
        this.mRecondIcon.setVisibility(8);
        this.vLinear = (LinearLayout) this.vFloatingWindow.findViewById(R.id.lineartitle);
        this.vLinear.setVisibility(8);
        this.lvChat = (ChatListView) this.vFloatingWindow.findViewById(R.id.chat_list_view);
        this.lvChat.setAdapter(this.adapter);
        this.lvChat.setHandler(handler);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button first hides the talk button and ends remote talk; only the branches
                // that collapse the window turn both back on.
                if ("142".equals(ApplicationConfig.APP_ID)) {
                    MessageChatFragment.this.carmode_voice_btn_master.setVisibility(8);
                } else {
                    MessageChatFragment.this.carmode_voice_btn.setVisibility(8);
                }
                DiagnoseUtils.isRemoteTalk = false;
                if (v.getId() == R.id.btnmin) {
                    Log.i("MessageChatFragment", "最小=wmParams.height=" + MessageChatFragment.this.wmParams.height + "   screenHeight / 2= " + (MessageChatFragment.this.screenHeight / 2) + "   WRAP_CONTENT= -2");
                    // The min button cycles the height: half to -2 (collapsed, talk button shown),
                    // -2 to half (chat shown), -1 to -2. With screenHeight 1920, 960 goes to -2
                    // and -2 goes to 960.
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
                    if (MessageChatFragment.this.vFloatingWindow != null) {
                        MessageActivity.mWindowManager.updateViewLayout(MessageChatFragment.this.vFloatingWindow, MessageChatFragment.this.wmParams);
                    }
                } else if (v.getId() == R.id.btnmax) {
                    // The max button cycles -2 to -1, -1 to half and half to -1; the chat area
                    // stays visible in all three results.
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
                            // The second press removes the window, sends both positions to the
                            // master app and asks the diagnosis service to stop, then clears the
                            // flag.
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
                    // Empty or whitespace-only text is not sent; the box is cleared before
                    // sending.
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
                MessageChatFragment.this.logic.recordVoice(event, MessageChatFragment.this.talkanimaition, MessageChatFragment.this.chatListView);
                return true;
            }
        });
        this.ibtnText = (Button) this.vFloatingWindow.findViewById(R.id.chat_btn_text);
        this.ibtnText.setOnClickListener(mOnClickListener);
        this.carmode_voice_btn = (ImageButton) this.vFloatingWindow.findViewById(R.id.carmode_voice_btn);
        // Each talk button starts with its own animation background; only the one for this APP_ID
        // is shown and drives talkanimaition.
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
        // The window opens in remote talk mode with the animation on frame 2 and stopped.
        DiagnoseUtils.isRemoteTalk = true;
        if ("142".equals(ApplicationConfig.APP_ID)) {
            this.talkanimaition = (AnimationDrawable) this.carmode_voice_btn_master.getBackground();
        } else {
            this.talkanimaition = (AnimationDrawable) this.carmode_voice_btn.getBackground();
        }
        this.talkanimaition.selectDrawable(2);
        this.logic.setAnimationState(false, this.talkanimaition);
        ViewTreeObserver vto1 = null;
        if ("142".equals(ApplicationConfig.APP_ID)) {
            vto1 = this.carmode_voice_btn_master.getViewTreeObserver();
        } else if (!"142".equals(ApplicationConfig.APP_ID)) {
            vto1 = this.carmode_voice_btn.getViewTreeObserver();
        }
        // Record the voice button height once it has been laid out
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after the first layout; it removes itself so the height is recorded once.
            @Override
            public void onGlobalLayout() {
                if ("142".equals(ApplicationConfig.APP_ID)) {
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
                // Both talk buttons record as remote talk, but refuse while a voice message is
                // playing and return false then.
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
        MessageActivity.mWindowManager.addView(this.vFloatingWindow, this.wmParams);
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the proximity reading, handed to logic with the sensor.
		float range = event.values[0];
		logic.onSensorChanged(range, mSensor);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void submit() {

	}

	public void beginDialog() {
		// For APP_ID "142" the receive-or-refuse dialog is reused, shown again and any pending
		// request from this peer is dropped from ReceiveTask's map.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			if (okDialog == null) {
				okDialog = new SuggestedDialog(getActivity(), diagDialogListener);
			} else if (okDialog.isShowing()) {
				okDialog.dismiss();
			}

			okDialog.show();
			okDialog.setTitle(getResources().getString(R.string.remote_diag));
			okDialog.setTitleWrap(chatRoom.getName()
					+ getResources().getString(R.string.request_remote_diagnose));
			okDialog.setCancelable(false);
			okDialog.setSubmitButton(getResources().getString(
					com.renvenix.golo3.business.R.string.receive_diagnose), 1);
			okDialog.setCancelButton(getResources().getString(
					com.renvenix.golo3.business.R.string.diagnose_refuse));
			if (ReceiveTask.requestRemoteDiagMap.containsKey(chatRoom.getId())) {
				ReceiveTask.requestRemoteDiagMap.remove(chatRoom.getId());
			}
		} else {
			// Other variants download the diagnosis package when it is missing, otherwise start
			// the remote diagnosis at once.
			if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
				DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
				downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID,
						R.string.remote_diag_lack_package);
			} else {
				startRemoteDiag();
			}
		}
	}

	// 远程诊断等待对话框
	public void cancelDialog() {
		// A new waiting dialog each call; its only button has id 2, which diagDialogListener
		// answers with "stop" outside "142".
		cancelDialog = new SuggestedDialog(getActivity(), diagDialogListener);
		cancelDialog.show();
		cancelDialog.setTitle(getActivity().getResources().getString(R.string.remote_wait));
		cancelDialog.setSubmitButton(R.string.imCancle, 2);
		cancelDialog.setCancelBtnVisible(View.GONE);
	}

	/**
	 * 获取MiniDiag 是否运行
	 */
	public boolean checkMiniDiagIsRunning() {
		// Scans the running process names for the diagnosis package; false when the activity is
		// gone or finishing.
		boolean isRunning = false;
		if (getActivity() == null || getActivity().isFinishing()) {

		} else {
			ActivityManager am = (ActivityManager) getActivity().getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
			if (runningTasks != null) {
				for (int i = 0; i < runningTasks.size(); i++) {
					if ("com.renvenix.minidiag".equals(runningTasks.get(i).processName)) {
						isRunning = true;
						break;
					}
				}
			}
		}
		return isRunning;
	}

	private void invitePrompt() {
		// The peer's name, or its ID when the name is empty, heads the dialog; accept has id 1 and
		// refuse goes to onCancel.
		String strUserName = "";
		if (!Utils.isEmpty(chatRoom.getName())) {
			strUserName = chatRoom.getName();
		} else {
			strUserName = chatRoom.getId();
		}

		suggestedDialog = new SuggestedDialog(getActivity(), diagDialogListener);
		suggestedDialog.show();
		suggestedDialog.setTitle(getActivity().getResources().getString(R.string.remote_diag));
		suggestedDialog.setTitleWrap(strUserName
				+ getActivity().getResources().getString(R.string.request_remote_diagnose));
		suggestedDialog.setCancelable(false);
		suggestedDialog.setSubmitButton(getActivity().getResources().getString(
				com.renvenix.golo3.business.R.string.receive_diagnose), 1);
		suggestedDialog.setCancelButton(getActivity().getResources().getString(
				com.renvenix.golo3.business.R.string.diagnose_refuse));
	}

	public void startRemoteDiag() {
		// The peer becomes the technician ID and the diagnosis starts with the current car in mode
		// 1; the review flags are cleared for the new session.
		diagnoseProcessManager.setTech_id(chatRoom.getId());
		diagnoseProcessManager.startDiag(getActivity(), carCord, 1);
		DiagnoseUtils.setReViewRemoteReport(false);
		DiagnoseUtils.setRemoteReportReViewId("");
	}

	public String getSign() {
		// Signs a fixed parameter set with the user token; a missing version name puts null in the
		// "ver" entry.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "userinfo.get_base_info");
		mapParams.put("user_id", ApplicationConfig.getUserId());
		mapParams.put("app_id", ApplicationConfig.APP_ID);
		mapParams.put("lan", LanguageUtils.getLanguage());
		mapParams.put("ver", getSoftVersion());
		String strSign = SignUtils.getSign(ApplicationConfig.getUserToken(), mapParams);
		return strSign;
	}

	public String getSoftVersion() {
		// Returns null when the package is not found.
		PackageManager pm = getActivity().getPackageManager();
		String versionName = null;
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 给广播设置监听
	 */
	private void registerRemoteBroadcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		// APP_ID "142" listens for the diagnosis app's report, stop and car list actions, other
		// variants for connect, stop and Bluetooth actions; five actions below are shared.
		// Unregistered in onDestroy.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			myIntentFilter.addAction("StartGoloWithMiniDiag");
			myIntentFilter.addAction("com.launch.idiag.StopToConnect");
			myIntentFilter.addAction("com.launch.idiag.RemoteReportIntent");
			myIntentFilter.addAction("com.launch.idiag.RemoveFloatingWindow");
			myIntentFilter.addAction("com.launch.idiag.RemoteReport_PDF");
			myIntentFilter.addAction("com.launch.idiag.CommondCode");
			myIntentFilter.addAction("masterinlocal");
			myIntentFilter.addAction("masteroutlocal");
			myIntentFilter.addAction("com.renvenix.golomaster.upload");
			myIntentFilter.addAction("com.renvenix.golo.carlist");
		} else {
			myIntentFilter.addAction("StopToConnect");
			myIntentFilter.addAction("StopFloatingWindowAndMiniDiag");
			myIntentFilter.addAction("BluetoothConnected");
			myIntentFilter.addAction("com.launch.golo3.broadcast.dynamic.config.finish");
			myIntentFilter.addAction("SAVE_BT_ADDRESS");
		}

		myIntentFilter.addAction("another_device_login");
		myIntentFilter.addAction("RemoteTalk");
		myIntentFilter.addAction("com.launch.golo3.chat.cleardata");
		myIntentFilter.addAction("askfor_remote_start");
		myIntentFilter.addAction("cancel_remote_diag");
		// 注册广播
		getActivity().registerReceiver(mReceiver, myIntentFilter);
	}

	private void showHongbao(Intent intent) throws JSONException {
		// Nothing happens without a "hongbao" extra or when it is "0"; otherwise the JSON must
		// hold diag_hongbao, url and id, or a JSONException goes to the caller.
		if (!intent.getExtras().containsKey("hongbao")
				|| "0".equals(intent.getExtras().getString("hongbao"))) {
			return;
		}
		final String hongbao = intent.getExtras().getString("hongbao");
		JSONObject jsonObject = new JSONObject(hongbao);
		final String money = jsonObject.getString("diag_hongbao");
		final String report_url = jsonObject.getString("url");
		final String report_id = jsonObject.getString("id");
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
				new SearchCallBack() {
					@Override
					public void searchActionFaile() {
					}

					@Override
					public void searchActionSuccess(String url) {
						// DateUtil gets seconds, so the milliseconds are divided by 1000; the
						// title is URL-encoded and reqUrl stays empty if encoding fails.
						String date = DateUtil.getTimeByTimeStampMillis(
								System.currentTimeMillis() / 1000, "MM-dd HH:mm");
						String reqUrl = "";
						try {
							reqUrl = url + "&title="
									+ URLEncoder
											.encode(String.format(
													MessageChatFragment.this
															.getString(R.string.red_result_red_rank_che_remote_diag),
													date), "UTF-8") + "&amount=" + money;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						WebViewEntity entity = new WebViewEntity();
						entity.setTitle(getString(R.string.remote_diag_report_title));
						entity.setUrl(report_url);
						entity.setDelete(true);
						entity.setFavorite(true);
						entity.setShare(true);
						entity.setReport_id(report_id);
						entity.setBeShared(true);
						entity.setShowActivate(false);
						// The report entity goes both into the bundle and as an extra; the bundle
						// is what StartRedPackage1 receives.
						bundle.putSerializable(WebViewEntity.class.getName(), entity);
						intent.putExtra(WebViewEntity.class.getName(), entity);
						intent.putExtra("data", bundle);
						MessageTool
								.StartRedPackage1(
										String.format(
												MessageChatFragment.this
														.getString(R.string.red_result_red_rank_che_remote_diag),
												date), reqUrl, money, null, 2, null, bundle,
										WebViewBaseActivity.class.getName(), null);
					}
				});
	}

	public void sendDiagText(String mText) {
		// Sent as a plain type-1 text with this user's ID in the serial field.
		ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
		textMsg.setText(mText);
		textMsg.setSerialNo(ApplicationConfig.getUserId());
		logic.sendMessage(textMsg, chatListView);
	}

	/**
	 * 发送首页传来的idaig文件
	 */
	private void sendIDiagFile() {
		// Only when the activity was started with "idiag_path": files over 5120 KB get a toast,
		// smaller ones go as a type-6 file message.
		if (getActivity().getIntent().hasExtra("idiag_path")) {
			String file = getActivity().getIntent().getStringExtra("idiag_path");
			File temp = new File(file);
			if (temp.length() / 1024 > 5 * 1024) {
				Toast.makeText(getActivity(), getString(R.string.toast_too_big), Toast.LENGTH_LONG)
						.show();
			} else {
				ChatMessage fileMsg = chatRoom.createMessage(6, Singlton.getInstance(UserInfoManager.class).getUserId());
				fileMsg.setPath(file);
				logic.sendMessage(fileMsg, chatListView);
			}
		}
	}

	public void showAppraiseDialog() {
		// The review target is the peer; "142" sends car ID 0 and masterSnKey, other variants read
		// carCord, which must not be null.
		Intent intent = new Intent(getActivity(), EmergencyReviewsActivity.class);
		intent.putExtra("holder_id", chatRoom.getId());
		intent.putExtra("target_id", ApplicationConfig.getUserId());
		intent.putExtra("type", "1");
		if ("142".equals(ApplicationConfig.APP_ID)) {
			intent.putExtra("car_id", 0);
			intent.putExtra("sn", masterSnKey);
		} else {
			intent.putExtra("car_id", carCord.getMine_car_id());
			intent.putExtra("sn", carCord.getSerial_no());
		}
		intent.putExtra("json", logic.getCityName());
		intent.putExtra("auto_code", softPackageId);
		intent.putExtra("title", getString(R.string.remote_review_toast));
		startActivity(intent);
	}

	/**
	 * 判断是否开始了远程同行急救
	 */
	private boolean getUnReadChatRemote() {
		// Overwrites remoteSNKey with the request stored under user ID plus room ID and reports
		// whether it is non-empty.
		if (SharePreferenceMsgUtils.getInstance() != null) {
			remoteSNKey = SharePreferenceMsgUtils.getInstance().getRemoterequestString(
					ApplicationConfig.getUserId() + chatRoom.getId());
		}
		return remoteSNKey != null && remoteSNKey.length() > 0;
	}

	private void initRemoteJump() {
		String diagSoft = "com.renvenix.golo.mobilediagplug";
		// When the diagnosis app is installed it is started first. If that throws, a toast shows
		// and the method returns; refuse is sent only if the toast itself fails.
		boolean diagSoftIsInstall = CommonUtils.isInstall(getActivity(), diagSoft);
		if (diagSoftIsInstall) {
			try {
				startIdiagActivity(diagSoft);
				MessageParameters.isDiaging = true;
			} catch (Exception e) {
				try {
					Toast.makeText(getActivity(),
							getString(R.string.golo_jumpto_idiag), Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {
					sendDiagMsg("refuse", getActivity().getResources().getString(
							R.string.remote_diagnose_refuse));
					e1.printStackTrace();
				}
				return;
			}
			// After a start: initialise the diagnosis service, open the floating window and send
			// "accept"; an exception at any step sends "refuse".
			try {
				getActivity().sendBroadcast(
						new Intent("com.launch.iDiagServive.initRemoteDiag"));
				creatFloatingWindowForIdiag();

				sendDiagMsg("accept", getResources().getString(
						R.string.remote_diag_accept));
			} catch (Exception e) {
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				e.printStackTrace();
			}
		} else {
			try {
				// Without the app the request is refused and the app download starts.
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
				downloadManager.startDownload(ApplicationConfig.X431_Golo_Diag_APP_ID, R.string.remote_golomarster_package);
			} catch (Exception e1) {
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				e1.printStackTrace();
			}
		}
	}

	private void startIdiagActivity(String diagSoft) {
		Intent startIntent = new Intent();
		/** 识别两个参数，包名和启动Activity路径 */
		ComponentName comp = new ComponentName(diagSoft , "com.ifoer.expeditionphone.MainActivity");
		startIntent.setComponent(comp);
		startIntent.setAction("android.intent.action.MAIN");
		Bundle remoteDiagBundle = new Bundle();
		remoteDiagBundle.putString("fromRemoteChat", "startRemoteDiag");
		// With the master flag set this side is identity "1" and sends the stored car name;
		// otherwise identity "0" with softPackageId. IP and PORT are "0" here; the real values
		// arrive in a later start message.
		if (DiagnoseUtils.getMasterFlag()) {
			remoteDiagBundle.putString("IdentityType", "1");
			remoteDiagBundle.putString("SNKey", remoteSNKey);
			remoteDiagBundle.putString("SoftPackageIdName",
					SharePreferenceMsgUtils.getInstance().getRemoterequestString("carName"));
		} else {
			remoteDiagBundle.putString("IdentityType", "0");
			remoteDiagBundle.putString("SNKey", remoteSNKey);
			remoteDiagBundle.putString("SoftPackageId", softPackageId);
		}
		remoteDiagBundle.putString("techSNKey", SharedPreference.getInstance().getString(getActivity(),
				Singlton.getInstance(UserInfoManager.class).getUserId(), ""));
		remoteDiagBundle.putString("AskFrom", "message");
		remoteDiagBundle.putString("IP", "0");
		remoteDiagBundle.putString("PORT", "0");
		remoteDiagBundle.putString("UserID", ApplicationConfig.getUserId());
		remoteDiagBundle.putString("NickName", Singlton.getInstance(UserInfoManager.class).getNickname());
		remoteDiagBundle.putString("token", ApplicationConfig.getUserToken());
		remoteDiagBundle.putString("OtherUserID", chatRoom.getId());
		remoteDiagBundle.putString("OtherNickName", chatRoom.getName());
		remoteDiagBundle.putString("goloLatitude", "" + logic.getgLatitude());
		remoteDiagBundle.putString("goloLongitude", "" + logic.getgLongitude());
		remoteDiagBundle.putString("latitude", "" + rLatitude);
		remoteDiagBundle.putString("longitude", "" + rLongitude);
		Log.e("weige", "startRemoteDiag.... + remoteSNKey:   " + remoteSNKey);
		startIntent.putExtras(remoteDiagBundle);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(startIntent);
	}

	/**
	 * 广播本机和对方的经纬度给Master
	 */
	private void sendLocationToMaster() {
		try {
			// Sends both positions to the master app, with this device's as golo values and the
			// peer's as plain latitude and longitude; errors are only printed.
			Intent intent = new Intent("remotediag_golo_and_master_location");
			intent.putExtra("goloLatitude", "" + logic.getgLatitude());
			intent.putExtra("goloLongitude", "" + logic.getgLongitude());
			intent.putExtra("latitude", "" + rLatitude);
			intent.putExtra("longitude", "" + rLongitude);
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
   	/**
   	 * 处理对方发来的远程诊断控制消息（接受、开始、拒绝、失败、停止、请求）
   	 */
   	private void dealNewMessageInGoloMaster(ChatMessage message){
   		// Handles type-10 messages from the peer only, after first taking the peer position from
   		// them when present.
   		boolean quickFaultOpen = false;
   		SuggestedDialog okDialog = null;
   		if (message.getType() ==10 && message.getSpeakerId().equals(chatRoom.getId())) {
   			if(message.getLatitude()!=null){
	   			rLatitude = message.getLatitude();
				rLongitude = message.getLongitude();
   			}
   			String strKey = message.getContentText();
   			Log.d("MessageChatFragment", "dealNewMessageInProPro=" +strKey);

   			// accept: initialise the diagnosis service and wait for the other side to start.
   			if (strKey.equals("accept")) {
	  			getActivity().sendBroadcast(new Intent("com.launch.iDiagServive.initRemoteDiag"));
	  			Message msg = new Message();
				msg.what = 10100013;
				msg.obj = getString(R.string.waitforotherstart);
				handleDiagMessage(msg);
			} else if (strKey.contains("start")) {

				Log.e("weige", "-----start-----");
				if (quickFaultOpen) {
					if (okDialog.isShowing()) {
						okDialog.dismiss();
					}
				}
				if (cancelDialog != null) {
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			
				// A start with fewer than three dash parts is ignored. With the master flag set
				// the start data is broadcast to the middle service, otherwise the floating window
				// opens and the diagnosis app is launched.
				String[] matrix = strKey.split("-");
				if (matrix.length < 3) {
					return;
				}
				Log.d("MessageChatFragment", "IP=" +matrix[1]);
				Log.d("MessageChatFragment", "Port=" +matrix[2]);
				Intent intent = new Intent();
				ComponentName componentName = null;
				componentName = new ComponentName("com.renvenix.golo.mobilediagplug", "com.ifoer.expeditionphone.MainActivity");
				Bundle data = new Bundle();
				data.putString("fromRemoteChat", "startRemoteDiag");
				if (DiagnoseUtils.getMasterFlag()) {
					data.putString("IdentityType", "1");
					data.putString("SNKey", remoteSNKey);
					data.putString("SoftPackageIdName", SharePreferenceMsgUtils.getInstance().getRemoterequestString("carName"));
				}else{
					data.putString("IdentityType", "0");
					data.putString("SNKey", masterSnKey);
					data.putString("SoftPackageId", softPackageId);
				}
				data.putString("techSNKey", SharedPreference.getInstance().getString(getActivity(), Singlton.getInstance(UserInfoManager.class).getUserId(), ""));
				data.putString("AskFrom", "message");
				data.putString("IP", matrix[1]);
				data.putString("PORT", matrix[2]);
				data.putString("UserID", ApplicationConfig.getUserId());
				data.putString("NickName", Singlton.getInstance(UserInfoManager.class).getNickname());
				data.putString("token", ApplicationConfig.getUserToken());
				data.putString("OtherUserID", chatRoom.getId());
				data.putString("OtherNickName", chatRoom.getName());
				data.putString("goloLatitude", rLatitude);
				data.putString("goloLongitude", rLongitude);
				data.putString("latitude", logic.getgLatitude()+"");
				data.putString("longitude", logic.getgLongitude()+"");
				intent.putExtras(data);
				
				if (DiagnoseUtils.getMasterFlag()) {
					intent.setAction("remotediag_golomaster_connect_to_middleService");
					getActivity().sendBroadcast(intent);
				} else {
					creatFloatingWindowForIdiag();	
					intent.setComponent(componentName);
					intent.setAction("android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
				MessageParameters.isDiaging = true;
			} else if (strKey.equals("refuse")) {
				tvRemotePrompt.setVisibility(View.GONE);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				// refuse and fail free the master flag and close the waiting dialogs; fail also
				// shows a notice.
				DiagnoseUtils.setMasterFlag(true);
			} else if (strKey.equals("fail")) {
				DiagnoseUtils.setMasterFlag(true);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				if (!quickFaultOpen) {
					okDialog = new SuggestedDialog(getActivity(),new SuggestedDialog.DialogListener() {
						@Override
						public void onSumit(int requestCode) {
						}
						
						@Override
						public void onClose() {
						}
						
						@Override
						public void onCancel() {
						}
					});
				}
				okDialog.show();
				okDialog.setTitle(getResources().getString(R.string.remote_diag));
				okDialog.setTitleWrap(getResources().getString(R.string.remote_diag_fail));
				okDialog.setCancelable(false);
				okDialog.setCancelBtnVisible(View.GONE);
			} else if (strKey.equals("stop")) {
				Log.e("weige", "---------stop ---------");
				// stop frees the master flag, closes the dialogs, sends both positions to the
				// master app and asks for the IM link to stop.
				DiagnoseUtils.setMasterFlag(true);
				if (tvRemotePrompt.getVisibility() == View.VISIBLE) {
					tvRemotePrompt.setVisibility(View.GONE);
				}
				if (quickFaultOpen) {
					if (okDialog.isShowing()) {
						okDialog.dismiss();
					}
				}
				tvRemotePrompt.setVisibility(View.GONE);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				sendLocationToMaster();
				Intent intent11 = new Intent("com.launch.golo.StopIMLink");
				if (getActivity() != null)
					getActivity().sendBroadcast(intent11);
			} else if (strKey.contains("askfor")) {
				// The car name is stored under "carName", where startIdiagActivity reads it. The
				// serial is the last dash part: "askfor-SN1" gives "SN1".
				SharePreferenceMsgUtils.getInstance().putRemoterequestString("carName", message.getCarName());
				Log.e("MessageChatFragment", "askfor=" +strKey);
				String[] arr = strKey.split("-");

				remoteSNKey = arr[arr.length - 1];

				switchToMessageChatFragment();
				tvRemotePrompt.setText(getResources().getString(R.string.request_remote_diagnose_toast));
				tvRemotePrompt.setVisibility(View.VISIBLE);

			} else if (strKey.equals("invite")) {
				Intent intent = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intent);

			} else if (message.getContent().equals("invite")) {
				switchToMessageChatFragment();
				tvRemotePrompt.setVisibility(View.VISIBLE);
				tvRemotePrompt.setText(getResources().getString(R.string.request_remote_diagnose_toast));

			}
		}
   	}
   	
	private void switchToMessageChatFragment() {
		// Switches the host to the chat tab when another tab is current; context must be a
		// MessageActivity.
		if (((MessageActivity) context).tab.getCurrentPosition() != 0) {
			((MessageActivity) context).switchToChat();
		}
	}
   	
	private void addTimer() {
		// Shows the car list dialog, then schedules the 60,000 ms timeout only when none is
		// pending; on expiry it stops the wait on the handler's thread and shows an error.
		if (timerDiag == null) {
			timerDiag = new Timer();
		}
		getCarMsgDialog(getActivity().getResources().getString(R.string.remote_diag_getcar_info));
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopDiagTimer();
							if (!getActivity().isFinishing())
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.remote_diag_getcar_info_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
			timerDiag.schedule(timerTask, 60000);
		}
	}
   	
	private void stopDiagTimer() {
		// Also clears isReceiverCar so late car list replies are ignored, and dismisses the car
		// list dialog.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timerDiag != null) {
			timerDiag.cancel();
			timerDiag = null;
		}
		
		isReceiverCar = false;
		if (carMsgDialog != null && carMsgDialog.isShowing()) {
			carMsgDialog.dismiss();
			carMsgDialog = null;
		}
	}

	private  void getCarMsgDialog(String msg) {
		// Back closes the dialog and clears isReceiverCar; the timeout stays scheduled.
		if (carMsgDialog == null) {
			carMsgDialog = new ListDialog(getActivity(), null, null);
			carMsgDialog.show();
			carMsgDialog.setTitle(msg);
			carMsgDialog.setCanceledOnTouchOutside(false);
			carMsgDialog.setProgressBarVisible(View.VISIBLE);
			carMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (carMsgDialog != null && carMsgDialog.isShowing()) {
							isReceiverCar = false;
							carMsgDialog.dismiss();
						}
						result = true;
					}
					return result;
				}
			});
		} else {
			carMsgDialog.show();
		}
	}
	
	private  void choiceDiagCar(ArrayList<HashMap<String, Object>> getCarDatas) {
		// The list dialog reports the chosen row to listDialogListener, which sends the request.
		ListDialog dialog = new ListDialog(getActivity(), listDialogListener, getCarDatas);
		dialog.show();
		dialog.setTitle(getActivity().getResources().getString(R.string.remote_car_choice));
		dialog.setTitleVisible(View.VISIBLE);
		dialog.setCloseVisible(View.VISIBLE);
	}
   	class MyListeners implements AdapterView.OnItemClickListener {
		/**
		 * Row the menu was opened for; delete checks it still exists before removing.
		 */
		int msg_position;

		public MyListeners(int msg_position) {
			this.msg_position = msg_position;
		}

		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The item is found by comparing its label with each menu string, so labels must stay
			// unique. The list is redrawn and the dialog closed after each action.
			if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.re_send))) {// 正在发送中的消息

				logic.sendMessage(lastMessage, chatListView);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.copy_string))) {

				getClipboard().setText(lastMessage.getText());

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.share_transmit))) {// 转发
				forwordMsg = lastMessage;
				Intent intent = new Intent(getActivity(),RecentlyChatActivity.class);		
				intent.putExtra("forward",forwordMsg);
				getActivity().startActivity(intent);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.store_string))) {

				logic.collectMessage(lastMessage, adapter);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(
							com.renvenix.golo3.business.R.string.deleteF))) {

				if(data.size() <= msg_position){

					shareoperatedialog.dismiss();
					return;
				}
				logic.deleteMessage(data, msg_position, lastMessage);
			}

			adapter.notifyDataSetChanged();
			shareoperatedialog.dismiss();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only group chats react: when the text ends in "@" and grew since the last call, the
		// member picker opens for request 12. Typing "@" after "hi" gives length 3 against 2 and
		// opens it; deleting back to "hi@" does not.
		if (chatRoom.getType() == MessageParameters.Type.group ) {
			
			if (s.toString().length()<=0||!s.toString().substring(s.toString().length()-1, s.toString().length()).equals("@")) {
			} else if (!getActivity().getIntent().hasExtra("draft")) {
				if (isNotJumpGetMember||!(s.length() - incount>0)) {
					getActivity().getIntent().removeExtra("draft");
				} else {
					Intent intent = new Intent(context, SelectGroupMemberActivity.class);
					intent.putExtra("group_id", chatRoom.getId());
					startActivityForResult(intent, 12);
				}
			}

		}
		// Updated on every call, including the ones that return early.
		incount = s.length();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

    class ChatHandler extends GoloHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /* 消息更新 */
                case 10000:
                    // Redraws the list from data.
                    adapter.notifyDataSetChanged();

                    break;
                /* 列表短点击 */
                case 10001:
                    // obj is the tapped row; anything thrown while opening it is only printed.
                    try {
                        onItemClick((int) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                /* 列表长点击 */
                case 10002:
                    showItemLongClick(msg.arg1);
                    break;
                /* 追加收到的文字到输入框 */
                case 10017: {
                    // Appends the text from obj, shows the keyboard and focuses the input.
                    String receive_message = (String) msg.obj;
                    if (receive_message != null) {
                        input.append(receive_message);
                        showKeyboardNoScroll();
                        input.requestFocus();
                    }
                }
                break;

                /* 语音重播 */
                case 10018:
                    logic.voiceReread();
                    break;
                /* 播放新消息铃声 */
                case 10019:
                    logic.voiceRereadMusic();
                    break;
                case 10024: {

                }
                break;
                case 10027:
                    logic.updateTrackAreaEnd((String) msg.obj);
                    break;
                case 10028:
                    logic.trackAreaGone();
                    break;
                // arg1 is the target row from the history-loaded branch or from elsewhere.
                case 10029:
                    chatListView.smoothScrollToPosition(msg.arg1);
                    break;
                case 10011:

                    // arg1 1 means no more history; otherwise the list keeps its place at arg2
                    // and, while isAutoSmoothScroll is set, keeps scrolling: to the top while
                    // unread still exceeds the loaded count, else to the first unread, counted as
                    // in the unread badge tap.
                    item_container.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        isAutoSmoothScroll = false;
                        Toast.makeText(getActivity(), R.string.upload_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.notifyDataSetChanged();
                        chatListView.setSelection(msg.arg2);
                        LogUtilMsg.e("smoothScrollToPosition", chatRoom.getUnread() + "----" + data.size());
                        if (isAutoSmoothScroll) {
                            Message message1 = new Message();
                            message1.what = 10029;
                            if (chatRoom.getUnread() > data.size()) {
                                LogUtilMsg.e("smoothScrollToPosition", "smoothScrollToPosition");
                                message1.arg1 = 0;
                                handler.sendMessageDelayed(message1, 500);
                            } else {
                                LogUtilMsg.e("smoothScrollToPosition", "smoothScrollToPosition_end");
                                int unReadMsgCount = Singlton
                                        .getInstance(UnReadMsg.class)
                                        .getCurTypeUnReadMsgCount4key(
                                                153, chatRoom.getId());
                                isAutoSmoothScroll = false;
                                if (data.size() > chatRoom.getUnread()) {
                                    message1.arg1 = data.size() - unReadMsgCount - chatRoom.getUnread() - 1;
                                } else {
                                    message1.arg1 = data.size() - unReadMsgCount - chatRoom.getUnread();
                                }
                                LogUtilMsg.e("Position--------------->", message1.arg1 + "-");

                                handler.sendMessageDelayed(message1, 500);
                            }
                        }
                    }
                    break;
                /* 语音时间监听 */
                case 10013:
                    logic.recordTimeOut(chatListView);
                    break;
                /* 暂停语音播放 */
                case 10014:
                    logic.stopVoice();
                    break;
                /* 连接有不可用状态 */
                case 10015:
                    // Shows the offline tip; the catch covers a fragment no longer attached to its
                    // activity.
                    try {
                        final RelativeLayout lr_chat_tips = (RelativeLayout) getActivity()
                                .findViewById(R.id.lr_chat_tips);
                        if (lr_chat_tips != null) {
                            lr_chat_tips.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                    }
                    break;
                /* 已经链接上 */
                case 10016:
                    try {
                        RelativeLayout lr_chat_tips1 = (RelativeLayout) getActivity()
                                .findViewById(R.id.lr_chat_tips);
                        if (lr_chat_tips1 != null) {
                            lr_chat_tips1.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                    }
                    break;
                /* 插入表情 */
                case 100000:
                    logic.insertFace(msg, input);
                    break;
                /* 删除表情 */
                case 100001:
                    logic.delFace(input);
                    break;
                /* 显示表情框 */
                case 100002:
                    logic.showFaceGrid(faceBar, handler, selectGrid);
                    break;
                // Loads the first page only when the list is still empty.
                case 100006:
                    if (data.size() == 0) {
                        item_container.setVisibility(View.VISIBLE);
                        logic.getMoreMessage(data);
                    }
                    break;
                /* 点击图片选择 */
                case 100003:
                    showPictureMenu();
                    break;
                /* 点击文件选择 */
                case 100004:
                    showFileSelectDialog();
                    break;
                /* 点击视频录像 */
                case 100011:
                    showVideoMenu();
                    break;
                /* 点击地图事件 */
                case 100005:
                    Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 7);
                    break;
                case 100012:
                    logic.chatInertPicFace((String) msg.obj);
                    break;
                // Stops auto-following, hides the keyboard and closes the selection panel.
                case 100013:
                    chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    logic.hideKeyboard(input);
                    selectLayout.setVisibility(View.GONE);
                    break;
                case 100014:
                    logic.chatInertCustomFace((String) msg.obj, chatListView);
                    break;
                /** 发送钱包 */
                case 100021:
                    // The transfer needs the peer in the roster; the rename is preferred over the
                    // nickname, and the target type is 1.
                    RosterEntity entity = MessageContent.getRoster(chatRoom.getId());
                    if (entity != null) {
                        Intent intent3 = new Intent(getActivity(), RedTransferAccountsRealActivity.class);
                        intent3.putExtra("from_message", "from_message");
                        String face_url = entity.getFace_url();
                        String target_name;
                        if (entity.getRename() != null) {
                            target_name = entity.getRename();
                        } else {
                            target_name = entity.getNick_name();
                        }
                        String id = chatRoom.getId();

                        TransRed transred = new TransRed();
                        transred.setTargetImg(face_url);
                        transred.setTargetName(target_name);
                        transred.setTargetId(id);
                        transred.setTransTarget(1);
                        intent3.putExtra("transred", transred);
                        startActivity(intent3);
                    }
                    break;
                /** 选择联系人 */
                case 100009:

                    // Both pickers return a card on request 6.
                    Intent intent10 = null;
                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        intent10 = new Intent();
                        intent10.setClassName(ApplicationConfig.packageName,
                                ApplicationConfig.getIntiveCarGroupFriends());
                        intent10.putExtra("GROUP_SEND_MESSAGE_SINGLE", "GROUP_SEND_MESSAGE_SINGLE");
                        startActivityForResult(intent10, 6);
                    } else {
                        intent10 = new Intent(getActivity(), SelectContactActivity.class);
                        intent10.putExtra("select_one_guy", "select_one_guy");
                        startActivityForResult(intent10, 6);
                    }
                    break;
                /** 更新聊天数据 */
                case 100008:

                    // Redraws the list, then saves the changed message in obj.
                    adapter.notifyDataSetChanged();
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    ChatManager.getInstance(getActivity()).updateDB(chatMessage);

                    break;
                case 11000:
                    onNewsItemClick(msg);
                    break;
                /** 诊断上来的数据 */
                default:
                    // Every other code, including the diagnosis ones, goes to handleDiagMessage.
                    handleDiagMessage(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
