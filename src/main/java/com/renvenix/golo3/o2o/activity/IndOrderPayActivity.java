/*
 * Builds the payment screen for a personal order from the orderBean held by OrderPayBaseActivity.
 * initUI inflates the layout and fills the order date, id, contact, amount due, used red-packet
 * amount and an optional cashback row. It also embeds the order's goods list, attaches this
 * activity to the pay-channel selector, and calls initPayView last. The submit button calls
 * startDoneActivity, which opens the technician order detail screen, returns the same intent as
 * the result, and finishes this screen. setPayForInfo sets quickPayFor to 2.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.OwnGoodsListView;
import com.renvenix.golo3.view.PayWayView;

/**
 * 个人订单支付界面
 */
public class IndOrderPayActivity extends OrderPayBaseActivity {
    private TextView orderDateTextView;
    private TextView orderIdTextView;
    private TextView cNameTvw;
    private TextView cAddress;
    private TextView cPhoneTvw;
    private TextView backPriceValueTvw;
    private OwnGoodsListView goodsListView;
    private TextView needPayValueTvw; // 需支付
    private RelativeLayout backPriceRlt;
    private TextView userPacketTvw;
    private TextView userPcketLable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initUI() {
        initView(getString(R.string.order_pay_title), R.layout.o2o_ind_order_pay_layout);

        orderDateTextView = (TextView) findViewById(R.id.o2o_order_date_label);
        orderIdTextView = (TextView) findViewById(R.id.o2o_order_id_label);
        cNameTvw = (TextView) findViewById(R.id.order_customer_name_tvw);
        cAddress = (TextView) findViewById(R.id.order_customer_address_tvw);
        cPhoneTvw = (TextView) findViewById(R.id.order_customer_phone_tvw);

        //可用红包不显示
        findViewById(R.id.order_red_packet_edt_lyt).setVisibility(View.GONE);
        //用户使用的红包金额
        userPacketTvw = (TextView) findViewById(R.id.order_red_packet_show_tvw);
        userPacketTvw.setVisibility(View.VISIBLE);
        // The used red-packet amount goes through num2Format first and is then inserted into the
        // money-sign template.
        userPacketTvw.setText(String.format(getString(R.string.business_money_sign), StringUtils.num2Format.format(orderBean.getUsedHongbaoAmount())));
        //可用红包不显示，修改成已使用红包文本
        userPcketLable = (TextView) findViewById(R.id.red_packet_use_title);
        // Because the editable red-packet row is hidden above, this label is switched to describe
        // the amount already used rather than the amount available.
        userPcketLable.setText(getString(R.string.used_hongbao_no_mine_str));
        needPayValueTvw = (TextView) findViewById(R.id.need_pay_price);
        backPriceRlt = (RelativeLayout) findViewById(R.id.back_price_rlt);
        backPriceValueTvw = (TextView) findViewById(R.id.back_price_price);
        findViewById(R.id.can_use_hongbao_limit_ryt).setVisibility(View.GONE);
        // 支付选项
        paywayView = (PayWayView) findViewById(R.id.o2o_pay_selection_channel);
        // This activity receives the channel-selection callbacks from the pay-way view.
        paywayView.setOnPayChnnelListener(this);
        // 商品清单
        goodsListView = new OwnGoodsListView(context);
        // The goods list is built at runtime from the order's shopping cart and then added to the
        // goods container below.
        goodsListView.createView(orderBean.getShoppingCart(), false);
        goodsListView.canZero(false);
        goodsListView.isUpdateShoppingCartCount(false);
        LinearLayout goodsLyt = (LinearLayout) findViewById(R.id.order_pay_goods_lyt);
        goodsLyt.addView(goodsListView);

        orderDateTextView.setText(orderBean.getCreate_date());
        orderIdTextView.setText(orderBean.getId());


        String string = getString(R.string.order_price);
        //应支付金额
        String priceString = String.format(string, orderBean.getAmount());
        needPayValueTvw.setText(priceString);
        cNameTvw.setText(orderBean.getContactName());
        cAddress.setText(orderBean.getContactAddress());
        cPhoneTvw.setText(orderBean.getContactPhone());
        // backPrice stays 0 when the award cannot be parsed, because a null or non-numeric value
        // throws and the exception is caught. For example, "5.5" shows the cashback row, while "0"
        // or "abc" hides it.
        float backPrice = 0f;
        try {
            backPrice = Float.valueOf(orderBean.getAward());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backPrice > 0) {
            backPriceRlt.setVisibility(View.VISIBLE);
            // The divider follows the cashback row's visibility in both branches.
            findViewById(R.id.needpay_diver).setVisibility(View.VISIBLE);

            backPriceValueTvw.setText(String.format(getString(R.string.order_price), StringUtils.num2Format.format(backPrice)));

        } else {
            backPriceRlt.setVisibility(View.GONE);
            findViewById(R.id.needpay_diver).setVisibility(View.GONE);
        }
        noPayButton = (Button) findViewById(R.id.o2o_pay_submit_btn);
        noPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startDoneActivity();
            }
        });
        // initPayView runs last, after paywayView and noPayButton have been assigned.
        initPayView();

    }

    /**
     * 跳转到技师订单详情界面
     */
    @Override
    public void startDoneActivity() {
        Intent intent = new Intent();
        // The target class name comes from ApplicationConfig at runtime and is resolved inside the
        // app's package.
        intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
        String orderId = orderBean.getId();
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsTypeStr", 1);
        intent.putExtra("intentType", 1);
        showActivity(this, intent);
        // The same intent, including orderId and intentType 1, is returned as the result before
        // this screen is finished.
        setResult(RESULT_OK, intent);
        GoloActivityManager.create().finishActivity(this);
    }

    @Override
    public void setPayForInfo() {
        quickPayFor = 2;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
