/*
 * Shows the pending group-member entries (applications and invites), loads them from the server
 * into a local table, and lets the user open a chat with an entry, delete it or accept it.
 * getGroupFriends asks the server for rows newer than the newest stored create_time and saves
 * them, then fires event 589840. onMessageReceive, registered for that event in onAttach, calls
 * getGroupFriendsSQL, which reads the table newest first and posts the list to handler, and
 * handler feeds the adapter. Accepting starts with a SEND_ADD_CAR_GROUP message from the adapter.
 * When the user has cars (serial_list, refreshed in onResume), a popup offers to share one;
 * choosing a car runs through CarGroupSelectedActivity and onActivityResult before
 * applyToCarGroup. friendsEntity and car_share carry the entry and the chosen car id across those
 * steps.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.adapter.GroupFriendsAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupFriendsDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarGroupNewFriendFragment extends ViewPagerFragment implements
        PropertyListener {

    private KJListView new_friends_listview;

    /**
     * Set only by the handler's success case and read by the long-click handler and isShowNoData.
     * It is still null when the adapter is built in init.
     */
    private List<GroupFriendsEntity> friendsList;

    /**
     * True until getGroupFriendsSQL first runs. Only the first server failure or empty answer
     * falls back to the stored rows; later ones just show the loading or no-data state.
     */
    private boolean friends_first = true;
    /**
     * Set by pull-to-refresh so getGroupFriends leaves the full-screen loading view hidden while
     * the list header shows progress. Only errorMessClick sets it back to false.
     */
    private boolean isOnRefresh = false;

    /**
     * The entry being accepted, taken from the SEND_ADD_CAR_GROUP message. It is kept in a field
     * so the popup buttons and onActivityResult can apply for the same entry after the car picker
     * returns.
     */
    private GroupFriendsEntity friendsEntity;
    /**
     * Refreshed in every onResume. A non-empty list makes haveRegisterGolo true, which brings up
     * the share-car popup before accepting.
     */
    private List<CarCord> serial_list;
    /**
     * Car id returned by the picker and passed to groupAgreeGroup. It is cleared on the "later"
     * and no-car paths so an id from an earlier accept is not sent again.
     */
    private String car_share;
    private GroupFriendsAdapter groupFriendsAdapter;
    private GroupInterface groupInterface;

    private PopupWindow popupWindow;

    /**
     * what codes for handler: load success, load failure, and a successful reply with no new rows.
     */
    private static final int GET_GROUP_FRIENDS_LIST_SUCCESS = 101;
    private static final int GET_GROUP_FRIENDS_LIST_FAIL = 102;
    private static final int GET_GROUP_FRIENDS_NO_DATA = 103;

    //发送同意加群
    private static final int SEND_ADD_CAR_GROUP = 104;
    /**
     * Request code for startActivityForResult, matched in onActivityResult.
     */
    private static final int GET_CAR = 6;

    /**
     * Worker tasks and the adapter post here, so adapter and view updates run on the handler's
     * looper thread rather than on pool threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GROUP_FRIENDS_LIST_SUCCESS:
                    setLoadingProVisible(false);
                    // msg.obj is a DAO query result ordered by create_time, newest first.
                    friendsList = (List<GroupFriendsEntity>) msg.obj;
                    groupFriendsAdapter.setData(friendsList);
                    groupFriendsAdapter.notifyDataSetChanged();
                    isShowNoData();
                    break;
                case GET_GROUP_FRIENDS_LIST_FAIL:
                case GET_GROUP_FRIENDS_NO_DATA:
                    // Failure and no-data both end the load, so the pull header is stopped before
                    // deciding what to show.
                    new_friends_listview.stopPullRefresh();
                    // The first failure shows whatever is stored locally. getGroupFriendsSQL
                    // clears friends_first, so a later failure only updates the loading or no-data
                    // view.
                    if (friends_first) {
                        getGroupFriendsSQL();
                    } else {
                        setLoadingProVisible(false);
                        isShowNoData();
                    }
                    break;
                case SEND_ADD_CAR_GROUP://发送同意入群的请求

                    friendsEntity = (GroupFriendsEntity) msg.obj;
                    if (friendsEntity != null) {
                        //注册过golo车友
                        if (haveRegisterGolo()) {
                            // Skips opening a second popup while one is already showing.
                            if (popupWindow == null || !popupWindow.isShowing()) {
                                openPopupWindow(new_friends_listview);
                            }
                        } else {
                            // With no cars there is nothing to share, so any car id left from an
                            // earlier accept is dropped and the application is sent at once.
                            car_share = null;
                            applyToCarGroup(friendsEntity);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listens for event 589840, which getGroupFriends fires after saving server rows.
        // onDestroy removes the listener.
        Singlton.getInstance(GroupEventManager.class).addListener(this, 589840);
        // Built here because it needs the activity. Every server call in this class goes through
        // it.
        groupInterface = new GroupInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.friends_kj_listview, container, getActivity());
        init(view);
        return view;
    }

    private void init(View view) {
        new_friends_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
        new_friends_listview.setNormalText(getString(R.string.pull_normal_title));
        new_friends_listview.setReady(getString(R.string.pull_ready_title));
        new_friends_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
        // Only pull-down refresh is used; load-more is off, so onLoadMore stays empty.
        new_friends_listview.setPullLoadEnable(false);
        new_friends_listview.setDividerHeight(0);
        new_friends_listview.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                isOnRefresh = true;
                getGroupFriends();
            }

            @Override
            public void onLoadMore() {

            }
        });
        groupFriendsAdapter = new GroupFriendsAdapter(getActivity(), friendsList, handler);
        new_friends_listview.setAdapter(groupFriendsAdapter);
        // The adapter's getFianl object is handed to the scroll listener and is also paused and
        // resumed in onPause and onResume.
        new_friends_listview
                .setOnScrollListener(new PauseOnScrollListener(groupFriendsAdapter
                        .getFianl(), false, true));
        new_friends_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // List position 0 is skipped and the index is shifted down by one, so
                        // position 1 opens adapter item 0.
                        if ((position - 1) >= 0) {
                            GroupFriendsEntity entity = groupFriendsAdapter
                                    .getItem(position - 1);
                            if (entity != null) {
                                Intent intent = new Intent(getActivity(), MessageActivity.class);
                                // Opens a single chat keyed by the entry's user id and nick name,
                                // with the entry's role passed under "Roles".
                                intent.putExtra("Roles", entity.getRole());
                                ChatRoom room = new ChatRoom(entity.getUser_id()
                                        , entity.getNick_name(), MessageParameters.Type.single);
                                intent.putExtra("ChatRoom", room);
                                startActivity(intent);
                            }
                        }
                    }
                });

        new_friends_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-position offset as the click handler, but reads the entry from
                // friendsList instead of the adapter.
                if (position >= 1) {

                    final GroupFriendsEntity entity = friendsList.get(position - 1);

                    // The dialog title falls back to the group name when the nick name is empty.
                    String title = !StringUtils.isEmpty(entity.getNick_name()) ? entity.getNick_name() : entity.getGroup_name();

                    final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
                    builder.setTitle(title);
                    // The dialog has a single item, so position 0 in the inner click handler is
                    // always delete.
                    builder.setContent(new String[]{getResources().getString(com.renvenix.golo3.business.R.string.deleteF)});
                    builder.setOnItemClick(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            builder.dismissDialog();
                            switch (position) {
                                case 0://删除
                                    // Both ids start as "0" and only one is filled. For example,
                                    // type "1" with user id "55" sends apply_id "55" and invite_id
                                    // "0"; any other type, null included, fills invite_id.
                                    String apply_id = "0";
                                    String invite_id = "0";

                                    if (entity.getType() != null && "1".equals(entity.getType())) {//1是申请者的user_id，否则是受邀者的id
                                        apply_id = entity.getUser_id();
                                    } else {
                                        invite_id = entity.getUser_id();
                                    }
                                    setLoadingProVisible(true);
                                    groupInterface.groupDeleteInvite(entity.getGroup_id(), invite_id, apply_id, new HttpResponseCallBack() {
                                        @Override
                                        public void onResponse(int stateCode, int cmdCode, int code, String message) {
                                            // The local row is removed only when stateCode is 4
                                            // and code is 0. The loading view is hidden below
                                            // whatever the outcome.
                                            if (stateCode == 4 && code == 0) {//删除成功
                                                ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Thread.currentThread().isInterrupted()) {
                                                            // Deletes on a pool thread, then re-reads the table
                                                            // in the same newest-first order and posts it as a
                                                            // success so the adapter shows the row gone.
                                                            DaoMaster.getInstance().getSession().getGroupFriendsDao().delete(entity);
                                                            handler.obtainMessage(GET_GROUP_FRIENDS_LIST_SUCCESS, DaoMaster.getInstance().getSession().getGroupFriendsDao().queryBuilder().orderDesc(GroupFriendsDao.Properties.create_time).list()).sendToTarget();
                                                        }
                                                    }
                                                });
                                            }
                                            setLoadingProVisible(false);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //显示的时候请求
        if (isVisibleToUser) {
            // The unread counter is stored per user id. When it is above zero, this path marks
            // stored rows read and shows them from the table without contacting the server.
            if (SharedPreference.getInstance().getInt(getActivity(), "GROUP_FRIENDS_UNREAD" + Singlton.getInstance(
                    UserInfoManager.class).getUserId(), 0) > 0) {
                setLoadingProVisible(true);
                // This branch reads and updates the DAO directly on the calling thread, while the
                // other load paths use the thread pool.
                DaoMaster.getInstance().getSession().getGroupFriendsDao().setAllRead(true);
                handler.obtainMessage(GET_GROUP_FRIENDS_LIST_SUCCESS, DaoMaster.getInstance().getSession().getGroupFriendsDao().queryBuilder().orderDesc(GroupFriendsDao.Properties.create_time).list()).sendToTarget();
            } else {
                // When the counter is zero or missing, new rows are requested from the server
                // instead.
                getGroupFriends();
            }
        }
    }

    /**
     * 从服务器获取新群友
     */
    private void getGroupFriends() {
        // With no network a toast is shown and the pull-refresh header is stopped; the loading
        // state is left as it is.
        if (Utils.isNetworkAccessiable(getActivity())) {
            // During a pull refresh the list header shows progress, so the full loading view stays
            // hidden.
            if (!isOnRefresh) {
                setLoadingProVisible(true);
            }
            ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(new Runnable() {
                @Override
                public void run() {
                    if (!Thread.currentThread().isInterrupted()) {
                        // The newest stored row's create_time becomes the since-value for the
                        // request, so only newer rows come back. If that time is 1500 the request
                        // sends "1500"; an empty table sends "0".
                        GroupFriendsEntity friendsEntity = DaoMaster.getInstance().getSession().getGroupFriendsDao()
                                .getMaxStampData();
                        // Interruption is checked again so a cancelled task skips the network
                        // call.
                        if (!Thread.currentThread().isInterrupted()) {
                            groupInterface.getGroupFriends(null, null, null, friendsEntity == null ? "0" : String.valueOf(friendsEntity.getCreate_time()), new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String message, List<GroupFriendsEntity> result) {
                                    // A successful reply with rows saves them and leaves the
                                    // display to the event listener. An empty reply posts NO_DATA
                                    // and any other reply posts FAIL; the handler treats both the
                                    // same.
                                    if (4 == stateCode && code == 0) {
                                        if (result != null && result.size() > 0) {
                                            GoloLog.i("ynb", "请求新群友数量：" + result.size());
                                            // Incoming rows are saved as read, then the new-members
                                            // event reloads the list from the table.
                                            for (int i = 0; i < result.size(); i++) {
                                                result.get(i).setUn_read("0");
                                            }
                                            DaoMaster.getInstance().getSession().getGroupFriendsDao().saveGroupFriendsList(result);
                                            Singlton.getInstance(GroupEventManager.class).fireEvent(589840);
                                        } else {
                                            handler.obtainMessage(GET_GROUP_FRIENDS_NO_DATA).sendToTarget();
                                        }
                                    } else {
                                        handler.obtainMessage(GET_GROUP_FRIENDS_LIST_FAIL).sendToTarget();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            new_friends_listview.stopPullRefresh();
            Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    private void getGroupFriendsSQL() {
        // Cleared before querying so later server failures do not start another fallback load.
        friends_first = false;
        ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    // The same DAO call as in setUserVisibleHint but with false, made before the
                    // table is re-read.
                    DaoMaster.getInstance().getSession().getGroupFriendsDao().setAllRead(false);
                    handler.obtainMessage(GET_GROUP_FRIENDS_LIST_SUCCESS, DaoMaster.getInstance().getSession().getGroupFriendsDao().queryBuilder().orderDesc(GroupFriendsDao.Properties.create_time).list())
                            .sendToTarget();
                }
            }
        });

    }

    /**
     * 打开弹窗，选择是否立即分享车辆
     */
    private void openPopupWindow(View view) {
        // Reuses an edit layout: its edit field is hidden and txt_content shown, and the two
        // buttons are relabelled as "share now" and "share later".
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.personalinformation_text_edit, null);
        Button cancel_btn = (Button) layout.findViewById(R.id.btnCancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later": closes the popup and applies without a car.
                popupWindow.dismiss();
                car_share = null;
                applyToCarGroup(friendsEntity);
            }
        });
        Button car_btn = (Button) layout.findViewById(R.id.btnSure);
        car_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Now": opens the car picker, and the application waits for onActivityResult.
                popupWindow.dismiss();
                Intent carIntent = new Intent(getActivity(), CarGroupSelectedActivity.class);
                carIntent.putExtra("apply_cargroup_tip", true);
                startActivityForResult(carIntent, GET_CAR);
            }
        });
        layout.findViewById(R.id.etxtContent).setVisibility(
                View.GONE);
        car_btn.setText(R.string.group_share_car_immediately);
        cancel_btn.setText(R.string.group_share_car_later);
        TextView txt_content = (TextView) layout.findViewById(R.id.txt_content);
        txt_content.setVisibility(View.VISIBLE);
        // Full-screen, focusable popup drawn at 0,0 in the list's window; touching outside it can
        // dismiss it.
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }

    /**
     * 判断是否有注册过GOLO车友
     */
    public boolean haveRegisterGolo() {
        // True only when getMyCar returned at least one car; a null or empty list gives false.
        if (serial_list != null && serial_list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the accept request for the entry, with car_share only when it is not empty. On success
     * the entry is marked in group ("1") in memory and in the table, the list is redrawn, and the
     * group's details are fetched and saved. Codes 100301 and 100311 both show the group-full
     * toast. 100308 and 100318 open a dialog whose confirm sends an upgrade notice of type "1" or
     * "2". Any other reply shows the add-failed toast.
     */
    public void applyToCarGroup(final GroupFriendsEntity friendsEntity) {
        setLoadingProVisible(true);
        if (friendsEntity != null) {
            groupInterface.groupAgreeGroup("12", friendsEntity.getGroup_id(), friendsEntity.getUser_id(), Singlton.getInstance(UserInfoManager.class).getUserId(), StringUtils.isEmpty(car_share) ? null : car_share, new HttpResponseCallBack() {


                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String message) {
                    setLoadingProVisible(false);
                    if (4 == stateCode) {
                        if (code == 0) {
                            // The entity is changed in place and updateGroupFriendValid writes "0"
                            // to the table before the adapter redraws.
                            friendsEntity.setIn_group("1");
                            DaoMaster.getInstance().getSession().getGroupFriendsDao().updateGroupFriendValid(friendsEntity, "0");
                            groupFriendsAdapter.notifyDataSetChanged();

                            groupInterface.getGroupDetail(friendsEntity.getGroup_id(), new HttpResponseEntityCallBack<GroupEntity>() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String message, final GroupEntity result) {
                                    if (4 == stateCode && code == 0 && result != null) {
                                        ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!Thread.currentThread().isInterrupted()) {
                                                    // The group is saved before event 4391 is fired, so
                                                    // listeners that reload it find the new row.
                                                    DaoMaster.getInstance().getSession().getGroupDao().saveGroup(result);
                                                    if (!Thread.currentThread().isInterrupted()) {
                                                        Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                ;
                            });
                        } else if (code == 100301) {

                            Toast.makeText(getActivity(), R.string.group_volume_is_max, Toast.LENGTH_SHORT).show();

                        } else if (code == 100308) {
                            SuggestedDialog dialog = new SuggestedDialog(getActivity(), new SuggestedDialog.DialogListener() {

                                @Override
                                public void onSumit(int num) {
                                    // Member-limit dialog: sends upgrade notice type "1" with no
                                    // message text.
                                    sendUpgradeNotice("1", friendsEntity, null);
                                }

                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                            dialog.setTitle(R.string.group_friends_is_full_member);
                            dialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 1);
                            dialog.setCancelButton(R.string.gre_cancel);

                        } else if (code == 100318) {
                            SuggestedDialog dialog = new SuggestedDialog(getActivity(), new SuggestedDialog.DialogListener() {

                                @Override
                                public void onSumit(int num) {
                                    // Share-car-limit dialog: sends upgrade notice type "2" with
                                    // no message text.
                                    sendUpgradeNotice("2", friendsEntity, null);
                                }

                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                            dialog.setTitle(R.string.group_share_car_is_full_member);
                            dialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 1);
                            dialog.setCancelButton(R.string.gre_cancel);
                        } else if (code == 100311) {
                            Toast.makeText(getActivity(), R.string.group_volume_is_max, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.group_add_group_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.group_add_group_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 发送群升级申请
     */
    private void sendUpgradeNotice(String type, final GroupFriendsEntity friendsEntity, String message) {
        setLoadingProVisible(true);
        // Only codes 0, 100304 and 110003 show a toast. The loading view is hidden for every
        // response.
        groupInterface.sendNotice(friendsEntity.getGroup_id(), type, message, new HttpResponseCallBack() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String message) {
                if (stateCode == 4) {
                    if (code == 0) {
                        Toast.makeText(getActivity(), R.string.friends_send_add_success, Toast.LENGTH_SHORT).show();
                    } else if (code == 100304) {
                        Toast.makeText(getActivity(), R.string.cargroup_setting_group_not_exist, Toast.LENGTH_SHORT).show();
                    } else if (code == 110003) {
                        Toast.makeText(getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
                    }

                }
                setLoadingProVisible(false);
            }
        });
    }

    /**
     * A null or empty list shows the no-data view; otherwise only the loading view is hidden.
     */
    private void isShowNoData() {
        if (friendsList == null || friendsList.size() == 0) {
            setLoadingNoDataVisible();
        } else {
            setLoadingProVisible(false);
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        // A retry from the error view clears isOnRefresh, so the full loading view is shown during
        // the request.
        isOnRefresh = false;
        getGroupFriends();
    }

    @Override
    public void onPause() {
        super.onPause();
        groupFriendsAdapter.getFianl().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so haveRegisterGolo reflects cars added or removed while this
        // screen was away.
        serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
        groupFriendsAdapter.getFianl().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_CAR:
                // Only RESULT_OK applies. Cancelling the picker leaves the entry unaccepted and
                // car_share unchanged.
                if (resultCode == getActivity().RESULT_OK) {
                    car_share = data.getStringExtra("data_json_car_id");
                    applyToCarGroup(friendsEntity);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's resources and removes the listener registered in onAttach.
        groupFriendsAdapter.onDestory();
        Singlton.getInstance(GroupEventManager.class).removeListener(this);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Any event stops the pull header. This is what ends a refresh whose server reply was
        // saved and announced by event rather than posted to the handler.
        new_friends_listview.stopPullRefresh();
        switch (eventID) {
            case 589840://新的群组成员
                setLoadingProVisible(true);
                getGroupFriendsSQL();
                break;
        }
    }
}
