/*
 * Shows the details of an on-site diagnosis booking passed in the "diag_subs" extra and submits it
 * as an order through OrderLogic. onCreate requires the booking, obtains or creates the shared
 * OrderLogic and registers subsListner before any submit is possible. Both the submit button and
 * the title-bar confirm call doSubmit, which shows a progress dialog and starts the request. The
 * result arrives in subsListner: on success it opens the order detail screen and closes this one.
 * onDestroy closes the request and removes the listener.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * Description:服务确认页面
 */
public class DiagDoorInConfirmActivity extends BaseActivity {
    /**
     * Non-null after onCreate's early exit; every view and submit step reads it.
     */
    private Subscribe subs = null;
    private OrderLogic orderLogic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subs = (Subscribe) getIntent().getSerializableExtra("diag_subs");
        // Without a booking the screen closes and returns before orderLogic is set, so onDestroy's
        // null check skips cleanup.
        if (subs == null) {
            Toast.makeText(context, getString(R.string.unknow_subs_info_str), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(DiagDoorInConfirmActivity.class);
            return;
        }
        orderLogic = Singlton.getInstance(OrderLogic.class);
        // If no instance is registered yet, one is created and stored in Singlton so later lookups
        // share it.
        if(orderLogic == null){
            orderLogic = new OrderLogic(context);
            Singlton.setInstance(orderLogic);
        }
        // Listens only for SUBMIT_DIAG_DOOR_IN_ORDER_CALL and is registered before the submit
        // controls exist.
        orderLogic.addListener(subsListner, new int[] {SUBMIT_DIAG_DOOR_IN_ORDER_CALL});
        initView(R.string.business_service_subscribe_submit, R.layout.diag_door_in_confirm, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        initViewAndData();
    }

    private void initViewAndData() {
        TextView subsDate = (TextView) findViewById(R.id.o2o_order_subscribe_time);
        TextView subsPhone = (TextView) findViewById(R.id.diag_order_subscribe_phone);
        TextView subsAddress = (TextView) findViewById(R.id.diag_order_subscribe_address);
        TextView serviceFee = (TextView) findViewById(R.id.service_total_fee);
        TextView servComment = (TextView) findViewById(R.id.service_diag_comment);
        Button submit = (Button) findViewById(R.id.btn_submit);
        // The activity is the listener, so BaseActivity must implement View.OnClickListener;
        // clicks arrive in onClick below.
        submit.setOnClickListener(this);
        subsDate.setText(subs.getTime());
        subsPhone.setText(subs.getPhone());
        subsAddress.setText(subs.getAddress());
        if (!StringUtils.isEmpty(subs.getComment())) {
            // A non-empty comment is shown after the remark label; an empty one hides the view.
            servComment.setText(getString(R.string.remark) + subs.getComment());
        } else {
            servComment.setVisibility(View.GONE);
        }
        // The on-site price is shown in the format from StringUtils.getFormatPriceMoney.
        serviceFee.setText(StringUtils.getFormatPriceMoney(subs.getDoor_price()));
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            doSubmit();
            break;
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
        case 0:
            doSubmit();
            break;
        }
    }

    private void doSubmit() {
        // The dialog stays up until subsListner receives any event.
        GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
        orderLogic.submitDiagIndoor(subs);
    }
    /**
     * Shared event id for registering the listener and for choosing the case in it.
     */
    static final int SUBMIT_DIAG_DOOR_IN_ORDER_CALL = 10;
    private PropertyListener subsListner = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // Dismissed first so the dialog closes on every event, success or not.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case SUBMIT_DIAG_DOOR_IN_ORDER_CALL:
                // A reply with no arguments counts as a failed order.
                if (args == null || args.length <= 0) {
                    Toast.makeText(context, getString(R.string.business_order_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // args[0] is compared as text with "succ"; on success args[1] is the
                // OrderDetailBean, otherwise it is shown as the code, e.g. args {"fail", 500}
                // gives "...code=(500)".
                String flag = String.valueOf(args[0]);
                if ("succ".equals(flag)) {
                    OrderDetailBean bean = (OrderDetailBean) args[1];
                    Toast.makeText(context, getString(R.string.business_order_succ), Toast.LENGTH_SHORT).show();
                    Intent orderIntent = new Intent(DiagDoorInConfirmActivity.this,  OrderDetailDiagDoorInActivity.class);
                    orderIntent.putExtra("intentType", 9); //表示从订单确认页面跳转过去的
                    orderIntent.putExtra("orderId", bean.getOrder_id());
                    startActivity(orderIntent);
                    // Closed after starting the detail screen, so going back does not return to
                    // the confirmation.
                    GoloActivityManager.create().finishActivity(DiagDoorInConfirmActivity.this);
                } else {
                    Toast.makeText(context, getString(R.string.business_order_failed) + " code=(" + args[1] + ")", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        if (orderLogic != null) {
            // The request is closed and the listener removed so no reply reaches the destroyed
            // activity.
            orderLogic.closeRequest();
            orderLogic.removeListener(subsListner);
        }
    }
}
