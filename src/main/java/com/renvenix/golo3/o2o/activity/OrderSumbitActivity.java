/*
 * Runs an order confirmation screen for a Goods item passed in through the Intent. It shows the
 * item's prices, lets the user pick a quantity and type how much red-packet balance to spend, and
 * keeps the amount due and the rebate display current. On start it registers listener on the
 * shared OrderLogic for events 3, 4 and 9, then requests the user's red-packet balance; the
 * event-3 reply fills mineRedPackSum and hongbaolimit, which the input watcher uses as caps.
 * Submission branches on goods type, and the replies open either an order detail screen, when the
 * amount due is exactly zero, or OrderPayActivity, after which this screen finishes itself.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AdaptCarDialogWithView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 *
 */
public class OrderSumbitActivity extends BaseActivity {

    /**
     * 商品名称
     */
    private TextView goodsNameTextView;

    /**
     * 商品价格
     */
    private TextView goodsPriceTextView;

    /**
     * 商品数量
     */
    private RelativeLayout goodsCountRlt;

    /**
     * 单价
     */
    private RelativeLayout unitPriceRlt;

    /**
     * 返现金额
     */
    private RelativeLayout backPriceRlt;

    /**
     * 可用红包
     */
    private RelativeLayout availPackRlt;

    /**
     * 商品信息
     */
    private Goods goods;

    /**
     * 商品数量
     */
    private EditText goodsCountEdt;

    /**
     * 单价
     */
    private TextView unitPriceTvw;

    /*
     * 
     * 服务原价.
     */
    private TextView servicePrice;

    /**
     * Shared order logic taken from Singlton, or built here when none exists; replies to its
     * requests come back through listener, never as return values.
     */
    private OrderLogic logic;

    /**
     * Plus button; each tap raises the quantity by one through plusOrMinus.
     */
    private TextView pulsTvw;

    /**
     * Minus button; each tap lowers the quantity by one, but never below 1.
     */
    private TextView minusTvw;

    /**
     * 可用红包.
     */
    private TextView availPacktTitleTvw;

    /**
     * 可以使用红包
     */
    private TextView canUseHongbao;
    /**
     * 应付金额.
     */
    private TextView needPayValueTvw;

    /**
     * 返现金额.
     */
    private TextView backPriceValueTvw;

    /**
     * 使用红包.
     */
    private EditText usePackEdt;

    /**
     * 普通弹出框
     */
    private AdaptCarDialogWithView noramaldialog = null;

    /**
     * 提交按钮
     */
    private Button submitBtn;

    /**
     * 是否正在提交
     */
    private boolean isSumbiting = false;

    /**
     * 红包余额
     */
    private float mineRedPackSum = 0.000f;

    /**
     * 应付金额.
     */
    private float needPaySum = 0.00f;

    /**
     * 服务名称.
     */
    private TextView serviceName;

    /**
     * Price of one item, parsed from goods.getPrice() in initUI and set to 0 when that string is
     * empty; it is the base of every total and is also a cap on the red-packet input.
     */
    private float unitPrice = 0;

    // 通过Intent传入的待更新订单
    private OrderBean orderbean = null;

    /**
     * 红包限额
     */
    private float hongbaolimit = 0.00f;

    /** 商品订单数量 ***/
    int intgoodsCount = 0;

    /**
     * The listener is registered before doGetData sends its first request, and the UI is built
     * before that request, because the balance reply writes into views that initUI looks up.
     * Without a Goods extra the screen shows a toast and finishes without building any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logic = Singlton.getInstance(OrderLogic.class);
        if (logic == null) {
            logic = new OrderLogic(context);
        }
        // Only these three event IDs are delivered to listener, and they are the only cases its
        // switch acts on.
        logic.addListener(listener, new int[]{3, 4, 9});
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("goods")) {
            goods = (Goods) intent.getSerializableExtra("goods");
        }
        if (null == goods) {
            Toast.makeText(getApplicationContext(), getString(R.string.business_get_busi_info_failed), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
        } else {
            // order_bean may be absent; updateOrder refuses to send when it is null or has an
            // empty id, and the event-9 branch reads it again.
            orderbean = intent.getParcelableExtra("order_bean");
            initUI();
            doGetData();
        }
    }

    /**
     * 获取数据
     */
    private void doGetData() {
        // The progress dialog stays up until listener dismisses it on the next event, or until the
        // offline branch below dismisses it.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(getApplicationContext(), getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
            // With no network the screen closes at once, so no request is made and the balance
            // stays 0.
            GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
        } else {
            // The balance comes back asynchronously as event 3 in listener, which also sets
            // hongbaolimit and enables or disables the red-packet input.
            logic.getMyRedPackSum();
        }
    }

    /**
     * Index 0 is the single title-bar icon given to initView, so that icon submits just like the
     * submit button.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
            case 0:
                goSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initUI() {
        // The one-element icon array creates exactly one right-hand title button, which rightClick
        // receives as index 0.
        initView(R.string.order_sumbit_title, R.layout.o2o_order_sumbit_layout,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});

        TextView deviceSerTvw = (TextView) findViewById(R.id.chongzhi_ser_tvw);
        TextView validDateTvw = (TextView) findViewById(R.id.order_valid_date_tvw);
        TextView marketPriceTvw = (TextView) findViewById(R.id.order_market_price_tvw);
        TextView oldPriceTvw = (TextView) findViewById(R.id.order_old_price_tvw);

        deviceSerTvw.setText(goods.getDeviceSer());
        marketPriceTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
        oldPriceTvw.setText(StringUtils.getFormatPriceMoney(goods.getMarket_price()));
        // OR-ing the strike-through flag into the existing paint flags crosses out the market
        // price without clearing any flag already set.
        oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        validDateTvw.setText(goods.getTerm() + getString(R.string.pay_package_validity_unit));

        goodsNameTextView = (TextView) findViewById(R.id.o2o_order_goods_name_label);
        goodsPriceTextView = (TextView) findViewById(R.id.o2o_order_goods_price_value);
        goodsCountRlt = (RelativeLayout) findViewById(R.id.goods_count_rlt);
        goodsCountEdt = (EditText) findViewById(R.id.goods_count_edit);
        unitPriceRlt = (RelativeLayout) findViewById(R.id.goods_unit_price_rlt);
        unitPriceTvw = (TextView) findViewById(R.id.o2o_unit_price);
        pulsTvw = (TextView) findViewById(R.id.order_count_plus);
        minusTvw = (TextView) findViewById(R.id.order_count_minus);

        pulsTvw.setOnClickListener(this);

        minusTvw.setOnClickListener(this);

        serviceName = (TextView) findViewById(R.id.order_service_name);
        servicePrice = (TextView) findViewById(R.id.o2o_service_price_value);
        backPriceRlt = (RelativeLayout) findViewById(R.id.back_price_rlt);

        availPackRlt = (RelativeLayout) findViewById(R.id.red_packet_use_lyt);

        availPacktTitleTvw = (TextView) findViewById(R.id.red_packet_use_title);

        needPayValueTvw = (TextView) findViewById(R.id.need_pay_price);

        backPriceValueTvw = (TextView) findViewById(R.id.back_price_price);
        usePackEdt = (EditText) findViewById(R.id.red_packet_use_edit);
        canUseHongbao = (TextView) findViewById(R.id.can_use_hongbao_price);
        // The limit row is always shown; its text is filled only when the balance reply arrives.
        findViewById(R.id.can_use_hongbao_limit_ryt).setVisibility(View.VISIBLE);


        submitBtn = (Button) findViewById(R.id.o2o_order_submit_btn);
        submitBtn.setOnClickListener(this);

        // The goods type decides which included section is visible. Types 2, 3, 5 and 6 show the
        // service section, type 4 shows the traffic section instead and leaves serviceName unset,
        // and any other type keeps the layout's default visibility.
        switch (goods.getGoodsType()) {
            case 2:
            case 3:
                serviceName.setText(goods.getName());
                findViewById(R.id.order_traffic_lyt).setVisibility(View.GONE);
                findViewById(R.id.order_submit_package_include).setVisibility(View.GONE);
                findViewById(R.id.order_submit_service_include).setVisibility(View.VISIBLE);
                break;
            case 4://车辆数据信息流量
                findViewById(R.id.order_traffic_lyt).setVisibility(View.VISIBLE);
                findViewById(R.id.order_submit_package_include).setVisibility(View.GONE);
                findViewById(R.id.order_submit_service_include).setVisibility(View.GONE);
                break;
            case 5://门店故障检测
                serviceName.setText(getString(R.string.diag_in_door));
                findViewById(R.id.order_traffic_lyt).setVisibility(View.GONE);
                findViewById(R.id.order_submit_package_include).setVisibility(View.GONE);
                findViewById(R.id.order_submit_service_include).setVisibility(View.VISIBLE);
                break;
            case 6://门店急救
                serviceName.setText(getString(R.string.emergency_title));
                findViewById(R.id.order_traffic_lyt).setVisibility(View.GONE);
                findViewById(R.id.order_submit_package_include).setVisibility(View.GONE);
                findViewById(R.id.order_submit_service_include).setVisibility(View.VISIBLE);
                break;
        }
        servicePrice.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
        unitPriceTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));

        // An empty price string becomes 0, so every total and cap derived from unitPrice is then
        // 0.
        unitPrice = Float.valueOf(StringUtils.isEmpty(goods.getPrice()) ? "0" : goods.getPrice());

        goodsNameTextView.setText(goods.getName());
        goodsPriceTextView.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
        // 可用红包.
        String redPacketStr = String.format(getString(R.string.used_hongbao_str),
                String.format(getString(R.string.order_price), "0.00"));

        // Until the balance reply arrives the title shows a highlighted 0.00; event 3 redraws it
        // with the real balance.
        availPacktTitleTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), redPacketStr,
                String.format(getString(R.string.order_price), "0.00")));
        // 应付金额
        needPayValueTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
        // 商品数量
        goodsCountEdt.setText("1");
        // Keeps the cursor after the text so typing appends to the preset quantity of 1.
        goodsCountEdt.setSelection(goodsCountEdt.getText().toString().length());

        // 如果有返现(Rebate > 0)，返现模块可见，没有，不可见
        if (goods.getRebate() > 0) {
            // The rebate row and its divider appear only when the rebate percentage is positive.
            backPriceRlt.setVisibility(View.VISIBLE);
            findViewById(R.id.goods_back_red_rlt_divider).setVisibility(View.VISIBLE);
            // The first rebate shown comes from getRedPacPrice; the next needPaySum call replaces
            // it with the percentage of the amount due.
            backPriceValueTvw.setText(String.format(getString(R.string.order_price),
                    StringUtils.num2Format.format(goods.getRedPacPrice())));
        } else {
            backPriceRlt.setVisibility(View.GONE);
            // With no rebate, a different divider, needpay_diver, is hidden along with the row.
            findViewById(R.id.needpay_diver).setVisibility(View.GONE);
        }

        // onTextChanged only fixes the text's shape (decimals, leading dot, leading zero);
        // afterTextChanged then clamps the value and recomputes the amount due. Each setText
        // inside re-enters this watcher with the new text.
        usePackEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Allows at most two digits after the dot. Example: "12.345" has its dot at
                    // index 2 and length 6, so 6 - 1 - 2 = 3 > 2 and the text becomes
                    // subSequence(0, 5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        usePackEdt.setText(s);
                        usePackEdt.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so this fires only when the text is a
                // lone dot, which becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    usePackEdt.setText(s);
                    usePackEdt.setSelection(2);
                }

                // A leading zero must be followed by a dot: "05" is cut back to "0", while "0.5"
                // is kept because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        usePackEdt.setText(s.subSequence(0, 1));
                        usePackEdt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's live text rather than s, because onTextChanged may already
                // have replaced it.
                Editable editable = usePackEdt.getEditableText();

                if (editable != null) {
                    String txt = editable.toString();
                    if (txt.trim().length() > 0) {

					    /*
					     * 修改输入框红包数量，红包限额为0或-1则进行输入金额与单价比较，否则进行输入金额与红包限额比较
					     */
                        float inputPrice = Float.valueOf(txt);

                        // Caps run in a fixed order: first the unit price (limit 0 or -1) or the
                        // explicit limit, then the balance, then unitPrice times quantity. Before
                        // the balance reply, hongbaolimit is still 0, so the unit price is the
                        // cap; after it, -1 has been replaced by the goods price.
                        if (hongbaolimit == 0 || hongbaolimit == -1) {
                            if (inputPrice > unitPrice) {

                                // Writing the capped value re-enters this watcher with a value
                                // that passes this check, and the return stops the outer pass
                                // after the total has been recomputed.
                                usePackEdt.setText(StringUtils.num2Format.format(unitPrice));
                                usePackEdt.setSelection(usePackEdt.getEditableText().length());
                                Toast.makeText(context, "输入金额超出商品价格", Toast.LENGTH_SHORT).show();
                                needPaySum();
                                return;
                            }
                        } else {
                            if (inputPrice > hongbaolimit) {
                                usePackEdt.setText(StringUtils.num2Format.format(hongbaolimit));
                                usePackEdt.setSelection(usePackEdt.getEditableText().length());
                                Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
                                needPaySum();
                                return;
                            }
                        }

                        // The balance cap writes String.valueOf, not num2Format, so a balance of
                        // 5.5 appears as "5.5".
                        if (inputPrice > mineRedPackSum) {// 红包不足
                            usePackEdt.setText(String.valueOf(mineRedPackSum));
                            usePackEdt.setSelection(usePackEdt.getEditableText().length());
                            Toast.makeText(context, getString(R.string.sum_over_hongbao), Toast.LENGTH_SHORT).show();
                            needPaySum();
                            return;
                        }
                        // 配件金额小于输入红包数量，则红包数等于配件金额
                        String count = goodsCountEdt.getEditableText().toString();

                        // An empty quantity counts as 1, the same default needPaySum and
                        // plusOrMinus use.
                        if (StringUtils.isEmpty(count)) {
                            count = "1";
                        }

                        int inputCounts = Integer.parseInt(count);

                        // Example: limit 100, balance 200, unit price 30, quantity 2 gives
                        // beforeSum 60; typing 70 passes the first two caps but is cut to 60 here.
                        float beforeSum = unitPrice * inputCounts;

                        if (beforeSum < inputPrice) {
                            usePackEdt.setText(StringUtils.num2Format.format(beforeSum));
                            usePackEdt.setSelection(usePackEdt.getEditableText().length());

                            Toast.makeText(context, getString(R.string.hongbao_over_sum), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Any non-empty input ends with a fresh total, whether or not it was
                        // capped.
                        needPaySum();
                        return;
                    }
                }
                // With empty input the total is computed with a red-packet amount of 0.
                needPaySum();
            }
        });

        // Quantity watcher: an emptied field is refilled with "1", which re-enters this watcher,
        // and every change recomputes the amount due.
        goodsCountEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    goodsCountEdt.setText("1");
                }
                needPaySum();
                // Moves the cursor to the end after a refill or an edit so further typing appends.
                goodsCountEdt.setSelection(goodsCountEdt.getText().length());
            }
        });

    }

	/*
	 * 计算应付金额并更新应付金额与返现金额的显示.
	 */

    private float needPaySum() {

        // Reads both input fields again on every call instead of caching them, so any path that
        // changed either field gets a consistent total.
        String count = goodsCountEdt.getEditableText().toString();

        if (StringUtils.isEmpty(count)) {
            count = "1";
        }

        // parseInt takes whatever digits the quantity field holds; an empty field has already
        // become "1".
        int inputCounts = Integer.parseInt(count);

        String redPackUsed = usePackEdt.getText().toString();
        if (StringUtils.isEmpty(redPackUsed)) {
            redPackUsed = "0";
        }
        // An empty red-packet field counts as 0.
        float usePackEdtFloat = Float.valueOf(redPackUsed);

        // Example: unit price 30, quantity 2, red packet 10 gives 50. The result is stored in the
        // field needPaySum, which listener reads to choose between the detail screen (exactly 0)
        // and the payment screen.
        needPaySum = unitPrice * inputCounts - usePackEdtFloat;
        needPayValueTvw.setText(String.format(getString(R.string.order_price),
                StringUtils.num2Format.format(needPaySum)));

        // 更新返现金额.
        float realBackPrice = Float.valueOf(needPaySum) * (goods.getRebate() / 100f);
        backPriceValueTvw.setText(String.format(getString(R.string.order_price),
                StringUtils.num2Format.format(realBackPrice)));

        return needPaySum;
    }

    /**
     * Entry point for types 2 and 3. It refuses while isSumbiting is set, and otherwise checks
     * whether the goods fit the current car before calling updateOrder.
     */
    private void showNormalDialog() {
        if (isSumbiting) {
            Toast.makeText(OrderSumbitActivity.this, R.string.order_sumbit_nowing, 1000).show();
        } else {
            // Sub type 1 skips the car check completely.
            if (goods.getSub_type() == 1) {// 车系无限制
                updateOrder();
            } else {
                String adptAuto = goods.getAdapt_auto();
                VehicleLogic vlogic = Singlton.getInstance(VehicleLogic.class);
                CarCord myCar = vlogic.getCurrentCarCord();
                // When the adapt text contains this fixed marker literal, no car match is needed.
                if (adptAuto.contains("全部")) {
                    updateOrder();
                } else if (myCar != null && (
                        !StringUtils.isEmpty(myCar.getCar_sub_type_name())
                                && adptAuto.contains("\"" + myCar.getCar_sub_type_name() + "\"")
                                || !StringUtils.isEmpty(myCar.getCar_series_name())
                                && adptAuto.contains("\"" + myCar.getCar_series_name() + "\"")
                )) {
                    // The car matches when its sub-type name or its series name appears in the
                    // adapt text wrapped in double quotes; the quotes stop a name such as X from
                    // matching inside a longer name such as X5.
                    updateOrder();
                } else {
                    // The dialog is built only once, so its title and car list stay as they were
                    // when it was first shown.
                    if (noramaldialog == null) {
                        noramaldialog = new AdaptCarDialogWithView(context);
                        noramaldialog.initData(getString(R.string.car_ser_fix),
                                goods.getAdapt_auto());
                        noramaldialog.setClickItemListen(new AdaptCarDialogWithView.OnClickItemListen() {

                            @Override
                            public void rightClick() {
                                // The right button goes ahead despite the mismatch; the left
                                // button only closes the dialog.
                                updateOrder();
                                noramaldialog.cancel();
                            }

                            @Override
                            public void leftClick() {
                                noramaldialog.cancel();
                            }
                        });
                    }
                    noramaldialog.show();
                }
            }
        }
    }

    /**
     * Clicks are ignored whenever Utils.isTooWorryClick returns true; otherwise the view id picks
     * the action.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.isTooWorryClick()) {
            switch (v.getId()) {
                case R.id.o2o_order_submit_btn:
                    goSubmit();
                    break;
                case R.id.order_count_plus:
                    plusOrMinus(true);
                    break;
                case R.id.order_count_minus:
                    plusOrMinus(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Goods types outside 2 to 6 make submission do nothing.
     */
    private void goSubmit() {
        switch (goods.getGoodsType()) {
            case 2:
            case 3:
                showNormalDialog();
                break;
            case 4:
                submitDataTrafficOrder();
                break;
            case 5://门店故障检测
            case 6://门店急救
                updateOrder();
                break;
        }
    }

	/*
	 * 加和减操作.
	 */

    private void plusOrMinus(boolean isPlus) {
        // Example: text "1" with minus gives 0, which is raised back to 1; there is no upper bound
        // on plus.
        String countStr = goodsCountEdt.getText().toString();

        if (StringUtils.isEmpty(countStr)) {
            countStr = "1";
        }

        int countInt = Integer.parseInt(countStr);
        if (isPlus) {
            ++countInt;
        } else {
            --countInt;
        }
        if (countInt <= 0) {
            countInt = 1;
        }
        // setText fires the quantity watcher, which already calls needPaySum, so the total is
        // computed twice.
        goodsCountEdt.setText(String.valueOf(countInt));
        needPaySum(); // 更新需要支付的金额.
    }

    /**
     * Data-traffic goods go straight to submitOrder, without the car check or the isSumbiting
     * guard of showNormalDialog.
     */
    private void submitDataTrafficOrder() {
        submitOrder();
    }

    private void updateOrder() {

        // Both values default to 0; if either parse throws (an empty red-packet field, for
        // example), the values already parsed are kept and the check runs with them.
        float price = 0;
        float hongbao = 0;
        try {
            price = Float.valueOf(goods.getPrice());
            hongbao = Float.valueOf(usePackEdt.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (verifySum(hongbao, price)) {
            // This dismiss closes the progress dialog that verifySum opened before returning true.
            if (orderbean == null || (StringUtils.isEmpty(orderbean.getId()))) {
                GoloProgressDialog.dismissProgressDialog(this);
                Toast.makeText(this, R.string.invalid_order_status, Toast.LENGTH_SHORT).show();
                return;
            }
            GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
            // Sends the raw field text, which may be empty even though hongbao was treated as 0;
            // the reply arrives through listener.
            logic.updateOrder(orderbean.getId(), usePackEdt.getText().toString());
        }

    }

    /**
     * 验证金额
     */
    private boolean verifySum(float hongbao, float price) {
        // The amount is checked only when the balance is positive; with a zero balance any amount
        // passes. The check compares against one unit's price, not the quantity total. Example:
        // balance 20, price 15, amount 18 fails because 18 > 15.
        boolean verify = false;
        // On success this dialog stays up, and the next listener event dismisses it.
        GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
        if (mineRedPackSum > 0) {
            if (hongbao > mineRedPackSum || hongbao > price) {
                GoloProgressDialog.dismissProgressDialog(context);
                Toast.makeText(this, getString(R.string.sum_over), Toast.LENGTH_SHORT)
                        .show();
            } else {
                verify = true;
            }
        } else {
            verify = true;
        }

        return verify;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The flag is set before verification; the event-4 branch of listener clears it.
        isSumbiting = true;
        float price = 0;
        float hongbao = 0;
        try {
            price = Float.valueOf(goods.getPrice());
            hongbao = Float.valueOf(usePackEdt.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (verifySum(hongbao, price)) {

            String countStr = goodsCountEdt.getText().toString();
            if (StringUtils.isEmpty(countStr)) {
                countStr = "1";
            }
            // The quantity is stored both on goods and in intgoodsCount; event 4 copies
            // intgoodsCount into the goods returned by the server.
            intgoodsCount = Integer.parseInt(countStr);
            goods.setGoodsCount(intgoodsCount);

            HashMap<String, String> params = new HashMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("id", goods.getId());
                jobj.put("seller_id", goods.getPub_id());
                jobj.put("count", 1);
                jsonArray.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The cart is sent as a JSON array string holding a single object built from the goods
            // id and seller id.
            params.put("cart", jsonArray.toString());
            params.put("hongbao", String.valueOf(hongbao));
            // The serial number goes into the request only when goods has a non-empty one.
            if (!StringUtils.isEmpty(goods.getDeviceSer())) // 有流水号就传，没有就不传
            {
                params.put("serial_no", goods.getDeviceSer());
            }
            logic.submitOrder(params);
        }
    }

    /**
     * Every event first dismisses the progress dialog. arg[0] holds the status, where "succ" means
     * success, and arg[1] holds the payload or the error code; events without arguments are
     * dropped.
     */
    private final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID,
                                     Object... arg) {
            GoloProgressDialog.dismissProgressDialog(OrderSumbitActivity.this);
            if (arg == null || arg.length <= 0) {
                return;
            }
            String stateCode = String.valueOf(arg[0]);
            switch (eventID) {
                case 3:// 红包余额
                    if ("succ".equals(stateCode)) {
                        String result = String.valueOf(arg[1]);
                        if (result != null) {
                            try {
                                // The balance is formatted with num2Format and parsed back, so the
                                // stored value matches what the amount caps and the display use.
                                mineRedPackSum = Float.valueOf(StringUtils.num2Format.format(Float
                                        .valueOf(result)));
                                String redPacketStr = String.format(getString(R.string.used_hongbao_str),
                                        StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum)));
                                availPacktTitleTvw.setText(
                                        Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                                                redPacketStr, StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum))));
                                try {
                                    // If the limit fails to parse, hongbaolimit keeps its previous
                                    // value and the branches below use that.
                                    hongbaolimit = Float.valueOf(goods.getHongbaoLimit());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A limit of 0 means no red packet may be used, so the input is
                                // disabled.
                                if (hongbaolimit == 0) {
                                    usePackEdt.setEnabled(false);
                                    canUseHongbao.setText(getString(R.string.hong_bao_limit_not_pay));
                                } else if (hongbaolimit == -1) {
                                    if (mineRedPackSum > 0) {
                                        usePackEdt.setEnabled(true);
                                    } else {
                                        usePackEdt.setEnabled(false);
                                    }
                                    // After this, hongbaolimit is never -1, so the watcher
                                    // compares input against this price through its explicit-limit
                                    // branch.
                                    hongbaolimit = Float.valueOf(goods.getPrice());
                                    canUseHongbao.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
                                } else {
                                    // Any other limit is shown as the cap, and again the input is
                                    // enabled only with a positive balance.
                                    canUseHongbao.setText(StringUtils.getFormatPriceMoney(String.valueOf(hongbaolimit)));
                                    if (mineRedPackSum > 0) {
                                        usePackEdt.setEnabled(true);
                                    } else {
                                        usePackEdt.setEnabled(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            GoloLog.e("getMyRedPackSum() failed null");
                        }
                    } else {
                        GoloLog.e("getMyRedPackSum() failed stateCode="
                                + stateCode);
                    }
                    break;
                case 4:
                    if ("succ".equals(stateCode)) {
                        // A success here carries the resulting OrderBean in arg[1]; when it is
                        // null, the switch ends without any navigation.
                        OrderBean succUpdateOrder = (OrderBean) arg[1];
                        if (null == succUpdateOrder) {
                            break;
                        }
                        // With an empty red-packet field the amount due is recomputed so the zero
                        // check below sees the current quantity.
                        if (StringUtils.isEmpty(usePackEdt.getText().toString())) {
                            needPaySum();
                        }
                        // When nothing is left to pay, only type 4 opens its detail screen; for
                        // the other types this branch returns and the screen stays open.
                        if (needPaySum == 0f) {
                            switch (goods.getGoodsType()) {
                                case 4:
                                    Intent intent = new Intent(OrderSumbitActivity.this, DataTraOrdDetailActivity.class);
                                    intent.putExtra("intentType", 1);
                                    intent.putExtra("orderId", succUpdateOrder.getId());
                                    startActivity(intent);
                                    GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
                                    break;
                            }
                            return;
                        }
                        // The returned goods get type, contact, address and quantity from the
                        // local goods before being passed on; if the server returned no goods, the
                        // local object is attached instead.
                        Goods goods_info = succUpdateOrder.getGoods();
                        if (goods_info != null) {
                            goods_info.setGoodsType(goods.getGoodsType());
                            goods_info.setContactName(goods.getContactName());
                            goods_info.setContact_phone(goods.getContact_phone());
                            goods_info.setAddress(goods.getAddress());
                            goods_info.setGoodsCount(intgoodsCount);
                            succUpdateOrder.setGoods(goods_info);
                        } else {
                            succUpdateOrder.setGoods(goods);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("order_bean", succUpdateOrder);
                        showActivity(OrderSumbitActivity.this, OrderPayActivity.class, bundle);
                        GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);

                    } else {
                        // On failure arg[1] is shown as the error code and the screen stays open
                        // for another try.
                        String errcode = String.valueOf(arg[1]);
                        Toast.makeText(OrderSumbitActivity.this,
                                String.format(getString(R.string.business_submit_order_failed), errcode),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Reached after a payment-screen launch or a failure, so another submission is
                    // allowed; the zero-amount return above skips it.
                    isSumbiting = false;
                    break;
                case 9:
                    if ("succ".equals(stateCode)) {
                        Bundle bundle = new Bundle();
                        // The used amount stays 0 when the field is empty or does not parse.
                        float useHonbao = 0;
                        if (StringUtils.isEmpty(usePackEdt.getText().toString())) {
                            needPaySum();
                        } else {
                            try {
                                useHonbao = Float.valueOf(usePackEdt.getText().toString());
                            } catch (Exception e) {
                            }
                        }
                        // With nothing left to pay, types 2, 3, 5 and 6 each open their own detail
                        // screen using the id of the order passed in through the Intent.
                        if (needPaySum == 0f) {
                            switch (goods.getGoodsType()) {

                                case 2:
                                case 3:
                                    Intent intent = new Intent(
                                            OrderSumbitActivity.this,
                                            OrderDetailActivity.class);
                                    intent.putExtra("intentType", 1);
                                    intent.putExtra("orderId", orderbean.getId());
                                    startActivity(intent);
                                    GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
                                    break;
                                case 5://门店故障检测
                                    Intent orderDetailDiagDoorInAct = new Intent(
                                            OrderSumbitActivity.this, OrderDetailDiagDoorInActivity.class);
                                    orderDetailDiagDoorInAct.putExtra("intentType", 1);
                                    orderDetailDiagDoorInAct.putExtra("orderId", orderbean.getId());
                                    startActivity(orderDetailDiagDoorInAct);
                                    GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
                                    break;
                                case 6://门店急救
                                    Intent emerOrderDetailAct = new Intent(
                                            OrderSumbitActivity.this, EmerOrderDetActivity.class);
                                    emerOrderDetailAct.putExtra("intentType", 1);
                                    emerOrderDetailAct.putExtra("orderId", orderbean.getId());
                                    startActivity(emerOrderDetailAct);
                                    GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
                                    break;
                            }
                            return;
                        }
                        // The order from the Intent is given the red-packet amount and the
                        // recomputed total as a string before being passed to the payment screen.
                        orderbean.setUsedHongbaoAmount(useHonbao);
                        orderbean.setAmount(String.valueOf(needPaySum));// 重新设置支付金额
                        bundle.putParcelable("order_bean", orderbean);
                        showActivity(OrderSumbitActivity.this, OrderPayActivity.class, bundle);
                        GoloActivityManager.create().finishActivity(OrderSumbitActivity.this);
                    } else {
                        String errcode = String.valueOf(arg[1]);
                        Toast.makeText(OrderSumbitActivity.this,
                                String.format(getString(R.string.business_submit_order_failed), errcode), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Closes pending OrderLogic requests and removes listener, so no reply reaches this finished
     * screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logic != null) {
            logic.closeRequest();
            logic.removeListener(listener);
        }
    }

}
