/*
 * Fills in the detail screen for a data-traffic recharge order, working on the detail, bodyView,
 * orderType, intentType and isConsume state it inherits from OrderDetailBaseActivity. initUI
 * inflates the layout under the recharge title. initViewData makes the body visible, writes the
 * product, prices, term, order id and date, and then chooses which pay-information and red-packet
 * blocks to show from orderType. When orderType matches no listed case it decides from intentType
 * instead. showPayInfo runs the inherited version and then adds the payment-channel label.
 */
package com.renvenix.golo3.o2o.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.view.PayWayView;

/**
 * 流量充值订单详情界面展示
 */
public class DataTraOrdDetailActivity extends OrderDetailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        initView(R.string.recharge_flow, R.layout.o2o_data_tra_ord_detail);

    }

    @Override
    protected void initViewData() {
        // Both bodyView and detail must be set; if either is null nothing is filled and the body
        // keeps its current visibility.
        if (bodyView != null && detail != null) {
            bodyView.setVisibility(View.VISIBLE);
            showOrderInfo();
            // orderType 1 hides the whole pay block, and 3 or 4 show the red packet and pay info.
            // Any other value is handled by the inner switch on intentType.
            switch (orderType) {
                case 1:
                    findViewById(R.id.pay_info_lyt).setVisibility(View.GONE);
                    break;
                case 3:
                case 4:
                    showHongbao(4);
                    showPayInfo();
                    break;
                default:
                    switch (intentType) {
                        case 7:  // 流吉卡转赠
                            // For intentType 7 the red-packet block is skipped when isConsume is
                            // true, but the pay info is still shown.
                            if (!isConsume) {
                                showHongbao(4);
                            }
                            showPayInfo();
                            break;
                        case 1:  // 受赠方支付成功
                            showHongbao(4);
                            showPayInfo();
                            // Only intentType 1 reveals the transfer-success text.
                            findViewById(R.id.trans_success_tv).setVisibility(View.VISIBLE);
                            break;
                        default:
                            // Other intentType values leave the pay and red-packet blocks as the
                            // layout declares them.
                            break;
                    }
                    break;
            }
        }

    }



    /**
     * 订单基本信息展示
     */
    @Override
    protected void showOrderInfo() {
        TextView deviceSerTvw = (TextView) findViewById(R.id.chongzhi_ser_tvw);
        TextView orderNameTvw =  (TextView) findViewById(R.id.o2o_order_goods_name_label);
        TextView validDateTvw =  (TextView) findViewById(R.id.order_valid_date_tvw);
        TextView marketPriceTvw =  (TextView) findViewById(R.id.order_market_price_tvw);
        TextView oldPriceTvw =  (TextView) findViewById(R.id.order_old_price_tvw);
        deviceSerTvw.setText(detail.getDeviceSer());
        orderNameTvw.setText(detail.getProduct_name());
        marketPriceTvw.setText(String.format(getString(R.string.business_money_sign), detail.getPrice()));
        oldPriceTvw.setText(String.format(getString(R.string.business_money_sign), detail.getMarket_price()));
        // OR-ing keeps the view's existing paint flags and adds strike-through, so the market
        // price reads as a crossed-out original next to the actual price.
        oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        validDateTvw.setText(detail.getTerm() + getString(R.string.pay_package_validity_unit));

        TextView orderIdTvw =  (TextView) findViewById(R.id.o2o_order_id_label);
        TextView orderDateTvw =  (TextView) findViewById(R.id.o2o_order_date_label);

        // The status row is hidden for this screen whatever the order type.
        findViewById(R.id.o2o_order_status_layout).setVisibility(View.GONE);
        orderDateTvw.setText(detail.getCreate_date());
        orderIdTvw.setText(detail.getOrder_id());

    }


    /**
     * 展开支付信息
     */

    @Override
    protected void showPayInfo() {
        // The inherited pay info is filled first, and the pay-way text is then set from the label
        // that PayWayView derives from the order's channel.
        super.showPayInfo();

        TextView payWay = (TextView) findViewById(R.id.o2o_orde_pay_way);
        payWay.setText(PayWayView.getPayWayStr(context, detail.getChannel()));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
