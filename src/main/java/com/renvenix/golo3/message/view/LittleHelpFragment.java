/*
 * Shows one category of assistant notifications, chosen by the "type" argument, as a list backed
 * by two index-aligned lists: data holds the ChatMessage objects, and carGroupShareEntities holds
 * each one converted by transMessageToCarGroup into the JSON-content entity that
 * CarGroupShareWithStatisticsAdapter renders. onCreateView registers a live message handler and a
 * LittleHelp update listener and builds the views. initChat then loads messages, either fixed
 * samples in experience mode or LittleHelpManager queries, and initData binds the adapter;
 * onDestroy unregisters both listeners. Incoming assistant-room messages are filtered by item id
 * against the current type and appended, while pull-to-refresh through ChatHandler prepends older
 * pages. Tapping a row routes by its item_id to a detail screen, and a long press opens a
 * copy/forward/delete dialog that acts on lastMessage and, on delete, rewrites the conversation's
 * history summary.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.widget.ChatListViewMessage;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.event.LittleHelp;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.LayoutRelative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.LogUtilMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小助手界面
 *
 */
public class LittleHelpFragment extends BaseFragment implements View.OnClickListener  {
	/** 日志标签 **/
    public static final String TAG = "LittleHelperActivity";
	
	public static final int 	TYPE_TO = 0;
	public static final int 	TYPE_AMOUNT = 1;
	public static final int 	TYPE_AMOUNT1 = 11;
	public static final int 	TYPE_CHECK = 2;
	public static final int 	TYPE_PECCANCY = 3;
	public static final int 	TYPE_NOTICE = 4;
	/**
	 * TYPE_FROM also serves as a handler code: mHandler shows the progress dialog when it receives
	 * what equal to 10.
	 */
	public static final int 	TYPE_FROM = 10;
	public static final int 	TYPE_NORMAL_MSG = 1000;
	public static final int 	TYPE_REPORT = 1001;
	public static final int 	TYPE_INSPECTION = 1002;
	public static final int 	TYPE_ONE_KEY_CLEAR = 1003;
	public static final int		TYPE_REMOTE_DIAG = 1004;
    // 查看报告
    public static final int		REPORT_ONE			= 10000;		
    /**
     * REPORT_ONE to REPORT_THREE are item_id values; dealLittleHelpEnterEvent opens each of them
     * in a web view, using the entity's report_url as the address and its alarm remark as the
     * title.
     */
    public static final int		REPORT_TWO			= 10001;	
    public static final int		REPORT_THREE		= 10002;	
    
	/** 全部 **/
	private ArrayList<ChatMessage> data;
    /** 小助手类型，由小助手入口传入**/
    private int little_help_type;
	/** 选择转发目标的请求码  **/
	public static final int REQUEST_CODE_FORWARD = 41;
    /** 覆盖按钮样式 **/
    public static final String START_DIAG_ONCLICK = "start_diag_onclick";
    /** 覆盖按钮样式值 **/
    public static final int VAL_START_DIAG_ONCLICK = 1000;
    public static final int VAL_START_ONEKEY_ONCLICK = 999;
    public static final int VAL_START_LOCAL_ONCLICK = 998;
    /** 诊断状态 **/
    public boolean DIAGING_STATE = false;
	/** 数据适配器 **/
	private CarGroupShareWithStatisticsAdapter adapter;

    /**
     * Receives list-level messages such as the pull-to-refresh request. It is handed to
     * chatListView in initData, so initView must create it before initData runs.
     */
    private ChatHandler handler;
	/** 剪切板 **/
	private ClipboardManager clip;
	/** 长按菜单数据 **/
	private List<String> items;

	/** 复制 **/
	public static final int MENU_COPY = 36;
	/** 转发  **/
	public static final int MENU_FORWARD = 37;
	/** 收藏 **/
	public static final int MENU_FAVORITE = 38;
	/** 删除 **/
	public static final int MENU_DEL = 39;
	/** 菜单点击事件 **/
	public static final int ON_MENU_ITEM_CLICK = 40;
    /**
     * The ALARM_, MAINTENANCE_, AUTO_REPORT, REFUEL and RECHARGE values are compared against the
     * "item_id" stored in each entity's JSON content. Item ids 31 to 34 and 199 are matched as
     * bare numbers in the switch and in the incoming-message filter.
     */
    public static final int ALARM_FAULT = 1;
    public static final int ALARM_TEMPERATURE = 2;
    public static final int ALARM_TIRE = 3;
    public static final int ALARM_VOLTAGEE = 4;
    public static final int ALARM_OIL_NO_ENOUGH = 5;
    public static final int AUTO_REPORT = 6;
    public static final int ALARM_WINDOW_CLOSED = 13;
    public static final int ALARM_DOOR_LOCKED = 12;
    public static final int ALARM_SHOCK = 15;
    public static final int ALARM_START = 16;
    public static final int ALARM_UN_SPEED = 21;
    public static final int ALARM_IDLING = 22;
    public static final int ALARM_FATIGUE_DRIVING = 25;
    public static final int ALARM_LIGHTS_CLOSED = 26;
    public static final int ALARM_SPEEDING = 27;
    public static final int ALARM_DOOR_CLOSED = 11;
    public static final int ALARM_TRUNK_CLOSED = 14;
    public static final int ALARM_ROTATE_SPEED = 50;
    public static final int ALARM_OIL_FEED_HARD = 51;
    public static final int ALARM_WARMUP_LONG = 52;
    public static final int ALARM_RUN_COLD = 53;
    public static final int ALARM_OIL_LESS = 54;
    public static final int ALARM_NIGHT_LIGHTS_CLOSED = 55;
    public static final int ALARM_RUN_MANUAL_BRAKE = 56;
    public static final int ALARM_RUN_NEUTRAL = 57;
    public static final int ALARM_PARKING_PN = 58;
    public static final int ALARM_SEAT_BELT = 59;
    public static final int ALARM_DOOR_CLOSED_DRIVING = 60;
    public static final int ALARM_DOOR_LOCKED_DRIVING = 61;
    public static final int ALARM_TRUNK_CLOSED_DRIVING = 62;
    public static final int MAINTENANCE_DATE = 41;
    public static final int ALARM_INSURANCE_DUE = 42;
    public static final int ALARM_INSPECTION_DUE = 43;
    public static final int MAINTENANCE_MILEAGE = 44;
    public static final int ALARM_LONG_IDLE = 45;
    public static final int ALARM_VEHICLE_EXAMINATION = 47;
    public static final int REFUEL = 106;
    public static final int RECHARGE = 1000;
    
    
    public static final int FAVORITE_COMPLETE = 10005;
    /**
     * What code that the list's long-click listener posts to mHandler; obj carries the raw list
     * position.
     */
    public static final int ON_LIST_ITEM_LONG_CLICK = 35;//item长按
    public static final int ON_LIST_ITEM_CLICK = 10006;//item点击
    /**
     * ChatHandler sends this to itself after a page load: arg1 is 1 when nothing older was found,
     * and otherwise arg2 holds how many messages were prepended.
     */
    public static final int LOAD_MORE_MESSAGE_END = 10007;//下拉刷新加载完毕
    
    private LayoutRelative rlBottom;
    private ImageView lr_chat;
    /**
     * Kept index-aligned with data: every add or remove on one list is mirrored on the other,
     * because clicks read this list while menus and deletes read data at the same index.
     */
    private List<CarGroupShareEntity> carGroupShareEntities;
    private ChatListViewMessage chatListView;    
    /**
     * Room id of the assistant conversation. Incoming messages with any other room id are ignored,
     * and the id also suffixes the per-user background preference key.
     */
    private static final String target = MessageParameters.LITTLE_HELP_MSG;
    private SharedPreferences bgShared = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
    private Context context;
    private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The hosting activity is cached here; initView uses it for labels and
    	// dealLittleHelpEnterEvent uses it to start screens.
    	context = getActivity();
        View v = LayoutInflater.from(context).inflate(R.layout.activity_little_helper, container, false);
        data = new ArrayList<ChatMessage>();
        carGroupShareEntities = new ArrayList<CarGroupShareEntity>();
        
        // Registered before the list is built so live assistant messages reach
        // messageDealHandler.onMessageAdd; onDestroy removes it, as it does the listener below.
        MessageListenerProvider.addMessageHandlers(messageDealHandler);
        
        // Subscribes to LittleHelp event 1; updateListListener clears the list only when that
        // event's first argument names this fragment's type.
        Singlton.getInstance(LittleHelp.class).addListener(updateListListener,1);
        
        // initView must run first, because initChat attaches listeners to chatListView and
        // initData binds the adapter to it.
        initView(v);
        
        data.clear();
        initChat();
        initData();
        // Created once and reused by addCollect; onDestroy calls destroy() on it.
        if(null == favoriteReportInterface){
        	this.favoriteReportInterface = new MyFavoriteReportInterface(getActivity());
        }
        return v;
	}
	
	
	/**
	 * Reloads the first page from scratch: both lists are emptied, initChat refetches and builds a
	 * new adapter, and initData rebinds it and scrolls to the newest row. Does nothing before
	 * onCreateView has created data.
	 */
	public void updateListView() {
		if (data != null) {
	        data.clear();
	        carGroupShareEntities.clear();
	        initChat();
	        initData();
		}
	}
	
	
	/**
	 * Empties only the in-memory lists and redraws; nothing is removed from LittleHelpManager
	 * storage, so a later updateListView brings the rows back.
	 */
	public void clearListView() {
		if (data != null) {
			data.clear();
			carGroupShareEntities.clear();
			adapter.notifyDataSetChanged();
		}
	}



	/** 上次触发长按的消息（用于删除、复制） **/
	private ChatMessage lastMessage;
	
	/**
	 * 显示长按消息的菜单
	 * @param position 点击item的位置
	 */
	protected void onItemLongClick(int position) {
		// 当前不在诊断中
		if(!DIAGING_STATE){
			// Only one message shows its inline menu at a time: the previous one is hidden before
			// the new one is flagged. Here position indexes data directly, while showItemLongClick
			// subtracts one.
			if(lastMessage != null){
				lastMessage.setShowMenu(false);
			}
			lastMessage = data.get(position);
			lastMessage.setShowMenu(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 长按菜单点击事件
	 * @param position 点击item的位置
	 */
	protected void showItemLongClick(final int position) {
		// List positions run one higher than data indexes, as the item-click listener also
		// assumes, so position 1 is data[0]. The raw position goes to MyListeners, which subtracts
		// one itself when deleting.
		lastMessage = data.get(position-1);
		// The dialog lists the copy, forward and delete labels built in initView and is sized to
		// the screen width; MyListeners decides the action by comparing the chosen label's text.
		shareoperatedialog = new ShareOperateDialogs(getActivity(), new MyListeners(position), items.toArray(new String[items.size()]), WindowUtils.getScreenWidthAndHeight()[0]);
		shareoperatedialog.show();
		adapter.notifyDataSetChanged();
	}
	
	public ClipboardManager getClipboard() {
		// Fetched from the hosting activity on first use and then reused from clip.
		if (clip == null) {
			clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return clip;
	}
	
	private ShareOperateDialogs shareoperatedialog;

	/**
	 * 初始化View
	 * @param v
	 */
	private void initView(View v) {
		lr_chat = (ImageView) v.findViewById(R.id.chat_bg);
		setChatBackgroud(lr_chat);
		// A single dialog instance is created here and reused each time showProgressDialog shows
		// it.
		progressDialog = new ProgressDialog(getActivity());
        rlBottom = (LayoutRelative) v.findViewById(R.id.rl_bottom);
		chatListView = (ChatListViewMessage) v.findViewById(R.id.listview);	
        handler = new ChatHandler();
        rlBottom.setOnClickListener(this);
        // 长按菜单数据
        items = new ArrayList<String>();
        items.add(context.getString(R.string.copy_string));
        items.add(context.getString(R.string.share_transmit));
        items.add(context.getString(com.renvenix.golo3.business.R.string.deleteF));
	}

	/**
	 * 设置item
	 */
	protected void initChat() {
	    ArrayList<ChatMessage> messages = null;
	    // Precondition: the arguments must contain a type from 0 to 3, since the code after the
	    // switch dereferences messages and no other value assigns it.
	    little_help_type = getArguments().getInt("type");
		switch (little_help_type) {
            case 0:
                // In experience mode fixed sample messages replace stored data. Each is inserted
                // at index 0, so this list ends up in reverse order of construction, and the
                // reversing loop below restores construction order in data.
                if (ApplicationConfig.isEXPERIENCE()) {
                    messages = new ArrayList<ChatMessage>();
                    messages.add(0,
                            new ChatMessage("【提醒】亲爱的5F6车主，15:22您的爱车自动体检有故障，快去看看吧。",
                                    "golo_sys", 1437130534000l, "6", "自动体检", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage("【提醒】主人，您的5F6爱车，19:28，已经启动，请注意爱车状况！",
                                    "golo_sys", 1437385285000l, "16", "车辆启动", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage("【提醒】亲爱的5F6车主，15:22您的golo盒子已插入，请注意。",
                                    "golo_sys", 1437954639000l, "69", "盒子插入", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage("【提醒】亲爱的5F6车主，15:22您的golo盒子已经超过12小时失去联系，请注意。",
                                    "golo_sys", 1437998891000l, "65", "盒子失联", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage("【提醒】亲爱的5F6车主，2015年-7-28您的爱车保养到期，快去保养吧！",
                                    "golo_sys", 1437998899000l, "63", "保养到期", "粤B985F6"));
                } else {
                    // Outside experience mode the first page comes from LittleHelpManager called
                    // with 18 and 0; the pull-to-refresh path in ChatHandler passes the top row's
                    // time in place of 0.
                    messages = (ArrayList<ChatMessage>) LittleHelpManager
                        .getInstance(getActivity()).getAlarmRemind(18, 0);
                }
                break;

            case 1:
                if (ApplicationConfig.isEXPERIENCE()) {
                    messages = new ArrayList<ChatMessage>();
                    messages.add(0,
                            new ChatMessage("【提醒】主人，您的5F6爱车，20:37，驶入了电子围栏[科技园]，请注意！",
                                    "golo_sys", 1426130534000l, "31", "驶入科技园",
                                    "粤B985F6"));
                    messages.add(0,
                            new ChatMessage("【提醒】主人，您的5F6爱车，20:11，驶出了电子围栏[公司]，请注意！",
                                    "golo_sys", 1437385285000l, "32", "驶出科技园",
                                    "粤B985F6"));
                } else {
                    messages = (ArrayList<ChatMessage>) LittleHelpManager
                            .getInstance(getActivity()).getElectronicfence(18, 0);
                }
                break;

            case 2:
                if (ApplicationConfig.isEXPERIENCE()) {
                    messages = new ArrayList<ChatMessage>();
                    messages.add(0,
                            new ChatMessage("【行程】主人，您的5F6爱车，2015-07-26的总里程为：39.2公里，耗油4.6升，时长1小时17分！",
                                    "golo_sys", 1426130534000l, "34", "每日行程", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage(
                                    "【行程】主人，您的5F6爱车，15:26开始的行程为：里程19.6公里，耗油2.2升，时长43分钟，怠速占比18.6%。百公里平均油耗11.2升，击败了全国19%的用户！%r%n很遗憾！本段行程怠速占比大于10%，没能获得golo红包。一起加油，安全更加环保，开车也能赚钱！",
                                    "golo_sys", 1437385285000l, "33", "每段行程", "粤B985F6"));
                    messages.add(0,
                            new ChatMessage(
                                    "【行程】主人，您的5F6爱车，6:47开始的行程为：里程29.3公里，耗油1.68升，时长36分钟，怠速占比5%。百公里平均油耗5.7升，击败了全国99%的用户！%r%n恭喜您！本段行程无急变速、无超速、怠速占比小于10%、不疲劳驾驶、不短途行驶、不开夜车，符合六项要求，获得golo红包2.93元奖励，24小时内马上领取！一起加油，安全更加环保！",
                                    "golo_sys", 1438037256000l, "33", "每段行程", "粤B985F6"));
                } else {
                    messages = (ArrayList<ChatMessage>) LittleHelpManager
                            .getInstance(getActivity()).getTripReport(18, 0);
                }
                break;

            case 3:
                if (ApplicationConfig.isEXPERIENCE()) {
                    messages = new ArrayList<ChatMessage>();
                    messages.add(
                            0,
                            new ChatMessage(
                                    "【天气】主人: 今天是7月28日星期二。深圳今日天气：多云，最高温度32摄氏度，无持续风向，微风，最低温度26摄氏度。天气炎热。舒适指数: 较不舒适；运动指数: 较不宜；出行指数: 适宜；洗车指数: 不宜。",
                                    "golo_sys", 1437998891000l, "199", "天气预报", "粤B985F6"));
                    ChatMessage message = new ChatMessage(
                            "【限行】主人，今天是7月28日 星期二。天津今日限行尾号是1、6。", "golo_sys",
                            1437998897000l, "199", "限行提醒", "粤B985F6");
                    // Only this sample carries a "city" in its content, and transMessageToCarGroup
                    // copies it into car_no because there is no plate_num.
                    message.putContentJsonObject("city", "天津");
                    messages.add(0, message);
                    messages.add(
                            0,
                            new ChatMessage("【节日】亲爱的5F6车主，明天就是中秋节，请安全驾驶回家过节。",
                                    "golo_sys", 1437998898000l, "199", "节日提醒",
                                    "golo小助手"));
                } else {
                    messages = (ArrayList<ChatMessage>) LittleHelpManager
                            .getInstance(getActivity()).getMySubscriptions(18, 0);
                }
                break;
        }
		
		
		// The clone is a shallow ArrayList copy, so data_clone.get(i) is the same object as
		// messages.get(i). Each element is inserted at index 0 of both lists, which reverses the
		// order: messages [a, b, c] become data [c, b, a], with each entity converted from the
		// message at the same index.
		ArrayList<ChatMessage> data_clone = new ArrayList<ChatMessage>();
		data_clone = (ArrayList<ChatMessage>) messages.clone();
		for (int i = 0; i < messages.size(); i++) {
			data.add(0, messages.get(i));
			carGroupShareEntities.add(0, transMessageToCarGroup(data_clone.get(i)));
		}
        
        // A new adapter wrapping carGroupShareEntities is built on every call; initData must
        // follow to attach it to chatListView.
        adapter = new CarGroupShareWithStatisticsAdapter(getActivity(), carGroupShareEntities);
        adapter.setType(4);
        adapter.setIsLittleHelp("isHellp");
		// A transparent selector removes the row press highlight.
		chatListView.setSelector(new ColorDrawable(0));
		chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long press is posted to mHandler instead of being handled inline, and
				// returning true consumes it so the item-click listener does not also fire.
				mHandler.obtainMessage(ON_LIST_ITEM_LONG_CLICK, position)
						.sendToTarget();
				return true;
			}
		});
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Position minus one indexes carGroupShareEntities, the list the adapter renders.
                dealLittleHelpEnterEvent(carGroupShareEntities.get(position - 1));
			}
		});
	}
	
    /**
     * 
     * @Title: dealLittleHelpEnterEvent
     * @Description: 处理小助手消息的点击事件
     * @param carGroupShareEntity
     * @return: void
     */
    private void dealLittleHelpEnterEvent(CarGroupShareEntity carGroupShareEntity) {
    	// Routing is skipped entirely when the application id is "142". For any other id, item_id
    	// must be numeric text, since Integer.parseInt throws otherwise. Every case sends
    	// experience-mode users to LoginActivity first, and item ids without a case do nothing.
    	if (!ApplicationConfig.APP_ID.equals("142")) {
        	int mItemId = Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id"));
        	switch (mItemId) {
            /**
             * 自动体检
             */
            case AUTO_REPORT:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    // A report whose post_id is neither empty nor "0" opens
                    // MyReportAndReplyActivity, and any other report opens a plain web view. Both
                    // receive the same WebViewEntity with delete, favorite and share enabled.
                    // Nothing opens when report_url is missing.
                    String report_url = carGroupShareEntity.getLittleHelpJsonValue("report_url");
                    String post_id = carGroupShareEntity.getLittleHelpJsonValue("post_id");
                    if (report_url != null) {
                        Intent intent;
                        if (!StringUtils.isEmpty(post_id) && !post_id.equals("0")) {
                            intent = new Intent(getActivity(), MyReportAndReplyActivity.class);
                        } else {
                            intent = new Intent(getActivity(), WebViewBaseActivity.class);
                        }
                        WebViewEntity entity_auto = new WebViewEntity();
                        entity_auto.setTitle(context.getString(R.string.auto_diag_report));
                        entity_auto.setUrl(report_url);
                        entity_auto.setDelete(true);
                        entity_auto.setFavorite(true);
                        entity_auto.setShare(true);
                        if (post_id != null) {
                            entity_auto.setPost_id(post_id);
                        }
                        entity_auto.setBeShared(true);
                        intent.putExtra(WebViewEntity.class.getName(), entity_auto);
                        context.startActivity(intent);
                    }
                }
                break;
            /**
             * 跳转轨迹界面的提醒
             */
            case ALARM_TEMPERATURE:
            case ALARM_VOLTAGEE:
            case ALARM_OIL_NO_ENOUGH:
            case ALARM_SHOCK:
            case ALARM_START:
            case ALARM_UN_SPEED:
            case ALARM_IDLING:
            case ALARM_FATIGUE_DRIVING:
            case ALARM_SPEEDING:
            case 31:
            case 32:
            case ALARM_ROTATE_SPEED:
            case ALARM_OIL_FEED_HARD:
            case ALARM_WARMUP_LONG:
            case ALARM_RUN_COLD:
            case ALARM_OIL_LESS:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    // Track access requires the serial to be in MessageContent.carSnList,
                    // getGoloType to return 3 for it, and the car to be the user's own or shared
                    // with type 1 or 2. A listed serial that fails the later checks gets the
                    // no-permission toast, while an unlisted serial does nothing.
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        if (MessageContent.carSnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {

                            boolean hasPermission = false;
                            VehicleLogic vehiclelogic = Singlton
                                    .getInstance(VehicleLogic.class);
                            if (VehicleLogic.getGoloType(carGroupShareEntity
                                    .getLittleHelpJsonValue("serial_no")) == 3
                                    && vehiclelogic != null) {
                                CarCord carCord = vehiclelogic
                                        .queryCarBySerialNo(carGroupShareEntity
                                                .getLittleHelpJsonValue("serial_no"));
                                if (vehiclelogic.isMyCar(carCord)
                                        || vehiclelogic.isCarSharedType(carCord, 1)
                                        || vehiclelogic.isCarSharedType(carCord, 2)) {
                                    // 这种情况下的车才有权限
                                    hasPermission = true;
                                }
                            }
                            if (hasPermission) {
                                Intent intent = new Intent();
                                intent.setClass(context, TrackActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("sn",
                                        carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
                                intent.putExtras(mBundle);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context,
                                        R.string.you_no_jurisdiction,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            /**
             * 故障报告，跳转车检
             */
            case ALARM_FAULT:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        // ALARM_FAULT checks carSnOwnList rather than carSnList, so only serials
                        // in that list open the inspection screen.
                        if (MessageContent.carSnOwnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            context.startActivity(new Intent(context, VehicleInspectionActivity.class));
                        }
                    }
                }
                break;
            
            /**
             * 车门、车窗、车灯等提醒跳转到车况监控界面
             */
            case ALARM_LIGHTS_CLOSED:
            case ALARM_DOOR_CLOSED:
            case ALARM_WINDOW_CLOSED:
            case ALARM_DOOR_LOCKED:
            case ALARM_TRUNK_CLOSED:
            case ALARM_NIGHT_LIGHTS_CLOSED:
            case ALARM_RUN_MANUAL_BRAKE:
            case ALARM_RUN_NEUTRAL:
            case ALARM_PARKING_PN:
            case ALARM_SEAT_BELT:
            case ALARM_DOOR_CLOSED_DRIVING:
            case ALARM_DOOR_LOCKED_DRIVING:
            case ALARM_TRUNK_CLOSED_DRIVING:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        if (MessageContent.carSnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            // CarMonitorActivity receives the serial under the key
                            // "monitor_SerialNo".
                            Intent intent = new Intent(context, CarMonitorActivity.class);
                            intent.putExtra("monitor_SerialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
                            context.startActivity(intent);
                        }
                    }
                }
                break;
            /**
             * 每段行程，每日行程
             */
            case 33:
            case 34:
                if (ApplicationConfig.isEXPERIENCE()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Item 33 opens a single trip on RecordMapActivity using the mileage_id and
                    // serial, with flag as the string "5". Item 34 opens the day's trip list with
                    // the entity's "time" value as date and flag as the integer 0.
                    if (33 == mItemId) { // 跳转到每段行程
                        Intent intent1 = new Intent(context, RecordMapActivity.class);
                        intent1.putExtra("flag", "5");
                        intent1.putExtra("tripId", carGroupShareEntity.getLittleHelpJsonValue("mileage_id"));
                        intent1.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
                        context.startActivity(intent1);
                    } else if (34 == mItemId) { // 跳转到每日行程
                        Intent intent1 = new Intent(context, RecordListActivity.class);
                        intent1.putExtra("date", carGroupShareEntity.getLittleHelpJsonValue("time"));
                        intent1.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
                        intent1.putExtra("flag", 0);
                        context.startActivity(intent1);
                    }
                }
                break;
            /**
             * 里程保养,日期保养
             */
            case MAINTENANCE_MILEAGE:
            case MAINTENANCE_DATE:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        if (MessageContent.carSnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            context.startActivity(new Intent(context, PublishSerActivity.class));
                        }
                    }
                }
                break;
            /**
             * 保险到期
             */
            case ALARM_INSURANCE_DUE:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        if (MessageContent.carSnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            Intent intent = new Intent(context, VehicleRecordsActivity.class);
                            // VehicleRecordsActivity receives point 4 for insurance; the
                            // inspection-due case below passes 5.
                            intent.putExtra("point", 4);
                            startActivity(intent);
                        }
                    }
                }
                break;
            /**
             * 车检到期
             */
            case ALARM_INSPECTION_DUE:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        if (MessageContent.carSnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            Intent intent = new Intent(context, VehicleRecordsActivity.class);
                            intent.putExtra("point", 5);
                            startActivity(intent);
                        }
                    }
                }
                break;
            /**
             * 车检
             */
            case ALARM_VEHICLE_EXAMINATION:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        // Unlike the neighbouring cases, vehicle examination only needs both keys
                        // present and does not check the serial against any car list.
                        context.startActivity(new Intent(context, VehicleInspectionActivity.class));
                    }
                }
                break;
            /**
             * 加油
             */
            case REFUEL:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        // Refuel checks carSnOwnList, as ALARM_FAULT does, and opens
                        // VehicleRecordsActivity without extras.
                        if (MessageContent.carSnOwnList.contains(carGroupShareEntity
                                .getLittleHelpJsonValue("serial_no"))) {
                            Intent intent = new Intent(getActivity(), VehicleRecordsActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                }
                break;
            /**
             * 天气预报，限号提醒，节日提醒
             */
            case 199:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    // 通知 费用统计界面
                    if (carGroupShareEntity.getLittleHelpJsonValue("report_id") != null) {
                        if(DiagnoseProcessManager.hasCar(getActivity()) == true){
                            CarCord currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                            if(currentCar != null && !CommonUtils.isEmpty(currentCar.getBelong())&&"1".equals(currentCar.getBelong())){
                                Toast.makeText(getActivity(), getString(R.string.you_no_jurisdiction), Toast.LENGTH_LONG).show();
                            } else if (currentCar != null) {
                                String mine_car_id = currentCar.getMine_car_id();
                                if(!CommonUtils.isEmpty(mine_car_id))
                                {
                                    Intent intent = new Intent(getActivity(), ExpenseReportActivity.class);
                                    intent.putExtra("mine_car_id", mine_car_id);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    if (carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow") != null
                            && carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow") != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, WiFiFlowManagerActivity.class);
                        intent.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow"));
                        context.startActivity(intent);
                    }
                }
                break;
            /**
             * 充值
             */
            case RECHARGE:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    // 跳转流量管理界面
                    if (carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, WiFiFlowManagerActivity.class);
                        intent.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
                        context.startActivity(intent);
                    }
                }
                break;
            /**
             * 查看报告
             */
            case REPORT_ONE:
            case REPORT_TWO:
            case REPORT_THREE:
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    WebViewEntity entity1 = new WebViewEntity();
                    // The title is the entity's alarm remark. MessageActivity.isJumpToSeeReport is
                    // set after the web view is started.
                    entity1.setUrl(carGroupShareEntity.getLittleHelpJsonValue("report_url"));
                    entity1.setTitle(carGroupShareEntity.getAlarmRemark());
                    entity1.setShare(true);
                    entity1.setFavorite(true);
                    GoloIntentManager.startWebView(context, entity1);
                    MessageActivity.isJumpToSeeReport = true;
                }
                break;
            }
    	
    	}
    }

	/** 数据填充 **/
	private void initData() {
	    // Must follow initChat, which creates adapter. Selecting data.size() - 1 scrolls to the
	    // newest row at the bottom, and an empty list skips the scroll.
	    chatListView.setHandler(handler);
	    chatListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (data.size() > 0) {
			chatListView.setSelection(data.size() - 1);
		}
	}
	
	/**
	 * 设置背景图
	 */
	private void setChatBackgroud(ImageView lr_chat) {
		// The stored path is keyed by user id plus target, so each user keeps a separate
		// background; with no stored path the image is cleared.
		bgShared = getActivity().getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
		if (bgShared != null) {
			String path = bgShared.getString(ApplicationConfig.getUserId()+target, null);
			if (path != null) {
				try {
					// The sample size is the file size in KB divided by 400 with integer division.
					// A 1,228,800-byte file gives 1200 / 400 = 3, which BitmapFactory may round
					// down to a power of two. Files under 800 KB give 0 or 1, and both decode at
					// full size.
					int size =(int)( new File(path).length()/1024/400);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = size>1?size:1;
					Bitmap src = BitmapFactory.decodeFile(path, options);
					if (src != null) {
						lr_chat.setImageBitmap(src);
					}
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.photo_too_larger), Toast.LENGTH_SHORT).show();
				}
			} else {
				lr_chat.setImageBitmap(null);
			}
		}
	}
	
	/** 回调线程 更新UI **/
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
			switch (msg.what) {
			case ON_LIST_ITEM_LONG_CLICK:
                // obj is the boxed raw list position posted by the long-click listener.
                showItemLongClick((Integer) msg.obj);
				break;
			case ON_LIST_ITEM_CLICK:
				onItemClick((Integer) msg.obj);
				break;
			case ON_MENU_ITEM_CLICK:
				break;
			
            case TYPE_FROM:// 设置进度条
                showProgressDialog();
                break;
			default:
				break;
			}
		}
	};
	
	/** 消息事件处理 **/
	private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper()) {
		@Override
		public void onMessageAdd(ChatMessage message, int message_direction) {
			if (message != null) {
				// Only messages for the assistant room are considered, and those without an item
				// id are dropped before parsing.
				if (message.getRoomId().equals(target)) {
					if(message.getItemId()==null){
						return;
					}
					int item_id = Integer.parseInt(message.getItemId());
					// Filters by category. Type 0 drops item ids 31, 32, 33, 34 and 199; type 1
					// keeps only 31 and 32; type 2 keeps only 33 and 34; type 3 keeps only 199;
					// types outside 0 to 3 accept all. For example, a 33 arriving under type 0 is
					// ignored, while under type 2 it is appended.
					switch (little_help_type) {
		            	case 0:// 安全提醒，不显示围栏、行程和订阅消息
		            		LogUtilMsg.e("case LittleHelpActivity.TYPE_ALARM", "case LittleHelpActivity.TYPE_ALARM");
		            		if (item_id == 33 || item_id == 34 || item_id == 31 || item_id == 32 || item_id == 199) {
		            			LogUtilMsg.e("case LittleHelpActivity.TYPE_ALARM", "return");
		            			return;
		            		}
		            		break;
		                case 1:// 围栏
		                	LogUtilMsg.e("case LittleHelpActivity.TYPE_FENCE", "case LittleHelpActivity.TYPE_FENCE");
		                    if (item_id != 31 && item_id != 32) {
		                    	LogUtilMsg.e("case LittleHelpActivity.TYPE_FENCE", "return");
		                        return;
		                    }
		                    break;
		                case 2:// 行程
		                	LogUtilMsg.e("case LittleHelpActivity.TYPE_TRIP", "case LittleHelpActivity.TYPE_TRIP");
		                    if (item_id != 33 && item_id != 34) {
		                    	LogUtilMsg.e("case LittleHelpActivity.TYPE_TRIP", "return");
		                        return;
		                    }
		                    break;
		                case 3:// 我的订阅
		                	LogUtilMsg.e("case LittleHelpActivity.MY_SUBSCRIPTIONS", "case LittleHelpActivity.MY_SUBSCRIPTIONS");
		                    if (item_id != 199) {
		                    	LogUtilMsg.e("case LittleHelpActivity.MY_SUBSCRIPTIONS", "return");
		                    	return;
		                    }
		                    break;
		            }
					// Accepted messages are appended at the bottom rather than inserted by time.
					refreshAdapter(message);
				}
			}
		}
		@Override
		public void onMessageUpdate(ChatMessage message) {}
		
		@Override
		public void onHistoryListRefresh(int isGetHistory) {
		}
		@Override
		public void onMessageHistoryUpdate(HistoryEntity he, int isShow) {
		}

	};
	
	/**
	 * 小助手更新
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// args[0] must be a String holding a number. It is compared to little_help_type, so an
			// update for another category leaves this list alone. runOnUiThread makes the clear
			// touch the list on the main thread.
			if (eventID == 1 && little_help_type == Integer.parseInt((String)args[0])) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
			            clearListView();
					}
				});
			}
		}
	};
	
	/**
	 * 消息转发
	 */
	private SendTask.Callback forwardCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			
			// Reports the result of the multi-target forward started in onActivityResult, posting
			// the success or failure toast on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.share_transmit_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.share_transmit_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		// Only successful results are handled. The picker returns comma-separated "ids" and
		// "names": one id opens MessageActivity with lastMessage's text prefilled, and several,
		// such as "7,9", forward the text in a single call using the first name.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FORWARD:// 选择转发目标
				String id = data.getStringExtra("ids");
				String name = data.getStringExtra("names");
				String[] ids = id.split(",");
				String[] names = name.split(",");
				String contactName = names[0];

				if (ids.length == 1) {			//转发个人
					ChatRoom room = new ChatRoom(ids[0], contactName, MessageParameters.Type.single);
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("send_text", lastMessage.getText());// 发送的文本
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
				}
				else if(ids.length > 1) {		//转发多人
					ChatRoom chatRoom = new ChatRoom(ids[0], contactName, MessageParameters.Type.single);
					// The room built for the first target only shapes the text message;
					// forwardMessage receives the whole comma-separated id string.
					ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
					textMsg.setText(lastMessage.getText());// 转发的文本
					
					Singlton.getInstance(SendMessageTask.class).forwardMessage(id, textMsg, forwardCallback, true);// 开始转发
				}
                break;
			default:
				break;
			}

		}
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's back area reacts, by finishing the current activity.
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 点击消失menu
	 * @param position
	 */
	protected void onItemClick(int position) {
		// A tap while an inline menu is showing just hides that menu.
		if (dismissMenu()) {
			return;
		}
	}
	
	/**
	 * 消失menu
	 */
	protected boolean dismissMenu() {
		// Returns true only when lastMessage had its menu showing, after hiding it and redrawing.
		if (lastMessage != null && lastMessage.getShowMenu()) {
			lastMessage.setShowMenu(false);
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * 长按菜单点击监听
	 */
	class MyListeners implements AdapterView.OnItemClickListener{

		/**
		 * Raw list position of the long-pressed row, one above its data index.
		 */
		int msg_position;
		public MyListeners(int msg_position) {
			this.msg_position = msg_position;
		}
		
		@SuppressLint("NewApi") @Override
		public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
			// The chosen label is matched by its text against the same string resources used to
			// build items in initView.
			if((parent.getItemAtPosition(pos)).equals(getActivity().getString(R.string.copy_string))){//复制
				getClipboard().setText(lastMessage.getText());// 复制文本到剪切板

			} else if((parent.getItemAtPosition(pos)).equals(getActivity().getString(R.string.share_transmit))){//转发
				// Forwarding builds a text message from the current user into a single room and
				// passes it to RecentlyChatActivity under "forward", where targets are picked.
				ChatRoom chatRoom = new ChatRoom(ApplicationConfig.getUserId(),
						Singlton.getInstance(UserInfoManager.class).getNickname(), MessageParameters.Type.single);
				ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
				textMsg.setText(lastMessage.getText());// 转发的文本
				Intent forwardIntent = new Intent(getActivity(), RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", textMsg);
				getActivity().startActivity(forwardIntent);
			} else if((parent.getItemAtPosition(pos)).equals(getActivity().getString(R.string.store_string))){//收藏
				FavorParent fav = new FavorParent();
				FavUser favUser = new FavUser();
				favUser.setUser_id(MessageParameters.LITTLE_HELP);
				fav.setFavUser(favUser);
				int types = -1;
				boolean isSucc=false;
				// The content type defaults to -1, and a JSON error leaves it there. Only type 1
				// with a "text" field counts as success; anything else reaches addCollect with
				// false, which shows the failure toast.
				if(lastMessage.getContentJsonObject().has("type")){
					try {
						types = lastMessage.getContentJsonObject().getInt("type");;
					} catch (JSONException e) {
					}
				}
				
				if(types == 1) {//收藏文本
					if (lastMessage.getContentJsonObject().has("text")) {
						try {
							fav.setText(lastMessage.getContentJsonObject().getString("text"));
							fav.setType("text");
							isSucc= true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
				
				addCollect(fav, isSucc);
			} else if((parent.getItemAtPosition(pos)).equals(getActivity().getString(com.renvenix.golo3.business.R.string.deleteF))){//删除

			    // 数据库
			    LittleHelpManager.getInstance(GoloApplication.context).delDB(data.get(msg_position - 1));
				
				data.remove(msg_position-1);
				carGroupShareEntities.remove(msg_position-1);

				// After deletion the conversation summary is rebuilt from whatever
				// LittleHelpManager now reports as the last message; with none left, the history
				// entry is deleted.
				ChatMessage last_message = LittleHelpManager.getInstance(GoloApplication.context).getLastMessage();
				if (last_message != null) {
					HistoryEntity entity = new HistoryEntity(MessageParameters.LITTLE_HELP_MSG, MessageParameters.Type.single.name());
					entity.setUpdateTime(last_message.getTime());
					
					// Type 1 shows the message text, and the other listed types show a bracketed
					// label from resources, except 8, which uses its label without brackets. An
					// unknown type sets entity to null, so the history is neither saved nor
					// deleted.
					switch (last_message.getType()) {
						case 1:// 文本
							entity.setText(last_message.getText());
							break;
						case 2:
							entity.setText("[" + GoloApplication.context.getString(R.string.share_void_read) + "]");
							break;
						case 3:// 图片
							entity.setText("[" + GoloApplication.context.getString(R.string.favor_picture) + "]");
							break;
						case 4:// 位置
							entity.setText("[" + GoloApplication.context.getString(R.string.position) + "]");
							break;
						case 5:// 名片
							entity.setText("[" + GoloApplication.context.getString(R.string.card) + "]");
							break;
						case 6:// 文件
							entity.setText("[" + GoloApplication.context.getString(R.string.file) + "]");
							break;
						case 7:// 视频
							entity.setText("[" + GoloApplication.context.getString(R.string.chat_select_vedio) + "]");
							break;
						case 8:// 通知
							entity.setText(GoloApplication.context.getString(R.string.notification));
							break;
						case 12:// 资讯
							entity.setText("[" + GoloApplication.context.getString(R.string.news) + "]");
							break;
						default:
							entity = null;
							break;
					}
					if (entity != null) {
						HistoryManager.getInstance(ApplicationConfig.context).saveHistory(entity);
					}
				} else {
					HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(MessageParameters.LITTLE_HELP_MSG, MessageParameters.Type.single);
				}
			}
			// Runs for every choice, including copy and labels that match no branch, and then
			// closes the dialog.
			adapter.notifyDataSetChanged();
			shareoperatedialog.dismiss();
		}
	}

	/**
	 * golo小助手 hanlder
	 */
	public class ChatHandler extends GoloHandler {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_MORE_MESSAGE_END:
				// When arg1 is 1 the page was empty and only a toast appears. Otherwise selecting
				// arg2 + 2 keeps the previously visible row in view after prepending: 18 new rows
				// move the selection to 20. updateComplete ends the refresh in both cases.
				if (msg.arg1 == 1) {// 没有更多消息
					Toast.makeText(getActivity(), R.string.upload_hint, Toast.LENGTH_SHORT).show();
				} else {// 更新界面
					adapter.notifyDataSetChanged();
					chatListView.setSelectionFromTop(msg.arg2 + 2, chatListView.getBottom()
							- chatListView.getTop());
				}
				chatListView.updateComplete();
				break;
			// Loads an older page. The anchor is the time of data[0], the oldest shown row, or 0
			// when the list is empty, and the type is reread from the arguments.
			case 100006:
				// 下拉刷新加载更早的消息
				long id = 0;
				if (data.size() != 0) {
						id = data.get(0).getTime();
				}
				ArrayList<ChatMessage> messages = null;
			    little_help_type = getArguments().getInt("type");
				switch (little_help_type) {
	            case 0:
	                messages = (ArrayList<ChatMessage>) LittleHelpManager
	                        .getInstance(getActivity()).getAlarmRemind(18, id);
	                break;

	            case 1:
	                messages = (ArrayList<ChatMessage>) LittleHelpManager
	                        .getInstance(getActivity()).getElectronicfence(18, id);
	                break;

	            case 2:
	                messages = (ArrayList<ChatMessage>) LittleHelpManager
	                        .getInstance(getActivity()).getTripReport(18, id);
	                break;

	            case 3:
	                messages = (ArrayList<ChatMessage>) LittleHelpManager
	                        .getInstance(getActivity()).getMySubscriptions(18, id);
	                break;
	            }
				// Uses the same reversal as initChat: messages are prepended one by one to both
				// lists, and LOAD_MORE_MESSAGE_END then carries the count in arg2.
				if (messages.size() == 0) {
					handler.obtainMessage(LOAD_MORE_MESSAGE_END, 1, 0).sendToTarget();
				} else {
					ArrayList<ChatMessage> data_clone = new ArrayList<ChatMessage>();
					data_clone = (ArrayList<ChatMessage>) messages.clone();
					for (int i = 0; i < messages.size(); i++) {
						data.add(0, messages.get(i));
						carGroupShareEntities.add(0, transMessageToCarGroup(data_clone.get(i)));
					}
					handler.obtainMessage(LOAD_MORE_MESSAGE_END, 0, messages.size()).sendToTarget();
				}
			// The 100006 case reaches default, which only breaks.
			default:
				break;
			}

			// GoloHandler's own handling runs after every message, whatever its what code.
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 更新消息界面
	 * @param helperInfo
	 */
	public void refreshDataAdapter(ChatMessage helperInfo) {
		// Adds to data only, without a matching entity or a redraw, so a caller must keep
		// carGroupShareEntities in step itself.
		data.add(helperInfo);
	}
	
	/**
	 * 更新消息界面
	 * @param helperInfo
	 */
	public void refreshAdapter(ChatMessage helperInfo) {
		// The arriving message's time is overwritten with local time plus the server offset, so it
		// shows when it was received here rather than its original time.
		helperInfo.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		data.add(helperInfo);
		carGroupShareEntities.add(transMessageToCarGroup(helperInfo));
		adapter.notifyDataSetChanged();
		// 滚动到最后一条消息
		if (data.size() > 0) {
			chatListView.setSelection(data.size() - 1);
		}
	}
	
	/**
	 * 小助手消息转换
	 * @param message
	 * @return
	 */
	public CarGroupShareEntity transMessageToCarGroup(ChatMessage message) {
		// Builds the adapter's JSON content from a message; item_id must be numeric text because
		// it is parsed. A JSONException stops filling at that key, and the entity still gets
		// whatever was written so far plus the message's time.
		JSONObject json = new JSONObject();
		
		try {
			if (Integer.parseInt(message.getItemId()) == 33
					|| Integer.parseInt(message.getItemId()) == 34) {
				// For trip items the first line becomes alarm_msg and the second becomes
				// hongbao_text. Literal backslash-n pairs in the text are turned into newlines
				// first, so "Trip\\nBonus" splits into "Trip" and "Bonus"; any third line is
				// dropped.
				String[] redpackage_text = message.getText().replaceAll("\\\\n", "\n").split("\n");
				if (redpackage_text.length > 1) {
					json.put("alarm_msg", redpackage_text[0]);
					json.put("hongbao_text", redpackage_text[1]);
				} else {
					json.put("alarm_msg", message.getText());
				}
			} else {
				json.put("alarm_msg", message.getText());
			}
			JSONObject msg_object = message.getContentJsonObject();
			// plate_num takes precedence over city for car_no.
			if (msg_object.has("plate_num")) {
				json.put("car_no", msg_object.getString("plate_num"));
			} else if (msg_object.has("city")){
				json.put("car_no", msg_object.getString("city"));
			}
			if(msg_object.has("item_remark")){
				// The remark is stored as shop_nickname when the application id is "721" and as
				// remark otherwise.
				if("721".equals(ApplicationConfig.APP_ID)){
					json.put("shop_nickname", msg_object.getString("item_remark"));
				}else{
					json.put("remark", msg_object.getString("item_remark"));
				}
			}
			if(msg_object.has("order_id")){
				json.put("order_id", msg_object.getString("order_id"));
			}
			if(msg_object.has("group_id")){
				json.put("group_id", msg_object.getString("group_id"));
			}
			if (msg_object.has("amount")) {
				json.put("amount", msg_object.getString("amount"));
			}
			if (msg_object.has("s_time")) {
				json.put("s_time", msg_object.getString("s_time"));
			}
			if (msg_object.has("mileage_id")) {
				json.put("mileage_id", message.getMileageID());
			}
			// A hongbao_text in the content overwrites the one split from the text above.
			if (msg_object.has("hongbao_text")) {// 是否有红包信息
				json.put("hongbao_text", msg_object.getString("hongbao_text"));
			}
			if (msg_object.has("hongbao_id")) {// 是否有红包id
				json.put("hongbao_id", msg_object.getString("hongbao_id"));
			}
			if (msg_object.has("mobile")){
				json.put("mobile", msg_object.getString("mobile"));
			}
			if (msg_object.has("report_id")) {
				json.put("report_id", msg_object.getString("report_id"));
			}
			if (msg_object.has("serial_no_flow")) {
				json.put("serial_no_flow", msg_object.getString("serial_no_flow"));
			}
			if (msg_object.has("report_url")) {
				json.put("report_url", msg_object.getString("report_url"));
			}
			if (msg_object.has("post_id")) {
				json.put("post_id", msg_object.getString("post_id"));
			}
			// These keys are written for every message. mileage_id is written again here
			// unconditionally, replacing the value set conditionally above.
			json.put("item_id", message.getItemId());
			json.put("mileage_id", message.getMileageID());
			json.put("serial_no", message.getSerialNo());
			json.put("time", message.getCarNoTime());
			json.put("type", message.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CarGroupShareEntity cgse = new CarGroupShareEntity();	
		cgse.setCreate_time(message.getTime());
		cgse.setContent(json.toString());
		return cgse;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters what onCreateView registered, so the fragment stops receiving messages and
		// update events after it is destroyed.
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(LittleHelp.class).removeListener(updateListListener);
		if(null != favoriteReportInterface){
			this.favoriteReportInterface.destroy();
		}
		
	}

    /**
     * 显示进度条
     */
    public void showProgressDialog() {
    	// setContentView follows show() so the loading layout replaces the dialog's default
    	// content; touches outside the dialog do not cancel it.
    	progressDialog.show();
    	progressDialog.setContentView(com.renvenix.golo3.map.R.layout.loading_layout);
    	progressDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * 收藏
     * @param favs
     * @param isRes
     */
    public void addCollect(FavorParent favs,boolean isRes){
    	
    	// Only a true isRes sends the request. A callback stateCode of 4 is reported as success;
    	// any other code, a thrown exception or a false isRes is reported as failure.
    	if(isRes){
    		try {
    			this.favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {
    				public void onResponse(int stateCode, int cmdCode,int code, String msg, FavorParent date) {
    					if(stateCode==4){
    						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_succ), Toast.LENGTH_SHORT).show();
    					}else{
    						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
    					} 
    				};
    			});
    		} catch (Exception e) {
    			e.printStackTrace();
    			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
    		}
    	}else{
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
    	}
    } 
    private MyFavoriteReportInterface favoriteReportInterface;
}
