/*
 * Shows and edits the settings of one chat group, whose row is loaded from the local group table
 * using the id in the launching intent; if that row is missing the screen closes at once. initUI
 * builds the views, then initData picks owner or member controls from the user's member row and
 * asks the server for the group settings. Click handlers are wired only after that response
 * arrives. Each toggle or edit goes to the server through GroupInterface, is copied into GroupDao
 * on success and is undone in the UI on failure. Camera, gallery and preview results chain through
 * onActivityResult to store a chat background, and quitting or dissolving wipes local group data
 * before returning to the main screen through the Handler.
 */
package com.renvenix.golo3.cargroup.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.map.activity.EfenceDetailActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.PicturePreviewActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderPayActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderSubmitActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters.Type;
import message.model.ChatRoom;
import message.provider.MediaProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESCRIPTION：车联网设置界面
 */
public class CarGroupSettingActivity extends BaseActivity implements View.OnClickListener, EditTextDialog.DialogListener, PropertyListener {
    /**
     * 请求码，分享车
     */
    private final static int REQUEST_CODE_CAR_SHARE_SELECT = 0;
    /**
     * Request code for the camera intent. Its result is not read from the returned intent:
     * onActivityResult reads the output path that takePicture saved under "picture_path" in the
     * "picture" preferences.
     */
    public final static int REQUEST_CODE_TAKE_PICTURE = 1;
    /**
     * 相册
     */
    private final static int REQUEST_CODE_SELECT_PICTURE = 2;
    /**
     * 背景图片(相册)
     */
    private final static int REQUEST_CODE_SELECT_PREVIEW = 3;

    /**
     * msg
     */
    public static final int MSG_QUIT_OR_RELIEVE_GROUP = 0;

    /**
     * 群ID
     */
    public static final String INTENT_EXTRAS_GROUP_ID = "group_id";

    /**
     * 10002 不是群主，|群主才有权利解散群</br>
     * 10002 不是群成员</br>
     */
    private static final int NOT_CAR_GROUP_MASTRT = 10002;
    /**
     * All three constants valued 10002 compare equal, so a switch on errorCode can carry only one
     * of them as a case label; the callbacks below use NOT_CAR_GROUP_MASTRT.
     */
    private static final int NOT_CAR_GROUP_MEMBER = 10002;
    /**
     * 100304 该车联网已经不存在
     */
    private static final int CAR_GROUP_NOT_EXIST = 100304;
    /**
     * 110003 消息发送失败
     */
    private static final int MESSAGE_SEND_FAIL = 110003;
    /**
     * 10002 您不是车联网成员,不能有车辆分享,不能更改昵称,不能接收车联网消息和不能修改车联网背景
     */
    private static final int SHARE_NOT_YOUR_CAR = 10002;

    /**
     * Server error code the nickname and notification callbacks only log; the UI gets no toast for
     * it.
     */
    private static final int CAR_SHARE_JSON_DECODE_FAIL = 10001;

    /**
     * Used both as the server's success errorCode and as a Handler message code, where it equals
     * MSG_QUIT_OR_RELIEVE_GROUP (0). The handler's SUCCESS case therefore handles the message sent
     * by deleteLocalGroupData.
     */
    private static final int SUCCESS = 0;


    /**
     * 群降级弹窗
     */
    private NormalDialog changeLevelDialog;
    /**
     * Position in carGroupSettingEntity.getGroupLevels() of the level last tapped in the level
     * popup. Written by the row click handler and read by changeGroupLevel after the user
     * confirms, so it must be set before the confirm dialog can call that method.
     */
    private int index_level = 0;

    /**
     * 分享车辆
     */
    private RelativeLayout rlSharedCar;

    /**
     * 车联网昵称
     */
    private RelativeLayout rlNickName;
    /**
     * Shows the member's group nickname. The nickname dialog is seeded from this text, and it is
     * overwritten when a rename succeeds.
     */
    private TextView txNickName;

    /**
     * 分享车
     */
    private TextView txShareCar;
    /**
     * Replaced as a whole either by a fresh parse of the server's car_share string or by the list
     * returned from GroupShareCarActivity. It is then passed back to that activity as the last
     * selection.
     */
    private List<ShareCarEntity> shareCarList = new ArrayList<ShareCarEntity>();
    /**
     * Built in initData from group_id and the group name. Its id forms the background preference
     * key, and it is passed to MessageActivity whenever this screen reopens the chat.
     */
    private ChatRoom chatRoom;

    /**
     * 背景设置
     */
    private Dialog setBgWindow;
    /**
     * Guard that lets only one bottom dialog (background or clear history) be shown at a time.
     * Showing a dialog sets it to false; the cancel, camera, gallery, clear and back-key paths set
     * it back to true.
     */
    private boolean isUnique = true;
    /**
     * Holds the camera output file created in takePicture. It is reassigned in onActivityResult to
     * the file named by the preview result.
     */
    private File taskPicture;

    /**
     * 车联网消息存储
     */
    private RelativeLayout rlBgMessageSet;
    private Button btnClearMessage;
    private Button btnCarGroupOperate;
    private NormalDialog dialog;
    /**
     * Checked means the group is open: openCarGroup sends "0" for checked and "1" for unchecked,
     * mirroring how is_shield is read in initData.
     */
    private CheckBox checkBoxOpenOrNot;
    /**
     * 地理围栏
     */
    private RelativeLayout rlElectronicFence;

    /**
     * 群等级
     */
    private RelativeLayout rlChangeLevel;
    /**
     * Holds the current level text from the server. The level popup compares tapped level names
     * against it to skip re-selecting the current level.
     */
    private TextView txSelectLevel;

    /**
     * Pin-to-top flag, kept only in the local group row; toggling it makes no server call.
     */
    private boolean isMessageTop = false;
    /**
     * Notification flag. It is flipped as soon as it is tapped and flipped back by
     * setReceiveNotification's callback if the server rejects the change.
     */
    private boolean isMessageNotification = true;
    private ImageView imgMessageTop;
    private ImageView imgMessageNotification;
    /**
     * Text submitted from the nickname dialog. It is kept in a field so the asynchronous callback
     * can show it and save it once the server accepts it.
     */
    private String nicknameChange;
    /**
     * Created on first use and reused; each opening resets its title, hint and text.
     */
    private EditTextDialog edittextDialog;

    /**
     * Current user's id, read in initData; used with group_id to look up this user's member row.
     */
    private String user_id;

    //群数据库operate
    private GroupDao groupDao;
    /**
     * Local row for this group, loaded in onCreate and never null past that check.
     * changeGroupLevel updates and saves it from the server response.
     */
    private GroupEntity group;
    private String group_id;
    /**
     * Clear-history dialog, rebuilt on each tap of the clear button. onClick dismisses it through
     * this field.
     */
    private Dialog clearWindow;

    /* 0 不是群成员|群主  1 代表群主 2 普通成员 */
    private String user_manage;

    /**
     * 车联网接口
     */
    private GroupInterface groupInterface;
    /**
     * Shared GroupLogic instance. This screen listens to it for event 1, which triggers
     * setMyGroupClassify.
     */
    private GroupLogic groupLogic;

    /**
     * Null until the first successful settings response. showPopupWindow and changeGroupLevel
     * dereference it, and they are reachable only because initListener runs after it is assigned.
     */
    private MyCarGroupSettingEntity carGroupSettingEntity;
    /*群升级*/
    private RelativeLayout rlGroupUpgrade;

    /*群开放设置*/
    private RelativeLayout rlGroupOpenOrNot;
    /**
     * Checked means the group space is open; openCarGroupSpace sends "0" for checked and "1" for
     * unchecked, matching how is_zprivate is read.
     */
    private CheckBox checkbox_space_open_or_not;

    private RelativeLayout rl_cargroup_space_open_or_not;

    /**
     * Created lazily once, at the width of the level row. Its LinearLayout content is cleared and
     * refilled on every show.
     */
    private PopupWindow popupWindow;

    /**
     * 群归属
     */
    private RelativeLayout rlTransferGroup;

    /**
     * Entry from GroupLogic's classify list whose name equals the group's classify; assigned by
     * setMyGroupClassify.
     */
    private GroupLogic.GroupClassify myGroupClassify;

    /**
     * Runs on the main thread. deleteLocalGroupData posts message 0 here, which matches case
     * SUCCESS and relaunches the app's main class with FLAG_ACTIVITY_CLEAR_TOP, so the screens
     * stacked above it, including this one, are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Intent intent = new Intent();
                    intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showActivity(CarGroupSettingActivity.this, intent);
                    break;
            }
        }
    };
    /**
     * Becomes true after FriendsEventManager sends event 4391. From then on, back and the title's
     * left button recreate MessageActivity for this group before leaving.
     */
    private boolean isTransfered = false;

    /**
     * Inflated from a ViewStub only for an owner of a category 6 or 7 group; otherwise it stays
     * null and the settings callbacks skip the expiry date.
     */
    private TextView mExpitationTextView;
    /**
     * Gates the pay menu item. It is false until a settings response succeeds, and onRestart
     * clears it again while it refetches.
     */
    private boolean mPaymentEnabled;
    /**
     * Set when a payment screen is launched so that onRestart refetches the settings once on
     * return.
     */
    private boolean mNeedRefresh;

    /**
     * Leaves the screen through GoloActivityManager when no local group row matches the id.
     * Otherwise it registers the two listeners that onDestroy removes, then builds the UI before
     * loading data, because initData writes into views found in initUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        group_id = getIntent().getStringExtra(INTENT_EXTRAS_GROUP_ID);
        groupDao = DaoMaster.getInstance().getSession().getGroupDao();
        group = groupDao.queryGroup(group_id);

        if (null == group) {
            GoloActivityManager.create().finishActivity();
        } else {
            // Listens for event 4391 from FriendsEventManager; onMessageReceive reloads the data
            // and marks the group as transferred.
            Singlton.getInstance(FriendsEventManager.class).addListener(this, 4391);
            groupInterface = new GroupInterface(context);
            groupLogic = Singlton.getInstance(GroupLogic.class);
            groupLogic.addListener(this, 1);
            initUI();
            // Any exception thrown while loading data is only printed, so the screen stays open
            // with whatever views were already filled.
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化UI界面
     */
    private void initUI() {
        // An empty array gives the title bar no right icons. Only the owner ("1") of a category 6
        // or 7 group gets the pay icon, which arrives in rightClick as index 0.
        int rightIds[] = {};
        if ((this.group.getCategory() == 6 || this.group.getCategory() == 7) && "1".equals(this.group.getManage())) {
            rightIds = new int[]{R.drawable.ic_menu_pay};
        }
        initView(R.string.cargroup_setting_title_name, R.layout.activity_cargroup_setting, rightIds);
        this.rlNickName = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_nickname);
        this.txNickName = (TextView) findViewById(R.id.tx_cargroup_setting_nickname);
        this.rlSharedCar = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_sharedcar);
        this.rlTransferGroup = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_transfer_group);
        this.txShareCar = (TextView) findViewById(R.id.tx_cargroup_setting_sharedcar);

        // The shared-car row is hidden for these two APP_ID values, but initListener still
        // attaches its click listener.
        if ("142".equals(ApplicationConfig.APP_ID) || "721".equals(ApplicationConfig.APP_ID)) {
            this.rlSharedCar.setVisibility(View.GONE);
        }

        this.rlGroupUpgrade = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_group_upgrade);
        this.rlGroupOpenOrNot = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_open_or_not);
        this.rl_cargroup_space_open_or_not = (RelativeLayout) findViewById(R.id.rl_cargroup_space_open_or_not);
        this.rlElectronicFence = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_electronic_fence);

        this.rlChangeLevel = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_change_level);
        this.txSelectLevel = (TextView) findViewById(R.id.tx_cargroup_setting_select_level);

        this.imgMessageTop = (ImageView) findViewById(R.id.img_message_top);
        this.imgMessageNotification = (ImageView) findViewById(R.id.img_message_notification);
        this.rlBgMessageSet = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_bg_message);
        this.btnClearMessage = (Button) findViewById(R.id.btn_cargroup_setting_clear_message);
        this.btnCarGroupOperate = (Button) findViewById(R.id.btn_cargroup_setting_cargroup_operate);
        this.checkBoxOpenOrNot = (CheckBox) findViewById(R.id.checkbox_open_or_not);
        this.checkbox_space_open_or_not = (CheckBox) findViewById(R.id.checkbox_space_open_or_not);
        if ((this.group.getCategory() == 7 || this.group.getCategory() == 6) && "1".equals(this.group.getManage())) {
            // The expiry row exists only after this stub is inflated, so mExpitationTextView is
            // non-null only under the same condition as the pay icon.
            this.mExpitationTextView = (TextView) ((ViewStub) findViewById(R.id.car_group_setting_expiration_date_stub)).inflate().findViewById(R.id.car_group_setting_expiration_date_text);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills views from local data, then starts the asynchronous settings fetch and the group
        // classify lookup. It runs from initUI's caller in onCreate and again when event 4391
        // arrives.
        UserInfoManager userInfoManger = Singlton.getInstance(UserInfoManager.class);
        this.user_id = userInfoManger.getUserId();
        this.chatRoom = new ChatRoom(group_id, group.getGroup_name(), Type.group);
        if (group != null) {
            isMessageTop = group.getTop();
            isMessageNotification = group.getNotify();
        }
        // The two icons are drawn from the local group row before any server response arrives.
        setImageSrc(imgMessageTop, isMessageTop);
        setImageSrc(imgMessageNotification, isMessageNotification);
        /* 1代表群主  0不是群主也不是成员 2代表普通群成员 */
        NewMemberEntity newMemberEntity = groupDao.queryNewMember(group_id, user_id);
        // The owner-only rows and the manage flag are updated only when the member row has a name.
        // Otherwise user_manage keeps its previous value (null on first load), and
        // relieveOrQuitCarGroup's confirm then matches none of its branches.
        if (newMemberEntity != null) {
            if (newMemberEntity.getName() != null) {
                this.txNickName.setText(newMemberEntity.getName());
                user_manage = newMemberEntity.getUser_manage();
                // Owner ("1") sees the dismiss label; every other value sees the exit label.
                btnCarGroupOperate.setText("1".equals(user_manage) ? R.string.cargroup_setting_dismiss_cargroup : R.string.cargroup_setting_exit_cargroup);
                if ("1".equals(user_manage)) {
                    //若群类型是6或者7，则不显示群改极按钮
                    this.rlGroupUpgrade.setVisibility((group.getCategory() != 6 && group.getCategory() != 7) ? View.VISIBLE : View.GONE);
                    this.rlTransferGroup.setVisibility(View.VISIBLE);
                } else {
                    this.rlGroupUpgrade.setVisibility(View.GONE);
                    this.rlTransferGroup.setVisibility(View.GONE);
                }
                if ("1".equals(user_manage)) {
                    this.rlGroupOpenOrNot.setVisibility(View.VISIBLE);
                    this.rl_cargroup_space_open_or_not.setVisibility(View.VISIBLE);
                } else {
                    this.rlGroupOpenOrNot.setVisibility(View.GONE);
                    this.rl_cargroup_space_open_or_not.setVisibility(View.GONE);
                }
            } else if (userInfoManger.getNickname() != null) {
                this.txNickName.setText(userInfoManger.getNickname());
            } else if (userInfoManger.getUsername() != null) {
                this.txNickName.setText(userInfoManger.getUsername());
            }
        }
        // Asynchronous; everything inside runs only when the callback fires with state 4 and error
        // 0 and a non-null entity. Any other reply leaves the rows without click listeners.
        groupInterface.getMyCarGroupSetting(group_id, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {
            @Override
            public void onResponse(int stateCode, int inputCode, int errorCode, String message,
                                   MyCarGroupSettingEntity entity) {
                if (stateCode == 4 && errorCode == SUCCESS) {
                    if (entity != null) {
                        carGroupSettingEntity = entity;
                        if (!TextUtils.isEmpty(entity.getLevel())) {
                            txSelectLevel.setText(entity.getLevel());
                        }

                        // An empty is_shield or any value other than "1" shows the group as open.
                        // For example, "0" checks the box and "1" clears it.
                        if (StringUtils.isEmpty(entity.getIs_shield())) {
                            checkBoxOpenOrNot.setChecked(true);
                        } else if ("1".equals(entity.getIs_shield())) {
                            checkBoxOpenOrNot.setChecked(false);
                        } else {
                            checkBoxOpenOrNot.setChecked(true);
                        }
                        // Same mapping as is_shield: only "1" clears the space checkbox.
                        if (StringUtils.isEmpty(entity.getIs_zprivate())) {
                            checkbox_space_open_or_not.setChecked(true);
                        } else if ("1".equals(entity.getIs_zprivate())) {
                            checkbox_space_open_or_not.setChecked(false);
                        } else {
                            checkbox_space_open_or_not.setChecked(true);
                        }

                        if (null != entity.getCar_share()) {
                            // A fresh list is created so that translateJsonStr, which appends,
                            // does not add to entries from an earlier load.
                            shareCarList = new ArrayList<ShareCarEntity>();
                            translateJsonStr(entity.getCar_share());
                            if (null != shareCarList && shareCarList.size() > 0) {
                                String car_plate = "";
                                // Joins the plates with "、" and then drops the trailing separator.
                                // For example, plates A and B build "A、B、", which is shown as
                                // "A、B". A plate missing from the JSON appends the text "null".
                                for (int i = 0; i < shareCarList.size(); i++) {
                                    car_plate += shareCarList.get(i).getCar_plate() + "、";
                                }
                                if (!CommonUtils.isEmpty(car_plate) && car_plate.length() > 0) {
                                    txShareCar.setText(car_plate.substring(0, car_plate.length() - 1));
                                } else {
                                    txShareCar.setText("");
                                }
                            }
                        }

                        if (mExpitationTextView != null) {
                            mExpitationTextView.setText(DateUtil.formatInternailYMD(entity.getExpirationDate(), false));
                        }

                        // Listeners are attached only here, after the settings entity is stored,
                        // so the level popup and the other clickable rows cannot run before
                        // carGroupSettingEntity exists.
                        initListener();
                        mPaymentEnabled = true;
                    }
                }
            }
        });
        // With no cached classify list, a fetch is requested with the stored version and current
        // language. setMyGroupClassify then runs when GroupLogic fires event 1 to
        // onMessageReceive.
        List<GroupLogic.GroupClassify> groupClassifies = groupLogic.getGroupClassify();
        if (groupClassifies == null || groupClassifies.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("version", "" + groupLogic.getGroupVer());
            params.put("lan", LanguageUtils.getLanguage());
            groupLogic.createGroup(params);
        } else {
            setMyGroupClassify();
        }
    }

    /**
     * 添加点击事件监听
     */
    private void initListener() {
        this.rlNickName.setOnClickListener(this);
        this.rlSharedCar.setOnClickListener(this);
        this.rlTransferGroup.setOnClickListener(this);
        this.rlChangeLevel.setOnClickListener(this);
        this.rlElectronicFence.setOnClickListener(this);
        this.imgMessageTop.setOnClickListener(this);
        this.imgMessageNotification.setOnClickListener(this);
        this.rlBgMessageSet.setOnClickListener(this);
        this.btnClearMessage.setOnClickListener(this);
        this.btnCarGroupOperate.setOnClickListener(this);
        this.checkBoxOpenOrNot.setOnClickListener(this);
        this.checkbox_space_open_or_not.setOnClickListener(this);
    }

    /**
     * true shows the checkbox_empty drawable and false shows checkbox. Both toggle icons go
     * through this method, so their look always matches their flag.
     */
    private void setImageSrc(ImageView imgView, boolean isChecked) {
        if (isChecked) {
            imgView.setImageResource(com.renvenix.golo3.map.R.drawable.checkbox_empty);
        } else {
            imgView.setImageResource(com.renvenix.golo3.map.R.drawable.checkbox);
        }
    }


    /**
     * A single handler for the screen's rows and for the buttons inside the background and
     * clear-history dialogs, which register this activity as their listener. super.onClick runs
     * after every case so the base class can handle its own ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_picture_camera:// 相机对话框监听事件
                setBgWindow.dismiss();
                takePicture();
                isUnique = true;
                break;
            case R.id.menu_picture_gallery:// 相册对话框监听事件
                // The gallery result comes back as REQUEST_CODE_SELECT_PICTURE, and
                // onActivityResult forwards it to the preview screen.
                Intent selectPicture = new Intent(Intent.ACTION_GET_CONTENT);
                selectPicture.setType("image/*");
                startActivityForResult(selectPicture, REQUEST_CODE_SELECT_PICTURE);
                setBgWindow.dismiss();
                isUnique = true;
                break;
            case R.id.menu_picture_system:// 系统默认背景
                setBgWindow.dismiss();
                // Removing the key userId + roomId restores the default background.
                // MessageActivity is then reopened with CLEAR_TOP so it reloads the background.
                SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);
                if (bgShare != null) {
                    SharedPreferences.Editor editor = bgShare.edit();
                    editor.remove(ApplicationConfig.getUserId() + chatRoom.getId());
                    editor.commit();
                }
                Intent intentMsg = new Intent(this, MessageActivity.class);
                intentMsg.putExtra("ChatRoom", chatRoom);
                intentMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentMsg);
                break;
            case R.id.menu_picture_cancel:// 重置对话框监听事件
                setBgWindow.dismiss();
                isUnique = true;
                break;
            case R.id.bt_clear_talking:// 清空聊天记录
                clearWindow.dismiss();
                isUnique = true;
                // Runs on a pool named after this class so that onDestroy can cancel it. Each
                // interrupt check skips the remaining steps once the task has been cancelled.
                ThreadPoolManager.getInstance(CarGroupSettingActivity.class.getName()).startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {// 当前线程是否中断
                            // 清空历史消息界面数据
                            HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(),
                                    Type.group);
                            if (!Thread.currentThread().isInterrupted()) {// 当前线程是否中断
                                if (he != null) {
                                    // The history row is kept but its text and update time are
                                    // blanked rather than deleted; deleteLocalGroupData, in
                                    // contrast, deletes it.
                                    he.setText("");
                                    he.setUpdateTime(0);
                                    HistoryManager.getInstance(ApplicationConfig.context).saveHistory(he);
                                }
                                // 清除该房间的信息
                                ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(chatRoom.getId(), Type.group.name());
                                if (!Thread.currentThread().isInterrupted()) {// 当前线程是否中断
                                    // 通知消息界面首页刷新数据
                                    Intent intent = new Intent();
                                    // Tells listeners for this action that the room's messages
                                    // were cleared so they can refresh.
                                    intent.setAction("com.launch.golo3.chat.cleardata");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.bt_cancle_clear:// 取消清空聊天记录
                clearWindow.dismiss();
                isUnique = true;
                break;
            case R.id.rl_cargroup_setting_nickname:
                if (edittextDialog == null) {
                    edittextDialog = new EditTextDialog(this, this);
                }
                edittextDialog.show();
                edittextDialog.setSubmitButton(R.string.confirm_string, 0);
                edittextDialog.setInputHintVisible(true);
                edittextDialog.setTitle(R.string.cargroup_setting_dialog_nickname_title);
                edittextDialog.clearEditViewText();
                edittextDialog.setEditViewHint(R.string.hint_username);
                edittextDialog.setEditViewText(this.txNickName.getText().toString());
                // Puts the cursor after the prefilled nickname.
                edittextDialog.setEditViewSelection(txNickName.getText().length());
                break;
            case R.id.rl_cargroup_setting_sharedcar:
                Intent intent = new Intent(this, GroupShareCarActivity.class);
                // The current selection is passed so GroupShareCarActivity can preselect it; its
                // reply is handled under REQUEST_CODE_CAR_SHARE_SELECT.
                intent.putExtra("data_car_last_selection", (Serializable) shareCarList);
                intent.putExtra("group_id", group_id);
                if (carGroupSettingEntity != null && carGroupSettingEntity.getRequiredShareContents() != null) {
                    // Passed only once the settings have loaded and name required contents;
                    // changeGroupLevel can replace this list.
                    intent.putStringArrayListExtra("com.renvenix.golo3.extra.REQUIRED_SHARING_CONTENTS", new ArrayList<String>(carGroupSettingEntity.getRequiredShareContents()));
                }
                startActivityForResult(intent, REQUEST_CODE_CAR_SHARE_SELECT);
                break;
            case R.id.rl_cargroup_setting_transfer_group:
                Intent memberIntent = new Intent(this, GroupMemberAty.class);
                memberIntent.putExtra("group_id", group_id);
                // flag "2" is the value GroupMemberAty receives when it is opened from this
                // transfer row.
                memberIntent.putExtra("flag", "2");
                memberIntent.putExtra("group_name", this.group.getGroup_name());
                startActivity(memberIntent);
                break;
            case R.id.rl_cargroup_setting_change_level:
                showPopupWindow(rlChangeLevel);
                break;
            case R.id.checkbox_open_or_not:
                // The CheckBox has already toggled itself when onClick fires, so isChecked() is
                // the new state the user asked for.
                openCarGroup(checkBoxOpenOrNot.isChecked());
                break;
            case R.id.checkbox_space_open_or_not:
                openCarGroupSpace(checkbox_space_open_or_not.isChecked());
                break;
            case R.id.rl_cargroup_setting_electronic_fence:
                Intent efenceIntent = new Intent(context, EfenceDetailActivity.class);
                efenceIntent.putExtra("groupId", group_id);
                efenceIntent.putExtra("manage", user_manage);
                startActivity(efenceIntent);
                break;
            case R.id.img_message_top:
                // Local-only setting: the row is queried again and saved with the flipped flag,
                // without any server call.
                isMessageTop = isMessageTop ? false : true;
                setImageSrc(imgMessageTop, isMessageTop);
                // This local variable hides the group field; it is a freshly queried row.
                GroupEntity group = groupDao.queryGroup(group_id);
                group.setTop(isMessageTop);
                groupDao.saveGroup(group);
                break;
            case R.id.img_message_notification:
                // The flag flips at once; setReceiveNotification reverts it if the server rejects
                // the change or cannot be reached.
                isMessageNotification = isMessageNotification ? false : true;
                setReceiveNotification(isMessageNotification);
                break;
            case R.id.rl_cargroup_setting_bg_message:// 个人信息中更改背景事件
                setBgWindow();
                break;
            case R.id.btn_cargroup_setting_clear_message:
                this.clearPopWindow();
                break;
            case R.id.btn_cargroup_setting_cargroup_operate:
                relieveOrQuitCarGroup();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onCancel() {
    }

    /**
     * id 0 matches the value passed to setSubmitButton for the nickname dialog.
     */
    @Override
    public void onSumit(int id) {
        switch (id) {
            case 0:
                nicknameChange = edittextDialog.getEditViewText();
                // Rejects null, empty and whitespace-only input, such as "  ". The dialog stays
                // open so the user can correct the name.
                if (StringUtils.isEmpty(nicknameChange) || StringUtils.isEmpty(nicknameChange.trim())) {
                    Toast.makeText(this, R.string.nickname_notnull, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the nickname slot is filled; the null arguments leave the other
                    // settings unset.
                    groupInterface.setMyCarGroupSetting(group_id, null, null, nicknameChange, null, null, null, null, new HttpResponseEntityCallBack<JSONObject>() {
                        @Override
                        public void onResponse(int stateCode, int inputCode, int errorCode, String message, JSONObject object) {
                            if (stateCode == 4) {
                                switch (errorCode) {
                                    case SUCCESS:// 更新车联网昵称成功
                                        Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_set_nickname_success,
                                                Toast.LENGTH_LONG).show();
                                        CarGroupSettingActivity.this.txNickName.setText(nicknameChange);

                                        // 同步数据到数据库和发送广播更新头像和昵称
                                        NewMemberEntity newMemberEntity = CarGroupSettingActivity.this.groupDao.queryNewMember(group_id, user_id);
                                        if (newMemberEntity != null) {
                                            newMemberEntity.setName(nicknameChange);
                                            CarGroupSettingActivity.this.groupDao.saveMember(newMemberEntity);
                                            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(153, newMemberEntity);
                                        }
                                        break;
                                    case CAR_SHARE_JSON_DECODE_FAIL: // car_share字段json数据解析失败
                                        GoloLog.i("txw", "car_share 字段json数据解析失败");
                                        break;
                                }
                            } else {
                                Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
                            }
                            // Closes the dialog after any server reply, success or not.
                            CarGroupSettingActivity.this.edittextDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 解散或退出车联网
     */
    private void relieveOrQuitCarGroup() {
        // Builds the confirm dialog for the user's role and attaches the actions. On confirm, an
        // owner ("1") dissolves the group, "0" or "2" quits it, and any other value does nothing.
        initDialog();
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                if ("1".equals(user_manage)) {
                    relieveCarGroup();
                } else if ("0".equals(user_manage) || "2".equals(user_manage)) {
                    quitCarGroup();
                }
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 退群
     */
    private void quitCarGroup() {
        // Does nothing but show a toast when offline, so no request starts.
        if (Utils.isNetworkAccessiable(this)) {
            setLoadViewVisibleOrGone(true, R.string.loading);
            groupInterface.quitCarGroup(group_id, null, new HttpResponseEntityCallBack<JSONObject>() {
                @Override
                public void onResponse(int stateCode, int inputCode, int errorCode, String message, JSONObject object) {
                    if (stateCode == 4) {
                        switch (errorCode) {
                            // 退出车联网成功
                            case SUCCESS:
                                // On success, local data is deleted first and then the handler
                                // message sends the user to the main screen.
                                deleteLocalGroupData();
                                Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_quit_group_success, Toast.LENGTH_LONG)
                                        .show();
                                break;
                            case NOT_CAR_GROUP_MASTRT: // 群主不能退出群，只能解散权
                                GoloLog.i("txw", "群主不能退出群，只能解散权");
                                break;
                            case MESSAGE_SEND_FAIL:// 消息发送失败
                                GoloLog.i("txw", "消息发送失败");
                                break;
                        }
                    } else {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
                    }
                    // Hides the loading view after every reply, success or failure.
                    setLoadViewVisibleOrGone(false);
                }
            });
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解散车联网
     */
    private void relieveCarGroup() {
        // Same flow as quitCarGroup, but with the dissolve call and a toast when the server says
        // the group no longer exists.
        if (Utils.isNetworkAccessiable(this)) {
            setLoadViewVisibleOrGone(true, R.string.loading);
            groupInterface.relieveCarGroup(group_id, null, new HttpResponseEntityCallBack<JSONObject>() {
                @Override
                public void onResponse(int stateCode, int inputCode, int errorCode, String message, JSONObject object) {
                    if (stateCode == 4) {
                        switch (errorCode) {
                            case SUCCESS:
                                // 解散群成功
                                deleteLocalGroupData();
                                Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_relieve_group_success,
                                        Toast.LENGTH_LONG).show();
                                break;
                            case CAR_GROUP_NOT_EXIST:// 该车联网已经不存在
                                Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_group_not_exist, Toast.LENGTH_LONG)
                                        .show();
                                break;
                            case NOT_CAR_GROUP_MASTRT:// 不是群主|群主才有权利解散群
                                GoloLog.i("txw", "不是群主|群主才有权利解散群");
                                break;
                            case MESSAGE_SEND_FAIL:// 消息发送失败
                                GoloLog.i("txw", "消息发送失败");
                                break;
                        }
                    } else {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
                    }

                    setLoadViewVisibleOrGone(false);
                }
            });
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除车联网数据
     */
    private void deleteLocalGroupData() {
        // Uses a freshly fetched DAO to delete the group row, its chat messages and its history
        // row. The message it then posts is handled by the handler's SUCCESS case, which navigates
        // to the main screen.
        GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
        groupDao.deleteGroup(group_id);
        // 清除该房间的信息
        ChatManager.getInstance(ApplicationConfig.context).clearMessageByRoom(group_id, Type.group.name());
        HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(group_id, Type.group);
        handler.obtainMessage(MSG_QUIT_OR_RELIEVE_GROUP).sendToTarget();
    }

    /**
     * Three image request codes form a chain: camera or gallery leads to PicturePreviewActivity,
     * whose result (REQUEST_CODE_SELECT_PREVIEW) stores the background and reopens the chat. A
     * cancelled step (any code other than RESULT_OK) ends the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAR_SHARE_SELECT) {
            if (resultCode == RESULT_OK) {
                // Replaces the list with the one the selection screen returned, and shows the
                // plate text it sent back.
                shareCarList = (List<ShareCarEntity>) data.getSerializableExtra("data_share_list");
                String car_plate_no = data.getStringExtra("car_plate");
                txShareCar.setText(car_plate_no);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {// 选择相册图片
            if (resultCode == RESULT_OK) {
                Uri picture = data.getData(); // 获得图片的uri
                Intent showPreview = new Intent(this, PicturePreviewActivity.class);
                showPreview.setData(picture);
                showPreview.putExtra("bg", "true");
                startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {// 拍照
            if (resultCode == RESULT_OK) {
                // The path comes from preferences written in takePicture, because the camera
                // writes to EXTRA_OUTPUT instead of returning data.
                SharedPreferences picturePath = getSharedPreferences("picture", MODE_PRIVATE);
                String picture_sp = picturePath.getString("picture_path", "");
                if (picture_sp != null) {// 如果路径不为空
                    // 将获取到的路径转为uri
                    Uri takePicture = Uri.fromFile(new File(picture_sp));
                    Intent takePreview = new Intent(this, PicturePreviewActivity.class);
                    takePreview.setData(takePicture);
                    takePreview.putExtra("bg", "true");// 标识为背景
                    startActivityForResult(takePreview, REQUEST_CODE_SELECT_PREVIEW);
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {// 图片预览成功	选择本次设置
            if (resultCode == RESULT_OK) {
                // The preview's result Uri string is used directly as a file path; the background
                // is stored only if a file exists there.
                String path = data.getData().toString();
                if (path != null) {// 如果路径不为空
                    // 通过路径生成file
                    taskPicture = new File(path);
                }
                if (taskPicture != null && taskPicture.exists()) {// 如果file不为空且存在
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);
                    try {
                        // The image is decoded at size 200 and cached into a file named by the MD5
                        // of room id + "background". Its path is saved under userId + roomId, the
                        // key setBgWindow checks and the system-default option removes. On any
                        // exception it is only printed, and the chat is not reopened.
                        Bitmap pic = BitmapTool.decodeBitmapBySize(path, 200);
                        File file = FileTool.getInstance().createFaceFile(SignatureTool.signByMD5(chatRoom.getId() + "background"));
                        WorkTask.cache(file, pic);
                        if (bgShare == null) {
                            SharedPreferences.Editor editor = getSharedPreferences("chat_bg", MODE_PRIVATE).edit();
                            editor.putString(ApplicationConfig.getUserId() + chatRoom.getId(), file.getPath());
                            editor.commit();
                        } else {
                            SharedPreferences.Editor editor = bgShare.edit();
                            editor.putString(ApplicationConfig.getUserId() + chatRoom.getId(), file.getPath());
                            editor.commit();
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no usable file, the chat is reopened without a new background.
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        // Called after every case so the base class also sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends "0" to receive notifications and "1" to mute them. The icon is redrawn and the local
     * row saved only on success. Any other reply flips isMessageNotification back, so if the user
     * turned notifications on and the request failed, the flag and icon return to off.
     */
    private void setReceiveNotification(final boolean isReceiveNotification) {
        String notifyValue = isReceiveNotification ? "0" : "1";
        groupInterface.setMyCarGroupSetting(group_id, null, null, null, notifyValue, null, null, null, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int stateCode, int inputCode, int errorCode,
                                   String message, JSONObject object) {
                if (stateCode == 4) {
                    switch (errorCode) {
                        case SUCCESS: // 设置成功
                            Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_set_notification_success, Toast.LENGTH_LONG)
                                    .show();
                            setImageSrc(imgMessageNotification, isReceiveNotification);
                            GroupEntity group = groupDao.queryGroup(group_id);
                            group.setNotify(isReceiveNotification);
                            groupDao.saveGroup(group);
                            break;
                        case CAR_SHARE_JSON_DECODE_FAIL: // car_share字段json数据解析失败
                            GoloLog.i("txw", "car_share 字段json数据解析失败");
                            break;

                    }
                    // The SUCCESS case has already saved; any non-zero code, including the logged
                    // one, undoes the flip made in onClick.
                    if (errorCode != SUCCESS) {
                        isMessageNotification = isReceiveNotification ? false : true;
                        setImageSrc(imgMessageNotification, isMessageNotification);
                    }
                } else {
                    Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
                    // A bad state code also undoes the flip, after the network toast.
                    isMessageNotification = isMessageNotification ? false : true;
                    setImageSrc(imgMessageNotification, isMessageNotification);
                }
            }
        });
    }

    /**
     * 设置背景弹窗
     */
    private void setBgWindow() {
        // Uses the layout that includes a system-default button only when a background path is
        // stored for this user and room. The dialog is rebuilt on each call, but shown only if no
        // other bottom dialog is open.
        View contentView = inflater.inflate(R.layout.chat_menu_picture, null);
        SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);
        if (bgShare != null) {
            if (!bgShare.getString(ApplicationConfig.getUserId() + chatRoom.getId(), "").equals("")) {// 背景存在，清空背景按钮使其可点
                // 获取布局文件
                contentView = setBackGroundLayout();
                Button bt_system = (Button) contentView.findViewById(R.id.menu_picture_system);
                bt_system.setOnClickListener(this);
            }
        }
        setBgWindow = new Dialog(this, R.style.dialog_full);
        setBgWindow.setContentView(contentView);
        setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        // 显示宽度
        int width = setBgWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = setBgWindow.getWindow().getAttributes();
        params.width = width;
        setBgWindow.getWindow().setAttributes(params);
        // 相机监听
        Button bt_camera = (Button) contentView.findViewById(R.id.menu_picture_camera);
        bt_camera.setOnClickListener(this);
        // 相册监听
        Button bt_gallery = (Button) contentView.findViewById(R.id.menu_picture_gallery);
        bt_gallery.setOnClickListener(this);
        // 取消监听
        Button bt_cancle = (Button) contentView.findViewById(R.id.menu_picture_cancel);
        bt_cancle.setOnClickListener(this);
        // Back closes the dialog and releases the isUnique guard; other keys pass through.
        setBgWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    setBgWindow.dismiss();
                    isUnique = true;
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (isUnique) {
            setBgWindow.show();
            isUnique = false;
        }
    }

    /**
     * 获取清空背景的布局
     *
     * @return View
     */
    private View setBackGroundLayout() {
        // Layout that adds the system-default background button, wired in setBgWindow.
        return inflater.inflate(R.layout.aamsg_chat_menu_picture, null);
    }

    /**
     * 调用相机
     */
    private Bitmap takePicture() {// 调用相机
        // Names the photo file after the current time in milliseconds and deletes any file already
        // at that path. It then starts the camera with EXTRA_OUTPUT and saves the path for
        // onActivityResult. Saving after startActivityForResult works because the result is only
        // delivered later.
        Log.i("enter_picturemethod", "true");
        Bitmap picture = null;
        taskPicture = MediaProvider.createPictureFile(String.valueOf(System.currentTimeMillis()));
        if (taskPicture != null && taskPicture.exists()) {// 删除原图片
            taskPicture.delete();
        }
        Log.i("intent_totake_picture", "true");
        // Intent，调用照相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.fromFile(taskPicture);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        // 数据持久化
        SharedPreferences picturePath = getSharedPreferences("picture", MODE_PRIVATE);
        SharedPreferences.Editor editor = picturePath.edit();
        editor.putString("picture_path", taskPicture.getPath());
        editor.commit();
        return picture;
    }

    /**
     * Builds the full-width clear-history dialog; its buttons route to the bt_clear_talking and
     * bt_cancle_clear cases in onClick. It is shown only while isUnique allows.
     */
    private void clearPopWindow() {// 设置弹窗
        View contentView = inflater.inflate(R.layout.aamsg_clear_talk_history, null);
        clearWindow = new Dialog(this, R.style.dialog_full);
        clearWindow.setContentView(contentView);
        clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        // 显示宽度
        int width = clearWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = clearWindow.getWindow().getAttributes();
        params.width = width;
        clearWindow.getWindow().setAttributes(params);
        // 清空监听
        Button bt_clear = (Button) contentView.findViewById(R.id.bt_clear_talking);
        bt_clear.setOnClickListener(this);
        // 取消监听
        Button bt_cancle = (Button) contentView.findViewById(R.id.bt_cancle_clear);
        bt_cancle.setOnClickListener(this);
        clearWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    clearWindow.dismiss();
                    isUnique = true;
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (isUnique) {
            clearWindow.show();
            isUnique = false;
        }
    }

    /**
     * 初始化弹出框dialog
     */
    private void initDialog() {
        // Dismisses any dialog still showing from an earlier tap before building a new one, so
        // only one confirm dialog is referenced. The message is "confirm dissolve" for owners and
        // "confirm quit" for everyone else.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        int messageId = "1".equals(user_manage) ? R.string.cargroup_setting_confirm_relieve : R.string.cargroup_setting_confirm_quit;
        dialog = new NormalDialog(context, null, getString(messageId),
                getString(R.string.gre_cancel), getString(com.renvenix.golo3.business.R.string.confirm));
    }

    /**
     * Shows the level list under the row's parent. Each row's text is the level name plus remark,
     * and its tag is its index in getGroupLevels(), which the click handler uses to find the
     * chosen level.
     */
    private void showPopupWindow(View view) {
        if (popupWindow == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundResource(R.drawable.white_border_bg);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            popupWindow = new PopupWindow(linearLayout, view.getLayoutParams().width, LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Dimension resources converted to pixels; dp_10 is the left text padding.
        int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
        int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
        // Clears the rows from the last opening so the list matches the current levels.
        linearLayout.removeAllViews();
        int size = this.carGroupSettingEntity.getGroupLevels().size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(this.carGroupSettingEntity.getGroupLevels().get(i).get("name") +
                    this.carGroupSettingEntity.getGroupLevels().get(i).get("remark"));
            textView.setPadding(dp_10, 0, 0, 0);
            textView.setTag(i);
            textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The tag is the row's index, stored as index_level so changeGroupLevel reads
                    // the same level after the dialog confirms.
                    final int index = (Integer) v.getTag();
                    index_level = index;
                    // Tapping the current level is ignored. For example, if the level text
                    // contains "Gold", tapping the Gold row opens no dialog.
                    if (!txSelectLevel.getText().toString().contains(carGroupSettingEntity.getGroupLevels().get(index).get("name"))) {
                        // The dialog title is name + remark and its body is the level's notice;
                        // confirm calls changeGroupLevel.
                        changeLevelDialog = new NormalDialog(CarGroupSettingActivity.this, carGroupSettingEntity.getGroupLevels().get(index).get("name") +
                                carGroupSettingEntity.getGroupLevels().get(index).get("remark"),
                                carGroupSettingEntity.getGroupLevels().get(index_level).get("notice"),
                                getString(R.string.gre_cancel), getString(com.renvenix.golo3.business.R.string.confirm));
                        changeLevelDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                            @Override
                            public void rightClick() {
                                changeLevelDialog.dismiss();
                                changeGroupLevel();
                            }

                            @Override
                            public void leftClick() {
                                changeLevelDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
        // The x offset is the screen width minus the anchor row's width.
        popupWindow.showAsDropDown((View) view.getParent(), WindowUtils.getScreenWidthAndHeight()[0] - view.getLayoutParams().width, 0);
    }

    /**
     * Appends one ShareCarEntity per array element to shareCarList, which the caller has just
     * reset. Missing keys keep the entity's defaults. A JSONException stops the loop and is
     * printed, leaving the entries added before it in the list.
     */
    private void translateJsonStr(String carShareGet) {
        try {
            JSONArray arrayCarShare = new JSONArray(carShareGet);
            if (null != arrayCarShare && arrayCarShare.length() > 0) {
                for (int i = 0; i < arrayCarShare.length(); i++) {
                    ShareCarEntity carentity = new ShareCarEntity();
                    JSONObject jsonCarShare = arrayCarShare.getJSONObject(i);
                    if (jsonCarShare.has("locus")) {// 车辆轨迹
                        carentity.setLocus(jsonCarShare.getInt("locus"));
                    }
                    if (jsonCarShare.has("report")) {// 车辆报告
                        carentity.setReport(jsonCarShare.getInt("report"));
                    }
                    if (jsonCarShare.has("trip")) {// 行驶里程
                        carentity.setTrip(jsonCarShare.getInt("trip"));
                    }
                    if (jsonCarShare.has("fault")) {// 车辆体检
                        carentity.setFault(jsonCarShare.getInt("fault"));
                    }
                    if (jsonCarShare.has("burgle")) {// 车辆防盗
                        carentity.setBurgle(jsonCarShare.getInt("burgle"));
                    }
                    if (jsonCarShare.has("drive")) {// 驾驶行为
                        carentity.setDrive(jsonCarShare.getInt("drive"));
                    }
                    if (jsonCarShare.has("safety")) {// 安全出行
                        carentity.setSafety(jsonCarShare.getInt("safety"));
                    }
                    if (jsonCarShare.has("daily")) {// 日常养护
                        carentity.setDaily(jsonCarShare.getInt("daily"));
                    }
                    if (jsonCarShare.has("position")) {// 停车导航
                        carentity.setPosition(jsonCarShare.getInt("position"));
                    }
                    if (jsonCarShare.has("car_id")) {// 车辆id
                        carentity.setCar_id(jsonCarShare.getString("car_id"));
                    }
                    if (jsonCarShare.has("sn")) {// vin序列号
                        carentity.setSn(jsonCarShare.getString("sn"));
                    }
                    if (jsonCarShare.has("car_plate")) {// 车牌号
                        carentity.setCar_plate(jsonCarShare.getString("car_plate"));
                    }
                    // bounds and week lists are set only when non-empty; an empty array leaves the
                    // entity's default.
                    if (jsonCarShare.has("bounds")) {// 年检日期，月检日期......
                        JSONArray array = jsonCarShare.getJSONArray("bounds");
                        List<Integer> list = new ArrayList<Integer>();
                        if (null != array && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                list.add(array.getInt(j));
                            }
                            carentity.setBounds(list);// 如报告，轨迹都有年、季度等的分享
                        }
                    }
                    if (jsonCarShare.has("week")) {// 每周集中执行的日期，二进制代表星期
                        JSONArray array = jsonCarShare.getJSONArray("week");
                        List<Integer> list = new ArrayList<Integer>();
                        if (null != array && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                list.add(array.getInt(j));
                            }
                            carentity.setWeek(list);
                        }
                    }
                    shareCarList.add(carentity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the "upper" value of the level at index_level. On success the required share contents,
     * max size, level name, classify and category are taken from the reply and saved to the local
     * group row.
     */
    private void changeGroupLevel() {
        groupInterface.changeCarGroupLevel(group_id, carGroupSettingEntity.getGroupLevels().get(index_level).get("upper"),
                new HttpResponseEntityCallBack<JSONObject>() {
                    @Override
                    public void onResponse(int stateCode, int inputCode, int errorCode, String message, JSONObject object) {
                        if (stateCode == 4) {
                            if (errorCode == SUCCESS && object != null) {
                                // A car_share array in the reply replaces the required contents
                                // passed to GroupShareCarActivity; entries that cannot be read as
                                // strings are skipped.
                                JSONArray sharingContentArray = object.optJSONArray("car_share");
                                if (null != sharingContentArray && carGroupSettingEntity != null) {
                                    List<String> requiredSharingContents = new ArrayList<String>();
                                    for (int i = 0; i < sharingContentArray.length(); i++) {
                                        try {
                                            requiredSharingContents.add(sharingContentArray.getString(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    carGroupSettingEntity.setRequiredShareContents(requiredSharingContents);
                                }
                                group.setMax(object.optInt("standard"));
                                group.setLevel(object.optString("level_name"));
                                group.setClassify(object.optString("classify"));
                                group.setCategory(object.optInt("classify_id"));
                                groupDao.saveGroup(group);
                                // A new category of 6 or 7 hides the upgrade row without updating
                                // the level text; any other category shows the new level.
                                if (group.getCategory() == 6 || group.getCategory() == 7) {
                                    rlGroupUpgrade.setVisibility(View.GONE);
                                } else {
                                    txSelectLevel.setText(object.optString("level"));
                                }
                                Toast.makeText(CarGroupSettingActivity.this, R.string.group_level_change_success, Toast.LENGTH_LONG).show();
                            } else {
                                // Server rejection shows the server's own message text.
                                Toast.makeText(CarGroupSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * 群管理是否开放车联网
     */
    private void openCarGroup(final boolean isChecked) {
        // Sends "0" to open the group and "1" to close it. On any failed reply the checkbox is set
        // back to the opposite of the requested state; offline, only a toast is shown and the box
        // keeps its new state.
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(this, R.string.loading);
            groupInterface.openCarGroup(group_id, isChecked ? "0" : "1", new HttpResponseCallBack() {
                @Override
                public void onResponse(int stateCode, int inputCode, int errorCode, String message) {
                    GoloProgressDialog.dismissProgressDialog(CarGroupSettingActivity.this);
                    if (stateCode == 4 && errorCode == SUCCESS) {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                        checkBoxOpenOrNot.setChecked(isChecked ? false : true);
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 群空间设置是否开放
     */
    private void openCarGroupSpace(final boolean isChecked) {
        // Same pattern as openCarGroup, applied to the group space checkbox.
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(this, R.string.loading);
            groupInterface.openCarGroupSpace(group_id, isChecked ? "0" : "1", new HttpResponseCallBack() {
                @Override
                public void onResponse(int stateCode, int inputCode, int errorCode, String message) {
                    GoloProgressDialog.dismissProgressDialog(CarGroupSettingActivity.this);
                    if (stateCode == 4 && errorCode == SUCCESS) {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CarGroupSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                        checkbox_space_open_or_not.setChecked(isChecked ? false : true);
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels the clear-history task, releases the interface and removes both listeners. The null
     * checks cover the path where onCreate left the screen before creating them.
     */
    @Override
    protected void onDestroy() {
        ThreadPoolManager.getInstance(CarGroupSettingActivity.class.getName()).cancelTaskThreads(CarGroupSettingActivity.class.getName(), true);
        if (groupInterface != null) {
            groupInterface.destroy();
        }
        Singlton.getInstance(FriendsEventManager.class).removeListener(this);
        if (null != groupLogic) {
            groupLogic.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * After a transfer, the existing MessageActivity is finished and a new one started for this
     * group. The key event still passes to super, which handles leaving this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTransfered && MessageActivity.activity != null) {
                GoloActivityManager.create().finishActivity(MessageActivity.activity);
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                ChatRoom room = new ChatRoom(group_id, group.getGroup_name(), Type.group);
                intent.putExtra("ChatRoom", room);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same reopen step as onKeyDown for the title's back button, before the base class handles it.
     */
    @Override
    protected void leftClick() {
        if (isTransfered && MessageActivity.activity != null) {
            GoloActivityManager.create().finishActivity(MessageActivity.activity);
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
            ChatRoom room = new ChatRoom(group_id, group.getGroup_name(), Type.group);
            intent.putExtra("ChatRoom", room);
            startActivity(intent);
        }
        super.leftClick();
    }

    /**
     * GroupLogic event 1 refreshes the classify match; FriendsEventManager event 4391 reloads the
     * whole screen and sets isTransfered for the back handling.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof GroupLogic) {
            switch (eventID) {
                case 1:
                    setMyGroupClassify();
                    break;
                default:
                    break;
            }
        } else if (sender instanceof FriendsEventManager) {
            switch (eventID) {
                case 4391:
                    initData();
                    isTransfered = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans the classify list for the group's classify name; if several match, the last one wins,
     * and if none match the field keeps its value.
     */
    public void setMyGroupClassify() {
        List<GroupLogic.GroupClassify> groupClassifies = groupLogic.getGroupClassify();
        if (groupClassifies != null && !groupClassifies.isEmpty() && this.group != null) {
            for (GroupLogic.GroupClassify groupClassify : groupClassifies) {
                if (groupClassify.name.equals(this.group.getClassify())) {
                    myGroupClassify = groupClassify;
                }
            }
        }
    }

    /**
     * Index 0 is the pay icon, active only after settings load. An orderId above 0 opens payment
     * for that order; otherwise a new order is submitted. Long.parseLong throws if the group id is
     * not numeric.
     */
    @Override
    protected void rightClick(int index) {
        switch (index) {
            case 0:
                if (mPaymentEnabled) {
                    int orderId = 0;
                    if (carGroupSettingEntity != null) {
                        orderId = carGroupSettingEntity.getOrderId();
                    }
                    final Intent intent;
                    if (orderId > 0) {
                        intent = new Intent(this, CarGroupOrderPayActivity.class);
                        intent.putExtra("orderId", (long) orderId);
                    } else {
                        intent = new Intent(this, CarGroupOrderSubmitActivity.class);
                    }
                    intent.putExtra("groupId", Long.parseLong(group.getGroup_id()));
                    startActivity(intent);
                    // Marks that onRestart must refetch the settings so the expiry date and order
                    // id reflect the payment.
                    mNeedRefresh = true;
                }
                break;
        }
    }

    /**
     * After returning from a payment screen, payment is disabled and the settings are fetched
     * again. Only the entity and expiry date are refreshed, and payment is enabled again on
     * success. The flag is cleared in every case, so one return triggers one refetch.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mNeedRefresh) {
            mPaymentEnabled = false;
            groupInterface.getMyCarGroupSetting(group_id, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {
                @Override
                public void onResponse(int stateCode, int inputCode, int errorCode, String message,
                                       MyCarGroupSettingEntity entity) {
                    if (stateCode == 4 && errorCode == SUCCESS) {
                        if (entity != null) {
                            carGroupSettingEntity = entity;
                            if (mExpitationTextView != null) {
                                mExpitationTextView.setText(DateUtil.formatInternailYMD(entity.getExpirationDate(), false));
                            }
                            mPaymentEnabled = true;
                        }
                    }
                }
            });
        }
        mNeedRefresh = false;
    }
}
