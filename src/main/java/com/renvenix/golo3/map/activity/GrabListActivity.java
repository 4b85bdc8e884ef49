/*
 * Shows, grouped in an ExpandableListView, the users returned by EmergencyLogic.getGrabUsers for
 * the emergency ids passed in the intent, and drives the next step for each user: accept, pay,
 * use, evaluate, message or call. initData subscribes to EmergencyLogic and EmergencyPushMsg and
 * requests the list. Results arrive in onMessageReceive, which fills the adapter or patches single
 * items. Row actions come back through onItemCallBack, which keeps the touched user in
 * acceptUserInfo for later status events. Paying goes through OrderLogic event 12, which chooses
 * the payment screen. onDestroy removes the listeners again.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.adapter.EmergencyGrabListAdapter;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 抢单列表页
 */
public class GrabListActivity extends BaseActivity implements EmergencyGrabListAdapter.ItemClickCallBack, PropertyListener {

    public static final int REQ_EVA = 288;
    public static final int REQ_CONSUME = 289;

    /**
     * Taken unchanged from the "ids" extra and reused for the first load, the title refresh and
     * the no-data retry. read_msg stays null when the intent lacks that extra.
     */
    private String ids;
    private String read_msg;
    private ExpandableListView mListView;
    private EmergencyGrabListAdapter adapter;
    private FinalBitmap mBitmap;
    EmergencyLogic emergencyLogic;
    OrderLogic orderlogic = null;
    EmergencyPushMsg emergencyPushMsg;
    /**
     * The user from the most recent onItemCallBack. Events 16 and 32 change this object's status,
     * so they rely on a row having been touched first.
     */
    private EmergencyUserInfo acceptUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = new FinalBitmap(context);
        initView();
        initData();
    }

    private void initData() {
        ids = getIntent().getStringExtra("ids");
        if (getIntent().hasExtra("read_msg")) {
            read_msg = getIntent().getStringExtra("read_msg");
        }
        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // Listens on EmergencyLogic for the list (23), the accepted grab (24) and the status
        // changes 16 and 32. Separately, EmergencyPushMsg event 1 reports a payment.
        emergencyLogic.addListener(this, new int[]{23, 24, 32, 16, 33});
        emergencyLogic.getGrabUsers(ids, read_msg);
        emergencyPushMsg = Singlton.getInstance(EmergencyPushMsg.class);
        emergencyPushMsg.addListener(this, 1);
        // Shown after the request is sent; every EmergencyLogic event dismisses it, whatever its
        // outcome.
        GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
    }

    private void initView() {
        initView(getString(com.renvenix.golo.mobilediag.R.string.grab_title), com.renvenix.golo.mobilediag.R.layout.event_consult_layout,
                new int[] { R.drawable.titlebar_refresh_icon });

        mListView = (ExpandableListView) findViewById(com.renvenix.golo.mobilediag.R.id.group_list);
        // Starts without data; initExpandlistView fills it once event 23 succeeds.
        adapter = new EmergencyGrabListAdapter(mBitmap, this);
        mListView.setAdapter(adapter);
        adapter.setItemClickCallBack(this);
    }

    private void initExpandlistView(List<EmergencyMy> emergencyMyList) {
        adapter.setData(emergencyMyList);
        setExpandlistview();
    }

    /**
     * 设置嵌套ExpandlistView的属性
     */
    private void setExpandlistview() {
        // Expands every group. The group-click listener then returns true to consume clicks, so
        // groups cannot be collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        emergencyLogic.getGrabUsers(ids, read_msg);
        GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
    }

    /**
     * type selects the action: 0 opens the appraisal screen for the user, 1 runs the step that
     * matches the order status, 2 opens a chat, and 3 dials the user.
     */
    @Override
    public void onItemCallBack(int type, EmergencyMy emergencyMy, EmergencyUserInfo item) {
        acceptUserInfo = item;
        switch (type) {
        case 0:// 评论

            Intent intent = new Intent(context, AppraiseAcitvity.class);
            intent.putExtra("action_type", 3);
            intent.putExtra("holder_id", item.getUser_id());
            startActivity(intent);
            break;
        case 1:
            // Status 0 accepts the grab and the result returns as event 24. Status 1 pays, 2 opens
            // the order for use, and 3 opens the review screen. Any other status does nothing.
            switch (emergencyMy.getStatus()) {
            case 0:// 抢单
                emergencyLogic.acceptGrab(item);
                break;
            case 1:// 付款
                doPay(item);
                break;
            case 2:// 使用
                doConsume(item);
                break;
            case 3:// 评价
                doEvaluate(item);
                break;
            }
            break;
        case 2:// 私信
        {

            // Closes any open MessageActivity before a new chat or profile screen is started.
            if (MessageActivity.activity != null) {
                GoloActivityManager.create().finishActivity(MessageActivity.activity);
            }
            // When the listed user is the signed-in user, opens the own-information screen instead
            // of a chat with oneself.
            if (item.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                Intent infomationIntent = new Intent(context, InformationAty.class);
                infomationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                startActivity(infomationIntent);
            } else {
                Intent messageIntent = new Intent(context, MessageActivity.class);
                ChatRoom charRoom = new ChatRoom(item.getUser_id(), item.getNick_name(), MessageParameters.Type.single);
                // An empty role is passed as "0".
                messageIntent.putExtra("Roles", StringUtils.isEmpty(item.getRole()) ? "0" : item.getRole());
                messageIntent.putExtra("ChatRoom", charRoom);
                startActivity(messageIntent);
            }
        }
            break;
        case 3:
            if (!TextUtils.isEmpty(item.getMobile())) {
                Utils.actionDial(context, item.getMobile());
            } else {
                Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.emergency_mobile, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * 点击使用
     * 
     * @param item
     */
    private void doConsume(EmergencyUserInfo item) {
        Intent intent = new Intent(this, EmerOrderDetActivity.class);
        intent.putExtra("intentType", 11);
        intent.putExtra("orderId", item.getOrder_id());
        startActivity(intent);
    }

    /**
     * 点击评价
     * 
     * @param item
     */
    private void doEvaluate(EmergencyUserInfo item) {
        Intent intent = new Intent(this, EmergencyReviewsActivity.class);
        intent.putExtra("target_id", item.getEmergency_id());
        intent.putExtra("conf", item.getTag());
        intent.putExtra("title", getResources().getString(com.renvenix.golo.mobilediag.R.string.emergency_review_title));
        intent.putExtra("holder_id", item.getUser_id());
        intent.putExtra("roles", item.getRole());
        intent.putExtra("type", "3");
        intent.putExtra("order_id", item.getOrder_id());
        startActivity(intent);
    }

    /**
     * 点击付款
     * 
     * @param item
     */
    private void doPay(EmergencyUserInfo item) {
        // Reuses the shared OrderLogic; if Singlton has none yet, one is created and registered so
        // later lookups return it.
        orderlogic = Singlton.getInstance(OrderLogic.class);
        if (orderlogic == null) {
            orderlogic = new OrderLogic(context);
            Singlton.setInstance(orderlogic);
        }
        // The result of getDetailAndGoSomeWhere arrives as event 12 in onMessageReceive, which
        // picks the payment screen.
        orderlogic.addListener(this, 12);
        orderlogic.getDetailAndGoSomeWhere(item.getOrder_id(), null, null);
        GoloProgressDialog.showProgressDialog(context, "正在提交订单...");
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof EmergencyLogic) {
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case 23:// 获取抢单的列表
                String flag = (String) args[0];
                if ("suc".equals(flag)) {
                    List<EmergencyMy> emergencyMyList = (List<EmergencyMy>) args[1];
                    initExpandlistView(emergencyMyList);
                } else {
                    showNodataView(this, com.renvenix.golo.mobilediag.R.string.maintenance_no_data,
                            com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
                }
                break;
            case 24:// 发起抢单
                String flag1 = (String) args[0];
                if ("suc".equals(flag1)) {
                    EmergencyUserInfo emergencyUserInfo = (EmergencyUserInfo) args[1];
                    // A successful accept marks the item with status 1 (awaiting payment) and then
                    // offers payment straight away.
                    adapter.updateItem(emergencyUserInfo, 1);
                    showPayDialog(emergencyUserInfo);
                }
                break;
            case 16:
                // Event 16 sets the last-touched user to status "4", and event 32 sets it to
                // status "2"; both reuse acceptUserInfo rather than reading the event arguments.
                acceptUserInfo.setStatus("4");
                adapter.updateItem(acceptUserInfo, 4);
                break;
            case 32:
                acceptUserInfo.setStatus("2");
                adapter.updateItem(acceptUserInfo, 2);
                break;
            }
        } else if (sender instanceof OrderLogic) {
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case 12:

                // Expects args as OrderBean, OrderDetailBean, Goods, then a Boolean isUse.
                if (args != null && args.length > 0) {
                    OrderBean orderBean = (OrderBean) args[0];
                    OrderDetailBean detail = (OrderDetailBean) args[1];
                    Goods goods = (Goods) args[2];
                    Boolean isUse = (Boolean) args[3];

                    // If isUse is true, or the order's hongbao limit is empty or "0", the user
                    // goes straight to OrderPayActivity. Otherwise they go to OrderSumbitActivity
                    // with the goods, so a red packet can be chosen first. For example, isUse
                    // false with limit "5" opens the submit screen.
                    if (isUse) {
                        Intent intent = new Intent(context, OrderPayActivity.class);
                        intent.putExtra("order_bean", orderBean);
                        startActivity(intent);
                    } else {
                        // 查询是否存在可用的红包
                        if (StringUtils.isEmpty(detail.getHongbaoLimit()) || "0".equals(detail.getHongbaoLimit())) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("order_bean", orderBean);
                            startActivity(intent);
                        } else {
                            // 存在跳转选择红包
                            Intent intent = new Intent(context, OrderSumbitActivity.class);
                            intent.putExtra("order_bean", orderBean);
                            intent.putExtra("goods", goods);
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
        } else if (sender instanceof EmergencyPushMsg) {
            switch (eventID) {
            case 1:// 付款成功推送
                // args[1] names the paid emergency; that order is marked paid (status 3).
                if (args != null && args.length > 1) {
                    // A stub carrying only the emergency id and status "3" is enough for
                    // updateItem here; the length check guarantees that args[1] exists.
                    EmergencyUserInfo paidInfo = new EmergencyUserInfo();
                    paidInfo.setEmergency_id((String) args[1]);
                    paidInfo.setStatus("3");
                    adapter.updateItem(paidInfo, 3);
                }
                break;
            }
        }
    }

    /**
     * 抢单成功弹出付款的dialog
     */
    private void showPayDialog(final EmergencyUserInfo userInfo) {
        // The left button calls the user's mobile, or shows a toast when none is set. The right
        // button runs the same doPay path as the status-1 row action.
        final NormalDialog normalDialog = new NormalDialog(context, null, getString(com.renvenix.golo.mobilediag.R.string.accept_des),
                getString(com.renvenix.golo.mobilediag.R.string.contact_other), getString(com.renvenix.golo.mobilediag.R.string.go_pay));
        normalDialog.getCloseImage().setVisibility(View.VISIBLE);
        normalDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                normalDialog.dismiss();
                doPay(userInfo);
            }

            @Override
            public void leftClick() {
                normalDialog.dismiss();
                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                    Utils.actionCall(context, userInfo.getMobile());
                } else {
                    Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.emergency_mobile, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.no_data_click:
            // The retry hides the no-data view and reloads with the same ids and read_msg.
            goneNoDataView();
            GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
            emergencyLogic.getGrabUsers(ids, read_msg);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        emergencyLogic.removeListener(this);
        // orderlogic is non-null only after doPay has run at least once, so the listener is
        // removed only in that case.
        if (orderlogic != null) {
            orderlogic.removeListener(this);
        }
        emergencyPushMsg.removeListener(this);
    }

}
