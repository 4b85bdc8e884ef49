/*
 * Payment screen for an existing order, built on OrderPayBaseActivity, which provides orderBean,
 * the pay-way view, the no-pay button and quickPayFor. initUI fills prices, red-packet rows and
 * goods details from orderBean, then shows or hides sections by goods type. The same goods type
 * drives setPayForInfo, which picks the quickPayFor code, and startDoneActivity, which opens the
 * matching detail screen and finishes this one. Types 2 and 3 are handled alike throughout, 4 is a
 * data-traffic top-up with its own detail screen, and a value missing from a switch has no effect
 * there.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.PayWayView;

/**
 * 购买支付界面
 *
 */
public class OrderPayActivity extends OrderPayBaseActivity implements PayWayView.OnPayChannelListener {
    private TextView orderDateTextView;// 创建时间
    private TextView orderIdTextView;// 订单号
    private TextView orderNameTextView;// 服务名称
    private TextView orderNeedPayTvw;// 实付款
    private TextView orderPriceTvw;// 订单价格
    private TextView bacHongbaoTvw;// 返回红包
    private TextView goodsCountTvw;// 商品数量
    private RelativeLayout orderCountRlt;// 商品数量
    private TextView hongbaoUse;// 可使用红包
    private LinearLayout trafficLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads orderBean and its goods object throughout, so both must be set before this runs.
     */
    @Override
    public void initUI() {
        initView(this.getString(R.string.order_pay_title), R.layout.o2o_order_pay_layout, new int[0]);
        orderDateTextView = (TextView) findViewById(R.id.o2o_order_date_label);
        orderIdTextView = (TextView) findViewById(R.id.o2o_order_id_label);
        orderNameTextView = (TextView) findViewById(R.id.order_service_name);
        orderNeedPayTvw = (TextView) findViewById(R.id.need_pay_price);
        orderPriceTvw = (TextView) findViewById(R.id.o2o_service_price_value);
        bacHongbaoTvw = (TextView) findViewById(R.id.back_price_price);
        goodsCountTvw = (TextView) findViewById(R.id.order_goods_count);
        orderCountRlt = (RelativeLayout) findViewById(R.id.order_goods_count_rlt);
        hongbaoUse = (TextView) findViewById(R.id.use_hongbao_price);
        orderDateTextView.setText(orderBean.getCreate_date());
        orderIdTextView.setText(orderBean.getId());
        // total_fee fills the price row; the payable row further down uses getAmount instead.
        orderPriceTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getTotal_fee()));
        // An empty award hides the whole returned red-packet row rather than showing zero.
        if (!StringUtils.isEmpty(orderBean.getAward())) {
            bacHongbaoTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getAward()));
        } else {
            findViewById(R.id.back_price_rlt).setVisibility(View.GONE);
        }
        // The used red-packet row is visible in both branches; with no amount used it shows 0,
        // formatted through num2Format inside the order_price string.
        if (orderBean.getUsedHongbaoAmount() > 0) {
            findViewById(R.id.use_hongbao_rlt).setVisibility(View.VISIBLE);
            hongbaoUse.setText( StringUtils.getFormatPriceMoney(String.valueOf(orderBean.getUsedHongbaoAmount())));
        } else {
            findViewById(R.id.use_hongbao_rlt).setVisibility(View.VISIBLE);
            hongbaoUse.setText(String.format(getString(R.string.order_price),
                    StringUtils.num2Format.format(0L)));
        }
        trafficLyt = (LinearLayout) findViewById(R.id.order_traffic_lyt);
        TextView deviceSerTvw = (TextView) findViewById(R.id.chongzhi_ser_tvw);
        TextView validDateTvw = (TextView) findViewById(R.id.order_valid_date_tvw);
        TextView marketPriceTvw = (TextView) findViewById(R.id.order_market_price_tvw);
        TextView oldPriceTvw = (TextView) findViewById(R.id.order_old_price_tvw);
        TextView orderNameTvw = (TextView) findViewById(R.id.o2o_order_goods_name_label);

        deviceSerTvw.setText(orderBean.getGoods().getDeviceSer());
        marketPriceTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getGoods().getPrice()));
        oldPriceTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getGoods().getMarket_price()));
        // OR-ing adds the strike-through flag while keeping the paint's other flags, so the
        // getMarket_price value is drawn crossed out.
        oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The term is concatenated with the validity unit string, so a term of 12 reads as 12
        // followed by that unit.
        validDateTvw.setText(orderBean.getGoods().getTerm() + this.getString(R.string.pay_package_validity_unit));
        orderNameTvw.setText(orderBean.getGoods().getName());

        paywayView = (PayWayView) findViewById(R.id.o2o_pay_selection_channel);
        paywayView.setOnPayChnnelListener(this);
        orderNeedPayTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getAmount()));

        // Types 2, 3, 5 and 6 hide the goods rows and name the service (goods name, in-door
        // diagnosis or emergency title), 4 shows the traffic block, and other values keep the
        // layout as inflated.
        switch (orderBean.getGoods().getGoodsType()) {
            case 2:
            case 3:
                indGoodsPayVisible(false);
                orderNameTextView.setText(orderBean.getGoods().getName());
                break;
            case 4:
                showDataTrafficOrder();
                break;
            case 5:
                indGoodsPayVisible(false);
                orderNameTextView.setText(this.getString(R.string.diag_in_door));
                break;
            case 6://紧急救援
                indGoodsPayVisible(false);
                orderNameTextView.setText(this.getString(R.string.emergency_title));
                break;
            default:

                break;
        }

        initPayView();
        // The count is written even when its row was hidden above.
        goodsCountTvw.setText(String.valueOf(orderBean.getGoods().getGoodsCount()));


        noPayButton = (Button) findViewById(R.id.o2o_pay_submit_btn);
        // A click goes straight to startDoneActivity for this goods type.
        noPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDoneActivity();
            }
        });
    }


    /**
     * 显示流量充值订单信息类型
     */
    private void showDataTrafficOrder() {
        // The reverse of indGoodsPayVisible: here the traffic block is shown and the service
        // section and goods count row are hidden.
        trafficLyt.setVisibility(View.VISIBLE);
        int visibleType = View.GONE;
        findViewById(R.id.order_service_lyt).setVisibility(visibleType);
        orderCountRlt.setVisibility(visibleType);
    }

    /**
     * 控制商品view的显示状态
     *
     * @param flag , 是否显示此view；true-显示、false-隐藏
     */
    private void indGoodsPayVisible(boolean flag) {
        // flag only drives orderCountRlt; the traffic block is hidden whatever flag is, and every
        // caller here passes false.
        int visibleType = flag ? View.VISIBLE : View.GONE;
        orderCountRlt.setVisibility(visibleType);
        trafficLyt.setVisibility(View.GONE);
        findViewById(R.id.order_goods_count_rlt).setVisibility(View.GONE);
    }

    @Override
    public void startDoneActivity() {
        // Type 4 needs the extra goodsTypeStr, so it has its own method; any type not listed opens
        // nothing and this activity stays open.
        switch (orderBean.getGoods().getGoodsType()) {
            case 2:
            case 3:
                startOrderDetail(OrderDetailActivity.class);
                break;
            case 4:
                startDataTrafficOrderDetail();
                break;
            case 5:
                startOrderDetail(OrderDetailDiagDoorInActivity.class);
                break;
            case 6:
                startOrderDetail(EmerOrderDetActivity.class);
                break;
        }
    }

    /**
     * Sends orderId, goodsTypeStr 4 and intentType 1; unlike startOrderDetail it adds no pay_over
     * extra.
     */
    private void startDataTrafficOrderDetail() {
        Intent orderDetailIt = new Intent(OrderPayActivity.this, DataTraOrdDetailActivity.class);
        String orderId = orderBean.getId();
        orderDetailIt.putExtra("orderId", orderId);
        orderDetailIt.putExtra("goodsTypeStr", 4);
        orderDetailIt.putExtra("intentType", 1);
        showActivity(this, orderDetailIt);
        // The same intent is the result data; RESULT_OK is set before finishing so the caller
        // receives it along with the order id.
        setResult(RESULT_OK, orderDetailIt);
        GoloActivityManager.create().finishActivity(this);

    }

    /**
     * Shared path for goods types 2, 3, 5 and 6, where the target class is the detail screen and
     * pay_over is set to true for it to read.
     */
    private void startOrderDetail(Class<? extends BaseActivity> targetClass) {
        Intent orderDetailIt = new Intent(OrderPayActivity.this, targetClass);
        String orderId = orderBean.getId();
        orderDetailIt.putExtra("orderId", orderId);
        orderDetailIt.putExtra("intentType", 1);
        orderDetailIt.putExtra("pay_over", true);
        showActivity(this, orderDetailIt);
        setResult(RESULT_OK, orderDetailIt);
        GoloActivityManager.create().finishActivity(this);
    }

    @Override
    public void setPayForInfo() {
        switch (orderBean.getGoods().getGoodsType()) {
            case 2:
            case 3:
                quickPayFor = 5;
                break;
            case 4:
                quickPayFor = 3;
                break;
            case 6:// 紧急救援
                quickPayFor = 6;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
