package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车队我的车队页面
 */
public class CarGroupMineFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, PropertyListener {
    private GroupInterface groupInterface;
    private KJListView group_listview;
    private MyGroupAdapter myGroupAdapter;
    private RelativeLayout layout_group_friends;
    private TextView groupFriendsUnread;
    private int newGroupFriendsNum, newGroupAddNoticeNum;
    private List<GroupEntity> groupList = new ArrayList<GroupEntity>();
    private CarGroupActivity carGroupActivity;
    private int allGroupMsgCount;/*所有车队的新消息数目*/
    private static final int GET_CAR_GROUP_LIST_SUCCESS = 0x64;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CAR_GROUP_LIST_SUCCESS:
                    if (ApplicationConfig.isEXPERIENCE()) {
                        // 体验界面不做下拉
                        group_listview.setPullRefreshEnable(false);
                    }
                    setLoadingDivProVisible(false);
                    group_listview.stopPullRefresh();
                    groupList = (List<GroupEntity>) msg.obj;
                    myGroupAdapter.setData(groupList);
                    /*所有车队未读消息数目*/
                    allGroupMsgCount = carGroupUnReadMsg.getAllMineGroupCount(groupList);
                    //判断显示消息提示
                    showMineTitleNewDataTip();
                    break;
            }
        }
    };

    /*群成员增加的新数量*/
    private void showNewGroupFriendsNum() {
        newGroupFriendsNum = SharedPreference.getInstance().getInt(getActivity(), "GROUP_FRIENDS_UNREAD" + Singlton
                .getInstance(UserInfoManager.class).getUserId(), 0);
        /*加群申请新数目*/
        newGroupAddNoticeNum = SharedPreference.getInstance().getInt(getActivity(), "FRIEND_ADD_GROUP_NOTICE_UNREAD" + Singlton
                .getInstance(UserInfoManager.class).getUserId(), 0);
        if (newGroupFriendsNum == 0 && newGroupAddNoticeNum == 0) {
            groupFriendsUnread.setVisibility(View.GONE);
        } else {
            groupFriendsUnread.setVisibility(View.VISIBLE);
            groupFriendsUnread.setText((newGroupFriendsNum + newGroupAddNoticeNum) + "");
        }
        //判断显示消息提示
        showMineTitleNewDataTip();
    }

    private GroupNewDataLogic groupNewDataLogic;
    private CarGroupUnReadMsg carGroupUnReadMsg;

    /*车队中新消息是否显示*/
    private void showMineTitleNewDataTip() {
        int groupFriendsCount = newGroupFriendsNum + newGroupAddNoticeNum + allGroupMsgCount;
        if (groupFriendsCount > 0) {
            /*显示我的车队新消息数目,非红点显示*/
            carGroupActivity.setMessageVisible(0, false);
            carGroupActivity.setMessageCount(0, groupFriendsCount);
        } else {
            if (groupNewDataLogic.haveAllNewData4MyCarGroup()) {
                carGroupActivity.setMessageVisible(0, true);
            } else {
                carGroupActivity.setMessageVisible(0, false);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        carGroupActivity = (CarGroupActivity) activity;
        groupInterface = new GroupInterface(getActivity());
        myGroupAdapter = new MyGroupAdapter(getActivity(), groupList);
        Singlton.getInstance(FriendsEventManager.class).addListener(this, 4390, 4391, 4392, 4393, 4405);
        Singlton.getInstance(GroupEventManager.class).addListener(this, 589840, 589841);
        Singlton.getInstance(MessageEventCodeManager.class).addListener(this, 2453);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.friends_kj_listview, container, getActivity());
        group_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
        View headView = inflater.inflate(R.layout.car_group_mine_head, null);
        layout_group_friends = (RelativeLayout) headView.findViewById(R.id.layout_group_friends);
        groupFriendsUnread = (TextView) headView.findViewById(R.id.group_new_friends_unread);
        group_listview.addHeaderView(headView);
        init();
        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);
        groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
        groupNewDataLogic.addListener(this, 1);
        setOnClickToListener(this);
        return view;
    }

    private void init() {
        group_listview.setDividerHeight(0);
        group_listview.setNormalText(getString(R.string.pull_normal_title));
        group_listview.setReady(getString(R.string.pull_ready_title));
        group_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
        group_listview.setPullLoadEnable(false);
        group_listview.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    updateGroupList();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        group_listview.setAdapter(myGroupAdapter);
        group_listview.setOnScrollListener(new PauseOnScrollListener(myGroupAdapter.getFianl(), false, true));
        group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表前两项为头部视图
                if (position - 2 >= 0) {
                    GroupEntity groupEntity = myGroupAdapter.getItem(position - 2);
                    Intent intent = new Intent(CarGroupMineFragment.this.getActivity(), MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    ChatRoom chatRoom = new ChatRoom(groupEntity.getGroup_id(), groupEntity.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", chatRoom);
                    startActivity(intent);
                }
            }
        });
        layout_group_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationConfig.isEXPERIENCE()) {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                } else {
                    groupFriendsUnread.setVisibility(View.GONE);
                    newGroupFriendsNum = 0;
                    //判断显示消息提示
                    showMineTitleNewDataTip();
                    Intent intent = new Intent(getActivity(), CarGroupNewFriendsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (ApplicationConfig.isEXPERIENCE()) {
                List<GroupEntity> groupEntities = groupInterface.getExpertenceGroupList();
                handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS, groupEntities).sendToTarget();
            } else {
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string
                            .maintenance_immediately_login));
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /* 从数据库获得群信息列表 */
    private void getGroupList() {
        ThreadPoolManager.getInstance(CarGroupMineFragment.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    List<GroupEntity> groupEntities = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
                    if (!Thread.currentThread().isInterrupted()) {
                        if (groupEntities != null && groupEntities.size() > 0) {
                            groupEntities = getSortedGroupEntitys(groupEntities);
                        }
                        handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS, groupEntities).sendToTarget();
                    }
                }
            }
        });
    }

    // 获取群组列表
    public void updateGroupList() {
        groupInterface.updateGroupList("2", new HttpResponseEntityCallBack<List<GroupEntity>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, final int code, String msg, final List<GroupEntity> result) {
                // 4 表示请求成功
                if (4 == stateCode) {
                    if (code == 0 && result != null) {
                        ThreadPoolManager.getInstance(CarGroupMineFragment.class.getName()).startTaskThread(new Runnable
                                () {
                            @Override
                            public void run() {
                                if (!Thread.currentThread().isInterrupted()) {
                                    GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
                                    groupDao.updateGroupList(result, 2);
                                    if (!Thread.currentThread().isInterrupted()) {
                                        SharedPreference.getInstance().saveBoolean(getActivity(), "UPDATE_GROUP_NOTICE" +
                                                Singlton.getInstance(UserInfoManager.class).getUserId(), true);
                                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
                                    }
                                }
                            }
                        });
                    } else {
                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
                    }
                } else {
                    Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
                }
            }
        });
    }

    /**
     * 车队分类排序
     */
    private List<GroupEntity> getSortedGroupEntitys(List<GroupEntity> result) {
        ArrayList<GroupEntity> entitiesList1 = new ArrayList<GroupEntity>();// 创建的车队
        ArrayList<GroupEntity> entitiesList2 = new ArrayList<GroupEntity>();// 普通车队
        ArrayList<GroupEntity> entitiesList3 = new ArrayList<GroupEntity>();// 审核中
        for (final GroupEntity groupEntity : result) {
            if (groupEntity.getManage() != null) {
                if (groupEntity.getManage().equals("0")) {
                    entitiesList2.add(groupEntity);
                } else if (groupEntity.getManage().equals("1")) {
                    entitiesList1.add(groupEntity);
                } else if (groupEntity.getManage().equals("11")) {
                    entitiesList3.add(groupEntity);
                }
            }
        }
        List<GroupEntity> groupEntities = new ArrayList<GroupEntity>();
        groupEntities.addAll(entitiesList1);
        groupEntities.addAll(entitiesList2);
        groupEntities.addAll(entitiesList3);
        return groupEntities;
    }

    @Override
    public void onClickRefresh() {

    }
    @Override
    public void onPause() {
        super.onPause();
        myGroupAdapter.getFianl().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            showNewGroupFriendsNum();
            myGroupAdapter.getFianl().onResume();
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                setLoadingProVisible(false);
                boolean isUpdateGroupList = SharedPreference.getInstance().getBoolean(getActivity(), "UPDATE_GROUP_NOTICE" +
                        Singlton.getInstance(UserInfoManager.class).getUserId(), false);
                if (isUpdateGroupList) {
                    getGroupList();
                } else {
                    GoloProgressDialog.showProgressDialog(getActivity(), R.string.loading);
                    updateGroupList();
                }
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof FriendsEventManager) {
            switch (eventID) {
                case 4391:
                    // 群组列表更新成功
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    getGroupList();
                    break;
                case 4392:
                    // 群组列表更新失败
                    group_listview.stopPullRefresh();
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    break;
                case 4393:
                case 4405:
                    getGroupList();
                    break;
            }
        } else if (sender instanceof GroupEventManager) {
            switch (eventID) {
                case 589840:
                case 589841:
                    showNewGroupFriendsNum();
                    break;
            }
        } else if (sender instanceof MessageEventCodeManager) {
            switch (eventID) {
                case 2453:
                    /*群组有变化重新获取群组列表*/
                    getGroupList();
                    break;
            }
        } else if (sender instanceof CarGroupUnReadMsg) {
            switch (eventID) {
                /*群聊消息数据发生变化*/
                case 1:
                    if (myGroupAdapter != null && !groupList.isEmpty()) {
                        myGroupAdapter.notifyDataSetChanged();
                        /*所有车队的消息数目*/
                        allGroupMsgCount = carGroupUnReadMsg.getAllMineGroupCount(groupList);
                        // 判断显示消息提示
                        showMineTitleNewDataTip();
                    }
                    break;
            }
        } else if (sender instanceof GroupNewDataLogic) {
            switch (eventID) {
                case 1:
                    if (myGroupAdapter != null && !groupList.isEmpty()) {
                        myGroupAdapter.notifyDataSetChanged();
                        //判断显示消息提示
                        showMineTitleNewDataTip();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myGroupAdapter.onDestory();
        Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4390, 4391, 4392, 4393, 4405);
        Singlton.getInstance(GroupEventManager.class).removeListener(this, 589840, 589841);
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(this, 2453);
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
        if (groupNewDataLogic != null) {
            groupNewDataLogic.removeListener(this);
        }
    }
}
