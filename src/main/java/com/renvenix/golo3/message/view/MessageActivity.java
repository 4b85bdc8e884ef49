package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.cargroup.fragment.CarGroupShareFragment;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.adapter.MessageFragmentAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 消息  聊天界面
 */
public class MessageActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener, PropertyListener {
    public static boolean isJumpToSeeReport;

    public static Activity activity;  //当前聊天界面
    public static ChatRoom chatRoom;  //聊天室实体对象
    private MessageFragmentAdapter mAdapter = null;  //聊天室Adapter
    private String roles = MessageContent.ROSTER_FRIEND;  //好友角色
    /**
     * Becomes "0" when the room id is missing from the local contact table. Only "1" restores the
     * settings button on page change.
     */
    private String is_friend = "1";   //是否好友,是为1,不是为0
    private String bussiness = "0";
    private boolean isShowInfo = false;   //是否默认显示好友信息
    private String attribute;     //经销商或修理厂属性,-1 时隐藏右上角按钮
    private int unbind;    //是否需要绑定场景
    public static MessageActivity messageActivity = null;  //当前聊天活动
    /** 是否启动远程诊断界面来 **/
    public static boolean isStartRemote = false;


    /**
     * 销售聊天的类型，1为售前，2售后（非MessageContent.ROSTER_PRO）
     */
    public static int sellerChatType = 0;

    public static boolean isNeedToRefuse = true;
    private String come_from;  //是否来自于对话框
    /** 圈子聊天 开始 **/
    private int mSharingIndex;         //共享Fragment(组)
    private GroupEntity mCarGroup;    //车友圈详细
    private CarGroupUnReadMsg carGroupUnReadMsg;
    public static final int REQCODE_CARGROUP_SHARE_PUBLISH = 10;   //发表车友圈状态的请求码
    private GroupNewDataLogic newDataLogic;
    private int mTrackIndex; //轨迹Fragment(组)
    private FriendInformationInterface fi;

	public PagerSlidingTabStrip tab;
	private String TitleName = "";//标题名
    //是否已设置过预加载页数
    private boolean isSetOffscreenPageLimit3;
	
	private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService("window");
        messageActivity = this;
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab = getTabView();

    }

    private void initData() {
        activity = this;
        shopsInterface = new ShopsInterface(this);
        // Every later step reads chatRoom without a null check, so the "ChatRoom" extra must be
        // present.
        chatRoom = this.getIntent().getParcelableExtra("ChatRoom");
        // 1 means presale and 2 means aftersale. 0 is the default when the extra is absent.
        sellerChatType = this.getIntent().getIntExtra("sellerChatType", 0);
        isStartRemote = false;
        isShowInfo = getIntent().getBooleanExtra("show_info", false);
        // With NO_ROLES the role and title come from a network call, and initView runs only inside
        // its callback. If the response carries no FriendInfo, the default role is kept.
        if (this.getIntent().hasExtra("NO_ROLES")) {//带NO_ROLES标记时去网络请求好友信息
            fi = new FriendInformationInterface(activity);
            fi.getFriendInfo(chatRoom.getId(), new HttpResponseEntityCallBack<FriendInfo>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo info) {
                    if (info != null) {
                        if (info.getRole() != null) {
                            roles = CRolesToRRoles(info.getRole());
                        }

                        if (!StringUtils.isEmpty(info.getMemoname())) {
                            TitleName = info.getMemoname();
                        } else {
                            TitleName = info.getNick_name();
                        }

                    }
                    initView();
                }
            });
        } else {
            if (this.getIntent().hasExtra("Roles")) {
                roles = getIntent().getStringExtra("Roles");
                LogUtilMsg.e("MessageActivity", roles);
            } else {
                if (chatRoom.getType() != MessageParameters.Type.group) {
                    roles = MessageContent.ROSTER_FRIEND;
                } else {
                    roles = MessageContent.ROSTER_GROUP;
                }
            }

            if (this.getIntent().hasExtra("Conversation")) {
                come_from = this.getIntent().getStringExtra("Conversation");
            }
            // Without a "Conversation" extra, a non-group role string goes through CRolesToRRoles,
            // so it must parse as an integer. Otherwise the exception ends initData before
            // initView, and onCreate only prints it.
            if (come_from == null) {
                if (roles == null) {
                    roles = MessageContent.ROSTER_FRIEND;
                } else if (chatRoom.getType() != MessageParameters.Type.group) {
                    roles = CRolesToRRoles(roles);
                }
            }
            initView();

            //圈子新消息回调
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
                carGroupUnReadMsg.addListener(this, 1);
                newDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
                newDataLogic.addListener(this, 1);
                // The track new-data result toggles only the dot on the track tab.
                newDataLogic.queryTrackNewData(chatRoom.getId(), new GroupNewDataLogic.onQueryTrackNewDataFinish() {
                    @Override
                    public void isFinish(boolean isShow) {
                        if (isShow) {
                            //显示新点
                            setMessageVisible(mTrackIndex, true);
                        } else {
                            setMessageVisible(mTrackIndex, false);
                        }
                    }
                });

                showTitleMsgCount();
            }
        }
    }

    /**
     * 显示各Title新消息个数
     */
    private void showTitleMsgCount() {
        // A null chatRoom or empty id leaves every badge as it was.
        String group_id = chatRoom == null ? null : chatRoom.getId();
        if (!TextUtils.isEmpty(group_id)) {
            //轨迹
            int trip = carGroupUnReadMsg.getMsgCount4GidTrip(group_id);
            int report = carGroupUnReadMsg.getMsgCount4GidReport(group_id);
            if ((trip + report) > 0) {
                setMessageVisible(1, false);
                setMessageCount(1, trip + report);
            } else {
                boolean tripFlag = newDataLogic.haveData4GidTrip(group_id);
                boolean reportFlag = newDataLogic.haveData4GidReport(group_id);
                boolean alertFlag = newDataLogic.haveData4GidAlert(group_id);
                if (tripFlag || reportFlag || alertFlag) {
                    setMessageVisible(1, true);
                } else {
                    setMessageVisible(1, false);
                }
            }
            //围栏
            int zoom = carGroupUnReadMsg.getMsgCount4GidZoom(group_id) + carGroupUnReadMsg.getMsgCount4GidEventLogs(group_id);
            if (zoom > 0) {
                setMessageVisible(2, false);
                setMessageCount(2, zoom);
            } else {
                boolean zoomFlag = newDataLogic.haveData4GidZoom(group_id);
                if (zoomFlag) {
                    setMessageVisible(2, true);
                } else {
                    setMessageVisible(2, false);
                }
            }
            //异动
            int leave = carGroupUnReadMsg.getMsgCount4GidLeave(group_id);
            if (leave > 0) {
                setMessageVisible(4, false);
                setMessageCount(4, leave);
            } else {
                boolean leaveFlag = newDataLogic.haveData4GidLeave(group_id);
                boolean eventFlag = newDataLogic.haveData4GidEvent(group_id);
                if (leaveFlag || eventFlag) {
                    setMessageVisible(4, true);
                } else {
                    setMessageVisible(4, false);
                }
            }
        }
    }


    private String CRolesToRRoles(String role) {

        // Bit 2 is tested before bit 1, so bit 2 wins. For example "3" and "2" give ROSTER_PUBLIC,
        // "1" gives ROSTER_VMT, and "0" or "4" give ROSTER_FRIEND. A value that is not an integer
        // throws NumberFormatException.
        return (Integer.parseInt(role) & 2) == 2 ? MessageContent.ROSTER_PUBLIC : (Integer.parseInt(role) & 1) == 1 ? MessageContent.ROSTER_VMT : MessageContent.ROSTER_FRIEND;

    }


    /**
     * 初始化视图对象TabView
     */
    private void initView() {

        // Any path that reaches here without a role falls back to FRIEND, so the equals calls
        // below never see null.
        if (roles == null) // FRIEND , GROUP , CAR_GROUP

            roles = MessageContent.ROSTER_FRIEND; // 默认为FRIEND
        // The type is null-checked before comparing, so a room without a type is handled as a
        // non-group chat.
        if (chatRoom.getType() != null && chatRoom.getType() == message.business.MessageParameters.Type.group) //判断是否是群聊(单聊和为聊)
        {
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    //获取群聊对象
                    mCarGroup = MessageContent.getGroup(chatRoom.getId());
                    if (mCarGroup != null && mCarGroup.getType() != null && mCarGroup.getType() == 2) { //判断是否存在,判断是否为圈子
                        // Only manage "0", "1" or "2" gets the full tab set. Any other value gets
                        // the single material page with ROSTER_SHOWGROUP and a hidden tab strip.
                        if (mCarGroup != null && mCarGroup.getManage() != null && ("0".equals(mCarGroup.getManage()) || "1".equals(mCarGroup.getManage()) || "2".equals(mCarGroup.getManage()))) {  //圈子图片是成员才显示
                            String[] mCarGroupTitles;
                            // Category 7 with manage "0" drops the car_room tab. The share and
                            // track tabs then move left by one: indexes 1 and 2 instead of 2 and
                            // 3. The check at the index assignment below must stay identical to
                            // this one.
                            if (mCarGroup.getCategory() == 7 && "0".equals(mCarGroup.getManage())) {
                                mCarGroupTitles = new String[]{getString(R.string.chat_message), getString(R.string.zoom), getString(R.string.track), getString(R.string.material)};  //Title
                            } else {
                                mCarGroupTitles = new String[]{getString(R.string.chat_message), getString(R.string.car_room), getString(R.string.zoom), getString(R.string.track), getString(R.string.material)};  //Title
                            }
                            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), mCarGroupTitles, chatRoom, roles);  //初始化Adapter
                            mAdapter.setCarGroup(mCarGroup);
                            if (mCarGroup.getCategory() == 7 && "0".equals(mCarGroup.getManage())) {
                                mSharingIndex = 1;
                                mTrackIndex = 2;
                            } else {
                                mSharingIndex = 2;
                                mTrackIndex = 3;
                            }
                            initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});  //初始化slide
                            getTabView().setVisibility(View.VISIBLE);
                        } else {
                            String[] otherGroupCarTitles = {getString(R.string.material)};
                            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), otherGroupCarTitles, chatRoom, MessageContent.ROSTER_SHOWGROUP);  //初始化Adapter
                            initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{});  //初始化slide
                            getTabView().setVisibility(View.GONE);
                        }
                    } else {  //不是圈子只显示素材
                        String[] otherGroupCarTitles = {getString(R.string.material)};
                        mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), otherGroupCarTitles, chatRoom, MessageContent.ROSTER_SHOWGROUP);  //初始化Adapter
                        initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{});  //初始化slide
                        getTabView().setVisibility(View.GONE);
                    }
                } else {  //没登陆只显示素材
                    String[] otherGroupCarTitles = {getString(R.string.material)};
                    mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), otherGroupCarTitles, chatRoom, MessageContent.ROSTER_SHOWGROUP);  //初始化Adapter
                    initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{});  //初始化slide
                    getTabView().setVisibility(View.GONE);
                }
                setOnPageChangeListener(this);  //tab切换
                if (getIntent().getBooleanExtra("isMember", false) == true) {
                    // Index 4 is the last tab of the five-title layout. In the four-title layout
                    // no tab has index 4.
                    setCurrentPoint(4);
                }
            } else {
                String[] titles = new String[]{getString(R.string.chat_message), getString(R.string.track), getString(R.string.material)};  //Title
                mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles, chatRoom, roles);  //初始化Adapter
                initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});  //初始化slide
                this.setOnPageChangeListener(this);
                if (getIntent().hasExtra("track")) {
                    setCurrentPoint(1);
                }

            }
        } else if (roles.equals(MessageContent.ROSTER_PRO)) { //聊天室好友的角色是否是PRO
            String[] titles = new String[]{getString(R.string.chat_message), getString(R.string.material), getString(R.string.sys_card)};  //Title
            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles, chatRoom, roles);  //adapter 初始化
            initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});  //slide 初始化
            this.setOnPageChangeListener(this);
        } else if (roles.equals(MessageContent.ROSTER_VMT)) {
            if (getIntent().getExtras().containsKey("start_remote")) {
                isStartRemote = getIntent().getBooleanExtra("start_remote", false);
            }
            TypedArray ta = resources.obtainTypedArray(R.array.message_sliding_menu);
            final int len = ta.length();
            String[] titles = new String[len];
            for (int i = 0; i < len; i++) {
                int resId = ta.getResourceId(i, 0);
                titles[i] = getString(resId);  //转换成String
            }
            ta.recycle();
            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles, chatRoom, roles);  //初始化

            initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});  //初始化slide
            this.setOnPageChangeListener(this);  //切换tab
            ContactDao dao = DaoMaster.getInstance().getSession().getContactDao();
            // A contact missing from the local ContactDao counts as a non-friend. is_friend
            // becomes "0", the right menu is cleared and the info page opens. onPageSelected later
            // restores the settings icon only when is_friend is "1".
            if (dao.queryContact(chatRoom.getId()) == null) {  //是否为好友
                is_friend = "0";  //不是好友
                resetTitleRightMenu();  //重置Title右键
                setCurrentPoint(1);   //默认为信息界面
            } else {
                if (isShowInfo) {   //显示好友信息
                    setCurrentPoint(1);   //默认为信息界面
                } else {
                    setCurrentPoint(0);   //默认为聊天界面
                }
            }
            // An explicit "point" extra replaces the page picked from the friend state just above.
            if (getIntent().hasExtra(SET_CURRENT_POINT)) {
                setCurrentPoint(getIntent().getIntExtra(SET_CURRENT_POINT, 0));
            }
        } else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
            String[] titles;
            // GOLO_NEWS gets only the chat tab, and the tab strip is hidden for it further down.
            if (MessageParameters.GOLO_NEWS.equals(chatRoom.getId())) {
                titles = new String[]{getString(R.string.chat_message)};
            } else {

                TypedArray ta;
                // GOLO_GROUP and GOLO_VMT_CUSTOM use the launch menu array and always open on the
                // chat page.
                if (MessageParameters.GOLO_GROUP.equals(chatRoom.getId()) || MessageParameters.GOLO_VMT_CUSTOM.equals(chatRoom.getId())) {
                    ta = resources.obtainTypedArray(R.array.launch_message_sliding_menu);
                } else {
                    ta = resources.obtainTypedArray(R.array.message_sliding_menu);
                }
                final int len = ta.length();
                titles = new String[len];
                for (int i = 0; i < len; i++) {
                    int resId = ta.getResourceId(i, 0);
                    titles[i] = getString(resId);
                }
                ta.recycle();
            }
            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles, chatRoom, roles);
            attribute = getIntent().getStringExtra("attribute");
            unbind = getIntent().getIntExtra("vehicle_unbind", 0);
            // Without an "attribute" extra, the shop record decides. A shop missing from ShopsDao
            // counts as "-1", which hides the right-hand button here and in onPageSelected.
            if (StringUtils.isEmpty(attribute)) {
                BaseShopEntity entity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(chatRoom.getId());
                if (entity == null) {
                    attribute = "-1";
                } else {
                    attribute = entity.getAttribute();
                }
            }
            //属性为-1时隐藏右上角按钮
            if ("-1".equals(attribute)) {
                // null is passed here instead of an icon array, so no right-hand button is
                // created.
                initSlidableFragment(chatRoom.getName(), mAdapter, null);
            } else {
                initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});
            }
            this.setOnPageChangeListener(this);
            if (getIntent().getExtras().containsKey("start_remote")) {
                isStartRemote = getIntent().getBooleanExtra("start_remote", false);
            }
            // Page 0 is forced here for remote start and for the seller app. The generic checks at
            // the end of initView can still override the page chosen in this branch.
            if (isStartRemote || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {//售后大师直接转到聊天界面
                setCurrentPoint(0);  //默认为聊天界面
            } else {
                if (MessageParameters.GOLO_GROUP.equals(chatRoom.getId()) || MessageParameters.GOLO_VMT_CUSTOM.equals(chatRoom.getId())) {
                    setCurrentPoint(0);  //默认为聊天界面
                } else {
                    if (getIntent().getBooleanExtra("from_message", false)) {//如果从消息界面跳，直接显示聊天界面
                        setCurrentPoint(0);  //默认为聊天界面
                    } else {
                        setCurrentPoint(1);   //默认为信息界面
                    }

                }
            }

        } else if (roles.equals(MessageContent.ROSTER_STRANGER) || roles.equals(MessageContent.ROSTER_FRIEND)) {
            MessageContent.getRoster(chatRoom.getId());
            TypedArray ta = resources.obtainTypedArray(R.array.message_sliding_menu);
            final int len = ta.length();
            String[] titles = new String[len];
            for (int i = 0; i < len; i++) {
                int resId = ta.getResourceId(i, 0);
                titles[i] = getString(resId);
            }
            ta.recycle();
            String isClient = null;
            if (this.getIntent().hasExtra("isClient")) {
                isClient = this.getIntent().getStringExtra("isClient");
            }
            mAdapter = new MessageFragmentAdapter(
                    getSupportFragmentManager(), titles, chatRoom, roles,
                    isClient);
            initSlidableFragment(
                    chatRoom.getName(),
                    mAdapter,
                    new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});
            this.setOnPageChangeListener(this);
            try {
                ContactDao dao = DaoMaster.getInstance().getSession()
                        .getContactDao();
                // A null room id skips the friend lookup, so is_friend stays "1" and the page is
                // left at the pager default.
                if (chatRoom.getId() != null) {
                    if (dao.queryContact(chatRoom.getId()) == null) { // 是否为好友
                        is_friend = "0"; // 不是好友
                        resetTitleRightMenu(); // 重置Title右键
                        // In the seller app a presale chat (sellerChatType 1) with a non-friend
                        // opens the chat page instead of the info page.
                        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && sellerChatType == 1) {  //售后大师未加好友（售前），直接转到聊天界面
                            setCurrentPoint(0);  //默认为聊天界面
                        } else {
                            setCurrentPoint(1); // 默认为信息界面
                        }

                    } else {
                        if (isShowInfo) { // 显示好友信息
                            setCurrentPoint(1); // 默认为信息界面
                        } else {
                            setCurrentPoint(0); // 默认为聊天界面
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String[] titles = new String[]{getString(R.string.chat_message)};  //Title
            mAdapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles, chatRoom, roles);  //adapter 初始化
            initSlidableFragment(chatRoom.getName(), mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_set_icon});  //slide 初始化
            this.setOnPageChangeListener(this);
        }

        if (MessageParameters.GOLO_NEWS.equals(chatRoom.getId())) {
            setTabVisible(false);
        }

        if (getIntent().getExtras().containsKey("start_remote")) {
            isStartRemote = getIntent().getBooleanExtra("start_remote", false);
        }

        // These two checks run after every role branch, so remote start or "from_message" always
        // end on the chat page. They override both the role default and the "point" extra.
        if (isStartRemote) {
            setCurrentPoint(0);
        }

        if (getIntent().getBooleanExtra("from_message", false)) {//如果从消息界面跳，直接显示聊天界面
            setCurrentPoint(0);  //默认为聊天界面
        }


        // The support ViewPager raises a limit below 1 to 1, so only the neighbouring pages are
        // built at first. onPageSelected raises the limit to 4 on the first switch.
        getPagerView().setOffscreenPageLimit(0);

    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        //轨迹页交给轨迹Fragment处理
        if (chatRoom.getType() != null && chatRoom.getType() == message.business.MessageParameters.Type.group) {
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                // In a car group the track tab sits at mTrackIndex. Other groups use the fixed
                // chat/track/material layout, where track is index 1.
                if (currentIndex == mTrackIndex) {
                    CarGroupTrackFragment mcurSelectedFragment;
                    mcurSelectedFragment = (CarGroupTrackFragment) mAdapter.instantiateItem(null,
                            currentIndex);
                    setMessageVisible(mTrackIndex, false);
                    if (mcurSelectedFragment instanceof CarGroupTrackFragment) {
                        mcurSelectedFragment.onRightBtnClick(this, title_right_layout, index, roles);
                    }
                }
            } else {
                if (currentIndex == 1) {
                    CarGroupTrackFragment mcurSelectedFragment;
                    mcurSelectedFragment = (CarGroupTrackFragment) mAdapter.instantiateItem(null,
                            currentIndex);
                    setMessageVisible(3, false);
                    if (mcurSelectedFragment instanceof CarGroupTrackFragment) {
                        mcurSelectedFragment.onRightBtnClick(this, title_right_layout, index, roles);
                    }
                }
            }
        }
        // index is the position of the right-hand title button. On the car-group share page,
        // button 0 is the add icon and button 1 is settings. On a track page, button 0 is the map
        // icon, handled by the track fragment above, so those branches stay empty.
        switch (index) {
            case 0:
                if (chatRoom.getType() != null && chatRoom.getType() == message.business.MessageParameters.Type.group) {
                    if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                        if (currentIndex == mSharingIndex) {
                            Intent intent = new Intent(this, CarGroupSharePublishActivity.class);
                            intent.putExtra("group_id", chatRoom.getId());
                            // Started for a result so that onActivityResult can refresh the share
                            // list after a post. The publish started from the non-group branch
                            // below gets no refresh.
                            startActivityForResult(intent, REQCODE_CARGROUP_SHARE_PUBLISH);
                        } else if (currentIndex == mTrackIndex) {

                        } else {
                            showSetting();
                        }
                    } else {
                        if (currentIndex == 1) {

                        } else {
                            showSetting();
                        }
                    }
                } else {
                    if (currentIndex == 2 && roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                        Intent intent = new Intent(this, CarGroupSharePublishActivity.class);
                        intent.putExtra("group_id", chatRoom.getId());
                        startActivity(intent);
                    } else {
                        showSetting();
                    }
                }
                break;
            case 1:
                if (chatRoom.getType() != null && chatRoom.getType() == message.business.MessageParameters.Type.group) {
                    if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                        if (currentIndex == mTrackIndex) {

                        } else {
                            showSetting();
                        }
                    } else {
                        if (currentIndex == 1) {

                        } else {
                            showSetting();
                        }
                    }
                } else {
                    showSetting();
                }
                break;

            default:
                break;
        }
    }

    private void showSetting() {
        // Single chats open ChatSettingActivity. Groups open the car-group or the general group
        // settings, depending on the role.
        if (chatRoom.getType() == MessageParameters.Type.single) {
            Intent setting_intent = new Intent(this, ChatSettingActivity.class);
            setting_intent.putExtra("ChatRoom", chatRoom);
            setting_intent.putExtra("Roles", roles);
            startActivity(setting_intent);
        } else {
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                Intent intent = new Intent(this, CarGroupSettingActivity.class);
                intent.putExtra("group_id", chatRoom.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, GroupChatSettingActivity.class);
                intent.putExtra("id", chatRoom.getId());
                intent.putExtra("roomType", "group");
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps the first launch's extras. The new intent
        // only reaches listeners through event 147.
        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(147, new Object[]{intent});
    }

    @Override
    protected void leftClick() {
        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(150);
        GoloActivityManager.create().finishActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here: event 148 is fired and the activity is finished, so the default
        // back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(148,
                    new Object[]{String.valueOf(keyCode), event});

            GoloActivityManager.create().finishActivity(this);
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Filled in onCreate and shared statically.
     */
    public static WindowManager mWindowManager;

    public ShopsInterface getShopsInterface() {
        // The interface is created again on demand, even after onDestroy has released it.
        if (shopsInterface == null) {
            shopsInterface = new ShopsInterface(this);
        }
        return shopsInterface;
    }

    private ShopsInterface shopsInterface;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only messageActivity is cleared. activity and chatRoom keep their last values until the
        // next initData.
        messageActivity = null;

        BluetoothUtils.resetBTAddress();

        if (shopsInterface != null) {
            shopsInterface.destroy();
            shopsInterface = null;
        }
        // These listeners are registered only for car-group rooms, so either may still be null
        // here.
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
        if (newDataLogic != null) {
            newDataLogic.removeListener(this);
        }
    }

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
        // The flag makes the limit change happen only once, on the first page selection.
        if (!isSetOffscreenPageLimit3){
            if (getPagerView() != null){
                getPagerView().setOffscreenPageLimit(4);
            }
            isSetOffscreenPageLimit3 = true;
        }

        if (chatRoom.getType() != null && chatRoom.getType() == message.business.MessageParameters.Type.group) {
            if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                if (currentIndex == mSharingIndex) {
                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_add_icon, com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                } else if (currentIndex == mTrackIndex) {
                    setMessageVisible(mTrackIndex, false);
                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_map_icon,com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                } else {
                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                }
            } else {
                if (currentIndex == 1) {
                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_map_icon,com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                } else {
                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                }
            }
        } else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
            // The same "-1" rule as in initView keeps the button hidden on every page.
            if ("-1".equals(attribute)) {
                resetTitleRightMenu();
            } else {
                resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
            }
        } else {
            if ("1".equals(is_friend)) {
                resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Intent extra key for the page to open in VMT chats.
     */
    public static final String SET_CURRENT_POINT = "point";


    /**
     * 切至文本聊天窗口
     */
    public void switchToChat() {
        this.setCurrentPoint(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQCODE_CARGROUP_SHARE_PUBLISH:
                    // The share tab index depends on the car-group layout. The fragment type
                    // check guards other layouts.
                    if (currentIndex == mSharingIndex) {
                        Object fragment = mAdapter.instantiateItem(null, currentIndex);
                        if (fragment instanceof CarGroupShareFragment) {
                            CarGroupShareFragment carGroupShareFragment = (CarGroupShareFragment) fragment;
                            carGroupShareFragment.onRefresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg2) {
        // Event 1 from either source recomputes all badges from the current counts and flags.
        if (sender instanceof CarGroupUnReadMsg) {
            switch (eventID) {
                case 1:
                    showTitleMsgCount();
                    break;
            }
        } else if (sender instanceof GroupNewDataLogic) {
            switch (eventID) {
                case 1:
                    showTitleMsgCount();
                    break;
            }
        }
    }
}
