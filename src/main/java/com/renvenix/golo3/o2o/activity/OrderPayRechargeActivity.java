/*
 * Payment screen for a red-envelope recharge order: it fills in the three hooks of
 * OrderPayBaseActivity. initUI inflates the recharge layout, shows the order date, id, goods card
 * and amount, wires the PayWayView to this activity, and then calls initPayView. setPayForInfo
 * marks quick payments with type 7, and startDoneActivity opens the order detail and closes this
 * screen.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.PayWayView;
import com.renvenix.golo3.view.RechargeHBView;

/**
 * 订单支付页面（红包领取的时候）
 */
public class OrderPayRechargeActivity extends OrderPayBaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * UI初始化
     */
    @Override
    public void initUI() {
        // The layout must be inflated first, because the findViewById calls below and initPayView
        // look up views in it.
        initView(R.string.order_pay_title, R.layout.order_pay_recharge);
        TextView orderDateTextView = (TextView) findViewById(R.id.o2o_order_date_label);
        TextView orderIdTextView = (TextView) findViewById(R.id.o2o_order_id_label);
        orderDateTextView.setText(orderBean.getCreate_date());
        orderIdTextView.setText(orderBean.getId());
        RechargeHBView packView = (RechargeHBView) findViewById(R.id.recharge_hb_top);
        Goods bean = orderBean.getGoods();
        // The amount is formatted once for the goods card and again for the amount-due label.
        packView.initData(bitmap, bean.getName(), StringUtils.getFormatPriceMoney(orderBean.getAmount()),
                bean.getRedPacPrice(), bean.getImg_url());
        TextView neewPayTvw = (TextView) findViewById(R.id.need_pay_price);
        neewPayTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getAmount()));
        paywayView = (PayWayView) findViewById(R.id.o2o_pay_selection_channel);
        // Without this listener, channel taps would not reach onPayChannelClick in the base class.
        paywayView.setOnPayChnnelListener(this);
        initPayView();
    }

    /**
     * 支付成功，结束当前界面，启动订单详情界面
     */
    @Override
    public void startDoneActivity() {
        Intent intent = new Intent(context, OrderDetailHbRechargeActivity.class);
        intent.putExtra("orderId", orderBean.getId());
        intent.putExtra("intentType", 1);
        showActivity(context, intent);
        // Finishing removes the pay screen, so going back from the detail screen skips it.
        GoloActivityManager.create().finishActivity(context);
    }

    /**
     * 设置支付的类型（快捷支付）
     */
    @Override
    public void setPayForInfo() {
        // Sent as the "pay_typ" extra when channel 6 opens QuickPayActivity.
        quickPayFor = 7;
    }
}
