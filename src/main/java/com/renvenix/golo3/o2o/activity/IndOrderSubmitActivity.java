/*
 * Shows the goods from a ShoppingCart passed in the intent, collects contact details, an optional
 * invoice and a red-packet amount, and submits the order through OrderLogic. onCreate registers a
 * PropertyListener for events 3 and 4, then doGetData asks for the user's red-packet balance; the
 * event 3 reply sets mineRedPackSum and hongbaolimit and decides whether the amount field is
 * enabled. The amount field's TextWatcher and the goods list's total-fee callback both end in
 * needPaySum, which recomputes the amount still to pay and the back-price row. Submitting builds a
 * string map and calls submitOrder; the event 4 reply opens the order detail screen when nothing
 * is left to pay and the pay screen otherwise.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.InvoiceBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

import java.util.HashMap;

/**
 * 
* @ClassName: IndOrderSubmitActivity 
* @Description: 生意——订单提交流程
*
 */
public class IndOrderSubmitActivity extends BaseActivity implements OwnGoodsListView.onTotalFeeChangeListener {
    /**
     * Request code for InvoiceInfoActivity, matched again in onActivityResult to read the chosen
     * invoice.
     */
    private static final int INVOICE_REQ_CODE = 200;
    private OrderLogic logic;

    private EditText cusName, cusPhone, usePackEdt;
    private EditText cusAddress, commentEdt;
    private LinearLayout customerLyt;
    private RelativeLayout availPackRlt, backPriceRlt;
    private TextView availPacktTitleTvw;
    private TextView backPriceValueTvw;
    private TextView needPayValueTvw;
    private TextView canUseHongbao;
    private TextView invoiceTvw;// 发票
    private TextView goodsNameTextView;
    private TextView goodsPriceTextView;
    private TextView minusTvw, pulsTvw;
    private TextView unitPriceTvw;
    private RelativeLayout unitPriceRlt;
    private RelativeLayout goodsCountRlt;
    private Button submitBtn;
    /**
     * The user's red-packet balance, set only from the event 3 reply; it caps the amount field and
     * is handed to the pay screen.
     */
    private float mineRedPackSum = 0f;
    /**
     * Goods total minus the red packet used, floored at 0; a value of exactly 0 after submission
     * sends the user to the order detail screen instead of the pay screen.
     */
    private float needPaySum = 0f;
    private OwnGoodsListView goodsListView = null;

    private InvoiceBean invoice;
    private ShoppingCart shoppingcart;
    private String sellerId;
    /**
     * When true, the goods list updates cart counts, "sumbit_cart" is sent as "1", and the local
     * cart table is cleared after a successful order.
     */
    private boolean isShoppincartIntent = false;
    /**
     * Set from goodsListView.canusHongbaoSum() once the balance arrives, so it stays 0 until then;
     * 0 disables the field, 0 or -1 makes the watcher cap by the goods total, and -1 skips the
     * limit check on submit.
     */
    private float hongbaolimit = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared OrderLogic held by Singlton when there is one, otherwise creates a new
        // instance.
        if ((logic = Singlton.getInstance(OrderLogic.class)) == null) {
            logic = new OrderLogic(context);
        }
        // Only event ids 3 (red-packet balance) and 4 (order submission) reach the listener below.
        logic.addListener(listener, new int[] { 3, 4 });
        Intent intent = getIntent();
        shoppingcart = (ShoppingCart) intent.getSerializableExtra("shoppingcart");
        if (intent.hasExtra("sellerId")) sellerId = intent.getStringExtra("sellerId");
        isShoppincartIntent = intent.getBooleanExtra("isShoppincartIntent", false);
        // Without a cart there is nothing to show, so the screen finishes; initUI and doGetData
        // run only when the cart is present.
        if (shoppingcart == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.business_get_busi_info_failed),
                    Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(this);
        } else {
            initUI();
            doGetData();
        }
    }

    private void initUI() {
        initView(R.string.order_sumbit_title, R.layout.o2o_ind_order_sumbit_layout, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        backPriceRlt = (RelativeLayout) findViewById(R.id.back_price_rlt);
        availPackRlt = (RelativeLayout) findViewById(R.id.red_packet_use_lyt);
        availPacktTitleTvw = (TextView) findViewById(R.id.red_packet_use_title);
        needPayValueTvw = (TextView) findViewById(R.id.need_pay_price);
        backPriceValueTvw = (TextView) findViewById(R.id.back_price_price);
        usePackEdt = (EditText) findViewById(R.id.red_packet_use_edit);
        canUseHongbao = (TextView) findViewById(R.id.can_use_hongbao_price);
        findViewById(R.id.can_use_hongbao_limit_ryt).setVisibility(View.VISIBLE);
        customerLyt = (LinearLayout) findViewById(R.id.order_customer_info_lyt);
        cusName = (EditText) findViewById(R.id.order_customer_name_edt);
        cusAddress = (EditText) findViewById(R.id.order_customer_address_edt);
        cusPhone = (EditText) findViewById(R.id.order_customer_phone_edt);
        submitBtn = (Button) findViewById(R.id.o2o_order_submit_btn);
        submitBtn.setOnClickListener(this);

        // The goods list is built in code from the cart and placed in the layout; its
        // onTotalFeeChange callback is this activity, so quantity changes recompute the amount to
        // pay.
        goodsListView = new OwnGoodsListView(context);
        goodsListView.canZero(false);
        goodsListView.createView(shoppingcart, true);
        goodsListView.setOnTotalFeeChangeListener(this);
        LinearLayout shoppingcartLyt = (LinearLayout) findViewById(R.id.o2o_order_shopping_cart_lyt);
        shoppingcartLyt.setVisibility(View.VISIBLE);
        shoppingcartLyt.addView(goodsListView);

        invoiceTvw = (TextView) findViewById(R.id.invoice_tvw_id);
        RelativeLayout invoiceRly = (RelativeLayout) findViewById(R.id.invoice_rlt);
        invoiceRly.setOnClickListener(this);
        invoiceTvw.setText(getString(R.string.have_not_str));

        goodsListView.isUpdateShoppingCartCount(isShoppincartIntent);

        usePackEdt.addTextChangedListener(new TextWatcher() {

            // Normalises the typed amount: more than two decimals are cut, a lone "." becomes
            // "0.", and a leading zero not followed by a dot collapses to "0"; each setText here
            // fires the watcher again with the corrected text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 限制只能输入2位小数
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    usePackEdt.setText(s);
                    usePackEdt.setSelection(s.length());
                }
                // substring(0) returns the whole trimmed string, so this matches only input that
                // is exactly ".".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    usePackEdt.setText(s);
                    usePackEdt.setSelection(2);
                }

                // For "05" the second character is '5', not '.', so the field resets to "0"; "0.5"
                // is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    usePackEdt.setText(s.subSequence(0, 1));
                    usePackEdt.setSelection(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clamps the amount in order: by the limit (or the goods total when there is no
            // limit), then by the balance, then by the goods total again; every path ends by
            // recomputing the amount to pay.
            public void afterTextChanged(Editable s) {
                Editable editable = usePackEdt.getEditableText();
                if (editable == null) {
                    needPaySum();
                    return;
                }
                String txt = editable.toString();
                if (txt.trim().length() <= 0) {
                    needPaySum();
                    return;
                } else {
                    // Text that does not parse leaves inputPrice at 0, which passes every cap
                    // below.
                    float inputPrice = 0f;
                    try {
                        inputPrice = Float.valueOf(txt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no usable limit, the goods total is the cap: a total of 50 and an input
                    // of 60 resets the field to the formatted total.
                    if (hongbaolimit == 0f || hongbaolimit == -1) {
                        float totalFee = Utils.parserString2Number(goodsListView.getTotalFee(), Float.class);
                        if (inputPrice > totalFee) {
                            usePackEdt.setText(StringUtils.num2Format.format(totalFee));
                            usePackEdt.setSelection(usePackEdt.getEditableText().length());
                            Toast.makeText(context, "输入金额超出商品价格", Toast.LENGTH_SHORT).show();
                            needPaySum();
                            return;
                        }
                    } else if (inputPrice > hongbaolimit) {
                        usePackEdt.setText(StringUtils.num2Format.format(hongbaolimit));
                        usePackEdt.setSelection(usePackEdt.getEditableText().length());
                        Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT)
                                .show();
                        needPaySum();
                        return;
                    }
                    // Within the balance, the amount can still exceed the goods total; over the
                    // balance, the field is reset to the unformatted balance, e.g. 12.5 becomes
                    // "12.5".
                    if (inputPrice <= mineRedPackSum) {
                        float cPrice = Utils
                                .parserString2Number(goodsListView.getTotalFee(), Float.class);
                        if (cPrice < inputPrice) {
                            usePackEdt.setText(StringUtils.num2Format.format(cPrice));
                            usePackEdt.setSelection(usePackEdt.getEditableText().length());
                            Toast.makeText(context, getString(R.string.hongbao_over_sum), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        usePackEdt.setText(String.valueOf(mineRedPackSum));
                        usePackEdt.setSelection(usePackEdt.getEditableText().length());
                        Toast.makeText(context, getString(R.string.sum_over_hongbao), Toast.LENGTH_SHORT).show();

                    }
                }
                needPaySum();
            }
        });
    }

    /**
     * The progress dialog is dismissed here when offline, and otherwise by the listener when the
     * balance reply arrives.
     */
    private void doGetData() {
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) { // 网络不可用
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(getApplicationContext(), getString(R.string.network_ineffective), Toast.LENGTH_SHORT)
                    .show();
            GoloActivityManager.create().finishActivity(this);
            return;
        }
        // The reply comes back as event 3 to the listener.
        logic.getMyRedPackSum();
    }

    /**
     * An empty field counts as 0: a total of 100 with 30 used gives 70 to pay; 120 used against
     * 100 gives 0 and rewrites the field to the total. The back-price row is shown only when
     * goodsListView.backRedPackage returns a positive amount for what is left to pay.
     */
    private void needPaySum() {
        String redPackUsed = usePackEdt.getText().toString();
        if (StringUtils.isEmpty(redPackUsed)) redPackUsed = "0";
        float usePackEdtFloat = Float.valueOf(redPackUsed);
        float cTotalFee = Float.valueOf(goodsListView.getTotalFee());
        if (cTotalFee >= usePackEdtFloat) {// 已输入的红包金额小于商品总价格
            needPaySum = cTotalFee - usePackEdtFloat;
        } else {
            needPaySum = 0;
            usePackEdt.setText(StringUtils.num2Format.format(cTotalFee));
        }
        needPayValueTvw.setText(String.format(getString(R.string.order_price),
                StringUtils.num2Format.format(needPaySum)));
        float backPrice = goodsListView.backRedPackage(needPaySum);
        if (backPrice > 0) {
            backPriceRlt.setVisibility(View.VISIBLE);
            findViewById(R.id.needpay_diver).setVisibility(View.VISIBLE);
            backPriceValueTvw.setText(String.format(getString(R.string.order_price),
                    StringUtils.num2Format.format(backPrice)));
        } else {
            backPriceRlt.setVisibility(View.GONE);
            findViewById(R.id.needpay_diver).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTotalFeeChange(int groupPostion, int postion, String goodsCount, float totalFee) {
        needPaySum();
    }

    /**
     * Checks name, phone and address in that order and stops at the first empty one with a toast,
     * then checks the red-packet amount against the limit before building the request.
     */
    private void submitIndGoods() {
        String cusNameTxt = cusName.getText().toString();
        if (StringUtils.isEmpty(cusNameTxt)) {
            Toast.makeText(context, getString(R.string.fill_messrs), Toast.LENGTH_SHORT).show();
            return;
        }

        String cusPhoneTxt = cusPhone.getText().toString();
        if (StringUtils.isEmpty(cusPhoneTxt)) {
            Toast.makeText(context, getString(R.string.fill_shipping_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        String cusAddressTxt = cusAddress.getText().toString();
        if (StringUtils.isEmpty(cusAddressTxt)) {
            Toast.makeText(context, getString(R.string.fill_shipping_address), Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty or unparsable amount is treated as 0 here, so it passes the limit check.
        float price = 0f;
        try {
            price = Float.valueOf(usePackEdt.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A limit of -1 means no cap; for any other limit, an amount above it blocks submission.
        if (hongbaolimit != -1 && price > hongbaolimit) {
            Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
            return;
        }

        String usedhongbao = usePackEdt.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        // The cart is serialised to JSON by the goods list, tagged with sellerId from the intent.
        params.put("cart", goodsListView.getJSONProducts(sellerId));
        // The "hongbao" key is omitted entirely when no amount was entered.
        if (!StringUtils.isEmpty(usedhongbao)) {
            params.put("hongbao", usedhongbao);
        }
        params.put("address", cusAddressTxt);
        params.put("phone", cusPhoneTxt);
        params.put("contact_name", cusNameTxt);

        if (isShoppincartIntent) {
            params.put("sumbit_cart", "1");
        }
        // 提交到服务器
        HashMap<String, String> invoiceMap = appendInvoiceMap();
        // The invoice map can carry its own "phone" (the invoice receiver's), which would replace
        // the customer's phone, so the customer phone is put back after merging.
        if (invoiceMap != null) {
            params.putAll(invoiceMap);
            params.put("phone", cusPhoneTxt);
        }
        // The outcome arrives as event 4 to the listener.
        logic.submitOrder(params);
    }

    @Override
    protected void rightClick(int index) {
        switch (index) {
        case 0: // 选好了
            // The title-bar confirm button shares the click guard and submit path with the submit
            // button in onClick.
            if (!Utils.isTooWorryClick()) {
                submitIndGoods();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.invoice_rlt:
            Intent intent = new Intent(context, InvoiceInfoActivity.class);
            startActivityForResult(intent, INVOICE_REQ_CODE);
            break;
        case R.id.o2o_order_submit_btn:
            if (!Utils.isTooWorryClick()) {
                submitIndGoods();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result keeps whatever invoice was chosen before.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
        case INVOICE_REQ_CODE:
            if (data != null) {
                invoice = (InvoiceBean) data.getSerializableExtra("invoice");
            }
            // The label only switches to "have"; nothing here sets it back to "have not".
            if (invoice != null) {
                invoiceTvw.setText(getString(R.string.have_str));
            }
            break;

        default:
            break;
        }
    }

    /**
     * Returns null when no invoice was chosen, so submitIndGoods adds nothing; otherwise only
     * non-empty invoice fields become entries, keyed by the names the request expects.
     */
    private HashMap<String, String> appendInvoiceMap() {
        if (invoice == null) return null;
        HashMap<String, String> map = new HashMap<String, String>();
        // 发票类型
        if (!StringUtils.isEmpty(invoice.getType())) {
            map.put("type", invoice.getType());
        }
        // 发票抬头
        if (!StringUtils.isEmpty(invoice.getTitle())) {
            map.put("title", invoice.getTitle());
        }
        // 纳税人识别号
        if (!StringUtils.isEmpty(invoice.getTaxpayer_id())) {
            map.put("taxpayer_id", invoice.getTaxpayer_id());
        }
        // 注册地址
        if (!StringUtils.isEmpty(invoice.getReg_addr())) {
            map.put("reg_addr", invoice.getReg_addr());
        }
        // 注册电话
        if (!StringUtils.isEmpty(invoice.getReg_phone())) {
            map.put("reg_phone", invoice.getReg_phone());
        }
        // 开户银行
        if (!StringUtils.isEmpty(invoice.getBank_name())) {
            map.put("bank_name", invoice.getBank_name());
        }
        // 银行账号
        if (!StringUtils.isEmpty(invoice.getBank_no())) {
            map.put("bank_no", invoice.getBank_no());
        }
        // 收件人
        if (!StringUtils.isEmpty(invoice.getName())) {
            map.put("name", invoice.getName());
        }
        // 收件人电话
        if (!StringUtils.isEmpty(invoice.getPhone())) {
            map.put("phone", invoice.getPhone());
        }
        // 收件人地址
        if (!StringUtils.isEmpty(invoice.getAddr())) {
            map.put("addr", invoice.getAddr());
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and unregisters the listener so no reply is delivered to a
        // destroyed screen.
        if (logic != null) {
            logic.closeRequest();
            logic.removeListener(listener);
        }
    }

    private final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // The loading dialog is dismissed for every event before the arguments are checked;
            // args[0] is the status, "succ" on success, and args[1] holds the payload or the error
            // code.
            GoloProgressDialog.dismissProgressDialog(context);
            if (args == null || args.length <= 0) return;
            String res = String.valueOf(args[0]);
            switch (eventID) {
            case 4: // 提交订单
                if ("succ".equals(res)) {
                    OrderBean result = (OrderBean) args[1];
                    if (result != null) {
                        // The local cart is cleared only when the order came from the cart, so a
                        // direct purchase leaves the cart untouched.
                        if (isShoppincartIntent) {
                            // 删除购物车中已提交的商品信息
                            ShoppingCartDao shcardDao = new ShoppingCartDao(context);
                            shcardDao.removeShoppCart();
                        }
                        // When the red packet covers everything, the order detail screen opens
                        // with intentType 1; otherwise the pay screen receives the order along
                        // with the balance and the amount used.
                        if (needPaySum == 0) {
                            Intent intent = new Intent(IndOrderSubmitActivity.this, IndOrderDetailActivity.class);
                            intent.putExtra("intentType", 1);
                            intent.putExtra("orderId", result.getId());
                            startActivity(intent);
                            GoloActivityManager.create().finishActivity(IndOrderSubmitActivity.this);
                        } else {
                            Bundle bundle = new Bundle();
                            result.setMyHongbaoAmount(mineRedPackSum);
                            float usedHongbaoAmount = 0;
                            try {
                                // An empty or unparsable field is passed on as 0 used.
                                usedHongbaoAmount = Float.valueOf(usePackEdt.getText().toString());
                            } catch (Exception e) {}
                            result.setUsedHongbaoAmount(usedHongbaoAmount);
                            bundle.putParcelable("order_bean", result);
					    	showActivity(context, IndOrderPayActivity.class, bundle);
					    	GoloActivityManager.create().finishActivity(context);
                        }
                    }
                } else {
                    String errcode = String.valueOf(args[1]);
                    Toast.makeText(IndOrderSubmitActivity.this,
                            String.format(getString(R.string.business_submit_order_failed), errcode),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: // 获取我的红包金额
                if ("succ".equals(res)) {
                    String result = String.valueOf(args[1]);
                    if (result != null) {
                        try {
                            // A balance that fails to parse is caught below, leaving the title,
                            // limit and field state unchanged.
                            mineRedPackSum = Float.valueOf(result);
                            String redPacketStr = String.format(getString(R.string.used_hongbao_str),
                                    StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum)));
                            availPacktTitleTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(
                                    com.renvenix.golo3.map.R.color.yellow_normal), redPacketStr,
                                    StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum))));
                            // The limit is read only now, after the goods list exists, so the
                            // watcher and submit checks see 0 until this reply arrives.
                            hongbaolimit = goodsListView.canusHongbaoSum();
                            // A limit of 0 disables the field; otherwise the field is enabled only
                            // when the user has a positive balance.
                            if (hongbaolimit == 0) {
                                usePackEdt.setEnabled(false);
                                canUseHongbao.setText(getString(R.string.hong_bao_limit_not_pay));
                            } else {
                                canUseHongbao.setText(StringUtils.getFormatPriceMoney(String.valueOf(hongbaolimit)));
                                if (mineRedPackSum > 0) {
                                    usePackEdt.setEnabled(true);
                                } else {
                                    usePackEdt.setEnabled(false);
                                }
                            }
                            // Recomputes the amount to pay now that the balance and limit are
                            // known.
                            needPaySum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GoloLog.e("getMyRedPackSum() failed null");
                    }
                } else {
                    GoloLog.e("getMyRedPackSum() failed stateCode=" + res);
                }
                break;
            default:
                break;
            }
        }

    };
}
